package com.melsatra.sdk.camera.core.model.option

/** The charging box's battery: [level] in percent. */
data class ChargeBoxData(val level: Int, val isCharging: Boolean)
