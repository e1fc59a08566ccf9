package com.melsatra.inskmp.editsdk.utils.viewMode

/**
 * The log tag of an object: its class's simple name.
 */
fun Any.getLogTag(): String = this::class.simpleName ?: "Unknown"
