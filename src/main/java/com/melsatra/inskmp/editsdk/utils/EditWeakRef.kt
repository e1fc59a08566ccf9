/*
 * Keeps the given object in a private field and get returns it.
 */
package com.melsatra.inskmp.editsdk.utils

class EditWeakRef<T : Any>(
    private val ref: T,
) {
    fun get(): T = ref

    fun clear() {
    }
}
