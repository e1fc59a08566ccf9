/*
 * Keeps one ordered list of sections that a preview screen and a film screen share, and turns
 * actions from either side into list changes plus events on sectionEvent. Preview-side actions
 * (add, remove, update, delete by material) change the list in place and emit events with
 * positions; the film-side UpdateList replaces the whole list and copies the original section back
 * into the preview project. A section counts as original when its id equals the id of the preview
 * project's originalPreviewEditBean, and the original getter only recognizes it at index 0. init
 * must run once before any other call, because every original check reads the lateinit
 * projectProvider. Two SectionSnapshot views read the same list, one including the original and
 * one shifting sizes and indices by one to hide it.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.mapper.previewFromNormal
import com.melsatra.inskmp.business.quickedit.data.mapper.previewFromPanorama
import com.melsatra.inskmp.business.quickedit.data.mapper.toQuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewClipModule
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewModule
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.firstEditData
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.isCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 协调预览界面和胶片界面
 *
 * 维护界面间的数据一致性
 *
 */
class QuickEditSectionCoordinator : SectionSnapshot {

    companion object {

        private const val TAG = "QuickEditSectionCoordinator"
        /**
         * Number of list slots the original occupies; the excluding snapshot subtracts it from
         * sizes and indices.
         */
        private const val ORIGINAL_COUNT = 1
        /**
         * Prefix put in front of the original's id on unbind, so isOriginal stops matching while
         * isEverOriginal can still recover the old id.
         */
        private const val ORIGINAL_UNBIND = "ORIGINAL_UNBIND_"

    }

    var isDefaultFilmEnabled: Boolean = false
        private set

    /**
     * 标记是否已经初始化
     */
    private var isInitialized: Boolean = false

    /**
     * Called on every use, so each read sees the provider's current QuickProject; any original
     * check before init throws UninitializedPropertyAccessException.
     */
    private lateinit var projectProvider: () -> QuickProject

    /**
     * The single backing list; both snapshot views filter or copy it, and every action mutates it.
     */
    private val _sections: MutableList<QuickSectionEditBean> = mutableListOf()

    /**
     * Unbounded extra buffer, so tryEmit does not fail for slow collectors; with replay at zero,
     * events sent while nothing collects are not kept.
     */
    internal val _sectionEvent: MutableSharedFlow<SectionEvent> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Follows _sections.size after each list change, but UpdateSize can set any value, and
     * snapshot sizes read this value rather than the list.
     */
    internal val _sectionSize: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * Recomputed after init and after every submit; unbindOriginal forces it to false.
     */
    private val _isOriginalMode: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val sectionEvent: SharedFlow<SectionEvent> = _sectionEvent.asSharedFlow()

    val isOriginalMode: StateFlow<Boolean> = _isOriginalMode.asStateFlow()

    /**
     * 含有原声片段
     */
    val original: QuickSectionEditBean?
        get() = _sections.firstOrNull()?.takeIf(::isOriginal)

    /**
     * Fixed to true, so the original checks in init, canAddOriginal and getSection always take the
     * enabled branch.
     */
    val isOriginalEnabled: Boolean = true

    private fun isOriginal(section: QuickSectionEditBean): Boolean {
        return isOriginal(section.id)
    }

    /**
     * 初始化数据
     */
    fun init(
        projectProvider: () -> QuickProject,
    ) {
        // The flag is set before any work, so a second call throws IllegalArgumentException even
        // if the first one failed partway.
        require(!isInitialized) { "Already initialized" }
        isInitialized = true
        LogUtil.i(TAG, "init: start")
        this.projectProvider = projectProvider
        val filmEdit = projectProvider().filmEditBean
        // Clips become sections in film order with their index; an original clip is kept only
        // while originals are enabled. Example: clips [O, B, C] with O matching the original id
        // give list [O, B, C], size 3, original mode true.
        filmEdit.filmClipEditBeans.forEachIndexed { index, clip ->
            val section = clip.toQuickSectionEditBean(filmEdit, index)
            if (isOriginal(section)) {
                // 原声
                if (isOriginalEnabled) {
                    LogUtil.i(TAG, "init: filmClip to OriginalSection")
                    // 将原声段落加入
                    _sections.add(section)
                }
            } else {
                _sections.add(section)
            }
        }
        // 从原声段落中取出数据，加入到预览模式中
        syncFromOriginal(original)
        LogUtil.i(TAG, "init: obtained ${_sections.size} sections")
        // Size is published only after the whole list is built, so collectors see one final value.
        _sectionSize.value = _sections.size
        // True only when the first section is the original, since the original getter checks index
        // 0 only.
        _isOriginalMode.value = original != null
    }

