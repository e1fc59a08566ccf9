/*
 * Builds a target serial code from the last six characters of the work serial number, or of the
 * device serial number when the work one is null or empty. Each character found in the table is
 * swapped with its neighbour: an even table index moves to the next entry and an odd one to the
 * previous. The result is then reversed, and a leading 1 or 2 marks which source was used.
 * originSN applies the inverse mapping, and its output is only logged here.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 序列号混淆：
 *      交错地对基数序列中的每个字符进行移位，奇数位置的字符向右移动一位，偶数位置的字符向左移动一位，并在超出边界时进行调整，
 *      最后将结果字符串反转。
 */
class KMPMixSNUtils(private val workSerialNumber: String?, private val deviceSerialNumber: String) {
    companion object {
        private const val TAG = "KMPMixSNUtils"
    }

    // 字符序列表
    private val allChars = "9C5RWJUPMQVABS8KGZ6O0YDI2XTL3N4EFH17".toCharArray()


    /**
     * 使用优先拿工作台序列号反之则取设备序列号作为算法的输入参数，获取目标序列号
     * @return 目标序列号
     */
    fun getTargetSN(): String {
        val sns = if (workSerialNumber.isNullOrEmpty()) deviceSerialNumber else workSerialNumber
        val result = mixSN(suffixSix(sns))
        val originSN = originSN(result)
        LogUtil.i(
            TAG,
            "GetSN origin is $sns mix is $result origin is $originSN"
        )
        return if (workSerialNumber.isNullOrEmpty()) {
            "2$result"
        } else {
            "1$result"
        }
    }

    private fun suffixSix(full: String): String {
        // An input shorter than six characters, including an empty one, is used whole.
        return if (full.length >= 6) {
            full.takeLast(6)
        } else {
            full // 如果长度不足6位，返回原字符串
        }
    }

    /**
     * 序列号原始后六位混合
     * @param origin 序列号原始后六位
     * @return 加密后的序列号
     */
    private fun mixSN(origin: String): String {
        val builder = StringBuilder(origin.length)

        for (c in origin) {
            // For example, the character at table index 4 becomes the one at index 5, and index 5
            // becomes index 4. Characters not in the table, such as lowercase letters, pass
            // through unchanged.
            val index = allChars.indexOf(c)
            if (index < 0) {
                builder.append(c)
                continue
            }

            // 奇数位向右移动一位，偶数位向左移动一位
            val offset = if ((index + 1) % 2 == 1) {
                // 奇数位(实际位置从1开始)：右移
                minOf(index + 1, allChars.size - 1)
            } else {
                // 偶数位：左移
                maxOf(index - 1, 0)
            }
            builder.append(allChars[offset])
        }

        return builder.toString().reversed()
    }

    /**
     * 序列号混合后还原
     * @param mix 混淆后的序列号
     * @return 还原的序列号原始后六位
     */
    private fun originSN(mix: String): String {
        val builder = StringBuilder(mix.length)

        for (c in mix) {
            // This undoes the pair swap, so originSN(mixSN(s)) returns s, because both map
            // characters one by one and both reverse the whole string.
            val index = allChars.indexOf(c)
            if (index < 0) {
                builder.append(c)
                continue
            }

            // 逆向操作：偶数位右移，奇数位左移
            val offset = if (index % 2 == 1) {
                // 这个位置之前是偶数位(已右移) -> 现在左移
                index - 1
            } else {
                // 这个位置之前是奇数位(已左移) -> 现在右移
                minOf(index + 1, allChars.size - 1)
            }
            builder.append(allChars[offset])
        }

        return builder.toString().reversed()
    }

}
