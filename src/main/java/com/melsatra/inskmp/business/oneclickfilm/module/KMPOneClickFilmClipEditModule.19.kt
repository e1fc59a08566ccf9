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
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * Entry point for clip editing in one-click film. The long interface list pairs most editor
 * interfaces with a matching dependency interface, so this one object is both what callers edit
 * through and what is handed to the editors below as `this`. Every override in this class forwards
 * one call, with its arguments unchanged and in the same order, to the editor field that owns that
 * feature, and returns that editor's result as is.
 */
class KMPOneClickFilmClipEditModule :
        BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    // IClip
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    // 关联文件
    IWhiteListEditor,
    // 悬停角
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    // 视频连接点
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    // 镜头盖
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,

    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    // 单独修改 标记杆属性
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    // 防抖类型
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    // fovInterp
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,
    // 音轨混合
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    // Trim
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    // Filter 编辑
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    // Panini Simple
    IPaniniEditor,
    // 水印
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    // 音量调整
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,
    // 美颜
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    // 多图融合
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    // MobileMotionBlur
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,
    //风格
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,

    //色彩
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,

    //美颜
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    //水下3.0
    IUnderwater3FilterEditor,
    //水下2.0色彩恢复
    IKMPUnderWaterColorRestorationFilterEditorV2,
    //CoolingShell
    IKMPCoolingShellDetectEditor,
    // G01
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    //LensSelfie镜头自拍杆
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,

    //HDR
    IKMPHDREditor,
    IKMPHDRDependency,

    //降噪
    IKMPDenoiseEditorV2,
    // 拼接类型
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,

    // ai背景音乐
    IKMPDuckVolumeEditorV2,
    //records
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    // AI镜头
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,

    //AI跟随
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,

    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    //AiHybridEdit
    IHybridEditClipEditor,
    IHybridEditClipDependency,

    //CameraMovement
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    //HybridCameraMovement
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
    //Template
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,

    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,

    //调色
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    //视角设置
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,

    IKMPCanvasKeyFrameDependency,

    //多视频通道
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule{
        // Each editor here receives `this` while the module is still being constructed. Fields
        // initialize in declaration order, so an editor must not call back into the module from
        // its own constructor: fields declared after it are still null at that point. The config
        // lambdas are read only when an editor invokes them, not when the field is built.
        private val protectOffsetDetectEditor =
                KMPProtectOffsetDetectEditor(
                        this,
                        { config.getProtectedOffsetDetectDelegate() },
                        { config.getPlayerV2Module() },
                        false
            )
        // Cooling-shell detection reads both its delegate and the V2 player module through
        // lambdas, so each lookup happens at the time of use.
        private val coolingShellDetectEditor =
                CoolingShellDetectEditor(this, { config.getCoolingShellDetectDelegate() }, { config.getPlayerV2Module() })
        // Same shape as the cooling-shell editor: one delegate lambda and one player lambda.
        private val g01DetectEditor =
                KMPG01DetectEditor(this, { config.getG01DetectDelegate() }, { config.getPlayerV2Module() })
        // Besides the detect delegate and the player, HDR also takes the V2 edit-stream module,
        // again through a lambda.
        private val hdrEditor =
                KMPHDREditor(this, { config.getHDRDetectDelegate() }, { config.getPlayerV2Module() }, {config.getEditStreamV2Module()})
        // Record utilities need the edit-stream module but not the player.
        private val recordUtilsEditor =
                RecordEditor(this, { config.getRecordUtilsDelegate() }, {config.getEditStreamV2Module()})

        // The editors from here on take only `this` and their own delegate lambda; the AI-forward
        // editor also gets the player module.
        private val recordSectionEditor = KMPRecordSectionEditorV2(this, { config.getRecordSectionDelegate() })
        private val aiForwardEditor = KMPAIForwardPovEditor(this, { config.getAIForwardPovDelegate() }, { config.getPlayerV2Module() })
        private val aiProtagonistEditor = KMPAIProtagonistPovEditor(this, { config.getAIProtagonistPovDelegate() })
        private val singleTransformEditor = KMPSingleTransformEditorV2(this, { config.getSingleTransformEditorDelegate() })
        private val virtualGimbalEditor = KMPVirtualGimbalPovEditor(this, { config.getGimbalPovDelegate() })
        private val hybridEditClipEditor = HybridEditClipEditor(this, { config.getHybridEditDelegate() })
        // Unlike the lambdas used elsewhere, this bound reference evaluates `config` once, while
        // this field initializes, and stays tied to that object. `config` must therefore already
        // be readable at construction time.
        private val cameraMovementEditor = KMPCameraMovementEditorV3(this, config::getCameraMovementDelegate)
        // Declared with its concrete type, unlike the editors above.
        private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(this, { config.getFreeAspectCropEditDependency() })
        private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor(this, { config.getCanvasKeyFrameDependency() })

        // Forwards to the cooling-shell editor; the result type is fixed by that editor.
        override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult> {
            return coolingShellDetectEditor.createCoolingShellDetectTask()
        }

        // Forwards to the G01 detect editor.
        override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult> {
            return g01DetectEditor.createG01DetectTask()
        }

        // Forwards to the HDR editor.
        override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult> {
            return hdrEditor.createHDRDetectTask()
        }

        // This task is served by the hybrid-edit editor, not by any of the POV editor fields, even
        // though its result is an AI POV result. `force` is passed through unchanged.
        override fun createPrepareAPEIV2DataTask(force: Boolean): IAnalyzeTask<IKMPAIPovResult> {
            return hybridEditClipEditor.createPrepareAPEIV2DataTask(force)
        }

        // `skipAutoOffsetCheck` goes straight to the protect-offset editor; this module does not
        // interpret it.
        override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult> {
            return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
        }

        // All seven arguments are forwarded positionally, and nullable ones stay null if given as
        // null. Keep the order identical when the signature changes. A null return means the
        // editor produced no callback, and callers must handle that case.
        override fun createSingleTransformRecordCallback(transform: Transform, targetRecordId: String, isDewarp: Boolean?, constraintRatio: IntArray?, timeStamp: Double, statePointOffset: StatePointOffset?, viewAngleTransform: Transform?): RecordCallback? {
            return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp,
                    constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
        }

        // Forwards to the virtual-gimbal editor built in this class.
        override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult> {
            return virtualGimbalEditor.createVirtualGimbalPovTask()
        }

        // The clone comes from the record editor and may be null; callers must not assume a copy
        // was made.
        override fun deepCloneIRecord(record: IRecord): IRecord? {
            return recordUtilsEditor.deepCloneIRecord(record)
        }

        // The Boolean is the camera-movement editor's own result, passed back without change.
        override fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean {
            return cameraMovementEditor.deleteCameraMovement(cameraMovement)
        }

        // Keyed by the canvas-edit id string; the module adds no check of its own before
        // forwarding.
        override fun deleteCanvasKeyFrame(canvasEditId: String) {
            canvasEditKeyFrameEditor.deleteCanvasKeyFrame(canvasEditId)
        }

        // Two adjacent Booleans follow a nullable section type. A swapped argument still compiles,
        // so keep the names and order matching the editor's signature.
        override fun deleteRecordSection(
            recordId: String,
            mergeSectionType: RecordSectionType?,
            needMergeRecord: Boolean,
            needAddNormalRecord: Boolean
        ) {
            // Arguments are passed in the same order they arrive.
            recordSectionEditor.deleteRecordSection(recordId, mergeSectionType, needMergeRecord, needAddNormalRecord)
        }

        // Writes the crop state into the bean through the crop editor; this module keeps no crop
        // state itself.
        override fun freeAspectCropSaveToBean() {
            freeAspectCropEditor.freeAspectCropSaveToBean()
        }

        // The result may be null; it is whatever the AI-forward editor currently holds.
        override fun getAIForwardResult(): KMPAIForwardPovResult? {
            return aiForwardEditor.getAIForwardResult()
        }

        // Lookup for one record by id; null is passed back to the caller unchanged.
        override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset? {
            return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId)
        }

        // Whole-clip counterpart of the per-record lookup above, with the same nullable result.
        override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset? {
            return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip()
        }

        // The result may be null; it is whatever the protagonist editor currently holds.
        override fun getAIProtagonistResult(): KMPAIProtagonistPovResult? {
            return aiProtagonistEditor.getAIProtagonistResult()
        }

        // Lookup for one record by id; null is passed back unchanged, mirroring the AI-forward
        // getter.
        override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset? {
            return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId)
        }

        // Whole-clip counterpart of the per-record protagonist lookup.
        override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset? {
            return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip()
        }
    }
