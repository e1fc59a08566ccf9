package com.melsatra.sdk.media

import com.melsatra.sdk.camera.InstaCameraSDK
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.core.model.ConnectType
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** Starts the camera and media SDKs on the test app, runs [block] with the stand-in camera connected over Wi-Fi, then releases it. */
fun <T> withCamera(block: suspend () -> T): T = runBlocking {
    val app = RuntimeEnvironment.getApplication()
    InstaCameraSDK.init(app)
    InstaMediaSDK.init(app)
    val device = CameraDevice.get(ConnectType.WIFI)
    try {
        device.connect(7L).getOrThrow()
        block()
    } finally {
        device.release()
    }
}
