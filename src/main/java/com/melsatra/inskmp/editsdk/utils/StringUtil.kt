/*
 * Whitespace and case-insensitive suffix checks for nullable strings, with a
 * character-by-character fallback when the arguments are not plain Strings.
 */
package com.melsatra.inskmp.editsdk.utils

/**
 * 字符串工具方法
 */
object StringUtil {

    /**
     * 是否为空白
     */
    fun isBlank(str: String?): Boolean {
        // trim() removes whitespace at both ends, so null, empty and all-whitespace input count as
        // blank.
        return str == null || str.trim().isEmpty()
    }

    /**
     * 是否以指定的后缀结尾 (忽略大小写)
     */
    fun endsWithIgnoreCase(str: CharSequence?, vararg suffixes: CharSequence?): Boolean {
        // Suffixes are tried in order and the first match returns true; null suffixes and ones
        // longer than str are skipped. For CLIP.MP4 with .insv and .mp4, the second gives offset 4
        // and matches.
        if (str != null && suffixes.isNotEmpty()) {
            for (searchString in suffixes) {
                if (searchString != null) {
                    if (searchString.length <= str.length) {
                        val strOffset = str.length - searchString.length
                        val endsWith: Boolean = regionMatches(
                            str,
                            strOffset,
                            searchString,
                            searchString.length
                        )
                        if (endsWith) {
                            return true
                        }
                    }
                }
            }
            return false
        }
        // Reached when str is null or no suffixes were passed: true only when both hold.
        return str == null && suffixes.isEmpty()
    }

    private fun regionMatches(
        cs: CharSequence,
        thisStart: Int,
        substring: CharSequence,
        length: Int,
    ): Boolean {
        if (cs is String && substring is String) {
            return (cs as String).regionMatches(
                thisStart,
                substring as String,
                0,
                length,
                true
            )
        }

        var i = thisStart
        var j = 0
        var n = length

        return if (i >= 0 && length >= 0 && cs.length - thisStart >= length && substring.length >= length) {
            // Each character pair matches if equal, equal in upper case, or equal in lower case.
            while (n-- > 0) {
                val c1 = cs[i]
                val c2 = substring[j]
                if (c1 != c2 && Character.toUpperCase(c1) != Character.toUpperCase(
                        c2
                    ) && Character.toLowerCase(c1) != Character.toLowerCase(c2)
                ) {
                    return false
                }
                i++
                j++
            }
            true
        } else {
            false
        }
    }
}
