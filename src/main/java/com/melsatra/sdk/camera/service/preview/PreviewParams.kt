package com.melsatra.sdk.camera.service.preview

import com.melsatra.sdk.camera.core.model.photography.StreamResolution

/**
 * The streams a preview asks the camera for: the first (full) stream, the second (small) stream,
 * and the audio mode (1 while recording, 0 otherwise).
 */
data class PreviewParams(
    val originStreamResolution: StreamResolution,
    val previewStreamResolution: StreamResolution,
    val scaleAudioMode: Int,
)
