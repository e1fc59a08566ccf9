package com.melsatra.inskmp.business.oneclickfilm.module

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
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

// The support-query overrides delegate each feature check to the matching editor.
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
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
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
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

    // Every editor below is created lazily with this module passed as its dependency provider. An
    // editor exists only once one of its methods is first called, so a query that is never asked
    // never builds its editor. Because creation waits until first access, an editor never receives
    // this module from a field initialiser while construction is still running. Kotlin's default
    // lazy is synchronised, so concurrent first calls still yield a single instance per editor.
    private val offsetEditor by lazy {
        KMPOffsetEditor(dependencyProvider = this)
    }

    private val protectOffsetDetectEditor by lazy {
        KMPProtectOffsetDetectEditor(dependencyProvider = this)
    }

    private val floatyStickAccessoriesEditor by lazy {
        KMPFloatyStickAccessoriesEditor(dependencyProvider = this)
    }

    // One instance answers three queries: supportFlowState, supportStabImmersion and
    // supportStabTypeDirectionalLock. Whichever is called first creates it, and the other two
    // reuse the same object.
    private val stabTypeOptionsEditor by lazy {
        KMPStabTypeOptionsEditorV2(dependencyProvider = this)
    }

    // Built from KMPFovInterpConfigEditorV2. It decides the dewarp support answer.
    private val fovInterpConfigEditor by lazy {
        KMPFovInterpConfigEditorV2(dependencyProvider = this)
    }

    private val trimEditor by lazy {
        KMPTrimEditorV2(dependencyProvider = this)
    }

    private val speedSectionEditor by lazy {
        KMPSpeedSectionEditorV2(dependencyProvider = this)
    }

    private val motionBlurEditor by lazy {
        KMPMotionBlurEditorV2(dependencyProvider = this)
    }

    // Shared by supportStyleFilter and supportTiltShiftFilter, so any change to this editor
    // affects both answers.
    private val styleFilterEditor by lazy {
        KMPStyleFilterEditorV2(dependencyProvider = this)
    }

    private val lutFilterEditor by lazy {
        KMPLutFilterEditorV2(dependencyProvider = this)
    }

    private val g01DetectEditor by lazy {
        KMPG01DetectEditor(dependencyProvider = this)
    }

    private val lensSelfieAccessoriesEditor by lazy {
        KMPLensSelfieAccessoriesEditor(dependencyProvider = this)
    }

    private val paniniEditor by lazy {
        PaniniEditor(dependencyProvider = this)
    }

    // This one instance serves both supportDeviceWatermark, which returns a Boolean, and
    // supportTimeWatermark, which returns a WorkSupportTypeEnum. The property name mentions time,
    // but device-watermark support depends on it too.
    private val timeWatermarkEditor by lazy {
        KMPWatermarkEditor(dependencyProvider = this)
    }

    private val denoiseEditor by lazy {
        KMPDenoiseEditorV2(dependencyProvider = this)
    }

    private val stitchTypeEditor by lazy {
        StitchTypeEditor(dependencyProvider = this)
    }

    // Built from KMPAPEIPovEditor. Besides its own role, it decides the multi-track support
    // answer.
    private val apeiEditor by lazy {
        KMPAPEIPovEditor(dependencyProvider = this)
    }

    // Serves supportTemplateClip. It receives this module as a template-clip edit dependency.
    private val templateClipEditor by lazy {
        KMPTemplateClipEditor(dependencyProvider = this)
    }

    // Serves supportHybridCameraMovement. It receives this module as a hybrid camera-movement edit
    // dependency.
    private val hybridCameraMovementEditor by lazy {
        KMPHybridCameraMovementEditor(dependencyProvider = this)
    }

    // Shared by the horizontal, vertical and zoom gesture queries. The three axes can be supported
    // independently, since each has its own method on the same editor.
    private val gestureEditor by lazy {
        KMPGestureEditor(dependencyProvider = this)
    }

    private val ltmEditor by lazy {
        KMPLtmEditor(dependencyProvider = this)
    }

    private val fitModeEditor by lazy {
        KMPFitModeEditor(dependencyProvider = this)
    }

    private val beautyFaceModeEditor by lazy {
        KMPBeautyFaceModeEditor(dependencyProvider = this)
    }

    private val imageFusionEditor by lazy {
        KMPImageFusionEditor(dependencyProvider = this)
    }

    // Support queries keep no state in this module. Each call forwards to its editor, so nothing
    // is cached here and the answer is whatever the editor returns at the moment of the call.
    override fun supportDenoise(): Boolean {
        return denoiseEditor.supportDenoise()
    }

    // Shares timeWatermarkEditor with supportTimeWatermark, but this query returns a plain
    // Boolean.
    override fun supportDeviceWatermark(): Boolean {
        return timeWatermarkEditor.supportDeviceWatermark()
    }

    // Dewarp support is read from the FOV-interpolation config editor. No separate dewarp editor
    // is involved here.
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

    // The first of three gesture queries that share gestureEditor. Calling any one of them builds
    // the editor for all three.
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

    // The editor's WorkSupportTypeEnum is returned as it is, not reduced to a Boolean, so callers
    // keep every support level the enum distinguishes. The same holds for the LUT filter, motion
    // blur, speed section, style filter and time watermark queries.
    override fun supportLtm2(): WorkSupportTypeEnum {
        return ltmEditor.supportLtm2()
    }

    override fun supportLutFilter(): WorkSupportTypeEnum {
        return lutFilterEditor.supportLutFilter()
    }

    override fun supportMotionBlur(): WorkSupportTypeEnum {
        return motionBlurEditor.supportMotionBlur()
    }

    // Multi-track support is taken from apeiEditor, so a change to that editor's rules moves this
    // answer as well.
    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack()
    }

    // The list goes back exactly as the editor returns it, with no filtering or reordering here.
    // An empty list from the editor reaches the caller as empty.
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

    // Answered by the same stabTypeOptionsEditor instance as supportFlowState.
    override fun supportStabImmersion(): Boolean {
        return stabTypeOptionsEditor.supportStabImmersion()
    }

    // Answered by the same stabTypeOptionsEditor instance as supportFlowState and
    // supportStabImmersion.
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

    // Answered by the same styleFilterEditor instance as supportStyleFilter.
    override fun supportTiltShiftFilter(): Boolean {
        return styleFilterEditor.supportTiltShiftFilter()
    }

    // Shares timeWatermarkEditor with supportDeviceWatermark. This one returns the full
    // WorkSupportTypeEnum.
    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        return timeWatermarkEditor.supportTimeWatermark()
    }

    override fun supportTrim(): Boolean {
        return trimEditor.supportTrim()
    }

}
