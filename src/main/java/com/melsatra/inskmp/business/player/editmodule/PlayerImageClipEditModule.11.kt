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
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditor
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
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * One object serves as the clip edit module, the stream provider and the dependency for its own
 * editors. Most editors below receive this through their constructor or setDependency, so the
 * interfaces listed here are what those editors call back into.
 */
class PlayerImageClipEditModule :
    BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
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

    companion object {
        /**
         * Shared by resetAllImageEdits and resetToDefaultFov. A listener keyed on this source
         * cannot tell a full reset from a FOV-only reset.
         */
        private val TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS = EditTriggerSource.createInstance("player_image_clip_reset_all_edits")
    }

    private val constraintEditor = KMPConstraintEditorV2(this)
    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2(this, this)
    // Receives the module three times, once for each dependency role it expects.
    // freePovRecordEditor also holds a reference to this instance.
    private val povTypeEditor = KMPPovTypeEditorV2(this, this, this)
    private val apeiViewFrameEditor = KMPApeiViewFrameEditor(this, this)
    private val imagePovTypeEditor = KMPImagePovTypeEditor()
    private val photoExplodeTypeEditor = KMPPhotoExplodeTypeEditorV2(this)
    // Kotlin runs property initializers in declaration order, so this line must stay below
    // povTypeEditor. If it moved above, the record editor would receive a povTypeEditor that has
    // not been assigned yet.
    private val freePovRecordEditor = KMPFreePovRecordEditor(this, povTypeEditor)
    private val beautyEditor = KMPBeautyEditorV2(this)
    // Editors with a no-argument constructor get the module through setDependency inside apply.
    // The dependency is therefore in place before the property is assigned.
    private val freeAspectCropEditor = FreeAspectCropEditor().apply { setDependency(this@PlayerImageClipEditModule) }
    private val styleFilterEditor = KMPStyleFilterEditorV2()
    private val floralBorderEditor: KMPFloralBorderEditor = KMPFloralBorderEditor().apply { setDependency(this@PlayerImageClipEditModule) }
    private val grainFilterEditor: KMPGrainFilterEditor = KMPGrainFilterEditor().apply { setDependency(this@PlayerImageClipEditModule) }
    private val adjustColorEditor = KMPAdjustColorEditor(this)
    // A plain field held by the module, not by an editor. It is only reset explicitly in
    // resetAllImageEdits.
    private var lastTuneParamIndex: Int = 0
    private val colorPlusEditor = KMPColorPlusEditor(this)
    private val numberPlateBlurringEditor = NumberPlateBlurringEditor().apply { setDependency(this@PlayerImageClipEditModule) }
    private val ltmEditor: KMPLtmEditor = KMPLtmEditor().apply { setDependency(this@PlayerImageClipEditModule) }
    private val underwater3FilterEditor = Underwater3FilterEditor().apply { setDependency(this@PlayerImageClipEditModule) }

    // Returns every image edit to its default. All resets run inside one collectChangeNotify call
    // under TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS, so each change is tied to that single source and
    // not to the individual editors.
    fun resetAllImageEdits() {
        collectChangeNotify(TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS) {
            constraintEditor.resetToDefaultData()
            fovInterpConfigEditor.resetToDefaultData()
            povTypeEditor.resetToDefaultData()
            freePovRecordEditor.resetToDefaultData()
            imagePovTypeEditor.resetToDefaultData()
            photoExplodeTypeEditor.resetToDefaultData()
            // The APEI view frame editor has no resetToDefaultData call here. Its frame is cleared
            // by setting it to null instead, which is why it sits among the view resets.
            apeiViewFrameEditor.setApeiViewFrame(null)
            // This comes after imagePovTypeEditor.resetToDefaultData() on purpose, so the clip
            // always ends up FREE whatever that reset's own default is. Swapping the two lines
            // would let the reset overwrite FREE.
            imagePovTypeEditor.setImagePovType(ImagePovType.FREE)
            styleFilterEditor.resetToDefaultData()
            underwater3FilterEditor.resetToDefaultData()
            adjustColorEditor.resetToDefaultData()
            // Cleared in the same block as adjustColorEditor, so it returns to 0 together with the
            // color adjustments. resetToDefaultFov leaves it unchanged.
            lastTuneParamIndex = 0
            colorPlusEditor.resetToDefaultData()
            ltmEditor.resetToDefaultData()
            floralBorderEditor.resetToDefaultData()
            grainFilterEditor.resetToDefaultData()
            beautyEditor.resetToDefaultData()
            freeAspectCropEditor.resetToDefaultData()
            // The crop editor gets two calls. resetToDefaultData and resetFreeAspectCropParams are
            // separate entry points, and both are run so that the free aspect crop parameters are
            // cleared along with the editor's default data.
            freeAspectCropEditor.resetFreeAspectCropParams()
            numberPlateBlurringEditor.resetToDefaultData()
        }
        // This runs after the collectChangeNotify block returns, so hasAnyImageEdit() reports the
        // state once every editor has been reset.
        LogUtil.i("PlayerImageClipEditModule", "resetAllImageEdits: done, hasAnyImageEdit=${hasAnyImageEdit()}")
    }

    // Resets only the view editors: constraint, FOV interpolation, POV type, free POV record,
    // image POV type and photo explode type. Style filter, underwater, color, LTM, border, grain,
    // beauty, crop, number plate blurring and lastTuneParamIndex keep their values. Unlike
    // resetAllImageEdits, the APEI view frame is not cleared here. The trigger source is the same
    // one resetAllImageEdits uses, so a change tagged with it can come from either method.
    fun resetToDefaultFov() {
        collectChangeNotify(TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS) {
            constraintEditor.resetToDefaultData()
            fovInterpConfigEditor.resetToDefaultData()
            povTypeEditor.resetToDefaultData()
            freePovRecordEditor.resetToDefaultData()
            imagePovTypeEditor.resetToDefaultData()
            photoExplodeTypeEditor.resetToDefaultData()
            // As in resetAllImageEdits, this must follow imagePovTypeEditor.resetToDefaultData()
            // so that FREE is the final image POV type.
            imagePovTypeEditor.setImagePovType(ImagePovType.FREE)
        }
    }
}
