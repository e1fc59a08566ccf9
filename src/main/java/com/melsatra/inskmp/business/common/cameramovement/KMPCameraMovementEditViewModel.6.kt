package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.playerevent.KMPCommonPlayerEvent
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.isUpgraded
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class KMPCameraMovementEditViewModel(
    private val playerDependency: IKMPCameraMovementPlayerDependency,
) : KMPViewModel(), IKMPCameraMovementViewModel {

    private val _uiState = MutableStateFlow(KMPCameraMovementUiState())
    /**
     * With one slot of buffer, tryEmit succeeds while the slot is free; if a subscriber is slower
     * and the slot is full, it returns false and the event is lost.
     */
    private val _event = MutableSharedFlow<KMPCameraMovementEvent>(extraBufferCapacity = 1)
    private val _playerEvent = MutableSharedFlow<KMPCommonPlayerEvent>(extraBufferCapacity = 1)

    private var currentEditCameraMovement: KMPCameraMovement? = null
    private var selectJob: Job? = null

    private fun selectTemplateNew(
        template: KMPCameraMovementTemplate,
        animationFileInfo: String,
        windowRatio: Ratio,
        applyMode: KMPCameraMovementApplyMode,
    ) {
        currentEditCameraMovement?.let {
            LogUtil.i("KMPCameraMovementEditVM", "selectTemplateNew recordId=${it.recordId}, isUpgraded=${isUpgraded(it)}")
        }
        // These checks return before a request id is taken, so a rejected tap leaves any selection
        // already in flight valid and running.
        val support = supportAddCameraMovement(playerDependency.currentSrcTimeInMs)
        if (support != KMPCameraMovementSupport.Add.Supported) {
            emitSelectFailure(template.resourcesId, support.toSelectTemplateFailureMessage(), support)
            return
        }
        val applyTarget = resolveApplyTarget()
        if (applyTarget == null) {
            emitSelectFailure(template.resourcesId, "unable to resolve current clip target")
            return
        }
        val statePoint = resolveStatePointForTemplate(applyTarget)
        if (statePoint == null) {
            emitSelectFailure(template.resourcesId, "unable to resolve camera movement state point")
            return
        }
        // The id is taken before the async work and rechecked after every suspension point; only
        // the latest selection may touch state or emit events.
        val selectRequestId = nextSelectRequestId()
        // The outgoing template's draft is saved before the previous task is cancelled and before
        // currentEditCameraMovement is replaced.
        if (shouldSaveCurrentTemplateDraftBeforeSwitch(currentEditCameraMovement, template)) {
            saveCurrentTemplateDraft()
        }
        cancelPreviousSelectTask(template.resourcesId)
        selectJob = mainScope.launch {
            val result = buildApplyDataFromCacheOrResource(
                template = template,
                animationFileInfo = animationFileInfo,
                initialStatePoint = statePoint,
                isPip = applyTarget.isPip,
                windowRatio = windowRatio,
                requestId = selectRequestId
            )
            // A newer selection has started while the apply data was being built
            if (!isCurrentSelectRequest(selectRequestId)) {
                return@launch
            }
            when (result) {
                is SelectTemplateNewResult.Failure -> {
                    emitSelectFailure(template.resourcesId, result.message)
                    return@launch
                }

                is SelectTemplateNewResult.Success -> {
                    val applyData = result.applyData
                    val templateData = result.templateData
                    // Callback state from the cached or draft template data is carried onto the
                    // freshly built apply data, so recorded edits survive a reselection.
                    restoreDraftRecordCallbackState(
                        sourceCallback = templateData.recordCallback,
                        targetCallback = applyData.recordCallback
                    )
                    // The apply data is clamped to the target clip's end source time before it is
                    // applied.
                    applyData.limitEndSrcTime(applyTarget.limitEndSrcTime())
                    withContext(Dispatchers.IO) {
                        applyData.applyDataOnIo(this@KMPCameraMovementEditViewModel)
                    }
                    // The IO work may outlast a newer selection, so the id is checked again before
                    // adding or replacing.
                    if (!isCurrentSelectRequest(selectRequestId)) {
                        return@launch
                    }
                    // With no movement under edit, the template is added; otherwise it replaces
                    // the current one.
                    val cameraMovement = if (currentEditCameraMovement == null) {
                        addCameraMovement(
                            templateData = templateData.copy(cameraMovement = applyData.cameraMovement, recordCallback = applyData.recordCallback),
                            pendingApplyData = applyData,
                            applyMode = applyMode
                        )
                    } else {
                        replaceCameraMovement(
                            templateData = templateData.copy(cameraMovement = applyData.cameraMovement, recordCallback = applyData.recordCallback),
                            pendingApplyData = applyData,
                            applyMode = applyMode
                        )
                    }
                    if (!isCurrentSelectRequest(selectRequestId)) {
                        return@launch
                    }
                    if (cameraMovement == null) {
                        emitSelectFailure(template.resourcesId, "apply camera movement failed")
                        return@launch
                    }
                    // It becomes current and is added to the edit before the draft is saved, so
                    // the draft reflects the applied movement.
                    setCurrentEditCameraMovement(cameraMovement)
                    addCameraMovementToEdit(cameraMovement)
                    // apply 到编辑器成功后立即 writeBack draft。
                    saveCurrentTemplateDraft()
                    _uiState.update {
                        it.copy(
                            isProcessing = true,
                            currentEditCameraMovement = cameraMovement
                        )
                    }
                    emitExitBoundMeiSheEdit()
                    _event.tryEmit(KMPCameraMovementEvent.SelectSuccess(cameraMovement))
                    _playerEvent.tryEmit(buildReloadAndPlayRangeEvent(cameraMovement))
                }
            }
        }
    }

}
