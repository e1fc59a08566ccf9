/*
 * Node-level edit module for a memory film: it builds and tracks memory clip modules, and it
 * forwards multi-view, template, preview and export calls to the helper instances it is given. It
 * passes itself to each helper's init as that helper's dependency. initNodeEditor records the
 * bean's uuid and sets up the three editors, and initNodeEditorStream then sets up the two
 * streams. The first clip in the metadata list is the main clip. New multi-view clips and
 * camera-facing lookups read their state from that main clip. Edit beans are rebuilt from the live
 * clip modules, and copyModule uses such a bean to start a second module.
 */
package com.melsatra.inskmp.business.recall.module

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
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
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

class MemoryNodeEditModule(
    val basicNodeEditMetadata: BasicNodeEditMetaData,

    private val multiViewGroupEditor: KMPMultiViewGroupEditorV2 = KMPMultiViewGroupEditorV2(),
    private val nodeMultiViewEditor: KMPNodeMultiViewBusinessEditorV2 = KMPNodeMultiViewBusinessEditorV2(),
    private val templateNodeEditor: KMPTemplateNodeEditor = KMPTemplateNodeEditor(),

    private val nodePreviewStream: SimpleNodePreviewStream = SimpleNodePreviewStream(),
    private val nodeExportStream: SimpleNodeExportStream = SimpleNodeExportStream()
) : BaseNodeEditModule<MemoryNodeEditModuleConfig, MemoryClipEditModuleConfig, KMPOneClickFilmNodeEditBean, KMPOneClickFilmClipEditBean>(basicNodeEditMetadata),
    INodePreviewStream by nodePreviewStream, INodeExportStream by nodeExportStream,
    IKMPNodeMultiViewBusinessEditorV2 by nodeMultiViewEditor,
    IKMPNodeMultiViewBusinessEditorDependency, IMultiViewEditorDependency,
    IKMPTemplateNodeEditor by templateNodeEditor, IKMPTemplateNodeEditDependency,
    IKMPMultiViewGroupEditorV2 by multiViewGroupEditor {
    /**
     * Empty until initNodeEditor runs, so getEditData(false) called before init gives a bean with
     * an empty uuid.
     */
    var nodeClipId: String = ""

    override fun initNodeEditor(nodeEditModuleConfig: MemoryNodeEditModuleConfig) {
        val nodeEditBean = nodeEditModuleConfig.nodeEditBean
        nodeClipId = nodeEditBean.uuid

        // Each helper receives this module as its dependency, so these calls need the module's own
        // fields, such as nodeClipId, to be set first.
        multiViewGroupEditor.init(this)
        nodeMultiViewEditor.init(this)
        templateNodeEditor.init(this, TemplateNodeConfig(nodeEditBean.multiViewInfoList))
    }

    override fun initNodeEditorStream(nodeEditModuleConfig: MemoryNodeEditModuleConfig) {
        nodePreviewStream.init(this)
        nodeExportStream.init(this)
    }

    override fun getNodeEditorSet(): Set<BaseNodeEditor<*, *>> {
        return setOf(
            multiViewGroupEditor,
            nodeMultiViewEditor
        )
    }

    /**
     * With newNode true, the bean gets a fresh UUID so a copy never shares identity with this
     * node. With false, it keeps nodeClipId. The clip beans follow metadata order.
     */
    fun getEditData(newNode: Boolean = true): KMPOneClickFilmNodeEditBean {
        return KMPOneClickFilmNodeEditBean(
            uuid = if (newNode) generateUUID() else nodeClipId,
            clipBeanList = clipEditMetaDataListValue.map { it.getEditData() },
            multiViewInfoList = multiViewConfig
        )
    }

    /**
     * Passes false so the saved bean keeps this node's existing uuid.
     */
    override fun getEditBean(): KMPOneClickFilmNodeEditBean {
        return getEditData(false)
    }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean> {
        return MemoryClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: KMPOneClickFilmClipEditBean,
        work: IPairWorkV2,
        nodeEditModuleConfig: MemoryNodeEditModuleConfig
    ): MemoryClipEditModuleConfig {
        // The node config argument is not used; only the clip bean and work go into the clip
        // config.
        return MemoryClipEditModuleConfig(clipEditBean, work)
    }

    override val clipEditMetaDataListValue: List<MemoryClipEditModule>
        get() {
        // Casts each metadata entry, so an entry of any other module type throws
        // ClassCastException here.
        return basicNodeEditMetadata.clipEditMetaDataListValue.map { it as MemoryClipEditModule }
    }

    override fun createMultiViewClipEditModule(
        trimStart: Double,
        trimEnd: Double,
        constraintRatio: Ratio
    ): KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {
        // A blank clip bean and metadata are bound to the main clip's work, so the new view uses
        // the same source as the main clip.
        val basicClipEditBean = BasicClipEditBean()
        val basicClipEditMetaData = BasicClipEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator
        )
        basicClipEditMetaData.init(basicClipEditBean, mainClipEditModule.work)
        val clipEditModule = createClipEditModule(basicClipEditMetaData) as MemoryClipEditModule
        // Set up from an empty clip bean and then reset to defaults, so the ratio, trim and
        // main-clip settings below are applied last and are not overwritten.
        clipEditModule.initAndVerifyClipEditModule(
            createClipEditModuleConfig(
                KMPOneClickFilmClipEditBean(),
                clipEditModule.work,
                getOriginNodeEditModuleConfig()
            )
        )
        clipEditModule.resetToDefaultData()

        clipEditModule.setConstraintRatio(constraintRatio)
        // Computed after setConstraintRatio and derived from the same ratio's array plus the
        // clip's current dewarp value.
        clipEditModule.fovInterpConfigValue = (
            clipEditModule.getInterpConfig(
                constraintRatio.toArray(),
                clipEditModule.dewarpValue
            )
        )

        // For example, trimStart 2.0 and trimEnd 5.5 keep only that span of the shared source.
        clipEditModule.trimRangeValue = Section(trimStart, trimEnd)

        // Copies stabilization, offset, rotation, AI results, camera facing and bottom record
        // callbacks from the main clip, so the new view reuses its analysis instead of starting
        // without it.
        mainClipEditModule.run {
            clipEditModule.setStabilizationMode(getStabilizationMode())
            clipEditModule.offsetType = offsetType
            clipEditModule.contentRealRotate = contentRealRotate
            clipEditModule.setAIForwardResult(getAIForwardResult())
            clipEditModule.setAIProtagonistResult(getAIProtagonistResult())
            clipEditModule.setVirtualGimbalResult(getVirtualGimbalResult())
            clipEditModule.APEIResult = APEIResult
            clipEditModule.setCameraFacingData(getCameraFacingData())
            clipEditModule.bottomRecordCallbackListValue = bottomRecordCallbackListValue
        }

        return clipEditModule
    }

    override fun getAiForwardRecordList(): List<IRecord> {
        // When the main clip has no AI forward result, an empty list is returned.
        return mainClipEditModule.getAIForwardResult()?.createIRecordListFor(mainClipEditModule)
            ?: emptyList()
    }

    override fun getCameraFacingData(): CameraFacingPointSet {
        // Looks up the main clip's camera-facing data by the first clip's stabTypeValue. If either
        // the data or that key is missing, an empty point set is returned.
        return (mainClipEditModule.getCameraFacingData()?.get(
            clipEditMetaDataListValue[0].stabTypeValue
        ) ?: CameraFacingPointSet(emptyList(), emptyList()))
    }

    /**
     * Left empty, so no check runs on the node config.
     */
    override fun verifyData(nodeEditModuleConfig: MemoryNodeEditModuleConfig) {

    }

    /**
     * Index 0 of the clip list; this throws if the node has no clips.
     */
    val mainClipEditModule: MemoryClipEditModule
        get() = clipEditMetaDataListValue[0]

    /**
     * With newNode true, the metadata is copied and the bean gets a new UUID. With false, fresh
     * metadata is set up from the same node bean and the first clip's work, and the uuid is kept.
     * Either way, the copy is then initialized from this module's current edit data.
     */
    fun copyModule(newNode: Boolean = true): MemoryNodeEditModule {
        return MemoryNodeEditModule(
            if (newNode) {
                basicNodeEditMetadata.copy()
            } else {
                BasicNodeEditMetaData(
                    recordCallbackCreator = INSKMPEditSDKMgr.getDependency()
                        .recordCallbackCreator
                ).apply {
                    init(
                        basicNodeEditMetadata.basicNodeEditBean,
                        clipEditMetaDataListValue.first().work
                    )
                }
            }
        ).also {
            it.initAndVerifyNodeEditModule(
                MemoryNodeEditModuleConfig(getEditData(newNode))
            )
        }
    }

    /**
     * Always null for this module, whatever isFront is.
     */
    override fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>? {
        return null
    }

    override fun supportMultiView(): WorkSupportTypeEnum {
        // Forwarded to the group editor, so multi-view support depends only on its answer.
        return multiViewGroupEditor.supportMultiView()
    }
}
