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
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.work.v2.serializedKey

/**
 * A single module implements the clip's editor, stream and dependency interfaces, and getEditBean
 * takes a snapshot of its state.
 */
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IDashBoardStream,
    IAeFilterEditor, IKMPDashBoardEditor, IFloatyStickAccessoriesEditor, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3, IKMPConstraintEditorV2, IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor, IKMPDenoiseEditorV2, IKMPMotionBlurEditorV2, IKMPDynamicNDDependency,
    IKMPDynamicNDEditor, IKMPFovInterpConfigEditorV2,
    IKMPGestureEditor, IKMPHDREditor, IKMPLogoEditor,
    IKMPProtectOffsetDetectEditor, IKMPQuickEditFeatureEditor, IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2, IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPStyleFilterEditorV2, IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUrlTypeEditor, IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor, IMarkPointEditor, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor, IPaniniEditor, IRecordCallbackCreator, IRecordEditor, IStitchTypeEditor,
    IUnderwater3FilterEditor, IViewDecorationEditor, IKMPAudioTrackMixEditor, IKMPBeautyFaceModeEditor,
    IKMPFloralBorderEditor, IKMPGrainFilterEditor,
    IKMPMotionBlurDependency,
    IKMPQuickEditFeatureEditorDependency, IKMPDashBoardStreamDependency,
    IKMPFovInterpEditDependency, IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3, IKMPConstraintEditDependencyV2,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditDependency, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2, IKMPUrlTypeEditDependency, IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency, IKMPStyleFilterDependency, IKMPBaseAIPovDependency,
    IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPUnderWaterV1EditDependencyV2, IKMPSpeedSectionEditDependencyV2,
    IKMPFovClipDependencyV2, IKMPCameraMovementDependencyV3, IKMPV2DetectTaskManagerDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency, IKmpLogoEditorDependency, IKMPHDRDependency, IKMPMarkPointDetectEditDependency,
    IKMPWaterMarkEditDependency, IKMPAudioTrackMixEditorDependency, IKMPBeautyFaceModeEditorDependency, IArDashBoardOffsetProvider,