    /**
     * Action 提交
     */
    fun submit(
        action: SectionAction,
    ) {
        when (action) {
            is SectionAction.PreviewToFilm -> {
                when (action) {
                    is SectionAction.PreviewToFilm.Add -> addSection(action.section)
                    is SectionAction.PreviewToFilm.Remove -> removeSection(action.sectionId)
                    is SectionAction.PreviewToFilm.Update -> updateSection(action.newSection)
                    is SectionAction.PreviewToFilm.DeleteMaterial -> deleteMaterial(action.materialId)
                }
            }

            is SectionAction.FilmToPreview -> {
                when (action) {
                    is SectionAction.FilmToPreview.UpdateList ->
                        updateList(
                            action.reason,
                            action.materialId,
                            action.filterId,
                            action.sections
                        )
                }
            }

            is SectionAction.UpdateSize -> updateSize(action.value)
        }
        // Re-derived after every action, including UpdateSize, from whether the first section is
        // still the original.
        _isOriginalMode.value = original != null
    }

    // ------------
    // 容器数据
    // ------------

    override fun size(): Int {
        // The container methods answer from the view that includes the original.
        return sectionSnapshot.size()
    }

    override fun sizeFlow(): Flow<Int> {
        return sectionSnapshot.sizeFlow()
    }

    override fun list(): List<QuickSectionEditBean> {
        return sectionSnapshot.list()
    }

    override fun listOf(materialId: String): List<QuickSectionEditBean> {
        return sectionSnapshot.listOf(materialId)
    }

    override fun indexOf(sectionId: String): Int {
        return sectionSnapshot.indexOf(sectionId)
    }

    // ------------
    // Action
    // ------------

    private fun updateSize(size: Int) {
        LogUtil.i(TAG, "updateSize: new size = $size")
        // Only the published size changes; the list itself is untouched, so size() can differ from
        // list().size until the next list change.
        _sectionSize.value = size
        _sectionEvent.tryEmit(SectionEvent.SizeUpdated)
    }

    private fun updateList(
        reason: UpdateReason,
        materialId: String?,
        filterId: String?,
        sections: List<QuickSectionEditBean>,
    ) {
        LogUtil.i(TAG, "updateList: start with sections size = ${sections.size}")

        // 将胶片界面的数据同步给预览界面
        _sections.clear()
        // The film screen's list replaces ours as a whole, and the size follows it.
        _sections.addAll(sections)
        _sectionSize.value = sections.size

        // Here the original is searched anywhere in the new list, and its data is written into the
        // preview project's original edit.
        val original = sections.firstOrNull { isOriginal(it) }
        syncFromOriginal(original)

        // The event carries only the material, filter and reason; collectors reread the list
        // through a snapshot.
        _sectionEvent.tryEmit(
            SectionEvent.FilmToPreview.ListUpdated(materialId, filterId, reason),
        )
    }

    private fun addSection(section: QuickSectionEditBean) {
        LogUtil.i(TAG, "addSection: current size=${_sections.size}")
        // An original can only go into an empty list, so it always ends up at index 0.
        if (isOriginal(section) && !canAddOriginal()) {
            LogUtil.i(TAG, "addSection: can not add original")
            return
        }
        val sectionExist = _sections.firstOrNull { it.id == section.id }
        // A new id is appended and reported at the last index, e.g. a list of 2 gives Added(2); an
        // existing id becomes an in-place update with an Updated event.
        if (sectionExist == null) {
            _sections.add(section)
            _sectionSize.value = _sections.size
            _sectionEvent.tryEmit(SectionEvent.PreviewToFilm.Added(_sections.size - 1, section))
        } else {
            updateSection(section)
        }
        LogUtil.i(TAG, "addSection: added section id=${section.id}, new size=${_sections.size}")
    }

    private fun removeSection(sectionId: String) {
        LogUtil.i(TAG, "removeSection: attempt to remove section id=$sectionId")
        val index = _sections.indexOfFirst { it.id == sectionId }
        // An unknown id is a no-op with no event.
        if (index == -1) {
            LogUtil.i(TAG, "removeSection: section not found for id=$sectionId")
            return
        }
        val deletedSection = _sections.removeAt(index)
        _sectionSize.value = _sections.size
        // The index sent is the position the section held before removal.
        _sectionEvent.tryEmit(SectionEvent.PreviewToFilm.Removed(index, deletedSection))
        LogUtil.i(
            TAG,
            "removeSection: removed section id=$sectionId at index=$index, new size=${_sections.size}"
        )
    }

