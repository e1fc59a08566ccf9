package com.melsatra.sdk.common.util

/**
 * 版本号比较工具
 *
 * 支持比较形如 x.x.x 的版本号，返回值：
 * - version1 > version2 返回 1
 * - version1 < version2 返回 -1
 * - version1 = version2 返回 0
 *
 * 支持的版本号格式：
 * - 1.0
 * - 1.0.0
 * - 1.0.0.1
 * - 任意深度的版本号
 *
 * 如果某个版本号在另一个版本号的缺失位置，则默认补0。
 * 例如：1.0 比较 1.0.1，会先暂定 1.0 为 1.0.0 并与 1.0.1 比较。
 */
@Suppress("unused")
object VersionComparator {

    /**
     * Anchored only at the start, so find keeps the leading digits-and-dots run and drops any
     * suffix; text starting with a non-digit gives "0".
     */
    private val VERSION_NUMBER_REGEX = "^\\d+(\\.\\d+)*".toRegex()

    /**
     * 比较两个版本号
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 1表示version1>version2，-1表示version1<version2，0表示相等
     */
    fun compare(version1: String, version2: String): Int {
        val v1 = cleanVersion(version1).split(".").map { it.trim() }
        val v2 = cleanVersion(version2).split(".").map { it.trim() }
        val maxLength = maxOf(v1.size, v2.size)

        for (i in 0 until maxLength) {
            // A shorter version is padded with zeros, so "1.0" equals "1.0.0".
            val num1 = v1.getOrNull(i) ?: "0"
            val num2 = v2.getOrNull(i) ?: "0"
            // Parts hold only digits, so null means the part overflows Int and counts as 0.
            val intnum1 = num1.toIntOrNull() ?: 0
            val intnum2 = num2.toIntOrNull() ?: 0

            if (intnum1 > intnum2) return 1
            if (intnum1 < intnum2) return -1
        }

        return 0
    }

    /**
     * 清理版本号：只保留开头的数字和点号部分，去除其后的后缀成分；
     * 空白或不以数字开头的版本号视为 "0"
     *
     * 示例：
     * - "4.3.1(22)" -> "4.3.1"
     * - "2.1.3-alpha" -> "2.1.3"
     */
    private fun cleanVersion(version: String): String {
        if (version.isBlank()) return "0"
        return VERSION_NUMBER_REGEX.find(version)?.value ?: "0"
    }

}
