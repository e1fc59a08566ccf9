/*
 * Builds one clip edit module out of dozens of single-purpose editors and stream builders, each
 * received through the constructor with a default instance. Callers reach those editors through
 * Kotlin interface delegation and, for most members, through explicit overrides that forward to
 * the same objects. The module also implements the editors' dependency interfaces and passes
 * itself to the editors in initClipEditor and to the streams in initClipEditorStream. The editors
 * hold all clip state. getEditBean gathers the persisted part into a PlayerImageClipEditBean that
 * initClipEditor reads back. hasAnyImageEdit compares a snapshot of the image edits with fixed
 * defaults, and the reset methods return groups of editors to their defaults.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.config.BuiltInCameraMovementConfig
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.KMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.KMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.config.ShowProtectorOffsetConfig
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.editor.config.DefaultEditorConfig
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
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
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.LogoEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.PhotoExplodeTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.KMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.KMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.PureShotSupportType
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.StyleFilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.KMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.is72mpOrHigher
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2
import com.melsatra.inskmp.editsdk.work.v2.name

/**
 * The constructor is internal, so only code in the same Kotlin module can create one. Every
 * collaborator other than the metadata has a default instance. The editors built with
 * recordCallbackCreator read it from INSKMPEditSDKMgr.dependency when the module is constructed,
 * not later. performanceSupportEditor and switchStreamEditor are passed on to the base class, and
 * their defaults are the white-list variants. When an interface is listed with `by` and the class
 * also writes an explicit override of one of its members, callers get the explicit override, not
 * the generated forwarder.
 */
