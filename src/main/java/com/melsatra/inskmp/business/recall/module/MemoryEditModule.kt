/*
 * Builds the in-memory edit module for a one-click memory film by combining a set of project
 * editors and preview, export and thumbnail streams around one shared BasicEditMetaData. Most
 * interface calls are forwarded by Kotlin delegation to the matching editor, while the module
 * itself is the dependency object each editor gets in its init call. initProjectEditor wires the
 * editors from the saved edit bean, and getEditBean reads their live state back into a new bean.
 * Node and clip lookups by index all go through the node list filtered to MemoryNodeEditModule,
 * and total media duration is cached until clearCacheDuration is called.
 */
package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditEditor
import com.melsatra.inskmp.business.editor.hybridedit.HybridEditEditorConfig
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateNodeEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplateEditBean
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateConfig
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.GlobalApplyConfig
import com.melsatra.inskmp.business.oneclickfilm.editor.GlobalApplyEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.IGlobalApplyEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.IGlobalApplyEditor
import com.melsatra.inskmp.business.utils.FileNameUtils
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseNodeEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEditorV2Config
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage

/**
 * The module and its editors hold one BasicEditMetaData instance: it is passed to the base class
 * and to the bgm and exclusion editors, and the other editors reach it through this module as
 * their dependency. IProjectExportStream is not delegated, so the export override below stands in
 * front of exportStream.
 */
