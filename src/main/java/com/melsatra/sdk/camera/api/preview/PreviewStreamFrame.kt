package com.melsatra.sdk.camera.api.preview

/** One encoded frame of the live stream. */
class PreviewStreamFrame(
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val timestampMs: Long,
    val isKeyFrame: Boolean,
)
