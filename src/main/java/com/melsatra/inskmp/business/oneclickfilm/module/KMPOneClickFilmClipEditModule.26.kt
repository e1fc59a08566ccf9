package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/**
 * Every override shown holds no state of its own and forwards the call, arguments unchanged, to
 * one concrete editor field. This class performs no checks, so null, empty or out-of-range input
 * reaches the delegate as given.
 */
class KMPOneClickFilmClipEditModule
    : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
    IWhiteListEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor, IKMPHybridCameraMovementEditDependency,
    IKMPTemplateClipEditor, IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor, IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    IKMPColorPlusEditor, IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // These editors are lateinit, so each one must be assigned before any forwarding method below
    // runs. Reading one earlier throws UninitializedPropertyAccessException rather than being
    // skipped.
    private lateinit var freeAspectCropEditor: FreeAspectCropEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2
    private lateinit var recordUtilsEditor: RecordEditor
    private lateinit var cameraMovementEditor: KMPCameraMovementEditorV3
    private lateinit var hybridEditClipEditor: HybridEditClipEditor
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor
    private lateinit var adjustColorEditor: KMPAdjustColorEditor

    // Floaty stick state has its own editor, separate from cameraAccessoriesEditor. Toggling it
    // does not go through setAccessoriesOffsetOn.
    override fun setAccessoriesFloatyStickOn(floatyStickEnabled: Boolean) {
        floatyStickAccessoriesEditor.setAccessoriesFloatyStickOn(floatyStickEnabled)
    }

    // The params object is handed over as is; this module neither copies nor validates it.
    override fun setAdjustColorParams(adjustColorParams: AdjustColorParams) {
        adjustColorEditor.setAdjustColorParams(adjustColorParams)
    }

    // Only cameraAccessoriesEditor receives this switch, keyed by accessoriesType. The floaty
    // stick flag above is held elsewhere.
    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    // recordId, originSpeedInfoList and newCameraMovement are not copied or checked before
    // forwarding. An empty list or an unknown id is left to cameraMovementEditor to handle.
    override fun replaceCameraMovement(
        recordId: String,
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo>,
        newCameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode
    ): Boolean {
        // The Boolean comes straight from cameraMovementEditor with no fallback here, so a false
        // result reaches the caller unchanged. recordCallback and applyMode are passed through
        // untouched as well.
        return cameraMovementEditor.replaceCameraMovement(
            recordId,
            originSpeedInfoList,
            newCameraMovement,
            recordCallback,
            applyMode
        )
    }

    // The record is handed to recordUtilsEditor without copying. Later changes to the same object
    // are visible to that editor if it keeps the reference.
    override fun replaceIRecord(record: IRecord) {
        recordUtilsEditor.replaceIRecord(record)
    }

    // A null ratio is forwarded as is, so the crop editor alone decides what restoring with no
    // ratio means.
    override fun restoreFreeAspectCropRectRatio(ratio: Ratio?) {
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    // Both transform resets use singleTransformEditor and take the same nullable record primary
    // id. A null id is passed through without substitution.
    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    // All four free-aspect-crop resets below go to the same freeAspectCropEditor, so they act on
    // one shared crop state. Calling them in sequence is decided by that editor, not here.
    override fun resetAspectCrop90DegreeRotate() {
        freeAspectCropEditor.resetAspectCrop90DegreeRotate()
    }

    override fun resetFreeAspectCropParams() {
        freeAspectCropEditor.resetFreeAspectCropParams()
    }

    override fun resetFreeAspectCropRotateOnly() {
        freeAspectCropEditor.resetFreeAspectCropRotateOnly()
    }

    override fun resetFreeAspectCropRatioCanvasOnly() {
        freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()
    }

    // A null result is forwarded unchanged to aiForwardEditor.
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        aiForwardEditor.setAIForwardResult(result)
    }

    // The track id is passed on without a range or sign check.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // Shares singleTransformEditor with resetSingleTransformOffset, so both resets reach the same
    // transform state.
    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    // Whole-clip and per-record offsets for AI forward both land on aiForwardEditor. How a
    // per-record offset combines with a whole-clip one is therefore decided inside that single
    // editor.
    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // A null offset is forwarded as is, together with recordId. This module does not turn null
    // into a clear or reset on its own.
    override fun setAIForwardStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    // A null result is forwarded unchanged to aiProtagonistEditor.
    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    // Same routing as the whole-clip variant: both go to aiProtagonistEditor. Only the recordId
    // argument tells the two calls apart.
    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    // A null result is forwarded unchanged to apeiEditor.
    override fun setAPEIResult(result: KMPAPEIPovResult?) {
        apeiEditor.setAPEIResult(result)
    }

    // The per-record APEI offset shares apeiEditor with setAPEIResult and setAPEITrackId, so all
    // three act on one editor instance.
    override fun setAPEIStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAPEIStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        apeiEditor.setAPEIStatePointOffsetForWholeClip(offset)
    }

    // The APEI V2 cache goes to hybridEditClipEditor, not to apeiEditor. setAPEIResult and this
    // call therefore write to different editors, and changing one leaves the other's state as it
    // was.
    override fun setAPEIV2ResultCache(result: IKMPAIPovResult?) {
        hybridEditClipEditor.setAPEIV2ResultCache(result)
    }

}
