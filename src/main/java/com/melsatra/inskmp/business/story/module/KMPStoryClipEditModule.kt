/*
 * Builds a story clip's editing surface from many single-purpose editors and five streams, each of
 * them a constructor default. initClipEditor keeps the KMPStoryClipEditBean from the module config
 * and seeds each editor with its slice of that bean. initClipEditorStream binds the streams to
 * this module. getEditBean rebuilds a bean by laying the editors' current state over the kept one.
 * Copying, redo/undo override and default reset all work through that bean and getClipEditorSet.
 * The remaining members are derived queries and toggles over the work and the delegated editor
 * values.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.editor.dashBoard.DashBoardEditorConfig
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.story.data.KMPCurveSpeedGroupEditorConfig
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.editor.curvespeedgroup.IKMPCurveSpeedGroupEditor
import com.melsatra.inskmp.business.story.editor.curvespeedgroup.IKMPCurveSpeedGroupEditorDependency
import com.melsatra.inskmp.business.story.editor.curvespeedgroup.KMPCurveSpeedGroupEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.business.story.editor.photoRecord.IKMPStoryPhotoRecordDependency
import com.melsatra.inskmp.business.story.editor.photoRecord.IKMPStoryPhotoRecordEditor
import com.melsatra.inskmp.business.story.editor.photoRecord.KMPStoryPhotoRecordEditor
import com.melsatra.inskmp.business.story.stream.export.KMPStoryClipExportStream
import com.melsatra.inskmp.business.story.stream.preview.KMPStoryClipPreviewStream
import com.melsatra.inskmp.business.story.stream.thumbnail.KMPStoryClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementViewModelClipDependency
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.PhotoExplodeTypeEditorConfig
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementDependencyV3Config
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementExtraUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionLapse.IKMPMotionLapseEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionLapse.KMPMotionLapseEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightTrackDraft
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.business.dashBoard.ardashboard.DashBoardTemplateTypeParser
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.interpolator.IKMPPlayStateInterpolatorEditDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.interpolator.IKMPPlayStateInterpolatorEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.interpolator.KMPPlayStateInterpolatorEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * Clip edit module of a story clip. Each editor is created here and exposed through interface
 * delegation, so callers reach editor members directly on the module; the module is also every
 * editor's dependency and passes itself to each init.
 */
