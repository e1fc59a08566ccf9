/*
 * Runs the film (clip timeline) side of quick edit. It builds a KMPQuickEditFilmModule and a
 * QuickEditFilmClipManager from the shared film project once that project is ready. It then keeps
 * them in step with the preview side: section events come in from the coordinator, and its own
 * edits go back out as UpdateList actions. Screen state lives in uiState (editor visibility,
 * all-mute flag, per-clip enabled functions and badges); one-shot signals go through uiEvent and
 * the two transition flows. initFilmProject must be called first, because most collectors and
 * saving wait on the isFilmFinish flag that it sets at the end. Adding materials creates clips,
 * hands them to the preview view model, waits for those jobs and then triggers a film save-order
 * event.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessClipEditBean
import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessEditBean
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewMaterial
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickAlbumSelectResult
import com.melsatra.inskmp.business.quickedit.module.film.KMPFilmEditModuleConfig
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmClipModule
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions
import com.melsatra.inskmp.business.quickedit.utils.toStoryRecord
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionAction
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import com.melsatra.inskmp.business.quickedit.viewmodel.UpdateReason
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.KMPQuickEditDraftViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.SaveOrderAction
import com.melsatra.inskmp.business.quickedit.viewmodel.preview.KMPQuickEditPreviewViewModel
import com.melsatra.inskmp.business.story.data.create.KMPStoryClipCreateData
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.business.story.data.create.KMPStoryNodeCreateData
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Works with three sibling view models. quickEditViewModel holds the shared film project, the init
 * flags, the Dolby value and the section coordinator. previewViewModel receives added materials
 * and supplies the highlight sections. quickEditDraftViewModel emits the save-order events that
 * this class answers for the FILM fragment.
 */
