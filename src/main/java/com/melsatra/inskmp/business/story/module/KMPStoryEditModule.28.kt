package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailTimeInfo
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import kotlin.Pair

/**
 * Acts as both editor and dependency for each feature: every editing call is forwarded unchanged
 * to one delegate field, so results and error codes are the delegate's own.
 */
class KMPStoryEditModule : BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor,
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor,
    IDolbyFilterEditDependency,
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream,
    IKMPTransitionEditor,
    IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor,
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency{

    /**
     * Built at construction, unlike the lateinit delegates below, so the stream methods can be
     * called as soon as the module exists.
     */
    private val singleClipModeStream = KMPSingleClipEditingModeStream()
    private val thumbnailStream = SimpleProjectThumbnailStream()

    // 以下是功能代理
    private lateinit var msCaptionEditor: KMPMSCaptionEditor
    private lateinit var msFilterEditor: KMPMSFilterEditor
    private lateinit var msStickerEditor: KMPMSStickerEditor
    private lateinit var projectTransitionEditor: KMPTransitionEditor
    private lateinit var redoUndoEditor: RedoUndoEditorV2
    private lateinit var projectBgmEditor: KMPBgmEditor
    //镜头运动的编辑器
    private lateinit var cameraMovementEffectEditor: KMPCameraMovementEffectEditor

    override fun setTransitionMetaDataList(transitionMetaDataList: List<ITransitionMetaData>) {
        projectTransitionEditor.setTransitionMetaDataList(transitionMetaDataList)
    }
    override fun setTransition(index: Int, transitionData: ITransitionMetaData) {
        projectTransitionEditor.setTransition(index, transitionData)
    }
    /**
     * The split result is the delegate's Pair of two sticker effects, passed through without
     * reordering.
     */
    override fun splitSticker(uuid: String, startTimeInMs: Double): Pair<KMPMSStickerEffect, KMPMSStickerEffect> {
        return msStickerEditor.splitSticker(uuid, startTimeInMs)
    }
    override fun supportVR360Transition(clipIndex: Int): Boolean {
        return projectTransitionEditor.supportVR360Transition(clipIndex)
    }

    /**
     * Expression bodies take their return types from the redo/undo delegate, so a change there
     * changes this interface's signatures too.
     */
    override fun stash(taskQueueName: String?, tag: Any?) = redoUndoEditor.stash(taskQueueName, tag)
    override fun undo() = redoUndoEditor.undo()
    override fun unregisterOperationListener() = redoUndoEditor.unregisterOperationListener()
    override fun supportAddBgm(mediaTime: Double, mediaDuration: Double): SupportCodeV2 {
        return projectBgmEditor.supportAddBgm(mediaTime, mediaDuration)
    }
    override fun splitFilter(uuid: String, startTimeInMs: Double): Pair<KMPMSFilterEffect, KMPMSFilterEffect> {
        return msFilterEditor.splitFilter(uuid, startTimeInMs)
    }
    override fun splitCaption(uuid: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect, KMPMSCaptionEffect> {
        return msCaptionEditor.splitCaption(uuid, startTimeInMs)
    }

    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams {
        return singleClipModeStream.toNodePreviewStreamParamsAt(index)
    }

    /**
     * Takes one item info per thumbnail plus a fixed gap in milliseconds between frames; the list
     * is passed on, not copied here.
     */
    override fun toProjectAnimationThumbnailStreamParamsWithInfo(
        thumbnailItemInfoList: MutableList<KMPThumbnailItemInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectAnimationThumbnailStreamParamsWithInfo(thumbnailItemInfoList,frameGapInMs)
    }

    override fun toProjectAnimationThumbnailStreamParamsWithTime(
        thumbnailTimeInfoList: MutableList<KMPThumbnailTimeInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectAnimationThumbnailStreamParamsWithTime(thumbnailTimeInfoList,frameGapInMs)
    }

    /**
     * Export and preview both come from the same single-clip stream, so they share whatever state
     * that stream holds.
     */
    override fun toProjectExportStream(): KMPProjectStreamParams {
        return singleClipModeStream.toProjectExportStream()
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return singleClipModeStream.toProjectPreviewStream()
    }

    /**
     * Overload keyed by timestamp; the one below takes image params instead, both for the same
     * clip index.
     */
    override fun toProjectThumbnailStreamParams(timeStamp: Double, clipIndex: Int): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectThumbnailStreamParams(timeStamp,clipIndex)
    }

    /**
     * The nullable image params are handed on as-is; what null means is up to the thumbnail
     * stream.
     */
    override fun toProjectThumbnailStreamParams(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        clipIndex: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectThumbnailStreamParams(thumbnailImageParamsInput,clipIndex)
    }

    enum class ProjectActionType{
        TYPE_NODE,
        TYPE_MEISHE,//meishe
        TYPE_MUSIC,//music
        /**
         * The trailing comma and semicolon end the constant list, so members can later be added
         * after it.
         */
        TYPE_DEFAULT,;

    }

    companion object {
        /**
         * Reading any of these before it is assigned throws UninitializedPropertyAccessException;
         * the private setters mean only the companion object can assign them.
         */
        lateinit var TAG: String
            private set
        lateinit var TIME_WATERMARK_CONFIG_PATH: String
            private set
        lateinit var EDIT_AUTO_DEEP_TRACK: EditFieldType<Boolean>
            private set
        lateinit var EDIT_PROJECT_CUSTOM_OPERATION: EditFieldType<Boolean>
            private set
        lateinit var EDIT_PROJECT_SUB_STREAM_SWITCH: EditFieldType<Boolean>
            private set

        /**
         * JvmStatic lets Java callers use KMPStoryEditModule.create() without going through
         * Companion; each call returns a new, separate module.
         */
        @JvmStatic
        fun create(): KMPStoryEditModule {
            return KMPStoryEditModule()
        }
    }

    //镜头运动效果编辑
    override fun trimCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData, applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode{
        return cameraMovementEffectEditor.trimCameraMovementEffect(clipModuleId, templateData, applyMode)
    }
    override fun updateKeyFrameCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData, applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode{
        return cameraMovementEffectEditor.updateKeyFrameCameraMovementEffect(clipModuleId, templateData, applyMode)
    }
}
