/*
 * Edits one one-click-film clip by owning a concrete editor per feature and forwarding most
 * interface calls to it, with the module itself passed to every editor as its dependency.
 * initClipEditor copies a KMPOneClickFilmClipEditBean's state into fields and initializes the
 * editors in a fixed order. getEditData gathers that state back into a bean, and copyClipModule
 * round-trips through that bean. Record-section edits go to locally held manual sections for
 * timestamps outside the trim range when isEnableManualSection is on, offset edits go to
 * hybridCameraMovementOffset when a hybrid camera movement exists, and everything else goes to
 * recordSectionEditor. Only the preview stream is post-processed, with cloned section records.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditorConfig
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateClipConfig
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditorConfig
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.OneClickFilmStatePointConvert
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridInputClip
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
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
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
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
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.VolumeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementDependencyV3Config
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.pairwork.getRatioNearest
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getId
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.getHeightDimension
import com.melsatra.inskmp.editsdk.work.v2.getHeightOrigin
import com.melsatra.inskmp.editsdk.work.v2.getMetaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.getRotateDegreeOriginal
import com.melsatra.inskmp.editsdk.work.v2.getWidthDimension
import com.melsatra.inskmp.editsdk.work.v2.getWidthOrigin
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2
import kotlin.Pair
import kotlin.math.PI

/**
 * Implements each editor interface and most paired dependency interfaces itself, so one object is
 * both the API callers use and the dependency the editors receive. basicClipEditMetadata goes to
 * the base module, and paniniEditor is the only editor initialized with that metadata instead of
 * with this. Editors are created with the object but receive their dependency and starting state
 * only in initClipEditor. The four stream objects are bound separately in initClipEditorStream.
 */
