/*
 * Runs the preview stage of quick edit. It keeps one material manager per added material in an
 * ordered queue and tracks which material is selected. Edits on the selected material's current
 * preview module go out to the shared section coordinator as PreviewToFilm actions. Film-side list
 * updates come back by asking every manager to resync, then re-sending the original section when
 * the current module is the original one. initPreviewProject builds the preset project in the
 * background and registers the observers at once; the save-order and dolby observers hold
 * themselves back with awaitInit. Saving refreshes every manager's modules and passes the
 * resulting materials to the parent view model.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewMaterial
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.extra.KeyFrameExtra
import com.melsatra.inskmp.business.quickedit.data.material.MaterialUIData
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditOperationEditor
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewModule
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.firstEditData
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.isCameraMovement
import com.melsatra.inskmp.business.quickedit.viewmodel.AddOriginalReason
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickEditSectionCoordinator
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionAction
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionEvent
import com.melsatra.inskmp.business.quickedit.viewmodel.UpdateReason
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.KMPQuickEditDraftViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.reporter.KeyFrameTriggerMethod
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.thread.ThreadSafeQueue
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.json.Json

/**
 * Uses the parent quick-edit view model for init state, the section coordinator and project
 * output, and the draft view model for save-order events; mainScope is inherited from
 * KMPViewModel.
 */
