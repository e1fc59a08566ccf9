package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.FrameAnimationState
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider

/**
 * Thin facade over the per-feature editors held below. Every override shown only forwards to one
 * of them and returns its result unchanged, with no caching, defaulting or null substitution. The
 * class also lists many ...Dependency and provider interfaces alongside the editor interfaces, so
 * one instance satisfies both sets of contracts.
 */
class KMPQuickEditFilmClipModule :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IDashBoardStream,
    IAeFilterEditor, IKMPDashBoardEditor, IFloatyStickAccessoriesEditor, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2, IKMPDynamicNDDependency, IKMPDynamicNDEditor,
    IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2, IKMPGestureEditor, IKMPHDREditor,
    IKMPLogoEditor,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor,
    IKMPQuickEditTrimSectionEditor, IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2,
    IKMPSpeedSectionEditorV2, IKMPStabTypeOptionsEditorV2, IKMPStyleFilterEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor, IMarkPointEditor, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor, IKMPOffsetTypeEditor, IPaniniEditor, IRecordCallbackCreator,
    IRecordEditor,
    IStitchTypeEditor, IUnderwater3FilterEditor, IViewDecorationEditor, IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor, IKMPFloralBorderEditor, IKMPGrainFilterEditor,
    IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency, IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3, IKMPConstraintEditDependencyV2, IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2, IKMPUrlTypeEditDependency,
    IKMPDashBoardEditDependency, IKMPOffsetEditDependency, IKMPStyleFilterDependency,
    IKMPBaseAIPovDependency, IKMPTrimEditDependencyV2, IKMPStabTypeOptionsDependency,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2, IKMPFovClipDependencyV2, IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKmpLogoEditorDependency, IKMPHDRDependency, IKMPMarkPointDetectEditDependency, IKMPWaterMarkEditDependency,
    IKMPAudioTrackMixEditorDependency, IKMPBeautyFaceModeEditorDependency,
    IArDashBoardOffsetProvider, IArDashBoardFrameAnimationProvider, IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency, KMPPresetCameraMovementClipDependency {

    // These fields are lateinit and hold concrete types rather than the interfaces. Calling any
    // getter below before its backing field is assigned throws
    // UninitializedPropertyAccessException, so every forwarding method depends on the field being
    // set first. Several getters share one field, for example motionBlurEditor backs five of them.
    private lateinit var dashBoardStream: DashBoardStream
    private lateinit var arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider
    private lateinit var cameraMovementEditor: KMPCameraMovementEditorV3
    private lateinit var g01DetectEditor: KMPG01DetectEditor
    private lateinit var dashBoardEditor: KMPDashBoardEditor
    private lateinit var motionBlurEditor: KMPMotionBlurEditorV2
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private lateinit var hdrEditor: KMPHDREditor
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private lateinit var logoEditor: KMPLogoEditor
    private lateinit var markEditor: MarkPointEditor
    private lateinit var markPointDetectEditor: MarkPointDetectEditor
    private lateinit var offsetEditor: KMPOffsetEditor
    private lateinit var paniniEditor: PaniniEditor
    private lateinit var recordEditor: RecordEditor
    private lateinit var trimSectionEditor: KMPQuickEditTrimSectionEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor

    // This is the default value, not the current per-clip state. The editor returns it as is.
    override fun getFloatyStickEnableDefault(): Boolean {
        return floatyStickAccessoriesEditor.getFloatyStickEnableDefault()
    }

    // tTopMs is nullable and passed through untouched, so the provider decides what null means.
    // The source time is measured from the trim start, not from the file start. A frame 1500 ms
    // into the untrimmed file with a 500 ms trim start is passed as 1000.0.
    override fun getFrameAnimationState(
        tTopMs: Double?,
        srcTimeRelativeToTrimStartMs: Double
    ): FrameAnimationState {
        return arDashBoardFrameAnimationProvider.getFrameAnimationState(
            tTopMs,
            srcTimeRelativeToTrimStartMs
        )
    }

    // Null is returned as is when the editor has no result, so callers must handle null
    // themselves.
    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? {
        return g01DetectEditor.getG01DetectAnalyzeResult()
    }

    // Same as the G01 result: a null from the HDR editor reaches the caller unchanged.
    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        return hdrEditor.getHDRAnalyzeResult()
    }

    // The nullable list comes straight from the editor, so null and an empty list are kept
    // distinct here. Both type arguments and the multi-view flag are forwarded in the same order.
    override fun getHiddenTemplateList(
        dashBoardType: DashBoardType,
        dashBoardThemeType: KMPDashBoardThemeType,
        isMultiView: Boolean
    ): List<String>? {
        return dashBoardEditor.getHiddenTemplateList(dashBoardType, dashBoardThemeType, isMultiView)
    }

    // This keeps whatever order the record editor holds. Use the sorted variant below when
    // start-time order matters.
    override fun getIRecordList(): List<IRecord> {
        return recordEditor.getIRecordList()
    }

    // Ordering is done by the record editor, and this method does not re-sort or copy the list.
    override fun getIRecordListSortedByStartTime(): List<IRecord> {
        return recordEditor.getIRecordListSortedByStartTime()
    }

    // These are the current parameters. The default variant below is a separate call, so the two
    // can differ after edits.
    override fun getInsBeautyFaceParams(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParams()
    }

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams {
        return beautyFaceModeEditor.getInsBeautyFaceParamsDefault()
    }

    // constraintRatio is passed by reference. The array is not copied, so later changes to it by
    // the caller are not isolated from the editor. A null config is returned unchanged.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? {
        return fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)
    }

    override fun getLensSelfieAccessoriesDefault(): Boolean {
        return lensSelfieAccessoriesEditor.getLensSelfieAccessoriesDefault()
    }

    override fun getLogoEnabled(): Boolean {
        return logoEditor.getLogoEnabled()
    }

    override fun getLogoEnabledDefault(): Boolean {
        return logoEditor.getLogoEnabledDefault()
    }

    override fun getLogoInfoDefault(): LogoInfo {
        return logoEditor.getLogoInfoDefault()
    }

    // The list comes from markEditor, while the load state below comes from markPointDetectEditor.
    // The two are read from different objects, so a true load state is not checked against this
    // list here.
    override fun getMarkPointList(): List<Double> {
        return markEditor.getMarkPointList()
    }

    // This state is read from the detection editor, not from the editor that owns the mark point
    // list.
    override fun getMarkPointLoadState(): Boolean {
        return markPointDetectEditor.getMarkPointLoadState()
    }

    // The mask URL is served by the dashboard stream, not by dashBoardEditor, unlike the hidden
    // template lookup above. Null is passed through.
    override fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String? {
        return dashBoardStream.getMaskUrl(widgetEnumList)
    }

    // The minimum duration is whatever the camera movement editor reports. No clamping or unit
    // conversion happens here, and the value stays in milliseconds.
    override fun getMinCameraMovementDurationMs(): Double {
        return cameraMovementEditor.getMinCameraMovementDurationMs()
    }

    // The default key point provider is supplied by the Panini editor, not by a separate vision
    // component.
    override fun getModelKeyPointProviderDefault(): IModelKeyPointProvider {
        return paniniEditor.getModelKeyPointProviderDefault()
    }

    // This flag and the intensity and spread getters below all read from the same motion blur
    // editor. The current values and the defaults are separate calls.
    override fun getMotionBlurFilter(): Boolean {
        return motionBlurEditor.getMotionBlurFilter()
    }

    override fun getMotionBlurIntensity(): Float {
        return motionBlurEditor.getMotionBlurIntensity()
    }

    override fun getMotionBlurIntensityDefault(): Float {
        return motionBlurEditor.getMotionBlurIntensityDefault()
    }

    override fun getMotionBlurSpread(): Float {
        return motionBlurEditor.getMotionBlurSpread()
    }

    override fun getMotionBlurSpreadDefault(): Float {
        return motionBlurEditor.getMotionBlurSpreadDefault()
    }

    // isBackward picks the search direction around timeStampMs. A null result, meaning no section
    // was found, is returned unchanged.
    override fun getNearTrimSectionEditBeanByTimeStamp(
        timeStampMs: Double,
        isBackward: Boolean
    ): TrimSectionEditBean? {
        return trimSectionEditor.getNearTrimSectionEditBeanByTimeStamp(timeStampMs, isBackward)
    }

    // This is the current offset type, and the next method returns the default. Both come from the
    // same offset editor.
    override fun getOffsetType(): OffsetType {
        return offsetEditor.getOffsetType()
    }

    override fun getOffsetTypeDefault(): OffsetType {
        return offsetEditor.getOffsetTypeDefault()
    }
}
