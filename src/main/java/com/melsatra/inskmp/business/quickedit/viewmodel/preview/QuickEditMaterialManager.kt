/*
 * Keeps one preview edit module per highlight filter for a single material track, stored in
 * previewEditMap under a key built from the material id and the filter id. init picks one of three
 * build paths: a newly added section, saved preview edit beans, or the project config inherited
 * from playback. Each path registers its module(s) and calls onPreviewModuleCreated. The sync
 * methods push the view model's section snapshot into each module, grouping sections by that same
 * key. flush and refresh copy module state back into the material's PreviewEditBean list, and
 * currentPreviewEdit marks which bean getCurrentPreviewEditModule resolves.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import kotlin.jvm.internal.Ref
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewMaterial
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.quickedit.data.extra.KeyFrameExtra
import com.melsatra.inskmp.business.quickedit.data.ratio.RatioData
import com.melsatra.inskmp.business.quickedit.module.preview.KMPPreviewEditModuleConfig
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewClipModule
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewModule
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.firstEditData
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.isCameraMovement
import com.melsatra.inskmp.business.quickedit.viewmodel.IProjectFeatureProvider
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionAction
import com.melsatra.inskmp.business.quickedit.viewmodel.SectionSnapshot
import com.melsatra.inskmp.business.quickedit.viewmodel.reporter.KeyFrameTriggerMethod
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.highlight.HighlightClip
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheTextEffect
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * 管理一条素材轨道的预览编辑模块
 */