class PlayerImageClipEditModule internal constructor(
    override val basicClipEditMetadata: BasicClipEditMetaData,
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    private val clipThumbnailStream: KMPPlayerClipThumbnailStream = KMPPlayerClipThumbnailStream(),
    private val cameraMovementPreviewClipStream: KMPCameraMovementClipPreviewStream = KMPCameraMovementClipPreviewStream(),
    private val cameraMovementExportClipStream: KMPCameraMovementClipExportStream = KMPCameraMovementClipExportStream(),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val povTypeEditor: KMPPovTypeEditorV2 = KMPPovTypeEditorV2(),
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(),
    private val apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor = KMPApeiViewFrameTaskEditor(),
    private val apeiViewFrameEditor: KMPApeiViewFrameEditor = KMPApeiViewFrameEditor(),
    private val imagePovTypeEditor: KMPImagePovTypeEditor = KMPImagePovTypeEditor(),
    private val photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2 = KMPPhotoExplodeTypeEditorV2(),
    private val freePovRecordEditor: KMPFreePovRecordEditor = KMPFreePovRecordEditor(),
    private val recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val deepTrackEditor: KMPDeepTrackEditor = KMPDeepTrackEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val gestureEditor: KMPGestureEditor = KMPGestureEditor(),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor(),
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(),
    private val coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor(),
    private val g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor(),
    private val hdrEditor: KMPHDREditor = KMPHDREditor(),
    private val pureShotEditor: KMPPureShotEditor = KMPPureShotEditor(),
    private val logoEditor: KMPLogoEditor = KMPLogoEditor(),
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor = KMPBeautyFaceModeEditor(),
    private val beautyEditor: KMPBeautyEditorV2 = KMPBeautyEditorV2(),
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(),
    private val imageFusionEditor: KMPImageFusionEditor = KMPImageFusionEditor(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2(),
    private val floralBorderEditor: KMPFloralBorderEditor = KMPFloralBorderEditor(),
    private val grainFilterEditor: KMPGrainFilterEditor = KMPGrainFilterEditor(),
    private val adjustColorEditor: KMPAdjustColorEditor = KMPAdjustColorEditor(),
    private val colorPlusEditor: KMPColorPlusEditor = KMPColorPlusEditor(),
    private val numberPlateBlurringEditor: NumberPlateBlurringEditor = NumberPlateBlurringEditor(),
    private val ltmEditor: KMPLtmEditor = KMPLtmEditor(),
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(),
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(),
    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor = KMPPlayerShowProtectorOffsetEditor(),
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    private val playerFeatureEditor: KMPPlayerFeatureEditor = KMPPlayerFeatureEditor(),
    private val imageFeatureEditor: KMPPlayerImageFeatureEditor = KMPPlayerImageFeatureEditor(),
    private val supportFeatureEditStream: KMPSupportEditStream = KMPSupportEditStream(),
    private val playerPageSupportStream: PlayerPageSupportStream = PlayerPageSupportStream(),
    private val recordUtilsEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val playerCameraMovementEditor: KMPPlayerCameraMovementEditor = KMPPlayerCameraMovementEditor(),
    override val performanceSupportEditor: KMPPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(),
    override val switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor(),
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor(),
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(),
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(),
    private val paniniEditor: PaniniEditor = PaniniEditor(),
) : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(
    basicClipEditMetadata,
    performanceSupportEditor = performanceSupportEditor,
    switchStreamEditor = switchStreamEditor,
), IClipExportStream by exportStream,
    IClipPreviewStream by previewStream,
    IKMPPlayerClipThumbnailStream by clipThumbnailStream,
    IKMPCameraMovementClipPreviewStream by cameraMovementPreviewClipStream,
    IKMPCameraMovementClipExportStream by cameraMovementExportClipStream,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2 by povTypeEditor,
    IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPApeiViewFrameTaskEditor by apeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor by apeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor by imagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2 by photoExplodeTypeEditor,
    IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor by freePovRecordEditor,
    IRecordEditor by recordEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPDeepTrackEditor by deepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2 by trimEditor,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor by gestureEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPG01DetectEditor by g01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    IKMPHDREditor by hdrEditor,
    IKMPHDRDependency,
    IKMPPureShotEditor by pureShotEditor,
    IKMPPureShotDependency,
    IKMPLogoEditor by logoEditor,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2 by beautyEditor,
    IKMPBeautyDependency,
    IFreeAspectCropEditor by freeAspectCropEditor,
    IKMPImageFusionEditor by imageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    IKMPStyleFilterDependency,
    IKMPFloralBorderEditor by floralBorderEditor,
    IKMPGrainFilterEditor by grainFilterEditor,
    IKMPAdjustColorEditor by adjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor by colorPlusEditor,
    IKMPColorPlusDependency,
    INumberPlateBlurringEditor by numberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency,
    IKMPLtmEditor by ltmEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPWatermarkEditor by watermarkEditor,
    IKMPWatermarkProvider by watermarkEditor,
    IKMPWaterMarkEditDependency,
    IKMPPlayerShowProtectorOffsetEditor by showProtectorOffsetEditor,
    IClipAIStream by aiStream,
    IKMPPlayerFeatureEditor by playerFeatureEditor,
    IKMPPlayerImageFeatureEditor by imageFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream by supportFeatureEditStream,
    IPlayerPageSupportStream by playerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor by aeFilterEditor,
    IStitchTypeEditor by stitchTypeEditor,
    IPaniniEditor by paniniEditor,
    IPlayerCommonClipEditModule {

    // LOG_TAG holds the same text that the log calls below pass as a literal.
    companion object {
        const val LOG_TAG = "PlayerImageClipEditModule"
        /**
         * Created once, when the companion object initialises. Every call to resetAllImageEdits
         * and resetToDefaultFov therefore tags its change notification with this one
         * EditTriggerSource instance.
         */
        private val TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS = EditTriggerSource.createInstance(
            "player_image_clip_reset_all_edits"
        )
    }
    // Never negative: both reading and writing clamp to 0.
    var lastTuneParamIndex: Int = 0
        get() = field.coerceAtLeast(0)
        set(value) {
            // Worked values: assigning -2 stores 0, and assigning 5 stores 5. The value is
            // restored from the edit bean in initClipEditor, written back by getEditBean and set
            // to 0 by resetAllImageEdits.
            field = value.coerceAtLeast(0)
        }




    // Leaves all setup to the base init and adds one log line with the name of the config's work.
    // initClipEditor and initClipEditorStream are not called from this method.
    override fun init(clipEditModuleConfig: PlayerImageClipEditModuleConfig) {
        super.init(clipEditModuleConfig)
        LogUtil.i("PlayerImageClipEditModule", "init: work = ${clipEditModuleConfig.work.name}")
    }

    // Restores the persisted part of the clip state from the config's edit bean and initialises
    // the editors, passing the module itself as the first argument to each. The fields read here
    // from the bean are exactly the fields that getEditBean writes: offset type, url type, record
    // bean, style filter group, last tune index, underwater 3 bean, protector tip flag, image POV
    // type and id, photo explode bean, and stab type bean. A new bean field must be added in both
    // places to survive a round trip. The other editors start from fixed configs.
    override fun initClipEditor(clipEditModuleConfig: PlayerImageClipEditModuleConfig) {
        val clipEditBean = clipEditModuleConfig.clipEditBean
        // Goes through the clamping setter, so a negative index stored in the bean comes back as
        // 0.
        lastTuneParamIndex = clipEditBean.lastTuneParamIndex
        fovInterpConfigEditor.init(this, FovInterpEditorConfig(true))
        constraintEditor.init(this, ConstraintEditorConfig(false, true))
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        gestureEditor.init(this)
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        // The free POV records come from the bean, and the editor also receives the shared
        // recordCallbackCreator from the SDK dependency.
        freePovRecordEditor.init(this, KMPFreePovRecordEditorConfig(clipEditBean.recordEditBean, INSKMPEditSDKMgr.dependency.recordCallbackCreator))
        // The POV type editor always starts at FREE_CAPTURE, whatever the bean holds. The image
        // POV type and id are restored separately through imagePovTypeEditor below.
        povTypeEditor.init(this, PovTypeEditorConfig(PovType.FREE_CAPTURE))
        // The APEI editor takes the config's readApeiCache flag and the literal 0. The three AI
        // POV editors below share the readPovCache flag instead.
        apeiEditor.init(this, KMPAPEIPovEditConfig(clipEditModuleConfig.readApeiCache, 0))
        apeiViewFrameTaskEditor.init(this, KMPApeiViewFrameTaskEditorConfig(true))
        apeiViewFrameEditor.init(this)
        imagePovTypeEditor.init(this, clipEditBean.imagePovType, clipEditBean.imagePovId)
        photoExplodeTypeEditor.init(this, PhotoExplodeTypeEditorConfig(clipEditBean.photoExplodeTypeEditBean))
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(clipEditModuleConfig.readPovCache))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(clipEditModuleConfig.readPovCache))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(clipEditModuleConfig.readPovCache))
        singleTransformEditor.init(this)
        // Deep tracking starts with an empty list and with every RecordSectionType value.
        // RecordSectionType.entries lists all of the enum's constants in declaration order.
        deepTrackEditor.init(this, KMPDeepTrackEditorConfig(emptyList(), RecordSectionType.entries))
        // This RecordEditor backs IRecordEditor and every record forwarding override below, and it
        // is initialised with 100L. recordUtilsEditor is a second RecordEditor instance and is
        // initialised with 0L near the end of this method.
        recordEditor.init(this, 100L)
        // Record sections start empty. They are filled later through the section forwarders such
        // as addRecordSection and setRecordSections.
        recordSectionEditor.init(this, RecordSectionEditorConfig(emptyList()))
        trimEditor.init(this)
        watermarkEditor.init(this, WatermarkEditorConfig(TimeWatermarkParams(false)))
        speedSectionEditor.init(this)
        audioTrackMixEditor.init(this)
        aeFilterEditor.init(this, AeFilterEditBean())
        // Called right after init, so it works on the freshly initialised AeFilterEditBean.
        // Whether the filter is switched on is decided inside the editor.
        aeFilterEditor.applyPhotoAeFilterDefaultOnIfNeeded()
        stitchTypeEditor.init(this)
        cameraAccessoriesEditor.init(this)
        protectOffsetDetectEditor.init(this)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        hdrEditor.init(this)
        pureShotEditor.init(this)
        beautyFaceModeEditor.init(this)
        beautyEditor.init(this)
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        imageFusionEditor.init(this)
        // The logo config uses getLogoInfo from the SDK dependency for the module's work, so work
        // must already be readable when this method runs.
        logoEditor.init(this, LogoEditorConfig(INSKMPEditSDKMgr.dependency.getLogoInfo(work)))
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        floralBorderEditor.init(this)
        grainFilterEditor.init(this)
        // The style filter group from the bean is handed to the editor here. getEditBean later
        // reads it back from styleFilterEditor.styleFilterGroup.
        styleFilterEditor.init(this, StyleFilterEditorConfig(clipEditBean.styleFilterGroup))
        adjustColorEditor.init(this)
        colorPlusEditor.init(this)
        numberPlateBlurringEditor.init(this)
        ltmEditor.init(this)
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        // Restores whether the protector offset tip has already been shown. The same flag is
        // written back by getEditBean through hasShowProtectorOffsetTip.
        showProtectorOffsetEditor.init(this, ShowProtectorOffsetConfig(clipEditBean.hasShowProtectorOffsetTip))
        playerFeatureEditor.init(this, DefaultEditorConfig())
        imageFeatureEditor.init(this, DefaultEditorConfig())
        supportFeatureEditStream.init(this)
        playerPageSupportStream.init(this)
        // recordUtilsEditor is not the delegate of any interface on the class. Outside this call,
        // the class reaches it only through getClipEditorSet.
        recordUtilsEditor.init(this, 0L)
        // No interface on the class delegates to the camera movement editor. Callers get it
        // through getPlayerCameraMovementEditor, and the module resets it in resetToDefaultData.
        playerCameraMovementEditor.init(this, BuiltInCameraMovementConfig())
        paniniEditor.init(this, PaniniEditorConfig(true))
        // Marks the end of editor setup in the log. The stream builders are wired separately in
        // initClipEditorStream.
        LogUtil.i("PlayerImageClipEditModule", "initClipEditor: end")
    }

     // Wires the six stream builders to the module: preview, export, thumbnail, the two camera
     // movement streams and the AI stream. supportFeatureEditStream and playerPageSupportStream
     // are initialised in initClipEditor instead.
     override fun initClipEditorStream(clipEditModuleConfig: PlayerImageClipEditModuleConfig) {
        previewStream.init(this)
        exportStream.init(this)
        clipThumbnailStream.init(this)
        cameraMovementPreviewClipStream.init(this)
        cameraMovementExportClipStream.init(this)
        aiStream.init(this)

        LogUtil.i("PlayerImageClipEditModule", "initClipEditorStream: end")
    }

    // Collects every clip editor of this module into one ordered set; logoEditor is listed twice and kept once.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> {
        // setOf keeps insertion order, so the order written here is the set's iteration order. An
        // editor appears in the set only if it is listed here, even when initClipEditor
        // initialises it. The stream builders, aeFilterEditor, supportFeatureEditStream and
        // playerPageSupportStream are not in this list.
        return setOf(
            constraintEditor,
            stabTypeOptionsEditor,
            fovInterpConfigEditor,
            gestureEditor,
            offsetEditor,
            protectOffsetDetectEditor,
            cameraAccessoriesEditor,
            coolingShellDetectEditor,
            g01DetectEditor,
            floatyStickAccessoriesEditor,
            lensSelfieAccessoriesEditor,
            hdrEditor,
            pureShotEditor,
            logoEditor,
            beautyFaceModeEditor,
            beautyEditor,
            freeAspectCropEditor,
            imageFusionEditor,
            logoEditor,
            urlTypeEditor,
            playerFeatureEditor,
            imageFeatureEditor,
            povTypeEditor,
            freePovRecordEditor,
            recordEditor,
            recordSectionEditor,
            singleTransformEditor,
            deepTrackEditor,
            apeiEditor,
            apeiViewFrameTaskEditor,
            apeiViewFrameEditor,
            imagePovTypeEditor,
            photoExplodeTypeEditor,
            aiForwardEditor,
            aiProtagonistEditor,
            virtualGimbalEditor,
            trimEditor,
            speedSectionEditor,
            watermarkEditor,
            recordUtilsEditor,
            audioTrackMixEditor,
            floralBorderEditor,
            grainFilterEditor,
            styleFilterEditor,
            adjustColorEditor,
            colorPlusEditor,
            numberPlateBlurringEditor,
            ltmEditor,
            underwater3FilterEditor,
            showProtectorOffsetEditor,
            stitchTypeEditor,
            playerCameraMovementEditor,
            paniniEditor,
        )
    }

    // The config argument is not read. Verification here only asks the underwater 3 editor,
    // through the module's own override, to reconcile its business data with the current filter.
    override fun verifyData(clipEditModuleConfig: PlayerImageClipEditModuleConfig) {
        reconcileBusinessDataFromFilterIfNeeded()
    }

    // The no-argument call uses the interface's default arguments. An empty list or a single-entry
    // list gives false, because there is no other constraint to change to. Two or more entries
    // give true.
    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.getConstraintList().size > 1
    }

    // Photos of 72MP or more don't get the underwater 3 filter.
    override fun supportUnderwater3(): Boolean {
        // work is read once into a local, so both checks use the same object. Worked cases, when
        // the editor reports support: a video of any resolution gives true, a photo under 72MP
        // gives true, and a photo of 72MP or more gives false. When the editor reports no support,
        // the result is false for any work.
        val work = work
        return underwater3FilterEditor.supportUnderwater3()
                && (!work.isPhoto() || !work.is72mpOrHigher())
    }

    // Builds a new bean on every call from the editors' current values. Its field list must stay
    // in step with what initClipEditor reads back.
    override fun getEditBean(): PlayerImageClipEditBean {
        return PlayerImageClipEditBean(
            offsetType = offsetEditor.offsetType,
            urlType = urlTypeEditor.urlType,
            recordEditBean = freePovRecordEditor.getEditBean(),
            styleFilterGroup = styleFilterEditor.styleFilterGroup,
            lastTuneParamIndex = lastTuneParamIndex,
            underwater3EditBean = underwater3FilterEditor.editBean,
            hasShowProtectorOffsetTip = showProtectorOffsetEditor.hasShowProtectorOffsetTip(),
            imagePovType = imagePovTypeEditor.imagePovType,
            imagePovId = imagePovTypeEditor.imagePovId,
            photoExplodeTypeEditBean = photoExplodeTypeEditor.editBean,
            stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
        )
    }

    // Expose the work and the edit bean under the common clip edit module interface. Each read of
    // commonClipEditBean goes through getEditBean and builds a new bean.
    override val commonWork: IPairWorkV2
        get() = work

    override val commonClipEditBean: IClipEditBean
        get() = getEditBean()

    // Returned as its interface type. No `by` clause on the class exposes this editor, so this
    // getter is how callers reach its members.
    fun getPlayerCameraMovementEditor(): IKMPPlayerCameraMovementEditor = playerCameraMovementEditor
    // Runs the base reset first and then resets a fixed list of editors. This method's own calls
    // do not reset the style filter, adjust color, color plus, LTM, beauty, crop, number plate
    // blurring, underwater 3, free POV records or APEI view frame. It does reset lens selfie,
    // offset, stab type, url type, beauty face mode, image fusion, stitch type, camera movement
    // and panini, none of which resetAllImageEdits touches. This method does not call
    // collectChangeNotify itself.
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        lensSelfieAccessoriesEditor.resetToDefaultData()
        constraintEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        povTypeEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        urlTypeEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        beautyFaceModeEditor.resetToDefaultData()
        imageFusionEditor.resetToDefaultData()
        imagePovTypeEditor.resetToDefaultData()
        photoExplodeTypeEditor.resetToDefaultData()
        stitchTypeEditor.resetToDefaultData()
        playerCameraMovementEditor.resetToDefaultData()
        grainFilterEditor.resetToDefaultData()
        floralBorderEditor.resetToDefaultData()
        paniniEditor.resetToDefaultData()
    }

    // Resets the framing, filter, color, beauty, crop and blur editors inside one
    // collectChangeNotify block tagged with the reset-all trigger source. The log line afterwards
    // reruns the full snapshot comparison, so it records whether the result matches the fixed
    // defaults.
    fun resetAllImageEdits() {
        collectChangeNotify(TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS) {
            constraintEditor.resetToDefaultData()
            fovInterpConfigEditor.resetToDefaultData()
            povTypeEditor.resetToDefaultData()
            freePovRecordEditor.resetToDefaultData()
            imagePovTypeEditor.resetToDefaultData()
            photoExplodeTypeEditor.resetToDefaultData()
            // Clears the selected APEI view frame. This one-argument call uses the interface's
            // default for usePanini.
            apeiViewFrameEditor.setApeiViewFrame(null)
            // Assigned explicitly after resetToDefaultData above. Whatever that reset leaves, the
            // image POV type ends as FREE, which is the value getDefaultEditStateSnapShot expects.
            imagePovTypeEditor.imagePovType = ImagePovType.FREE
            styleFilterEditor.resetToDefaultData()
            underwater3FilterEditor.resetToDefaultData()
            adjustColorEditor.resetToDefaultData()
            // A plain property write inside the block, through the clamping setter. The next
            // getEditBean stores 0.
            lastTuneParamIndex = 0
            colorPlusEditor.resetToDefaultData()
            ltmEditor.resetToDefaultData()
            floralBorderEditor.resetToDefaultData()
            grainFilterEditor.resetToDefaultData()
            beautyEditor.resetToDefaultData()
            freeAspectCropEditor.resetToDefaultData()
            // Both the editor's data and its crop parameters are reset. The second call is the
            // same one the module's resetFreeAspectCropParams override forwards to.
            freeAspectCropEditor.resetFreeAspectCropParams()
            numberPlateBlurringEditor.resetToDefaultData()
        }
        // Runs after the block closes, so the check sees the state after every reset. It builds
        // two snapshots and calls the SDK dependency for the default grain data.
        LogUtil.i("PlayerImageClipEditModule", "resetAllImageEdits: done, hasAnyImageEdit=${hasAnyImageEdit()}")
    }

    // Resets only the framing editors: constraint, FOV interpolation, POV type, free POV records,
    // image POV and photo explode. It then forces the image POV type to FREE. The APEI view frame
    // and the filter, color, crop and beauty edits are left as they are. It reuses the reset-all
    // trigger source, so notifications from the two methods carry the same source.
    fun resetToDefaultFov() {
        collectChangeNotify(TRIGGER_SOURCE_RESET_ALL_IMAGE_EDITS) {
            constraintEditor.resetToDefaultData()
            fovInterpConfigEditor.resetToDefaultData()
            povTypeEditor.resetToDefaultData()
            freePovRecordEditor.resetToDefaultData()
            imagePovTypeEditor.resetToDefaultData()
            photoExplodeTypeEditor.resetToDefaultData()
            imagePovTypeEditor.imagePovType = ImagePovType.FREE
        }
    }

    /**
     * 判断是否存在任何图片编辑操作
     *
     * 通过比较当前编辑状态与默认状态的快照判断，存在差异时记录各项差异日志，
     * 包括滤镜、POV、变换、调色、比例、美颜、花边、颗粒、车牌模糊等编辑项
     *
     * @return true 表示存在编辑内容，false 表示全部为默认（按钮应灰）
     */
    fun hasAnyImageEdit(): Boolean {
        // Both snapshots are built on every call. The single != below decides the result, and the
        // per-field checks only build log text. Example: with only LTM switched on, ltmEnable
        // differs, the log shows diffs(1) with "ltmEnable: true vs false", and the method returns
        // true.
        val current = captureImageEditStateSnapshot()
        // For an untouched clip to report false, each editor's starting state must equal the
        // literal defaults in getDefaultEditStateSnapShot. The defaults are not read from the
        // editors' own default members.
        val default = getDefaultEditStateSnapShot()

        // When the snapshots are equal, no field is inspected: the method logs the all-default
        // message and returns false.
        if (current != default) {
            // Filled only for the log line. Its contents never change the return value.
            val diffs = mutableListOf<String>()
            if (current.styleFilterGroup != default.styleFilterGroup) {
                diffs.add("styleFilterGroup: ${current.styleFilterGroup} vs ${default.styleFilterGroup}")
            }
            if (current.imagePovType != default.imagePovType) {
                diffs.add("imagePovType: ${current.imagePovType} vs ${default.imagePovType}")
            }
            if (current.imagePovId != default.imagePovId) {
                diffs.add("imagePovId: ${current.imagePovId} vs ${default.imagePovId}")
            }
            // The image photo record from imagePovTypeEditor is compared with photoRecordDefault
            // from the photo explode editor, which may be null. The diff is logged under the label
            // singleTransformOffset.
            if (current.photoRecord != default.photoRecord) {
                diffs.add("singleTransformOffset: ${current.photoRecord} vs ${default.photoRecord}")
            }
            if (current.adjustColorParams != default.adjustColorParams) {
                diffs.add("adjustColorParams: ${current.adjustColorParams} vs ${default.adjustColorParams}")
            }
            // Only the enable flags of color plus and LTM are compared. Changing
            // colorPlusIntensity while color plus is off leaves the result unchanged.
            if (current.colorPlusEnable != default.colorPlusEnable) {
                diffs.add("colorPlusEnable: ${current.colorPlusEnable} vs ${default.colorPlusEnable}")
            }
            if (current.ltmEnable != default.ltmEnable) {
                diffs.add("ltmEnable: ${current.ltmEnable} vs ${default.ltmEnable}")
            }
            if (current.freeAspectChanged != default.freeAspectChanged) {
                diffs.add("freeAspectChanged: ${current.freeAspectChanged} vs ${default.freeAspectChanged}")
            }
            if (current.constraintRatioChanged != default.constraintRatioChanged) {
                diffs.add("constraintRatioChanged: ${current.constraintRatioChanged} vs ${default.constraintRatioChanged}")
            }
            // Only the on/off flag is compared, logged under the label underwater3Strength. A
            // strength change while the filter is off does not count as an edit.
            if (current.isUnderWater3On != default.isUnderWater3On) {
                diffs.add("underwater3Strength: ${current.isUnderWater3On} vs ${default.isUnderWater3On}")
            }
            if (current.bytedBeautyParams != default.bytedBeautyParams) {
                diffs.add("bytedBeautyParams: ${current.bytedBeautyParams} vs ${default.bytedBeautyParams}")
            }
            if (current.floralBorderData != default.floralBorderData) {
                diffs.add("floralBorderData: ${current.floralBorderData} vs ${default.floralBorderData}")
            }
            // Both sides were normalised, so a disabled grain filter on either side appears here
            // as null.
            if (current.grainFilterData != default.grainFilterData) {
                diffs.add("grainFilterData: ${current.grainFilterData} vs ${default.grainFilterData}")
            }
            if (current.numberPlateBlurringOn != default.numberPlateBlurringOn) {
                diffs.add("numberPlateBlurringOn: ${current.numberPlateBlurringOn} vs ${default.numberPlateBlurringOn}")
            }
            // Everything goes into one log entry, one diff per indented line. Example with two
            // diffs: "diffs(2):" followed by two lines, each starting with two spaces and "- ".
            LogUtil.i("PlayerImageClipEditModule", "hasAnyImageEdit => true, diffs(${diffs.size}):\n  - ${diffs.joinToString("\n  - ")}")
            return true
        }

        LogUtil.i("PlayerImageClipEditModule", "hasAnyImageEdit: 全部默认 => false (按钮应灰)")
        return false
    }

    /**
     * 记录编辑态
     */
    private fun captureImageEditStateSnapshot() = PlayerImageEditStateSnapshot(
        styleFilterGroup = styleFilterEditor.styleFilterGroup,
        imagePovType = imagePovTypeEditor.imagePovType,
        imagePovId = imagePovTypeEditor.imagePovId,
        adjustColorParams = adjustColorEditor.adjustColorParams.copy(),
        colorPlusEnable = colorPlusEditor.colorPlusEnable,
        ltmEnable = ltmEditor.ltmEnable,
        freeAspectChanged = freeAspectCropEditor.isPersistedFreeAspectDifferentFromDefault(),
        constraintRatioChanged = isConstraintRatioChanged(),
        isUnderWater3On = underwater3FilterEditor.isUnderwater3On,
        bytedBeautyParams = beautyParamsValue.copy(),
        floralBorderData = floralBorderFilterValue.copy(),
        grainFilterData = normalizeGrainFilterData(grainFilterDataValue),
        numberPlateBlurringOn = numberPlateBlurringEditor.isNumberPlateBlurringEnabled,
        photoRecord = imagePovTypeEditor.imagePhotoRecord,
    )

    /**
     * 强制变成默认编辑态：
     */
    private fun getDefaultEditStateSnapShot() = PlayerImageEditStateSnapshot(
        styleFilterGroup = 0,
        imagePovType = ImagePovType.FREE,
        imagePovId = null,
        adjustColorParams = AdjustColorParams.getNoneParams(),
        colorPlusEnable = false,
        ltmEnable = false,
        freeAspectChanged = false,
        constraintRatioChanged = false,
        isUnderWater3On = false,
        bytedBeautyParams = BytedBeautyParams.noneParams,
        floralBorderData = FloralBorderFilterData.EMPTY,
        grainFilterData = normalizeGrainFilterData(getDefaultGrainFilterData()),
        numberPlateBlurringOn = false,
        photoRecord = photoExplodeTypeEditor.photoRecordDefault,
    )

    // Derives the default grain from the work itself. The work's extern filter gives a default
    // style filter, and the SDK dependency then gives the grain data for that filter at the work's
    // creation time. Works with different extern filters or creation times can therefore have
    // different defaults, and the result may be null.
    private fun getDefaultGrainFilterData(): GrainFilterData? {
        val defaultStyleFilter = INSKMPEditSDKMgr.dependency.getStyleFilterToDefaultEditData(work.getExternFilter())
        return INSKMPEditSDKMgr.dependency.getGrainFilterData(defaultStyleFilter, work.creationTime)
    }

    // Only an enabled grain filter is kept. Null input and a disabled filter both become null.
    // Example: data with isEnabled false and any other values normalises to null, matches a null
    // default, and so counts as no edit.
    private fun normalizeGrainFilterData(grainFilterData: GrainFilterData?): GrainFilterData? {
        return if (grainFilterData?.isEnabled == true) grainFilterData else null
    }

    /**
     * 比例是否变化
     */
    private fun isConstraintRatioChanged(): Boolean {
        // A missing current ratio counts as unchanged: the elvis operator returns false before the
        // default is looked up. Both calls use the interface's default arguments.
        val ratio: Ratio = constraintEditor.getConstraintRatio() ?: return false
        return ratio != constraintEditor.getConstraintRatioDefault()
    }

    // From here on the class overrides interface members one by one, each forwarding to the editor
    // it names. An explicit override replaces the member Kotlin would generate from a `by` clause,
    // so these bodies are what callers run. Changing a target here changes behavior even though
    // the interface is still listed as delegated.
    override fun addIRecord(record: IRecord) {
        recordEditor.addIRecord(record)
    }

    // Goes to recordEditor, the instance initialised with 100L, and not to recordUtilsEditor.
    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) {
        recordEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)
    }

    // Section-aware variant. needModifyNext is passed through unchanged, so recordSectionEditor
    // alone decides what happens to the following section.
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext)
    }

    // All seven arguments, including the nullable newSplitRecordId, are passed to
    // recordSectionEditor in the same order.
    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, isNeedApplyLastPointViewAngle, newSplitRecordId)
    }

    // This overload takes a trim range together with the section and template types. The next
    // overload takes a ready RecordSectionEditBean and a split time. Both go to
    // recordSectionEditor.
    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ) {
        recordSectionEditor.addRecordSection(trimStart, trimEnd, record, recordSectionType, recordTemplateType)
    }

    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    // transform may be null and is passed through as it is, along with the adjust mode for the
    // next record.
    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        recordSectionEditor.addRecordSectionWithAdjustMode(recordSection, record, nextRecordAdjustMode, needDeleteInvalidRecord, recordSectionType, transform)
    }

    // Handled by recordSectionEditor, not by singleTransformEditor, even though the name matches
    // the single transform editor.
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?
    ) {
        recordSectionEditor.addSingleTransform(trimStart, trimEnd, transform, recordSectionType, needSplitRecord, targetRecordId)
    }

    // Speed sections belong to speedSectionEditor. Adding, removing, batch removing, the concat
    // check and setSpeedSections all go there.
    override fun addSpeedSection(section: SpeedSection) {
        speedSectionEditor.addSpeedSection(section)
    }

    // The whole-clip apply methods of the AI forward, AI protagonist, virtual gimbal and APEI
    // editors return a String?, which is passed back unchanged. Their per-record variants return
    // nothing.
    override fun applyAIForwardResultForWholeClip(): String? {
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    override fun applyAIForwardResultToRecord(recordId: String) {
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    override fun applyAIProtagonistResultForWholeClip(): String? {
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    override fun applyAIProtagonistResultToRecord(recordId: String) {
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    override fun applyAPEIResultForWholeClip(): String? {
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    override fun applyAPEIResultToRecord(recordId: String) {
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    // Returns the frame that apeiViewFrameEditor picks for the ratio, or null. usePanini is
    // required in this signature and is passed through.
    override fun applyApeiViewFrameForRatio(ratio: Ratio, usePanini: Boolean): KMPApeiViewFrame? {
        return apeiViewFrameEditor.applyApeiViewFrameForRatio(ratio, usePanini)
    }

    // Neither cacheDelay nor autoEnable is checked here. The audio track mix editor receives them
    // as they are.
    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    // The caller's mutable record list and section map are passed as the same references, so any
    // change the section editor makes to them is visible to the caller.
    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        recordSectionEditor.applyFirstPointViewAngle(
            currentRecord,
            recordList,
            recordSectionEditBeanMap,
            recordSectionType
        )
    }

    // Rotation and mirroring all route to freeAspectCropEditor. needAnim is passed through
    // unchanged.
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
    }

    override fun applyHorizontalMirror() {
        freeAspectCropEditor.applyHorizontalMirror()
    }

    // Single-argument overload. The four-argument overload below calls a different overload on the
    // same section editor.
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        recordSectionEditor.applyLastPointViewAngle(
            currentRecord,
            recordList,
            recordSectionEditBeanMap,
            recordSectionType
        )
    }

    override fun applyVerticalMirror() {
        freeAspectCropEditor.applyVerticalMirror()
    }

    override fun applyVirtualGimbalResultForWholeClip(): String? {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // Whether two speed sections can be joined is decided entirely by speedSectionEditor.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // Each clear call goes to its own POV editor. clearRecordSection goes to the section editor.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    // Different from initFreeAspectCropEditor below, which takes a minimum margin and the view and
    // image sizes.
    override fun clipInitFreeAspectCropEditor() {
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
    }

    // cloneIRecord here and deepCloneIRecord further down are separate calls on recordEditor. What
    // each one copies is defined there.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordEditor.cloneIRecord(record)
    }

    // Passes the record, the current source time and the optional id for a split record to
    // recordSectionEditor.
    override fun conflictRecordSectionEdit(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // The task factories return nullable IAnalyzeTask values. A null from the editor reaches the
    // caller unchanged, and the module never starts or keeps a task itself.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // skipAutoOffsetCheck is passed through to the protect offset detection editor.
    override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult>? {
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }

    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult>? {
        return hdrEditor.createHDRDetectTask()
    }

    override fun createPureShotDetectTask(): IAnalyzeTask<PureShotAnalyzeResult>? {
        return pureShotEditor.createPureShotDetectTask()
    }

    // Builds the watermark caption parameters for one trim section. isLastClip is passed through
    // to the watermark editor.
    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect? {
        return watermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }

    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult>? {
        return g01DetectEditor.createG01DetectTask()
    }

    override fun createApeiViewFrameTask(): IAnalyzeTask<ApeiViewFrameAnalyzeResult>? {
        return apeiViewFrameTaskEditor.createApeiViewFrameTask()
    }

    // All seven arguments, four of them nullable, go unchanged to singleTransformEditor, which
    // builds the RecordCallback.
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?,
    ): RecordCallback {
        return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp, constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
    }

    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult>? {
        return coolingShellDetectEditor.createCoolingShellDetectTask()
    }

    // converts may be null. range and filePath are passed through as they are.
    override fun createDeepTrackRecordCallback(
        range: Section,
        filePath: String,
        converts: List<IStatePointConvert>?,
    ): RecordCallback {
        return deepTrackEditor.createDeepTrackRecordCallback(range, filePath, converts)
    }

    // The push-frame callback type comes from PovMediatorV2 and may be null.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?,
    ): IAnalyzeTask<KMPAPEIPovResult>? {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // Returns the APEI editor's nullable RecordCallback for the given track id.
    override fun createAPEIRecordCallback(
        trackId: Int
    ): RecordCallback? {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>? {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? {
        return virtualGimbalEditor.createVirtualGimbalPovTask()
    }

    override fun deepCloneIRecord(record: IRecord): IRecord {
        return recordEditor.deepCloneIRecord(record)
    }

    // mergeSectionType may be null. The two flags are interpreted inside the section editor.
    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean
    ) {
        recordSectionEditor.deleteRecordSection(recordId, mergeSectionType, needMergeRecord, needAddNormalRecord)
    }

    // startDeepTrack, recordDeepTrackData and finishDeepTrack all go to the same deepTrackEditor
    // instance, so they share its state.
    override fun finishDeepTrack(): KMPDeepTrackRecord {
        return deepTrackEditor.finishDeepTrack()
    }

    // getEditBean carries no crop field, so this call is the module's only path from crop state
    // into a bean.
    override fun freeAspectCropSaveToBean() {
        freeAspectCropEditor.freeAspectCropSaveToBean()
    }

    override fun getAIForwardResult(): KMPAIForwardPovResult? {
        return aiForwardEditor.getAIForwardResult()
    }

    override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset? {
        return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId)
    }

    override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset? {
        return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip()
    }

    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult? {
        return aiProtagonistEditor.getAIProtagonistResult()
    }

    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset? {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId)
    }

    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset? {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip()
    }

    // Read and write both go straight to apeiEditor.APEIResult, with no copy or check.
    override var APEIResult: KMPAPEIPovResult?
        get() {
            return apeiEditor.APEIResult
        }
        // IKMPAPEIPovEditor
        set(result) {
            apeiEditor.APEIResult = result
        }

    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset? {
        return apeiEditor.getAPEIStatePointOffsetBy(recordId)
    }

    // Same two-way forwarding for the whole-clip APEI offset. Null is passed through in both
    // directions.
    override var APEIStatePointOffsetForWholeClip: StatePointOffset?
        get() {
            return apeiEditor.APEIStatePointOffsetForWholeClip
        }
        set(offset) {
            apeiEditor.APEIStatePointOffsetForWholeClip = offset
        }

    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    // Reads and writes the editor's AdjustColorParams object directly.
    // captureImageEditStateSnapshot reads it through copy().
    override var adjustColorParams: AdjustColorParams
        get() {
            return adjustColorEditor.adjustColorParams
        }
        // IKMPAdjustColorEditor
        set(adjustColorParams) {
            adjustColorEditor.adjustColorParams = adjustColorParams
        }

    // The AE filter check version is stored only in aeFilterEditor. The module keeps no copy.
    override var aeFilterCheckVersion: Int
        get() {
            return aeFilterEditor.aeFilterCheckVersion
        }
        // IAeFilterEditor
        set(checkVersion) {
            aeFilterEditor.aeFilterCheckVersion = checkVersion
        }

    override val aeFilterOnDefault: Int
        get() {
            return aeFilterEditor.aeFilterOnDefault
        }

    override val apeiFrameGroupList: List<KMPApeiFrameGroup>?
        get() {
            return apeiViewFrameEditor.apeiFrameGroupList
        }
    override fun getApeiViewFrameByPovId(
        imagePovId: String?,
        inputRatio: Ratio?,
    ): KMPApeiViewFrame? {
        return apeiViewFrameEditor.getApeiViewFrameByPovId(imagePovId, inputRatio)
    }

    // Unlike most results here this property is non-null, and the task editor also exposes a
    // separate default value below.
    override var apeiViewFrameResult: ApeiViewFrameAnalyzeResult
        get() {
            return apeiViewFrameTaskEditor.apeiViewFrameResult
        }
        // IKMPApeiViewFrameTaskEditor
        set(result) {
            apeiViewFrameTaskEditor.apeiViewFrameResult = result
        }

    override val apeiViewFrameResultDefault: ApeiViewFrameAnalyzeResult
        get() {
            return apeiViewFrameTaskEditor.apeiViewFrameResultDefault
        }

    override val audioTrackDelayDefault: Int
        get() {
            return audioTrackMixEditor.audioTrackDelayDefault
        }

    override val audioTrackMixEnabled: Boolean
        get() {
            return audioTrackMixEditor.audioTrackMixEnabled
        }

    // The backup track record list comes from the APEI editor, not from recordEditor.
    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }

    override var colorPlusEnable: Boolean
        get() {
            return colorPlusEditor.colorPlusEnable
        }
        set(isEnable) {
            colorPlusEditor.colorPlusEnable = isEnable
        }

    // colorPlusIntensity is not part of the edit snapshot. hasAnyImageEdit compares only
    // colorPlusEnable.
    override var colorPlusIntensity: Float
        get() {
            return colorPlusEditor.colorPlusIntensity
        }
        set(intensity) {
            colorPlusEditor.colorPlusIntensity = intensity
        }

    // The constraint queries pass their nullable ratio, the afterRotate flag and the target file
    // type to constraintEditor unchanged.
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

    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Ratio? {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    override fun getConstraintRatioList(
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    // Returns the last cooling shell result held by the editor, which may be null.
    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    override val currentApeiViewFrameId: String?
        get() {
            return apeiViewFrameEditor.currentApeiViewFrameId
        }

    override val deepTrackRecord: KMPDeepTrackRecord?
        get() {
            return deepTrackEditor.deepTrackRecord
        }

    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return watermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // The dewarp flag is held by fovInterpConfigEditor and is passed along with a ratio in
    // getInterpConfig and setInterpConfig.
    override var dewarpValue: Boolean
        get() {
            return fovInterpConfigEditor.dewarpValue
        }
        set(isDewarp) {
            fovInterpConfigEditor.dewarpValue = isDewarp
        }

    // Panini on/off is stored in paniniEditor. initClipEditor starts it with
    // PaniniEditorConfig(true).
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

    // Delay and weight of the first audio track are plain pass-throughs to the audio mix editor.
    // No range is enforced here.
    override var firstAudioTrackDelayMs: Int
        get() {
            return audioTrackMixEditor.firstAudioTrackDelayMs
        }
        set(delayValue) {
            audioTrackMixEditor.firstAudioTrackDelayMs = delayValue
        }

    override var firstAudioTrackWeight: Double
        get() {
            return audioTrackMixEditor.firstAudioTrackWeight
        }
        set(weight) {
            audioTrackMixEditor.firstAudioTrackWeight = weight
        }

    override val floatyStickEnableDefault: Boolean
        get() {
            return floatyStickAccessoriesEditor.floatyStickEnableDefault
        }

    /** 框选的截取框 */
    override fun getFreeAspectCropRect(): RectF? {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    override var logoEnabled: Boolean
        get() {
            return logoEditor.logoEnabled
        }
        set(enabled) {
        }

    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    override fun getInsBeautyFaceParams(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParams()
    }

    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        return hdrEditor.getHDRAnalyzeResult()
    }

    override val lensSelfieAccessoriesDefault: Boolean
        get() {
            return lensSelfieAccessoriesEditor.lensSelfieAccessoriesDefault
        }

    override val ltmDefaultEnable: Boolean
        get() {
            return ltmEditor.ltmDefaultEnable
        }

    // Returns the crop editor's edit info object. Its type is non-null.
    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo {
        return freeAspectCropEditor.getFreeAspectImgCropEditInfo()
    }

    override fun getImageFusionEnableDefault(): Boolean {
        return imageFusionEditor.getImageFusionEnableDefault()
    }

    // This is the flag hasAnyImageEdit compares against false.
    override var ltmEnable: Boolean
        get() {
            return ltmEditor.ltmEnable
        }
        set(isEnable) {
            ltmEditor.ltmEnable = isEnable
        }

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParamsDefault()
    }

    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? {
        return freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()
    }

    override val modelKeyPointProviderDefault: IModelKeyPointProvider?
        get() {
            return paniniEditor.modelKeyPointProviderDefault
        }

    override fun getLogoInfoDefault(): LogoInfo? {
        return logoEditor.getLogoInfoDefault()
    }

    // Writes reach the same editor field that resetAllImageEdits and resetToDefaultFov set to
    // FREE.
    override var imagePovType: ImagePovType
        get() {
            return imagePovTypeEditor.imagePovType
        }
        set(type) {
            imagePovTypeEditor.imagePovType = type
        }

    override var imageFusionEnable: Boolean
        get() {
            return imageFusionEditor.imageFusionEnable
        }
        set(imageFusion) {
            imageFusionEditor.imageFusionEnable = imageFusion
        }

    override fun getInterpConfig(
        constraintRatio: IntArray,
        isDewarp: Boolean
    ): FovInterpConfig? {
        return fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)
    }

    override val numberPlateBlurringGapFramesCount: Int?
        get() {
            return numberPlateBlurringEditor.numberPlateBlurringGapFramesCount
        }

    override fun getIFreeRecords(): List<IRecord> {
        return freePovRecordEditor.getIFreeRecords()
    }

    override fun getLogoEnabledDefault(): Boolean {
        return logoEditor.getLogoEnabledDefault()
    }

    override fun getIRecordListSortedByStartTime(): List<IRecord> {
        return recordEditor.getIRecordListSortedByStartTime()
    }

    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? {
        return g01DetectEditor.getG01DetectAnalyzeResult()
    }

    // Null is a valid id and is what the default snapshot expects.
    override var imagePovId: String?
        get() {
            return imagePovTypeEditor.imagePovId
        }
        set(id) {
            imagePovTypeEditor.imagePovId = id
        }

    // This record is compared in hasAnyImageEdit with photoRecordDefault from a different editor,
    // the photo explode editor.
    override var imagePhotoRecord: PhotoRecord?
        get() {
            return imagePovTypeEditor.imagePhotoRecord
        }
        set(photoRecord) {
            imagePovTypeEditor.imagePhotoRecord = photoRecord
        }

    // getIRecordList returns the list as recordEditor gives it. getIRecordListSortedByStartTime is
    // the separate, sorted accessor.
    override fun getIRecordList(): List<IRecord> {
        return recordEditor.getIRecordList()
    }

    // These m-prefixed aliases hold the same instances as the constructor properties. Members
    // below mix the two names; for example, offsetType reads through mOffsetEditor and writes
    // through offsetEditor, which is one object.
    private val mPovTypeEditor: KMPPovTypeEditorV2 = povTypeEditor
    private val mApeiEditor: KMPAPEIPovEditor = apeiEditor
    private val mPhotoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2 = photoExplodeTypeEditor
    private val mRecordEditor: RecordEditor = recordEditor
    private val mRecordSectionEditor: KMPRecordSectionEditorV2 = recordSectionEditor
    private val mSingleTransformEditor: KMPSingleTransformEditorV2 = singleTransformEditor
    private val mOffsetEditor: KMPOffsetEditor = offsetEditor
    private val mProtectOffsetDetectEditor: KMPProtectOffsetDetectEditor = protectOffsetDetectEditor
    private val mPureShotEditor: KMPPureShotEditor = pureShotEditor
    private val mUrlTypeEditor: KMPUrlTypeEditor = urlTypeEditor

    override val offsetTypeDefault: OffsetType
        get() = mOffsetEditor.offsetTypeDefault

    // The choice of path for a URL type is made by the url type editor. The result is a non-null
    // String.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String {
        return mUrlTypeEditor.getOptimizedUrlFilePath(urlType)
    }

    override val photoExplodeType: PhotoExplodeType
        get() = mPhotoExplodeTypeEditor.photoExplodeType

    override val photoExplodeTypeDefault: PhotoExplodeType
        get() = mPhotoExplodeTypeEditor.photoExplodeTypeDefault

    // The photo explode editor supplies the default record converter, the default record and the
    // default power pano yaw. photoRecordDefault is also the baseline in
    // getDefaultEditStateSnapShot.
    override val photoRecordConverterDefault: IImageRecordConverter
        get() = mPhotoExplodeTypeEditor.photoRecordConverterDefault

    override val photoRecordDefault: PhotoRecord?
        get() = mPhotoExplodeTypeEditor.photoRecordDefault

    // The pivot point gap getters and setPivotPointGap go to recordEditor, not recordUtilsEditor,
    // although both are RecordEditor instances started with different values.
    override fun getPivotPointGapDefault(): Long = mRecordEditor.getPivotPointGapDefault()

    override fun getPivotPointGapValue(): Long = mRecordEditor.getPivotPointGapValue()

    // The POV editor's state point offset has two setter overloads and a reset further down, all
    // on the same povTypeEditor.
    override fun getPovStatePointOffset(): StatePointOffset = mPovTypeEditor.getPovStatePointOffset()

    override val povTypeDefault: PovType
        get() = mPovTypeEditor.povTypeDefault

    // povTypeValue and rawPovTypeValue are separate reads on the POV editor. How they differ is
    // decided there.
    override val povTypeValue: PovType
        get() = mPovTypeEditor.povTypeValue

    override val powerPanoYawDefault: Float
        get() = mPhotoExplodeTypeEditor.powerPanoYawDefault

    override fun getPureShotAnalyzeResult(): PureShotAnalyzeResult? = mPureShotEditor.getPureShotAnalyzeResult()

    override val rawPovTypeValue: PovType
        get() = mPovTypeEditor.rawPovTypeValue

    override fun getRecommendTrackRecordList(): List<IRecord> = mApeiEditor.getRecommendTrackRecordList()

    // The nullable pair from the section editor is passed on unchanged.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        return mRecordSectionEditor.getRecordSection(recordId)
    }

    // isPriorityStartTime and keepOldLogic select the lookup rules inside the section editor.
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        return mRecordSectionEditor.getRecordSectionByTimeStamp(timeStamp, isPriorityStartTime, keepOldLogic)
    }

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return mRecordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> = mRecordSectionEditor.getRecordSectionEditBeanMap()

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> = mRecordSectionEditor.getRecordSectionEditBeans()

    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> = mRecordSectionEditor.getRecordSections()

    override val singleTransformDefault: Transform
        get() = mSingleTransformEditor.singleTransformDefault

    // A null record primary id is allowed and passed through to singleTransformEditor.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset {
        return mSingleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }
    override fun getSpeedFactorDefault(): Double {
        return speedSectionEditor.getSpeedFactorDefault()
    }

    // The stabilization getters read from stabTypeOptionsEditor, which initClipEditor restored
    // from the bean's stabTypeEditBean.
    override fun getStabImmersionOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabImmersionOnValue()
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()
    }

    override fun getStabTypeOptionsValue(): StabTypeOptions {
        return stabTypeOptionsEditor.getStabTypeOptionsValue()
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

    // The stitch type is a plain Int held by stitchTypeEditor. resetToDefaultData resets it.
    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    override val styleFilterDefault: StyleFilter
        get() {
            return styleFilterEditor.styleFilterDefault
        }

    // The default snapshot expects group 0, so any other group counts as an image edit.
    override var styleFilterGroup: Int
        get() {
            return styleFilterEditor.styleFilterGroup
        }
        set(styleFilterGroup) {
            styleFilterEditor.styleFilterGroup = styleFilterGroup
        }

    override val styleFilterIntensityDefault: Float
        get() {
            return styleFilterEditor.styleFilterIntensityDefault
        }

    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    // Finds a constraint by name with the same ratio, rotation and file type inputs as the other
    // constraint queries. It may return null.
    override fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        constraintName: String,
        targetFileType: FileType?,
    ): Constraint? {
        return constraintEditor.getSupportConstraintByName(
            constraintRatio,
            afterRotate,
            constraintName,
            targetFileType
        )
    }

    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    override fun getSupportInsBeautyFaceTypeList(): List<Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    override val supportPovTypeConfigList: List<PovType>
        get() {
            return povTypeEditor.supportPovTypeConfigList
        }

    override fun getSupportPureShotType(): PureShotSupportType {
        return pureShotEditor.getSupportPureShotType()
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

    // The quick edit and story handoffs both go to supportFeatureEditStream along with the
    // caller's PlayerV2EditModule. This module only passes its arguments along.
    override fun getToQuickEditParams(
        curId: String,
        clipIndex: Int,
        currentEditModule: PlayerV2EditModule,
        currentTimeMs: Double
    ): QuickEditProjectConfig? {
        return supportFeatureEditStream.getToQuickEditParams(
            curId,
            clipIndex,
            currentEditModule,
            currentTimeMs
        )
    }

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

    // The trim getters and setters all go to trimEditor. getTrimRangeDefault is a separate query
    // from getTrimRange.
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

    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    override val underwater3EnableDefault: Boolean
        get() {
            return underwater3FilterEditor.underwater3EnableDefault
        }

    // The strength is read from the editor but is not in the snapshot. Only isUnderwater3On is
    // compared.
    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    override val underwater3UpdateTime: Long
        get() {
            return underwater3FilterEditor.underwater3UpdateTime
        }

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

    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? {
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    // A move takes one pointer's start and current points, and a zoom takes two. Both carry a
    // DragType for the crop editor to interpret.
    override fun handleFreeAspectCropMoveEvent(
        startPoint: PointF,
        currentPoint: PointF,
        dragType: DragType
    ) {
        freeAspectCropEditor.handleFreeAspectCropMoveEvent(startPoint, currentPoint, dragType)
    }

    override fun handleFreeAspectCropZoomEvent(
        startPoint1: PointF,
        startPoint2: PointF,
        currentPoint1: PointF,
        currentPoint2: PointF,
        dragType: DragType
    ) {
        freeAspectCropEditor.handleFreeAspectCropZoomEvent(
            startPoint1,
            startPoint2,
            currentPoint1,
            currentPoint2,
            dragType
        )
    }

    // The same flag is written into the edit bean, so it carries over to a module built from that
    // bean.
    override fun hasShowProtectorOffsetTip(): Boolean {
        return showProtectorOffsetEditor.hasShowProtectorOffsetTip()
    }

    // Takes a minimum margin plus view and image dimensions. onViewSizeChanged below updates only
    // the view size.
    override fun initFreeAspectCropEditor(
        minMargin: EdgeInsetsF,
        viewWidth: Int,
        viewHeight: Int,
        imgWidth: Int,
        imgHeight: Int
    ) {
        freeAspectCropEditor.initFreeAspectCropEditor(
            minMargin,
            viewWidth,
            viewHeight,
            imgWidth,
            imgHeight
        )
    }

    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    // The crop editor answers several distinct "different from default" questions.
    // captureImageEditStateSnapshot uses isPersistedFreeAspectDifferentFromDefault, which is not
    // one of the methods forwarded here.
    override fun isCropDifferentFromDefault(): Boolean = freeAspectCropEditor.isCropDifferentFromDefault()

    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    override fun isFreeAspectChangedByUser(): Boolean = freeAspectCropEditor.isFreeAspectChangedByUser()

    override fun isFreeAspectCropRunningResizeAnim(): Boolean = freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()

    override fun isFreeAspectCropRunningRotate90Anim(): Boolean = freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()

    override fun isFreeAspectDifferentFromDefault(): Boolean = freeAspectCropEditor.isFreeAspectDifferentFromDefault()

    override fun isHDROn(): Boolean = hdrEditor.isHDROn()

    override fun isHorizontalMirror(): Boolean = freeAspectCropEditor.isHorizontalMirror()

    // Lens selfie state lives in its own editor. resetToDefaultData resets it, and
    // resetAllImageEdits does not.
    override var isLensSelfieAccessories: Boolean
        get() = lensSelfieAccessoriesEditor.isLensSelfieAccessories
        set(isOn) { lensSelfieAccessoriesEditor.isLensSelfieAccessories = isOn
        }

    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        return recordEditor.isMagnetRecordSrcTimeRange(record, time)
    }

    // Main stream availability comes from playerFeatureEditor, not from the stream builders.
    override fun isMainStreamEnable(): Boolean = playerFeatureEditor.isMainStreamEnable()

    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() = paniniEditor.isNeedUpdateStabilizerByPaniniDefault

    override fun isPureShotOn(): Boolean = pureShotEditor.isPureShotOn()

    override fun isPureShotSourceObtainable(): Boolean = pureShotEditor.isPureShotSourceObtainable()

    override fun isRatioCanvasDifferentFromDefault(): Boolean = freeAspectCropEditor.isRatioCanvasDifferentFromDefault()

    override fun isRotateDifferentFromDefault(): Boolean = freeAspectCropEditor.isRotateDifferentFromDefault()

    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    // Returns a SupportResult. Turning it into a Boolean goes through the support() member
    // extension below.
    override fun isSupportDeepTrack(): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.isSupportDeepTrack()
    }

    override fun isTimeWatermarkOn(): Boolean = watermarkEditor.isTimeWatermarkOn()

    // The tiny planet offset check, reset and default-record preparation all take or act on record
    // primary ids in singleTransformEditor.
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean {
        return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    }

    override val isUnderwater3On: Boolean
        get() = underwater3FilterEditor.isUnderwater3On
    override fun replaceIRecord(record: IRecord) {
        recordEditor.replaceIRecord(record)
    }

    // Returns whatever recordEditor removes for the primary id, possibly null.
    override fun removeIRecord(primaryId: String): IRecord? {
        return recordEditor.removeIRecord(primaryId)
    }

    // All three section arguments are nullable and are passed through as they are.
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    // The single and batch removals each return the editor's Boolean unchanged.
    override fun removeSpeedSection(section: SpeedSection): Boolean {
        return speedSectionEditor.removeSpeedSection(section)
    }

    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean {
        return speedSectionEditor.removeSpeedSectionBatch(sections)
    }

    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        recordSectionEditor.resetRecordSectionOffsetByTimeStamp(
            recordId,
            needUpdateSubRecords,
            updateRecordSectionConfig
        )
    }

    override fun removeRecordBySectionType(record: IRecord) {
        recordSectionEditor.removeRecordBySectionType(record)
    }

    // Returns the editor's RecordResult for the given source time and transform.
    override fun recordDeepTrackData(
        currentSrcTimeMs: Double,
        transform: Transform
    ): IKMPDeepTrackEditor.RecordResult {
        return deepTrackEditor.recordDeepTrackData(currentSrcTimeMs, transform)
    }

    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    override fun prepareTinyPlanetDefaultRecord(): Boolean {
        return singleTransformEditor.prepareTinyPlanetDefaultRecord()
    }

    override fun resetPhotoRecordToConstraintDefault() {
        imagePovTypeEditor.resetPhotoRecordToConstraintDefault()
    }

    // Returns the Unit from the forwarded call. applyOffsetToTaskResult is passed through.
    override fun resetPovStatePointOffset(applyOffsetToTaskResult: Boolean) {
        return povTypeEditor.resetPovStatePointOffset(applyOffsetToTaskResult)
    }

    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)
    }

    override fun isVerticalMirror(): Boolean {
        return freeAspectCropEditor.isVerticalMirror()
    }

    // Start and end carry a scene Int, and cancel carries none. All three go to the crop editor.
    override fun onFreeAspectCropEventStart(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventStart(scene)
    }

    override fun onFreeAspectCropEventEnd(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventEnd(scene)
    }

    override fun onFreeAspectCropEventCancel() {
        freeAspectCropEditor.onFreeAspectCropEventCancel()
    }

    // Partial resets: ratio canvas only, rotation only, all crop parameters, and the 90-degree
    // rotation. resetAllImageEdits uses the editor's resetToDefaultData plus the full parameter
    // reset.
    override fun resetFreeAspectCropRatioCanvasOnly() {
        freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()
    }

    override fun resetFreeAspectCropRotateOnly() {
        freeAspectCropEditor.resetFreeAspectCropRotateOnly()
    }

    override fun resetFreeAspectCropParams() {
        freeAspectCropEditor.resetFreeAspectCropParams()
    }

    override fun resetAspectCrop90DegreeRotate() {
        freeAspectCropEditor.resetAspectCrop90DegreeRotate()
    }

    override fun releaseFreeAspectCropEditor() {
        freeAspectCropEditor.releaseFreeAspectCropEditor()
    }

    // Also what verifyData calls. The reconciling itself is done by the underwater 3 editor.
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    override fun mergeNoneRecordSectionBetweenNonNone() {
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }
    // IFreeAspectCropEditor
    override fun restoreFreeAspectCropRectRatio(ratio: Ratio) {
        // Takes only a ratio, unlike setFreeAspectCropRectRatio below, which also takes
        // withAnimation.
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    // IKMPAIForwardPovEditor
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        // A null result is accepted and passed through to the AI forward editor.
        aiForwardEditor.setAIForwardResult(result)
    }

    override fun setAIForwardStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // IKMPAIProtagonistPovEditor
    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    // APEI offsets are set per record id here, while the whole-clip offset is the
    // APEIStatePointOffsetForWholeClip property above.
    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // The floaty stick on/off flag lives in its accessories editor. Its default is exposed
    // separately as floatyStickEnableDefault.
    override var isAccessoriesFloatyStickOn: Boolean
        get() = floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn
        // IFloatyStickAccessoriesEditor
        set(floatyStickEnabled) {
            floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn = floatyStickEnabled
        }

    // IKMPCameraAccessoriesEditor
    override fun setAccessoriesOffsetOn(
        accessoriesType: CameraAccessoriesType,
        isOn: Boolean
    ) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    override var isAeFilterOn: Boolean
        get() = aeFilterEditor.isAeFilterOn
        set(isOn) {
            aeFilterEditor.isAeFilterOn = isOn
        }

    // IKMPApeiViewFrameEditor
    override fun setApeiViewFrame(frame: KMPApeiViewFrame?, usePanini: Boolean) {
        apeiViewFrameEditor.setApeiViewFrame(frame, usePanini)
    }

    // IKMPAudioTrackMixEditor
    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }
    // hasAnyImageEdit reads these back through beautyParamsValue and compares them with
    // BytedBeautyParams.noneParams.
    override fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        beautyEditor.setBytedBeautyParams(bytedBeautyParams)
    }

    // The deep track settings (repeat data, config, excluded record ids, extra conflict sections)
    // are all stored in deepTrackEditor.
    override fun setCanRecordRepeatData(canRecordRepeatData: Boolean) {
        deepTrackEditor.setCanRecordRepeatData(canRecordRepeatData)
    }

    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) {
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio, afterRotate)
    }

    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }

    override fun setDeepTrackConfig(config: KMPDeepTrackEditorConfig) {
        deepTrackEditor.setDeepTrackConfig(config)
    }

    override var isDeviceWatermarkEnabled: Boolean
        get() = watermarkEditor.isDeviceWatermarkEnabled
        set(enabled) {
            watermarkEditor.isDeviceWatermarkEnabled = enabled
        }

    override fun setExcludeConflictRecordIds(excludeConflictRecordIds: Set<String>) {
        deepTrackEditor.setExcludeConflictRecordIds(excludeConflictRecordIds)
    }

    override fun setExtraConflictSections(extraConflictSections: List<IKMPConflictSection>) {
        deepTrackEditor.setExtraConflictSections(extraConflictSections)
    }

    // The default snapshot expects FloralBorderFilterData.EMPTY, so any other data counts as an
    // edit.
    override fun setFloralBorderFilterData(floralBorderFilterData: FloralBorderFilterData) {
        floralBorderEditor.setFloralBorderFilterData(floralBorderFilterData)
    }

    override fun setFreeAspectCropRectRatio(newRatio: Ratio, withAnimation: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    override fun setFreeAspectCropRotate(rotateValue: Float) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
    }

    // This overload also passes removeRotateInducedScale. The one-argument overload above goes to
    // the crop editor's one-argument method.
    override fun setFreeAspectCropRotate(rotateValue: Float, removeRotateInducedScale: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
        freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }

    // Replaces the free POV records. getEditBean reads them back from this editor as
    // recordEditBean.
    override fun setFreeIRecords(iRecordList: List<IRecord>) {
        freePovRecordEditor.setFreeIRecords(iRecordList)
    }
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

    // Grain data set with isEnabled false still counts as no edit after normalisation.
    override fun setGrainFilterData(grainFilterData: GrainFilterData) {
        grainFilterEditor.setGrainFilterData(grainFilterData)
    }

    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    override fun setHasShownProtectorOffsetTip(hasShown: Boolean) {
        showProtectorOffsetEditor.setHasShownProtectorOffsetTip(hasShown)
    }

    // Replaces the record list in recordEditor, not in recordUtilsEditor.
    override fun setIRecordList(iRecordList: List<IRecord>) {
        recordEditor.setIRecordList(iRecordList)
    }

    // constraintName and ratios may be null. The image POV editor derives the photo record from
    // the transform.
    override fun setImagePhotoRecordFromTransform(
        transform: Transform,
        constraintName: String?,
        ratios: IntArray?
    ) {
        imagePovTypeEditor.setImagePhotoRecordFromTransform(transform, constraintName, ratios)
    }

    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    // Stores the interpolation config for a ratio and dewarp flag. getInterpConfig above reads it
    // back for the same inputs.
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }

    override fun setMainOrientation(isMainOrientation: Boolean) {
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }

    override var isNumberPlateBlurringEnabled: Boolean
        get() = numberPlateBlurringEditor.isNumberPlateBlurringEnabled
        set(enabled) {
            numberPlateBlurringEditor.isNumberPlateBlurringEnabled = enabled
        }

    // numberPlateBlurringGapFramesCount above is nullable, but this setter takes a plain Int.
    override fun setNumberPlateBlurringGapFramesCount(count: Int) {
        numberPlateBlurringEditor.setNumberPlateBlurringGapFramesCount(count)
    }

    // Reads through the alias and writes through the constructor property, which are the same
    // object.
    override var offsetType: OffsetType
        get() = mOffsetEditor.offsetType
        set(offsetType) {
            offsetEditor.offsetType = offsetType
        }
    override fun setPhotoExplodeType(photoExplodeType: PhotoExplodeType, photoExplodeInfo: PhotoExplodeInfo?) {
        photoExplodeTypeEditor.setPhotoExplodeType(photoExplodeType, photoExplodeInfo)
    }

    // Goes to photoExplodeTypeEditor, while the imagePhotoRecord property writes to
    // imagePovTypeEditor. The two are separate paths.
    override fun setPhotoRecord(photoRecord: PhotoRecord) {
        photoExplodeTypeEditor.setPhotoRecord(photoRecord)
    }

    override fun setPivotPointGap(pivotPointGap: Long) {
        recordEditor.setPivotPointGap(pivotPointGap)
    }

    // Two overloads: this one takes current and view-angle transforms, the next one a ready
    // StatePointOffset. Both allow a null record id.
    override fun setPovStatePointOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ) {
        povTypeEditor.setPovStatePointOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    override fun setPovStatePointOffset(statePointOffset: StatePointOffset, recordPrimaryId: String?) {
        povTypeEditor.setPovStatePointOffset(statePointOffset, recordPrimaryId)
    }

    override fun setPovType(povType: PovType) {
        povTypeEditor.setPovType(povType)
    }

    override fun setPowerPanoYaw(powerPanoYaw: Float) {
        photoExplodeTypeEditor.setPowerPanoYaw(powerPanoYaw)
    }

    // Reads through mProtectOffsetDetectEditor and writes through protectOffsetDetectEditor, which
    // are one instance.
    override var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() = mProtectOffsetDetectEditor.protectOffsetAnalyzeResult
        set(result) {
            protectOffsetDetectEditor.protectOffsetAnalyzeResult = result
        }

    override fun setPureShotAnalyzeResult(analyzeResult: PureShotAnalyzeResult?) {
        pureShotEditor.setPureShotAnalyzeResult(analyzeResult)
    }

    override fun setPureShotOn(isOn: Boolean) {
        pureShotEditor.setPureShotOn(isOn)
    }

    // Returns the editor's nullable RecordCallback. fromRatio is passed as given.
    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        fromRatio: IntArray,
    ): RecordCallback? {
        return recordEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback, timeStamp, updateTransform, curViewAngleTransform, fromRatio
        )
    }

    // All eight arguments, including the nullable targetRatio, go to recordSectionEditor in the
    // same order.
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

    // Replaces the section list through the section editor with the pairs as given.
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        recordSectionEditor.setRecordSections(sectionList)
    }

    // Expression body. Returns the single transform editor's String? unchanged.
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?,
    ): String? =
        singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    // sliceSpeedByFreeze is passed through. The editor decides how freeze frames split the
    // sections.
    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }

    override fun setStabImmersionOn(isOn: Boolean) {
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }

    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }

    override fun setStabilizationMode(mode: StabilizationMode) {
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    // The stitch type is set as a raw Int. The module applies no check against
    // getStitchTypeDefault.
    override fun setStitchType(stitchType: Int) {
        stitchTypeEditor.setStitchType(stitchType)
    }

    // The style filter can be set by object and group, or by name, and its intensity separately.
    // All three go to styleFilterEditor.
    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        styleFilterEditor.setStyleFilter(filter, filterGroup)
    }

    override fun setStyleFilterByName(name: String) {
        styleFilterEditor.setStyleFilterByName(name)
    }

    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    // Switches the time watermark through the watermark editor, which also backs
    // IKMPWatermarkProvider.
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        watermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    override fun setTrimEnd(trimEnd: Double) {
        trimEditor.setTrimEnd(trimEnd)
    }

    override fun setTrimRange(trimRange: Section) {
        trimEditor.setTrimRange(trimRange)
    }

    override fun setTrimStart(trimStart: Double) {
        trimEditor.setTrimStart(trimStart)
    }

    // setUnderwater3BusinessData and setUnderwater3BusinessDataValue are separate editor calls.
    // This module does not choose between them.
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    override fun setUnderwater3Strength(strength: Float) {
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }

    // A null virtual gimbal result is accepted and passed through.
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

    // The first step of the deep track sequence that ends with finishDeepTrack, all on
    // deepTrackEditor.
    override fun startDeepTrack(currentSrcTimeMs: Double) {
        deepTrackEditor.startDeepTrack(currentSrcTimeMs)
    }

    // Delegates the member extension to the deep track editor for the same receiver.
    override fun IKMPDeepTrackEditor.SupportResult.support(): Boolean =
        with(deepTrackEditor) { this@support.support() }

    // The support queries below are plain pass-throughs. Several return WorkSupportTypeEnum rather
    // than Boolean, and those values are returned exactly as the editor gives them.
    override fun supportAIForward(): Boolean {
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    override fun supportAPEI(): Boolean {
        return apeiEditor.supportAPEI()
    }

    override fun supportAdjustColor(): WorkSupportTypeEnum {
        return adjustColorEditor.supportAdjustColor()
    }

    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    // The AI filter, story, quick edit, screenshot, theme and key frame answers come from
    // supportFeatureEditStream, not from an editor.
    override fun supportAiFilter(): Boolean {
        return supportFeatureEditStream.supportAiFilter()
    }

    override fun supportAiFilterV2(): Boolean {
        return supportFeatureEditStream.supportAiFilterV2()
    }

    override fun supportApeiViewFrameAnalyze(): Boolean {
        return apeiViewFrameTaskEditor.supportApeiViewFrameAnalyze()
    }

    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    // supportBeauty comes from imageFeatureEditor, while supportBeautyFilter comes from
    // beautyEditor. They are separate questions.
    override fun supportBeauty(): Boolean {
        return imageFeatureEditor.supportBeauty()
    }

    override fun supportBeautyFilter(): WorkSupportTypeEnum {
        return beautyEditor.supportBeautyFilter()
    }

    override fun supportChangePlaySpeed(): Boolean {
        return playerFeatureEditor.supportChangePlaySpeed()
    }

    // supportChangeRatio is the editor's own answer and differs from supportChangeConstraint
    // above, which counts the constraint list.
    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    override fun supportChangeTransformOnGesture(): Boolean {
        return povTypeEditor.supportChangeTransformOnGesture()
    }

    override fun supportCloudGraceBanner(): Boolean {
        return playerFeatureEditor.supportCloudGraceBanner()
    }

    override fun supportColorPlus(): WorkSupportTypeEnum {
        return colorPlusEditor.supportColorPlus()
    }

    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

    // Same SupportResult type as isSupportDeepTrack, here for one source time.
    override fun supportDeepTrackAtTime(srcTimeMs: Double): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.supportDeepTrackAtTime(srcTimeMs)
    }

    override fun supportDeviceWatermark(): Boolean {
        return watermarkEditor.supportDeviceWatermark()
    }

    override fun supportDewarp(): Boolean {
        return fovInterpConfigEditor.supportDewarp()
    }

    // The double-click preview, panorama and photo feature answers come from imageFeatureEditor.
    override fun supportDoubleClickPreview(): Boolean {
        return imageFeatureEditor.supportDoubleClickPreview()
    }

    override fun supportDownloadSection(): Boolean {
        return playerFeatureEditor.supportDownloadSection()
    }

    override fun supportExportBtnEnable(): Boolean {
        return playerFeatureEditor.supportExportBtnEnable()
    }

    override fun supportFlatAIFilter(): Boolean {
        return supportFeatureEditStream.supportFlatAIFilter()
    }

    override fun supportFloatyStick(): Boolean {
        return floatyStickAccessoriesEditor.supportFloatyStick()
    }

    override fun supportFloralBorderFilter(): Boolean {
        return floralBorderEditor.supportFloralBorderFilter()
    }

    override fun supportFlowState(): Boolean {
        return stabTypeOptionsEditor.supportFlowState()
    }

    override fun supportFovInterp(): Boolean {
        return fovInterpConfigEditor.supportFovInterp()
    }

    override fun supportFovScaleEntrance(): Boolean {
        return playerFeatureEditor.supportFovScaleEntrance()
    }

    override fun supportG01Detect(): Boolean {
        return g01DetectEditor.supportG01Detect()
    }

    override fun supportGestureHorizontal(): Boolean {
        return gestureEditor.supportGestureHorizontal()
    }

    override fun supportGestureVertical(): Boolean {
        return gestureEditor.supportGestureVertical()
    }

    override fun supportGestureZoom(): Boolean {
        return gestureEditor.supportGestureZoom()
    }

    override fun supportGrainFilter(): Boolean {
        return grainFilterEditor.supportGrainFilter()
    }

    override fun supportHighlightLivePhoto(): Boolean {
        return playerFeatureEditor.supportHighlightLivePhoto()
    }

    override fun supportImageFusion(): Boolean {
        return imageFusionEditor.supportImageFusion()
    }

    override fun supportInsBeautyFace(): Boolean {
        return beautyFaceModeEditor.supportInsBeautyFace()
    }

    override fun supportJumpToStory(): Boolean {
        return supportFeatureEditStream.supportJumpToStory()
    }

    override fun supportLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.supportLensSelfieAccessories()
    }

    override fun supportLogo(): Boolean {
        return logoEditor.supportLogo()
    }

    override fun supportLtm2(): WorkSupportTypeEnum {
        return ltmEditor.supportLtm2()
    }

    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack()
    }

    override fun supportNumberPlateBlurring(): WorkSupportTypeEnum {
        return numberPlateBlurringEditor.supportNumberPlateBlurring()
    }

    override fun supportOffsetTypeList(): List<OffsetType> {
        return offsetEditor.supportOffsetTypeList()
    }

    override fun supportPaniniMode(): Boolean {
        return paniniEditor.supportPaniniMode()
    }

    override fun supportPanoramaImageFeature(): Boolean {
        return imageFeatureEditor.supportPanoramaImageFeature()
    }

    override fun supportPanoramaVideoFeature(): Boolean {
        return playerFeatureEditor.supportPanoramaVideoFeature()
    }

    // The supportPhoto family is answered by imageFeatureEditor, separately from the editors that
    // hold the matching state.
    override fun supportPhotoAdjustColor(): Boolean {
        return imageFeatureEditor.supportPhotoAdjustColor()
    }

    override fun supportPhotoBeauty(): Boolean {
        return imageFeatureEditor.supportPhotoBeauty()
    }

    override fun supportPhotoColorPlus(): Boolean {
        return imageFeatureEditor.supportPhotoColorPlus()
    }

    override fun supportPhotoCrop(): Boolean {
        return imageFeatureEditor.supportPhotoCrop()
    }

    override fun supportPhotoDownload(): Boolean {
        return imageFeatureEditor.supportPhotoDownload()
    }

    override fun supportPhotoExplode(): Boolean {
        return photoExplodeTypeEditor.supportPhotoExplode()
    }

    override fun supportPhotoLTM(): Boolean {
        return imageFeatureEditor.supportPhotoLTM()
    }

    override fun supportPhotoLicenseBlur(): Boolean {
        return imageFeatureEditor.supportPhotoLicenseBlur()
    }

    override fun supportPhotoMirror(): Boolean {
        return imageFeatureEditor.supportPhotoMirror()
    }

    override fun supportPhotoRecord(): Boolean {
        return imageFeatureEditor.supportPhotoRecord()
    }
    /**
     * 是否支持照片纠偏
     *
     * @return true：支持 false：不支持
     */
    override fun supportPhotoRollCorrect(): Boolean {
        return imageFeatureEditor.supportPhotoRollCorrect()
    }

    /**
     * 是否支持照片截图
     *
     * @return true：支持 false：不支持
     */
    override fun supportPhotoSnapshot(): Boolean {
        return imageFeatureEditor.supportPhotoSnapshot()
    }

    /**
     * 是否支持照片滤镜
     *
     * @return true：支持 false：不支持
     */
    override fun supportPhotoStyleFilter(): Boolean {
        return imageFeatureEditor.supportPhotoStyleFilter()
    }

    override fun supportProtectOffsetDetect(): Boolean {
        return protectOffsetDetectEditor.supportProtectOffsetDetect()
    }

    override fun supportQuickCaptureType(): Boolean {
        return supportFeatureEditStream.supportQuickCaptureType()
    }

    override fun supportScreenshot(): Boolean {
        return supportFeatureEditStream.supportScreenshot()
    }

    override fun supportScreenshotFlat(): Boolean {
        return supportFeatureEditStream.supportScreenshotFlat()
    }

    override fun supportScreenshotLivePhoto(): Boolean {
        return supportFeatureEditStream.supportScreenshotLivePhoto()
    }

    override fun supportScreenshotPanorama(): Boolean {
        return supportFeatureEditStream.supportScreenshotPanorama()
    }

    // The only member that uses playerPageSupportStream.
    override fun supportScrollPage(): Boolean {
        return playerPageSupportStream.supportScrollPage()
    }

    override fun supportShowKeyFrameItem(): Boolean {
        return supportFeatureEditStream.supportShowKeyFrameItem()
    }

    override fun supportShowTrimBtn(): Boolean {
        return playerFeatureEditor.supportShowTrimBtn()
    }

    override fun supportSmartComposition(): Boolean {
        return playerFeatureEditor.supportSmartComposition()
    }

    override fun supportSpeedSection(): WorkSupportTypeEnum {
        return speedSectionEditor.supportSpeedSection()
    }

    override fun supportSpinViewMode(): Boolean {
        return imageFeatureEditor.supportSpinViewMode()
    }

    override fun supportStabImmersion(): Boolean {
        return stabTypeOptionsEditor.supportStabImmersion()
    }

    override fun supportStabTypeDirectionalLock(): Boolean {
        return stabTypeOptionsEditor.supportStabTypeDirectionalLock()
    }

    override fun supportStyleFilter(): WorkSupportTypeEnum {
        return styleFilterEditor.supportStyleFilter()
    }

    override fun supportSwitchStitchType(): Boolean {
        return stitchTypeEditor.supportSwitchStitchType()
    }

    override fun supportThemeTemplate(): Boolean {
        return supportFeatureEditStream.supportThemeTemplate()
    }

    override fun supportTiltShiftFilter(): Boolean {
        return styleFilterEditor.supportTiltShiftFilter()
    }

    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        return watermarkEditor.supportTimeWatermark()
    }

    override fun supportToQuickEdit(): Boolean {
        return supportFeatureEditStream.supportToQuickEdit()
    }

    override fun supportTrim(): Boolean {
        return trimEditor.supportTrim()
    }

    override fun supportTrimDownload(): Boolean {
        return playerFeatureEditor.supportTrimDownload()
    }

    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    // The stream builders: each to... call asks the matching stream object for parameters, and a
    // null KMPClipStreamParams from it is returned unchanged.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams? {
        return aiStream.toAIStream(isNeedTrim)
    }

    // Builds thumbnail stream parameters for one APEI view frame id at the requested height.
    override fun toApeiViewFrameThumbnailStreamParams(viewFrameId: String, destThumbnailHeight: Int): KMPThumbnailStreamParams? {
        return clipThumbnailStream.toApeiViewFrameThumbnailStreamParams(viewFrameId, destThumbnailHeight)
    }

    // The export and preview camera movement streams are separate objects, each given the camera
    // movement and the record callback.
    override fun toCameraMovementExportClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams? {
        return cameraMovementExportClipStream.toCameraMovementExportClipParams(cameraMovement, recordCallback)
    }

    override fun toCameraMovementPreviewClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams? {
        return cameraMovementPreviewClipStream.toCameraMovementPreviewClipParams(cameraMovement, recordCallback)
    }

    // Animation thumbnails take optional image params and a frame gap in milliseconds.
    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(thumbnailImageParamsInput, frameGapInMs)
    }

    override fun toClipExportStream(): KMPClipStreamParams? {
        return exportStream.toClipExportStream()
    }

    // Both flags are nullable and are passed through to the preview stream.
    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        return previewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
    }

    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        // This has the same routing as the timestamp overload, but takes explicit image params,
        // which may be null. The result is passed back unchanged.
        return clipThumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo)
    }

    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        // Null input is allowed and forwarded; the thumbnail stream decides what it yields.
        return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    // All six arguments go to recordSectionEditor, including needDeleteConflictRecord and
    // needModifyNext.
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

    // Takes the caller's mutable list, so changes the section editor makes to it are visible to
    // the caller.
    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double,
    ) {
        recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
    }

    // Only the AI forward editor is asked to load from cache here.
    override fun tryLoadResultFromCache(): Boolean {
        return aiForwardEditor.tryLoadResultFromCache()
    }

    // Replaces the frame group list, which may be null. apeiFrameGroupList above reads it back.
    override fun updateApeiFrameGroupList(frameGroups: List<KMPApeiFrameGroup>?) {
        apeiViewFrameEditor.updateApeiFrameGroupList(frameGroups)
    }

    // Refreshes the bottom record callback through stabTypeOptionsEditor.
    override fun updateBottomRecordCallback() {
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }
}
