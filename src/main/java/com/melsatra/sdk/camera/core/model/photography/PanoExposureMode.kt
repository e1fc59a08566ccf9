package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.BaseEnum

/** Whether each lens of a 360° camera meters its own exposure. */
enum class PanoExposureMode(override val nativeValue: Int) : BaseEnum {
    OFF(0),
    INDIVIDUAL(1),
    ;

    companion object {
        fun nativeOf(value: Int): PanoExposureMode? = entries.firstOrNull { it.nativeValue == value }

        fun protoOf(name: String): PanoExposureMode? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