class KMPStoryClipEditModule internal constructor(
    override val basicClipEditMetadata: BasicClipEditMetaData,
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val povTypeEditor: KMPPovTypeEditorV2 = KMPPovTypeEditorV2(),
    private val freePovRecordEditor: KMPFreePovRecordEditor = KMPFreePovRecordEditor(),
    private val photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2 = KMPPhotoExplodeTypeEditorV2(),
    private val storyPhotoRecordEditor: KMPStoryPhotoRecordEditor = KMPStoryPhotoRecordEditor(),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(),
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(),
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(),
    private val coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor(),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val curveSpeedGroupEditor: KMPCurveSpeedGroupEditor = KMPCurveSpeedGroupEditor(),
    private val recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    private val keyFrameEditor: KeyFrameEditor = KeyFrameEditor(),
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    private val deepTrackEditor: KMPDeepTrackEditor = KMPDeepTrackEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val highlightEditor: KMPHighlightEditor = KMPHighlightEditor(),
    private val cameraMovementEditor: KMPCameraMovementEditorV3 = KMPCameraMovementEditorV3(),
    private val styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2(),
    private val lutFilterEditor: KMPLutFilterEditorV2 = KMPLutFilterEditorV2(),
    private val colorPlusEditor: KMPColorPlusEditor = KMPColorPlusEditor(),
    private val adjustColorEditor: KMPAdjustColorEditor = KMPAdjustColorEditor(),
    private val beautyEditor: KMPBeautyEditorV2 = KMPBeautyEditorV2(),
    private val motionBlurEditor: KMPMotionBlurEditorV2 = KMPMotionBlurEditorV2(),
    private val dynamicNDEditor: KMPDynamicNDEditor = KMPDynamicNDEditor(),
    private val grainFilterEditor: KMPGrainFilterEditor = KMPGrainFilterEditor(),
    private val floralBorderEditor: KMPFloralBorderEditor = KMPFloralBorderEditor(),
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(),
    private val hdrEditor: KMPHDREditor = KMPHDREditor(),
    private val ltmEditor: KMPLtmEditor = KMPLtmEditor(),
    private val motionLapseEditor: KMPMotionLapseEditor = KMPMotionLapseEditor(),
    private val imageFusionEditor: KMPImageFusionEditor = KMPImageFusionEditor(),
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    private val underWaterColorEditor: KMPUnderWaterColorRestorationFilterEditorV2 = KMPUnderWaterColorRestorationFilterEditorV2(),
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor(),
    private val volumeEditor: KMPVolumeEditor = KMPVolumeEditor(),
    private val duckVolumeEditor: KMPDuckVolumeEditorV2 = KMPDuckVolumeEditorV2(),
    private val audioFocusEditor: KMPAudioFocusEditorV2 = KMPAudioFocusEditorV2(),
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(),
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(),
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor(),
    private val fitModeEditor: KMPFitModeEditor = KMPFitModeEditor(),
    private val playStateInterpolatorEditor: KMPPlayStateInterpolatorEditor = KMPPlayStateInterpolatorEditor(),
    private val numberPlateBlurringEditor: NumberPlateBlurringEditor = NumberPlateBlurringEditor(),
    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
    private val dashBoardEditor: KMPDashBoardEditor = KMPDashBoardEditor(),
    private val dashBoardStream: DashBoardStream = DashBoardStream(),
    private val previewStream: KMPStoryClipPreviewStream = KMPStoryClipPreviewStream(),
    private val exportStream: KMPStoryClipExportStream = KMPStoryClipExportStream(),
    private val thumbnailStream: KMPStoryClipThumbnailStream = KMPStoryClipThumbnailStream(),
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
) : BaseClipEditModule<StoryClipEditModuleConfig, KMPStoryClipEditBean>(basicClipEditMetadata),
    IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPPovTypeEditorV2 by povTypeEditor,
    IKMPFreePovRecordEditor by freePovRecordEditor,
    IKMPPhotoExplodeTypeEditorV2 by photoExplodeTypeEditor,
    IKMPStoryPhotoRecordEditor by storyPhotoRecordEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPTrimEditorV2 by trimEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPCurveSpeedGroupEditor by curveSpeedGroupEditor,
    IRecordEditor by recordEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKeyFrameEditor by keyFrameEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPDeepTrackEditor by deepTrackEditor,
    IKMPHighlightEditor by highlightEditor,
    IKMPCameraMovementEditorV3 by cameraMovementEditor,
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    IKMPLutFilterEditorV2 by lutFilterEditor,
    IKMPColorPlusEditor by colorPlusEditor,
    IKMPAdjustColorEditor by adjustColorEditor,
    IKMPBeautyEditorV2 by beautyEditor,
    IKMPMotionBlurEditorV2 by motionBlurEditor,
    IKMPDynamicNDEditor by dynamicNDEditor,
    IKMPGrainFilterEditor by grainFilterEditor,
    IKMPFloralBorderEditor by floralBorderEditor,
    IStitchTypeEditor by stitchTypeEditor,
    IKMPHDREditor by hdrEditor,
    IKMPLtmEditor by ltmEditor,
    IKMPMotionLapseEditor by motionLapseEditor,
    IKMPImageFusionEditor by imageFusionEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorEditor,
    IAeFilterEditor by aeFilterEditor,
    IKMPVolumeEditor by volumeEditor,
    IKMPDuckVolumeEditorV2 by duckVolumeEditor,
    IKMPAudioFocusEditorV2 by audioFocusEditor,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IFreeAspectCropEditor by freeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor by canvasEditKeyFrameEditor,
    IKMPFitModeEditor by fitModeEditor,
    IKMPPlayStateInterpolatorEditor by playStateInterpolatorEditor,
    INumberPlateBlurringEditor by numberPlateBlurringEditor,
    IKMPWatermarkEditor by watermarkEditor,
    IKMPDashBoardEditor by dashBoardEditor,
    IDashBoardStream by dashBoardStream,
    IKMPCanvasKeyFrameEditMetaData by basicClipEditMetadata,
    IClipPreviewStream by previewStream,
    IClipExportStream by exportStream,
    IClipThumbnailStream by thumbnailStream,
    IClipAIStream by aiStream,
    IKMPBaseAIPovDependency,
    IKMPPovTypeEditDependency,
    IKMPPhotoExplodeTypeDependency,
    IKMPStoryPhotoRecordDependency,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPCoolingShellDetectEditDependency,
    IKMPRecordEditDependencyV2,
    IKMPDynamicNDDependency,
    IKMPHDRDependency,
    IKMPDashBoardStreamDependency,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPCurveSpeedGroupEditorDependency,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2,
    IKeyFrameEditorDependency,
    IKMPDeepTrackEditorDependency,
    IKMPHighlightEditDependency,
    IKMPCameraMovementDependencyV3,
    KMPCameraMovementViewModelClipDependency,
    IKMPStyleFilterDependency,
    IKMPLutFilterEditDependency,
    IKMPColorPlusDependency,
    IKMPAdjustColorDependency,
    IKMPBeautyDependency,
    IKMPMotionBlurDependency,
    IKMPImageFusionEditorDependency,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPVolumeEditorDependency,
    IKMPAudioTrackMixEditorDependency,
    IKMPCanvasKeyFrameDependency,
    IKMPWaterMarkEditDependency,
    IKMPDashBoardEditDependency,
    IKMPPlayStateInterpolatorEditDependency,
    INumberPlateBlurringEditorDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    /**
     * The edit bean this module was initialised with; the fields no editor holds are kept here and
     * written back by [getEditBean].
     */
    private var storyClipEditBean = KMPStoryClipEditBean()

    /** 废片时长 */
    val invalidDuration: Double
        get() = storyClipEditBean.invalidDuration

    /** 是否为全片匀速 */
    var isWholeSpeed: Boolean
        get() = storyClipEditBean.isWholeSpeed
        set(value) {
            // The bean is replaced by a copy rather than mutated, so the bean handed in through
            // initClipEditor is left unchanged by this setter.
            storyClipEditBean = storyClipEditBean.copy(isWholeSpeed = value)
        }

    /** The work shown in place of this clip's work while that one is not valid. */
    var invalidWork: IPairWorkV2?
        get() = previewStream.invalidWork
        set(value) {
            // The preview stream owns this value and the module keeps no copy of its own.
            // initClipEditor seeds it from the config, and copyClipModule passes it on to the
            // copy.
            previewStream.invalidWork = value
        }

    // Reads validity from the current work on every access; nothing is cached.
    val isWorkValid: Boolean
        get() = work.isValid()

    // This value is not part of the edit bean, so getEditBean does not save it and
    // resetToDefaultData does not clear it. copyClipModule copies it over by hand.
    var cameraFacingData: CameraFacingData? = null

    /** The redo/undo id of the node this clip belongs to; clips are matched across edits by it. */
    var nodeId: Int = -1

    // Seeded from the bean's highlightTrackDraftList in initClipEditor and written back by
    // getEditBean. copyHighlightEditData hands it out together with the section list.
    var highlightTrackDrafts: List<KMPHighlightTrackDraft> = emptyList()

    // Builds a fresh bean from the editors on every read, so two reads differ once editing changes
    // an editor's state.
    val editData: KMPStoryClipEditBean
        get() = getEditBean()

    // First stores the bean and the invalid work, then calls every editor's init with this module
    // as its dependency. An editor seeded from a bean field here is one whose value getEditBean
    // reads back; the others keep only in-memory state.
    override fun initClipEditor(clipEditModuleConfig: StoryClipEditModuleConfig) {
        val clipEditBean = clipEditModuleConfig.clipEditBean
        storyClipEditBean = clipEditBean
        previewStream.invalidWork = clipEditModuleConfig.invalidWork
        // One flag from the config goes to all four AI pov editors below, so they read or skip
        // their caches together.
        val readPovCache = clipEditModuleConfig.readAIPovCacheOnInit
        // Offset, url type and pov type are restored from plain values in the bean. getEditBean
        // reads them back from the same editors: offsetType, urlType and rawPovTypeValue.
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        povTypeEditor.init(this, PovTypeEditorConfig(clipEditBean.povType))
        // Gets the bean's record data and the SDK-wide record callback creator. That is the same
        // creator the constructor defaults give the other record-based editors.
        freePovRecordEditor.init(
            this,
            KMPFreePovRecordEditorConfig(
                recordEditBean = clipEditBean.recordEditData,
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            )
        )
        // Photo explode state round-trips: it is seeded here and read back through editBean in
        // getEditBean.
        photoExplodeTypeEditor.init(this, PhotoExplodeTypeEditorConfig(clipEditBean.photoExplodeTypeEditData))
        // Gets no slice of the bean, so its state is neither restored here nor written back by
        // getEditBean.
        storyPhotoRecordEditor.init(this)
        // The APEI editor takes its own config type. The other three AI pov editors share
        // KMPBaseAIPovEditConfig, each with a new instance.
        apeiEditor.init(this, KMPAPEIPovEditConfig(readCacheOnInit = readPovCache))
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(readCacheOnInit = readPovCache))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(readCacheOnInit = readPovCache))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(readCacheOnInit = readPovCache))
        // The four accessory editors take nothing from the bean, and getEditBean writes none of
        // their state back.
        cameraAccessoriesEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        coolingShellDetectEditor.init(this)
        // The stab type edit data is passed in directly and returned through the editor's
        // getEditBean.
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditData)
        // Starts from a default config, not from the bean, and no fov interp state is written back
        // by getEditBean.
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        // The constraint editor always gets the same fixed config value, whatever the bean holds.
        constraintEditor.init(this, ConstraintEditorConfig(true))
        // Trim and speed sections get only this module as dependency, with nothing from the bean.
        trimEditor.init(this)
        speedSectionEditor.init(this)
        // Seeded from the bean's original curve speed groups. getEditBean writes none back, so
        // originalCurveSpeedGroups passes through unchanged in the kept bean.
        curveSpeedGroupEditor.init(this, KMPCurveSpeedGroupEditorConfig(clipEditBean.originalCurveSpeedGroups))
        // Gets only the bean's pivotPointGap. getEditBean leaves that field as it was in the kept
        // bean.
        recordEditor.init(this, clipEditBean.pivotPointGap)
        // Record section beans restored here are read back by getEditBean through getEditData.
        // override replaces them with setRecordSectionBeans.
        recordSectionEditor.init(this, RecordSectionEditorConfig(clipEditBean.recordSectionEditBeans))
        keyFrameEditor.init(this)
        singleTransformEditor.init(this)
        // Deep track starts from a default config and has no bean field.
        deepTrackEditor.init(this, KMPDeepTrackEditorConfig())
        highlightEditor.init(this)
        // Assigned after highlightEditor.init, so the bean's list is the last value written during
        // init. getEditBean reads it back as highlightSectionList.
        highlightSectionList = clipEditBean.highlightSectionList
        highlightTrackDrafts = clipEditBean.highlightTrackDraftList
        // Camera movements come from the bean and are read back as cameraMovementList. The set
        // names the five record section types passed to the editor for its conflict checks.
        cameraMovementEditor.init(this, KMPCameraMovementDependencyV3Config(
            cameraMovementList = clipEditBean.kmpCameraMovementList,
            supportCheckConflictRecordSectionTypes = setOf(RecordSectionType.SMART_TRACK, RecordSectionType.KEY_FRAME,
                RecordSectionType.VIEW_FINDER, RecordSectionType.CAMERA_MOVEMENT, RecordSectionType.HIGHLIGHT),
        ))
        // The style filter group is seeded here and read back through the delegated
        // styleFilterGroup in getEditBean.
        styleFilterEditor.init(this, StyleFilterEditorConfig(clipEditBean.styleFilterGroup))
        // The LUT, color, beauty, blur, grain, border, stitch, HDR, LTM, motion lapse and image
        // fusion editors below take only this module. None of their state is written back by
        // getEditBean.
        lutFilterEditor.init(this)
        colorPlusEditor.init(this)
        adjustColorEditor.init(this)
        beautyEditor.init(this)
        motionBlurEditor.init(this)
        dynamicNDEditor.init(this)
        grainFilterEditor.init(this)
        floralBorderEditor.init(this)
        stitchTypeEditor.init(this)
        hdrEditor.init(this)
        ltmEditor.init(this)
        motionLapseEditor.init(this)
        imageFusionEditor.init(this)
        // One of the few filter editors whose bean slice round-trips: it is seeded here and read
        // back through editBean.
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        underWaterColorEditor.init(this)
        // The AE filter takes its edit bean directly and returns it through getEditBean.
        aeFilterEditor.init(this, clipEditBean.aeFilterEditBean)
        // Volume always starts at 1.0, not at a value from the bean, and getEditBean writes no
        // volume back.
        volumeEditor.init(this, VolumeEditorConfig(1.0f))
        duckVolumeEditor.init(this)
        audioFocusEditor.init(this)
        audioTrackMixEditor.init(this)
        // Free aspect crop starts from a default config, and no crop field is written back by
        // getEditBean.
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        canvasEditKeyFrameEditor.init(this)
        fitModeEditor.init(this)
        playStateInterpolatorEditor.init(this)
        numberPlateBlurringEditor.init(this)
        // Only the watermark's on state round-trips. getEditBean rebuilds TimeWatermarkParams from
        // isTimeWatermarkOn alone.
        watermarkEditor.init(this, WatermarkEditorConfig(clipEditBean.timeWatermarkParam))
        // Dashboard edit data is seeded here and read back through getDashBoardEditData.
        dashBoardEditor.init(this, DashBoardEditorConfig(clipEditBean.dashBoardEditData))
    }

    // This is the set resetToDefaultData walks. An editor added to the constructor must also be
    // listed here, or reset skips it. Streams are not in the set.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> = setOf(
        offsetEditor, urlTypeEditor, povTypeEditor, freePovRecordEditor, photoExplodeTypeEditor,
        storyPhotoRecordEditor, apeiEditor, aiForwardEditor, aiProtagonistEditor, virtualGimbalEditor,
        cameraAccessoriesEditor, floatyStickAccessoriesEditor, lensSelfieAccessoriesEditor,
        coolingShellDetectEditor, stabTypeOptionsEditor, fovInterpConfigEditor, constraintEditor,
        trimEditor, speedSectionEditor, curveSpeedGroupEditor, recordEditor, recordSectionEditor,
        keyFrameEditor, singleTransformEditor, deepTrackEditor, highlightEditor, cameraMovementEditor,
        styleFilterEditor, lutFilterEditor, colorPlusEditor, adjustColorEditor, beautyEditor,
        motionBlurEditor, dynamicNDEditor, grainFilterEditor, floralBorderEditor, stitchTypeEditor,
        hdrEditor, ltmEditor, motionLapseEditor, imageFusionEditor, underwater3FilterEditor, underWaterColorEditor,
        aeFilterEditor, volumeEditor, duckVolumeEditor, audioFocusEditor, audioTrackMixEditor,
        freeAspectCropEditor, canvasEditKeyFrameEditor, fitModeEditor, watermarkEditor, dashBoardEditor,
        playStateInterpolatorEditor, numberPlateBlurringEditor,
    )

    // Each stream gets this module as its source; the config is not used here.
    override fun initClipEditorStream(clipEditModuleConfig: StoryClipEditModuleConfig) {
        // This is the same preview stream that initClipEditor stored invalidWork into, and the one
        // the invalidWork property reads from.
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
        aiStream.init(this)
        // The dashboard stream is also delegated as IDashBoardStream, so its members can be called
        // on the module.
        dashBoardStream.init(this)
    }

    /** 该剪辑车道是否携带了自由拍摄的轨迹 */
    override fun hasFreeCaptureRecord(): Boolean = getIFreeRecords().isNotEmpty()

    // Reports the bean's whole-speed flag through the base interface, so it changes only through
    // the isWholeSpeed setter or a new init.
    override fun isClipWholeSpeed(): Boolean = isWholeSpeed

    // Runs no checks: a story clip config is accepted as given.
    override fun verifyData(clipEditModuleConfig: StoryClipEditModuleConfig) {
    }

    // Lays each round-tripping editor's current state over the bean kept from init. Fields no
    // editor owns keep their stored values, for example invalidDuration, isWholeSpeed,
    // originalCurveSpeedGroups and pivotPointGap.
    override fun getEditBean(): KMPStoryClipEditBean {
        return storyClipEditBean.copy(
            timeWatermarkParam = TimeWatermarkParams(isOn = watermarkEditor.isTimeWatermarkOn()),
            dashBoardEditData = dashBoardEditor.getDashBoardEditData(),
            stabTypeEditData = stabTypeOptionsEditor.getEditBean(),
            offsetType = offsetEditor.offsetType,
            urlType = urlTypeEditor.urlType,
            recordEditData = freePovRecordEditor.getEditBean(),
            povType = povTypeEditor.rawPovTypeValue,
            photoExplodeTypeEditData = photoExplodeTypeEditor.editBean,
            styleFilterGroup = styleFilterGroup,
            recordSectionEditBeans = recordSectionEditor.getEditData(),
            highlightSectionList = highlightSectionList,
            highlightTrackDraftList = highlightTrackDrafts,
            kmpCameraMovementList = cameraMovementList,
            underwater3EditBean = underwater3FilterEditor.editBean,
            aeFilterEditBean = aeFilterEditor.getEditBean(),
        )
    }

    /**
     * Redo/undo hands in another story clip module; its metadata is what this clip's metadata
     * takes over (the metadata override only reads another BasicClipEditMetaData), together with
     * its camera movements and record section beans, which its editors keep outside the metadata.
     */
    override fun override(workEditController: IClipEditMetaData) {
        // A story clip module hands over its inner metadata; any other IClipEditMetaData is passed
        // on as it is.
        basicClipEditMetadata.override((workEditController as? KMPStoryClipEditModule)?.basicClipEditMetadata ?: workEditController)
        (workEditController as? KMPStoryClipEditModule)?.let {
            // When the source is not a story clip module, camera movements and record sections
            // stay as they were.
            cameraMovementList = it.cameraMovementList
            // Reads from the other module's concrete record section editor, which is reachable
            // because both modules share this class.
            setRecordSectionBeans(it.recordSectionEditor.getEditData())
        }
    }

    // Runs the base reset first, then resets every editor in getClipEditorSet. Streams, the kept
    // bean and the fields declared here, such as cameraFacingData, nodeId and
    // highlightTrackDrafts, are not touched.
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        getClipEditorSet().forEach { it.resetToDefaultData() }
    }

    /**
     * A new module over a copy of this clip's metadata and current edit data, with the same work
     * and invalid work. needNewId gives the copy a fresh clip id; otherwise it keeps this one's.
     */
    fun copyClipModule(needNewId: Boolean = true): KMPStoryClipEditModule {
        // With a new id, the metadata's own copy is used. Without one, a new metadata is built
        // from this clip's basicClipEditBean and work.
        val copyMetadata = if (needNewId) {
            basicClipEditMetadata.copy()
        } else {
            // Passes the SDK-wide record callback creator, as the constructor defaults do.
            BasicClipEditMetaData(recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator).also {
                it.init(basicClipEditBean, work)
            }
        }
        // Taken before the new module is built, so it reflects this module's editors at the moment
        // of the call.
        val copyEditData = getEditBean()
        // Every editor argument takes its default, so the copy owns new editors and streams,
        // seeded only from copyEditData. State that getEditBean does not save, such as the
        // accessory or LUT editors, starts fresh.
        return KMPStoryClipEditModule(copyMetadata).apply {
            // Inside apply, this is the new module, so the outer module must be named explicitly
            // to pass on its invalid work.
            initAndVerifyClipEditModule(StoryClipEditModuleConfig(copyEditData, work, this@KMPStoryClipEditModule.invalidWork))
            // cameraFacingData is outside the edit bean, so it is copied by hand. nodeId is not
            // copied and stays -1 in the copy.
            cameraFacingData = this@KMPStoryClipEditModule.cameraFacingData
        }
    }

    /** This clip's highlight sections and track drafts, to carry over to the clip that replaces it. */
    fun copyHighlightEditData(): Pair<List<KMPHighlightSection>, List<KMPHighlightTrackDraft>> =
        highlightSectionList to highlightTrackDrafts

    /** Takes over only the four AI pov editors' state from the given module. */
    fun updateAIPovEditorsWith(clipEditModule: KMPStoryClipEditModule) {
        // Each updateBy receives the matching concrete editor from the other module's private
        // field. The bean and all other editors are left as they are.
        aiForwardEditor.updateBy(clipEditModule.aiForwardEditor)
        aiProtagonistEditor.updateBy(clipEditModule.aiProtagonistEditor)
        virtualGimbalEditor.updateBy(clipEditModule.virtualGimbalEditor)
        apeiEditor.updateBy(clipEditModule.apeiEditor)
    }

    /**
     * A copied clip must not share animation files with its source: each camera movement's
     * animation file is copied beside it under a new name, and the movement points at the copy.
     */
    fun duplicateCameraMovementAnimationFilesOnCopy() {
        // Uses the real disk through okio's system file system, not one passed in.
        val fileSystem = FileSystem.SYSTEM
        // The mapped list replaces the whole camera movement list only after every movement has
        // been processed.
        cameraMovementList = cameraMovementList.map { movement ->
            val source = movement.animationFileInfo.takeIf { it.isNotEmpty() }?.toPath()
            // A movement with an empty path, or whose file no longer exists, is kept as it is and
            // still names the original path.
            if (source == null || !fileSystem.exists(source)) {
                return@map movement
            }
            val target = (source.parent ?: return@map movement) / "${generateUUID()}_${source.name}"
            // If a copy throws, the exception leaves the map before the assignment, so the list
            // keeps every old path. Files copied for earlier movements stay on disk.
            fileSystem.copy(source, target)
            // The movement's record callback names its animation file too.
            recordCallbackListValue.filterIsInstance<StatePointRecordCallback>()
                .filter { it.getPrimaryId() == movement.recordId }
                .forEach { it.extraInfo = KMPCameraMovementExtraUtils.createRecordCallbackExtraInfo(target.toString()) }
            // Returns a new movement object; the original object keeps its old path.
            movement.copy(animationFileInfo = target.toString())
        }
    }

    // region clip state the story edit module reads and writes through its clips

    /** Whether this clip's work can take the new (2D) crop. */
    fun supportUseNewCrop(): Boolean = FreeAspectCropEditor.isWorkSupportUseNewCrop(work)

    /**
     * Applies the current fit mode to the canvas edit: mode 1 at a fixed 1 x 1 scale, mode 3 over
     * the player size, or over the project ratio while the player size is not known yet.
     */
    fun verifyFitMode(playerWidth: Int, playerHeight: Int, ratio: Ratio) {
        // Works without canvas edit support get no fit mode applied.
        if (canvasEditKeyFrameEditor.supportCanvasEdit() != WorkSupportTypeEnum.SUPPORTED) return
        // Any fit mode other than 1 and 3 is left as it is, and nothing is set for it.
        when (val fitMode = getFitMode()) {
            // Mode 1 ignores both the player size and the ratio.
            1 -> setCanvasEditFitMode(fitMode, 1.0, 1.0, generateUUID())
            // Both player sides must be positive; for example, 0 x 1080 falls through to the
            // project ratio.
            3 -> if (playerWidth > 0 && playerHeight > 0) {
                setCanvasEditFitMode(fitMode, playerWidth, playerHeight, generateUUID())
            } else if (ratio.w > 0 && ratio.h > 0) {
                // With neither a positive player size nor a positive ratio, mode 3 is not applied
                // at all.
                setCanvasEditFitMode(fitMode, ratio.w, ratio.h, generateUUID())
            }
        }
    }

    /** The crop ratio, else the plane ratio of a flat work, else the constraint ratio (or its default). */
    fun getNearestRatio(useDefault: Boolean = false): Ratio {
        // The crop ratio is tried only when the work supports free crop and crop data exists.
        if (work.supportFreeAspectCrop() && hasFreeAspectCropData()) {
            // If the crop ratio is null or its simplified form is null, the checks below are tried
            // instead.
            cropRatioValue?.let { GeneralParamsUtils.getSimplifiedScreenRatio(it.toArray()) }?.let { return Ratio.from(it) }
        }
        // Flat works always return from this branch and never reach the constraint ratio.
        if (work.getFileType() == FileType.UNPANORAMA) {
            // Sides are swapped only for original rotations of 90 or 270; for example, a 1080 x
            // 1920 work at 90 is handled as 1920 x 1080.
            val swap = work.getRotateDegreeOriginal() == 90 || work.getRotateDegreeOriginal() == 270
            // Dimension sizes are used only when both are positive. Otherwise both origin sizes
            // are used, never a mix of the two.
            val (w, h) = if (work.getWidthDimension() > 0 && work.getHeightDimension() > 0) {
                work.getWidthDimension() to work.getHeightDimension()
            } else {
                work.getWidthOrigin() to work.getHeightOrigin()
            }
            // Falls back to 1:1 when simplification gives null.
            return GeneralParamsUtils.getSimplifiedScreenRatio(if (swap) intArrayOf(h, w) else intArrayOf(w, h))
                ?.let { Ratio.from(it) } ?: Ratio(1, 1)
        }
        // useDefault skips the clip's own constraint ratio and goes straight to the default.
        val ratio = if (useDefault) null else getConstraintRatio()
        // 16:9 is the last fallback, used when neither constraint ratio exists.
        return ratio ?: getConstraintRatioDefault() ?: Ratio(16, 9)
    }

    // True when the work is itself an LRV, or when it has LRV works listed by usage.
    fun hasLrv(): Boolean = work.isLrv() || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()

    /** Duck volume (lowering this clip's sound under others) is switchable where its volume is. */
    fun supportDuckVolumeSwitch(): Boolean = supportVolume().isSupported()

    /** A pov (AI or fixed view) is applied to this clip. */
    val isPovForProject: Boolean
        get() = povTypeValue != PovType.NONE

    /** Free view finding: reframing a 360 video along key frames. */
    fun supportViewFinder(): Boolean = work.isVideo() && supportKeyFrame()

    // Maps the boolean support onto the shared support codes; every refusal reports the
    // common-file code.
    fun supportViewFinderByCode(): SupportCodeV2 =
        if (supportViewFinder()) SupportCodeV2.SUPPORT else SupportCodeV2.UN_SUPPORT_COMMON_FILE

    /** Free capture of a frame, from a 360 video. */
    fun supportFreeCapture(): SupportCodeV2 =
        if (work.isVideo() && work.getFileType() == FileType.VR360) SupportCodeV2.SUPPORT else SupportCodeV2.UN_SUPPORT_COMMON_FILE

    // Any result other than the three named ones falls to the common-file code.
    fun supportDeepTrackWithCode(): SupportCodeV2 = when (isSupportDeepTrack()) {
        IKMPDeepTrackEditor.SupportResult.SUPPORTED -> SupportCodeV2.SUPPORT
        IKMPDeepTrackEditor.SupportResult.UNSUPPORTED_FOR_RECORD_CONFLICT -> SupportCodeV2.UN_SUPPORT_VIEW_ANGLE_RECORD_CONFLICT
        IKMPDeepTrackEditor.SupportResult.UNSUPPORTED_FOR_STAB_OFF -> SupportCodeV2.UN_SUPPORT_VIEW_ANGLE_FLOWSTATE_CLOSE
        else -> SupportCodeV2.UN_SUPPORT_COMMON_FILE
    }

    // The when lists all three support values, so a new value needs a branch here before this
    // compiles.
    fun supportCameraMovementWithCode(): SupportCodeV2 = when (supportCameraMovement()) {
        WorkSupportTypeEnum.SUPPORTED -> SupportCodeV2.SUPPORT
        WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE -> SupportCodeV2.UN_SUPPORT_COMMON_PERFORMANCE_PROBLEM
        WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK -> SupportCodeV2.UN_SUPPORT_COMMON_FILE
    }

    /** The dashboard's template is the AR ("3d") one. */
    fun isArDashBoardTemplate(): Boolean = DashBoardTemplateTypeParser.parse(getDashBoardConfig()) == "3d"

    /** The view can turn to [constraint] (or to another constraint, when null). */
    fun supportChangePerspective(constraint: Constraint? = null): WorkSupportTypeEnum =
        if (supportChangeConstraint() && (constraint == null || getConstraintList().any { it.name == constraint.name })) {
            // A null constraint only requires that the constraint can change at all. A given
            // constraint must also be in the constraint list, matched by name alone.
            WorkSupportTypeEnum.SUPPORTED
        } else {
            // Every refusal reports UNSUPPORTED_FOR_WORK, whatever the reason.
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }

    /** On: the work's suitable LUT (or the default one); off: no LUT. */
    fun setLutFilterEnabledValue(isOpen: Boolean) {
        // Off sets LutFilterOriginal rather than null. On falls back to the default when the work
        // has no suitable filter.
        lutFilterValue = if (isOpen) suitableLutFilter ?: lutFilterDefault else LutFilterOriginal()
    }

    /** The constraint a record added at [currentTime] starts from: the clip's one for [ratio], else the default. */
    fun getConstraintForNewRecord(currentTime: Double, ratio: Ratio? = null): Constraint? {
        // A given ratio takes the place of the clip's constraint ratio. When both are null, the
        // lookups below get a null screen ratio.
        val screenRatio = (ratio ?: getConstraintRatio())?.toArray()
        // Without a current constraint, the default for the screen ratio is returned.
        val name = constraintValue?.name ?: return getConstraintDefault(screenRatio)
        // A current constraint that is not supported at this screen ratio also falls back to the
        // default.
        return getSupportConstraintByName(screenRatio, constraintName = name) ?: getConstraintDefault(screenRatio)
    }

    // Both ends are inclusive, so a time equal to a record's start or end counts as inside it.
    fun haveRecordAtPosition(time: Double): Boolean =
        getIRecordList().any { time >= it.getStartTime() && time <= it.getEndTime() }

    /** AI RAW on: the clip plays its optimized AI RAW file (only once that file exists). */
    var isAIRawOn: Boolean
        get() = urlType == UrlType.URL_AI_RAW
        set(value) = setOptimizedUrlTypeOn(UrlType.URL_AI_RAW, value)

    /** Super night on: the clip plays its optimized super night file (only once that file exists). */
    var isSuperNightOn: Boolean
        get() = urlType == UrlType.URL_SUPER_NIGHT
        set(value) = setOptimizedUrlTypeOn(UrlType.URL_SUPER_NIGHT, value)

    // Checks the optimized file's path for this type on every call; nothing is cached.
    fun isOptimizedFileExists(type: UrlType): Boolean = FileUtils.isExist(getOptimizedUrlFilePath(type))

    // Turning on without the file is ignored. Turning off resets only when this type is the active
    // one; for example, switching super night off while AI RAW is on keeps AI RAW.
    private fun setOptimizedUrlTypeOn(type: UrlType, isOn: Boolean) {
        if (isOn) {
            if (isOptimizedFileExists(type)) urlType = type
        } else if (urlType == type) {
            // Off goes back to the original url, not to another optimized type.
            urlType = UrlType.URL_ORIGINAL
        }
    }

    /** A frame can be frozen in a video clip that takes basic edits. */
    fun supportFreeze(): WorkSupportTypeEnum =
        if (work.isVideo()) supportBasicEdit else WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

    // Any stab type value except -1 counts as enabled.
    fun isStabTypeFlowStateEnabled(): Boolean = stabTypeValue != -1

    // Any non-zero degree counts as rotated, negative values included.
    val isRotateEnabled: Boolean
        get() = rotateDegreeValue != 0

    // Reads the content rotation, which is a separate value from rotateDegreeValue.
    val isRotateContentEnabled: Boolean
        get() = rotateDegreeContentValue != 0

    /** The record nearest to [time] among those whose range snaps to it. */
    override fun findIRecordMagnetTime(time: Double): IRecord? =
        getIRecordListSortedByStartTime().filter { isMagnetRecordSrcTimeRange(it, time) }
            .minByOrNull { minOf(kotlin.math.abs(it.getStartTime() - time), kotlin.math.abs(it.getEndTime() - time)) }

    /**
     * How far a free capture started at [time] may run: to the start of the next free capture
     * record, with that record's index; null when [time] lies in a record or none follows.
     */
    fun findLimitForFreeCaptureByPosition(time: Double): Pair<Double, Int>? {
        // The returned index refers to this start-sorted list, not to the order getIFreeRecords
        // returns.
        val records = getIFreeRecords().sortedBy { it.getStartTime() }
        // The start is inclusive and the end exclusive, so a time equal to a record's end may
        // start a new capture.
        if (records.any { time >= it.getStartTime() && time < it.getEndTime() }) return null
        // Example: with records at 2-4 and 6-8, time 5 gives index 1 and limit 6; time 9 finds no
        // later record and gives null.
        val index = records.indexOfFirst { it.getStartTime() > time }
        return if (index < 0) null else records[index].getStartTime() to index
    }

    /** A photo record was stored for this clip (the default one is built, not stored). */
    val isPhotoRecordEdited: Boolean
        get() = photoRecordValue != null

    // Replaces the record section editor's beans as a whole; override uses this to take over
    // another module's sections.
    fun setRecordSectionBeans(records: List<RecordSectionEditBean>) = recordSectionEditor.setRecordSectionBeans(records)

    // endregion
}
