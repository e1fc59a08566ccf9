package com.melsatra.sdk.camera.api

import android.content.Context
import com.melsatra.sdk.camera.api.preview.CameraPipeline
import com.melsatra.sdk.camera.api.preview.CameraStreamListener

/** The camera's live stream. */
interface CameraPreview {
    /** The pipeline the stream's frames are fed to, if any. */
    var pipeline: CameraPipeline?

    fun init(context: Context)

    fun registerCameraStreamListener(listener: CameraStreamListener)

    fun unregisterCameraStreamListener(listener: CameraStreamListener)

    fun startStream()

    fun stopStream()

    /** Asks the camera for a key frame now. */
    fun requestStreamIframe()
}
