package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent
import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class KMPCameraMovementEditViewModel : KMPViewModel(), IKMPCameraMovementViewModel {

    private val createBy: Int
    private lateinit var editModule: KMPCameraMovementEditViewModelDependency
    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency
    private val extraReportParams: ((String) -> Map<String, Any?>)?
    internal val _uiState = MutableStateFlow(KMPCameraMovementUiState())

    private val _event = MutableSharedFlow<KMPCameraMovementEvent>()
    private var currentEditCameraMovement: KMPCameraMovement? = null
    private var currentRecordCallback: RecordCallback? = null
    private var keyframeEntrySnapshot: CameraMovementEditSnapshot? = null

    public fun reportSaveForExternal() {
        // Nothing is reported while no camera movement is being edited.
        val cameraMovement = currentEditCameraMovement ?: return
        val extra = extraReportParams?.invoke("movement_click_save_button")
            ?: emptyMap()
        val mutable = extra.toMutableMap()
        // A clip_file_id from the caller takes precedence. One is built only when the key is
        // absent or maps to null.
        if (mutable["clip_file_id"] == null) {
            mutable["clip_file_id"] = buildClipFileId()
        }
        KMPCameraMovementAnalytics.reportCameraMovementClickSaveButton(
            editViewModel = editModule,
            clipInfo = getCurrentTimeClipModuleParams(),
            cameraMovement = cameraMovement,
            cameraMovementDuration = movementDuration(cameraMovement),
            extraReportParam = mutable
        )
    }

    /**
     * The id is formatted as serial_name, and a null serial becomes empty: serial null with name
     * "A" gives "_A".
     */
    private fun buildClipFileId(): String = currentEditClipModule.work.let { work ->
        "${work.serial.orEmpty()}_${work.name}"
    }

    public fun reportCancelForExternal() {
        // Unlike save, cancel is reported even when no movement is being edited, with a null
        // movement.
        KMPCameraMovementAnalytics.reportCameraMovementClickCancel(
            editViewModel = editModule,
            cameraMovement = currentEditCameraMovement,
            cameraMovementDuration = movementDuration(currentEditCameraMovement),
            extraReportParam = extraReportParams?.invoke("movement_click_cancel_button") ?: emptyMap()
        )
    }

    public override fun onIntent(intent: KMPCameraMovementIntent) {
        when (intent) {
            KMPCameraMovementIntent.Confirm -> confirm()
            KMPCameraMovementIntent.Cancel -> cancel()
            KMPCameraMovementIntent.DismissSaveTipsDialog -> dismissSaveTipsDialog()
            is KMPCameraMovementIntent.RestoreInitial -> restoreInitial(intent.applyMode)
            is KMPCameraMovementIntent.UpdateKeyFrame -> updateKeyFrame(
                statePoint = intent.statePoint,
                keyFrameIndex = intent.keyFrameIndex,
                windowRatio = intent.windowRatio,
                viewAngleStatePoint = intent.viewAngleStatePoint,
            )

            is KMPCameraMovementIntent.TrimCameraMovement -> trimCameraMovementNew(
                trimRange = intent.trimRange,
                trimEdge = intent.trimEdge,
                applyMode = intent.applyMode,
            )

            KMPCameraMovementIntent.DeleteEditingCameraMovement -> deleteEditingCameraMovement()
            is KMPCameraMovementIntent.ChangeBoundMeiSheTranslation -> changeBoundMeiSheTranslation(intent)
            is KMPCameraMovementIntent.FinishBoundMeiSheTranslation -> finishBoundMeiSheTranslation(intent)
            is KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate -> changeBoundMeiSheScaleAndRotate(intent)
            is KMPCameraMovementIntent.FinishBoundMeiSheScaleAndRotate -> finishBoundMeiSheScaleAndRotate(intent)
            is KMPCameraMovementIntent.DeleteBoundMeiSheEffect -> deleteBoundMeiSheEffect(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionTextContent -> updateBoundCaptionTextContent(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionFont -> updateBoundCaptionFont(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionColor -> updateBoundCaptionColor(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionAlpha -> updateBoundCaptionAlpha(intent)
            is KMPCameraMovementIntent.UpdateBoundMeiSheEffect -> updateBoundMeiSheEffect(intent)
            is KMPCameraMovementIntent.ShowCameraMovementList -> {
                showCameraMovementList(intent.source)
            }

            is KMPCameraMovementIntent.SelectTemplate -> {
                selectTemplateNew(intent.template, intent.animationFileInfo, intent.windowRatio, intent.applyMode)
            }

            KMPCameraMovementIntent.OnUpdateViewAngle -> onUpdateAngle()
            KMPCameraMovementIntent.EnterUpdateKeyFramePage -> enterUpdateKeyFrame()
            KMPCameraMovementIntent.LeaveUpdateKeyFramePage -> leaveUpdateKeyFrame()
        }
    }

    private fun enterUpdateKeyFrame() {
        // The snapshot is taken before the confirm button is hidden, so showConfirmState records
        // the panel's state from before entry. The params are deep-copied so later edits cannot
        // alter the snapshot.
        keyframeEntrySnapshot = createEntrySnapshot(
            cameraMovement = currentEditCameraMovement,
            wholeRecordOffset = currentRecordCallback?.let { (it as IRecord).getWholeRecordOffset() },
            params = editModule.meisheEffectParamsV2Value.deepCopy(),
            showConfirmState = uiState.value.isShowConfirmButton
        )
        _uiState.update {
            it.copy(
                version = it.version + 1,
                isShowConfirmButton = false,
            )
        }
        emitExitBoundMeiSheEdit()
    }

    private fun leaveUpdateKeyFrame() {
        // Without a snapshot, this page was never entered, so the panel's confirm state is left
        // alone.
        if (isUpdateKeyFramePage()) {
            // The keyframe page's confirm state is read before the update overwrites it.
            val keyframeConfirmStateWhenSaving = _uiState.value.isShowConfirmButton
            _uiState.update {
                it.copy(
                    version = it.version + 1,
                    isShowConfirmButton = resolvePanelConfirmStateAfterKeyframeConfirm(
                        panelConfirmStateBeforeEnter = keyframeEntrySnapshot?.showConfirmState == true,
                        keyframeConfirmStateWhenSaving = keyframeConfirmStateWhenSaving,
                    ),
                )
            }
        }
        // The snapshot is cleared on every exit, which also ends isUpdateKeyFramePage().
        keyframeEntrySnapshot = null
        emitExitBoundMeiSheEdit()
    }

    /**
     * The presence of the entry snapshot is the only marker for the keyframe page.
     */
    private fun isUpdateKeyFramePage(): Boolean = keyframeEntrySnapshot != null

    private fun onUpdateAngle() {
        // The record callback is re-resolved before the confirm button is shown, so a later
        // confirm works on the callback that matches the new angle.
        currentRecordCallback = resolveCurrentRecordCallback(
            recordCallbacks = currentEditClipModule.recordCallbackListValue,
            currentEditCameraMovement = currentEditCameraMovement,
            currentRecordCallback = currentRecordCallback,
        )
        _uiState.update { it.copy(isShowConfirmButton = true) }
        KMPCameraMovementAnalytics.markWholeClipEdited()
    }

    private fun changeBoundMeiSheTranslation(intent: KMPCameraMovementIntent.ChangeBoundMeiSheTranslation) {
        // Events for effects that fail this check are dropped silently, so the panel neither
        // applies nor acknowledges them.
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        // processTaskWithResult can yield null, so comparing with true treats a missing result the
        // same as a failure.
        val succeeded = processTaskWithResult(
            function = changeBoundMeiSheTranslationMutation(intent)
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun finishBoundMeiSheTranslation(intent: KMPCameraMovementIntent.FinishBoundMeiSheTranslation) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        onBoundMeiSheIntentSuccess(intent)
    }

    private fun changeBoundMeiSheScaleAndRotate(intent: KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            function = changeBoundMeiSheScaleAndRotateMutation(intent)
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun finishBoundMeiSheScaleAndRotate(intent: KMPCameraMovementIntent.FinishBoundMeiSheScaleAndRotate) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        onBoundMeiSheIntentSuccess(intent)
    }

    private fun deleteBoundMeiSheEffect(intent: KMPCameraMovementIntent.DeleteBoundMeiSheEffect) {
        // The type is captured before the deletion runs because the success event has to report
        // the type of an effect that the mutation removes.
        val deletedEffectType = resolveBoundMeiSheEffectType(intent.effectId) ?: return
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            function = deleteBoundMeiSheEffectMutation(intent)
        ) == true
        if (succeeded) {
            // Syncing first keeps the movement's bound ids from pointing at the deleted effect
            // before success handling and the event run.
            syncCurrentCameraMovementBoundEffectIds()
            onBoundMeiSheIntentSuccess(intent)
            _event.tryEmit(KMPCameraMovementEvent.DeleteBoundMeiSheSuccess(deletedEffectType))
        }
    }

    private fun updateBoundCaptionTextContent(intent: KMPCameraMovementIntent.UpdateBoundCaptionTextContent) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            function = updateBoundCaptionTextContentMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundCaptionFont(intent: KMPCameraMovementIntent.UpdateBoundCaptionFont) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            function = updateBoundCaptionFontMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundCaptionColor(intent: KMPCameraMovementIntent.UpdateBoundCaptionColor) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            function = updateBoundCaptionColorMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundCaptionAlpha(intent: KMPCameraMovementIntent.UpdateBoundCaptionAlpha) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            function = updateBoundCaptionAlphaMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundMeiSheEffect(intent: KMPCameraMovementIntent.UpdateBoundMeiSheEffect) {
        if (!canHandleBoundMeiSheIntent(intent.effect.uuid)) return
        val succeeded = processTaskWithResult { storyModule ->
            val nextParams = storyModule.meisheEffectParamsV2Value.deepCopy()
            val changed = nextParams.replaceBoundMeiSheEffect(intent.effect)
            if (changed) {
                storyModule.meisheEffectParamsV2Value = nextParams
            }
            changed
        } == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun KMPMeisheEffectParams.replaceBoundMeiSheEffect(effect: IKMPMeisheEffect): Boolean {
        if (!effect.type.isSupportedBoundMeiSheType()) return false
        when (effect) {
            is KMPMSCaptionEffect -> {
                // Matching needs both the uuid and the camera-movement caption type, so an
                // ordinary caption with the same uuid is never replaced.
                val index = msCaptionEffectList.indexOfFirst {
                    it.uuid == effect.uuid && it.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION
                }
                if (index < 0) return false
                // Replacing in place keeps the effect's position in the list.
                msCaptionEffectList[index] = effect.copy(false)
                return true
            }

            is KMPMSStickerEffect -> {
                // Same rule as captions: the uuid must match and the entry must be a
                // camera-movement sticker.
                val index = msStickerEffectList.indexOfFirst {
                    it.uuid == effect.uuid && it.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
                }
                if (index < 0) return false
                msStickerEffectList[index] = effect.copy(false)
                return true
            }

            else -> return false
        }
    }

    // Applies [mutate] to a copy of the MeiShe params and stores the copy only when it reports a change.
    private fun mutateBoundMeiSheParams(
        effectId: String,
        mutate: KMPMeisheEffectParams.() -> Boolean,
    ): Boolean {
        // When the guard fails, the params are left untouched and no task is run.
        if (!canHandleBoundMeiSheIntent(effectId)) return false
        return processTaskWithResult { storyModule ->
            val nextParams = storyModule.meisheEffectParamsV2Value.deepCopy()
            val changed = nextParams.mutate()
            if (changed) {
                storyModule.meisheEffectParamsV2Value = nextParams
            }
            changed
        } == true
    }

    /**
     * Bound MeiShe edits are accepted only when a camera movement is being edited, createBy is 0,
     * the current record callback is a StatePointRecordCallback, and the effect id is bound to
     * that movement with a resolvable type. Any failed condition returns false.
     */
    private fun canHandleBoundMeiSheIntent(effectId: String): Boolean {
        val cameraMovement = currentEditCameraMovement ?: return false
        if (createBy != 0) {
            return false
        }
        if (currentRecordCallback !is StatePointRecordCallback) {
            return false
        }
        if (!isBoundEffect(cameraMovement, effectId)) {
            return false
        }
        return resolveBoundMeiSheEffectType(effectId) != null
    }

}
