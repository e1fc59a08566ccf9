/*
 * Holds an observable value whose writes are applied on the main thread. Calls to set and update
 * run inline there and are otherwise posted through runOnMainThread. A write takes effect only
 * when the new value differs by equals, and then each listener gets the new and old values. A
 * newly added listener is called at once with the current value and a null old value.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update

class KMPState<T>(initialValue: T) : MutableState<T> {
    private val listeners = atomic(mutableSetOf<ValueChangeListener<T>>())
    private val _value = atomic(initialValue)
    override var value: T
        get() = _value.value
        set(value) {
            set(value)
        }

    override fun set(newValue: T) {
        if (isMainThread()) {
            setInternal(newValue)
        } else {
            // When the write is posted, a read made right after set on another thread can still
            // return the old value.
            runOnMainThread { setInternal(newValue) }
        }
    }

    private fun setInternal(newValue: T) {
        val oldValue = _value.value
        if (oldValue != newValue) {
            _value.value = newValue
            notifyListeners(newValue, oldValue)
        }
    }

    override fun update(updater: (currentValue: T) -> T) {
        if (isMainThread()) {
            updateInternal(updater)
        } else {
            runOnMainThread { updateInternal(updater) }
        }
    }

    private fun updateInternal(updater: (currentValue: T) -> T) {
        val currentValue = _value.value
        val newValue = updater(currentValue)
        setInternal(newValue)
    }

    override fun addListener(listener: ValueChangeListener<T>) {
        // Each add swaps in a fresh set, so a set that notifyListeners is iterating is never
        // mutated. An equal listener is not added twice.
        listeners.update { (it + listener).toMutableSet() }
        listener.onChanged(value, null)
    }

    override fun clearListener() {
        listeners.value = mutableSetOf()
    }

    private fun notifyListeners(newValue: T, oldValue: T) {
        // The loop runs over a snapshot, so listeners may add listeners or clear them during
        // notification.
        listeners.value.toSet().forEach { it.onChanged(newValue, oldValue) }
    }

    fun asReadOnly(): ReadOnlyState<T> = this
}

fun <T> stateOf(initialValue: T) = KMPState(initialValue).asReadOnly()

fun <T> mutableStateOf(initialValue: T) = KMPState(initialValue)
