package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import kotlin.math.PI

/**
 * Implements the clip editors and their dependencies for one-click film clips. On top of them it
 * handles record sections that fall outside the trim range, and it sets isRollCollectEdited
 * whenever rotation or canvas rotate is changed by hand.
 */
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    // 水下3
    IUnderwater3FilterEditor,
    // 水下1
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    // AE虚拟云台
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    // 运镜编辑器 V3
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor, IKMPHybridCameraMovementEditDependency,
    IKMPTemplateClipEditor, IKMPTemplateClipEditDependency,
    // 画布画幅变换
    IFreeAspectCropEditor,
    // 预览图画布
    IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,

    IKMPLtmEditor,
    // 初版调色编辑器
    IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    // 第二版调色编辑器
    IKMPColorPlusEditor, IKMPColorPlusDependency,
    // 全景剪辑正常裁剪模式
    IKMPFitModeEditor,

    // v 整体水下 版本管理接口
    IKMPUnderWaterV1EditDependencyV2,

    IKMPPovEditorDependency,


    IKMPV2DetectTaskManagerDependency,
KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule,

IKMPCanvasKeyFrameDependency{

    // Handles only sections whose timestamp falls inside the trim range. Manual sections before or
    // after the trim are kept in this class and never reach this editor.
    private val recordSectionEditor: KMPRecordSectionEditorV2

    // Every canvas rotate setter here goes through this editor and also sets isRollCollectEdited.
    private val freeAspectCropEditor: FreeAspectCropEditor

    // 记录上一次手动板栗
    private var manualSelectBeforeSection : Pair<RecordSectionEditBean, IRecord>? = null
    // Holds the most recent manual section placed after trimEnd. Its record's trim is copied onto
    // the next after-section clone.
    private var manualSelectAfterSection : Pair<RecordSectionEditBean, IRecord>? = null

    // While false, every call to addOrReplaceRecordSectionByTimeStamp takes the centered path,
    // whatever the timestamp.
    private var isEnableManualSection : Boolean = false

    // 旋转被手动编辑过则置为true
    private var isRollCollectEdited: Boolean = false

    // Routes by timestamp. Before trimStart or after trimEnd, and only with manual sections
    // enabled, a clone is kept as the before or after section. Any other timestamp is inserted at
    // the midpoint of the record's own trim. The priority is set first, so the caller's record
    // carries SPECIAL on every path.
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        // 设置为特殊优先级
        record.priority = Priority.SPECIAL.value
        // Trim bounds are read once, before any branch changes the record.
        val trimStart: Double = getTrimStart()
        val trimEnd: Double = getTrimEnd()
        // Timestamp lies before the trim start, so the section goes into the manual before slot.
        if (isEnableManualSection && lessThan(timeStamp, trimStart)) {
            // Changes made inside this block are reported under TRIGGER_SOURCE_SET_RECORD_SECTION.
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION) {
                // 复制一个全新的record
                val sectionRecord = record.clone().apply {
                    // The clone takes the bean's recordId, so the stored pair's record and bean
                    // share one id.
                    setPrimaryId(recordSectionEditBean.recordId)

                    // 沿用上一次手动片段的trim
                    manualSelectBeforeSection?.second?.let { prevSectionRecord ->
                        val start = prevSectionRecord.getTrimStartTime()
                        val end = prevSectionRecord.getTrimEndTime()
                        // On the first manual before-section the slot is still null, so the clone
                        // keeps the trim it copied from record.
                        trim(start, end)
                    }
                }
                // Replaces any earlier pair, so only one before-section is kept. The caller's
                // record itself is not stored or modified here beyond its priority.
                manualSelectBeforeSection = recordSectionEditBean to sectionRecord
            }
        } else if (isEnableManualSection && greaterThan(timeStamp, trimEnd)) {
            // Same handling as the before branch, but for timestamps after trimEnd and using the
            // after slot.
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION) {
                // 复制一个全新的record
                val sectionRecord = record.clone().apply {
                    setPrimaryId(recordSectionEditBean.recordId)

                    // 沿用上一次手动片段的trim
                    manualSelectAfterSection?.second?.let { prevSectionRecord ->
                        val start = prevSectionRecord.getTrimStartTime()
                        val end = prevSectionRecord.getTrimEndTime()
                        trim(start, end)
                    }
                }
                // Replaces any earlier after pair, so only one after-section is kept.
                manualSelectAfterSection = recordSectionEditBean to sectionRecord
            }
        }  else {
            // 非手动片段，中间放置
            val timeStampV0 = (record.getTrimStartTime() + record.getTrimEndTime()) / 2
            // The midpoint must be taken before this trim overwrites the record's bounds. For
            // example, a trim of 2..6 gives timestamp 4, and then the record is widened to
            // 0..duration. The timeStamp argument is not used on this path.
            record.trim(0.0,getDurationValue())
            recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStampV0, recordSectionEditBean, record, needModifyNext)
            // The pov type follows the section's template type only on the centered path. Manual
            // sections leave it unchanged.
            updateCurrentPovType(recordSectionEditBean.recordTemplateType)
        }
    }

    // Any manual rotation marks the roll as edited.
    override fun setRotateStandard(degree: Int) {
        getRotateEditor().setRotateStandard(degree)
        isRollCollectEdited = true
    }

    override fun setRotateOffset(degree: Double) {
        getRotateEditor().setRotateOffset(degree)
        isRollCollectEdited = true
    }


    fun supportUseNewCrop(): Boolean {
        return FreeAspectCropEditor.isWorkSupportUseNewCrop(getWork())
    }




    // region 画幅旋转

    fun applyCanvasFreeAspectCropRotateFromRulerDegrees(rulerDegrees: Double, syncToEdit: Boolean) {
        // Ruler degrees are converted to radians and added to the standard rotate. For example, a
        // standard of 0 with a ruler of 90 gives π/2, about 1.5708. The rotate-induced scale is
        // always removed. The bean is saved only when syncToEdit is true.
        setFreeAspectCropRotate((getFreeAspectCropRotateStandard() + (rulerDegrees * PI) / 180).toFloat(), true)
        if (syncToEdit) {
            freeAspectCropSaveToBean()
        }
    }


    fun resetCanvasRotateWhenUsingNewCrop() {
        // The 90-degree rotate is reset and saved first, so the rotate set next starts from that
        // saved state.
        resetAspectCrop90DegreeRotate()
        freeAspectCropSaveToBean()

        // Adding 0 means the ruler offset is zero, leaving only the standard rotate.
        val rotate = getFreeAspectCropRotateStandard() + (0); setFreeAspectCropRotate(rotate.toFloat(), true)
        freeAspectCropSaveToBean()
        // The editor is re-initialized only after both saves, so it reads the reset values.
        clipInitFreeAspectCropEditor()
    }

    // endregion


    // region 旋转画布

    override fun setFreeAspectCropRotate(rotateValue: Float) {
        // This overload sets the rotate without saving to the bean.
        this.freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
        isRollCollectEdited = true
    }

    override fun setFreeAspectCropRotate(
        rotateValue: Float,
        removeRotateInducedScale: Boolean
    ) {
        // Same as the single-argument overload, with control over removing the scale that rotation
        // induces.
        this.freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
        isRollCollectEdited = true
    }

    // Unlike the plain rotate setters, a 90-degree step is saved to the bean immediately.
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
        freeAspectCropSaveToBean()
        isRollCollectEdited = true
    }

    // endregion

    // 依次取简化裁剪比例、平面比例、约束比例
    fun getNearestRatio(useDefault: Boolean = false): Ratio {
        val simplifiedCropRatio = getSimplifiedCropRatio()
        if (simplifiedCropRatio != null) {
            return simplifiedCropRatio
        }
        // For non-panorama works the plane ratio wins, and useDefault has no effect there. It also
        // has no effect when a simplified crop ratio exists.
        if (getWork().getFileType() == FileType.UNPANORAMA) {
            return getPlaneRatio(getWork())
        }
        // With useDefault the stored constraint ratio is skipped. Without it, a null constraint
        // ratio still falls back to the default, so the result is never null.
        return if (useDefault) {
            getConstraintRatioDefault()
        } else {
            getConstraintRatio() ?: getConstraintRatioDefault()
        }
    }

}
