package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementStatePointProviderV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits a clip's camera movement and, on cancel, puts the clip back to the state saved when the
 * panel or keyframe page was entered.
 */
class KMPCameraMovementEditViewModel : KMPViewModel(), IKMPCameraMovementViewModel {

    private var currentEditCameraMovement: KMPCameraMovement? = null

    private val extraReportParams: ((String) -> Map<String, Any>)? = null
    private var panelEntrySnapshot: CameraMovementEditSnapshot? = null
    private var keyframeEntrySnapshot: CameraMovementEditSnapshot? = null
    val _uiState = MutableStateFlow(KMPCameraMovementUiState())

    private lateinit var editModule: KMPCameraMovementEditViewModelDependency
    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency
    /**
     * tryEmit never suspends. With one buffer slot, an event sent while a collector is still busy
     * with an earlier one can be dropped, and with no collector it is discarded.
     */
    private val _event = MutableSharedFlow<KMPCameraMovementEvent>(extraBufferCapacity = 1)

    /**
     * Returns the keyframes with the whole-record offset baked in, or null when that cannot be
     * done.
     */
    private fun adjustWholeRecordOffsetIntoKeyframes(
        animation: KMPCameraMovement.Animation,
        wholeRecordOffset: StatePointOffset?,
        clipModule: KMPCameraMovementViewModelClipDependency,
    ): List<KMPCameraMovement.Keyframe>? {
        // A missing or unedited offset needs no baking, so the keyframes are returned unchanged.
        if (wholeRecordOffset == null || !wholeRecordOffset.isEdited) {
            return animation.keyframeList
        }

        val ratio = animation.ratio
        // A zero or negative ratio cannot serve as the target ratio when sampling.
        if (ratio.w <= 0 || ratio.h <= 0) {
            LogUtil.w(
                "KMPCameraMovementEditVM",
                "updateKeyFrame fov: adjust offset failed, invalid animation ratio ${ratio.w}:${ratio.h}"
            )
            return null
        }

        val work = clipModule.work
        val statePointConvert = StatePointConvertsPool.getStatePointConvert(work)
        if (statePointConvert == null) {
            LogUtil.w(
                "KMPCameraMovementEditVM",
                "updateKeyFrame fov: adjust offset failed, StatePointConvert is null for work=$work"
            )
            return null
        }

        val statePointProvider = KMPCameraMovementStatePointProviderV3(
            animation,
            false,
            statePointConvert,
        ).apply {
            this.prepare(resolvePrepareTransformParams(), null)
        }
        // A non-zero code means the provider is not usable for sampling, so the caller gets null.
        if (statePointProvider.prepareResultCode != 0) {
            LogUtil.w(
                "KMPCameraMovementEditVM",
                "updateKeyFrame fov: adjust offset prepare failed code=${statePointProvider.prepareResultCode}"
            )
            return null
        }
        // The offset is set only after prepare succeeds, so the sampled points include it.
        statePointProvider.setStatePointOffset(wholeRecordOffset)

        val animationRatio = intArrayOf(ratio.w, ratio.h)
        val fovInterpCurve = FovDistanceUtils.getFovInterpCurve(clipModule.fovInterpConfigValue)
        // For example, start 2000 and end 6000 give a duration of 4000, so a keyframe at fraction
        // 0.25 is sampled at 3000.
        val animationDuration = animation.endSrcTime - animation.startSrcTime

        // Bake the offset into each keyframe by sampling the offset-applied state point at its time
        return animation.keyframeList.map { keyframe ->
            val currentTime = animation.startSrcTime + keyframe.timeFraction * animationDuration
            val statePoint = statePointProvider.getStatePoint(
                srcTime = currentTime,
                dstTime = currentTime,
                maxDuration = 0.0,
                minDuration = 0.0,
                vendorTargetRatio = animationRatio,
                fovInterpCurve = fovInterpCurve,
                avoidStatePoint = null,
            )
            // Only the pose fields are replaced; every other keyframe field is kept from the
            // original.
            keyframe.copy(
                yaw = statePoint.yaw,
                pitch = statePoint.pitch,
                roll = statePoint.roll,
                fov = statePoint.fov,
                distance = statePoint.distance,
            )
        }
    }

