package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.BaseEnum

/** Which lenses capture: both (a 360 picture) or one of them. */
enum class SensorMode(override val nativeValue: Int) : BaseEnum {
    ALL(0), FRONT(1), REAR(2);

    companion object {
        /** Unknown values read as [ALL]. */
        @JvmStatic
        fun nativeOf(value: Int): SensorMode = entries.firstOrNull { it.nativeValue == value } ?: ALL
    }
}
