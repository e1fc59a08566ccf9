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
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighLightType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Player 场景的 V2 剪辑模块.
 *
 * 该模块不直接承载业务细节, 而是作为一个聚合入口, 将各个独立能力编辑器集中在一起.
 */
@Suppress("TooManyFunctions")
class PlayerV2ClipEditModule : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor, IKMPHighlightEditDependency, IKMPHighLightClipStream,
    IKMPCameraAccessoriesEditor, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor, ILensSelfieAccessoriesEditor, IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor, IKeyFrameEditorDependency,
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor, IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    IKMPPovTypeEditorV2, IKMPFreePovRecordEditor,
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

    // dependency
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

    // Player
    IPlayerCommonClipEditModule,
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
    IKMPAudioTrackMixEditorDependency
{

    // region ===== Core Editors =====

    private val povTypeEditor = KMPPovTypeEditorV2(
        clipEditor = this,
        mediatorDependency = this,
        baseAIPovDependency = this,
        povTypeEditDependency = this,
        featureEditor = this,
        aiStreamEditor = this
    )

    // Both positional arguments are the module. This stream backs getToQuickEditParams and
    // getToStoryEditBeanCreateData, and nothing else in the module uses it.
    private val supportFeatureEditStream = KMPSupportEditStream(this, this)

    // Every argument is the module itself, so each call the trim editor makes through these
    // interfaces lands on an override of this class and then on the matching field. Property
    // initializers run in declaration order, so stitchTypeEditor and urlTypeEditor, both declared
    // further down, are still null while this constructor runs. If the constructor called
    // getStitchType or getSupportedUrlTypeList, it would throw a NullPointerException.
    private val trimEditor = KMPTrimEditorV2(
        clipEditor = this,
        exportEditor = this,
        dependency = this,
        urlTypeEditor = this,
        stitchTypeEditor = this,
        freePovRecordEditor = this
    )

    // Both fov collaborators and the feature editor are the module. Overrides that forward to
    // stabTypeOptionsEditor or any later field would still see null if this constructor called
    // them.
    private val constraintEditor = KMPConstraintEditorV2(
        clipEditor = this,
        exportEditor = this,
        fovClipDependency = this,
        fovInterpConfigEditor = this,
        featureEditor = this,
        dependency = this
    )

    // clipSpeedEditor is the only argument in these constructors that is not the module: this
    // editor gets null for it. Code in the editor that touches it has to handle the null.
    // povTypeEditor routes back to the field declared first, which is already set by the time this
    // line runs.
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(
        clipEditor = this,
        exportEditor = this,
        dependency = this,
        stabTypeOptionsDependency = this,
        freePovRecordEditor = this,
        clipSpeedEditor = null,
        povTypeEditor = this
    )

    // The module fills all three dependency roles here: dependency, speedSectionEditDependencyV2
    // and playerBusinessEditorDependency. It also serves as the preview editor.
    // getSupportSpeedSectionList reads the list built by this editor.
    private val speedSectionEditor = KMPSpeedSectionEditorV2(
        clipEditor = this,
        previewEditor = this,
        dependency = this,
        speedSectionEditDependencyV2 = this,
        povTypeEditor = this,
        featureEditor = this,
        playerBusinessEditorDependency = this
    )

    private val urlTypeEditor = KMPUrlTypeEditor(
        exportEditor = this,
        urlTypeEditDependency = this,
        clipEditor = this
    )

    private val hdrEditor = KMPHDREditor(
        clipEditor = this,
        aiBasedEditDependency = this,
        hdrDependency = this
    )

    // The protector offset, cooling shell and G01 detectors each get the module for both the
    // editor side and the dependency side. Both ends of each pair therefore resolve to this one
    // object, and the detect task manager dependency does too. getSupportAccessoriesList below
    // reads from this field.
    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor(
        clipEditor = this,
        cameraAccessoriesEditorDependency = this,
        v2DetectTaskManagerDependency = this,

        protectOffsetDetectEditDependency = this,
        protectOffsetDetectEditor = this,

        coolingShellDetectEditDependency = this,
        coolingShellDetectEditor = this,

        g01DetectEditor = this,
        g01DetectEditDependency = this,

        lensSelfieAccessoriesEditDependency = this,
        floatyStickAccessoriesEditDependency = this
    )

    // The module stands in as the image fusion editor as well. getSuitableLutFilter can return
    // null, and that null is passed on unchanged to callers of this module.
    private val lutFilterEditor = KMPLutFilterEditorV2(
        clipEditor = this,
        dependency = this,
        povTypeEditor = this,
        imageFusionEditor = this,
    )

    // trimEditor is declared above and uses the module as its stitch type editor, so any stitch
    // type query it makes is served from this field. Such a query only works once this line has
    // run. getStitchType and getStitchTypeDefault both read from here.
    private val stitchTypeEditor = StitchTypeEditor(
        clipEditor = this,
        povTypeEditor = this,
    )

    // This editor depends only on the clip editor. It backs the four underwater3 queries below,
    // including the default enable flag and the update time.
    private val underwater3FilterEditor = Underwater3FilterEditor(
        clipEditor = this
    )

    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor(
        clipEditor = this,
        povTypeEditor = this,
        dependency = this
    )

    // This editor is declared last, so trimEditor and speedSectionEditor, which it reaches through
    // the module's trim and speed overrides, are already built when its constructor runs. Moving
    // it above either of them would let those overrides read an unset field during construction.
    private val highlightEditor = KMPHighlightEditor(
        clipEditor = this,
        highlightEditDependency = this,
        povTypeEditor = this,
        freePovRecordEditor = this,
        trimEditor = this,
        speedSectionEditor = this,
        clipExportStream = this,
        highLightClipStream = this,
    )

    // endregion

    // region ===== 委托给各编辑器的查询 =====

    override fun getStabImmersionOnValue(): Boolean {
        // Every override in this region forwards to exactly one editor and adds no logic of its
        // own. How empty, null or out-of-range values behave is decided by that editor, not here.
        // Nothing is cached, so each call reads the editor's current state.
        return stabTypeOptionsEditor.getStabImmersionOnValue()
    }

    override fun getStabTypeOptionsValue(): StabTypeOptions {
        return stabTypeOptionsEditor.getStabTypeOptionsValue()
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()
    }

    override fun getStabilizationMode(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationMode()
    }

    override fun getStabilizationModeDefault(): StabilizationMode {
        // The default mode and the current mode both come from stabTypeOptionsEditor. Comparing
        // them never mixes in values from another editor.
        return stabTypeOptionsEditor.getStabilizationModeDefault()
    }

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams {
        return stabTypeOptionsEditor.getStabilizerUpdateParamsDefault()
    }

    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    override fun getSuitableLutFilter(): LutFilter? {
        return lutFilterEditor.getSuitableLutFilter()
    }

    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    override fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        constraintName: String,
        targetFileType: FileType?
    ): Constraint {
        // The arguments keep their order and are passed through unchanged. A null constraintRatio
        // or targetFileType is not replaced with a default before it reaches the constraint
        // editor.
        return constraintEditor.getSupportConstraintByName(
            constraintRatio, afterRotate, constraintName, targetFileType
        )
    }

    // The supported HDR type is decided by hdrEditor. That editor was built with the module as its
    // AI-based edit dependency and as its HDR dependency.
    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    override fun getSupportHighlightType(): HighLightType {
        return highlightEditor.getSupportHighlightType()
    }

    // The beauty face types are returned as plain Int values from beautyFaceModeEditor, with no
    // mapping or filtering done here.
    override fun getSupportInsBeautyFaceTypeList(): List<Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    // The list comes from the povTypeEditor field, which is built first. It is therefore available
    // to every editor that takes the module as its povTypeEditor.
    override fun getSupportPovTypeConfigList(): List<PovType> {
        return povTypeEditor.getSupportPovTypeConfigList()
    }

    override fun getSupportSpeedSectionList(): List<Number> {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    override fun getSupportStabTypeOptionsList(): Array<StabTypeOptions> {
        return stabTypeOptionsEditor.getSupportStabTypeOptionsList()
    }

    override fun getSupportedUrlTypeList(): List<UrlType> {
        return urlTypeEditor.getSupportedUrlTypeList()
    }

    override fun getToQuickEditParams(
        curId: String,
        clipIndex: Int,
        currentEditModule: PlayerV2EditModule,
        currentTimeMs: Double
    ): QuickEditProjectConfig {
        // currentEditModule is the caller's PlayerV2EditModule, not this clip module. clipIndex
        // and currentTimeMs are passed along as given, with no range check here.
        return supportFeatureEditStream.getToQuickEditParams(
            curId, clipIndex, currentEditModule, currentTimeMs
        )
    }

    override fun getToStoryEditBeanCreateData(
        curId: String,
        currentEditModule: PlayerV2EditModule,
        needOpenDashBoard: Boolean,
        isCreateByRecommend: Boolean
    ): KMPStoryEditBeanCreateData {
        // needOpenDashBoard and isCreateByRecommend go to the stream exactly as received, and the
        // stream is the only place that interprets them.
        return supportFeatureEditStream.getToStoryEditBeanCreateData(
            curId,
            currentEditModule,
            needOpenDashBoard,
            isCreateByRecommend
        )
    }

    // Start, end and range are three separate reads of trimEditor. A caller that needs values from
    // one consistent moment should take them from one call, not mix these getters across edits.
    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    override fun getTrimRange(): Section {
        return trimEditor.getTrimRange()
    }

    // The default range comes from the same editor as the current range. Comparing the two shows
    // whether the trim has been changed, and that comparison needs no extra state in this module.
    override fun getTrimRangeDefault(): Section {
        return trimEditor.getTrimRangeDefault()
    }

    override fun getTrimStart(): Double {
        return trimEditor.getTrimStart()
    }

    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    override fun getUnderwater3EnableDefault(): Boolean {
        return underwater3FilterEditor.getUnderwater3EnableDefault()
    }

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    override fun getUnderwater3UpdateTime(): Long {
        return underwater3FilterEditor.getUnderwater3UpdateTime()
    }

    // endregion

}
