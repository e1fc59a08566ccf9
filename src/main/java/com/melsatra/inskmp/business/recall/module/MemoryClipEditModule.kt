/*
 * Holds one clip's editing state for the one-click film flow. It wraps a BasicClipEditMetaData and
 * a fixed set of per-feature editors, and exposes every editor operation through the interfaces
 * the class implements. Almost every override forwards to one editor field, so the editors own
 * nearly all state; the module itself keeps only a few flags, the multi-trim list, the
 * camera-facing data and a config flow. initClipEditor hands each editor this module as its
 * dependency, together with its slice of the KMPOneClickFilmClipEditBean, and then loads FOV and
 * trim data. getEditData reads the editors back into a new bean, and copyClipModule builds a
 * second module from that bean. Helpers derive the nearest ratio, the media duration and
 * source/media time from the work and the speed factor.
 */
package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import java.util.ArrayList
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditBean
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditorConfig
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateClipConfig
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.StyleFilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.VolumeEditorConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.pairwork.getRatioNearest
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getHeightDimension
import com.melsatra.inskmp.editsdk.work.v2.getHeightOrigin
import com.melsatra.inskmp.editsdk.work.v2.getMetaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.getRotateDegreeOriginal
import com.melsatra.inskmp.editsdk.work.v2.getWidthDimension
import com.melsatra.inskmp.editsdk.work.v2.getWidthOrigin
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridInputClip
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.ImgCropEditInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.DragType
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * The four streams are constructor parameters with defaults, so each module gets its own stream
 * objects unless a caller passes some in. Kotlin's `by` clauses route every member of the four
 * stream interfaces to those objects. The long interface list pairs each editor interface with its
 * dependency interface: the module is both the API that callers use and the dependency passed to
 * each editor's init, which lets editors call back into it for shared data.
 */
