/*
 * Builds the node-level edit module for a one-click film. It composes a multi-view group editor, a
 * multi-view business editor, a template node editor, and preview and export streams. Their
 * interfaces are exposed through Kotlin delegation, and the module passes itself to each part as
 * the dependency it calls back into. The first clip in the metadata acts as the main clip: it
 * supplies the shared work object, AI results and stabilization settings to each multi-view child
 * clip. getEditData snapshots the current state into a bean, and copyModule builds a new module
 * from that snapshot.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateNodeEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateNodeEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateNodeEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateNodeConfig
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseNodeEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseNodeEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingPointSet
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.IMultiViewEditorDependency
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorDependency
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.export.INodeExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleNodeExportStream
import com.melsatra.inskmp.editsdk.stream.preview.INodePreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleNodePreviewStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 一键长片NodeModule
 */
class KMPOneClickFilmNodeEditModule internal constructor(
    val basicNodeEditMetadata: BasicNodeEditMetaData,
    private val multiViewGroupEditor: KMPMultiViewGroupEditorV2 = KMPMultiViewGroupEditorV2(),
    private val nodeMultiViewEditor: KMPNodeMultiViewBusinessEditorV2 = KMPNodeMultiViewBusinessEditorV2(),
    private val templateNodeEditor: KMPTemplateNodeEditor = KMPTemplateNodeEditor(),
    private val nodePreviewStream: SimpleNodePreviewStream = SimpleNodePreviewStream(),
    private val nodeExportStream: SimpleNodeExportStream = SimpleNodeExportStream(),
) : BaseNodeEditModule<KMPOneClickFilmNodeEditModuleConfig, KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmNodeEditBean, KMPOneClickFilmClipEditBean>(
    basicNodeEditMetadata
),
    INodePreviewStream by nodePreviewStream,
    INodeExportStream by nodeExportStream,
    IKMPNodeMultiViewBusinessEditorV2 by nodeMultiViewEditor,
    IKMPNodeMultiViewBusinessEditorDependency,
    IMultiViewEditorDependency, // 提供给 multiViewEditor 的回调
    IKMPTemplateNodeEditor by templateNodeEditor,
    IKMPTemplateNodeEditDependency,
    IKMPMultiViewGroupEditorV2 by multiViewGroupEditor {

    override fun verifyData(nodeEditModuleConfig: KMPOneClickFilmNodeEditModuleConfig) {
        // KMPOneClickFilmNodeEditModule自定义的特殊数据校验
    }

    override fun initNodeEditor(nodeEditModuleConfig: KMPOneClickFilmNodeEditModuleConfig) {
        // The bean's multiViewInfoList is the only input the template editor receives here, so
        // template setup depends on the config passed to this hook.
        val nodeEditBean: KMPOneClickFilmNodeEditBean = nodeEditModuleConfig.nodeEditBean

        // 初始化多视窗编辑器
        multiViewGroupEditor.init(this)
        // Each editor gets this module as its callback, because the module implements the
        // dependency interfaces itself.
        nodeMultiViewEditor.init(this)
        // 初始化模板Node编辑器
        templateNodeEditor.init(this, TemplateNodeConfig(nodeEditBean.multiViewInfoList))
    }

    /** NodeEditModule的id，NodeEditModule的唯一标识符 */
    fun getNodeId(): String = getOriginNodeEditModuleConfig().nodeEditBean.uuid

    override fun initNodeEditorStream(nodeEditModuleConfig: KMPOneClickFilmNodeEditModuleConfig) {
        // 初始化预览器和导出器
        nodePreviewStream.init(this)
        // The streams are wired in a separate hook from the editors, and they also receive this
        // module.
        nodeExportStream.init(this)
    }

    override fun getNodeEditorSet(): Set<BaseNodeEditor<*, *>> {
        // Only the three editors are listed here; the preview and export streams are not part of
        // this set.
        return setOf(multiViewGroupEditor, nodeMultiViewEditor, templateNodeEditor)
    }

    override fun getEditBean(): KMPOneClickFilmNodeEditBean {
        // Passing false keeps the current node uuid, and no new clip ids are generated, so the
        // bean describes this node as it exists.
        return getEditData(false)
    }

    /**
     * 获取节点编辑数据
     *
     * @param newNode 是否为新节点生成新的 nodeId 和 clipId
     */
    fun getEditData(newNode: Boolean = true): KMPOneClickFilmNodeEditBean {
        // 生成新的nodeId，谨慎调用
        val nodeId = if (newNode) generateUUID() else getNodeId()

        // 获取 ClipEditDataList 编辑数据
        val clipEditDataList = clipEditMetaDataListValue.map { clipEditModule ->
            // 生成新的 ClipEditDataList 内部的 clipId，仅当新节点时调用，谨慎调用
            val clipId = if (newNode) generateUUID() else ""
            // For a new node, each clip gets its own generated id. A node with three clips
            // therefore produces three fresh clip ids plus one fresh node id.
            clipEditModule.getEditData(clipId)
        }

        // 获取多视窗的配置
        val multiViewConfig = multiViewConfig

        // Clip data keeps the order of the metadata list, so the first entry still corresponds to
        // the main clip.
        return KMPOneClickFilmNodeEditBean(
            nodeId,
            clipEditDataList,
            multiViewConfig,
        )
    }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean> {
        // Every clip module made by this node is a KMPOneClickFilmClipEditModule, which the cast
        // in clipEditMetaDataListValue relies on.
        return KMPOneClickFilmClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: KMPOneClickFilmClipEditBean,
        work: IPairWorkV2,
        nodeEditModuleConfig: KMPOneClickFilmNodeEditModuleConfig
    ): KMPOneClickFilmClipEditModuleConfig {
        // The node config parameter is not read; the clip config pairs only the bean with the
        // work.
        return KMPOneClickFilmClipEditModuleConfig(clipEditBean, work)
    }

    // 元数据中的每个 clip 都是由 createClipEditModule 创建的 KMPOneClickFilmClipEditModule
    override val clipEditMetaDataListValue: List<KMPOneClickFilmClipEditModule> get() {
        // A module of any other type in the metadata makes this cast throw ClassCastException on
        // every access.
        return basicNodeEditMetadata.clipEditMetaDataListValue.map { it as KMPOneClickFilmClipEditModule }
    }

    override fun createMultiViewClipEditModule(
        trimStart: Double,
        trimEnd: Double,
        constraintRatio: Ratio
    ): KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {
        // The child clip starts from an empty bean and metadata initialized with the main clip's
        // work, so parent and child share one work object.
        val basicClipEditBean: BasicClipEditBean = BasicClipEditBean()
        val basicClipMetaData: BasicClipEditMetaData = BasicClipEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
        )
        basicClipMetaData.init(basicClipEditBean, mainClipEditModule.work)
        val childClipModule = createClipEditModule(basicClipMetaData)
        childClipModule as KMPOneClickFilmClipEditModule

        val clipEditModuleConfig = createClipEditModuleConfig(
            KMPOneClickFilmClipEditBean(), childClipModule.work, getOriginNodeEditModuleConfig()
        )
        // Init and verify must run before resetToDefaultData, so that the defaults are applied to
        // a configured module.
        childClipModule.initAndVerifyClipEditModule(clipEditModuleConfig)
        childClipModule.resetToDefaultData()

        childClipModule.apply {
            setConstraintRatio(constraintRatio)
            // The FOV interpolation is computed from the new ratio's array and the child's current
            // dewarp value, so the ratio is set first.
            fovInterpConfigValue = getInterpConfig(constraintRatio.toArray(), dewarpValue)
            trimRangeValue = Section(trimStart, trimEnd)
        }

        // 部分数据需要从主节点拷贝
        mainClipEditModule.let { mainModule ->
            childClipModule.apply {
                // Stabilization, offset, rotation, AI, gimbal and camera-facing results are taken
                // from the main clip, so the child frames its content the same way the main clip
                // does.
                setStabilizationMode(mainModule.getStabilizationMode())
                offsetType = mainModule.offsetType
                contentRealRotate = mainModule.contentRealRotate
                setAIForwardResult(mainModule.getAIForwardResult())
                setAIProtagonistResult(mainModule.getAIProtagonistResult())
                setVirtualGimbalResult(mainModule.getVirtualGimbalResult())
                APEIResult = mainModule.APEIResult
                setCameraFacingData(mainModule.getCameraFacingData())
                // The bottom record callbacks are assigned from the main clip, so the child
                // reports through the same callback list.
                bottomRecordCallbackListValue = mainModule.bottomRecordCallbackListValue
            }
        }

        return childClipModule
    }

    override fun getAiForwardRecordList(): List<IRecord> {
        val mainClipEditModule = mainClipEditModule
        // If there is no AI forward result, the method returns an empty list instead of null.
        return mainClipEditModule.getAIForwardResult()?.createIRecordListFor(mainClipEditModule) ?: emptyList()
    }

    override fun getCameraFacingData(): CameraFacingPointSet {
        // The per-stabilization-type map is indexed by the first clip's stab type. A missing map
        // or key yields a point set with two empty lists.
        return mainClipEditModule.getCameraFacingData()?.get(clipEditMetaDataListValue[0].stabTypeValue)
            ?: CameraFacingPointSet(emptyList(), emptyList())
    }

    override fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>? {
        return null
    }

    val mainClipEditModule: KMPOneClickFilmClipEditModule
        get() {
            // The main clip is always index 0, so an empty clip list throws
            // IndexOutOfBoundsException here and in every caller.
            return clipEditMetaDataListValue[0]
        }

    /** 拷贝NodeEditModule */
    fun copyModule(newNode: Boolean = true): KMPOneClickFilmNodeEditModule {
        // The newNode flag picks between copying the metadata and rebuilding it around the current
        // bean and the main clip's work.
        val nodeEditMetaData: BasicNodeEditMetaData = if (newNode) {
            // 复制新节点时，使用全新的metaDataModule
            basicNodeEditMetadata.copy()
        } else {
            // 替换旧节点时，复用旧的节点数据，并复用workV2
            BasicNodeEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
            ).apply {
                init(basicNodeEditMetadata.basicNodeEditBean, mainClipEditModule.work)
            }
        }
        // The edit data is taken with the same newNode flag, so the ids in the new config match
        // the metadata choice: fresh ids for a copy, current ids for a replacement.
        val nodeEditModuleConfig = KMPOneClickFilmNodeEditModuleConfig(getEditData(newNode))

        val clipEditModule = KMPOneClickFilmNodeEditModule(nodeEditMetaData)
        // The copy goes through the full init and verify path, so its editors and streams are
        // wired before it is returned.
        clipEditModule.initAndVerifyNodeEditModule(nodeEditModuleConfig)
        return clipEditModule
    }

}
