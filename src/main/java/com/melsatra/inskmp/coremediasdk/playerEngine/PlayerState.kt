/*
 * Player states whose int values are what the state-change listener receives.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

enum class PlayerState(val value: Int) {
    ERROR(-1),
    IDLE(0),
    PREPARED(1),
    PLAYING(2),
    PAUSED(3),
    COMPLETED(4),
    STOPPED(5),
    RELEASED(6)
}
