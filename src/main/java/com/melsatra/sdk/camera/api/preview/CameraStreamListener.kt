package com.melsatra.sdk.camera.api.preview

/** Hears the live stream's state and frames. */
interface CameraStreamListener {
    fun onIdle() {}

    fun onOpening() {}

    fun onOpened() {}

    fun onParamsChanged(paramsUpdate: PreviewStreamParamsUpdate) {}

    fun onStreamDataNotify(frame: PreviewStreamFrame) {}
}
