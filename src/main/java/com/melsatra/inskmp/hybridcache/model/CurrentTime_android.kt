/*
 * Supplies the wall-clock epoch milliseconds used for cache timestamps on Android.
 */
package com.melsatra.inskmp.hybridcache.model

fun currentTimeMillis(): Long = System.currentTimeMillis()
