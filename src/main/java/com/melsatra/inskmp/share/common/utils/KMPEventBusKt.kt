/*
 * Factory functions that create a new event bus, read-only or mutable.
 */
@file:kotlin.jvm.JvmName("KMPEventBusKt")

package com.melsatra.inskmp.share.common.utils

fun <T> eventBus(): ReadOnlyEventBus<T> {
    return KMPEventBus<T>().asReadOnly()
}

fun <T> mutableEventBus(): KMPEventBus<T> {
    return KMPEventBus()
}
