package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

import kotlin.Pair

/**
 * Quick-edit module for film clips. The setters forward interpolation, logo,
 * stabilization, motion blur, record and speed section updates to the
 * per-feature editors and the dashboard stream.
 */
class KMPQuickEditFilmClipModule(
) : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IDashBoardStream,
    IAeFilterEditor,
    IKMPDashBoardEditor,
    IFloatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPAPEIPovEditor,
    IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2,
    IKMPDynamicNDDependency,
    IKMPDynamicNDEditor,
    IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPGestureEditor,
    IKMPHDREditor,
    IKMPLogoEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor,
    IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStyleFilterEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor,
    IMarkPointEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IPaniniEditor,
    IRecordCallbackCreator,
    IRecordEditor,
    IStitchTypeEditor,
    IUnderwater3FilterEditor,
    IViewDecorationEditor,
    IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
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
  // The stream receives this module while the module is still being built, because Kotlin runs
  // property initializers in declaration order inside the constructor. Anything the stream reads
  // back from the module before construction ends sees the fields declared below it still
  // unassigned.
  private val dashBoardStream =
      DashBoardStream(this)

  // Each editor below takes the module itself as its dependency, which works because the module
  // implements the matching dependency interfaces. One instance of each is made per module and
  // lives as long as the module, so settings sent to an editor stay on that instance between
  // calls. Moving one of these lines changes which of the other fields already exist when that
  // editor's constructor runs.
  private val motionBlurEditor = KMPMotionBlurEditorV2(this)
  private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2(this)
  private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(this)
  private val logoEditor = KMPLogoEditor(this)
  private val markEditor = MarkPointEditor(this)
  private val markPointDetectEditor = MarkPointDetectEditor(this)
  private val offsetEditor = KMPOffsetEditor(this)
  private val protectOffsetDetectEditor= KMPProtectOffsetDetectEditor(this)
  // The pivot point gap and the timestamp-based record callback offset both go to this one
  // instance, so a gap set earlier lives on the same editor that later handles callback offsets.
  private val recordEditor = RecordEditor(this)
  private val recordSectionEditor = KMPRecordSectionEditorV2(this)
  private val singleTransformEditor = KMPSingleTransformEditorV2(this)
  private val speedSectionEditor = KMPSpeedSectionEditorV2(this)
  // Four setters share this single instance (main orientation, immersion, stabilization type
  // options and stabilization mode), so they act on one editor's state rather than on separate
  // copies.
  private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this)

  // The same constraintRatio array the caller supplied is handed on, not a copy. isDewarp goes
  // with it in the same call.
  override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
    fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
  }

  override fun setLensSelfieAccessories(isOn: Boolean) {
    lensSelfieAccessoriesEditor.setLensSelfieAccessories(isOn)
  }

  override fun setLogoEnabled(enabled: Boolean) {
    logoEditor.setLogoEnabled(enabled)
  }

  override fun setMainOrientation(isMainOrientation: Boolean) {
    stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
  }

  // A null list is forwarded as null. This module neither copies nor checks the list, so the
  // editor receives the caller's own instance.
  override fun setMarkPointList(markPointList: MutableList<Double>?) {
    markEditor.setMarkPointList(markPointList)
  }

  override fun setMarkPointLoadState(state: Boolean) {
    markPointDetectEditor.setMarkPointLoadState(state)
  }

  // Switching the filter, the intensity and the spread all go to one motion blur editor. This
  // module imposes no order among the three calls.
  override fun setMotionBlurFilter(motionBlur: Boolean) {
    motionBlurEditor.setMotionBlurFilter(motionBlur)
  }

  // The intensity is passed without clamping, so any range rule belongs to the motion blur editor.
  override fun setMotionBlurIntensity(motionBlurIntensity: Float) {
    motionBlurEditor.setMotionBlurIntensity(motionBlurIntensity)
  }

  // The spread is passed without clamping, as with intensity.
  override fun setMotionBlurSpread(motionBlurSpread: Float) {
    motionBlurEditor.setMotionBlurSpread(motionBlurSpread)
  }

  // Multi-view is the only setter here that goes to the dashboard stream instead of an editor. It
  // reaches the same stream instance that was built first, during construction.
  override fun setMultiView(isMultiView: Boolean) {
    dashBoardStream.setMultiView(isMultiView)
  }

  // Offset type is the only value this module sends to the offset editor.
  override fun setOffsetType(offsetType: OffsetType) {
    offsetEditor.setOffsetType(offsetType)
  }

  override fun setPivotPointGap(pivotPointGap: Long) {
    recordEditor.setPivotPointGap(pivotPointGap)
  }

  // A null result is forwarded as is. No check is made here before the detect editor gets it.
  override fun setProtectOffsetAnalyzeResult(result: ProtectOffsetAnalyzeResult?) {
    protectOffsetDetectEditor.setProtectOffsetAnalyzeResult(result)
  }

  // Only updateTransform is required. The callback, the view-angle transform and fromRatio may
  // each be null and are passed on unchanged.
  override fun setRecordCallbackOffsetByTimeStamp(
      recordCallback: RecordCallback?,
      timeStamp: Double,
      updateTransform: Transform,
      curViewAngleTransform: Transform?,
      fromRatio: IntArray?
  ): RecordCallback? {
    // The callback from the record editor is handed back as it comes, null included. The module
    // keeps no copy of it.
    return recordEditor.setRecordCallbackOffsetByTimeStamp(
        recordCallback, timeStamp, updateTransform, curViewAngleTransform, fromRatio
    )
  }

  override fun setRecordSectionOffsetByTimeStamp(
      timeStamp: Double,
      recordId: String,
      updateTransform: Transform,
      curViewAngleTransform: Transform,
      needUpdateSubRecords: Boolean,
      updateRecordSectionConfig: UpdateRecordSectionConfig,
      needModifyNext: Boolean,
      targetRatio: Ratio?
  ) {
    // All eight arguments go through in the same order. needUpdateSubRecords and needModifyNext
    // are not read here, so their effect rests entirely with the record section editor.
    recordSectionEditor.setRecordSectionOffsetByTimeStamp(
        timeStamp,
        recordId,
        updateTransform,
        curViewAngleTransform,
        needUpdateSubRecords,
        updateRecordSectionConfig,
        needModifyNext,
        targetRatio
    )
  }

  // Any pair may carry a null record. The list goes through whole, with no filtering or
  // reordering, and an empty list is passed on as well.
  override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord?>>) {
    recordSectionEditor.setRecordSections(sectionList)
  }

  override fun setSingleTransformOffset(
      currentTransform: Transform,
      viewAngleTransform: Transform,
      recordPrimaryId: String?
  ): String? {
    // Both overloads reach the same single transform editor and return its string untouched, which
    // may be null.
    return singleTransformEditor.setSingleTransformOffset(
        currentTransform, viewAngleTransform, recordPrimaryId
    )
  }

  // This overload takes an already-built state point offset instead of two transforms. Null for
  // any argument is passed on rather than rejected here.
  override fun setSingleTransformOffset(
      statePointOffset: StatePointOffset?,
      recordPrimaryId: String?,
      inputRecordCallback: RecordCallback?
  ): String? {
    return singleTransformEditor.setSingleTransformOffset(
        statePointOffset, recordPrimaryId, inputRecordCallback
    )
  }

  // The sections are forwarded without sorting or validation, and sliceSpeedByFreeze is passed as
  // given.
  override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
    speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
  }

  override fun setStabImmersionOn(isOn: Boolean) {
    stabTypeOptionsEditor.setStabImmersionOn(isOn)
  }

  override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
    stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
  }

  override fun setStabilizationMode(mode: StabilizationMode) {
    stabTypeOptionsEditor.setStabilizationMode(mode)
  }

}