    /**
     * Copies seven fields onto the stored instance instead of swapping objects, so holders of that
     * instance see the change; any other field keeps its old value, and the stored object, not
     * newSection, is sent in the event.
     */
    private fun updateSection(newSection: QuickSectionEditBean) {
        val index = _sections.indexOfFirst { it.id == newSection.id }
        if (index != -1) {
            val section = _sections[index]
            LogUtil.i(
                TAG,
                "updateSection: updating section id=${section.id} at index=$index"
            )
            section.materialId = newSection.materialId
            section.workId = newSection.workId
            section.highlightSectionId = newSection.highlightSectionId
            section.basicEditBean = newSection.basicEditBean
            section.recordSectionEditBeanList = newSection.recordSectionEditBeanList
            section.trimSectionEditBean = newSection.trimSectionEditBean
            section.containCameraMovement = newSection.containCameraMovement
            _sectionEvent.tryEmit(SectionEvent.PreviewToFilm.Updated(index, section))
        } else {
            LogUtil.i(TAG, "updateSection: section not found for id=${newSection.id}")
        }
    }

    private fun deleteMaterial(materialId: String) {
        LogUtil.i(TAG, "deleteMaterial: start for materialId=$materialId")
        // Collects the matches first so the event can carry exactly the removed sections; no match
        // means no event.
        val sections = _sections.filter { it.materialId == materialId }
        if (sections.isEmpty()) {
            LogUtil.i(TAG, "deleteMaterial: no sections found for materialId=$materialId")
            return
        }
        _sections.removeAll(sections)
        _sectionSize.value = _sections.size
        _sectionEvent.tryEmit(
            SectionEvent.PreviewToFilm.MaterialDeleted(
                materialId,
                sections
            )
        )
        LogUtil.i(
            TAG,
            "deleteMaterial: removed ${sections.size} sections for materialId=$materialId, new size=${_sections.size}"
        )
    }

    /**
     * 原声段落同步
     * 将原声段落的数据写入预览工程的原片数据
     */
    private fun syncFromOriginal(original: QuickSectionEditBean?) {
        val originalEdit = projectProvider().previewProject.originalPreviewEditBean
        // Runs only when both the preview original edit and the section exist; otherwise the
        // preview project is left as it was.
        if (originalEdit != null && original != null) {
            // The first clip edit is reused so fields not overwritten below keep their values;
            // without one, a new edit is built from the section's id and work id.
            val clipEdit = originalEdit.previewClipEditBeans.firstOrNull()
                ?: PreviewClipEditBean(original.id, original.workId)
            val section = original
            // Work, material and basic edit come from the section, but the Dolby flag is kept from
            // the preview side; the result holds exactly one clip edit.
            projectProvider().previewProject.originalPreviewEditBean = originalEdit.copy(
                workId = section.workId,
                materialId = section.materialId,
                basicEditBean = section.basicEditBean.copy(
                    isDolbyEnabled = originalEdit.basicEditBean.isDolbyEnabled
                ),
                previewClipEditBeans = listOf(
                    clipEdit.copy(
                        id = section.id,
                        workId = section.workId,
                        dashBoardEditBean = section.dashBoardEditBean,
                        recordSectionEditBeans = section.recordSectionEditBeanList?.toMutableList()
                            ?: mutableListOf(),
                        marks = section.marks.toMutableList(),
                        underwater3EditBean = section.underwater3EditBean,
                        styleFilterGroup = section.styleFilterGroup
                    )
                )
            )
        }
    }

    fun isOriginal(sectionId: String): Boolean {
        // With no original edit the id is null, so no section id matches; after unbind the
        // prefixed id no longer matches the section either.
        val originalSectionId = projectProvider().previewProject.originalPreviewEditBean?.id
        return sectionId == originalSectionId
    }

    fun isEverOriginal(sectionId: String): Boolean {
        val originalSectionId = projectProvider().previewProject.originalPreviewEditBean?.id
            ?: return false
        // Example: an original id "abc" becomes "ORIGINAL_UNBIND_abc" on unbind, and
        // isEverOriginal("abc") then returns true.
        return originalSectionId.startsWith(ORIGINAL_UNBIND) &&
                originalSectionId.replace(ORIGINAL_UNBIND, "") == sectionId
    }

