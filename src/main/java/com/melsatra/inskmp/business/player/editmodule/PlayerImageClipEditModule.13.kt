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
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData

/**
 * This one module is the implementation for many editor, dependency and stream interfaces. The
 * shown record methods hand their work to recordEditor rather than holding records here.
 */
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream,
    IClipPreviewStream,
    IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream,
    IKMPCameraMovementClipExportStream,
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
    IPlayerCommonClipEditModule
{

    // The editors below are lateinit. Reading any of them before it is assigned throws
    // UninitializedPropertyAccessException. The snapshot builders read imagePovTypeEditor,
    // styleFilterEditor, adjustColorEditor, colorPlusEditor, ltmEditor, freeAspectCropEditor,
    // constraintEditor, underwater3FilterEditor and numberPlateBlurringEditor. The default
    // snapshot reads photoExplodeTypeEditor. So neither snapshot may be built until these are set.
    private lateinit var constraintEditor: KMPConstraintEditorV2
    // The captured snapshot takes three values from this editor: the image pov type, the selected
    // walker id and the photo record. The default snapshot uses ImagePovType.FREE and a null
    // walker id instead.
    private lateinit var imagePovTypeEditor: KMPImagePovTypeEditor
    // Only the default snapshot uses this editor, and only to supply photoRecordDefault as its
    // image photo record.
    private lateinit var photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2
    // addIRecord and addOrReplaceRecordByTimeStamp both forward to this editor. They need it to be
    // assigned before any record is added.
    private lateinit var recordEditor: RecordEditor
    // Free-aspect crop state is kept as a boolean in the snapshot. It records whether the
    // persisted free aspect differs from the default, not the crop values themselves.
    private lateinit var freeAspectCropEditor: FreeAspectCropEditor
    private lateinit var styleFilterEditor: KMPStyleFilterEditorV2
    private lateinit var adjustColorEditor: KMPAdjustColorEditor
    private lateinit var colorPlusEditor: KMPColorPlusEditor
    private lateinit var numberPlateBlurringEditor: NumberPlateBlurringEditor
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor
    private lateinit var ltmEditor: KMPLtmEditor

    /**
     * 记录编辑态
     */
    private fun captureImageEditStateSnapshot() = PlayerImageEditStateSnapshot(
        styleFilterGroup = styleFilterEditor.styleFilterGroup,
        imagePovType = imagePovTypeEditor.imagePovType,
        selectedWalkerId = imagePovTypeEditor.imagePovId,
        adjustColorParams = adjustColorEditor.adjustColorParams.copy(),
        colorPlusEnable = colorPlusEditor.colorPlusEnable,
        ltmEnable = ltmEditor.ltmEnable,
        isFreeAspectChanged = freeAspectCropEditor.isPersistedFreeAspectDifferentFromDefault(),
        isConstraintRatioChanged = isConstraintRatioChanged(),
        isUnderwater3On = underwater3FilterEditor.isUnderwater3On,
        beautyParams = getBeautyParamsValue().copy(),
        floralBorderFilterData = getFloralBorderFilterValue().copy(),
        grainFilterData = normalizeGrainFilterData(getGrainFilterDataValue()),
        numberPlateBlurringEnabled = numberPlateBlurringEditor.isNumberPlateBlurringEnabled,
        imagePhotoRecord = imagePovTypeEditor.imagePhotoRecord,
    )

    /**
     * 强制变成默认编辑态：
     */
    private fun getDefaultEditStateSnapShot() = PlayerImageEditStateSnapshot(
        styleFilterGroup = 0,
        imagePovType = ImagePovType.FREE,
        selectedWalkerId = null,
        adjustColorParams = AdjustColorParams.getNoneParams(),
        colorPlusEnable = false,
        ltmEnable = false,
        isFreeAspectChanged = false,
        isConstraintRatioChanged = false,
        isUnderwater3On = false,
        beautyParams = BytedBeautyParams.getNoneParams(),
        floralBorderFilterData = FloralBorderFilterData.EMPTY,
        grainFilterData = normalizeGrainFilterData(getDefaultGrainFilterData()),
        numberPlateBlurringEnabled = false,
        imagePhotoRecord = photoExplodeTypeEditor.photoRecordDefault,
    )

    // The default grain data is not a fixed constant. It is worked out from the work itself: the
    // default style filter is looked up from the work's externFilter, and the grain data is then
    // derived from that filter and the work's creationTime. Two works with different filters or
    // creation times can get different defaults.
    private fun getDefaultGrainFilterData(): GrainFilterData {
        // The default style filter has to be resolved before the grain data, because
        // getGrainFilterData takes it as its first argument.
        val defaultStyleFilter = INSKMPEditSDKMgr.dependency.getStyleFilterToDefaultEditData(getWork().externFilter)
        // The result may be disabled or null. The default snapshot still normalizes it, so a
        // disabled default becomes null.
        return INSKMPEditSDKMgr.dependency.getGrainFilterData(defaultStyleFilter, getWork().creationTime)
    }

    // Both the captured snapshot and the default snapshot pass grain data through here, so
    // disabled grain data and no grain data are both stored as null. A filter that exists but is
    // switched off therefore looks the same as a work that never had one. If only one path skipped
    // this step, two states that look identical to the user could hold different values.
    private fun normalizeGrainFilterData(grainFilterData: GrainFilterData?): GrainFilterData? {
        // A null input or an isEnabled value of false both give null. Only enabled data is passed
        // through unchanged.
        return if (grainFilterData?.isEnabled == true) grainFilterData else null
    }

    /**
     * 比例是否变化
     */
    private fun isConstraintRatioChanged(): Boolean {
        // If no constraint ratio has been set, the ratio counts as unchanged. This matches the
        // default snapshot, where isConstraintRatioChanged is false.
        val ratio: Ratio = constraintEditor.getConstraintRatio() ?: return false
        // The != check relies on Ratio equality. A ratio set explicitly to the default value is
        // still reported as unchanged.
        return ratio != constraintEditor.getConstraintRatioDefault()
    }

    // Adding a record goes straight to recordEditor. This module keeps no record state of its own.
    override fun addIRecord(record: IRecord) {
        recordEditor.addIRecord(record)
    }

    // The timestamp is passed through unchanged. Whether an existing record is replaced or a new
    // one is added is decided by recordEditor.
    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) {
        recordEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)
    }

}
