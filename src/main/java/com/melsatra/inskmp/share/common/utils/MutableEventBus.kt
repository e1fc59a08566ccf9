/*
 * Adds event emission and a replay buffer size to the read-only bus.
 */
package com.melsatra.inskmp.share.common.utils

/**
 *
 * 该接口主要是作为一种广播的行为使用
 *
 */
interface MutableEventBus<T> : ReadOnlyEventBus<T> {

    /**
     * 配置重放行为，用于重放之前的消息
     */
    fun configureReplay(bufferSize: Int)

    fun emit(event: T)
}
