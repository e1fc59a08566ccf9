package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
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
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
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
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

// Clip edit module that forwards trim, underwater, gimbal, crop, volume, watermark and
// accessory queries to its dedicated editors.
class MemoryClipEditModule :
        BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
        IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream, IWhiteListEditor,
        IKMPOffsetTypeEditor, IKMPOffsetEditDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
        IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency, IKMPProtectOffsetDetectEditor,
        IKMPProtectOffsetDetectEditDependency, IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
        IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsEditorV2,
        IKMPStabTypeOptionsDependency, IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
        IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
        IAeFilterEditor, IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, IPaniniEditor, IKMPWatermarkEditor,
        IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IKMPVolumeEditor, IKMPVolumeEditorDependency,
        IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditor,
        IKMPImageFusionEditorDependency, IKMPMotionBlurEditorV2, IKMPMotionBlurDependency, IKMPStyleFilterEditorV2,
        IKMPStyleFilterDependency, IKMPLutFilterEditorV2, IKMPLutFilterEditDependency, IKMPBeautyEditorV2,
        IKMPBeautyDependency, IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2,
        IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
        ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, IKMPHDREditor, IKMPHDRDependency,
        IKMPDenoiseEditorV2, IStitchTypeEditor, IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2, IRecordEditor,
        IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
        IKMPAPEIPovEditor, IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
        IKMPSingleTransformEditorV2, IKMPVirtualGimbalPovEditor, IHybridEditClipEditor, IHybridEditClipDependency,
        IKMPTemplateClipEditor, IKMPTemplateClipEditDependency, IFreeAspectCropEditor, IKMPCanvasEditKeyFrameEditor,
        IKMPCanvasKeyFrameEditMetaData, IKMPGestureEditor, IKMPLtmEditor, IKMPAdjustColorEditor,
        IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency, IKMPFitModeEditor,
        IKMPUnderWaterV1EditDependencyV2, IKMPPovEditorDependency, IKMPV2DetectTaskManagerDependency,
        IKMPCanvasKeyFrameDependency, KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {
    // ===================== Editors =====================

    private val urlTypeEditor: KMPUrlTypeEditor
    // Each editor field backs one group of interface overrides. The overrides shown here keep no
    // state of their own and return the editor's answer unchanged, so a change in behaviour
    // belongs in the editor rather than in this class.
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private val aeFilterEditor: AeFilterEditor
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private val trimEditor: KMPTrimEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val audioFocusEditor: KMPAudioFocusEditorV2
    private val denoiseEditor: KMPDenoiseEditorV2
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private val hybridEditClipEditor: HybridEditClipEditor
    private val templateClipEditor: KMPTemplateClipEditor
    private val volumeEditor: KMPVolumeEditor
    // Although the field is named for the time watermark, it also answers
    // isDeviceWatermarkEnabled, so both watermark queries share one editor.
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val freeAspectCropEditor: FreeAspectCropEditor
    // The white-list provider is obtained from the performance-support editor, so callers of
    // getWhiteListProvider see whatever provider that editor currently holds.
    private val whiteListEditor: KMPWhiteListPerformanceSupportEditor

    // The template clip type is read from templateClipEditor on every call, so it reflects the
    // editor's current state rather than a value taken at construction.
    override fun getTemplateClipType(): TemplateClipType {
        return templateClipEditor.getTemplateClipType()
    }

    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    // The current range comes from the same trim editor as getTrimRangeDefault below, so comparing
    // the two always compares values from one editor.
    override fun getTrimRange(): Section {
        return trimEditor.getTrimRange()
    }

    override fun getTrimRangeDefault(): Section {
        return trimEditor.getTrimRangeDefault()
    }

    // getTrimStart and getTrimEnd are separate reads of the trim editor, so an edit landing
    // between two calls can give bounds from two different states. getTrimRange returns both
    // through a single call.
    override fun getTrimStart(): Double {
        return trimEditor.getTrimStart()
    }

    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    // The enable default comes from the same underwater editor as the strength and business data,
    // so all underwater values read here share one source.
    override fun getUnderwater3EnableDefault(): Boolean {
        return underwater3FilterEditor.getUnderwater3EnableDefault()
    }

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    // The update time is forwarded as the editor's Long without conversion.
    override fun getUnderwater3UpdateTime(): Long {
        return underwater3FilterEditor.getUnderwater3UpdateTime()
    }

    override fun getUrlType(): UrlType {
        return urlTypeEditor.getUrlType()
    }

    // The default and current URL types both come from urlTypeEditor, so comparing them never
    // mixes state from two editors.
    override fun getUrlTypeDefault(): UrlType {
        return urlTypeEditor.getUrlTypeDefault()
    }

    // The gimbal result is returned exactly as the gimbal editor produces it.
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult {
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    // recordId is passed through unchanged. This method does no check for an empty or unknown id,
    // so that case is left to the gimbal editor.
    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    // This is the whole-clip counterpart of the per-record lookup above, and it takes no id.
    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    // The default and current volume are both read from volumeEditor as Float, with no clamping or
    // scaling in this module.
    override fun getVolumeDefault(): Float {
        return volumeEditor.getVolumeDefault()
    }

    override fun getVolumeValue(): Float {
        return volumeEditor.getVolumeValue()
    }

    override fun getWhiteListProvider(): IWhiteListProvider {
        return whiteListEditor.getWhiteListProvider()
    }

    // A single-pointer drag passes one start point and one current point. dragType is forwarded
    // unchanged, so this method does not decide what kind of drag it is.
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
        // The zoom handler receives one start point and one current point per pointer and forwards
        // all five arguments in the same order. Swapping startPoint2 and currentPoint1 would give
        // the crop editor mismatched pairs, because both parameters share the type PointF and the
        // compiler would not catch it.
        freeAspectCropEditor.handleFreeAspectCropZoomEvent(startPoint1, startPoint2, currentPoint1, currentPoint2, dragType)
    }

    override fun initFreeAspectCropEditor(minMargin: Float, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

    // Overload resolution picks this version when minMargin is an EdgeInsetsF and the one above
    // when it is a Float. Both pass the view size before the image size, and all four are Int, so
    // a reordering would still compile.
    override fun initFreeAspectCropEditor(minMargin: EdgeInsetsF, viewWidth: Int, viewHeight: Int, imgWidth: Int, imgHeight: Int) {
        freeAspectCropEditor.initFreeAspectCropEditor(minMargin, viewWidth, viewHeight, imgWidth, imgHeight)
    }

    // The floaty stick state comes from its own editor rather than from cameraAccessoriesEditor.
    override fun isAccessoriesFloatyStickOn(): Boolean {
        return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn()
    }

    // accessoriesType chooses which accessory's offset state the camera accessories editor
    // reports. The floaty stick is answered by its own editor instead, so its state is not read
    // through this method.
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    override fun isAeFilterOn(): Boolean {
        return aeFilterEditor.isAeFilterOn()
    }

    // isApplyAPEIV2 is answered by the hybrid edit clip editor, not by any pov editor, even though
    // this class also implements IKMPAPEIPovEditor.
    override fun isApplyAPEIV2(): Boolean {
        return hybridEditClipEditor.isApplyAPEIV2()
    }

    override fun isAudioFocusOn(): Boolean {
        return audioFocusEditor.isAudioFocusOn()
    }

    // The comparison with the default crop happens entirely inside the crop editor. This module
    // keeps no crop state of its own to compare against.
    override fun isCropDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isCropDifferentFromDefault()
    }

    // Only the denoise default is answered here. The current denoise state is not read in this
    // method.
    override fun isDenoiseEnabledDefault(): Boolean {
        return denoiseEditor.isDenoiseEnabledDefault()
    }

    override fun isDeviceWatermarkEnabled(): Boolean {
        return timeWatermarkEditor.isDeviceWatermarkEnabled()
    }
}
