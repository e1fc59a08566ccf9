/*
 * Combines several values into one hash, hashing arrays by their contents so arrays with equal
 * contents give equal results.
 */
package com.melsatra.inskmp.editsdk.utils

fun hashOf(vararg values: Any?): Int {
    var result = 0
    for (value in values) {
        // Each step multiplies by 31 and wraps on Int overflow, so hashOf(1, 2) gives
        // (0*31+1)*31+2 = 33.
        result *= 31
        result += value.hashCodeForObject()
    }
    return result
}

fun Any?.hashCodeForObject() = when (this) {
    is ByteArray -> this.contentHashCode()
    is ShortArray -> this.contentHashCode()
    is IntArray -> this.contentHashCode()
    is LongArray -> this.contentHashCode()
    is FloatArray -> this.contentHashCode()
    is DoubleArray -> this.contentHashCode()
    is BooleanArray -> this.contentHashCode()
    is CharArray -> this.contentHashCode()
    is Array<*> -> this.contentDeepHashCode()
    null -> 0
    else -> this.hashCode()
}
