/*
 * Events a connected device publishes to its users: disconnection, low battery, storage,
 * temperature, rotation, live stream status and authorization results. Unlike TransportEvent, none
 * carries a requestId.
 */
package com.melsatra.sdk.camera.core.event

import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.StorageData
import com.melsatra.sdk.camera.service.preview.PreviewStatus

/** What a connected device tells its users (through DeviceCoreImpl's event flow). */
sealed class DeviceEvent {
    class DisconnectedEvent(val connectType: ConnectType, val throwable: Throwable?) : DeviceEvent()
    object BatteryLowEvent : DeviceEvent()
    class StorageUpdateEvent(val storageDataList: List<StorageData>) : DeviceEvent()
    class TemperatureEvent(val tempState: Int) : DeviceEvent()
    class LiveViewBeginRotateEvent(val cameraPostureUpdate: Int) : DeviceEvent()
    /**
     * PreviewDelegate passes windowCropInfo into its PARAMS_CHANGED update; it is null when not
     * given.
     */
    class LiveStreamEvent(val status: PreviewStatus, val windowCropInfo: Any? = null) : DeviceEvent()
    class AuthorizationResultEvent(val operationType: Int, val result: Int) : DeviceEvent()
}
