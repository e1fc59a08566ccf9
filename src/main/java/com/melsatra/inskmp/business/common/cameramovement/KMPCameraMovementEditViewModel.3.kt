package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okio.Path

class KMPCameraMovementEditViewModel(
    private val cameraMovementRepository: IKMPCameraMovementEffectRepository,
    private val playerDependency: IKMPCameraMovementPlayerDependency,
    private val currentLanguageCodeProvider: () -> String,
) : KMPViewModel(), IKMPCameraMovementViewModel {

    companion object

    private var needSaveMsSnapshot: Boolean = false

    override var currentEditCameraMovement: KMPCameraMovement? = null
        private set(value) {
            field = value
            // Runs on every assignment, so the parse record id always follows the current
            // movement.
            resetTemplateParseRecordId()
        }

    private var currentRecordCallback: RecordCallback? = null

    /**
     * 现在 Clip 中设置的运镜，包含全部用户内容
     */
    private val editEditCameraMovementList = ArrayList<KMPCameraMovement>()
    private val templateDraftMap = LinkedHashMap<String, KMPCameraMovementTemplateApplyData>()
    /**
     * Volatile so a directory set on one thread is seen by readers on others.
     */
    @Volatile
    private var meiSheCopyTargetDirectory: Path? = null
    private lateinit var editModule: KMPCameraMovementEditViewModelDependency
    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency
    private val _uiState = MutableStateFlow(KMPCameraMovementUiState())
    private lateinit var cachedTemplateApiDataMap: Map<String, KMPCameraMovementEffectApiData>

    private fun updateKeyFrameCameraMovement(
        templateData: KMPCameraMovementTemplateApplyData,
        applyData: KMPCameraMovementApplyData,
        onSuccessInTask: (KMPCameraMovementEditViewModelDependency.() -> Unit)? = null
    ): KMPCameraMovement? {
        val recordId = generateUUID()
        val applyMode = KMPCameraMovementApplyMode.NewSplit(recordId = recordId)
        LogUtil.i(
            TAG,
            "updateKeyFrameCameraMovement recordId=${applyData.cameraMovement.recordId}, resourceId=${applyData.cameraMovement.resource.id}"
        )
        // The MS snapshot is suppressed while the key frame update runs
        val oldNeedSaveMsSnapshot = needSaveMsSnapshot
        needSaveMsSnapshot = false
        val isSuccess = try {
            processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_UPDATE_KEY_FRAME)) { editModule ->
                val isSuccess = editModule.updateKeyFrameCameraMovementEffect(
                    clipId = currentEditClipModule.id,
                    effect = templateData,
                    applyMode = applyMode,
                ) == CameraMovementEffectErrorCode.SUCCESS
                if (isSuccess) {
                    onSuccessInTask?.invoke(editModule)
                }
                LogUtil.d(TAG, "updateKeyFrameCameraMovement isSuccess=$isSuccess")
                isSuccess
            }
        } finally {
            // Restored in finally so an exception from the task cannot leave snapshots switched
            // off; the earlier value comes back rather than true, so an outer suppression stays in
            // effect.
            needSaveMsSnapshot = oldNeedSaveMsSnapshot
        }
        currentRecordCallback = applyData.recordCallback
        val result: KMPCameraMovement?
        if (isSuccess == true) {
            // The clip's list is read again after the update so the cached entry matches what the
            // clip now holds; the passed movement is used when no entry matches its recordId.
            val latest = resolveLatestCameraMovement(
                cameraMovementList = currentEditClipModule.getCameraMovementList(),
                recordId = applyData.cameraMovement.recordId,
                fallback = applyData.cameraMovement,
            )
            addCameraMovementToEdit(latest)
            result = latest
        } else {
            result = null
            LogUtil.d(TAG, "updateKeyFrameCameraMovement finish")
        }
        return result
    }

    private fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean {
        val errorCode = processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE)) { editModule ->
            editModule.deleteCameraMovementEffect(currentEditClipModule.id, cameraMovement)
        }
        return (errorCode == CameraMovementEffectErrorCode.SUCCESS).also {
            // The callback is cleared only when the delete succeeds.
            if (it) currentRecordCallback = null
        }
    }

    override fun resetTemplateParseRecordId() {
        setTemplateParseRecordId(
            templateParseRecordId =
                currentEditCameraMovement?.recordId ?: generateUUID()
        )
    }

    fun setMeiSheCopyTargetDirectory(targetDirectory: Path?) {
        meiSheCopyTargetDirectory = targetDirectory
    }

    override fun getCurrentEditCameraMovementStatePoint(windowRatio: Ratio?): StatePoint? =
        currentEditCameraMovement?.let {
            // The window ratio falls back to the clip's constraint ratio, then its default. The
            // clip module must implement IKMPConstraintEditorV2, or the cast throws.
            StatePointProducer(
                cameraMovement = it,
                work = currentEditClipModule.work,
            ).convert(
                windowRatio = windowRatio
                    ?: (currentEditClipModule as IKMPConstraintEditorV2).getConstraintRatio()
                    ?: (currentEditClipModule as IKMPConstraintEditorV2).getConstraintRatioDefault(),
                dewarpValue = currentEditClipModule.dewarpValue,
            )
        }

    override fun getEditCameraMovementList(): List<KMPCameraMovement> {
        // A copy, so later edits to the list do not show through to callers.
        return editEditCameraMovementList.toList().also {
            LogUtil.d(TAG, "getEditCameraMovementList size=${it.size}")
        }
    }

    /**
     * The size is logged before the clear. Template drafts are dropped along with the list.
     */
    override fun clearEditCameraMovementList(): Unit = LogUtil.i(
        TAG,
        "clearEditCameraMovementList before size=${editEditCameraMovementList.size}"
    ).also {
        editEditCameraMovementList.clear()
        templateDraftMap.clear()
    }

    override fun getSelectTemplateStatePointTime(template: KMPCameraMovementTemplate): Double? {
        // A movement already cached for this template takes precedence over the current edit and
        // the player position.
        findCachedCameraMovement(editEditCameraMovementList, template)?.let {
            return it.statePoint.time
        }
        // Null when there is neither a current edit nor a player state point.
        return (currentEditCameraMovement?.statePoint ?: playerDependency.getCurrentStatePoint())?.time
    }

    private suspend fun updateTemplateGroupList(
        resourcesId: String?,
        groupId: String?,
        localUpdateTime: Long?,
    ) {
        // Without a local time nothing is saved and the update flag stays set.
        if (localUpdateTime == null) {
            LogUtil.w(
                TAG,
                "updateTemplateGroupList localUpdateTime missing for resourcesId=$resourcesId, groupId=$groupId"
            )
            return
        }
        runCatching {
            cameraMovementRepository.updateCameraMovementLocalUpdateTime(
                resourcesId = resourcesId,
                groupId = groupId,
                localUpdateTime = localUpdateTime,
            )
        }.onFailure {
            // Cancellation is rethrown so the coroutine still stops; any other failure is only
            // logged, and the in-memory update flag below is still cleared.
            if (it is CancellationException) throw it
            LogUtil.e(
                TAG,
                it,
                "updateTemplateGroupList persist localUpdateTime failed resourcesId=$resourcesId, groupId=$groupId"
            )
        }
        // Only templates matching both resourcesId and groupId, inside the group with that id,
        // lose their update flag.
        _uiState.update { current ->
            current.copy(
                templateGroupList = current.templateGroupList.map { group ->
                    if (group.id != groupId) {
                        group
                    } else {
                        group.copy(
                            items = group.items.map { template ->
                                if (template.resourcesId != resourcesId || template.groupId != groupId) {
                                    template
                                } else {
                                    template.copy(hasUpdate = false)
                                }
                            },
                        )
                    }
                },
            )
        }
    }

    private fun cacheTemplateApiData(apiList: List<KMPCameraMovementEffectApiData>) {
        // When two entries share a key, the later one wins.
        cachedTemplateApiDataMap = apiList.associateBy {
            cameraMovementTemplateKey(it.uuid, it.categoryId)
        }
    }

    private fun buildTemplateGroupListFromApiData(
        apiList: List<KMPCameraMovementEffectApiData>,
    ): List<KMPCameraMovementTemplateGroup> {
        val languageCode = currentLanguageCodeProvider()
        // Disabled entries are dropped before grouping, so a category with only disabled templates
        // yields no group. Groups keep the order in which categories first appear, and first()
        // cannot fail because every group is non-empty.
        return apiList
            .filter { it.enabled }
            .groupBy { it.categoryId }
            .map { (groupId, templates) ->
                val firstTemplate = templates.first()
                KMPCameraMovementTemplateGroup(
                    id = groupId,
                    name = firstTemplate.categoryName.getDisplayName(languageCode),
                    items = templates.map { template ->
                        KMPCameraMovementTemplate(
                            resourcesId = template.uuid,
                            name = template.name.getDisplayName(languageCode),
                            groupId = groupId,
                            groupName = template.categoryName.getDisplayName(languageCode),
                            groupName_zh_Hans = template.categoryName.get_zh_CN_DisplayName(),
                            templateUrl = template.zipUrl,
                            thumbnail = template.thumbnailWebpUrl,
                            filterTag = KMPCameraMovementFilterTag.fromServerValue(template.filterTag),
                            tagIconUrl = template.filterTagIconUrl,
                            hasUpdate = template.localUpdateTime < template.updateTime,
                            recommendDuration = template.recommendDuration,
                        )
                    },
                )
            }
    }

    private fun resolveTemplateUpdateTime(template: KMPCameraMovementTemplate): Long? =
        cachedTemplateApiDataMap[cameraMovementTemplateKey(
            effectUuid = template.resourcesId,
            categoryId = template.groupId
        )]?.updateTime

    private fun addCameraMovementToEdit(cameraMovement: KMPCameraMovement) {
        // An entry is identified by resource id plus groupId, not recordId; a match is replaced in
        // place, so list order is kept.
        val index = editEditCameraMovementList.indexOfFirst {
            it.resource.id == cameraMovement.resource.id &&
                    it.resource.groupId == cameraMovement.resource.groupId
        }
        if (index != -1) {
            LogUtil.d(
                TAG,
                "addCameraMovementToEdit replace index=$index recordId=${cameraMovement.recordId}"
            )
            editEditCameraMovementList[index] = cameraMovement
        } else {
            LogUtil.d(
                TAG,
                "addCameraMovementToEdit add recordId=${cameraMovement.recordId}, newSize=${editEditCameraMovementList.size + 1}"
            )
            editEditCameraMovementList.add(cameraMovement)
        }
    }

    private suspend inline fun <R> withDelayLoading(
        timeMillis: Long,
        noinline block: suspend () -> R,
    ): R = coroutineScope {
        // The loading state is shown only when the block runs longer than timeMillis
        val loadingJob = launch {
            delay(timeMillis)
            _uiState.update { it.copy(loading = true) }
        }
        try {
            block()
        } finally {
            // Cancelled before clearing so a pending delay cannot turn loading on afterwards, and
            // so coroutineScope does not wait out the delay. Loading is reset even when the block
            // throws.
            loadingJob.cancel()
            _uiState.update { it.copy(loading = false) }
        }
    }

}

private const val TAG = "KMPCameraMovementEditVM"
