package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.DashBoardTemplateTypeParser
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.DashBoardEditorConfig
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.QuickEditTrimSectionEditorConfig
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.KMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.LogoEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.StyleFilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementDependencyV3Config
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Editor module for one film clip in quick edit. It implements both the editor interfaces and
 * their dependency interfaces, and initClipEditor passes the module itself as `this` into most
 * sub-editors. Each sub-editor therefore reads clip state back through this one object rather than
 * through a config copy.
 */
class KMPQuickEditFilmClipModule :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IKMPQuickEditFeatureEditor,
    IKMPQuickEditFeatureEditorDependency, IPaniniEditor, IViewDecorationEditor, IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency, IRecordEditor, IKMPRecordUtilsEditDependencyV2, IKMPMarkPointDetectEditor,
    IAeFilterEditor, IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPGestureEditor,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IKMPHDREditor, IKMPHDRDependency,
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2, IKMPDashBoardEditor, IKMPDashBoardEditDependency, IKMPLogoEditor,
    IKmpLogoEditorDependency, IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency, IUnderwater3FilterEditor, IKMPAPEIPovEditor,
    IKMPMarkPointDetectEditDependency, IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3, IKMPCameraMovementMediatorDependencyV3, IKMPCoolingShellDetectEditor,
    IKMPCoolingShellDetectEditDependency, IKMPG01DetectEditor,
    IKMPDenoiseEditorV2, IKMPUnderWaterV1EditDependencyV2,
    IKMPMotionBlurEditorV2, IKMPDynamicNDDependency, IKMPMotionBlurDependency,
    IKMPDynamicNDEditor,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency, IStitchTypeEditor, IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPQuickEditTrimSectionEditor, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency, IRecordCallbackCreator,
    IKMPUnderWaterColorRestorationFilterEditorV2, IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPDashBoardStreamDependency,
    KMPPresetCameraMovementClipDependency,
    IArDashBoardOffsetProvider,
    IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency, IKMPFovClipDependencyV2, IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency, IKMPBaseAIPovDependency, IKMPGrainFilterEditor, IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IClipAIStream, IClipExportStream, IClipPreviewStream,
    IClipThumbnailStream, IDashBoardStream, IKMPSingleTransformEditorV2, IMarkPointEditor, IKMPFloralBorderEditor,
    IKMPV2DetectTaskManagerDependency {

    // Null until initClipEditor copies the clip id from the bean. Reads before that see null.
    private var filmClipId: String? = null
    // Null until initClipEditor runs. It is then taken from the bean's materialId.
    private var materialId: String? = null
    // Null until initClipEditor runs. It stays null when the bean carries no highlight section.
    private var highlightSectionId: String? = null

    /**
     * 快速编辑功能
     */
    private lateinit var quickEditFeatureEditor: KMPQuickEditFeatureEditor

    /**
     * Fov配置编辑
     */
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2

    /**
     * 时空场gesture编辑
     */
    private lateinit var gestureEditor: KMPGestureEditor

    /**
     * 多级变速
     */
    private lateinit var speedSectionEditor: KMPSpeedSectionEditorV2

    /**
     * 快速编辑剪切编辑器
     */
    private lateinit var trimSectionEditor: KMPQuickEditTrimSectionEditor

    /**
     * 截取编辑器
     */
    private lateinit var trimEditor: KMPTrimEditorV2

    /**
     * HDR编辑器
     */
    private lateinit var hdrEditor: KMPHDREditor

    /**
     * delogo
     */
    private lateinit var logoEditor: KMPLogoEditor

    /**
     * 水下3.0
     */
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor

    /**
     * url
     */
    private lateinit var urlTypeEditor: KMPUrlTypeEditor

    /**
     * 保护罩偏移检测编辑器
     */
    private lateinit var protectOffsetDetectEditor: KMPProtectOffsetDetectEditor

    /**
     * 仪表盘编辑
     */
    private lateinit var dashBoardEditor: KMPDashBoardEditor
    // Like the other lateinit editors, this must be assigned before initClipEditor runs. Otherwise
    // its init call throws UninitializedPropertyAccessException.
    private lateinit var stitchTypeEditor: StitchTypeEditor

    // Initialised with basicClipEditMetadata instead of the module itself, so it gets no access to
    // the dependency interfaces.
    private lateinit var dePurpleFilterEditor: KMPDePurpleFilterEditor

    /**
     * Panini编辑
     */
    private lateinit var paniniEditor: PaniniEditor

    /**
     * 视图装饰编辑
     */
    private lateinit var viewDecorationEditor: ViewDecorationEditor

    /**
     * 录制片段编辑
     */
    private lateinit var recordSectionEditor: KMPRecordSectionEditorV2
    // Its starting offset type comes from the bean through OffsetTypeEditorConfig.
    private lateinit var offsetEditor: KMPOffsetEditor

    /**
     * 录制编辑
     */
    private lateinit var recordEditor: RecordEditor

    /**
     * 降噪
     */
    private lateinit var denoiseEditor: KMPDenoiseEditorV2

    /**
     * 标记点编辑
     */
    private lateinit var markEditor: MarkPointEditor

    // These three flags default to false and are overwritten from the bean in initClipEditor. Each
    // one only records whether that detection was requested for the clip.
    private var needStabTypeDetect: Boolean = false
    private var needOffsetTypeDetect: Boolean = false
    private var needCoolingShellDetect: Boolean = false
    // Seeded from the bean's stabTypeEditBean when initClipEditor runs.
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2

    // Always initialised with a fixed ConstraintEditorConfig(true). Nothing from the bean feeds
    // it.
    private lateinit var constraintEditor: KMPConstraintEditorV2
    // False until initClipEditor copies the bean's value.
    private var everTrimmed: Boolean = false
    // Nullable. It holds whatever originalTrim the bean carries, including null.
    private var originalTrim: Section? = null

    // Defaults to 0f and is replaced by the bean's beforeMuteVolume during initClipEditor.
    private var beforeMuteVolume: Float = 0f

    /**
     * 水印设置
     */
    private lateinit var timeWatermarkEditor: KMPWatermarkEditor

    // Initialised with the module itself as dependency and with no config.
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2

    // Typed as the interface, which the module also implements. initClipEditor hands it `this`.
    private lateinit var recordCallbackCreator: IRecordCallbackCreator

    /**
     * 混音调节
     */
    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor

    /**
     * 散热壳检测
     */
    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor
    // Initialised with the module itself and no config.
    private lateinit var g01DetectEditor: KMPG01DetectEditor

    // Seeded from the bean's aeFilterEditBean instead of through a config object.
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var floralBorderEditor: KMPFloralBorderEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor

    /**
     * AI标记点
     */
    private lateinit var markPointDetectEditor: MarkPointDetectEditor

    /**
     * 镜头自拍配件编辑
     */
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor

    /**
     * 浮杆编辑
     */
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor

    /**
     * 分级滤镜编辑
     */
    private lateinit var styleFilterEditor: KMPStyleFilterEditorV2

    /**
     * 水下v1分级滤镜编辑
     */
    private lateinit var underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2
    // Initialised early, right after the url type editor and before trim.
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor

    /**
     * 动态ND
     */
    private lateinit var dynamicNDEditor: KMPDynamicNDEditor

    /**
     * motion blur
     */
    private lateinit var motionBlurEditor: KMPMotionBlurEditorV2

    /*AI视角 - 前向*/
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor

    /*AI视角 - 主人公*/
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor

    /*AI视角 - APEI*/
    private lateinit var apeiEditor: KMPAPEIPovEditor

    /*AI视角 - 虚拟云台*/
    private lateinit var virtualGimbalEditor: KMPVirtualGimbalPovEditor

    /**
     * 镜头动效编辑
     */
    private lateinit var cameraMovementEditor: KMPCameraMovementEditorV3

    /**
     * grain
     */
    private lateinit var grainFilterEditor: KMPGrainFilterEditor

    // Kept apart from the kmpCameraMovement that is passed to the camera movement editor. The two
    // come from different bean fields.
    private var cameraMovement: CameraMovement? = null

    /**
     * 将片段数据载入各编辑器
     */
    override fun initClipEditor(clipEditModuleConfig: KMPFilmClipEditModuleConfig) {
        // Everything below reads from this bean. The module keeps no other source of clip state.
        val clipEditBean = clipEditModuleConfig.clipEditBean
        // In the code shown here, work is used only for the logo lookup.
        val work: IPairWorkV2 = clipEditModuleConfig.work
        // These scalar fields are copied before any editor receives `this`. A dependency call made
        // during an editor's init then sees this clip's values, not the null or false defaults.
        // Keep these assignments ahead of the init calls.
        filmClipId = clipEditBean.id
        highlightSectionId = clipEditBean.highlightSectionId
        materialId = clipEditBean.materialId
        needStabTypeDetect = clipEditBean.needStabTypeDetect
        needOffsetTypeDetect = clipEditBean.needOffsetTypeDetect
        needCoolingShellDetect = clipEditBean.needCoolingShellDetect
        setInvalidDuration(clipEditBean.invalidDuration)
        everTrimmed = clipEditBean.everTrimmed
        originalTrim = clipEditBean.originalTrim
        beforeMuteVolume = clipEditBean.beforeMuteVolume
        cameraMovement = clipEditBean.cameraMovement
        // The quick edit feature editor is initialised first, ahead of every other sub-editor.
        quickEditFeatureEditor.init(this)
        // Uses a default FovInterpEditorConfig. The bean supplies nothing to it.
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        constraintEditor.init(this, ConstraintEditorConfig(true))
        performanceSupportEditor.init(this)
        switchStreamEditor.init(this)
        // Stab type options come from the bean, while needStabTypeDetect was already set above.
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        // The offset type is taken from the bean as is. needOffsetTypeDetect is a separate flag
        // stored on the module.
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        cameraAccessoriesEditor.init(this)
        trimEditor.init(this)
        speedSectionEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        protectOffsetDetectEditor.init(this)
        hdrEditor.init(this)
        timeWatermarkEditor.init(
            this,
            WatermarkEditorConfig(clipEditBean.timeWatermarkParam ?: TimeWatermarkParams())
        )
        cameraMovementEditor.init(
            this,
            KMPCameraMovementDependencyV3Config(
                kmpCameraMovements = listOfNotNull(clipEditBean.kmpCameraMovement),
                recordSectionTypes = setOf(RecordSectionType.KEY_FRAME)
            )
        )
        styleFilterEditor.init(this, StyleFilterEditorConfig(clipEditBean.styleFilterGroup))
        underWaterColorFilterEditor.init(this)
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        viewDecorationEditor.init(this)
        // 3d仪表盘模板时开启前向AI视角的配置
        val is3dDashBoard = DashBoardTemplateTypeParser.parse(clipEditBean.dashBoardEditData) == "3d"
        // The comparison is true only when parse returns exactly "3d". Any other result, including
        // for null dashboard data, passes false.
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(is3dDashBoard))
        // The protagonist, APEI and virtual gimbal editors always get false here. Only the forward
        // editor depends on the dashboard template.
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        apeiEditor.init(this, KMPAPEIPovEditConfig(false))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))
        // Null dashboard data becomes an empty DashBoardEditData, so the dashboard editor always
        // gets a non-null config.
        val dashBoardConfig = DashBoardEditorConfig(clipEditBean.dashBoardEditData ?: DashBoardEditData())
        dashBoardEditor.init(this, dashBoardConfig)
        // Gets basicClipEditMetadata and a fixed true rather than the module as dependency.
        paniniEditor.init(basicClipEditMetadata, true)
        singleTransformEditor.init(this)
        // Gets basicClipEditMetadata and the fixed value 100L. Nothing here comes from the bean.
        recordEditor.init(basicClipEditMetadata, 100L)
        recordCallbackCreator.init(this)
        gestureEditor.init(this)
        // Logo info comes from the SDK manager's dependency for this work, not from the bean.
        logoEditor.init(this, LogoEditorConfig(INSKMPEditSDKMgr.dependency.getLogoInfo(work)))
        beautyFaceModeEditor.init(this)
        // The nullable list is copied into a new mutable list. A null list gives the editor an
        // empty list, and changes the editor makes to its list leave the bean's list object
        // unchanged.
        val recordSectionEditBeans = mutableListOf<RecordSectionEditBean>()
        clipEditBean.recordSectionEditBeanList?.let { recordSectionEditBeans.addAll(it) }
        recordSectionEditor.init(this, recordSectionEditBeans)
        // The bean holds at most one trim section, so this list has zero or one element.
        val trimSectionEditBeans = mutableListOf<TrimSectionEditBean>()
        clipEditBean.trimSectionEditBean?.let { trimSectionEditBeans.add(it) }
        trimSectionEditor.init(this, QuickEditTrimSectionEditorConfig(trimSectionEditBeans))
        // Marks are passed straight from the bean.
        markEditor.init(this, clipEditBean.marks)
        // Only the hasLoadAnchorData flag from the bean reaches the detect editor.
        markPointDetectEditor.init(this, MarkPointDetectConfig(clipEditBean.hasLoadAnchorData))
        denoiseEditor.init(this)
        stitchTypeEditor.init(this)
        dynamicNDEditor.init(this)
        motionBlurEditor.init(this)
        // Gets basicClipEditMetadata only, not the module.
        dePurpleFilterEditor.init(basicClipEditMetadata)
        // The AE filter editor is seeded directly from the bean's aeFilterEditBean.
        aeFilterEditor.init(this, clipEditBean.aeFilterEditBean)
        audioTrackMixEditor.init(this)
        floralBorderEditor.init(this)
        grainFilterEditor.init(this)
    }
}
