package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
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
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Project-level setters here do not edit this instance directly; they go through
 * processInnerTasks, which hands the edit to the story edit module held by the redo/undo provider.
 */
class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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
    KMPPresetCameraMovementEditDependency {

    private fun getMainWindowModule(
        windows: List<IClipEditMetaData>,
        mainRect: RectInfo
    ): KMPStoryClipEditModule? {
        // Only story clip modules are considered, and the first one whose rectInfoValue equals
        // mainRect wins; returns null if none match.
        return windows.filterIsInstance<KMPStoryClipEditModule>().find { it.rectInfoValue == mainRect }
    }

    /**
     * Runs [callback] on the story edit module held by the redo/undo provider, if there is one.
     */
    private fun processInnerTasks(
        operation: IOperation? = null,
        callback: (KMPStoryEditModule) -> Unit
    ) {
        // The operation is handed on to processTasks; most wrappers below leave it null, and only
        // replaceProjectNode passes one.
        processTasks(operation = operation) { provider ->
            val storyEditModule = provider?.editMetaData as? KMPStoryEditModule
            // If there is no provider, or it holds something other than a KMPStoryEditModule, the
            // callback is skipped and the call does nothing.
            if (storyEditModule != null) {
                callback(storyEditModule)
            }
        }
    }

    /**
     * Same routing as processInnerTasks, but returns the callback's value.
     */
    private fun <T> processTaskWithResult(
        operation: IOperation?,
        callback: (KMPStoryEditModule) -> T
    ): T {
        val result = processTasks(operation = operation) {
            val storyEditModule = it?.editMetaData
            if (storyEditModule is KMPStoryEditModule) {
                callback(storyEditModule)
            } else {
                // Yields null when the provider holds no story edit module.
                null
            }
        }
        // The unchecked cast lets that null through as T at runtime.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    fun applyProjectVerticalMirror(index: Int) {
        processInnerTasks { it.applyVerticalMirror(index) }
    }

    fun applyProjectHorizontalMirror(index: Int) {
        processInnerTasks { it.applyHorizontalMirror(index) }
    }

    fun setProjectScreenRatio(screenRatio: Ratio) {
        processInnerTasks { it.setScreenRatio(screenRatio) }
    }

    fun freeProjectAspectCropSaveToBean(index: Int) {
        processInnerTasks { it.freeAspectCropSaveToBean(index) }
    }

    fun applyProjectFreeAspectCrop90DegreeRotate(clipIndex: Int) {
        processInnerTasks { it.applyFreeAspectCrop90DegreeRotate(clipIndex) }
    }

    fun setProjectFreeAspectCropRotate(
        clipIndex: Int,
        degree: Float,
        needReInitFreeAspectCropEditor: Boolean = false
    ) {
        processInnerTasks {
            it.setFreeAspectCropRotate(
                clipIndex,
                degree,
                needReInitFreeAspectCropEditor
            )
        }
    }

    fun resetProjectAspectCrop90DegreeRotate(clipIndex: Int) {
        processInnerTasks { it.resetAspectCrop90DegreeRotate(clipIndex) }
    }

    fun getFreeAspectCropRotateStandard(clipIndex: Int): Float {
        // Falls back to 0f when there is no clip module at clipIndex.
        return getStoryClipEditModule(clipIndex)?.freeAspectCropRotateStandard ?: 0f
    }

    /**
     * Reads come from this module's own config, while writes go through processInnerTasks to the
     * provider's module.
     */
    var multiViewConfig: KMPMultiviewWindowConfig
        get() = multiviewWindowConfig
        set(value) {
            processInnerTasks { it.multiviewWindowConfig = value }
        }

    fun setWindowFeatheringRadius(clipIndex: Int, startSrcTime: Double, factor: Float) {
        // This is a no-op when there is no node module at clipIndex; the same holds for the corner
        // radius, position and scale setters below.
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.setMultiviewFeatheringRadius(startSrcTime, factor)
        }
    }

    fun setFixedWindowCornerRadius(
        clipIndex: Int,
        startSrcTime: Double,
        cornerRadius: KMPWindowCornerRadius
    ) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.setMultiviewCornerRadius(startSrcTime, cornerRadius)
        }
    }

    fun updateFixedWindowPosition(clipIndex: Int, startSrcTime: Double, x: Float, y: Float) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.updateFixedWindowPosition(startSrcTime, x, y)
        }
    }

    fun updateFixedWindowScale(clipIndex: Int, startSrcTime: Double, factor: Float) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.updateFixedWindowScale(startSrcTime, factor)
        }
    }

    /**
     * Replaces the node at [nodeIndex] as one redo/undo operation, passing along the
     * effects bound to the camera movements of the current node.
     *
     * @param nodeIndex Index of the node to replace
     * @param newNodeId Id of the new node
     * @param targetClipModule Clip edit module of the new node
     * @param targetScreenRatio Screen ratio to use for the new node
     */
    fun replaceProjectNode(
        nodeIndex: Int,
        newNodeId: Int,
        targetClipModule: KMPStoryClipEditModule,
        targetScreenRatio: Ratio
    ) {
        // The node index is tagged as a NODE_REPLACE operation so the replacement runs as one
        // redo/undo step.
        val operation = NodeOperation(ProjectOperationState.NODE_REPLACE, nodeIndex)
        // The bound effects are collected from the current node before the replace task runs, so
        // those of the node being replaced are still reachable. With no node at nodeIndex this is
        // an empty list.
        val allCameraMovementBoundEffect: List<KMPCameraMovement.KMPMsConfigEffectStruct> =
            getNodeEditModule(nodeIndex)?.collectCameraMovementBoundEffectIds() ?: emptyList()
        processInnerTasks(operation) {
            it.replaceNode(
                nodeIndex,
                newNodeId,
                targetClipModule,
                targetScreenRatio,
                allCameraMovementBoundEffect
            )
        }
    }

    fun setProjectAIRawOn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks { it.setAIRawOn(clipIndex, isOn) }
    }

    fun setProjectSuperNightOn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks { it.setSuperNightOn(clipIndex, isOn) }
    }

    fun setProjectHDROn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks { it.setHDROn(clipIndex, isOn) }
    }

    fun setProjectImageFusion(clipIndex: Int, imageFusion: Boolean) {
        processInnerTasks { it.setImageFusion(clipIndex, imageFusion) }
    }

    fun setProjectStitchType(clipIndex: Int, stitchType: Int) {
        processInnerTasks { it.setStitchType(clipIndex, stitchType) }
    }

    fun setProjectConstraint(clipIndex: Int, constraint: String) {
        processInnerTasks { it.setConstraint(clipIndex, constraint) }
    }

    fun setProjectAllConstraint(constraint: String) {
        processInnerTasks { it.setAllConstraint(constraint) }
    }

    fun setProjectConstraintRatio(clipIndex: Int, ratio: Ratio?) {
        processInnerTasks { it.setConstraintRatio(clipIndex, ratio) }
    }

    fun setProjectIRecords(clipIndex: Int, records: List<IRecord>) {
        processInnerTasks { it.setIRecords(clipIndex, records) }
    }

    fun setProjectRecordSections(
        clipIndex: Int,
        sectionList: List<Pair<RecordSectionEditBean, IRecord>>
    ) {
        processInnerTasks {
            // This is a no-op when there is no story clip module at clipIndex.
            it.getStoryClipEditModule(clipIndex)?.setRecordSections(sectionList)
        }
    }

    fun addProjectRecordBySectionType(
        clipIndex: Int,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double = -1.0,
        trackId: Int = 0,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        // The id is generated once, before the task runs, and passed into the edit rather than
        // created inside the callback.
        val uuid = generateUUID()
        processInnerTasks {
            it.addRecordBySectionType(
                clipIndex,
                recordSectionType,
                recordTemplateType,
                record,
                splitTime,
                trackId,
                multiViewGroup,
                subRectInfo,
                uuid
            )
        }
    }

}
