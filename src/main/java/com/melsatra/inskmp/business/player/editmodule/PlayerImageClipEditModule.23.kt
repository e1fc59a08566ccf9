package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.KMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * The class keeps no feature state of its own. Every member overridden here forwards to exactly
 * one editor field below and has no backing field, so each read asks that editor again and
 * reflects its current state.
 */
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream,
    IClipPreviewStream,
    IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream,
    IKMPCameraMovementClipExportStream, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency, IKMPAPEIPovEditor, IKMPApeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency, IKMPApeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency, IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor, IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor,
    IKMPBaseAIPovDependency, IKMPPovMediatorDependency, IKMPFreePovRecordEditor,
    IRecordEditor, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2, IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2, IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    IKMPHDREditor, IKMPHDRDependency, IKMPPureShotEditor, IKMPPureShotDependency,
    IKMPLogoEditor, IKmpLogoEditorDependency, IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency, IFreeAspectCropEditor, IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPFloralBorderEditor,
    IKMPGrainFilterEditor, IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    IKMPColorPlusEditor, IKMPColorPlusDependency, INumberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency, IKMPLtmEditor, IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPPlayerShowProtectorOffsetEditor, IClipAIStream, IKMPPlayerFeatureEditor, IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream, IPlayerPageSupportStream, ISupportEditStreamDependency, IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor, IStitchTypeEditor, IPaniniEditor, IPlayerCommonClipEditModule {

    // These editors are lateinit with no initializer. Any member below that reads one throws
    // UninitializedPropertyAccessException if it is called before that editor is assigned. None of
    // them falls back to false or null.
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var recordEditor: RecordEditor
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2
    private lateinit var deepTrackEditor: KMPDeepTrackEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var hdrEditor: KMPHDREditor
    private lateinit var pureShotEditor: KMPPureShotEditor
    // One FreeAspectCropEditor answers the crop, free-aspect, ratio-canvas, rotate and mirror
    // flags and both animation flags. They therefore all describe the same crop state. Splitting
    // them across separate editor instances would let these flags disagree.
    private lateinit var freeAspectCropEditor: FreeAspectCropEditor
    private lateinit var numberPlateBlurringEditor: NumberPlateBlurringEditor
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    // This one editor backs both the device watermark flag and the time watermark flag. Swapping
    // it changes both answers at once.
    private lateinit var watermarkEditor: KMPWatermarkEditor
    private lateinit var playerFeatureEditor: KMPPlayerFeatureEditor
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var paniniEditor: PaniniEditor

    // Only the floaty stick editor decides this flag. The general camera accessories editor is not
    // consulted.
    override val isAccessoriesFloatyStickOn: Boolean
        get() = floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn

    // The answer is per accessory type and comes from the shared camera accessories editor. The
    // floaty stick and lens selfie flags have their own editors and are not consulted by this
    // call.
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    override val isAeFilterOn: Boolean
        get() = aeFilterEditor.isAeFilterOn

    override val isCropDifferentFromDefault: Boolean
        get() = freeAspectCropEditor.isCropDifferentFromDefault

    // Neither accessor keeps a copy here. A value set through this module is written straight to
    // the watermark editor, and a later get returns whatever that editor then reports.
    override var isDeviceWatermarkEnabled: Boolean
        get() = watermarkEditor.isDeviceWatermarkEnabled
        set(value) {
            watermarkEditor.isDeviceWatermarkEnabled = value
        }

    // This is a function rather than a property, but like the properties it is answered by the
    // stabilization options editor on every call.
    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    override val isFreeAspectChangedByUser: Boolean
        get() = freeAspectCropEditor.isFreeAspectChangedByUser

    override val isFreeAspectCropRunningResizeAnim: Boolean
        get() = freeAspectCropEditor.isFreeAspectCropRunningResizeAnim

    override val isFreeAspectCropRunningRotate90Anim: Boolean
        get() = freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim

    override val isFreeAspectDifferentFromDefault: Boolean
        get() = freeAspectCropEditor.isFreeAspectDifferentFromDefault

    override val isHDROn: Boolean
        get() = hdrEditor.isHDROn

    override val isHorizontalMirror: Boolean
        get() = freeAspectCropEditor.isHorizontalMirror

    // Only the lens selfie editor decides this flag, independently of the general camera
    // accessories editor.
    override val isLensSelfieAccessories: Boolean
        get() = lensSelfieAccessoriesEditor.isLensSelfieAccessories

    // The record and time are passed through unchanged. Nothing is clamped or converted here, so
    // the time unit and the range test are whatever the record editor applies.
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        return recordEditor.isMagnetRecordSrcTimeRange(record, time)
    }

    // The main stream flag is taken from the player feature editor on each read. This module adds
    // no condition of its own.
    override val isMainStreamEnable: Boolean
        get() = playerFeatureEditor.isMainStreamEnable

    // This flag is read from the Panini editor, not from the stabilization options editor. A
    // change in stabilization options alone does not alter it.
    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() = paniniEditor.isNeedUpdateStabilizerByPaniniDefault

    override val isNumberPlateBlurringEnabled: Boolean
        get() = numberPlateBlurringEditor.isNumberPlateBlurringEnabled

    // This flag and the source-obtainable flag below come from the same editor but are separate
    // reads. A caller that checks both gets two snapshots, which can differ if the editor changes
    // between the calls.
    override val isPureShotOn: Boolean
        get() = pureShotEditor.isPureShotOn

    override val isPureShotSourceObtainable: Boolean
        get() = pureShotEditor.isPureShotSourceObtainable

    override val isRatioCanvasDifferentFromDefault: Boolean
        get() = freeAspectCropEditor.isRatioCanvasDifferentFromDefault

    override val isRotateDifferentFromDefault: Boolean
        get() = freeAspectCropEditor.isRotateDifferentFromDefault

    // This is asked of the APEI editor on every call. The answer is not cached here, so repeated
    // checks can change as that editor's state changes.
    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    // This returns the editor's SupportResult unchanged rather than a Boolean. Callers must
    // inspect the result object instead of treating the call as a yes or no flag.
    override fun isSupportDeepTrack(): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.isSupportDeepTrack()
    }

    override val isTimeWatermarkOn: Boolean
        get() = watermarkEditor.isTimeWatermarkOn

    // The id is nullable and is forwarded as is. How a null id is answered is decided by the
    // single transform editor, not by this module.
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean {
        return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    }

    override val isUnderwater3On: Boolean
        get() = underwater3FilterEditor.isUnderwater3On
}
