/*
 * Compares doubles at hundredths precision by scaling by 100 and truncating to Long before
 * comparing.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

/**
 * Example: 1.234 and 1.239 both become 123, so neither is less than the other.
 */
internal fun Double.lessThan(other: Double): Boolean =
    (this * 100).toLong() < (other * 100).toLong()

internal fun Double.greaterThan(other: Double): Boolean =
    (this * 100).toLong() > (other * 100).toLong()
