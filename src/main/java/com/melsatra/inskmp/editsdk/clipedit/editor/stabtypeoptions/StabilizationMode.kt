/*
 * Models stabilization as a sealed set of modes and converts each mode to and from a string key.
 * Off uses "flowStateOff", FlowState uses its level's str, and Immersion and DirectionLock use
 * their data-object toString, which is the object's simple name.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr

sealed class StabilizationMode {
    data object Off: StabilizationMode(){
        override fun toString(): String = "flowStateOff"
    }
    data class FlowState(val level: Level): StabilizationMode(){
        enum class Level(val str:String){
            FlowStateStandard("flowStateOn"),
            FlowStateHigh("flowStateHigh"),
            FlowStateBoost("flowStateBoost"),
        }
    }
    data object Immersion: StabilizationMode()
    data object DirectionLock: StabilizationMode()

    val name: String
        get() {
            return when(this){
                is Off        ->{
                    Off.toString()
                }

                is DirectionLock -> {
                    DirectionLock.toString()
                }

                is Immersion -> {
                    Immersion.toString()
                }

                is FlowState -> level.str
            }
        }

    companion object {
        fun fromName(name: String, isDirectLockOn: Boolean): StabilizationMode {
            if (name == Off.toString()) return Off
            if (name == Immersion.toString()) return Immersion
            // The lock flag overrides every name except Off and Immersion, because those two are
            // checked first; for example, fromName("flowStateHigh", true) gives DirectionLock.
            if (isDirectLockOn || name == DirectionLock.toString()) return DirectionLock
            // The match ignores case, so "FLOWSTATEHIGH" gives FlowStateHigh.
            val level = FlowState.Level.entries.firstOrNull { it.str.lowercase() == name.lowercase() }
            // When debug is enabled, an unmatched name throws; otherwise it falls back to standard
            // FlowState.
            if (level == null && INSKMPEditSDKMgr.isEnableDebug) {
                throw RuntimeException("has no match name, check!! $name")
            }
            return FlowState(level ?: FlowState.Level.FlowStateStandard)
        }
    }
}
