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
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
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
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId

/**
 * description： 一键成片工程节点媒资剪辑模块
 */
internal class KMPOneClickFilmClipEditModule(
    clipMetadata: BasicClipEditMetaData,
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2(),
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(),
    private val hybridEditClipEditor: HybridEditClipEditor = HybridEditClipEditor(),
) : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(clipMetadata),

    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,

    // 剪辑
    IWhiteListEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2 by trimEditor,
    IKMPTrimEditDependencyV2,
    IAeFilterEditor by aeFilterEditor,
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
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IUnderwater3FilterEditor by underwater3FilterEditor,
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
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPRecordSectionEditDependencyV2,

    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,

    IHybridEditClipEditor by hybridEditClipEditor,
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

    // 商务
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // These flags and values are kept only on this module and written into the edit bean by
    // getEditData. Until they are set, the flags are false and the nullable fields stay null in
    // the bean.
    private var isRollCollectEdited: Boolean = false
    // When null, the bean carries no multi-trim list. The single trim range still comes from
    // trimEditor.
    private var multiTrimList: List<Section>? = null
    // May stay null; getEditData passes it through as is.
    private var vidName: String? = null
    private var needStabTypeDetect: Boolean = false
    private var needOffsetTypeDetect: Boolean = false
    private var needCoolingShellDetect: Boolean = false
    // Null when no POV type has been set. It is saved as currentPovType in the bean, separate from
    // the POV editors' own state.
    private var currentPovType: PovType? = null

    // Snapshots this module's state into a bean. An empty newClipId (the default) falls back to
    // getId(), so the bean normally keeps the current id.
    fun getEditData(newClipId: String = ""): KMPOneClickFilmClipEditBean {
        // The editors read here are the same instances the class delegates to with "by". Values
        // set through the delegated interfaces (offset, url type, stab options, trim, style
        // filter, AE filter, underwater3, record sections, hybrid edit) therefore appear in the
        // bean. addedToSyncMoveNode is filled from isApplyAPEIV2().
        return KMPOneClickFilmClipEditBean(
            clipId = newClipId.ifEmpty { getId() },
            fileId = getWork().serializedKey,
            vidName = vidName,
            stabType = stabTypeOptionsEditor.getEditBean(),
            offsetType = offsetEditor.getOffsetType(),
            urlType = urlTypeEditor.getUrlType(),
            currentPovType = currentPovType,
            clipType = getTemplateClipType(),
            styleFilterPresetId = styleFilterEditor.getStyleFilterGroup(),
            needStabTypeDetect = needStabTypeDetect,
            needOffsetTypeDetect = needOffsetTypeDetect,
            needCoolingShellDetect = needCoolingShellDetect,
            isRollCollectEdited = isRollCollectEdited,
            multiTrimList = multiTrimList,
            aeFilter = aeFilterEditor.getEditBean(),
            underwater3Filter = underwater3FilterEditor.getEditBean(),
            hybridClipInfo = hybridEditClipEditor.getHybridEditClipInfo(),
            addedToSyncMoveNode = hybridEditClipEditor.isApplyAPEIV2(),
            recordSectionEditDataList = recordSectionEditor.getEditData(),
            trimRange = trimEditor.getTrimRange(),
            nodeMediaDurationV2 = getNodeMediaDuration()
        )
    }

    // 以新的 clipId 复制模块（为空时沿用当前 id），混剪机位结果中和后缓存到新模块
    fun copyClipModule(newClipId: String = ""): KMPOneClickFilmClipEditModule {
        // Metadata is taken from this module before the new module is built, because the new
        // module's constructor needs it.
        val copyClipMetadata = getBasicClipEditMetadata().copy()
        // An empty newClipId makes the bean keep this module's getId().
        val copyEditData = getEditData(newClipId)
        // Null when there is no hybrid info or no hybrid camera movement; then nothing is cached
        // on the copy. It must be read before hybridClipInfo is cleared on the next line.
        val hybridRenderTransform = copyEditData.hybridClipInfo?.hybridCameraMovement?.neutralizedForManualSection()
        // Clears hybrid info only on the fresh bean built by getEditData, so this module's hybrid
        // editor keeps its state. The new module is initialised without hybrid clip info; only the
        // neutralised camera movement taken above is carried over, through the cache below.
        copyEditData.hybridClipInfo = null
        // Only clipMetadata is passed, so every editor of the copy comes from a default value.
        // Kotlin evaluates defaults on each call, so the copy shares no editor instance with this
        // module.
        val clipEditModule = KMPOneClickFilmClipEditModule(copyClipMetadata).apply {
            // record is this module's own getWork() reference, so both modules point at the same
            // work. Only the edit data and metadata are rebuilt.
            initAndVerifyClipEditModule(
                KMPOneClickFilmClipEditModuleConfig(
                    editData = copyEditData,
                    record = getWork()
                )
            )
        }
        // Done after initAndVerifyClipEditModule, so the cached result is applied to a module that
        // is already initialised from copyEditData.
        hybridRenderTransform?.let {
            // The copy gets the neutralised movement, not the raw hybrid result held by this
            // module.
            clipEditModule.cacheHybridCameraMovementResult(it)
        }
        // The returned module holds the edit state of this one at the moment of the call. Later
        // edits to either module are not mirrored.
        return clipEditModule
    }

    // Registers an APEI V2 record as a record section that covers the whole clip. recordCallback
    // must also implement IRecord: the cast below throws ClassCastException otherwise.
    fun setAPEIV2RecordCallback(recordCallback: RecordCallback) {
        // The trim runs from 0.0 to the full duration, so the record spans the entire clip. For
        // example, a duration of 12.5 gives a trim of 0.0 to 12.5. This is done before the section
        // is added.
        recordCallback.trim(0.0, getDurationValue())
        // The section id is the record's primary id, with section type NONE and template APEI_V2.
        // The same callback is passed along with the bean.
        addRecordSection(
            RecordSectionEditBean(
                recordId = (recordCallback as IRecord).getPrimaryId(),
                recordSectionType = RecordSectionType.NONE,
                recordTemplateType = RecordTemplateType.APEI_V2
            ), recordCallback
        )
    }
}
