package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.BaseEnum

/**
 * Mirror of the IQ3A `mode` enum: the panel's PRO switch.
 */
enum class Iq3AMode(override val nativeValue: Int) : BaseEnum {
    /**
     * nativeOf matches only 1 and 2. Any other value, including null, reads as NORMAL.
     */
    NORMAL(1),
    PRO(2),
    ;

    companion object {
        /** Unknown or `null` values fall back to [NORMAL]. */
        fun nativeOf(value: Int?): Iq3AMode = entries.firstOrNull { it.nativeValue == value } ?: NORMAL
    }
}
