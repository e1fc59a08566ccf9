/*
 * Maps the previewer's rebuffer codes 500–502 to buffer phases; fromValue returns null for any
 * other code.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

enum class PlayerBufferNotifyType(val value: Int) {
    BEGIN(500), UPDATE(501), END(502);

    companion object {
        fun fromValue(value: Int): PlayerBufferNotifyType? {
            return entries.find { it.value == value }
        }
    }
}
