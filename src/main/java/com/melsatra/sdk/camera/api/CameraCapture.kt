package com.melsatra.sdk.camera.api

import com.melsatra.sdk.camera.api.param.listener.CaptureStatusListener
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.option.SensorMode

/** Taking pictures: the settings a capture uses, and the capture itself. */
interface CameraCapture {
    val lensType: CameraParam<SensorMode>

    val functionMode: CameraParam<FunctionMode>

    /** The photo size, "WIDTHxHEIGHT". */
    val photoResolution: CameraParam<String>

    fun registerCaptureStatusListener(listener: CaptureStatusListener)

    fun unregisterCaptureStatusListener(listener: CaptureStatusListener)

    /** Starts a capture in the current function mode; listeners hear how it goes. */
    fun startCapture(params: Map<String, String>?)
}
