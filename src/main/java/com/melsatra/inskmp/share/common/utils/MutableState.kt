/*
 * Makes a readable state writable through a settable value, set and update.
 */
package com.melsatra.inskmp.share.common.utils

/**
 * 可变的状态
 */
interface MutableState<T> : ReadOnlyState<T> {

    // 可变值定义持有的值
    override var value: T

    fun set(newValue: T)

    fun update(updater: (T) -> T)
}
