package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.DashboardTipEditConfig
import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.config.ShowProtectorOffsetConfig
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.editor.config.DefaultEditorConfig
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.SnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.KMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.LogoEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.foundation.log.LogUtil

import java.util.ArrayList

/**
 * A single clip edit module that implements each editor interface and also acts as the dependency
 * for those editors. It keeps one concrete editor per feature and passes itself into each one
 * during initClipEditor.
 */
class PlayerV2ClipEditModule :
    BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor,
    IKMPHighlightEditDependency,
    IKMPHighLightClipStream,
    IKMPCameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor,
    IKMPDePurpleFilterEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor,
    IKMPUrlTypeEditor,
    IKMPHDREditor,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    ISnapEditor,
    ILivePhotoCoverEditor,
    IAeFilterEditor,
    IKMPLogoEditor,
    IKMPBeautyFaceModeEditor,
    IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor,
    IKMPDashBoardTipsEditor,
    IKMPGestureEditor, // 手势编辑
    IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2,
    IFreeAspectCropEditor,
    ITrimDownloadEditor,
    IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency,
    IKMPPovMediatorDependency,
    IKMPRecordEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPPlayerFeatureEditDependency,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditorDependency,
    ISupportEditStreamDependency,
    IKMPHDRDependency,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditDependencyV2,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IPlayerCommonClipEditModule {
    // Every editor field is lateinit. Reading one before it is assigned throws
    // UninitializedPropertyAccessException, so all of them must hold instances before
    // initClipEditor runs.
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor
    private lateinit var virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var povTypeEditor: KMPPovTypeEditorV2
    private lateinit var showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor
    private lateinit var freePovRecordEditor: KMPFreePovRecordEditor
    private lateinit var supportFeatureEditStream: KMPSupportEditStream
    private lateinit var playerPageSupportStream: PlayerPageSupportStream
    private lateinit var playerFeatureEditor: KMPPlayerFeatureEditor
    private lateinit var trimEditor: KMPTrimEditorV2
    private lateinit var watermarkEditor: KMPWatermarkEditor
    private lateinit var constraintEditor: KMPConstraintEditorV2
    private lateinit var deepTrackEditor: KMPDeepTrackEditor
    private lateinit var markEditor: MarkPointEditor
    private lateinit var markPointDetectEditor: MarkPointDetectEditor
    private lateinit var offsetEditor: KMPOffsetEditor
    private lateinit var recordEditor: RecordEditor
    private lateinit var recordSectionEditor: KMPRecordSectionEditorV2
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var speedSectionEditor: KMPSpeedSectionEditorV2
    private lateinit var underWaterColorEditor: KMPUnderWaterColorRestorationFilterEditorV2
    private lateinit var urlTypeEditor: KMPUrlTypeEditor
    private lateinit var hdrEditor: KMPHDREditor
    private lateinit var protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor
    private lateinit var g01DetectEditor: KMPG01DetectEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private lateinit var lutFilterEditor: KMPLutFilterEditorV2
    private lateinit var paniniEditor: PaniniEditor
    private lateinit var denoiseEditor: KMPDenoiseEditorV2
    private lateinit var stitchTypeEditor: StitchTypeEditor
    private lateinit var snapEditor: SnapEditor
    private lateinit var dePurpleFilterEditor: KMPDePurpleFilterEditor
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor
    private lateinit var livePhotoCoverEditor: LivePhotoCoverEditor
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var logoEditor: KMPLogoEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private lateinit var imageFusionEditor: KMPImageFusionEditor
    private lateinit var gestureEditor: KMPGestureEditor
    private lateinit var keyFrameEditor: KeyFrameEditor
    private lateinit var highlightEditor: KMPHighlightEditor
    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor
    private lateinit var freeAspectCropEditor: FreeAspectCropEditor
    private lateinit var dashBoardTipsEditor: KMPDashBoardTipsEditor

    // Sets up every editor from the config's clip bean and work. Each editor except panini and
    // de-purple receives this module as its dependency. Moving a call therefore changes which
    // other editors are already set up when that editor's init runs. An init that throws stops the
    // sequence, leaves every later editor without its setup, and skips the closing log line.
    override fun initClipEditor(clipEditModuleConfig: PlayerClipEditModuleConfig) {
        // The bean and work are read once here. Work is used only for the logo lookup further
        // down.
        val clipEditBean = clipEditModuleConfig.clipEditBean
        val work = clipEditModuleConfig.work
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        // The constraint editor gets a literal false, and the fov interp editor gets a default
        // config. Neither reads anything from the bean.
        constraintEditor.init(this, ConstraintEditorConfig(false))
        offsetEditor.init(this, OffsetTypeEditorConfig(offsetType = clipEditBean.offsetType))
        // A named first argument followed by a positional one compiles only because dependency is
        // also the first parameter of init. If that parameter moves, this call stops compiling.
        freePovRecordEditor.init(
            dependency = this,
            KMPFreePovRecordEditorConfig(
                recordEditBean = clipEditBean.recordEditBean,
                callbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            )
        )
        supportFeatureEditStream.init(dependency = this)
        playerPageSupportStream.init(this)
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        urlTypeEditor.init(this, UrlTypeEditorConfig(urlType = clipEditBean.urlType))
        // The pov type comes from the bean. After it, the APEI editor gets the config's APEI cache
        // flag and the bean's track id. The three AI pov editors each get their own config object,
        // all built from the same readPovCache flag.
        povTypeEditor.init(
            this,
            PovTypeEditorConfig(
                clipEditBean.povType,
            )
        )
        // 初始化apei
        apeiEditor.init(
            this,
            KMPAPEIPovEditConfig(
                readApeiCache = clipEditModuleConfig.readApeiCache,
                defaultTrackId = clipEditBean.apeiTrackId,
            )
        )
        // 初始化视角矫正
        aiForwardEditor.init(
            this,
            KMPBaseAIPovEditConfig(
                readPovCache = clipEditModuleConfig.readPovCache,
            )
        )
        // 初始化跟随视角
        aiProtagonistEditor.init(
            this,
            KMPBaseAIPovEditConfig(
                readPovCache = clipEditModuleConfig.readPovCache,
            )
        )
        // 初始化视角锁定
        virtualGimbalEditor.init(
            this,
            KMPBaseAIPovEditConfig(
                readPovCache = clipEditModuleConfig.readPovCache,
            )
        )
        singleTransformEditor.init(this)
        // recordTypeSupportMagDisturb receives every RecordSectionType entry, so any type later
        // added to that enum is included without touching this call. The white list is passed
        // empty.
        deepTrackEditor.init(
            this,
            KMPDeepTrackEditorConfig(
                whiteList = emptyList(),
                recordTypeSupportMagDisturb = RecordSectionType.entries
            )
        )
        underWaterColorEditor.init(this)
        // Unlike the underwater color editor above, which takes only this module, the underwater3
        // filter restores its state from the bean.
        underwater3FilterEditor.init(this,Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        speedSectionEditor.init(this)
        // Uses the same empty white list as the deep track editor above.
        recordSectionEditor.init(
            this,
            config = RecordSectionEditorConfig(
                whiteList = emptyList(),
            )
        )

        // A null markPointList is replaced by a fresh empty ArrayList, so the mark editor always
        // starts with a list. The null is still visible to the detect config below, which reads
        // the bean directly.
        markEditor.init(this, clipEditBean.markPointList ?: ArrayList())
        // hasOpenMark tests the bean's own list, not the list handed to the mark editor above, so
        // null and empty give different results. Null gives false. An empty list gives true,
        // meaning marking was opened but holds no points yet. Keep both calls reading the same
        // field, or the two editors will disagree about whether marking is open.
        markPointDetectEditor.init(
            this,
            config = MarkPointDetectConfig(hasOpenMark = clipEditBean.markPointList != null)
        )
        hdrEditor.init(this)
        keyFrameEditor.init(this)
        trimEditor.init(this)
        // Only the time watermark on/off flag is restored from the bean.
        watermarkEditor.init(
            this,
            WatermarkEditorConfig(
                params = TimeWatermarkParams(
                    isTimeWaterMarkOn = clipEditBean.isTimeWaterMarkOn
                )
            )
        )
        // The accessory and detection editors receive only this module and start without any bean
        // state.
        cameraAccessoriesEditor.init(this)
        protectOffsetDetectEditor.init(this)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        playerFeatureEditor.init(this, DefaultEditorConfig())
        // The record editor gets no bean state, only this module and a fixed 100L.
        recordEditor.init(this, 100L)
        highlightEditor.init(this)
        audioTrackMixEditor.init(this)
        lutFilterEditor.init(this)
        denoiseEditor.init(this)
        // Panini takes the clip's basic metadata instead of this module, and so does the de-purple
        // editor just below.
        paniniEditor.init(this.getBasicClipEditMetadata(), true)
        stitchTypeEditor.init(this)
        snapEditor.init(this)
        // 初始化去紫边
        dePurpleFilterEditor.init(this.getBasicClipEditMetadata())
        // The cover time and the AE filter state are both restored from the bean.
        livePhotoCoverEditor.init(this, config = LivePhotoCoverEditorConfig(clipEditBean.livePhotoCoverTime))
        aeFilterEditor.init(this, clipEditBean.aeFilterEditBean)
        // The logo info is looked up for this work through the SDK manager's shared dependency.
        // The free pov record setup above also reads that dependency for its callback creator, so
        // this method relies on it being available before it starts.
        val logoInfo = INSKMPEditSDKMgr.dependency.getLogoInfo(work)
        // 初始化授权商标
        logoEditor.init(this, LogoEditorConfig(logoInfo))
        beautyFaceModeEditor.init(this)
        imageFusionEditor.init(this)
        gestureEditor.init(this)
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        // The protector offset tip and dashboard tip editors start from the bean's shown flags.
        showProtectorOffsetEditor.init(this, ShowProtectorOffsetConfig(clipEditBean.hasShowProtectorOffsetTip))
        dashBoardTipsEditor.init(this, DashboardTipEditConfig(clipEditBean.hasShowDashBoardTips))
        // This line is reached only after every init above has returned. If it is missing from the
        // log, one of the inits threw.
        LogUtil.i("PlayerV2ClipEditModule", "init: end")
    }
}
