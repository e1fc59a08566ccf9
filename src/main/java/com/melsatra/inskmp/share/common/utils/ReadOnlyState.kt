/*
 * Read side of a state: current value plus change-listener registration and clearing.
 */
package com.melsatra.inskmp.share.common.utils

/**
 * 只可以读取的状态
 */
interface ReadOnlyState<T> {

    val value: T

    fun addListener(listener: ValueChangeListener<T>)

    fun clearListener()
}
