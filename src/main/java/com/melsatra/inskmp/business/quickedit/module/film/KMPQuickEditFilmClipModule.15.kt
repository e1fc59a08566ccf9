package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.ARDashboardTransformOffset
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardOffsetProvider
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
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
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
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Quick edit film clip module; forwards clip queries to the editors and providers it holds.
 */
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream,
    IDashBoardStream, IAeFilterEditor, IKMPDashBoardEditor, IFloatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3, IKMPConstraintEditorV2, IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor, IKMPDenoiseEditorV2, IKMPMotionBlurEditorV2, IKMPDynamicNDDependency,
    IKMPDynamicNDEditor, IKMPMotionBlurDependency, IKMPFovInterpConfigEditorV2, IKMPGestureEditor,
    IKMPHDREditor, IKMPLogoEditor, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor, IKMPQuickEditTrimSectionEditor, IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPSpeedSectionEditorV2, IKMPStabTypeOptionsEditorV2, IKMPStyleFilterEditorV2, IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUrlTypeEditor, IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor, IMarkPointEditor, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor, IKMPOffsetTypeEditor, IPaniniEditor, IRecordCallbackCreator, IRecordEditor,
    IStitchTypeEditor, IUnderwater3FilterEditor, IViewDecorationEditor, IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor, IKMPFloralBorderEditor, IKMPGrainFilterEditor,
    IKMPQuickEditFeatureEditorDependency, IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency,  // clip部分依赖元件在各个模块的Dependency

    IKMPCameraAccessoriesEditorDependency, IKMPCameraMovementMediatorDependencyV3,

    IKMPConstraintEditDependencyV2, IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2,
    IKMPUrlTypeEditDependency, IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency, IKMPStyleFilterDependency,
    IKMPBaseAIPovDependency, IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency, IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2, IKMPFovClipDependencyV2,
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
    IArDashBoardOffsetProvider, IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency, IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency {	// 预置运镜片段模式所需的依赖

    // Properties are initialised in declaration order, and every editor below receives this module
    // while later properties are still unassigned. If an editor calls back into the module from
    // its constructor, only the editors declared above it are ready; later ones are still null on
    // the JVM. Keep this in mind when reordering or adding fields.
    private val cameraMovementEditor = KMPCameraMovementEditorV3(config, this, this)

    // The backup track record list is served by this editor rather than by a record editor, so it
    // goes away if this field does.
    private val apeiEditor = KMPAPEIPovEditor(config, this, this)

    private val constraintEditor = KMPConstraintEditorV2(config, this, this)

    private val coolingShellDetectEditor = CoolingShellDetectEditor(config, this, this)

    // This editor holds the dashboard data, setting, offset, theme, type and config string. The
    // controller URL comes from dashBoardStream instead.
    private val dashBoardEditor = KMPDashBoardEditor(config, this, this)

    private val denoiseEditor = KMPDenoiseEditorV2(config, this, this)

    // Motion blur values come from three editors. This one gives the speed map, the clip max speed
    // and the config. motionBlurEditor gives the intensity map. dashBoardEditor gives the
    // dashboard's own config. Changing one does not change the others.
    private val dynamicNDEditor = KMPDynamicNDEditor(config, this, this)

    // Unlike the editors, the stream is built with config and the module only.
    private val dashBoardStream = DashBoardStream(config, this)

    private val paniniEditor = PaniniEditor(config, this, this)

    // The dewarp flag is read from this editor, not from a separate dewarp editor.
    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2(config, this, this)

    private val motionBlurEditor = KMPMotionBlurEditorV2(config, this, this)

    private val audioTrackMixEditor = KMPAudioTrackMixEditor(config, this, this)

    // The default time watermark state is read from this editor.
    private val timeWatermarkEditor = KMPWatermarkEditor(config, this, this)

    // AR仪表盘依赖
    private val arDashBoardOffsetProvider = KMPArDashBoardOffsetProvider(this)

    // The provider was built from this module alone, with no config, so any lookups it makes
    // through its dependency come back here. srcTs and transform reach it unchanged.
    override fun getArDashboardOffset(srcTs: Double, transform: Transform): ARDashboardTransformOffset {
        return arDashBoardOffsetProvider.getArDashboardOffset(srcTs, transform)
    }

    // The intensity map comes from the motion blur editor, while the speed map with the same key
    // and value types comes from dynamicNDEditor. Keep the two sources apart.
    override fun getDynamicMotionBlurIntensityMap(): Map<Int, Float> {
        return motionBlurEditor.getDynamicMotionBlurIntensityMap()
    }

    // The first track delay, its weight, the default delay and the enabled flag all come from one
    // editor, so they stay consistent with each other. The delay is in milliseconds as an Int.
    override fun getFirstAudioTrackDelayMs(): Int {
        return audioTrackMixEditor.getFirstAudioTrackDelayMs()
    }

    override fun getFirstAudioTrackWeight(): Double {
        return audioTrackMixEditor.getFirstAudioTrackWeight()
    }

    // This is the default delay, separate from the first track's current delay above.
    override fun getAudioTrackDelayDefault(): Int {
        return audioTrackMixEditor.getAudioTrackDelayDefault()
    }

    override fun getAudioTrackMixEnabled(): Boolean {
        return audioTrackMixEditor.getAudioTrackMixEnabled()
    }

    override fun getDynamicMotionBlurClipMaxSpeedKmh(): Float {
        return dynamicNDEditor.getDynamicMotionBlurClipMaxSpeedKmh()
    }

    // The clip-level config comes from dynamicNDEditor. The dashboard variant further down comes
    // from dashBoardEditor.
    override fun getDynamicMotionBlurConfig(): KMPDynamicMotionBlurConfig {
        return dynamicNDEditor.getDynamicMotionBlurConfig()
    }

    override fun getDynamicMotionBlurSpeedMap(): Map<Int, Float> {
        return dynamicNDEditor.getDynamicMotionBlurSpeedMap()
    }

    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    // afterRotate is passed through, so the ratio may differ depending on whether rotation has
    // been applied.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    // constraintRatio is handed on as given. No copy is made here, so the editor sees the caller's
    // array.
    override fun getConstraintList(
        constraintRatio: IntArray,
        afterRotate: Boolean,
        targetFileType: FileType
    ): List<Constraint> {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    // This takes the same arguments as getConstraintList, so the default is resolved for the same
    // ratio, rotation and target file type.
    override fun getConstraintDefault(
        constraintRatio: IntArray,
        afterRotate: Boolean,
        targetFileType: FileType
    ): Constraint {
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    // Each entry is an IntArray ratio of the kind getConstraintList and getConstraintDefault
    // accept.
    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    // This takes the screen ratio, not a constraint ratio, and returns a Ratio rather than an
    // IntArray.
    override fun getConstraintRatioDefault(
        screenRatio: IntArray,
        afterRotate: Boolean,
        targetFileType: FileType
    ): Ratio {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    override fun getDashBoardEditData(): DashBoardEditData {
        return dashBoardEditor.getDashBoardEditData()
    }

    override fun getDashBoardSetting(type: DashBoardType): DashBoardSetting {
        return dashBoardEditor.getDashBoardSetting(type)
    }

    // The offset is kept per dashboard type, as a Double.
    override fun getDashBoardOffset(type: DashBoardType): Double {
        return dashBoardEditor.getDashBoardOffset(type)
    }

    override fun getDashBoardThemeType(type: DashBoardType): KMPDashBoardThemeType {
        return dashBoardEditor.getDashBoardThemeType(type)
    }

    // This is the current type. getDashBoardTypeDefault below returns the default one, which may
    // differ.
    override fun getDashBoardType(): DashBoardType {
        return dashBoardEditor.getDashBoardType()
    }

    override fun getDashBoardTypeDefault(): DashBoardType {
        return dashBoardEditor.getDashBoardTypeDefault()
    }

    // This is the dashboard's own motion blur config, separate from getDynamicMotionBlurConfig
    // above.
    override fun getDashBoardDynamicMotionBlurConfig(): KMPDynamicMotionBlurConfig {
        return dashBoardEditor.getDashBoardDynamicMotionBlurConfig()
    }

    // The URL is built by the stream, not the editor. The widget list is passed unchanged, so its
    // order and any duplicates reach the stream as given.
    override fun getControllerUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String {
        return dashBoardStream.getControllerUrl(widgetEnumList)
    }

    // The config string for a type comes from the editor, while the controller URL above comes
    // from the stream.
    override fun getDashBoardConfig(type: DashBoardType): String {
        return dashBoardEditor.getDashBoardConfig(type)
    }

    // This is the default Panini state. getEnablePanini below returns the current one.
    override fun getEnabledPaniniDefault(): Boolean {
        return paniniEditor.getEnabledPaniniDefault()
    }

    override fun getEnablePanini(): Boolean {
        return paniniEditor.getEnablePanini()
    }

    override fun getDewarpValue(): Boolean {
        return fovInterpConfigEditor.getDewarpValue()
    }

    // The records come from the APEI POV editor, as noted at its field.
    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }

    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return timeWatermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // The denoise state is a plain Boolean from the denoise editor.
    override fun getDenoise(): Boolean {
        return denoiseEditor.getDenoise()
    }

    // The camera movement list is read from the V3 editor built at the top of this class.
    override fun getCameraMovementList(): List<KMPCameraMovement> {
        return cameraMovementEditor.getCameraMovementList()
    }
}
