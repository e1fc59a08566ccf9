/*
 * Listener registration side of an event bus, with no way to emit.
 */
package com.melsatra.inskmp.share.common.utils

/**
 * 该接口主要是作为一种广播的行为使用
 *
 */
interface ReadOnlyEventBus<T> {

    fun addListener(listener: EventListener<T>)

    fun clearListener()
}
