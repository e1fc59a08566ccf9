/*
 * Connects the "fov_type" enum camera setting to a DeviceCore through direct delegation, with no
 * check of the camera type. Read, fetch and write each call the matching DeviceCore FovType method
 * for the given function mode and return its Result unchanged.
 */
package com.melsatra.sdk.camera.service.capture.param.enums

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.FovType
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager

class FovTypeCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>
) : EnumCameraParam<FovType>(
    "fov_type",
    managerProvider,
    deviceCoreProvider
) {
    override suspend fun readFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<FovType> = device.getFovType(functionMode)

    override suspend fun fetchFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<FovType> = device.fetchFovType(functionMode)

    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: FovType
    ): Result<Unit> = device.setFovType(functionMode, value)

    /**
     * Int conversions use the native coding (nativeValue and nativeOf), while fromName parses the
     * proto name through protoOf.
     */
    override fun toInt(data: FovType): Int = data.nativeValue

    override fun fromInt(value: Int): FovType = FovType.nativeOf(value)

    override fun fromName(name: String): FovType = FovType.protoOf(name)

    /**
     * Like the flow-state param, gives null rather than a FovType constant.
     */
    override fun unknowValue(): FovType? = null
}
