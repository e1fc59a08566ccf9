package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import kotlin.Pair

/**
 * Clip edit module for one-click-film memory clips. It implements each editor interface by
 * forwarding to a wrapped editor built over the matching editor of exportEditor. For most of those
 * wrappers it also serves as the dependency they call back into, which is why it implements the
 * paired Dependency interfaces.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor,
    IHybridEditClipDependency,
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    //region editor properties
    // Editors that the overrides below forward their calls to
    private val offsetEditor: KMPOffsetEditor =
        KMPOffsetEditor(exportEditor.offsetEditor).apply {
            dependency = this@MemoryClipEditModule
            // Inside with, this is the interactor, so each key resolves its per-clip offset editor
            // from exportEditor through it.
            configEditor = { key, interactor -> with(interactor) { key.editor(exportEditor, this) } }
        }

    // Wraps the export editor's protector offset detection. Analyze results passed to
    // setProtectOffsetAnalyzeResult go through this wrapper.
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor =
        KMPProtectOffsetDetectEditor(exportEditor.protectOffsetDetectEditor).apply {
            dependency = this@MemoryClipEditModule
            configEditor = { key, interactor -> with(interactor) { key.editor(exportEditor, this) } }
        }

    // No dependency or configEditor is set on this wrapper, unlike most of the others here.
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 =
        KMPStabTypeOptionsEditorV2(exportEditor.globalStabTypeOptionsEditorV2)

    // Backs setInterpConfig. The constraint ratio array and dewarp flag are forwarded unchanged.
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 =
        KMPFovInterpConfigEditorV2(exportEditor.fovInterpConfigEditorV2).apply {
            dependency = this@MemoryClipEditModule
            configEditor = { key, interactor -> with(interactor) { key.editor(exportEditor, this) } }
        }

    // No dependency or configEditor is set. Flag, intensity and spread calls only reach the
    // wrapped export motion blur editor.
    private val motionBlurEditor: KMPMotionBlurEditorV2 =
        KMPMotionBlurEditorV2(exportEditor.motionBlurEditor)

    private val lutFilterEditor: KMPLutFilterEditorV2 =
        KMPLutFilterEditorV2(exportEditor.lutFilterEditorV2).apply {
            // This lambda reads hybridEditClipEditor, which is declared further down. It is only
            // evaluated when the editor resolves a key, so it must not be invoked while this
            // module is still being constructed. Before that property is initialised the field is
            // still null.
            configEditor = { key, editor ->
                with(editor) {
                    // Invalid or hidden hybrid-edit clips get no LUT editor. Returning null for a
                    // key leaves that clip out of the LUT update.
                    if (hybridEditClipEditor.isInvalidOrHidden(key)) {
                        null
                    } else {
                        key.getLutFilterEditor(exportEditor)
                    }
                }
            }
        }

    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor =
        KMPLensSelfieAccessoriesEditor(exportEditor.lensSelfieAccessoriesEditor).apply {
            // The module is the lens selfie accessories dependency, like the offset, FOV and HDR
            // wrappers.
            dependency = this@MemoryClipEditModule
            configEditor = { key, interactor -> with(interactor) { key.editor(exportEditor, this) } }
        }

    private val hdrEditor: KMPHDREditor =
        KMPHDREditor(exportEditor.hdrEditor).apply {
            dependency = this@MemoryClipEditModule
            configEditor = { key, editor ->
                with(editor) {
                    // Only the cover clip is excluded from HDR. Unlike the LUT, LTM and
                    // record-section editors, hidden or invalid hybrid clips still get an HDR
                    // editor here.
                    if (key == hybridEditClipEditor.CLIP_ID_COVER) {
                        null
                    } else {
                        key.editor(exportEditor, editor)
                    }
                }
            }
        }

    // This is the export editor's own RecordEditor, not a wrapper around it. Record lists, pivot
    // gap and callback offsets set here therefore change exportEditor's state directly.
    private val recordUtilsEditor: RecordEditor = exportEditor.recordUtilsEditor

    private val recordSectionEditor: KMPRecordSectionEditorV2 =
        KMPRecordSectionEditorV2(exportEditor.recordSectionEditor).apply {
            configEditor = { key, editor ->
                with(editor) {
                    // Invalid or hidden hybrid clips are skipped, so section offsets and section
                    // lists are not applied to them.
                    if (hybridEditClipEditor.isInvalidOrHidden(key)) {
                        null
                    } else {
                        // Record sections resolve through the key's recordSectionEditor property
                        // rather than the key.editor(exportEditor, …) call the other wrappers use.
                        key.recordSectionEditor
                    }
                }
            }
        }

    // Built over exportEditor.singleAutoOffsetEditor, so single transform offsets end up in the
    // export editor's auto offset state.
    private val singleTransformEditor: KMPSingleTransformEditorV2 =
        KMPSingleTransformEditorV2(exportEditor.singleAutoOffsetEditor)

    // Other configEditor lambdas consult this editor's isInvalidOrHidden and CLIP_ID_COVER, so it
    // decides which clips those wrappers touch.
    private val hybridEditClipEditor: HybridEditClipEditor =
        HybridEditClipEditor(exportEditor.hybridEditClipEditor).apply {
            val that = this@MemoryClipEditModule
            dependency = that
            configEditor = { key, interactor -> with(interactor) { key.editor(exportEditor, this) } }
            // When the hybrid-edit editor reports a trim time change, it is passed to this
            // module's trim with the other two arguments null. That reuses the same trim path the
            // IKMPTrimEditorV2 override goes through.
            triggerTrimTimeChange = {
                trim(it, null, null)
            }
        }

    private val ltmEditor: KMPLtmEditor =
        KMPLtmEditor(exportEditor.globalLtmEditor).apply {
            configEditor = { key, editor ->
                with(editor) {
                    // Invalid or hidden hybrid clips get no LTM editor, so setLtmEnable leaves
                    // them unchanged.
                    if (hybridEditClipEditor.isInvalidOrHidden(key)) {
                        null
                    } else {
                        // this@with is the editor passed in, the same object the other wrappers
                        // pass as this inside with.
                        key.editor(exportEditor, this@with)
                    }
                }
            }
        }

    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor =
        KMPBeautyFaceModeEditor(exportEditor.beautyFaceModeEditor).apply {
            // Only a dependency is set. No configEditor lambda is assigned for beauty face mode.
            dependency = this@MemoryClipEditModule
        }

    private val imageFusionEditor: KMPImageFusionEditor =
        KMPImageFusionEditor(exportEditor.imageFusionEditor).apply {
            // Only a dependency is set. No configEditor lambda is assigned for image fusion.
            dependency = this@MemoryClipEditModule
        }
    //endregion editor end

    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        // A null result is passed on as is; what the HDR editor does with it is up to that editor.
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    override fun setHybridEditClipInfo(
        hybridEditClipInfo: HybridEditClipInfo,
        applyCameraMovement: Boolean
    ) {
        // applyCameraMovement is forwarded unchanged together with the clip info.
        hybridEditClipEditor.setHybridEditClipInfo(hybridEditClipInfo, applyCameraMovement)
    }

    override fun setIRecordList(iRecordList: List<IRecord>) {
        // Replaces the record list on the shared export RecordEditor, not on a copy owned by this
        // module.
        recordUtilsEditor.setIRecordList(iRecordList)
    }

    override fun setImageFusionEnable(imageFusion: Boolean) {
        imageFusionEditor.setImageFusionEnable(imageFusion)
    }

    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }

    override fun setLensSelfieAccessories(isOn: Boolean) {
        lensSelfieAccessoriesEditor.setLensSelfieAccessories(isOn)
    }

    override fun setLtmEnable(isEnable: Boolean) {
        ltmEditor.setLtmEnable(isEnable)
    }

    override fun setLutFilter(name: String) {
        lutFilterEditor.setLutFilter(name)
    }

    override fun setMainOrientation(isMainOrientation: Boolean) {
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }

    override fun setMotionBlurFilter(motionBlur: Boolean) {
        motionBlurEditor.setMotionBlurFilter(motionBlur)
    }

    override fun setMotionBlurIntensity(motionBlurIntensity: Float) {
        motionBlurEditor.setMotionBlurIntensity(motionBlurIntensity)
    }

    override fun setMotionBlurSpread(motionBlurSpread: Float) {
        motionBlurEditor.setMotionBlurSpread(motionBlurSpread)
    }

    override fun setOffsetType(offsetType: OffsetType) {
        offsetEditor.setOffsetType(offsetType)
    }

    override fun setPivotPointGap(pivotPointGap: Long) {
        // The pivot point gap is stored on the shared export RecordEditor.
        recordUtilsEditor.setPivotPointGap(pivotPointGap)
    }

    override fun setProtectOffsetAnalyzeResult(result: ProtectOffsetAnalyzeResult?) {
        protectOffsetDetectEditor.setProtectOffsetAnalyzeResult(result)
    }

    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback?,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform?,
        fromRatio: IntArray?
    ): RecordCallback? {
        // Returns whatever callback the record editor produces, which may be null. recordCallback,
        // curViewAngleTransform and fromRatio may all be null here.
        return recordUtilsEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback, timeStamp, updateTransform, curViewAngleTransform, fromRatio
        )
    }

    override fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?
    ) {
        // All arguments go through unchanged. Clips rejected by the configEditor lambda above are
        // not updated.
        recordSectionEditor.setRecordSectionOffsetByTimeStamp(
            timeStamp, recordId, updateTransform, curViewAngleTransform, needUpdateSubRecords,
            updateRecordSectionConfig, needModifyNext, targetRatio
        )
    }

    // Each pair links a section edit bean to the record it belongs to.
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        recordSectionEditor.setRecordSections(sectionList)
    }

    override fun setSingleTransformOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ): String? {
        // Returns the id the single transform editor gives back, which may be null.
        // recordPrimaryId may also be null.
        return singleTransformEditor.setSingleTransformOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }
}
