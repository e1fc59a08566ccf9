package com.melsatra.insta360.basemedia.ui.player.stabilizer.helper

import com.melsatra.insta360.basemedia.ui.player.stabilizer.track.IStabilizerLowMemoryListener

/**
 * 稳定化流式渲染策略通知器。
 *
 * 持有一个低内存策略监听器，在流式渲染策略应用时通过 [notifyLowMemoryStrategyApplied] 通知它。
 * `lowMemoryListener` 持有外部引用，通过 `setLowMemoryListener(null)` 断开。
 *
 * 【使用方式】
 * 1. 调用 [setLowMemoryListener] 注册回调
 * 2. 策略应用时调用 [notifyLowMemoryStrategyApplied] 通知
 * 3. 释放时调用 [setLowMemoryListener] (null) 断开引用
 */
object StabilizerStreamingNotifier {

    /**
     * Volatile so that a listener set or cleared on one thread is seen by notify calls on other
     * threads.
     */
    @Volatile
    private var lowMemoryListener: IStabilizerLowMemoryListener? = null

    /**
     * 注册低内存策略通知监听器。
     *
     * @param listener 低内存策略监听器，传 null 取消注册。
     */
    @JvmStatic
    fun setLowMemoryListener(listener: IStabilizerLowMemoryListener?) {
        lowMemoryListener = listener
    }

    /**
     * 通知已注册的监听器：稳定化流式渲染策略已应用。
     */
    @JvmStatic
    fun notifyLowMemoryStrategyApplied() {
        // With no listener registered the notification is silently dropped.
        lowMemoryListener?.onLowMemoryStrategyApplied()
    }

}
