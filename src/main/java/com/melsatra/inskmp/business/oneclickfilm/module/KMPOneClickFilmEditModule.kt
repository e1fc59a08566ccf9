/*
 * Manages a one-click film project: an ordered list of nodes kept in basicEditMetaData, where each
 * node wraps one main clip, plus the project-level editors and the preview, export and thumbnail
 * streams. It implements most editor and stream interfaces by delegating to the instances passed
 * to the constructor, and it implements the matching dependency interfaces itself so those editors
 * can call back into it. initProjectEditor wires the editors and initProjectEditorStream wires the
 * streams, each receiving this module. Node operations copy the current node list, change the copy
 * and write it back. getEditBean serialises the live state. Separate builders produce preview
 * parameters for one node's full source, or for all segments cut from the same source merged into
 * a single clip.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditEditor
import com.melsatra.inskmp.business.editor.hybridedit.HybridEditEditorConfig
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplateEditBean
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateConfig
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.OneClickPreviewParams
import com.melsatra.inskmp.business.oneclickfilm.editor.GlobalApplyConfig
import com.melsatra.inskmp.business.oneclickfilm.editor.GlobalApplyEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.IGlobalApplyEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.IGlobalApplyEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.IKMPManualSectionDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.IKMPManualSectionEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.KMPManualSectionEditor
import com.melsatra.inskmp.business.oneclickfilm.stream.OCFProjectPreviewStream
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.TaskType
import com.melsatra.inskmp.business.utils.FileNameUtils
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseNodeEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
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
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEditorV2Config
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getId
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCameraType
import com.melsatra.inskmp.editsdk.work.v2.getCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getLocalWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbWork
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 一键成片编辑模块。
 * Node 列表保存在 BasicEditMetaData 中。
 */
