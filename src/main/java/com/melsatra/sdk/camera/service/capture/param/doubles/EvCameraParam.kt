/*
 * Binds the "exposure_bias" double parameter to the device's exposure-bias calls. A write targets
 * the given function mode and may be repeated for VIDEO_LIVE. Read and fetch go to getExposureBias
 * and fetchExposureBias for that mode.
 */
package com.melsatra.sdk.camera.service.capture.param.doubles

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.thenMirrorVideoLiveIfNeeded

class EvCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>,
) : DoubleCameraParam(
    key = "exposure_bias",
    managerProvider,
    deviceCoreProvider,
    1,
) {

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: Double
    ): Result<Unit> {
        // Write the mode's bias first; the VIDEO_LIVE write in the lambda follows only when
        // thenMirrorVideoLiveIfNeeded invokes it.
        return device.setExposureBias(functionMode, value)
            .thenMirrorVideoLiveIfNeeded(device, functionMode) {
                device.setExposureBias(FunctionMode.VIDEO_LIVE, value)
            }
    }

    /**
     * The bias is returned as the device reports it, with no unit conversion. The millisecond
     * interval handling in LapseTimeCameraParam does convert.
     */
    override suspend fun readFormCamera(device: DeviceCore, functionMode: FunctionMode) =
        device.getExposureBias(functionMode)

    override suspend fun fetchFormCamera(device: DeviceCore, functionMode: FunctionMode): Result<Double> {
        return device.fetchExposureBias(functionMode)
    }
}
