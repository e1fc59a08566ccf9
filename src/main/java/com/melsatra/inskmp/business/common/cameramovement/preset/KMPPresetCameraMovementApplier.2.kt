package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.ICameraMovementResourcesManager
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementMsJsonLoader
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.captureBoundMeiSheSubset
import com.melsatra.inskmp.business.common.cameramovement.deepCopyMeisheEffectIdMappings
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.writeAnimationToFile
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.foundation.log.LogUtil

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * 将已存在的运镜列表添加到剪辑，以及删除剪辑上 Dashboard 运镜的编排。
 *
 * 传入 [KMPCameraMovementRedoUndoDependency] 时，添加与删除经 `processTasks` 包裹执行。
 * 添加时每条运镜单独捕获异常（[CancellationException] 除外），失败只记为本项失败；添加失败时不写动画文件。
 */

private const val TAG_APPLY_EXISTING = "ApplyExistingCameraMovements"

/**
 * 删除 [clipDependency] 上 createMethod 为 "dashboard" 的全部运镜。
 *
 * [redoUndoDependency] 非空时经 `processTasks` 包裹删除（[clipIndex] >= 0 时带
 * [ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE] 的 [NodeOperation]）；`processTasks` 返回 null 时直接删除。
 *
 * @return 是否全部删除成功；任意一条失败即返回 false
 */
fun KMPPresetCameraMovementEditDependency.deleteDashboardCameraMovementEffects(
    clipDependency: KMPPresetCameraMovementClipDependency,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    clipIndex: Int = -1,
): Boolean {
    // filter builds a new list, so deleting effects inside the loop does not change the list being
    // iterated.
    val toRemove = clipDependency.cameraMovementList.filter {
        it.resource.createMethod == "dashboard"
    }
    // Stops at the first failed delete and returns false. Movements deleted before that stay
    // deleted.
    for (cameraMovement in toRemove) {
        val code = if (redoUndoDependency != null) {
            // When processTasks returns null, the delete runs directly on this receiver, outside
            // the redo/undo wrapper.
            redoUndoDependency.processTasks(
                operation = if (clipIndex >= 0) {
                    NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE, clipIndex)
                } else {
                    null
                },
                task = { provider ->
                    val dv = provider?.editMetaData as? KMPPresetCameraMovementEditDependency
                        ?: return@processTasks CameraMovementEffectErrorCode.ERROR
                    dv.deleteCameraMovementEffect(clipDependency.id, cameraMovement)
                },
            )
                ?: deleteCameraMovementEffect(clipDependency.id, cameraMovement)
        } else {
            deleteCameraMovementEffect(clipDependency.id, cameraMovement)
        }
        if (code != CameraMovementEffectErrorCode.SUCCESS) {
            return false
        }
    }
    return true
}

/**
 * 执行添加运镜的 [block]。[redoUndoDependency] 非空时经 `processTasks` 包裹
 * （[clipIndex] >= 0 时带 [ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD] 的 [NodeOperation]），
 * 结果不是 [CameraMovementEffectErrorCode] 时返回 [CameraMovementEffectErrorCode.ERROR]。
 */
private fun runApplyExistingCameraMovementTask(
    editModule: KMPPresetCameraMovementEditDependency,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency?,
    clipIndex: Int,
    block: (KMPPresetCameraMovementEditDependency) -> CameraMovementEffectErrorCode,
): CameraMovementEffectErrorCode {
    if (redoUndoDependency == null) {
        // Without a redo/undo dependency, the block runs directly on editModule, with no operation
        // recorded.
        return block(editModule)
    }
    val r = redoUndoDependency.processTasks(
        operation = if (clipIndex >= 0) {
            NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD, clipIndex)
        } else {
            null
        },
        task = { provider ->
            val dv = provider?.editMetaData as? KMPPresetCameraMovementEditDependency
                ?: return@processTasks CameraMovementEffectErrorCode.ERROR
            block(dv)
        },
    )
    // Any result from processTasks that is not an error code, including null, becomes ERROR. The
    // add is never retried directly, unlike the delete path.
    return (r as? CameraMovementEffectErrorCode) ?: CameraMovementEffectErrorCode.ERROR
}

/**
 * 清除指定 [clipIndex] 上运镜添加与删除的撤销任务；[clipIndex] 为负时不处理。
 */
fun KMPCameraMovementRedoUndoDependency.clearDashboardPresetCameraMovementTasks(clipIndex: Int) {
    // A negative index means no NodeOperation was attached on add or delete, so there is nothing
    // to clear.
    if (clipIndex < 0) {
        return
    }
    clear(null, NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD, clipIndex))
    clear(null, NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE, clipIndex))
}

/**
 * 依次将 [cameraMovements] 添加到 [clipDependency]，添加成功后写入动画文件。
 *
 * @return 是否全部添加成功；列表为空时返回 true
 */
