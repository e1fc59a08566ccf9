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
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/**
 * Facade for editing one film clip in quick edit. It implements the editor interfaces and also the
 * dependency interfaces, so this one object fits wherever either role is typed. The methods shown
 * hold no state of their own: each forwards its arguments unchanged to one private editor and
 * returns that editor's result.
 */
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(), IClipAIStream,
    IClipExportStream,
    IClipPreviewStream, IClipThumbnailStream, IDashBoardStream,
    // 滤镜
    IAeFilterEditor,
    // 表盘
    IKMPDashBoardEditor,
    // 支架
    IFloatyStickAccessoriesEditor,
    // AI视角
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor,
    // 配件
    IKMPCameraAccessoriesEditor,
    // 运镜
    IKMPCameraMovementEditorV3,
    // 「约束」变速
    IKMPConstraintEditorV2,
    // 散热小壳
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    // 降噪
    IKMPDenoiseEditorV2,
    // 运动模糊 / 动态ND
    IKMPMotionBlurEditorV2, IKMPDynamicNDDependency, IKMPDynamicNDEditor, IKMPMotionBlurDependency,
    //FOV补正
    IKMPFovInterpConfigEditorV2,
    //手势捕捉
    IKMPGestureEditor,
    //HDR
    IKMPHDREditor,
    //LOGO
    IKMPLogoEditor,
    //保护镜offset检测
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    //快剪功能编辑
    IKMPQuickEditFeatureEditor,
    //裁切/多段裁切/分段裁切
    IKMPQuickEditTrimSectionEditor,
    //分镜时间编辑
    IKMPRecordSectionEditorV2,
    //单镜头变换
    IKMPSingleTransformEditorV2,
    //视频整体变速
    IKMPSpeedSectionEditorV2,
    //防抖模式
    IKMPStabTypeOptionsEditorV2,
    //风格滤镜
    IKMPStyleFilterEditorV2,
    //trim
    IKMPTrimEditorV2,
    //水下色彩恢复滤镜
    IKMPUnderWaterColorRestorationFilterEditorV2,
    //url类型
    IKMPUrlTypeEditor,
    //虚拟云台
    IKMPVirtualGimbalPovEditor,
    // 镜头自拍配件
    ILensSelfieAccessoriesEditor,
    IMarkPointEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IPaniniEditor,
    // record回调
    IRecordCallbackCreator,
    // record
    IRecordEditor,
    // stitch
    IStitchTypeEditor,
    // 水下3.0 滤镜
    IUnderwater3FilterEditor,
    // 装饰相关
    IViewDecorationEditor,
    //音轨混合
    IKMPAudioTrackMixEditor,
    //人像美颜
    IKMPBeautyFaceModeEditor,
    // 花边
    IKMPFloralBorderEditor,
    // 颗粒
    IKMPGrainFilterEditor,
    // region 依赖
    IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency,
    IKMPCameraAccessoriesEditorDependency, IKMPCameraMovementMediatorDependencyV3,
    IKMPConstraintEditDependencyV2,
    IKMPCoolingShellDetectEditDependency, IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2,
    IKMPUrlTypeEditDependency, IKMPDashBoardEditDependency, IKMPOffsetEditDependency,
    IKMPStyleFilterDependency,
    IKMPBaseAIPovDependency, IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency, IKMPUnderWaterV1EditDependencyV2, IKMPSpeedSectionEditDependencyV2,
    IKMPFovClipDependencyV2, IKMPCameraMovementDependencyV3, IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency, IKMPLensSelfieAccessoriesEditDependency,
    IKmpLogoEditorDependency, IKMPHDRDependency, IKMPMarkPointDetectEditDependency,
    IKMPWaterMarkEditDependency, IKMPAudioTrackMixEditorDependency, IKMPBeautyFaceModeEditorDependency,
    // endregion
    IArDashBoardOffsetProvider, IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency, IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency {
    //自定义编辑 region
    private
    // One AeFilterEditor backs both the on/off switch and the check version. Swapping it changes
    // both calls together.
    val aeFilterEditor: AeFilterEditor

    private
    // Receives only whole-record replacement here; section-based record changes go to
    // recordSectionEditor.
    val recordEditor: RecordEditor

    private
    val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor

    private
    val aiForwardEditor: KMPAIForwardPovEditor

    private
    val aiProtagonistEditor: KMPAIProtagonistPovEditor

    private
    val apeiEditor: KMPAPEIPovEditor

    private
    val cameraAccessoriesEditor: KMPCameraAccessoriesEditor

    private
    val cameraMovementEditor: KMPCameraMovementEditorV3

    private
    val constraintEditor: KMPConstraintEditorV2

    private
    val singleTransformEditor: KMPSingleTransformEditorV2

    private
    // Owns the section-level record calls. replaceRecordBySection and
    // resetRecordSectionOffsetByTimeStamp go here, while replaceIRecord goes to recordEditor, so a
    // new record method has to pick the right target.
    val recordSectionEditor: KMPRecordSectionEditorV2

    private
    val audioTrackMixEditor: KMPAudioTrackMixEditor

    //自定义编辑 endregion

    //record编辑 region
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        // The template type, section type and track id are all nullable and are passed on as
        // given. Nothing here fills in defaults, so null handling belongs to the section editor.
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    // Goes to recordEditor, not recordSectionEditor. Routing it to the section editor would send
    // it to an editor that is not the one replaceIRecord is meant for.
    override fun replaceIRecord(record: IRecord) {
        recordEditor.replaceIRecord(record)
    }

    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // needUpdateSubRecords and the config are passed through untouched, so whether sub-records
        // follow the reset is decided entirely by the section editor.
        recordSectionEditor.resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
    }

    //record编辑 endregion

    //自定义编辑 region
    override fun setAeFilterOn(isOn: Boolean) {
        aeFilterEditor.setAeFilterOn(isOn)
    }

    // Forwarded as an Int with no range check at this level.
    override fun setAeFilterCheckVersion(checkVersion: Int) {
        aeFilterEditor.setAeFilterCheckVersion(checkVersion)
    }

    override fun setAccessoriesFloatyStickOn(floatyStickEnabled: Boolean) {
        floatyStickAccessoriesEditor.setAccessoriesFloatyStickOn(floatyStickEnabled)
    }

    // A null result is forwarded as null. This layer does not treat null as "keep current".
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        aiForwardEditor.setAIForwardResult(result)
    }

    // Whole-clip and per-record offsets are separate entry points on the same editor. The
    // per-record variant also takes the record id.
    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // The record id is a non-null String, but an empty id is still forwarded unchecked.
    override fun setAIForwardStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    // The APEI track id is set through its own call, separate from the result and offsets, so the
    // two updates are independent here.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    override fun setAPEIResult(result: KMPAPEIPovResult?) {
        apeiEditor.setAPEIResult(result)
    }

    override fun setAPEIStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        apeiEditor.setAPEIStatePointOffsetForWholeClip(offset)
    }

    override fun setAPEIStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    // The accessory type picks which offset is toggled. All types go to the single
    // cameraAccessoriesEditor.
    override fun setAccessoriesOffsetOn(
        accessoriesType: CameraAccessoriesType,
        isOn: Boolean
    ) {
        cameraAccessoriesEditor.setAccessoriesOffsetOn(accessoriesType, isOn)
    }

    // The speed info list is mutable and is handed over by reference, so any change the editor
    // makes to it is visible to the caller.
    override fun replaceCameraMovement(
        recordId: String,
        originSpeedInfoList: MutableList<KMPCameraMovement.SpeedInfo>,
        newCameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode
    ): Boolean {
        // The Boolean from the camera movement editor is returned as is. This facade adds no retry
        // or fallback when it is false.
        return cameraMovementEditor.replaceCameraMovement(
            recordId,
            originSpeedInfoList,
            newCameraMovement,
            recordCallback,
            applyMode
        )
    }

    // The caller's mutable list is passed straight through, without a defensive copy at this
    // level.
    override fun setCameraMovementList(list: MutableList<KMPCameraMovement>) {
        cameraMovementEditor.setCameraMovementList(list)
    }

    override fun setConstraint(
        constraintName: String?,
        resetToDefaultWhenInvalid: Boolean
    ) {
        // Passes a nullable name and the reset flag together. How an invalid or null name falls
        // back is governed by the flag inside the constraint editor.
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    // Tiny-planet and single-transform resets share singleTransformEditor, so both act on the same
    // editor's offsets.
    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    // Only the enable flag passes through this facade. The mix settings themselves are not set via
    // this class.
    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    //自定义编辑 endregion

}
