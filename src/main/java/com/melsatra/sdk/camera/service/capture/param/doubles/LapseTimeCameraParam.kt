/*
 * Maps the "lapse_time" double, in seconds, onto the millisecond intervalMs of the timelapse
 * option for the mode's timelapseMode(). Writes multiply by 1000 and truncate, while reads and
 * fetches divide by 1000.
 */
package com.melsatra.sdk.camera.service.capture.param.doubles

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.timelapse.TimelapseParams
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager

class LapseTimeCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>,
) : DoubleCameraParam(
    "lapse_time",
    managerProvider,
    deviceCoreProvider
) {

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: Double
    ): Result<Unit> {
        // For example, 2.5 becomes 2500 ms, and 0.0015 becomes 1.5, which is truncated to 1. delta
        // and duration are always sent as 0, overwriting whatever they held.
        return device.setTimelapseOption(
            functionMode.timelapseMode(),
            TimelapseParams(
                delta = 0,
                intervalMs = (1000 * value).toInt(),
                duration = 0
            )
        )
    }

    /**
     * Dividing the Double keeps fractions: intervalMs 2500 reads back as 2.5, where integer
     * division would give 2.
     */
    override suspend fun readFormCamera(device: DeviceCore, functionMode: FunctionMode) =
        device.getTimelapseOption(functionMode.timelapseMode())
            .map { it.intervalMs.toDouble() / 1000 }

    // -1: no timelapse mode to fetch from the camera, read the local option instead
    override suspend fun fetchFormCamera(device: DeviceCore, functionMode: FunctionMode) =
        (if (functionMode.timelapseMode() != -1) {
            device.fetchTimelapseOption(functionMode.timelapseMode())
        } else {
            device.getTimelapseOption(functionMode.timelapseMode())
        }).map { it.intervalMs.toDouble() / 1000 }
}