class KMPQuickEditPreviewViewModel(
    viewModelLifecycleJob: Job? = null,
    val quickEditViewModel: KMPQuickEditViewModel,
    val quickEditDraftViewModel: KMPQuickEditDraftViewModel
) : KMPViewModel(viewModelLifecycleJob) {

    companion object {
        private const val TAG = "KMPQuickEditPreviewViewModel"
    }

    /**
     * Recomputed on every read from the selected material's manager, so it is null when no
     * material is selected or the selected id has no manager in the queue.
     */
    val currentModule: KMPQuickEditPreviewModule?
        get() = fetchCurrentEditModule()

    /**
     * Read through to the parent view model on each access rather than held here.
     */
    private val sectionCoordinator: QuickEditSectionCoordinator
        get() = quickEditViewModel.sectionCoordinator

    /**
     * Pairs each material with its manager in insertion order; order matters because
     * getOriginalModule and getAllOriginalEditModules rely on it, and the public getter calls
     * toList on every read.
     */
    private val _materialLinkedQueue = ThreadSafeQueue<Pair<PreviewMaterial, QuickEditMaterialManager>>()
    val materialLinkedQueue: List<Pair<PreviewMaterial, QuickEditMaterialManager>>
        get() = _materialLinkedQueue.toList()

    /**
     * Internal rather than private so code elsewhere in the module can set the selection directly.
     */
    internal val _currentMaterial: MutableStateFlow<PreviewMaterial?> = MutableStateFlow(null)
    val currentMaterial = _currentMaterial.asStateFlow()

    /**
     * Only selectMaterial writes it here, and only ever with true.
     */
    private val _materialChange: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val materialChange: StateFlow<Boolean> = _materialChange.asStateFlow()

    /**
     * Rebuilt from convertToUIModel after addMaterial registers a manager.
     */
    internal val _materialUIList: MutableStateFlow<List<MaterialUIData>> = MutableStateFlow(emptyList())
    val materialUIList: StateFlow<List<MaterialUIData>> = _materialUIList.asStateFlow()

    /**
     * Plain toggles written by showMaterialsMenu and showModeActionView; as StateFlows, writing
     * the value they already hold emits nothing new.
     */
    private val _showMaterialsMenuEvent: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showMaterialsMenuEvent: StateFlow<Boolean> = _showMaterialsMenuEvent.asStateFlow()

    private val _showModeActionViewEvent: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showModeActionViewEvent: StateFlow<Boolean> = _showModeActionViewEvent.asStateFlow()

    fun initPreviewProject() {
        LogUtil.i(TAG, "initPreviewProject()")
        mainScope.launch {
            // Suspends until the parent reports the project as finished, so the preset project is
            // never built before it.
            quickEditViewModel.awaitInit { initState ->
                initState.isProjectFinish
            }
            // 创建预制工程
            withContext(Dispatchers.IO) {
                // The block gets this view model and runs on the IO dispatcher.
                InitPreviewProjectBlock(this@KMPQuickEditPreviewViewModel)()
            }
            // Marking preview as finished is what releases the save-order observer, which waits on
            // isPreviewFinish.
            quickEditViewModel.markPreviewInitFinish()
        }
        // Runs as soon as launch returns, before the preset project exists, which is why each
        // observer that needs init state waits on its own flag.
        initObserver()
    }

    private fun initObserver() {
        quickEditDraftViewModel.quickSaveOrderEvent
            .onStart { quickEditViewModel.awaitInit { it.isPreviewFinish } }
            .onEach { saveOrderEvent ->
                val currentState = saveOrderEvent?.order?.get(saveOrderEvent.currentIndex)
                // The save order is shared by several fragments; this one acts only when the entry
                // at currentIndex is PREVIEW, e.g. order [FILM, PREVIEW] with currentIndex 1. A
                // null event gives a null entry and falls to the log branch.
                if (currentState == QuickFragmentType.PREVIEW) {
                    // Runs the save block in its own coroutine so collection of later save events
                    // is not held up by it.
                    mainScope.launch {
                        InitObserverSaveOrderBlock(this@KMPQuickEditPreviewViewModel, saveOrderEvent)()
                    }
                } else {
                    LogUtil.i(TAG, "QuickSave preview not my order index=${saveOrderEvent?.currentIndex}")
                }
            }.launchIn(mainScope)

        quickEditViewModel.sectionCoordinator.sectionEvent
            .filterIsInstance<SectionEvent.FilmToPreview.ListUpdated>()
            .let { InitObserverListUpdatedFlow(it, this) }
            .onEach {
                // The reason decides which manager state is pulled from the film side.
                // AddMaterials syncs offsets before sections, while DeleteAll resyncs sections and
                // then re-adds the original section. Every sync helper ends in syncOriginalToFilm,
                // so two-step branches may push the original section twice.
                when (it.reason) {
                    UpdateReason.CameraMovement -> {
                        syncCurrentSectionFromFilm()
                        syncCurrentCameraMovementFromFilm()
                    }
                    UpdateReason.SyncOffset, UpdateReason.SyncOriginalOffset -> syncCurrentRecordOffsetFromFilm()
                    UpdateReason.DeleteAll -> {
                        syncCurrentSectionFromFilm()
                        addOriginalSection(AddOriginalReason.FilmDeleteAll)
                    }
                    UpdateReason.AddMaterials -> {
                        syncCurrentRecordOffsetFromFilm()
                        syncCurrentSectionFromFilm()
                    }
                    else -> syncCurrentSectionFromFilm()
                }
            }.launchIn(mainScope)

        // Null values are skipped; each later value is written to every module of every material
        // once film init has finished.
        quickEditViewModel.dolby.filterNotNull()
            .onStart { quickEditViewModel.awaitInit { it.isFilmFinish } }
            .onEach {
                getAllEditModules().forEach { module -> module.dolbyEnabledValue = it }
            }.launchIn(mainScope)
    }

    /**
     * Index 0 flushes the selected material's pending edit before saving; with no manager it only
     * logs and still saves. Later indices save without flushing.
     */
    internal suspend fun prepareSaveProject(index: Int) {
        if (index == 0) {
            LogUtil.i(TAG, "QuickSave preview first save")
            // 第一次保存
            getCurrentMaterialEditManager()?.flushCurrentPreviewEdit()
                ?: LogUtil.e(TAG, "savePreview() materialEditManager is null")
            savePreview()
        } else {
            LogUtil.i(TAG, "QuickSave preview second save")
            // 第二次保存
            savePreview()
        }
    }

    /**
     * Modules are refreshed first so that each material's previewEditBeans hold the latest edits
     * before new PreviewMaterial objects are built from id, workId and those beans.
     */
    private suspend fun savePreview() {
        // 批量更新
        materialLinkedQueue.forEach { (_, materialEditManager) ->
            materialEditManager.refreshMaterialEditModule()
        }
        val projects = materialLinkedQueue.map { (material, _) ->
            PreviewMaterial(material.id, material.workId, material.previewEditBeans)
        }
        quickEditViewModel.setPreviewProject(projects)
    }

    // ********** 对外可用的编辑能力 **********
    fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean = true,
    ): Pair<RecordSectionEditBean, IRecord>? {
        // Only the first edit data of the current module is searched; null when no module is
        // available. The third argument is always false here.
        val module = currentModule?.firstEditData() ?: return null
        return module.getRecordSectionByTimeStamp(timeStamp, isPriorityStartTime, false)
    }

    fun setRecordOffset(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        viewAngleTransform: Transform?,
    ) {
        // Returns without doing anything when there is no current module; duration is the work
        // length in milliseconds, compared below against timeStamp.
        val module = currentModule?.firstEditData() ?: return
        val duration = module.work.getDurationInMs().toDouble()
        var timeStamp = timeStamp
        // Key-frame sections keep the exact time; other sections may have their time moved.
        val isKeyFrame = getRecordSectionByTimeStamp(timeStamp)?.first?.recordSectionType == RecordSectionType.KEY_FRAME
        if (!isKeyFrame) {
            // Only exact matches on 0.0 or the full duration pick the first clip section starting
            // at 0 or ending at the end. For a section of 0 to 3000 ms, timeStamp 0.0 becomes
            // 1500.
            val section = when (timeStamp) {
                0.0 -> module.quickEditClipBean.clipDataList.firstOrNull { it is QuickEditClipSection && it.timeStartMs == timeStamp } as? QuickEditClipSection
                duration -> module.quickEditClipBean.clipDataList.firstOrNull { it is QuickEditClipSection && it.timeEndMs == timeStamp } as? QuickEditClipSection
                else -> null
            }
            if (section != null) {
                // 画面操作在首、尾段落时，将时间点往段落中间移动。
                timeStamp = section.timeStartMs + (section.timeEndMs - section.timeStartMs) / 2
            }
        }
        // Looked up again at the possibly moved time, but only key frames can be true, and their
        // time is never moved.
        val autoChangeTime = isKeyFrame && getRecordSectionByTimeStamp(timeStamp)?.first?.keyFrameTriggerMethod == KeyFrameTriggerMethod.AUTO
        // With a view-angle transform the edit is stored as a state-point offset; otherwise the
        // raw transform is stored.
        val quickFilmOffset = if (viewAngleTransform != null) {
            val offset = getRecordOffset(recordId, updateTransform, viewAngleTransform)
            QuickEditRecordOffset(QuickStatePointType.StatePointOffset, offset)
        } else {
            QuickEditRecordOffset(QuickStatePointType.Transform, transform = updateTransform)
        }
        val extra = KeyFrameExtra(autoChangeTime)
        // The auto flag travels as a JSON string next to the offset, and the record type comes
        // from the section at the same time.
        val extraStr = Json.encodeToString(KeyFrameExtra.serializer(), extra)
        (module as IKMPQuickEditOperationEditor).updateRecordTransformByTimeStamp(
            timeStamp,
            quickFilmOffset,
            convertRecordSectionToQuickEditRecordType(timeStamp),
            extraStr,
        )
        // Re-submits every section of the selected material so the film side sees the new
        // transform.
        refreshCurModuleSections()
    }

    /**
     * Null when no section covers the time or it is a key frame; view finder and smart track map
     * directly, and every other type goes through the template type together with apeiTrackId.
     */
    private fun convertRecordSectionToQuickEditRecordType(timeStamp: Double): QuickEditRecordType? {
        val (recordSection, _) = getRecordSectionByTimeStamp(timeStamp) ?: return null
        return when (recordSection.recordSectionType) {
            RecordSectionType.KEY_FRAME -> null
            RecordSectionType.VIEW_FINDER -> QuickEditRecordType.VIEWFINDER
            RecordSectionType.SMART_TRACK -> QuickEditRecordType.DEEP_TRACK
            else -> with(RecordTemplateType) { recordSection.recordTemplateType.mapToQuickEditRecordType(recordSection.apeiTrackId
            ) }
        }
    }

    /**
     * Missing pieces fall back: no module gives null work and record, dewarp false and a 9:16
     * ratio; an unknown recordId gives a null record. isAngleTransform is always true.
     */
    private fun getRecordOffset(
        recordId: String,
        updateTransform: Transform,
        viewAngleTransform: Transform,
    ): StatePointOffset {
        val module = currentModule?.firstEditData()
        val work = module?.work
        val record = module?.getIRecordList()?.firstOrNull { recordId == it.getPrimaryId() }
        val dewarpValue = module?.dewarpValue ?: false
        val ratio = module?.getConstraintRatio() ?: Ratio(9, 16)
        val isAngleTransform = true
        return StatePointOffsetUtils.getStatePointOffset(
            work, record, updateTransform, viewAngleTransform, dewarpValue,
            ratio.toArray(), isAngleTransform, record?.getWholeRecordOffset()
        )
    }

    fun getCurrentMaterialValue(): PreviewMaterial? {
        return currentMaterial.value
    }

    /**
     * Looks up the selected id in the queue; firstOrNull means that with duplicate ids only the
     * earliest entry is ever returned.
     */
    fun getCurrentMaterialEditManager(): QuickEditMaterialManager? {
        val selectedMaterialId = currentMaterial.value?.id.orEmpty()
        return materialLinkedQueue.firstOrNull { it.first.id == selectedMaterialId }?.second
    }

    fun getMaterialEditManager(materialId: String): QuickEditMaterialManager? {
        return materialLinkedQueue.firstOrNull { it.first.id == materialId }?.second
    }

    fun getFirstEditModule(materialId: String): KMPQuickEditPreviewModule? {
        return getMaterialEditManager(materialId)?.getFirstPreviewEditModule()
    }

    private fun fetchCurrentEditModule(): KMPQuickEditPreviewModule? {
        return getCurrentMaterialEditManager()?.getCurrentPreviewEditModule()
    }

    /**
     * Exits when the coordinator refuses or no material exists. Music is reset only when the add
     * succeeds and the reason asks for it, with a fresh copy of the invalid BGM value.
     */
    fun addOriginalSection(reason: AddOriginalReason) {
        if (!sectionCoordinator.canAddOriginal()) return
        val originalModule = getOriginalModule() ?: return
        if (sectionCoordinator.addOriginal(originalModule) && reason.resetMusic) {
            quickEditViewModel.setConfirmMusicUpdateEvent(BgmStruct.INVALID2.copy())
        }
    }

    /**
     * Limits the coordinator's sections to the selected material, drops excluded ids and submits
     * an Update for each one.
     */
    fun refreshCurModuleSections(
        excludeIds: Set<String> = emptySet(),
    ) {
        val sections = sectionCoordinator.list()
            .filter { it.materialId == currentMaterial.value?.id }
            .filterNot { excludeIds.contains(it.id) }
        sections.forEach { refreshSection(it.id) }
    }

    fun showMaterialsMenu(isShow: Boolean) {
        _showMaterialsMenuEvent.value = isShow
    }

    fun showModeActionView(isShow: Boolean) {
        _showModeActionViewEvent.value = isShow
    }

    /**
     * Uses update mode (isAdd false); a section that cannot be resolved is only logged.
     */
    fun refreshSection(sectionId: String) {
        LogUtil.i(TAG, "refreshSection sectionId=$sectionId")
        val section = getSection(sectionId)
        if (section != null) {
            sectionCoordinator.submit(SectionAction.PreviewToFilm.Update(section))
        } else LogUtil.e(TAG, "refreshSection section is null")
    }

    /**
     * Removes the original section before adding. The second also sits outside the safe call, so
     * the other sections are refreshed even when nothing was found; the new id is excluded because
     * Add already carries it.
     */
    fun addSection(sectionId: String): QuickSectionEditBean? {
        return getSection(sectionId, true)?.also {
            quickEditViewModel.sectionCoordinator.removeOriginal()
            sectionCoordinator.submit(SectionAction.PreviewToFilm.Add(it))
        }.also { refreshCurModuleSections(setOf(sectionId)) }
    }

    /**
     * Same flow as addSection, but it submits Update for the given id instead of Add.
     */
    fun replaceSection(sectionId: String): QuickSectionEditBean? {
        return getSection(sectionId, true)?.also {
            quickEditViewModel.sectionCoordinator.removeOriginal()
            sectionCoordinator.submit(SectionAction.PreviewToFilm.Update(it))
        }.also { refreshCurModuleSections(setOf(sectionId)) }
    }

    /**
     * Submits only the removal; no other section is refreshed.
     */
    fun deleteSection(sectionId: String) {
        sectionCoordinator.submit(SectionAction.PreviewToFilm.Remove(sectionId))
    }

    /**
     * With several materials, the first one's first preview module is the original.
     */
    fun getOriginalModule(): KMPQuickEditPreviewModule? {
        /* 原片模式下，如果有多素材，以第一个为准 */
        return materialLinkedQueue.firstOrNull()?.second?.getFirstPreviewEditModule()
    }

    /**
     * Flattens every module of every manager in queue order.
     */
    fun getAllEditModules(): List<KMPQuickEditPreviewModule> {
        return materialLinkedQueue.flatMap { it.second.getAllEditModules() }
    }

    /**
     * One entry per manager whose first module exists.
     */
    fun getAllOriginalEditModules(): List<KMPQuickEditPreviewModule> {
        return materialLinkedQueue.mapNotNull { it.second.getFirstPreviewEditModule() }
    }

    fun syncOriginalToFilm() {
        // Compares with ==, and pushes the original section only while the selected module is the
        // original one.
        if (currentModule == getOriginalModule()) {
            sectionCoordinator.original?.id?.let { refreshSection(it) }
        }
    }

    fun syncPreviewEditStateFromFilmForDraftEntry() {
        LogUtil.i(TAG, "syncPreviewEditStateFromFilmForDraftEntry()")
        syncCurrentSectionFromFilm()
        syncCurrentRecordOffsetFromFilm()
    }

    private fun syncCurrentSectionFromFilm() {
        materialLinkedQueue.forEach {
            it.second.syncCurrentSectionEditState()
        }
        syncOriginalToFilm()
    }

    private fun syncCurrentRecordOffsetFromFilm() {
        materialLinkedQueue.forEach {
            it.second.syncCurrentSectionRecordOffset()
        }
        syncOriginalToFilm()
    }

    internal fun syncCurrentCameraMovementFromFilm() {
        materialLinkedQueue.forEach {
            it.second.syncCurrentSectionCameraMovement()
        }
        syncOriginalToFilm()
    }

    /**
     * isAdd true: 用于新增和覆盖
     * isAdd false: 用于更新
     */
    private fun getSection(sectionId: String, isAdd: Boolean = false): QuickSectionEditBean? {
        // Original ids always resolve against the first material's first module, whatever is
        // selected; any other id resolves against the current module, and either missing yields
        // null.
        val targetModule = if (sectionCoordinator.isOriginal(sectionId)) {
            getOriginalModule() ?: return null
        } else {
            currentModule ?: return null
        }
        // The module's getSection is called with sectionCoordinator as the receiver in scope.
        return with(sectionCoordinator) { targetModule.getSection(sectionId, isAdd) }
    }

    /**
     * Returns the launched Job. The manager is initialised before it joins the queue, onAdded runs
     * next, and the UI list is rebuilt last, so it includes the new material.
     */
    fun addMaterial(
        material: PreviewMaterial, quickSectionEditBean: QuickSectionEditBean, onAdded: () -> Unit
    ) = mainScope.launch {
        val materialEditManager = QuickEditMaterialManager(quickEditViewModel, material)
        materialEditManager.init(quickSectionEditBean)
        addMaterialManager(material, materialEditManager)
        onAdded()
        _materialUIList.value = convertToUIModel()
    }

    /**
     * The thumbnail is a lambda, so it is only fetched when the UI calls it; clipSize counts
     * previewEditBeans.
     */
    internal fun convertToUIModel(): List<MaterialUIData> {
        return materialLinkedQueue.map { (material, materialEditManager) ->
            MaterialUIData(
                id = material.id,
                workId = material.workId,
                previewThumb = { materialEditManager.getPreviewThumb() },
                clipSize = material.previewEditBeans.size,
                isSelected = material.id == currentMaterial.value?.id
            )
        }
    }

    internal fun addMaterialManager(
        previewMaterial: PreviewMaterial, quickEditMaterialManager: QuickEditMaterialManager
    ) {
        // offer appends, keeping insertion order for the first-entry lookups above.
        _materialLinkedQueue.offer(Pair(previewMaterial, quickEditMaterialManager))
    }

    internal fun clearMaterialManager() {
        _materialLinkedQueue.clear()
    }

    /**
     * Returns false only for the already selected id. An id that is not in the queue clears the
     * selection to null but still returns true and sets the change flag.
     */
    fun selectMaterial(materialId: String): Boolean {
        if (currentMaterial.value?.id == materialId) {
            LogUtil.i(TAG, "selectMaterial materialId=$materialId is already selected")
            return false
        }
        _currentMaterial.value = materialLinkedQueue
            .firstOrNull { it.first.id == materialId }?.first
        _materialChange.value = true
        return true
    }

    fun findIRecordMagnetTime(time: Double): IRecord? {
        return currentModule?.firstEditData()?.findIRecordMagnetTime(time)
    }

    fun curIsFlatVideo(): Boolean {
        return fetchCurrentEditModule()?.firstEditData()?.isFlatVideo ?: false
    }

    fun curIsNotPanoramaPhoto(): Boolean {
        return fetchCurrentEditModule()?.firstEditData()?.isNotPanoramaPhoto ?: false
    }

    fun getClipSectionByTimeStamp(timeStamp: Double): QuickEditClipSection? {
        return currentModule?.firstEditData()?.getClipSectionByTimeStamp(timeStamp)
    }

    /**
     * False when the section, its recordId or a matching record is missing, or when the record is
     * not a RecordCallback.
     */
    fun hasCameraMovementByRecordSection(recordSection: RecordSectionEditBean?): Boolean {
        val recordId = recordSection?.recordId ?: return false
        val record = currentModule?.firstEditData()?.getIRecordList()?.firstOrNull {
            it.getPrimaryId() == recordId
        } ?: return false
        return if (record is RecordCallback) record.isCameraMovement() else false
    }

    /**
     * Falls back to an empty list when no material, module or edit data is available.
     */
    fun getMarks(): List<Double> {
        return getCurrentMaterialEditManager()?.getCurrentPreviewEditModule()?.firstEditData()?.getMarkPointList()
            ?: emptyList()
    }
}
