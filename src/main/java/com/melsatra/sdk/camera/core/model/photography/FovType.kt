package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.BaseEnum

/** The field of view a single-lens capture uses. */
enum class FovType(override val nativeValue: Int) : BaseEnum {
    UNKNOWN(-1),
    WIDE(0),
    LINEAR(1),
    ULTRA_WIDE(2),
    NARROW(3),
    ;

    companion object {
        /** [UNKNOWN] for a value no entry has. */
        fun nativeOf(value: Int): FovType = entries.firstOrNull { it.nativeValue == value } ?: UNKNOWN

        fun protoOf(name: String): FovType = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: UNKNOWN
    }
}
