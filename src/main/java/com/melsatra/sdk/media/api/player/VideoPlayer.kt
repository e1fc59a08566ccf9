package com.melsatra.sdk.media.api.player

import com.melsatra.sdk.media.api.listener.VideoStatusListener
import com.melsatra.sdk.media.api.params.VideoPlayerParams

/**
 * Duration, position and seek target are all Long values. seekTo takes a position on the same
 * scale that getCurrentPosition returns.
 */
interface VideoPlayer : StreamPlayer, BasePlayer, LocalPlayer {

    /**
     * 获取总耗时
     */
    fun getDuration(): Long

    /**
     * 获取当前播放进度
     */
    fun getCurrentPosition(): Long

    /**
     * seek状态
     */
    fun isSeeking(): Boolean

    /**
     * 获取循环播放状态
     */
    fun isLooping(): Boolean

    /**
     *  是否开启循环播放
     *
     * @param isLooping boolean
     */
    fun setLooping(isLooping: Boolean)

    /**
     * SEEK到某位置
     *
     * @param position    播放位置
     */
    fun seekTo(position: Long)

    /**
     * 对音量进行设置
     *
     * @param   volume  音量
     */
    fun setVolume(volume: Float)

    fun setVideoStatusListener(listener: VideoStatusListener)

    /**
     * Video counterpart of ImagePlayer.prepare, taking VideoPlayerParams instead.
     */
    fun prepare(params: VideoPlayerParams)

    /**
     * 是否使用低码流素材进行播放
     */
    fun isLrvEnable(): Boolean

    /**
     * 设置是否使用低码流素材进行播放
     *
     * @param enabled 是否开启低码流播放
     */
    fun setLrvEnable(enabled: Boolean)
}
