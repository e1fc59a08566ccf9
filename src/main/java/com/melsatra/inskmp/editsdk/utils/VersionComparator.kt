/*
 * Compares dotted numeric version strings in two ways. The static normalCompare takes the piece
 * after the first 'v' and compares components in turn. On a tie it falls back to compareInt on the
 * component counts, and it returns null if anything fails. The instance compare parses exactly
 * mVersionSize components, which setVersionSize can change beforehand, and drops any '_' suffix. A
 * string that cannot be parsed that way compares as all zeros.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.foundation.log.LogUtil

class VersionComparator {

    companion object {

        const val TAG = "VersionComparator"

        fun normalCompare(version1: String, version2: String): Int? {
            try {
                var v1 = version1.lowercase()
                var v2 = version2.lowercase()
                if (v1.contains("v")) {
                    // Example: "V1.2.3" lowercases to "v1.2.3", which splits into ["", "1.2.3"],
                    // and index 1 keeps "1.2.3".
                    v1 = v1.split("v".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                }
                if (v2.contains("v")) {
                    v2 = v2.split("v".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                }
                val v1Array = v1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val v2Array = v2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var i = 0
                // Components are compared as numbers, so 1.10 against 1.9 returns 1 because 10 >
                // 9.
                while (i < v1Array.size && i < v2Array.size) {
                    val v1Num = v1Array[i].toLong()
                    val v2Num = v2Array[i].toLong()
                    if (v1Num > v2Num) {
                        return 1
                    } else if (v1Num < v2Num) {
                        return -1
                    }
                    i++
                }
                return compareInt(v1Array.size, v2Array.size)
            } catch (e: Exception) {
                // Reached on a non-numeric component or when nothing follows the 'v'; the caller
                // then gets null.
                LogUtil.e(TAG, "normalCompare error $e")
            }
            return null
        }
    }


    /**
     * 要解析的版本号长度。
     * 默认3。例如版本号 v1.1.1
     */
    private var mVersionSize: Int = 3

    /**
     * 设置要解析的版本号长度。
     */
    fun setVersionSize(versionSize: Int): VersionComparator {
        mVersionSize = versionSize
        // Returns this so the size can be chained before compare.
        return this
    }

    /**
     * compare versions.
     *
     * @param newVersion 新版本号。
     * @param oldVersion 旧版本号。
     * @return 0表示两个版本号一样。 1表示新版本号大于旧版本号。 -1表示新版本号小于旧版本号。
     */
    fun compare(newVersion: String, oldVersion: String): Int {
        val newVersionArray = parseVersion(newVersion)
        val oldVersionArray = parseVersion(oldVersion)
        // Both arrays hold mVersionSize non-null entries, either parsed values or zeros, so the !!
        // never meets null.
        for (i in newVersionArray.indices) {
            if (newVersionArray[i]!! < oldVersionArray[i]!!) {
                return -1
            } else if (newVersionArray[i]!! > oldVersionArray[i]!!) {
                return 1
            }
        }
        return 0
    }

    /**
     * parse version numbers.
     */
    private fun parseVersion(inputVersion: String?): Array<Long?> {
        val versionArray = arrayOfNulls<Long>(mVersionSize)
        var isValid = inputVersion != null
        var version = inputVersion
        if (version!!.contains("v")) {
            version = version.split("v".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        }
        if (version.contains("_")) {
            // Example: "2.3.1_beta" becomes "2.3.1".
            version = version.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        val numberStrings = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (numberStrings.size < mVersionSize) {
            isValid = false
        }
        var i = 0
        while (i < mVersionSize) {
            try {
                versionArray[i] = java.lang.Long.parseLong(numberStrings[i])
            } catch (e: Exception) {
                e.printStackTrace()
                isValid = false
                break
            }

            i++
        }

        // Invalid versions fall back to all zeros of the configured length
        return if (isValid) versionArray else Array<Long?>(mVersionSize) { 0L }
    }
}
