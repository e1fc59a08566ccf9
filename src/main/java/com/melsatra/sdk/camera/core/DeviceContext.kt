package com.melsatra.sdk.camera.core

import com.melsatra.onecamera.OneCamera
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.event.DeviceEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/** What a device's parts share: its link to the camera, its scope, its events and the model's config. */
internal class DeviceContext(
    val transport: OneCamera,
    val scope: CoroutineScope,
) {
    val events = MutableSharedFlow<DeviceEvent>(extraBufferCapacity = 64)

    @Volatile
    var cameraConfig: ICameraConfig? = null
}