class KMPOneClickFilmEditModule internal constructor(
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    // ==================== Stream ====================
    private val previewStream: OCFProjectPreviewStream = OCFProjectPreviewStream(),
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    // ==================== Editor (project-level) ====================
    private val projectTransitionEditor: KMPTransitionEditor = KMPTransitionEditor(),
    private val msCaptionEditor: KMPMSCaptionEditor = KMPMSCaptionEditor(),
    private val msStickerEditor: KMPMSStickerEditor = KMPMSStickerEditor(),
    private val msFilterEditor: KMPMSFilterEditor = KMPMSFilterEditor(),
    private val meisheVideoParamsProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    private val hybridEditEditor: HybridEditEditor = HybridEditEditor(),
    private val templateEditor: KMPTemplateEditor = KMPTemplateEditor(),
    private val screenRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val projectBgmEditor: KMPBgmEditor = KMPBgmEditor(),
    val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    private val projectMultiViewConfigEditor: KMPProjectMultiViewConfigEditor = KMPProjectMultiViewConfigEditor(),
    private val manualSelectEditor: KMPManualSectionEditor = KMPManualSectionEditor(),
    private val globalApplyEditor: GlobalApplyEditor = GlobalApplyEditor(),
) :
    BaseEditModule<
            KMPOneClickFilmEditModuleConfig,
            KMPOneClickFilmNodeEditModuleConfig,
            KMPOneClickFilmClipEditModuleConfig,
            KMPOneClickFilmEditBean,
            KMPOneClickFilmNodeEditBean,
            KMPOneClickFilmClipEditBean,
            >(basicEditMetaData),
    IProjectPreviewStream by previewStream,
    IProjectExportStream by exportStream,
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
    ITransitionEditorV2Dependency,
    IKMPTemplateEditor by templateEditor,
    IKMPTemplateEditDependency,
    IKMPScreenRatioEditor by screenRatioEditor,
    IKMPBgmEditor by projectBgmEditor,
    IHybridEditEditor by hybridEditEditor,
    IHybridEditDependency,
    KMPIProjectMultiViewConfigEditor by projectMultiViewConfigEditor,
    IScreenRatioEditDependency,
    IKMPManualSectionEditor by manualSelectEditor,
    IKMPManualSectionDependency,
    IGlobalApplyEditor by globalApplyEditor,
    IGlobalApplyEditDependency,
    IEditDataCopy {

    /** 当前选中的 Clip 索引 */
    var selectedClipIndex: Int = 0
    // Read from the edit bean in initProjectEditor, written back by getEditBean, and changed at
    // runtime through setUseSubStreamPlay.
    private var isUseSubStream: Boolean = false
    // Increases by one for each successful deleteFilmClip; a call with an out-of-range index
    // leaves it unchanged.
    var deleteClipCounter: Int = 0

    // Memoised sum for mediaDuration(); null means it has not been computed since construction or
    // since the last clearCacheDuration().
    private var cacheDuration: Double? = null

    /**
     * 初始化所有工程级编辑器并绑定数据提供者。
     */
    override fun initProjectEditor(moduleConfig: KMPOneClickFilmEditModuleConfig) {
        // The sub-stream flag is taken from the saved bean before any editor is initialised, so
        // getEditBean reproduces it even if the flag is never toggled.
        val editBean = moduleConfig.editBean
        isUseSubStream = editBean.isUseSubStream

        // Most editors get this module as their dependency, which is why the class also implements
        // their *Dependency interfaces. The BGM and exclusion editors are given basicEditMetaData
        // directly, so they work on the same store as the node list.
        msCaptionEditor.init(this, KMPMSCaptionEditorConfig(editBean.captionStyleInfo))
        msStickerEditor.init(this)
        msFilterEditor.init(this)
        screenRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        projectTransitionEditor.init(this, TransitionEditorV2Config(editBean.basicEditBean.transitionList))
        projectBgmEditor.init(basicEditMetaData)
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
        meisheVideoParamsProvider.init(this)
        // Both lambdas cast the node they receive to KMPOneClickFilmNodeEditModule, so the hybrid
        // editor must only pass nodes from this module's list; any other node type throws
        // ClassCastException.
        hybridEditEditor.init(this,
            HybridEditEditorConfig(
                copyNode = { node -> (node as KMPOneClickFilmNodeEditModule).copyModule() },
                getClipEditBean = { node ->
                    (node as KMPOneClickFilmNodeEditModule).mainClipEditModule.getEditBean()
                },
                hybridEditData = editBean.hybridEditData,
            )
        )
        // The template editor builds new nodes through createSimpleNodeEditModule and is seeded
        // from the saved template bean. getEditBean later reads these values back through the
        // delegated template properties.
        templateEditor.init(
            this,
            TemplateConfig(
                createNode = ::createSimpleNodeEditModule,
                defaultRatio = editBean.template.defaultRatio,
                applyMsFilter = editBean.template.applyMsFilter,
                isTemplateStickerWrapVisible = editBean.template.isTemplateStickerWrapVisible,
                template = editBean.template.template,
            )
        )
        // Takes the multi-view config from the saved bean; getEditBean writes back the original
        // bean's multiviewConfig, not a value read from this editor.
        projectMultiViewConfigEditor.init(this, editBean.multiviewConfig)
        manualSelectEditor.init(this)
        globalApplyEditor.init(this, GlobalApplyConfig(false, false))
    }

    // Streams are wired to this module, so their parameters come from its overrides, such as
    // toProjectPreviewStream, and from its current node list.
    override fun initProjectEditorStream(moduleConfig: KMPOneClickFilmEditModuleConfig) {
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
    }

    // The hybrid result is applied first, so each clip's trim is already updated when the record
    // sections are realigned; the return value is the hybrid editor's own result and does not
    // depend on the sync.
    override fun setHybridEditResult(result: HybridEditSuccessResult): Boolean {
        val applied = hybridEditEditor.setHybridEditResult(result)
        // Realignment runs only for a SwitchMusic task that carries at least one clip info; it
        // runs whether or not `applied` is true.
        if (
            result.taskType == TaskType.SwitchMusic &&
            result.hybridEditClipInfos.isNotEmpty()
        ) {
            syncRecordSectionsToCurrentTrimForSwitchMusic()
        }
        return applied
    }

    /**
     * 换音乐后，把各 Clip 的录制段对齐到当前裁剪。
     */
    private fun syncRecordSectionsToCurrentTrimForSwitchMusic() {
        // The clip list is read once, so the counts and clipCount in the log describe the same
        // snapshot. Each clip reports true when it changed its sections and false when it skipped.
        val clipEditModuleList = clipEditModules
        var appliedCount = 0
        var skippedCount = 0
        clipEditModuleList.forEach { clip ->
            if (clip.syncRecordSectionsToCurrentTrimForSwitchMusic()) {
                appliedCount++
            } else {
                skippedCount++
            }
        }
        LogUtil.i(
            TAG,
            "setHybridEditResult switchMusic sync POV record trim: " +
                    "appliedCount=$appliedCount, skippedCount=$skippedCount, clipCount=${clipEditModuleList.size}"
        )
    }

    // Contains every project-level editor except projectMultiViewConfigEditor; the three streams
    // are not editors and are not included.
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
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
            templateEditor,
            manualSelectEditor,
            globalApplyEditor,
        )
    }

    // ==================== IEditModule Core ====================

    override fun getEditBean(): KMPOneClickFilmEditBean {
        // Combines three sources: basic edit data and node beans from the live metadata, template
        // fields from the template editor, and identity fields (uuid, name, timestamps, type,
        // extras) copied unchanged from the config the module was initialised with.
        val basicEditBean = basicEditMetaData.editBean
        val oldEditBean = originEditModuleConfig.editBean
        return KMPOneClickFilmEditBean(
            uuid = oldEditBean.uuid,
            createdBy = oldEditBean.createdBy,
            createdAt = oldEditBean.createdAt,
            updateTime = oldEditBean.updateTime,
            name = oldEditBean.name,
            hasCompletedSuccessfulExport = oldEditBean.hasCompletedSuccessfulExport,
            isUseSubStream = isUseSubStream,
            basicEditBean = basicEditBean,
            nodeBeanList = getNodeEditMetaDataListValue().map { it.getEditData(false) },
            template = KMPTemplateEditBean(
                defaultRatio = defaultTemplateRatio,
                applyMsFilter = applyTemplateMeisheFilter,
                isTemplateStickerWrapVisible = templateStickerWrapVisible,
                template = template,
            ),
            captionStyleInfo = oldEditBean.captionStyleInfo,
            multiviewConfig = oldEditBean.multiviewConfig,
            memoryType = oldEditBean.memoryType,
            type = oldEditBean.type,
            extraData = oldEditBean.extraData,
            hybridEditData = getHybridEditData(),
        )
    }

    // moduleConfig is not read; every clip in the current metadata is reset to its default data.
    override fun verifyData(moduleConfig: KMPOneClickFilmEditModuleConfig) {
        getEditMetaDataListValue().forEach { it.resetToDefaultData() }
    }

    // The base module calls this to build each node from its metadata; nodes built here are the
    // KMPOneClickFilmNodeEditModule instances that getNodeEditMetaDataListValue later filters for.
    override fun createNodeEditModule(basicNodeEditMetaData: BasicNodeEditMetaData): BaseNodeEditModule<KMPOneClickFilmNodeEditModuleConfig, KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmNodeEditBean, KMPOneClickFilmClipEditBean> {
        return KMPOneClickFilmNodeEditModule(basicNodeEditMetaData)
    }

    // The node config carries only the node bean; the project config is not consulted.
    override fun createNodeEditModuleConfig(
        nodeEditBean: KMPOneClickFilmNodeEditBean,
        moduleConfig: KMPOneClickFilmEditModuleConfig
    ): KMPOneClickFilmNodeEditModuleConfig {
        return KMPOneClickFilmNodeEditModuleConfig(nodeEditBean)
    }

    // ==================== 模块创建工厂 ====================

    /**
     * 从 HybridEditData.originNodeEditBeans 恢复原始 Node 列表。
     * 按去掉扩展名的文件名与 vidName 匹配 work，找不到 work 的 Node 跳过。
     */
    fun restoreOriginNodesFromHybridEditData(works: List<IPairWorkV2>) {
        // With no saved origin beans it returns early and leaves originNodeEditModuleList
        // unchanged, rather than clearing it.
        val originBeans = getHybridEditData().originNodeEditBeans
        if (originBeans.isEmpty()) return
        // The first work whose name without extension equals the bean's vidName is used. For
        // example, a work named "A.mp4" matches vidName "A". Beans with no matching work are
        // dropped, so the result can be shorter than originBeans.
        val newSyncList = originBeans.mapNotNull { originBean ->
            val vidName = originBean.clipEditBean.vidName
            val work = works.firstOrNull { w ->
                FileNameUtils.dropExtension(w.name) == vidName
            } ?: return@mapNotNull null
            // Each restored node gets its own fresh clip metadata, initialised from the saved
            // basic clip bean and the matched work, so it shares no state with the live node list.
            val localBasic = BasicClipEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
            )
            localBasic.init(originBean.basicClipEditBean, work)
            Companion.createNodeEditModule(localBasic, originBean.clipEditBean)
        }
        originNodeEditModuleList = newSyncList
    }

    // ==================== Bridge 属性 ====================

    /** 各 Node 的主 Clip 列表 */
    val clipEditModules: List<KMPOneClickFilmClipEditModule>
        get() = getNodeEditMetaDataListValue().map { it.mainClipEditModule }

    /** 按索引获取主 Clip */
    fun getClipEditModule(clipIndex: Int) = clipEditModules.getOrNull(clipIndex)

    /** 按索引获取 Node */
    fun getNodeEditModule(clipIndex: Int) = getNodeEditMetaDataListValue().getOrNull(clipIndex)

    /**
     * 从 basicEditMetaData 取出一键成片的 Node 列表。
     */
    @JvmName("getOneClickFilmNodeEditMetaDataListValue")
    fun getNodeEditMetaDataListValue(): List<KMPOneClickFilmNodeEditModule> {
        // Entries that are not KMPOneClickFilmNodeEditModule are skipped without error, and a new
        // list is built on every call. Index-based helpers and clipEditModules all count positions
        // in this filtered list.
        return basicEditMetaData.nodeEditMetaDataListValue
            .filterIsInstance<KMPOneClickFilmNodeEditModule>()
    }

    /** 获取指定索引 Node 的主 Clip */
    fun getMainClipEditModule(index: Int): KMPOneClickFilmClipEditModule? {
        // Returns null for an out-of-range index instead of throwing.
        return getNodeEditMetaDataListValue().getOrNull(index)?.mainClipEditModule
    }

    /**
     * 获取 Clip 编辑数据列表，每次都基于 basicEditMetaData 重新构建。
     */
    @JvmName("getOneClickFilmEditMetaDataListValue")
    fun getEditMetaDataListValue(): List<KMPOneClickFilmClipEditModule> {
        // Unlike the node list, this is a hard cast: any entry that is not a
        // KMPOneClickFilmClipEditModule throws ClassCastException.
        return basicEditMetaData.editMetaDataListValue.map {
            it as KMPOneClickFilmClipEditModule
        }
    }

    /**
     * 设置屏幕比例，并同步各 Node 的多视图。
     */
    override var screenRatio: Ratio
        get() = screenRatioEditor.screenRatio
        set(screenRatio) {
        // The previous ratio is captured before the editor is updated, so each node's
        // updateMultiView receives both the new ratio and the old one.
        val oldRatio = ratioValue
        screenRatioEditor.screenRatio = screenRatio
        getNodeEditMetaDataListValue().forEach { baseNode ->
            baseNode.updateMultiView(screenRatio, oldRatio)
        }
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        // Same stream parameters as the delegated preview stream, except the Meishe params go
        // through the template sticker visibility switch.
        val params = previewStream.toProjectPreviewStream()
        params.meisheEffectParamsV2 = toTemplateStickerWrapVisibleMeisheParams()
        return params
    }

    override fun toProjectExportStream(): KMPProjectStreamParams {
        // Export applies the same visibility switch as preview, so hidden template stickers are
        // left out of the exported parameters too.
        val params = exportStream.toProjectExportStream()
        params.meisheEffectParamsV2 = toTemplateStickerWrapVisibleMeisheParams()
        return params
    }

    // The Meishe parameters are stored in basicEditMetaData, the same store the caption, sticker
    // and filter editors reach through this module.
    override var meisheEffectParamsV2Value: KMPMeisheEffectParams
        get() = basicEditMetaData.meisheEffectParamsV2Value
        set(meisheEffectParams) {
            basicEditMetaData.meisheEffectParamsV2Value = meisheEffectParams
        }

    // ==================== Node 级别操作 ====================

    /**
     * 移动 Node 位置，并写回 basicEditMetaData。
     */
    fun moveMetaDataClipList(fromIndex: Int, toIndex: Int) {
        // Example: [A, B, C] with fromIndex 0 and toIndex 2 gives removeAt(0) = A, leaving [B, C];
        // add(2, A) then gives [B, C, A].
        val nodeList = getNodeEditMetaDataListValue().toMutableList()
        if (fromIndex >= 0 && fromIndex < nodeList.size && toIndex >= 0 && toIndex < nodeList.size) {
            nodeList.add(toIndex, nodeList.removeAt(fromIndex))
        }
        // The list is written back even when an index is out of range, in which case the order
        // stays the same. The written list holds only KMPOneClickFilmNodeEditModule entries.
        basicEditMetaData.nodeEditMetaDataListValue = nodeList
    }

    /**
     * 替换指定索引的 Node，并把旧 Clip 的效果复制到新 Clip。
     */
    fun replaceFilmClip(curIndex: Int, nodeEditModule: KMPOneClickFilmNodeEditModule): Int {
        // An out-of-range curIndex returns it unchanged and touches nothing. Callers cannot tell
        // this case from a successful replace by the return value.
        val nodeList = getNodeEditMetaDataListValue().toMutableList()
        if (curIndex < 0 || curIndex >= nodeList.size) return curIndex
        val newClip = nodeEditModule.mainClipEditModule

        // 全景视频为新 Clip 创建单次变换录制段
        if (newClip.isPanoVideo()) {
            val recordSectionId = generateUUID()
            val singleTransformRecordCallback = newClip.createSingleTransformRecordCallback(
                transform = newClip.singleTransformDefault,
                targetRecordId = recordSectionId,
            )
            newClip.addRecordSection(
                RecordSectionEditBean(
                    recordId = recordSectionId,
                    recordTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
                    recordSectionType = RecordSectionType.NONE,
                ),
                record = singleTransformRecordCallback
            )
        }

        // The new clip is constrained to the project's current ratio before the effects are
        // copied.
        newClip.setConstraintRatio(ratioValue)
        // 从旧 Node 复制属性到新 Node
        copyEffect(newClip, nodeList[curIndex].mainClipEditModule)
        // Effects are copied from the old node's main clip while nodeList[curIndex] still holds
        // the old node; after the next assignment that node is no longer reachable here.
        newClip.updateReplaceTag()

        nodeList[curIndex] = nodeEditModule
        basicEditMetaData.nodeEditMetaDataListValue = nodeList.toList()

        return curIndex // 返回被替换的索引
    }

    /**
     * 把旧 Clip 的调色、滤镜、美颜和音量等效果复制到新 Clip，仅在两者都支持时复制对应项。
     */
    private fun copyEffect(new: KMPOneClickFilmClipEditModule, old: KMPOneClickFilmClipEditModule) {
        // Colour adjustment, cartoon filter, style filter, its intensity and volume are copied
        // unconditionally. Colour plus, motion blur, LTM, tilt-shift and beauty are copied only
        // when both clips support them, so an unsupported side keeps the new clip's own values.
        new.adjustColorParamsValue = old.adjustColorParamsValue
        if (new.supportColorPlus().isSupported() && old.supportColorPlus().isSupported()) {
            new.colorPlusEnabledValue = old.colorPlusEnabledValue
            new.colorPlusIntensityValue = old.colorPlusIntensityValue
        }
        // Motion blur requires both sides to be exactly WorkSupportTypeEnum.SUPPORTED, checked by
        // equality rather than through isSupported() like the other features.
        if (new.supportMotionBlur() == WorkSupportTypeEnum.SUPPORTED && old.supportMotionBlur() == WorkSupportTypeEnum.SUPPORTED) {
            new.motionBlurFilter = old.motionBlurFilterValue
            new.motionBlurSpread = old.motionBlurSpread
            new.motionBlurIntensity = old.motionBlurIntensity
        }
        if (new.supportLtm2().isSupported() && old.supportLtm2().isSupported()) {
            new.ltmEnable = old.ltmEnable
        }
        new.cartoonFilterValue = old.cartoonFilterValue

        if (new.supportTiltShiftFilter() && old.supportTiltShiftFilter()) {
            new.tiltShiftFilterValue = old.tiltShiftFilterValue
        }

        new.setStyleFilter(old.styleFilterValue)
        new.setStyleFilterIntensity(old.styleFilterIntensityValue)

        if (new.supportBeautyFilter().isSupported() && old.supportBeautyFilter().isSupported()) {
            new.setBytedBeautyParams(old.beautyParamsValue)
        }

        // 复制音量设置
        new.sourceVolumeValue = old.sourceVolumeValue
    }

    // ==================== IEditDataCopy ====================

    override fun copy(): IEditDataCopy {
        // Builds a new module with its own editors and streams and initialises it from the current
        // edit bean plus each clip's work. The copy shares no editor instances with this module.
        val module = KMPOneClickFilmEditModule()
        val works = getEditMetaDataListValue().map { it.work }
        module.init(KMPOneClickFilmEditModuleConfig(getEditBean(), works))
        return module
    }

    // ==================== 删除/音量控制 API ====================

    /**
     * 删除指定索引的 Node。
     */
    fun deleteFilmClip(index: Int) {
        // Invalid indices return before the counter moves, so deleteClipCounter counts only
        // deletions that actually happened.
        val nodeList = getNodeEditMetaDataListValue().toMutableList()
        if (index < 0 || index >= nodeList.size) return
        deleteClipCounter++
        nodeList.removeAt(index)
        nodeEditMetaDataListValue = nodeList
    }

    /**
     * 设置指定 Clip 的音量。
     */
    fun setClipVolume(clipIndex: Int, volume: Float) {
        // Does nothing when clipIndex is out of range.
        getClipEditModule(clipIndex)?.sourceVolumeValue = volume
    }

    /**
     * 获取指定 Clip 的音量，Clip 不存在时为 1。
     */
    fun getClipVolume(clipIndex: Int): Float {
        // Returns the default 1.0 for a missing clip, so callers cannot tell a missing clip from
        // one at full volume.
        return getClipEditModule(clipIndex)?.sourceVolumeValue ?: 1.0f
    }

    /**
     * 设置所有 Clip 的音量。
     */
    fun setAllClipVolume(volume: Float) {
        // Applies to each node's main clip only, as listed by clipEditModules.
        clipEditModules.forEach { clip ->
            clip.sourceVolumeValue = volume
        }
    }

    /**
     * 获取所有 Clip 的音量。
     */
    fun getAllClipVolume(): List<Float> {
        // One entry per node, in node order.
        return clipEditModules.map { it.sourceVolumeValue }
    }

    fun setRecordOffset(
        clipIndex: Int,
        timeStamp: Double,
        updateTransform: Transform,
        viewAngleTransform: Transform,
        mainWindowRatio: Ratio? = null,
    ) {
        // Targets only the earliest record by start time; if the clip is missing or has no
        // records, nothing happens. The offset is applied with DELETE_CAMERA_MOVEMENT to the
        // record with that primary id.
        getClipEditModule(clipIndex)?.getIRecordListSortedByStartTime()?.firstOrNull()?.also {
            getClipEditModule(clipIndex)?.setRecordSectionOffsetByTimeStamp(
                timeStamp = timeStamp,
                recordId = it.getPrimaryId(),
                updateTransform = updateTransform,
                curViewAngleTransform = viewAngleTransform,
                updateRecordSectionConfig = UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT,
                targetRatio = mainWindowRatio
            )
        }
    }

    /**
     * 获取指定 Clip 的媒体时长，时长为 1 的照片按裁剪长度计算。
     */
    fun getNodeMediaDuration(index: Int): Double {
        // An out-of-range index yields 0.0.
        val editModule = getClipEditModule(index)
        var mediaDurationTime = editModule?.mediaDuration() ?: 0.0
        // A reported duration of exactly 1.0 on a photo is replaced by the trim length. For
        // example, a photo trimmed from 0 to 3000 gives 3000; a video of length 1.0 keeps 1.0.
        if (mediaDurationTime == 1.0) {
            editModule?.let {
                if (it.isPhoto()) {
                    mediaDurationTime = editModule.getTrimEnd() - editModule.getTrimStart()
                }
            }
        }
        return mediaDurationTime
    }

    /**
     * 获取所有 Clip 的媒体时长之和。
     */
    fun getAllMediaDuration(): Double {
        // Sums each clip's own getNodeMediaDuration(), not this module's index-based
        // getNodeMediaDuration.
        return clipEditModules.sumOf { it.getNodeMediaDuration() }
    }

    // ==================== Timeline API ====================

    override val totalMediaDurationInMs: Double
        get() {
            // Goes through the cache in mediaDuration(), so it can return a value computed before
            // later trim or list changes until clearCacheDuration() is called.
            return this.mediaDuration()
        }

    fun mediaDuration(): Double {
        // The first call sums mediaDuration(true) over all clips and stores the result. Later
        // calls return the stored value without recomputing, so any code that changes trims, speed
        // or the node list must call clearCacheDuration() to get a fresh total.
        return (cacheDuration ?: (getEditMetaDataListValue().sumOf { it.mediaDuration(true) })).also {
            cacheDuration = it
        }
    }

    /**
     * 清除缓存的总时长。
     */
    fun clearCacheDuration() {
        cacheDuration = null
    }

    /**
     * 获取指定 Clip 的 trimStart（裁剪起始时间）
     */
    fun getClipTrimStart(clipIndex: Int): Double? {
        // Null when there is no clip at clipIndex.
        return getClipEditModule(clipIndex)?.getTrimStart()
    }

    /**
     * 获取指定 Clip 的 trimEnd（裁剪结束时间）
     */
    fun getClipTrimEnd(clipIndex: Int): Double? {
        return getClipEditModule(clipIndex)?.getTrimEnd()
    }

    // ==================== 子流 / 主流切换 ====================

    /**
     * 当前是否使用子码流播放。
     */
    fun isUseSubStreamPlay(): Boolean = isUseSubStream

    fun setUseSubStreamPlay(useSubStream: Boolean) {
        // The flag is set inside collectChangeNotify, tagged with the story module's sub-stream
        // switch trigger source, so the change is reported through the module's change
        // notification.
        collectChangeNotify(triggerSource = KMPStoryEditModule.EDIT_PROJECT_SUB_STREAM_SWITCH.triggerSource) {
            isUseSubStream = useSubStream
        }
    }

    // ==================== 主流 / 子流 支持判断 ====================

    /**
     * 是否存在只有相机来源（没有本地、USB 来源）的素材。
     */
    fun hasNoPriorWorkThanCamera(): Boolean {
        // True if any clip's work has a camera source and none of the local, USB or USB-camera
        // sources.
        return getEditMetaDataListValue().any { it.work.getCameraWork() != null
                && it.work.getLocalWork() == null
                && it.work.getUsbWork() == null
                && it.work.getUsbCameraWork() == null
        }
    }

    /**
     * 是否存在有 USB 来源且没有本地来源的素材。
     */
    fun hasNoPriorWorkThanUsb(): Boolean {
        // True if any clip has a USB or USB-camera source but no local source; a camera source
        // does not affect the result.
        return getEditMetaDataListValue().any {
            (it.work.getUsbWork() != null
                    || it.work.getUsbCameraWork() != null)
                    && it.work.getLocalWork() == null
        }
    }

    /**
     * 获取当前的编辑工程是否具备Lrv数据源。
     */
    fun isEnableLrv(): Boolean {
        // A clip counts if it is marked lrvEnableDefault, or if it cannot play the main stream but
        // has an LRV source.
        return getEditMetaDataListValue().any { editMetaData ->
            editMetaData.lrvEnableDefault || editMetaData.run { !this.supportMainStreamPlayEnable() && this.hasLrv() }
        }
    }

    /**
     * 获取当前的编辑工程是否支持主流播放。
     * 存在一个文件支持主流播放，或者并非所有文件都具备Lrv数据源时，判断为支持。
     */
    fun supportMainStreamPlay(): Boolean {
        // Example: two clips, neither supporting main-stream play, and only one with LRV; then not
        // all have LRV, so the result is true. With no clips, any gives false and all gives true,
        // so the result is false.
        return getEditMetaDataListValue().any {
            it.supportMainStreamPlayEnable()
        }.or(!getEditMetaDataListValue().all {
            it.hasLrv()
        })
    }

    /**
     * 获取当前的编辑工程是否支持主子流切换。
     * 判断条件是：1、具备Lrv数据源；2、支持主流播放。
     */
    fun supportMainSubSwitch(): Boolean {
        // Both conditions must hold; an empty project gives false.
        return supportMainStreamPlay() && isEnableLrv()
    }

    /**
     * 获取当前的编辑工程是否支持主子流的切换通过相机的类型。
     */
    fun supportCameraTypeForSubSwitch(): Boolean {
        // Needs at least one clip whose camera type is in this list and that is also marked
        // lrvEnableDefault.
        val cameraSupport = listOf(CameraType.IAC2, CameraType.IAC1, CameraType.IAC3)
        return getEditMetaDataListValue().any { editMetaDataListItem ->
            cameraSupport.contains(CameraType.getForType(editMetaDataListItem.work.getCameraType()))
                    && editMetaDataListItem.lrvEnableDefault
        }
    }

    /**
     * 检查是否存在开场Node
     */
    fun hasHeadClip(): Boolean =
        clipEditModules.any {
            // Compares the template clip type of each node's main clip.
            it.getTemplateClipType() == TemplateClipType.HEAD
        }

    /**
     * 检查是否存在结尾Node
     */
    fun hasTailClip(): Boolean =
        clipEditModules.any {
            it.getTemplateClipType() == TemplateClipType.TAIL
        }

    fun checkClipIsHeadOrTail(index: Int): Boolean {
        // An out-of-range index gives a null clip, and null equals neither type, so the result is
        // false.
        val clip = clipEditModules.getOrNull(index)
        return clip?.getTemplateClipType() == TemplateClipType.HEAD || clip?.getTemplateClipType() == TemplateClipType.TAIL
    }

    /**
     * 找出与选中片段 vidName 相同的所有 Node
     * @param selectedIndex 选中片段的索引
     * @return 同名素材的 Node 列表
     */
    fun getNodeListOfTheSameWork(selectedIndex: Int): List<KMPOneClickFilmNodeEditModule> {
        // Matches on the selected clip's vidName, so nodes cut from the same source are grouped.
        // The result is in node order and includes the selected node itself.
        val originalWorkId = clipEditModules.getOrNull(selectedIndex)?.vidName
        val nodeList = ArrayList<KMPOneClickFilmNodeEditModule>()
        getNodeEditMetaDataListValue().forEach {
            if (it.mainClipEditModule.vidName == originalWorkId) {
                nodeList.add(it)
            }
        }
        return nodeList
    }

    /**
     * 在同名素材的 Node 中，找出裁剪起点不晚于 [srcTime] 的最后一个 Node，返回其主 Clip 的全局下标；
     * 找不到时回退为 [selectedClipIndex]。
     */
    fun getGlobalClipIndexOwningSrcTime(selectedClipIndex: Int, srcTime: Double): Int {
        val sameNodeList: List<KMPOneClickFilmNodeEditModule> = getNodeListOfTheSameWork(selectedClipIndex)
        if (sameNodeList.isEmpty()) return selectedClipIndex
        // Example: same-source trim starts 0, 5000 and 10000 with srcTime 7000 give lastIndex 1,
        // the node starting at 5000. For srcTime -10, lastIndex is -1 and the first sorted node is
        // used, not selectedClipIndex.
        val sortedNodes = sameNodeList.sortedBy { it.mainClipEditModule.getTrimStart() }
        val lastIndex = sortedNodes.indexOfLast { it.mainClipEditModule.getTrimStart() <= srcTime }
        val foundNode = sortedNodes.getOrNull(if (lastIndex < 0) 0 else lastIndex) ?: return selectedClipIndex
        // The found node's main clip is looked up in the full clip list to turn its position among
        // same-source nodes into a project-wide index.
        val index = clipEditModules.indexOfFirst { it == foundNode.mainClipEditModule }
        return if (index >= 0) index else selectedClipIndex
    }

    /**
     * 获取同名素材的预览参数（用于多MV裁剪场景）
     * 将所有同名素材的Clip片段合并为一个连续的MV预览参数
     * @param index 选中的片段索引
     * @return 包含所有同名片段的预览参数
     */
    fun createMultiTrimPreviewParams(
        index: Int,
    ): OneClickPreviewParams {
        // Works on the same-source nodes sorted by trim start, so the merged records follow the
        // order of the source timeline, not the project order.
        val nodeList = getNodeListOfTheSameWork(index)
        val recordList = ArrayList<Record>()
        val recordCallbackList = ArrayList<RecordCallback>()
        val bottomRecordCallbackList = ArrayList<RecordCallback>()
        val multiViewClipList = ArrayList<MultiViewClip>()
        val speedSectionParamsList = ArrayList<SpeedSection>()

        // Nodes with equal trim starts keep their node order because sortedBy is stable.
        val sortedNodes = nodeList.sortedBy { it.mainClipEditModule.getTrimStart() }

        // Every node adds its before-section, trimmed body and after-section in that order; bottom
        // callbacks, multi-view clips and speed sections are appended whole without trimming.
        sortedNodes.forEach { editModule ->
            val clip = editModule.mainClipEditModule
            val trim = Pair(clip.getTrimStart(), clip.getTrimEnd())
            // 依次拼接：手动选择的前置段、裁剪范围内的录制、手动选择的后置段
            addSectionTo(recordList, recordCallbackList, clip.manualSelectBeforeSection)
            addTrimmedTo(recordList, recordCallbackList, clip, trim.first, trim.second)
            addSectionTo(recordList, recordCallbackList, clip.manualSelectAfterSection)
            bottomRecordCallbackList.addAll(clip.bottomRecordCallbackListValue)
            multiViewClipList.addAll(editModule.convertToMultiViewClips(ratioValue))
            speedSectionParamsList.addAll(editModule.mainClipEditModule.speedSectionListValue)
        }

        // Logging only; the counts describe the lists built above.
        LogUtil.i(
            TAG,
            "createMultiTrimPreviewParams index=$index " +
                "sameWorkCount=${sortedNodes.size} mergedRecord=${recordList.size} " +
                "mergedCallback=${recordCallbackList.size}",
        )
        sortedNodes.forEachIndexed { idx, node ->
            val clip = node.mainClipEditModule
            LogUtil.i(
                TAG,
                "  clip#$idx trim=(${clip.getTrimStart()},${clip.getTrimEnd()}) " +
                    "hasBefore=${clip.manualSelectBeforeSection != null} " +
                    "hasAfter=${clip.manualSelectAfterSection != null} " +
                    "bodyRecords=${clip.getRecordSections().size}",
            )
        }
        // Logs the first merged callback's trim and whole-record fov offset, if any callback was
        // produced.
        recordCallbackList.firstOrNull()?.let { mergedFirst ->
            LogUtil.i(
                TAG,
                "[POV-UI] mergedCallback[0] trim=(${mergedFirst.getTrimStartTime()},${mergedFirst.getTrimEndTime()}) " +
                    "wholeRecordOffset.fovOffset=${mergedFirst.getWholeRecordOffset()?.fovOffset}",
            )
        }

        // An index with no matching nodes produces empty lists in every field.
        return OneClickPreviewParams(
            recordList,
            recordCallbackList,
            bottomRecordCallbackList,
            multiViewClipList,
            speedSectionParamsList
        )
    }

    private fun addSectionTo(
        recordList: MutableList<Record>,
        recordCallbackList: MutableList<RecordCallback>,
        section: Pair<RecordSectionEditBean, IRecord?>?,
    ) {
        // A missing section, or one without a record, adds nothing.
        val record = section?.second ?: return
        // Records go to recordList and callbacks to recordCallbackList; any other IRecord type is
        // dropped.
        when (record) {
            is Record -> recordList.add(record)
            is RecordCallback -> recordCallbackList.add(record)
        }
    }

    /**
     * 把单个 Clip 的 record / callback 裁到与 [rangeStart, rangeEnd] 的交集后分别追加，完全在范围外的丢弃；
     * 已应用的运镜 callback 使用保留 id 的克隆。
     */
    private fun addTrimmedTo(
        recordList: MutableList<Record>,
        recordCallbackList: MutableList<RecordCallback>,
        clip: KMPOneClickFilmClipEditModule,
        rangeStart: Double,
        rangeEnd: Double,
    ) {
        // An empty or inverted range adds nothing.
        if (rangeEnd <= rangeStart) return
        val recordsIter = clip.recordListValue
        val callbacksIter = clip.recordCallbackListValue
        // Looked up once per clip, so every callback in this clip is compared against the same
        // protected movement.
        val protectedCameraMovement = getAppliedCameraMovementCallbackForStream(clip)
        recordsIter.forEach { rec ->
            val intersectStart = maxOf(rec.getTrimStartTime(), rangeStart)
            val intersectEnd = minOf(rec.getTrimEndTime(), rangeEnd)
            if (intersectEnd <= intersectStart) return@forEach
            // The clone is trimmed and added, so the clip's own records keep their original trim.
            val clone = rec.clone()
            clone.trim(intersectStart, intersectEnd)
            recordList.add(clone)
        }
        callbacksIter.forEach { cb ->
            val intersectStart = maxOf(cb.getTrimStartTime(), rangeStart)
            val intersectEnd = minOf(cb.getTrimEndTime(), rangeEnd)
            if (intersectEnd <= intersectStart) return@forEach
            // The applied camera-movement callback is cloned with its ids kept and its
            // whole-record offset reset; other callbacks are plain clones trimmed to the overlap.
            val clone = if (protectedCameraMovement != null && cb.getPrimaryId() == protectedCameraMovement.getPrimaryId()) {
                cloneForCameraMovementStream(protectedCameraMovement, intersectStart, intersectEnd)
            } else {
                (cb.clone() as RecordCallback).also { it.trim(intersectStart, intersectEnd) }
            }
            recordCallbackList.add(clone)
        }
    }

    private fun getAppliedCameraMovementCallbackForStream(
        clip: KMPOneClickFilmClipEditModule,
    ): RecordCallback? {
        // Only the first camera movement entry is used; with no movement, or no recordId on it,
        // there is nothing to protect.
        val movement = clip.cameraMovementList.firstOrNull() ?: return null
        val recordId = movement.recordId ?: return null
        // The callback must share the movement's recordId and also be of the camera-movement kind;
        // either mismatch returns null.
        return clip.recordCallbackListValue.firstOrNull {
            it.getPrimaryId() == recordId && it.isCameraMovementCallback()
        }
    }

    /** 录制状态类型 14 表示运镜 */
    private fun RecordCallback.isCameraMovementCallback(): Boolean {
        // Used by getAppliedCameraMovementCallbackForStream to confirm that a callback with the
        // matching id holds a camera-movement state.
        return getSavedState().type == 14
    }

    private fun cloneForCameraMovementStream(
        source: RecordCallback,
        intersectStart: Double,
        intersectEnd: Double,
    ): RecordCallback {
        // The clone gets the source's primary id and id set explicitly, so later code can still
        // match it to the clip's movement by getPrimaryId().
        val protectedClone = source.clone() as RecordCallback
        protectedClone.setPrimaryId(source.getPrimaryId())
        protectedClone.setId(source.getId())
        protectedClone.trim(intersectStart, intersectEnd)
        (protectedClone as? StatePointRecordCallback)?.let {
            it.setWholeRecordOffset(it.statePointOffset)
        }
        return protectedClone
    }

    private fun protectCameraMovementCallbackForStream(
        clip: KMPOneClickFilmClipEditModule,
        callbacks: List<RecordCallback>,
        intersectStart: Double,
        intersectEnd: Double,
    ): List<RecordCallback> {
        // Returns the input list unchanged when the range is empty or the clip has no applied
        // movement callback.
        if (intersectEnd <= intersectStart) return callbacks
        val source = getAppliedCameraMovementCallbackForStream(clip) ?: return callbacks
        val protected = cloneForCameraMovementStream(source, intersectStart, intersectEnd)
        val result = callbacks.toMutableList()
        // The protected clone replaces the first entry with the same primary id in place, keeping
        // the order; if none exists, it is appended at the end.
        val index = result.indexOfFirst { it.getPrimaryId() == source.getPrimaryId() }
        if (index >= 0) result[index] = protected else result.add(protected)
        return result
    }

    /**
     * 根据特效类型添加工程级别 Meishe 特效。
     */
    fun addProjectMSEffect(type: KMPMeisheEffectType, meisheEffect: IKMPMeisheEffect) {
        // The effect is added only if its class matches the type: a caption type with a
        // non-caption effect, or any other type, is ignored without error.
        when (type) {
            KMPMeisheEffectType.SINGLE_CAPTION, KMPMeisheEffectType.COMBINATION_CAPTION ->
                (meisheEffect as? KMPMSCaptionEffect)?.let { addCaption(it) }

            KMPMeisheEffectType.STICKER, KMPMeisheEffectType.CUSTOM_STICKER ->
                (meisheEffect as? KMPMSStickerEffect)?.let { addSticker(it) }

            KMPMeisheEffectType.FILTER ->
                (meisheEffect as? KMPMSFilterEffect)?.let { addFilter(it) }

            else -> {}
        }
    }

    fun toTemplateStickerWrapVisibleMeisheParams(): KMPMeisheEffectParams {
        // When template sticker wraps are hidden, the whole set of project Meishe params is
        // replaced by an empty one, not just the stickers; the stored params are not changed.
        return if (templateStickerWrapVisible) {
            basicEditMetaData.meisheEffectParamsV2Value
        } else {
            // 模板贴纸不可见时使用空参数
            KMPMeisheEffectParams()
        }
    }

    fun createSimpleNodeEditModule(work: IPairWorkV2, templateClipType: TemplateClipType): KMPOneClickFilmNodeEditModule {
        // Node metadata starts from an empty BasicNodeEditBean and the given work; the only clip
        // bean carries the template clip type, so the node can later be found by hasHeadClip or
        // hasTailClip.
        val basicNodeEditMetaData = BasicNodeEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
        )
        basicNodeEditMetaData.init(BasicNodeEditBean(), work)
        val node = KMPOneClickFilmNodeEditModule(basicNodeEditMetaData)
        val clipEditBeanList = listOf(
            KMPOneClickFilmClipEditBean(nodeType = templateClipType)
        )
        val nodeEditBean = KMPOneClickFilmNodeEditBean(
            clipBeanList = clipEditBeanList
        )
        node.initAndVerifyNodeEditModule(
                KMPOneClickFilmNodeEditModuleConfig(nodeEditBean)
        )
        return node
    }

    /**
     * 单个 Node 的全时长预览参数：裁剪范围展开为整个素材，清空美摄特效，转场置为无效。
     */
    fun toUnlimitedTrimPreviewProjectParams(index: Int): KMPProjectStreamParams {
        // Starts from the full project preview parameters and keeps only node `index`; if that
        // node has no stream parameters, the node list is empty.
        val projectParams = toProjectPreviewStream()
        var nodeParams = toNodePreviewStreamParamsAt(index)
        val clipEditModule = getClipEditModule(index)
        val clipStreamParams = nodeParams?.clipStreamParams
        if (nodeParams != null && clipStreamParams != null) {
            // The camera-movement callback is protected using the clip's real trim range before
            // the trim is widened, so its ids and offset match the trimmed clip.
            val recordCallbackList = clipEditModule?.let {
                protectCameraMovementCallbackForStream(
                    it,
                    clipStreamParams.recordCallbackList,
                    it.getTrimStart(),
                    it.getTrimEnd(),
                )
            } ?: clipStreamParams.recordCallbackList
            // The trim is set to 0 through the clip stream's full duration, so preview covers the
            // whole source, not just the trimmed part.
            nodeParams = nodeParams.copy(
                clipStreamParams = clipStreamParams.copy(
                    trim = Section(0.0, clipStreamParams.duration),
                    recordCallbackList = recordCallbackList,
                )
            )
        }
        // Effects and BGM are cleared, and each transition is replaced by INVALID, so the
        // transition list keeps its length.
        return projectParams.copy(
            listOfNotNull(nodeParams),
            meisheEffectParamsV2 = KMPMeisheEffectParams(),
            transitionMetaDataList = projectParams.transitionMetaDataList.map { ITransitionMetaData.INVALID },
            bgmList = emptyList(),
        )
    }

    /**
     * 同名素材多段裁剪的预览参数：合并各段的录制、变速与多视图，清空美摄特效，转场置为无效。
     */
    fun toMultiTrimPreviewProjectParams(index: Int): KMPProjectStreamParams {
        // Same frame as the unlimited preview, but the clip's records, callbacks, bottom callbacks
        // and speed sections come from all same-source segments merged by
        // createMultiTrimPreviewParams.
        val projectParams = toProjectPreviewStream()
        var nodeParams = toNodePreviewStreamParamsAt(index)
        val previewParams = createMultiTrimPreviewParams(index)
        val clipStreamParams = nodeParams?.clipStreamParams
        if (nodeParams != null && clipStreamParams != null) {
            // Null merged lists become empty lists, and play state is NO_TRANSITION, so the merged
            // segments play as one continuous clip.
            val clipParams = clipStreamParams.copy(
                trim = Section(0.0, clipStreamParams.duration),
                recordList = previewParams.recordList ?: emptyList(),
                recordCallbackList = previewParams.recordCallbackList ?: emptyList(),
                bottomRecordCallbackList = previewParams.bottomRecordCallbackList ?: emptyList(),
                speedSectionList = previewParams.speedSectionList,
                playStateType = IPlayState.PlayStateType.NO_TRANSITION,
            )
            // The node keeps its own stream parameters but takes the merged clip parameters and
            // the merged multi-view clips.
            nodeParams = nodeParams.copy(clipParams, previewParams.multiViewClipList ?: emptyList())
        }
        return projectParams.copy(
            listOfNotNull(nodeParams),
            meisheEffectParamsV2 = KMPMeisheEffectParams(),
            transitionMetaDataList = projectParams.transitionMetaDataList.map { ITransitionMetaData.INVALID },
            bgmList = emptyList(),
        )
    }

    companion object {
        private const val TAG = "【一键成片】【ManualSelect】"
        const val TRIM_DURATION_MAX = 15000.0
        const val TRIM_DURATION_MIN = 100.0

        /**
         * Returns an uninitialised module with default editors and streams; it needs init before
         * use.
         */
        fun create(): KMPOneClickFilmEditModule = KMPOneClickFilmEditModule()

        fun createNodeEditModule(
            basicClipEditMetaData: BasicClipEditMetaData,
            clipEditBean: KMPOneClickFilmClipEditBean,
        ): KMPOneClickFilmNodeEditModule {
            // The clip is initialised and verified with the bean and its metadata's work before
            // being wrapped, so the node gets a clip that is ready to use.
            val clipEditModule = KMPOneClickFilmClipEditModule(basicClipEditMetaData)
            clipEditModule.initAndVerifyClipEditModule(
                KMPOneClickFilmClipEditModuleConfig(clipEditBean, basicClipEditMetaData.work)
            )
            return createNodeEditModuleByClip(clipEditModule)
        }

        /** 用单个 Clip 包装出 Node，nodeId 为空时生成新的 id */
        fun createNodeEditModuleByClip(
            clipEditModule: KMPOneClickFilmClipEditModule,
            nodeId: String = "",
        ): KMPOneClickFilmNodeEditModule {
            // The node's track list holds just this clip's basic bean, and the node bean holds
            // just its edit bean, giving a node with exactly one clip.
            val basicNodeEditBean = BasicNodeEditBean(
                tracks = listOf(clipEditModule.basicClipEditBean)
            )
            val basicNodeEditMetaData = BasicNodeEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
            )
            basicNodeEditMetaData.init(basicNodeEditBean, clipEditModule.work)
            val resolvedNodeId = nodeId.ifEmpty { generateUUID() }
            val nodeEditBean = KMPOneClickFilmNodeEditBean(resolvedNodeId, listOf(clipEditModule.getEditBean()))
            val node = KMPOneClickFilmNodeEditModule(basicNodeEditMetaData)
            node.initAndVerifyNodeEditModule(KMPOneClickFilmNodeEditModuleConfig(nodeEditBean))
            return node
        }
    }
}
