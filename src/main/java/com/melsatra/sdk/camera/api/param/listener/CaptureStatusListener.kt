package com.melsatra.sdk.camera.api.param.listener

import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.capture.CameraCaptureStatus

/** Hears a capture from start to finish. */
interface CaptureStatusListener {
    fun onCaptureStarting(functionMode: FunctionMode)

    fun onCaptureStopping(functionMode: FunctionMode)

    fun onCaptureWorking(functionMode: FunctionMode)

    fun onCaptureSubStatusChanged(functionMode: FunctionMode, subStatus: CameraCaptureStatus.SubStatus)

    fun onCaptureTimeChanged(functionMode: FunctionMode, captureTime: Long)

    fun onCaptureCountChanged(functionMode: FunctionMode, captureCount: Int)

    /** The capture ended; [filePaths] are the new files on the camera. */
    fun onCaptureFinish(functionMode: FunctionMode, filePaths: List<String>)

    fun onCaptureError(functionMode: FunctionMode, throwable: Throwable)
}
