/*
 * Gathers one clip's player editing features behind a single type. The constructor takes a
 * separate editor or stream object for each feature, and the class exposes them all through Kotlin
 * interface delegation plus explicit overrides that forward to the same objects. It also
 * implements the matching dependency interfaces, so the init calls can pass `this` to each editor
 * as its dependency. initClipEditor loads each editor from the config's clip edit bean,
 * initClipEditorStream sets up the output streams, and getEditBean collects the current values
 * back into a PlayerClipEditBean. Two reset methods return chosen editors to defaults, and
 * releaseAngleEditorReference clears the angle analysis editors.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.DashboardTipEditConfig
import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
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
import com.melsatra.inskmp.business.player.editor.segmentcut.download.TrimDownloadResetConfig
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
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.editor.config.DefaultEditorConfig
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.DragType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.ImgCropEditInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.ITimeConverter
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.ApeiCacheManager
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.SnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.CameraMovementTemplateResultV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackRecord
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighLightType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.KMPHighlightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task.KMPHighlightDetectAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPWhiteListSwitchStreamEditor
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
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2
import java.util.ArrayList
import kotlin.Pair
import com.melsatra.inskmp.editsdk.work.v2.name

// Wires each injected editor, stream and dependency into the module and passes the
// performance and switch-stream editors to the base class.
class PlayerV2ClipEditModule internal constructor(
    override val basicClipEditMetadata: BasicClipEditMetaData,
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(),
    private val povTypeEditor: KMPPovTypeEditorV2 = KMPPovTypeEditorV2(),
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor = KMPPlayerShowProtectorOffsetEditor(),
    private val freePovRecordEditor: KMPFreePovRecordEditor = KMPFreePovRecordEditor(),
    private val supportFeatureEditStream: KMPSupportEditStream = KMPSupportEditStream(),
    private val playerPageSupportStream: PlayerPageSupportStream = PlayerPageSupportStream(),
    private val playerFeatureEditor: KMPPlayerFeatureEditor = KMPPlayerFeatureEditor(),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val clipThumbnailStream: KMPPlayerClipThumbnailStream = KMPPlayerClipThumbnailStream(),
    private val deepTrackEditor: KMPDeepTrackEditor = KMPDeepTrackEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    private val markEditor: MarkPointEditor = MarkPointEditor(),
    private val markPointDetectEditor: MarkPointDetectEditor = MarkPointDetectEditor(),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    private val recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val underWaterColorEditor: KMPUnderWaterColorRestorationFilterEditorV2 = KMPUnderWaterColorRestorationFilterEditorV2(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val hdrEditor: KMPHDREditor = KMPHDREditor(),
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor(),
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(),
    private val coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor(),
    private val g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor(),
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(),
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val lutFilterEditor: KMPLutFilterEditorV2 = KMPLutFilterEditorV2(),
    private val paniniEditor: PaniniEditor = PaniniEditor(),
    private val denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2(),
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(),
    private val snapEditor: SnapEditor = SnapEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val dePurpleFilterEditor: KMPDePurpleFilterEditor = KMPDePurpleFilterEditor(),
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    private val livePhotoCoverEditor: LivePhotoCoverEditor = LivePhotoCoverEditor(),
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor(),
    private val logoEditor: KMPLogoEditor = KMPLogoEditor(),
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor = KMPBeautyFaceModeEditor(),
    private val imageFusionEditor: KMPImageFusionEditor = KMPImageFusionEditor(),
    private val gestureEditor: KMPGestureEditor = KMPGestureEditor(),
    override val performanceSupportEditor: KMPPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(),
    override val switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor(),
    //key frame 编辑器
    private val keyFrameEditor: KeyFrameEditor = KeyFrameEditor(),
    private val highlightStream: KMPHighlightClipStream = KMPHighlightClipStream(),
    private val highlightEditor: KMPHighlightEditor = KMPHighlightEditor(),
    //audio track mix editor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(),
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(),

    private val cameraMovementEditor: KMPCameraMovementEditorV2 = KMPCameraMovementEditorV2(),

    private val dashBoardTipsEditor: KMPDashBoardTipsEditor = KMPDashBoardTipsEditor(),
) : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(
    basicClipEditMetadata = basicClipEditMetadata,
    performanceSupportEditor = performanceSupportEditor,
    switchStreamEditor = switchStreamEditor,
), IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor by highlightEditor,
    IKMPHighlightEditDependency,
    IKMPHighLightClipStream by highlightStream,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPG01DetectEditor by g01DetectEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor by keyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream by aiStream,
    IClipExportStream by exportStream,
    IClipPreviewStream by previewStream,
    IClipThumbnailStream by clipThumbnailStream,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPDeepTrackEditor by deepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPLutFilterEditorV2 by lutFilterEditor,
    IMarkPointEditor by markEditor,
    IKMPMarkPointDetectEditor by markPointDetectEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPWatermarkEditor by watermarkEditor,
    IKMPWatermarkProvider by watermarkEditor,
    IKMPWaterMarkEditDependency,
    IPaniniEditor by paniniEditor,
    IKMPPlayerFeatureEditor by playerFeatureEditor,
    IKMPSupportEditStream by supportFeatureEditStream,
    IPlayerPageSupportStream by playerPageSupportStream,
    IKMPPovTypeEditorV2 by povTypeEditor,
    IKMPFreePovRecordEditor by freePovRecordEditor,
    IKMPDePurpleFilterEditor by dePurpleFilterEditor,
    IRecordEditor by recordEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPTrimEditorV2 by trimEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPHDREditor by hdrEditor,
    IKMPDenoiseEditorV2 by denoiseEditor,
    IStitchTypeEditor by stitchTypeEditor,
    ISnapEditor by snapEditor,
    ILivePhotoCoverEditor by livePhotoCoverEditor,
    IAeFilterEditor by aeFilterEditor,
    IKMPLogoEditor by logoEditor,
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    IKMPImageFusionEditor by imageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor by showProtectorOffsetEditor,
    IKMPDashBoardTipsEditor by dashBoardTipsEditor,
    IKMPGestureEditor by gestureEditor,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IKMPCameraMovementEditorV2 by cameraMovementEditor,
    IFreeAspectCropEditor by freeAspectCropEditor,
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

    // Both constants hold the class name. LOG_TAG is public so code outside can use it, while TAG
    // is private and is used by the log calls in init and hasTrimmed.
    companion object {
        const val LOG_TAG = "PlayerV2ClipEditModule"
        private const val TAG = "PlayerV2ClipEditModule"
    }
    // Runs the base initialisation first and only then writes its log line, so "start" is logged
    // after super.init has returned. If the work has no name, the log shows an empty name.
    internal override fun init(clipEditModuleConfig: PlayerClipEditModuleConfig) {
        // Kept ahead of everything else so the base class handles the config before this override
        // adds anything.
        super.init(clipEditModuleConfig)
        val work = clipEditModuleConfig.work
        LogUtil.i(TAG, "init: start work = ${work.name ?: ""}")
    }
    // Sets up every feature editor from the config. Most calls pass `this` as the dependency,
    // which compiles because the class implements each matching dependency interface, so an editor
    // reaches the whole module through that interface. Values read from clipEditBean restore saved
    // edits, and editors given no bean value start from a fresh config or their own defaults. If
    // an editor's init reads through the dependency into another editor, it only finds that editor
    // set up if it was initialised earlier in this method, so take care when reordering these
    // calls.
    override fun initClipEditor(clipEditModuleConfig: PlayerClipEditModuleConfig) {
        // The bean supplies the saved per-clip values restored below: offset type, record bean,
        // stabiliser bean, url type, pov type, apei track id, underwater 3.0 bean, mark points,
        // time watermark flag, live photo cover time, ae filter bean and the two tip flags.
        val clipEditBean = clipEditModuleConfig.clipEditBean
        // Used only further down, to look up the logo info for this particular work.
        val work = clipEditModuleConfig.work
        // Starts from a fresh FovInterpEditorConfig, and no saved bean value reaches this editor
        // here. Later changes arrive through setInterpConfig or the dewarpValue setter, and
        // resetToDefaultData resets this editor.
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        // The constraint editor gets a config built with a literal false. Later changes go through
        // setConstraint and setConstraintRatio, which both forward to this editor.
        constraintEditor.init(this, ConstraintEditorConfig(false))
        // Restores the saved offset type. The offsetType property and getEditBean read it back
        // from offsetEditor, and resetToDefaultData puts it back to that editor's default.
        offsetEditor.init(this, OffsetTypeEditorConfig(offsetType = clipEditBean.offsetType))
        // Gets the saved record bean together with the SDK-wide record callback creator, the same
        // creator that several constructor defaults pass to their editors. getEditBean reads this
        // editor's bean back out, and setFreeIRecords and getIFreeRecords act on the same editor.
        freePovRecordEditor.init(
            dependency = this,
            KMPFreePovRecordEditorConfig(
                recordEditBean = clipEditBean.recordEditBean,
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            )
        )
        // The two support streams are set up here rather than in initClipEditorStream. The module
        // forwards supportAiFilter, supportJumpToStory, getToQuickEditParams and similar calls to
        // supportFeatureEditStream, and forwards supportScrollPage to playerPageSupportStream.
        supportFeatureEditStream.init(dependency = this)
        playerPageSupportStream.init(this)
        // Takes the saved stabiliser bean directly rather than wrapping it in a config.
        // getEditBean later asks the same editor for its bean, so the stabiliser state saved there
        // is whatever this editor reports after setStabTypeOptions, setStabilizationMode or
        // setStabImmersionOn.
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        // Restores the saved url type. The urlType property, getOptimizedUrlFilePath and
        // getEditBean all work on this same editor afterwards.
        urlTypeEditor.init(this, UrlTypeEditorConfig(urlType = clipEditBean.urlType))
        // The pov type editor starts from the saved pov type. getEditBean later writes
        // rawPovTypeValue, not povTypeValue, into the bean, and uses povTypeValue and
        // povTypeDefault only to compute the edited flag.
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
                readCacheOnInit = clipEditModuleConfig.readApeiCache,
                trackId = clipEditBean.apeiTrackId,
            )
        )
        // 初始化视角矫正
        aiForwardEditor.init(
            this,
            KMPBaseAIPovEditConfig(
                readCacheOnInit = clipEditModuleConfig.readPovCache,
            )
        )
        // 初始化跟随视角
        aiProtagonistEditor.init(
            this,
            KMPBaseAIPovEditConfig(
                readCacheOnInit = clipEditModuleConfig.readPovCache,
            )
        )
        // 初始化视角锁定
        virtualGimbalEditor.init(
            this,
            KMPBaseAIPovEditConfig(
                readCacheOnInit = clipEditModuleConfig.readPovCache,
            )
        )
        // Takes only the dependency. Its offsets are set later through setSingleTransformOffset
        // and cleared through resetSingleTransformOffset, resetTinyPlanetTransformOffset or
        // resetSingleTransformDefaultData.
        singleTransformEditor.init(this)
        // supportTrackSectionTypes receives every RecordSectionType entry, so any type later
        // added to that enum is included without touching this call. The conflict section types
        // are passed empty.
        deepTrackEditor.init(
            this,
            KMPDeepTrackEditorConfig(
                conflictSectionTypes = emptyList(),
                supportTrackSectionTypes = RecordSectionType.entries
            )
        )
        // The v1 underwater colour editor takes no saved bean, unlike the 3.0 filter editor on the
        // next line. Its on switch, balance and strength are set later through the
        // setUnderWaterColorRestoration... methods.
        underWaterColorEditor.init(this)
        // Restores the saved underwater 3.0 bean. getEditBean writes
        // underwater3FilterEditor.editBean back out, and resetToDefaultData resets this editor.
        underwater3FilterEditor.init(this,Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        // No speed sections come from the bean here. They arrive later through setSpeedSections or
        // addSpeedSection, and resetToDefaultData resets them.
        speedSectionEditor.init(this)
        // Starts from an empty section bean list, like the deep track editor's conflict types above.
        recordSectionEditor.init(
            this,
            editorConfig = RecordSectionEditorConfig(
                recordSectionEditBeanList = emptyList(),
            )
        )

        // A null saved list is replaced by a new empty ArrayList, so markEditor is never handed
        // null. A non-null list is passed as it is.
        markEditor.init(this, clipEditBean.markPointList ?: ArrayList())
        // hasLoaded tests the bean's own list, not the list handed to the mark editor above, so
        // null and empty give different results. Null gives false. An empty list gives true,
        // meaning marking was opened but holds no points yet. Keep both calls reading the same
        // field, or the two editors will disagree about whether marking is open.
        markPointDetectEditor.init(
            this,
            editorConfig = MarkPointDetectConfig(hasLoaded = clipEditBean.markPointList != null)
        )
        // HDR detection starts with just the dependency. Its results come in later through
        // setHDRAnalyzeResult and setHDROn, and getHDRAnalyzeResult and isHDROn read them back.
        hdrEditor.init(this)
        // The key frame editor also gets only the dependency. addKeyFrame, adjustKeyFrame,
        // deleteKeyFrame and getKeyFrames all act on it later.
        keyFrameEditor.init(this)
        // No saved trim range is handed over here. getTrimRange reports what this editor holds,
        // hasTrimmed compares that range with the work length, and getEditBean stores the result.
        trimEditor.init(this)
        // Only the time watermark on/off flag comes from the bean, wrapped in TimeWatermarkParams
        // inside WatermarkEditorConfig. isTimeWatermarkOn reads it back for getEditBean, and
        // resetTrimDownloadDataToDefault overwrites it from its reset config.
        watermarkEditor.init(
            this,
            WatermarkEditorConfig(
                timeWatermarkParams = TimeWatermarkParams(
                    isOn = clipEditBean.isTimeWaterMarkOn
                )
            )
        )
        // The accessory editors (camera accessories, protector offset detection, cooling shell,
        // G01, floaty stick and lens selfie) each get only the dependency. Their switches and
        // detection results are set later through the module's forwarding methods, such as
        // setAccessoriesOffsetOn, setCoolingShellResult and setG01DetectAnalyzeResult.
        cameraAccessoriesEditor.init(this)
        protectOffsetDetectEditor.init(this)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        // Uses a plain DefaultEditorConfig. This editor answers the supportChangePlaySpeed,
        // supportExportBtnEnable, supportTrimDownload and isMainStreamEnable calls forwarded
        // further down.
        playerFeatureEditor.init(this, DefaultEditorConfig())
        // Passes a fixed 100L as the second argument rather than a value from the bean.
        recordEditor.init(this, 100L)
        // The highlight and audio track mix editors start from their own state.
        // highlightSectionList and the audio mix properties are written through the module later.
        highlightEditor.init(this)
        audioTrackMixEditor.init(this)
        lutFilterEditor.init(this)
        denoiseEditor.init(this)
        // Unlike most editors, Panini here and the de-purple filter below are given the clip
        // metadata instead of `this`. Panini also gets a literal true.
        paniniEditor.init(this.basicClipEditMetadata, true)
        stitchTypeEditor.init(this)
        // Snap takes the dependency. Its record callbacks are created later through
        // createSnapRecordCallback.
        snapEditor.init(this)
        // 初始化去紫边
        dePurpleFilterEditor.init(this.basicClipEditMetadata)
        // Restores the saved live photo cover time. The livePhotoCoverTimeValue property reads and
        // writes the same editor, getEditBean saves it, resetTrimDownloadDataToDefault sets it
        // from its config, and resetToDefaultData puts it back to the editor default.
        livePhotoCoverEditor.init(this, editorConfig = LivePhotoCoverEditorConfig(clipEditBean.livePhotoCoverTime))
        // Gets the saved ae filter bean directly. getEditBean saves aeFilterEditor.getEditBean()
        // back out, and isAeFilterOn and aeFilterCheckVersion read and write the same editor.
        aeFilterEditor.init(this, clipEditBean.aeFilterEditBean)
        // Logo info is looked up from the SDK-wide dependency for this specific work on each run
        // of initClipEditor. It is not read from the clip edit bean.
        val logoInfo = INSKMPEditSDKMgr.dependency.getLogoInfo(work)
        // 初始化授权商标
        logoEditor.init(this, LogoEditorConfig(logoInfo))
        // The beauty face, image fusion and gesture editors each take only the dependency. Their
        // settings change later through setInsBeautyFaceType, imageFusionEnable and the gesture
        // support queries.
        beautyFaceModeEditor.init(this)
        imageFusionEditor.init(this)
        gestureEditor.init(this)
        // Free aspect crop starts from a default config. View and image sizes arrive later through
        // initFreeAspectCropEditor, and onViewSizeChanged updates the view size.
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        // The two tip editors start from the saved shown flags. hasShowProtectorOffsetTip and
        // hasShowDashBoardTips report those flags back to getEditBean, and the setHasShown...
        // methods change them.
        showProtectorOffsetEditor.init(this, ShowProtectorOffsetConfig(clipEditBean.hasShowProtectorOffsetTip))
        dashBoardTipsEditor.init(this, DashboardTipEditConfig(clipEditBean.hasShowDashBoardTips))
        // Logs using the class name written out, which is the same text as TAG.
        LogUtil.i("PlayerV2ClipEditModule", "init: end")
    }
    // Builds a new set from the editor fields on every call. Some editors this module holds and
    // uses are not listed, namely cameraMovementEditor, audioTrackMixEditor, playerFeatureEditor
    // and showProtectorOffsetEditor, so anything the base class does through this set does not
    // reach them. When adding an editor that should take part, list it here as well as
    // initialising it in initClipEditor.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> = setOf(
        trimEditor,
        freePovRecordEditor,
        constraintEditor,
        markEditor,
        markPointDetectEditor,
        offsetEditor,
        povTypeEditor,
        singleTransformEditor,
        urlTypeEditor,
        virtualGimbalEditor,
        apeiEditor,
        aiProtagonistEditor,
        aiForwardEditor,
        cameraAccessoriesEditor,
        protectOffsetDetectEditor,
        coolingShellDetectEditor,
        g01DetectEditor,
        floatyStickAccessoriesEditor,
        lensSelfieAccessoriesEditor,
        fovInterpConfigEditor,
        lutFilterEditor,
        paniniEditor,
        denoiseEditor,
        stitchTypeEditor,
        dePurpleFilterEditor,
        underwater3FilterEditor,
        livePhotoCoverEditor,
        hdrEditor,
        watermarkEditor,
        snapEditor,
        recordEditor,
        aeFilterEditor,
        logoEditor,
        beautyFaceModeEditor,
        imageFusionEditor,
        stabTypeOptionsEditor,
        gestureEditor,
        keyFrameEditor,
        highlightEditor,
        deepTrackEditor,
        recordSectionEditor,
        speedSectionEditor,
        underWaterColorEditor,
        freeAspectCropEditor,
        dashBoardTipsEditor
    )

    // Sets up the five output streams with the module as their dependency. This is separate from
    // initClipEditor, and the to...Stream and to...Params methods below read from these streams.
    override fun initClipEditorStream(clipEditModuleConfig: PlayerClipEditModuleConfig) {
        // The thumbnail stream serves toThumbnailImageParams, toClipThumbnailStream and
        // toClipAnimationThumbnailStream.
        clipThumbnailStream.init(this)
        previewStream.init(this)
        exportStream.init(this)
        aiStream.init(this)
        // The highlight stream serves toHighlightPreviewClipParams, toHighlightExportClipParams
        // and toHighlightThumbnailStreamParams, each chosen by highlight index.
        highlightStream.init(this)
    }

    // Gathers each editor's current state into a new PlayerClipEditBean. The arguments are
    // positional, so their order must match the bean's constructor. Three Booleans sit next to
    // each other (hasTrimmed, the protector tip flag and the dashboard tip flag), and swapping any
    // of them would still compile. Every call recomputes all values, including hasTrimmed and its
    // debug log, and commonClipEditBean calls this on each read.
    override fun getEditBean(): PlayerClipEditBean {
        // The sixth argument is false only when the default and current pov types are both
        // VIRTUAL_GIMBAL and the pov offset is not edited. For example, default VIRTUAL_GIMBAL,
        // current VIRTUAL_GIMBAL and isEdited() false give false. Change the current type to any
        // other PovType and the result is true without getPovStatePointOffset being called,
        // because || stops at its first true operand.
        return PlayerClipEditBean(
            offsetEditor.offsetType,
            povTypeEditor.rawPovTypeValue,
            freePovRecordEditor.getEditBean(),
            stabTypeOptionsEditor.getEditBean(),
            urlTypeEditor.urlType,
            povTypeEditor.povTypeDefault != PovType.VIRTUAL_GIMBAL || povTypeEditor.povTypeValue != PovType.VIRTUAL_GIMBAL || getPovStatePointOffset().isEdited(),
            apeiEditor.getAPEITrackId(),
            markEditor.getMarkPointList(),
            hasTrimmed(),
            showProtectorOffsetEditor.hasShowProtectorOffsetTip(),
            hasShowDashBoardTips(),
            underwater3FilterEditor.editBean,
            livePhotoCoverEditor.livePhotoCoverTimeValue,
            aeFilterEditor.getEditBean(),
            watermarkEditor.isTimeWatermarkOn()
        )
    }

    // Resets the editors that a trim download touches, taking the watermark state, mark points and
    // live photo cover time from the reset config rather than from defaults. Unlike
    // resetToDefaultData it does not call super.resetToDefaultData, and it resets recordEditor,
    // which resetToDefaultData does not name.
    override fun resetTrimDownloadDataToDefault(trimDownloadResetConfig: TrimDownloadResetConfig) {
        // Clears the trim range, which hasTrimmed and getEditBean read afterwards.
        trimEditor.resetToDefaultData()
        // The time watermark takes the config value, not the editor's default.
        watermarkEditor.setTimeWatermarkIsOn(trimDownloadResetConfig.isTimeWatermarkOn)
        // The pov type reset runs before its offset reset.
        povTypeEditor.resetToDefaultData()
        // true is the applyOffsetToTaskResult argument of resetPovStatePointOffset, the same
        // method the module exposes further down.
        povTypeEditor.resetPovStatePointOffset(true)
        stabTypeOptionsEditor.resetToDefaultData()
        // Goes through the module's own setMarkPointList, which forwards to markEditor, so
        // getMarkPointList and getEditBean then return the config's list.
        setMarkPointList(trimDownloadResetConfig.markPointList)
        // Uses the livePhotoCoverTimeValue property setter, which writes livePhotoCoverEditor. The
        // cover time becomes the config's value instead of what resetToDefaultLivePhotoCoverTime
        // would give.
        livePhotoCoverTimeValue = trimDownloadResetConfig.livePhotoCoverTime
        // The record and single transform resets come last, after the pov type and stabiliser
        // resets above.
        recordEditor.resetToDefaultData()
        singleTransformEditor.resetToDefaultData()
    }

    // Resets the base state first, then each editor it names. Live photo cover and de-purple use
    // their own reset methods, resetToDefaultLivePhotoCoverTime and resetToDefault. This override
    // itself does not reset recordEditor, markEditor, recordSectionEditor or the four angle
    // editors.
    override fun resetToDefaultData() {
        // super runs first, so the explicit resets below apply on top of whatever the base class
        // does.
        super.resetToDefaultData()
        this.lensSelfieAccessoriesEditor.resetToDefaultData()
        this.constraintEditor.resetToDefaultData()
        this.offsetEditor.resetToDefaultData()
        this.singleTransformEditor.resetToDefaultData()
        this.povTypeEditor.resetToDefaultData()
        this.stabTypeOptionsEditor.resetToDefaultData()
        this.urlTypeEditor.resetToDefaultData()
        this.denoiseEditor.resetToDefaultData()
        this.trimEditor.resetToDefaultData()
        this.fovInterpConfigEditor.resetToDefaultData()
        this.paniniEditor.resetToDefaultData()
        this.stitchTypeEditor.resetToDefaultData()
        this.livePhotoCoverEditor.resetToDefaultLivePhotoCoverTime()
        this.dePurpleFilterEditor.resetToDefault()
        this.underwater3FilterEditor.resetToDefaultData()
        this.beautyFaceModeEditor.resetToDefaultData()
        this.imageFusionEditor.resetToDefaultData()
        this.audioTrackMixEditor.resetToDefaultData()
        this.aeFilterEditor.resetToDefaultData()
        // Puts the watermark back to its default, while resetTrimDownloadDataToDefault sets it
        // from its config.
        this.watermarkEditor.resetToDefaultData()
        this.speedSectionEditor.resetToDefaultData()
    }

    // Clears the four angle analysis editors in a fixed order: APEI first, then the APEI cache for
    // this work, then AI forward, AI protagonist and virtual gimbal. Each clear goes through the
    // module's own clear... override, which forwards to the matching editor.
    fun releaseAngleEditorReference() {
        clearAPEIEditor()
        // The cache is chosen by the work name, and a null name is replaced by an empty string
        // before the call.
        ApeiCacheManager.clearApeiCache(work.name ?: "")
        clearAIForwardEditor()
        clearAIProtagonistEditor()
        clearVirtualGimbalEditor()
    }

    // Exposes the module's work through the common module interface. The getter hands back the
    // same work object each time.
    override val commonWork: IPairWorkV2
        get() {
            return work
        }

    // Built fresh by getEditBean on each read, so two reads give two separate beans and log
    // hasTrimmed twice.
    override val commonClipEditBean: IClipEditBean
        get() {
            return getEditBean()
        }

    // Adds a record through recordEditor. getIRecordList and getIRecordListSortedByStartTime read
    // from that same editor.
    override fun addIRecord(record: IRecord) {
        recordEditor.addIRecord(record)
    }

    // Returns keyFrameEditor's record, which may be null, with all six arguments passed through
    // unchanged. This explicit override takes precedence over the member Kotlin would generate
    // from the IKeyFrameEditor `by` clause, and both reach the same editor.
    override fun addKeyFrame(
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray?,
        centerPositionValues: DoubleArray?,
        recordId: String?,
        newSplitRecordId: String?
    ): IRecord? {
        return keyFrameEditor.addKeyFrame(
            transform,
            currentSrcTimeMs,
            ratio,
            centerPositionValues,
            recordId,
            newSplitRecordId)
    }

    // Adds a mark point through markEditor. supportAddMarkPoint takes the same srcTime and
    // timeConverter and can be asked first, and the resulting list is what getMarkPointList and
    // getEditBean return.
    override fun addMarkPoint(srcTime: Double, timeConverter: ITimeConverter) {
        markEditor.addMarkPoint(srcTime, timeConverter)
    }

    // Adds or replaces a record at the given time stamp in recordEditor, the same editor that
    // resetTrimDownloadDataToDefault resets.
    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) {
        recordEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)
    }

    /**
     * 判断剪辑是否处于裁剪状态（基于比较裁剪范围和作品实际时长）， 不要拿这个跟顶层UI裁剪状态或者裁剪栏状态做判断。
     */
    fun hasTrimmed(): Boolean {
        // Photos never count as trimmed, whatever range trimEditor holds.
        if (work.isPhoto()){
            return false
        }
        // The range comes from trimEditor, which the trim setters and both reset methods change.
        val trimRange = trimEditor.getTrimRange()
        val workDuration = work.getDurationInMs()
        // A strict comparison. A range whose duration() is 8000 against a work of 10000 ms gives
        // true, a duration of 10000 gives false, and a duration longer than the work also gives
        // false.
        val hasTrim = trimRange.duration() < workDuration
        // Logged at debug level on every call, and every getEditBean or commonClipEditBean read
        // makes a call.
        LogUtil.d(TAG, "[hasTrim] , trimRange=${trimRange.start} - ${trimRange.end} , workDuration = $workDuration , hasTrim = $hasTrim")
        return hasTrim
    }

    // Resets only the single transform editor, the same call both reset methods make, for callers
    // that need just that one reset.
    fun resetSingleTransformDefaultData(){
        this.singleTransformEditor.resetToDefaultData()
    }
    // Forwards all four arguments to recordSectionEditor unchanged, including needModifyNext.
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        // The record and its section bean are handed over together. getRecordSectionByTimeStamp
        // later reads back pairs of the same two types.
        recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(
            timeStamp,
            recordSectionEditBean,
            record,
            needModifyNext
        )
    }

    // Passes all seven arguments to recordSectionEditor in the same order. The split time, track
    // id and last-point view angle flag are not checked here.
    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.addRecordBySectionType(
            recordSectionType,
            recordTemplateType,
            record,
            splitTime,
            trackId,
            isNeedApplyLastPointViewAngle,
            newSplitRecordId
        )
    }

    // This overload takes a trim window plus section and template types. The next overload takes a
    // ready RecordSectionEditBean and a split time instead. Both forward to recordSectionEditor.
    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ) {
        recordSectionEditor.addRecordSection(
            trimStart,
            trimEnd,
            record,
            recordSectionType,
            recordTemplateType
        )
    }

    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?
    ) {
        // newSplitRecordId may be null and is passed on as it is.
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    // The transform may be null and is passed on as it is, along with the adjust mode for the next
    // record and the invalid-record deletion flag.
    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        recordSectionEditor.addRecordSectionWithAdjustMode(
            recordSection,
            record,
            nextRecordAdjustMode,
            needDeleteInvalidRecord,
            recordSectionType,
            transform
        )
    }

    // Goes to recordSectionEditor, not singleTransformEditor, even though the name points at
    // single transforms. targetRecordId may be null.
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?
    ) {
        recordSectionEditor.addSingleTransform(
            trimStart,
            trimEnd,
            transform,
            recordSectionType,
            needSplitRecord,
            targetRecordId
        )
    }

    // Adds a speed section through speedSectionEditor. canConcat, removeSpeedSection,
    // removeSpeedSectionBatch and setSpeedSections act on the same editor.
    override fun addSpeedSection(section: SpeedSection) {
        speedSectionEditor.addSpeedSection(section)
    }

    // Returns keyFrameEditor's Boolean unchanged. deleteKeyFrame and getKeyFrames use the same
    // editor.
    override fun adjustKeyFrame(
        recordId: String,
        transform: Transform,
        ratio: IntArray?,
        centerPositionValues: DoubleArray?,
        newSplitRecordId: String?
    ): Boolean {
        return keyFrameEditor.adjustKeyFrame(
            recordId,
            transform,
            ratio,
            centerPositionValues,
            newSplitRecordId
        )
    }

    // Returns the editor's String? as it is. The ...ToRecord method below applies the same result
    // to one record id instead of the whole clip.
    override fun applyAIForwardResultForWholeClip(): String? {
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    override fun applyAIForwardResultToRecord(recordId: String) {
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    // AI protagonist has the same whole-clip and per-record pair as AI forward, each forwarding to
    // its own editor.
    override fun applyAIProtagonistResultForWholeClip(): String? {
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    override fun applyAIProtagonistResultToRecord(recordId: String) {
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    // APEI follows the same whole-clip and per-record pattern, forwarding to apeiEditor.
    override fun applyAPEIResultForWholeClip(): String? {
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    override fun applyAPEIResultToRecord(recordId: String) {
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    // Returns cameraMovementEditor's Boolean unchanged. multipleRecordId and newSplitRecordId may
    // be null.
    override fun applyCameraMovement(
        cameraMovement: CameraMovement,
        multipleRecordId: String?,
        shouldApplySpeedSection: Boolean,
        newSplitRecordId: String?
    ): Boolean {
        return cameraMovementEditor.applyCameraMovement(
            cameraMovement,
            multipleRecordId,
            shouldApplySpeedSection,
            newSplitRecordId
        )
    }

    // Here newSplitRecordId is non-null, unlike in applyCameraMovement. The template result has
    // the type that convertCameraMovementTemplateResult returns.
    override fun applyCameraMovementByTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement,
        templateResult: CameraMovementTemplateResultV2,
        multipleRecordId: String?,
        newSplitRecordId: String,
    ): Boolean {
        return cameraMovementEditor.applyCameraMovementByTemplateResult(
            cameraMovement,
            lastCameraMovement,
            templateResult,
            multipleRecordId,
            newSplitRecordId
        )
    }

    // Hands the delay value and auto flag to the audio mix editor. firstAudioTrackDelayMs and
    // audioTrackDelayDefault read the same editor.
    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    // Passes the caller's mutable record list and bean map by reference, so any change the editor
    // makes to them is visible to the caller afterwards.
    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        recordSectionEditor.applyFirstPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType)
    }

    // Rotation, mirroring and crop geometry all go to freeAspectCropEditor. isHorizontalMirror,
    // isVerticalMirror and isRotateDifferentFromDefault read that state back.
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
    }

    override fun applyHorizontalMirror() {
        freeAspectCropEditor.applyHorizontalMirror()
    }

    // This overload takes only the last record. The overload below also takes the list, bean map
    // and section type, like applyFirstPointViewAngle.
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        recordSectionEditor.applyLastPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType)
    }

    override fun applyVerticalMirror() {
        freeAspectCropEditor.applyVerticalMirror()
    }

    // Virtual gimbal has the same whole-clip and per-record pair as the other angle editors.
    override fun applyVirtualGimbalResultForWholeClip(): String? {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // Asks speedSectionEditor whether two sections can be joined; the module adds no checks of its
    // own.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // One of the four clears that releaseAngleEditorReference calls.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    // Called first by releaseAngleEditorReference, before the APEI cache is cleared.
    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    // Empties the list that getEditCameraMovementList returns from cameraMovementEditor.
    override fun clearEditCameraMovementList() {
        cameraMovementEditor.clearEditCameraMovementList()
    }

    // Clears the sections held by recordSectionEditor, the ones getRecordSections and
    // getRecordSectionEditBeans return.
    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    override fun clipInitFreeAspectCropEditor() {
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
    }

    // cloneIRecord and deepCloneIRecord both come from recordEditor, which decides how deep each
    // copy goes.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordEditor.cloneIRecord(record)
    }

    // newSplitRecordId may be null and is passed through with the record and source time.
    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // Passes jsonPath, the speed flag and the optional limitEndSrcTime straight through, and
    // returns a null result unchanged.
    override fun convertCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        jsonPath: String,
        shouldApplySpeedSection: Boolean,
        limitEndSrcTime: Double?
    ): CameraMovementTemplateResultV2? {
        return cameraMovementEditor.convertCameraMovementTemplateResult(
            cameraMovement, jsonPath, shouldApplySpeedSection, limitEndSrcTime
        )
    }

    // A null range is passed on, and the returned task may be null.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // The push frame callback may be null and is passed on together with the range.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult>? {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // Returns apeiEditor's callback for the given track, or null if the editor gives none.
    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }
    //region ISnapEditor
    override fun createSnapRecordCallback(
        range: Section,
        byteFilePath: String,
        isCanTrim: Boolean,
        converts: List<IStatePointConvert>?
    ): RecordCallback? {
        // byteFilePath, isCanTrim and the optional converts list are handed to snapEditor
        // unchanged.
        return snapEditor.createSnapRecordCallback(range, byteFilePath, isCanTrim, converts)
    }
    //endregion

    //region IKMPHighlightEditor
    override fun createHighlightDetectTask(): IAnalyzeTask<KMPHighlightDetectAnalyzeResult>? {
        // The task may be null. Its result type matches what highlightSectionList holds after
        // detection is applied.
        return highlightEditor.createHighlightDetectTask()
    }

    override fun createHighLightRecordCallbackList(
        highlightSection: KMPHighlightSection,
        recordId: String?,
        trimStart: Double?,
        trimEnd: Double?,
        offsetStatePoint: StatePointOffset,
    ): List<RecordCallback>? {
        // The record id and the trim bounds may each be null, and the list returned may be null.
        return highlightEditor.createHighLightRecordCallbackList(
            highlightSection,
            recordId,
            trimStart,
            trimEnd,
            offsetStatePoint
        )
    }
    //endregion

    //region IKMPProtectOffsetDetectEditor
    override fun createProtectOffsetDetectTask(
        skipAutoOffsetCheck: Boolean
    ): IAnalyzeTask<ProtectOffsetAnalyzeResult>? {
        // Passes skipAutoOffsetCheck through. The result can be stored later through the
        // protectOffsetAnalyzeResult setter.
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }
    //endregion

    //region IKMPCameraMovementEditorV2
    override fun deleteCameraMovement(cameraMovement: CameraMovement?) {
        // A null cameraMovement is passed on, so the editor decides what that means.
        cameraMovementEditor.deleteCameraMovement(cameraMovement)
    }
    //endregion

    //region IRecordEditor
    override fun deepCloneIRecord(record: IRecord): IRecord {
        // Same editor as cloneIRecord; the module adds no copying of its own.
        return recordEditor.deepCloneIRecord(record)
    }
    //endregion

    //region IKMPSingleTransformEditorV2
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?
    ): RecordCallback {
        // Forwards all seven arguments in one call. isDewarp, constraintRatio, statePointOffset
        // and viewAngleTransform may be null, but the callback returned is non-null.
        return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp, constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
    }
    //endregion

    //region IKMPAudioTrackMixEditor
    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>? {
        // Task creation for audio delay detection; applyDelayValue later applies a delay to the
        // same editor.
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }
    //endregion

    //region IKMPVirtualGimbalPovEditor
    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? {
        // Unlike AI forward and protagonist, the virtual gimbal task takes no range.
        return virtualGimbalEditor.createVirtualGimbalPovTask()
    }
    //endregion

    //region IKMPDeepTrackEditor
    override fun createDeepTrackRecordCallback(
        range: Section,
        filePath: String,
        converts: List<IStatePointConvert>?
    ): RecordCallback {
        // Returns a non-null callback for the given range and file path; converts may be null.
        return deepTrackEditor.createDeepTrackRecordCallback(range, filePath, converts)
    }
    //endregion

    //region IKMPG01DetectEditor
    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult>? {
        // The G01 result is stored later through setG01DetectAnalyzeResult and read through
        // getG01DetectAnalyzeResult.
        return g01DetectEditor.createG01DetectTask()
    }
    //endregion

    //region IKMPCoolingShellDetectEditor
    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult>? {
        // The cooling shell result is stored through setCoolingShellResult and read through
        // getCoolingShellDetectResult.
        return coolingShellDetectEditor.createCoolingShellDetectTask()
    }
    //endregion

    //region IKMPMarkPointDetectEditor
    override fun createMarkPointDetectTask(): IAnalyzeTask<MarkPointDetectResult>? {
        // Mark point detection is a separate editor from markEditor; its load state is exposed
        // through markPointLoadState.
        return markPointDetectEditor.createMarkPointDetectTask()
    }
    //endregion

    //region IKMPHDREditor
    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult>? {
        // The HDR result is stored through setHDRAnalyzeResult and read through
        // getHDRAnalyzeResult.
        return hdrEditor.createHDRDetectTask()
    }
    //endregion

    //region IKMPWatermarkEditor
    override fun createClipWatermarkImplParams(
        trimSection: Section,
        isLastClip: Boolean
    ): KMPMSCaptionEffect? {
        // Passes the trim section and the last-clip flag to watermarkEditor, and may return null.
        return watermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }
    // <editor-fold desc="IKMPAIForwardPovEditor">
    override fun getAIForwardResult(): KMPAIForwardPovResult? {
        // Returns the stored AI forward result, which setAIForwardResult replaces.
        return aiForwardEditor.getAIForwardResult()
    }

    // Looks up the offset for one record id, and may return null.
    override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset? {
        return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId)
    }

    override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset? {
        return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip()
    }
    // </editor-fold>

    // <editor-fold desc="IKMPAIProtagonistPovEditor">
    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult? {
        // Returns the stored AI protagonist result, which setAIProtagonistResult replaces.
        return aiProtagonistEditor.getAIProtagonistResult()
    }

    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset? {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId)
    }

    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset? {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip()
    }

    // </editor-fold>

    //<editor-fold desc="IKMPAPEIPovEditor">
    override var APEIResult: KMPAPEIPovResult?
        get() {
            // Both the getter and the setter go straight to apeiEditor, so the module holds no
            // copy of the result.
            return apeiEditor.APEIResult
        }
        set(result) {
            apeiEditor.APEIResult = result
        }

    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset? {
        return apeiEditor.getAPEIStatePointOffsetBy(recordId)
    }

    override var APEIStatePointOffsetForWholeClip: StatePointOffset?
        get() {
            // Reads and writes the whole-clip offset on apeiEditor directly;
            // setAPEIStatePointOffsetForRecordId handles single records.
            return apeiEditor.APEIStatePointOffsetForWholeClip
        }
        set(offset) {
            apeiEditor.APEIStatePointOffsetForWholeClip = offset
        }

    // The track id returned here is what getEditBean stores, and setAPEITrackId changes it.
    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    // Returns apeiEditor's backup list; getRecommendTrackRecordList reads a different list from
    // the same editor.
    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }
    //</editor-fold>

    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean
    ) {
        // Returns the Unit result of the editor call, with all four arguments passed through.
        return recordSectionEditor.deleteRecordSection(recordId,mergeSectionType,needMergeRecord,needAddNormalRecord)
    }

    // The afterRotate flag picks which ratio the constraint editor reports; setConstraintRatio
    // takes the same flag.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    // Every constraint query below forwards constraintRatio or screenRatio, afterRotate and
    // targetFileType unchanged to constraintEditor.
    override fun getConstraintDefault(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Constraint? {
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    override fun getConstraintList(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): List<Constraint> {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Ratio {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    // Returns the default enable state for one accessory type. isAccessoriesOffsetOn and
    // setAccessoriesOffsetOn handle the current state.
    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    // Deletes by record id and returns the editor's Boolean unchanged.
    override fun deleteKeyFrame(recordId: String): Boolean {
        return keyFrameEditor.deleteKeyFrame(recordId)
    }

    // <editor-fold desc="PlayerV2ClipEditModule">
    override fun finishDeepTrack(): KMPDeepTrackRecord {
        // Ends deep tracking and returns the editor's record. deepTrackRecord reads the same
        // editor's record without finishing.
        return deepTrackEditor.finishDeepTrack()
    }

    // Reads and writes through to aeFilterEditor on each access; nothing is cached in the module.
    override var aeFilterCheckVersion: Int
        get() {
            return aeFilterEditor.aeFilterCheckVersion
        }
        set(checkVersion) {
            aeFilterEditor.aeFilterCheckVersion = checkVersion
        }

    override val aeFilterOnDefault: Int
        get() {
            return aeFilterEditor.aeFilterOnDefault
        }

    // Read-only values from the audio mix editor; setAudioTrackMixEnable changes the enabled
    // state.
    override val audioTrackDelayDefault: Int
        get() {
            return audioTrackMixEditor.audioTrackDelayDefault
        }

    override val audioTrackMixEnabled: Boolean
        get() {
            return audioTrackMixEditor.audioTrackMixEnabled
        }

    // Saving the crop state is left to freeAspectCropEditor.
    override fun freeAspectCropSaveToBean() {
        freeAspectCropEditor.freeAspectCropSaveToBean()
    }

    override fun getCameraMovement(): CameraMovement? {
        return cameraMovementEditor.getCameraMovement()
    }

    // Getter and setter both act on highlightEditor's list, so a list set here is the one the
    // editor holds.
    override var highlightSectionList: List<KMPHighlightSection>
        get() {
            return highlightEditor.highlightSectionList
        }
        set(highlightSectionList) {
            highlightEditor.highlightSectionList = highlightSectionList
        }

    // Reads and writes imageFusionEditor directly; getImageFusionEnableDefault gives the default
    // for comparison.
    override var imageFusionEnable: Boolean
        get() {
            return imageFusionEditor.imageFusionEnable
        }
        set(imageFusion) {
            imageFusionEditor.imageFusionEnable = imageFusion
        }

    override fun getImageFusionEnableDefault(): Boolean {
        return imageFusionEditor.getImageFusionEnableDefault()
    }

    // Reads and writes dashBoardTipsEditor. hasShowDashBoardTips and setHasShowDashBoardTips track
    // a separate flag on the same editor.
    override var couldShowDashBoardTips: Boolean
        get() {
            return dashBoardTipsEditor.couldShowDashBoardTips
        }
        set(couldShow) {
            dashBoardTipsEditor.couldShowDashBoardTips = couldShow
        }

    // Returns the editor's MutableList as is, so callers holding it see the same list that
    // clearEditCameraMovementList empties.
    override fun getEditCameraMovementList(): MutableList<CameraMovement> {
        return cameraMovementEditor.getEditCameraMovementList()
    }

    override fun getCurCameraMovementRange(): Section? {
        return cameraMovementEditor.getCurCameraMovementRange()
    }

    // The crop rectangle, rotate standard and crop edit info below all come from
    // freeAspectCropEditor's current state.
    override fun getFreeAspectCropRect(): RectF {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? {
        return freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()
    }

    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo {
        return freeAspectCropEditor.getFreeAspectImgCropEditInfo()
    }

    // Current beauty face params; the default version below comes from the same editor.
    override fun getInsBeautyFaceParams(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParams()
    }

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParamsDefault()
    }

    // Weight and delay for the first audio track go straight to the audio mix editor on every read
    // and write.
    override var firstAudioTrackWeight: Double
        get() {
            return audioTrackMixEditor.firstAudioTrackWeight
        }
        set(weight) {
            audioTrackMixEditor.firstAudioTrackWeight = weight
        }

    override var firstAudioTrackDelayMs: Int
        get() {
            return audioTrackMixEditor.firstAudioTrackDelayMs
        }
        set(delayValue) {
            audioTrackMixEditor.firstAudioTrackDelayMs = delayValue
        }

    override val defaultLivePhotoCoverTime: Double
        get() {
            return livePhotoCoverEditor.defaultLivePhotoCoverTime
        }

    // Null until the deep track editor holds a record; finishDeepTrack returns a non-null one.
    override val deepTrackRecord: KMPDeepTrackRecord?
        get() {
            return deepTrackEditor.deepTrackRecord
        }

    // Reads and writes Panini's switch on paniniEditor; resetToDefaultData resets that editor.
    override var enablePanini: Boolean
        get() {
            return paniniEditor.enablePanini
        }
        set(enabled) {
            paniniEditor.enablePanini = enabled
        }

    override val enabledPaniniDefault: Boolean
        get() {
            return paniniEditor.enabledPaniniDefault
        }

    // The default used when a watermark reset falls back to defaults; isTimeWatermarkOn gives the
    // current value.
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return watermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // constraintRatio is non-null here, unlike in the constraint queries, and together with
    // isDewarp it selects the config returned.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? {
        return fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)
    }

    // Reads and writes the dewarp flag on fovInterpConfigEditor, which resetToDefaultData resets.
    override var dewarpValue: Boolean
        get() {
            return fovInterpConfigEditor.dewarpValue
        }
        set(isDewarp) {
            fovInterpConfigEditor.dewarpValue = isDewarp
        }

    override val floatyStickEnableDefault: Boolean
        get() {
            return floatyStickAccessoriesEditor.floatyStickEnableDefault
        }

    // Reads and writes denoiseEditor's switch; isDenoiseEnabledDefault reads its default.
    override var denoise: Boolean
        get() {
            return denoiseEditor.denoise
        }
        set(value) {
            denoiseEditor.denoise = value
        }

    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? {
        return g01DetectEditor.getG01DetectAnalyzeResult()
    }

    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        return hdrEditor.getHDRAnalyzeResult()
    }

    // Returns the free records held by freePovRecordEditor, the ones setFreeIRecords replaces.
    override fun getIFreeRecords(): List<IRecord> {
        return freePovRecordEditor.getIFreeRecords()
    }

    // Unsorted list from recordEditor; the next method returns the same records ordered by start
    // time.
    override fun getIRecordList(): List<IRecord> {
        return recordEditor.getIRecordList()
    }

    override fun getIRecordListSortedByStartTime(): List<IRecord> {
        return recordEditor.getIRecordListSortedByStartTime()
    }

    // Reads and writes offsetEditor; getEditBean's first argument reads the same value.
    override var offsetType: OffsetType
        get() = 
            offsetEditor.offsetType
        set(offsetType) {
            offsetEditor.offsetType = offsetType
        }

    // Both pivot gap reads and setPivotPointGap go to recordEditor.
    override fun getPivotPointGapDefault(): Long =
        recordEditor.getPivotPointGapDefault()

    override val lutFilterDefault: LutFilter
        get() = 
            lutFilterEditor.lutFilterDefault

    override val lensSelfieAccessoriesDefault: Boolean
        get() = 
            lensSelfieAccessoriesEditor.lensSelfieAccessoriesDefault

    override val offsetTypeDefault: OffsetType
        get() = 
            offsetEditor.offsetTypeDefault

    // Default speed factor from speedSectionEditor, for comparing with the current sections.
    override fun getSpeedFactorDefault(): Double =
        speedSectionEditor.getSpeedFactorDefault()

    override val singleTransformDefault: Transform
        get() = 
            singleTransformEditor.singleTransformDefault

    override fun getPivotPointGapValue(): Long =
        recordEditor.getPivotPointGapValue()

    override fun getLogoEnabledDefault(): Boolean =
        logoEditor.getLogoEnabledDefault()

    override fun getLogoInfoDefault(): LogoInfo? =
        logoEditor.getLogoInfoDefault()

    override val modelKeyPointProviderDefault: IModelKeyPointProvider?
        get() = 
            paniniEditor.modelKeyPointProviderDefault

    // Reads and writes markPointDetectEditor's load state, the editor that initClipEditor set up
    // with hasLoaded.
    override var markPointLoadState: Boolean
        get() {
            return markPointDetectEditor.markPointLoadState
        }
        set(state) {
            markPointDetectEditor.markPointLoadState = state
        }

    // The returned path depends only on the url type passed in and urlTypeEditor's state.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String =
        urlTypeEditor.getOptimizedUrlFilePath(urlType)

    override fun getKeyFrames(): List<IRecord> =
        keyFrameEditor.getKeyFrames()

    // Get and set act on protectOffsetDetectEditor, so a stored result replaces the editor's own.
    override var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() {
            return protectOffsetDetectEditor.protectOffsetAnalyzeResult
        }
        set(result) {
            protectOffsetDetectEditor.protectOffsetAnalyzeResult = result
        }

    // The current pov type. getEditBean compares it with povTypeDefault for the edited flag but
    // stores rawPovTypeValue.
    override val povTypeValue: PovType
        get() = povTypeEditor.povTypeValue

    // Same editor and field as resetTrimDownloadDataToDefault's assignment and getEditBean's live
    // photo argument.
    override var livePhotoCoverTimeValue: Double
        get() = livePhotoCoverEditor.livePhotoCoverTimeValue
        set(livePhotoCoverTime) {
            livePhotoCoverEditor.livePhotoCoverTimeValue = livePhotoCoverTime
        }

    override val povTypeDefault: PovType
        get() = povTypeEditor.povTypeDefault

    // This offset's isEdited() decides the last part of getEditBean's edited flag.
    override fun getPovStatePointOffset(): StatePointOffset = povTypeEditor.getPovStatePointOffset()

    override val rawPovTypeValue: PovType
        get() = povTypeEditor.rawPovTypeValue

    // A null recordPrimaryId is passed on as it is.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset? {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    // isPriorityStartTime and keepOldLogic go to the editor unchanged, and the pair may be null.
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSectionByTimeStamp(
            timeStamp,
            isPriorityStartTime,
            keepOldLogic
        )
    }

    // Pairs of section bean and record; setRecordSections replaces the whole list.
    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        return recordSectionEditor.getRecordSections()
    }

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeanMap()
    }

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeans()
    }

    // May return null; getEditBean passes it on as it is.
    override fun getMarkPointList(): List<Double>? {
        return markEditor.getMarkPointList()
    }

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    /**
     * 返回推荐轨迹视频列表
     */
    override fun getRecommendTrackRecordList(): List<IRecord> {
        // Returns apeiEditor's list directly.
        return apeiEditor.getRecommendTrackRecordList()
    }

    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSection(recordId)
    }
    // endregion

    // region ===== 委托给各编辑器的查询 =====

    override fun getStabImmersionOnValue(): Boolean {
        // The stabiliser queries below all read stabTypeOptionsEditor, whose bean getEditBean
        // saves.
        return stabTypeOptionsEditor.getStabImmersionOnValue()
    }

    override fun getStabTypeOptionsValue(): StabTypeOptions {
        return stabTypeOptionsEditor.getStabTypeOptionsValue()
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()
    }

    override fun getStabilizationMode(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationMode()
    }

    override fun getStabilizationModeDefault(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationModeDefault()
    }

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams {
        return stabTypeOptionsEditor.getStabilizerUpdateParamsDefault()
    }

    // The stitch type is an Int from stitchTypeEditor; setStitchType changes it and
    // resetToDefaultData resets it.
    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    override val suitableLutFilter: LutFilter?
        get() {
            return lutFilterEditor.suitableLutFilter
        }

    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    // Looks up one constraint by name under the same ratio, rotation and file type arguments as
    // the other constraint queries.
    override fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        constraintName: String,
        targetFileType: FileType?,
    ): Constraint? {
        return constraintEditor.getSupportConstraintByName(
            constraintRatio, afterRotate, constraintName, targetFileType
        )
    }

    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    override fun getSupportHighlightType(): HighLightType {
        return highlightEditor.getSupportHighlightType()
    }

    override fun getSupportInsBeautyFaceTypeList(): List<Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    // Lists from the editors are returned as they are on each read.
    override val supportPovTypeConfigList: List<PovType>
        get() {
            return povTypeEditor.supportPovTypeConfigList
        }

    override fun getSupportSpeedSectionList(): List<Number> {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    override val supportStabTypeOptionsList: Array<StabTypeOptions>
        get() {
            return stabTypeOptionsEditor.supportStabTypeOptionsList
        }

    override val supportedUrlTypeList: List<UrlType>
        get() {
            return urlTypeEditor.supportedUrlTypeList
        }

    // Passes the caller's PlayerV2EditModule and current time to supportFeatureEditStream to build
    // the quick edit config.
    override fun getToQuickEditParams(
        curId: String,
        clipIndex: Int,
        currentEditModule: PlayerV2EditModule,
        currentTimeMs: Double
    ): QuickEditProjectConfig {
        return supportFeatureEditStream.getToQuickEditParams(
            curId, clipIndex, currentEditModule, currentTimeMs
        )
    }

    // Same stream as getToQuickEditParams; it builds the story creation data from the same kind of
    // arguments.
    override fun getToStoryEditBeanCreateData(
        curId: String,
        currentEditModule: PlayerV2EditModule,
        needOpenDashBoard: Boolean,
        isCreateByRecommend: Boolean
    ): KMPStoryEditBeanCreateData {
        return supportFeatureEditStream.getToStoryEditBeanCreateData(
            curId,
            currentEditModule,
            needOpenDashBoard,
            isCreateByRecommend
        )
    }

    // The trim getters read the range that hasTrimmed compares with the work length.
    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    override fun getTrimRange(): Section {
        return trimEditor.getTrimRange()
    }

    override fun getTrimRangeDefault(): Section {
        return trimEditor.getTrimRangeDefault()
    }

    override fun getTrimStart(): Double {
        return trimEditor.getTrimStart()
    }

    // The underwater 3.0 reads below all come from underwater3FilterEditor, whose editBean
    // getEditBean saves.
    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    override val underwater3EnableDefault: Boolean
        get() {
            return underwater3FilterEditor.underwater3EnableDefault
        }

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    override val underwater3UpdateTime: Long
        get() {
            return underwater3FilterEditor.underwater3UpdateTime
        }

    // Reads and writes urlTypeEditor; getEditBean saves the same value.
    override var urlType: UrlType
        get() {
            return urlTypeEditor.urlType
        }
        set(urlType) {
            urlTypeEditor.urlType = urlType
        }

    override val urlTypeDefault: UrlType
        get() {
            return urlTypeEditor.urlTypeDefault
        }

    // Virtual gimbal result and offsets are stored on virtualGimbalEditor; the matching setters
    // are further down.
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? {
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    // Move and zoom events are handed over with their drag type; the module keeps no gesture
    // state.
    override fun handleFreeAspectCropMoveEvent(startPoint: PointF, currentPoint: PointF, dragType: DragType) {
        freeAspectCropEditor.handleFreeAspectCropMoveEvent(startPoint, currentPoint, dragType)
    }

    override fun handleFreeAspectCropZoomEvent(
        startPoint1: PointF,
        startPoint2: PointF,
        currentPoint1: PointF,
        currentPoint2: PointF,
        dragType: DragType
    ) {
        freeAspectCropEditor.handleFreeAspectCropZoomEvent(startPoint1, startPoint2, currentPoint1, currentPoint2, dragType)
    }

    // The same flag getEditBean saves; setHasShowDashBoardTips changes it.
    override fun hasShowDashBoardTips(): Boolean {
        return dashBoardTipsEditor.hasShowDashBoardTips()
    }

    // The same flag getEditBean reads straight from showProtectorOffsetEditor.
    override fun hasShowProtectorOffsetTip(): Boolean {
        return showProtectorOffsetEditor.hasShowProtectorOffsetTip()
    }

    // watermark
    override var isDeviceWatermarkEnabled: Boolean
        get() {
            return watermarkEditor.isDeviceWatermarkEnabled
        }
        set(enabled) {
            watermarkEditor.isDeviceWatermarkEnabled = enabled
        }

    // Gives the crop editor its margins and the view and image sizes; onViewSizeChanged later
    // updates only the view size.
    override fun initFreeAspectCropEditor(minMargin: EdgeInsetsF, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

    // Reads and writes the floaty stick switch on its accessory editor.
    override var isAccessoriesFloatyStickOn: Boolean
        get() {
            return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn
        }
        set(floatyStickEnabled) {
            floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn = floatyStickEnabled
        }

    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    // Reads and writes aeFilterEditor's switch, which resetToDefaultData resets.
    override var isAeFilterOn: Boolean
        get() {
            return aeFilterEditor.isAeFilterOn
        }
        set(isOn) {
            aeFilterEditor.isAeFilterOn = isOn
        }

    // The is...DifferentFromDefault checks all compare freeAspectCropEditor's current state with
    // its default.
    override fun isCropDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isCropDifferentFromDefault()
    }

    override fun isDePurpleOn(): Boolean {
        return dePurpleFilterEditor.isDePurpleOn()
    }

    override val isDenoiseEnabledDefault: Boolean
        get() {
            return denoiseEditor.isDenoiseEnabledDefault
        }

    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    // The first-play flag lives on livePhotoCoverEditor and is set by setFirstPlay.
    override fun isFirstPlay(): Boolean {
        return livePhotoCoverEditor.isFirstPlay()
    }

    override fun isFreeAspectChangedByUser(): Boolean {
        return freeAspectCropEditor.isFreeAspectChangedByUser()
    }

    override fun isFreeAspectCropRunningResizeAnim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()
    }

    //------------------------------Editor End----------------------------------

    override fun recordDeepTrackData(currentSrcTimeMs: Double, transform: Transform)
            : IKMPDeepTrackEditor.RecordResult {
        return deepTrackEditor.recordDeepTrackData(currentSrcTimeMs, transform)
    }

    // Whole-clip support check; supportDeepTrackAtTime asks the same question for one time.
    override fun isSupportDeepTrack(): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.isSupportDeepTrack()
    }

    override fun isUnderWaterColorRestoration(): Boolean {
        return underWaterColorEditor.isUnderWaterColorRestoration()
    }

    override val isUnderwater3On: Boolean
        get() {
            return underwater3FilterEditor.isUnderwater3On
        }

    // Hands the reconcile step to underwater3FilterEditor; the module adds no condition of its
    // own.
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    override fun isHDROn(): Boolean {
        return hdrEditor.isHDROn()
    }

    // Merging is done inside recordSectionEditor.
    override fun mergeNoneRecordSectionBetweenNonNone() {
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }

    override fun removeRecordBySectionType(record: IRecord) {
        recordSectionEditor.removeRecordBySectionType(record)
    }

    // Returns the editor's Boolean for the batch; removeSpeedSection handles a single section.
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean {
        return speedSectionEditor.removeSpeedSectionBatch(sections)
    }

    override fun removeSpeedSection(section: SpeedSection): Boolean {
        return speedSectionEditor.removeSpeedSection(section)
    }

    // Removes by source time through markEditor, the editor whose list getEditBean saves.
    override fun removeMarkPoint(srcTime: Double) {
        markEditor.removeMarkPoint(srcTime)
    }

    override fun isFreeAspectCropRunningRotate90Anim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()
    }

    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() {
            return paniniEditor.isNeedUpdateStabilizerByPaniniDefault
        }

    override fun isHorizontalMirror(): Boolean {
        return freeAspectCropEditor.isHorizontalMirror()
    }

    override fun isVerticalMirror(): Boolean {
        return freeAspectCropEditor.isVerticalMirror()
    }

    override fun isRotateDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRotateDifferentFromDefault()
    }

    override fun isFreeAspectDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isFreeAspectDifferentFromDefault()
    }

    override fun isRatioCanvasDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRatioCanvasDifferentFromDefault()
    }

    override fun isTimeWatermarkOn(): Boolean {
        return watermarkEditor.isTimeWatermarkOn()
    }

    // A null recordPrimaryId is passed on, and the editor decides which record that refers to.
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean {
        return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    }

    // Returns the removed record, or null, from recordEditor.
    override fun removeIRecord(primaryId: String): IRecord? {
        return recordEditor.removeIRecord(primaryId)
    }

    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        return recordEditor.isMagnetRecordSrcTimeRange(record, time)
    }

    // Only the crop editor is told about the new view size.
    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)
    }

    // Start, end and cancel of crop events all go to freeAspectCropEditor; start and end carry a
    // scene value.
    override fun onFreeAspectCropEventStart(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventStart(scene)
    }

    override fun onFreeAspectCropEventEnd(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventEnd(scene)
    }

    override fun onFreeAspectCropEventCancel() {
        freeAspectCropEditor.onFreeAspectCropEventCancel()
    }

    override fun releaseFreeAspectCropEditor() {
        freeAspectCropEditor.releaseFreeAspectCropEditor()
    }

    // Returns the editor's Boolean; the tiny planet offset is reset through
    // resetTinyPlanetTransformOffset.
    override fun prepareTinyPlanetDefaultRecord(): Boolean {
        return singleTransformEditor.prepareTinyPlanetDefaultRecord()
    }

    // Reads and writes the lens selfie switch; resetToDefaultData resets that editor.
    override var isLensSelfieAccessories: Boolean
        get() {
            return lensSelfieAccessoriesEditor.isLensSelfieAccessories
        }
        set(isOn) {
            lensSelfieAccessoriesEditor.isLensSelfieAccessories = isOn
        }

    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    override fun isMainStreamEnable(): Boolean {
        return playerFeatureEditor.isMainStreamEnable()
    }

    // The AI forward setters below write offsets and results onto aiForwardEditor, for either the
    // whole clip or one record id.
    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    override fun setAIForwardStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        aiForwardEditor.setAIForwardResult(result)
    }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    // Changes the track id that getAPEITrackId and getEditBean report.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // resetTrimDownloadDataToDefault calls this editor method directly with true.
    override fun resetPovStatePointOffset(applyOffsetToTaskResult: Boolean) {
        povTypeEditor.resetPovStatePointOffset(applyOffsetToTaskResult)
    }

    override fun replaceIRecord(record: IRecord) {
        recordEditor.replaceIRecord(record)
    }

    // The crop reset methods each clear a different part of the crop state on
    // freeAspectCropEditor.
    override fun resetFreeAspectCropParams() {
        freeAspectCropEditor.resetFreeAspectCropParams()
    }

    override fun resetAspectCrop90DegreeRotate() {
        freeAspectCropEditor.resetAspectCrop90DegreeRotate()
    }

    override fun resetFreeAspectCropRotateOnly() {
        freeAspectCropEditor.resetFreeAspectCropRotateOnly()
    }

    override fun resetFreeAspectCropRatioCanvasOnly() {
        freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()
    }

    override fun restoreFreeAspectCropRectRatio(ratio: Ratio) {
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    override fun resetToDefaultLivePhotoCoverTime() {
        livePhotoCoverEditor.resetToDefaultLivePhotoCoverTime()
    }

    // Passes all three arguments to recordSectionEditor unchanged.
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        recordSectionEditor.resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
    }

    // The template type, section type and track id may each be null and are passed on as they are.
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    // Replaces one camera movement with another, using a template result and a non-null split
    // record id.
    override fun replaceCameraMovement(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement,
        templateResult: CameraMovementTemplateResultV2,
        newSplitRecordId: String,
    ) {
        cameraMovementEditor.replaceCameraMovement(
            cameraMovement,
            lastCameraMovement,
            templateResult,
            newSplitRecordId
        )
    }

    // Replaces the free records that getIFreeRecords returns and that the free pov editor's bean
    // is built from.
    override fun setFreeIRecords(iRecordList: List<IRecord>) {
        freePovRecordEditor.setFreeIRecords(iRecordList)
    }

    // The deep track settings below (extra conflict sections, excluded ids, repeat data and
    // config) all go to deepTrackEditor.
    override fun setExtraConflictSections(extraConflictSections: List<IKMPConflictSection>) {
        deepTrackEditor.setExtraConflictSections(extraConflictSections)
    }

    override fun setExcludeConflictRecordIds(excludeConflictRecordIds: Set<String>) {
        deepTrackEditor.setExcludeConflictRecordIds(excludeConflictRecordIds)
    }

    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }

    override fun setCanRecordRepeatData(canRecordRepeatData: Boolean) {
        deepTrackEditor.setCanRecordRepeatData(canRecordRepeatData)
    }

    override fun setDePurpleState(state: Boolean) {
        dePurpleFilterEditor.setDePurpleState(state)
    }

    override fun setFirstPlay(isFirstPlay: Boolean) {
        livePhotoCoverEditor.setFirstPlay(isFirstPlay)
    }

    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio, afterRotate)
    }

    // Replaces the config that initClipEditor first gave deepTrackEditor.
    override fun setDeepTrackConfig(config: KMPDeepTrackEditorConfig) {
        deepTrackEditor.setDeepTrackConfig(config)
    }

    override fun setFreeAspectCropRotate(rotateValue: Float) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
    }

    // This overload also passes removeRotateInducedScale; the one above passes only the rotate
    // value.
    override fun setFreeAspectCropRotate(rotateValue: Float, removeRotateInducedScale: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
        freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }

    override fun setFreeAspectCropRectRatio(newRatio: Ratio, withAnimation: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    override fun setCameraMovement(cameraMovement: CameraMovement?) {
        cameraMovementEditor.setCameraMovement(cameraMovement)
    }

    // resetToDefaultWhenInvalid is passed through, so the editor decides what happens for an
    // unknown name.
    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) {
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    // Changes the flag that getEditBean saves as its dashboard tip value.
    override fun setHasShowDashBoardTips(hasShown: Boolean) {
        dashBoardTipsEditor.setHasShowDashBoardTips(hasShown)
    }

    // Changes the flag that getEditBean reads for the protector tip.
    override fun setHasShownProtectorOffsetTip(hasShown: Boolean) {
        showProtectorOffsetEditor.setHasShownProtectorOffsetTip(hasShown)
    }

    // Replaces recordEditor's whole list, the one getIRecordList returns.
    override fun setIRecordList(iRecordList: List<IRecord>) {
        recordEditor.setIRecordList(iRecordList)
    }

    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }

    // Reads and writes logoEditor's switch; getLogoEnabledDefault gives the default.
    override var logoEnabled: Boolean
        get() = logoEditor.logoEnabled
        set(enabled) {
            logoEditor.logoEnabled = enabled
        }

    override fun setLutFilter(name: String) {
        lutFilterEditor.setLutFilter(name)
    }

    override fun setMainOrientation(isMainOrientation: Boolean) {
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }

    // Also used by resetTrimDownloadDataToDefault; the list may be null.
    override fun setMarkPointList(markPointList: List<Double>?) {
        markEditor.setMarkPointList(markPointList)
    }

    override fun setPivotPointGap(pivotPointGap: Long) {
        recordEditor.setPivotPointGap(pivotPointGap)
    }

    // This overload builds the offset from two transforms; the next one takes a finished offset.
    // Both go to povTypeEditor, whose offset getEditBean checks.
    override fun setPovStatePointOffset(currentTransform: Transform, viewAngleTransform: Transform, recordPrimaryId: String?) {
        povTypeEditor.setPovStatePointOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    override fun setPovStatePointOffset(statePointOffset: StatePointOffset, recordPrimaryId: String?) {
        povTypeEditor.setPovStatePointOffset(statePointOffset, recordPrimaryId)
    }

    // Changes the pov type that povTypeValue reports, which affects getEditBean's edited flag.
    override fun setPovType(povType: PovType) {
        povTypeEditor.setPovType(povType)
    }
    /**
     * 设置保护镜偏移检测结果
     * @param result 检测结果
     */
    /**
     * 设置空域防抖偏移，可同步当前预览记录和其他空域防抖细分片段，使当前记录和细分片段空域防抖(手动调节、重置)一致
     * @param statePointOffset 当前记录细分偏移信息
     * @param recordPrimaryId 当前记录的唯一标识 runtimeId
     * @param inputRecordCallback 当前记录
     * @return 空域防抖调节成功后，返回细分点的偏移值
     */
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?,
    ): String? {
        // Passes the offset, record id and optional callback on, and returns the editor's String?
        // as is.
        return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    }

    /**
     * 根据绝对时间戳以及curViewAngleTransform 计算从旧画幅ratio到新画幅下的record的值，产物放置于传入的recordCallback中返回
     * @param recordCallback 当前录制帧
     * @param timeStamp 目标帧的时间戳
     * @param updateTransform 相对offset
     * @param curViewAngleTransform 当前视角
     * @param fromRatio 旧的画幅
     */
    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        fromRatio: IntArray,
    ): RecordCallback? {
        // Returns recordEditor's callback, which may be null.
        return recordEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback,
            timeStamp,
            updateTransform,
            curViewAngleTransform,
            fromRatio
        )
    }

    /**
     * 根据绝对时间戳以及curViewAngleTransform 计算新画幅下的record的值，产物放置于原recordSection中
     * @param timeStamp 目标帧的时间戳
     * @param recordId 当前运动镜头的唯一id
     * @param updateTransform 相对offset
     * @param curViewAngleTransform 当前视角
     * @param needUpdateSubRecords 是否同步更新子记录的offset
     * @param updateRecordSectionConfig 更新配置
     * @param needModifyNext 是否往后同时异动
     * @param targetRatio 目标画幅
     */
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
        // All eight arguments pass through unchanged; targetRatio may be null.
        recordSectionEditor.setRecordSectionOffsetByTimeStamp(
            timeStamp,
            recordId,
            updateTransform,
            curViewAngleTransform,
            needUpdateSubRecords,
            updateRecordSectionConfig,
            needModifyNext,
            targetRatio
        )
    }

    /**
     * 设置运动镜头片段
     */
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        // Replaces the whole list of section and record pairs that getRecordSections returns.
        recordSectionEditor.setRecordSections(sectionList)
    }

    /**
     * 设置变速片段
     */
    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        // sliceSpeedByFreeze is passed through with the list.
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }

    /**
     * 单点时间水印滤镜开关
     */
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        // Changes what isTimeWatermarkOn and getEditBean report.
        watermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    /**
     * 调节剪辑末端选区
     */
    override fun setTrimEnd(trimEnd: Double) {
        // The three trim setters change the range that hasTrimmed compares with the work length.
        trimEditor.setTrimEnd(trimEnd)
    }

    /**
     * 调节剪辑选区
     */
    override fun setTrimRange(trimRange: Section) {
        trimEditor.setTrimRange(trimRange)
    }

    /**
     * 调节剪辑起始选区
     */
    override fun setTrimStart(trimStart: Double) {
        trimEditor.setTrimStart(trimStart)
    }

    /**
     * 设置镜头矫正
     */
    override fun setStitchType(stitchType: Int) {
        stitchTypeEditor.setStitchType(stitchType)
    }

    /**
     * 插帧开关
     */
    override fun setStabImmersionOn(isOn: Boolean) {
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }

    /**
     * 设置防抖参数
     */
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }

    /**
     * 通过防抖模式设置防抖相关参数
     *
     * @param mode 目标防抖模式
     */
    override fun setStabilizationMode(mode: StabilizationMode) {
        // Forwards to the stabiliser editor, whose bean getEditBean saves.
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    /**
     * 水下模式颜色还原开关
     */
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        // The v1 underwater colour switch, separate from the underwater 3.0 filter below.
        underWaterColorEditor.setUnderWaterColorRestoration(isOn)
    }

    /**
     * 水下模式UnderwaterColorRestoration滤镜颜色偏移调整
     */
    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        underWaterColorEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    /**
     * 水下模式UnderwaterColorRestoration滤镜颜色强度调整
     */
    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        underWaterColorEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }

    /**
     * 调节当前滤镜总体强度
     * */
    override fun setUnderwater3Strength(strength: Float) {
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }

    /**
     * 水下模式3.0滤镜属性
     * */
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    // A second setter for the same data type, forwarding to a different method on the same editor.
    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    // A null result is passed on as it is.
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    override fun setVirtualGimbalStatePointOffsetForRecord(
        offset: StatePointOffset?,
        recordId: String
    ) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }

    override fun startDeepTrack(currentSrcTimeMs: Double) {
        deepTrackEditor.startDeepTrack(currentSrcTimeMs)
    }

    // `with(deepTrackEditor)` makes the editor the dispatch receiver, so the call resolves to the
    // editor's own member extension, while `this@support` keeps the SupportResult as the extension
    // receiver. Calling support() here without `with` would resolve to this override again and
    // recurse.
    override fun IKMPDeepTrackEditor.SupportResult.support(): Boolean {
        return with(deepTrackEditor) { this@support.support() }
    }

    // The support checks below each forward to one editor or stream and return its answer
    // unchanged.
    override fun supportAIForward(): Boolean {
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    override fun supportAPEI(): Boolean {
        return apeiEditor.supportAPEI()
    }

    // Returns a SupportResult rather than a Boolean, for the given start time.
    override fun supportAddCameraMovement(start: Double): IKMPCameraMovementEditorV2.SupportResult {
        return cameraMovementEditor.supportAddCameraMovement(start)
    }

    override fun supportAddMarkPoint(
        srcTime: Double,
        timeConverter: ITimeConverter
    ): Boolean {
        return markEditor.supportAddMarkPoint(srcTime, timeConverter)
    }

    override fun supportAdjustPitch(): Boolean {
        return keyFrameEditor.supportAdjustPitch()
    }

    override fun supportAdjustRoll(): Boolean {
        return keyFrameEditor.supportAdjustRoll()
    }

    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    // AI filter, screenshot, story, quick edit and theme support checks all come from
    // supportFeatureEditStream rather than from a feature editor.
    override fun supportAiFilter(): Boolean {
        return supportFeatureEditStream.supportAiFilter()
    }

    override fun supportAiFilterV2(): Boolean {
        return supportFeatureEditStream.supportAiFilterV2()
    }

    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    override fun supportCameraMovement(): Boolean {
        return cameraMovementEditor.supportCameraMovement()
    }

    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    override fun supportChangePlaySpeed(): Boolean {
        return playerFeatureEditor.supportChangePlaySpeed()
    }

    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    override fun supportChangeTransformOnGesture(): Boolean {
        return povTypeEditor.supportChangeTransformOnGesture()
    }

    override fun supportCloudGraceBanner(): Boolean {
        return playerFeatureEditor.supportCloudGraceBanner()
    }

    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        return underWaterColorEditor.supportColorRestoreUnderWater()
    }

    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

    override fun supportDashBoardCheckDetect(): Boolean {
        return dashBoardTipsEditor.supportDashBoardCheckDetect()
    }

    // Time-specific deep track support; isSupportDeepTrack checks the whole clip.
    override fun supportDeepTrackAtTime(
        srcTimeMs: Double
    ): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.supportDeepTrackAtTime(srcTimeMs)
    }

    override fun supportDenoise(): Boolean {
        return denoiseEditor.supportDenoise()
    }

    override fun supportDeviceWatermark(): Boolean {
        return watermarkEditor.supportDeviceWatermark()
    }

    override fun supportFovScaleEntrance(): Boolean {
        return playerFeatureEditor.supportFovScaleEntrance()
    }

    override fun supportLutFilter(): WorkSupportTypeEnum {
        return lutFilterEditor.supportLutFilter()
    }

    override fun supportScreenshotFlat(): Boolean {
        return supportFeatureEditStream.supportScreenshotFlat()
    }

    override fun supportFlowState(): Boolean {
        return stabTypeOptionsEditor.supportFlowState()
    }

    override fun supportLogo(): Boolean {
        return logoEditor.supportLogo()
    }

    override fun supportMarkPointEdit(): WorkSupportTypeEnum {
        return markEditor.supportMarkPointEdit()
    }

    override fun supportPanoramaVideoFeature(): Boolean {
        return playerFeatureEditor.supportPanoramaVideoFeature()
    }

    override fun supportOffsetTypeList(): List<OffsetType> {
        return offsetEditor.supportOffsetTypeList()
    }

    override fun supportKeyFrame(): Boolean {
        return keyFrameEditor.supportKeyFrame()
    }

    override fun supportExportBtnEnable(): Boolean {
        return playerFeatureEditor.supportExportBtnEnable()
    }

    override fun supportJumpToStory(): Boolean {
        return supportFeatureEditStream.supportJumpToStory()
    }

    override fun supportStabImmersion(): Boolean {
        return stabTypeOptionsEditor.supportStabImmersion()
    }

    override fun supportFloatyStick(): Boolean {
        return floatyStickAccessoriesEditor.supportFloatyStick()
    }

    override fun supportStabTypeDirectionalLock(): Boolean {
        return stabTypeOptionsEditor.supportStabTypeDirectionalLock()
    }

    override fun supportG01Detect(): Boolean {
        return g01DetectEditor.supportG01Detect()
    }

    override fun supportSpeedSection(): WorkSupportTypeEnum {
        return speedSectionEditor.supportSpeedSection()
    }

    override fun supportLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.supportLensSelfieAccessories()
    }

    override fun supportProtectOffsetDetect(): Boolean {
        return protectOffsetDetectEditor.supportProtectOffsetDetect()
    }

    override fun supportPaniniMode(): Boolean {
        return paniniEditor.supportPaniniMode()
    }

    override fun supportHighlightLivePhoto(): Boolean {
        return playerFeatureEditor.supportHighlightLivePhoto()
    }

    override fun supportShowKeyFrameItem(): Boolean {
        return supportFeatureEditStream.supportShowKeyFrameItem()
    }

    override fun supportSmartComposition(): Boolean {
        return playerFeatureEditor.supportSmartComposition()
    }

    override fun supportSwitchStitchType(): Boolean {
        return stitchTypeEditor.supportSwitchStitchType()
    }

    override fun supportDownloadSection(): Boolean {
        return playerFeatureEditor.supportDownloadSection()
    }

    override fun supportQuickCaptureType(): Boolean {
        return supportFeatureEditStream.supportQuickCaptureType()
    }

    override fun supportShowTrimBtn(): Boolean {
        return playerFeatureEditor.supportShowTrimBtn()
    }

    override fun supportFovInterp(): Boolean {
        return fovInterpConfigEditor.supportFovInterp()
    }

    override fun supportDewarp(): Boolean {
        return fovInterpConfigEditor.supportDewarp()
    }

    override fun supportFlatAIFilter(): Boolean {
        return supportFeatureEditStream.supportFlatAIFilter()
    }

    override fun supportScreenshot(): Boolean {
        return supportFeatureEditStream.supportScreenshot()
    }

    override fun supportScreenshotLivePhoto(): Boolean {
        return supportFeatureEditStream.supportScreenshotLivePhoto()
    }

    override fun supportScreenshotPanorama(): Boolean {
        return supportFeatureEditStream.supportScreenshotPanorama()
    }

    // The only check answered by playerPageSupportStream.
    override fun supportScrollPage(): Boolean {
        return playerPageSupportStream.supportScrollPage()
    }

    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack();
    }

    override fun supportGestureZoom(): Boolean {
        return gestureEditor.supportGestureZoom()
    }

    override fun supportGestureHorizontal(): Boolean {
        return gestureEditor.supportGestureHorizontal()
    }

    override fun supportGestureVertical(): Boolean {
        return gestureEditor.supportGestureVertical()
    }

    override fun supportInsBeautyFace(): Boolean {
        return beautyFaceModeEditor.supportInsBeautyFace()
    }

    override fun supportImageFusion(): Boolean {
        return imageFusionEditor.supportImageFusion()
    }
    override fun supportTrim(): Boolean {
        return trimEditor.supportTrim()
    }

    override fun supportToQuickEdit(): Boolean {
        return supportFeatureEditStream.supportToQuickEdit()
    }

    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    override fun supportUnderwater3(): Boolean {
        return underwater3FilterEditor.supportUnderwater3()
    }

    override fun supportTrimDownload(): Boolean {
        return playerFeatureEditor.supportTrimDownload()
    }

    // Checks trimming camera movement between start and end, with the same result type as
    // supportAddCameraMovement.
    override fun supportTrimCameraMovement(
        start: Double,
        end: Double
    ): IKMPCameraMovementEditorV2.SupportResult {
        return cameraMovementEditor.supportTrimCameraMovement(start, end)
    }

    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        return watermarkEditor.supportTimeWatermark()
    }

    override fun supportThemeTemplate(): Boolean {
        return supportFeatureEditStream.supportThemeTemplate()
    }

    // Builds preview parameters for one highlight by index and may return null; the export and
    // thumbnail versions follow.
    override fun toHighlightPreviewClipParams(highlightIndex: Int): KMPClipStreamParams? {
        return highlightStream.toHighlightPreviewClipParams(highlightIndex)
    }

    override fun toHighlightExportClipParams(highlightIndex: Int): KMPClipStreamParams? {
        return highlightStream.toHighlightExportClipParams(highlightIndex)
    }

    override fun toHighlightThumbnailStreamParams(highlightIndex: Int): KMPThumbnailStreamParams? {
        return highlightStream.toHighlightThumbnailStreamParams(highlightIndex)
    }

    // Passes all six arguments to recordSectionEditor unchanged; trimRecordSections below trims a
    // caller-given list instead.
    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        recordSectionEditor.trimRecordSection(
            recordId,
            trimStart,
            trimEnd,
            needDeleteConflictRecord,
            updateRecordSectionConfig,
            needModifyNext
        )
    }

    // Both flags may be null and are passed on as they are.
    override fun toClipPreviewStream(
        isEnableLrv: Boolean?,
        isEnableMain: Boolean?
    ): KMPClipStreamParams? {
        return previewStream.toClipPreviewStream(
            isEnableLrv,
            isEnableMain
        )
    }

    // isNeedTrim is passed to the AI stream, which decides whether the trim range applies.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams? {
        return aiStream.toAIStream(isNeedTrim)
    }

    override fun toThumbnailImageParams(
        thumbnailImageParams: KMPThumbnailImageParams?
    ): KMPThumbnailImageParams {
        return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    override fun toClipExportStream(): KMPClipStreamParams? {
        return exportStream.toClipExportStream()
    }

    // Forwards to the stabiliser editor.
    override fun updateBottomRecordCallback() {
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }

    // Only aiForwardEditor is asked to load from its cache here.
    override fun tryLoadResultFromCache(): Boolean {
        return aiForwardEditor.tryLoadResultFromCache()
    }

    // treatImageAsVideo is passed through with the optional input params.
    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(
            thumbnailImageParamsInput,
            treatImageAsVideo
        )
    }

    override fun verifyData(clipEditModuleConfig: PlayerClipEditModuleConfig) {
    }

    // frameGapInMs is passed through unchanged to the thumbnail stream.
    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(
            thumbnailImageParamsInput,
            frameGapInMs
        )
    }

    // The list is mutable and passed by reference, so changes the editor makes to it are visible
    // to the caller.
    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double,
    ) {
        recordSectionEditor.trimRecordSections(
            recordSections,
            trimStart,
            trimEnd
        )
    }

}
