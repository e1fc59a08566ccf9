package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.business.story.redoundo.RedoUndoCommonTag
import com.melsatra.inskmp.business.story.redoundo.RedoUndoOperationEvent
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class KMPCameraMovementEditViewModel(
    private val extraReportParams: ((String) -> Map<String, Any>)?
) : KMPViewModel(), IKMPCameraMovementViewModel {

    /**
     * This observer has no overrides; it is kept only so destroy can remove the same instance.
     */
    private val nodeObserver = object : IProjectEditObserver {}

    @Volatile
    private var downloadingResourcesId: String? = null

    @Volatile
    private var activeSelectRequestId: Long = 0L

    private var selectJob: Job? = null

    /**
     * first is the clip index, second the multi-view group (null for the node's main clip), third
     * the clip metadata.
     */
    private var currentClipModuleParams: Triple<Int, MultiViewGroup?, IClipEditMetaData>? =
        null

    //当前编辑的运镜
    private var currentEditCameraMovement: KMPCameraMovement? = null

    private lateinit var editModule: KMPCameraMovementEditViewModelDependency

    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency

    private val _uiState = MutableStateFlow(KMPCameraMovementUiState())

    private val _event = MutableSharedFlow<KMPCameraMovementEvent>()

    private fun resolveApplyTarget(): ResolvedApplyTarget? {
        val selectionRecordId = currentEditClipModule.id
        val selectionRectInfo = currentEditClipModule.rectInfoValue
        val nodeEditMetaDataList = editModule.nodeEditMetaDataListValue
        val nodeList = mutableListOf<CameraMovementNodeContext>()
        val resolvedTargets = mutableListOf<ResolvedApplyTarget>()
        nodeEditMetaDataList.forEachIndexed { index, nodeEditMetaData ->
            val targetClip = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(0)
            val multiViewGroups =
                (nodeEditMetaData as? IKMPMultiViewGroupEditorV2)?.multiViewGroups.orEmpty()
            val windowList = multiViewGroups.flatMap { multiViewGroup ->
                multiViewGroup.windows.map { window ->
                    CameraMovementWindowContext(
                        windowId = window.id,
                        rectInfo = window.rectInfoValue
                    )
                }
            }
            nodeList.add(
                CameraMovementNodeContext(
                    nodeIndex = index,
                    clipRecordId = targetClip?.id,
                    windows = windowList
                )
            )
            // The selected clip is the node's main clip
            if (targetClip != null && targetClip.id == selectionRecordId) {
                resolvedTargets.add(
                    ResolvedApplyTarget(
                        clipIndex = index,
                        multiViewGroup = null,
                        subRectInfo = null,
                        isPip = false,
                        originClipTrimRangeStart = currentEditClipModule.trimRangeValue.start,
                        originClipTrimRangeEnd = currentEditClipModule.trimRangeValue.end,
                        mediaClipTrimRangeStart = targetClip.trimRangeValue.start,
                        mediaClipTrimRangeEnd = targetClip.trimRangeValue.end
                    )
                )
            }
            // The selected clip is a window inside one of the node's multi-view groups
            multiViewGroups.forEach { group ->
                if (group.windows.firstOrNull { it.id == selectionRecordId } != null) {
                    // If the node has no main clip, the media trim range falls back to the edited
                    // clip's own trim range.
                    val mediaClipSection = targetClip?.trimRangeValue
                    resolvedTargets.add(
                        ResolvedApplyTarget(
                            clipIndex = index,
                            multiViewGroup = group,
                            subRectInfo = selectionRectInfo,
                            isPip = true,
                            originClipTrimRangeStart = currentEditClipModule.trimRangeValue.start,
                            originClipTrimRangeEnd = currentEditClipModule.trimRangeValue.end,
                            mediaClipTrimRangeStart = mediaClipSection?.start
                                ?: currentEditClipModule.trimRangeValue.start,
                            mediaClipTrimRangeEnd = mediaClipSection?.end
                                ?: currentEditClipModule.trimRangeValue.end
                        )
                    )
                }
            }
        }

        // With no locator the result is null even if candidates were collected above.
        val applyLocator = resolveCameraMovementApplyLocator(
            selectionRecordId = selectionRecordId,
            selectionRectInfo = selectionRectInfo,
            nodeList = nodeList
        ) ?: return null

        // Several candidates can match the selection id, so the locator decides which one is used.
        // For a window target the sub rect must also match; for a main-clip target the rect is
        // ignored.
        return resolvedTargets.firstOrNull { target ->
            target.clipIndex == applyLocator.clipIndex &&
                target.isPip == applyLocator.isPip &&
                (!applyLocator.isPip || target.subRectInfo == applyLocator.subRectInfo)
        }
    }

    private fun resolvePrepareTransformParams(): ITransformDelegateParams? {
        // The preview stream is tried first. If it is absent or yields nothing, the export stream
        // is tried, and null comes back when neither gives params.
        val previewStream = currentEditClipModule as? IClipPreviewStream
        if (previewStream != null) {
            previewStream.toClipPreviewStream()?.let { previewClipStream ->
                return previewClipStream.convertToTransformDelegateParams()
            }
        }
        val exportStream = currentEditClipModule as? IClipExportStream
        if (exportStream != null) {
            exportStream.toClipExportStream()?.let { exportClipStream ->
                return exportClipStream.convertToTransformDelegateParams()
            }
        }
        return null
    }

    private fun emitSelectFailure(
        resourcesId: String,
        message: String,
        support: KMPCameraMovementSupport.Add? = null
    ) {
        _event.tryEmit(
            KMPCameraMovementEvent.SelectFailure(
                resourcesId = resourcesId,
                message = message
            )
        )
        _event.tryEmit(
            KMPCameraMovementEvent.ShowToast(resolveSelectFailureToastKey(support))
        )
    }

    private fun updateItemDownloadState(resourcesId: String, state: DownloadingState) {
        // A new map is built on every change so the StateFlow sees a new value instead of the same
        // mutated instance.
        _uiState.update { currentState ->
            currentState.copy(
                itemDownloadState = currentState.itemDownloadState.toMutableMap().apply {
                    this[resourcesId] = state
                }
            )
        }
    }

    private fun clearItemDownloadState(resourcesId: String) {
        if (downloadingResourcesId == resourcesId) {
            downloadingResourcesId = null
        }
        _uiState.update { currentState ->
            currentState.copy(
                itemDownloadState = currentState.itemDownloadState.toMutableMap().apply {
                    remove(resourcesId)
                }
            )
        }
    }

    /**
     * A download state is cleared only when it belongs to a different resource and is still
     * DOWNLOADING. Reselecting the same resource keeps its state, and finished states stay
     * visible.
     */
    private fun cancelPreviousSelectTask(nextResourcesId: String) {
        val previousResourcesId = downloadingResourcesId
        val previousJob = selectJob
        previousJob?.cancel()
        selectJob = null
        if (previousResourcesId != null &&
            previousResourcesId != nextResourcesId &&
            _uiState.value.itemDownloadState[previousResourcesId] == DownloadingState.DOWNLOADING
        ) {
            clearItemDownloadState(previousResourcesId)
        }
    }

    /**
     * Each select gets a larger id. Results from older requests then fail isCurrentSelectRequest
     * and are dropped.
     */
    private fun nextSelectRequestId(): Long {
        activeSelectRequestId += 1
        return activeSelectRequestId
    }

    private fun isCurrentSelectRequest(requestId: Long): Boolean = activeSelectRequestId == requestId

    private fun finishItemDownloading(resourcesId: String) {
        if (downloadingResourcesId == resourcesId) {
            downloadingResourcesId = null
        }
    }

    private fun updateItemDownloadStateIfActive(
        requestId: Long,
        resourcesId: String,
        state: DownloadingState
    ) {
        // Stale results return here, so an earlier request finishing late cannot overwrite the
        // state of the newer one.
        if (!isCurrentSelectRequest(requestId)) {
            return
        }
        // The downloading marker is released only if it still names this resource.
        finishItemDownloading(resourcesId)
        updateItemDownloadState(resourcesId, state)
    }

    private fun confirm() {
        // Read once, so the analytics branch and the undo stash below agree on the page type.
        val updateKeyFramePage = isUpdateKeyFramePage()
        currentEditCameraMovement?.let { addCameraMovement ->
            if (updateKeyFramePage) {
                val extraParams =
                    extraReportParams?.invoke("movement_finish_edit_button_keyframe") ?: emptyMap()
                KMPCameraMovementAnalytics.reportCameraMovementClickFinishEditKeyframe(
                    editor = editModule,
                    addWidth = addCameraMovement,
                    extraParams = extraParams
                )
            } else {
                val clipModuleParams = getCurrentTimeClipModuleParams()
                val durationInMicroseconds = movementDuration(addCameraMovement)
                val extraParams =
                    extraReportParams?.invoke("movement_click_save_button") ?: emptyMap()
                KMPCameraMovementAnalytics.reportCameraMovementClickSaveButton(
                    editor = editModule,
                    clipModuleParams = clipModuleParams,
                    addCameraMovement = addCameraMovement,
                    durationInMicroseconds = durationInMicroseconds,
                    extraParams = extraParams
                )
            }
        }
        // Confirming on the keyframe page stashes no undo step; only adding a camera movement
        // does.
        if (!updateKeyFramePage) {
            stashProjectIfSupported(
                tag = RedoUndoCommonTag(
                    RedoUndoOperationEvent.CAMERA_MOVEMENT_ADD,
                    getOperation()
                )
            )
        }
        // Exit is emitted even when there is no current camera movement.
        emitExit()
    }

    private fun getOperation(
        operationState: ProjectOperationState = ProjectOperationState.NODE_CAMERA_MOVEMENT,
    ): IOperation? {
        // An operation exists only for node-level edits, where the second element is null. For a
        // multi-view group it is null, and the tag carries no operation.
        return currentClipModuleParams?.takeIf { it.second == null }
            ?.let { params ->
                NodeOperation(
                    projectState = operationState,
                    nodeIndex = params.first,
                )
            }
    }

    private fun movementDuration(cameraMovement: KMPCameraMovement?): Double {
        val currentParams = currentClipModuleParams
        return calculateMovementDurationInMediaTime(
            clipIndex = currentParams?.first,
            cameraMovement = cameraMovement,
            editModule = editModule
        )
    }

    /**
     * The observer is removed first, then the select job is cancelled and any resource still
     * marked as downloading is cleared.
     */
    override fun destroy() {
        editModule.removeNodeObserver(nodeObserver)
        selectJob?.cancel()
        downloadingResourcesId?.let { clearItemDownloadState(it) }
        clearEditCameraMovementList()
    }

    private fun cancel() {
        KMPCameraMovementAnalytics.clearFlag()

        // Unsaved changes trigger the save prompt; otherwise the page exits at once.
        if (uiState.value.isShowConfirmButton) {
            setSaveTipsDialogVisible(true)
        } else {
            emitExit()
        }
    }

    private fun dismissSaveTipsDialog() {
        if (!isUpdateKeyFramePage()) {
            //编辑帧界面不需要上报
            val durationInMicroseconds = movementDuration(
                currentEditCameraMovement
            )
            val extraParams =
                extraReportParams?.invoke("movement_click_cancel_button") ?: emptyMap()
            KMPCameraMovementAnalytics.reportCameraMovementClickCancel(
                editor = editModule,
                addWidth = currentEditCameraMovement,
                durationInMicroseconds = durationInMicroseconds,
                extraParams = extraParams
            )
        }

        // The dialog is hidden on every path, including the keyframe page where nothing is
        // reported.
        setSaveTipsDialogVisible(false)
    }

    private fun restoreBoundMeiShe(
        snapshot: CameraMovementEditSnapshot,
        storyModule: KMPCameraMovementEditViewModelDependency = editModule
    ) {
        storyModule.meisheEffectParamsV2Value = snapshot.boundMeiSheSnapshot.restoreBoundMeiSheParams()
    }

    private fun restoreCameraMovementBoundEffectIds(
        recordId: String,
        snapshot: CameraMovementEditSnapshot
    ) {
        // Each struct is copied so the restored list does not share instances with the snapshot.
        val newBoundEffectStructs = snapshot.boundMeiSheSnapshot.boundEffectStructs.map { it.copy() }
        // Only the movement with this recordId is rebuilt; the others keep their instances.
        val newCameraMovementList = currentEditClipModule.cameraMovementList.map { camera ->
            if (camera.recordId != recordId) {
                return@map camera
            }
            camera.copy(
                resource = camera.resource.copy(boundEffectStructs = newBoundEffectStructs)
            )
        }
        // The whole list is reassigned rather than changed in place.
        currentEditClipModule.cameraMovementList = newCameraMovementList
    }
}
