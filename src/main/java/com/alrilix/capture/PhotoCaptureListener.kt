/*
 * Turns capture status callbacks into the outcome of a CompletableDeferred. Only finish and error
 * events for the mode given at construction complete it; progress callbacks are ignored.
 */
package com.alrilix.capture

import com.melsatra.sdk.camera.api.param.listener.CaptureStatusListener
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.capture.CameraCaptureStatus
import kotlinx.coroutines.CompletableDeferred

internal class PhotoCaptureListener(
    private val mode: FunctionMode,
    private val result: CompletableDeferred<List<String>>
) : CaptureStatusListener {
    override fun onCaptureStarting(functionMode: FunctionMode) = Unit

    override fun onCaptureStopping(functionMode: FunctionMode) = Unit

    override fun onCaptureWorking(functionMode: FunctionMode) = Unit

    override fun onCaptureSubStatusChanged(functionMode: FunctionMode, subStatus: CameraCaptureStatus.SubStatus) = Unit

    override fun onCaptureTimeChanged(functionMode: FunctionMode, captureTime: Long) = Unit

    override fun onCaptureCountChanged(functionMode: FunctionMode, captureCount: Int) = Unit

    override fun onCaptureFinish(functionMode: FunctionMode, filePaths: List<String>) {
        // Events for other function modes leave the deferred pending.
        if (functionMode != mode) return
        // An empty path list counts as a failure, not as a successful empty result.
        if (filePaths.isEmpty()) {
            result.completeExceptionally(IllegalStateException("相机没有返回照片文件"))
        } else {
            // complete and completeExceptionally have no effect once the deferred is finished, so
            // only the first matching finish or error decides the result.
            result.complete(filePaths)
        }
    }

    override fun onCaptureError(functionMode: FunctionMode, throwable: Throwable) {
        if (functionMode == mode) result.completeExceptionally(throwable)
    }
}
