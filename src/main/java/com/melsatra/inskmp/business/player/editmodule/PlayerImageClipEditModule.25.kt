package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

// Forwards clip editing calls for AI, APEI, accessory, colour, audio and
// related features to their editors.
class PlayerImageClipEditModule :
    BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),

    IClipExportStream,
    IClipPreviewStream, IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream,

    IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor,
    IKMPApeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2,
    IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,

    IKMPFreePovRecordEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,

    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,

    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPPureShotEditor,
    IKMPPureShotDependency,
    IKMPLogoEditor,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IFreeAspectCropEditor,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    INumberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency,
    IKMPLtmEditor,

    // 水下滤镜
    IUnderwater3FilterEditor,

    // 延长杆饰件
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,

    // LensSelfie 饰件
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,

    // 水印
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,

    // 保护镜偏移
    IKMPPlayerShowProtectorOffsetEditor,

    // AI Edit
    IClipAIStream,

    // Feature Support
    IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,

    IAeFilterEditor,
    IStitchTypeEditor,
    IPaniniEditor,

    IPlayerCommonClipEditModule
{

    // These eleven editors do the real work for the calls below. Each is a val, so it is assigned
    // exactly once while the module is built and cannot be swapped later. Every override in this
    // part of the class is a single call to one of them, with the arguments passed on unchanged.
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
    private val apeiEditor: KMPAPEIPovEditor
    private val apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor
    private val apeiViewFrameEditor: KMPApeiViewFrameEditor
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private val adjustColorEditor : KMPAdjustColorEditor
    private val freeAspectCropEditor : FreeAspectCropEditor
    private val floatyStickAccessoriesEditor : KMPFloatyStickAccessoriesEditor
    private val aeFilterEditor: AeFilterEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor

    // IFreeAspectCropEditor
    override fun restoreFreeAspectCropRectRatio(ratio: Ratio?) {
        // A null ratio is passed on unchanged. This method adds no default of its own.
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    // IKMPAIForwardPovEditor
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        // A null result is forwarded unchanged. Whether that clears the forward pov state is up to
        // the forward editor.
        aiForwardEditor.setAIForwardResult(result)
    }

    // The offset for one recordId goes straight to the forward editor, null included. The recordId
    // is not checked against known records here, so an empty or unknown id reaches the editor as
    // is.
    override fun setAIForwardStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    // Forwards a clip-wide offset. Unlike the recordId form, it takes no record key, and a null
    // offset is passed on as is.
    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // IKMPAIProtagonistPovEditor
    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        // The result is passed on unchanged, null included. Nothing here checks it against the
        // forward or APEI results.
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    // Same shape as the forward and APEI versions, but it writes only to the protagonist editor.
    // Setting a protagonist offset here does not touch the forward or APEI editors' state.
    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    // A clip-wide offset with no record key, forwarded unchanged to the protagonist editor.
    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    // IKMPAPEIPovEditor
    override fun setAPEIResult(result: KMPAPEIPovResult?) {
        // The APEI result is kept apart from the forward and protagonist results. This module
        // never copies one into another, so switching pov editors means each must be set on its
        // own.
        apeiEditor.setAPEIResult(result)
    }

    // The recordId form and the whole-clip form below set offsets through two separate calls.
    // Neither call here clears or adjusts what the other set. Any priority between a record-level
    // offset and a clip-level one is up to the APEI editor.
    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    // A clip-wide APEI offset. Null is forwarded, not filtered.
    override fun setAPEIStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        apeiEditor.setAPEIStatePointOffsetForWholeClip(offset)
    }

    // The track id is passed on without a range or sign check. Zero and negative values reach the
    // APEI editor as is.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // IFloatyStickAccessoriesEditor
    override fun setAccessoriesFloatyStickOn(floatyStickEnabled: Boolean) {
        // Separate from setAccessoriesOffsetOn: this flag goes only to the floaty stick editor.
        // The camera accessories editor is not told about it here.
        floatyStickAccessoriesEditor.setAccessoriesFloatyStickOn(floatyStickEnabled)
    }

    // IKMPCameraAccessoriesEditor
    override fun setAccessoriesOffsetOn(
        accessoriesType: CameraAccessoriesType,
        isOn: Boolean
    ) {
        // The on/off flag applies to the one accessory type given. Other accessory types are left
        // alone by this call. The floaty stick has its own editor and its own setter below.
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    // IKMPAdjustColorEditor
    override fun setAdjustColorParams(adjustColorParams: AdjustColorParams) {
        // The same params object is handed on as is. Nothing here checks or clamps its values.
        adjustColorEditor.setAdjustColorParams(adjustColorParams)
    }

    // IAeFilterEditor
    override fun setAeFilterCheckVersion(checkVersion: Int) {
        // The version number is forwarded with no comparison against the current value. Calling it
        // twice with the same number reaches the editor twice.
        aeFilterEditor.setAeFilterCheckVersion(checkVersion)
    }

    // A plain on/off toggle sent to the AE filter editor. It does not depend on any version set
    // earlier through setAeFilterCheckVersion.
    override fun setAeFilterOn(isOn: Boolean) {
        aeFilterEditor.setAeFilterOn(isOn)
    }

    // IKMPApeiViewFrameEditor
    override fun setApeiViewFrame(frame: KMPApeiViewFrame?, usePanini: Boolean) {
        // Both arguments go through together, so usePanini is decided per call and not stored
        // here. A null frame is passed on as is; this method gives it no meaning of its own.
        apeiViewFrameEditor.setApeiViewFrame(frame, usePanini)
    }

    // IKMPApeiViewFrameTaskEditor
    override fun setApeiViewFrameResult(result: ApeiViewFrameAnalyzeResult?) {
        // The analysis result goes to the task editor, and setApeiViewFrame goes to a different
        // editor. This module does not feed the result into the view-frame editor. Whoever calls
        // it must apply any frame taken from the result through setApeiViewFrame.
        apeiViewFrameTaskEditor.setApeiViewFrameResult(result)
    }

    // IKMPAudioTrackMixEditor
    override fun setAudioTrackMixEnable(enable: Boolean) {
        // The enable flag is forwarded with no state kept in this module, so repeated calls with
        // the same value all reach the editor.
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }
}
