package com.melsatra.sdk.camera.core.model.option

/** A time to set the camera's clock to: UTC milliseconds and the time zone's offset in seconds. */
data class LocalTime(val utcTimeMs: Long, val timeZoneOffsetSeconds: Int)
