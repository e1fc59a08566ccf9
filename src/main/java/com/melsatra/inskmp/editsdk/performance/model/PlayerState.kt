/*
 * Player states, each paired with a lowercase string value; they include seeking and reloading
 * alongside the playback and failure states.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 播放器状态
 */
enum class PlayerState(val value: String) {
    IDLE("idle"),
    SETTING_UP("setting_up"),
    PLAYING("playing"),
    PAUSED("paused"),
    SEEKING("seeking"),
    RELOADING("reloading"),
    BUFFERING("buffering"),
    FAILED("failed")
}
