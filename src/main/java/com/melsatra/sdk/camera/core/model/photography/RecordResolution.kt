package com.melsatra.sdk.camera.core.model.photography

/** A video recording size in pixels. */
data class RecordResolution(val width: Int, val height: Int)
