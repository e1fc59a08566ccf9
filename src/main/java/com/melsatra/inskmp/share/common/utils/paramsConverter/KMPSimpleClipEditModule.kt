/*
 * Gathers eight clip editors and an export stream into one edit module for a simple clip. The
 * module re-exposes each editor's interface by Kotlin delegation to the instance held in its
 * private field, so outside calls and the module's own init and reset calls reach the same editor
 * objects. It also implements each editor's dependency interface and hands itself to every
 * editor's init, so each editor calls back into this module. initClipEditor seeds the editors from
 * the config's edit bean, initClipEditorStream wires the export stream, and resetToDefaultData
 * resets the base first, then every editor.
 */
package com.melsatra.inskmp.share.common.utils.paramsConverter

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream

/**
 * JvmOverloads gives Java callers constructors that omit trailing defaulted arguments, so any
 * editor can be injected and the rest created here. When the stab-type editor argument is omitted,
 * INSKMPEditSDKMgr.dependency.recordCallbackCreator is read at construction time to build it.
 */
class KMPSimpleClipEditModule @JvmOverloads constructor(
    override val basicClipEditMetadata: BasicClipEditMetaData,
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 =
        KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor()
) :
    BaseClipEditModule<KMPSimpleClipEditModuleConfig, KMPSimpleClipEditBean>(basicClipEditMetadata),
    IKMPTrimEditorV2 by trimEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPSpeedSectionEditDependencyV2,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPFovInterpEditDependency,
    IKMPTrimEditDependencyV2,
    IKMPConstraintEditDependencyV2,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditDependency,
    IKMPStabTypeOptionsDependency,
    IClipExportStream by exportStream {

    // Performs no checks, so the edit bean is read in initClipEditor without prior validation.
    override fun verifyData(clipEditModuleConfig: KMPSimpleClipEditModuleConfig) {}

    override fun initClipEditor(clipEditModuleConfig: KMPSimpleClipEditModuleConfig) {
        // Only offsetType, stabTypeEditBean and urlType are taken from this bean; the other
        // editors get fixed or default configs.
        val clipEditBean = clipEditModuleConfig.clipEditBean
        // Each init receives this module as its dependency object, so this module must already
        // satisfy every dependency interface listed in the class header.
        trimEditor.init(this)
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        // A freshly built default config is used, so nothing from the edit bean reaches this
        // editor at init.
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        // The flag is fixed at false here and does not come from the config.
        constraintEditor.init(this, ConstraintEditorConfig(false))
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        speedSectionEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
    }

    // The config is not read; the stream only receives this module, through IClipExportStream's
    // delegate.
    override fun initClipEditorStream(clipEditModuleConfig: KMPSimpleClipEditModuleConfig) {
        exportStream.init(this)
    }

    // The set holds all eight editors but not the export stream. A new set is built on every call.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> {
        val editorSet = setOf<BaseClipEditor<*, *>>(trimEditor,
            constraintEditor,
            offsetEditor,
            stabTypeOptionsEditor,
            fovInterpConfigEditor,
            speedSectionEditor,
            urlTypeEditor,
            lensSelfieAccessoriesEditor)
        return editorSet
    }

    // A new default bean is returned on each call; it is not the clipEditBean passed in through
    // the module config.
    override fun getEditBean(): KMPSimpleClipEditBean {
        return KMPSimpleClipEditBean()
    }

    /**
     * 重置到默认
     */
    override fun resetToDefaultData() {
        // The base class resets first, then each editor resets in turn, starting with the lens
        // selfie accessories editor. The stream is not reset here.
        super.resetToDefaultData()
        lensSelfieAccessoriesEditor.resetToDefaultData()
        trimEditor.resetToDefaultData()
        constraintEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        urlTypeEditor.resetToDefaultData()
        // All eight editors from getClipEditorSet are reset, so a new editor added to that set
        // also needs a call here.
        speedSectionEditor.resetToDefaultData()
    }
}
