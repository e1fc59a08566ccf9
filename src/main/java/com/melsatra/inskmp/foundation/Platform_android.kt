/*
 * Reports the platform name, a fixed string on Android.
 */
package com.melsatra.inskmp.foundation

public fun platform(): String = "Android"
