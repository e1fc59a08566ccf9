/*
 * Holds a width and height and compares them by the ratio w/h, not by the raw numbers, so equals,
 * hashCode and the INVALID check all agree on that ratio. The companion's getRatioNearest picks,
 * from candidate int[2] pairs, the one nearest a given resolution.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.ratio

import kotlinx.serialization.Serializable
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

@Serializable
data class Ratio(val w: Int, val h: Int) {
    constructor(arr: IntArray) : this(w = arr[0], h = arr[1])

    val scale: Float get() {
        return if (w > 0 && h > 0) {
            w.toFloat() / h.toFloat()
        } else 0f
    }

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) {
            if (other !is Ratio) return false
            // Two ratios are equal when w/h differs by under 1e-5 and the signs of w and of h
            // match, so Ratio(32, 18) equals Ratio(16, 9).
            if (!(abs(w.toFloat() / h - other.w.toFloat() / other.h) < 1.0E-5f) || w.compareTo(0) != other.w.compareTo(
                    0
                ) || h.compareTo(0) != other.h.compareTo(0)
            ) return false
        }
        return true
    }

    /**
     * 是否有效：不等于INVALID(-1,-1)
     */
    fun isValid(): Boolean {
        // This uses the ratio-based equals, so a pair like (-2, -2) also counts as invalid, while
        // isValidRatio checks only for the literal -1.
        return this != INVALID
    }

    fun isValidRatio(): Boolean {
        return w != -1 && h != -1
    }

    fun toArray(): IntArray {
        return intArrayOf(w, h)
    }

    fun join(separate: String): String {
        return "$w$separate$h"
    }

    fun toRatioValue(): Float {
        return w.toFloat() / h.toFloat()
    }

    /**
     * 输出 ：9_16 , 16_9
     */
    fun toRatioString(): String {
        return "${w}_$h"
    }

    override fun toString(): String {
        return "Ratio_${w}x$h"
    }

    override fun hashCode(): Int {
        // Built from the same w/h as equals. For example, 16:9 gives 177777.78, which rounds to
        // 177778, and 0/0 gives NaN, which maps to 0.
        val value = w.toFloat() / h.toFloat() * 100000
        return if (value.isNaN()) 0 else value.roundToInt()
    }

    companion object {
        val INVALID = Ratio(-1, -1)
        fun from(arr: IntArray): Ratio {
            return Ratio(arr[0], arr[1])
        }

        /**
         * @param ratioValue Ratio的数值
         * @param possibleRatioValueList 可能的ratio数值，每个元素为int[2]
         * @return 返回传入可能的数值中跟ratioValue最近似且合理的一组
         */
        fun getRatioNearest(ratioValue: IntArray, possibleRatioValueList: List<IntArray>): IntArray? {
            var retRatioValue: IntArray? = null
            // 当前arr数值算出来的比例
            val selectedVal = ratioValue[0] * 1.0f / ratioValue[1]
            // 遍历所有可能的比例组合，找出和当前数值最接近的一组比例
            for (rv in possibleRatioValueList) {
                val currentVal = rv[0] * 1.0f / rv[1]
                val diff = (currentVal - selectedVal).toDouble()
                // 比例不接近时，再看分辨率是否满足16倍数的限制
                if (!(abs(diff) <= 0.02f)) {
                    // 小分辨率都不考虑 （小于100x100的分辨率直接跳过）
                    if (ratioValue[0] < 100 && ratioValue[1] < 100) {
                        continue
                    }

                    // 分辨率一边不接向上的16倍数，一边不接向下的16倍数则跳过
                    val nx = ratioValue[0] * 1.0f / rv[0] * rv[1] / 16.0f
                    val ceil = ceil(nx.toDouble()).toInt() * 16
                    val floor = floor(nx.toDouble()).toInt() * 16
                    if (ceil != ratioValue[1] && floor != ratioValue[1]) {
                        continue
                    }
                }

                // 取差值绝对值最小的一组
                if (retRatioValue != null) {
                    val currentRetVal = retRatioValue[0] * 1.0f / retRatioValue[1]
                    val retDiff = (currentRetVal - selectedVal).toDouble()
                    // Only a strictly smaller difference replaces the kept candidate, so the
                    // earlier one wins on ties. An empty or fully rejected list gives null.
                    if (!(abs(diff) < abs(retDiff))) { // 把上一次绝对值最小的比例和本次的做比较,如果之前的更大,才可以替
                        // 换
                        continue
                    }
                }
                retRatioValue = rv
            }
            return retRatioValue
        }
    }
}
