/*
 * Single-method listener that receives events of type T.
 */
package com.melsatra.inskmp.share.common.utils

fun interface EventListener<T> : KMPListener {
    fun onEvent(event: T)
}
