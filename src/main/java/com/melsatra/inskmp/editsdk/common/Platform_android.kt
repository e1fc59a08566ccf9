/*
 * Android implementations of the platform functions: timing through System, date formatting
 * through SimpleDateFormat, and fixed platform flags.
 */
package com.melsatra.inskmp.editsdk.common

import java.text.SimpleDateFormat
import java.util.Locale

fun getPlatform(): Platform = AndroidPlatform()

fun nanoTime(): Long = System.nanoTime()

fun currentTimeMs(): Long = System.currentTimeMillis()

/**
 * Android 采用 SimpleDateFormat 作为当前平台格式化实现；只要是对外可能展示的日期，都统一使用 ENGLISH locale。
 */
fun formatTimestamp(timestamp: Long, format: String): String =
    SimpleDateFormat(format, Locale.ENGLISH).format(timestamp)

fun isAndroid(): Boolean = true

fun isIOS(): Boolean = false
