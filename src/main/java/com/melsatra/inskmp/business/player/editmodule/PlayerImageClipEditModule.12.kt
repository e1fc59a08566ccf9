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
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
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
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Edit module for one image clip, typed on PlayerImageClipEditModuleConfig and
 * PlayerImageClipEditBean. It implements each feature's editor interface and, for most, the
 * matching dependency interface too, so one object serves both the editor side and the dependency
 * side of a feature.
 */
class PlayerImageClipEditModule(
) : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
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
    IPlayerCommonClipEditModule {

    /**
     * 判断是否存在任何图片编辑操作
     *
     * 通过比较当前编辑状态与默认状态的快照判断，存在差异时记录各项差异日志，
     * 包括滤镜、POV、变换、调色、比例、美颜、花边、颗粒、车牌模糊等编辑项
     *
     * @return true 表示存在编辑内容，false 表示全部为默认（按钮应灰）
     */
    fun hasAnyImageEdit(): Boolean {
        // Both snapshots are taken fresh on every call and nothing is cached, so the answer
        // follows the edit state at the moment of the call.
        val current = captureImageEditStateSnapshot()
        // The default snapshot is the baseline. A feature counts as edited only by differing from
        // it, not by having been touched, so setting a value back to its default counts as no
        // edit.
        val default = getDefaultEditStateSnapShot()

        // The return value depends only on this whole-snapshot equality, which relies on the
        // snapshot type's equals. The per-field checks below only build the log. If the snapshot
        // holds fields not listed here, a difference in one of them still returns true, with that
        // field missing from the log.
        if (current != default) {
            // The list is built only on the differing path, so the all-default path allocates
            // nothing for logging.
            val diffs = mutableListOf<String>()
            // Each entry reads "name: current vs default". For example, a changed filter group
            // logs "styleFilterGroup: <current> vs <default>", using each value's toString.
            if (current.styleFilterGroup != default.styleFilterGroup) {
                diffs.add("styleFilterGroup: ${current.styleFilterGroup} vs ${default.styleFilterGroup}")
            }
            if (current.imagePovType != default.imagePovType) {
                diffs.add("imagePovType: ${current.imagePovType} vs ${default.imagePovType}")
            }
            if (current.imagePovId != default.imagePovId) {
                diffs.add("imagePovId: ${current.imagePovId} vs ${default.imagePovId}")
            }
            // The label logged for photoRecord is "singleTransformOffset", not the field name.
            // Search the logs for that label when tracing this field.
            if (current.photoRecord != default.photoRecord) {
                diffs.add("singleTransformOffset: ${current.photoRecord} vs ${default.photoRecord}")
            }
            if (current.adjustColorParams != default.adjustColorParams) {
                diffs.add("adjustColorParams: ${current.adjustColorParams} vs ${default.adjustColorParams}")
            }
            if (current.colorPlusEnable != default.colorPlusEnable) {
                diffs.add("colorPlusEnable: ${current.colorPlusEnable} vs ${default.colorPlusEnable}")
            }
            if (current.ltmEnable != default.ltmEnable) {
                diffs.add("ltmEnable: ${current.ltmEnable} vs ${default.ltmEnable}")
            }
            // The free-aspect crop and the constraint ratio are tracked as separate flags. Either
            // one differing from its default is enough to report an edit.
            if (current.freeAspectChanged != default.freeAspectChanged) {
                diffs.add("freeAspectChanged: ${current.freeAspectChanged} vs ${default.freeAspectChanged}")
            }
            if (current.constraintRatioChanged != default.constraintRatioChanged) {
                diffs.add("constraintRatioChanged: ${current.constraintRatioChanged} vs ${default.constraintRatioChanged}")
            }
            // The label logged for isUnderWater3On is "underwater3Strength", but the value printed
            // is the on/off flag from the snapshot, not a strength.
            if (current.isUnderWater3On != default.isUnderWater3On) {
                diffs.add("underwater3Strength: ${current.isUnderWater3On} vs ${default.isUnderWater3On}")
            }
            // This compares the parameter objects as a whole, so any single changed beauty
            // parameter makes the clip count as edited.
            if (current.bytedBeautyParams != default.bytedBeautyParams) {
                diffs.add("bytedBeautyParams: ${current.bytedBeautyParams} vs ${default.bytedBeautyParams}")
            }
            if (current.floralBorderData != default.floralBorderData) {
                diffs.add("floralBorderData: ${current.floralBorderData} vs ${default.floralBorderData}")
            }
            if (current.grainFilterData != default.grainFilterData) {
                diffs.add("grainFilterData: ${current.grainFilterData} vs ${default.grainFilterData}")
            }
            // Only the on/off state of number plate blurring is compared here. Any other blurring
            // settings are covered only by the whole-snapshot check above.
            if (current.numberPlateBlurringOn != default.numberPlateBlurringOn) {
                diffs.add("numberPlateBlurringOn: ${current.numberPlateBlurringOn} vs ${default.numberPlateBlurringOn}")
            }
            // With two differences the message reads "hasAnyImageEdit => true, diffs(2):", then
            // one line per entry, each indented as "  - <entry>". If no listed field differs, the
            // count is 0 and the message ends with a lone "  - ".
            LogUtil.i("PlayerImageClipEditModule", "hasAnyImageEdit => true, diffs(${diffs.size}):\n  - ${diffs.joinToString("\n  - ")}")
            // This returns true whenever the snapshots differ, even if no listed field explains
            // the difference.
            return true
        }

        // Reaching here means every compared field equals its default. Callers use false to show
        // the button as disabled (grey).
        LogUtil.i("PlayerImageClipEditModule", "hasAnyImageEdit: 全部默认 => false (按钮应灰)")
        return false
    }

}