class KMPQuickEditFilmViewModel(
    viewModelLifecycleJob: Job? = null,
    val quickEditViewModel: KMPQuickEditViewModel,
    val previewViewModel: KMPQuickEditPreviewViewModel,
    val quickEditDraftViewModel: KMPQuickEditDraftViewModel
) : KMPViewModel(viewModelLifecycleJob) {

    /**
     * Read again from quickEditViewModel on every access and never cached here, so after any
     * setFilmProject call it returns the newest bean.
     */
    val filmProject: FilmEditBean
        get() = quickEditViewModel.getFilmProject()

    /**
     * Working edit state for all clips; most per-clip methods below index into it with
     * curSelectedClipIndex.
     */
    val editModule = KMPQuickEditFilmModule()
    /**
     * Tracks the clip list and the current selection. addFilmClip and deleteFilmClip change
     * editModule and this manager together so that their indexes stay aligned.
     */
    val clipDataManager = QuickEditFilmClipManager()
    /**
     * Keys running Add and Update coroutines by section id, so a Removed event can cancel them and
     * saveFilmProject can wait for them.
     */
    internal val sectionJobStore = KMPQuickEditSectionJobStore()
    /**
     * Pairs of preview material id and the preview add job for it; each pair removes itself on
     * completion, so the list holds only jobs still running.
     */
    private val addMaterialJobList = mutableListOf<Pair<String, Job>>()
    private val _uiState = MutableStateFlow(QuickClipEditorUiState())
    val uiState = _uiState.asStateFlow()
    /**
     * The unbounded extra buffer lets tryEmit from non-suspending methods succeed without
     * suspending; with no replay, an event emitted while nobody collects is not kept.
     */
    private val _uiEvent = MutableSharedFlow<QuickClipEditorUiEvent>(
        extraBufferCapacity = Int.MAX_VALUE
    )
    val uiEvent = _uiEvent.asSharedFlow()

    /** 应用单个转场时发射，参数为 (clipIndex, isEdited) */
    private val _applyTranslationEvent = MutableSharedFlow<Pair<Int, Boolean>>(
        extraBufferCapacity = Int.MAX_VALUE
    )
    val applyTranslationEvent = _applyTranslationEvent.asSharedFlow()

    /** 应用全部转场时发射，参数为 isEdited */
    private val _applyAllTranslationEvent = MutableSharedFlow<Boolean>(
        extraBufferCapacity = Int.MAX_VALUE
    )
    val applyAllTranslationEvent = _applyAllTranslationEvent.asSharedFlow()

    /**
     * Set by applyShowAllDeletedToast when the last clip is deleted and read once through
     * consumeShowAllDeletedToast.
     */
    private var pendingShowAllDeletedToast = false

    /**
     * The project setup runs in a coroutine, while initSectionEventCollect is subscribed at once;
     * the collectors that wait on isFilmFinish hold back until markFilmInitFinish.
     */
    fun initFilmProject() {
        mainScope.launch {
            // Suspends until the quick project itself has finished loading, so getFilmProject
            // returns a loaded bean.
            quickEditViewModel.awaitInit { state ->
                state.isProjectFinish
            }

            LogUtil.i(TAG, "  initQuickProjectFinish in QuickClipEditorViewModel")
            // 优先使用 quickEditProjectConfig 中的美摄参数与杜比开关
            val initFilmProject = filmProject.let {
                it.copy(
                    basicEditBean = it.basicEditBean.copy(
                        meisheEffectParams = quickEditViewModel.quickEditProjectConfig?.quickProjectEditBeanParam?.basicEditBean?.meisheEffectParams
                            ?: filmProject.basicEditBean.meisheEffectParams,
                        isDolbyEnabled = quickEditViewModel.quickEditProjectConfig?.quickProjectEditBeanParam?.basicEditBean?.isDolbyEnabled
                            ?: filmProject.basicEditBean.isDolbyEnabled
                    )
                )
            }
            // 以 trim.primaryId 为准：BasicClip 的 id 与 trim.primaryId 不一致时强制对齐
            // 先对齐，再赋值给 quickEditViewModel
            val alignedFilmProject = alignBasicClipIdsToTrimPrimaryId(initFilmProject)
            // Stored before the module is built, so later reads of filmProject already see the
            // aligned ids.
            quickEditViewModel.setFilmProject(alignedFilmProject)
            initWithFilmProject(alignedFilmProject)
            // Pushes the module's Dolby value to quickEditViewModel and derives the all-mute flag
            // from the freshly loaded clip volumes.
            syncProjectDolbyState()
            checkIsAllMute()

            // Last step, so code waiting on isFilmFinish sees a project whose Dolby and mute state
            // are already synced.
            quickEditViewModel.markFilmInitFinish()
        }

        initSectionEventCollect()
    }

    // BasicClip.id 与 trim.primaryId 不一致时，以 trim.primaryId 为准强制对齐并记录日志
    private fun alignBasicClipIdsToTrimPrimaryId(film: FilmEditBean): FilmEditBean {
        val basicNodeEditBeanList = film.basicEditBean.basicNodeEditBeanList
        if (basicNodeEditBeanList.isEmpty()) return film
        basicNodeEditBeanList.forEachIndexed { clipIndex, basicNode ->
            val primaryId = film.filmClipEditBeans.getOrNull(clipIndex)?.trimSectionEditBean?.primaryId
                ?: return@forEachIndexed
            basicNode.tracks.forEach { track ->
                if (track.id != primaryId) {
                    val oldId = track.id
                    track.id = primaryId
                    LogUtil.i(TAG, "alignBasicClipIdsToTrimPrimaryId: clipIndex=$clipIndex basicClip id $oldId -> $primaryId (trim.primaryId)")
                }
            }
        }
        return film
    }

    /**
     * The pair work is loaded first and the per-clip works second, both on IO. The module and clip
     * manager are set up only when there is exactly one work per film clip; otherwise it logs an
     * error and leaves both untouched.
     */
    private suspend fun initWithFilmProject(filmProject: FilmEditBean) {
        val works = mutableListOf<IPairWorkV2>()
        val pairWork = withContext(Dispatchers.IO) { initWithFilmProjectIo() }
        withContext(Dispatchers.IO) { loadWorksForFilmProject(filmProject, works) }
        if (works.size == filmProject.filmClipEditBeans.size) {
            val config = KMPFilmEditModuleConfig(
                filmProject,
                works,
                pairWork
            )
            editModule.init(config)
            clipDataManager.init(editModule, filmProject.filmClipEditBeans)
        } else {
            LogUtil.e(TAG, "Fatal Error works.size:${works.size} != filmClips.size:${filmProject.filmClipEditBeans.size}")
        }
    }

    private fun initSectionEventCollect() {
        // Answers save-order events. The event may be null, and the fragment type is looked up
        // from its order at currentIndex. Only FILM is handled, and the save runs in a separate
        // coroutine so this collector keeps receiving events.
        quickEditDraftViewModel.quickSaveOrderEvent
            .onStart {
                quickEditViewModel.awaitInit { state -> state.isFilmFinish }
            }
            .onEach { event ->
                val type = event?.let { it.order?.get(it.currentIndex) }
                if (type == QuickFragmentType.FILM) {
                    mainScope.launch {
                        saveFilmOrder(event)
                    }
                } else {
                    LogUtil.i(TAG, "QuickSave film not my order index=${event?.currentIndex}")
                }
            }
            .launchIn(mainScope)

        // Every section event of any kind recomputes the all-mute flag, since preview changes can
        // add, remove or replace clips.
        quickEditViewModel.sectionCoordinator.sectionEvent
            .onStart {
                quickEditViewModel.awaitInit { state -> state.isFilmFinish }
            }
            .onEach {
                checkIsAllMute()
            }
            .launchIn(mainScope)

        // Applies preview-side section changes to the film clips, but only after the film module
        // has finished init.
        quickEditViewModel.sectionCoordinator.sectionEvent
            .onStart {
                quickEditViewModel.awaitInit { state -> state.isFilmFinish }
            }
            .filterIsInstance<SectionEvent.PreviewToFilm>()
            .onEach { event ->
                when (event) {
                    is SectionEvent.PreviewToFilm.Added -> {
                        // The Add job is registered under the section id so that a later Removed
                        // event for the same section can cancel it.
                        val job = mainScope.launch {
                            addPreviewedFilm(event)
                        }
                        sectionJobStore.register(event.section.id, KMPQuickEditSectionJobStore.JobType.Add, job)
                    }

                    is SectionEvent.PreviewToFilm.Removed -> {
                        // Cancels every pending job for the section, whatever its type. The clip
                        // is then removed from the module and the manager, and its bean is dropped
                        // from the shared project list. The UI is refreshed, and the clip editor
                        // is closed when no clip remains.
                        sectionJobStore.cancelAll(event.section.id)
                        quickEditViewModel.awaitInit { state -> state.isFilmFinish }
                        removeFilmClip(event.section.id)
                        // removeAll mutates the shared project's clip list in place, matched by
                        // section id.
                        filmProject.filmClipEditBeans.removeAll { it.id == event.section.id }
                        updateUiStateForCurrClip()
                        if (clipDataManager.clips.value.isEmpty()) {
                            closeClipEditor2()
                        }
                    }

                    is SectionEvent.PreviewToFilm.Updated -> {
                        // 同一 section 的旧更新任务作废
                        sectionJobStore.cancelAll(event.section.id, KMPQuickEditSectionJobStore.JobType.Update)
                        // The new Update job is registered after the old ones were cancelled, so
                        // at most this one runs for the section.
                        val job = mainScope.launch {
                            sectionEventJob(event)
                        }
                        sectionJobStore.register(event.section.id, KMPQuickEditSectionJobStore.JobType.Update, job)
                    }

                    is SectionEvent.PreviewToFilm.MaterialDeleted -> {
                        // A deleted material changes only badges and enabled functions, so only
                        // the UI state is rebuilt.
                        updateUiStateForCurrClip()
                    }
                }
            }
            .launchIn(mainScope)

        // Unlike the other collectors this one has no init wait, so it may rebuild the UI state
        // before film init finishes.
        quickEditViewModel.sectionCoordinator.sectionEvent
            .filterIsInstance<SectionEvent.UnbindOriginal>()
            .onEach {
                updateUiStateForCurrClip()
            }
            .launchIn(mainScope)

        // Null Dolby values are skipped; each non-null value is copied into the module once film
        // init is done.
        quickEditViewModel.dolby
            .filterNotNull()
            .onStart {
                quickEditViewModel.awaitInit { state -> state.isFilmFinish }
            }
            .onEach { enabled ->
                editModule.dolbyEnabledValue = enabled
            }
            .launchIn(mainScope)
    }

    /**
     * Both branches call saveFilmProject; the index changes only the log line.
     */
    internal suspend fun prepareSaveProject(index: Int) {
        LogUtil.i(TAG, "QuickSave film prepareSaveProject index=$index")
        if (index == 0) {
            LogUtil.i(TAG, "QuickSave film first")
            saveFilmProject()
        } else {
            LogUtil.i(TAG, "QuickSave film second")
            saveFilmProject()
        }
    }

    /**
     * Does nothing until the module is initialized. It first waits for pending section jobs so
     * their edits reach the module. confirmCurEffect with SaveProject then refreshes the UI and
     * pushes the sections to preview. Last, the module's bean and total media duration are written
     * back to quickEditViewModel.
     */
    private suspend fun saveFilmProject() {
        if (editModule.initFinish) {
            sectionJobStore.awaitAllComplete()
            confirmCurEffect(QuickEditEffect.SaveProject, true)
            quickEditViewModel.setFilmProject(editModule.getEditBean())
            quickEditViewModel.saveQuickProjectDuration(editModule.getAllMediaDuration())
        }
    }

    /**
     * The mute flag is read before action adds a clip, so the new clip is muted when the project
     * was all-muted and now has more than one clip. Example: two muted clips, action returns 2,
     * size becomes 3, and clip 2 gets setSourceVolumeForMute. A lone added clip is left as it is.
     */
    private fun withAddScope(action: () -> Int): Int {
        val isAllMute = uiState.value.isVolumeAllMute
        val addIndex = action()
        val filmClipEditModules = editModule.filmClipEditModules
        val filmClip = filmClipEditModules.getOrNull(addIndex)

        if (filmClipEditModules.size > 1 && filmClip != null && isAllMute) {
            filmClip.setSourceVolumeForMute()
        }

        return addIndex
    }

    /**
     * Joins a snapshot copy, because completion handlers remove entries while joining. It loops
     * until the list is empty, so jobs registered during the wait are joined as well. Cancelled
     * jobs also count as complete for join.
     */
    internal suspend fun awaitAllAddMaterialJob() {
        if (addMaterialJobList.isEmpty()) {
            return
        }
        do {
            val addMaterialJobStateList = addMaterialJobList.toList()
            addMaterialJobStateList.forEach {
                it.second.join()
            }
        } while (addMaterialJobList.isNotEmpty())
    }

    /**
     * invokeOnCompletion fires on normal completion, failure or cancellation, and at once if the
     * job is already done, so no entry is left behind.
     */
    internal fun registerAddMaterialJob(materialId: String, job: Job) {
        val pair = materialId to job
        addMaterialJobList.add(pair)
        job.invokeOnCompletion {
            addMaterialJobList.remove(pair)
        }
    }

    /**
     * Builds a single-node project from the selected clip's node. The node list is indexed
     * directly, so the selected index must be valid for it. The dashboard event is emitted only
     * when a clip module exists at that index.
     */
    fun goDashBoard() {
        val editBean = editModule.getEditBean()
        val basicEditBean = editBean.basicEditBean.copy(
            basicNodeEditBeanList = listOf(
                editBean.basicEditBean.basicNodeEditBeanList[curSelectedClipIndex]
            )
        )
        curSelectedQuickEditFilmClipEditModule?.let { module ->
            val clipEditBean = module.getEditBean()
            val businessEditBean = DashBoardBusinessEditBean(
                basicEditBean = basicEditBean,
                dashBoardBusinessClipEditBeanList = listOf(
                    DashBoardBusinessClipEditBean(
                        dashBoardEditData = clipEditBean.dashBoardEditData
                            ?: DashBoardEditData(),
                        stabTypeEditBean = clipEditBean.stabTypeEditBean,
                        urlType = clipEditBean.urlType,
                        offsetType = clipEditBean.offsetType,
                        kmpCameraMovementList = module.cameraMovementList,
                        recordSectionEditBeans = module.getRecordSectionEditBeans()
                    )
                )
            )
            _uiEvent.tryEmit(QuickClipEditorUiEvent.GoDashBoard(businessEditBean))
        }
    }

    /**
     * The UI is refreshed only when hasChanged is true. Trim and CameraMovement also unbind the
     * original state and sync sections, but only on a change. SyncOffset and SaveProject sync
     * whatever hasChanged is. Every other effect does nothing further.
     */
    fun confirmCurEffect(effect: QuickEditEffect, hasChanged: Boolean) {
        if (hasChanged) {
            updateUiStateForCurrClip()
        }
        when (effect) {
            QuickEditEffect.Trim -> {
                if (hasChanged) {
                    // Unbinding comes before the sync, so the coordinator has left the original
                    // binding when it receives the UpdateList.
                    quickEditViewModel.sectionCoordinator.unbindOriginal()
                    syncSectionsToPreview(UpdateReason.Trim)
                }
            }
            QuickEditEffect.CameraMovement -> {
                if (hasChanged) {
                    quickEditViewModel.sectionCoordinator.unbindOriginal()
                    syncSectionsToPreview(UpdateReason.CameraMovement)
                }
            }
            QuickEditEffect.SyncOffset -> {
                syncOffsetToPreview()
            }
            QuickEditEffect.SaveProject -> {
                syncSectionsToPreview(UpdateReason.SaveProject)
            }

            else -> {
                // nothing to do
            }
        }
    }

    /**
     * Returns at once; the work runs in mainScope. The interceptor is called once per added clip
     * with its new index. onAdded is called from each material's preview add callback, so it can
     * run once per material.
     */
    fun addMaterials(
        selectResults: List<QuickAlbumSelectResult>,
        onAddMaterialInterceptor: (suspend (Int, QuickAlbumSelectResult) -> Unit)? = null,
        onAdded: (() -> Unit)? = null
    ) {
        mainScope.launch {
            runAddMaterials(selectResults, onAddMaterialInterceptor, onAdded)
        }
    }

    /**
     * Looks up the record section of the selected clip at the given source time. The result is
     * true only for a camera-movement RecordCallback. For a MultipleRecord, the time must also lie
     * inside its first sub-record's trim range, ends included. Example: a sub-record trimmed 1000
     * to 3000 gives false for 3500 and true for 3000. A MultipleRecord without sub-records counts
     * as in range.
     */
    fun isInCameraMovementRange(currentSrcTime: Double): Boolean {
        val filmClipEditModule = editModule.filmClipEditModules.getOrNull(curSelectedClipIndex)
        val record = filmClipEditModule?.getRecordSectionByTimeStamp(currentSrcTime)?.second
        if (record is RecordCallback && with(EditModuleExtensions) { record.isCameraMovement() }) {
            if (record is MultipleRecord) {
                val subRecord = record.mSubRecordList.getOrNull(0)
                if (subRecord != null) {
                    val startTime = subRecord.trimStartTime
                    val endTime = subRecord.trimEndTime
                    if (!(currentSrcTime <= endTime && startTime <= currentSrcTime)) {
                        return false
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Same range test as isInCameraMovementRange, except that a MultipleRecord with no sub-record
     * returns false here. When in range and the module deletes the movement, it confirms a changed
     * CameraMovement, which unbinds the original and syncs to preview.
     */
    fun tryRemoveCameraMovementWhenSetOffset(currentSrcTime: Double): Boolean {
        val filmClipEditModule = editModule.filmClipEditModules.getOrNull(curSelectedClipIndex)
        val recordSection = filmClipEditModule?.getRecordSectionByTimeStamp(currentSrcTime)
        val record = recordSection?.second as? RecordCallback ?: return false
        if (with(EditModuleExtensions) { record.isCameraMovement() }) {
            val inRange = if (record is MultipleRecord) {
                val subRecord = record.mSubRecordList.getOrNull(0) ?: return false
                val startTime = subRecord.trimStartTime
                val endTime = subRecord.trimEndTime
                currentSrcTime <= endTime && startTime <= currentSrcTime
            } else {
                true
            }
            if (inRange) {
                return if (editModule.deleteFilmClipCameraMovement(curSelectedClipIndex)) {
                    confirmCurEffect(QuickEditEffect.CameraMovement, true)
                    true
                } else {
                    false
                }
            }
        }
        return false
    }

    /**
     * Changes only the selected clip in the module; syncing to preview is left to confirmCurEffect
     * with SyncOffset.
     */
    fun setRecordOffset(
        timeStamp: Double,
        updateTransform: Transform,
        viewAngleTransform: Transform
    ) {
        editModule.setRecordOffset(
            curSelectedClipIndex,
            timeStamp,
            updateTransform,
            viewAngleTransform,
        )
    }

    /**
     * The event is emitted after the module has been updated, so collectors see the new
     * transitions; isEdited is passed through unchanged.
     */
    fun applyAllTransition(transition: ITransitionMetaData, isEdited: Boolean) {
        editModule.applyAllTransition(transition)
        _applyAllTranslationEvent.tryEmit(isEdited)
    }

    /**
     * Emits the clip index with isEdited after the transition for that clip is set.
     */
    fun applyTransition(transition: ITransitionMetaData, clipIndex: Int, isEdited: Boolean) {
        editModule.setTransition(clipIndex, transition)
        _applyTranslationEvent.tryEmit(Pair(clipIndex, isEdited))
    }

    fun getCurrentClipVolume() = editModule.getVolume(curSelectedClipIndex)

    fun setVolumeOnCurrentClip(volume: Float) {
        editModule.setVolume(curSelectedClipIndex, volume)
    }

    fun setVolumeOnAllClip(volume: Float) {
        editModule.setAllVolume(volume)
    }

    fun resetCurClipVolumeToDefault() {
        editModule.resetVolumeToDefaultData(curSelectedClipIndex)
    }

    /**
     * When the module has no trim section for the selected clip, a zero-length section from 0.0 to
     * 0.0 is returned.
     */
    fun getCurClipTrimSection(): Section {
        return editModule.getClipTrimSection(curSelectedClipIndex) ?: Section(0.0, 0.0)
    }

    /**
     * True as soon as one clip's dashboard channel maps to anything other than
     * DashBoardChannel.NONE.
     */
    fun hasDashBoardData(): Boolean {
        return editModule.filmClipEditModules.any {
            DashBoardChannel.mapEnum(it.getDashBoardType().channel) != DashBoardChannel.NONE
        }
    }

    /**
     * False when there is no module at the selected index or the module returns no support value;
     * otherwise the value's isSupported result.
     */
    fun checkIsCameraMovementAvailable(): Boolean {
        getQuickEditFilmClipEditModuleByClipIndex(curSelectedClipIndex)?.let {
            it.supportCameraMovement()?.let { wste ->
                return wste.isSupported()
            }
        }
        return false
    }

    val curSelectedQuickEditFilmClipEditModule: KMPQuickEditFilmClipModule?
        get() = editModule.getFilmClipEditModule(curSelectedClipIndex)

    fun getQuickEditFilmClipEditModuleByClipIndex(clipIndex: Int): KMPQuickEditFilmClipModule? {
        return editModule.getFilmClipEditModule(clipIndex)
    }

    val curSelectedClipIndex: Int
        get() = clipDataManager.getCurSelectedIndex()

    fun sendReplayUIEvent() {
        _uiEvent.tryEmit(QuickClipEditorUiEvent.ReplayProject)
    }

    /**
     * Converts every clip in the module to section beans and tags them with the reason and the
     * selected clip's material and highlight section ids. Both ids are null when no clip is
     * selected. The batch goes to the coordinator as one UpdateList.
     */
    internal fun syncSectionsToPreview(reason: UpdateReason) {
        val list = editModule.toSectionEditBeanList()
        val event = SectionAction.FilmToPreview.UpdateList(
            reason,
            curClipMaterialId,
            curCliHighlightSectionId,
            list,
        )
        quickEditViewModel.sectionCoordinator.submit(event)
    }

    /**
     * A clip still bound to its original gets SyncOriginalOffset so the preview side can tell the
     * two cases apart.
     */
    private fun syncOffsetToPreview() {
        val clipIndex = clipDataManager.getCurSelectedIndex()
        val clipId = clipDataManager.getClipUid(clipIndex)
        val reason = if (quickEditViewModel.sectionCoordinator.isOriginal(clipId)) {
            UpdateReason.SyncOriginalOffset
        } else {
            UpdateReason.SyncOffset
        }
        syncSectionsToPreview(reason)
    }

    val curClipMaterialId: String?
        get() = clipDataManager.currentSelectedClip.value?.materialId

    val curCliHighlightSectionId: String?
        get() = clipDataManager.currentSelectedClip.value?.highlightSectionId

    /**
     * Returns early when the editor is already shown, leaving the state untouched.
     */
    fun openClipEditor2() {
        if (_uiState.value.isClipEditor2Show) {
            return
        }
        _uiState.update {
            it.copy(
                isClipEditor2Show = true
            )
        }
    }

    /**
     * Returns early when the editor is already hidden.
     */
    fun closeClipEditor2() {
        if (!_uiState.value.isClipEditor2Show) {
            return
        }
        _uiState.update {
            it.copy(
                isClipEditor2Show = false
            )
        }
    }

    /**
     * Compared with true so that a missing module counts as false.
     */
    fun clipIsFlatVideo(curIndex: Int): Boolean {
        return editModule.getFilmClipEditModule(curIndex)?.isFlatVideo == true
    }

    fun clipIsNotPanoramaPhoto(curIndex: Int): Boolean {
        return editModule.getFilmClipEditModule(curIndex)?.isNotPanoramaPhoto == true
    }

    /**
     * True when the clip's first record section is of type VIEW_FINDER; false when the module or
     * its sections are missing.
     */
    fun clipIsScreenRecord(curIndex: Int): Boolean {
        return editModule.getFilmClipEditModule(curIndex)?.getRecordSections()?.firstOrNull()?.first?.recordSectionType == RecordSectionType.VIEW_FINDER
    }

    /**
     * Builds metadata from the bean and the work, then adds it with isAddMaterial false and no
     * album result.
     */
    internal fun addFilmClip(
        filmClip: FilmClipEditBean,
        filmClipEditBean: BasicClipEditBean,
        work: IPairWorkV2
    ): Int {
        val editMetaData = BasicClipEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
        )
        editMetaData.init(filmClipEditBean, work)
        return addFilmClip(filmClip, editMetaData)
    }

    /**
     * The mute flag is read before the add. The module inserts the clip and returns its index, and
     * the manager adds and selects that index. The new clip is muted only when the project was
     * all-muted and now has more than one clip.
     */
    internal fun addFilmClip(
        filmClip: FilmClipEditBean,
        editMetaData: BasicClipEditMetaData,
        isAddMaterial: Boolean = false,
        quickAlbumSelectResult: QuickAlbumSelectResult? = null): Int {
        val curVolumeIsAllMute = uiState.value.isVolumeAllMute
        val newClipIndex = editModule.addFilmClipMetaData(filmClip, editMetaData, isAddMaterial, quickAlbumSelectResult)
        clipDataManager.addClipAndSelect(newClipIndex, filmClip)

        val filmClipEditModules = editModule.filmClipEditModules
        val newClipModule = filmClipEditModules.getOrNull(newClipIndex)

        if (filmClipEditModules.size > 1 && newClipModule != null && curVolumeIsAllMute) {
            newClipModule.setSourceVolumeForMute()
        }
        return newClipIndex
    }

    /**
     * After the delete, an empty project closes the editor, records whether the all-deleted toast
     * is due and syncs DeleteAll; otherwise DeleteClip is synced.
     */
    fun deleteCurSelectedClip() {
        deleteFilmClip(curSelectedClipIndex)
        if (clipDataManager.clips.value.isEmpty()) {
            closeClipEditor2()
            applyShowAllDeletedToast()
            syncSectionsToPreview(UpdateReason.DeleteAll)
        } else {
            syncSectionsToPreview(UpdateReason.DeleteClip)
        }
    }

    /**
     * Reads and clears the flag in one call, so a true result is returned at most once per
     * deletion, and only while the coordinator is in original mode.
     */
    fun consumeShowAllDeletedToast(): Boolean {
        val shouldShow = pendingShowAllDeletedToast && quickEditViewModel.sectionCoordinator.isOriginalMode.value
        pendingShowAllDeletedToast = false
        return shouldShow
    }

    /**
     * The toast is due when any badge is visible on the preview project as OriginalClipConverter
     * sees it against the current module.
     */
    private fun applyShowAllDeletedToast() {
        val converter = OriginalClipConverter(quickEditViewModel.getPreviewProject(), editModule)
        val badges = converter.toBadgeVisible()
        pendingShowAllDeletedToast = badges.music || badges.speed || badges.color ||
            badges.dashBoard || badges.trim || badges.cameraMovement || badges.volume
    }

    /**
     * Module first, then the Dolby value (the removed clip may have carried it), then the manager,
     * so both lists stay index-aligned.
     */
    private fun deleteFilmClip(index: Int) {
        editModule.deleteFilmClipMetaData(index)
        syncProjectDolbyState()
        clipDataManager.removeClip(index)
    }

    /**
     * 删除后未必恢复为 false（例如仍有杜比 clip），按当前组数据同步
     */
    internal fun syncProjectDolbyState() {
        // The module is reset first, so the value published to quickEditViewModel is the
        // recomputed one.
        editModule.resetToDefaultDolbyEditData()
        quickEditViewModel.setDolbyValue(editModule.dolbyEnabledValue)
    }

    private fun removeFilmClip(clipId: String) {
        // deleteFilmClip is given the found index unchecked, so the id must belong to a clip in
        // the manager.
        val index = clipDataManager.getIndexByClipId(clipId)
        deleteFilmClip(index)
    }

    internal fun updateSection(
        filmClip: FilmClipEditBean,
        filmClipEditBean: BasicClipEditBean,
        work: IPairWorkV2
    ) {
        // The clip keeps its place; the module replaces its metadata and the manager refreshes the
        // entry with the same id.
        editModule.updateFilmClipMetaData(filmClip, filmClipEditBean, work)
        clipDataManager.refreshClip(filmClip.id)
    }

    /**
     * Rebuilds the per-clip UI fields from the selected clip; isOriginal comes from the
     * coordinator for that clip's id. Only the original-mode flag, enabled functions and badges
     * change; visibility and mute are kept.
     */
    fun updateUiStateForCurrClip() {
        val curSelectedClipIndex = clipDataManager.getCurSelectedIndex()
        val curSelectedClipId = clipDataManager.getClipUid(curSelectedClipIndex)
        val converter = CurrentClipConverter(
            curIndex = curSelectedClipIndex,
            isOriginal = quickEditViewModel.sectionCoordinator.isOriginal(curSelectedClipId),
            editModule = editModule
        )
        _uiState.update {
            it.copy(
                isOriginalShow = quickEditViewModel.sectionCoordinator.isOriginalMode.value,
                funEnabled = converter.toFunEnabled(),
                badgeVisible = converter.toBadgeVisible(),
            )
        }
    }

    /**
     * Toggles mute for every clip. If all clips are muted, each gets back its pre-mute volume;
     * otherwise each is muted. The flag is then recomputed from the real volumes, the UI refreshed
     * and the new flag returned. Example: volumes [0, 0] are muted, so they return to, say, [1.0,
     * 0.5] and the result is false.
     */
    fun closeOrOpenAllVolume(): Boolean {
        val startClose = _uiState.value.isVolumeAllMute

        if (startClose) {
            editModule.filmClipEditModules.forEach { filmClip ->
                filmClip.resetVolumeToBeforeMute()
            }
        } else {
            editModule.filmClipEditModules.forEach { filmClip ->
                filmClip.setSourceVolumeForMute()
            }
        }

        checkIsAllMute()
        updateUiStateForCurrClip()
        return _uiState.value.isVolumeAllMute
    }

    fun checkIsAllMute() {
        // True when no clip volume is above zero, including when there are no clips at all.
        val curIsAllMute = getAllClipVolume().none { it > 0f }
        val isAllMuteStateChanged = _uiState.value.isVolumeAllMute != curIsAllMute
        // The state is written only when the flag flips, so unchanged checks emit nothing new.
        if (isAllMuteStateChanged) {
            _uiState.update { state ->
                state.copy(
                    isVolumeAllMute = curIsAllMute,
                )
            }
        }
    }

    fun getAllClipVolume(): List<Float> {
        return editModule.getVolume()
    }

    /**
     * Builds story create data with one node and one story clip per film clip, in clip order. Each
     * clip's records come from toStoryRecord, with highlight metadata merged in. Plain Records are
     * kept in recordList, and RecordCallbacks become saved states. The project gets a fresh UUID.
     * Transitions are included only after module init.
     */
    fun createStoryEditBeanCreateData(isPageA: Boolean = false): KMPStoryEditBeanCreateData {
        val editBean = editModule.getEditBean()
        val filmClips = mutableListOf<KMPStoryClipCreateData>()
        val nodes = mutableListOf<BasicClipEditBean>()
        val sectionCoordinator = quickEditViewModel.sectionCoordinator
        // Collects the highlight sections from every preview module's clip beans, skipping clips
        // without one.
        val highlightSections = previewViewModel.getAllEditModules()
            .flatMap { module ->
                module.getEditBean().previewClipEditBeans.mapNotNull { it.highlightSection }
            }
        editModule.filmClipEditModules.forEachIndexed { index, filmClipEditModule ->
            val basicClipEditBean = filmClipEditModule.getEditBean()
            // A clip counts as original if it is original now or ever was.
            val isOriginal = sectionCoordinator.isOriginal(basicClipEditBean.id) || sectionCoordinator.isEverOriginal(basicClipEditBean.id)
            // The saved state point's time is set to the animation's start source time, or 0.0
            // when there is no animation.
            val savedStatePoint = basicClipEditBean.kmpCameraMovement?.statePoint?.let {
                it.copy(time = basicClipEditBean.kmpCameraMovement?.animation?.startSrcTime ?: 0.0)
            }
            val kmpCameraMovement = basicClipEditBean.kmpCameraMovement?.let {
                // A movement without a state point is saved with a default StatePoint.
                it.copy(statePoint = savedStatePoint ?: StatePoint())
            }
            val (pair, cameraMovements) =
                filmClipEditModule.toStoryRecord(
                    isOriginal = isOriginal,
                    cameraMovement = kmpCameraMovement
                )

            val clipHighlightSections = resolveHighlightSectionsForFilmClip(
                allSections = highlightSections,
                highlightSectionId = basicClipEditBean.highlightSectionId,
            )
            // Story clips get the highlight metadata filled in; highlightSectionList keeps the
            // resolved sections as they are.
            val savedClipHighlightSections = pair.mergeHighlightMetadataIntoStoryRecordSections(clipHighlightSections)
            val savedRecordSections = savedClipHighlightSections.map { it.first }
            val savedRecords = savedClipHighlightSections.map { it.second }

            val savedCameraMovements = cameraMovements
            val savedRecordSectionEditBeans = savedRecordSections
            val savedRecord = savedRecords.filterIsInstance<Record>()
            val savedMultipleRecords = savedRecords.filterIsInstance<RecordCallback>()
            val savedRawBasicClipEditBean = filmClipEditModule.basicClipEditBean.copy(
                recordList = savedRecord,
                savedStateList = savedMultipleRecords.map {
                    it.getSavedState()
                },
            )
            nodes.add(savedRawBasicClipEditBean)

            filmClips.add(
                KMPStoryClipCreateData(
                    name = quickEditViewModel.getQuickProjectName(),
                    recordSectionEditBeans = savedRecordSectionEditBeans,
                    stabTypeEditData = basicClipEditBean.stabTypeEditBean,
                    offsetType = basicClipEditBean.offsetType,
                    urlType = basicClipEditBean.urlType,
                    dashBoardEditData = basicClipEditBean.dashBoardEditData
                        ?: DashBoardEditData(),
                    markPointList = basicClipEditBean.marks,
                    needStabTypeDetect = basicClipEditBean.needStabTypeDetect,
                    needOffsetTypeDetect = basicClipEditBean.needOffsetTypeDetect,
                    needCoolingShellDetect = basicClipEditBean.needCoolingShellDetect,
                    cameraMovementList = emptyList(),
                    kmpCameraMovementList = savedCameraMovements,
                    isWholeSpeed = filmClipEditModule.isClipWholeSpeed(),
                    underwater3EditBean = basicClipEditBean.underwater3EditBean,
                    aeFilterEditBean = basicClipEditBean.aeFilterEditBean,
                    timeWaterMarkParams = basicClipEditBean.timeWatermarkParam
                        ?: TimeWatermarkParams(),
                    highlightSectionList = clipHighlightSections,
                )
            )
        }
        val basicEditBean = editBean.basicEditBean.copy(
            uuid = generateUUID(),
            basicNodeEditBeanList = nodes.map { BasicNodeEditBean(tracks = listOf(it)) },
        )
        // isPageA selects which of the two createdBy codes is written.
        val businessType = if (isPageA) 31 else 20
        return KMPStoryEditBeanCreateData(
            projectEditData = basicEditBean,
            createdBy = businessType,
            clipBeanList = filmClips.map { clip -> KMPStoryNodeCreateData(listOf(clip), listOf()) },
            transitionMetadataList = if (!editModule.initFinish) listOf() else editModule.transitionMetaDataListValue
        )
    }

    companion object {
        private const val TAG = "KMPQuickEditFilmViewModel"
    }

    /**
     * Unbinds the original first when anything is added, and takes oldSize before the loop. Each
     * result gets a new preview material and film clip bean that share the material id. A result
     * whose work cannot be loaded is skipped. After the loop it waits for all preview add jobs and
     * only then triggers the FILM save order.
     */
    private suspend fun runAddMaterials(
        selectResults: List<QuickAlbumSelectResult>,
        onAddMaterialInterceptor: (suspend (Int, QuickAlbumSelectResult) -> Unit)?,
        onAdded: (() -> Unit)?
    ) {
        if (selectResults.isNotEmpty()) {
            quickEditViewModel.sectionCoordinator.unbindOriginal()
        }
        val oldSize = editModule.filmClipEditModules.size
        for (result in selectResults) {
            val previewMaterial = PreviewMaterial(
                generateUUID(),
                result.work.serializedKey ?: "",
                mutableListOf(),
            )
            val timeWatermarkParams = result.timeWatermarkParam
            val filmClipEditBean = FilmClipEditBean(
                generateUUID(),
                previewMaterial.id,
                result.work.serializedKey ?: "",
                "",
                offsetType = result.offsetType,
                urlType = result.urlType,
                stabTypeEditBean = result.stabTypeEditBean,
                hasLoadAnchorData = result.hasLoadAnchorData,
                needStabTypeDetect = result.needStabTypeDetect,
                needOffsetTypeDetect = result.needOffsetTypeDetect,
                needCoolingShellDetect = result.needCoolingShellDetect,
                marks = result.marks,
                underwater3EditBean = result.underwater3EditBean,
                timeWatermarkParam = timeWatermarkParams
            )

            // A missing provider or a work not found skips this result without adding a clip.
            val work = withContext(Dispatchers.IO) {
                quickEditViewModel.provider?.getWorkById(filmClipEditBean.workId)
            } ?: continue
            // Only the first basic clip of the selected result is used, and first throws if that
            // list is empty.
            val clip = result.basicEditBean.basicClipEditBeanList.first()
            clip.id = filmClipEditBean.id
            // An unset trim end takes the whole clip: trim end 0.0 with duration 8000.0 becomes
            // 8000.0.
            if (clip.trim.end <= 0.0) clip.trim.end = clip.duration
            val basicEditDataSource = BasicClipEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            ).also {
                it.init(clip, work)
                if (result.work.isPhoto()) {
                    if (result.work.getFileType() == FileType.VR360) {
                        it.durationValue = 5000.0 // 360照片默认5s
                        it.trimRangeValue = Section(0.0, 5000.0) // 与 duration 等同
                    } else {
                        it.durationValue = 3000.0 // 普通照片默认3s
                        it.trimRangeValue = Section(0.0, 3000.0) // 与 duration 等同
                    }
                    it.fpsValue = 30.0 // 照片需要设置一个 fps 便于编辑
                    it.speedFactorValue = 1.0 // 照片速度因子默认是 1
                }
            }
            val clipIndex = addFilmClip(
                filmClipEditBean,
                basicEditDataSource,
                isAddMaterial = true, // 添加素材时默认设置为可编辑
                quickAlbumSelectResult = result
            )
            // 添加素材后更新杜比漫游状态
            syncProjectDolbyState()

        // 如果素材自带杜比 添加后打开杜比开关
        if (result.basicEditBean.isDolbyEnabled) {
            quickEditViewModel.setDolbyValue(true)
        }

            // Called after the clip is in the module and the Dolby state is synced, with the
            // clip's new index.
            onAddMaterialInterceptor?.invoke(clipIndex, result)

            // The project is written back after every clip, so the shared bean includes it before
            // the preview add starts.
            quickEditViewModel.setFilmProject(editModule.getEditBean())
            // The section bean is fetched twice, and only the second instance is changed and sent.
            // Its Dolby flag is true when either the module or the material has Dolby, and it
            // takes the material's effect params. The preview add job is registered so that
            // awaitAllAddMaterialJob can wait for it.
            editModule.toSectionEditBeanByIndex(clipIndex)?.basicEditBean?.let { basicEditBean ->
                val dolbyEnabledValue = editModule.dolbyEnabledValue || result.basicEditBean.isDolbyEnabled
                editModule.toSectionEditBeanByIndex(clipIndex)?.apply {
                    this.basicEditBean = basicEditBean.copy(
                        isDolbyEnabled = dolbyEnabledValue,
                        meisheEffectParams = result.basicEditBean.meisheEffectParams
                    )
                    if (this.basicEditBean.isDolbyEnabled) quickEditViewModel.setDolbyValue(true)
                    previewViewModel.addMaterial(previewMaterial, this) {
                        syncSectionsToPreview(UpdateReason.AddMaterials)
                        onAdded?.invoke()
                    }.also { job ->
                        registerAddMaterialJob(previewMaterial.id, job)
                    }
                }
            }

            val newSize = editModule.filmClipEditModules.size
            if (selectResults.isNotEmpty()) {
                // diff counts clips added so far in this call. Once it passes 1, the first new
                // clip is selected. Example: oldSize 2, after the second result newSize 4, so diff
                // 2 and index 2 is selected.
                val diff = newSize - oldSize // 本轮新增数量
                if (diff > 1) {
                    // 本轮添加多个视频 默认选中第一个
                    clipDataManager.selectClip(oldSize)
                }
            }

            // 添加素材后更新进度条
            sendReplayUIEvent()
        }

        awaitAllAddMaterialJob()
        quickEditDraftViewModel.triggerSaveOrderEvent(
            fragmentType = QuickFragmentType.FILM,
            actionTag = SaveOrderAction.ADD_MATERIALS
        )
    }
}

/**
 * 将 [FilmClipEditBean.highlightSectionId] 解析为亮点条目（优先按 filterId 匹配，否则按 id 匹配）
 */
internal fun resolveHighlightSectionsForFilmClip(
    allSections: List<KMPHighlightSection>,
    highlightSectionId: String,
): List<KMPHighlightSection> {
    // A blank id matches nothing. Example: "42" returns the sections with filterId 42 if there are
    // any, else those whose id is "42"; "abc" is matched by id only.
    if (highlightSectionId.isBlank()) return emptyList()
    highlightSectionId.toLongOrNull()?.let { fid ->
        val byFid = allSections.filter { it.filterId == fid }
        if (byFid.isNotEmpty()) return byFid
    }
    return allSections.filter { it.id == highlightSectionId }
}

/**
 * 将亮点元数据合并到故事时间线的 HIGHLIGHT 段：段内 category/scene/highlightId 缺失时，
 * 用 highlightId 对应的亮点，或在所有亮点元数据一致时用第一个亮点补全。
 */
internal fun List<Pair<RecordSectionEditBean, IRecord>>.mergeHighlightMetadataIntoStoryRecordSections(
    highlightSections: List<KMPHighlightSection>,
): List<Pair<RecordSectionEditBean, IRecord>> {
    // An empty section list returns this list as it is. If several sections share a filterId,
    // associateBy keeps the last one. singleDistinctMeta is the first section only when every
    // section has the same category, scene and filterId; otherwise it is null.
    if (highlightSections.isEmpty()) return this
    val byFilterId = highlightSections.associateBy { it.filterId }
    val singleDistinctMeta = highlightSections.map { Triple(it.category, it.scene, it.filterId) }
        .distinct()
        .singleOrNull()
        ?.let { meta ->
            highlightSections.first()
        }
    return map { (bean, record) ->
        if (bean.recordSectionType != RecordSectionType.HIGHLIGHT) return@map bean to record
        val fromId = bean.highlightId.toLongOrNull()?.let { byFilterId[it] }
        // When the highlightId does not parse or match and the sections differ in metadata, the
        // pair is kept unchanged.
        val chosen = fromId ?: singleDistinctMeta ?: return@map bean to record
        val missingBrief =
            bean.highlightCategory.isEmpty() && chosen.category.isNotEmpty()
        val missingScene = bean.highlightScene.isEmpty() && chosen.scene.isNotEmpty()
        val missingId = bean.highlightId.isEmpty() && chosen.filterId >= 0L
        // Returns the original pair when there is nothing to fill, which avoids a copy.
        if (!missingBrief && !missingScene && !missingId) {
            return@map bean to record
        }
        // Example: category "", scene "x", id "" with a chosen section of category "c" and
        // filterId 7 become "c", "x" and "7". A negative filterId leaves the id empty.
        bean.copy(
            highlightCategory = bean.highlightCategory.ifEmpty { chosen.category },
            highlightScene = bean.highlightScene.ifEmpty { chosen.scene },
            highlightId = bean.highlightId.ifEmpty {
                if (chosen.filterId >= 0L) chosen.filterId.toString() else bean.highlightId
            },
        ) to record
    }
}