IArDashBoardFrameAnimationProvider, IKMPArDashBoardOffsetProviderDependency, IKMPArDashBoardFrameAnimationProviderDependency,
KMPPresetCameraMovementClipDependency {

    private var cameraMovement: CameraMovement?
    private var everTrimmed: Boolean
    private var invalidDuration: Double
    private var originalTrim: Section?
    override val basicClipEditMetadata: BasicClipEditMetaData
    private val aeFilterEditor: AeFilterEditor
    private val dashBoardEditor: KMPDashBoardEditor
    private val markEditor: MarkPointEditor
    private val markPointDetectEditor: MarkPointDetectEditor
    private val offsetEditor: KMPOffsetEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val styleFilterEditor: KMPStyleFilterEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val urlTypeEditor: KMPUrlTypeEditor
    private var filmClipId: String
    private var materialId: String?
    private var highlightSectionId: String?
    private var needStabTypeDetect: Boolean
    private var needOffsetTypeDetect: Boolean
    private var needCoolingShellDetect: Boolean
    // Volume saved before muting; -1f means no saved value. It is persisted through getEditBean.
    private var beforeMuteVolume: Float

    override fun getEditBean(): FilmClipEditBean {
        // Only the first trim section is written, or null when there is none. A null mark point
        // list is stored as an empty list.
        return FilmClipEditBean(
            filmClipId,
            materialId,
            work.serializedKey,
            highlightSectionId,
            recordSectionEditor.getEditData(),
            getTrimSectionEditBeanList().firstOrNull(),
            cameraMovement,
            getCameraMovement(),
            stabTypeOptionsEditor.editBean,
            offsetEditor.offsetType,
            urlTypeEditor.urlType,
            needStabTypeDetect,
            needOffsetTypeDetect,
            needCoolingShellDetect,
            styleFilterEditor.styleFilterGroup,
            markEditor.markPointList ?: emptyList(),
            markPointDetectEditor.markPointLoadState,
            underwater3FilterEditor.editBean,
            everTrimmed,
            originalTrim,
            beforeMuteVolume,
            invalidDuration,
            aeFilterEditor.editBean,
            dashBoardEditor.dashBoardEditData,
            TimeWatermarkParams(timeWatermarkEditor.isTimeWatermarkOn)
        )
    }

    /** 重置原始视频音量，恢复默认值 */
    fun resetVolumeToDefaultData() {
        this.setSourceVolumeValue(1f)
    }

    /** 恢复静音前的视频音量 */
    fun resetVolumeToBeforeMute() {
        // With no saved value (-1f), unmuting restores the default 1f.
        val value = if (beforeMuteVolume == -1f) 1f else beforeMuteVolume
        this.setSourceVolumeValue(value)
        // Cleared explicitly because setSourceVolumeValue only clears it for volumes above 0; a
        // saved value of 0f, from muting an already silent clip, would otherwise stay.
        beforeMuteVolume = -1f
    }

    /** 记录静音前的视频音量 */
    fun setSourceVolumeForMute() {
        // The current volume is saved before the mute. Calling this while already at 0 saves 0f,
        // so a later resetVolumeToBeforeMute restores 0, not 1f.
        beforeMuteVolume = this.sourceVolumeValue
        // Setting 0 does not clear beforeMuteVolume, because only volumes above 0 reset it below.
        this.setSourceVolumeValue(0f)
    }

    override fun setSourceVolumeValue(sourceVolume: Float) {
        basicClipEditMetadata.sourceVolumeValue = sourceVolume
        // Any audible volume set here discards the pre-mute value, so a later unmute cannot
        // overwrite a volume chosen after muting.
        if (sourceVolume > 0) {
            beforeMuteVolume = -1f
        }
    }

    override fun setConstraintRatio(ratio: Ratio?, afterRotate: Boolean) {
        // A null ratio is ignored and leaves the current constraint as it is.
        ratio ?: return
        // Quarter-turn rotations swap width and height, so a 16:9 request on content rotated by 90
        // (or -90, since -90 % 180 is -90) is stored as 9:16. Rotations of 0 or 180 keep it as
        // given.
        val realRatio = if (afterRotate && (basicClipEditMetadata.contentRealRotate % 180 != 0)) {
            Ratio(ratio.h, ratio.w)
        } else ratio
        // The constraint is rebuilt only when the ratio actually changes, so setting the same
        // ratio again keeps the current constraintValue.
        if (constraintRatioValue != realRatio) {
            basicClipEditMetadata.constraintRatioValue = realRatio
            // The new default is derived from the current constraint ratio, or from the default
            // ratio when that is null.
            basicClipEditMetadata.constraintValue =
                getConstraintDefault(getConstraintRatio()?.toArray() ?: getConstraintRatioDefault().toArray())
        }

    }

    /** 根据输入的裁剪区间更新段落信息 */
    fun trim(trimSection: Section) {
        // Non-flat video trims its record sections to the given start and end instead of a trim
        // section.
        if (!isFlatVideo) {
            val recordSections = getRecordSections().toMutableList()
            trimRecordSections(recordSections, trimSection.start, trimSection.end)
        } else {
            // 平面视频只裁剪第一个裁剪段落
            getTrimSectionEditBeanList().firstOrNull()?.let {
                // Only the first trim section is trimmed. An empty list makes this a no-op.
                trimTrimSection(it.primaryId, trimSection.start, trimSection.end)
            }
        }
    }

    // Stored as given and written into the edit bean by getEditBean.
    fun setNeedStabTypeDetect(needStabTypeDetect: Boolean) {
        this.needStabTypeDetect = needStabTypeDetect
    }

    // Stored as given and written into the edit bean by getEditBean.
    fun setNeedOffsetTypeDetect(needOffsetTypeDetect: Boolean) {
        this.needOffsetTypeDetect = needOffsetTypeDetect
    }

    // Stored as given and written into the edit bean by getEditBean.
    fun setNeedCoolingShellDetect(needCoolingShellDetect: Boolean) {
        this.needCoolingShellDetect = needCoolingShellDetect
    }
}
