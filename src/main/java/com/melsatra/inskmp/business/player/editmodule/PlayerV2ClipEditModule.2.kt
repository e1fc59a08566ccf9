package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.KMPHighlightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * Clip edit module of the player. It keeps the editor and stream fields
 * for its feature editors, such as image fusion, gesture, highlight,
 * audio mix, crop and camera movement.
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
	IKMPGestureEditor,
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
	
	// These four are lateinit and have no initializer here. They must be assigned before first
	// read, or Kotlin throws UninitializedPropertyAccessException. They are var, so a later
	// assignment replaces the editor for every caller that reads the property after that.
	override lateinit var imageFusionEditor: KMPImageFusionEditor
	// Same rule as imageFusionEditor: assign before first read.
	override lateinit var gestureEditor: KMPGestureEditor
	// Same rule as imageFusionEditor: assign before first read.
	override lateinit var performanceSupportEditor: KMPPerformanceSupportEditor
	// Same rule as imageFusionEditor: assign before first read.
	override lateinit var switchStreamEditor: KMPSwitchStreamEditor
	
	// Created on first access with the module and originClip as they are then. Later reads return
	// that same instance even if originClip changes.
	val keyFrameEditor: KeyFrameEditor by lazy { KeyFrameEditor(this, originClip) }
	// originClip is read when this stream is first used, not at construction, so it must be set
	// before then.
	val highlightStream: KMPHighlightClipStream by lazy { KMPHighlightClipStream(this, originClip) }
	// The first read of highlightEditor also builds highlightStream. The editor and the public
	// highlightStream property are then the same stream instance, so state seen through one is
	// seen through the other.
	override val highlightEditor: KMPHighlightEditor by lazy { KMPHighlightEditor(highlightStream) }
	
	// Lazy, so config.audioTrackMixEditorConfig and midEditEventsProvider are read on first
	// access. They must be available by then, not at module construction.
	override val audioTrackMixEditor: KMPAudioTrackMixEditor by lazy {
		// The module passes itself as the first argument, which the class meets through
		// IKMPAudioTrackMixEditorDependency.
		KMPAudioTrackMixEditor(
			this, config.audioTrackMixEditorConfig, midEditEventsProvider
		)
	}
	
	// Built on first access, not at construction, because it reads config, resolutionBitmap and
	// clipMediaInfo, which must be ready by then. The rotate angle, rotated-size ratio and clip
	// type are passed as they stand at that moment. If the initializer throws, the next access
	// runs it again.
	val freeAspectCropEditor: FreeAspectCropEditor by lazy {
		// config.editableThumbnail is the first argument. Arguments must match the constructor
		// order.
		FreeAspectCropEditor(
			config.editableThumbnail, resolutionBitmap, clipMediaInfo.rotateAngle, clipMediaInfo.size.rotatedSize.ratio,
			clipMediaInfo.clipType, this
		).apply {
			// The module registers itself inside apply, before the lazy returns the editor, so no
			// caller can get the editor without the listener, and no crop area change made through
			// it goes unheard. This runs once per module, since the lazy value is created only
			// once.
			addCropAreaChangeListener(this@PlayerV2ClipEditModule)
		}
	}
	
	// Creating this editor also forces freeAspectCropEditor to be built, with all the state that
	// requires. Inside a lazy lambda, plain this is the module too, so all three this arguments
	// are the same object, passed in each of its roles.
	override val cameraMovementEditor: KMPCameraMovementEditorV2 by lazy {
		// Argument order follows the constructor, so a role mix-up would not be caught when every
		// argument is the same object.
		KMPCameraMovementEditorV2(
			freeAspectCropEditor, this, this@PlayerV2ClipEditModule, this
		)
	}
	
	// aiDependency and both dashboard config values are read only when this editor is first used.
	// The editor then keeps the values it got at that moment.
	override val dashBoardTipsEditor: KMPDashBoardTipsEditor by lazy {
		// The arguments follow the constructor order: the module, then aiDependency, then the tips
		// config, then the tips setting data.
		KMPDashBoardTipsEditor(
			this,
			aiDependency,
			config.dashBoardTipsConfig,
			config.dashBoardTipsSettingData
		)
	}
	
}
