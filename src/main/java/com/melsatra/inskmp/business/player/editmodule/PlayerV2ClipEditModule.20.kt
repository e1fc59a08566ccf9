package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.KMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Player clip edit module. It holds the editor fields and forwards player calls
 * to those editors, covering camera accessories, AE filters, audio mix, camera
 * movement, constraints, watermarks, panini, live photo cover, crop and
 * free-record handling.
 */
class PlayerV2ClipEditModule : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency, IKMPRecordSectionEditDependencyV2, IKMPHighlightEditor, IKMPHighlightEditDependency,
    IKMPHighLightClipStream, IKMPCameraAccessoriesEditor, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor, ILensSelfieAccessoriesEditor, IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor, IKeyFrameEditorDependency, IClipAIStream, IClipExportStream, IClipPreviewStream,
    IClipThumbnailStream, IKMPConstraintEditorV2, IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2, IKMPLutFilterEditorV2, IMarkPointEditor, IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor, IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IPaniniEditor,
    IKMPPlayerFeatureEditor, IKMPSupportEditStream, IPlayerPageSupportStream, IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor, IKMPDePurpleFilterEditor, IRecordEditor, IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2, IKMPRecordUtilsEditDependencyV2, IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPTrimEditorV2, IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor, IKMPUrlTypeEditor, IKMPHDREditor, IKMPDenoiseEditorV2, IStitchTypeEditor, ISnapEditor,
    ILivePhotoCoverEditor, IAeFilterEditor, IKMPLogoEditor, IKMPBeautyFaceModeEditor, IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor, IKMPDashBoardTipsEditor, IKMPGestureEditor, IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2, IFreeAspectCropEditor, ITrimDownloadEditor, IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPOffsetEditDependency,
    IKMPPovMediatorDependency, IKMPRecordEditDependencyV2, IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency, IKMPPlayerFeatureEditDependency, IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditorDependency, ISupportEditStreamDependency,
    IKMPHDRDependency, IKMPStabTypeOptionsDependency, IKMPTrimEditDependencyV2, IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency, IKMPSpeedSectionEditDependencyV2, IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency, IPlayerCommonClipEditModule {
    // Each editor is created once with the module, and it is a private `val`, so every call for a
    // feature goes to the same instance for the module's whole life. State set through one setter
    // stays visible to later calls on that editor.
    private val freePovRecordEditor: KMPFreePovRecordEditor = KMPFreePovRecordEditor()

    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor()

    // The editors built with `this` get the module as their dependency while it is still being
    // constructed. Property initializers run top to bottom, after the `BaseClipEditModule`
    // constructor, so any field declared further down is still unassigned at this point. These
    // editor constructors must not call back into module methods that use those later fields.
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(this)

    private val deepTrackEditor: KMPDeepTrackEditor = KMPDeepTrackEditor()

    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(this)

    private val coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor()

    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(this)

    private val paniniEditor: PaniniEditor = PaniniEditor()

    private val denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2(this)

    private val dePurpleFilterEditor: KMPDePurpleFilterEditor = KMPDePurpleFilterEditor()

    private val livePhotoCoverEditor: LivePhotoCoverEditor = LivePhotoCoverEditor()

    private val aeFilterEditor: AeFilterEditor = AeFilterEditor()

    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(this)

    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor()

    private val cameraMovementEditor: KMPCameraMovementEditorV2 = KMPCameraMovementEditorV2(this)

    private val dashBoardTipsEditor: KMPDashBoardTipsEditor = KMPDashBoardTipsEditor(this)

    // The list is handed to the free POV record editor as given. An empty list is forwarded just
    // like a non-empty one.
    override fun setFreeIRecords(iRecordList: List<IRecord>) {
        freePovRecordEditor.setFreeIRecords(iRecordList)
    }

    override fun setDenoise(value: Boolean) {
        denoiseEditor.setDenoise(value)
    }

    // The dewarp switch is routed to the FOV interpolation config editor, not to a dedicated
    // dewarp editor.
    override fun setDewarpValue(isDewarp: Boolean) {
        fovInterpConfigEditor.setDewarpValue(isDewarp)
    }

    // The conflict sections, excluded record ids, repeat-data flag and config all go to the single
    // `deepTrackEditor` instance. They therefore combine as that editor's shared state rather than
    // acting as separate settings.
    override fun setExtraConflictSections(extraConflictSections: List<IKMPConflictSection>) {
        deepTrackEditor.setExtraConflictSections(extraConflictSections)
    }

    // The set is passed as received. An empty set is forwarded like any other, and this module
    // does no filtering.
    override fun setExcludeConflictRecordIds(excludeConflictRecordIds: Set<String>) {
        deepTrackEditor.setExcludeConflictRecordIds(excludeConflictRecordIds)
    }

    // The analysis result is stored through the cooling shell detect editor. That editor is built
    // without a module reference, so it gets nothing else from this module.
    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }

    override fun setCanRecordRepeatData(canRecordRepeatData: Boolean) {
        deepTrackEditor.setCanRecordRepeatData(canRecordRepeatData)
    }

    override fun setEnablePanini(enabled: Boolean) {
        paniniEditor.setEnablePanini(enabled)
    }

    override fun setDePurpleState(state: Boolean) {
        dePurpleFilterEditor.setDePurpleState(state)
    }

    // The first-play flag is held by the live photo cover editor, so it affects cover handling
    // only through that editor.
    override fun setFirstPlay(isFirstPlay: Boolean) {
        livePhotoCoverEditor.setFirstPlay(isFirstPlay)
    }

    override fun setAeFilterOn(isOn: Boolean) {
        aeFilterEditor.setAeFilterOn(isOn)
    }

    // The check version is forwarded as a raw `Int` next to the on/off switch. Both go to the same
    // `aeFilterEditor` instance.
    override fun setAeFilterCheckVersion(checkVersion: Int) {
        aeFilterEditor.setAeFilterCheckVersion(checkVersion)
    }

    override fun setDeviceWatermarkEnabled(enabled: Boolean) {
        watermarkEditor.setDeviceWatermarkEnabled(enabled)
    }

    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    // The weight goes to the mix editor unchanged. No range check or clamping is done here.
    override fun setFirstAudioTrackWeight(weight: Double) {
        audioTrackMixEditor.setFirstAudioTrackWeight(weight)
    }

    // The delay is in milliseconds and is forwarded as an `Int` with no bounds check. Handling of
    // negative or zero values is left to `audioTrackMixEditor`.
    override fun setFirstAudioTrackDelayMs(delayValue: Int) {
        audioTrackMixEditor.setFirstAudioTrackDelayMs(delayValue)
    }

    // The ratio may be null, and it is forwarded as given together with `afterRotate`. This module
    // does no validation or rotation handling of its own.
    override fun setConstraintRatio(ratio: Ratio?, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio, afterRotate)
    }

    override fun setDeepTrackConfig(config: KMPDeepTrackEditorConfig) {
        deepTrackEditor.setDeepTrackConfig(config)
    }

    override fun setFreeAspectCropRotate(rotateValue: Float) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
    }

    // This overload passes the caller's choice on removing the rotation-induced scale. The
    // one-argument overload above leaves that choice to the editor's own default, and this module
    // adds no default of its own.
    override fun setFreeAspectCropRotate(rotateValue: Float, removeRotateInducedScale: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
        freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }

    // A null ratio and the animation flag are both passed through as they are. Any handling of a
    // null ratio belongs to `freeAspectCropEditor`.
    override fun setFreeAspectCropRectRatio(newRatio: Ratio?, withAnimation: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    // The offset switch is keyed by accessory type. Each call affects only the type it names, and
    // the call goes through `cameraAccessoriesEditor`, which was built with this module as its
    // dependency.
    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    // Null is forwarded unchanged. Whether null clears the current movement is up to
    // `cameraMovementEditor`.
    override fun setCameraMovement(cameraMovement: CameraMovement?) {
        cameraMovementEditor.setCameraMovement(cameraMovement)
    }

    // Both the name, which may be null, and the `resetToDefaultWhenInvalid` flag go to the editor
    // unchanged. Deciding what an unknown or null name means is left entirely to
    // `constraintEditor`.
    override fun setConstraint(constraintName: String?, resetToDefaultWhenInvalid: Boolean) {
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    // The dash board tips editor was given this module at construction. This flag only gates
    // whether tips may be shown; it does not show them itself.
    override fun setCouldShowDashBoardTips(couldShow: Boolean) {
        dashBoardTipsEditor.setCouldShowDashBoardTips(couldShow)
    }
}
