/*
 * Null-aware blank and case-insensitive suffix checks for a single suffix, using the same region
 * comparison approach as StringUtil.
 */
package com.melsatra.inskmp.editsdk.utils

object StringUtils {

    /**
     * 是否为空白 (去除首尾不大于空格的字符后为空)
     */
    fun isBlank(str: String?): Boolean {
        // Trims characters up to and including ' ', so control characters count as blank but
        // whitespace above the space code does not.
        return str == null || str.trim { it <= ' ' }.isEmpty()
    }

    /**
     * 是否以指定的后缀结尾 (忽略大小写)
     */
    fun endsWithIgnoreCase(str: CharSequence?, suffix: CharSequence?): Boolean {
        if (str == null || suffix == null) {
            // With either side null, the result is true only when both are null.
            return str === suffix
        }

        if (suffix.length > str.length) {
            return false
        }

        val strOffset = str.length - suffix.length
        return regionMatches(str, strOffset, suffix, suffix.length)
    }

    private fun regionMatches(cs: CharSequence, thisStart: Int, substring: CharSequence, length: Int): Boolean {
        // 是否都为字符串，若都为字符串则直接使用 String.regionMatches
        if (cs is String && substring is String) {
            return cs.regionMatches(thisStart, substring, 0, length, ignoreCase = true)
        }

        var i = thisStart
        var j = 0
        var n = length
        val csLen = cs.length - thisStart
        val substringLen = substring.length

        // Bounds are checked before the loop so indexing never leaves either sequence; a failed
        // check returns false.
        if (i < 0 || n < 0 || csLen < n || substringLen < n) {
            return false
        }

        while (n-- > 0) {
            val c1 = cs[i]
            val c2 = substring[j]
            if (c1 != c2 && Character.toUpperCase(c1) != Character.toUpperCase(c2) && Character.toLowerCase(c1) != Character.toLowerCase(
                    c2
                )
            ) {
                return false
            }
            i++
            j++
        }
        return true
    }
}