    /**
     * 解绑原声
     */
    fun unbindOriginal(): Boolean {
        // Returns false when no original sits at index 0.
        val originalSection = original ?: return false
        val project = projectProvider().previewProject
        // The section stays in the list but no longer counts as original, so the excluding view's
        // size grows by one.
        project.originalPreviewEditBean = project.originalPreviewEditBean?.copy(
            id = ORIGINAL_UNBIND + originalSection.id,
        )
        _isOriginalMode.value = false
        // This event lets the excluding view's sizeFlow re-emit, since the list size itself did
        // not change.
        _sectionEvent.tryEmit(SectionEvent.UnbindOriginal)
        return true
    }

    fun canAddOriginal(): Boolean {
        // True only for an empty list, which keeps the original at index 0.
        return isOriginalEnabled && _sections.isEmpty()
    }

    /**
     * 添加原声
     * 只有当段落列表为空时，才会提交 PreviewToFilm.Add
     */
    fun addOriginal(previewModule: KMPQuickEditPreviewModule): Boolean {
        if (!canAddOriginal()) return false
        // Returns false when adding is not allowed or the module has no edit data, but true even
        // if no section could be built.
        val editData = previewModule.firstEditData() ?: return false
        val previewEditBean = previewModule.getEditBean()
        // Builds the section as an original, taking the full current trim range with a fresh id.
        val newSection = editData.getSection(generateUUID(), true, previewEditBean)
        if (newSection != null) {
            val project = projectProvider().previewProject
            // The original edit gets the new section's id before submit, so addSection sees the
            // section as original and still finds the list empty; the basic edit gets a fresh
            // uuid.
            project.originalPreviewEditBean = previewEditBean.copy(
                id = newSection.id,
                basicEditBean = previewEditBean.basicEditBean.copy(
                    uuid = generateUUID()
                ),
            )
            submit(SectionAction.PreviewToFilm.Add(newSection))
        }
        return true
    }

    /**
     * 移除原声条，不让列表有原声
     */
    fun removeOriginal(): Boolean {
        val original = original ?: return false
        // Unbinds first so the id no longer matches the original, then removes the section by its
        // id.
        unbindOriginal()
        submit(SectionAction.PreviewToFilm.Remove(original.id))
        return true
    }

    /**
     * 获取段落数据
     */
    fun KMPQuickEditPreviewModule.getSection(
        sectionId: String,
        isAdd: Boolean,
    ): QuickSectionEditBean? {
        // Returns null when the module has no edit data or the clip module cannot build a section
        // for the id.
        val previewModule = firstEditData() ?: return null
        val previewEditBean = getEditBean()
        val section =
            previewModule.getSection(sectionId, isOriginal(sectionId), previewEditBean) ?: return null
        if (!isOriginalEnabled) {
            return section
        }
        val originalEdit = projectProvider().previewProject.originalPreviewEditBean
        val originalClip = originalEdit?.previewClipEditBeans?.firstOrNull()
        // Only when adding a section from the same material as the current original edit does the
        // new section take over the original's edits.
        if (isAdd &&
            originalClip != null &&
            originalEdit != null &&
            previewEditBean.materialId == originalEdit.materialId
        ) {
            // 添加时若素材与原片一致，则沿用原片的编辑数据
            val underwater3EditBean = originalClip.underwater3EditBean.copy()
            val dashBoardEditBean = originalClip.dashBoardEditBean?.copy()
            // Inside run, copy and basicEditBean refer to the freshly built section.
            section.run {
                var newSection = copy(
                    underwater3EditBean = underwater3EditBean,
                    dashBoardEditBean = dashBoardEditBean,
                    styleFilterGroup = originalClip.styleFilterGroup
                )
                val basicClip = basicEditBean.basicClipEditBeanList.firstOrNull()
                val originalBasicClip = originalEdit.basicEditBean.basicClipEditBeanList.firstOrNull()
                // Per-clip settings are merged only when both sides have a first basic clip;
                // otherwise only the underwater, dashboard and style filter group values carry
                // over.
                if (basicClip != null && originalBasicClip != null) {
                    val volume = originalBasicClip.sourceVolume
                    // Each speed section is copied so the new section does not share speed objects
                    // with the original.
                    val speedList = originalBasicClip.speedSectionList.map { speedSection ->
                        speedSection.copy()
                    }
                    val isColorPlusOn = originalBasicClip.colorPlusEnabled
                    val colorPlusAlpha = originalBasicClip.colorPlusIntensity
                    val isCartoon = originalBasicClip.isCartoonFilterOn
                    val isTiltShift = originalBasicClip.isTiltShiftFilterOn
                    val styleFilter = originalBasicClip.styleFilter
                    val styleFilterIntensity = originalBasicClip.styleFilterIntensity
                    val grainFilterData = originalBasicClip.grainFilterData
                    val colorData = originalBasicClip.adjustColorParams.copy()
                    val underwater3FilterData = originalBasicClip.underwater3FilterData
                    // 合并最新数据
                    newSection = newSection.copy(
                        basicEditBean = basicEditBean.copy(
                            basicNodeEditBeanList = listOf(
                                BasicNodeEditBean(
                                    tracks = listOf(
                                        basicClip.copy(
                                            isCartoonFilterOn = isCartoon,
                                            isTiltShiftFilterOn = isTiltShift,
                                            colorPlusEnabled = isColorPlusOn,
                                            colorPlusIntensity = colorPlusAlpha,
                                            underWaterColorRestorationFilter = originalBasicClip.underWaterColorRestorationFilter,
                                            underWaterColorRestorationFilterStrength = originalBasicClip.underWaterColorRestorationFilterStrength,
                                            underWaterColorRestorationFilterBalance = originalBasicClip.underWaterColorRestorationFilterBalance,
                                            styleFilter = styleFilter,
                                            styleFilterIntensity = styleFilterIntensity,
                                            grainFilterData = grainFilterData,
                                            adjustColorParams = colorData,
                                            sourceVolume = volume,
                                            speedSectionList = speedList.toMutableList(),
                                            underwater3FilterData = underwater3FilterData
                                        )
                                    )
                                )
                            )
                        )
                    )
                }
                return newSection
            }
        }
        return section
    }

