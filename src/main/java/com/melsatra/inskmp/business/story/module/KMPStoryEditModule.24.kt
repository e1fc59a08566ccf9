package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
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
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.getPriorityWork
import com.melsatra.inskmp.editsdk.work.v2.isPriorityRemote
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.jvm.internal.Ref

class KMPStoryEditModule() : BaseEditModule<StoryEditModuleConfig,
        StoryNodeEditModuleConfig, StoryClipEditModuleConfig,
        KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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

    companion object {
        private val TAG = KMPStoryEditModule::class.simpleName!!
    }

    private var redoUndoObserver: ((Boolean) -> Unit)? = null
    private var isRedoUndoAvailable = false
    /**
     * Serialises the redo/undo stack calls together with the observer notification that follows
     * each one.
     */
    private val lock = Any()

    // Key frame task of addProjectKeyFrame: inside a multi-view group the key frame goes to the
    // window matching subRectInfo, otherwise to the clip; the new record is written to [record].
    private fun addProjectKeyFrameTask(
        multiViewGroup: MultiViewGroup?,
        clipIndex: Int,
        record: Ref.ObjectRef<Any?>,
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray,
        centerPositionValues: DoubleArray,
        recordId: String,
        newSplitRecordId: String,
        subRectInfo: RectInfo?,
        module: KMPStoryEditModule,
    ) {
        if (multiViewGroup != null) {
            // If no group exists at this clip index and start time, nothing is done and
            // record.element is left unchanged.
            val currentGroup = module.findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime)
            if (currentGroup != null) {
                // The found group takes the caller's groupId before it is written back, so the
                // replaced entry keeps that id.
                currentGroup.groupId = multiViewGroup.groupId
                // Windows are matched by rect equality. If none matches, or the match is not a
                // KMPStoryClipEditModule, no key frame is added, record.element keeps its prior
                // value and the group is not replaced.
                val clipModule = currentGroup.windows.firstOrNull { window ->
                    window.rectInfoValue == subRectInfo
                } as? KMPStoryClipEditModule
                if (clipModule != null) {
                    record.element = clipModule.addKeyFrame(
                        transform,
                        currentSrcTimeMs,
                        ratio,
                        centerPositionValues,
                        recordId,
                        newSplitRecordId
                    )
                    // If the node at clipIndex is missing, the replacement is skipped, but the key
                    // frame has already been added to the window.
                    module.getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                        multiViewGroup.type,
                        currentGroup,
                        multiViewGroup.startTime,
                        multiViewGroup.endTime
                    )
                }
            }
        } else {
            record.element = module.addKeyFrame(
                clipIndex,
                transform,
                currentSrcTimeMs,
                ratio,
                centerPositionValues,
                recordId,
                newSplitRecordId
            )
        }
    }

    fun deleteProjectNode(clipIndex: Int): Boolean {
        // The -1 sentinel returns false before any task is queued. Other negative or out-of-range
        // indices are not filtered here.
        if (clipIndex == -1) {
            return false
        }
        // A null task result counts as failure. Success means deleteNode returned a non-null
        // value.
        return processTaskWithResult(NodeOperation(ProjectOperationState.NODE_DELETE, clipIndex)) {
            it.deleteNode(clipIndex) != null
        } ?: false
    }

    fun getStoryClipEditModule(clipIndex: Int): KMPStoryClipEditModule? {
        // Null for -1 or any index past the end of the list.
        return getEditMetaDataListValue().getOrNull(clipIndex)
    }

    private fun logBgmListInfo(bgmList: List<BgmTrimSection>) {
        // A missing trimInfo prints "null" for its fields rather than failing the log line.
        LogUtil.i(
            "TYPE_MUSIC",
            "bgm list info = ${
                bgmList.joinToString { bean ->
                    "name = ${bean.struct.name} mediaTime = [${bean.trimInfo?.videoPosition}--${bean.trimInfo?.endPosition()}] ,trimInfo = [${bean.trimInfo?.trimStart}--${bean.trimInfo?.trimEnd}]"
                }
            }"
        )
    }

    /**
     * The observer gets isRedoUndoAvailable, not canRedo/canUndo. It runs on the caller's thread,
     * and inside the lock when reached from append, stash, redo or undo.
     */
    private fun triggerRedoUndoObserver() {
        redoUndoObserver?.invoke(isRedoUndoAvailable)
    }

    override fun appendProject(taskQueueName: String) {
        // Appending and notifying under one lock keeps a redo or undo from running between the
        // two.
        synchronized(lock) {
            append(taskQueueName)
            triggerRedoUndoObserver()
        }
    }

    override fun stashProject(taskQueueName: String, tag: Any?) {
        synchronized(lock) {
            stash(taskQueueName, tag)
            triggerRedoUndoObserver()
        }
    }

    fun canRedoProject(): Boolean {
        return synchronized(lock) {
            canRedo()
        }
    }

    fun redoProject(
        callback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        redoCompleteCallback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
    ) {
        synchronized(lock) {
            if (canRedo()) {
                // A no-op stands in when no completion callback is given. Completion runs before
                // callback, and both run only when redo() returns a result whose runnableTags is
                // non-null.
                val complete = redoCompleteCallback?.let { originCallback ->
                    { stashTag: Any?, runnableTags: List<Any?> ->
                        originCallback.invoke(stashTag, runnableTags)
                    }
                } ?: { _, _ -> }

                redo()?.let { result ->
                    result.runnableTags?.let { runnableTags ->
                        complete(result.stashTag, runnableTags)
                        callback?.invoke(result.stashTag, runnableTags)
                    }
                }
                // Fires after every redo that passed canRedo(), even when redo() returned null or
                // no tags.
                triggerRedoUndoObserver()
            } else {
                LogUtil.w(TAG, "no more to redo")
            }
        }
    }

    fun canUndoProject(): Boolean {
        return synchronized(lock) {
            canUndo()
        }
    }

    fun undoProject(
        callback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        undoCompleteCallback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
    ) {
        synchronized(lock) {
            if (canUndo()) {
                // Same shape as redo: a no-op stands in for a null completion callback, which runs
                // before callback and only when undo() yields non-null runnableTags.
                val complete = undoCompleteCallback?.let { originCallback ->
                    { stashTag: Any?, runnableTags: List<Any?> ->
                        originCallback.invoke(stashTag, runnableTags)
                    }
                } ?: { _, _ -> }

                undo()?.let { result ->
                    result.runnableTags?.let { runnableTags ->
                        complete(result.stashTag, runnableTags)
                        callback?.invoke(result.stashTag, runnableTags)
                    }
                }
                // Fires after every undo that passed canUndo(), whatever undo() returned.
                triggerRedoUndoObserver()
            } else {
                LogUtil.w(TAG, "no more to undo")
            }
        }
    }

    fun setRedoUndoAvailable(available: Boolean) {
        isRedoUndoAvailable = available
        triggerRedoUndoObserver()
    }

    fun observeRedoUndo(callback: ((available: Boolean) -> Unit)?) {
        // A new observer at once receives the current flag. Passing null only clears the observer,
        // as unregisterRedoUndo does.
        redoUndoObserver = callback
        triggerRedoUndoObserver()
    }

    fun unregisterRedoUndo() {
        redoUndoObserver = null
    }

    fun setPlayStateInterpolatorByTimeStamp(
        clipIndex: Int,
        srcTime: Double,
        interpolatorEnum: KMPPlayStateInterpolatorEnum,
        multiViewBusinessClip: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        processInnerTasks {
            it.updateSingleClipWithMultiview(
                clipIndex,
                multiViewBusinessClip,
                subRectInfo
            ) { _, clipModule ->
                clipModule.setPlayStateInterpolatorByTimeStamp(srcTime, interpolatorEnum)
            }
        }
    }

    fun setAllPlayStateInterpolator(
        interpolatorEnum: KMPPlayStateInterpolatorEnum,
        clipIndex: Int,
        multiViewBusinessClip: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        processInnerTasks { module ->
            module.updateAllClipWithMultiview(
                clipIndex,
                multiViewBusinessClip,
                subRectInfo
            ) { _, clipList ->
                clipList.forEach {
                    // Applied to every clip module in the list handed over by
                    // updateAllClipWithMultiview, not only the one at clipIndex.
                    it.setAllPlayStateInterpolator(interpolatorEnum)
                }
            }
        }
    }

    fun isAllUnPanoramaClip(): Boolean {
        return getEditMetaDataListValue().any { module ->
            (module.work as IWorkV2).getFileType() != FileType.UNPANORAMA
        }
    }

    fun hasRemoteClip(): Boolean {
        return getEditMetaDataListValue().any { module ->
            module.work.isPriorityRemote()
        }
    }

    // 是否可以音轨独立
    fun supportAudioTrackMix(clipIndex: Int): SupportCodeV2 {
        // Only WorkSupportTypeEnum.SUPPORTED maps to SUPPORT. An unknown index (null module) or
        // any other value gives UN_SUPPORT_COMMON_DEFAULT.
        return if (getClipEditModule(clipIndex)?.supportAudioTrackMix() == WorkSupportTypeEnum.SUPPORTED) {
            SupportCodeV2.SUPPORT
        } else {
            SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        }
    }

    fun getWork(clipIndex: Int): IPairWorkV2? {
        return getEditMetaDataListValue().getOrNull(clipIndex)?.work
    }

    fun isBusinessUseSubSteam(): Boolean {
        // && binds tighter than ||, so this reads (supportMainSubSwitch() && isUseSubStreamPlay())
        // || !supportMainStreamPlay(). Without main-stream support the sub stream is used whatever
        // the switch says. For example, switch true, sub-stream play false and main support false
        // gives true.
        return supportMainSubSwitch() && isUseSubStreamPlay() || !supportMainStreamPlay()
    }

    fun hasUsbWork(): Boolean {
        return getEditMetaDataListValue().any { bean ->
            val workValue = bean.work.getPriorityWork()?.workLocation
            // A clip counts only when its priority work has a location that maps to Usb or
            // UsbCamera. A null priority work or location is not USB.
            workValue != null && (
                    WorkLocation.fromValue(workValue) == WorkLocation.Usb
                            || WorkLocation.fromValue(workValue) == WorkLocation.UsbCamera)
        }
    }

    fun getRotateDegreeStandard(clipIndex: Int): Int {
        // An out-of-range index, including -1, yields 0 instead of throwing.
        return getEditMetaDataListValue().getOrNull(clipIndex)?.rotateDegreeStandardValue ?: 0
    }

    /**
     * An out-of-range index yields false instead of throwing.
     */
    fun getDewarpValue(clipIndex: Int): Boolean {
        return getEditMetaDataListValue().getOrNull(clipIndex)?.dewarpValue ?: false
    }
}
