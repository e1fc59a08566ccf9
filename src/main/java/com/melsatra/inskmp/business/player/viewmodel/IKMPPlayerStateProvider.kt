package com.melsatra.inskmp.business.player.viewmodel

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import kotlinx.coroutines.flow.StateFlow

/**
 * 作用：对外提供 Player 相关状态。
 */
interface IKMPPlayerStateProvider {

    /**
     * 作用：提供播放列表与当前索引。
     */
    val currentWorkState: StateFlow<KMPPlayerCurrentWorkState>

    /**
     * 作用：获取当前作品快照。
     */
    fun getCurrentWork(): IPairWorkV2? = currentWorkState.value.currentWork

}