class MemoryClipEditModule(basicClipEditMetadata: BasicClipEditMetaData,
    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    private val thumbnailStream: SimpleClipThumbnailStream = SimpleClipThumbnailStream(),
) :
        BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(basicClipEditMetadata),
        IClipPreviewStream by previewStream,
        IClipExportStream by exportStream,
        IClipAIStream by aiStream,
        IClipThumbnailStream by thumbnailStream,
        IWhiteListEditor,
        IKMPOffsetTypeEditor,
        IKMPOffsetEditDependency,
        IKMPUrlTypeEditor,
        IKMPUrlTypeEditDependency,
        IKMPCameraAccessoriesEditor,
        IKMPCameraAccessoriesEditorDependency,
        IKMPProtectOffsetDetectEditor,
        IKMPProtectOffsetDetectEditDependency,
        IFloatyStickAccessoriesEditor,
        IKMPFloatyStickAccessoriesEditDependency,
        IKMPConstraintEditorV2,
        IKMPConstraintEditDependencyV2,
        IKMPStabTypeOptionsEditorV2,
        IKMPStabTypeOptionsDependency,
        IKMPFovInterpConfigEditorV2,
        IKMPFovInterpEditDependency,
        IKMPAudioTrackMixEditor,
        IKMPAudioTrackMixEditorDependency,
        IKMPTrimEditorV2,
        IKMPTrimEditDependencyV2,
        IAeFilterEditor,
        IKMPSpeedSectionEditorV2,
        IKMPSpeedSectionEditDependencyV2,
        IPaniniEditor,
        IKMPWatermarkEditor,
        IKMPWatermarkProvider,
        IKMPWaterMarkEditDependency,
        IKMPVolumeEditor,
        IKMPVolumeEditorDependency,
        IKMPBeautyFaceModeEditor,
        IKMPBeautyFaceModeEditorDependency,
        IKMPImageFusionEditor,
        IKMPImageFusionEditorDependency,
        IKMPMotionBlurEditorV2,
        IKMPMotionBlurDependency,
        IKMPStyleFilterEditorV2,
        IKMPStyleFilterDependency,
        IKMPLutFilterEditorV2,
        IKMPLutFilterEditDependency,
        IKMPBeautyEditorV2,
        IKMPBeautyDependency,
        IUnderwater3FilterEditor,
        IKMPUnderWaterColorRestorationFilterEditorV2,
        IKMPCoolingShellDetectEditor,
        IKMPG01DetectEditor,
        IKMPCoolingShellDetectEditDependency,
        ILensSelfieAccessoriesEditor,
        IKMPLensSelfieAccessoriesEditDependency,
        IKMPHDREditor,
        IKMPHDRDependency,
        IKMPDenoiseEditorV2,
        IStitchTypeEditor,
        IKMPAudioFocusEditorV2,
        IKMPDuckVolumeEditorV2,
        IRecordEditor,
        IKMPRecordUtilsEditDependencyV2,
        IKMPRecordSectionEditorV2,
        IKMPRecordSectionEditDependencyV2,
        IKMPAPEIPovEditor,
        IKMPBaseAIPovDependency,
        IKMPAIForwardPovEditor,
        IKMPAIProtagonistPovEditor,
        IKMPSingleTransformEditorV2,
        IKMPVirtualGimbalPovEditor,
        IHybridEditClipEditor,
        IHybridEditClipDependency,
        IKMPTemplateClipEditor,
        IKMPTemplateClipEditDependency,
        IFreeAspectCropEditor,
        IKMPCanvasEditKeyFrameEditor,
        IKMPCanvasKeyFrameEditMetaData,
        IKMPGestureEditor,
        IKMPLtmEditor,
        IKMPAdjustColorEditor,
        IKMPAdjustColorDependency,
        IKMPColorPlusEditor,
        IKMPColorPlusDependency,
        IKMPFitModeEditor,
        IKMPUnderWaterV1EditDependencyV2,
        IKMPPovEditorDependency,
        IKMPV2DetectTaskManagerDependency,
        IKMPCanvasKeyFrameDependency,
        KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Loaded from the bean in initClipEditor and written back unchanged by getEditData. Because
    // the field is private, only initClipEditor and the getter/setter pair below change it. Null
    // means no list. The setter stores the reference it is given and does not copy the elements.
    private var multiTrimList: List<Section>? = null
    // Each stream and editor is created with the module and lives as long as it; the editors that
    // build records take the SDK's record callback creator.
    // The four streams are kept private and typed as their concrete Simple classes. Outside code
    // reaches the module through the stream interfaces it implements (preview, export, AI,
    // thumbnail), not through these fields.
    // Editors are typed as their concrete classes rather than the interfaces the module
    // implements. Narrowing one of these fields to its interface would limit this class to that
    // interface's members.
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor()
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor()
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor()
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor()
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor()
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor()
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2()
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator)
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2()
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2()
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2()
    private val motionBlurEditor: KMPMotionBlurEditorV2 = KMPMotionBlurEditorV2()
    private val styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2()
    private val lutFilterEditor: KMPLutFilterEditorV2 = KMPLutFilterEditorV2()
    private val beautyEditor: KMPBeautyEditorV2 = KMPBeautyEditorV2()
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor()
    private val coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor()
    private val g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor()
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor()
    private val hdrEditor: KMPHDREditor = KMPHDREditor()
    private val paniniEditor: PaniniEditor = PaniniEditor()
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor()
    private val audioFocusEditor: KMPAudioFocusEditorV2 = KMPAudioFocusEditorV2()
    private val duckVolumeEditor: KMPDuckVolumeEditorV2 = KMPDuckVolumeEditorV2()
    private val denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2()
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor()
    private val recordUtilsEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator)
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator)
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor()
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor()
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor()
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator)
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor()
    private val hybridEditClipEditor: HybridEditClipEditor = HybridEditClipEditor()
    private val templateClipEditor: KMPTemplateClipEditor = KMPTemplateClipEditor()
    private val gestureEditor: KMPGestureEditor = KMPGestureEditor()
    private val ltmEditor: KMPLtmEditor = KMPLtmEditor()
    private val adjustColorEditor: KMPAdjustColorEditor = KMPAdjustColorEditor()
    private val colorPlusEditor: KMPColorPlusEditor = KMPColorPlusEditor()
    private val fitModeEditor: KMPFitModeEditor = KMPFitModeEditor()
    private val volumeEditor: KMPVolumeEditor = KMPVolumeEditor()
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor = KMPBeautyFaceModeEditor()
    private val imageFusionEditor: KMPImageFusionEditor = KMPImageFusionEditor()
    private val timeWatermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor()
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2 = KMPUnderWaterColorRestorationFilterEditorV2()
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor()


    // Created with the module like the editors above; keyframe calls reach it once initClipEditor
    // has run.
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor()

    // Answers the white-list queries; stream switching uses the base module's switchStreamEditor.
    private val whiteListEditor: KMPWhiteListPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor()

    // Copied from the bean in initClipEditor and read only by getEditData, where null becomes an
    // empty string. A module that was never initialised therefore snapshots vidName as "".
    private var vidName: String? = null

    // This flag and the two below are false until initClipEditor copies them from the bean, and
    // getEditData writes them back as they are. No other member of this class reads them, so the
    // only way they reach a copy is that bean round trip.
    private var needStabTypeDetect: Boolean = false

    private var needOffsetTypeDetect: Boolean = false

    private var needCoolingShellDetect: Boolean = false

    // Starts as an empty list, so the nearest-ratio lookup has no candidates until ratios are
    // added. It is typed as the mutable
    // java.util.ArrayList, so whatever holds this reference can add or remove ratios in place.
    private var allSupportRatios: ArrayList<Ratio> = ArrayList()

    // Reached only through getCameraFacingData and setCameraFacingData. getEditData does not
    // include it, so a module built by copyClipModule starts with null here, and the caller has to
    // set it again.
    private var cameraFacingData: CameraFacingData? = null

    // This override and the six members after it forward to the default bodies in
    // IHybridEditClipDependency, naming that interface in super<> because the class has many
    // supertypes. None of them touches a field of this class, so any camera-movement state lives
    // behind those interface defaults, not in hybridEditClipEditor.
    override fun applyHybridCameraMovementResult() {
        super<IHybridEditClipDependency>.applyHybridCameraMovementResult()
    }

    override fun cacheHybridCameraMovementResult(bean: KMPHybridCameraMovementEditBean) {
        super<IHybridEditClipDependency>.cacheHybridCameraMovementResult(bean)
    }

    // Both accessors go to the interface default. A value set here is not mirrored into
    // hybridEditClipEditor or into any field of this module.
    override var hybridCameraMovementOffset: StatePointOffset?
        get() = super<IHybridEditClipDependency>.hybridCameraMovementOffset
        set(offset) {
            super<IHybridEditClipDependency>.hybridCameraMovementOffset = offset
        }

    override var hybridCameraMovementResult: KMPHybridCameraMovementEditBean?
        get() = super<IHybridEditClipDependency>.hybridCameraMovementResult
        set(bean) {
            super<IHybridEditClipDependency>.hybridCameraMovementResult = bean
        }

    override fun hasHybridCameraMovement(): Boolean {
        return super<IHybridEditClipDependency>.hasHybridCameraMovement()
    }

    override val isApplyCameraMovement: Boolean
        get() = super<IHybridEditClipDependency>.isApplyCameraMovement

    override fun supportHybridCameraMovement(): Boolean {
        return super<IHybridEditClipDependency>.supportHybridCameraMovement()
    }

    // The config the module takes (null until initClipEditor) and the scope in which the editor
    // nodes below follow it while the module lives.
    private val configObs = MutableStateFlow<MemoryClipEditModuleConfig?>(null)
    // Dispatchers.Unconfined starts work launched in this scope on the calling thread and keeps it
    // there until its first suspension. Anything a bound node launches here can therefore run
    // inside the call that assigns configObs, rather than being posted to another thread.
    private val lifecycle = CoroutineScope(Dispatchers.Unconfined)

    // Property initializers run after the base class constructor and in the order they are
    // written. configObs and lifecycle are declared just above, so they are set up before this
    // line runs. The node is bound in the
    // initializer so the binding happens exactly once, while the module is built. The field only
    // keeps a reference to the node; the .also call is what matters, so removing the field would
    // drop the binding as well. If a caller passes an editor that another module also uses, that
    // node gets bound again here, this time to this module's config and lifecycle.
    private val singleTransformNode = singleTransformEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Each of these initializers reads an editor field. That only works because every editor field
    // is declared earlier in the class. If a node line moved above its editor, construction would
    // read a field that is still null and fail on `.node`. Until initClipEditor assigns it, the
    // flow all these nodes are bound to holds null.
    private val apeiPovNode = apeiEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val aiForwardPovNode = aiForwardEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val aiProtagonistPovNode = aiProtagonistEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val virtualGimbalPovNode = virtualGimbalEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val lutNode = lutFilterEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val beautyNode = beautyEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val trimNode = trimEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // The template editor exposes its trim node through getTrimNode() rather than a node property.
    // It is bound to the same configObs and lifecycle as trimEditor's node, so both trim nodes
    // follow one config.
    private val templateClipTrimNode = templateClipEditor.getTrimNode()
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    private val underWaterV1Node = underWaterColorFilterEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    fun getMultiTrimList(): List<Section>? {
        return multiTrimList
    }

    // Stores the reference as given. If a caller later mutates a mutable list passed here, the
    // change shows up in the next getEditData snapshot, because no copy is taken.
    fun setMultiTrimList(list: List<Section>?) {
        multiTrimList = list
    }

    // Stores the config, copies the bean's plain fields, then calls init on every editor with this
    // module and, for several editors, the matching slice of the bean. Editors given no bean data
    // start from whatever their own init sets. Three steps at the end depend on order. The common
    // reset runs only after all editors are initialised. The FOV block reads values served by
    // constraintEditor and fovInterpConfigEditor, which must already be set up. isApeiV2 needs
    // recordSectionEditor to have loaded the bean's sections first.
    override fun initClipEditor(clipEditModuleConfig: MemoryClipEditModuleConfig) {
        // Assigned before any editor init, so the flow the nodes are bound to already holds this
        // config when the editors below start. MutableStateFlow ignores an assignment equal to its
        // current value, so re-initialising with an equal config emits nothing new.
        configObs.value = clipEditModuleConfig
        val oneClickFilmClipEditBean = clipEditModuleConfig.clipEditBean
        val work = clipEditModuleConfig.work
        vidName = oneClickFilmClipEditBean.vidName
        needOffsetTypeDetect = oneClickFilmClipEditBean.needOffsetTypeDetect
        needStabTypeDetect = oneClickFilmClipEditBean.needStabTypeDetect
        needCoolingShellDetect = oneClickFilmClipEditBean.needCoolingShellDetect
        // Taken from the bean as it is, so a null multiTrimList in the bean clears any list set
        // earlier through setMultiTrimList.
        multiTrimList = oneClickFilmClipEditBean.multiTrimList

        // 白名单Editor
        whiteListEditor.init(this)

        // 原始素材偏移值Editor
        offsetEditor.init(this, OffsetTypeEditorConfig(oneClickFilmClipEditBean.offsetType))

        // 原始素材urlType Editor
        urlTypeEditor.init(this, UrlTypeEditorConfig(oneClickFilmClipEditBean.urlType))

        // 配件 Editor
        cameraAccessoriesEditor.init(this)

        // AeFilter Editor
        aeFilterEditor.init(this, oneClickFilmClipEditBean.aeFilterEditBean)

        // 冷却壳检测 Editor
        coolingShellDetectEditor.init(this)
        // g01检测
        g01DetectEditor.init(this)
        // LensSelfie配件 Editor
        lensSelfieAccessoriesEditor.init(this)
        // HDR Editor
        hdrEditor.init(this)
        // 悬浮杆配件 Editor
        floatyStickAccessoriesEditor.init(this)
        // 保护壳偏移检测 Editor
        protectOffsetDetectEditor.init(this)

        // 枢轴点录制 Editor
        recordUtilsEditor.init(this, oneClickFilmClipEditBean.pivotPointGap)

        // 录制Section Editor
        recordSectionEditor.init(this, oneClickFilmClipEditBean.recordSectionEditBeans)

        // APEI Editor
        apeiEditor.init(this, KMPAPEIPovEditConfig(false, 0))
        // AIForward Editor
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(false))
        // AIProtagonist Editor
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        // VirtualGimbal Editor
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))


        // SingleTransform Editor
        singleTransformEditor.init(this)

        // HybridEditClip Editor
        hybridEditClipEditor.init(
            this,
            HybridEditClipEditorConfig(
                id,
                oneClickFilmClipEditBean.hybridClipInfo,
                oneClickFilmClipEditBean.applyAPEISuccess
            )
        )

        // Template Editor
        templateClipEditor.init(this, TemplateClipConfig(oneClickFilmClipEditBean.nodeType))

        // 声轨Editor
        audioTrackMixEditor.init(this)

        // 裁剪 Editor
        trimEditor.init(this)

        // 防抖类型 Editor
        stabTypeOptionsEditor.init(this, oneClickFilmClipEditBean.stabTypeEditBean)

        // Fov插值配置 Editor
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())

        // 比例调节 Editor
        constraintEditor.init(this, ConstraintEditorConfig(true))

        // 倍速 Editor
        speedSectionEditor.init(this)

        // 动态模糊 Editor
        motionBlurEditor.init(this)

        // 风格滤镜 Editor
        styleFilterEditor.init(this, StyleFilterEditorConfig(oneClickFilmClipEditBean.styleFilterGroup))

        // Lut滤镜 Editor
        lutFilterEditor.init(this)

        // 美颜 Editor
        beautyEditor.init(this)

        // 水下效果3 Editor
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(oneClickFilmClipEditBean.underwater3EditBean))

        // Panini Editor
        paniniEditor.init(basicClipEditMetadata, oneClickFilmClipEditBean.enablePanini)

        // AudioFocus Editor
        audioFocusEditor.init(this)

        // DuckVolume Editor
        duckVolumeEditor.init(this)

        // 降噪 Editor
        denoiseEditor.init(this)

        // 拼接方式 Editor
        stitchTypeEditor.init(this)

        // 手势 Editor
        gestureEditor.init(this)

        // 局部亮度 Editor
        ltmEditor.init(this)

        // 调色 Editor
        adjustColorEditor.init(this)

        // 调色Plus Editor
        colorPlusEditor.init(this)

        // FitMode配置 Editor
        fitModeEditor.init(this)

        // 音量Editor
        volumeEditor.init(this, VolumeEditorConfig(1.0f))

        // 皮肤美化 Editor
        beautyFaceModeEditor.init(this)

        // 图像融合 Editor
        imageFusionEditor.init(this)

        // 自由比例裁剪 Editor
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        // 初始化宽高比Editor
        freeAspectCropEditor.clipInitFreeAspectCropEditor()

        // 画布编辑数据初始化
        canvasEditKeyFrameEditor.init(this)

        // Unlike the underwater 3.0 editor above, this editor gets no bean data or config object,
        // only the module as its dependency.
        underWaterColorFilterEditor.init(this)

        // 时间水印 Editor
        timeWatermarkEditor.init(
            this,
            WatermarkEditorConfig(
                TimeWatermarkParams()
            )
        )

        // 初始化Editor内存数据
        commonEditorResetDefaultData()

        // Runs the FOV setup only when the first record section does not pass isApeiV2. It asks
        // fovInterpConfigEditor for a config at the current constraint ratio (16:9 when
        // constraintRatioValue is null) and the current dewarp flag. It calls setInterpConfig with
        // the same pair only when that lookup returns non-null; a null lookup leaves the FOV data
        // as init left it. For example, with no stored ratio and dewarpValue false, both calls
        // receive [16, 9] and false.
        if (!isApeiV2()) {
            // 初始化 FOV 插值数据
            if (getInterpConfig(
                    constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
                    dewarpValue
                ) == null)
            {} else {
                setInterpConfig(
                    constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
                    dewarpValue
                )
            }
        } else {
            // In the isApeiV2 case the FOV interpolation config is cleared instead. This matches
            // supportFovInterp, which reports false in that same case.
            fovInterpConfigValue = null
        }
        // 初始化trim数据
        oneClickFilmClipEditBean.trimSection?.let {
            // A null trimSection leaves trimEditor with whatever its init set. Otherwise the range
            // saved by an earlier getEditData is restored here, after every other editor has been
            // set up.
            trimEditor.setTrimRange(it)
        }
    }

    // Lists the editors the base module handles as a group. switchStreamEditor and rotateEditor
    // belong to the base module rather than to fields here. hybridEditClipEditor and
    // templateClipEditor are not listed, so they are reached only through the forwarding members
    // below. Each call builds a new set; an editor listed twice would appear once.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> {
        return setOf(
            aiForwardEditor,
            aiProtagonistEditor,
            virtualGimbalEditor,
            apeiEditor,
            beautyEditor,
            speedSectionEditor,
            gestureEditor,
            whiteListEditor,
            volumeEditor,
            switchStreamEditor,
            recordSectionEditor,
            trimEditor,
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
            singleTransformEditor,
            audioTrackMixEditor,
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
            timeWatermarkEditor,
            freeAspectCropEditor,
            canvasEditKeyFrameEditor,
            rotateEditor,
            paniniEditor,
            floatyStickAccessoriesEditor
        )
    }

    // Each stream receives this module as its dependency, which is one reason the class implements
    // so many dependency interfaces. A module built by copyClipModule initialises the fresh
    // default streams it was constructed with, not the source module's streams.
    override fun initClipEditorStream(clipEditModuleConfig: MemoryClipEditModuleConfig) {
        previewStream.init(dependency = this)
        exportStream.init(dependency = this)
        thumbnailStream.init(dependency = this)
        aiStream.init(dependency = this)
    }

    // Sets the clip duration in milliseconds. A photo gets 15000 ms (15 s) plus its photo
    // defaults. A video takes the work's own duration, so a 12345 ms video gets 12345.0.
    // backgroundBlurValue is switched on in both cases, overwriting any value loaded earlier.
    override fun verifyData(clipEditModuleConfig: MemoryClipEditModuleConfig) {
        if (work.isPhoto()) {
            durationValue = 15000.0
            // resetPhotoDefaultData clears the lut, style, adjust-colour and beauty settings.
            // Verifying a photo therefore discards those four settings even if they had been set
            // before.
            resetPhotoDefaultData()
        } else {
            durationValue = work.getDurationInMs().toDouble()
        }

        backgroundBlurValue = true
    }

    // The base reset runs first, then three editors are reset individually, and only after that
    // are the mirror flags read back. Reading them last means the metadata picks up the crop
    // editor's state after all the resets have run. A photo's duration is set to 15000 ms again at
    // the end.
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        underWaterColorFilterEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()

        // Read from freeAspectCropEditor rather than set to false, so the metadata mirror values
        // always match the crop editor. This holds even when this reset did not change the crop
        // editor's mirror state.
        verticalMirrorFilterValue = freeAspectCropEditor.isVerticalMirror()
        horizontalMirrorFilterValue = freeAspectCropEditor.isHorizontalMirror()

        if (work.isPhoto()) {
            durationValue = 15000.0
        }
    }

    // Builds an independent module from a snapshot. basicClipEditMetadata.copy() supplies the
    // metadata, and getEditData() (with a new UUID) supplies the bean that initialises the new
    // module's own editors and default streams. The copy carries what the copied metadata holds
    // plus what getEditData writes into the bean. cameraFacingData is in neither, so it starts as
    // null.
    fun copyClipModule(): MemoryClipEditModule {
        val basicMeta = basicClipEditMetadata.copy()
        val exportData = getEditData()
        // Inside apply, `this` is the new module. So this.work is the work the new module takes
        // from the copied metadata, not the source module's work property.
        return MemoryClipEditModule(basicMeta).apply {
            initAndVerifyClipEditModule(
                MemoryClipEditModuleConfig(
                    exportData,
                    this.work
                )
            )
        }
    }

    // Copies in one direction only. Each of this module's four AI POV editors is updated from the
    // matching editor of clipEditModule, and the argument's editors are left unchanged. Swapping
    // the receiver and the argument would overwrite the other module instead.
    fun updateAIPovEditorsWith(clipEditModule: MemoryClipEditModule) {
        aiForwardEditor.updateBy(clipEditModule.aiForwardEditor)
        aiProtagonistEditor.updateBy(clipEditModule.aiProtagonistEditor)
        virtualGimbalEditor.updateBy(clipEditModule.virtualGimbalEditor)
        apeiEditor.updateBy(clipEditModule.apeiEditor)
    }

    // Called only from verifyData, for photos. The lut and style editors go back to their
    // defaults, adjustColorParamsValue is set to AdjustColorParams.getNoneParams() on the base
    // module, and beauty gets a default-constructed BytedBeautyParams. This does not go through
    // the adjustColorParams override below, which forwards to adjustColorEditor.
    private fun resetPhotoDefaultData() {
        lutFilterEditor.resetToDefaultData()
        styleFilterEditor.resetToDefaultData()
        adjustColorParamsValue = AdjustColorParams.getNoneParams()
        beautyEditor.setBytedBeautyParams(BytedBeautyParams())
    }

    // Crop ratio first, then the plane ratio for non-panoramic files, then the constraint ratio.
    fun getNearestRatio(useDefault: Boolean = false): Ratio {
        // A free-aspect crop ratio wins whenever getSimplifiedCropRatio finds one, even for an
        // UNPANORAMA file. So a cropped flat video reports its crop ratio, not its frame shape.
        getSimplifiedCropRatio()?.let {
            return it
        }
        if (work.getFileType() == FileType.UNPANORAMA) {
            return getPlaneRatio(work)
        }
        // For every file type other than UNPANORAMA: useDefault = true returns the default
        // constraint ratio without looking at the stored one. false tries the stored constraint
        // ratio first and falls back to the default only when it is null.
        if (useDefault) {
            return getConstraintRatioDefault()
        }
        return getConstraintRatio() ?: getConstraintRatioDefault()
    }

    // For a photo the duration is the length of the current trim range. For a video it is the base
    // module's mediaDuration(). getEditData stores this value as clipMediaDuration, so it is
    // recomputed on every snapshot.
    fun getNodeMediaDuration(): Double {
        return if (work.isPhoto()) {
            trimEditor.getTrimRange().duration()
        } else {
            mediaDuration()
        }
    }

    // Returns a ratio only when the work supports free-aspect crop and crop data exists. In that
    // case cropRatioValue is simplified through GeneralParamsUtils and wrapped with Ratio.from. A
    // null cropRatioValue or a null simplification both give null, which lets getNearestRatio move
    // on to its next source.
    fun getSimplifiedCropRatio(): Ratio? {
        return if (work.supportFreeAspectCrop() && hasFreeAspectCropData()) {
            cropRatioValue
                ?.run {
                    GeneralParamsUtils.getSimplifiedScreenRatio(this.toArray())
                }
                ?.let {
                    Ratio.from(it)
                }
        } else {
            null
        }
    }

    // Swaps width and height for 90/270 degree rotations, then snaps to the nearest supported ratio.
    private fun getPlaneRatio(work: IPairWorkV2): Ratio {
        // Uses the dimension values and their original rotation when both are positive. When
        // either is zero or negative, it falls back to the origin width and height with the
        // metadata rotation. In both branches a 90 or 270 degree rotation swaps the pair: a 3840
        // by 2160 frame rotated 90 degrees is simplified as [2160, 3840], a portrait shape.
        return if (work.getWidthDimension() > 0 && work.getHeightDimension() > 0) {
            // Only exactly 90 and 270 trigger the swap. 180, 0, or a value such as -90 keep width
            // before height.
            val dimension = if (intArrayOf(90, 270).contains(work.getRotateDegreeOriginal())) {
                intArrayOf(
                    work.getHeightDimension(),
                    work.getWidthDimension()
                )
            } else {
                intArrayOf(
                    work.getWidthDimension(),
                    work.getHeightDimension()
                )
            }
            val simplifiedScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(dimension)
            // allSupportRatios is converted to IntArray pairs on every call. While it is empty the
            // candidate list is empty, and the result rests on what getRatioNearest returns when
            // given no candidates.
            val ratio = getRatioNearest(simplifiedScreenRatio, allSupportRatios.map {
                it.toArray()
            }) ?: simplifiedScreenRatio
            // If getRatioNearest finds no match, the simplified pair itself is used. Ratio(1, 1)
            // is the last resort, reached only when both the nearest match and the simplified pair
            // are null.
            ratio?.let { Ratio.from(it) } ?: Ratio(1, 1)
        } else {
            // This branch pairs the origin sizes with getMetaDataRotateDegree rather than the
            // original rotation used above. Each source of dimensions is swapped according to its
            // own rotation value.
            val dimension = if (intArrayOf(90, 270).contains(work.getMetaDataRotateDegree())) {
                intArrayOf(
                    work.getHeightOrigin(),
                    work.getWidthOrigin()
                )
            } else {
                intArrayOf(
                    work.getWidthOrigin(),
                    work.getHeightOrigin()
                )
            }
            val simplifiedScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(dimension)
            val ratio = getRatioNearest(simplifiedScreenRatio, allSupportRatios.map {
                it.toArray()
            }) ?: simplifiedScreenRatio
            ratio?.let { Ratio.from(it) } ?: Ratio(1, 1)
        }
    }

    // Resets the underwater 3.0, audio focus, denoise and stitch type editors. initClipEditor
    // calls this after every editor's init, so for these four editors the reset is applied on top
    // of whatever their init just set. The method is public, so callers can repeat the same reset
    // later.
    fun commonEditorResetDefaultData() {
        underwater3FilterEditor.resetToDefaultData()

        audioFocusEditor.resetToDefault()

        denoiseEditor.resetToDefaultData()

        stitchTypeEditor.resetToDefaultData()
    }

    fun getCameraFacingData() = cameraFacingData

    // Replaces the stored value, null included. Nothing else in this class reads it, so setting it
    // has no effect on snapshots or streams here.
    fun setCameraFacingData(cameraFacingData: CameraFacingData?) {
        this.cameraFacingData = cameraFacingData
    }

    // Returns whatever toClipPreviewStream() builds for this module, null included. Analysis and
    // preview therefore share the same parameter construction.
    fun getAnalysisParams(): KMPClipStreamParams? =
        this.toClipPreviewStream()

    // Every video whose file type is not VR360 counts as flat, so UNPANORAMA and any other
    // non-VR360 type qualify. isNotPanoramaPhoto below applies the same test to photos.
    fun isFlatVideo(): Boolean {
        return work.isVideo() && work.getFileType() != FileType.VR360
    }

    fun isPhoto(): Boolean {
        return work.isPhoto()
    }

    fun isNotPanoramaPhoto(): Boolean {
        return work.isPhoto() && work.getFileType() != FileType.VR360
    }

    // Looks only at the first record section and is true when that section's bean has template
    // type APEI. An empty section list gives null, which is not equal to APEI, so the result is
    // false.
    fun isApei(): Boolean {
        return getRecordSections().firstOrNull()?.first?.recordTemplateType == RecordTemplateType.APEI
    }

    // Also looks only at the first record section, but at its record rather than its bean. The
    // record must be a RecordCallback whose saved state has type 20. A record of another class, a
    // null saved state or an empty section list make the chain null, and null == 20 is false.
    // isApei and isApeiV2 read different data, so they can disagree for the same clip.
    fun isApeiV2(): Boolean {
        return getRecordSections().firstOrNull()?.second.let { it as? RecordCallback }
            ?.run {
                getSavedState()
            }?.run {
                type
            } == 20
    }

    // True only when the FOV editor supports interpolation and isApeiV2 is false. This agrees with
    // initClipEditor, which clears fovInterpConfigValue exactly when isApeiV2 is true.
    override fun supportFovInterp() = fovInterpConfigEditor.supportFovInterp() && !isApeiV2()

    // A VR360 video counts as panoramic only when it is neither bullet time nor one-take.
    // isSupportRecordOffset below reuses exactly this test.
    fun isPanoVideo() = work.isVideo() && work.getFileType() == FileType.VR360 &&

        !work.isBulletTime() && !work.isOneTake()

    fun isVr360Photo() = work.isPhoto() && work.getFileType() == FileType.VR360

    fun isSupportRecordOffset() = isPanoVideo()

    // Zoom needs a VR360 file type, no bullet time and a torch type of TorchType.NOT. The
    // one-element list check is equivalent to comparing the file type with VR360, and adding types
    // to that list widens support. Unlike isPanoVideo, this test accepts photos as well as videos
    // and does not look at one-take.
    fun isSupportZoom(): Boolean {
        val work = work
        return arrayListOf(FileType.VR360).contains(work.getFileType()) &&
            !work.isBulletTime() && work.getTorchType() == TorchType.NOT
    }

    // A speed factor of 0 is treated as 1 to avoid dividing by zero
    fun convertSrcToMediaTime(srcTime: Double) =
        srcTime / (if (speedFactorValue == 0.0) 1.0 else speedFactorValue)

    // The inverse of convertSrcToMediaTime. With speedFactorValue 2.0, a source time of 10.0 maps
    // to media time 5.0 there and back to 10.0 here. With a factor of 0, both methods return their
    // input unchanged.
    fun convertMediaToSrcTime(mediaTime: Double) =
        mediaTime * (if (speedFactorValue == 0.0) 1.0 else speedFactorValue)

    // Switches off the cartoon and tilt-shift flags and sets the style filter back to the
    // StyleFilterOriginal instance at that filter's defaultStrength. The one-argument
    // setStyleFilter call compiles only because the interface gives filterGroup a default value.
    // Intensity is written after the filter, so it is the last value the style editor receives.
    fun resetCommonFilterEffect() {
        cartoonFilterValue = false
        tiltShiftFilterValue = false
        setStyleFilter(StyleFilterOriginal.getInstance())
        setStyleFilterIntensity(StyleFilterOriginal.getInstance().defaultStrength)
    }

    // Each call with the default newId = true stamps a fresh UUID, so two snapshots of the same
    // clip get different ids. Pass false to keep getId() when the snapshot must replace an
    // existing bean. workId comes from the work's serialized key, so every snapshot of this clip
    // shares it whatever the id is.
    fun getEditData(newId: Boolean = true) = KMPOneClickFilmClipEditBean(
        id = if (newId) generateUUID() else id,
        workId = work.serializedKey ?: "",
        vidName = vidName ?: "",
        stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
        offsetType = offsetEditor.offsetType,
        urlType = urlTypeEditor.urlType,
        styleFilterGroup = styleFilterEditor.styleFilterGroup,
        nodeType = getTemplateClipType(),
        recordSectionEditBeans = recordSectionEditor.getEditData(),
        trimSection = trimEditor.getTrimRange(),

        needCoolingShellDetect = needCoolingShellDetect,

        needStabTypeDetect = needStabTypeDetect,

        needOffsetTypeDetect = needOffsetTypeDetect,

        multiTrimList = multiTrimList,

        aeFilterEditBean = aeFilterEditor.getEditBean(),

        hybridClipInfo = getHybridEditClipInfo(),

        applyAPEISuccess = isApplyAPEIV2(),

        fixedClipInfo = getTemplateClipEffect(),

        clipMediaDuration = getNodeMediaDuration()
    )

    // Calls getEditData with its default, so every call returns a bean with a new UUID. Code that
    // compares beans by id will treat two calls on the same clip as different clips.
    override fun getEditBean(): KMPOneClickFilmClipEditBean {
        return getEditData()
    }

    override fun addCanvasKeyFrame(canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) =
        canvasEditKeyFrameEditor.addCanvasKeyFrame(canvasEditKeyFrameParameter)

    // Record list edits (add, replace, remove, clone) go to recordUtilsEditor, while section-level
    // edits go to recordSectionEditor. The two are separate editor objects, each built with its
    // own use of the SDK's record callback creator.
    override fun addIRecord(record: IRecord) = recordUtilsEditor.addIRecord(record)

    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) =
        recordUtilsEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)

    // needModifyNext is passed through unchanged. How the following section is adjusted is decided
    // entirely inside recordSectionEditor.
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) = recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext)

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
            recordSectionType, recordTemplateType, record, splitTime, trackId,
            isNeedApplyLastPointViewAngle, newSplitRecordId
        )
    }

    // This overload takes a trim range plus the section and template types. The overload below
    // takes an existing RecordSectionEditBean with a split time and an optional new record id.
    // Kotlin picks between them by argument types.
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

    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        recordSectionEditor.addRecordSectionWithAdjustMode(
            recordSection, record, nextRecordAdjustMode,
            needDeleteInvalidRecord, recordSectionType, transform
        )
    }

    // Despite its name, this goes to recordSectionEditor, not singleTransformEditor. Only the
    // offset, callback and tiny-planet members further down use singleTransformEditor.
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?
    ) {
        recordSectionEditor.addSingleTransform(
            trimStart, trimEnd, transform, recordSectionType, needSplitRecord,
            targetRecordId
        )
    }

    override fun addSpeedSection(section: SpeedSection) {
        speedSectionEditor.addSpeedSection(section)
    }

    // Each of the four AI POV kinds has a whole-clip apply that returns String? and a per-record
    // apply keyed by record id. The string comes from the editor and is returned unchanged, null
    // included.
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

    // APEI version 2 data goes to hybridEditClipEditor, not apeiEditor. Applying it, its result
    // cache, its preparation task and the applyAPEISuccess flag that getEditData saves all live in
    // the hybrid editor.
    override fun applyAPEIV2Data(data: IKMPAIPovResult?) {
        hybridEditClipEditor.applyAPEIV2Data(data)
    }

    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    // The record list and the bean map are passed by reference. Any change recordSectionEditor
    // makes to them is made to the caller's collections, not to copies.
    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyFirstPointViewAngle(
            currentRecord, recordList, recordSectionEditBeanMap,
            recordSectionType
        )
    }

    // Crop rotation and mirroring live in freeAspectCropEditor. resetToDefaultData later copies
    // that editor's mirror state into the metadata's vertical and horizontal mirror values.
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
    }

    override fun applyHorizontalMirror() {
        freeAspectCropEditor.applyHorizontalMirror()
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
        recordSectionEditor.applyLastPointViewAngle(
            currentRecord, recordList, recordSectionEditBeanMap,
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

    // Clearing the sections also changes what isApei, isApeiV2 and the FOV decision in
    // initClipEditor see, because all three read the first record section.
    override fun clearRecordSection() {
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
        return recordUtilsEditor.cloneIRecord(record)
    }

    override fun conflictRecordSectionEdit(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // Every create...Task member returns a nullable IAnalyzeTask straight from its editor. The
    // module neither replaces a null with a default task nor records it, so callers must handle
    // null themselves.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // The push-frame callback is handed to apeiEditor as given, null included. Only the APEI task
    // creator takes such a callback.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult>? {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>? {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

    // Builds the time-watermark caption effect for one trim section, passing isLastClip through.
    // The result is null whenever timeWatermarkEditor returns null.
    override fun createClipWatermarkImplParams(
        trimSection: Section,
        isLastClip: Boolean
    ): KMPMSCaptionEffect? {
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
        return hybridEditClipEditor.createPrepareAPEIV2DataTask(force)
    }

    override fun createProtectOffsetDetectTask(
        skipAutoOffsetCheck: Boolean
    ): IAnalyzeTask<ProtectOffsetAnalyzeResult>? {
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }

    // Unlike the task creators, this returns a non-null RecordCallback. The seven arguments are
    // passed to singleTransformEditor in the same order, so both parameter lists must change
    // together.
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?
    ): RecordCallback {
        return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp, constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
    }

    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? {
        return virtualGimbalEditor.createVirtualGimbalPovTask()
    }

    // Kept separate from cloneIRecord above. How the two copies differ is defined inside
    // recordUtilsEditor, not here.
    override fun deepCloneIRecord(record: IRecord): IRecord {
        return recordUtilsEditor.deepCloneIRecord(record)
    }

    override fun deleteCanvasKeyFrame(canvasEditId: String) {
        canvasEditKeyFrameEditor.deleteCanvasKeyFrame(canvasEditId)
    }

    // The optional merge type and the two flags go to recordSectionEditor unchanged. Any merging
    // or insertion of a normal record after the delete happens there.
    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean
    ) {
        recordSectionEditor.deleteRecordSection(recordId, mergeSectionType, needMergeRecord, needAddNormalRecord)
    }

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

    // Both accessors go to apeiEditor, so setting APEIResult here is the same as setting it on the
    // editor. The whole-clip offset property below works the same way.
    override var APEIResult: KMPAPEIPovResult?
        get() {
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

    // Reads and writes adjustColorEditor. resetPhotoDefaultData instead assigns
    // adjustColorParamsValue, the base module's value, so the two paths reach different members.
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

    override fun getCanvasCalculateRatio(): Ratio? {
        return canvasEditKeyFrameEditor.getCanvasCalculateRatio()
    }

    override fun getCanvasEditFitMode(): Int {
        return canvasEditKeyFrameEditor.getCanvasEditFitMode()
    }

    override var denoise: Boolean
        get() = denoiseEditor.denoise
        set(value) {
        denoiseEditor.denoise = value
    }

    override fun getDuckVolumeData(): DuckVolumeData? = duckVolumeEditor.getDuckVolumeData()

    // The constraint queries pass the optional ratio, the rotation flag and the target file type
    // straight to constraintEditor, which initClipEditor set up with ConstraintEditorConfig(true).
    override fun getConstraintDefault(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?
    ): Constraint = constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)

    override fun getConstraintRatio(afterRotate: Boolean): Ratio? {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    override fun getFitMode(): Int {
        return fitModeEditor.getFitMode()
    }

    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return timeWatermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    override fun getFreeAspectCropRect(): RectF {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    override fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter> {
        return canvasEditKeyFrameEditor.getCanvasEditKeyFrameParams()
    }

    // Unlike the other canvas members, this property does not go through canvasEditKeyFrameEditor.
    // It reads and writes basicClipEditMetadata directly, so a set here replaces the whole
    // keyframe list held in the metadata.
    override var canvasEditKeyFrameParamsValue: List<CanvasEditKeyFrameParameter>
        get() {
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

    // Comes from hybridEditClipEditor, which initClipEditor configured with the module's id. It is
    // a separate call from the id that getEditData writes, which is a new UUID by default.
    override fun getClipDataId(): String = hybridEditClipEditor.getClipDataId()

    override var colorPlusEnable: Boolean
        get() = colorPlusEditor.colorPlusEnable
        set(isEnable) {
        colorPlusEditor.colorPlusEnable = isEnable
    }

    override var colorPlusIntensity: Float
        get() = colorPlusEditor.colorPlusIntensity
        set(intensity) {
        colorPlusEditor.colorPlusIntensity = intensity
    }

    override fun getConstraintList(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?
    ): List<Constraint> = constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)

    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?
    ): Ratio = constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)

    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    override fun getDefaultTemplateClipEffect(): FixedClipInfo? {
        return templateClipEditor.getDefaultTemplateClipEffect()
    }

    // initClipEditor's FOV block reads this value together with the constraint ratio to decide
    // whether an interpolation config is set.
    override var dewarpValue: Boolean
        get() = fovInterpConfigEditor.dewarpValue
        set(isDewarp) {
        fovInterpConfigEditor.dewarpValue = isDewarp
    }

    override var dynamicMotionBlurIntensityMap: Map<Int, Float>
        get() {
        return motionBlurEditor.dynamicMotionBlurIntensityMap
    }
        set(intensityMap) {
        motionBlurEditor.dynamicMotionBlurIntensityMap = intensityMap
    }

    override var enablePanini: Boolean
        get() = paniniEditor.enablePanini
        set(enabled) {
        paniniEditor.enablePanini = enabled
    }

    override val enabledPaniniDefault: Boolean
        get() = paniniEditor.enabledPaniniDefault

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

    override val floatyStickEnableDefault: Boolean
        get() {
        return floatyStickAccessoriesEditor.floatyStickEnableDefault
    }

    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo = freeAspectCropEditor.getFreeAspectImgCropEditInfo()

    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? = freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()

    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? = g01DetectEditor.getG01DetectAnalyzeResult()

    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? = hdrEditor.getHDRAnalyzeResult()

    override fun getHybridEditClipInfo(): HybridEditClipInfo? = hybridEditClipEditor.getHybridEditClipInfo()

    override fun getHybridInputClip(): HybridInputClip? = hybridEditClipEditor.getHybridInputClip()

    override fun getIRecordList(): List<IRecord> = recordUtilsEditor.getIRecordList()

    override fun getIRecordListSortedByStartTime(): List<IRecord> = recordUtilsEditor.getIRecordListSortedByStartTime()

    override var imageFusionEnable: Boolean
        get() = imageFusionEditor.imageFusionEnable
        set(imageFusion) {
        imageFusionEditor.imageFusionEnable = imageFusion
    }

    override fun getImageFusionEnableDefault(): Boolean = imageFusionEditor.getImageFusionEnableDefault()

    override fun getInsBeautyFaceParams(): InsBeautyFaceParams = beautyFaceModeEditor.getInsBeautyFaceParams()

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams = beautyFaceModeEditor.getInsBeautyFaceParamsDefault()

    // initClipEditor calls this with the constraint ratio, or [16, 9] when there is none, to
    // decide whether setInterpConfig runs. A null result means that step does nothing.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? = fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)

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

    // offsetEditor's value is what getEditData saves as offsetType and what initClipEditor feeds
    // back through OffsetTypeEditorConfig, so it survives copyClipModule. resetToDefaultData also
    // resets this editor.
    override var offsetType: OffsetType
        get() = offsetEditor.offsetType
        set(offsetType) {
        offsetEditor.offsetType = offsetType
    }

    override val offsetTypeDefault: OffsetType
        get() = offsetEditor.offsetTypeDefault

    override fun getOptimizedUrlFilePath(urlType: UrlType): String = urlTypeEditor.getOptimizedUrlFilePath(urlType)

    override fun getPivotPointGapDefault(): Long = recordUtilsEditor.getPivotPointGapDefault()

    override fun getPivotPointGapValue(): Long = recordUtilsEditor.getPivotPointGapValue()

    // Both accessors go to protectOffsetDetectEditor, so a result assigned here is the one that
    // editor holds, null included.
    override var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() = protectOffsetDetectEditor.protectOffsetAnalyzeResult
        set(result) {
        protectOffsetDetectEditor.protectOffsetAnalyzeResult = result
    }

    override val recommendDynamicMotionBlurIntensity: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurIntensity

    override val recommendDynamicMotionBlurSpread: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurSpread

    override fun getRecommendTrackRecordList(): List<IRecord> {
        return apeiEditor.getRecommendTrackRecordList()
    }

    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSection(recordId)
    }

    // The priority and legacy flags are passed through unchanged. A null result means
    // recordSectionEditor found no section for that time stamp.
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

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeanMap()
    }

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeans()
    }

    // isApei and isApeiV2 read only the first element of this list, so the order
    // recordSectionEditor keeps decides how the clip is classified.
    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        return recordSectionEditor.getRecordSections()
    }

    override val singleTransformDefault: Transform
        get() {
        return singleTransformEditor.singleTransformDefault
    }

    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    override fun getSpeedFactorDefault(): Double {
        return speedSectionEditor.getSpeedFactorDefault()
    }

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

    // This editor value is what getEditData saves as styleFilterGroup and what initClipEditor
    // returns through StyleFilterEditorConfig, so the group round-trips through the bean.
    override var styleFilterGroup: Int
        get() {
        return styleFilterEditor.styleFilterGroup
    }
    // [重写]色彩滤镜 group
        set(styleFilterGroup) {
        styleFilterEditor.styleFilterGroup = styleFilterGroup
    }

    override val styleFilterIntensityDefault: Float
        get() {
        return styleFilterEditor.styleFilterIntensityDefault
    }

    override val suitableLutFilter: LutFilter?
        get() {
        return lutFilterEditor.suitableLutFilter
    }

    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    override fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        constraintName: String,
        targetFileType: FileType?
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

    override fun getTemplateClipEffect(): FixedClipInfo? {
        return templateClipEditor.getTemplateClipEffect()
    }

    // ===================== Editors =====================


    override fun getTemplateClipType(): TemplateClipType {
        // getEditData saves this as nodeType, and initClipEditor hands it back to
        // templateClipEditor through TemplateClipConfig, so the clip type survives copyClipModule.
        return templateClipEditor.getTemplateClipType()
    }

    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    // getEditData saves this range as trimSection and initClipEditor restores it with
    // setTrimRange. For a photo, its duration is also the clip's media duration.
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

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    override val underwater3UpdateTime: Long
        get() {
        return underwater3FilterEditor.underwater3UpdateTime
    }

    override var urlType: UrlType
        get() {
        // urlTypeEditor's value is saved as urlType by getEditData and returned through
        // UrlTypeEditorConfig in initClipEditor.
        return urlTypeEditor.urlType
    }
    // [重写]UrlType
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

    override val volumeDefault: Float
        get() {
        return volumeEditor.volumeDefault
    }

    override var volumeValue: Float
        get() {
        // initClipEditor starts the volume editor with 1.0f in VolumeEditorConfig. getEditData has
        // no volume field, so a copy's volume depends on what the copied metadata and that config
        // provide.
        return volumeEditor.volumeValue
    }
    // [重写]音量
        set(sourceVolume) {
         volumeEditor.volumeValue = sourceVolume
    }

    override val whiteListProvider: IWhiteListProvider
        get() {
        return whiteListEditor.whiteListProvider
    }

    // Move and zoom gestures go to freeAspectCropEditor with their start and current points. The
    // zoom form takes two points for each of start and current.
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

    // Two overloads that differ only in the margin type: a single Float here, an EdgeInsetsF for
    // per-side margins below.
    override fun initFreeAspectCropEditor(minMargin: Float, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

    override fun initFreeAspectCropEditor(minMargin: EdgeInsetsF, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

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

    override var isAeFilterOn: Boolean
        get() {
        return aeFilterEditor.isAeFilterOn
    }
        set(isOn) {
        aeFilterEditor.isAeFilterOn = isOn
    }

    // Saved as applyAPEISuccess by getEditData and passed back to hybridEditClipEditor in
    // HybridEditClipEditorConfig, so the flag round-trips through the bean.
    override fun isApplyAPEIV2(): Boolean {
        return hybridEditClipEditor.isApplyAPEIV2()
    }

    override fun isAudioFocusOn(): Boolean {
        return audioFocusEditor.isAudioFocusOn()
    }

    override fun isCropDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isCropDifferentFromDefault()
    }

    override val isDenoiseEnabledDefault: Boolean
        get() {
        return denoiseEditor.isDenoiseEnabledDefault
    }

    override var isDeviceWatermarkEnabled: Boolean
        get() {
        return timeWatermarkEditor.isDeviceWatermarkEnabled
    }
        set(enabled) {
        timeWatermarkEditor.isDeviceWatermarkEnabled = enabled
    }

    override fun isDirectionalHorizontalCorrection(): Boolean = stabTypeOptionsEditor.isDirectionalHorizontalCorrection()

    override fun isDuckVolumeEnable(): Boolean = duckVolumeEditor.isDuckVolumeEnable()

    override fun isFreeAspectChangedByUser(): Boolean = freeAspectCropEditor.isFreeAspectChangedByUser()

    override fun isFreeAspectCropRunningResizeAnim(): Boolean = freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()

    override fun isFreeAspectCropRunningRotate90Anim(): Boolean = freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()

    override fun isFreeAspectDifferentFromDefault(): Boolean = freeAspectCropEditor.isFreeAspectDifferentFromDefault()

    override fun isHDROn(): Boolean = hdrEditor.isHDROn()

    override fun isHorizontalMirror(): Boolean = freeAspectCropEditor.isHorizontalMirror()

    override var isLensSelfieAccessories: Boolean
        get() = lensSelfieAccessoriesEditor.isLensSelfieAccessories
        set(isOn) {
        lensSelfieAccessoriesEditor.isLensSelfieAccessories = isOn
    }

    // Asks recordUtilsEditor whether the time falls within the record's snapping range. The module
    // adds no tolerance of its own.
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean = recordUtilsEditor.isMagnetRecordSrcTimeRange(record, time)

    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() = paniniEditor.isNeedUpdateStabilizerByPaniniDefault

    override fun isRatioCanvasDifferentFromDefault(): Boolean = freeAspectCropEditor.isRatioCanvasDifferentFromDefault()

    override fun isRotateDifferentFromDefault(): Boolean = freeAspectCropEditor.isRotateDifferentFromDefault()

    override fun isSupportCameraAPEIAiAssistants(): Boolean = apeiEditor.isSupportCameraAPEIAiAssistants()

    override fun isTimeWatermarkOn(): Boolean = timeWatermarkEditor.isTimeWatermarkOn()

    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean = singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)

    override fun isUnderWaterColorRestoration(): Boolean = underWaterColorFilterEditor.isUnderWaterColorRestoration()

    override val isUnderwater3On: Boolean
        get() = underwater3FilterEditor.isUnderwater3On

    override fun isVerticalMirror(): Boolean = freeAspectCropEditor.isVerticalMirror()

    // Merging happens entirely inside recordSectionEditor. Afterwards the first section may
    // differ, which can change isApei and isApeiV2.
    override fun mergeNoneRecordSectionBetweenNonNone() = recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()

    override fun onFreeAspectCropEventCancel() = freeAspectCropEditor.onFreeAspectCropEventCancel()

    override fun onFreeAspectCropEventEnd(scene: Int) = freeAspectCropEditor.onFreeAspectCropEventEnd(scene)

    override fun onFreeAspectCropEventStart(scene: Int) = freeAspectCropEditor.onFreeAspectCropEventStart(scene)

    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) = freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)

    override fun prepareTinyPlanetDefaultRecord(): Boolean = singleTransformEditor.prepareTinyPlanetDefaultRecord()

    override fun reconcileBusinessDataFromFilterIfNeeded() = underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()

    override fun releaseFreeAspectCropEditor() = freeAspectCropEditor.releaseFreeAspectCropEditor()

    // Returns the removed record, or null when recordUtilsEditor removes nothing for that primary
    // id.
    override fun removeIRecord(primaryId: String): IRecord? = recordUtilsEditor.removeIRecord(primaryId)

    override fun removeRecordBySectionType(record: IRecord) = recordSectionEditor.removeRecordBySectionType(record)

    // The Boolean comes from speedSectionEditor. The batch form below reports a single result for
    // the whole list.
    override fun removeSpeedSection(section: SpeedSection): Boolean = speedSectionEditor.removeSpeedSection(section)

    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean = speedSectionEditor.removeSpeedSectionBatch(sections)

    override fun replaceIRecord(record: IRecord) = recordUtilsEditor.replaceIRecord(record)

    // Template type, section type and track id are all nullable and passed on as they are. Null
    // handling is left to recordSectionEditor.
    override fun replaceRecordBySection(record: IRecord, recordTemplateType: RecordTemplateType?, recordSectionType: RecordSectionType?, trackId: Int?) =
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)

    override fun resetAspectCrop90DegreeRotate() = freeAspectCropEditor.resetAspectCrop90DegreeRotate()

    override fun resetFreeAspectCropParams() = freeAspectCropEditor.resetFreeAspectCropParams()

    override fun resetFreeAspectCropRatioCanvasOnly() = freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()

    override fun resetFreeAspectCropRotateOnly() = freeAspectCropEditor.resetFreeAspectCropRotateOnly()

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

    // The single-transform reset and the tiny-planet reset below both take a nullable record
    // primary id and go to singleTransformEditor.
    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    override fun restoreFreeAspectCropRectRatio(ratio: Ratio) {
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    // The AI result setters accept null, which reaches the editor unchanged. The per-record offset
    // setters take the record id last.
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        aiForwardEditor.setAIForwardResult(result)
    }

    override fun setAIForwardStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    override fun setAIProtagonistStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }


    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }


    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // The APEI version 2 cache lives in hybridEditClipEditor, alongside applyAPEIV2Data and the
    // preparation task, not in apeiEditor.
    override fun setAPEIV2ResultCache(result: IKMPAIPovResult?) {
        hybridEditClipEditor.setAPEIV2ResultCache(result)
    }


    // Switches one accessory's offset on or off in cameraAccessoriesEditor. isAccessoriesOffsetOn
    // reads the same editor back.
    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }




    override fun setAudioFocusOn(audioFocusOn: Boolean) {
        audioFocusEditor.setAudioFocusOn(audioFocusOn)
    }

    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    override fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        beautyEditor.setBytedBeautyParams(bytedBeautyParams)
    }

    // Kotlin tells the two overloads apart by Double scales versus Int sizes. Integer literals
    // such as 1920 and 1080 select the calculated-size form below.
    override fun setCanvasEditFitMode(
        fitMode: Int,
        scaleX: Double,
        scaleY: Double,
        canvasEditId: String?
    ) {
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode, scaleX, scaleY, canvasEditId)
    }

    override fun setCanvasEditFitMode(fitMode: Int, calculateWidth: Int, calculateHeight: Int, canvasEditId: String?) {
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode, calculateWidth, calculateHeight, canvasEditId)
    }

    override fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        canvasEditKeyFrameEditor.setCanvasEditKeyFrameParams(canvasEditKeyFrameParams)
    }


    override fun setCanvasKeyFrameRotate(canvasEditId: String, rotate: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameRotate(canvasEditId, rotate)
    }

    override fun setCanvasKeyFrameScale(canvasEditId: String, scaleX: Double, scaleY: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameScale(canvasEditId, scaleX, scaleY)
    }

    override fun setCanvasKeyFrameTransition(canvasEditId: String, transitionX: Double, transitionY: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameTransition(canvasEditId, transitionX, transitionY)
    }



    // resetToDefaultWhenInvalid is passed to constraintEditor. Whether an unknown name falls back
    // to the default is decided there.
    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) {
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    // A stored constraint ratio set here is what getNearestRatio returns for non-crop,
    // non-UNPANORAMA files when useDefault is false.
    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio, afterRotate)
    }

    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }




    override fun setDuckVolumeData(duckVolumeData: DuckVolumeData) {
        duckVolumeEditor.setDuckVolumeData(duckVolumeData)
    }

    override fun setDuckVolumeEnable(isEnable: Boolean) {
        duckVolumeEditor.setDuckVolumeEnable(isEnable)
    }





    // Sets fitModeEditor's mode, which is separate from the canvas fit mode that
    // setCanvasEditFitMode stores in canvasEditKeyFrameEditor.
    override fun setFitMode(fitMode: Int) {
        fitModeEditor.setFitMode(fitMode)
    }

    override fun setFreeAspectCropRectRatio(newRatio: Ratio, withAnimation: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    // Two overloads. The second adds removeRotateInducedScale, which is forwarded as given.
    override fun setFreeAspectCropRotate(rotateValue: Float) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
    }

    override fun setFreeAspectCropRotate(rotateValue: Float, removeRotateInducedScale: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
        freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }

    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

    //endregion editor end


    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    // The clip info set here is what getEditData later saves as hybridClipInfo.
    // applyCameraMovement goes only to the hybrid editor.
    override fun setHybridEditClipInfo(
        hybridEditClipInfo: HybridEditClipInfo,
        applyCameraMovement: Boolean
    ) {
        hybridEditClipEditor.setHybridEditClipInfo(hybridEditClipInfo, applyCameraMovement)
    }

    override fun setIRecordList(iRecordList: List<IRecord>) {
        recordUtilsEditor.setIRecordList(iRecordList)
    }


    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    // initClipEditor calls this only after getInterpConfig has returned a non-null config for the
    // same ratio and dewarp pair.
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }



    // Selects the lut filter by name. resetPhotoDefaultData later resets this editor for photos
    // during verifyData.
    override fun setLutFilter(name: String) {
        lutFilterEditor.setLutFilter(name)
    }

    override fun setMainOrientation(isMainOrientation: Boolean) {
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }





    override fun setPivotPointGap(pivotPointGap: Long) {
        recordUtilsEditor.setPivotPointGap(pivotPointGap)
    }


    // Returns the editor's updated callback or null. fromRatio is the ratio the offset was
    // measured in, passed through unchanged.
    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        fromRatio: IntArray
    ): RecordCallback? {
        return recordUtilsEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback, timeStamp, updateTransform, curViewAngleTransform, fromRatio
        )
    }

    // Eight arguments go to recordSectionEditor in the same order. targetRatio is nullable, so it
    // can be omitted only by passing null.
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
            timeStamp, recordId, updateTransform, curViewAngleTransform, needUpdateSubRecords,
            updateRecordSectionConfig, needModifyNext, targetRatio
        )
    }

    // Replaces the whole section list. The new first element then decides isApei and isApeiV2.
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        recordSectionEditor.setRecordSections(sectionList)
    }

    // Two overloads. This one takes the current and view-angle transforms; the one below takes a
    // ready StatePointOffset and an optional record callback. Both return the editor's String?
    // result.
    override fun setSingleTransformOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ): String? {
        return singleTransformEditor.setSingleTransformOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    // [重写]全景变换接口 IKMPSingleTransformEditorV2
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?
    ): String? {
        return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    }

    // [重写]倍速接口
    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        // sliceSpeedByFreeze goes to speedSectionEditor with the list. convertSrcToMediaTime uses
        // the base module's speedFactorValue, not these sections.
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }

    // [重写]防抖方式
    override fun setStabImmersionOn(isOn: Boolean) {
        // Immersion, stabilisation options and mode all go to stabTypeOptionsEditor, whose edit
        // bean getEditData saves as stabTypeEditBean.
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }

    // [重写]防抖方式
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }

    // [重写]防抖模式
    override fun setStabilizationMode(mode: StabilizationMode) {
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    // [重写]拼接模式
    override fun setStitchType(stitchType: Int) {
        stitchTypeEditor.setStitchType(stitchType)
    }

    // [重写]色彩滤镜
    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        styleFilterEditor.setStyleFilter(filter, filterGroup)
    }

    // [重写]色彩滤镜
    override fun setStyleFilterByName(name: String) {
        styleFilterEditor.setStyleFilterByName(name)
    }


    // [重写]色彩滤镜 强度
    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    // [重写]固定模板片段效果
    override fun setTemplateClipEffect(templateClipEffect: FixedClipInfo) {
        templateClipEditor.setTemplateClipEffect(templateClipEffect)
    }

    // [重写]时间水印开关
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        // Switches the time watermark in timeWatermarkEditor, which initClipEditor created with a
        // default TimeWatermarkParams.
        timeWatermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    // [重写]剪辑接口
    override fun setTrimEnd(trimEnd: Double) {
        trimEditor.setTrimEnd(trimEnd)
    }

     // [重写]剪辑接口
    override fun setTrimRange(trimRange: Section) {
        trimEditor.setTrimRange(trimRange)
    }

    // [重写]剪辑接口
    override fun setTrimStart(trimStart: Double) {
        trimEditor.setTrimStart(trimStart)
    }

    // [重写]水下：水下还原开关
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        // These three members all set state in underWaterColorFilterEditor, which
        // resetToDefaultData resets individually after the base reset.
        underWaterColorFilterEditor.setUnderWaterColorRestoration(isOn)
    }

    // [重写]水下：水下还原平衡
    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    // [重写]水下：水下还原强度
    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }

    // [重写]水下-3.0：业务数据整体设置
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        // There are two business-data setters for underwater 3.0: this whole-data form and the
        // value form below. Both go to underwater3FilterEditor.
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    // [重写]水下-3.0：业务数据值设置
    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    // [重写]水下-3.0：设置强度
    override fun setUnderwater3Strength(strength: Float) {
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }


    // [重写]虚拟云台：设置结果
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        // Accepts null. The gimbal offset setters below take either a record id or the whole clip.
        virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    // [重写]虚拟云台：设置 record 的状态点偏移
    override fun setVirtualGimbalStatePointOffsetForRecord(offset: StatePointOffset?, recordId: String) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    // [重写]虚拟云台：设置整个片段的状态点偏移
    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }


    // [重写]是否支持 AI 前进模式
    override fun supportAIForward(): Boolean {
        // Each support check below asks exactly one editor and returns its answer unchanged. The
        // module adds no conditions of its own, except in supportAPEI and supportFovInterp.
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    // Returns false without consulting apeiEditor. The APEI task, result and track members stay
    // reachable, and supportMultiTrack and isSupportCameraAPEIAiAssistants still ask apeiEditor.
    override fun supportAPEI(): Boolean {
        return false
    }

    // Some checks return WorkSupportTypeEnum and others return Boolean, following each interface's
    // declared type, so callers must handle both forms.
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

    // Flow-state support is answered by stabTypeOptionsEditor, not by a separate editor.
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

    // Multi-track support is read from apeiEditor even though supportAPEI reports false.
    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack()
    }

    // The offset types offered come from offsetEditor. The chosen one is saved by getEditData as
    // offsetType.
    override fun supportOffsetTypeList(): List<OffsetType> {
        return offsetEditor.supportOffsetTypeList()
    }
    // The editors' own support checks and record updates, forwarded as the other members are.
    override fun supportProtectOffsetDetect(): Boolean = protectOffsetDetectEditor.supportProtectOffsetDetect()
    override fun supportStabTypeDirectionalLock(): Boolean = stabTypeOptionsEditor.supportStabTypeDirectionalLock()
    override fun supportStabImmersion(): Boolean = stabTypeOptionsEditor.supportStabImmersion()
    // An action rather than a check: stabTypeOptionsEditor updates the bottom record callback. It
    // returns whatever that editor's call returns.
    override fun updateBottomRecordCallback() = stabTypeOptionsEditor.updateBottomRecordCallback()
    override fun supportTrim(): Boolean = trimEditor.supportTrim()
    override fun supportSpeedSection(): WorkSupportTypeEnum = speedSectionEditor.supportSpeedSection()
    override fun supportPaniniMode(): Boolean = paniniEditor.supportPaniniMode()
    override fun supportTimeWatermark(): WorkSupportTypeEnum = timeWatermarkEditor.supportTimeWatermark()
    override fun supportVolume(): WorkSupportTypeEnum = volumeEditor.supportVolume()
    override fun supportStyleFilter(): WorkSupportTypeEnum = styleFilterEditor.supportStyleFilter()
    override fun supportTiltShiftFilter(): Boolean = styleFilterEditor.supportTiltShiftFilter()
    override fun supportUnderwater3(): Boolean = underwater3FilterEditor.supportUnderwater3()
    override fun supportSwitchStitchType(): Boolean = stitchTypeEditor.supportSwitchStitchType()
    // Only aiForwardEditor's cache is tried. The protagonist, gimbal and APEI editors are not
    // asked here.
    override fun tryLoadResultFromCache(): Boolean = aiForwardEditor.tryLoadResultFromCache()
    override fun supportVirtualGimbal(): Boolean = virtualGimbalEditor.supportVirtualGimbal()
    override fun supportTemplateClip(): Boolean = templateClipEditor.supportTemplateClip()

    // Both trim forms go to recordSectionEditor. This one trims the section with the given record
    // id, using the conflict, config and next-section flags passed in.
    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) = recordSectionEditor.trimRecordSection(
        recordId, trimStart, trimEnd, needDeleteConflictRecord, updateRecordSectionConfig, needModifyNext
    )

    // The list is passed as the caller's MutableList. Any reordering or removal
    // recordSectionEditor makes applies to that same list object.
    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    ) = recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
}
