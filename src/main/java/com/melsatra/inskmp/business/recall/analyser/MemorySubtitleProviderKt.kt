/*
 * Formats epoch milliseconds as a zero-padded year/month/day string in the system time zone,
 * returning an empty string for out-of-range or failing input. It also fills {name} placeholders
 * in templates from a map.
 */
@file:JvmName("MemorySubtitleProviderKt")

package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

private const val TAG = "[Memory][MemorySubtitleProvider]"

private const val PLACEHOLDER_DATE = "date"

private val NAMED_PLACEHOLDER_REGEX = Regex("""\{(\w+)\}""")

internal fun formatYmd(ms: Long): String {
    // 越界保护：超出 ±8_640_000_000_000_000 ms 直接记录错误并返回 ""。
    if (ms !in -8_640_000_000_000_000L..8_640_000_000_000_000L) {
        LogUtil.e(TAG, "formatYmd: ms out of safe range, ms=$ms")
        return ""
    }
    return try {
        val dt = Instant.fromEpochMilliseconds(ms).toLocalDateTime(TimeZone.currentSystemDefault())
        // padStart turns month 5 into 05, so May 9 formats as 2025/05/09; 0 ms gives 1970/01/01 in
        // UTC but 1969/12/31 west of it.
        val mon = dt.monthNumber.toString().padStart(2, '0')
        val day = dt.dayOfMonth.toString().padStart(2, '0')
        "${dt.year}/$mon/$day"
    } catch (t: Throwable) {
        LogUtil.e(TAG, "formatYmd: invalid ms=$ms, err=${t.message}")
        ""
    }
}

/**
 * 替换 template 中的 `{key}`；没有对应 args 的占位符保留原文并记录 warning。
 */
internal fun substitute(template: String, args: Map<String, String>): String =
    NAMED_PLACEHOLDER_REGEX.replace(template) { match ->
        val key = match.groupValues[1]
        // A placeholder missing from args, such as {place} when only date is given, stays in the
        // output unchanged.
        args[key] ?: run {
            LogUtil.w(TAG, "substitute: orphan placeholder {$key}, keys=${args.keys}, template=\"$template\"")
            match.value // 保留原文
        }
    }
