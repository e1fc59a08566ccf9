package com.melsatra.sdk.camera.core

import com.melsatra.sdk.camera.core.model.capture.LockScreenState
import com.melsatra.sdk.common.log.Logger

/**
 * Writes LockScreenState.LOCK to exit the camera's low-power mode.
 *
 * Any write failure here is logged, not surfaced.
 */
internal suspend fun DeviceCoreImpl.exitLowPowerMode() {
    // The function returns normally either way, so callers cannot tell whether the camera left
    // low-power mode.
    setAccessCameraFileState(LockScreenState.LOCK.nativeValue)
        .onFailure { Logger.w("DeviceCoreImpl", "auto exit low power mode failed: ${it.message}") }
}
