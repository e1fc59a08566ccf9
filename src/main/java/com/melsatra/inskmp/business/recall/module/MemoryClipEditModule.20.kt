package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * Implements the editor and dependency interfaces for a memory clip, with
 * KMPOneClickFilmClipEditBean as its bean type. Each override shown here holds no state of its own
 * and forwards to one editor field, so all state lives in those editors.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream, IWhiteListEditor,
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

    // Property initializers run in declaration order once the BaseClipEditModule constructor has
    // finished, so editors are passed to addEditor in the order they are listed here. Moving a
    // field changes that order. Each result is kept in a field typed as the concrete editor, so
    // the overrides below can call methods that only that editor type has.
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor = addEditor(KMPCameraAccessoriesEditor(KMPCameraAccessoriesEditorConfig()))
    private val aeFilterEditor: AeFilterEditor = addEditor(AeFilterEditor(AeFilterEditorConfig()))
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor =
        addEditor(
            KMPFloatyStickAccessoriesEditor(
                KMPFloatyStickAccessoriesEditorConfig()
            )
        )
    private val beautyEditor: KMPBeautyEditorV2 = addEditor(KMPBeautyEditorV2(KMPBeautyEditorConfigV2()))
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = addEditor(KMPAudioTrackMixEditor(KMPAudioTrackMixEditorConfig()))
    private val audioFocusEditor: KMPAudioFocusEditorV2 = addEditor(KMPAudioFocusEditorV2(KMPAudioFocusEditorConfigV2()))
    private val recordSectionEditor: KMPRecordSectionEditorV2 = addEditor(KMPRecordSectionEditorV2(KMPRecordSectionEditorConfigV2()))
    private val apeiEditor: KMPAPEIPovEditor = addEditor(KMPAPEIPovEditor(KMPAPEIPovEditorConfig()))
    private val aiForwardEditor: KMPAIForwardPovEditor = addEditor(KMPAIForwardPovEditor(KMPAIForwardPovEditorConfig()))
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = addEditor(KMPAIProtagonistPovEditor(KMPAIProtagonistPovEditorConfig()))
    private val singleTransformEditor: KMPSingleTransformEditorV2 = addEditor(KMPSingleTransformEditorV2(KMPSingleTransformEditorConfigV2()))
    private val hybridEditClipEditor: HybridEditClipEditor = addEditor(HybridEditClipEditor(HybridEditClipEditorConfig()))
    private val adjustColorEditor: KMPAdjustColorEditor = addEditor(KMPAdjustColorEditor(KMPAdjustColorEditorConfig()))
    private val freeAspectCropEditor: FreeAspectCropEditor = addEditor(FreeAspectCropEditor(FreeAspectCropEditorConfig()))
    // The canvas key-frame editor is registered last. Any editor added after it will follow it in
    // the addEditor order.
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor =
        addEditor(
            KMPCanvasEditKeyFrameEditor(
                KMPCanvasKeyFrameEditorConfig()
            )
        )

    // All three arguments are passed through as they are. Whether sub-records are also updated
    // depends only on needUpdateSubRecords.
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        recordSectionEditor.resetRecordSectionOffsetByTimeStamp(
            recordId,
            needUpdateSubRecords,
            updateRecordSectionConfig
        )
    }

    // Both transform resets go to singleTransformEditor. A null recordPrimaryId is passed on
    // unchanged, and the editor decides what null means.
    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    // Uses the same editor as resetSingleTransformOffset but a separate entry point. Calling one
    // of them does not call the other.
    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    // A null ratio is passed through, so the editor alone decides how a missing ratio is restored.
    override fun restoreFreeAspectCropRectRatio(ratio: Ratio?) {
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    // A null result is forwarded as it is and is not ignored here.
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        aiForwardEditor.setAIForwardResult(result)
    }

    // This offset is scoped to a single recordId, while the WholeClip variant below has no id.
    // Both go to aiForwardEditor, which decides how the two scopes interact. A null offset is
    // forwarded, not dropped.
    override fun setAIForwardStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // The protagonist editor keeps its state apart from the forward and APEI editors. Setting one
    // kind of result does not clear the others.
    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    // Offset for one record only. A null offset is forwarded to the editor unchanged.
    override fun setAIProtagonistStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    // Offset that covers the whole clip, with no record id. Null is forwarded as it is.
    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    // Goes to apeiEditor. The V2 cache set by setAPEIV2ResultCache lives in hybridEditClipEditor
    // instead.
    override fun setAPEIResult(result: KMPAPEIPovResult?) {
        apeiEditor.setAPEIResult(result)
    }

    // Offset for one record. A null offset is forwarded unchanged.
    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    // Offset for the whole clip. Null is passed through.
    override fun setAPEIStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        apeiEditor.setAPEIStatePointOffsetForWholeClip(offset)
    }

    // The track id is an Int and is forwarded with no range check here.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // The V2 result cache is handed to hybridEditClipEditor, not apeiEditor, so this call leaves
    // the result set through setAPEIResult untouched. Both may need setting when APEI data
    // changes.
    override fun setAPEIV2ResultCache(result: IKMPAIPovResult?) {
        hybridEditClipEditor.setAPEIV2ResultCache(result)
    }

    // Goes only to floatyStickAccessoriesEditor, independent of setAccessoriesOffsetOn.
    override fun setAccessoriesFloatyStickOn(floatyStickEnabled: Boolean) {
        floatyStickAccessoriesEditor.setAccessoriesFloatyStickOn(floatyStickEnabled)
    }

    // Only cameraAccessoriesEditor is involved. The floaty stick has its own editor and flag in
    // setAccessoriesFloatyStickOn, so toggling one does not change the other.
    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    // The params object is forwarded as it is. Any copying or validation happens in
    // adjustColorEditor.
    override fun setAdjustColorParams(adjustColorParams: AdjustColorParams) {
        adjustColorEditor.setAdjustColorParams(adjustColorParams)
    }

    // The version number is forwarded to aeFilterEditor with no check. setAeFilterOn sets a
    // separate on/off flag on the same editor.
    override fun setAeFilterCheckVersion(checkVersion: Int) {
        aeFilterEditor.setAeFilterCheckVersion(checkVersion)
    }

    override fun setAeFilterOn(isOn: Boolean) {
        aeFilterEditor.setAeFilterOn(isOn)
    }

    // Audio focus and audio track mix are separate editors with separate flags. Enabling one does
    // not enable the other.
    override fun setAudioFocusOn(audioFocusOn: Boolean) {
        audioFocusEditor.setAudioFocusOn(audioFocusOn)
    }

    // Affects only audioTrackMixEditor and does not change the audio focus state.
    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    // The byted beauty params go to beautyEditor (KMPBeautyEditorV2), and there is no other beauty
    // path in this class.
    override fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        beautyEditor.setBytedBeautyParams(bytedBeautyParams)
    }

    // fitMode is a plain Int and the scales are Doubles, none of them checked here. canvasEditId
    // may be null, and that null is forwarded to canvasEditKeyFrameEditor unchanged.
    override fun setCanvasEditFitMode(
        fitMode: Int,
        scaleX: Double,
        scaleY: Double,
        canvasEditId: String?
    ) {
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode, scaleX, scaleY, canvasEditId)
    }

}
