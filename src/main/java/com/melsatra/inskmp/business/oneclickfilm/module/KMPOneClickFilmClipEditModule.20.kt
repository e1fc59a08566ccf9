package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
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
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * One clip module for one-click film. It implements many editor and dependency interfaces at once
 * and forwards each call to a dedicated editor object. Any new abstract member on one of these
 * interfaces must be overridden here, because Kotlin rejects the class until every member without
 * a default body is implemented.
 */
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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
        IKMPCameraMovementEditorV3,
        IKMPCameraMovementDependencyV3,
        IKMPHybridCameraMovementEditor,
        IKMPHybridCameraMovementEditDependency,
        IKMPTemplateClipEditor,
        IKMPTemplateClipEditDependency,
        IFreeAspectCropEditor,
        IKMPCanvasEditKeyFrameEditor,
        IKMPCanvasKeyFrameEditMetaData,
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

    // Each editor is a val, so it is bound once per module instance. The overrides below only
    // forward to these objects and keep no state or cache of their own, so the editors own all
    // edit state.
    private val basicClipEditMetadata: BasicClipEditMetaData
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private val aeFilterEditor: AeFilterEditor
    private val constraintEditor: KMPConstraintEditorV2
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    private val apeiEditor: KMPAPEIPovEditor
    private val hybridEditClipEditor: HybridEditClipEditor
    private val cameraMovementEditor: KMPCameraMovementEditorV3
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor
    private val adjustColorEditor: KMPAdjustColorEditor
    private val colorPlusEditor: KMPColorPlusEditor

    override fun getAPEIResult(): KMPAPEIPovResult {
        return apeiEditor.getAPEIResult()
    }

    // This gives the offset for a single record, while getAPEIStatePointOffsetForWholeClip covers
    // the whole clip. Both come from apeiEditor, so they share one APEI result.
    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset {
        return apeiEditor.getAPEIStatePointOffsetBy(recordId)
    }

    override fun getAPEIStatePointOffsetForWholeClip(): StatePointOffset {
        return apeiEditor.getAPEIStatePointOffsetForWholeClip()
    }

    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    // This APEI V2 cache is read from hybridEditClipEditor, while every other APEI getter reads
    // apeiEditor. The two editors are separate objects, so moving this call to apeiEditor would
    // change which result callers get.
    override fun getAPEIV2ResultCache(): IKMPAIPovResult {
        return hybridEditClipEditor.getAPEIV2ResultCache()
    }

    // The default enable state is looked up per accessory type. This module adds no override or
    // fallback of its own.
    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    override fun getAdjustColorParams(): AdjustColorParams {
        return adjustColorEditor.getAdjustColorParams()
    }

    // The check version and the on default are plain Ints from aeFilterEditor, and their meaning
    // is decided there.
    override fun getAeFilterCheckVersion(): Int {
        return aeFilterEditor.getAeFilterCheckVersion()
    }

    override fun getAeFilterOnDefault(): Int {
        return aeFilterEditor.getAeFilterOnDefault()
    }

    // The delay default is an Int from audioTrackMixEditor, and its unit is set by that editor.
    override fun getAudioTrackDelayDefault(): Int {
        return audioTrackMixEditor.getAudioTrackDelayDefault()
    }

    override fun getAudioTrackMixEnabled(): Boolean {
        return audioTrackMixEditor.getAudioTrackMixEnabled()
    }

    // The backup track records come from apeiEditor, the same source as getAPEIResult and
    // getAPEITrackId.
    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }

    // The camera movement list comes from the V3 editor, not from the hybrid camera movement
    // interfaces this class also implements.
    override fun getCameraMovementList(): List<KMPCameraMovement> {
        return cameraMovementEditor.getCameraMovementList()
    }

    // The canvas ratio comes from the canvas key frame editor and is separate from the constraint
    // ratios below.
    override fun getCanvasCalculateRatio(): Ratio {
        return canvasEditKeyFrameEditor.getCanvasCalculateRatio()
    }

    // The fit mode is an Int code taken from the canvas editor as is.
    override fun getCanvasEditFitMode(): Int {
        return canvasEditKeyFrameEditor.getCanvasEditFitMode()
    }

    override fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter> {
        return canvasEditKeyFrameEditor.getCanvasEditKeyFrameParams()
    }

    // This reads basicClipEditMetadata, whereas getCanvasEditKeyFrameParams reads
    // canvasEditKeyFrameEditor. The two getters are not interchangeable unless those objects are
    // kept in step.
    override fun getCanvasEditKeyFrameParamsValue(): List<CanvasEditKeyFrameParameter> {
        return basicClipEditMetadata.getCanvasEditKeyFrameParamsValue()
    }

    override fun getCanvasKeyFrame(canvasEditId: String): CanvasEditKeyFrameParameter {
        return canvasEditKeyFrameEditor.getCanvasKeyFrame(canvasEditId)
    }

    // Rotation is nullable while scale and transition are not. A null from the editor is returned
    // unchanged, and callers must handle it.
    override fun getCanvasKeyFrameRotate(canvasEditId: String): Double? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameRotate(canvasEditId)
    }

    // The pair is returned in the order the canvas editor builds it, and no components are swapped
    // or converted here.
    override fun getCanvasKeyFrameScale(canvasEditId: String): Pair<Double, Double> {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameScale(canvasEditId)
    }

    // The same holds for transition: the pair comes back exactly as the canvas editor produced it
    // for this canvasEditId.
    override fun getCanvasKeyFrameTransition(canvasEditId: String): Pair<Double, Double> {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameTransition(canvasEditId)
    }

    // The clip data id comes from the hybrid-edit editor, so it reflects whatever clip that editor
    // was bound to.
    override fun getClipDataId(): String {
        return hybridEditClipEditor.getClipDataId()
    }

    override fun getColorPlusEnable(): Boolean {
        return colorPlusEditor.getColorPlusEnable()
    }

    override fun getColorPlusIntensity(): Float {
        return colorPlusEditor.getColorPlusIntensity()
    }

    // This may be null, and null is passed through to the caller. The ratio array, rotate flag and
    // file type are forwarded untouched, so any range rules for them are enforced by
    // constraintEditor.
    override fun getConstraintDefault(constraintRatio: IntArray, afterRotate: Boolean, targetFileType: FileType): Constraint? {
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    // The list holds whatever constraintEditor returns for these inputs, and an empty list is
    // passed through as is.
    override fun getConstraintList(constraintRatio: IntArray, afterRotate: Boolean, targetFileType: FileType): List<Constraint> {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    // afterRotate selects between the rotated and unrotated ratio inside constraintEditor, so
    // callers must pass the same flag they use for the list and default queries.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    // This may also be null and is not replaced with a fallback here. The parameter is a screen
    // ratio, unlike the constraint ratio taken by getConstraintDefault and getConstraintList.
    override fun getConstraintRatioDefault(screenRatio: IntArray, afterRotate: Boolean, targetFileType: FileType): Ratio? {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    // IntArray compares by reference. Calling contains or == on this list will not match an equal
    // ratio held in a different array, so compare contents with contentEquals instead.
    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }
}