    private fun restoreInitial(applyMode: KMPCameraMovementApplyMode?) {
        this.getMainScope().launch {
            setSaveTipsDialogVisible(false)
            // The cancel event reported depends on whether the keyframe page or the panel is open.
            if (isUpdateKeyFramePage()) {
                KMPCameraMovementAnalytics.reportCameraMovementCancelEditButtonKeyframe(
                    editModule = editModule,
                    cameraMovement = currentEditCameraMovement,
                    extraReportParams = extraReportParams?.invoke(
                        "movement_cancel_edit_button_keyframe"
                    ).orEmpty(),
                )
            } else {
                KMPCameraMovementAnalytics.reportCameraMovementClickExitButton(
                    editModule = editModule,
                    cameraMovement = currentEditCameraMovement,
                    videoDuration = movementDuration(currentEditCameraMovement),
                    extraReportParams = extraReportParams?.invoke(
                        "movement_click_exit_button"
                    ).orEmpty(),
                )
            }

            // Without a saved snapshot there is nothing to restore, so the page just exits.
            val snapshot = resolveRestoreSnapshot(
                inKeyframePage = isUpdateKeyFramePage(),
                panelEntrySnapshot = panelEntrySnapshot,
                keyframeEntrySnapshot = keyframeEntrySnapshot,
            ) ?: run {
                emitExit()
                return@launch
            }

            val target = resolveApplyTarget() ?: run {
                LogUtil.w("KMPCameraMovementEditVM", "restoreInitial failed: unable to resolve current clip target")
                emitExit()
                return@launch
            }
            val currentMovement = currentEditCameraMovement

            val restoreCameraMovement = snapshot.cameraMovement
            // The snapshot had no movement, so any movement added since entry is removed. Bound
            // effects are restored before it is deleted.
            if (restoreCameraMovement == null) {
                if (currentMovement != null) {
                    restoreBoundMeiShe(snapshot)
                    deleteCameraMovement(currentMovement)
                    setCurrentEditCameraMovement(null)
                    _uiState.update {
                        it.copy(
                            cameraMovement = null,
                            showConfirmState = snapshot.showConfirmState,
                        )
                    }
                }
                emitExit()
                return@launch
            }
            // For a PiP target the movement is reapplied without keyframes.
            val applyData = if (target.isPip()) {
                currentEditClipModule.toApplyData(
                    cameraMovement = restoreCameraMovement.copy(keyframes = emptyList()),
                    currentMovement = currentMovement,
                )
            } else {
                currentEditClipModule.toApplyData(
                    cameraMovement = restoreCameraMovement,
                    currentMovement = currentMovement,
                )
            } ?: run {
                LogUtil.w(
                    "KMPCameraMovementEditVM",
                    "restoreInitial failed: initial camera movement toApplyData returned null"
                )
                emitExit()
                return@launch
            }
            // The end-time limit and the saved offset are set on the record before it is applied.
            applyData.limitEndSrcTime(limitEndSrcTime(target))
            applyData.recordCallback.setWholeRecordOffset(snapshot.wholeRecordOffset)
            withContext(Dispatchers.IO) {
                applyInitialCameraMovement(applyData)
            }

            val resourcesApplyData = KMPCameraMovementTemplateApplyData(
                cameraMovement = applyData.cameraMovement,
                recordCallback = applyData.recordCallback,
                meiShe = snapshot.boundMeiSheSnapshot.meisheEffectParams,
                cameraMovementResourcesManager = getResourcesManager(),
                meiSheEffectIdMappings = deepCopyMeisheEffectIdMappings(snapshot.boundMeiSheSnapshot.boundEffectStructs),
                autoSplitAndControlLayout = true,
            )
            // With no mode given, the restore is applied as a new split under a fresh id.
            val currentApplyMode = applyMode ?: KMPCameraMovementApplyMode.NewSplit(
                newCameraMovementId = generateUUID()
            )

            // Replace when a movement is being edited, otherwise add. Both paths restore the bound
            // effects and their ids for the same record id.
            if (currentMovement != null) {
                replaceCameraMovement(
                    cameraMovementResourcesApplyData = resourcesApplyData,
                    cameraMovementApplyData = applyData,
                    applyMode = currentApplyMode,
                    operationState = ProjectOperationState.NODE_CAMERA_MOVEMENT_REPLACE_FROM_RESTORE_INIT
                ) { dependency ->
                    restoreBoundMeiShe(snapshot, dependency)
                    restoreCameraMovementBoundEffectIds(
                        recordId = applyData.cameraMovement.recordId,
                        snapshot = snapshot,
                    )
                }
            } else {
                addCameraMovement(
                    cameraMovementResourcesApplyData = resourcesApplyData,
                    cameraMovementApplyData = applyData,
                    applyMode = currentApplyMode
                ) { dependency ->
                    restoreBoundMeiShe(snapshot, dependency)
                    restoreCameraMovementBoundEffectIds(
                        recordId = applyData.cameraMovement.recordId,
                        snapshot = snapshot,
                    )
                }
            }
            // The clip list is read again by record id. If the record is not found, the snapshot's
            // movement is used with the snapshot's bound effect structs.
            val restoredCameraMovement = resolveLatestCameraMovement(
                cameraMovementList = currentEditClipModule.cameraMovementList,
                cameraMovementRecordId = applyData.cameraMovement.recordId,
                fallback = restoreCameraMovement.copy(
                    resource = restoreCameraMovement.resource.copy(
                        boundEffectStructs = snapshot.boundMeiSheSnapshot.boundEffectStructs
                    )
                ),
            )
            setCurrentEditCameraMovement(restoredCameraMovement)
            _uiState.update {
                it.copy(
                    cameraMovement = restoredCameraMovement,
                    showConfirmState = snapshot.showConfirmState,
                )
            }
            // Every path through the restore ends with an exit event.
            emitExit()
        }
    }

    private fun emitExitBoundMeiSheEdit() {
        _event.tryEmit(KMPCameraMovementEvent.ExitBoundMeiSheEdit)
    }

    /**
     * Hides the save dialog and sends the exit event that matches the current page.
     */
    private fun emitExit() {
        setSaveTipsDialogVisible(false)
        if (isUpdateKeyFramePage()) {
                _event.tryEmit(KMPCameraMovementEvent.ExitUpdateKeyFrame)
        } else {
                _event.tryEmit(KMPCameraMovementEvent.Exit)
        }
    }

    private fun setSaveTipsDialogVisible(visible: Boolean) {
        _uiState.update {
            it.copy(saveTipsDialogVisible = visible)
        }
    }

}
