package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.BaseEnum

/** How strongly the camera's flow-state stabilization works; [OFF] turns it off. */
enum class FlowStateLevel(override val nativeValue: Int) : BaseEnum {
    UNKNOWN(-1),
    OFF(0),
    STANDARD(1),
    HIGH(2),
    ;

    companion object {
        /** [UNKNOWN] for a value no entry has. */
        fun nativeOf(value: Int): FlowStateLevel = entries.firstOrNull { it.nativeValue == value } ?: UNKNOWN

        fun protoOf(name: String): FlowStateLevel = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: UNKNOWN
    }
}
