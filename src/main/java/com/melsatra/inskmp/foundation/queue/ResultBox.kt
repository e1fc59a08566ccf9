/*
 * Holds at most one result, and it may be overwritten; getOrNull returns null until set() is
 * called.
 */
package com.melsatra.inskmp.foundation.queue

internal class ResultBox<T> {
    private var value: T? = null
    /**
     * The flag is kept separately because T may itself be nullable, so value alone cannot show
     * whether set() was called.
     */
    private var hasValue = false

    fun set(result: T) {
        value = result
        hasValue = true
    }

    fun getOrNull(): T? = if (hasValue) value else null
}
