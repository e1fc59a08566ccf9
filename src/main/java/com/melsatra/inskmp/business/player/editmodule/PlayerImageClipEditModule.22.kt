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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.DragType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * Every shown override forwards to one of the injected editors or streams and keeps no state of
 * its own. The constructor takes concrete implementations rather than interfaces, so each
 * feature's state lives in exactly one delegate. config and editBean go only to
 * BaseClipEditModule.
 */
class PlayerImageClipEditModule(
    config: PlayerImageClipEditModuleConfig,
    editBean: PlayerImageClipEditBean,
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor,
    private val trimEditor: KMPTrimEditorV2,
    private val freeAspectCropEditor: FreeAspectCropEditor,
    private val urlTypeEditor: KMPUrlTypeEditor,
    private val underwater3FilterEditor: Underwater3FilterEditor,
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor,
    private val supportFeatureEditStream: KMPSupportEditStream,
    private val playerPageSupportStream: PlayerPageSupportStream
) : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(config, editBean),
    IClipExportStream, IClipPreviewStream, IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency, IKMPAPEIPovEditor, IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency, IKMPImagePovTypeDependency, IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPBaseAIPovDependency, IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor, IRecordEditor, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2, IKMPSingleTransformEditorV2, IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2, IKMPGestureEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency, IKMPHDREditor, IKMPHDRDependency, IKMPPureShotEditor,
    IKMPPureShotDependency, IKMPLogoEditor, IKmpLogoEditorDependency, IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency, IKMPBeautyEditorV2, IKMPBeautyDependency, IFreeAspectCropEditor,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPFloralBorderEditor, IKMPGrainFilterEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency,
    INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency, IKMPLtmEditor, IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency, ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency, IKMPPlayerShowProtectorOffsetEditor, IClipAIStream, IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency, IKMPSupportEditStream, IPlayerPageSupportStream,
    ISupportEditStreamDependency, IKMPPlayerCameraMovementDependency, IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency, IKMPV2DetectTaskManagerDependency, IAeFilterEditor, IStitchTypeEditor,
    IPaniniEditor, IPlayerCommonClipEditModule {

    // All four arguments are forwarded in the same order to supportFeatureEditStream, and its
    // result is returned unchanged. It relies on supportFeatureEditStream having been given its
    // dependency through init.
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

    // Each trim getter reads trimEditor again at call time and caches nothing. Reading
    // getTrimStart and getTrimEnd in two calls can mix states if the trim changes in between.
    // getTrimRange returns both bounds from one read.
    override fun getTrimEnd(): Double {
        return trimEditor.trimEnd
    }

    override fun getTrimRange(): Section {
        return trimEditor.trimRange
    }

    // This is the editor's default range and is read separately from the current one, so comparing
    // the two shows whether the trim was changed.
    override fun getTrimRangeDefault(): Section {
        return trimEditor.trimRangeDefault
    }

    override fun getTrimStart(): Double {
        return trimEditor.trimStart
    }

    // The business data is nullable and is passed through as is. Strength, enable default and
    // update time below are separate reads, so they are not guaranteed to come from the same
    // editor state as this value.
    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData? {
        return underwater3FilterEditor.underwater3BusinessDataValue
    }

    override fun getUnderwater3EnableDefault(): Boolean {
        return underwater3FilterEditor.underwater3EnableDefault
    }

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.underwater3Strength
    }

    // The timestamp is passed through unchanged. Comparing values from two calls tells whether the
    // underwater filter was updated between them.
    override fun getUnderwater3UpdateTime(): Long {
        return underwater3FilterEditor.underwater3UpdateTime
    }

    override fun getUrlType(): UrlType {
        return urlTypeEditor.urlType
    }

    // Current and default URL types come from separate reads of urlTypeEditor. This module never
    // changes either one.
    override fun getUrlTypeDefault(): UrlType {
        return urlTypeEditor.urlTypeDefault
    }

    // The result object is returned as the editor provides it, with no copy made here.
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult {
        return virtualGimbalEditor.virtualGimbalResult
    }

    // A null result comes straight from virtualGimbalEditor for this recordId. Nothing is
    // substituted here, so callers must handle the missing case themselves.
    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    // This may also be null. It is a separate lookup from the per-record one and is not derived
    // from it here.
    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? {
        return virtualGimbalEditor.virtualGimbalStatePointOffsetForWholeClip
    }

    // The start point and the current point are forwarded unchanged. The editor decides the
    // movement from their difference and from dragType.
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
        // The pairing is positional: startPoint1 belongs with currentPoint1 and startPoint2 with
        // currentPoint2. Swapping either pair would make the editor pair each start with the wrong
        // finger's current position.
        freeAspectCropEditor.handleFreeAspectCropZoomEvent(
            startPoint1,
            startPoint2,
            currentPoint1,
            currentPoint2,
            dragType
        )
    }

    // Whether the protector-offset tip was shown is tracked only by showProtectorOffsetEditor, so
    // this answer changes only through that editor.
    override fun hasShowProtectorOffsetTip(): Boolean {
        return showProtectorOffsetEditor.hasShowProtectorOffsetTip()
    }

    // The two init overloads go to different streams: ISupportEditStreamDependency reaches
    // supportFeatureEditStream and IClipEditMetaData reaches playerPageSupportStream. Kotlin picks
    // the overload from the argument's static type. An argument whose static type implements both
    // interfaces makes the call ambiguous, so the caller must cast to pick the stream. Each stream
    // receives only its own dependency, so both overloads have to be called to set up both
    // streams.
    override fun init(dependency: ISupportEditStreamDependency) {
        supportFeatureEditStream.init(dependency)
    }

    // Only playerPageSupportStream is set up here. Calling this overload does not set up
    // supportFeatureEditStream, and the other overload does not set up this stream.
    override fun init(dependency: IClipEditMetaData) {
        playerPageSupportStream.init(dependency)
    }

    // The view and image sizes are not checked here. Zero or negative sizes reach
    // freeAspectCropEditor exactly as given, and how it handles them is decided there.
    override fun initFreeAspectCropEditor(
        minMargin: Float,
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

    // This overload differs from the one above only in taking the minimum margin as EdgeInsetsF,
    // which allows per-edge margins, instead of one Float. Both pass every argument through
    // unchanged and in the same order, so the two must stay aligned if the editor's signature
    // changes.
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

}
