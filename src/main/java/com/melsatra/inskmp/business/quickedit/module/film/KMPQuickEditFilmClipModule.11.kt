package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.ITimeConverter
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime

/**
 * Quick-edit film clip module. It implements the clip editor, stream and dependency interfaces and
 * hands camera movement, record and mark point work to sub-editors built with itself.
 */
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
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
    KMPPresetCameraMovementClipDependency {

    /**
     * 是否曾经被裁切过
     */
    private var everTrimmed: Boolean = false

    /**
     * 标记之前被裁切过
     */
    fun markEverTrimmed() {
        // Nothing in this class clears the flag once it is set.
        everTrimmed = true
    }

    /**
     * 是否之前被裁切过
     */
    fun everTrimmed(): Boolean {
        return everTrimmed
    }

    /**
     * 裁切范围超出镜运范围（容差 EPSILON）时镜运无效，没有镜运时视为有效
     */
    fun isCameraMovementValid(): Boolean {
        // Returns true when there is no camera movement or it has no animation. Otherwise
        // trimStart must not pass the movement start by more than EPSILON, and trimEnd must not
        // fall short of the movement end by more than EPSILON. For a movement over 2.0..8.0, a
        // trim of 2.05..7.95 stays valid, while a trim starting at 2.2 makes it invalid.
        val cameraMovementRange = getCameraMovementRange() ?: return true
        return !(trimStart > cameraMovementRange.start + EPSILON ||
                trimEnd < cameraMovementRange.end - EPSILON)
    }

    companion object {
        /**
         * Tolerance used in both bounds of isCameraMovementValid, in the same units as trimStart,
         * trimEnd and the movement source times.
         */
        const val EPSILON = 0.1
    }

    // Sub-editors are built with this module as their dependency. Camera movement operations in
    // this class go through this editor.
    private val cameraMovementEditor: KMPCameraMovementEditorV3 = KMPCameraMovementEditorV3(this)

    /**
     * 当前只能有一个全局镜头运镜，获取列表第一个元素
     */
    @Deprecated("业务不再使用，旧数据升级后为null")
    @Suppress("DEPRECATION")
    val cameraMovement : KMPCameraMovement?
        get() = cameraMovementEditor.cameraMovementList.firstOrNull()

    fun getCameraMovementRange(): Section? {
        return cameraMovement?.animation?.let {
            // The range uses the animation's source times. It is null when there is no camera
            // movement or it has no animation. This return exits getCameraMovementRange directly,
            // not only the let block.
            return Section(it.startSrcTime, it.endSrcTime)
        }
    }
    override val viewDecorationListValue: List<IKMPViewDecoration>
        get() = basicClipEditMetadata.viewDecorationListValue.toMutableList().also {
            // The dashboard decoration, when present, is always appended after the stored
            // decorations.
            toDashBoardViewDecoration()?.let { newDecoration ->
                it.add(newDecoration)
            }
        }

    override fun addCameraMovement(
        cameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean {
        // Returns the camera movement editor's result unchanged.
        return cameraMovementEditor.addCameraMovement(cameraMovement, recordCallback, applyMode)
    }

    // region record

    private val recordEditor: RecordEditor = RecordEditor(this)

    /**
     * 是否包含关键帧
     */
    fun containsKeyFrame(): Boolean {
        // True as soon as any record section's first element has type KEY_FRAME.
        return recordSections.find { it.first.recordSectionType == RecordSectionType.KEY_FRAME } != null
    }

    /**
     * 根据指定时间查找磁吸范围内的录制点，只有多段录制点才返回，否则返回null
     */
    fun findMultipleRecord(time: Double): IRecord? {
        // Only the first record in start-time order that falls within magnet range is checked. If
        // that record is not a MultipleRecord the result is null, even when a later record in
        // range is one.
        return iRecordListSortedByStartTime.firstOrNull { record ->
            isMagnetRecordSrcTimeRange(record, time)
        } as? MultipleRecord
    }

    // Uses the same magnet lookup as findMultipleRecord but returns the first sub-record of the
    // hit. The result is null when nothing is in range, the hit is not a MultipleRecord, or its
    // sub-record list is empty.
    override fun findIRecordMagnetTime(time: Double): IRecord? {
        return iRecordListSortedByStartTime.firstOrNull { record ->
            isMagnetRecordSrcTimeRange(record, time)
        }?.let { record ->
            if (record is MultipleRecord) {
                record.mSubRecordList.firstOrNull()
            } else null
        }
    }

    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) {
        recordEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)
    }

    override fun addIRecord(record: IRecord) {
        recordEditor.addIRecord(record)
    }
    // endregion


    // region speed
    /**
     * 全片变速的含义：当变速点的“开始时间0”，“结束时间等于视频时长”时，就只有一段变速段
     * （变速片段的持续时间等于视频时长）
     */
    override fun isClipWholeSpeed(): Boolean {
        val videoDuration = durationInMs
        // Sections are compared to 0.0 and durationInMs with exact Double equality, so an end that
        // is off by rounding does not count. Exactly one such section must exist. With
        // durationInMs 12000.0, a single section 0.0..12000.0 gives true, but two identical
        // full-length sections give false.
        return speedSectionListValue.count { speed ->
            speed.startTime == 0.0 && speed.endTime == videoDuration
        } == 1
    }
    // endregion

    fun copyClipModule(): KMPQuickEditFilmClipModule {
        // Fresh metadata takes its recordCallbackCreator from the SDK-wide dependency instead of
        // this module, so record callback state is not carried into the copy.
        val metadata = BasicClipEditMetaData(
            //刻录相关的数据不需要拷贝
            recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator
        ).also {
            // The copy's metadata is initialised from this module's basic edit bean and work.
            it.init(basicClipEditMetadata.basicClipEditBean, work)
        }
        val editBean = editBean
        // Reuses the defaultWork of this module's original config, so the copy keeps the same
        // default.
        val clipEditModuleConfig = KMPFilmClipEditModuleConfig(
            editBean,
            work,
            originClipEditModuleConfig.defaultWork,
        )
        // The copy is built from the new metadata and then initialised and verified with a config
        // made from this module's edit bean, work and the defaultWork of its original config.
        // everTrimmed is not carried over, so the copy starts as never trimmed.
        return KMPQuickEditFilmClipModule(metadata).apply {
            initAndVerifyClipEditModule(clipEditModuleConfig)
        }
    }

    private val markEditor: MarkPointEditor = MarkPointEditor(this)

    override fun addMarkPoint(srcTime: Double, timeConverter: ITimeConverter) {
        markEditor.addMarkPoint(srcTime, timeConverter)
    }
}
