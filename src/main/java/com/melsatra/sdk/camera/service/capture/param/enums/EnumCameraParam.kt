package com.melsatra.sdk.camera.service.capture.param.enums

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.CameraParamImpl

/**
 * A capture setting with named values: cached as its native number, offered under its proto
 * names; a value the camera gives that maps to no entry reads as [unknowValue].
 */
abstract class EnumCameraParam<T>(
    key: String,
    managerProvider: () -> Result<CameraAttributeManager?>,
    deviceCoreProvider: () -> Result<DeviceCore?>,
) : CameraParamImpl<T>(key, managerProvider, deviceCoreProvider) {
    abstract fun fromInt(value: Int): T?

    abstract fun fromName(name: String): T?

    abstract fun toInt(data: T): Int

    abstract fun unknowValue(): T?

    override fun cacheValue(manager: CameraAttributeManager, value: T) {
        manager.setEnumValue(key, toInt(value))
    }

    override suspend fun reader(manager: CameraAttributeManager, device: DeviceCore): Result<T?> =
        super.reader(manager, device).map { it ?: unknowValue() }

    override suspend fun fetcher(manager: CameraAttributeManager, device: DeviceCore): Result<T?> =
        super.fetcher(manager, device).map { it ?: unknowValue() }

    override suspend fun supportedLoader(manager: CameraAttributeManager): Result<List<T>> =
        manager.attributeOptions(key).map { names -> names.mapNotNull(::fromName) }
}
