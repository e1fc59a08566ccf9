package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Film clip quick-edit module: the query methods and the record, section, speed,
 * view-decoration and mark-point operations delegate to the editors held in this class.
 */
class KMPQuickEditFilmClipModule(
    private val apeiEditor: KMPAPEIPovEditor,
    private val hdrEditor: KMPHDREditor,
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor,
    private val markEditor: MarkPointEditor,
    private val quickEditFeatureEditor: KMPQuickEditFeatureEditor,
    private val paniniEditor: PaniniEditor,
    private val viewDecorationEditor: ViewDecorationEditor,
    private val recordSectionEditor: KMPRecordSectionEditorV2,
    private val singleTransformEditor: KMPSingleTransformEditorV2,
    private val recordEditor: RecordEditor,
    private val speedSectionEditor: KMPSpeedSectionEditorV2,
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2,
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2,
    private val underwater3FilterEditor: Underwater3FilterEditor,
    private val timeWatermarkEditor: KMPWatermarkEditor,
    private val arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider,
) : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IDashBoardStream,
    IAeFilterEditor, IKMPDashBoardEditor, IFloatyStickAccessoriesEditor, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPCameraAccessoriesEditor, IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2, IKMPDynamicNDDependency, IKMPDynamicNDEditor, IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2, IKMPGestureEditor, IKMPHDREditor, IKMPLogoEditor, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPQuickEditFeatureEditor, IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2, IKMPSpeedSectionEditorV2, IKMPStabTypeOptionsEditorV2,
    IKMPStyleFilterEditorV2, IKMPTrimEditorV2, IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor, ILensSelfieAccessoriesEditor, IMarkPointEditor, IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPMarkPointDetectEditor, IKMPOffsetTypeEditor, IPaniniEditor, IRecordCallbackCreator,
    IRecordEditor, IStitchTypeEditor, IUnderwater3FilterEditor, IViewDecorationEditor, IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor, IKMPFloralBorderEditor, IKMPGrainFilterEditor, IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency, IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3, IKMPConstraintEditDependencyV2, IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2, IKMPUrlTypeEditDependency,
    IKMPDashBoardEditDependency, IKMPOffsetEditDependency, IKMPStyleFilterDependency, IKMPBaseAIPovDependency,
    IKMPTrimEditDependencyV2, IKMPStabTypeOptionsDependency, IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2, IKMPFovClipDependencyV2, IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency, IKmpLogoEditorDependency, IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency, IKMPWaterMarkEditDependency, IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditorDependency, IArDashBoardOffsetProvider, IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency, IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency { // MARK: - Query KMPQuickEditFeatureEditor

    /**
     * 仅查询
     */
    override fun isSupportFov(): Boolean {
        // Every feature query below asks the same injected quickEditFeatureEditor on each call.
        // None is cached or combined here, so a change in that editor's state shows on the next
        // call.
        return quickEditFeatureEditor.isSupportFov()
    }

    override fun isSupportPov(): Boolean {
        return quickEditFeatureEditor.isSupportPov()
    }

    override fun isSupportZoom(): Boolean {
        return quickEditFeatureEditor.isSupportZoom()
    }

    override fun isSupportDewarp(): Boolean {
        return quickEditFeatureEditor.isSupportDewarp()
    }

    override fun isSupportTrack(): Boolean {
        return quickEditFeatureEditor.isSupportTrack()
    }

    override fun isSupportScreenRecord(): Boolean {
        return quickEditFeatureEditor.isSupportScreenRecord()
    }

    override fun isSupportPreviewSwitch(): Boolean {
        return quickEditFeatureEditor.isSupportPreviewSwitch()
    }

    override fun isSupportRecordOffset(): Boolean {
        return quickEditFeatureEditor.isSupportRecordOffset()
    }

    override fun isVr360Video(): Boolean {
        return quickEditFeatureEditor.isVr360Video()
    }

    override fun isPano(): Boolean {
        return quickEditFeatureEditor.isPano()
    }

    override fun isPanoVideo(): Boolean {
        return quickEditFeatureEditor.isPanoVideo()
    }

    // This is a separate call to the feature editor. It is not worked out here from isPano or
    // isPhoto, so its answer need not equal any combination of those other queries.
    override fun isNotPanoramaPhoto(): Boolean {
        return quickEditFeatureEditor.isNotPanoramaPhoto()
    }

    override fun isPhoto(): Boolean {
        return quickEditFeatureEditor.isPhoto()
    }

    override fun isFlatVideo(): Boolean {
        return quickEditFeatureEditor.isFlatVideo()
    }

    /**
     * 根据record对应的record section type 来删除对应的Section
     * @param record IRecord
     */
    override fun removeRecordBySectionType(record: IRecord) {
        // Which section goes is decided by recordSectionEditor from the record's section type. The
        // module adds no lookup of its own.
        recordSectionEditor.removeRecordBySectionType(record)
    }

    /**
     * 合并非None片段之间的None片段
     */
    override fun mergeNoneRecordSectionBetweenNonNone() {
        // The method takes no arguments, so the merge runs over the sections held by
        // recordSectionEditor, not over a caller-chosen range.
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }

    /**
     * 删除mark point
     * @param srcTime Double
     */
    override fun removeMarkPoint(srcTime: Double) {
        // srcTime is forwarded exactly. No rounding or tolerance is applied here, so matching a
        // mark point depends on the value the caller passes.
        markEditor.removeMarkPoint(srcTime)
    }

    // The time watermark and the device watermark are read from the same editor as two separate
    // queries. One says nothing about the other.
    override fun isTimeWatermarkOn(): Boolean {
        return timeWatermarkEditor.isTimeWatermarkOn()
    }

    // This asks timeWatermarkEditor on each call, with no state kept in this module.
    override fun isDeviceWatermarkEnabled(): Boolean {
        return timeWatermarkEditor.isDeviceWatermarkEnabled()
    }

    // The answer comes from apeiEditor, the same editor instance passed to the constructor.
    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    // This reads underWaterColorFilterEditor, which is separate from underwater3FilterEditor. The
    // two underwater queries are answered independently.
    override fun isUnderWaterColorRestoration(): Boolean {
        return underWaterColorFilterEditor.isUnderWaterColorRestoration()
    }

    // This is read from stabTypeOptionsEditor on every call.
    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    // HDR state is read from hdrEditor alone. This module holds no HDR flag of its own.
    override fun isHDROn(): Boolean {
        return hdrEditor.isHDROn()
    }

    /**
     * Query whether the tiny-planet offset of the record with [recordPrimaryId] has been edited.
     *
     * @param recordPrimaryId [IRecord.getPrimaryId]
     */
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String): Boolean {
        // The answer comes only from the state held by singleTransformEditor. An edit made through
        // another editor instance is not seen here.
        return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    }

    /**
     * Prepare the tiny-planet default record through the single transform editor.
     * @return whether the preparation succeeded.
     */
    override fun prepareTinyPlanetDefaultRecord(): Boolean {
        // The result is not cached here, so each call reaches the single transform editor again.
        // The module keeps no record of whether an earlier preparation succeeded.
        return singleTransformEditor.prepareTinyPlanetDefaultRecord()
    }

    /**
     * Remove [section] through the speed section editor.
     * @return the speed section editor's result.
     */
    override fun removeSpeedSection(section: SpeedSection): Boolean {
        // The Boolean is the speed section editor's result, passed on unmodified.
        return speedSectionEditor.removeSpeedSection(section)
    }

    /**
     * Batch-remove [sections] through the speed section editor.
     * @return the speed section editor's result.
     */
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean {
        // The whole list goes to the editor in one call, not one removeSpeedSection call per item.
        // The single Boolean therefore covers the batch, and an empty list is forwarded as well.
        return speedSectionEditor.removeSpeedSectionBatch(sections)
    }

    // Nothing is returned, so the caller gets no report of whether viewDecoration was found and
    // removed.
    override fun removeViewDecoration(viewDecoration: IKMPViewDecoration) {
        viewDecorationEditor.removeViewDecoration(viewDecoration)
    }

    /**
     * 水下三代 按需用滤镜数据同步业务数据
     */
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        // The "if needed" decision is made inside underwater3FilterEditor. This method forwards on
        // every call with no check of its own.
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    // This is read from lensSelfieAccessoriesEditor on every call.
    override fun isLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.isLensSelfieAccessories()
    }

    // The state comes from the same editor that reconcileBusinessDataFromFilterIfNeeded uses. A
    // reconcile just before can change the answer.
    override fun isUnderwater3On(): Boolean {
        return underwater3FilterEditor.isUnderwater3On()
    }

    // The module only reports the flag from paniniEditor. It does not update any stabilizer
    // itself.
    override fun isNeedUpdateStabilizerByPaniniDefault(): Boolean {
        return paniniEditor.isNeedUpdateStabilizerByPaniniDefault()
    }

    /**
     * Check through the [recordEditor] whether [time] lies in the magnet source time range of [record].
     *
     * @param record A record of the record editor
     * @param time The source time to check
     */
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        // The module does not itself check that record belongs to recordEditor. The precondition
        // in the doc above rests on the caller. time is forwarded without rounding.
        return recordEditor.isMagnetRecordSrcTimeRange(record, time)
    }

    // The nullable result is returned as the record editor gives it. This module turns no null
    // into an error, so callers must handle a null themselves. The key is the same primary id
    // string that isTinyPlanetOffsetEdited takes.
    override fun removeIRecord(primaryId: String): IRecord? {
        return recordEditor.removeIRecord(primaryId)
    }


    // region ARDashBoard

    /**
     * Check whether the dashboard frame animation is active at the given time.
     *
     * @param tTopMs Current playback time (ms).
     * @return Frame animation provider check result.
     */
    override fun isFrameAnimationActive(tTopMs: Double?): Boolean {
        // tTopMs is nullable and is passed on unchanged. This module adds no default time and no
        // check, so a null reaches the frame animation provider as is, and the Boolean is whatever
        // that provider returns. The provider is the instance given to the constructor, so this
        // override is only a forward.
        return arDashBoardFrameAnimationProvider.isFrameAnimationActive(tTopMs)
    }
    // endregion
}
