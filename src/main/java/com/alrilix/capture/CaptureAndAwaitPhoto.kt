/*
 * Prepares the camera for a photo in the given mode, starts capture and suspends until the
 * supplied deferred completes, returning its file paths or rethrowing its failure.
 */
package com.alrilix.capture

import android.util.Log
import com.melsatra.sdk.camera.api.CameraCapture
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.option.SensorMode
import kotlinx.coroutines.CompletableDeferred

internal suspend fun captureAndAwaitPhoto(
    capture: CameraCapture,
    mode: FunctionMode,
    listener: PhotoCaptureListener,
    result: CompletableDeferred<List<String>>
): List<String> {
    // A rejected setting throws here, before any listener is registered or capture starts.
    capture.lensType.setValue(SensorMode.ALL).getOrThrow()
    capture.functionMode.setValue(mode).getOrThrow()
    val resolution = capture.photoResolution.fetchValue().getOrNull()
    Log.i("X6Capture", "Photo resolution before capture=$resolution")
    capture.registerCaptureStatusListener(listener)
    capture.startCapture(null)
    return result.await()
}