    /**
     * 获取段落数据
     */
    private fun KMPQuickEditPreviewClipModule.getSection(
        sectionId: String,
        isOriginal: Boolean,
        previewEdit: PreviewEditBean,
    ): QuickSectionEditBean? {
        val startTime = getTrimStart()
        val endTime = getTrimEnd()
        return when {
            // Flat videos and non-panorama photos take the plain trim path; everything else is
            // treated as panorama.
            isFlatVideo || isNotPanoramaPhoto -> {
                // 普通视频
                val trimSection = if (isOriginal) {
                    // An original covers the module's whole current trim range under the given id;
                    // other sections are looked up by id, and a missing one yields null.
                    TrimSectionEditBean(sectionId, startTime, endTime)
                } else {
                    getTrimSectionEditBean(sectionId)
                } ?: return null
                previewFromNormal(previewEdit, trimSection)
            }

            else -> {
                val clipSection =
                    if (isOriginal) {
                        // As in the flat case, an original gets a clip-select section spanning the
                        // current trim, with the given id as its uuid.
                        QuickEditClipSection(ClipSectionType.CLIP_SELECT, startTime, endTime).apply {
                            uuid = sectionId
                        }
                    } else {
                        getClipSection(sectionId)
                    } ?: return null
                val segmentList = getClipSectionRelatedRecordList(sectionId)
                // 获取段落关联的 recordSections
                val allRecordSections = segmentList.mapNotNull {
                    getRecordSection(it.uuid)
                }
                // 过滤掉无效的片段
                var recordSections = allRecordSections.filterNot { (t, r) ->
                    val isInvalid =
                        t.recordSectionType != RecordSectionType.KEY_FRAME
                                && r.trimStartTime == r.trimEndTime
                    isInvalid
                }.toMutableList()

                // 判断段落范围内是否存在运镜
                var hasCameraMovement = recordCallbackListValue.any { it.isCameraMovement() && (it as IRecord).trimStartTime >= clipSection.timeStartMs && it.trimEndTime <= clipSection.timeEndMs }

                // 存在运镜时，将位于段落范围内的运镜记录加入
                if (hasCameraMovement) {
                    // Picks the first camera movement entry in the preview's first clip whose
                    // record, matched by primary id, lies inside the clip range.
                    val cameraMovementSection =
                        previewEdit.previewClipEditBeans.firstOrNull()?.recordSectionEditBeans?.firstOrNull { s ->
                            if (s.recordSectionType == RecordSectionType.CAMERA_MOVEMENT) {
                                // 通过时间关系，确定 cameraMovement 是在段落中的
                                getIRecordList().firstOrNull { it.primaryId == s.recordId }?.let {
                                    it.trimStartTime >= clipSection.timeStartMs && it.trimEndTime <= clipSection.timeEndMs
                                } == true
                            } else {
                                false
                            }
                        }
                    if (cameraMovementSection != null) {
                        // The matching record section is fetched again by record id and added to
                        // the related ones.
                        val secondCameraMovement = getRecordSection(cameraMovementSection.recordId)
                        if (secondCameraMovement != null) {
                            recordSections.add(secondCameraMovement)
                        }
                    }
                }

                if (isOriginal) {
                    // 原声进行 clone，避免数据被修改
                    recordSections = recordSections.map {
                        // Copies the section and clones the record, then sets the primary id on
                        // the clone explicitly so it can still be matched by id.
                        val section = it.first.copy()
                        val record = it.second.clone()
                        record.setPrimaryId(it.second.getPrimaryId())
                        section to record
                    }.toMutableList()
                }

                // Records are ordered by trim start before the preview section is built, and the
                // clip range is kept as the original trim.
                previewFromPanorama(
                    clipSection,
                    previewEdit,
                    recordSections.sortedBy { it.second.trimStartTime }
                ).apply {
                    this.containCameraMovement = hasCameraMovement
                    this.originalTrim = Section(clipSection.timeStartMs, clipSection.timeEndMs)
                }
            }
        }
    }

