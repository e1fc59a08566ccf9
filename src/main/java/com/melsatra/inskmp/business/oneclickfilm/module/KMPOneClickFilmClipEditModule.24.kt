package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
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
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.DragType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * Clip edit module for one-click film clips. It implements each editor interface together with the
 * dependency interface its editor needs, and hands `this` to every editor it creates. The module
 * is therefore both the facade callers use and the source each editor reads clip state from. The
 * overrides below add no logic of their own except isClipWholeSpeed; each forwards to exactly one
 * editor instance.
 */
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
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

    // Editor fields are assigned in declaration order, after the base-class constructor finishes.
    // Each editor receives `this` while later fields are still null. A delegate called back before
    // its own field is assigned, whether from an editor constructor or from the base constructor,
    // would dereference null. Keep editor constructors free of calls back into this module, or
    // declare a field above anything that may reach it during construction.
    private val urlTypeEditor = KMPUrlTypeEditor(this)

    // The current URL type, as held by the URL-type editor.
    override fun getUrlType(): UrlType = urlTypeEditor.getUrlType()

    // The default URL type, kept apart from getUrlType so callers can tell an edited value from
    // the default.
    override fun getUrlTypeDefault(): UrlType = urlTypeEditor.getUrlTypeDefault()

    // This is a constant false. Unlike every other override here it consults no editor or clip
    // state, so no edit to the clip changes the answer.
    override fun isClipWholeSpeed(): Boolean {
        return false
    }

    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor(this)

    // The accessory type is forwarded unchanged. Each type is answered by the same accessories
    // editor instance.
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    // <editor-fold desc="AeFilterEditor">
    private val aeFilterEditor = AeFilterEditor(this)

    override fun isAeFilterOn(): Boolean {
        return aeFilterEditor.isAeFilterOn()
    }
    // </editor-fold>

    //<editor-fold desc="KMPFloatyStickAccessoriesEditor">
    private val floatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(this)
    // Floaty-stick state comes from its own editor, not from cameraAccessoriesEditor. The two
    // answers are not combined here.
    override fun isAccessoriesFloatyStickOn(): Boolean {
        return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn()
    }
    //</editor-fold>

    // <editor-fold desc="KMPWatermarkEditor">
    private val timeWatermarkEditor = KMPWatermarkEditor(this)
    override fun isDeviceWatermarkEnabled(): Boolean {
        return timeWatermarkEditor.isDeviceWatermarkEnabled()
    }
    // </editor-fold>

    // <editor-fold desc="KMPAudioFocusEditorV2">
    private val audioFocusEditor = KMPAudioFocusEditorV2(this)
    override fun isAudioFocusOn(): Boolean {
        return audioFocusEditor.isAudioFocusOn()
    }
    // </editor-fold>

    // <editor-fold desc="KMPDenoiseEditorV2">
    private val denoiseEditor = KMPDenoiseEditorV2(this)
    // Reports the default setting, not whether denoise is currently applied.
    override fun isDenoiseEnabledDefault(): Boolean {
        return denoiseEditor.isDenoiseEnabledDefault()
    }
    // </editor-fold>

    // <editor-fold desc="KMPVirtualGimbalPovEditor">
    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor(this)
    // A null result is passed straight through. Callers must handle a record id with no offset.
    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    // This is the whole-clip counterpart to the per-record lookup above, and it may also be null.
    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    // Null is passed through unchanged when the gimbal editor has no result.
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? {
        return virtualGimbalEditor.getVirtualGimbalResult()
    }
    // </editor-fold>

    // <editor-fold desc="HybridEditClipEditor">
    private val hybridEditClipEditor = HybridEditClipEditor(this)
    override fun isApplyAPEIV2(): Boolean {
        return hybridEditClipEditor.isApplyAPEIV2()
    }
    // </editor-fold>

    // <editor-fold desc="KMPCameraMovementEditorV3">
    private val cameraMovementEditor = KMPCameraMovementEditorV3(this)
    // Answered by the V3 camera-movement editor alone. hasHybridCameraMovement below uses a
    // separate editor object, and the module does not reconcile the two.
    override fun hasCameraMovement(): Boolean {
        return cameraMovementEditor.hasCameraMovement()
    }
    // </editor-fold>

    // <editor-fold desc="KMPHybridCameraMovementEditor">
    private val hybridCameraMovementEditor = KMPHybridCameraMovementEditor(this)
    override fun hasHybridCameraMovement(): Boolean {
        return hybridCameraMovementEditor.hasHybridCameraMovement()
    }

    // Both hybrid queries share one editor instance, so they read the same hybrid camera-movement
    // state.
    override fun isApplyCameraMovement(): Boolean {
        return hybridCameraMovementEditor.isApplyCameraMovement()
    }
    // </editor-fold>

    // <editor-fold desc="FreeAspectCropEditor">
    private val freeAspectCropEditor = FreeAspectCropEditor(this)
    // Compares against the crop editor's default. The editor must have been set up through one of
    // the init overloads below for the comparison to use the intended view and image sizes.
    override fun isCropDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isCropDifferentFromDefault()
    }

    // This overload takes a single Float margin. Arguments are forwarded in the same order, with
    // no check here for zero or negative sizes.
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

    // This overload takes per-edge margins as EdgeInsetsF. Apart from the margin type it is
    // forwarded exactly like the Float overload.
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

    // This is a single-pointer drag. The start point and current point are passed as given, and
    // dragType decides how the crop editor applies the movement.
    override fun handleFreeAspectCropMoveEvent(
        startPoint: PointF,
        currentPoint: PointF,
        dragType: DragType
    ) {
        freeAspectCropEditor.handleFreeAspectCropMoveEvent(startPoint, currentPoint, dragType)
    }

    // This is a two-pointer zoom. startPoint1 pairs with currentPoint1 and startPoint2 with
    // currentPoint2, so swapping either pair changes the gesture the crop editor sees.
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
    // </editor-fold>

    // <editor-fold desc="KMPVolumeEditor">
    private val volumeEditor = KMPVolumeEditor(this)
    // The current volume. Compare with getVolumeDefault to tell whether the user changed it.
    override fun getVolumeValue(): Float {
        return volumeEditor.getVolumeValue()
    }

    override fun getVolumeDefault(): Float {
        return volumeEditor.getVolumeDefault()
    }
    // </editor-fold>

    // <editor-fold desc="KMPWhiteListPerformanceSupportEditor">
    private val whiteListEditor = KMPWhiteListPerformanceSupportEditor(this)
    // The provider may be null, and callers must handle that case.
    override fun getWhiteListProvider(): IWhiteListProvider? {
        return whiteListEditor.getWhiteListProvider()
    }
    // </editor-fold>
}
