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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.KMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData

/**
 * This module serves one image clip. It declares the editor and dependency interfaces for every
 * clip feature. The overrides here only hand each call to the one concrete editor held in a field,
 * adding no checks or state of their own. A change to how a feature behaves therefore belongs in
 * that editor, and this class only needs touching when a forwarded signature changes.
 */
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream,
    IClipPreviewStream,
    IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream,
    IKMPCameraMovementClipExportStream,

    IKMPTrimEditDependencyV2,
    IKMPTrimEditorV2,

    IKMPSpeedSectionEditDependencyV2,
    IKMPSpeedSectionEditorV2,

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

    IUnderwater3FilterEditor,

    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,

    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,

    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,

    IKMPPlayerShowProtectorOffsetEditor,

    IClipAIStream,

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
    IPlayerCommonClipEditModule {
    // These fields are lateinit, so each one must be assigned before the first call that reads it.
    // Reading one earlier throws UninitializedPropertyAccessException rather than yielding null.
    // Each override below reads exactly one field, so a setter works once its own editor is
    // assigned, whether or not the others are.
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private lateinit var imagePovTypeEditor: KMPImagePovTypeEditor
    private lateinit var recordEditor: RecordEditor
    private lateinit var offsetEditor: KMPOffsetEditor
    private lateinit var g01DetectEditor: KMPG01DetectEditor
    private lateinit var hdrEditor: KMPHDREditor
    private lateinit var logoEditor: KMPLogoEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private lateinit var imageFusionEditor: KMPImageFusionEditor
    private lateinit var grainFilterEditor: KMPGrainFilterEditor
    private lateinit var numberPlateBlurringEditor: NumberPlateBlurringEditor
    private lateinit var ltmEditor: KMPLtmEditor
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private lateinit var showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor
    // A null G01 detect result is passed through unchanged, and no check happens here before
    // delegating.
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

    // Grain filter data may be null and reaches grainFilterEditor unchanged. This module keeps no
    // copy of the last value set.
    override fun setGrainFilterData(grainFilterData: GrainFilterData?) {
        grainFilterEditor.setGrainFilterData(grainFilterData)
    }

    // A null analyze result is forwarded as null. This method gives no meaning to null and does
    // not compare it with the current value.
    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    // The on/off switch and the analyze result below both go to the same hdrEditor instance. They
    // act on one editor, not two separate ones, so their state lives together.
    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    // This only records whether the protector offset tip has been shown. showProtectorOffsetEditor
    // holds that flag, and this module keeps no copy.
    override fun setHasShownProtectorOffsetTip(hasShown: Boolean) {
        showProtectorOffsetEditor.setHasShownProtectorOffsetTip(hasShown)
    }

    // The declared type List<IRecord?> allows null elements. This method forwards the list as
    // given, without filtering out nulls, checking for an empty list or copying it, so a caller's
    // list reaches the record editor as is.
    override fun setIRecordList(iRecordList: List<IRecord?>) {
        recordEditor.setIRecordList(iRecordList)
    }

    // The image fusion flag is passed to imageFusionEditor unchanged. Repeating the same value is
    // not filtered out here.
    override fun setImageFusionEnable(imageFusion: Boolean) {
        imageFusionEditor.setImageFusionEnable(imageFusion)
    }

    // A null photo record is handed on as is. Only imagePovTypeEditor decides what null means for
    // the image pov.
    override fun setImagePhotoRecord(photoRecord: PhotoRecord?) {
        imagePovTypeEditor.setImagePhotoRecord(photoRecord)
    }

    // The transform, constraint name and ratios reach the image pov editor in a single call rather
    // than three. The transform must be non-null. The constraint name and the ratio array may be
    // null and are passed on unchecked.
    override fun setImagePhotoRecordFromTransform(
        transform: Transform,
        constraintName: String?,
        ratios: IntArray?
    ) {
        imagePovTypeEditor.setImagePhotoRecordFromTransform(transform, constraintName, ratios)
    }

    // The pov id may be null and is not trimmed, validated or checked for duplicates here.
    override fun setImagePovId(id: String?) {
        imagePovTypeEditor.setImagePovId(id)
    }

    // Type, id, photo record and transform all go to imagePovTypeEditor. Every image pov change
    // therefore ends up in one editor's state.
    override fun setImagePovType(type: ImagePovType) {
        imagePovTypeEditor.setImagePovType(type)
    }

    // The beauty face params object is forwarded by reference to beautyFaceModeEditor, and no
    // fields of it are read here.
    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    // The constraint ratio array cannot be null by its type. Its length and values are not checked
    // here, and the dewarp flag travels with it in the same call.
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }

    // Toggles lens selfie accessories on lensSelfieAccessoriesEditor. Repeated calls with the same
    // value are all forwarded.
    override fun setLensSelfieAccessories(isOn: Boolean) { lensSelfieAccessoriesEditor.setLensSelfieAccessories(isOn)
    }

    // Passes the logo flag straight to logoEditor. The module holds no logo state of its own.
    override fun setLogoEnabled(enabled: Boolean) { logoEditor.setLogoEnabled(enabled) }

    // Passes the ltm enable flag to ltmEditor unchanged.
    override fun setLtmEnable(isEnable: Boolean) {
        ltmEditor.setLtmEnable(isEnable)
    }


    // The main orientation flag is stored through stabTypeOptionsEditor, making it part of the
    // stabilization type options and not a separate setting.
    override fun setMainOrientation(isMainOrientation: Boolean) {
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }


    // The enable flag and the gap frame count share numberPlateBlurringEditor. Either one may be
    // set first as far as this module is concerned.
    override fun setNumberPlateBlurringEnabled(enabled: Boolean) {
        numberPlateBlurringEditor.setNumberPlateBlurringEnabled(enabled)
    }

    // The gap frame count is forwarded without a range check. Zero or a negative count goes
    // through exactly as given.
    override fun setNumberPlateBlurringGapFramesCount(count: Int) {
        numberPlateBlurringEditor.setNumberPlateBlurringGapFramesCount(count)
    }

    // The offset type is non-null by its type and is handed to offsetEditor without a comparison
    // to the current value.
    override fun setOffsetType(offsetType: OffsetType) {
        offsetEditor.setOffsetType(offsetType)
    }
}
