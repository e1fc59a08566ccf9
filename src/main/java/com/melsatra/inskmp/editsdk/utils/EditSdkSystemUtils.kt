/*
 * Picks from candidate aspect ratios, each an IntArray of width then height, the one that best
 * matches a given ratio. getRatioNearest accepts only candidates within 0.02 of the target or, for
 * sizes of 100 or more, whose implied height lands on the target height on a 16-pixel grid, and
 * returns null if none is accepted; getRatioNearestFromList takes the closest candidate, or 1:1
 * for invalid input or an empty list.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.floor

object EditSdkSystemUtils {
    fun getRatioNearest(
        ratioValue: IntArray,
        possibleRatioValueList: List<IntArray>,
    ): IntArray? {
        var finalRatio: IntArray? = null
        val taregetRatio = ratioValue[0] * 1f / ratioValue[1]
        possibleRatioValueList.forEach {
            val ratio = it[0] * 1f / it[1]
            val delta = (ratio - taregetRatio).toDouble()
            val deltaLimit = 0.02f

            /*在以下条件内，认为是一致的
            * 1、计算的宽高比例与当前比例差值小于界限值deltaLimit
            * 2、用当前遍历的比例的宽高比参数乘以原始宽度，得出一个换算后高度，如果符合16的倍数或接近，认为是有效比例*/
            val needRatio = delta.absoluteValue <= deltaLimit
                    || (ratioValue[0] >= 100 || ratioValue[1] >= 100) && run {
                // Example: for 160x96 and candidate 16:9 the ratio gap is 0.11, but the implied
                // height is 90, between 80 and 96, so 16:9 is accepted.
                val adjustHeight = ratioValue[0] * 1f / it[0] * it[1]
                val adjustHeightMin = floor(adjustHeight / 16f).toInt() * 16
                val adjustHeightMax = ceil(adjustHeight / 16f).toInt() * 16
                adjustHeightMin == ratioValue[1] || adjustHeightMax == ratioValue[1]
            }
            if (needRatio) {
                val finalRatioOld = finalRatio
                //如果计算出多个比例均符合，取宽高相比例更接近原比例的那个
                finalRatio = if (finalRatioOld != null) {
                    // Among accepted candidates the smaller ratio gap wins and ties keep the
                    // earlier one.
                    if (delta.absoluteValue < abs(
                            (finalRatioOld[0] * 1f / finalRatioOld[1] - taregetRatio).toDouble()
                        )
                    ) {
                        it
                    } else {
                        finalRatioOld
                    }
                } else {
                    it
                }
            }
        }

        return finalRatio
    }

    /**
     * 获取最接近 ratio 的比例值
     */
    fun getRatioNearestFromList(ratio: IntArray?, ratioList: List<IntArray>?): IntArray {
        if (ratio == null || ratio.size < 2 || ratio[0] <= 0 || ratio[1] <= 0) {
            return intArrayOf(1, 1)
        }
        if (ratioList.isNullOrEmpty()) {
            return intArrayOf(1, 1)
        }
        val ratioFlt = ratio[0].toFloat() / ratio[1]
        var nearest: IntArray? = null
        var minDiff = 0f
        ratioList.forEach {
            val flt = it[0].toFloat() / it[1]
            val dif = abs(flt - ratioFlt)
            // Strict comparison keeps the first of equally close candidates.
            if (nearest == null || minDiff.compareTo(dif) > 0) {
                nearest = it
                minDiff = dif
            }
        }
        return nearest ?: intArrayOf(1, 1)
    }
}
