/*
 * Fits Double values into the shared read, fetch and write path, where the base class calls
 * cacheValue after each success that gives a value.
 */
package com.melsatra.sdk.camera.service.capture.param.doubles

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.CameraParamImpl

/** A decimal capture setting, cached with [precision] decimals. */
abstract class DoubleCameraParam(
    key: String,
    managerProvider: () -> Result<CameraAttributeManager?>,
    deviceCoreProvider: () -> Result<DeviceCore?>,
    private val precision: Int = 1,
) : CameraParamImpl<Double>(key, managerProvider, deviceCoreProvider) {
    /**
     * With the default precision of 1, the value is cached with one decimal; a subclass passes
     * more for finer settings.
     */
    override fun cacheValue(manager: CameraAttributeManager, value: Double) = manager.setAttrValue(key, value, precision)
}
