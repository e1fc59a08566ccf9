package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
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
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider

import kotlin.Pair

/**
 * Composite clip edit module for the player. Every getter shown here only forwards to one of the
 * private editors below and adds no checks, caching or copying of its own. Null, empty and default
 * results therefore come straight from the owning editor. Several interfaces are declared both as
 * an editor and as its matching dependency, so this one object stands on both sides of those
 * contracts.
 */
class PlayerV2ClipEditModule :
    BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor,
    IKMPHighlightEditDependency,
    IKMPHighLightClipStream,
    IKMPCameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor,
    IKMPDePurpleFilterEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor,
    IKMPUrlTypeEditor,
    IKMPHDREditor,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    ISnapEditor,
    ILivePhotoCoverEditor,
    IAeFilterEditor,
    IKMPLogoEditor,
    IKMPBeautyFaceModeEditor,
    IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor,
    IKMPDashBoardTipsEditor,
    IKMPGestureEditor,
    IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2,
    IFreeAspectCropEditor,
    ITrimDownloadEditor,
    IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency,
    IKMPPovMediatorDependency,
    IKMPRecordEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPPlayerFeatureEditDependency,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditorDependency,
    ISupportEditStreamDependency,
    IKMPHDRDependency,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditDependencyV2,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IPlayerCommonClipEditModule
 {
    // Each field owns one editing concern, and each getter below routes to exactly one of them.
    // povTypeEditor backs four getters, and recordEditor, offsetEditor and logoEditor back two or
    // more each. Swapping one of these changes several public results at once.
    private val apeiEditor: KMPAPEIPovEditor
    private val povTypeEditor: KMPPovTypeEditorV2
    private val markEditor: MarkPointEditor
    private val markPointDetectEditor: MarkPointDetectEditor
    private val offsetEditor: KMPOffsetEditor
    private val recordEditor: RecordEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val urlTypeEditor: KMPUrlTypeEditor
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val lutFilterEditor: KMPLutFilterEditorV2
    private val paniniEditor: PaniniEditor
    private val livePhotoCoverEditor: LivePhotoCoverEditor
    private val logoEditor: KMPLogoEditor
    private val keyFrameEditor: KeyFrameEditor

    // The current and default offset types both come from offsetEditor, and this module keeps no
    // offset state of its own.
    override fun getOffsetType(): OffsetType =
        offsetEditor.getOffsetType()

    // The default and current pivot point gaps both come from recordEditor as Long values.
    override fun getPivotPointGapDefault(): Long =
        recordEditor.getPivotPointGapDefault()

    override fun getLutFilterDefault(): LutFilter =
        lutFilterEditor.getLutFilterDefault()

    override fun getLensSelfieAccessoriesDefault(): Boolean =
        lensSelfieAccessoriesEditor.getLensSelfieAccessoriesDefault()

    override fun getOffsetTypeDefault(): OffsetType =
        offsetEditor.getOffsetTypeDefault()

    override fun getSpeedFactorDefault(): Double =
        speedSectionEditor.getSpeedFactorDefault()

    override fun getSingleTransformDefault(): Transform =
        singleTransformEditor.getSingleTransformDefault()

    override fun getPivotPointGapValue(): Long =
        recordEditor.getPivotPointGapValue()

    override fun getLogoEnabledDefault(): Boolean =
        logoEditor.getLogoEnabledDefault()

    override fun getLogoInfoDefault(): LogoInfo =
        logoEditor.getLogoInfoDefault()

    // The result is nullable, and a null provider from paniniEditor reaches the caller unchanged.
    override fun getModelKeyPointProviderDefault(): IModelKeyPointProvider? =
        paniniEditor.getModelKeyPointProviderDefault()

    // The load state comes from markPointDetectEditor, while getMarkPointList reads markEditor.
    // The two answers come from separate editors and are not read together here.
    override fun getMarkPointLoadState(): Boolean {
        return markPointDetectEditor.getMarkPointLoadState()
    }

    // urlTypeEditor resolves the path for each UrlType, and nothing is checked or cached here.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String =
        urlTypeEditor.getOptimizedUrlFilePath(urlType)

    // Key frames come from keyFrameEditor, typed here as a read-only List.
    override fun getKeyFrames(): List<IRecord> =
        keyFrameEditor.getKeyFrames()

    // Null from the detect editor is passed through unchanged, so callers must handle a missing
    // result.
    override fun getProtectOffsetAnalyzeResult(): ProtectOffsetAnalyzeResult? {
        return protectOffsetDetectEditor.getProtectOffsetAnalyzeResult()
    }

    override fun getPovTypeValue(): PovType = povTypeEditor.getPovTypeValue()

    override fun getLivePhotoCoverTimeValue(): Double = livePhotoCoverEditor.getLivePhotoCoverTimeValue()

    override fun getPovTypeDefault(): PovType = povTypeEditor.getPovTypeDefault()

    override fun getLogoEnabled(): Boolean = logoEditor.getLogoEnabled()

    override fun getPovStatePointOffset(): StatePointOffset = povTypeEditor.getPovStatePointOffset()

    // This and getPovTypeValue are separate calls on the same editor, and any difference between
    // them is decided inside povTypeEditor.
    override fun getRawPovTypeValue(): PovType = povTypeEditor.getRawPovTypeValue()

    // A null recordPrimaryId is forwarded as is, and the editor decides which offset, if any, that
    // yields.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset? {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    // All three arguments pass through unchanged and in the same order, so the section editor
    // alone defines isPriorityStartTime and keepOldLogic. A null result means that editor matched
    // no section for the time stamp. Otherwise the pair holds the section bean and its record.
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSectionByTimeStamp(
            timeStamp,
            isPriorityStartTime,
            keepOldLogic
        )
    }

    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        return recordSectionEditor.getRecordSections()
    }

    // The map is returned exactly as the section editor hands it over, and no copy is made here.
    // Whether a caller's changes reach the editor's state depends on that editor.
    override fun getRecordSectionEditBeanMap(): MutableMap<String, RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeanMap()
    }

    // Like the map getter, this returns the mutable list as received, so callers should not assume
    // they hold a private copy.
    override fun getRecordSectionEditBeans(): MutableList<RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeans()
    }

    // Mark points are returned as a plain list of Double values from markEditor.
    override fun getMarkPointList(): List<Double> {
        return markEditor.getMarkPointList()
    }

    // This returns only the bean. Use getRecordSection when the matching record is needed as well.
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    /**
     * 返回推荐轨迹视频列表
     */
    override fun getRecommendTrackRecordList(): List<IRecord>? {
        // A null list and an empty list are both passed through as returned, so callers must
        // handle both.
        return apeiEditor.getRecommendTrackRecordList()
    }

    // This looks up by record id, and a null pair from the section editor is returned as is.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        return recordSectionEditor.getRecordSection(recordId)
    }
}
