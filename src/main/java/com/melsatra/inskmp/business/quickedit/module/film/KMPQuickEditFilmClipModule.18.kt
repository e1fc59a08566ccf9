package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants

/**
 * Implements the editor and stream interfaces together with their Dependency interfaces, so one
 * instance is both what callers edit through and what answers those dependency interfaces. Every
 * override here forwards a single call to one held editor or provider and keeps no value of its
 * own, so each result reflects that delegate's current state, and a change in behaviour belongs in
 * the delegate.
 */
class KMPQuickEditFilmClipModule :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IDashBoardStream,
    IAeFilterEditor, IKMPDashBoardEditor, IFloatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPCameraAccessoriesEditor, IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPDenoiseEditorV2, IKMPMotionBlurEditorV2,
    IKMPDynamicNDDependency, IKMPDynamicNDEditor, IKMPMotionBlurDependency, IKMPFovInterpConfigEditorV2, IKMPGestureEditor, IKMPHDREditor,
    IKMPLogoEditor, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IKMPQuickEditFeatureEditor, IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2, IKMPSpeedSectionEditorV2, IKMPStabTypeOptionsEditorV2, IKMPStyleFilterEditorV2,
    IKMPTrimEditorV2, IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor, ILensSelfieAccessoriesEditor, IMarkPointEditor, IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPMarkPointDetectEditor, IKMPOffsetTypeEditor, IPaniniEditor,
    IRecordCallbackCreator, IRecordEditor, IStitchTypeEditor, IUnderwater3FilterEditor, IViewDecorationEditor,
    IKMPAudioTrackMixEditor, IKMPBeautyFaceModeEditor, IKMPFloralBorderEditor, IKMPGrainFilterEditor,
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

    // All delegates are lateinit, so each forwarding method throws
    // UninitializedPropertyAccessException if its field has not been assigned before the call.
    // There is no null check or default to fall back on.
    private lateinit var arDashBoardOffsetProvider: KMPArDashBoardOffsetProvider

    /**
     * editor
     * */
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var dashBoardEditor: KMPDashBoardEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var cameraMovementEditor: KMPCameraMovementEditorV3
    private lateinit var denoiseEditor: KMPDenoiseEditorV2
    private lateinit var hdrEditor: KMPHDREditor
    // Typed as the IRecordCallbackCreator interface, which this class also implements. init
    // forwards to this field and does no work itself.
    private lateinit var recordCallbackCreator: IRecordCallbackCreator
    // Answers both getSupportPovTypeConfigList and hasAPEIRecords. virtualGimbalEditor is not
    // consulted for either; it only serves the gimbal result and statePoint offsets.
    private lateinit var quickEditFeatureEditor: KMPQuickEditFeatureEditor
    private lateinit var speedSectionEditor: KMPSpeedSectionEditorV2
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var trimEditor: KMPTrimEditorV2
    // Kept apart from trimEditor. trimEditor gives the single trim range and its start and end,
    // while this editor holds per-section beans looked up by id, by time or as a full list.
    private lateinit var trimSectionEditor: KMPQuickEditTrimSectionEditor
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor
    private lateinit var urlTypeEditor: KMPUrlTypeEditor
    private lateinit var virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor

    /**
     * 获取片段支持 HDR 类型
     */
    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    override fun getSupportInsBeautyFaceTypeList(): kotlin.collections.List<kotlin.Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    override fun getSupportPovTypeConfigList(): kotlin.collections.List<com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType> {
        return quickEditFeatureEditor.getSupportPovTypeConfigList()
    }

    /**
     * 支持的变速区间
     */
    override fun getSupportSpeedSectionList(): kotlin.collections.List<kotlin.Number> {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    /**
     * get 支持防抖类型列表
     */
    override fun getSupportStabTypeOptionsList(): Array<com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions> {
        // The array is returned as the delegate gives it, with no copy made here. Arrays are
        // mutable, so writing into the result writes into that same array object.
        return stabTypeOptionsEditor.getSupportStabTypeOptionsList()
    }

    /**
     * 支持的 urlType 列表
     */
    override fun getSupportedUrlTypeList(): List<UrlType> {
        return urlTypeEditor.getSupportedUrlTypeList()
    }

    /**
     * trim 结束时间
     */
    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    /**
     * trim 范围
     */
    override fun getTrimRange(): Section {
        // getTrimRange, getTrimRangeDefault, getTrimStart and getTrimEnd all read trimEditor, so
        // the range and the separate start and end values come from one source.
        return trimEditor.getTrimRange()
    }

    /**
     * 默认裁剪区间
     */
    override fun getTrimRangeDefault(): Section {
        return trimEditor.getTrimRangeDefault()
    }

    /**
     * 获取片段 trim 数据
     */
    override fun getTrimSectionEditBean(id: String): TrimSectionEditBean? {
        // A null from the delegate, when no bean matches the id, is passed through with no
        // fallback.
        return trimSectionEditor.getTrimSectionEditBean(id)
    }

    override fun getTrimSectionEditBeanByTime(timeStampMs: Double): TrimSectionEditBean? {
        // The timestamp is in milliseconds as a Double, so fractional milliseconds such as 1500.5
        // reach the delegate unrounded. A null for no matching section is passed through.
        return trimSectionEditor.getTrimSectionEditBeanByTime(timeStampMs)
    }

    override fun getTrimSectionEditBeanList(): List<TrimSectionEditBean> {
        return trimSectionEditor.getTrimSectionEditBeanList()
    }

    /**
     * trim 开始时间
     */
    override fun getTrimStart(): Double {
        return trimEditor.getTrimStart()
    }

    /**
     * 水下数据
     */
    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    /**
     * 3.0水下默认的开关值
     */
    override fun getUnderwater3EnableDefault(): Boolean {
        return underwater3FilterEditor.getUnderwater3EnableDefault()
    }

    /**
     * 3.0水下强度
     */
    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    override fun getUnderwater3UpdateTime(): Long {
        return underwater3FilterEditor.getUnderwater3UpdateTime()
    }

    /**
     * urlType
     */
    override fun getUrlType(): UrlType {
        return urlTypeEditor.getUrlType()
    }

    /**
     * 默认 urlType
     */
    override fun getUrlTypeDefault(): UrlType {
        return urlTypeEditor.getUrlTypeDefault()
    }

    /**
     * 虚拟云台返回结果
     */
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? {
        // Nullable and forwarded unchanged, so callers must handle the case where there is no
        // gimbal result.
        return virtualGimbalEditor.getVirtualGimbalResult()
    }

    /**
     * 指定 record 获取statePoint偏移量
     *
     * @param recordId record ID
     *
     * @return [StatePointOffset]
     */
    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset {
        // Unlike getVirtualGimbalResult, this returns a non-null StatePointOffset. The per-record
        // and whole-clip offsets both come from virtualGimbalEditor.
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId)
    }

    /**
     * 获取整个片段上statePoint偏移量
     */
    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset {
        return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip()
    }

    /**
     * 是否有 APEI record
     */
    override fun hasAPEIRecords(): Boolean {
        return quickEditFeatureEditor.hasAPEIRecords()
    }

    /**
     * 片段是否有镜头运动
     */
    override fun hasCameraMovement(): Boolean {
        return cameraMovementEditor.hasCameraMovement()
    }

    /**
     * 初始化 MetaData 数据
     */
    override fun init(clipEditMetaData: com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData) {
        // This is an override named init, not a Kotlin init block. It does not run at
        // construction, only when called, and recordCallbackCreator must already be assigned. The
        // return only forwards the delegate's Unit result.
        return recordCallbackCreator.init(clipEditMetaData)
    }

    /**
     * 是否开启 FloatyStick 配件
     */
    override fun isAccessoriesFloatyStickOn(): Boolean {
        return floatyStickAccessoriesEditor.isAccessoriesFloatyStickOn()
    }

    /**
     * 是否开启 AccessoriesOffset
     */
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        // The answer depends on the accessoriesType passed in, and cameraAccessoriesEditor checks
        // every type. FloatyStick is answered separately by floatyStickAccessoriesEditor through
        // isAccessoriesFloatyStickOn.
        return cameraAccessoriesEditor.isAccessoriesOffsetOn(accessoriesType)
    }

    /**
     * 判断 AE 滤镜是否开启
     */
    override fun isAeFilterOn(): Boolean {
        return aeFilterEditor.isAeFilterOn()
    }

    /**
     * 当前开启的模板是否包含 AR 组件
     */
    override fun isArTemplateActive(): Boolean {
        // AR template state comes from arDashBoardOffsetProvider, not from dashBoardEditor. This
        // method and isDashBoardOn are therefore answered by separate objects.
        return arDashBoardOffsetProvider.isArTemplateActive()
    }

    /**
     * 判断数据面板是否开启
     */
    override fun isDashBoardOn(): Boolean {
        return dashBoardEditor.isDashBoardOn()
    }

    /**
     * 降噪默认开关
     */
    override fun isDenoiseEnabledDefault(): Boolean {
        // Reports the default switch value from denoiseEditor, not a value changed by later
        // editing.
        return denoiseEditor.isDenoiseEnabledDefault()
    }

}
