/*
 * Maps stored integers to playback modes, and any unknown value falls back to LIVE_PHOTO.
 */
package com.melsatra.inskmp.business.player.cameramovement.bean

/**
 * 播放器图片动态效果播放模式。
 */
enum class PlayerPlaybackMode(val value: Int) {
    LIVE_PHOTO(0),
    VIDEO(1);

    companion object {
        fun fromValue(value: Int): PlayerPlaybackMode {
            return entries.firstOrNull { it.value == value } ?: LIVE_PHOTO
        }
    }
}
