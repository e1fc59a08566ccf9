package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.playerevent.KMPCommonPlayerEvent
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.isUpgraded
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okio.Path

/**
 * 编辑构图 Core（不含 UI 信息编排）：
 * - 当前编辑中的机位
 * - 草稿机位
 */
class KMPCameraMovementEditViewModel(
    viewModelLifecycleJob: Job? = null,
    private val createBy: Int,
    private var editModule: KMPCameraMovementEditViewModelDependency,
    private val redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    private var currentEditClipModule: KMPCameraMovementViewModelClipDependency,
    internal val cameraMovementRepository: IKMPCameraMovementEffectRepository,
    private val playerDependency: IKMPCameraMovementPlayerDependency,
    val resourcesManager: ICameraMovementResourcesManager,
    private val currentCameraMovement: KMPCameraMovement? = null,
    private val currentLanguageCodeProvider: () -> String = KMPCameraMovementEditViewModelDefaultLanguageCodeProvider,
    private val source: CameraMovementSource = CameraMovementSource.Story,
    private val extraReportParams: ((String) -> Map<String, Any>)? = null,
) : KMPViewModel(viewModelLifecycleJob), IKMPCameraMovementViewModel {
    companion object {
        private const val TAG = "KMPCameraMovementEditVM"
        const val CREATE_BY_SHOW_PANEL = 0
        /**
         * 应用场景：根据选中的构图
         */
        const val CREATE_BY_SELECT_CAMERA_MOVEMENT = 1
    }

    internal val _uiState = MutableStateFlow(KMPCameraMovementUiState())
    override val uiState: StateFlow<KMPCameraMovementUiState> = _uiState.asStateFlow()

    /**
     * The unbounded extra buffer means emits never suspend and tryEmit never drops an event, even
     * when no collector is active.
     */
    private val _event = MutableSharedFlow<KMPCameraMovementEvent>(extraBufferCapacity = Int.MAX_VALUE)
    override val event: SharedFlow<KMPCameraMovementEvent> = _event.asSharedFlow()

    private val _playerEvent = MutableSharedFlow<KMPCommonPlayerEvent>(extraBufferCapacity = Int.MAX_VALUE)
    override val playerEvent: SharedFlow<KMPCommonPlayerEvent> = _playerEvent.asSharedFlow()

    private var currentRecordCallback: RecordCallback? = null
    private var currentEditCameraMovement: KMPCameraMovement? = null

    private var panelEntrySnapshot: CameraMovementEditSnapshot? = null
    private var keyframeEntrySnapshot: CameraMovementEditSnapshot? = null

    /**
     * 用于记录应用构图时编辑的构图
     */
    private val editEditCameraMovementList: MutableList<KMPCameraMovement> = mutableListOf()

    private var selectJob: Job? = null

    /**
     * Volatile because it may be read and written from the ioScope coroutines as well as the
     * caller's thread.
     */
    @Volatile
    private var activeSelectRequestId: Long = 0L

    @Volatile
    private var downloadingResourcesId: String? = null

    @Volatile
    private var meiSheCopyTargetDirectory: Path? = null

    /**
     * 当前模板草稿。
     */
    private val templateDraftMap = mutableMapOf<String, KMPCameraMovementTemplateApplyData>()

    /**
     * 构图的创建方式。
     */
    private var movementCreateMethod: String = ""

    /**
     * 模板分类缓存。
     */
    private var cachedTemplateApiDataMap: Map<String, KMPCameraMovementEffectApiData> = emptyMap()

    override var templateParseRecordId: String = generateUUID()

    /**
     * 是否需要做 ms 快照，添加或替换构图时临时关闭
     */
    private var needSaveMsSnapshot = true

    /**
     * Reacts only to edit links that include the camera movement change source. Other triggers are
     * ignored.
     */
    private val nodeObserver = object : IProjectEditObserver {
        override fun onTriggerSourceLinkEnd(
            firstTriggerSource: ProjectTriggerSource,
            allTriggerSource: Array<ProjectTriggerSource>
        ) {
            for (triggerSource in allTriggerSource) {
                if (triggerSource.triggerSource == KMPCameraMovementEditorV3.EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE) {
                    // The movement is read before the draft save and the launch, so the coroutine
                    // works on the movement current at the time of this event, not on a later
                    // reassignment.
                    val editCameraMovement = currentEditCameraMovement
                    saveCurrentTemplateDraftIfNeed()
                    ioScope.launch(block = KMPCameraMovementEditViewModelOnTriggerSourceLinkEnd(editCameraMovement))
                    // Stops after the first match, so a link carrying several matching sources is
                    // handled once.
                    break
                }
            }
        }
    }

    /**
     * Property initializers run in declaration order, so this is already set when the init block
     * runs.
     */
    private var currentClipModuleParams = findEditModuleParams(currentEditClipModule.id)

    init {
        initializeCurrentEditState()
        // Removing before observing keeps the observer from being registered twice on the same
        // module.
        editModule.removeNodeObserver(nodeObserver)
        editModule.observeNode(nodeObserver)
    }

    /**
     * The record is resolved in two steps. First, the record matching the passed movement's
     * recordId is used. If there is none, the record at the current playhead time from
     * findIRecordMagnetTime is used.
     */
    private fun initializeCurrentEditState() {
        val currentTimeMs = playerDependency.getCurrentSrcTimeInMs()
        var resolvedRecordCallback: RecordCallback? = null
        if (currentCameraMovement != null) {
            resolvedRecordCallback = currentEditClipModule.recordCallbackListValue.firstOrNull {
                it.primaryId == currentCameraMovement.recordId
            }
        }
        if (resolvedRecordCallback == null) {
            resolvedRecordCallback = currentEditClipModule.findIRecordMagnetTime(currentTimeMs) as? RecordCallback
        }
        currentRecordCallback = resolvedRecordCallback
        // An explicitly passed movement wins. Otherwise the clip's movement with the resolved
        // record's id is used, and that may be null.
        this.currentEditCameraMovement = currentCameraMovement
            ?: resolvedRecordCallback?.let { currentRecordId ->
                currentEditClipModule.cameraMovementList.firstOrNull { it.recordId == currentRecordId.primaryId }
            }
        resetTemplateParseRecordId()
        saveTemplateDraftIfPossible(
            currentEditCameraMovement,
            currentRecordCallback as? StatePointRecordCallback
        )
        // The effect params are deep-copied so later edits to the module do not change the entry
        // snapshot.
        panelEntrySnapshot = createEntrySnapshot(
            cameraMovement = currentEditCameraMovement,
            recordOffsetMs = currentRecordCallback?.wholeRecordOffset,
            effectParamsSnapshot = editModule.meisheEffectParamsV2Value.deepCopy(),
            needDownloadCacheSnapshot = false,
        )
        // Entering the panel clears any keyframe snapshot left from an earlier session.
        keyframeEntrySnapshot = null
        // Positional copy: only the fifth and ninth fields are reset to false and the sixth is set
        // to the resolved movement. All other fields are kept.
        _uiState.update { state ->
            state.copy(
                state.component1(),
                state.component2(),
                state.component3(),
                state.component4(),
                false,
                currentEditCameraMovement,
                state.component7(),
                state.component8(),
                false,
            )
        }
        currentEditCameraMovement?.let {
            LogUtil.i(
                TAG,
                "initializeCurrentEditState recordId=${it.recordId}, isUpgraded=${it.isUpgraded()}"
            )
        }
    }

    private fun addCameraMovement(
        templateData: KMPCameraMovementTemplateApplyData,
        newCameraMovementApplyData: KMPCameraMovementApplyData,
        applyMode: KMPCameraMovementApplyMode,
        onSuccessInTask: ((KMPCameraMovementEditViewModelDependency) -> Unit)? = null,
    ): KMPCameraMovement? {
        LogUtil.i(
            TAG,
            "addCameraMovement recordId=${newCameraMovementApplyData.cameraMovement.resource.id}"
        )
        // MS snapshots are suppressed while the add task runs. The previous value is restored in
        // finally rather than forced to true, so a throwing task or a nested call does not leave
        // the flag wrong.
        val previousNeedSaveMsSnapshot = needSaveMsSnapshot
        needSaveMsSnapshot = false
        val isSuccess = try {
            processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD)) { editModule ->
                val isTaskSuccess = editModule.addCameraMovementEffect(
                    currentEditClipModule.id,
                    templateData,
                    applyMode
                ) == CameraMovementEffectErrorCode.SUCCESS
                if (isTaskSuccess) {
                    onSuccessInTask?.invoke(editModule)
                }
                LogUtil.d(TAG, "addCameraMovement isSuccess=${isTaskSuccess}")
                isTaskSuccess
            }
        } finally {
            needSaveMsSnapshot = previousNeedSaveMsSnapshot
        }
        // The record callback is switched to the new one even when the task fails.
        currentRecordCallback = newCameraMovementApplyData.recordCallback
        // A null result is treated as failure, the same as false.
        if (isSuccess == true) {
            // The clip's own entry for the new recordId is preferred over the apply data's
            // movement, which is used only when no entry is found.
            val newCameraMovement = resolveLatestCameraMovement(
                sourceList = currentEditClipModule.cameraMovementList,
                targetRecordId = newCameraMovementApplyData.cameraMovement.recordId,
                fallbackCameraMovement = newCameraMovementApplyData.cameraMovement,
            )
            addCameraMovementToEdit(newCameraMovement)
            return newCameraMovement
        }
        return null
    }

    private fun replaceCameraMovement(
        templateData: KMPCameraMovementTemplateApplyData,
        applyData: KMPCameraMovementApplyData,
        applyMode: KMPCameraMovementApplyMode,
        operationState: ProjectOperationState = ProjectOperationState.NODE_CAMERA_MOVEMENT_REPLACE,
        onSuccessInTask: ((KMPCameraMovementEditViewModelDependency) -> Unit)? = null,
    ): KMPCameraMovement? {
        LogUtil.i(
            TAG,
            "replaceCameraMovement prev=${currentEditCameraMovement?.resource?.id}, new=${applyData.cameraMovement.resource.id}, applyMode=$applyMode"
        )
        // Same snapshot suppression as in addCameraMovement, restored even if the task throws.
        val previousNeedSaveMsSnapshot = needSaveMsSnapshot
        needSaveMsSnapshot = false
        val isSuccess = try {
            processTaskWithResult(getOperation(operationState)) { editModule ->
                val isTaskSuccess = editModule.replaceCameraMovementEffect(
                    currentEditClipModule.id,
                    templateData,
                    applyMode
                ) == CameraMovementEffectErrorCode.SUCCESS
                if (isTaskSuccess) {
                    onSuccessInTask?.invoke(editModule)
                }
                LogUtil.d(TAG, "addCameraMovement isSuccess=${isTaskSuccess}")
                isTaskSuccess
            }
        } finally {
            needSaveMsSnapshot = previousNeedSaveMsSnapshot
        }
        // As in addCameraMovement, the record callback is updated whether or not the replace
        // succeeded.
        currentRecordCallback = applyData.recordCallback
        if (isSuccess == true) {
            val newCameraMovement = resolveLatestCameraMovement(
                sourceList = currentEditClipModule.cameraMovementList,
                targetRecordId = applyData.cameraMovement.recordId,
                fallbackCameraMovement = applyData.cameraMovement,
            )
            addCameraMovementToEdit(newCameraMovement)
            return newCameraMovement
        }
        LogUtil.d(TAG, "replaceCameraMovement finish")
        return null
    }
}
