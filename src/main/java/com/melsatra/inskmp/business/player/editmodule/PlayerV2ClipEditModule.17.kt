package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.DragType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.KMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * Facade over many editor, stream and dependency interfaces. Each override shown forwards one call
 * to one owned editor or stream and returns its result unchanged. The module adds no state, checks
 * or conversions of its own, so behaviour on odd input is decided by the delegate.
 */
class PlayerV2ClipEditModule : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency, IKMPRecordSectionEditDependencyV2, IKMPHighlightEditor,
    IKMPHighlightEditDependency, IKMPHighLightClipStream, IKMPCameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor, IFloatyStickAccessoriesEditor, ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency, IKeyFrameEditor, IKeyFrameEditorDependency, IClipAIStream,
    IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IKMPConstraintEditorV2, IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency, IKMPFovInterpConfigEditorV2, IKMPLutFilterEditorV2,
    IMarkPointEditor, IKMPMarkPointDetectEditor, IKMPOffsetTypeEditor, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency, IPaniniEditor, IKMPPlayerFeatureEditor, IKMPSupportEditStream, IPlayerPageSupportStream,
    IKMPPovTypeEditorV2, IKMPFreePovRecordEditor, IKMPDePurpleFilterEditor, IRecordEditor,
    IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2, IKMPRecordUtilsEditDependencyV2, IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPTrimEditorV2, IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor, IKMPUrlTypeEditor, IKMPHDREditor, IKMPDenoiseEditorV2, IStitchTypeEditor, ISnapEditor,
    ILivePhotoCoverEditor, IAeFilterEditor, IKMPLogoEditor, IKMPBeautyFaceModeEditor, IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor, IKMPDashBoardTipsEditor, IKMPGestureEditor, IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2, IFreeAspectCropEditor, ITrimDownloadEditor, IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency, IKMPPovMediatorDependency, IKMPRecordEditDependencyV2, IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency, IKMPPlayerFeatureEditDependency, IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditorDependency, ISupportEditStreamDependency,
    IKMPHDRDependency, IKMPStabTypeOptionsDependency, IKMPTrimEditDependencyV2, IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency, IKMPSpeedSectionEditDependencyV2, IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency, IPlayerCommonClipEditModule {

    // Editors the module delegates to; assigned during construction.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor

    // Like the other delegate fields, this is a non-null val. Every forwarding method assumes it
    // was assigned before first use, and it cannot be swapped afterwards.
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor

    private val watermarkEditor: KMPWatermarkEditor

    private val supportFeatureEditStream: KMPSupportEditStream

    private val playerPageSupportStream: PlayerPageSupportStream

    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2

    private val urlTypeEditor: KMPUrlTypeEditor

    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor

    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor

    private val denoiseEditor: KMPDenoiseEditorV2

    private val dePurpleFilterEditor: KMPDePurpleFilterEditor

    private val livePhotoCoverEditor: LivePhotoCoverEditor

    private val aeFilterEditor: AeFilterEditor

    private val freeAspectCropEditor: FreeAspectCropEditor

    private val dashBoardTipsEditor: KMPDashBoardTipsEditor

    // Returns the editor's current URL type. The next method returns the editor's default, so the
    // two can differ after an edit.
    override fun getUrlType(): UrlType {
        return urlTypeEditor.getUrlType()
    }

    override fun getUrlTypeDefault(): UrlType {
        return urlTypeEditor.getUrlTypeDefault()
    }

    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult {
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    // recordId is passed through as is. This layer does nothing special for an empty or unknown
    // id; the editor decides the result.
    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    // This asks the same virtual gimbal editor for a whole-clip offset. It is not built from the
    // per-record offsets here.
    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    // startPoint and currentPoint keep their order. Passing them reversed would describe a drag in
    // the opposite direction.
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
        // Arguments go through in the same order. The two start points pair with the two current
        // points by position, so swapping the first two or the last two changes the gesture the
        // editor sees.
        freeAspectCropEditor.handleFreeAspectCropZoomEvent(startPoint1, startPoint2, currentPoint1, currentPoint2, dragType)
    }

    override fun hasShowDashBoardTips(): Boolean {
        return dashBoardTipsEditor.hasShowDashBoardTips()
    }

    // Answered by showProtectorOffsetEditor. The protector offset detect interfaces this class
    // also implements are separate from this tip flag.
    override fun hasShowProtectorOffsetTip(): Boolean {
        return showProtectorOffsetEditor.hasShowProtectorOffsetTip()
    }

    // watermark
    override fun isDeviceWatermarkEnabled(): Boolean {
        // Reads the flag from watermarkEditor each time, so a change made through that editor is
        // seen on the next call.
        return watermarkEditor.isDeviceWatermarkEnabled()
    }

    // Kotlin picks between the two init overloads at compile time by the argument's static type.
    // This one only reaches supportFeatureEditStream. An argument typed as both interfaces would
    // be ambiguous and needs a cast to choose.
    override fun init(dependency: ISupportEditStreamDependency) {
        supportFeatureEditStream.init(dependency)
    }

    // This overload only initializes playerPageSupportStream. Calling one init never initializes
    // the other stream, so each must be called with its own argument type.
    override fun init(dependency: IClipEditMetaData) {
        playerPageSupportStream.init(dependency)
    }

    override fun initFreeAspectCropEditor(minMargin: Float, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

    // This overload takes margins as an EdgeInsetsF, while the one above takes a single Float.
    // Both forward the same view and image sizes to the same editor, and the compiler picks by the
    // margin's type.
    override fun initFreeAspectCropEditor(minMargin: EdgeInsetsF, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

    // Answered by floatyStickAccessoriesEditor, not by cameraAccessoriesEditor, even though both
    // deal with accessories.
    override fun isAccessoriesFloatyStickOn(): Boolean {
        return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn()
    }

    // The answer depends on the given accessoriesType. The editor is asked per type, with no
    // fallback across types here.
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    override fun isAeFilterOn(): Boolean {
        return aeFilterEditor.isAeFilterOn()
    }

    // This and isFreeAspectChangedByUser are separate queries to the editor, and this module never
    // derives one from the other. Don't treat them as interchangeable.
    override fun isCropDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isCropDifferentFromDefault()
    }

    override fun isDePurpleOn(): Boolean {
        return dePurpleFilterEditor.isDePurpleOn()
    }

    // Forwards only the default query. This module shows no override for the current denoise
    // state.
    override fun isDenoiseEnabledDefault(): Boolean {
        return denoiseEditor.isDenoiseEnabledDefault()
    }

    // Forwarded unchanged to stabTypeOptionsEditor; this module keeps no copy of the stabilization
    // options.
    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    // Reflects only livePhotoCoverEditor's state. Other editors in this module are not consulted.
    override fun isFirstPlay(): Boolean {
        return livePhotoCoverEditor.isFirstPlay()
    }

    override fun isFreeAspectChangedByUser(): Boolean {
        return freeAspectCropEditor.isFreeAspectChangedByUser()
    }

    // Returns the editor's current animation state at the moment of the call. Nothing is cached
    // here, so repeated calls can differ while a resize runs.
    override fun isFreeAspectCropRunningResizeAnim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()
    }

}
