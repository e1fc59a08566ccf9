package com.melsatra.inskmp.business.recall.analytics

/**
 * Converts milliseconds to seconds, rounded half-even to two decimal places.
 */
internal fun Number.toSecondsWith2Digits(): Double = (this.toDouble() / 1000).let { kotlin.math.round(it * 100.0) / 100.0 }

/**
 * Rounds half-even to two decimal places.
 */
internal fun Number.roundTo2Digits(): Double = (this.toDouble() * 100.0).let { kotlin.math.round(it) / 100.0 }
