package com.melsatra.inskmp.foundation.ref

import java.lang.ref.WeakReference

/**
 * A weak reference: get() returns the object while it is alive, null once it is collected or
 * after clear().
 */
class WeakRef<T : Any>(referent: T) {
    private val ref = WeakReference(referent)

    fun get(): T? = ref.get()

    fun clear() {
        ref.clear()
    }
}