    /**
     * A live view of the coordinator's list; with isExcludeOriginal it hides the original and
     * shifts sizes and indices by ORIGINAL_COUNT.
     */
    private inner class SectionSnapshotImpl(private val isExcludeOriginal: Boolean) : SectionSnapshot {

        override fun size(): Int {
            // Subtracts only while an original is detected at index 0. Example: published size 4
            // with an original gives 3; after unbind it gives 4.
            val size = if (isExcludeOriginal && original != null) {
                _sectionSize.value - ORIGINAL_COUNT
            } else {
                _sectionSize.value
            }
            LogUtil.i(TAG, "size: isExcludeOriginal=$isExcludeOriginal, size=$size")
            return size
        }

        override fun sizeFlow(): Flow<Int> {
            val flow = if (isExcludeOriginal) {
                // 仅排除原声时才需要订阅事件
                channelFlow {
                    _sectionSize.onEach { send(size()) }.launchIn(this)
                    _sectionEvent
                        .filterIsInstance<SectionEvent.UnbindOriginal>()
                        .onEach { send(size()) }
                        .launchIn(this)
                }.flowOn(Dispatchers.Main.immediate).conflate().distinctUntilChanged()
            } else {
                // Without exclusion, the published size is already the answer.
                _sectionSize.asStateFlow()
            }
            LogUtil.i(TAG, "sizeFlow: isExcludeOriginal=$isExcludeOriginal")
            return flow
        }

        override fun list(): List<QuickSectionEditBean> {
            val list = if (isExcludeOriginal) {
                _sections.filter { !isOriginal(it) }
            } else {
                // Returns a copy, so later list changes do not show in the returned list, though
                // the section objects are shared.
                _sections.toList()
            }
            LogUtil.i(
                TAG,
                "list: isExcludeOriginal=$isExcludeOriginal, returning ${list.size} sections"
            )
            return list
        }

        override fun listOf(materialId: String): List<QuickSectionEditBean> {
            val list = if (isExcludeOriginal) {
                // The same material filter, minus the original when excluding.
                _sections.filter { !isOriginal(it) && it.materialId == materialId }
            } else {
                _sections.filter { it.materialId == materialId }
            }
            LogUtil.i(
                TAG,
                "listOf: materialId=$materialId, isExcludeOriginal=$isExcludeOriginal, returning ${list.size} sections"
            )
            return list
        }

        override fun indexOf(sectionId: String): Int {
            var index = _sections.indexOfFirst { it.id == sectionId }
            // Example: list [O, A, B] gives indexOf(B) = 2 internally and 1 when excluding; the
            // original itself maps to -1, the same value as not found.
            if (index != -1 && isExcludeOriginal && original != null) {
                index -= ORIGINAL_COUNT
            }
            LogUtil.i(
                TAG,
                "indexOf: isExcludeOriginal=$isExcludeOriginal, sectionId=$sectionId, index=$index"
            )
            return index
        }

    }

    /**
     * 包含原声的数据
     */
    private val sectionSnapshot: SectionSnapshot = SectionSnapshotImpl(isExcludeOriginal = false)

    /**
     * 获取去除原声后面的数据
     */
    val excludeOriginal: SectionSnapshot = SectionSnapshotImpl(isExcludeOriginal = true)

}
