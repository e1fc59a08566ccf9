package com.melsatra.sdk.camera.core.model.timelapse

/** A timelapse setting: the shot interval in milliseconds, with its delta and total duration. */
data class TimelapseParams(val delta: Int, val intervalMs: Int, val duration: Int)
