/*
 * Player commands: play, pause, seek to a time in milliseconds, or reload a clip by index and play
 * a given section.
 */
package com.melsatra.inskmp.business.playerevent

import com.melsatra.inskmp.editsdk.clipedit.base.Section

sealed class KMPCommonPlayerEvent {

    /**
     * 播放
     */
    data object Play : KMPCommonPlayerEvent()

    /**
     * 暂停
     */
    data object Pause : KMPCommonPlayerEvent()

    /**
     * 进度调整
     */
    data class SeekTo(val timeInMs: Double) : KMPCommonPlayerEvent()

    /**
     * 重新加载
     */
    data class ReloadAndPlayRange(val clipIndex: Int, val range: Section) : KMPCommonPlayerEvent()

}
