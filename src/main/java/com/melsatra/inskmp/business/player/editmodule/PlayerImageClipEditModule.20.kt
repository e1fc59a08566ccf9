package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.KMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

/**
 * The image clip edit module of the player.
 * It holds the references to the editors it delegates to, and the members that
 * forward queries (offset, photo explode, pivot, POV, record section, transform,
 * URL type and detection results) to those editors.
 */
class PlayerImageClipEditModule :
    BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream, IClipPreviewStream, IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency, IKMPAPEIPovEditor, IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency, IKMPImagePovTypeDependency, IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPBaseAIPovDependency, IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor, IRecordEditor, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2, IKMPSingleTransformEditorV2, IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2, IKMPGestureEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency, IKMPHDREditor, IKMPHDRDependency, IKMPPureShotEditor,
    IKMPPureShotDependency, IKMPLogoEditor, IKmpLogoEditorDependency, IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency, IKMPBeautyEditorV2, IKMPBeautyDependency, IFreeAspectCropEditor,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPFloralBorderEditor, IKMPGrainFilterEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency,
    INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency, IKMPLtmEditor, IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency, ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency, IKMPPlayerShowProtectorOffsetEditor, IClipAIStream, IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency, IKMPSupportEditStream, IPlayerPageSupportStream,
    ISupportEditStreamDependency, IKMPPlayerCameraMovementDependency, IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency, IKMPV2DetectTaskManagerDependency, IAeFilterEditor, IStitchTypeEditor,
    IPaniniEditor, IPlayerCommonClipEditModule {

    // These references are private vals, so the module never swaps an editor after construction.
    // Every forwarded member always reaches the same editor instance, and callers reach the
    // editors only through the overrides below.
    private val mPovTypeEditor: KMPPovTypeEditorV2
    private val mApeiEditor: KMPAPEIPovEditor
    private val mPhotoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2
    private val mRecordEditor: RecordEditor
    private val mRecordSectionEditor: KMPRecordSectionEditorV2
    private val mSingleTransformEditor: KMPSingleTransformEditorV2
    private val mOffsetEditor: KMPOffsetEditor
    private val mProtectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val mPureShotEditor: KMPPureShotEditor
    private val mUrlTypeEditor: KMPUrlTypeEditor

    // Each property here uses a custom getter rather than an initializer, so the editor is asked
    // on every read and the value always reflects the editor's current state. Writing it as "=
    // mOffsetEditor.offsetType" would capture the value once at construction, and later edits
    // would no longer show.
    override val offsetType: OffsetType
        get() = mOffsetEditor.offsetType

    // The default and current offset types are both read from the offset editor at call time, so a
    // comparison between them always uses one source.
    override val offsetTypeDefault: OffsetType
        get() = mOffsetEditor.offsetTypeDefault

    // The urlType argument goes straight to the URL type editor. A null result is returned
    // unchanged, so callers must handle a missing optimized path.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String? {
        return mUrlTypeEditor.getOptimizedUrlFilePath(urlType)
    }

    override val photoExplodeType: PhotoExplodeType
        get() = mPhotoExplodeTypeEditor.photoExplodeType

    override val photoExplodeTypeDefault: PhotoExplodeType
        get() = mPhotoExplodeTypeEditor.photoExplodeTypeDefault

    // The default converter and the default photo record both come from the photo explode type
    // editor, the same source as photoExplodeType and its default.
    override val photoRecordConverterDefault: IImageRecordConverter
        get() = mPhotoExplodeTypeEditor.photoRecordConverterDefault

    override val photoRecordDefault: PhotoRecord
        get() = mPhotoExplodeTypeEditor.photoRecordDefault

    // The pivot point gap comes from the record editor, not from the record section editor that
    // serves the section lookups below. Both the default and the current value are Long and are
    // passed on without any unit conversion.
    override val pivotPointGapDefault: Long
        get() = mRecordEditor.pivotPointGapDefault

    override val pivotPointGapValue: Long
        get() = mRecordEditor.pivotPointGapValue

    override val povStatePointOffset: StatePointOffset?
        get() = mPovTypeEditor.povStatePointOffset

    override val povTypeDefault: PovType
        get() = mPovTypeEditor.povTypeDefault

    override val povTypeValue: PovType
        get() = mPovTypeEditor.povTypeValue

    // powerPanoYawDefault is also served by the photo explode type editor, not by the POV type or
    // single-transform editors.
    override val powerPanoYawDefault: Float
        get() = mPhotoExplodeTypeEditor.powerPanoYawDefault

    // Both analysis results are nullable and are passed through without a fallback. Callers must
    // handle null here, because this module never substitutes a default result.
    override val protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() = mProtectOffsetDetectEditor.protectOffsetAnalyzeResult

    override val pureShotAnalyzeResult: PureShotAnalyzeResult?
        get() = mPureShotEditor.pureShotAnalyzeResult

    // Both povTypeValue and rawPovTypeValue are read from the same POV type editor. This module
    // adds no mapping between them, so any difference between the two comes only from that editor.
    override val rawPovTypeValue: PovType
        get() = mPovTypeEditor.rawPovTypeValue

    // The recommended track records come from the APEI editor, not from the POV type editor that
    // serves the other POV members.
    override val recommendTrackRecordList: List<IRecord>
        get() = mApeiEditor.recommendTrackRecordList

    // The section and its record come back together as one Pair from a single editor call, so both
    // halves come from the same lookup. Null is returned as is when the editor finds nothing.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        return mRecordSectionEditor.getRecordSection(recordId)
    }

    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        // Both booleans are passed on in the same order as this method's parameters. They share a
        // type, so swapping them would still compile but would change which section is picked. No
        // rounding or clamping of timeStamp happens here, so the editor receives the exact Double
        // it was given.
        return mRecordSectionEditor.getRecordSectionByTimeStamp(timeStamp, isPriorityStartTime, keepOldLogic)
    }

    // Unlike getRecordSection, this returns only the edit bean, without its record.
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return mRecordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    // The map, the bean list and the pair list are three separate calls to the record section
    // editor. Nothing here copies, combines or cross-checks them.
    override val recordSectionEditBeanMap: Map<String, RecordSectionEditBean>
        get() = mRecordSectionEditor.recordSectionEditBeanMap

    override val recordSectionEditBeans: List<RecordSectionEditBean>
        get() = mRecordSectionEditor.recordSectionEditBeans

    override val recordSections: List<Pair<RecordSectionEditBean, IRecord>>
        get() = mRecordSectionEditor.recordSections

    // singleTransformDefault takes no record id, unlike getSingleTransformOffset below. It is read
    // from the same single-transform editor.
    override val singleTransformDefault: Transform
        get() = mSingleTransformEditor.singleTransformDefault

    // A null recordPrimaryId is accepted and handed on unchanged. This method adds no null check
    // or default, so what null means is decided by the single-transform editor. A null result is
    // likewise returned as is.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset? {
        return mSingleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }
}
