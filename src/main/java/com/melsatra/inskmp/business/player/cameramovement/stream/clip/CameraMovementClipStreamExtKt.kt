/*
 * Rewrites a clip stream's params in place to the camera movement's source window. It then
 * prepares the given record callback and keeps it only if preparation reports success. Both the
 * export and the preview streams apply their baseline params through this one function.
 */
package com.melsatra.inskmp.business.player.cameramovement.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 背景：
 * 运镜正式导出与预览导出都需要做同一件事：
 * 1) 根据运镜动画配置同步 trim 与 duration
 * 2) 在必要时补齐 prepare 并过滤无效的 RecordCallback
 *
 * 目的：
 * 把这段重复的 clip 参数调整逻辑收敛到一个扩展方法中，保证导出与预览行为一致。
 *
 * 注意：
 * 该扩展会就地修改 [KMPClipStreamParams]，并返回同一个实例。
 */
internal fun KMPClipStreamParams.applyCameraMovement(
    cameraMovement: KMPCameraMovement,
    recordCallback: RecordCallback,
    logTag: String
): KMPClipStreamParams {
    // Trim and duration are set before the delegate conversion below, so that conversion already
    // sees the camera movement window.
    trim.start = cameraMovement.animation.startSrcTime
    trim.end = cameraMovement.animation.endSrcTime
    duration = cameraMovement.animation.endSrcTime - cameraMovement.animation.startSrcTime

    val delegateParams = convertToTransformDelegateParams()
    val validRecordCallbackList =
        listOf(recordCallback)
            .map { it.apply { setAccurate(true) } }
            .onEach {
                // Each callback is marked accurate before it is prepared.
                it.prepareIfNeed(delegateParams)
            }
            .filter { recordCallback ->
                val prepareResultCode = recordCallback.getPrepareResultCode()
                // A result code of 0 is the only value treated as usable. Any other code drops the
                // callback and leaves the list empty.
                val isRecordCallbackAvailable = prepareResultCode == 0
                if (!isRecordCallbackAvailable) {
                    LogUtil.w(logTag, "applyCameraMovement: drop recordCallback, resultCode=$prepareResultCode")
                }
                isRecordCallbackAvailable
            }

    // This replaces any callbacks the baseline carried, so the list holds at most this one
    // callback.
    recordCallbackList = validRecordCallbackList
    return this
}

/**
 * A callback whose result code is already 0 is not prepared again, so repeated calls reuse its
 * earlier preparation.
 */
private fun RecordCallback.prepareIfNeed(delegateParams: ITransformDelegateParams) {
    if (this.getPrepareResultCode() != 0) {
        this.prepare(delegateParams)
    }
}
