package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

// Image clip edit module of the player; the support queries delegate to the
// feature, stream and editor helpers held below.
class PlayerImageClipEditModule :
    BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream,
    IClipPreviewStream,
    IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream,
    IKMPCameraMovementClipExportStream,
    IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor,
    IKMPApeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2,
    IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPPureShotEditor,
    IKMPPureShotDependency,
    IKMPLogoEditor,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IFreeAspectCropEditor,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    INumberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency,
    IKMPLtmEditor,
    IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IKMPPlayerShowProtectorOffsetEditor,
    IClipAIStream,
    IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor,
    IStitchTypeEditor,
    IPaniniEditor,
    IPlayerCommonClipEditModule {

    // Kotlin runs property initializers top to bottom, so passing this here gives the thumbnail
    // stream a module whose later properties are all still unassigned. This is the first property,
    // so none of the helpers below exist yet while it is being constructed. Anything it reads back
    // through the module during its own construction sees those fields unset.
    private val clipThumbnailStream: KMPPlayerClipThumbnailStream = KMPPlayerClipThumbnailStream(this)

    // Takes no constructor argument, so it gets nothing from this module when it is built, and its
    // place in the declaration order does not matter. It answers the stab immersion and
    // directional lock queries.
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2()

    // Receives the module while only clipThumbnailStream and stabTypeOptionsEditor are assigned.
    // Moving this line up or down changes which fields the gimbal editor can reach through the
    // module while it is being built.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(this)

    // Built without the module, like the speed, protect offset, style filter and watermark editors
    // below. Reordering these lines only affects which fields the this-receiving helpers can see
    // during construction.
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2()

    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2()

    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor()

    private val styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2()

    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor()

    // The same initialization-order rule applies to every helper built with this: the AI stream,
    // both feature editors, both support streams and the stitch type editor. Each one sees only
    // the properties declared above it while it is being constructed.
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(this)

    // Answers the trim button, trim download and smart composition queries. supportTrim itself
    // comes from trimEditor, not from this editor.
    private val playerFeatureEditor: KMPPlayerFeatureEditor = KMPPlayerFeatureEditor(this)

    // Answers the photo roll correct, snapshot, style filter and spin view mode queries.
    private val imageFeatureEditor: KMPPlayerImageFeatureEditor = KMPPlayerImageFeatureEditor(this)

    // Answers the quick capture, all four screenshot queries, key frame item, theme template and
    // quick edit queries.
    private val supportFeatureEditStream: KMPSupportEditStream = KMPSupportEditStream(this)

    // Used only by supportScrollPage.
    private val playerPageSupportStream: PlayerPageSupportStream = PlayerPageSupportStream(this)

    // Declared last, so this is the only helper constructed with every other property already
    // assigned. It is used only by supportSwitchStitchType.
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(this)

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

    // Answered by protectOffsetDetectEditor, which was built without a reference to this module.
    override fun supportProtectOffsetDetect(): Boolean {
        return protectOffsetDetectEditor.supportProtectOffsetDetect()
    }

    // This and the following screenshot queries, supportShowKeyFrameItem, supportThemeTemplate and
    // supportToQuickEdit all come from supportFeatureEditStream. To change any of these answers
    // for this module, change that stream.
    override fun supportQuickCaptureType(): Boolean {
        return supportFeatureEditStream.supportQuickCaptureType()
    }

    // supportScreenshot, supportScreenshotFlat, supportScreenshotLivePhoto and
    // supportScreenshotPanorama are four separate calls on the same stream. This method does not
    // combine the other three.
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

    // The one query routed to playerPageSupportStream rather than the feature edit stream.
    override fun supportScrollPage(): Boolean {
        return playerPageSupportStream.supportScrollPage()
    }

    override fun supportShowKeyFrameItem(): Boolean {
        return supportFeatureEditStream.supportShowKeyFrameItem()
    }

    // Comes from playerFeatureEditor. supportTrim further down is answered by trimEditor, so the
    // trim button and trim support are decided by different helpers.
    override fun supportShowTrimBtn(): Boolean {
        return playerFeatureEditor.supportShowTrimBtn()
    }

    override fun supportSmartComposition(): Boolean {
        return playerFeatureEditor.supportSmartComposition()
    }

    // Returns a WorkSupportTypeEnum rather than a Boolean, and the speed editor's value is passed
    // to callers unchanged. The style filter and time watermark queries follow the same pattern
    // with their own editors.
    override fun supportSpeedSection(): WorkSupportTypeEnum {
        return speedSectionEditor.supportSpeedSection()
    }

    // Routed to imageFeatureEditor, the same helper as the photo roll correct, snapshot and style
    // filter queries above.
    override fun supportSpinViewMode(): Boolean {
        return imageFeatureEditor.supportSpinViewMode()
    }

    override fun supportStabImmersion(): Boolean {
        return stabTypeOptionsEditor.supportStabImmersion()
    }

    override fun supportStabTypeDirectionalLock(): Boolean {
        return stabTypeOptionsEditor.supportStabTypeDirectionalLock()
    }

    // supportStyleFilter returns an enum value while supportTiltShiftFilter returns a Boolean,
    // although both come from styleFilterEditor.
    override fun supportStyleFilter(): WorkSupportTypeEnum {
        return styleFilterEditor.supportStyleFilter()
    }

    // Returns whatever stitchTypeEditor reports. That editor holds this module, so its answer may
    // depend on the module's state.
    override fun supportSwitchStitchType(): Boolean {
        return stitchTypeEditor.supportSwitchStitchType()
    }

    override fun supportThemeTemplate(): Boolean {
        return supportFeatureEditStream.supportThemeTemplate()
    }

    override fun supportTiltShiftFilter(): Boolean {
        return styleFilterEditor.supportTiltShiftFilter()
    }

    // The watermark editor decides this value on its own. This module passes the enum through
    // unchanged.
    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        return watermarkEditor.supportTimeWatermark()
    }

    override fun supportToQuickEdit(): Boolean {
        return supportFeatureEditStream.supportToQuickEdit()
    }

    // trimEditor was built without the module and is used only for this query.
    override fun supportTrim(): Boolean {
        return trimEditor.supportTrim()
    }

    override fun supportTrimDownload(): Boolean {
        return playerFeatureEditor.supportTrimDownload()
    }

    // The gimbal editor was built with this module, unlike the stab type options editor, so its
    // answer may read back through the module.
    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    // isNeedTrim is passed through as given, and the returned KMPClipStreamParams is whatever
    // aiStream builds. This module adds nothing to it and never caches it.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams {
        return aiStream.toAIStream(isNeedTrim)
    }

    // Both arguments go to clipThumbnailStream without any check. An empty viewFrameId, or a zero
    // or negative destThumbnailHeight, reaches the stream as given. A new params object is
    // requested on every call.
    override fun toApeiViewFrameThumbnailStreamParams(viewFrameId: String, destThumbnailHeight: Int): KMPThumbnailStreamParams {
        return clipThumbnailStream.toApeiViewFrameThumbnailStreamParams(viewFrameId, destThumbnailHeight)
    }

}
