/*
 * Seek phases: BEGIN (0) is sent by the engine's seek(), and END (1) is sent when the previewer
 * reports the seek done.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

enum class PlayerSeekNotifyType(val value: Int) {
    BEGIN(0), END(1);

    companion object {
        fun fromValue(value: Int): PlayerSeekNotifyType? {
            return entries.find { it.value == value }
        }
    }
}
