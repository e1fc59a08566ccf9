/*
 * Binds the "iq_3a_mode" camera setting to Iq3AMode by filling in the conversions and device calls
 * that EnumCameraParam leaves abstract. Names are matched against Iq3AMode entries, and integers
 * go through nativeOf and nativeValue. Reads, fetches and writes go to the matching DeviceCore
 * getter, fetcher or setter for the given FunctionMode.
 */
package com.melsatra.sdk.camera.service.capture.param.enums

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.Iq3AMode
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager

class Iq3AModeCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>
) : EnumCameraParam<Iq3AMode>("iq_3a_mode", managerProvider, deviceCoreProvider) {

    override fun fromName(name: String): Iq3AMode {
        // Names are compared exactly, so a name that matches no entry, such as an empty string,
        // falls back to NORMAL instead of returning null.
        return Iq3AMode.entries.find { it.name == name } ?: Iq3AMode.NORMAL
    }

    override fun fromInt(value: Int): Iq3AMode? {
        return Iq3AMode.nativeOf(value)
    }

    override fun toInt(data: Iq3AMode): Int {
        return data.nativeValue
    }

    override fun unknowValue(): Iq3AMode? {
        // No sentinel entry exists for this mode, so an unknown value is reported as null.
        return null
    }

    override suspend fun readFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<Iq3AMode?> {
        return device.getIq3AMode(functionMode)
    }

    override suspend fun fetchFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<Iq3AMode?> {
        return device.fetchIq3AMode(functionMode)
    }

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: Iq3AMode
    ): Result<Unit> {
        return device.setIq3AMode(functionMode, value)
    }
}
