package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.isUpgraded
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Edits single keyframes of the camera movement being edited. editModule and currentEditClipModule
 * must be initialised before updateKeyFrame runs.
 */
class KMPCameraMovementEditViewModel(
    private val extraReportParams: ((String) -> Map<String, Any>)? = null,
) : KMPViewModel(), IKMPCameraMovementViewModel {

    private var currentEditCameraMovement: KMPCameraMovement? = null
    private var currentRecordCallback: RecordCallback? = null
    private lateinit var editModule: KMPCameraMovementEditViewModelDependency
    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency
    private val _uiState = MutableStateFlow(KMPCameraMovementUiState())
    private val _event = MutableSharedFlow<KMPCameraMovementEvent>()
    private var needSaveMsSnapshot = false

    /**
     * Replaces one keyframe's yaw, pitch, roll, fov and distance with values converted from the
     * given state point. Every failure path emits UpdateKeyframeFailed, and the current movement
     * is replaced only after the whole chain succeeds.
     */
    private fun updateKeyFrame(
        statePoint: StatePoint,
        keyFrameIndex: Int,
        windowRatio: Ratio?,
        viewAngleStatePoint: StatePoint?
    ) {
        val currentMovement = currentEditCameraMovement
        if (currentMovement == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame skip: current camera movement is null")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }
        LogUtil.d(
            "KMPCameraMovementEditVM",
            "updateKeyFrame recordId=${currentMovement.recordId}, " +
                    "isUpgraded=${currentMovement.isUpgraded}, keyframeIndex=$keyFrameIndex, " +
                    "statePointTime=${statePoint.time}, hasViewAngle=${viewAngleStatePoint != null}"
        )
        val animation = currentMovement.animation
        // Validated on the original list first, so that no conversion work is done for an
        // out-of-range index.
        val originalKeyframe = animation.keyframeList.getOrNull(keyFrameIndex)
        if (originalKeyframe == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame keyframe not found index=$keyFrameIndex")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }

        // Read from the current callback before any new apply data exists, because the new
        // callback's offset is derived from this value.
        val previousWholeRecordOffset = currentRecordCallback?.getWholeRecordOffset()

        // Priority is the explicit window ratio, then the clip's constraint ratio, then the clip
        // default.
        val constraintRatio = windowRatio
            ?: currentEditClipModule.getConstraintRatio()
            ?: currentEditClipModule.getConstraintRatioDefault()

        val convertedStatePoint = StatePointProducer(
            constraintRatio = constraintRatio,
            deWarpValue = currentEditClipModule.dewarpValue,
            statePoint = statePoint,
            work = currentEditClipModule.work,
        ).convert(
            currentMovement.animation.ratio,
            false
        )

        // whole_offset 有手动调整时，先并入关键帧，之后不再单独保留该 offset
        val userAdjustedWholeOffset =
            previousWholeRecordOffset?.takeIf { it.isEdited }
        val sourceKeyframeList = if (userAdjustedWholeOffset != null) {
            adjustWholeRecordOffsetIntoKeyframes(
                animation = animation,
                userAdjustedOffset = userAdjustedWholeOffset,
                currentEditModuleValue = currentEditClipModule,
            ) ?: run {
                LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: adjust wholeRecordOffset returned null")
                _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
                return
            }
        } else {
            animation.keyframeList
        }

        // The adjusted list is a new list, so the index is checked again against it rather than
        // trusting the earlier check.
        val sourceKeyframe = sourceKeyframeList.getOrNull(keyFrameIndex)
        if (sourceKeyframe == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: adjusted keyframe not found index=$keyFrameIndex")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }

        // Only the orientation fields change. Time and every other keyframe field come from the
        // source keyframe, which may already hold the merged offset.
        val updatedKeyframe = sourceKeyframe.copy(
            yaw = convertedStatePoint.yaw,
            pitch = convertedStatePoint.pitch,
            roll = convertedStatePoint.roll,
            fov = convertedStatePoint.fov,
            distance = convertedStatePoint.distance,
        )
        // Works on a copy, so the live animation's keyframe list stays untouched if a later step
        // fails.
        val updatedKeyframeList = sourceKeyframeList.toMutableList().apply {
            this[keyFrameIndex] = updatedKeyframe
        }
        val updatedAnimation = animation.copy(keyframeList = updatedKeyframeList)
        val updatedMovement = currentMovement.copy(animation = updatedAnimation)

        val baseApplyData = with(currentEditClipModule) { updatedMovement.toApplyData() }
        if (baseApplyData == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: toApplyData returned null")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }
        // When a user-edited whole offset has been folded into the keyframes, the new callback
        // gets no offset, so it is not applied twice. Otherwise a copy of the previous offset is
        // carried over.
        baseApplyData.recordCallback.setWholeRecordOffset(
            if (userAdjustedWholeOffset != null) null else previousWholeRecordOffset?.copy()
        )

        // Preparation runs on the IO dispatcher. Everything after it, including state updates and
        // events, runs back in the main scope.
        getMainScope().launch {
            try {
                withContext(Dispatchers.IO) {
                    prepareKeyFrameOnIo(baseApplyData)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cancelled scope ends the coroutine instead of
                // being reported as a failed keyframe update.
                if (e is CancellationException) throw e
                LogUtil.e("KMPCameraMovementEditVM", e, "updateKeyFrame prepare failed")
                _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
                return@launch
            }

            val movement = run {
                // 调用期间临时关闭 needSaveMsSnapshot，结束后恢复原值
                val prevNeedSaveMs = needSaveMsSnapshot
                needSaveMsSnapshot = false
                try {
                    updateKeyFrameCameraMovement(
                        templateData = KMPCameraMovementTemplateApplyData(
                            cameraMovement = baseApplyData.cameraMovement,
                            recordCallback = baseApplyData.recordCallback,
                            meiSheSnapshotSubset = captureBoundMeiSheSubset(
                                templateCameraMovement = baseApplyData.cameraMovement,
                                meiSheEffectParamsV2 = editModule.meisheEffectParamsV2Value,
                            ),
                            resourcesManager = resourcesManager,
                            meishaEffectIdsSnapshot = deepCopyMeisheEffectIdMappings(
                                baseApplyData.cameraMovement.resource.msEffectIds
                            ),
                            sceneDetectMultiClipEnabled = false,
                        ),
                        applyData = baseApplyData,
                    )
                } finally {
                    needSaveMsSnapshot = prevNeedSaveMs
                }
            } ?: run {
                LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: updateKeyFrameCameraMovement returned false")
                _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
                return@launch
            }
            // The movement is stored and the draft saved before analytics and UI state, so the
            // success event is emitted only after the state is persisted.
            setCurrentEditCameraMovement(movement)
            saveCurrentTemplateDraft()
            KMPCameraMovementAnalytics.markKeyframeEdited()
            KMPCameraMovementAnalytics.reportCameraMovementClickConfirmButtonKeyframe(
                editModule = editModule,
                cameraMovement = movement,
                extraParams = extraReportParams
                    ?.invoke("movement_click_confirm_button_keyframe")
                    .orEmpty(),
            )
            _uiState.update { it.copy(isSaving = true, cameraMovement = movement) }
            emitExitBoundMeiSheEdit()
            _event.tryEmit(KMPCameraMovementEvent.UpdatedKeyframeSuccess)
        }
    }

}
