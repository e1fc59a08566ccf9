package com.melsatra.sdk.camera.api.preview

/** Where the live stream's frames go (a player's decoding pipeline). */
interface CameraPipeline {
    fun onStreamData(frame: PreviewStreamFrame)
}
