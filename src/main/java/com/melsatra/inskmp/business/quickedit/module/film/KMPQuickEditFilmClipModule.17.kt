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
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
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
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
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
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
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
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.type.FileType

import kotlin.Pair

// Forwards the editor interfaces to the editors held by the module.
class KMPQuickEditFilmClipModule :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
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

    // Every editor field is lateinit and has no initializer here. Calling any forwarding member
    // below before its field is assigned throws UninitializedPropertyAccessException rather than
    // returning a default, so the matching editor must be set before the first call.
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var styleFilterEditor: KMPStyleFilterEditorV2
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2
    private lateinit var speedSectionEditor: KMPSpeedSectionEditorV2
    private lateinit var urlTypeEditor: KMPUrlTypeEditor
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var constraintEditor: KMPConstraintEditorV2
    private lateinit var recordSectionEditor: KMPRecordSectionEditorV2
    private lateinit var recordEditor: RecordEditor
    private lateinit var protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private lateinit var dashBoardEditor: KMPDashBoardEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var stitchTypeEditor: StitchTypeEditor
    private lateinit var motionBlurEditor: KMPMotionBlurEditorV2

    // All four arguments pass through unchanged, including a null ratio or a null target file
    // type. The result is nullable, so callers must handle a null constraint.
    override fun getSupportConstraintByName(constraintRatio: IntArray?, afterRotate: Boolean, constraintName: String, targetFileType: FileType?): Constraint? {
        return constraintEditor.getSupportConstraintByName(constraintRatio, afterRotate, constraintName, targetFileType)
    }

    // Nothing is cached in the module; each call asks the dashboard editor again for the list.
    override fun getSupportDashBoardTypeList(): List<DashBoardType> {
        return dashBoardEditor.getSupportDashBoardTypeList()
    }

    override fun getOptimizedUrlFilePath(urlType: UrlType): String? {
        return urlTypeEditor.getOptimizedUrlFilePath(urlType)
    }

    // This property has a custom getter and no backing field, so each read queries the
    // protect-offset editor again. Two reads can therefore differ, and either may be null.
    override val protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() = protectOffsetDetectEditor.protectOffsetAnalyzeResult

    // The default transform is re-read from the single-transform editor on every access rather
    // than stored here.
    override val singleTransformDefault: Transform
        get() = singleTransformEditor.singleTransformDefault

    // A null recordPrimaryId is forwarded as is, and the nullable result is returned without
    // change.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset? {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    // This is read from the speed section editor on each access, so it always reflects that
    // editor's current default.
    override val speedFactorDefault: Double
        get() = speedSectionEditor.speedFactorDefault

    // The six stabilization properties from here on each go to the same editor on every access.
    // Reading several in a row is not one atomic snapshot, so if the editor changes between reads
    // the values can disagree.
    override val stabImmersionOnValue: Boolean
        get() = stabTypeOptionsEditor.stabImmersionOnValue

    override val stabilizationModeDefault: StabilizationMode?
        get() = stabTypeOptionsEditor.stabilizationModeDefault

    override val stabilizerUpdateParamsDefault: StabilizerUpdateParams?
        get() = stabTypeOptionsEditor.stabilizerUpdateParamsDefault

    // This is the current mode, separate from stabilizationModeDefault above, and either may be
    // null.
    override val stabilizationMode: StabilizationMode?
        get() = stabTypeOptionsEditor.stabilizationMode

    override val stabTypeDirectionalLockOnValue: Boolean
        get() = stabTypeOptionsEditor.stabTypeDirectionalLockOnValue

    override val stabTypeOptionsValue: StabTypeOptions?
        get() = stabTypeOptionsEditor.stabTypeOptionsValue

    // The recommended track list comes from the APEI pov editor, not from the record or record
    // section editors.
    override fun getRecommendTrackRecordList(): List<IRecord> {
        return apeiEditor.getRecommendTrackRecordList()
    }

    // There are two levels of null here. The Pair itself may be null, and when it is present
    // either element may still be null, so callers must check both.
    override fun getRecordSectionByTimeStamp(timeStamp: Double, isPriorityStartTime: Boolean, keepOldLogic: Boolean): Pair<RecordSectionEditBean?, IRecord?>? {
        return recordSectionEditor.getRecordSectionByTimeStamp(timeStamp, isPriorityStartTime, keepOldLogic)
    }

    // recordId is non-null by type, so a null id is rejected at the Kotlin type level before
    // reaching the editor.
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    // The editor's map is returned as a MutableMap, and this method adds no copy of its own. The
    // return type lets callers modify what they receive.
    override fun getRecordSectionEditBeanMap(): MutableMap<String, RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeanMap()
    }

    // As with the map above, the list is passed straight through as a MutableList, with no copy
    // made here.
    override fun getRecordSectionEditBeans(): MutableList<RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeans()
    }

    // Unlike getRecordSection and getRecordSectionByTimeStamp, both elements of each pair are
    // non-null by type, and the list itself is non-null.
    override fun getRecordSections(): MutableList<Pair<RecordSectionEditBean, IRecord>> {
        return recordSectionEditor.getRecordSections()
    }

    override fun getStyleFilterDefault(): StyleFilter {
        return styleFilterEditor.getStyleFilterDefault()
    }

    override fun getStyleFilterIntensityDefault(): Float {
        return styleFilterEditor.getStyleFilterIntensityDefault()
    }

    override fun getStyleFilterGroup(): Int {
        return styleFilterEditor.getStyleFilterGroup()
    }

    // The current gap value and its default come from the record editor through two separate
    // getters, each evaluated on every read.
    override val pivotPointGapValue: Long
        get() = recordEditor.pivotPointGapValue

    override val pivotPointGapDefault: Long
        get() = recordEditor.pivotPointGapDefault

    // This has the same nullable shape as getRecordSectionByTimeStamp: the Pair may be null, and
    // so may each element.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean?, IRecord?>? {
        return recordSectionEditor.getRecordSection(recordId)
    }

    // The accessory list is returned as a MutableList exactly as the camera accessories editor
    // provides it.
    override fun getSupportAccessoriesList(): MutableList<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    // The current and default stitch types are separate calls. The Int codes are whatever the
    // stitch type editor defines, and this module does not interpret them.
    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    // Intensity and spread are fetched from the motion blur editor on separate reads, so a change
    // in between can pair values from different states.
    override val recommendDynamicMotionBlurIntensity: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurIntensity

    override val recommendDynamicMotionBlurSpread: Float
        get() = motionBlurEditor.recommendDynamicMotionBlurSpread
}
