/*
 * Bundles every clip editor, stream and AR dashboard provider that a quick-edit film clip needs
 * into one module, and presents them as one object by forwarding each interface call to the member
 * that owns that feature. initClipEditor copies a FilmClipEditBean into a few scalar fields and
 * into each editor, passing the module itself to most editors as their dependency.
 * initClipEditorStream wires the streams and providers the same way, and verifyData fills in
 * defaults such as the invalid duration and the preview stream's default work. getEditBean reads
 * the state back out of the fields and editors into a new FilmClipEditBean, and copyClipModule
 * builds a second module from that snapshot. Muting, trimming, camera-movement validity, magnet
 * record lookup and whole-clip speed detection are the parts computed here rather than forwarded.
 */
package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.ARDashboardTransformOffset
import com.melsatra.inskmp.business.dashBoard.ardashboard.DashBoardTemplateTypeParser
import com.melsatra.inskmp.business.dashBoard.ardashboard.FrameAnimationState
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.DashBoardEditorConfig
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.business.editor.dashBoard.globalApply.DashBoardGlobalApplyClipInfo
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.QuickEditTrimSectionEditorConfig
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickClipThumbnailStream
import com.melsatra.inskmp.business.quickedit.stream.QuickEditClipPreviewStream
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.ITimeConverter
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.LogoEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementDependencyV3Config
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.serializedKey
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2
import kotlin.Pair

/**
 * Implements both the editor-facing interfaces and the matching dependency interfaces, so the
 * module can pass itself to each editor as that editor's dependency in initClipEditor. Editors
 * therefore read clip state back through this same object. Most feature state is not cached here;
 * nearly every override reads or writes the editor that owns it.
 */
