package com.melsatra.inskmp.business.recall.util

/**
 * 基于 key 集合计算稳定 hash。
 *
 * 算法：对 key 升序排列后用逗号拼接，做 djb variant 32-bit hash，再以 8 位小写 hex 输出。
 * 空集合返回 "00000000"；对相同输入恒定。
 */
object MaterialSetIdUtil {

    fun compute(serializedKeys: List<String>): String {
        if (serializedKeys.isEmpty()) return "00000000"
        // Sorting makes the result independent of key order.
        val s = serializedKeys.sorted().joinToString(",")
        var hash = 5381L
        for (ch in s) {
            // Masking keeps the hash within unsigned 32 bits, so the Long never overflows.
            hash = ((hash * 33L) + ch.code.toLong()) and 0xFFFFFFFFL
        }
        return hash.toString(16).padStart(8, '0').takeLast(8)
    }
}
