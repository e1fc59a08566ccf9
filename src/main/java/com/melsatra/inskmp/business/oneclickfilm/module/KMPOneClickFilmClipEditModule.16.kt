package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlin.Pair

/**
 * Clip edit module for one-click film. The class implements each editor interface and its
 * dependency interface itself. The shown overrides forward to private editor instances held as
 * fields.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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
    // 相机运镜
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    // 混动剪
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
    // 模板剪
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    // 手势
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

    //录制打点编辑
    private var isEnableManualSection = false //支持manual打点功能的开关
    // Manually selected section paired with its record. Only the record is read here, to match
    // recordId by its primary id. While null it matches nothing.
    private var manualSelectBeforeSection: Pair<RecordSectionEditBean, IRecord>? =
        null
    // Counterpart of the before-selection with the same pairing. It is only consulted when
    // recordId differs from the before-selection's id.
    private var manualSelectAfterSection: Pair<RecordSectionEditBean, IRecord>? =
        null
    // Handles offset updates that are not routed to a manual selection. It is declared without an
    // initializer, so it must be assigned during construction before any override uses it.
    private val recordSectionEditor: KMPRecordSectionEditorV2

    // Backs the record add/replace overrides below. Like the other editors it must be assigned
    // during construction.
    private val recordUtilsEditor: RecordEditor

    // Writes the offset straight onto a manually selected section record when recordId matches one,
    // otherwise lets the section editor update the section at the timestamp.
    private fun setRecordSectionOffsetOnRecord(
        timeStamp: Double, recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?,
    ) {
        val beforeRecordId = manualSelectBeforeSection?.second?.getPrimaryId()
        val afterRecordId = manualSelectAfterSection?.second?.getPrimaryId()
        // recordId is a non-null String, so a selection that is unset (null id) never matches. If
        // both selections share the same primary id, the before-section record wins because its
        // branch is tested first.
        val targetRecord =
            when (recordId) {
                beforeRecordId -> {
                    manualSelectBeforeSection?.second
                }

                afterRecordId -> {
                    manualSelectAfterSection?.second
                }

                else -> {
                    null
                }
            }

        // A matching record is not enough on its own. With manual sectioning switched off, even a
        // matched id goes to the section editor below. On this manual path needUpdateSubRecords,
        // updateRecordSectionConfig and needModifyNext are ignored.
        if (targetRecord != null && isEnableManualSection) {
            // The offset write is wrapped in collectChangeNotify and tagged with the section
            // editor's set-record-section-offset trigger source. Change listeners therefore see
            // this path under that same source.
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
                // The bounds are inclusive, so a timestamp exactly on the trim start or trim end
                // is accepted. Outside them only an error is logged and the record keeps its
                // current offset. This still runs inside the notify block.
                if (timeStamp < targetRecord.getTrimStartTime() || timeStamp > targetRecord.getTrimEndTime()) {
                    LogUtil.e("KMPOneClickFilmClipEditModule", "时间戳不在当前段内，更新视角失败")
                } else {
                    // An explicit targetRatio takes precedence over the clip's constraint ratio.
                    // When both are null, no offset is written and nothing is logged.
                    val ratioArray =
                        targetRatio?.toArray() ?: constraintRatioValue?.toArray()
                    if (ratioArray != null) {
                        // The record's current whole offset is passed in together with the
                        // requested and current view transforms and the dewarp value. The result
                        // replaces that offset below.
                        val statePointOffset =
                            StatePointOffsetUtils.getStatePointOffset(
                                work,
                                targetRecord,
                                updateTransform,
                                curViewAngleTransform,
                                dewarpValue,
                                ratioArray,
                                true,
                                targetRecord.getWholeRecordOffset(),
                            )
                        // Only the matched record's whole-record offset is overwritten.
                        // Neighbouring sections and sub-records are not touched on this path.
                        targetRecord.setWholeRecordOffset(statePointOffset)
                    }
                }
            }
        } else {
            // This is the fallback when no manual selection matches or the switch is off. Every
            // argument is forwarded unchanged, including the sub-record and modify-next flags.
            LogUtil.i("KMPOneClickFilmClipEditModule", "[POV-UI] setRecordSectionOffset inside clipId=$id timeStamp=$timeStamp recordId=$recordId updateFov=${updateTransform.fov}")
            recordSectionEditor.setRecordSectionOffsetByTimeStamp(
                timeStamp, recordId,
                updateTransform, curViewAngleTransform,
                needUpdateSubRecords, updateRecordSectionConfig,
                needModifyNext, targetRatio,
            )
        }
    }

    // Receives camera movement requests forwarded from addCameraMovement.
    private val cameraMovementEditor: KMPCameraMovementEditorV3

    // The Boolean result is whatever the camera movement editor returns. The record callback and
    // apply mode are passed through untouched.
    override fun addCameraMovement(
        cameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean = cameraMovementEditor.addCameraMovement(cameraMovement, recordCallback, applyMode)

    // Target of addCanvasKeyFrame. It must be assigned during construction.
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor

    // Forwards the key frame parameter unchanged to the canvas key frame editor.
    override fun addCanvasKeyFrame(canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) = canvasEditKeyFrameEditor.addCanvasKeyFrame(canvasEditKeyFrameParameter)

    // Forwards to the record utilities editor with no checks of its own.
    override fun addIRecord(record: IRecord) = recordUtilsEditor.addIRecord(record)

    // Forwards to the record utilities editor. Whether an existing record at the timestamp is
    // replaced or a new one is added is decided there.
    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) = recordUtilsEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)
}