class QuickEditMaterialManager(
    val quickEditViewModel: KMPQuickEditViewModel,
    val previewMaterial: PreviewMaterial,
) {

    companion object {
        private const val TAG = "QuickEditMaterialManager"
    }

    /**
     * The bean being edited. getCurrentPreviewEditModule and flushCurrentPreviewEdit turn it into
     * a module through the filter id of its first clip bean's highlight section. It is set by
     * selectPreviewEdit, by the draft path (to the bean without a highlight section), and by the
     * config and add paths (to the bean they create).
     */
    private var currentPreviewEdit: PreviewEditBean? = null

    /**
     * Keys come from getPreviewEditModuleKey: material id, an underscore, then the filter id, or
     * nothing for a null filter. For material "m1", filter 42 gives "m1_42" and the base module
     * sits at "m1_". A put under an existing key replaces the old module.
     */
    private val previewEditMap: MutableMap<String, KMPQuickEditPreviewModule> = mutableMapOf()

    /**
     * A getter, so every sync call reads the coordinator's current snapshot, which leaves out the
     * original section.
     */
    private val sectionSnapshot: SectionSnapshot get() = quickEditViewModel.sectionCoordinator.excludeOriginal

    /**
     * May be null; the draft path then converts stream params itself instead of asking the
     * provider.
     */
    internal val projectFeatureProvider: IProjectFeatureProvider? get() = quickEditViewModel.provider

    /**
     * Passing a section bean forces the add-material path even when the material already has saved
     * beans.
     */
    suspend fun init(quickSectionEditBean: QuickSectionEditBean? = null) {
        initMaterialEditModule(quickSectionEditBean)
    }

    private suspend fun initMaterialEditModule(quickSectionEditBean: QuickSectionEditBean?) {
        // 获取素材对应的work
        val works = getWorks()
        // Only the draft path uses these, to rebuild records for beans that have no stored clip
        // data with records.
        val quickSectionEditBeans = sectionSnapshot.listOf(previewMaterial.id) // 当前轨道下的快剪片段配置信息

        val config = quickEditViewModel.quickEditProjectConfig
        // Branch order sets priority: a new section wins over saved beans, which win over the
        // config. If none applies, no module is created and only an error is logged, so later map
        // lookups return null.
        when {
            // 新增片段
            quickSectionEditBean != null -> {
                initEditModuleFromAddMaterial(quickSectionEditBean, works)
                return
            }
            // 1.旧数据：从草稿箱或者入口页进来的
            previewMaterial.previewEditBeans.isNotEmpty() -> {
                initEditModuleFromDraft(works, quickSectionEditBeans)
                return
            }
            // 2.新数据：从播放页进来的
            config != null -> {
                initEditModuleFromConfig(config, works)
                return
            }
        }

        // 3.异常数据，不应该有这种情况
        LogUtil.e(TAG, "数据异常，不应该有这种情况，兜底构造一个默认数据")
    }

    /**
     * For each saved bean, reuses the module already under its key or builds one from that bean,
     * then writes the module's edit bean back into that PreviewEditBean, so the list and the
     * modules agree afterwards.
     */
    suspend fun refreshMaterialEditModule() {
        // 获取素材对应的work
        val works = getWorks()
        // Loaded once on the IO dispatcher and handed only to modules created in this call;
        // modules already in the map keep what they were built with.
        val unreachableWork = withContext(Dispatchers.IO) {
            QuickEditMaterialManagerRefreshMaterialEditModuleIo(this@QuickEditMaterialManager)()
        }
        if (previewMaterial.previewEditBeans.isNotEmpty()) {
            previewMaterial.previewEditBeans.forEach { previewEditBean ->
                val filterId =
                    previewEditBean.previewClipEditBeans.firstOrNull()?.highlightSection?.filterId
                val key = getPreviewEditModuleKey(filterId)

                // A module already present is left unchanged and only read back; a missing key
                // gets a new module built from the bean, stored before the read-back.
                var previewEditModule: KMPQuickEditPreviewModule? = previewEditMap[key]
                if (previewEditModule == null) {
                    previewEditModule = KMPQuickEditPreviewModule()
                    previewEditModule.init(
                        KMPPreviewEditModuleConfig(
                            previewEditBean,
                            works,
                            unreachableWork
                        )
                    )
                    previewEditMap[key] = previewEditModule
                }

                // Overwrites the bean's basic and clip edit beans but not its workId, unlike
                // flushCurrentPreviewEdit.
                val editBean = previewEditModule.getEditBean()
                previewEditBean.basicEditBean = editBean.basicEditBean
                previewEditBean.previewClipEditBeans = editBean.previewClipEditBeans
            }
        }
    }

    /**
     * Registers the module under the key of the section's filter id and appends its edit bean to
     * the material. If a module already sat under that key it is replaced in the map, but its bean
     * stays in previewEditBeans.
     */
    fun addPreviewEdit(
        previewEditModule: KMPQuickEditPreviewModule,
        highlightSection: KMPHighlightSection
    ) {
        val key = getPreviewEditModuleKey(highlightSection.filterId)
        this.previewEditMap[key] = previewEditModule
        previewMaterial.previewEditBeans.add(previewEditModule.getEditBean())
    }

    /**
     * 高亮预览片段编辑模块，如果存在，则更新，不存在则创建
     */
    fun addHighlightPreviewEdit(
        highLightClip: HighlightClip,
        clipEditModule: KMPQuickEditPreviewClipModule,
        unreachableWork: IPairWorkV2
    ) {
        // The key uses the highlight section's filter id, so each highlight gets its own module
        // beside the base one.
        val highlightSection = highLightClip.highlightSection
        val key = getPreviewEditModuleKey(highlightSection.filterId)
        val previewEditModule = previewEditMap[key]
        // For an existing module, its first clip data gets the new section and the matching saved
        // bean's section takes the new extra info. The method stops only when such a saved bean
        // exists; otherwise it falls through and the map entry is replaced by a newly built
        // module.
        if (previewEditModule != null) {
            previewEditModule.firstEditData()?.updateHighlightSection(highlightSection)
            val existingSection = previewMaterial.previewEditBeans.firstOrNull {
                it.previewClipEditBeans.firstOrNull()?.highlightSection?.filterId == highlightSection.filterId
            }?.previewClipEditBeans?.firstOrNull()?.highlightSection?.apply {
                highLightExtraInfo = highlightSection.highLightExtraInfo
            }
            if (existingSection != null) {
                return
            }
        }
        // The new module is built from the clip, the currently selected module (null when nothing
        // is selected), the clip module and the unreachable work, then goes through
        // addPreviewEdit.
        addPreviewEdit(
            KMPMaterialEditManagerUtils.toQuickEditPreviewModule(
                highLightClip,
                getCurrentPreviewEditModule(),
                clipEditModule,
                unreachableWork,
                previewMaterial.id
            ), highlightSection
        )
    }

    /**
     * Matches on the first clip bean's highlight filter id. A null argument selects the first bean
     * whose first clip bean has no highlight section, or that has no clip beans at all.
     */
    fun selectPreviewEdit(filterId: Long?) {
        this.currentPreviewEdit =
            previewMaterial.previewEditBeans.firstOrNull { it.previewClipEditBeans.firstOrNull()?.highlightSection?.filterId == filterId }
        if (this.currentPreviewEdit == null) {
            LogUtil.e(TAG, "selectPreviewEdit(): currentPreviewEdit is null")
            // first() throws when the material has no preview edit beans, so selection needs at
            // least one bean to exist first.
            this.currentPreviewEdit = previewMaterial.previewEditBeans.first()
        }
    }

    /**
     * Null when no bean is selected or when no module is stored under the key derived from that
     * bean.
     */
    fun getCurrentPreviewEditModule(): KMPQuickEditPreviewModule? {
        this.currentPreviewEdit?.let {
            val filterId = it.previewClipEditBeans.firstOrNull()?.highlightSection?.filterId
            val key = getPreviewEditModuleKey(filterId)
            return this.previewEditMap[key]
        }
        return null
    }

    /**
     * Copies workId, basic edit bean and clip edit beans from the selected module into the
     * selected bean; it does nothing but log when either is missing.
     */
    fun flushCurrentPreviewEdit() {
        val currentPreviewEdit = this.currentPreviewEdit ?: run {
            LogUtil.e(TAG, "flushCurrentPreviewEdit(): currentPreviewEdit is null")
            return
        }

        val currentPreviewEditModule = getCurrentPreviewEditModule() ?: run {
            LogUtil.e(TAG, "flushCurrentPreviewEdit(): currentPreviewEditModule is null")
            return
        }

        // The bean is changed in place. Init paths and selectPreviewEdit take it from
        // previewEditBeans, so the list entry sees the new values.
        val editBean = currentPreviewEditModule.getEditBean()
        currentPreviewEdit.workId = editBean.workId
        currentPreviewEdit.basicEditBean = editBean.basicEditBean
        currentPreviewEdit.previewClipEditBeans = editBean.previewClipEditBeans
    }

    /**
     * 同步当前选中的预览片段编辑状态
     */
    internal fun syncCurrentSectionEditState() {
        // All sections of this track in the current snapshot. Each is later matched to a module
        // through its highlightSectionId.
        val quickEditSectionBeans = sectionSnapshot.listOf(previewMaterial.id)
        // 按轨道分组同步快剪片段编辑数据到编辑模块中
        previewEditMap.forEach { (key, _) ->
            val trackQuickEditSections = quickEditSectionBeans.filter {
                // A highlightSectionId that does not parse as a Long maps to the base key. With
                // material "m1", "42" gives "m1_42", while "" or "abc" give "m1_".
                getPreviewEditModuleKey(it.highlightSectionId.toLongOrNull()) == key
            }
            // Null when the key has no module or the module has no clip data; every update below
            // is then skipped for this key.
            val trackEditing = previewEditMap[key].firstEditData()
            // The whole group is pushed first; the underwater and record values are assigned
            // afterwards.
            trackEditing?.syncSectionsToPreview(trackQuickEditSections)

            // This loop runs over the module's own sections, so for each module its last
            // section with a clip bean sets the underwater values. The record list is only
            // replaced by a section that has records.
            trackQuickEditSections.forEach { quickEditSectionBean ->
                val quickEditSection =
                    quickEditSectionBean.basicEditBean.basicClipEditBeanList.firstOrNull() ?: return@forEach
                trackEditing?.underWaterColorRestorationFilterValue = quickEditSection.underWaterColorRestorationFilter
                trackEditing?.underWaterColorRestorationFilterStrengthValue =
                    quickEditSection.underWaterColorRestorationFilterStrength
                trackEditing?.underWaterColorRestorationFilterBalanceValue =
                    quickEditSection.underWaterColorRestorationFilterBalance
                val recordList = quickEditSection.recordList.takeIf { it.isNotEmpty() }
                recordList?.let {
                    trackEditing?.recordListValue = it
                }
            }
        }
    }

    /**
     * 同步当前选中的预览片段编辑状态
     */
    internal fun syncCurrentSectionRecordOffset() {
        // Same grouping as syncCurrentSectionEditState, but each section's record offset is
        // applied one by one in snapshot order.
        val quickEditSectionBeans = sectionSnapshot.listOf(previewMaterial.id)
        // 按轨道分组同步快剪片段编辑数据到编辑模块中
        previewEditMap.forEach { (key, _) ->
            val trackQuickEditSections = quickEditSectionBeans.filter {
                getPreviewEditModuleKey(it.highlightSectionId.toLongOrNull()) == key
            }
            // Null module or clip data skips the whole group.
            val trackEditing = previewEditMap[key].firstEditData()
            trackQuickEditSections.forEach {
                trackEditing?.syncSectionRecordOffset(it)
            }
        }

        // 没有快剪片段时，使用原片配置同步
        if (quickEditSectionBeans.isEmpty()) {
            // Applied only if the original section carries record section beans; it goes to the
            // module keyed by its own highlight id.
            val originalQuickEditSection = quickEditViewModel.sectionCoordinator.original
            if (originalQuickEditSection != null && originalQuickEditSection.recordSectionEditBeanList != null) {
                val key = getPreviewEditModuleKey(originalQuickEditSection.highlightSectionId.toLongOrNull())
                val trackEditing = previewEditMap[key].firstEditData()
                trackEditing?.syncSectionRecordOffset(originalQuickEditSection)
            }
        }
    }

    /**
     * 同步当前选中的预览片段编辑状态
     */
    internal fun syncCurrentSectionCameraMovement() {
        // Same grouping and original-section fallback as syncCurrentSectionRecordOffset, but
        // applying camera movement instead of record offsets.
        val quickEditSectionBeans = sectionSnapshot.listOf(previewMaterial.id)
        // 按轨道分组同步快剪片段编辑数据到编辑模块中
        previewEditMap.forEach { (key, _) ->
            val trackQuickEditSections = quickEditSectionBeans.filter {
                getPreviewEditModuleKey(it.highlightSectionId.toLongOrNull()) == key
            }
            val trackEditing = previewEditMap[key].firstEditData()
            trackQuickEditSections.forEach {
                trackEditing?.syncSectionCameraMovement(it)
            }
        }

        // 没有快剪片段时，使用原片配置同步
        if (quickEditSectionBeans.isEmpty()) {
            // The original section is used only when this track has no snapshot sections and its
            // record section bean list is non-null.
            val originalQuickEditSection = quickEditViewModel.sectionCoordinator.original
            if (originalQuickEditSection != null && originalQuickEditSection.recordSectionEditBeanList != null) {
                val key = getPreviewEditModuleKey(originalQuickEditSection.highlightSectionId.toLongOrNull())
                val trackEditing = previewEditMap[key].firstEditData()
                trackEditing?.syncSectionCameraMovement(originalQuickEditSection)
            }
        }
    }

    /**
     * Thumbnail params come from the base module only; null when no base module exists.
     */
    internal fun getPreviewThumb(): KMPThumbnailStreamParams? {
        val key = getPreviewEditModuleKey(null)
        return previewEditMap[key]?.toProjectThumbnailStreamParams()
    }

    /**
     * The base module, stored under the key with an empty filter id.
     */
    fun getFirstPreviewEditModule() = previewEditMap[getPreviewEditModuleKey(null)]

    /**
     * Copies the values, so later map changes do not alter the returned list.
     */
    fun getAllEditModules(): List<KMPQuickEditPreviewModule> = previewEditMap.values.toList()

    /**
     * Null when no module was registered for this highlight filter.
     */
    fun getHighlightEditModule(filterId: Long): KMPQuickEditPreviewModule? {
        val key = getPreviewEditModuleKey(filterId)
        return previewEditMap[key]
    }

    /**
     * Builds a fresh module for every saved bean and stores it under the bean's key, so a later
     * bean with the same key replaces an earlier module. Each module is restored either from its
     * stored clip bean or from the track's sections, gets its time watermark flag, and finally the
     * bean without a highlight section becomes current.
     */
    private suspend fun initEditModuleFromDraft(
        works: List<IPairWorkV2>,
        quickSectionEditBeans: List<QuickSectionEditBean>
    ) {
        LogUtil.i(TAG, "initEditModuleFromDraft(): 从草稿箱初始化剪辑module")
        // Loaded once on IO and shared by every module built in this loop.
        val unreachableWork = withContext(Dispatchers.IO) {
            QuickEditMaterialManagerInitEditModuleFromDraftIo(this@QuickEditMaterialManager)()
        }
        // 遍历添加到编辑模块
        previewMaterial.previewEditBeans.forEachIndexed { index, previewEditBean ->
            val key = getPreviewEditModuleKey(
                previewEditBean.previewClipEditBeans.firstOrNull()?.highlightSection?.filterId
            )
            // 预览模块
            val module =
                KMPQuickEditPreviewModule().apply {
                    init(
                        KMPPreviewEditModuleConfig(
                            previewEditBean,
                            works,
                            unreachableWork
                        )
                    )
                }
            previewEditMap[key] = module
            // Notification happens right after registration, before records, key frames and the
            // watermark flag are restored.
            quickEditViewModel.onPreviewModuleCreated?.invoke(module)

            // Skipped when the module has no clip data. Otherwise both record callback lists, the
            // stream params and the transform params, wrapped in a Ref, go to an IO step.
            val clipModule = module.firstEditData()
            if (clipModule != null) {
                val recordCallbackList = clipModule.recordCallbackListValue
                val bottomRecordCallbackList = clipModule.bottomRecordCallbackListValue
                val clipParams = clipModule.toClipPreviewStream()
                val clipThumbnailParams = clipParams?.let {
                    // Provider params take priority; with no provider, or a null result from it,
                    // the stream params are converted directly.
                    projectFeatureProvider?.getTransformDelegateParams(it) ?: it.convertToTransformDelegateParams()
                }

                withContext(Dispatchers.IO) {
                    QuickEditMaterialManagerInitEditModuleFromDraftCallbacksIo(
                        recordCallbackList,
                        bottomRecordCallbackList,
                        Ref.ObjectRef<ITransformDelegateParams?>().also { it.element = clipThumbnailParams },
                        this@QuickEditMaterialManager,
                        clipParams
                    )()
                }
            }

            val previewClipEditBean = previewEditBean.previewClipEditBeans.firstOrNull()
            val quickEditClipBean = previewClipEditBean?.quickEditClipBean
            // A stored clip bean is only used when it has records; an empty record list falls back
            // to rebuilding from sections.
            if (quickEditClipBean != null && quickEditClipBean.recordList.isNotEmpty()) { // 有新的数据直接使用
                module.firstEditData()?.initEditBean(quickEditClipBean)
            } else {
                module.firstEditData()?.let { clipEditModule ->
                    val filterId = previewClipEditBean?.highlightSection?.filterId?.toString() ?: ""
                    val trackSections = quickSectionEditBeans.filter {
                        it.materialId == previewEditBean.materialId && it.highlightSectionId == filterId
                    }
                    // 没有新的数据，兼容旧数据
                    initWithSectionBean(clipEditModule, previewClipEditBean, works.firstOrNull(), trackSections)
                }
            }

            // 初始化是否有时间水印
            val containsTimeWatermark = containsTimeWatermark(previewEditBean.basicEditBean.meisheEffectParams.meisheTextEffectList)
            // A stored time watermark param wins; only beans without one get the on/off state
            // derived from their text effects.
            if (previewEditBean.previewClipEditBeans.firstOrNull()?.timeWatermarkParam == null) {
                module.firstEditData()?.setTimeWatermarkIsOn(containsTimeWatermark)
            }
        }

        // first throws unless some bean's first clip bean lacks a highlight section, or the bean
        // has no clip beans.
        this.currentPreviewEdit = previewMaterial.previewEditBeans.first {
            null == it.previewClipEditBeans.firstOrNull()?.highlightSection
        }
    }

    /**
     * 兼容旧数据
     */
    private fun initWithSectionBean(
        module: KMPQuickEditPreviewClipModule,
        previewClipEditBean: PreviewClipEditBean?,
        work: IPairWorkV2?,
        trackQuickEditSections: List<QuickSectionEditBean>,
    ) {
        LogUtil.i(TAG, "initWithSectionBean, sections.size: ${trackQuickEditSections.size}")
        // Copies the module's record sections, so the filtering below does not change the module's
        // own list.
        val oldRecordSections = module.getRecordSections().toMutableList()
        // 只保留NONE和KEY_FRAME类型的记录
        oldRecordSections.removeAll { it.first.recordSectionType.value != RecordSectionType.NONE.value && it.first.recordSectionType.value != RecordSectionType.KEY_FRAME.value }
        // trackSections starts with the module's kept records; syncFrom appends every section's
        // records after them.
        val trackSections = oldRecordSections.toMutableList()
        // Because section records come after module records, associateBy below lets a section
        // record replace a module record with the same id, and later sections replace earlier
        // ones.
        trackQuickEditSections.forEach {
            syncFrom(module, work, previewClipEditBean, trackSections, it)
        }

        // 按recordId去重，相同recordId保留最后一个
        initWithEditSections(
            module,
            trackQuickEditSections,
            trackSections.associateBy { it.first.recordId }.values.toMutableList()
        )
    }

    /**
     * 将快剪片段中的record转换为RecordSectionEditBean，加入trackSections
     */
    private fun syncFrom(
        module: KMPQuickEditPreviewClipModule,
        work: IPairWorkV2?,
        previewClipEditBean: PreviewClipEditBean?,
        trackSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        section: QuickSectionEditBean
    ) {
        // Records come from the first clip bean's recordList plus records built from its
        // savedStateList. Each is paired with a RecordSectionEditBean looked up by primary id in
        // the section's record beans.
        val recordList = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.recordList
        val savedStateList = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.savedStateList
        val sectionRecords = mutableListOf<IRecord>()
        if (recordList != null && recordList.isNotEmpty()) {
            sectionRecords += section.basicEditBean.basicClipEditBeanList.first().recordList
        }
        if (savedStateList != null && savedStateList.isNotEmpty()) {
            // listOfNotNull gives an empty converter list when the pool has no converter for this
            // work.
            sectionRecords += module.createRecordCallbackList(
                savedStateList,
                listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
            )
        }
        sectionRecords.forEach { record ->
            val recordSection = section.recordSectionEditBeanList?.firstOrNull { it.recordId == record.primaryId }

            // Filter id, category and scene come from the preview clip's highlight section and
            // default to empty strings, so every record from one call shares them.
            val recordSectionEditBean = RecordSectionEditBean(
                record.primaryId,
                recordSection?.recordTemplateType ?: RecordTemplateType.NONE,
                recordSection?.recordSectionType ?: RecordSectionType.NONE,
                previewClipEditBean?.highlightSection?.filterId?.toString() ?: "",
                previewClipEditBean?.highlightSection?.category ?: "",
                previewClipEditBean?.highlightSection?.scene ?: "",
                recordSection?.apeiTrackId ?: 0,
            )
            if (recordSection != null) {
                recordSectionEditBean.keyFrameTriggerMethod = recordSection.keyFrameTriggerMethod
            }
            LogUtil.i(
                TAG,
                "initWithSectionBean recordId: ${record.primaryId}, recordSectionType: ${recordSection?.recordSectionType}"
            )
            trackSections.add(recordSectionEditBean to record)
        }
    }

    private fun initWithEditSections(
        module: KMPQuickEditPreviewClipModule,
        trackQuickEditSections: List<QuickSectionEditBean>,
        trackSections: List<Pair<RecordSectionEditBean, IRecord>>
    ) {
        // 复制record，并保留原来的primaryId
        val trackSectionsTmp = trackSections.sortedBy { it.second.trimStartTime }
            .map { it.first to it.second.clone().apply { setPrimaryId(it.second.primaryId) } }

        // Each KEY_FRAME record becomes one key frame at the midpoint of its trim range.
        trackSectionsTmp.filter {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
        }.forEach {
            val keyFrameTriggerMethod = it.first.keyFrameTriggerMethod
            val recordCallback = it.second
            // 取区间中点
            val time = (recordCallback.trimStartTime + recordCallback.trimEndTime) / 2
            val ratio = module.constraintRatioValue
            val ratioArray = ratio?.toArray()
            val dewarpValue = module.dewarpValue
            // When bottom records exist, the first one's state point at the same time is passed as
            // the parent of the record's own state point; otherwise the parent is null.
            val parentStatePoint =
                if (module.bottomRecordCallbackListValue.isNotEmpty()) {
                    val parentRecord = module.bottomRecordCallbackListValue[0]
                    parentRecord.getStatePoint(
                        time,
                        module.constraintRatioValue?.toArray(),
                        module.dewarpValue,
                        StatePointConvertsPool.getStatePointConvert(module.work),
                        FovDistanceUtils.getFovInterpCurve(module.fovInterpConfigValue),
                        null
                    )
                } else {
                    null
                }
            val statePoint =
                recordCallback.getStatePoint(
                    time,
                    ratioArray,
                    dewarpValue,
                    StatePointConvertsPool.getStatePointConvert(module.work),
                    FovDistanceUtils.getFovInterpCurve(module.fovInterpConfigValue),
                    parentStatePoint
                )

            // A record that yields no state point at that time adds no key frame.
            if (statePoint != null) {
                // Only KeyFrameTriggerMethod.AUTO stores auto as true; any other method, including
                // null, stores false.
                val auto: Boolean = keyFrameTriggerMethod == KeyFrameTriggerMethod.AUTO
                val transform =
                    Transform(
                        statePoint.yaw,
                        statePoint.pitch,
                        statePoint.preRoll,
                        statePoint.distance,
                        statePoint.fov,
                        statePoint.modelAlpha
                    )
                val offset =
                    QuickEditRecordOffset(
                        QuickStatePointType.Transform,
                        transform = transform,
                        timeStamp = time
                    )
                val watermarkOffset =
                    QuickEditRecordOffset(
                        QuickStatePointType.Transform,
                        transform = transform,
                    )
                // Taken from the first state point of the list without the bottom record; null
                // when there is none.
                val positionValues =
                    recordCallback
                        .getStatePointListWithoutBottom()
                        ?.firstOrNull()
                        ?.positionValues
                        ?.toList()
                val keyFrame =
                    QuickEditKeyFrame(
                        timeStampMs = time,
                        offsetData = offset
                    ).apply {
                        // The key frame's uuid is the record id, which ties it to its
                        // RecordSectionEditBean.
                        this.uuid = it.first.recordId
                        this.extra =
                            Json.encodeToString(
                                KeyFrameExtra.serializer(),
                                KeyFrameExtra(auto, positionValues)
                            )
                    }
                // Every module update in this method passes false for notification, and the method
                // ends with refreshClipData.
                module.addQuickKeyFrame(keyFrame, isNeedNotify = false)
                LogUtil.d(TAG, "initWithEditSections addKeyFrame:" + recordCallback + ", " + keyFrame)
            }
        }

        // Original records are NONE sections flagged as original. Each sets a whole-record offset
        // at its midpoint, with a type mapped from its template and track id.
        val originalSections = trackSectionsTmp.filter {
            it.first.recordSectionType == RecordSectionType.NONE && it.first.isOriginalRecord
        }
        originalSections.forEach {
            val recordSectionEditBean = it.first
            val recordCallback = it.second
            // 取区间中点
            val time = (recordCallback.trimStartTime + recordCallback.trimEndTime) / 2
            val quickEditRecordType: QuickEditRecordType =
                with(RecordTemplateType) { recordSectionEditBean.recordTemplateType.mapToQuickEditRecordType(recordSectionEditBean.apeiTrackId
                ) }
            val quickEditRecordOffset =
                QuickEditRecordOffset(
                    QuickStatePointType.StatePointOffset,
                    recordCallback.getWholeRecordOffset()
                )
            module.updateRecordTransformByTimeStamp(
                time,
                quickEditRecordOffset,
                quickEditRecordType,
                null,
                false
            )
        }

        // Collected so camera movement records below can find the clip section that holds their
        // midpoint.
        val quickEditClipSections = mutableListOf<QuickEditClipSection>()
        trackQuickEditSections.forEach { trackQuickEditSection ->
            val basicClipEditBean =
                trackQuickEditSection.basicEditBean.basicClipEditBeanList.firstOrNull() ?: return@forEach
            // The trim of the first clip bean gives the section's start and end.
            val section = basicClipEditBean.trim
            // 全景素材才取记录片段，缺失时跳过
            val recordSectionEditBean =
                if (module.work.getFileType() == FileType.VR360) {
                    trackQuickEditSection.recordSectionEditBeanList?.firstOrNull() ?: return@forEach
                } else {
                    null
                }

            // For files that are not VR360, recordSectionEditBean is null, so the section always
            // ends up in the CLIP_SELECT branch.
            val recordSectionType = recordSectionEditBean?.recordSectionType
            when (recordSectionType) {
                // 视觉&跟踪片段
                RecordSectionType.VIEW_FINDER, RecordSectionType.SMART_TRACK -> {
                    // Matched by primary id against the sorted copies; with no match, no clip
                    // section is added for this quick section at all.
                    val filter =
                        trackSectionsTmp.firstOrNull {
                            it.second.primaryId == recordSectionEditBean?.recordId
                        }
                    val recordSectionBean = filter?.second
                    if (recordSectionBean != null) {
                        // VIEW_FINDER becomes SCREEN_RECORD and SMART_TRACK becomes SMART_TRACK.
                        val addSectionType =
                            if (recordSectionType == RecordSectionType.VIEW_FINDER) {
                                ClipSectionType.SCREEN_RECORD
                            } else {
                                ClipSectionType.SMART_TRACK
                            }
                        QuickEditClipSection(
                            addSectionType,
                            section.start,
                            section.end
                        ).apply {
                            // The uuid is the quick section's id; updateCameraMovementSection
                            // below addresses sections by this uuid.
                            uuid = trackQuickEditSection.id
                        }.let {
                            // Receives a further clone of the matched record, not the instance
                            // held in trackSectionsTmp.
                            module.addRecordClipSection(
                                it,
                                recordSectionBean.clone(),
                                false
                            )
                            quickEditClipSections.add(it)
                            LogUtil.d(TAG, "initWithEditSections addRecordClipSection:" + it)
                        }
                    }
                }

                // 原片片段
                else -> {
                    // Reached for NONE, KEY_FRAME and any other type, and for a null record
                    // section.
                    QuickEditClipSection(ClipSectionType.CLIP_SELECT, section.start, section.end)
                        .apply {
                            uuid = trackQuickEditSection.id
                        }.let {
                            module.addSelectClipSection(it, false)
                            quickEditClipSections.add(it)
                            LogUtil.d(TAG, "initWithEditSections addSelectClipSection:" + it)
                        }
                }
            }
        }

        // 非关键帧且未作为原始记录处理过的记录
        val callbackFlows =
            trackSectionsTmp.filter {
                it.first.recordSectionType != RecordSectionType.KEY_FRAME &&
                        !originalSections.map { original -> original.first.recordId }.contains(it.first.recordId)
            }
        callbackFlows.forEach {
            val recordSectionEditBean = it.first
            val recordCallback = it.second
            // 取区间中点
            val time = (recordCallback.trimStartTime + recordCallback.trimEndTime) / 2
            // VIEW_FINDER maps to VIEWFINDER and SMART_TRACK to DEEP_TRACK; every other type is
            // mapped from its template and track id.
            val quickEditRecordType: QuickEditRecordType =
                when (recordSectionEditBean.recordSectionType) {
                    RecordSectionType.VIEW_FINDER -> {
                        QuickEditRecordType.VIEWFINDER
                    }

                    RecordSectionType.SMART_TRACK -> {
                        QuickEditRecordType.DEEP_TRACK
                    }

                    else -> {
                        with(RecordTemplateType) { recordSectionEditBean.recordTemplateType.mapToQuickEditRecordType(recordSectionEditBean.apeiTrackId
                        ) }
                    }
                }
            val quickEditRecordOffset =
                QuickEditRecordOffset(
                    QuickStatePointType.StatePointOffset,
                    recordCallback.getWholeRecordOffset()
                )
            module.updateRecordTransformByTimeStamp(
                time,
                quickEditRecordOffset,
                quickEditRecordType,
                null,
                false
            )
            LogUtil.d(
                TAG,
                "initWithEditSections updateRecordTransformByTimeStamp:" + time + ", " + quickEditRecordOffset + ", " + quickEditRecordType
            )
        }

        // 运镜记录：关联到所在的片段
        val callbackCrossFlows =
            trackSectionsTmp.mapNotNull { it.second as? RecordCallback }.filter {
                it.isCameraMovement()
            }
        callbackCrossFlows.forEach {
            // 多段记录取第一个子记录
            val multipleCallback = it as? MultipleRecord
            // A MultipleRecord with no sub records is skipped.
            val recordCallback = if (multipleCallback != null) multipleCallback.mSubRecordList.getOrNull(0) else it as IRecord
            if (recordCallback == null) return@forEach
            // 取区间中点
            val time = (recordCallback.trimStartTime + recordCallback.trimEndTime) / 2
            module.addRecordCache(recordCallback)
            val section =
                quickEditClipSections.firstOrNull {
                    // The first clip section whose inclusive range holds the midpoint gets the
                    // camera movement. Midpoint 2000 lands in 0..2000 ahead of 2000..4000. Outside
                    // every section, the record is only cached.
                    it.timeStartMs <= time && it.timeEndMs >= time
                }
            if (section != null) {
                module.updateCameraMovementSection(section.uuid, recordCallback.primaryId, false)
            }
        }

        // Runs once, after all the non-notifying updates above.
        module.refreshClipData()
    }

    private suspend fun initEditModuleFromConfig(
        quickEditProjectConfig: QuickEditProjectConfig,
        works: List<IPairWorkV2>
    ) {
        LogUtil.i(TAG, "initEditModuleFromDraft(): 从播放页继承初始化剪辑module")
        val key = getPreviewEditModuleKey(null)
        val module = KMPQuickEditPreviewModule()

        val basicEditBean = quickEditProjectConfig.quickProjectEditBeanParam.basicEditBean
        val clipEditBean = basicEditBean.basicClipEditBeanList.firstOrNull()
        // An INVALID ratio becomes 9:16; the view model ratio and INVALID fallbacks below apply
        // only when this yields null.
        val ratio: Ratio? = if (basicEditBean.ratio == Ratio.INVALID) Ratio(9, 16) else basicEditBean.ratio

        clipEditBean?.serializedKey
        // A copy, so the jump-cut change below leaves the config's own bean unchanged.
        var clipEditBeanTmp: BasicClipEditBean? = clipEditBean?.copy()
        val isDolbyEnabled = basicEditBean.isDolbyEnabled
        val isIntroductionNeedCutFromOrigin = quickEditProjectConfig.quickProjectEditBeanParam.hasJumpCut

        // 有跳剪时，从原片起点重新裁剪
        if (isIntroductionNeedCutFromOrigin) {
            // With a jump cut the trim spans the full duration from zero, and records and saved
            // states are cleared. A clip of duration 60.0 trimmed 10.0 to 20.0 becomes 0.0 to
            // 60.0.
            clipEditBeanTmp = clipEditBeanTmp?.copy(
                trim = Section(0.0, clipEditBeanTmp.duration),
                recordList = emptyList(),
                savedStateList = emptyList()
            )
        }
        // A missing clip bean becomes a default BasicClipEditBean, so the node always has one
        // track.
        val basicNodeEditBean = BasicNodeEditBean(tracks = listOf(clipEditBeanTmp ?: BasicClipEditBean()))

        val meisheEffectParams = quickEditProjectConfig.quickProjectEditBeanParam.basicEditBean.meisheEffectParams
        val basicEditBeanTmp = BasicEditBean(
            basicNodeEditBeanList = listOf(basicNodeEditBean),
            meisheEffectParams = meisheEffectParams,
            ratio = ratio ?: quickEditViewModel.ratio.value?.ratio ?: Ratio.INVALID,
            isDolbyEnabled = isDolbyEnabled,
        )
        // New ids are generated for both beans; clip-level settings are copied from the config.
        val previewEditBean = PreviewEditBean(
            id = generateUUID(),
            workId = previewMaterial.workId,
            materialId = previewMaterial.id,
            basicEditBean = basicEditBeanTmp,
            previewClipEditBeans = listOf(
                PreviewClipEditBean(
                    id = generateUUID(),
                    workId = previewMaterial.workId,
                    apeiTrackId = quickEditProjectConfig.apeiTrackId,
                    marks = quickEditProjectConfig.marks.toMutableList(),
                    hasLoadAnchorData = quickEditProjectConfig.hasLoadAnchorData,
                    stabTypeEditBean = quickEditProjectConfig.stabTypeEditBean,
                    offsetType = quickEditProjectConfig.offsetType,
                    urlType = quickEditProjectConfig.urlType,
                    underwater3EditBean = quickEditProjectConfig.underwater3EditBean,
                    aeFilterEditBean = quickEditProjectConfig.aeFilterEditBean,
                    timeWatermarkParam = quickEditProjectConfig.timeWatermarkParam,
                )
            )
        )
        // Loaded on IO after the beans are built and before the module is initialised with them.
        val unreachableWork = withContext(Dispatchers.IO) {
            QuickEditMaterialManagerInitEditModuleFromConfigIo(this@QuickEditMaterialManager)()
        }

        val editModuleConfig =
            KMPPreviewEditModuleConfig(
                previewEditBean,
                works,
                unreachableWork
            )
        module.init(editModuleConfig)

        // 继承其他数据
        KMPMaterialEditManagerUtils.inheritOtherConfig(module, quickEditProjectConfig)
        val coordinator = quickEditViewModel.sectionCoordinator
        // Ratio, Dolby and section submission run on the Main dispatcher. setRatio gets the
        // config's raw ratio, not the 9:16 replacement.
        withContext(Dispatchers.Main) {
            quickEditViewModel.setRatio(
                RatioData(
                    quickEditProjectConfig.quickProjectEditBeanParam.basicEditBean.ratio,
                    false
                )
            )

            quickEditViewModel.setDolbyValue(quickEditProjectConfig.quickProjectEditBeanParam.basicEditBean.isDolbyEnabled)
            // 继承快剪片段
            module.firstEditData()?.run {
                initSelectClipConfig(module, this, quickEditProjectConfig)
            }
        }
        // The bean is added and selected, and the module registered, only after the Main block.
        // Until then, lookups by the base key do not find this module.
        val bean = module.getEditBean()
        previewMaterial.previewEditBeans.add(bean)

        currentPreviewEdit = bean
        this.previewEditMap[key] = module
        quickEditViewModel.onPreviewModuleCreated?.invoke(module)
    }

    // 由新增的快剪片段初始化编辑模块
    private suspend fun initEditModuleFromAddMaterial(
        quickSectionEditBean: QuickSectionEditBean,
        works: List<IPairWorkV2>
    ) {
        // Always the base key, so a base module already present is replaced in the map.
        val key = getPreviewEditModuleKey(null)
        val module = KMPQuickEditPreviewModule()

        // Only the first clip bean of the section is used; a missing one becomes a default bean.
        val basicEditBean: BasicClipEditBean =
            quickSectionEditBean.basicEditBean.basicClipEditBeanList.firstOrNull() ?: BasicClipEditBean()
        val basicNodeEditBeans = listOf(BasicNodeEditBean(tracks = listOf(basicEditBean)))
        val basicEditBeanTmp = BasicEditBean(
            basicNodeEditBeanList = basicNodeEditBeans,
            meisheEffectParams = quickSectionEditBean.basicEditBean.meisheEffectParams,
            ratio = quickEditViewModel.ratio.value?.ratio ?: Ratio.INVALID,
            isDolbyEnabled = quickEditViewModel.dolby.value ?: false
        )
        val previewEditBean = PreviewEditBean(
            id = generateUUID(),
            workId = previewMaterial.workId,
            materialId = previewMaterial.id,
            basicEditBean = basicEditBeanTmp,
            previewClipEditBeans = listOf(
                PreviewClipEditBean(
                    id = generateUUID(),
                    workId = previewMaterial.workId,
                    apeiTrackId = quickSectionEditBean.recordSectionEditBeanList?.firstOrNull()?.apeiTrackId ?: 0,
                    marks = quickSectionEditBean.marks.toMutableList(),
                    hasLoadAnchorData = quickSectionEditBean.hasLoadAnchorData,
                    stabTypeEditBean = quickSectionEditBean.stabTypeEditBean,
                    offsetType = quickSectionEditBean.offsetType,
                    urlType = quickSectionEditBean.urlType,
                    underwater3EditBean = quickSectionEditBean.underwater3EditBean,
                    aeFilterEditBean = quickSectionEditBean.aeFilterEditBean,
                    timeWatermarkParam = quickSectionEditBean.timeWatermarkParam
                        ?: TimeWatermarkParams(
                            containsTimeWatermark(
                                quickSectionEditBean.basicEditBean.meisheEffectParams.meisheTextEffectList
                            )
                        ),
                )
            )
        )

        val unreachableWork = withContext(Dispatchers.IO) {
            QuickEditMaterialManagerInitEditModuleFromAddMaterialIo(this@QuickEditMaterialManager)()
        }

        val editModuleConfig =
            KMPPreviewEditModuleConfig(
                previewEditBean,
                works,
                unreachableWork
            )
        // Ratio and Dolby are set again below because init only sees the bean built above.
        module.init(editModuleConfig)

        // 继承全局设置
        quickEditViewModel.ratio.value?.let {
            module.screenRatio = it.ratio
        }
        quickEditViewModel.dolby.value?.let {
            module.dolbyEnabledValue = it
        }

        val bean = module.getEditBean()
        previewMaterial.previewEditBeans.add(bean)

        currentPreviewEdit = bean
        this.previewEditMap[key] = module
        quickEditViewModel.onPreviewModuleCreated?.invoke(module)
    }

    /**
     * 将预览模块中的片段提交到成片
     */
    private fun initSelectClipConfig(
        previewEditModule: KMPQuickEditPreviewModule,
        clipEditModule: KMPQuickEditPreviewClipModule,
        quickEditProjectConfig: QuickEditProjectConfig?,
    ) {
        // Does nothing without a config. Each clip section is looked up through the coordinator by
        // uuid; sections it cannot find are skipped, and the rest are submitted as
        // PreviewToFilm.Add.
        if (quickEditProjectConfig != null) {
            clipEditModule.clipSections.forEach {
                val section = with(quickEditViewModel.sectionCoordinator) { previewEditModule.getSection(it.uuid, true) }
                if (section != null) {
                    quickEditViewModel.sectionCoordinator.submit(SectionAction.PreviewToFilm.Add(section))
                }
            }
        }
    }

    /**
     * Returns at most one work. When the IO lookup yields null, an empty list is returned and
     * every caller continues with it.
     */
    private suspend fun getWorks(): List<IPairWorkV2> {
        val work = withContext(Dispatchers.IO) {
            QuickEditMaterialManagerGetWorksIo(this@QuickEditMaterialManager)()
        }
        return if (work == null) {
            LogUtil.e(TAG, "Fatal Error work is null workId=${previewMaterial.workId}")
            mutableListOf<IPairWorkV2>()
        } else {
            mutableListOf(work)
        }
    }

    // subtitleType为2的文字特效是时间水印
    private fun containsTimeWatermark(meisheTextEffectList: List<MeisheTextEffect>) = meisheTextEffectList.isNotEmpty() && meisheTextEffectList.any { it.subtitleType == 2 }

    // 每个预览片段（高亮）对应的key
    private fun getPreviewEditModuleKey(filterId: Long?): String = previewMaterial.id + "_${filterId?.toString() ?: ""}"
}
