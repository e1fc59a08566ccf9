package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.share.data.KMPExportClipEditBean

/**
 * Owns one instance of each editor and forwards their interfaces to it. It also implements each
 * editor's dependency interface, so it hands itself to every editor during init.
 */
class KMPExportClipEditModule constructor(
    basicClipEditMetadata: BasicClipEditMetaData,
    //clip export stream
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    //constraint
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    //影像稳定模式
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    //fov interp config
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    //full view config
    private val paniniEditor: PaniniEditor = PaniniEditor(),
    //water mark
    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
) :
    BaseClipEditModule<KMPExportClipEditModuleConfig, KMPExportClipEditBean>(basicClipEditMetadata),
    IClipExportStream by exportStream,
    IKMPConstraintEditorV2 by constraintEditor, IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor, IPaniniEditor by paniniEditor,
    IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency, IClipStreamDependency,
    IKMPWaterMarkEditDependency, IKMPWatermarkEditor by watermarkEditor,
    IKMPWatermarkProvider {

    /**
     * Only the stabilization type and the time watermark flag are restored from the saved bean.
     * Fov, constraint and panini start from fresh configs.
     */
    override fun initClipEditor(clipEditModuleConfig: KMPExportClipEditModuleConfig) {
        // Inside run, this is the edit bean, so the module must be passed as
        // this@KMPExportClipEditModule.
        clipEditModuleConfig.clipEditBean.run {
            //影像稳定模式
            stabTypeOptionsEditor.init(this@KMPExportClipEditModule, stabTypeEditBean)
            //fov interp
            fovInterpConfigEditor.init(
                this@KMPExportClipEditModule, config = FovInterpEditorConfig()
            )
            //constraint
            constraintEditor.init(
                this@KMPExportClipEditModule, config = ConstraintEditorConfig(
                    needModelReInit = false,
                )
            )
            //panini
            paniniEditor.init(
                basicClipEditMetadata = basicClipEditMetadata, needModelReInit = true
            )
            //water mark
            watermarkEditor.init(
                this@KMPExportClipEditModule,
                WatermarkEditorConfig(timeWatermarkParams = TimeWatermarkParams(isTimeWaterMarkOn)),
            )
        }
    }

    /**
     * Same metadata that is passed to the base constructor, exposed for the dependency interfaces.
     */
    override val basicClipEditMetadata: BasicClipEditMetaData = basicClipEditMetadata

    /**
     * A subset of getClipEditorSet that leaves out panini and watermark. A new list is built on
     * each access.
     */
    val clipEditorList: List<BaseClipEditor<*, *>>
        get() = listOf(
            constraintEditor,
            stabTypeOptionsEditor,
            fovInterpConfigEditor
        )

    /**
     * Holds all five editors, so anything iterating the set reaches panini and watermark too.
     */
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> = setOf(
        constraintEditor,
        stabTypeOptionsEditor,
        fovInterpConfigEditor,
        paniniEditor,
        watermarkEditor
    )

    override fun initClipEditorStream(clipEditModuleConfig: KMPExportClipEditModuleConfig) {
        // The module itself supplies the stream's IClipStreamDependency.
        exportStream.init(this)
    }

    /**
     * Snapshots only the stabilization bean and the watermark flag. Other editor state is not
     * written back into the bean.
     */
    override fun getEditBean(): KMPExportClipEditBean {
        return KMPExportClipEditBean(
            stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
            work,
            isTimeWaterMarkOn = watermarkEditor.isTimeWatermarkOn()
        )
    }

    override fun verifyData(clipEditModuleConfig: KMPExportClipEditModuleConfig) {

    }

    /**
     * Exposes the watermark editor's caption effect through IKMPWatermarkProvider. A null result
     * is passed on unchanged.
     */
    override fun createClipWatermarkImplParams(
        trimSection: Section, isLastClip: Boolean,
    ): KMPMSCaptionEffect? = watermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)

}
