/*
 * Callback that receives one named stabilizer streaming-load tracking event with its parameter
 * map.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.track

/**
 * 防抖流式加载追踪回调
 */
interface IStabilizerStreamingTracker {
    fun onTrack(eventName: String, params: Map<String, Any?>)
}
