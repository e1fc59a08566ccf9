/*
 * The playback-state contract of isPlaying, pause and resume, shared by preview and video players.
 */
package com.melsatra.sdk.media.api.player

interface StreamPlayer {

    /**
     * 获取播放状态
     */
    fun isPlaying(): Boolean

    /**
     * 设置播放状态
     */
    fun pause()

    /**
     * 设置播放状态
     */
    fun resume()

}
