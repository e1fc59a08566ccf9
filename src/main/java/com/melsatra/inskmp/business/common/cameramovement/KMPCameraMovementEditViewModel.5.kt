package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent
import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class KMPCameraMovementEditViewModel : KMPViewModel(),
    IKMPCameraMovementViewModel {

    companion object {
        // Tag
        private const val TAG = "KMPCameraMovementEditVM"

        // 新建相机运镜时候来源于哪里
        private const val CAMERA_MOVEMENT_CREATE_SOURCE_PROJECT = "project"
        private const val CAMERA_MOVEMENT_CREATE_SOURCE_FRAMING = "framing"
        private const val CAMERA_MOVEMENT_CREATE_SOURCE_PLAYER = "player"
    }

    private val _uiState = MutableStateFlow(KMPCameraMovementUiState())

    /**
     * tryEmit never suspends. With no collector, or once 16 undelivered events are buffered, the
     * event is dropped.
     */
    private val _event = MutableSharedFlow<KMPCameraMovementEvent>(extraBufferCapacity = 16)

    // 编辑模块
    private lateinit var editModule: KMPCameraMovementEditViewModelDependency

    // 当前剪辑模块
    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency

    /**
     * The repository pairs a remote source with an in-memory cache, which lives as long as this
     * view model.
     */
    private val cameraMovementRepository: IKMPCameraMovementEffectRepository = KMPCameraMovementRepository(
        remoteDataSource = KMPCameraMovementEffectRemoteDataSource(),
        localDataSource = KMPCameraMovementMemoryDataSource()
    )

    // 记录创建相机运镜是从哪个入口
    private var movementCreateMethod: String? = null

    // 当前编辑的运镜
    private var currentEditCameraMovement: KMPCameraMovement? = null

    // 解析效果ID绑定的美摄特效类型
    private fun resolveBoundMeiSheEffectType(effectId: String): KMPMeisheEffectType? {
        val meisheEffectParams = editModule.meisheEffectParamsV2Value
        // Caption is checked before sticker, so an id found in both bound lists resolves to the
        // caption type.
        return when {
            // 检查当前效果ID是否属于已绑定的美摄字幕效果
            findBoundCaptionEffect(
                meisheEffectParamsV2 = meisheEffectParams,
                effectId = effectId
            ) != null -> KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION
            // 检查当前效果ID是否属于已绑定的美摄贴纸效果
            findBoundStickerEffect(
                meisheEffectParamsV2 = meisheEffectParams,
                effectId = effectId
            ) != null -> KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
            else -> null
        }
    }

    // 绑定美摄特效成功
    private fun onBoundMeiSheIntentSuccess(intent: KMPCameraMovementIntent) {
        // 需要时保存一次草稿
        if (intent.shouldSaveSnapshotAfterBoundMeiSheIntent()) {
            // The snapshot save and the confirm dialog are independent, so one intent may trigger
            // both, either or neither.
            saveCurrentTemplateDraft()
        }
        // 需要时标记确认
        if (intent.shouldMarkConfirmAfterBoundMeiSheIntent()) {
            _uiState.update {
                it.copy(
                    showBoundSaveDialog = true,
                )
            }
        }
    }

    // 该美摄特效是否已绑定到运镜
    private fun isBoundEffect(cameraMovement: KMPCameraMovement, effectId: String): Boolean {
        // Bindings match on msEffectId only. One matching entry is enough.
        return cameraMovement.resource.msEffectIds.any { it.msEffectId == effectId }
    }

    // 移除当前运镜中已不存在的美摄特效绑定
    private fun syncCurrentCameraMovementBoundEffectIds() {
        // Without a movement being edited there is nothing to prune.
        val currentMovement = currentEditCameraMovement ?: return
        val currentEffects = editModule.meisheEffectParamsV2Value
        // Only bindings whose effect still exists in the current Meishe params are kept. Removed
        // effects drop out.
        val filteredMsEffectIds = currentMovement.resource.msEffectIds
            .filter { boundEffect ->
                containsEffect(currentEffects, boundEffect.msEffectId)
            }
            .map { it.copy() }

        val updatedMovement = currentMovement.copy(
            resource = currentMovement.resource.copy(
                msEffectIds = filteredMsEffectIds,
            ),
        )
        // The edited copy is stored first, then swapped into the clip list by recordId, then
        // published, so all three hold the same instance.
        setCurrentEditCameraMovement(updatedMovement)

        // 1. 更新到所有存在的cameraMovement
        currentEditClipModule.cameraMovementList =
            currentEditClipModule.cameraMovementList.map { existedCameraMovement ->
                if (existedCameraMovement.recordId == updatedMovement.recordId) updatedMovement else existedCameraMovement
            }

        // 2. 更新UI
        _uiState.update { state ->
            state.copy(
                currentEditCameraMovement = updatedMovement,
            )
        }
    }

    // 显示运镜列表
    private fun showCameraMovementList(source: CameraMovementSource) {
        // 记录创建相机运镜的来源
        movementCreateMethod = when (source) {
            // Each entry point is recorded as a fixed string: Story as "project", QuickEdit as
            // "framing", ImagePlayer as "player".
            CameraMovementSource.Story -> CAMERA_MOVEMENT_CREATE_SOURCE_PROJECT
            CameraMovementSource.QuickEdit -> CAMERA_MOVEMENT_CREATE_SOURCE_FRAMING
            CameraMovementSource.ImagePlayer -> CAMERA_MOVEMENT_CREATE_SOURCE_PLAYER
        }

        LogUtil.i(TAG, "fetchAllCameraMovementsFromCache start, source=${source.source}")
        getMainScope().launch {
            // The category dialog opens in the Loading state, and every exit below closes it
            // again.
            _uiState.update { state ->
                state.copy(
                    loadState = KMPCameraMovementLoadState.Loading,
                    showCategoryDialog = true,
                )
            }
            try {
                val localApiList = cameraMovementRepository.fetchCameraMovementListFromCache(source)
                if (localApiList.isNotEmpty()) {
                    cacheTemplateApiData(localApiList)
                    val groups = buildTemplateGroupListFromApiData(localApiList)
                    LogUtil.i(
                        TAG,
                        "showCameraMovementList display cache first, apiCount=${localApiList.size}, templateGroupCount=${groups.size}, templateCount=${groups.sumOf { it.items.size }}"
                    )
                    _uiState.update { state ->
                        state.copy(
                            templateGroups = groups,
                            loadState = KMPCameraMovementLoadState.Success,
                            showCategoryDialog = false,
                        )
                    }
                    // 先展示缓存，再在后台拉取服务端数据刷新
                    getMainScope().launch {
                        try {
                            val remoteApiList = cameraMovementRepository.fetchCameraMovementListFromServer(source)
                            val mergedApiList = mergeCameraMovementApiDataList(
                                localList = localApiList,
                                remoteList = remoteApiList,
                            )
                            cacheTemplateApiData(mergedApiList)
                            cameraMovementRepository.saveCameraMovementList(
                                source = source,
                                apiList = mergedApiList
                            )
                            val refreshedGroups = buildTemplateGroupListFromApiData(mergedApiList)
                            _uiState.update { state ->
                                state.copy(
                                    templateGroups = refreshedGroups,
                                )
                            }
                        } catch (e: Exception) {
                            // Rethrow cancellation. Any other refresh error is only logged, and
                            // the cached list already on screen stays.
                            if (e is CancellationException) throw e
                            LogUtil.e(TAG, e, "showCameraMovementList refresh failed: ${e.message}")
                        }
                    }
                    // The cache path ends here. The server refresh runs in its own launch, so
                    // loading is already Success before the network answers.
                    return@launch
                }

                // Reached only when the cache is empty, so the merged list comes from the server
                // reply alone.
                val remoteApiList = cameraMovementRepository.fetchCameraMovementListFromServer(source)
                val mergedApiList = mergeCameraMovementApiDataList(
                    localList = localApiList,
                    remoteList = remoteApiList,
                )
                // The in-memory template data is refreshed before persisting, so grouping and
                // later lookups see the merged list even if saving throws.
                cacheTemplateApiData(mergedApiList)
                cameraMovementRepository.saveCameraMovementList(
                    source = source,
                    apiList = mergedApiList
                )
                val groups = buildTemplateGroupListFromApiData(mergedApiList)
                LogUtil.i(
                    TAG,
                    "fetchAllCameraMovementsFromCache success, apiCount=${mergedApiList.size}, templateGroupCount=${groups.size}, templateCount=${groups.sumOf { it.items.size }}"
                )
                _uiState.update { state ->
                    state.copy(
                        templateGroups = groups,
                        loadState = KMPCameraMovementLoadState.Success,
                        showCategoryDialog = false,
                    )
                }
                // An empty server reply still counts as Success, because the merged list may hold
                // cached entries, but the network toast is shown anyway.
                if (remoteApiList.isEmpty()) {
                    _event.tryEmit(
                        KMPCameraMovementEvent.ShowToast(
                            messageKey = "camera_movement_load_list_error_for_network",
                        )
                    )
                }
            } catch (e: Exception) {
                // Cancellation must propagate so a cancelled load is not reported as a failure or
                // toasted.
                if (e is CancellationException) throw e
                LogUtil.e(TAG, e, "fetchAllCameraMovementsFromCache failed: ${e.message}")
                // A null exception message falls back to "fetch failed", so Failure always carries
                // text.
                _uiState.update { state ->
                    state.copy(
                        loadState = KMPCameraMovementLoadState.Failure(
                            message = e.message ?: "fetch failed"
                        ),
                        showCategoryDialog = false,
                    )
                }
                _event.tryEmit(
                    KMPCameraMovementEvent.ShowToast(
                        messageKey = "camera_movement_load_list_error_for_network",
                    )
                )
            }
        }
    }
}