class MemoryEditModule(
    private val baseEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    private val previewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream(),
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    private val projectTransitionEditor: KMPTransitionEditor = KMPTransitionEditor(),
    private val msCaptionEditor: KMPMSCaptionEditor = KMPMSCaptionEditor(),
    private val msStickerEditor: KMPMSStickerEditor = KMPMSStickerEditor(),
    private val msFilterEditor: KMPMSFilterEditor = KMPMSFilterEditor(),
    private val meisheVideoParamsProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    private val hybridEditEditor: HybridEditEditor = HybridEditEditor(),
    private val templateEditor: KMPTemplateEditor = KMPTemplateEditor(),
    private val globalApplyEditor: GlobalApplyEditor = GlobalApplyEditor(),
    private val screenRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val projectBgmEditor: KMPBgmEditor = KMPBgmEditor(),
    private val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    private val projectMultiViewConfigEditor: KMPProjectMultiViewConfigEditor = KMPProjectMultiViewConfigEditor()
) : BaseEditModule<MemoryEditModuleConfig, MemoryNodeEditModuleConfig, MemoryClipEditModuleConfig, KMPOneClickFilmEditBean, KMPOneClickFilmNodeEditBean, KMPOneClickFilmClipEditBean>(
    baseEditMetaData
), IProjectPreviewStream by previewStream,
    IProjectExportStream,
    IProjectThumbnailStream by thumbnailStream,
    IKMPMSCaptionEditor by msCaptionEditor,
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor by msStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor by msFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider by meisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    IKMPTransitionEditor by projectTransitionEditor,
    ITransitionEditorV2Dependency, IKMPTemplateEditor by templateEditor,
    IKMPTemplateEditDependency, IKMPScreenRatioEditor by screenRatioEditor, IKMPBgmEditor by projectBgmEditor,
    IHybridEditEditor by hybridEditEditor,
    IHybridEditDependency, IGlobalApplyEditor by globalApplyEditor, IGlobalApplyEditDependency,
    KMPIProjectMultiViewConfigEditor by projectMultiViewConfigEditor, IScreenRatioEditDependency {

    // Memoized total from mediaDuration(); once set it is returned unchanged until
    // clearCacheDuration() sets it back to null, so callers must clear it after clips or trims
    // change.
    private var cacheDuration: Double? = null

    // Copied into the isUseSubStream field of the bean built by getEditBean.
    var isUseSubStreamPlay = false

    /**
     *  将片段首个记录按时间戳设置偏移，并删除运镜
     */
    fun setRecordOffset(
        clipIndex: Int,
        timeStamp: Double,
        updateTransform: Transform,
        viewAngleTransform: Transform,
        mainWindowRatio: Ratio? = null,
    ) {
        // Returns without doing anything when the index is out of range or the clip has no
        // records; only the earliest record by start time is moved.
        val clipModule = clipEditModules.getOrNull(clipIndex)
        val record = clipModule?.getIRecordListSortedByStartTime()?.firstOrNull() ?: return
        // The record's primaryId selects the section, and DELETE_CAMERA_MOVEMENT asks the clip
        // module to remove camera movement while it applies the offset and both transforms.
        clipEditModules.getOrNull(clipIndex)
            ?.setRecordSectionOffsetByTimeStamp(
                timeStamp,
                record.primaryId,
                updateTransform,
                viewAngleTransform,
                updateRecordSectionConfig = UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT,
                targetRatio = mainWindowRatio
            )
    }

    fun getClipEditModule(clipIndex: Int): MemoryClipEditModule? {
        // The index counts positions in the filtered node list, because clipEditModules maps each
        // node to its main clip; returns null when out of range.
        return clipEditModules.getOrNull(clipIndex)
    }

    fun getNodeEditModule(clipIndex: Int): MemoryNodeEditModule? {
        // Same index space as getClipEditModule; null when out of range.
        return getNodeEditMetaDataListValue().getOrNull(clipIndex)
    }

    override var screenRatio: Ratio
        get() = screenRatioEditor.screenRatio
        set(screenRatio) {
        // The old ratio is read before screenRatioEditor is changed, so each node gets the value
        // that held before the change alongside the new one and can adjust its multi-view layout
        // from one to the other.
        val oldRatio = ratioValue
        screenRatioEditor.screenRatio = screenRatio
        getNodeEditMetaDataListValue().forEach {
            it.updateMultiView(screenRatio, oldRatio)
        }
    }

    // Each editor receives this module as its dependency, except bgm and exclusion, which take the
    // shared metadata directly; config values come from the incoming edit bean.
    override fun initProjectEditor(moduleConfig: MemoryEditModuleConfig) {
        val editBean = moduleConfig.editBean
        msCaptionEditor.init(this, KMPMSCaptionEditorConfig(editBean.captionStyleInfo))
        msStickerEditor.init(this)
        msFilterEditor.init(this)
        screenRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        projectTransitionEditor.init(
            this,
            TransitionEditorV2Config(editBean.basicEditBean.transitionList)
        )
        projectBgmEditor.init(baseEditMetaData)
        exclusionEditor.init(baseEditMetaData, ExclusionMap.get())
        meisheVideoParamsProvider.init(this)
        // The lambdas cast nodes to MemoryNodeEditModule, so passing any other node type to them
        // throws ClassCastException.
        hybridEditEditor.init(
            this, HybridEditEditorConfig(
                copyNode = { node ->
                    (node as MemoryNodeEditModule).copyModule()
                },
                getClipEditBean = {
                    (it as MemoryNodeEditModule).mainClipEditModule.getEditBean()
                },
                hybridEditData = editBean.hybridEditData
            )
        )
        // createNode routes template-created nodes through createSimpleNodeEditModule, so each one
        // starts with a single clip bean of the requested TemplateClipType.
        templateEditor.init(
            this, TemplateConfig(
                createNode = { work, type -> createSimpleNodeEditModule(work, type) },
                defaultRatio = editBean.template.defaultRatio,
                applyMsFilter = editBean.template.applyMsFilter,
                isTemplateStickerWrapVisible = editBean.template.isTemplateStickerWrapVisible,
                template = editBean.template.template
            )
        )
        globalApplyEditor.init(this, GlobalApplyConfig(false, false))
        projectMultiViewConfigEditor.init(this, editBean.multiviewConfig)
    }

    override fun initProjectEditorStream(moduleConfig: MemoryEditModuleConfig) {
        // The three streams are bound to this module; each builds its params from the module's
        // state whenever it is asked.
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        val params = previewStream.toProjectPreviewStream()
        // With the template sticker wrap hidden, the preview params carry an empty effect set;
        // only the returned params object is changed, not meisheEffectParamsV2Value.
        if (templateStickerWrapVisible.not()) {
            params.meisheEffectParamsV2 = KMPMeisheEffectParams()
        }
        return params
    }

    override fun toProjectExportStream(): KMPProjectStreamParams {
        val params = exportStream.toProjectExportStream()
        // Same rule as the preview: a hidden template sticker wrap means the export carries empty
        // effect params.
        if (templateStickerWrapVisible.not()) {
            params.meisheEffectParamsV2 = KMPMeisheEffectParams()
        }
        return params
    }

    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
        // Set of the project-level editors handed back to the base module; being a Set, an editor
        // listed twice would still appear once.
        return setOf(
            msCaptionEditor,
            msStickerEditor,
            msFilterEditor,
            meisheVideoParamsProvider,
            projectTransitionEditor,
            hybridEditEditor,
            screenRatioEditor,
            projectBgmEditor,
            exclusionEditor,
        )
    }

    override fun getEditBean(): KMPOneClickFilmEditBean {
        // Live state comes from the shared metadata and the editors: basic edit data, nodes,
        // template fields and hybrid data.
        val baseEditBean = baseEditMetaData.editBean
        // Identity and descriptive fields, including captionStyleInfo and multiviewConfig, are
        // copied from the bean the module was configured with, not from current editor state.
        val oldEditBean = originEditModuleConfig.editBean
        return KMPOneClickFilmEditBean(
            uuid = oldEditBean.uuid,
            createdBy = oldEditBean.createdBy,
            createdAt = oldEditBean.createdAt,
            updateTime = oldEditBean.updateTime,
            name = oldEditBean.name,
            hasCompletedSuccessfulExport = oldEditBean.hasCompletedSuccessfulExport,
            isUseSubStream = isUseSubStreamPlay,
            basicEditBean = baseEditBean,
            nodeBeanList = getNodeEditMetaDataListValue().map { it.getEditBean() },
            template = KMPTemplateEditBean(
                defaultRatio = defaultTemplateRatio,
                applyMsFilter = applyTemplateMeisheFilter,
                isTemplateStickerWrapVisible = templateStickerWrapVisible,
                template = template
            ),
            captionStyleInfo = oldEditBean.captionStyleInfo,
            multiviewConfig = oldEditBean.multiviewConfig,
            memoryType = oldEditBean.memoryType,
            type = oldEditBean.type,
            extraData = oldEditBean.extraData,
            hybridEditData = getHybridEditData()
        )
    }

    override fun verifyData(moduleConfig: MemoryEditModuleConfig) {
        // Every clip module in editMetaDataListValue is reset to its default data.
        this.editMetaDataListValue.forEach {
            it.resetToDefaultData()
        }
    }

    fun createSimpleNodeEditModule(work: IPairWorkV2, type: TemplateClipType): MemoryNodeEditModule {
        // Builds fresh node metadata with an empty BasicNodeEditBean bound to the given work, then
        // sets up one clip whose nodeType is the given type; the record callback creator comes
        // from the SDK dependency.
        val basicNodeEditMetaData = BasicNodeEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.getDependency()
                .recordCallbackCreator
        )
        basicNodeEditMetaData.init(BasicNodeEditBean(), work)
        return MemoryNodeEditModule(basicNodeEditMetaData).apply {
            initAndVerifyNodeEditModule(
                MemoryNodeEditModuleConfig(
                    KMPOneClickFilmNodeEditBean(
                        clipBeanList = listOf(
                            KMPOneClickFilmClipEditBean(
                                nodeType = type
                            )
                        )
                    )
                )
            )
        }
    }

    fun restoreOriginNodesFromHybridEditData(works: List<IPairWorkV2>) {
        // Nothing to restore when the hybrid data holds no saved origin nodes.
        val oldNodeEditBeans = getHybridEditData().originNodeEditBeans
        if (oldNodeEditBeans.isEmpty()) {
            return
        }
        //根据视频名称还原原视频数据
        val newOriginNodeEditModuleList = oldNodeEditBeans.mapNotNull {
            // Saved beans are matched to works by comparing vidName with the work name minus its
            // extension, so a work named "clip01.mp4" matches a vidName of "clip01"; find takes
            // the first work that matches.
            val name = it.clipEditBean.vidName
            val basicNodeEditMetaData =
                works.find { work ->
                    FileNameUtils.dropExtension(work.name) == name
                }?.let { pairWork ->
                    BasicNodeEditMetaData(
                        recordCallbackCreator = INSKMPEditSDKMgr.getDependency()
                            .recordCallbackCreator
                    ).apply {
                        // The node's track list holds only the saved basicClipEditBean, and the
                        // saved clipEditBean becomes its single clip bean.
                        init(
                            BasicNodeEditBean(tracks = listOf(it.basicClipEditBean)),
                            pairWork
                        )
                    }
                }
            // Beans with no matching work produce null and are dropped by mapNotNull.
            basicNodeEditMetaData?.let { data ->
                createNodeEditModule(data).apply {
                    initAndVerifyNodeEditModule(
                        MemoryNodeEditModuleConfig(
                            KMPOneClickFilmNodeEditBean(
                                clipBeanList = listOf(it.clipEditBean)
                            )
                        )
                    )
                }
            }
        }
        // If no saved node matched any work, the existing originNodeEditModuleList is left as it
        // was.
        if (newOriginNodeEditModuleList.isNotEmpty()) {
            originNodeEditModuleList = newOriginNodeEditModuleList
        }
    }

    override fun createNodeEditModule(
        data: BasicNodeEditMetaData
    ): BaseNodeEditModule<MemoryNodeEditModuleConfig, MemoryClipEditModuleConfig, KMPOneClickFilmNodeEditBean, KMPOneClickFilmClipEditBean> {

        return MemoryNodeEditModule(data)
    }

    override fun createNodeEditModuleConfig(
        nodeEditBean: KMPOneClickFilmNodeEditBean,
        moduleConfig: MemoryEditModuleConfig
    ): MemoryNodeEditModuleConfig {
        val oldNodeEditBean =
            moduleConfig.editBean.nodeBeanList.firstOrNull { it.uuid == nodeEditBean.uuid }
        // The config only wraps the node bean it is given.
        return MemoryNodeEditModuleConfig(nodeEditBean)
    }

    // Its own JVM name: the base module's nodeEditMetaDataListValue getter holds getNodeEditMetaDataListValue.
    @JvmName("getMemoryNodeEditMetaDataListValue")
    fun getNodeEditMetaDataListValue(): List<MemoryNodeEditModule> {
        // Nodes of any other type are dropped, so indices into this list count only
        // MemoryNodeEditModule entries; a new list is built on every call.
        return baseEditMetaData.nodeEditMetaDataListValue.mapNotNull { it as? MemoryNodeEditModule }
    }

    fun getMainClipEditModule(index: Int): MemoryClipEditModule? {
        // Returns the node's main clip, or null when the index is out of range.
        return getNodeEditMetaDataListValue().getOrNull(index)?.mainClipEditModule
    }


    /**
     * 获取无头无尾的剪辑模块
     */
    fun getNodeListWithoutHeadTail(): List<MemoryNodeEditModule> {
        // Nodes that do not implement IKMPTemplateNodeEditor are dropped along with every
        // non-COMMON template node, so head and tail template nodes are left out.
        return baseEditMetaData.nodeEditMetaDataListValue
            .filterIsInstance<IKMPTemplateNodeEditor>()
            .filter { it.templateNodeType == TemplateClipType.COMMON }
            .mapNotNull { it as? MemoryNodeEditModule }
    }

    // Recomputed on every access; holds one main clip per node, in node order.
    val clipEditModules: List<MemoryClipEditModule>
        get() = getNodeEditMetaDataListValue().map { it.mainClipEditModule }

    override val editMetaDataListValue: List<MemoryClipEditModule>
        get() {
        // Clip modules of any other type are dropped; verifyData, isEnableLrv,
        // supportMainStreamPlay and mediaDuration all iterate this list.
        return baseEditMetaData.editMetaDataListValue.mapNotNull { it as? MemoryClipEditModule }
    }

    /**
     * 片段时长为1ms且为图片时，使用裁剪区间的长度作为时长
     */
    fun getNodeMediaDuration(index: Int): Double {
        val clip = clipEditModules.getOrNull(index)
        // An out-of-range index gives 0.0.
        val mediaDuration = clip?.mediaDuration() ?: 0.0
        // A duration of exactly 1.0 marks a photo clip; for example, trim 500 to 3500 returns
        // 3000, while a non-photo clip of 1.0 returns 1.0.
        if (1.0 == mediaDuration) {
            return clipEditModules.getOrNull(index)
                ?.let {
                    if (it.isPhoto()) {
                        (clip?.run { this.getTrimEnd() - this.getTrimStart() } ?: 0.0)
                    } else {
                        mediaDuration
                    }
                }
                ?: 0.0
        }
        return mediaDuration
    }

    fun getAllMediaDuration(): Double {
        // Calls each clip module's own getNodeMediaDuration, not the index-based method above; an
        // empty list sums to 0.0.
        return clipEditModules.sumOf { it.getNodeMediaDuration() }
    }

    /**
     * 多段视频片段的trimEnd设置为首个播放列表首段的源总时长
     */
    fun adjustMultiSegmentModuleDuration() {
        // For each multi-segment clip, trimEnd becomes the total source duration of the first
        // segment of the first non-null playlist.
        clipEditModules.forEach { clipModule ->
            if (clipModule.work.isMultiSegmentVideo()) {
                // return@forEach skips only this clip when it has no playlist or segment; the loop
                // goes on with the rest.
                val segment = clipModule.work.emPlaylists
                    ?.firstOrNull { it != null }
                    ?.getSegments()?.firstOrNull() ?: return@forEach
                clipModule.setTrimEnd(segment.totalSrcDurationMs)
            }
        }
    }

    fun isEnableLrv(): Boolean {
        // True if any clip turns LRV on by default, or cannot play its main stream and has an LRV
        // source; an empty list gives false.
        return editMetaDataListValue.any {
            (it.switchStreamEditor.lrvEnableDefault
                    || (!it.switchStreamEditor.supportMainStreamPlayEnable() && hasLrv(it)))
        }
    }

    /**
     * 是否支持主码流播放
     */
    fun supportMainStreamPlay(): Boolean {
        // One clip that supports main-stream play is enough.
        if (editMetaDataListValue.any { it.switchStreamEditor.supportMainStreamPlayEnable() }) {
            return true
        }
        // Otherwise main-stream play is allowed unless every clip has an LRV; for example, 2 of 3
        // clips with LRV gives true and 3 of 3 gives false. An empty list gives 0 == 0, so false.
        val hasLrvClips = editMetaDataListValue.filter { hasLrv(it) }.size
        return hasLrvClips != editMetaDataListValue.size
    }

    fun supportMainSubSwitch(): Boolean {
        // Switching needs both a usable main stream and an enabled LRV.
        return this.supportMainStreamPlay() && this.isEnableLrv()
    }

    private fun hasLrv(clip: MemoryClipEditModule): Boolean {
        val work = clip.work
        // A clip counts as having LRV if its work is itself an LRV or has any work attached under
        // WorkUsage.LRV.
        return work.isLrv() || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()
    }

    override val totalMediaDurationInMs: Double
        get() {
        // Served from the cache, so the value stays stale until clearCacheDuration() is called.
        return mediaDuration()
    }

    fun mediaDuration(): Double {
        // A cached 0.0 is still treated as cached; only null forces a recount.
        if (cacheDuration != null) return cacheDuration!!
        var duration = 0.0
        editMetaDataListValue.forEach {
            // Each clip's mediaDuration(true) is summed.
            duration += it.mediaDuration(true)
        }
        cacheDuration = duration
        return duration
    }

    fun clearCacheDuration() {
        cacheDuration = null
    }

    fun addProjectMSEffect(type: KMPMeisheEffectType, meisheEffect: IKMPMeisheEffect) {
        // The effect type picks the target editor; if the effect object is not of the matching
        // class, the cast gives null and nothing is added.
        when (type) {
            KMPMeisheEffectType.SINGLE_CAPTION, KMPMeisheEffectType.COMBINATION_CAPTION -> {
                (meisheEffect as? KMPMSCaptionEffect)?.let {
                    addCaption(it)
                }
            }

            KMPMeisheEffectType.CUSTOM_STICKER, KMPMeisheEffectType.STICKER -> {
                (meisheEffect as? KMPMSStickerEffect)?.let {
                    addSticker(it)
                }
            }

            KMPMeisheEffectType.FILTER -> {
                (meisheEffect as? KMPMSFilterEffect)?.let {
                    addFilter(it)
                }
            }

            else -> {}
        }
    }

    // The stored params live in the shared metadata, so every editor that goes through it sees the
    // same value; the stream overrides above change only their output copy.
    override var meisheEffectParamsV2Value: KMPMeisheEffectParams
        get() = baseEditMetaData.meisheEffectParamsV2Value
        set(meisheEffectParams) {
            baseEditMetaData.meisheEffectParamsV2Value = meisheEffectParams
        }

}