@Suppress("TooManyFunctions")
class KMPOneClickFilmClipEditModule(basicClipEditMetadata: BasicClipEditMetaData) :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(basicClipEditMetadata),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor, // 白名单

    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,

    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,

    // 附件相关
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,

    // 防抖
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,

    // Fov插值
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,

    // 音频混音
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,

    // 裁剪
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IAeFilterEditor,

    // 调速
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,

    // 镜头畸变(panini)
    IPaniniEditor,

    // 时间水印
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,

    // volume
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,

    // beauty face mode
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,

    // 图像融合
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,

    // motion Blur
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,

    // 风格滤镜
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,

    // lut滤镜
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,

    // 美颜
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,

    // 水下滤镜V3
    IUnderwater3FilterEditor,

    // 水下色彩恢复滤镜 v1
    IKMPUnderWaterColorRestorationFilterEditorV2,

    // 冷却壳探测
    IKMPCoolingShellDetectEditor,

    // G01探测
    IKMPG01DetectEditor,

    // 冷却壳探测
    IKMPCoolingShellDetectEditDependency,

    // 镜头自拍杆
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,

    // HDR参数编辑
    IKMPHDREditor,
    IKMPHDRDependency,

    // denoise detect
    IKMPDenoiseEditorV2,

    // 拼接处理模式
    IStitchTypeEditor,

    // 音轨中心化
    IKMPAudioFocusEditorV2,

    // 音量避让
    IKMPDuckVolumeEditorV2,

    // 拍摄工具
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,

    // 拍摄片段编辑
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,

    // APEI视角编辑
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,

    // AI跟随视角
    IKMPAIForwardPovEditor,

    // AI主角视角
    IKMPAIProtagonistPovEditor,

    // 单一变换
    IKMPSingleTransformEditorV2,

    // 虚拟云台视角
    IKMPVirtualGimbalPovEditor,

    // 混合剪辑编辑器
    IHybridEditClipEditor,
    IHybridEditClipDependency,

    // 运镜编辑器V3
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,

    // 混合镜头运镜编辑器
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,

    // 一键成片调整指定轨道上的媒体
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,

    // 自由裁剪
    IFreeAspectCropEditor,

    // 自由裁剪关键帧
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPCanvasKeyFrameDependency,

    // 手势编辑
    IKMPGestureEditor,

    // 局部色调映射
    IKMPLtmEditor,

    // 质感调色
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,

    // 一键调色
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,

    // canvas 模式
    IKMPFitModeEditor,

    // 水下滤镜V1
    IKMPUnderWaterV1EditDependencyV2,

    // 视角编辑
    IKMPPovEditorDependency,

    // 探测框相关的管理类
    IKMPV2DetectTaskManagerDependency,

    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // TAG is used by the hybrid-offset log line; the other log calls in this class pass the class
    // name as a literal string, which has the same value.
    companion object {
        const val TAG = "KMPOneClickFilmClipEditModule"
    }

    // When true, timestamps before trim start or after trim end are served by
    // manualSelectBeforeSection and manualSelectAfterSection instead of recordSectionEditor. This
    // holds in getRecordSectionByTimeStamp, addOrReplaceRecordSectionByTimeStamp,
    // resetRecordSectionOffsetByTimeStamp and setRecordSectionOffsetOnRecord. Turning the flag off
    // does not clear the two manual sections; clearManualSection does that.
    var isEnableManualSection: Boolean = false

    // Marks that the roll or canvas rotation has been changed. The rotate setters and the
    // free-aspect rotate methods set it to true, and in this class it goes back to false only when
    // initClipEditor loads it from a bean. getEditData saves it with the clip.
    private var isRollCollectEdited: Boolean = false

    //多段剪辑列表
    private var multiTrimList: List<Section>? = null

    // Section that answers timestamps before trim start while manual sections are enabled. It
    // lives outside recordSectionEditor, so getRecordSections, toClipPreviewStream and getEditData
    // do not see it, and copyClipModule does not carry it over.
    // addOrReplaceRecordSectionByTimeStamp stores a clone of the given record here, renamed to the
    // bean's recordId.
    var manualSelectBeforeSection: Pair<RecordSectionEditBean, IRecord>? = null

    // Counterpart of manualSelectBeforeSection for timestamps after trim end, with the same
    // storage and lifetime rules.
    var manualSelectAfterSection: Pair<RecordSectionEditBean, IRecord>? = null

    private var replaceTag = -1

    private var trimTag = -1


    // The four stream builders are created here but receive this module only in
    // initClipEditorStream. toClipPreviewStream rewrites the record lists in previewStream's
    // result; the other three streams are returned as built.
    private val previewStream = SimpleClipPreviewStream()

    private val exportStream = SimpleClipExportStream()

    private val aiStream = SimpleClipAIStream()

    private val thumbnailStream = SimpleClipThumbnailStream()

    private val offsetEditor = KMPOffsetEditor()

    private val urlTypeEditor = KMPUrlTypeEditor()

    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor()

    private val aeFilterEditor = AeFilterEditor()

    private val protectOffsetDetectEditor = KMPProtectOffsetDetectEditor()

    // </editor-fold>
    //<editor-fold desc="KMPFloatyStickAccessoriesEditor">
    private val floatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor()

    private val constraintEditor = KMPConstraintEditorV2()

    // Like recordUtilsEditor, recordSectionEditor and singleTransformEditor, this editor reads
    // INSKMPEditSDKMgr.dependency.recordCallbackCreator when the module is constructed, not when
    // initClipEditor runs.
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator)

    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2()

    // Holds the trim range that drives manual-section routing, the photo node duration and
    // syncRecordSectionsToCurrentTrimForSwitchMusic. initClipEditor applies the bean's trimSection
    // to it last.
    private val trimEditor = KMPTrimEditorV2()

    // Forwarding target for speed sections; convertSrcToMediaTime and convertMediaToSrcTime read
    // speedFactorValue instead of asking this editor.
    private val speedSectionEditor = KMPSpeedSectionEditorV2()

    private val motionBlurEditor = KMPMotionBlurEditorV2()

    private val styleFilterEditor = KMPStyleFilterEditorV2()

    private val lutFilterEditor = KMPLutFilterEditorV2()

    private val beautyEditor = KMPBeautyEditorV2()

    private val underwater3FilterEditor = Underwater3FilterEditor()

    private val underWaterColorFilterEditor = KMPUnderWaterColorRestorationFilterEditorV2()

    private val coolingShellDetectEditor = CoolingShellDetectEditor()

    private val g01DetectEditor = KMPG01DetectEditor()

    private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor()

    private val hdrEditor = KMPHDREditor()

    private val paniniEditor = PaniniEditor()

    private val timeWatermarkEditor = KMPWatermarkEditor()

    private val audioTrackMixEditor = KMPAudioTrackMixEditor()

    // </editor-fold>
    // <editor-fold desc="KMPAudioFocusEditorV2">
    private val audioFocusEditor = KMPAudioFocusEditorV2()

    private val duckVolumeEditor = KMPDuckVolumeEditorV2()

    // </editor-fold>
    // <editor-fold desc="KMPDenoiseEditorV2">
    private val denoiseEditor = KMPDenoiseEditorV2()

    private val stitchTypeEditor = StitchTypeEditor()

    // Target of the IRecord utility calls such as addIRecord, cloneIRecord, setIRecordList and
    // setRecordCallbackOffsetByTimeStamp; the record sections themselves belong to
    // recordSectionEditor.
    private val recordUtilsEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator)

    // Owns the clip's record sections. It is restored from the bean's recordSectionEditBeans and
    // written back through getEditData, and most section reads and writes in this class end here.
    private val recordSectionEditor = KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator)

    private val apeiEditor = KMPAPEIPovEditor()

    private val aiForwardEditor = KMPAIForwardPovEditor()

    private val aiProtagonistEditor = KMPAIProtagonistPovEditor()

    private val singleTransformEditor = KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator)

    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor()

    // Keeps the hybrid clip info and the APEI v2 result cache. Its info and its isApplyAPEIV2 flag
    // are what getEditData stores as hybridClipInfo and applyAPEISuccess.
    private val hybridEditClipEditor = HybridEditClipEditor()

    private val templateClipEditor = KMPTemplateClipEditor()

    // Holds cameraMovementList; findHybridCameraMovementRecord takes the recordId of that list's
    // first entry to pick the camera movement record.
    private val cameraMovementEditor = KMPCameraMovementEditorV3()

    // Holds the hybrid camera movement result and its runtime offset; its hasHybridCameraMovement
    // answer decides whether offset edits bypass the record sections.
    private val hybridCameraMovementEditor = KMPHybridCameraMovementEditor()

    // Holds the free-aspect crop, rotation and mirror state; resetToDefaultData copies its mirror
    // flags back into the metadata values.
    private val freeAspectCropEditor = FreeAspectCropEditor()

    private val canvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor()

    private val gestureEditor = KMPGestureEditor()

    private val ltmEditor = KMPLtmEditor()

    private val adjustColorEditor = KMPAdjustColorEditor()

    private val colorPlusEditor = KMPColorPlusEditor()

    private val fitModeEditor = KMPFitModeEditor()

    private val volumeEditor = KMPVolumeEditor()

    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor()

    private val imageFusionEditor = KMPImageFusionEditor()

    private val whiteListEditor = KMPWhiteListPerformanceSupportEditor()

    private var coverId: String? = null

    // Read from the bean at init and written back by getEditData; nothing else in this class
    // changes it.
    var vidName: String = ""

    // These three detection flags are copied from the bean at init and saved back as they are;
    // this class does not change them in between.
    private var needStabTypeDetect: Boolean = false

    private var needOffsetTypeDetect: Boolean = false

    private var needCoolingShellDetect: Boolean = false

    private val allSupportRatios: ArrayList<Ratio> = ArrayList<Ratio>()

    // Plain cache set and read through setCameraFacingData and getCameraFacingData; it is not part
    // of the edit bean.
    private var cameraFacingDataCache: CameraFacingData? = null

    // Point-of-view type of the clip, restored from the bean and saved back. updateCurrentPovType
    // changes it when a section with a mappable template type is added or replaced.
    // getRecordTemplateTypeForHybridEdit maps it back to a template type when the switch-music
    // sync picks its section.
    private var currentPovType: PovType = PovType.FREE_CAPTURE

    // Drops both manual sections but leaves isEnableManualSection as it is. With the flag still
    // on, timestamps outside the trim range then resolve to null in getRecordSectionByTimeStamp.
    fun clearManualSection() {
        manualSelectBeforeSection = null
        manualSelectAfterSection = null
    }

    // Same effect as assigning isEnableManualSection directly.
    fun setIsEnableManualSection(isEnable: Boolean) {
        isEnableManualSection = isEnable
    }

    // Loads a saved bean into this module: scalar fields first, then each editor's init with this
    // module as dependency. The order matters in places. recordSectionEditor is filled before the
    // FOV interpolation check because isApeiV2 reads the record sections. The trim range is
    // applied after trimEditor.init so the saved range replaces the editor's starting one.
    override fun initClipEditor(clipEditModuleConfig: KMPOneClickFilmClipEditModuleConfig) {
        val data = clipEditModuleConfig.clipEditBean
        coverId = data.id
        vidName = data.vidName
        currentPovType = data.povType
        needOffsetTypeDetect = data.needOffsetTypeDetect
        needStabTypeDetect = data.needStabTypeDetect
        needCoolingShellDetect = data.needCoolingShellDetect
        isRollCollectEdited = data.isRollCollectEdited
        multiTrimList = data.multiTrimList

        // Same object as this; only recordUtilsEditor receives it through this name.
        val dep = this

        whiteListEditor.init(this)
        offsetEditor.init(this, OffsetTypeEditorConfig(data.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(data.urlType))
        cameraAccessoriesEditor.init(this)
        aeFilterEditor.init(this, data.aeFilterEditBean)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        hdrEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        protectOffsetDetectEditor.init(this)

        recordUtilsEditor.init(dep,100)
        // Copies the saved beans into a new mutable list, so the section editor gets a list object
        // separate from the bean's recordSectionEditBeans.
        val oldList: MutableList<RecordSectionEditBean> = mutableListOf()
        oldList.addAll(data.recordSectionEditBeans)
        recordSectionEditor.init(this,oldList)

        apeiEditor.init(this, KMPAPEIPovEditConfig(false, 0))
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(false))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))
        singleTransformEditor.init(this)
        // The clip id, the saved hybrid info and the applyAPEISuccess flag seed the hybrid editor.
        // getEditData reads the info and isApplyAPEIV2 back from it, so these values round-trip
        // through the bean.
        hybridEditClipEditor.init(this, HybridEditClipEditorConfig(clipId = id, clipInfo = data.hybridClipInfo, data.applyAPEISuccess))
        // nodeType decides what isClipHead, isClipTail and isClipNormal report, and getEditData
        // saves getTemplateClipType back as nodeType.
        templateClipEditor.init(this, TemplateClipConfig(clipType = data.nodeType))
        // The camera movement list starts empty on every init. Sections of the five listed types
        // are the ones checked for conflicts, and state points are converted with a converter
        // built from this clip's work.
        cameraMovementEditor.init(this, KMPCameraMovementDependencyV3Config(
            cameraMovementList = emptyList(),
            supportCheckConflictRecordSectionTypes = setOf(
                RecordSectionType.SMART_TRACK,
                RecordSectionType.KEY_FRAME,
                RecordSectionType.VIEW_FINDER,
                RecordSectionType.CAMERA_MOVEMENT,
                RecordSectionType.HIGHLIGHT
            ),
            customStatePointConvert = OneClickFilmStatePointConvert.create(work)
        ))
        // Passes the saved hybrid camera movement, or null when the bean has no hybrid info.
        // copyClipModule relies on the null case and caches its neutralized movement afterwards.
        hybridCameraMovementEditor.init(this,KMPHybridCameraMovementEditorConfig(data.hybridClipInfo?.hybridCameraMovement))
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        // Runs the clip-level crop initialization straight after init; this is the same call that
        // clipInitFreeAspectCropEditor and resetCanvasRotateWhenUsingNewCrop make later.
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
        canvasEditKeyFrameEditor.init(this)

        audioTrackMixEditor.init(this)
        trimEditor.init(this)
        stabTypeOptionsEditor.init(this, data.stabTypeEditBean)
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        constraintEditor.init(this, ConstraintEditorConfig(isProject = true))
        speedSectionEditor.init(this)
        motionBlurEditor.init(this)
        styleFilterEditor.init(this,StyleFilterEditorConfig(data.styleFilterGroup))
        lutFilterEditor.init(this)
        beautyEditor.init(this)
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(data.underwater3EditBean))
        underWaterColorFilterEditor.init(this)
        paniniEditor.init(this.basicClipEditMetadata, data.enablePanini) //初始化全景补正
        // The watermark starts from default params on each init, and getEditData does not save its
        // state in the bean.
        timeWatermarkEditor.init(this, WatermarkEditorConfig(TimeWatermarkParams())) //初始化时间水印
        audioFocusEditor.init(this)
        duckVolumeEditor.init(this)
        denoiseEditor.init(this)
        stitchTypeEditor.init(this)
        gestureEditor.init(this)
        ltmEditor.init(this)
        adjustColorEditor.init(this)
        colorPlusEditor.init(this)
        fitModeEditor.init(this)
        // Source volume starts at 1.0f; the bean carries no volume value.
        volumeEditor.init(this, VolumeEditorConfig(1.0f))
        beautyFaceModeEditor.init(this)
        imageFusionEditor.init(this)
        // Outside APEI v2, the FOV interpolation config is set only when getInterpConfig finds one
        // for the current constraint ratio and dewarp state, with 16:9 assumed when no constraint
        // ratio is set. For example, a null constraint gives [16, 9], and a non-null
        // getInterpConfig result leads to setInterpConfig with that same pair. APEI v2 clips get
        // fovInterpConfigValue cleared instead.
        if (!isApeiV2()) {
            val ratioInfo = (constraintRatioValue?.toArray() ?: intArrayOf(16, 9))
            if (getInterpConfig(ratioInfo, dewarpValue) != null) {
                val ratioData = (constraintRatioValue?.toArray() ?: intArrayOf(16, 9))
                setInterpConfig(ratioData, dewarpValue)
            }
        } else {
            fovInterpConfigValue = null
        }

        // A null trimSection leaves whatever range trimEditor.init set up.
        data.trimSection?.let { section ->
            trimEditor.setTrimRange(section)
        }
    }

    // Lists every editor field of this class plus switchStreamEditor, fifty-one in all. An editor
    // added as a field needs an entry here as well to be part of this set.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> =
        setOf(
            aiForwardEditor,
            aiProtagonistEditor,
            virtualGimbalEditor,
            apeiEditor,
            beautyEditor, //美颜
            speedSectionEditor, //变速
            gestureEditor,
            whiteListEditor, //白名单性能支持
            volumeEditor, //音量调节
            switchStreamEditor,
            recordSectionEditor,
            trimEditor, //裁切
            stabTypeOptionsEditor,
            stitchTypeEditor,
            cameraAccessoriesEditor,
            offsetEditor,
            urlTypeEditor,
            coolingShellDetectEditor,
            g01DetectEditor,
            lensSelfieAccessoriesEditor,
            hdrEditor,
            protectOffsetDetectEditor,
            aeFilterEditor,
            styleFilterEditor,
            denoiseEditor,
            lutFilterEditor,
            fovInterpConfigEditor,
            constraintEditor,
            recordUtilsEditor,
            singleTransformEditor, //单路转场
            audioTrackMixEditor, //音频混音
            beautyFaceModeEditor,
            imageFusionEditor,
            ltmEditor,
            adjustColorEditor,
            colorPlusEditor,
            fitModeEditor,
            audioFocusEditor,
            duckVolumeEditor,
            motionBlurEditor,
            underwater3FilterEditor,
            underWaterColorFilterEditor,
            paniniEditor,
            timeWatermarkEditor,
            floatyStickAccessoriesEditor,
            hybridEditClipEditor,
            templateClipEditor,
            cameraMovementEditor,
            hybridCameraMovementEditor,
            freeAspectCropEditor,
            canvasEditKeyFrameEditor
        )

    // Binds the four stream builders to this module; they are bound here and not in
    // initClipEditor.
    override fun initClipEditorStream(clipEditModuleConfig: KMPOneClickFilmClipEditModuleConfig) {
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
        aiStream.init(this)
    }

    // Normalizes the loaded data. Underwater colour effects are cleared for every clip. Photos get
    // a fixed 15000 ms (15 s) duration plus reset colour, filter and beauty settings, and videos
    // take their duration from the work. Background blur is switched on. verifyFitMode(0, 0) can
    // apply only fit mode 1 here, because mode 3 needs a positive player size.
    override fun verifyData(clipEditModuleConfig: KMPOneClickFilmClipEditModuleConfig) {
        resetUnderwaterColorEffects()
        if (work.isPhoto()) {
            durationValue = 15000.0
            resetPhotoDefaultData()
        } else {
            durationValue = work.getDurationInMs().toDouble()
        }
        backgroundBlurValue = true
        verifyFitMode(0, 0)
    }

    // Pushes the current fit mode into the canvas key-frame editor with a fresh canvasEditId on
    // each call. Fit mode 1 uses the scale overload with 1.0 × 1.0. Fit mode 3 uses the size
    // overload; for example, a 1920×1080 player gives setCanvasEditFitMode(3, 1920, 1080, id), and
    // the call is skipped while either size is 0. Other fit modes, and works without canvas-edit
    // support, are left untouched.
    fun verifyFitMode(playerWidth: Int, playerHeight: Int) {
        if (canvasEditKeyFrameEditor.supportCanvasEdit() != WorkSupportTypeEnum.SUPPORTED) return
        val fitMode = getFitMode()
        LogUtil.i("KMPOneClickFilmClipEditModule", "verifyFitMode:$playerWidth-$playerHeight, fitMode:$fitMode")
        when (fitMode) {
            1 -> {
                setCanvasEditFitMode(fitMode, 1.0, 1.0, generateUUID())
            }
            3 -> {
                // Needs a known player size to compute the canvas
                if (playerWidth > 0 && playerHeight > 0) {
                    setCanvasEditFitMode(fitMode, playerWidth, playerHeight, generateUUID())
                }
            }
        }
    }

    // Resets the base data first, then seven editors explicitly. It then copies the crop editor's
    // mirror flags into the metadata mirror values so both agree. Photos get their 15000 ms
    // duration back last.
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        underWaterColorFilterEditor.resetToDefaultData()
        underwater3FilterEditor.resetToDefaultData()
        audioFocusEditor.resetToDefault()
        denoiseEditor.resetToDefaultData()
        stitchTypeEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        verticalMirrorFilterValue = freeAspectCropEditor.isVerticalMirror()
        horizontalMirrorFilterValue = freeAspectCropEditor.isHorizontalMirror()
        if (work.isPhoto()) {
            durationValue = 15000.0
        }
    }

    // Saves under the module's own id, because getEditData is called with its empty default.
    override fun getEditBean(
    ): KMPOneClickFilmClipEditBean = getEditData()
    // Builds a new bean from the fields and editors. A non-empty newClipId replaces id, and a null
    // serialized work key is stored as an empty string. Manual before/after sections, the
    // watermark and the volume are not part of the bean. clipMediaDuration is the trimmed length
    // for photos and the media duration for videos.
    fun getEditData(newClipId: String = ""): KMPOneClickFilmClipEditBean {
        return KMPOneClickFilmClipEditBean(
            id = newClipId.ifEmpty { id },
            workId = work.serializedKey ?: "",
            vidName = vidName,
            stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
            offsetType = offsetEditor.offsetType,
            urlType = urlTypeEditor.urlType,
            povType = currentPovType,
            nodeType = getTemplateClipType(),
            styleFilterGroup = styleFilterEditor.styleFilterGroup,
            needStabTypeDetect = needStabTypeDetect,
            needOffsetTypeDetect = needOffsetTypeDetect,
            needCoolingShellDetect = needCoolingShellDetect,
            isRollCollectEdited = isRollCollectEdited,
            multiTrimList = multiTrimList,
            aeFilterEditBean = aeFilterEditor.getEditBean(),
            underwater3EditBean = underwater3FilterEditor.editBean,
            hybridClipInfo = hybridEditClipEditor.getHybridEditClipInfo(),
            applyAPEISuccess = hybridEditClipEditor.isApplyAPEIV2(),
            recordSectionEditBeans = recordSectionEditor.getEditData(),
            trimSection = trimEditor.getTrimRange(),
            clipMediaDuration = getNodeMediaDuration()
        )
    }

    // 以新的 clipId 复制模块（为空时沿用当前 id），混剪机位结果中和后缓存到新模块
    fun copyClipModule(newClipId: String = ""): KMPOneClickFilmClipEditModule {
        val copyClipMetadata = basicClipEditMetadata.copy()
        // The bean is built under the new id from this module's current editor state, so later
        // edits to either module do not flow into the other through it.
        val copyEditData = getEditData(newClipId)
        // The neutralized hybrid movement is taken from the new bean before its hybrid info is
        // cleared; it is null when the clip has no hybrid info or no hybrid camera movement.
        val hybridRenderTransform = copyEditData.hybridClipInfo?.hybridCameraMovement?.neutralizedForManualSection()
        // With hybridClipInfo null, both hybrid editors of the new module start without saved
        // hybrid data; the movement reaches them through the cache instead.
        copyEditData.hybridClipInfo = null
        val clipEditModule = KMPOneClickFilmClipEditModule(copyClipMetadata).apply {
            initAndVerifyClipEditModule(
                KMPOneClickFilmClipEditModuleConfig(
                    editBean = copyEditData,
                    work = work
                )
            )
        }
        // Caching happens after initAndVerifyClipEditModule, so the init, which passes a null
        // hybrid movement, has already run when the cache is filled.
        hybridRenderTransform?.let {
            clipEditModule.cacheHybridCameraMovementResult(it)
        }
        return clipEditModule
    }

    // Registers an APEI v2 record callback as a section covering the whole clip. The callback is
    // trimmed to 0..durationValue and added with section type NONE and template APEI_V2, keyed by
    // its primary id. The callback must also be an IRecord, or the cast throws ClassCastException.
    // isApeiV2 then reports it only if this section ends up first in getRecordSections.
    fun setAPEIV2RecordCallback(recordCallback: RecordCallback) {
        recordCallback.trim(0.0, durationValue)
        addRecordSection(
            RecordSectionEditBean(
                recordId = (recordCallback as IRecord).getPrimaryId(),
                recordSectionType = RecordSectionType.NONE,
                recordTemplateType = RecordTemplateType.APEI_V2
            ), recordCallback
        )
    }

    // Used by verifyData for photos: LUT and style filters return to their defaults, colour
    // adjustment to the none params, and beauty to default BytedBeautyParams.
    private fun resetPhotoDefaultData() {
        lutFilterEditor.resetToDefaultData()
        styleFilterEditor.resetToDefaultData()
        adjustColorParamsValue = AdjustColorParams.getNoneParams()
        beautyEditor.setBytedBeautyParams(BytedBeautyParams())
    }

    // Clears both underwater filters. verifyData calls it for every clip, and resetToDefaultData
    // resets the same two editors on its own.
    private fun resetUnderwaterColorEffects() {
        underwater3FilterEditor.resetToDefaultData()
        underWaterColorFilterEditor.resetToDefaultData()
    }

    // For photos the node length comes from the trim range; videos use mediaDuration().
    public fun getNodeMediaDuration(): Double {
        return when (work.isPhoto()) {
            true -> trimEditor.getTrimRange().duration()
            false -> mediaDuration()
        }
    }

    public fun setCameraFacingData(cache: CameraFacingData?) {
        this.cameraFacingDataCache = cache
    }

    public fun getCameraFacingData(): CameraFacingData? = cameraFacingDataCache

    //region 基础信息

    public fun getAnalysisParams(): KMPClipStreamParams? {
        // Same result as toClipPreviewStream with its default arguments, so the analysis params
        // carry the cloned record lists too.
        return toClipPreviewStream()
    }

    // True when the work is itself an LRV or has at least one attached work with LRV usage.
    public fun hasLrv(): Boolean {
        val work = work
        return work.isLrv() || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()
    }

    /**
     * 是否是平面视频
     * 包含：
     * 1. 视频（过滤：VR）
     */
    public fun isFlatVideo(): Boolean {
        val work = work
        return work.isVideo() && work.getFileType() != FileType.VR360
    }

    /**
     * 是否是图片
     */
    public fun isPhoto(): Boolean {
        val work = work
        return work.isPhoto()
    }

    /**
     * 是否非全景图片
     * 包含：
     * 1. 平面照片
     */
    public fun isNotPanoramaPhoto(): Boolean {
        val work = work
        return work.isPhoto() && work.getFileType() != FileType.VR360
    }

    /**
     * 是否是APEI模板
     */
    public fun isApei(): Boolean {
        // Looks only at the first record section; a clip with no sections is not APEI.
        val recordSection = getRecordSections().firstOrNull()
        val recordTemplateType = recordSection?.first?.recordTemplateType
        return recordTemplateType == RecordTemplateType.APEI
    }

    /**
     *  APEI 2.0
     */
    public fun isApeiV2(): Boolean {
        // Reads the saved-state type of the first section's record. It is false when there are no
        // sections, when the first record is not a RecordCallback, or when that record has no
        // saved state. It is true only for types 20 and 39.
        val recordSection = getRecordSections().firstOrNull()
        val type = (recordSection?.second as? RecordCallback)?.getSavedState()?.type ?: return false
        return type == 20 || type == 39
    }

    // FOV interpolation is refused for APEI v2 clips whatever the FOV editor reports. This matches
    // initClipEditor, which clears fovInterpConfigValue for those clips.
    override fun supportFovInterp(): Boolean {
        return fovInterpConfigEditor.supportFovInterp() && !isApeiV2()
    }

    /**
     * 是否是全景视频
     * 全景视频
     * 排除子弹时间跟一触即成
     */
    public fun isPanoVideo(): Boolean {
        // Bullet-time and one-take works are excluded even though they are VR360 videos.
        val work = work
        return work.isVideo() && work.getFileType() == FileType.VR360 && work.isBulletTime().not() && work.isOneTake().not()
    }

    /**
     * 是否是全景图片
     */
    public fun isVr360Photo(): Boolean {
        val work = work
        return work.isPhoto() && work.getFileType() == FileType.VR360
    }

    // Record offsets are offered exactly when isPanoVideo holds.
    public fun isSupportRecordOffset(): Boolean {
        return isPanoVideo()
    }

    /**
     * 是否支持调焦
     */
    public fun isSupportZoom(): Boolean {
        // Only VR360 works qualify. Bullet-time works, and works whose torch type is anything
        // other than NOT, are excluded.
        val work = work
        val typeList =
            arrayListOf(FileType.VR360)
        return typeList.contains(work.getFileType())
                && !work.isBulletTime()
                && work.getTorchType() == TorchType.NOT
    }

    public fun convertSrcToMediaTime(srcTime: Double): Double {
        // Divides by the speed factor, and a zero factor leaves the time unchanged. With a factor
        // of 2.0, source time 4000 ms becomes media time 2000 ms.
        return srcTime / if (speedFactorValue == 0.0) {
            1.0
        } else {
            speedFactorValue
        }
    }

    public fun convertMediaToSrcTime(mediaTime: Double): Double {
        // Inverse of convertSrcToMediaTime with the same zero rule: media time 2000 ms at factor
        // 2.0 gives source time 4000 ms.
        return mediaTime * if (speedFactorValue == 0.0) {
            1.0
        } else {
            speedFactorValue
        }
    }

    //endregion

    public fun updateReplaceTag() {
        replaceTag = 1
    }

    public fun updateTrimTag() {
        trimTag = 1
    }

    // Turns off the cartoon and tilt-shift filters and puts back the original style filter at that
    // filter's default strength.
    fun resetCommonFilterEffect() {
        cartoonFilterValue = false
        tiltShiftFilterValue = false
        setStyleFilter(StyleFilterOriginal.getInstance())
        setStyleFilterIntensity(StyleFilterOriginal.getInstance().defaultStrength)
    }

    // COMMON, HEAD and TAIL come from the template clip editor, which initClipEditor seeds from
    // the bean's nodeType.
    public fun isClipNormal(): Boolean {
        return getTemplateClipType() == TemplateClipType.COMMON
    }

    public fun isClipHead(): Boolean {
        return getTemplateClipType() == TemplateClipType.HEAD
    }

    public fun isClipTail(): Boolean {
        return getTemplateClipType() == TemplateClipType.TAIL
    }

    // Roll-correct support for sphere and plane comes from rotateEditor, the same editor behind
    // rotateStandard and rotateOffset.
    override fun supportSphereRollCorrect(): WorkSupportTypeEnum {
        return rotateEditor.supportSphereRollCorrect()
    }

    override fun supportPlaneRollCorrect(): WorkSupportTypeEnum {
        return rotateEditor.supportPlaneRollCorrect()
    }

    // Builds the preview params, then replaces their record lists with clones of the current
    // sections, sorted into Record and RecordCallback lists by type. An IRecord of any other type
    // is left out. Manual before/after sections are not in getRecordSections, so they never reach
    // the stream. A null result from previewStream is returned as null.
    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        val clipStreamParams = previewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
        val recordList = mutableListOf<Record>()
        val recordCallbackList = mutableListOf<RecordCallback>()
        copyRecordSections(getRecordSections()).forEach {
            when(val record = it.second) {
                is Record -> recordList.add(record)
                is RecordCallback -> recordCallbackList.add(record)
            }
        }
        clipStreamParams?.recordList = recordList
        clipStreamParams?.recordCallbackList = recordCallbackList
        return clipStreamParams
    }

    // Returns new pairs in input order, each holding a cloned record and a copied bean; the input
    // list and its records are not modified.
    private fun copyRecordSections(sections: List<Pair<RecordSectionEditBean, IRecord>>) : List<Pair<RecordSectionEditBean, IRecord>> {
        return sections.map { pair ->
            val editBean = pair.first
            val originRecord = pair.second

            val record = originRecord.clone().apply {
                // 支持重置Record的渲染主键id
                this.setPrimaryId(originRecord.getPrimaryId())
                // 支持重置Record的唯一键id
                this.setId(originRecord.getId())
            }
            editBean.copy(recordId = originRecord.getPrimaryId()) to record // 分段编辑信息统一使用Record的渲染主键id
        }
    }

    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        // Only a non-null template type updates currentPovType, and a type that maps to
        // PovType.NONE leaves it as it was.
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
        if (recordTemplateType != null) {
            updateCurrentPovType(recordTemplateType)
        }
    }

    // Cuts the clip's point of view back to a single record section that fits the current trim,
    // for common panorama clips only. It returns false and changes nothing when the trim is empty
    // or inverted, or when no suitable section exists. Otherwise it replaces all sections with one
    // trimmed clone and returns true. For example, with a trim of 2000–6000 ms and sections of two
    // template types, only the section matching the pov type, or a single-transform one, survives,
    // trimmed to 2000–6000.
    override fun syncRecordSectionsToCurrentTrimForSwitchMusic(): Boolean {
        if (!isClipNormal() || !isPanoVideo()) {
            return false
        }
        val trimStart = this.getTrimStart()
        val trimEnd = this.getTrimEnd()
        if (trimEnd <= trimStart) {
            LogUtil.i(
                "KMPOneClickFilmClipEditModule",
                "syncRecordSectionsToCurrentTrimForSwitchMusic skip: invalid trim=(${getTrimStart()},${getTrimEnd()}), clipId=${this.id}"
            )
            return false
        }

        val sections = getRecordSections()
        val targetTemplateType = getRecordTemplateTypeForHybridEdit()
        val sectionWithRecord = selectRecordSectionForHybridEdit(sections, targetTemplateType)

        if (sectionWithRecord == null) {
            LogUtil.i(
                "KMPOneClickFilmClipEditModule",
                "syncRecordSectionsToCurrentTrimForSwitchMusic skip: no record, clipId=${this.id}, povType=$currentPovType, target=$targetTemplateType, recordCount=${sections.size}"
            )
            return false
        }

        // 使用拷贝的 record 处理 trim，源 record 保持不变
        val sectionEditBean = sectionWithRecord.first
        val baseRecord = sectionWithRecord.second
        // Working on a clone with both ids restored keeps the source record unchanged, while the
        // resulting section still uses the source's primary id.
        val workingRecord = baseRecord.clone().apply {
            this.setPrimaryId(baseRecord.getPrimaryId())
            this.setId(baseRecord.getId())
        }
        workingRecord.trim(trimStart, trimEnd)
        // After trimming, a state-point callback pushes its own offset into its provider, so the
        // provider matches the trimmed record.
        if (workingRecord is StatePointRecordCallback) {
            workingRecord.statePointProvider?.setStatePointOffset(workingRecord.statePointOffset)
        }

        // The single-entry list replaces every existing section, including those of other template
        // types.
        val syncedSections = listOf(
            sectionEditBean.copy(recordId = baseRecord.getPrimaryId()) to workingRecord
        )
        setRecordSections(syncedSections)
        LogUtil.i(
            "KMPOneClickFilmClipEditModule",
            "syncRecordSectionsToCurrentTrimForSwitchMusic applied: clipId=${this.id}, povType=$currentPovType, target=$targetTemplateType, selected=${sectionEditBean.recordTemplateType}, trim=(${getTrimStart()},${getTrimEnd()}), sourceRange=(${baseRecord.getTrimStartTime()},${baseRecord.getTrimEndTime()})"
        )
        return true
    }

    private fun getRecordTemplateTypeForHybridEdit(): RecordTemplateType {
        // Maps the pov type to a template type, substituting SINGLE_TRANSFORM when the mapping
        // yields NONE. The result is the first choice in selectRecordSectionForHybridEdit.
        return RecordTemplateType.mapToTemplateType(currentPovType).let {
            if (it == RecordTemplateType.NONE) RecordTemplateType.SINGLE_TRANSFORM else it
        }
    }

    private fun updateCurrentPovType(type: RecordTemplateType) { // 更新主片段的pov类型
        // Template types that map to PovType.NONE leave the previous pov type in place.
        val povType = with(RecordTemplateType) { type.mapToPovType() }
        if (povType != PovType.NONE) {
            currentPovType = povType
        }
    }

    // Prefers a section of the target template type, falling back to a single-transform section.
    private fun selectRecordSectionForHybridEdit(
        sections: List<Pair<RecordSectionEditBean, IRecord>>,
        targetRecordTemplateType: RecordTemplateType
    ): Pair<RecordSectionEditBean, IRecord>? {
        val pair = firstRecordSectionForHybridEdit(sections, targetRecordTemplateType)
        if (pair != null) {
            return pair
        }
        // When the target already is SINGLE_TRANSFORM there is no other fallback, so the second
        // lookup is skipped.
        if (targetRecordTemplateType == RecordTemplateType.SINGLE_TRANSFORM) {
            return null
        }
        return firstRecordSectionForHybridEdit(sections, RecordTemplateType.SINGLE_TRANSFORM)
    }

    // Skips key-frame sections and placeholder records whose ids end with "_last_null".
    private fun firstRecordSectionForHybridEdit(
        sections: List<Pair<RecordSectionEditBean, IRecord>>,
        recordTemplateType: RecordTemplateType
    ): Pair<RecordSectionEditBean, IRecord>? {
        // Takes the first match in section order; both the bean's recordId and the record's
        // primary id are checked for the placeholder suffix.
        return sections.firstOrNull { pair ->
            pair.first.recordTemplateType == recordTemplateType &&
                pair.first.recordSectionType != RecordSectionType.KEY_FRAME &&
                !pair.first.recordId.endsWith("_last_null") &&
                !pair.second.getPrimaryId().endsWith("_last_null")
        }
    }

    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        // With manual sections enabled, timestamps before trim start return
        // manualSelectBeforeSection and those after trim end return manualSelectAfterSection, even
        // when that field is null. Everything else, including all timestamps when the flag is off,
        // is looked up in recordSectionEditor. For example, with a trim of 2000–8000 ms, 1500
        // gives the before section, 9000 the after section and 5000 the editor's section.
        val trimStart = getTrimStart()
        val trimEnd = getTrimEnd()
        return if (isEnableManualSection && timeStamp.lessThan(trimStart)) {
            manualSelectBeforeSection
        } else if (isEnableManualSection && timeStamp.greaterThan(trimEnd)) {
            manualSelectAfterSection
        } else {
            recordSectionEditor.getRecordSectionByTimeStamp(
                timeStamp,
                isPriorityStartTime,
                keepOldLogic
            )
        }
    }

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
        // With a hybrid camera movement, every call goes to applyHybridRecordOffset, which uses
        // only the two transforms and targetRatio; timeStamp, recordId and the section flags are
        // then ignored. setRecordSectionOffsetByTimeStampForActivePov narrows this routing to the
        // APEI_V2 pov.
        if (hasHybridCameraMovement()) {
            applyHybridRecordOffset(updateTransform, curViewAngleTransform, targetRatio)
            return
        }
        setRecordSectionOffsetOnRecord(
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

    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // Matches recordId against the primary ids of both manual section records. A match is
        // reset in place to an empty StatePointOffset only while manual sections are enabled.
        // Every other case, including a match with the flag off, goes to recordSectionEditor.
        val manualRecord = when {
            // The !! cannot fail here, because recordId is non-null and the comparison succeeds
            // only when the section and its record exist.
            recordId == manualSelectBeforeSection?.second?.getPrimaryId() -> manualSelectBeforeSection!!.second
            recordId == manualSelectAfterSection?.second?.getPrimaryId() -> manualSelectAfterSection!!.second
            else -> null
        }
        if (manualRecord != null && isEnableManualSection) {
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
                manualRecord.setWholeRecordOffset(StatePointOffset())
            }
        } else {
            recordSectionEditor.resetRecordSectionOffsetByTimeStamp(
                recordId,
                needUpdateSubRecords
            )
        }
    }

    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        // 设置为特殊优先级
        record.setPriority(Priority.SPECIAL.value)
        // Every branch has already marked the incoming record with special priority. The manual
        // branches store a clone, renamed to the bean's recordId and trimmed like the previous
        // manual section if there is one; otherwise the clone keeps the incoming record's trim.
        // The manual branches do not update currentPovType. The normal branch adds the record
        // itself to recordSectionEditor.
        val trimStart: Double = getTrimStart()
        val trimEnd: Double = getTrimEnd()
        if (isEnableManualSection && timeStamp.lessThan(trimStart)) {
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION) {
                // 复制一个全新的record
                val sectionRecord = record.clone().apply {
                    setPrimaryId(recordSectionEditBean.recordId)

                    // 沿用上一次手动片段的trim
                    manualSelectBeforeSection?.second?.let { prevSectionRecord ->
                        val start = prevSectionRecord.getTrimStartTime()
                        val end = prevSectionRecord.getTrimEndTime()
                        trim(start, end)
                    }
                }
                manualSelectBeforeSection = recordSectionEditBean to sectionRecord
            }
        } else if (isEnableManualSection && timeStamp.greaterThan(trimEnd)) {
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION) {
                // 复制一个全新的record
                val sectionRecord = record.clone().apply {
                    setPrimaryId(recordSectionEditBean.recordId)

                    // 沿用上一次手动片段的trim
                    manualSelectAfterSection?.second?.let { prevSectionRecord ->
                        val start = prevSectionRecord.getTrimStartTime()
                        val end = prevSectionRecord.getTrimEndTime()
                        trim(start, end)
                    }
                }
                manualSelectAfterSection = recordSectionEditBean to sectionRecord
            }
        }  else {
            // 非手动片段，中间放置
            val timeStampV0 = (record.getTrimStartTime() + record.getTrimEndTime()) / 2
            // The midpoint above is taken from the record's own trim before this line re-trims it
            // to the whole clip. For a record trimmed to 1000–3000 ms, the section is looked up at
            // 2000 ms while the record now spans 0..durationValue.
            record.trim(0.0,durationValue)
            recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStampV0, recordSectionEditBean, record, needModifyNext)
            updateCurrentPovType(recordSectionEditBean.recordTemplateType)
        }
    }

    // Writes go to rotateEditor and also mark the clip as roll-edited; reads come straight from
    // rotateEditor.
    override var rotateStandard: Int
        get() = rotateEditor.rotateStandard
        set(degree) {
        rotateEditor.rotateStandard = degree
        isRollCollectEdited = true
    }

    // Same write rule as rotateStandard: the offset goes to rotateEditor and the clip is marked
    // roll-edited.
    override var rotateOffset: Double
        get() = rotateEditor.rotateOffset
        set(degree) {
        rotateEditor.rotateOffset = degree
        isRollCollectEdited = true
    }

    fun supportUseNewCrop(): Boolean {
        // Whether this work can use the new crop flow is decided by FreeAspectCropEditor from the
        // work alone.
        return FreeAspectCropEditor.isWorkSupportUseNewCrop(work)
    }

    // region 画幅旋转

    fun applyCanvasFreeAspectCropRotateFromRulerDegrees(rulerDegrees: Double, syncToEdit: Boolean) {
        // Converts ruler degrees to radians and adds them to the standard crop rotation, removing
        // rotation-induced scale; for example, 90° adds π/2 ≈ 1.5708 rad. The overridden setter
        // also sets isRollCollectEdited, and syncToEdit saves the crop to the bean right away.
        setFreeAspectCropRotate((getFreeAspectCropRotateStandard() + (rulerDegrees * PI) / 180).toFloat(), true)
        if (syncToEdit) {
            freeAspectCropSaveToBean()
        }
    }

    fun resetCanvasRotateWhenUsingNewCrop() {
        // Resets in steps: it saves to the bean after the 90-degree reset, sets the rotation back
        // to the standard value, saves again, and then re-runs the clip-level crop initialization.
        // Going through setFreeAspectCropRotate marks the clip as roll-edited even though this is
        // a reset.
        resetAspectCrop90DegreeRotate()
        freeAspectCropSaveToBean()

        val rotate = getFreeAspectCropRotateStandard() + (0); setFreeAspectCropRotate(rotate.toFloat(), true)
        freeAspectCropSaveToBean()
        clipInitFreeAspectCropEditor()
    }

    // endregion

    // region 旋转画布

    override fun setFreeAspectCropRotate(rotateValue: Float) {
        // Both rotate setters mark the clip as roll-edited after the crop editor applies the
        // rotation; neither saves to the bean.
        this.freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
        isRollCollectEdited = true
    }

    override fun setFreeAspectCropRotate(
        rotateValue: Float,
        removeRotateInducedScale: Boolean
    ) {
        this.freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
        isRollCollectEdited = true
    }

    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        // The 90-degree rotation is saved to the bean immediately, unlike the plain rotate
        // setters.
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
        freeAspectCropSaveToBean()
        isRollCollectEdited = true
    }

    // endregion

    // 依次取简化裁剪比例、平面比例、约束比例
    fun getNearestRatio(useDefault: Boolean = false): Ratio {
        val simplifiedCropRatio = getSimplifiedCropRatio()
        if (simplifiedCropRatio != null) {
            return simplifiedCropRatio
        }
        if (work.getFileType() == FileType.UNPANORAMA) {
            return getPlaneRatio(work)
        }
        // useDefault skips the current constraint ratio and goes straight to the default; without
        // it, a null constraint ratio also falls back to the default.
        return if (useDefault) {
            getConstraintRatioDefault()
        } else {
            getConstraintRatio() ?: getConstraintRatioDefault()
        }
    }

    fun getSimplifiedCropRatio(): Ratio? {
        // Null when the work does not support free-aspect crop, the clip has no crop data,
        // cropRatioValue is null, or the ratio cannot be simplified; otherwise the simplified crop
        // ratio.
        return if (work.supportFreeAspectCrop() && this.hasFreeAspectCropData()) {
            cropRatioValue?.let { ratio ->
                val simplifiedRatio = GeneralParamsUtils.getSimplifiedScreenRatio(ratio.toArray())
                simplifiedRatio?.let {
                    Ratio.from(it)
                }
            }
        } else null
    }

    private fun getPlaneRatio(pairWork: IPairWorkV2): Ratio {
        // Prefers the stored dimensions when both are positive, swapping width and height when the
        // original rotation is 90 or 270. Otherwise it uses the origin size with the metadata
        // rotation in the same way. For example, a 1920×1080 dimension with rotation 90 is
        // simplified as [1080, 1920]. A nearest entry found in allSupportRatios replaces the
        // simplified ratio, and 1:1 is returned when no ratio is available.
        if (pairWork.getWidthDimension() > 0 && pairWork.getHeightDimension() > 0) {
            var ratio = if (pairWork.getRotateDegreeOriginal() in intArrayOf(90, 270)) {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getHeightDimension(), pairWork.getWidthDimension()))
            } else {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getWidthDimension(), pairWork.getHeightDimension()))
            }
            val ratioList = allSupportRatios.map {
                it.toArray()
            }
            getRatioNearest(ratio, ratioList)?.let { ratio = it }
            return ratio?.let { realTarget -> Ratio.from(realTarget) } ?: Ratio(1, 1)
        } else {
            var ratio = if (pairWork.getMetaDataRotateDegree() in intArrayOf(90, 270)) {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getHeightOrigin(), pairWork.getWidthOrigin()))
            } else {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getWidthOrigin(), pairWork.getHeightOrigin()))
            }
            val ratioList = allSupportRatios.map {
                it.toArray()
            }
            getRatioNearest(ratio, ratioList)?.let { ratio = it }
            return ratio?.let { realTarget -> Ratio.from(realTarget) } ?: Ratio(1, 1)
        }

    }

    fun setRecordSectionOffsetByTimeStampForActivePov(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        activePovType: PovType,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
        needModifyNext: Boolean = false,
        targetRatio: Ratio? = null
    ) {
        // Unlike setRecordSectionOffsetByTimeStamp, the hybrid path is taken only when the active
        // pov is APEI_V2. Other povs write the record section offset even when a hybrid camera
        // movement exists.
        if (this.hasHybridCameraMovement() && activePovType == PovType.APEI_V2) {
            // 如果是混合视角并且需要处理APEI的视角
            this.applyHybridRecordOffset(updateTransform, curViewAngleTransform, targetRatio)
        } else {
            this.setRecordSectionOffsetOnRecord(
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
    }

    /**
     * Reset the record section offset for the current active POV.
     *
     * With a hybrid camera movement and an APEI_V2 active POV only the runtime
     * `hybridCameraMovementOffset` is reset and the record offset stays untouched.
     * Otherwise the cached hybrid camera movement offset (if any) is reset to its default
     * and then the record section offset of [recordId] is reset.
     */
    fun resetRecordSectionOffsetByTimeStampForActivePov(
        recordId: String,
        activePovType: PovType,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
    ) {
        if (hasHybridCameraMovement() && activePovType == PovType.APEI_V2) {
            hybridCameraMovementOffset = StatePointOffset()
            return
        }
        if (hasHybridCameraMovement()) {
            // Only an existing cached result is rewritten with an empty offset; a null result
            // stays null.
            hybridCameraMovementResult?.let {
                cacheHybridCameraMovementResult(
                    it.copy(offset = StatePointOffset())
                )
            }
        }
        resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
    }

    /**
     * Clear the old POV record offset before switching POV tab.
     */
    fun clearPovOffsetOnTabSwitch(
        fromPovType: PovType,
        toPovType: PovType,
        srcTime: Double,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
    ) {
        if (fromPovType == toPovType) return
        if (hasHybridCameraMovement()) {
            hybridCameraMovementResult?.let {
                cacheHybridCameraMovementResult(
                    it.copy(offset = StatePointOffset())
                )
            }
        }
        // The section is looked up through getRecordSectionByTimeStamp, so manual before/after
        // routing applies. With no section at srcTime, only the hybrid cache is cleared.
        getRecordSectionByTimeStamp(srcTime)?.first?.recordId?.let { recordId ->
            resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
        }
    }

    private fun applyHybridRecordOffset(
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        targetRatio: Ratio?
    ) {
        // Recomputes the hybrid offset from the two transforms, using the current
        // hybridCameraMovementOffset as the base, and stores it inside a change notification with
        // the section-offset trigger. The ratio comes from targetRatio, then from the constraint
        // ratio, and may be null. The camera movement record may be null too; both are passed on
        // as they are.
        collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            val finalIntArrayRatio = targetRatio?.toArray() ?: constraintRatioValue?.toArray()
            val cameraMovementRecord = findHybridCameraMovementRecord()
            val finalOffset = StatePointOffsetUtils.getStatePointOffset(
                work,
                cameraMovementRecord,
                updateTransform,
                curViewAngleTransform,
                dewarpValue,
                finalIntArrayRatio,
                true,
                hybridCameraMovementOffset
            )
            LogUtil.i(
                TAG,
                "applyHybridRecordOffset clipId=$id hasCameraMovementRecord=${cameraMovementRecord != null} " +
                    "fovOffset=${finalOffset.fovOffset} realXFovOffset=${finalOffset.realXFovOffset} " +
                    "yawOffset=${finalOffset.yawOffset} pitchOffset=${finalOffset.pitchOffset}"
            )
            hybridCameraMovementOffset = finalOffset
        }
    }

    private fun findHybridCameraMovementRecord(): RecordCallback? {
        // Returns null when no callback in recordCallbackListValue matches; the result feeds
        // applyHybridRecordOffset.
        val recordId = cameraMovementList.firstOrNull()?.recordId
        // Record type 14: camera movement record; without a record id the first one matches
        return recordCallbackListValue.firstOrNull {
            it.getSavedState().type == 14 &&
                (recordId == null || it.getPrimaryId() == recordId)
        }
    }

    // Writes the offset straight onto a manually selected section record when recordId matches one,
    // otherwise lets the section editor update the section at the timestamp.
    private fun setRecordSectionOffsetOnRecord(
        timeStamp: Double, recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?,
    ) {
        // A null manual id never matches, because recordId is non-null. If both manual records
        // share the id, the before section wins.
        val beforeRecordId = manualSelectBeforeSection?.second?.getPrimaryId()
        val afterRecordId = manualSelectAfterSection?.second?.getPrimaryId()
        val targetRecord =
            when (recordId) {
                beforeRecordId -> {
                    manualSelectBeforeSection?.second
                }

                afterRecordId -> {
                    manualSelectAfterSection?.second
                }

                else -> {
                    null
                }
            }

        if (targetRecord != null && isEnableManualSection) {
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
                // A timestamp outside the manual record's trim only logs an error and leaves the
                // offset unchanged.
                if (timeStamp < targetRecord.getTrimStartTime() || timeStamp > targetRecord.getTrimEndTime()) {
                    LogUtil.e("KMPOneClickFilmClipEditModule", "时间戳不在当前段内，更新视角失败")
                } else {
                    val ratioArray =
                        targetRatio?.toArray() ?: constraintRatioValue?.toArray()
                    // When both targetRatio and constraintRatioValue are null, the offset is left
                    // unchanged without a log.
                    if (ratioArray != null) {
                        val statePointOffset =
                            StatePointOffsetUtils.getStatePointOffset(
                                work,
                                targetRecord,
                                updateTransform,
                                curViewAngleTransform,
                                dewarpValue,
                                ratioArray,
                                true,
                                targetRecord.getWholeRecordOffset(),
                            )
                        // The new offset is computed on top of the record's existing whole-record
                        // offset and then replaces it.
                        targetRecord.setWholeRecordOffset(statePointOffset)
                    }
                }
            }
        } else {
            LogUtil.i("KMPOneClickFilmClipEditModule", "[POV-UI] setRecordSectionOffset inside clipId=$id timeStamp=$timeStamp recordId=$recordId updateFov=${updateTransform.fov}")
            recordSectionEditor.setRecordSectionOffsetByTimeStamp(
                timeStamp, recordId,
                updateTransform, curViewAngleTransform,
                needUpdateSubRecords, updateRecordSectionConfig,
                needModifyNext, targetRatio,
            )
        }
    }

    override fun addCameraMovement(
        cameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean = cameraMovementEditor.addCameraMovement(cameraMovement, recordCallback, applyMode)

    // Canvas key frames are addressed by canvasEditId; the getters, setters and delete below use
    // the same id.
    override fun addCanvasKeyFrame(canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) = canvasEditKeyFrameEditor.addCanvasKeyFrame(canvasEditKeyFrameParameter)

    // The IRecord utility calls go to recordUtilsEditor, not to recordSectionEditor, so they do
    // not change the sections returned by getRecordSections.
    override fun addIRecord(record: IRecord) = recordUtilsEditor.addIRecord(record)

    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) = recordUtilsEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)

    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?,
    ) {
        // Adds a section by type straight through recordSectionEditor. Manual routing is not
        // applied and currentPovType is not updated, unlike in
        // addOrReplaceRecordSectionByTimeStamp.
        recordSectionEditor.addRecordBySectionType(
            recordSectionType,
            recordTemplateType,
            record,
            splitTime,
            trackId,
            isNeedApplyLastPointViewAngle,
            newSplitRecordId,
        )
    }

    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
    ) {
        // Like the other section add methods here, forwards unchanged, without manual routing and
        // without a currentPovType update.
        recordSectionEditor.addRecordSection(
            trimStart,
            trimEnd,
            record,
            recordSectionType,
            recordTemplateType,
        )
    }

    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?,
    ) {
        // setAPEIV2RecordCallback reaches recordSectionEditor through this overload.
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?,
    ) {
        recordSectionEditor.addRecordSectionWithAdjustMode(
            recordSection,
            record,
            nextRecordAdjustMode,
            needDeleteInvalidRecord,
            recordSectionType,
            transform,
        )
    }

    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?,
    ) {
        recordSectionEditor.addSingleTransform(
            trimStart,
            trimEnd,
            transform,
            recordSectionType,
            needSplitRecord,
            targetRecordId,
        )
    }

    override fun addSpeedSection(section: SpeedSection) {
        // Speed sections change speedSectionEditor; convertSrcToMediaTime and
        // convertMediaToSrcTime read speedFactorValue instead.
        speedSectionEditor.addSpeedSection(section)
    }

    override fun applyAIForwardResultForWholeClip(): String? {
        // The AI pov editors share one pattern: apply the result to the whole clip or to one
        // record, where the whole-clip call returns a String? produced by the editor.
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

    override fun applyAPEIV2Data(data: IKMPAIPovResult?) {
        // APEI v2 data goes to hybridEditClipEditor, not apeiEditor; isApplyAPEIV2 and
        // getAPEIV2ResultCache read from the same editor.
        hybridEditClipEditor.applyAPEIV2Data(data)
    }

    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        // Sets the audio delay through the mix editor; autoEnable is passed along as given.
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        // The caller's mutable record list and bean map are handed to recordSectionEditor as
        // given.
        recordSectionEditor.applyFirstPointViewAngle(
            currentRecord,
            recordList,
            recordSectionEditBeanMap,
            recordSectionType,
        )
    }

    override fun applyHorizontalMirror() {
        // Mirror changes go to the crop editor; resetToDefaultData copies its mirror flags into
        // the metadata values.
        freeAspectCropEditor.applyHorizontalMirror()
    }

    override fun applyHybridCameraMovementResult() {
        hybridCameraMovementEditor.applyHybridCameraMovementResult()
    }

    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        // The one-argument overload above takes a single record; this one also receives the
        // caller's record list and bean map.
        recordSectionEditor.applyLastPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap,
            recordSectionType)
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

    override fun cacheHybridCameraMovementResult(result: KMPHybridCameraMovementEditBean) {
        // Used by copyClipModule and by the offset reset paths, which pass a copy of the current
        // result with a cleared offset.
        hybridCameraMovementEditor.cacheHybridCameraMovementResult(result)
    }

    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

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
        // Clears recordSectionEditor's sections only; the manual before/after sections stay until
        // clearManualSection.
        recordSectionEditor.clearRecordSection()
    }

    override fun clearTemplateClipEffect() {
        templateClipEditor.clearTemplateClipEffect()
    }

    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    override fun clipInitFreeAspectCropEditor() {
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
    }

    override fun cloneIRecord(record: IRecord): IRecord {
        // cloneIRecord and deepCloneIRecord both go to recordUtilsEditor; copyRecordSections and
        // the switch-music sync call clone() on the record directly instead.
        return recordUtilsEditor.cloneIRecord(record)
    }

    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? {
        // Analysis task factories return the editor's task or null. A range, when taken, is passed
        // as given, and null is allowed.
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult>? {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? {
        // Creates a callback for the given track; adding it as a record section is not part of
        // this call.
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>? {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect? {
        // Returns the editor's caption effect for this clip's trim section, or null; isLastClip is
        // passed through.
        return timeWatermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }

        override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult>? {
            return coolingShellDetectEditor.createCoolingShellDetectTask()
        }

        override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult>? {
            return g01DetectEditor.createG01DetectTask()
        }

        override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult>? {
            return hdrEditor.createHDRDetectTask()
        }

        override fun createPrepareAPEIV2DataTask(force: Boolean): IAnalyzeTask<IKMPAIPovResult>? {
            // force is handed to hybridEditClipEditor, which also owns the cache that
            // applyAPEIV2Data and setAPEIV2ResultCache fill.
            return hybridEditClipEditor.createPrepareAPEIV2DataTask(force)
        }

        override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult>? {
            return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
        }

        override fun createSingleTransformRecordCallback(transform: Transform, targetRecordId: String, isDewarp: Boolean?, constraintRatio: IntArray?, timeStamp: Double, statePointOffset: StatePointOffset?, viewAngleTransform: Transform?): RecordCallback {
            // All arguments go straight to singleTransformEditor; null isDewarp, constraintRatio,
            // statePointOffset or viewAngleTransform are passed on as null.
            return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp,
                    constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
        }

        override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? {
            return virtualGimbalEditor.createVirtualGimbalPovTask()
        }

        override fun deepCloneIRecord(record: IRecord): IRecord {
            return recordUtilsEditor.deepCloneIRecord(record)
        }

        override fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean {
            return cameraMovementEditor.deleteCameraMovement(cameraMovement)
        }

        override fun deleteCanvasKeyFrame(canvasEditId: String) {
            canvasEditKeyFrameEditor.deleteCanvasKeyFrame(canvasEditId)
        }

        override fun deleteRecordSection(
            recordId: String,
            mergeSectionType: RecordSectionType?,
            needMergeRecord: Boolean,
            needAddNormalRecord: Boolean
        ) {
            // Deletes through recordSectionEditor; a manual before/after section with the same id
            // is not affected.
            recordSectionEditor.deleteRecordSection(recordId, mergeSectionType, needMergeRecord, needAddNormalRecord)
        }

        override fun freeAspectCropSaveToBean() {
            // Saves the crop editor's working state to its bean; the 90-degree rotate and canvas
            // rotate methods call it right after their changes.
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

    override var APEIResult: KMPAPEIPovResult?
        get() {
            // The APEI result and the whole-clip offset are properties of apeiEditor, read and
            // written through this module.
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
            return apeiEditor.APEIStatePointOffsetForWholeClip
        }
        set(offset) {
            apeiEditor.APEIStatePointOffsetForWholeClip = offset
        }

    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    override fun getAPEIV2ResultCache(): IKMPAIPovResult? {
        return hybridEditClipEditor.getAPEIV2ResultCache()
    }

    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    override var adjustColorParams: AdjustColorParams
        get() {
            return adjustColorEditor.adjustColorParams
        }
        set(adjustColorParams) {
            adjustColorEditor.adjustColorParams = adjustColorParams
        }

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

    override val audioTrackDelayDefault: Int
        get() {
            return audioTrackMixEditor.audioTrackDelayDefault
        }

    override val audioTrackMixEnabled: Boolean
        get() {
            return audioTrackMixEditor.audioTrackMixEnabled
        }

    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }

    override var cameraMovementList: List<KMPCameraMovement>
        get() {
            // Setting the list replaces cameraMovementEditor's list; initClipEditor starts it
            // empty, and findHybridCameraMovementRecord reads its first entry.
            return cameraMovementEditor.cameraMovementList
        }
        set(list) {
            cameraMovementEditor.cameraMovementList = list
        }

    override fun getCanvasCalculateRatio(): Ratio? {
        return canvasEditKeyFrameEditor.getCanvasCalculateRatio()
    }

    override fun getCanvasEditFitMode(): Int {
        return canvasEditKeyFrameEditor.getCanvasEditFitMode()
    }

    override fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter> {
        return canvasEditKeyFrameEditor.getCanvasEditKeyFrameParams()
    }

    override var canvasEditKeyFrameParamsValue: List<CanvasEditKeyFrameParameter>
        get() {
            // Reads and writes basicClipEditMetadata directly, bypassing canvasEditKeyFrameEditor,
            // while getCanvasEditKeyFrameParams and setCanvasEditKeyFrameParams go through the
            // editor.
            return basicClipEditMetadata.canvasEditKeyFrameParamsValue
        }
        set(canvasEditKeyFrameParams) {
            basicClipEditMetadata.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams
        }

    override fun getCanvasKeyFrame(canvasEditId: String): CanvasEditKeyFrameParameter? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrame(canvasEditId)
    }

    override fun getCanvasKeyFrameRotate(canvasEditId: String): Double? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameRotate(canvasEditId)
    }

    override fun getCanvasKeyFrameScale(canvasEditId: String): Pair<Double, Double>? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameScale(canvasEditId)
    }

    override fun getCanvasKeyFrameTransition(canvasEditId: String): Pair<Double, Double>? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameTransition(canvasEditId)
    }

    override fun getClipDataId(): String {
        // The clip data id comes from hybridEditClipEditor, which initClipEditor seeded with this
        // module's id.
        return hybridEditClipEditor.getClipDataId()
    }

    override var colorPlusEnable: Boolean
        get() {
            return colorPlusEditor.colorPlusEnable
        }
        set(isEnable) {
            colorPlusEditor.colorPlusEnable = isEnable
        }

    override var colorPlusIntensity: Float
        get() {
            return colorPlusEditor.colorPlusIntensity
        }
        set(intensity) {
            colorPlusEditor.colorPlusIntensity = intensity
        }

    override fun getConstraintDefault(constraintRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): Constraint? {
        // Constraint queries take a nullable ratio and file type and pass them on unchanged.
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    override fun getConstraintList(constraintRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): List<Constraint> {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    override fun getConstraintRatioDefault(screenRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): Ratio {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? {
        return freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()
    }

    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo {
        return freeAspectCropEditor.getFreeAspectImgCropEditInfo()
    }

    override fun getFreeAspectCropRect(): RectF? {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    override val floatyStickEnableDefault: Boolean
        get() = floatyStickAccessoriesEditor.floatyStickEnableDefault

    override fun getFitMode(): Int {
        return fitModeEditor.getFitMode()
    }

    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return timeWatermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    override fun getDefaultTemplateClipEffect(): FixedClipInfo {
        return templateClipEditor.getDefaultTemplateClipEffect()
    }

    override var hybridCameraMovementOffset: StatePointOffset?
        get() {
            // Runtime hybrid offset. applyHybridRecordOffset builds each new value on top of the
            // current one, and the APEI_V2 reset sets it to an empty StatePointOffset.
            return hybridCameraMovementEditor.hybridCameraMovementOffset
        }
        set(offset) {
    	    hybridCameraMovementEditor.hybridCameraMovementOffset = offset
        }

    override var hybridCameraMovementResult: KMPHybridCameraMovementEditBean?
        get() {
            // The cached hybrid result. Its offset is cleared on the non-APEI reset and on a pov
            // tab switch through cacheHybridCameraMovementResult.
            return hybridCameraMovementEditor.hybridCameraMovementResult
        }
        set(result) {
    	    hybridCameraMovementEditor.hybridCameraMovementResult = result
        }

    override fun getHybridEditClipInfo(): HybridEditClipInfo? {
        // Same value that getEditData stores as hybridClipInfo.
        return hybridEditClipEditor.getHybridEditClipInfo()
    }

    override fun getHybridInputClip(): HybridInputClip {
        return hybridEditClipEditor.getHybridInputClip()
    }

    override fun getDuckVolumeData(): DuckVolumeData? = duckVolumeEditor.getDuckVolumeData()

    override var dewarpValue: Boolean
        get() = fovInterpConfigEditor.dewarpValue
        set(isDewarp) {
        fovInterpConfigEditor.dewarpValue = isDewarp
        }

    override var firstAudioTrackDelayMs: Int
        get() = audioTrackMixEditor.firstAudioTrackDelayMs
        set(delayValue) {
        audioTrackMixEditor.firstAudioTrackDelayMs = delayValue
        }

    override var firstAudioTrackWeight: Double
        get() = audioTrackMixEditor.firstAudioTrackWeight
        set(weight) {
        audioTrackMixEditor.firstAudioTrackWeight = weight
        }

    override var dynamicMotionBlurIntensityMap: Map<Int, Float>
        get() = motionBlurEditor.dynamicMotionBlurIntensityMap
        set(intensityMap) {
        motionBlurEditor.dynamicMotionBlurIntensityMap = intensityMap
        }

    override var denoise: Boolean
        get() {
            return denoiseEditor.denoise
        }
        set(value) {
            denoiseEditor.denoise = value
        }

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

    override fun getIRecordList(): List<IRecord> {
        return recordUtilsEditor.getIRecordList()
    }

    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? = coolingShellDetectEditor.getCoolingShellDetectResult()

    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        return hdrEditor.getHDRAnalyzeResult()
    }

    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? = g01DetectEditor.getG01DetectAnalyzeResult()

    override fun getImageFusionEnableDefault(): Boolean = imageFusionEditor.getImageFusionEnableDefault()

    override var imageFusionEnable: Boolean
        get() = imageFusionEditor.imageFusionEnable
        set(imageFusion) {
        imageFusionEditor.imageFusionEnable = imageFusion
        }

    override fun getIRecordListSortedByStartTime(): List<IRecord> = recordUtilsEditor.getIRecordListSortedByStartTime()

    override fun getInsBeautyFaceParams(
    ): InsBeautyFaceParams = beautyFaceModeEditor.getInsBeautyFaceParams()
    override fun getInsBeautyFaceParamsDefault(
    ): InsBeautyFaceParams = beautyFaceModeEditor.getInsBeautyFaceParamsDefault()
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? =
        fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)

    override val lensSelfieAccessoriesDefault: Boolean
        get() = lensSelfieAccessoriesEditor.lensSelfieAccessoriesDefault

    override val ltmDefaultEnable: Boolean
        get() = ltmEditor.ltmDefaultEnable

    override var ltmEnable: Boolean
        get() = ltmEditor.ltmEnable
        set(isEnable) {
    	    ltmEditor.ltmEnable = isEnable
        }

    override val lutFilterDefault: LutFilter
        get() = lutFilterEditor.lutFilterDefault

    override val minCameraMovementDurationMs: Double
        get() = cameraMovementEditor.minCameraMovementDurationMs

    override val modelKeyPointProviderDefault: IModelKeyPointProvider?
        get() = paniniEditor.modelKeyPointProviderDefault

    override var motionBlurFilter: Boolean
        get() = motionBlurEditor.motionBlurFilter
        set(motionBlur) {
            motionBlurEditor.motionBlurFilter = motionBlur
        }

    override var motionBlurIntensity: Float
        get() = motionBlurEditor.motionBlurIntensity
        set(motionBlurIntensity) {
            motionBlurEditor.motionBlurIntensity = motionBlurIntensity
        }

    override val motionBlurIntensityDefault: Float
        get() = motionBlurEditor.motionBlurIntensityDefault

    override var motionBlurSpread: Float
        get() = motionBlurEditor.motionBlurSpread
        set(motionBlurSpread) {
            motionBlurEditor.motionBlurSpread = motionBlurSpread
        }

    override val motionBlurSpreadDefault: Float
        get() = motionBlurEditor.motionBlurSpreadDefault

    override var offsetType: OffsetType
        get() = offsetEditor.offsetType
        set(offsetType) {
            offsetEditor.offsetType = offsetType
        }

    override val offsetTypeDefault: OffsetType
        get() = offsetEditor.offsetTypeDefault

    override fun getOptimizedUrlFilePath(urlType: UrlType): String = urlTypeEditor.getOptimizedUrlFilePath(urlType)

    override fun getPivotPointGapDefault(
    ): Long = recordUtilsEditor.getPivotPointGapDefault()
    override fun getPivotPointGapValue(
    ): Long = recordUtilsEditor.getPivotPointGapValue()
    override var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() =
        protectOffsetDetectEditor.protectOffsetAnalyzeResult
        set(result) {
            protectOffsetDetectEditor.protectOffsetAnalyzeResult = result
        }

    override val recommendDynamicMotionBlurIntensity: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurIntensity

    override val recommendDynamicMotionBlurSpread: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurSpread

    override fun getRecommendTrackRecordList(
    ): List<IRecord> = apeiEditor.getRecommendTrackRecordList()
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? =
        recordSectionEditor.getRecordSection(recordId)

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? =
        recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> =
        recordSectionEditor.getRecordSectionEditBeanMap()

    override fun getRecordSectionEditBeans(
    ): List<RecordSectionEditBean> = recordSectionEditor.getRecordSectionEditBeans()
    override fun getRecordSections(
    ): List<Pair<RecordSectionEditBean, IRecord>> = recordSectionEditor.getRecordSections()
    override val singleTransformDefault: Transform
        get() = singleTransformEditor.singleTransformDefault

    override val supportedUrlTypeList: List<UrlType>
        get() {
            return urlTypeEditor.supportedUrlTypeList
        }

    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    override fun getSupportConstraintByName(constraintRatio: IntArray?, afterRotate: Boolean, constraintName: String, targetFileType: FileType?): Constraint? {
        return constraintEditor.getSupportConstraintByName(constraintRatio, afterRotate, constraintName, targetFileType)
    }

    override fun getStabTypeOptionsValue(): StabTypeOptions {
        // Stabilization getters and setters all go to stabTypeOptionsEditor, which initClipEditor
        // seeds from the bean's stabTypeEditBean and getEditData reads back.
        return stabTypeOptionsEditor.getStabTypeOptionsValue()
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()
    }

    override fun getStabImmersionOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabImmersionOnValue()
    }

    override fun getStabilizationMode(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationMode()
    }

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams? {
        return stabTypeOptionsEditor.getStabilizerUpdateParamsDefault()
    }

    override fun getStabilizationModeDefault(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationModeDefault()
    }

    override val supportStabTypeOptionsList: Array<StabTypeOptions>
        get() {
            return stabTypeOptionsEditor.supportStabTypeOptionsList
        }

    override fun getTrimStart(): Double {
        // Trim start and end are the boundaries used for manual-section routing and for the
        // switch-music sync.
        return trimEditor.getTrimStart()
    }

    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    override fun getTrimRangeDefault(): Section {
        return trimEditor.getTrimRangeDefault()
    }

    override fun getTrimRange(): Section {
        // For photos, getNodeMediaDuration uses the length of this range.
        return trimEditor.getTrimRange()
    }

    override fun getSpeedFactorDefault(): Double {
        return speedSectionEditor.getSpeedFactorDefault()
    }

    override fun getSupportSpeedSectionList(): List<Number> {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    override val styleFilterDefault: StyleFilter
        get() {
            return styleFilterEditor.styleFilterDefault
        }

    override val styleFilterIntensityDefault: Float
        get() {
            return styleFilterEditor.styleFilterIntensityDefault
        }

    override var styleFilterGroup: Int
        get() {
            return styleFilterEditor.styleFilterGroup
        }
        set(styleFilterGroup) {
            styleFilterEditor.styleFilterGroup = styleFilterGroup
        }

    override val suitableLutFilter: LutFilter?
        get() {
            return lutFilterEditor.suitableLutFilter
        }

    override val underwater3UpdateTime: Long
        get() {
            return underwater3FilterEditor.underwater3UpdateTime
        }

    override val underwater3EnableDefault: Boolean
        get() {
            return underwater3FilterEditor.underwater3EnableDefault
        }

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset {
        // A null recordPrimaryId is passed on to singleTransformEditor as given.
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    override fun getTemplateClipType(): TemplateClipType {
        // Backs isClipNormal, isClipHead and isClipTail, and is saved as nodeType by getEditData.
        return templateClipEditor.getTemplateClipType()
    }

    override fun getTemplateClipEffect(): FixedClipInfo? {
        return templateClipEditor.getTemplateClipEffect()
    }

    override fun getSupportInsBeautyFaceTypeList(): List<Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    override var urlType: UrlType
        get() = urlTypeEditor.urlType
        set(urlType) {
            urlTypeEditor.urlType = urlType
        }

    override val urlTypeDefault: UrlType
        get() = urlTypeEditor.urlTypeDefault

    override fun isClipWholeSpeed(): Boolean {
        // Returns false in every case; speedSectionEditor is not consulted.
        return false
    }

    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    override var isAeFilterOn: Boolean
        get() {
            return aeFilterEditor.isAeFilterOn
        }
        set(isOn) {
            aeFilterEditor.isAeFilterOn = isOn
        }

    override var isAccessoriesFloatyStickOn: Boolean
        get() {
            return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn
        }
        set(floatyStickEnabled) {
            floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn = floatyStickEnabled
        }

    override var isDeviceWatermarkEnabled: Boolean
        get() {
            return timeWatermarkEditor.isDeviceWatermarkEnabled
        }
        set(enabled) {
            timeWatermarkEditor.isDeviceWatermarkEnabled = enabled
        }

    override fun isAudioFocusOn(): Boolean {
        return audioFocusEditor.isAudioFocusOn()
    }

    override val isDenoiseEnabledDefault: Boolean
        get() {
            return denoiseEditor.isDenoiseEnabledDefault
        }

    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? {
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    override fun isApplyAPEIV2(): Boolean {
        // Saved by getEditData as applyAPEISuccess.
        return hybridEditClipEditor.isApplyAPEIV2()
    }

    override fun hasCameraMovement(): Boolean {
        return cameraMovementEditor.hasCameraMovement()
    }

    override fun hasHybridCameraMovement(): Boolean {
        // Decides the offset routing in setRecordSectionOffsetByTimeStamp and in the pov-aware
        // methods.
        return hybridCameraMovementEditor.hasHybridCameraMovement()
    }

    override val isApplyCameraMovement: Boolean
        get() {
            return hybridCameraMovementEditor.isApplyCameraMovement
        }

    override fun isCropDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isCropDifferentFromDefault()
    }

    override fun initFreeAspectCropEditor(
        minMargin: Float,
        viewWidth: Int,
        viewHeight: Int,
        imgWidth: Int,
        imgHeight: Int
    ) {
        // The two overloads differ only in the margin type, a single float or EdgeInsetsF, and
        // forward the view and image sizes unchanged.
        freeAspectCropEditor.initFreeAspectCropEditor(
            minMargin,
            viewWidth,
            viewHeight,
            imgWidth,
            imgHeight
        )
    }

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
            imgHeight,
        )
    }

    override fun handleFreeAspectCropMoveEvent(
        startPoint: PointF,
        currentPoint: PointF,
        dragType: DragType
    ) {
        // Move and zoom gestures carry their start and current points together with a DragType to
        // the crop editor.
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

    override var volumeValue: Float
        get() {
            // initClipEditor sets the starting value to 1.0f through VolumeEditorConfig.
            return volumeEditor.volumeValue
        }
        set(sourceVolume) {
            volumeEditor.volumeValue = sourceVolume
        }

    override val volumeDefault: Float
        get() {
            return volumeEditor.volumeDefault
        }

    override val whiteListProvider: IWhiteListProvider get() {
        return whiteListEditor.whiteListProvider
    }

    // </editor-fold>

    override fun isUnderWaterColorRestoration(): Boolean {
        return underWaterColorFilterEditor.isUnderWaterColorRestoration()
    }

    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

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

    override fun isDuckVolumeEnable(): Boolean {
        return duckVolumeEditor.isDuckVolumeEnable()
    }

    override fun isHDROn(): Boolean {
        return hdrEditor.isHDROn()
    }

    override fun isFreeAspectChangedByUser(): Boolean {
        return freeAspectCropEditor.isFreeAspectChangedByUser()
    }

    override fun isFreeAspectDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isFreeAspectDifferentFromDefault()
    }

    override fun isFreeAspectCropRunningResizeAnim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()
    }

    override fun isFreeAspectCropRunningRotate90Anim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()
    }

    override fun onFreeAspectCropEventStart(scene: Int) {
        // Start, end and cancel bracket a crop gesture; start and end carry a scene value, cancel
        // none.
        freeAspectCropEditor.onFreeAspectCropEventStart(scene)
    }

    override fun onFreeAspectCropEventEnd(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventEnd(scene)
    }

    override fun onFreeAspectCropEventCancel() {
        freeAspectCropEditor.onFreeAspectCropEventCancel()
    }

    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)
    }

    override fun releaseFreeAspectCropEditor() {
        freeAspectCropEditor.releaseFreeAspectCropEditor()
    }

    override val isUnderwater3On: Boolean
        get() {
            return underwater3FilterEditor.isUnderwater3On
        }

    override fun reconcileBusinessDataFromFilterIfNeeded() {
        // Forwards to the underwater v3 editor with no arguments.
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() {
            return paniniEditor.isNeedUpdateStabilizerByPaniniDefault
        }

    override fun isTimeWatermarkOn(): Boolean {
        return timeWatermarkEditor.isTimeWatermarkOn()
    }

    override fun removeIRecord(primaryId: String): IRecord? = recordUtilsEditor.removeIRecord(primaryId)

    override fun isRotateDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRotateDifferentFromDefault()
    }

    override fun isRatioCanvasDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRatioCanvasDifferentFromDefault()
    }

    override fun isHorizontalMirror(
    ): Boolean = freeAspectCropEditor.isHorizontalMirror()
    override fun isVerticalMirror(
    ): Boolean = freeAspectCropEditor.isVerticalMirror()
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean =
        recordUtilsEditor.isMagnetRecordSrcTimeRange(record, time)

    override fun removeRecordBySectionType(record: IRecord) {
        // Removes through recordSectionEditor; the manual sections are untouched.
        recordSectionEditor.removeRecordBySectionType(record)
    }

    // Returns the editor's Boolean answer for a single removal.
    override fun removeSpeedSection(section: SpeedSection): Boolean = speedSectionEditor.removeSpeedSection(section)

    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean =
        speedSectionEditor.removeSpeedSectionBatch(sections)

    override fun mergeNoneRecordSectionBetweenNonNone() {
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }

    override fun prepareTinyPlanetDefaultRecord(
    ): Boolean = singleTransformEditor.prepareTinyPlanetDefaultRecord()
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean =
        singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)



    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    override fun replaceCameraMovement(
        recordId: String,
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo>,
        newCameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode
    ): Boolean {
        // Replaces through cameraMovementEditor and returns its Boolean result; the recordId
        // selects the movement to replace.
        return cameraMovementEditor.replaceCameraMovement(
            recordId,
            originSpeedInfoList,
            newCameraMovement,
            recordCallback,
            applyMode
        )
    }

    override fun replaceIRecord(record: IRecord) {
        recordUtilsEditor.replaceIRecord(record)
    }

    override fun restoreFreeAspectCropRectRatio(ratio: Ratio) {
        // Restores the crop rectangle to the given ratio through the crop editor.
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    override fun resetAspectCrop90DegreeRotate() {
        freeAspectCropEditor.resetAspectCrop90DegreeRotate()
    }

    override fun resetFreeAspectCropParams() {
        freeAspectCropEditor.resetFreeAspectCropParams()
    }

    override fun resetFreeAspectCropRotateOnly() {
        freeAspectCropEditor.resetFreeAspectCropRotateOnly()
    }

    override fun resetFreeAspectCropRatioCanvasOnly() {
        freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()
    }

    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        // Stores the AI-forward result in its editor; null is passed on as given.
        aiForwardEditor.setAIForwardResult(result)
    }

    override fun setAPEITrackId(trackId: Int) {
        // The track id set here is what getAPEITrackId returns from apeiEditor.
        apeiEditor.setAPEITrackId(trackId)
    }

    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    override fun setAIForwardStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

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


    override fun setAPEIStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }


    override fun setAPEIV2ResultCache(result: IKMPAIPovResult?) {
        // Fills the same cache that createPrepareAPEIV2DataTask and getAPEIV2ResultCache use.
        hybridEditClipEditor.setAPEIV2ResultCache(result)
    }

    /// 方法


    override fun setAudioFocusOn(audioFocusOn: Boolean) {
        // Audio focus on/off goes to audioFocusEditor; resetToDefaultData calls resetToDefault on
        // the same editor.
        audioFocusEditor.setAudioFocusOn(audioFocusOn)
    }

    override fun setAudioTrackMixEnable(enable: Boolean) {
        // Mix enable goes to audioTrackMixEditor, whose audioTrackMixEnabled reflects it.
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    override fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        beautyEditor.setBytedBeautyParams(bytedBeautyParams)
    }


    override fun setCanvasEditFitMode(
        fitMode: Int,
        scaleX: Double,
        scaleY: Double,
        canvasEditId: String?
    ) {
        // The scale overload is what verifyFitMode uses for fit mode 1, with 1.0 × 1.0.
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode,scaleX,scaleY,canvasEditId)
    }

    override fun setCanvasEditFitMode(
        fitMode: Int,
        calculateWidth: Int,
        calculateHeight: Int,
        canvasEditId: String?
    ) {
        // The size overload is what verifyFitMode uses for fit mode 3 once the player size is
        // known.
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode,calculateWidth,calculateHeight,canvasEditId)
    }

    override fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        canvasEditKeyFrameEditor.setCanvasEditKeyFrameParams(canvasEditKeyFrameParams)
    }


    override fun setCanvasKeyFrameRotate(canvasEditId: String, rotate: Double) {
        // Rotate, scale and transition setters address one key frame by canvasEditId.
        canvasEditKeyFrameEditor.setCanvasKeyFrameRotate(canvasEditId,rotate)
    }

    override fun setCanvasKeyFrameScale(canvasEditId: String, scaleX: Double, scaleY: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameScale(canvasEditId,scaleX,scaleY)
    }

    override fun setCanvasKeyFrameTransition(
        canvasEditId: String,
        transitionX: Double,
        transitionY: Double
    ) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameTransition(canvasEditId,transitionX,transitionY)
    }



    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) {
        // resetToDefaultWhenInvalid is passed on to the constraint editor as given.
        constraintEditor.setConstraint(constraintName,resetToDefaultWhenInvalid)
    }

    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio,afterRotate)
    }

    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        // Stores a cooling-shell result in its detect editor, and getCoolingShellDetectResult
        // reads it back.
        coolingShellDetectEditor.setCoolingShellResult(result)
    }




    override fun setDuckVolumeData(duckVolumeData: DuckVolumeData) {
        // Duck-volume data and its enable flag are separate calls on the same editor.
        duckVolumeEditor.setDuckVolumeData(duckVolumeData)
    }

    override fun setDuckVolumeEnable(isEnable: Boolean) {
        duckVolumeEditor.setDuckVolumeEnable(isEnable)
    }

    // islocker-end

    // islocker-begin
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        // initClipEditor calls this only when getInterpConfig finds a config for the same ratio
        // and dewarp pair.
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }

    // islocker-end

    // islocker-begin

    // islocker-end

    // islocker-begin



    // islocker-end

    // islocker-begin
    override fun setLutFilter(name: String) {
        // Selects a LUT filter by name through lutFilterEditor; resetPhotoDefaultData resets the
        // same editor.
        lutFilterEditor.setLutFilter(name)
    }

    // islocker-end

    // islocker-begin
    override fun setMainOrientation(isMainOrientation: Boolean) {
        // The main-orientation flag goes to the stabilization editor.
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }

    // islocker-end

    // islocker-begin

    // islocker-end

    // islocker-begin
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

    // islocker-end

    // islocker-begin

    // islocker-end

    // islocker-begin
    override fun setHDROn(isOn: Boolean) {
        // HDR on/off and the HDR analysis result are stored separately in hdrEditor.
        hdrEditor.setHDROn(isOn)
    }

    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    // islocker-end

    // islocker-begin

    // islocker-end

    // islocker-begin
    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
		beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    // islocker-end

    // islocker-begin
    override fun setFitMode(fitMode: Int) {
	    // Forwards to fitModeEditor only; verifyFitMode is what passes the fit mode on to the
	    // canvas key-frame editor.
	    fitModeEditor.setFitMode(fitMode)
    }

    // islocker-end

    // islocker-begin

    // islocker-end

    // islocker-begin
    override fun setFreeAspectCropRectRatio(newRatio: Ratio, withAnimation: Boolean) {
	    // withAnimation is passed to the crop editor, whose resize-animation state
	    // isFreeAspectCropRunningResizeAnim reports.
	    freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
	    freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }

    // islocker-end

    // islocker-begin


    // islocker-end

    // islocker-begin
    override fun setHybridEditClipInfo(hybridEditClipInfo: HybridEditClipInfo,
                                       applyCameraMovement: Boolean) {
	    // applyCameraMovement is forwarded with the info; getEditData later stores whatever info
	    // hybridEditClipEditor then holds.
	    hybridEditClipEditor.setHybridEditClipInfo(hybridEditClipInfo, applyCameraMovement)
    }

    // islocker-end

    // islocker-begin
    override fun setIRecordList(iRecordList: List<IRecord>) {
	    // Replaces the list held by recordUtilsEditor, not the record sections.
	    recordUtilsEditor.setIRecordList(iRecordList)
    }

    // islocker-end

    // islocker-begin


    // islocker-end

    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        // The on/off state is held by the watermark editor and is not part of the saved bean.
        timeWatermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        styleFilterEditor.setStyleFilter(filter, filterGroup)
    }

    override fun setStyleFilterByName(name: String) {
        styleFilterEditor.setStyleFilterByName(name)
    }


    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    override fun setTrimEnd(trimEnd: Double) {
        // The trim setters forward only to trimEditor;
        // syncRecordSectionsToCurrentTrimForSwitchMusic is the method here that fits sections to a
        // new trim.
        trimEditor.setTrimEnd(trimEnd)
    }

    override fun setTrimRange(trimRange: Section) {
        trimEditor.setTrimRange(trimRange)
    }

    override fun setTrimStart(trimStart: Double) {
        trimEditor.setTrimStart(trimStart)
    }

    override fun setTemplateClipEffect(templateClipEffect: FixedClipInfo) {
        templateClipEditor.setTemplateClipEffect(templateClipEffect)
    }

    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?
    ): String? {
        // This overload takes a ready offset and an optional callback and returns a nullable id.
        return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    }

    override fun setSingleTransformOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ): String {
        // This overload derives the offset from the transforms and returns a non-null id.
        return singleTransformEditor.setSingleTransformOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    override fun setStitchType(stitchType: Int) {
        // stitchTypeEditor holds the value; resetToDefaultData resets it.
        stitchTypeEditor.setStitchType(stitchType)
    }

    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        fromRatio: IntArray
    ): RecordCallback? {
        // Returns the editor's result, which may be null.
        return recordUtilsEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback,
            timeStamp,
            updateTransform,
            curViewAngleTransform,
            fromRatio
        )
    }

    override fun setPivotPointGap(pivotPointGap: Long) {
        recordUtilsEditor.setPivotPointGap(pivotPointGap)
    }

    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        // Replaces recordSectionEditor's sections; the switch-music sync uses it to keep a single
        // section.
        recordSectionEditor.setRecordSections(sectionList)
    }

    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        // sliceSpeedByFreeze is passed on with the whole list.
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }

    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        // Stabilization option, mode and immersion setters all go to stabTypeOptionsEditor.
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }

    override fun setStabilizationMode(mode: StabilizationMode) {
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    override fun setStabImmersionOn(isOn: Boolean) {
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }



    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        // Underwater colour restoration switch, balance and strength are separate calls on the
        // same editor.
        underWaterColorFilterEditor.setUnderWaterColorRestoration(isOn)
    }

    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }

    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        // Two setters for the underwater v3 business data each forward to their own method on the
        // editor.
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    override fun setUnderwater3Strength(strength: Float) {
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }


    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        // Stores the virtual gimbal result in its editor; null is passed on as given.
        virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    override fun setVirtualGimbalStatePointOffsetForRecord(offset: StatePointOffset?, recordId: String) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }


    override fun supportAIForward(): Boolean {
        // The support queries forward to their editors, with supportAPEI below as the one
        // exception.
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    override fun supportAPEI(): Boolean {
        // Returns false in every case, while the other APEI calls still go to apeiEditor.
        return false
    }

    override fun supportAddCameraMovement(startSrcTime: Double): KMPCameraMovementSupport.Add {
        // Asks cameraMovementEditor whether a movement can start at the given source time.
        return cameraMovementEditor.supportAddCameraMovement(startSrcTime)
    }

    override fun supportAdjustColor(): WorkSupportTypeEnum {
        return adjustColorEditor.supportAdjustColor()
    }

    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    override fun supportAudioFocus(): Boolean {
        return audioFocusEditor.supportAudioFocus()
    }

    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    override fun supportBeautyFilter(): WorkSupportTypeEnum {
        return beautyEditor.supportBeautyFilter()
    }

    override fun supportCameraMovement(): WorkSupportTypeEnum {
        return cameraMovementEditor.supportCameraMovement()
    }

    override fun supportCanvasEdit(): WorkSupportTypeEnum {
        return canvasEditKeyFrameEditor.supportCanvasEdit()
    }

    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    override fun supportColorPlus(): WorkSupportTypeEnum {
        return colorPlusEditor.supportColorPlus()
    }

    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        return underWaterColorFilterEditor.supportColorRestoreUnderWater()
    }

    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

    override fun supportDenoise(): Boolean {
        return denoiseEditor.supportDenoise()
    }

    override fun supportDeviceWatermark(): Boolean {
        return timeWatermarkEditor.supportDeviceWatermark()
    }

    override fun supportDewarp(): Boolean {
        return fovInterpConfigEditor.supportDewarp()
    }

    override fun supportFit(): Boolean {
        return fitModeEditor.supportFit()
    }

    override fun supportFloatyStick(): Boolean {
        return floatyStickAccessoriesEditor.supportFloatyStick()
    }

    override fun supportFlowState(): Boolean {
        return stabTypeOptionsEditor.supportFlowState()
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

    override fun supportHybridCameraMovement(): Boolean {
        return hybridCameraMovementEditor.supportHybridCameraMovement()
    }

    override fun supportImageFusion(): Boolean {
        return imageFusionEditor.supportImageFusion()
    }

    override fun supportInsBeautyFace(): Boolean {
        return beautyFaceModeEditor.supportInsBeautyFace()
    }

    override fun supportLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.supportLensSelfieAccessories()
    }

    override fun supportLtm2(): WorkSupportTypeEnum {
        return ltmEditor.supportLtm2()
    }

    override fun supportLutFilter(): WorkSupportTypeEnum {
        return lutFilterEditor.supportLutFilter()
    }

    override fun supportMotionBlur(): WorkSupportTypeEnum {
        return motionBlurEditor.supportMotionBlur()
    }

    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack()
    }

    override fun supportOffsetTypeList(): List<OffsetType> {
        return offsetEditor.supportOffsetTypeList()
    }

    override fun supportPaniniMode(): Boolean {
        return paniniEditor.supportPaniniMode()
    }

    override fun supportProtectOffsetDetect(): Boolean {
        return protectOffsetDetectEditor.supportProtectOffsetDetect()
    }

    override fun supportSpeedSection(): WorkSupportTypeEnum {
        return speedSectionEditor.supportSpeedSection()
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

    override fun supportTemplateClip(): Boolean {
        return templateClipEditor.supportTemplateClip()
    }

    override fun supportTiltShiftFilter(): Boolean {
        return styleFilterEditor.supportTiltShiftFilter()
    }

    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        return timeWatermarkEditor.supportTimeWatermark()
    }

    override fun supportTrim(): Boolean {
        return trimEditor.supportTrim()
    }

    override fun tryLoadResultFromCache(): Boolean {
        // Only the AI-forward editor is asked to load a cached result.
        return aiForwardEditor.tryLoadResultFromCache()
    }

    override fun updateBottomRecordCallback() {
        // The bottom record callback update goes to the stabilization editor.
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }

    override fun supportVolume(): WorkSupportTypeEnum {
        return volumeEditor.supportVolume()
    }

    override fun supportUnderwater3(): Boolean {
        return underwater3FilterEditor.supportUnderwater3()
    }

    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    override fun supportTrimCameraMovement(
        cameraMovement: KMPCameraMovement,
        trimRange: Section
    ): KMPCameraMovementSupport.Trim {
        // Asks cameraMovementEditor whether the movement fits the given trim range.
        return cameraMovementEditor.supportTrimCameraMovement(cameraMovement, trimRange)
    }

    override fun KMPCameraMovement.toApplyData(
        excludeConflictTarget: KMPCameraMovement?
    ): KMPCameraMovementApplyData? {
        // Runs inside cameraMovementEditor's scope so the call resolves to that editor's
        // toApplyData member extension, with the movement given explicitly as receiver; calling
        // toApplyData without run would resolve to this override again.
        return cameraMovementEditor.run { this@toApplyData.toApplyData(excludeConflictTarget) }
    }

    override fun KMPCameraMovement.toApplyData(
        excludeConflictRecordIds: Set<String>
    ): KMPCameraMovementApplyData? {
        // Same scoping as the overload above, but it excludes conflicts by record ids instead of
        // by one camera movement.
        return cameraMovementEditor.run { this@toApplyData.toApplyData(excludeConflictRecordIds) }
    }

    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        // Trims by id through recordSectionEditor; a manual before/after section with that id is
        // not trimmed by it.
        recordSectionEditor.trimRecordSection(
            recordId,
            trimStart,
            trimEnd,
            needDeleteConflictRecord,
            updateRecordSectionConfig,
            needModifyNext
        )
    }

    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    ) {
        // Works on the list passed in, which need not be the stored sections.
        recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
    }

    override fun toClipExportStream(): KMPClipStreamParams? {
        // The export and AI params are returned as their streams build them, without the
        // record-list rewrite that toClipPreviewStream applies.
        return exportStream.toClipExportStream()
    }

    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams? {
        // isNeedTrim is passed to the AI stream as given.
        return aiStream.toAIStream(isNeedTrim)
    }

    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        // The thumbnail calls all forward to thumbnailStream; the animation overloads differ in
        // taking image params or an explicit list of timestamps.
        return thumbnailStream.toClipAnimationThumbnailStream(
            thumbnailImageParamsInput,
            frameGapInMs
        )
    }

    override fun toClipAnimationThumbnailStream(
        timeStampList: List<Double>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipAnimationThumbnailStream(timeStampList, frameGapInMs)
    }

    override fun toClipThumbnailStream(
        timeStamp: Double,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipThumbnailStream(timeStamp, treatImageAsVideo)
    }

    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        // Completes the given thumbnail image params, or builds them when null, through
        // thumbnailStream.
        return thumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo)
    }
}
