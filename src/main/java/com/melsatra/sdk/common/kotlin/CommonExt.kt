package com.melsatra.sdk.common.kotlin

import android.annotation.SuppressLint
import android.provider.Settings
import com.melsatra.sdk.common.InstaSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun nowMs(): Long = System.currentTimeMillis()

/** This millisecond timestamp in [pattern], e.g. "yy.MM.dd". */
fun Long.formatMilliTimestamp(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

/** [width]:[height] in lowest terms, e.g. 1920x1080 gives [16, 9]. */
fun fractionSimplify(width: Int, height: Int): IntArray {
    tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
    val divisor = gcd(kotlin.math.abs(width), kotlin.math.abs(height)).takeIf { it != 0 } ?: 1
    return intArrayOf(width / divisor, height / divisor)
}

/** Splits into three lists: each element goes to the first predicate it meets, or to none. */
fun <T> List<T>.classifyTriple(
    first: (T) -> Boolean,
    second: (T) -> Boolean,
    third: (T) -> Boolean,
): Triple<List<T>, List<T>, List<T>> {
    val a = mutableListOf<T>()
    val b = mutableListOf<T>()
    val c = mutableListOf<T>()
    forEach {
        when {
            first(it) -> a += it
            second(it) -> b += it
            third(it) -> c += it
        }
    }
    return Triple(a, b, c)
}

/** This device's id: Android's ANDROID_ID for the app; empty before the SDK is initialized. */
@SuppressLint("HardwareIds")
fun getCustomizedDeviceID(): String {
    val context = InstaSDK.requireContext().getOrNull() ?: return ""
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
