package com.melsatra.sdk.camera.core.model.option

/** Battery state: [level] in percent. */
data class BatteryData(val level: Int, val isCharging: Boolean)
