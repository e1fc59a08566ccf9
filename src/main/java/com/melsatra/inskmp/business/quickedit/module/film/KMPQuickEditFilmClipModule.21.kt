package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData

// Forwards dashboard, denoise, panini, HDR, audio, beauty-face, floral border,
// grain filter and record calls to the matching editors.
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IDashBoardStream,
    IAeFilterEditor,
    IKMPDashBoardEditor,
    IFloatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPAPEIPovEditor,
    IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2,
    IKMPDynamicNDDependency,
    IKMPDynamicNDEditor,
    IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPGestureEditor,
    IKMPHDREditor,
    IKMPLogoEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor,
    IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStyleFilterEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor,
    IMarkPointEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IPaniniEditor,
    IRecordCallbackCreator,
    IRecordEditor,
    IStitchTypeEditor,
    IUnderwater3FilterEditor,
    IViewDecorationEditor,
    IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency,
    IKMPFovInterpEditDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3,
    IKMPConstraintEditDependencyV2,
    IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency,
    IKMPStyleFilterDependency,
    IKMPBaseAIPovDependency,
    IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPFovClipDependencyV2,
    IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKmpLogoEditorDependency,
    IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency,
    IKMPWaterMarkEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IArDashBoardOffsetProvider,
    IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency {

    // One editor or stream per feature. Every setter below hands its argument straight to exactly
    // one of these, with no checks, clamping or state of its own in this class.
    private val dashBoardStream: DashBoardStream
    private val coolingShellDetectEditor: CoolingShellDetectEditor
    private val g01DetectEditor: KMPG01DetectEditor
    private val dashBoardEditor: KMPDashBoardEditor
    private val denoiseEditor: KMPDenoiseEditorV2
    private val dynamicNDEditor: KMPDynamicNDEditor
    private val motionBlurEditor: KMPMotionBlurEditorV2
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val hdrEditor: KMPHDREditor
    private val paniniEditor: PaniniEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val recordEditor: RecordEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private val floralBorderEditor: KMPFloralBorderEditor
    private val grainFilterEditor: KMPGrainFilterEditor

    override fun setDashboardEditData(editData: DashBoardEditData) {
        dashBoardEditor.setDashboardEditData(editData)
    }

    // The only dashboard setter routed to dashBoardStream instead of dashBoardEditor, so the ratio
    // does not pass through the dashboard editor here.
    override fun setDashBoardRatio(ratio: Ratio) {
        dashBoardStream.setDashBoardRatio(ratio)
    }

    override fun setDashBoardType(type: DashBoardType) {
        dashBoardEditor.setDashBoardType(type)
    }

    // The type is passed along with the theme. This call does not change the current dashboard
    // type; that is done only by setDashBoardType.
    override fun setDashBoardThemeType(
        type: DashBoardType,
        themeType: KMPDashBoardThemeType,
    ) {
        dashBoardEditor.setDashBoardThemeType(type, themeType)
    }

    // The offset goes with an explicit type and is forwarded without any range check. It does not
    // select that type as current.
    override fun setDashBoardOffset(
        type: DashBoardType,
        offset: Double,
    ) {
        dashBoardEditor.setDashBoardOffset(type, offset)
    }

    override fun setDashBoardSetting(
        type: DashBoardType,
        setting: DashBoardSetting,
    ) {
        dashBoardEditor.setDashBoardSetting(type, setting)
    }

    // Separate from setDynamicMotionBlurConfig further down. This config reaches only
    // dashBoardEditor, and null is forwarded unchanged.
    override fun setDashBoardDynamicMotionBlurConfig(config: KMPDynamicMotionBlurConfig?) {
        dashBoardEditor.setDashBoardDynamicMotionBlurConfig(config)
    }

    // The config string is forwarded as is, with no parsing or validation at this level.
    override fun setDashBoardConfig(
        type: DashBoardType,
        config: String,
    ) {
        dashBoardEditor.setDashBoardConfig(type, config)
    }

    override fun setDenoise(value: Boolean) {
        denoiseEditor.setDenoise(value)
    }

    // Goes to motionBlurEditor, not dynamicNDEditor, unlike the config and speed map. No copy of
    // the map is made here; the caller's instance is passed on.
    override fun setDynamicMotionBlurIntensityMap(intensityMap: MutableMap<Int, Float>) {
        motionBlurEditor.setDynamicMotionBlurIntensityMap(intensityMap)
    }

    // Dynamic motion blur is split across two editors. This config and the speed map below go to
    // dynamicNDEditor, but the intensity map above goes to motionBlurEditor. Keep this routing in
    // step with those editors when changing any of the three.
    override fun setDynamicMotionBlurConfig(config: KMPDynamicMotionBlurConfig?) {
        dynamicNDEditor.setDynamicMotionBlurConfig(config)
    }

    // The speed map goes to dynamicNDEditor together with the config, and is passed on without a
    // copy at this level.
    override fun setDynamicMotionBlurSpeedMap(speedDataMap: MutableMap<Int, Float>) {
        dynamicNDEditor.setDynamicMotionBlurSpeedMap(speedDataMap)
    }

    // Dewarp is a switch on the FOV interpolation config editor rather than on a dewarp editor of
    // its own.
    override fun setDewarpValue(isDewarp: Boolean) {
        fovInterpConfigEditor.setDewarpValue(isDewarp)
    }

    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    // Null is passed through unchanged, so what a missing result means is left to hdrEditor.
    // On/off is set separately through setHDROn.
    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    override fun setEnablePanini(enabled: Boolean) {
        paniniEditor.setEnablePanini(enabled)
    }

    // The device watermark switch is held by the time watermark editor.
    override fun setDeviceWatermarkEnabled(enabled: Boolean) {
        timeWatermarkEditor.setDeviceWatermarkEnabled(enabled)
    }

    // The `out` projection accepts a list of any IRecord subtype. Through it, items can be read
    // but none can be added.
    override fun setIRecordList(iRecordList: MutableList<out IRecord>) {
        recordEditor.setIRecordList(iRecordList)
    }

    // The weight applies to the first audio track only. It is forwarded with no range check here.
    override fun setFirstAudioTrackWeight(weight: Double) {
        audioTrackMixEditor.setFirstAudioTrackWeight(weight)
    }

    // The delay is in milliseconds for the first audio track. It is forwarded unchecked, so
    // negative values reach the editor as given.
    override fun setFirstAudioTrackDelayMs(delayValue: Int) {
        audioTrackMixEditor.setFirstAudioTrackDelayMs(delayValue)
    }

    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    override fun setFloralBorderFilterData(floralBorderFilterData: FloralBorderFilterData) {
        floralBorderEditor.setFloralBorderFilterData(floralBorderFilterData)
    }

    // Unlike the floral border data above, grain filter data is nullable, and null is forwarded as
    // is.
    override fun setGrainFilterData(grainFilterData: GrainFilterData?) {
        grainFilterEditor.setGrainFilterData(grainFilterData)
    }

    // Takes a non-null result, unlike the G01 setter below, so null cannot be passed through this
    // method.
    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }

    // Null is forwarded unchanged to g01DetectEditor.
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }
}
