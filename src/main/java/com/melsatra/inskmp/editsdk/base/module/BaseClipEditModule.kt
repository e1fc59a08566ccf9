/*
 * Groups many single-purpose clip editors into one edit model that exposes each editor's interface
 * through delegation and also serves as the dependency object those editors are given. A subclass
 * adds its own editors through getClipEditorSet and hooks its own setup, stream setup and checks
 * into the abstract methods. initAndVerifyClipEditModule drives the life cycle: it stores the
 * config and initialises the built-in editors and then the subclass, then verifies every editor's
 * data, then registers every editor's observers. resetToDefaultData resets only the built-in
 * editors unless a subclass extends it.
 */
package com.melsatra.inskmp.editsdk.base.module

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.config.IClipEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.audioambisonics.IKMPAudioAmbisonicsEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audioambisonics.KMPAudioAmbisonicsEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.chromadenoise.IKMPChromaDenoiseEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.chromadenoise.KMPChromaDenoiseEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.dewindnoise.IKMPDeWindNoiseEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.dewindnoise.KMPDeWindNoiseEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.eliminationbottom.IKMPEliminationBottomEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.eliminationbottom.KMPEliminationBottomEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.outputdisplay.IKMPOutputDisplayEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.outputdisplay.KMPOutputDisplayEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.sharpness.IKMPSharpnessEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.sharpness.KMPSharpnessEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabilizerrender.IKMPStabilizerRenderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabilizerrender.KMPStabilizerRenderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.voiceenhancement.IKMPVoiceEnhancementEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.voiceenhancement.KMPVoiceEnhancementEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.duration.IKMPDurationEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.duration.KMPDurationEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fps.IKMPFrameRateEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fps.KMPFrameRateEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.mirror.IKMPMirrorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.mirror.IKMPMirrorEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.mirror.KMPMirrorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.blend.IKMPBlendAngleEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.blend.KMPBlendAngleEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.IKMPRotateEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.IKMPRotateEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.KMPRotateEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.IKMPStabTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.KMPStabTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.IKMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency

/**
 *整体编辑模型
 */
