/*
 * Callback notified after the stabilizer's low-memory strategy has been applied.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.track

/**
 * 防抖低内存策略应用监听
 */
interface IStabilizerLowMemoryListener {
    fun onLowMemoryStrategyApplied()
}
