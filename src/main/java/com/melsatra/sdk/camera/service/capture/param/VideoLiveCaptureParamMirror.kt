package com.melsatra.sdk.camera.service.capture.param

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode

internal fun DeviceCore.shouldWriteVideoLiveMirror(functionMode: FunctionMode): Boolean {
    // A VIDEO_LIVE write never mirrors onto itself.
    if (functionMode == FunctionMode.VIDEO_LIVE) return false
    // Without a camera config the mirror is written, as for cameras lacking the new capture
    // control flow.
    val config = cameraConfig.getOrNull() ?: return true
    return !config.supportNewCaptureControlFlow()
}

/**
 * Runs [mirrorWrite] after a successful write when the VIDEO_LIVE mirror is needed.
 * A failed mirror write is ignored and reported as success.
 */
internal suspend fun Result<Unit>.thenMirrorVideoLiveIfNeeded(
    device: DeviceCore,
    currentFunctionMode: FunctionMode,
    mirrorWrite: suspend () -> Result<Unit>
): Result<Unit> {
    if (isFailure) return this
    // Skipping the mirror still reports success.
    if (!device.shouldWriteVideoLiveMirror(currentFunctionMode)) return Result.success(Unit)
    val mirrorResult = mirrorWrite()
    return mirrorResult.fold(
        onSuccess = { mirrorResult },
        onFailure = { Result.success(Unit) }
    )
}
