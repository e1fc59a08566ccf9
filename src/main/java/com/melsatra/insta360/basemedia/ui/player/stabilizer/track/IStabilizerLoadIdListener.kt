package com.melsatra.insta360.basemedia.ui.player.stabilizer.track

/**
 * 防抖加载 ID 变化监听
 */
interface IStabilizerLoadIdListener {
    /**
     * Called with the new load id each time it changes, and with null when it is cleared.
     */
    fun onLoadIdChanged(loadId: String?)
}