abstract class BaseClipEditModule<
        T : IClipEditModuleConfig<U>,
        U : IClipEditBean>(
    open val basicClipEditMetadata: BasicClipEditMetaData,
    val chromaDenoiseEditor: KMPChromaDenoiseEditor = KMPChromaDenoiseEditor(),
    val eliminationBottomEditor: KMPEliminationBottomEditor = KMPEliminationBottomEditor(),
    val stabilizerRenderEditor: KMPStabilizerRenderEditor = KMPStabilizerRenderEditor(),
    val sharpnessEditor: KMPSharpnessEditor = KMPSharpnessEditor(),
    val audioAmbisonicsEditor: KMPAudioAmbisonicsEditor = KMPAudioAmbisonicsEditor(),
    val voiceEnhancementEditor: KMPVoiceEnhancementEditor = KMPVoiceEnhancementEditor(),
    val deWindNoiseEditor: KMPDeWindNoiseEditor = KMPDeWindNoiseEditor(),
    val outputDisplayEditor: KMPOutputDisplayEditor = KMPOutputDisplayEditor(),
    val rotateEditor: KMPRotateEditorV2 = KMPRotateEditorV2(),
    open val performanceSupportEditor: KMPPerformanceSupportEditor = KMPPerformanceSupportEditor(),
    open val switchStreamEditor: KMPSwitchStreamEditor = KMPSwitchStreamEditor(),
    val blendAngleEditor: KMPBlendAngleEditor = KMPBlendAngleEditor(),
    val durationEditor: KMPDurationEditor = KMPDurationEditor(),
    val mirrorEditor: KMPMirrorEditor = KMPMirrorEditor(),
    val stabTypeEditor: KMPStabTypeEditor = KMPStabTypeEditor(),
    val fpsEditor: KMPFrameRateEditorV2 = KMPFrameRateEditorV2(),
) : IKMPChromaDenoiseEditor by chromaDenoiseEditor,
    IKMPEliminationBottomEditor by eliminationBottomEditor,
    IKMPStabilizerRenderEditor by stabilizerRenderEditor,
    IKMPSharpnessEditor by sharpnessEditor,
    IKMPAudioAmbisonicsEditor by audioAmbisonicsEditor,
    IKMPVoiceEnhancementEditor by voiceEnhancementEditor,
    IKMPDeWindNoiseEditor by deWindNoiseEditor,
    IKMPOutputDisplayEditor by outputDisplayEditor,
    IKMPRotateEditorV2 by rotateEditor,
    IKMPRotateEditDependencyV2,
    IKMPSwitchStreamEditor by switchStreamEditor,
    IKMPPerformanceSupportEditor by performanceSupportEditor,
    IKMPBlendAngleEditor by blendAngleEditor,
    IKMPDurationEditor by durationEditor,
    IKMPMirrorEditor by mirrorEditor,
    IKMPMirrorEditorDependency,
    IKMPStabTypeEditor by stabTypeEditor,
    IClipStreamDependency,
    IKMPFrameRateEditorV2 by fpsEditor,
    IClipEditMetaData by basicClipEditMetadata {
    // Set only by init; verifyDataInternal and getOriginClipEditModuleConfig read it, so calling
    // either before init throws UninitializedPropertyAccessException.
    private lateinit var clipEditModuleConfig: T

    // Read anew on each verify and observer pass; its editors are combined with the built-in ones,
    // and because both are sets, an editor present in both is visited once.
    abstract fun getClipEditorSet(): Set<BaseClipEditor<*, *>>

    // The order is fixed: built-in editors are set up before the subclass editors, and editor
    // setup finishes before any stream setup, so subclass code can rely on the built-in editors
    // already holding this module.
    internal open fun init(clipEditModuleConfig: T) {
        this.clipEditModuleConfig = clipEditModuleConfig
        initInnerClipEditor()
        initClipEditor(clipEditModuleConfig)
        // Has an empty body, so only the subclass hook below does stream setup.
        initInnerClipEditorStream()
        initClipEditorStream(clipEditModuleConfig)
    }

    //region 初始化相关

    private fun initInnerClipEditor() {
        // Each built-in editor receives this module, which also implements the rotate, mirror and
        // clip stream dependency interfaces; frame rate, stream switching and performance support
        // are set up first, stabilizer render last.
        fpsEditor.init(this)
        switchStreamEditor.init(this)
        performanceSupportEditor.init(this)
        rotateEditor.init(this)
        chromaDenoiseEditor.init(this)
        eliminationBottomEditor.init(this)
        sharpnessEditor.init(this)
        audioAmbisonicsEditor.init(this)
        voiceEnhancementEditor.init(this)
        deWindNoiseEditor.init(this)
        outputDisplayEditor.init(this)
        blendAngleEditor.init(this)
        durationEditor.init(this)
        mirrorEditor.init(this)
        stabTypeEditor.init(this)
        stabilizerRenderEditor.init(this)
    }

    // A getter, so it builds a fresh set from the current editor properties on every access rather
    // than caching one; its order differs from the init order above and is the order used for
    // verify, observer and reset passes.
    private val innerClipEditorSet
        get() = setOf(
            fpsEditor,
            switchStreamEditor,
            performanceSupportEditor,
            stabilizerRenderEditor,
            rotateEditor,
            chromaDenoiseEditor,
            eliminationBottomEditor,
            sharpnessEditor,
            audioAmbisonicsEditor,
            voiceEnhancementEditor,
            deWindNoiseEditor,
            outputDisplayEditor,
            blendAngleEditor,
            durationEditor,
            mirrorEditor,
            stabTypeEditor,
        )

    // Called after all built-in editors are initialised, with the same config that was stored.
    abstract fun initClipEditor(clipEditModuleConfig: T)

    private fun initInnerClipEditorStream() {
    }

    // Runs last in init, after every editor, built-in or subclass, has been set up.
    abstract fun initClipEditorStream(clipEditModuleConfig: T)

    //endregion


    //region 数据校验

    internal fun verifyDataInternal() {
        (innerClipEditorSet + getClipEditorSet()).forEach {
            // Editor-level checks run before the module-level check below, for built-in editors
            // first, then subclass editors not already among them.
            it.verifyData()
        }
        // Uses the stored config, so this must run after init.
        verifyData(clipEditModuleConfig)
    }

    abstract fun verifyData(clipEditModuleConfig: T)

    //endregion 数据校验

    abstract fun getEditBean(): U

    // Registers observers on built-in and subclass editors in a single pass;
    // initAndVerifyClipEditModule calls it only after the data has been verified.
    internal fun initClipEditModuleObserverInternal() {
        (innerClipEditorSet + getClipEditorSet()).forEach {
            it.initObserver()
        }
    }


    // Returns the same object that was passed to init, and throws if init has not yet run.
    protected fun getOriginClipEditModuleConfig() = clipEditModuleConfig

    private fun resetGeneralEditorDefaultData() {
        // Only the built-in editors are reset; editors from getClipEditorSet are not touched here.
        innerClipEditorSet.forEach { generalEditor ->
            generalEditor.resetToDefaultData()
        }
    }

    // A subclass override that resets its own editors should call super to keep the built-in
    // reset.
    open fun resetToDefaultData() {
        resetGeneralEditorDefaultData()
    }

    /**
     * 初始化、校验数据，以及注册Observer
     */
    fun initAndVerifyClipEditModule(
        clipEditModuleConfig: T
    ) {
        // The three steps depend on this order: verification reads the config that init stores,
        // and observers are registered only once the editors and data are in place.
        init(clipEditModuleConfig)
        verifyDataInternal()
        initClipEditModuleObserverInternal()
    }

}
