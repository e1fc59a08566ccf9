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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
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
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackRecord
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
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
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.type.FileType

// Image clip edit module of the player. Getters for constraints, panini,
// audio mix, watermark, cooling shell, APEI view frames and other features
// are forwarded to the editors that the class keeps.
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
        IClipExportStream, IClipPreviewStream,
        IKMPPlayerClipThumbnailStream,
        IKMPCameraMovementClipPreviewStream,
        IKMPCameraMovementClipExportStream
        , IKMPConstraintEditorV2, IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2
        , IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsDependency,
        IKMPFovInterpEditDependency, IKMPFovClipDependencyV2
        , IKMPPovTypeEditorV2, IKMPPovTypeEditDependency, IKMPAPEIPovEditor
        , IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency, IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency
        , IKMPImagePovTypeDependency
        , IKMPImagePovTypeEditor
        , IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency
        , IKMPAIForwardPovEditor
        , IKMPAIProtagonistPovEditor
        , IKMPVirtualGimbalPovEditor
        , IKMPBaseAIPovDependency, IKMPPovMediatorDependency
        , IKMPFreePovRecordEditor,
        IRecordEditor, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
        IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2
        , IKMPSingleTransformEditorV2
        , IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency
        , IKMPTrimEditorV2, IKMPTrimEditDependencyV2
        , IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2
        , IKMPGestureEditor
        , IKMPOffsetTypeEditor, IKMPOffsetEditDependency
        , IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency
        , IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency
        , IKMPCoolingShellDetectEditor, IKMPG01DetectEditor
        , IKMPCoolingShellDetectEditDependency
        , IKMPHDREditor, IKMPHDRDependency
        , IKMPPureShotEditor, IKMPPureShotDependency
        , IKMPLogoEditor, IKmpLogoEditorDependency
        , IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency
        , IKMPBeautyEditorV2, IKMPBeautyDependency
        , IFreeAspectCropEditor
        , IKMPImageFusionEditor, IKMPImageFusionEditorDependency
        , IKMPUrlTypeEditor, IKMPUrlTypeEditDependency, IKMPStyleFilterEditorV2, IKMPStyleFilterDependency
        , IKMPFloralBorderEditor, IKMPGrainFilterEditor, IKMPAdjustColorEditor, IKMPAdjustColorDependency
        , IKMPColorPlusEditor, IKMPColorPlusDependency
        , INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency
        , IKMPLtmEditor
        , IUnderwater3FilterEditor
        , IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency
        , ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency
        , IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency
        , IKMPPlayerShowProtectorOffsetEditor
        , IClipAIStream, IKMPPlayerFeatureEditor, IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency
        , IKMPSupportEditStream, IPlayerPageSupportStream, ISupportEditStreamDependency
        , IKMPPlayerCameraMovementDependency, IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency
        , IKMPV2DetectTaskManagerDependency
        , IAeFilterEditor, IStitchTypeEditor, IPaniniEditor
        , IPlayerCommonClipEditModule {
    // These editors are vals, so each reference stays fixed once the object is built. Every getter
    // below forwards to that same instance and keeps no state of its own.
    private val constraintEditor: KMPConstraintEditorV2
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val apeiEditor: KMPAPEIPovEditor
    private val apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor
    private val apeiViewFrameEditor: KMPApeiViewFrameEditor
    private val deepTrackEditor: KMPDeepTrackEditor
    private val coolingShellDetectEditor: CoolingShellDetectEditor
    private val freeAspectCropEditor: FreeAspectCropEditor
    private val colorPlusEditor: KMPColorPlusEditor
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private val watermarkEditor: KMPWatermarkEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    // Several editors serve more than one getter. For example, constraintEditor backs five
    // methods, so a change to its state shows up in all of them.
    private val paniniEditor: PaniniEditor

    // Both arguments reach the view frame editor unchanged. This method does not check whether
    // imagePovId is empty or unknown; that case is left to the editor, which must still return a
    // non-null frame.
    override fun getApeiViewFrameByPovId(
        imagePovId: String,
        inputRatio: Ratio
    ): KMPApeiViewFrame {
        return apeiViewFrameEditor.getApeiViewFrameByPovId(imagePovId, inputRatio)
    }

    // Analyze results come from apeiViewFrameTaskEditor. Frame lookup by id and the current frame
    // id come from the separate apeiViewFrameEditor, so the two pairs of getters do not read the
    // same object.
    override fun getApeiViewFrameResult(): ApeiViewFrameAnalyzeResult {
        return apeiViewFrameTaskEditor.getApeiViewFrameResult()
    }

    // Counterpart to getApeiViewFrameResult. It asks the task editor for its default result rather
    // than the current one, and the two may differ.
    override fun getApeiViewFrameResultDefault(): ApeiViewFrameAnalyzeResult {
        return apeiViewFrameTaskEditor.getApeiViewFrameResultDefault()
    }

    override fun getAudioTrackDelayDefault(): Int {
        return audioTrackMixEditor.getAudioTrackDelayDefault()
    }

    // Only reports whether mixing is on. The delay and weight getters are answered whatever this
    // returns, with no gating in this class.
    override fun getAudioTrackMixEnabled(): Boolean {
        return audioTrackMixEditor.getAudioTrackMixEnabled()
    }

    // The mutable list comes straight from the APEI editor, with no copy made here.
    override fun getBackupTrackRecordList(): MutableList<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }

    // The enable flag and getColorPlusIntensity are separate reads. Intensity is returned even
    // when this is false, since nothing here ties the two together.
    override fun getColorPlusEnable(): Boolean {
        return colorPlusEditor.getColorPlusEnable()
    }

    override fun getColorPlusIntensity(): Float {
        return colorPlusEditor.getColorPlusIntensity()
    }

    // The nullable constraintRatio reaches the constraint editor as given, null included. A null
    // result is returned as is, so callers need their own fallback when no default constraint
    // applies for the file type.
    override fun getConstraintDefault(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType
    ): Constraint? {
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    // Null and an empty list both pass through unchanged from the constraint editor, so callers
    // must treat them as separate cases. This method adds no filtering, sorting or copying of its
    // own.
    override fun getConstraintList(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType
    ): MutableList<Constraint>? {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    // Unlike getConstraintRatioDefault, this returns a non-null Ratio. It takes only afterRotate,
    // with no file type, so it cannot vary by target file type at this level.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    // Takes the same argument types as getConstraintDefault, but the first is named screenRatio.
    // It is still forwarded in the first position, and the Ratio result can be null.
    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType
    ): Ratio? {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    // The list and each IntArray in it are returned as the editor supplies them, with no copy made
    // here. A null list is also passed through.
    override fun getConstraintRatioList(
        afterRotate: Boolean,
        targetFileType: FileType
    ): MutableList<IntArray>? {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    override fun getCurrentApeiViewFrameId(): String {
        return apeiViewFrameEditor.getCurrentApeiViewFrameId()
    }

    // Null is passed through, so callers must handle the case where the deep track editor holds no
    // record.
    override fun getDeepTrackRecord(): KMPDeepTrackRecord? {
        return deepTrackEditor.getDeepTrackRecord()
    }

    // Only the default for the time watermark is exposed here. The watermark editor alone decides
    // this value.
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return watermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // The dewarp flag is read from the FOV interpolation config editor, so it shares that editor's
    // state with the other FOV interpolation getters.
    override fun getDewarpValue(): Boolean {
        return fovInterpConfigEditor.getDewarpValue()
    }

    // Current panini state. getEnabledPaniniDefault reads the default from the same editor, and
    // the two can differ after an edit.
    override fun getEnablePanini(): Boolean {
        return paniniEditor.getEnablePanini()
    }

    override fun getEnabledPaniniDefault(): Boolean {
        return paniniEditor.getEnabledPaniniDefault()
    }

    // The name gives milliseconds. getAudioTrackDelayDefault also returns an Int, but its name
    // gives no unit.
    override fun getFirstAudioTrackDelayMs(): Int {
        return audioTrackMixEditor.getFirstAudioTrackDelayMs()
    }

    // The weight is a Double while the delay getters return Int. It is passed through with no
    // clamping to a range here.
    override fun getFirstAudioTrackWeight(): Double {
        return audioTrackMixEditor.getFirstAudioTrackWeight()
    }

    // Only the default for the floaty stick accessory is forwarded here. The current state is not
    // exposed by this getter.
    override fun getFloatyStickEnableDefault(): Boolean {
        return floatyStickAccessoriesEditor.getFloatyStickEnableDefault()
    }

    /** 框选的截取框 */
    override fun getFreeAspectCropRect(): RectF? {
        // Null is passed through from the crop editor, so callers must handle a missing crop
        // rectangle before using its bounds.
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

}
