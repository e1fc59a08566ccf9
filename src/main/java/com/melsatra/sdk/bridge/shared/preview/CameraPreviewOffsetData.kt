package com.melsatra.sdk.bridge.shared.preview

/** The lens offsets of a camera's preview, one string per offset format version, and the accessory state they were taken with. */
data class CameraPreviewOffsetData(
    val offsetV1: String = "",
    val offsetV2: String = "",
    val offsetV3: String = "",
    val offsetV6: String = "",
    val offsetState: Int = 0,
    val offsetDetectedType: Int = 0,
)