class KMPQuickEditFilmClipModule(basicClipEditMetadata: BasicClipEditMetaData) :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(basicClipEditMetadata),
    IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IClipAIStream, IUnderwater3FilterEditor, IAeFilterEditor,
    IFloatyStickAccessoriesEditor, IStitchTypeEditor, IPaniniEditor, IKMPFloralBorderEditor, IViewDecorationEditor, IKMPDashBoardEditor,
    IDashBoardStream, IMarkPointEditor, IKMPCameraAccessoriesEditor, ILensSelfieAccessoriesEditor, IRecordCallbackCreator, IKMPBeautyFaceModeEditor,
    IKMPVirtualGimbalPovEditor, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPGrainFilterEditor, IKMPAPEIPovEditor, IKMPUrlTypeEditor,
    IKMPArDashBoardOffsetProviderDependency, IArDashBoardOffsetProvider, IKMPArDashBoardFrameAnimationProviderDependency, IArDashBoardFrameAnimationProvider, IKMPSpeedSectionEditorV2,
    IKMPTrimEditorV2, IKMPWatermarkProvider, IKMPMarkPointDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditor,
    IKMPRecordSectionEditorV2, IKMPOffsetTypeEditor, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPWatermarkEditor, IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3, IKMPCameraMovementMediatorDependencyV3,
    IKMPConstraintEditorV2, IKMPStyleFilterEditorV2, IKMPFovInterpConfigEditorV2, IKMPMotionBlurEditorV2, IKMPDenoiseEditorV2,
    KMPPresetCameraMovementClipDependency, IKMPGestureEditor, IKMPSingleTransformEditorV2, IRecordEditor, IKMPStabTypeOptionsEditorV2,
    IKMPAudioTrackMixEditor, IKMPLogoEditor, IKMPHDREditor, IKMPBaseAIPovDependency, IKMPQuickEditFeatureEditor,
    IKMPQuickEditFeatureEditorDependency, IKMPQuickEditTrimSectionEditor, IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUnderWaterV1EditDependencyV2,
    IKMPDynamicNDEditor, IKMPDynamicNDDependency, IKMPMotionBlurDependency,
    IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency,
    IKMPCameraAccessoriesEditorDependency, IKMPConstraintEditDependencyV2, IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2, IKMPUrlTypeEditDependency, IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency, IKMPStyleFilterDependency, IKMPTrimEditDependencyV2, IKMPStabTypeOptionsDependency,
    IKMPSpeedSectionEditDependencyV2, IKMPFovClipDependencyV2, IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency, IKMPLensSelfieAccessoriesEditDependency, IKmpLogoEditorDependency, IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency, IKMPWaterMarkEditDependency, IKMPAudioTrackMixEditorDependency, IKMPBeautyFaceModeEditorDependency {

    // Set only from the edit bean in initClipEditor and written back unchanged by getEditBean; no
    // other code in this class changes it.
    private var originalTrim: Section? = null

    // Kept apart from cameraMovementEditor's KMPCameraMovement list. initClipEditor loads it from
    // the bean and getEditBean saves both values, but getCameraMovementRange and
    // isCameraMovementValid look only at the editor's list.
    var cameraMovement: CameraMovement? = null

    // Held here and mirrored into previewStream by setInvalidDuration. A value of exactly 0.0
    // counts as unset, and verifyData then replaces it with mediaDuration().
    private var invalidDuration = 0.0

    // Only markEverTrimmed changes it, and only to true. It is loaded and saved through the edit
    // bean, so a copy made by copyClipModule keeps it, and resetToDefaultData does not clear it.
    private var everTrimmed = false

    // Backs toAIStream; initClipEditorStream gives it this module as its dependency.
    private val aiStream = SimpleClipAIStream()

    // Created through its generalConfig() factory; both toClipThumbnailStream overloads, both
    // toClipAnimationThumbnailStream overloads and toThumbnailImageParams forward to it.
    private val clipThumbnailStream = KMPQuickClipThumbnailStream.generalConfig()

    // Answers getControllerUrl and getMaskUrl and receives setDashBoardRatio and setMultiView, so
    // the dashboard ratio and multi-view flag are kept in this stream rather than in
    // dashBoardEditor.
    private val dashBoardStream = DashBoardStream()

    // AR仪表盘依赖
    private val arDashBoardOffsetProvider = KMPArDashBoardOffsetProvider()

    // Answers getFrameAnimationState and isFrameAnimationActive. Unlike arDashBoardOffsetProvider,
    // resetToDefaultData does not reset it.
    private val arDashBoardFrameAnimationProvider = KMPArDashBoardFrameAnimationProvider()

    // Receives invalidDuration from setInvalidDuration and the default work from verifyData
    // through setInvalidWork; toClipPreviewStream reads from it.
    private val previewStream = QuickEditClipPreviewStream()

    // Backs toClipExportStream and is wired to this module in initClipEditorStream.
    private val exportStream = SimpleClipExportStream()

    // Initialized with the bean's aeFilterEditBean and saved back through its own getEditBean, so
    // AE filter state makes the round trip as one bean instead of field by field.
    private val aeFilterEditor = AeFilterEditor()

    /*AI视角 - 前向*/
    private val aiForwardEditor = KMPAIForwardPovEditor()

    /*AI视角 - 主人公*/
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor()

    /*AI视角 - APEI*/
    private val apeiEditor = KMPAPEIPovEditor()

    // Keeps the per-accessory offset switches that isAccessoriesOffsetOn reads and
    // setAccessoriesOffsetOn writes, keyed by CameraAccessoriesType, plus the supported accessory
    // list.
    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor()

    // Holds the KMPCameraMovement list. initClipEditor seeds it with at most one movement from the
    // bean, getEditBean saves only the first entry, and getCameraMovementRange reads only that
    // first entry.
    private val cameraMovementEditor = KMPCameraMovementEditorV3()

    /**
     * 散热壳检测
     */
    private val coolingShellDetectEditor = CoolingShellDetectEditor()

    // Creates the G01 detect task and stores its result; the result can be set from outside
    // through setG01DetectAnalyzeResult, which accepts null.
    private val g01DetectEditor = KMPG01DetectEditor()

    // Answers every constraint and ratio query below. setConstraintRatio in this class writes the
    // ratio and default constraint into basicClipEditMetadata itself and only asks this editor for
    // the defaults.
    private val constraintEditor = KMPConstraintEditorV2()

    /**
     * 仪表盘编辑
     */
    private val dashBoardEditor = KMPDashBoardEditor()

    /**
     * 降噪
     */
    private val denoiseEditor = KMPDenoiseEditorV2()

    /**
     * 动态ND
     */
    private val dynamicNDEditor = KMPDynamicNDEditor()

    /**
     * motion blur
     */
    private val motionBlurEditor = KMPMotionBlurEditorV2()

    // Initialized with basicClipEditMetadata rather than the module, like paniniEditor and
    // recordEditor, and reset through resetToDefault instead of resetToDefaultData.
    private val dePurpleFilterEditor = KMPDePurpleFilterEditor()

    /**
     * 浮杆编辑
     */
    private val floatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor()

    /**
     * Fov配置编辑
     */
    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2()

    /**
     * 时空场gesture编辑
     */
    private val gestureEditor = KMPGestureEditor()

    /**
     * HDR编辑器
     */
    private val hdrEditor = KMPHDREditor()

    /**
     * 镜头自拍配件编辑
     */
    private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor()

    /**
     * delogo
     */
    private val logoEditor = KMPLogoEditor()

    /**
     * 标记点编辑
     */
    private val markEditor = MarkPointEditor()

    /**
     * AI标记点
     */
    private val markPointDetectEditor = MarkPointDetectEditor()

    // Seeded from the bean's offsetType through OffsetTypeEditorConfig; getEditBean reads
    // offsetType back from it.
    private val offsetEditor = KMPOffsetEditor()

    /**
     * Panini编辑
     */
    private val paniniEditor = PaniniEditor()

    /**
     * 水印设置
     */
    private val timeWatermarkEditor = KMPWatermarkEditor()


    /**
     * 保护罩偏移检测编辑器
     */
    private val protectOffsetDetectEditor = KMPProtectOffsetDetectEditor()

    /**
     * 快速编辑功能
     */
    private val quickEditFeatureEditor = KMPQuickEditFeatureEditor()


    /**
     * 录制编辑
     */
    private val recordEditor = RecordEditor(this)

    /**
     * 录制片段编辑
     */
    private val recordSectionEditor = KMPRecordSectionEditorV2(this)

    // Receives the module at construction and again in initClipEditor; all single-transform and
    // tiny-planet offset calls in this class go to it.
    private val singleTransformEditor = KMPSingleTransformEditorV2(this)

    /**
     * 多级变速
     */
    private val speedSectionEditor = KMPSpeedSectionEditorV2()

    // Also built with the module, then initialized from the bean's stabTypeEditBean; getEditBean
    // saves the editor's own edit bean back in that slot.
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this)

    // Keeps the stitch type as a plain Int, read through getStitchType and written through
    // setStitchType.
    private val stitchTypeEditor = StitchTypeEditor()

    /**
     * 分级滤镜编辑
     */
    private val styleFilterEditor = KMPStyleFilterEditorV2()


    // Owns the trim start and end that isCameraMovementValid compares against the camera movement.
    // trim() in this class does not touch it; it changes record or trim sections only.
    private val trimEditor = KMPTrimEditorV2()

    // initClipEditor loads it with zero or one TrimSectionEditBean; getEditBean saves only the
    // first bean, and trim() on a flat video changes only the first bean.
    private val trimSectionEditor = KMPQuickEditTrimSectionEditor()

    // Handles underwater colour restoration: the on/off switch, balance and strength all go
    // through it.
    private val underWaterColorFilterEditor = KMPUnderWaterColorRestorationFilterEditorV2()

    /**
     * 水下3.0
     */
    private val underwater3FilterEditor = Underwater3FilterEditor()

    /**
     * url
     */
    private val urlTypeEditor = KMPUrlTypeEditor()

    /**
     * 视图装饰编辑
     */
    private val viewDecorationEditor = ViewDecorationEditor()

    // Owns the virtual gimbal POV task, result and per-record or whole-clip offsets, separate from
    // the three other AI POV editors.
    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor()

    // Owns the audio track mix switch, delay and weight of the first track, and the delay
    // detection task.
    private val audioTrackMixEditor = KMPAudioTrackMixEditor()

    // Owns the beauty face parameters; getInsBeautyFaceParams and the supported type list both
    // come from it.
    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor()

    // Receives floral border filter data through setFloralBorderFilterData and is reset by
    // resetToDefaultData.
    private val floralBorderEditor = KMPFloralBorderEditor()

    // Receives grain filter data through setGrainFilterData and is reset by resetToDefaultData.
    private val grainFilterEditor = KMPGrainFilterEditor()

    // lateinit: reading it before initClipEditor throws UninitializedPropertyAccessException, and
    // getEditBean and copyClipModule read it.
    lateinit var filmClipId: String

    // Loaded in initClipEditor and only written back by getEditBean; also lateinit, so it must be
    // set before any snapshot is taken.
    private lateinit var materialId: String

    // Like materialId, it passes through unchanged from bean to bean and must be initialized
    // before getEditBean runs.
    private lateinit var highlightSectionId: String

    /**
     * 表示是否需要 StabType 检测
     */
    private var needStabTypeDetect = false

    /**
     * 表示是否需要 OffsetType 检测
     */
    private var needOffsetTypeDetect = false

    /**
     * 表示是否需要 CoolingShell 检测
     */
    private var needCoolingShellDetect = false

    /**
     * 记载静音前音量
     */
    private var beforeMuteVolume = 0f

    // Returns the module's own copy; the preview stream's copy is kept equal by
    // setInvalidDuration.
    fun getInvalidDuration() = invalidDuration

    // initClipEditor and verifyData both assign through this setter rather than the field, so the
    // preview stream never misses a change made by them.
    fun setInvalidDuration(invalidDuration: Double) {
        this.invalidDuration = invalidDuration
        // Keep the preview stream in sync with the module's invalid duration
        previewStream.invalidDuration = invalidDuration
    }

    /**
     * 将片段数据载入各编辑器
     */
    override fun initClipEditor(clipEditModuleConfig: KMPFilmClipEditModuleConfig) {
        // Scalar fields are copied before any editor is initialized, so they already hold the
        // bean's values when an editor receives this module.
        val clipEditBean = clipEditModuleConfig.clipEditBean
        // The work is needed here only to look up the default logo info for logoEditor further
        // down.
        val work: IPairWorkV2 = clipEditModuleConfig.work
        filmClipId = clipEditBean.id
        highlightSectionId = clipEditBean.highlightSectionId
        materialId = clipEditBean.materialId
        needStabTypeDetect = clipEditBean.needStabTypeDetect
        needOffsetTypeDetect = clipEditBean.needOffsetTypeDetect
        needCoolingShellDetect = clipEditBean.needCoolingShellDetect
        // A bean value of 0.0 is stored as is; verifyData later swaps it for the media duration.
        setInvalidDuration(clipEditBean.invalidDuration)
        everTrimmed = clipEditBean.everTrimmed
        originalTrim = clipEditBean.originalTrim
        beforeMuteVolume = clipEditBean.beforeMuteVolume
        cameraMovement = clipEditBean.cameraMovement
        // Initialized first; it answers isFlatVideo, isPhoto and the other media-kind flags that
        // this module uses, for example in trim().
        quickEditFeatureEditor.init(this)
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        constraintEditor.init(this, ConstraintEditorConfig(true))
        // performanceSupportEditor and switchStreamEditor are declared outside this class, but
        // they are initialized here and reported in getClipEditorSet like this module's own
        // editors.
        performanceSupportEditor.init(this)
        switchStreamEditor.init(this)
        // Restores the stabilization options from the bean's stabTypeEditBean; getEditBean saves
        // the editor's bean back.
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        cameraAccessoriesEditor.init(this)
        trimEditor.init(this)
        speedSectionEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        protectOffsetDetectEditor.init(this)
        hdrEditor.init(this)
        // A bean without timeWatermarkParam starts from a default TimeWatermarkParams();
        // getEditBean later saves only the on/off flag.
        timeWatermarkEditor.init(
            this,
            WatermarkEditorConfig(clipEditBean.timeWatermarkParam ?: TimeWatermarkParams())
        )
        // listOfNotNull turns a missing kmpCameraMovement into an empty list, and only KEY_FRAME
        // record sections are given for conflict checking, the same type containsKeyFrame searches
        // for.
        cameraMovementEditor.init(
            this,
            KMPCameraMovementDependencyV3Config(
                cameraMovementList = listOfNotNull(clipEditBean.kmpCameraMovement),
                supportCheckConflictRecordSectionTypes = setOf(RecordSectionType.KEY_FRAME)
            )
        )
        // The bean's style filter group seeds the editor; styleFilterGroup is the value
        // getEditBean saves.
        styleFilterEditor.init(this, StyleFilterEditorConfig(clipEditBean.styleFilterGroup))
        underWaterColorFilterEditor.init(this)
        // The underwater 3 edit bean goes in through its config and comes back out through the
        // editor's editBean in getEditBean.
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        viewDecorationEditor.init(this)
        // 3d仪表盘模板时开启前向AI视角的配置
        val is3dDashBoard = DashBoardTemplateTypeParser.parse(clipEditBean.dashBoardEditData) == "3d"
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(is3dDashBoard))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        apeiEditor.init(this, KMPAPEIPovEditConfig(false))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))
        // Missing dashboard data falls back to an empty DashBoardEditData(), so the dashboard
        // editor always starts with data.
        val dashBoardConfig = DashBoardEditorConfig(clipEditBean.dashBoardEditData ?: DashBoardEditData())
        dashBoardEditor.init(this, dashBoardConfig)
        // Panini takes the metadata and a true flag, not the module.
        paniniEditor.init(basicClipEditMetadata, true)
        singleTransformEditor.init(this)
        // The record editor also takes the metadata rather than the module, together with a fixed
        // Long value.
        recordEditor.init(basicClipEditMetadata, 100L)
        // Passes the module as the metadata for record callbacks; the init override further down
        // forwards the same kind of call to this creator.
        recordCallbackCreator.init(this)
        gestureEditor.init(this)
        // The default logo info comes from the SDK-wide dependency for this work, not from the
        // edit bean.
        logoEditor.init(this, LogoEditorConfig(INSKMPEditSDKMgr.dependency.getLogoInfo(work)))
        beautyFaceModeEditor.init(this)
        // Copies the nullable list into a fresh mutable list, so the editor always gets a list,
        // empty when the bean has none.
        val recordSectionEditBeans = mutableListOf<RecordSectionEditBean>()
        clipEditBean.recordSectionEditBeanList?.let { recordSectionEditBeans.addAll(it) }
        recordSectionEditor.init(this, recordSectionEditBeans)
        // Wraps the single optional trim section bean into a list of zero or one element.
        val trimSectionEditBeans = mutableListOf<TrimSectionEditBean>()
        clipEditBean.trimSectionEditBean?.let { trimSectionEditBeans.add(it) }
        trimSectionEditor.init(this, QuickEditTrimSectionEditorConfig(trimSectionEditBeans))
        // Mark points come straight from the bean's marks; getEditBean saves them back, falling
        // back to an empty list.
        markEditor.init(this, clipEditBean.marks)
        // hasLoadAnchorData seeds the detect editor's load state, which getEditBean saves back
        // through markPointLoadState.
        markPointDetectEditor.init(this, MarkPointDetectConfig(clipEditBean.hasLoadAnchorData))
        denoiseEditor.init(this)
        stitchTypeEditor.init(this)
        dynamicNDEditor.init(this)
        motionBlurEditor.init(this)
        // Takes basicClipEditMetadata directly, like paniniEditor and recordEditor.
        dePurpleFilterEditor.init(basicClipEditMetadata)
        // Seeded with the bean's AE filter edit bean.
        aeFilterEditor.init(this, clipEditBean.aeFilterEditBean)
        audioTrackMixEditor.init(this)
        floralBorderEditor.init(this)
        grainFilterEditor.init(this)
    }

    // Wires every stream and provider to this module as its dependency.
    override fun initClipEditorStream(clipEditModuleConfig: KMPFilmClipEditModuleConfig) {
        previewStream.init(this)
        exportStream.init(this)
        aiStream.init(this)
        clipThumbnailStream.init(this)
        dashBoardStream.init(this)
        // Both AR dashboard providers receive the module here rather than in initClipEditor; only
        // the offset provider is reset by resetToDefaultData.
        arDashBoardOffsetProvider.init(this)
        arDashBoardFrameAnimationProvider.init(this)
    }

    // Every editor of this module, as reported to the base module.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> =
        setOf(
            aeFilterEditor,
            aiForwardEditor,
            aiProtagonistEditor,
            apeiEditor,
            cameraAccessoriesEditor,
            cameraMovementEditor,
            coolingShellDetectEditor,
            g01DetectEditor,
            dashBoardEditor,
            denoiseEditor,
            dynamicNDEditor,
            motionBlurEditor,
            dePurpleFilterEditor,
            floatyStickAccessoriesEditor,
            fovInterpConfigEditor,
            gestureEditor,
            hdrEditor,
            lensSelfieAccessoriesEditor,
            timeWatermarkEditor,
            logoEditor,
            markEditor,
            markPointDetectEditor,
            offsetEditor,
            paniniEditor,
            performanceSupportEditor,
            protectOffsetDetectEditor,
            quickEditFeatureEditor,
            recordEditor,
            recordSectionEditor,
            singleTransformEditor,
            speedSectionEditor,
            stabTypeOptionsEditor,
            stitchTypeEditor,
            styleFilterEditor,
            floralBorderEditor,
            grainFilterEditor,
            switchStreamEditor,
            trimEditor,
            trimSectionEditor,
            underWaterColorFilterEditor,
            underwater3FilterEditor,
            urlTypeEditor,
            viewDecorationEditor,
            virtualGimbalEditor,
            beautyFaceModeEditor,
            audioTrackMixEditor,
            constraintEditor
        )

    // A null defaultWork leaves the preview stream's invalid work as it was.
    override fun verifyData(clipEditModuleConfig: KMPFilmClipEditModuleConfig) {
        clipEditModuleConfig.defaultWork?.let { previewStream.setInvalidWork(it) }

        // Exact comparison with 0.0: any nonzero duration loaded from the bean is kept, and only
        // an unset one is replaced by the media duration, through the setter so the preview stream
        // follows.
        if (invalidDuration == 0.0) {
            setInvalidDuration(mediaDuration())
        }

        // Background blur is switched on during every verification, whatever the loaded clip held.
        backgroundBlurValue = true
    }

    // Looks only at the first record section; with no sections firstOrNull gives null, the
    // comparison fails and the result is false.
    fun isApei(): Boolean =
        this.getRecordSections().firstOrNull()?.first?.recordTemplateType == RecordTemplateType.APEI

    /**
     * 重置全部数据
     */
    override fun resetToDefaultData() {
        // The base reset runs first, then the editors listed below.
        super.resetToDefaultData()
        // Only the editors named in this method are reset here; dashboard, HDR, watermark, logo,
        // camera movement, record, AI POV, motion blur, dynamic ND and beauty face editors are not
        // reset by this method directly.
        lensSelfieAccessoriesEditor.resetToDefaultData()
        // Sets volume to 1 through the overriding setter, which also clears the recorded pre-mute
        // volume to -1.
        resetVolumeToDefaultData()
        constraintEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        urlTypeEditor.resetToDefaultData()
        trimEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        paniniEditor.resetToDefaultData()
        underWaterColorFilterEditor.resetToDefaultData()
        underwater3FilterEditor.resetToDefaultData()
        styleFilterEditor.resetToDefaultData()
        markEditor.resetToDefaultData()
        denoiseEditor.resetToDefaultData()
        stitchTypeEditor.resetToDefaultData()
        // This editor uses resetToDefault rather than resetToDefaultData.
        dePurpleFilterEditor.resetToDefault()
        aeFilterEditor.resetToDefaultData()
        speedSectionEditor.resetToDefaultData()
        floralBorderEditor.resetToDefaultData()
        grainFilterEditor.resetToDefaultData()
        // The AR offset provider is reset, while the frame animation provider is not.
        arDashBoardOffsetProvider.reset()
    }

    // Requires initClipEditor to have run, because it reads the lateinit ids. Mirrors
    // initClipEditor: each value loaded there is collected here from the matching field or editor.
    override fun getEditBean(): FilmClipEditBean {
        // Arguments are positional and must follow FilmClipEditBean's constructor order. A work
        // without a serialized key is stored as an empty string, null marks become an empty list,
        // only the first trim section and first KMPCameraMovement are kept, and the watermark is
        // reduced to its on/off flag.
        return FilmClipEditBean(
            filmClipId,
            materialId,
            work.serializedKey ?: "",
            highlightSectionId,
            recordSectionEditor.getEditData(),
            getTrimSectionEditBeanList().firstOrNull(),
            cameraMovement,
            cameraMovementEditor.cameraMovementList.firstOrNull(),
            stabTypeOptionsEditor.getEditBean(),
            offsetEditor.offsetType,
            urlTypeEditor.urlType,
            needStabTypeDetect,
            needOffsetTypeDetect,
            needCoolingShellDetect,
            styleFilterEditor.styleFilterGroup,
            markEditor.getMarkPointList() ?: emptyList(),
            markPointDetectEditor.markPointLoadState,
            underwater3FilterEditor.editBean,
            everTrimmed,
            originalTrim,
            beforeMuteVolume,
            invalidDuration,
            aeFilterEditor.getEditBean(),
            dashBoardEditor.getDashBoardEditData(),
            TimeWatermarkParams(timeWatermarkEditor.isTimeWatermarkOn())
        )
    }

    /** 重置原始视频音量，恢复默认值 */
    fun resetVolumeToDefaultData() {
        // Assigning through the overriding setter with a positive value also resets
        // beforeMuteVolume to -1.
        this.sourceVolumeValue = 1f
    }

    /** 恢复静音前的视频音量 */
    fun resetVolumeToBeforeMute() {
        // -1 marks that no pre-mute volume is recorded, so full volume 1 is restored. Example:
        // muting at 0.6 records 0.6 and this restores 0.6; if a positive volume was set after
        // muting, the setter already cleared the record and this restores 1.
        val value = if (beforeMuteVolume == -1f) 1f else beforeMuteVolume
        this.sourceVolumeValue = value
        // Cleared here as well because the setter clears it only for a positive volume; after
        // restoring a recorded 0, the old record would otherwise stay.
        beforeMuteVolume = -1f
    }

    /** 记录静音前的视频音量 */
    fun setSourceVolumeForMute() {
        // Recorded before the volume drops to 0. The setter keeps beforeMuteVolume when given 0,
        // so the record survives; a second call while muted records 0.
        beforeMuteVolume = this.sourceVolumeValue
        this.sourceVolumeValue = 0f
    }

    // The volume lives in basicClipEditMetadata. Setting any positive volume forgets the pre-mute
    // value, so a manual volume change after muting makes resetVolumeToBeforeMute fall back to 1.
    override var sourceVolumeValue: Float
        get() = basicClipEditMetadata.sourceVolumeValue
        set(sourceVolume) {
        basicClipEditMetadata.sourceVolumeValue = sourceVolume
        if (sourceVolume > 0) {
            beforeMuteVolume = -1f
        }
    }

    // When afterRotate is set and the content rotation is not a multiple of 180, width and height
    // are swapped: 16:9 at rotation 90 or 270 becomes 9:16, while rotation 0 or 180 keeps 16:9.
    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        ratio ?: return
        val realRatio = if (afterRotate && (basicClipEditMetadata.contentRealRotate % 180 != 0)) {
            Ratio(ratio.h, ratio.w)
        } else ratio
        // If the resulting ratio equals the current one nothing changes. Otherwise the ratio is
        // stored in metadata and the constraint is reset to the default for the current ratio,
        // using the default ratio when getConstraintRatio() gives null.
        if (constraintRatioValue != realRatio) {
            basicClipEditMetadata.constraintRatioValue = realRatio
            basicClipEditMetadata.constraintValue =
                getConstraintDefault(getConstraintRatio()?.toArray() ?: getConstraintRatioDefault().toArray())
        }

    }

    /** 根据输入的裁剪区间更新段落信息 */
    fun trim(trimSection: Section) {
        // Clips that are not flat video trim their record sections; flat video trims a trim
        // section instead.
        if (!isFlatVideo) {
            val recordSections = getRecordSections().toMutableList()
            // toMutableList always builds a new list, so the list returned by getRecordSections is
            // not modified in place by this call.
            trimRecordSections(recordSections, trimSection.start, trimSection.end)
        } else {
            // 平面视频只裁剪第一个裁剪段落
            getTrimSectionEditBeanList().firstOrNull()?.let {
                // When the clip has no trim section this does nothing.
                trimTrimSection(it.primaryId, trimSection.start, trimSection.end)
            }
        }
    }

    // The three detect flags below are only stored and saved through getEditBean; no other code in
    // this class reads them.
    fun setNeedStabTypeDetect(needStabTypeDetect: Boolean) {
        this.needStabTypeDetect = needStabTypeDetect
    }

    fun setNeedOffsetTypeDetect(needOffsetTypeDetect: Boolean) {
        this.needOffsetTypeDetect = needOffsetTypeDetect
    }

    fun setNeedCoolingShellDetect(needCoolingShellDetect: Boolean) {
        this.needCoolingShellDetect = needCoolingShellDetect
    }

    /**
     * 标记之前被裁切过
     */
    fun markEverTrimmed() {
        // One-way: nothing in this class sets the flag back to false.
        everTrimmed = true
    }

    /**
     * 是否之前被裁切过
     */
    fun everTrimmed(): Boolean {
        return everTrimmed
    }

    /**
     * 裁切范围超出镜运范围（容差 EPSILON）时镜运无效，没有镜运时视为有效
     */
    fun isCameraMovementValid(): Boolean {
        // Example with a movement source range of 1000..5000 and EPSILON 0.1: a trim of
        // 1000.05..4999.95 is valid because 1000.05 ≤ 1000.1 and 4999.95 ≥ 4999.9, while
        // 1200..5000 is invalid since 1200 > 1000.1. A trim wider than the movement is valid.
        val cameraMovementRange = getCameraMovementRange() ?: return true
        return !(getTrimStart() > cameraMovementRange.start + EPSILON ||
                getTrimEnd() < cameraMovementRange.end - EPSILON)
    }

    companion object {
        /**
         * Tolerance in the same units as the trim and source times compared in
         * isCameraMovementValid.
         */
        const val EPSILON = 0.1
    }

    // Null when the editor's list is empty or its first movement has no animation; later movements
    // are ignored. The inner return leaves the function with the same Section that let would
    // yield.
    fun getCameraMovementRange(): Section? {
        return cameraMovementEditor.cameraMovementList.firstOrNull()?.animation?.let {
            return Section(it.startSrcTime, it.endSrcTime)
        }
    }

    // The getter builds a new list on each read and appends the dashboard decoration at the end
    // when toDashBoardViewDecoration gives one; the setter stores the list as given, so a list
    // read here and written back includes that entry.
    override var viewDecorationListValue: List<IKMPViewDecoration>
        set(value) { basicClipEditMetadata.viewDecorationListValue = value }
        get() = basicClipEditMetadata.viewDecorationListValue.toMutableList().also {
            toDashBoardViewDecoration()?.let { newDecoration ->
                it.add(newDecoration)
            }
        }

    // Returns the camera movement editor's result.
    override fun addCameraMovement(
        cameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean {
        return cameraMovementEditor.addCameraMovement(cameraMovement, recordCallback, applyMode)
    }

    /**
     * 是否包含关键帧
     */
    fun containsKeyFrame(): Boolean {
        // Scans all record sections for a KEY_FRAME type, the same type initClipEditor gives
        // cameraMovementEditor for conflict checks.
        return getRecordSections().find { it.first.recordSectionType == RecordSectionType.KEY_FRAME } != null
    }

    /**
     * 根据指定时间查找磁吸范围内的录制点，只有多段录制点才返回，否则返回null
     */
    fun findMultipleRecord(time: Double): IRecord? {
        // Takes the first record in start-time order whose magnet range holds the time and returns
        // it only if it is a MultipleRecord; a plain record matched first gives null even when a
        // later MultipleRecord would also match.
        return getIRecordListSortedByStartTime().firstOrNull { record ->
            isMagnetRecordSrcTimeRange(record, time)
        } as? MultipleRecord
    }

    // Same first match as findMultipleRecord, but returns the first sub-record of a
    // MultipleRecord; a plain record, an empty sub-record list or no match gives null.
    override fun findIRecordMagnetTime(time: Double): IRecord? {
        return getIRecordListSortedByStartTime().firstOrNull { record ->
            isMagnetRecordSrcTimeRange(record, time)
        }?.let { record ->
            if (record is MultipleRecord) {
                record.mSubRecordList.firstOrNull()
            } else null
        }
    }

    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) {
        // Records are kept by recordEditor; both add methods write straight to it.
        recordEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)
    }

    override fun addIRecord(record: IRecord) {
        recordEditor.addIRecord(record)
    }

    // endregion

    // region speed
    /**
     * 全片变速的含义：当变速点的“开始时间0”，“结束时间等于视频时长”时，就只有一段变速段
     * （变速片段的持续时间等于视频时长）
     */
    override fun isClipWholeSpeed(): Boolean {
        // Both bounds are compared with exact equality against durationInMs. Example with a
        // duration of 8000: one section 0..8000 gives true; sections 0..4000 and 4000..8000 give
        // false because neither spans the clip; an end of 7999.9 also gives false.
        val videoDuration = durationInMs
        return speedSectionListValue.count { speed ->
            speed.startTime == 0.0 && speed.endTime == videoDuration
        } == 1
    }

    // endregion

    fun copyClipModule(): KMPQuickEditFilmClipModule {
        // The new metadata gets the SDK-wide recordCallbackCreator instead of this module's, then
        // is initialized from the same basic clip edit bean and work.
        val metadata = BasicClipEditMetaData(
            //刻录相关的数据不需要拷贝
            recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator
        ).also {
            it.init(basicClipEditMetadata.basicClipEditBean, work)
        }
        // The snapshot comes from getEditBean, so only state collected there reaches the copy
        // through the edit bean; the default work is taken from this module's original config.
        val editBean = getEditBean()
        val clipEditModuleConfig = KMPFilmClipEditModuleConfig(
            editBean,
            work,
            getOriginClipEditModuleConfig().defaultWork,
        )
        // The copy is initialized and verified from that config before it is returned; both
        // modules refer to the same work object.
        return KMPQuickEditFilmClipModule(metadata).apply {
            initAndVerifyClipEditModule(clipEditModuleConfig)
        }
    }

    // Mark points live in markEditor; getEditBean saves its list and resetToDefaultData resets it.
    override fun addMarkPoint(srcTime: Double, timeConverter: ITimeConverter) {
        markEditor.addMarkPoint(srcTime, timeConverter)
    }

    // This overload and the four-argument one further down both forward to recordSectionEditor,
    // which decides how the view angle is carried over.
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    // Passes the caller's mutable list and map to the editor unchanged.
    override fun applyFirstPointViewAngle(currentRecord: IRecord, recordList: MutableList<IRecord>, recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>, recordSectionType: RecordSectionType) {
        recordSectionEditor.applyFirstPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType)
    }

    // All record-section add variants forward to recordSectionEditor; the section list they change
    // is what getRecordSections, isApei and containsKeyFrame read.
    override fun addRecordSection(recordSection: RecordSectionEditBean, record: IRecord, splitTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    // needModifyNext is passed through unchanged to the editor.
    override fun addOrReplaceRecordSectionByTimeStamp(timeStamp: Double, recordSectionEditBean: RecordSectionEditBean, record: IRecord, needModifyNext: Boolean) {
        recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext)
    }

    // transform may be null and is passed through as is.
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

    // This overload adds by trim range, section type and template type, also through
    // recordSectionEditor.
    override fun addRecordSection(trimStart: Double, trimEnd: Double, record: IRecord, recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType) {
        recordSectionEditor.addRecordSection(trimStart, trimEnd, record, recordSectionType, recordTemplateType)
    }

    // trackId and the view-angle flag are passed through to the editor unchanged.
    override fun addRecordBySectionType(recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType, record: IRecord, splitTime: Double, trackId: Int, isNeedApplyLastPointViewAngle: Boolean, newSplitRecordId: String?) {
        recordSectionEditor.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, isNeedApplyLastPointViewAngle, newSplitRecordId)
    }

    // Adds a single-transform section through recordSectionEditor, not through
    // singleTransformEditor.
    override fun addSingleTransform(trimStart: Double, trimEnd: Double, transform: Transform, recordSectionType: RecordSectionType, needSplitRecord: Boolean, targetRecordId: String?) {
        recordSectionEditor.addSingleTransform(trimStart, trimEnd, transform, recordSectionType, needSplitRecord, targetRecordId)
    }

    // Speed sections are kept by speedSectionEditor, which resetToDefaultData resets; getEditBean
    // does not pass them.
    override fun addSpeedSection(section: SpeedSection) {
        speedSectionEditor.addSpeedSection(section)
    }

    // Adds to the trim section editor; getEditBean will save only the first trim section bean.
    override fun addTrimSectionEditBean(trimSectionEditBean: TrimSectionEditBean) {
        trimSectionEditor.addTrimSectionEditBean(trimSectionEditBean)
    }

    // Each AI POV kind — forward, protagonist, APEI and virtual gimbal — has its own editor here,
    // so whole-clip and per-record application of one kind goes only to that kind's editor.
    override fun applyAIForwardResultForWholeClip(): String? {
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    // Applies the forward result to one record identified by its id.
    override fun applyAIForwardResultToRecord(recordId: String) {
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    // Returns the protagonist editor's String result, which may be null.
    override fun applyAIProtagonistResultForWholeClip(): String? {
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    // Per-record variant for the protagonist editor.
    override fun applyAIProtagonistResultToRecord(recordId: String) {
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    // Returns the APEI editor's String result, which may be null.
    override fun applyAPEIResultForWholeClip(): String? {
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    // Per-record variant for the APEI editor.
    override fun applyAPEIResultToRecord(recordId: String) {
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    // Both the cached delay and the auto-enable flag go to the audio track mix editor.
    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    // Adds through viewDecorationEditor; the dashboard decoration appended by the
    // viewDecorationListValue getter is not added through here.
    override fun addViewDecoration(viewDecoration: IKMPViewDecoration) {
        viewDecorationEditor.addViewDecoration(viewDecoration);
    }

    // Four-argument overload of the one-argument version above; both go to recordSectionEditor.
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyLastPointViewAngle(
            currentRecord, recordList, recordSectionEditBeanMap,
            recordSectionType
        )
    }

    // Whole-clip variant for the virtual gimbal editor.
    override fun applyVirtualGimbalResultForWholeClip(): String? {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    // Per-record variant for the virtual gimbal editor.
    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // The speed editor decides whether two sections can be joined.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // Clearing goes to the matching AI editor only; other POV kinds are unaffected.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    // Removes every trim section bean from the trim section editor.
    override fun clearAllTrimSectionEditBean() {
        trimSectionEditor.clearAllTrimSectionEditBean()
    }

    // Clears the record sections held by recordSectionEditor, which isApei and containsKeyFrame
    // read.
    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    // Shallow clone through recordEditor; deepCloneIRecord is the deep variant.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordEditor.cloneIRecord(record)
    }

    // Forwards conflict handling at the given source time to recordSectionEditor.
    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // A null range is passed through to the editor as is.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // The push-frame callback type comes from PovMediatorV2 and is passed through with the range.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult>? {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // The track id selects which track the APEI callback is created for.
    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    // Returns the audio track mix editor's task, which may be null.
    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>? {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

    // Built per trim section by timeWatermarkEditor, with isLastClip passed through.
    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect? {
        return timeWatermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }

    // Returns the cooling shell detect editor's task, which may be null.
    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult>? {
        return coolingShellDetectEditor.createCoolingShellDetectTask()
    }

    // Returns the G01 detect editor's task, which may be null.
    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult>? {
        return g01DetectEditor.createG01DetectTask()
    }

    // Returns the HDR editor's task, which may be null.
    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult>? {
        return hdrEditor.createHDRDetectTask()
    }

    // Returns the mark point detect editor's task, which may be null.
    override fun createMarkPointDetectTask(): IAnalyzeTask<MarkPointDetectResult>? {
        return markPointDetectEditor.createMarkPointDetectTask()
    }

    // skipAutoOffsetCheck is passed through to the protect offset editor.
    override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult>? {
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }

    // Goes to the recordCallbackCreator that initClipEditor initialized with this module.
    override fun createRecordCallbackList(
        savedStateList: List<SavedState>,
        converts: List<IStatePointConvert>?
    ): List<RecordCallback> {
        return recordCallbackCreator.createRecordCallbackList(savedStateList, converts)
    }

    // Every argument, including the nullable ones, is passed through to singleTransformEditor
    // unchanged.
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?
    ): RecordCallback {
        return singleTransformEditor.createSingleTransformRecordCallback(
            transform,
            targetRecordId,
            isDewarp,
            constraintRatio,
            timeStamp,
            statePointOffset,
            viewAngleTransform
        )
    }

    // Returns the virtual gimbal editor's task, which may be null.
    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? {
        return virtualGimbalEditor.createVirtualGimbalPovTask()
    }

    // Deep clone through recordEditor; cloneIRecord is the shallow variant.
    override fun deepCloneIRecord(record: IRecord): IRecord {
        return recordEditor.deepCloneIRecord(record)
    }

    // Deletes from the editor's list that getCameraMovementRange and getEditBean read.
    override fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean {
        return cameraMovementEditor.deleteCameraMovement(cameraMovement)
    }

    // The merge flags are passed through to recordSectionEditor unchanged.
    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean
    ) {
        recordSectionEditor.deleteRecordSection(
            recordId, mergeSectionType, needMergeRecord, needAddNormalRecord
        )
    }

    // Deletes a trim section bean by its id.
    override fun deleteTrimSectionEditBean(trimSectionEditBeanId: String) {
        trimSectionEditor.deleteTrimSectionEditBean(trimSectionEditBeanId)
    }

    // Reads the forward editor's stored result.
    override fun getAIForwardResult(): KMPAIForwardPovResult? {
        return aiForwardEditor.getAIForwardResult()
    }

    // Per-record offset from the forward editor, null when it has none.
    override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset? {
        return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId)
    }

    // Whole-clip offset from the forward editor.
    override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset? {
        return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip()
    }

    // Reads the protagonist editor's stored result.
    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult? {
        return aiProtagonistEditor.getAIProtagonistResult()
    }

    // Per-record offset from the protagonist editor.
    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset? {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId)
    }

    // Whole-clip offset from the protagonist editor.
    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset? {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip()
    }

    // The value is held only by apeiEditor; getEditBean passes none of the AI POV results, so the
    // edit bean snapshot used by copyClipModule does not carry them.
    override var APEIResult: KMPAPEIPovResult?
        get() {
            return apeiEditor.APEIResult
        }
        set(result) {
            apeiEditor.APEIResult = result
        }

    // Per-record offset from the APEI editor.
    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset? {
        return apeiEditor.getAPEIStatePointOffsetBy(recordId)
    }

    // Read and written straight through to apeiEditor.
    override var APEIStatePointOffsetForWholeClip: StatePointOffset?
        get() {
            return apeiEditor.APEIStatePointOffsetForWholeClip
        }
        set(offset) {
            apeiEditor.APEIStatePointOffsetForWholeClip = offset
        }

    // The APEI track id set by setAPEITrackId is stored in apeiEditor.
    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    // Default enable state for the given accessory type, from the camera accessories editor.
    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    // Read and written through aeFilterEditor.
    override var aeFilterCheckVersion: Int
        get() {
            return aeFilterEditor.aeFilterCheckVersion
        }
        set(checkVersion) {
            aeFilterEditor.aeFilterCheckVersion = checkVersion
        }

    // Read-only default from aeFilterEditor.
    override val aeFilterOnDefault: Int
        get() {
            return aeFilterEditor.aeFilterOnDefault
        }

    // Computed by the AR offset provider from the source timestamp and transform; may be null.
    override fun getArDashboardOffset(srcTs: Double, transform: Transform): ARDashboardTransformOffset? {
        return arDashBoardOffsetProvider.getArDashboardOffset(srcTs, transform)
    }

    // This intensity map lives in motionBlurEditor, while the speed map, config and max speed live
    // in dynamicNDEditor, and the dashboard keeps its own dynamic motion blur config.
    override var dynamicMotionBlurIntensityMap: Map<Int, Float>
        get() {
            return motionBlurEditor.dynamicMotionBlurIntensityMap
        }
        set(intensityMap) {
            motionBlurEditor.dynamicMotionBlurIntensityMap = intensityMap
        }

    // Both the delay and the weight of the first audio track are stored in audioTrackMixEditor.
    override var firstAudioTrackDelayMs: Int
        get() {
            return audioTrackMixEditor.firstAudioTrackDelayMs
        }
        set(delayValue) {
            audioTrackMixEditor.firstAudioTrackDelayMs = delayValue
        }

    // Read and written through audioTrackMixEditor.
    override var firstAudioTrackWeight: Double
        get() {
            return audioTrackMixEditor.firstAudioTrackWeight
        }
        set(weight) {
            audioTrackMixEditor.firstAudioTrackWeight = weight
        }

    // Read-only default from audioTrackMixEditor.
    override val audioTrackDelayDefault: Int
        get() {
            return audioTrackMixEditor.audioTrackDelayDefault
        }

    // Read-only flag from audioTrackMixEditor; setAudioTrackMixEnable changes it.
    override val audioTrackMixEnabled: Boolean
        get() {
            return audioTrackMixEditor.audioTrackMixEnabled
        }

    // Read from dynamicNDEditor, not motionBlurEditor.
    override val dynamicMotionBlurClipMaxSpeedKmh: Float
        get() {
            return dynamicNDEditor.dynamicMotionBlurClipMaxSpeedKmh
        }

    // Stored in dynamicNDEditor; the dashboard's dynamic motion blur config is a separate value in
    // dashBoardEditor.
    override var dynamicMotionBlurConfig: KMPDynamicMotionBlurConfig?
        get() {
            return dynamicNDEditor.dynamicMotionBlurConfig
        }
        set(config) {
            dynamicNDEditor.dynamicMotionBlurConfig = config
        }

    // Stored in dynamicNDEditor alongside its config.
    override var dynamicMotionBlurSpeedMap: Map<Int, Float>
        get() {
            return dynamicNDEditor.dynamicMotionBlurSpeedMap
        }
        set(speedDataMap) {
            dynamicNDEditor.dynamicMotionBlurSpeedMap = speedDataMap
        }

    // Reads the cooling shell detect editor's stored result.
    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    // constraintEditor answers this; setConstraintRatio relies on it to choose the default
    // constraint after a ratio change.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    // Constraint lists and defaults all come from constraintEditor, with targetFileType passed
    // through.
    override fun getConstraintList(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?
    ): List<Constraint> {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    // Also used by setConstraintRatio to compute the new default constraint.
    override fun getConstraintDefault(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?
    ): Constraint? {
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    // Ratio list from constraintEditor.
    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    // setConstraintRatio falls back to this ratio when no constraint ratio is set.
    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?
    ): Ratio {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    // dashBoardEditor keeps per-DashBoardType settings, offsets, themes and config strings;
    // getEditBean saves them as one DashBoardEditData.
    override fun getDashBoardEditData(): DashBoardEditData {
        return dashBoardEditor.getDashBoardEditData()
    }

    // Setting for one dashboard type, from dashBoardEditor.
    override fun getDashBoardSetting(type: DashBoardType): DashBoardSetting {
        return dashBoardEditor.getDashBoardSetting(type)
    }

    // Offset for one dashboard type, from dashBoardEditor.
    override fun getDashBoardOffset(type: DashBoardType): Double {
        return dashBoardEditor.getDashBoardOffset(type)
    }

    // Theme for one dashboard type, from dashBoardEditor.
    override fun getDashBoardThemeType(type: DashBoardType): KMPDashBoardThemeType {
        return dashBoardEditor.getDashBoardThemeType(type)
    }

    // Current dashboard type, from dashBoardEditor.
    override fun getDashBoardType(): DashBoardType {
        return dashBoardEditor.getDashBoardType()
    }

    // Default dashboard type, from dashBoardEditor.
    override fun getDashBoardTypeDefault(): DashBoardType {
        return dashBoardEditor.getDashBoardTypeDefault()
    }

    // The dashboard's own dynamic motion blur config, separate from dynamicNDEditor's.
    override fun getDashBoardDynamicMotionBlurConfig(): KMPDynamicMotionBlurConfig? {
        return dashBoardEditor.getDashBoardDynamicMotionBlurConfig()
    }

    // URLs come from dashBoardStream, not from dashBoardEditor.
    override fun getControllerUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String {
        return dashBoardStream.getControllerUrl(widgetEnumList)
    }

    // Config string for one dashboard type, from dashBoardEditor.
    override fun getDashBoardConfig(type: DashBoardType): String {
        return dashBoardEditor.getDashBoardConfig(type)
    }

    // Read-only default from paniniEditor.
    override val enabledPaniniDefault: Boolean
        get() {
            return paniniEditor.enabledPaniniDefault
        }

    // Read and written through paniniEditor.
    override var enablePanini: Boolean
        get() {
            return paniniEditor.enablePanini
        }
        set(enabled) {
            paniniEditor.enablePanini = enabled
        }

    // Stored in fovInterpConfigEditor.
    override var dewarpValue: Boolean
        get() {
            return fovInterpConfigEditor.dewarpValue
        }
        set(isDewarp) {
            fovInterpConfigEditor.dewarpValue = isDewarp
        }

    // Backup track records come from apeiEditor.
    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }

    // Default watermark state from timeWatermarkEditor.
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return timeWatermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // Stored in denoiseEditor, which resetToDefaultData resets.
    override var denoise: Boolean
        get() {
            return denoiseEditor.denoise
        }
        set(value) {
            denoiseEditor.denoise = value
        }

    // Replacing the list here changes what getCameraMovementRange, isCameraMovementValid and
    // getEditBean see, since all of them read the editor's list.
    override var cameraMovementList: List<KMPCameraMovement>
        get() {
            return cameraMovementEditor.cameraMovementList
        }
        set(list) {
            cameraMovementEditor.cameraMovementList = list
        }

    // Read-only default from floatyStickAccessoriesEditor.
    override val floatyStickEnableDefault: Boolean
        get() {
            return floatyStickAccessoriesEditor.floatyStickEnableDefault
        }

    // Both times are passed unchanged to the frame animation provider; tTopMs may be null.
    override fun getFrameAnimationState(
        tTopMs: Double?,
        srcTimeRelativeToTrimStartMs: Double
    ): FrameAnimationState {
        return arDashBoardFrameAnimationProvider.getFrameAnimationState(
            tTopMs,
            srcTimeRelativeToTrimStartMs
        )
    }

    // Reads the G01 detect editor's stored result.
    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? {
        return g01DetectEditor.getG01DetectAnalyzeResult()
    }

    // Reads the HDR editor's stored result.
    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        return hdrEditor.getHDRAnalyzeResult()
    }

    // The multi-view flag here is an argument, separate from the flag setMultiView stores in the
    // stream.
    override fun getHiddenTemplateList(
        dashBoardType: DashBoardType,
        dashBoardThemeType: KMPDashBoardThemeType,
        isMultiView: Boolean
    ): List<String> {
        return dashBoardEditor.getHiddenTemplateList(dashBoardType, dashBoardThemeType, isMultiView)
    }

    // Insertion-ordered list from recordEditor; the sorted variant below feeds the magnet lookups.
    override fun getIRecordList(): List<IRecord> {
        return recordEditor.getIRecordList()
    }

    // findMultipleRecord and findIRecordMagnetTime iterate this order and stop at the first match.
    override fun getIRecordListSortedByStartTime(): List<IRecord> {
        return recordEditor.getIRecordListSortedByStartTime()
    }

    // Current beauty face parameters from beautyFaceModeEditor.
    override fun getInsBeautyFaceParams(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParams()
    }

    // Default beauty face parameters from beautyFaceModeEditor.
    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParamsDefault()
    }

    // Interp config for a ratio and dewarp state, from fovInterpConfigEditor.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? {
        return fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)
    }

    // Read-only default from lensSelfieAccessoriesEditor.
    override val lensSelfieAccessoriesDefault: Boolean
        get() {
            return lensSelfieAccessoriesEditor.lensSelfieAccessoriesDefault
        }

    // Read and written through logoEditor.
    override var logoEnabled: Boolean
        get() {
            return logoEditor.logoEnabled
        }
        set(enabled) {
        logoEditor.logoEnabled = enabled
      }

    // Default enable state from logoEditor.
    override fun getLogoEnabledDefault(): Boolean {
        return logoEditor.getLogoEnabledDefault()
    }

    // Default logo info, from the value initClipEditor gave logoEditor.
    override fun getLogoInfoDefault(): LogoInfo? {
        return logoEditor.getLogoInfoDefault()
    }

    // May be null; getEditBean maps null to an empty list.
    override fun getMarkPointList(): List<Double>? {
        return markEditor.getMarkPointList()
    }

    // Saved by getEditBean and fed back into MarkPointDetectConfig as hasLoadAnchorData on the
    // next initClipEditor.
    override var markPointLoadState: Boolean
        get() {
            return markPointDetectEditor.markPointLoadState
        }
        set(state) {
        markPointDetectEditor.markPointLoadState = state
      }

    // Mask URL for the given widgets, from dashBoardStream.
    override fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String {
        return dashBoardStream.getMaskUrl(widgetEnumList)
    }

    // Read-only minimum from cameraMovementEditor.
    override val minCameraMovementDurationMs: Double
        get() {
            return cameraMovementEditor.minCameraMovementDurationMs
        }

    // Comes from paniniEditor.
    override val modelKeyPointProviderDefault: IModelKeyPointProvider?
        get() {
            return paniniEditor.modelKeyPointProviderDefault
        }

    // The motion blur switch, intensity and spread all live in motionBlurEditor.
    override var motionBlurFilter: Boolean
        get() {
            return motionBlurEditor.motionBlurFilter
        }
        set(motionBlur) {
        motionBlurEditor.motionBlurFilter = motionBlur
      }

    // Read and written through motionBlurEditor.
    override var motionBlurIntensity: Float
        get() {
            return motionBlurEditor.motionBlurIntensity
        }
        set(motionBlurIntensity) {
        motionBlurEditor.motionBlurIntensity = motionBlurIntensity
      }

    // Read-only default from motionBlurEditor.
    override val motionBlurIntensityDefault: Float
        get() {
            return motionBlurEditor.motionBlurIntensityDefault
        }

    // Read and written through motionBlurEditor.
    override var motionBlurSpread: Float
        get() {
            return motionBlurEditor.motionBlurSpread
        }
        set(motionBlurSpread) {
        motionBlurEditor.motionBlurSpread = motionBlurSpread
      }

    // Read-only default from motionBlurEditor.
    override val motionBlurSpreadDefault: Float
        get() {
            return motionBlurEditor.motionBlurSpreadDefault
        }

    // isBackward picks the search direction, as the trim section editor applies it.
    override fun getNearTrimSectionEditBeanByTimeStamp(
        timeStampMs: Double,
        isBackward: Boolean
    ): TrimSectionEditBean? {
        return trimSectionEditor.getNearTrimSectionEditBeanByTimeStamp(timeStampMs, isBackward)
    }

    // The same value getEditBean saves through offsetEditor.
    override var offsetType: OffsetType
        get() {
            return offsetEditor.offsetType
        }
        set(offsetType) {
        offsetEditor.offsetType = offsetType
      }

    // Read-only default from offsetEditor.
    override val offsetTypeDefault: OffsetType
        get() {
            return offsetEditor.offsetTypeDefault
        }

    // Looks up a supported constraint by name through constraintEditor.
    override fun getSupportConstraintByName(constraintRatio: IntArray?, afterRotate: Boolean, constraintName: String, targetFileType: FileType?): Constraint? {
        return constraintEditor.getSupportConstraintByName(constraintRatio, afterRotate, constraintName, targetFileType)
    }

    // Supported dashboard types from dashBoardEditor.
    override fun getSupportDashBoardTypeList(): List<DashBoardType> {
        return dashBoardEditor.getSupportDashBoardTypeList()
    }

    // File path for the given URL type, from urlTypeEditor.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String {
        return urlTypeEditor.getOptimizedUrlFilePath(urlType)
    }

    // Read and written through protectOffsetDetectEditor.
    override var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() = protectOffsetDetectEditor.protectOffsetAnalyzeResult
        set(result) {
    protectOffsetDetectEditor.protectOffsetAnalyzeResult = result
  }

    // Read-only default from singleTransformEditor.
    override val singleTransformDefault: Transform
        get() = singleTransformEditor.singleTransformDefault

    // A null record id is passed through to singleTransformEditor.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset? {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    // Default speed factor from speedSectionEditor.
    override fun getSpeedFactorDefault(): Double = speedSectionEditor.getSpeedFactorDefault()

    // This and the stabilization getters below all read stabTypeOptionsEditor, whose edit bean
    // getEditBean saves.
    override fun getStabImmersionOnValue(): Boolean = stabTypeOptionsEditor.getStabImmersionOnValue()

    override fun getStabilizationModeDefault(): StabilizationMode = stabTypeOptionsEditor.getStabilizationModeDefault()

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams? = stabTypeOptionsEditor.getStabilizerUpdateParamsDefault()

    override fun getStabilizationMode(): StabilizationMode = stabTypeOptionsEditor.getStabilizationMode()

    override fun getStabTypeDirectionalLockOnValue(): Boolean = stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()

    override fun getStabTypeOptionsValue(): StabTypeOptions = stabTypeOptionsEditor.getStabTypeOptionsValue()

    // Recommended track records come from apeiEditor.
    override fun getRecommendTrackRecordList(): List<IRecord> {
        return apeiEditor.getRecommendTrackRecordList()
    }

    // Both flags are passed through to recordSectionEditor unchanged.
    override fun getRecordSectionByTimeStamp(timeStamp: Double, isPriorityStartTime: Boolean, keepOldLogic: Boolean): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSectionByTimeStamp(timeStamp, isPriorityStartTime, keepOldLogic)
    }

    // Looks up a section bean by record id through recordSectionEditor.
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    // Section beans keyed by record id, from recordSectionEditor.
    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeanMap()
    }

    // Section beans only, from recordSectionEditor.
    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeans()
    }

    // Used by isApei, containsKeyFrame and trim(); each pair holds a section bean and its record.
    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        return recordSectionEditor.getRecordSections()
    }

    // Read-only default from styleFilterEditor.
    override val styleFilterDefault: StyleFilter
        get() {
            return styleFilterEditor.styleFilterDefault
        }

    // Read-only default from styleFilterEditor.
    override val styleFilterIntensityDefault: Float
        get() {
            return styleFilterEditor.styleFilterIntensityDefault
        }

    // The value getEditBean saves and initClipEditor seeds the editor with.
    override var styleFilterGroup: Int
        get() {
            return styleFilterEditor.styleFilterGroup
        }
        set(styleFilterGroup) {
            this.styleFilterEditor.styleFilterGroup = styleFilterGroup
        }

    // Current pivot point gap, held by recordEditor.
    override fun getPivotPointGapValue(): Long = recordEditor.getPivotPointGapValue()

    // Default pivot point gap from recordEditor.
    override fun getPivotPointGapDefault(): Long = recordEditor.getPivotPointGapDefault()

    // Pair for one record id, or null, from recordSectionEditor.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSection(recordId)
    }

    // Supported accessory types from cameraAccessoriesEditor.
    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    // Current stitch type from stitchTypeEditor.
    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    // Default stitch type from stitchTypeEditor.
    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    // Both recommended dynamic motion blur values come from motionBlurEditor, not dynamicNDEditor.
    override val recommendDynamicMotionBlurIntensity: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurIntensity

    override val recommendDynamicMotionBlurSpread: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurSpread

    /**
     * 获取片段支持 HDR 类型
     */
    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    // Supported beauty face types from beautyFaceModeEditor.
    override fun getSupportInsBeautyFaceTypeList(): kotlin.collections.List<kotlin.Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    // Answered by quickEditFeatureEditor, like the isSupport and media-kind flags further down.
    override val supportPovTypeConfigList: List<PovType>
        get() {
            return quickEditFeatureEditor.supportPovTypeConfigList
        }

    /**
     * 支持的变速区间
     */
    override fun getSupportSpeedSectionList(): kotlin.collections.List<kotlin.Number> {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    /**
     * get 支持防抖类型列表
     */
    override val supportStabTypeOptionsList: Array<StabTypeOptions>
        get() {
            return stabTypeOptionsEditor.supportStabTypeOptionsList
        }

    /**
     * 支持的 urlType 列表
     */
    override val supportedUrlTypeList: List<UrlType>
        get() {
            return urlTypeEditor.supportedUrlTypeList
        }

    /**
     * trim 结束时间
     */
    override fun getTrimEnd(): Double {
        // Read by isCameraMovementValid as the upper trim bound.
        return trimEditor.getTrimEnd()
    }

    /**
     * trim 范围
     */
    override fun getTrimRange(): Section {
        // Full trim range from trimEditor.
        return trimEditor.getTrimRange()
    }

    /**
     * 默认裁剪区间
     */
    override fun getTrimRangeDefault(): Section {
        // Default trim range from trimEditor.
        return trimEditor.getTrimRangeDefault()
    }

    /**
     * 获取片段 trim 数据
     */
    override fun getTrimSectionEditBean(id: String): TrimSectionEditBean? {
        // Trim section bean by id, or null.
        return trimSectionEditor.getTrimSectionEditBean(id)
    }

    // Trim section bean covering the given time, or null.
    override fun getTrimSectionEditBeanByTime(timeStampMs: Double): TrimSectionEditBean? {
        return trimSectionEditor.getTrimSectionEditBeanByTime(timeStampMs)
    }

    // getEditBean and trim() use only the first element of this list.
    override fun getTrimSectionEditBeanList(): List<TrimSectionEditBean> {
        return trimSectionEditor.getTrimSectionEditBeanList()
    }

    /**
     * trim 开始时间
     */
    override fun getTrimStart(): Double {
        // Read by isCameraMovementValid as the lower trim bound.
        return trimEditor.getTrimStart()
    }

    /**
     * 水下数据
     */
    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        // Current underwater 3 business data from underwater3FilterEditor.
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    /**
     * 3.0水下默认的开关值
     */
    override val underwater3EnableDefault: Boolean
        get() {
            return underwater3FilterEditor.underwater3EnableDefault
        }

    /**
     * 3.0水下强度
     */
    override fun getUnderwater3Strength(): Float {
        // Current underwater 3 strength from underwater3FilterEditor.
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    // Read-only update time from underwater3FilterEditor.
    override val underwater3UpdateTime: Long
        get() {
            return underwater3FilterEditor.underwater3UpdateTime
        }

    /**
     * urlType
     */
    override var urlType: UrlType
        get() {
            return urlTypeEditor.urlType
        }
        set(urlType) {
            this.urlTypeEditor.urlType = urlType
        }

    /**
     * 默认 urlType
     */
    override val urlTypeDefault: UrlType
        get() {
            return urlTypeEditor.urlTypeDefault
        }

    /**
     * 虚拟云台返回结果
     */
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? {
        // Stored virtual gimbal result, or null.
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    /**
     * 指定 record 获取statePoint偏移量
     *
     * @param recordId record ID
     *
     * @return [StatePointOffset]
     */
    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    /**
     * 获取整个片段上statePoint偏移量
     */
    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    /**
     * 是否有 APEI record
     */
    override fun hasAPEIRecords(): Boolean {
        // Answered by quickEditFeatureEditor rather than apeiEditor.
        return quickEditFeatureEditor.hasAPEIRecords()
    }

    /**
     * 片段是否有镜头运动
     */
    override fun hasCameraMovement(): Boolean {
        // Answered by cameraMovementEditor; getCameraMovementRange reads the same editor's list.
        return cameraMovementEditor.hasCameraMovement()
    }

    /**
     * 初始化 MetaData 数据
     */
    override fun init(clipEditMetaData: com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData) {
        // Satisfies IRecordCallbackCreator by forwarding to the recordCallbackCreator that
        // initClipEditor already initialized with this module.
        return recordCallbackCreator.init(clipEditMetaData)
    }

    /**
     * 是否开启 FloatyStick 配件
     */
    override var isAccessoriesFloatyStickOn: Boolean
        get() {
            return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn
        }
        set(floatyStickEnabled) {
            floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn = floatyStickEnabled
        }

    /**
     * 是否开启 AccessoriesOffset
     */
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        // Per-type switch from cameraAccessoriesEditor.
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    /**
     * 判断 AE 滤镜是否开启
     */
    override var isAeFilterOn: Boolean
        get() {
            return aeFilterEditor.isAeFilterOn
        }
        set(isOn) {
            aeFilterEditor.isAeFilterOn = isOn
        }

    /**
     * 当前开启的模板是否包含 AR 组件
     */
    override fun isArTemplateActive(): Boolean {
        // Answered by the AR offset provider.
        return arDashBoardOffsetProvider.isArTemplateActive()
    }

    /**
     * 判断数据面板是否开启
     */
    override fun isDashBoardOn(): Boolean {
        // Answered by dashBoardEditor.
        return dashBoardEditor.isDashBoardOn()
    }

    /**
     * 降噪默认开关
     */
    override val isDenoiseEnabledDefault: Boolean
        get() {
            return denoiseEditor.isDenoiseEnabledDefault
        }

    /**
     * 仅查询
     */
    override val isSupportFov: Boolean
        get() {
            // These capability and media-kind flags are all answered by quickEditFeatureEditor,
            // the first editor initialized in initClipEditor.
            return quickEditFeatureEditor.isSupportFov
        }

    override val isSupportPov: Boolean
        get() {
            return quickEditFeatureEditor.isSupportPov
        }

    override val isSupportZoom: Boolean
        get() {
            return quickEditFeatureEditor.isSupportZoom
        }

    override val isSupportDewarp: Boolean
        get() {
            return quickEditFeatureEditor.isSupportDewarp
        }

    override val isSupportTrack: Boolean
        get() {
            return quickEditFeatureEditor.isSupportTrack
        }

    override val isSupportScreenRecord: Boolean
        get() {
            return quickEditFeatureEditor.isSupportScreenRecord
        }

    override val isSupportPreviewSwitch: Boolean
        get() {
            return quickEditFeatureEditor.isSupportPreviewSwitch
        }

    override val isSupportRecordOffset: Boolean
        get() {
            return quickEditFeatureEditor.isSupportRecordOffset
        }

    override val isVr360Video: Boolean
        get() {
            return quickEditFeatureEditor.isVr360Video
        }

    override val isPano: Boolean
        get() {
            return quickEditFeatureEditor.isPano
        }

    override val isPanoVideo: Boolean
        get() {
            return quickEditFeatureEditor.isPanoVideo
        }

    override val isNotPanoramaPhoto: Boolean
        get() {
            return quickEditFeatureEditor.isNotPanoramaPhoto
        }

    override val isPhoto: Boolean
        get() {
            return quickEditFeatureEditor.isPhoto
        }

    // trim() uses this flag to choose between trimming record sections and trimming the first trim
    // section.
    override val isFlatVideo: Boolean
        get() {
            return quickEditFeatureEditor.isFlatVideo
        }

    /**
     * 根据record对应的record section type 来删除对应的Section
     * @param record IRecord
     */
    override fun removeRecordBySectionType(record: IRecord) {
        // Removal by the record's section type goes through recordSectionEditor.
        recordSectionEditor.removeRecordBySectionType(record)
    }

    /**
     * 合并非None片段之间的None片段
     */
    override fun mergeNoneRecordSectionBetweenNonNone() {
        // Merging goes through recordSectionEditor.
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }

    /**
     * 删除mark point
     * @param srcTime Double
     */
    override fun removeMarkPoint(srcTime: Double) {
        markEditor.removeMarkPoint(srcTime)
    }

    // The only watermark state getEditBean saves, wrapped in a new TimeWatermarkParams.
    override fun isTimeWatermarkOn(): Boolean {
        return timeWatermarkEditor.isTimeWatermarkOn()
    }

    // Read and written through timeWatermarkEditor; getEditBean does not pass it.
    override var isDeviceWatermarkEnabled: Boolean
        get() {
            return timeWatermarkEditor.isDeviceWatermarkEnabled
        }
        set(enabled) {
            timeWatermarkEditor.isDeviceWatermarkEnabled = enabled
        }

    // Answered by apeiEditor.
    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    // Answered by underWaterColorFilterEditor.
    override fun isUnderWaterColorRestoration(): Boolean {
        return underWaterColorFilterEditor.isUnderWaterColorRestoration()
    }

    // Answered by stabTypeOptionsEditor.
    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    // Answered by hdrEditor.
    override fun isHDROn(): Boolean {
        return hdrEditor.isHDROn()
    }

    /**
     * Query whether the tiny-planet offset of the record with [recordPrimaryId] has been edited.
     *
     * @param recordPrimaryId [IRecord.getPrimaryId]
     */
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean {
        return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    }

    /**
     * Prepare the tiny-planet default record through the single transform editor.
     * @return whether the preparation succeeded.
     */
    override fun prepareTinyPlanetDefaultRecord(): Boolean {
        return singleTransformEditor.prepareTinyPlanetDefaultRecord()
    }

    /**
     * Remove [section] through the speed section editor.
     * @return the speed section editor's result.
     */
    override fun removeSpeedSection(section: SpeedSection): Boolean {
        return speedSectionEditor.removeSpeedSection(section)
    }

    /**
     * Batch-remove [sections] through the speed section editor.
     * @return the speed section editor's result.
     */
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean {
        return speedSectionEditor.removeSpeedSectionBatch(sections)
    }

    // Removes through viewDecorationEditor.
    override fun removeViewDecoration(viewDecoration: IKMPViewDecoration) {
        viewDecorationEditor.removeViewDecoration(viewDecoration)
    }

    /**
     * 水下三代 按需用滤镜数据同步业务数据
     */
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    // Read and written through lensSelfieAccessoriesEditor, which resetToDefaultData resets.
    override var isLensSelfieAccessories: Boolean
        get() {
            return lensSelfieAccessoriesEditor.isLensSelfieAccessories
        }
        set(isOn) {
        lensSelfieAccessoriesEditor.isLensSelfieAccessories = isOn
      }

    // Read-only state from underwater3FilterEditor.
    override val isUnderwater3On: Boolean
        get() {
            return underwater3FilterEditor.isUnderwater3On
        }

    // Read-only default from paniniEditor.
    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() {
            return paniniEditor.isNeedUpdateStabilizerByPaniniDefault
        }

    /**
     * Check through the [recordEditor] whether [time] lies in the magnet source time range of [record].
     *
     * @param record A record of the record editor
     * @param time The source time to check
     */
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        return recordEditor.isMagnetRecordSrcTimeRange(record, time)
    }

    // Removes by primary id and returns the removed record, or null, from recordEditor.
    override fun removeIRecord(primaryId: String): IRecord? {
        return recordEditor.removeIRecord(primaryId)
    }

    // region ARDashBoard

    /**
     * Check whether the dashboard frame animation is active at the given time.
     *
     * @param tTopMs Current playback time (ms).
     * @return Frame animation provider check result.
     */
    override fun isFrameAnimationActive(tTopMs: Double?): Boolean {
        return arDashBoardFrameAnimationProvider.isFrameAnimationActive(tTopMs)
    }

    // endregion

    //自定义编辑 endregion

    //record编辑 region
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        // The nullable template type, section type and track id are passed through unchanged.
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    override fun replaceIRecord(record: IRecord) {
        // Replaces a record through recordEditor.
        recordEditor.replaceIRecord(record)
    }

    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // Resets a section's offset through recordSectionEditor.
        recordSectionEditor.resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
    }

    //record编辑 endregion

    //自定义编辑 region



    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        // A null result is passed through to the forward editor.
        aiForwardEditor.setAIForwardResult(result)
    }

    // Whole-clip offset for the forward editor; null is passed through.
    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // Per-record offset for the forward editor.
    override fun setAIForwardStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    // A null result is passed through to the protagonist editor.
    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    // Whole-clip offset for the protagonist editor.
    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    // Per-record offset for the protagonist editor.
    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    // Stored in apeiEditor and read back by getAPEITrackId.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }



    // Per-record offset for the APEI editor.
    override fun setAPEIStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    // Writes the switch that isAccessoriesOffsetOn reads for the same type.
    override fun setAccessoriesOffsetOn(
        accessoriesType: CameraAccessoriesType,
        isOn: Boolean
    ) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    // Returns the camera movement editor's result; the list it changes feeds
    // getCameraMovementRange and getEditBean.
    override fun replaceCameraMovement(
        recordId: String,
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo>,
        newCameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode
    ): Boolean {
        return cameraMovementEditor.replaceCameraMovement(
            recordId,
            originSpeedInfoList,
            newCameraMovement,
            recordCallback,
            applyMode
        )
    }


    // resetToDefaultWhenInvalid is passed through; constraintEditor decides the fallback.
    override fun setConstraint(
        constraintName: String,
        resetToDefaultWhenInvalid: Boolean
    ) {
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    // Resets a single-transform offset by record id through singleTransformEditor.
    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    // Resets the tiny-planet offset by record id through singleTransformEditor.
    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    // Changes the flag read back through audioTrackMixEnabled.
    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    //自定义编辑 endregion

    override fun setDashboardEditData(editData: DashBoardEditData) {
        // Replaces the dashboard data that getEditBean saves.
        dashBoardEditor.setDashboardEditData(editData)
    }

    // The ratio goes to dashBoardStream, not to dashBoardEditor or the constraint.
    override fun setDashBoardRatio(ratio: Ratio) {
        dashBoardStream.setDashBoardRatio(ratio)
    }

    // Changes the type returned by getDashBoardType.
    override fun setDashBoardType(type: DashBoardType) {
        dashBoardEditor.setDashBoardType(type)
    }

    // Theme per dashboard type, stored in dashBoardEditor.
    override fun setDashBoardThemeType(
        type: DashBoardType,
        themeType: KMPDashBoardThemeType,
    ) {
        dashBoardEditor.setDashBoardThemeType(type, themeType)
    }

    // Offset per dashboard type, stored in dashBoardEditor.
    override fun setDashBoardOffset(
        type: DashBoardType,
        offset: Double,
    ) {
        dashBoardEditor.setDashBoardOffset(type, offset)
    }

    // Setting per dashboard type, stored in dashBoardEditor.
    override fun setDashBoardSetting(
        type: DashBoardType,
        setting: DashBoardSetting,
    ) {
        dashBoardEditor.setDashBoardSetting(type, setting)
    }

    // Stored in dashBoardEditor, separate from dynamicNDEditor's config.
    override fun setDashBoardDynamicMotionBlurConfig(config: KMPDynamicMotionBlurConfig?) {
        dashBoardEditor.setDashBoardDynamicMotionBlurConfig(config)
    }

    // Config string per dashboard type, stored in dashBoardEditor.
    override fun setDashBoardConfig(
        type: DashBoardType,
        config: String,
    ) {
        dashBoardEditor.setDashBoardConfig(type, config)
    }






    // Changes the state isHDROn reads.
    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    // A null result is passed through to hdrEditor.
    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }



    // Replaces the whole record list that getIRecordList and the magnet lookups read.
    override fun setIRecordList(iRecordList: List<IRecord>) {
        recordEditor.setIRecordList(iRecordList)
    }



    // Replaces the parameters getInsBeautyFaceParams returns.
    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    // Stored in floralBorderEditor.
    override fun setFloralBorderFilterData(floralBorderFilterData: FloralBorderFilterData) {
        floralBorderEditor.setFloralBorderFilterData(floralBorderFilterData)
    }

    // Stored in grainFilterEditor.
    override fun setGrainFilterData(grainFilterData: GrainFilterData) {
        grainFilterEditor.setGrainFilterData(grainFilterData)
    }

    // Takes a non-null result, unlike setG01DetectAnalyzeResult below.
    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }

    // Accepts null.
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

  // Stored in fovInterpConfigEditor for the given ratio and dewarp state.
  override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
    fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
  }



  // Passed to stabTypeOptionsEditor.
  override fun setMainOrientation(isMainOrientation: Boolean) {
    stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
  }

  // A null list is passed through to markEditor.
  override fun setMarkPointList(markPointList: List<Double>?) {
    markEditor.setMarkPointList(markPointList)
  }





  // Stored in dashBoardStream, not in dashBoardEditor.
  override fun setMultiView(isMultiView: Boolean) {
    dashBoardStream.setMultiView(isMultiView)
  }


  // Changes the gap getPivotPointGapValue returns.
  override fun setPivotPointGap(pivotPointGap: Long) {
    recordEditor.setPivotPointGap(pivotPointGap)
  }


  // May return null; the result comes from recordEditor.
  override fun setRecordCallbackOffsetByTimeStamp(
      recordCallback: RecordCallback,
      timeStamp: Double,
      updateTransform: Transform,
      curViewAngleTransform: Transform,
      fromRatio: IntArray
  ): RecordCallback? {
    return recordEditor.setRecordCallbackOffsetByTimeStamp(
        recordCallback, timeStamp, updateTransform, curViewAngleTransform, fromRatio
    )
  }

  // Every argument, including the target ratio, is passed through to recordSectionEditor.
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

  // Replaces all record sections, which isApei, containsKeyFrame and trim() read.
  override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
    recordSectionEditor.setRecordSections(sectionList)
  }

  // Transform-based overload; returns the single transform editor's String result.
  override fun setSingleTransformOffset(
      currentTransform: Transform,
      viewAngleTransform: Transform,
      recordPrimaryId: String?
  ): String? {
    return singleTransformEditor.setSingleTransformOffset(
        currentTransform, viewAngleTransform, recordPrimaryId
    )
  }

  // Offset-based overload with an optional callback.
  override fun setSingleTransformOffset(
      statePointOffset: StatePointOffset,
      recordPrimaryId: String?,
      inputRecordCallback: RecordCallback?
  ): String? {
    return singleTransformEditor.setSingleTransformOffset(
        statePointOffset, recordPrimaryId, inputRecordCallback
    )
  }

  // sliceSpeedByFreeze is passed through; isClipWholeSpeed looks at the resulting speed sections.
  override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
    speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
  }

  // Stored in stabTypeOptionsEditor.
  override fun setStabImmersionOn(isOn: Boolean) {
    stabTypeOptionsEditor.setStabImmersionOn(isOn)
  }

  // Stored in stabTypeOptionsEditor.
  override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
    stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
  }

  // Stored in stabTypeOptionsEditor.
  override fun setStabilizationMode(mode: StabilizationMode) {
    stabTypeOptionsEditor.setStabilizationMode(mode)
  }

    // Changes the value getStitchType returns.
    override fun setStitchType(stitchType: Int) {
        this.stitchTypeEditor.setStitchType(stitchType)
    }

    // Filter and group are set together; styleFilterGroup reads the group back.
    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        this.styleFilterEditor.setStyleFilter(filter, filterGroup)
    }

    // Selects a filter by name through styleFilterEditor.
    override fun setStyleFilterByName(name: String) {
        this.styleFilterEditor.setStyleFilterByName(name)
    }


    // Stored in styleFilterEditor.
    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        this.styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    // Changes the flag that getEditBean saves as the watermark state.
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        this.timeWatermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    // These setters move trimEditor's range, which isCameraMovementValid compares with the camera
    // movement; trim() is a separate path.
    override fun setTrimEnd(trimEnd: Double) {
        this.trimEditor.setTrimEnd(trimEnd)
    }

    // Sets both trim bounds at once.
    override fun setTrimRange(trimRange: Section) {
        this.trimEditor.setTrimRange(trimRange)
    }

    // Sets the lower trim bound.
    override fun setTrimStart(trimStart: Double) {
        this.trimEditor.setTrimStart(trimStart)
    }

    // Colour restoration on or off.
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        this.underWaterColorFilterEditor.setUnderWaterColorRestoration(isOn)
    }

    // Colour restoration balance.
    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        this.underWaterColorFilterEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    // Colour restoration strength.
    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        this.underWaterColorFilterEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }

    // Two setters exist for the business data; each forwards to the underwater3FilterEditor method
    // of the same name.
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        this.underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    // Stored through the editor's value setter of the same name.
    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        this.underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    // Changes the value getUnderwater3Strength returns.
    override fun setUnderwater3Strength(strength: Float) {
        this.underwater3FilterEditor.setUnderwater3Strength(strength)
    }


    // A null result is passed through.
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        this.virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    // Per-record offset for the virtual gimbal editor.
    override fun setVirtualGimbalStatePointOffsetForRecord(
        offset: StatePointOffset?,
        recordId: String
    ) {
        this.virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    // Whole-clip offset for the virtual gimbal editor.
    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        this.virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }

    // Answered by quickEditFeatureEditor.
    override fun showVideoMask(): Boolean {
        return this.quickEditFeatureEditor.showVideoMask()
    }

    // Support checks for the AI POV kinds are answered each by its own editor.
    override fun supportAIForward(): Boolean {
        return this.aiForwardEditor.supportAIForward()
    }

    // Answered by the protagonist editor.
    override fun supportAIProtagonist(): Boolean {
        return this.aiProtagonistEditor.supportAIProtagonist()
    }

    // Answered by the APEI editor.
    override fun supportAPEI(): Boolean {
        return this.apeiEditor.supportAPEI()
    }

    // Returns a KMPCameraMovementSupport.Add result rather than a Boolean.
    override fun supportAddCameraMovement(startSrcTime: Double): KMPCameraMovementSupport.Add {
        return this.cameraMovementEditor.supportAddCameraMovement(startSrcTime)
    }

    // Answered by markEditor for the given time and converter.
    override fun supportAddMarkPoint(srcTime: Double, timeConverter: ITimeConverter): Boolean {
        return this.markEditor.supportAddMarkPoint(srcTime, timeConverter)
    }

    // Answered by aeFilterEditor.
    override fun supportAeFilter(): Boolean {
        return this.aeFilterEditor.supportAeFilter()
    }

    // Returns a WorkSupportTypeEnum rather than a Boolean.
    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    // Answered by audioTrackMixEditor.
    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    // Returns a WorkSupportTypeEnum.
    override fun supportCameraMovement(): WorkSupportTypeEnum {
        return cameraMovementEditor.supportCameraMovement()
    }

    // Answered by constraintEditor.
    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    // Answered by constraintEditor.
    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    // Inside run the editor is the innermost dispatch receiver, so toApplyData resolves to the
    // editor's member extension on the same KMPCameraMovement rather than calling this override
    // again.
    override fun KMPCameraMovement.toApplyData(excludeConflictRecordIds: Set<String>): KMPCameraMovementApplyData? {
        return cameraMovementEditor.run { toApplyData(excludeConflictRecordIds) }
    }

    // Same dispatch through run as the overload above, with a movement to exclude from conflict
    // checks.
    override fun KMPCameraMovement.toApplyData(excludeConflictTarget: KMPCameraMovement?): KMPCameraMovementApplyData? {
        return cameraMovementEditor.run { toApplyData(excludeConflictTarget) }
    }

    // Returns a KMPCameraMovementSupport.Trim result for the given range.
    override fun supportTrimCameraMovement(cameraMovement: KMPCameraMovement, trimRange: Section): KMPCameraMovementSupport.Trim {
        return cameraMovementEditor.supportTrimCameraMovement(cameraMovement, trimRange)
    }

    // Animation thumbnail stream from a list of timestamps.
    override fun toClipAnimationThumbnailStream(timeStampList: List<Double>, frameGapInMs: Int): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(timeStampList, frameGapInMs)
    }

    // Animation thumbnail stream from optional image params.
    override fun toClipAnimationThumbnailStream(thumbnailImageParamsInput: KMPThumbnailImageParams?, frameGapInMs: Int): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(thumbnailImageParamsInput, frameGapInMs)
    }

    // isNeedTrim is passed to the AI stream.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams? {
        return aiStream.toAIStream(isNeedTrim)
    }

    // Export parameters come from exportStream and may be null.
    override fun toClipExportStream(): KMPClipStreamParams? {
        return exportStream.toClipExportStream()
    }

    // trim() calls this with a fresh copy of the record sections.
    override fun trimRecordSections(recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>, trimStart: Double, trimEnd: Double) {
        recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
    }

    // trim() calls this for flat video with the first trim section's id.
    override fun trimTrimSection(trimSectionEditBeanId: String, trimStart: Double, trimEnd: Double) {
        trimSectionEditor.trimTrimSection(trimSectionEditBeanId, trimStart, trimEnd)
    }

    // Trims one record section by id through recordSectionEditor.
    override fun trimRecordSection(recordId: String, trimStart: Double, trimEnd: Double, needDeleteConflictRecord: Boolean, updateRecordSectionConfig: UpdateRecordSectionConfig, needModifyNext: Boolean) {
        recordSectionEditor.trimRecordSection(recordId, trimStart, trimEnd, needDeleteConflictRecord, updateRecordSectionConfig, needModifyNext)
    }

    // Built by previewStream, which holds the invalid duration and invalid work given to it
    // earlier.
    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        return previewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
    }

    // Goes to stabTypeOptionsEditor rather than recordEditor.
    override fun updateBottomRecordCallback() {
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }

    // Image params pass through clipThumbnailStream.
    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    // Single thumbnail at a timestamp.
    override fun toClipThumbnailStream(timeStamp: Double, treatImageAsVideo: Boolean): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(timeStamp, treatImageAsVideo)
    }

    // Single thumbnail from optional image params.
    override fun toClipThumbnailStream(thumbnailImageParamsInput: KMPThumbnailImageParams?, treatImageAsVideo: Boolean): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo)
    }

    // Only the forward AI editor is asked to load from cache.
    override fun tryLoadResultFromCache(): Boolean {
        return aiForwardEditor.tryLoadResultFromCache()
    }

    // Answered by underwater3FilterEditor.
    override fun supportUnderwater3(): Boolean {
        return underwater3FilterEditor.supportUnderwater3()
    }

    // Answered by virtualGimbalEditor.
    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    // The viewDecorationListValue getter appends this decoration when it is not null.
    override fun toDashBoardViewDecoration(): IKMPViewDecoration? {
        return dashBoardEditor.toDashBoardViewDecoration()
    }

    // Answered by dashBoardEditor and may be null.
    override fun toDashBoardGlobalApplyClipInfo(): DashBoardGlobalApplyClipInfo? {
        return dashBoardEditor.toDashBoardGlobalApplyClipInfo()
    }

    // Whether this clip's work supports each editor's feature, as that editor answers it.
    override fun supportFloatyStick(): Boolean = floatyStickAccessoriesEditor.supportFloatyStick()
    // Answered by stitchTypeEditor.
    override fun supportSwitchStitchType(): Boolean = stitchTypeEditor.supportSwitchStitchType()
    override fun supportPaniniMode(): Boolean = paniniEditor.supportPaniniMode()
    override fun supportFloralBorderFilter(): Boolean = floralBorderEditor.supportFloralBorderFilter()
    // Dashboard, mark point, speed section, time watermark, style filter, motion blur, camera
    // movement and underwater colour support return WorkSupportTypeEnum rather than Boolean, so
    // callers handle its values instead of a yes or no.
    override fun supportDashBoard(): WorkSupportTypeEnum = dashBoardEditor.supportDashBoard()
    override fun supportMarkPointEdit(): WorkSupportTypeEnum = markEditor.supportMarkPointEdit()
    override fun supportLensSelfieAccessories(): Boolean = lensSelfieAccessoriesEditor.supportLensSelfieAccessories()
    override fun supportInsBeautyFace(): Boolean = beautyFaceModeEditor.supportInsBeautyFace()
    override fun supportGrainFilter(): Boolean = grainFilterEditor.supportGrainFilter()
    // Multi-track support is answered by apeiEditor.
    override fun supportMultiTrack(): Boolean = apeiEditor.supportMultiTrack()
    override fun supportSpeedSection(): WorkSupportTypeEnum = speedSectionEditor.supportSpeedSection()
    override fun supportTrim(): Boolean = trimEditor.supportTrim()
    override fun supportG01Detect(): Boolean = g01DetectEditor.supportG01Detect()
    override fun supportCoolingShellDetect(): Boolean = coolingShellDetectEditor.supportCoolingShellDetect()
    override fun supportOffsetTypeList(): List<OffsetType> = offsetEditor.supportOffsetTypeList()
    override fun supportProtectOffsetDetect(): Boolean = protectOffsetDetectEditor.supportProtectOffsetDetect()
    override fun supportTimeWatermark(): WorkSupportTypeEnum = timeWatermarkEditor.supportTimeWatermark()
    override fun supportDeviceWatermark(): Boolean = timeWatermarkEditor.supportDeviceWatermark()
    // Both FOV interpolation and dewarp support come from fovInterpConfigEditor.
    override fun supportFovInterp(): Boolean = fovInterpConfigEditor.supportFovInterp()
    override fun supportDewarp(): Boolean = fovInterpConfigEditor.supportDewarp()
    override fun supportStyleFilter(): WorkSupportTypeEnum = styleFilterEditor.supportStyleFilter()
    override fun supportTiltShiftFilter(): Boolean = styleFilterEditor.supportTiltShiftFilter()
    override fun supportMotionBlur(): WorkSupportTypeEnum = motionBlurEditor.supportMotionBlur()
    override fun supportDenoise(): Boolean = denoiseEditor.supportDenoise()
    // The three gesture checks all come from gestureEditor.
    override fun supportGestureVertical(): Boolean = gestureEditor.supportGestureVertical()
    override fun supportGestureHorizontal(): Boolean = gestureEditor.supportGestureHorizontal()
    override fun supportGestureZoom(): Boolean = gestureEditor.supportGestureZoom()
    // The three stabilization checks all come from stabTypeOptionsEditor.
    override fun supportStabTypeDirectionalLock(): Boolean = stabTypeOptionsEditor.supportStabTypeDirectionalLock()
    override fun supportStabImmersion(): Boolean = stabTypeOptionsEditor.supportStabImmersion()
    override fun supportFlowState(): Boolean = stabTypeOptionsEditor.supportFlowState()
    override fun supportLogo(): Boolean = logoEditor.supportLogo()
    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum = underWaterColorFilterEditor.supportColorRestoreUnderWater()
    // Dynamic motion blur support is answered by dynamicNDEditor, not motionBlurEditor.
    override fun supportDynamicMotionBlur(): Boolean = dynamicNDEditor.supportDynamicMotionBlur()
}
