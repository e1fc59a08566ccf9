/*
 * Event names passed as the first argument of the engine's basic-event callback.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

enum class PlayerBasicEvent(val value: String) {
    SEEK("seek"), BUFFER("buffer")
}
