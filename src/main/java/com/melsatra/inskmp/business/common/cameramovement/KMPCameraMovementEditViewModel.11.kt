package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.playerevent.KMPCommonPlayerEvent
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.business.story.redoundo.RedoUndoCommonTag
import com.melsatra.inskmp.business.story.redoundo.RedoUndoOperationEvent
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.isUpgraded
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KMPCameraMovementEditViewModel : KMPViewModel(), IKMPCameraMovementViewModel {
    private lateinit var editModule: KMPCameraMovementEditViewModelDependency
    private var createBy: Int = 0
    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency
    private lateinit var source: CameraMovementSource
    private var currentEditCameraMovement: KMPCameraMovement? = null
    private var currentRecordCallback: RecordCallback? = null
    private var extraReportParams: ((String) -> Map<String, Any?>)? = null
    private lateinit var _uiState: MutableStateFlow<KMPCameraMovementUiState>
    private lateinit var _event: MutableSharedFlow<KMPCameraMovementEvent>
    private lateinit var _playerEvent: MutableSharedFlow<KMPCommonPlayerEvent>
    private var needSaveMsSnapshot: Boolean = false
    private var currentClipModuleParams: Triple<Int, MultiViewGroup, IClipEditMetaData>? = null

    private fun trimCameraMovementNew(
        trimRange: Section,
        trimEdge: CameraMovementTrimEdge,
        applyMode: KMPCameraMovementApplyMode?,
    ) {
        // With no movement being edited there is nothing to report, so TrimFailed carries null.
        val currentCameraMovement = currentEditCameraMovement ?: run {
            LogUtil.w(TAG, "trimCameraMovementNew skip: current camera movement is null")
            _event.tryEmit(KMPCameraMovementEvent.TrimFailed(null))
            return
        }
        val currentRange = Section(
            currentCameraMovement.animation.startSrcTime,
            currentCameraMovement.animation.endSrcTime,
        )
        // The resolved range, not the requested one, drives the support check, the copied
        // animation times and the log, so the submitted range may differ from the requested one.
        val resolvedRange = resolveCameraMovementTrimRangeForSubmit(
            currentRange = currentRange,
            requestedRange = trimRange,
            trimEdge = trimEdge,
        )
        LogUtil.i(
            TAG,
            buildString {
                append("trimCameraMovementNew ")
                append("requestedStart=").append(trimRange.start)
                append(", requestedEnd=").append(trimRange.end)
                append(", resolvedStart=").append(resolvedRange.start)
                append(", resolvedEnd=").append(resolvedRange.end)
                append(", trimEdge=").append(trimEdge)
                append(", recordId=").append(currentCameraMovement.recordId)
                append(", isUpgraded=").append(currentCameraMovement.isUpgraded())
            },
        )
        // Only Supported goes on to apply the trim; every other support result ends in TrimFailed.
        when (val support = currentEditClipModule.supportTrimCameraMovement(currentCameraMovement, resolvedRange)) {
            KMPCameraMovementSupport.Trim.Supported -> {
                // The state points are aligned to the new start time, so they follow the trimmed
                // start rather than the old one.
                val inno = currentCameraMovement.copy(
                    animation = currentCameraMovement.animation.copy(
                        startSrcTime = resolvedRange.start,
                        endSrcTime = resolvedRange.end,
                    ),
                    statePoint = currentCameraMovement.statePoint.alignTime(resolvedRange.start),
                )
                // toApplyData is resolved inside IKMPCameraMovementEditorV3, so the clip module is
                // cast to bring it into scope. A null result ends the trim with TrimFailed.
                val request = with(currentEditClipModule as IKMPCameraMovementEditorV3) {
                    inno.toApplyData()
                } ?: run {
                    LogUtil.w(TAG, "trimCameraMovementNew failed: toApplyData returned null")
                    _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
                    return
                }
                val matchedRecordCallback = currentEditClipModule.recordCallbackListValue.firstOrNull {
                    it.getPrimaryId() == currentCameraMovement.recordId
                }
                // Keeps the whole-record offset of the existing callback whose primary id matches
                // this recordId. With no match, null is passed on.
                request.recordCallback.setWholeRecordOffset(matchedRecordCallback?.getWholeRecordOffset())
                getMainScope().launch {
                    try {
                        // Preparation runs on the IO dispatcher. Any failure there ends the trim
                        // before the effect is applied and reports the movement as it was before
                        // the trim.
                        withContext(Dispatchers.IO) {
                            trimCameraMovementNewPrepare(
                                applyData = request,
                                cameraMovementViewModel = this@KMPCameraMovementEditViewModel,
                            )
                        }
                    } catch (e: Exception) {
                        // Coroutine cancellation is rethrown, not reported, so a cancelled scope
                        // never emits TrimFailed.
                        if (e is CancellationException) throw e
                        LogUtil.e(TAG, e, "trimCameraMovementNew prepare failed")
                        _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
                        return@launch
                    }

                    // Snapshot saving stays off while the trim effect is applied.
                    val prevNeedSaveMsSnapshot = needSaveMsSnapshot
                    needSaveMsSnapshot = false
                    val ret = try {
                        processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_TRIM)) {
                            // Without an explicit apply mode the trim is applied as NewSplit on
                            // the current recordId.
                            it.trimCameraMovementEffect(
                                currentEditClipModule.id,
                                KMPCameraMovementTemplateApplyData(
                                    cameraMovement = request.cameraMovement,
                                    recordCallback = request.recordCallback,
                                    meisheEffectParamsV2Value = captureBoundMeiSheSubset(
                                        request.cameraMovement,
                                        it.meisheEffectParamsV2Value,
                                    ),
                                    resourcesManager = resourcesManager,
                                    meisheEffectIdMappings = deepCopyMeisheEffectIdMappings(
                                        request.cameraMovement.resource.msEffectIds,
                                    ),
                                    ignoreCheckTrimLegal = false,
                                ),
                                applyMode ?: KMPCameraMovementApplyMode.NewSplit(currentCameraMovement.recordId),
                            )
                        }
                    } finally {
                        // Restored in finally so the previous flag comes back even when
                        // processTaskWithResult throws; a trim must not leave snapshot saving
                        // switched off.
                        needSaveMsSnapshot = prevNeedSaveMsSnapshot
                    }

                    if (ret == CameraMovementEffectErrorCode.SUCCESS) {
                        currentRecordCallback = request.recordCallback as RecordCallback

                        // The movement is looked up again in the clip's list after applying,
                        // because the stored entry may differ from the request object; the UI,
                        // draft, analytics and events all use this result.
                        val latestMatched = resolveLatestCameraMovement(
                            cameraMovementList = currentEditClipModule.cameraMovementList,
                            recordId = request.cameraMovement.recordId,
                            cameraMovement = request.cameraMovement,
                        )

                        addCameraMovementToEdit(latestMatched)
                        setCurrentEditCameraMovement(latestMatched)
                        saveCurrentTemplateDraft()
                        _uiState.update { it.copy(trimEdited = true, cameraMovement = latestMatched) }
                        KMPCameraMovementAnalytics.markTrimEdited()

                        // Finish analytics are sent only when clip module params are set; the old
                        // and new movements are both reported.
                        currentClipModuleParams?.let {
                            KMPCameraMovementAnalytics.reportCameraMovementTrimFinish(
                                context = editModule,
                                nodeId = it.first,
                                oldCameraMovement = currentCameraMovement,
                                newCameraMovement = latestMatched,
                                extraParams = extraReportParams?.invoke("movement_move_confirm_trim") ?: emptyMap(),
                            )
                        }
                        // A redo/undo stash is recorded only when createBy is 1.
                        if (createBy == 1) {
                            stashProjectIfSupported(
                                tag = RedoUndoCommonTag(RedoUndoOperationEvent.CAMERA_MOVEMENT_TRIM, getOperation()),
                            )
                        }
                        emitExitBoundMeiSheEdit()
                        _event.tryEmit(KMPCameraMovementEvent.TrimSuccess(latestMatched))
                        _playerEvent.tryEmit(buildReloadAndPlayRangeEvent(latestMatched))
                    } else {
                        LogUtil.w(TAG, "trimCameraMovementNew failed: trimCameraMovementEffect result=$ret")
                        _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
                    }
                }
            }

            else -> {
                LogUtil.w(TAG, "trimCameraMovementNew unsupported trim support=$support")
                _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
            }
        }
    }

    /**
     * Nothing happens when no movement is being edited or when deleteCameraMovement returns false:
     * no events, no analytics, no stash.
     */
    private fun deleteEditingCameraMovement() {
        val currentCameraMovement = currentEditCameraMovement ?: return
        if (!deleteCameraMovement(currentCameraMovement)) return

        // The edit target is cleared before reporting. Analytics and DeleteSuccess use the local
        // copy captured above.
        setCurrentEditCameraMovement(null)
        when (source) {
            CameraMovementSource.Story -> {
                KMPCameraMovementAnalytics.reportCameraMovementClickDelete(
                    context = editModule,
                    cameraMovement = currentCameraMovement,
                    duration = movementDuration(currentCameraMovement),
                    extraParams = extraReportParams?.invoke("movement_click_delete_button") ?: emptyMap(),
                )
            }

            CameraMovementSource.QuickEdit -> {
                KMPCameraMovementAnalytics.reportCameraMovementTemplateEditNone(
                    context = editModule,
                    extraParams = extraReportParams?.invoke("movement_click_edit_template") ?: emptyMap(),
                )
            }

            else -> Unit
        }
        emitExitBoundMeiSheEdit()
        _event.tryEmit(KMPCameraMovementEvent.DeleteSuccess(currentCameraMovement))
        // As with trim, a redo/undo stash is recorded only when createBy is 1.
        if (createBy == 1) {
            stashProjectIfSupported(
                tag = RedoUndoCommonTag(RedoUndoOperationEvent.CAMERA_MOVEMENT_DELETE, getOperation()),
            )
        }
    }

    private fun buildReloadAndPlayRangeEvent(
        cameraMovement: KMPCameraMovement,
    ): KMPCommonPlayerEvent.ReloadAndPlayRange {
        // The play range is the movement's source range clipped to the clip's trim range. Example:
        // movement 2000–8000 and trim 3000–6000 give 3000–6000.
        val result = Section(
            cameraMovement.animation.startSrcTime,
            cameraMovement.animation.endSrcTime,
        ).intersect(currentEditClipModule.trimRangeValue)
        return KMPCommonPlayerEvent.ReloadAndPlayRange(
            trackIndex = currentClipModuleParams?.first ?: -1,
            range = result,
        )
    }

    companion object {
        private const val TAG = "KMPCameraMovementEditVM"
    }
}
