/*
 * Lambda-friendly listener receiving a new value and a nullable previous value.
 */
package com.melsatra.inskmp.share.common.utils

fun interface ValueChangeListener<T> : KMPListener {

    fun onChanged(newValue: T, oldValue: T?)
}