suspend fun KMPPresetCameraMovementEditDependency.applyExistingCameraMovements(
    clipDependency: KMPPresetCameraMovementClipDependency,
    cameraMovements: List<KMPCameraMovement>,
    applyMode: (KMPCameraMovement) -> KMPCameraMovementApplyMode,
    resourcesManager: ICameraMovementResourcesManager,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    clipIndex: Int = -1,
): Boolean = coroutineScope {
    // An empty list is treated as full success.
    if (cameraMovements.isEmpty()) {
        return@coroutineScope true
    }
    var allAddSuccess = true
    // Items are independent, so one failure is recorded and the remaining movements are still
    // applied.
    cameraMovements.forEach { source ->
        try {
            // 在 IO 线程补全 MS JSON 数据
            val withMsJson = withContext(Dispatchers.IO) {
                hydrateMsJsonDataIfNeeded(source, resourcesManager)
            }
            // 在主线程转换为应用数据
            val applyData = withContext(Dispatchers.Main) {
                // This cast is unchecked. If clipDependency is not an editor, the
                // ClassCastException is caught below and counted as a failure for this item.
                with(clipDependency as IKMPCameraMovementEditorV3) {
                    withMsJson.toApplyData()
                }
            }
            if (applyData == null) {
                LogUtil.w(TAG_APPLY_EXISTING, "applyExistingCameraMovements toApplyData failed: recordId=${withMsJson.recordId}")
                allAddSuccess = false
                // Acts as continue for this item. No add is attempted and no animation file is
                // written.
                return@forEach
            }
            // 以预览流参数优先、导出流参数兜底准备记录回调
            withContext(Dispatchers.IO) {
                // Preview stream parameters are used first and export stream parameters second. If
                // the dependency is neither, prepare receives null.
                val stream = (clipDependency as? IClipPreviewStream)?.toClipPreviewStream()
                val convertParams = stream?.convertToTransformDelegateParams()
                    ?: (clipDependency as? IClipExportStream)?.toClipExportStream()?.convertToTransformDelegateParams()
                applyData.recordCallback.prepare(convertParams)
            }
            val code = withContext(Dispatchers.Main) {
                val templateApplyData = KMPCameraMovementTemplateApplyData(
                    cameraMovement = applyData.cameraMovement,
                    recordCallback = applyData.recordCallback,
                    meishePresetParams = captureBoundMeiSheSubset(
                        applyData.cameraMovement, this@applyExistingCameraMovements.getMeisheEffectParamsV2Value()
                    ),
                    resourcesManager = resourcesManager,
                    msEffectIds = deepCopyMeisheEffectIdMappings(applyData.cameraMovement.resource.msEffectIds),
                    isLegacyAllowFallbackToMsJson = false,
                )
                runApplyExistingCameraMovementTask(
                    editModule = this@applyExistingCameraMovements,
                    redoUndoDependency = redoUndoDependency,
                    clipIndex = clipIndex,
                ) { dv ->
                    dv.addCameraMovementEffect(
                        clipDependency.id,
                        templateApplyData,
                        applyMode(withMsJson),
                    )
                }
            }
            if (code != CameraMovementEffectErrorCode.SUCCESS) {
                LogUtil.w(
                    TAG_APPLY_EXISTING,
                    "applyExistingCameraMovements add failed: recordId=${withMsJson.recordId}, code=$code"
                )
                allAddSuccess = false
            } else {
                // 添加成功后写入动画文件，失败只记录日志
                withContext(Dispatchers.IO) {
                    // A write failure is only logged. It does not change allAddSuccess, because
                    // the effect has already been added.
                    applyData.cameraMovement.writeAnimationToFile().onFailure { e ->
                        LogUtil.w(
                            TAG_APPLY_EXISTING,
                            "applyExistingCameraMovements writeAnimationToFile failed: recordId=${applyData.cameraMovement.recordId}, path=${applyData.cameraMovement.animationFileInfo}, message=${e.message}",
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine stops. The catch below would
            // otherwise swallow it and count it as one failed item.
            throw e
        } catch (e: Throwable) {
            LogUtil.w(
                TAG_APPLY_EXISTING,
                "applyExistingCameraMovements unexpected error: recordId=${source.recordId}, message=${e.message}",
            )
            allAddSuccess = false
        }
    }
    allAddSuccess
}

/**
 * 若 [KMPCameraMovement.Resource.msJsonData] 为空，则根据 [KMPCameraMovement.Resource.id] 通过资源管理器加载 MS JSON 数据。
 */
private fun hydrateMsJsonDataIfNeeded(
    movement: KMPCameraMovement,
    resourcesManager: ICameraMovementResourcesManager,
): KMPCameraMovement {
    if (movement.resource.msJsonData != null) return movement
    val resourcesId = movement.resource.id
    // A movement with a blank id is returned unchanged and still has null msJsonData.
    if (resourcesId.isBlank()) return movement

    val loaded = KMPCameraMovementMsJsonLoader.load(resourcesManager, resourcesId)
    if (loaded == null) {
        LogUtil.w(
            TAG_APPLY_EXISTING,
            "hydrateMsJsonDataIfNeeded returned null: resourcesId=$resourcesId, recordId=${movement.recordId}",
        )
    }
    // A copy is returned even when loading failed, so msJsonData may still be null. The caller's
    // source is never modified.
    return movement.copy(
        resource = movement.resource.copy(
            msJsonData = loaded,
        ),
    )
}
