/*
 * Fits Int values into the shared read, fetch and write path, where the base class calls
 * cacheValue after each success that gives a value.
 */
package com.melsatra.sdk.camera.service.capture.param.ints

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.CameraParamImpl

/** A whole-number capture setting, cached as an int attribute. */
abstract class IntCameraParam(
    key: String,
    managerProvider: () -> Result<CameraAttributeManager?>,
    deviceCoreProvider: () -> Result<DeviceCore?>,
) : CameraParamImpl<Int>(key, managerProvider, deviceCoreProvider) {
    /**
     * Unlike the Double setting, no precision is passed, so the whole number goes to the manager
     * unchanged.
     */
    override fun cacheValue(manager: CameraAttributeManager, value: Int) = manager.setAttrValue(key, value)
}
