/*
 * Chooses aspect ratios. getRatioFromBlurrySize pairs the given size with each of fourteen fixed
 * candidate ratios and returns the supportSize of the smallest SupportRatio, using that class's
 * own ordering. getRatioNearest scans a list of candidate ratios and keeps the one closest to the
 * input. A candidate is accepted either when its ratio is within 0.02 of the input, or, when a
 * side of the input is at least 100, when the input height equals a multiple of 16 derived from
 * that candidate.
 */
@file:JvmName("FrameworksSystemUtilsKt")

package com.melsatra.inskmp.editsdk.pairwork

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * 从候选比例中选出与给定尺寸最接近的支持尺寸
 */
internal fun getRatioFromBlurrySize(ratioWidth: Int, ratioHeight: Int): IntArray {
    val supportRatioList = mutableListOf<SupportRatio>()
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(1, 1)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(3, 1)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(4, 3)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(9, 16)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(16, 9)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(47, 20)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(3, 2)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(2, 3)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(3, 4)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(20, 47)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(10, 27)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(27, 10)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(235, 100)))
    supportRatioList.add(SupportRatio(intArrayOf(ratioWidth, ratioHeight), intArrayOf(100, 235)))

    // The list always has fourteen entries, so minOf cannot fail on an empty list, and the choice
    // rests entirely on how SupportRatio compares.
    return supportRatioList.minOf { it }
        .supportSize
}

internal fun getRatioNearest(
    ratioValue: IntArray?,
    possibleRatioValueList: List<IntArray>,
): IntArray? {
    ratioValue ?: return ratioValue

    val ratio = ratioValue[0] * 1f / ratioValue[1]
    var realRatioValue: IntArray? = null

    // Example of the second branch: input 1000x576 has ratio 1.736, and candidate 16:9 has ratio
    // 1.778, which differs by more than 0.02. Then p = 1000/16*9/16 = 35.16, ceil gives 36*16 =
    // 576, which matches the height, so 16:9 is accepted.
    possibleRatioValueList.forEach {
        val possibleRatioValue = it
        val possibleRatio = possibleRatioValue[0] * 1f / possibleRatioValue[1]
        // 比例相等的情况下
        if (abs(possibleRatio - ratio) <= 0.02f) {
            // The comparison is strict, so when two candidates are equally close, the one met
            // earlier is kept.
            if (realRatioValue == null || abs(ratio - realRatioValue!![0] * 1f / realRatioValue!![1]) > abs(
                    possibleRatio - ratio
                )
            ) {
                realRatioValue = possibleRatioValue
            }
        } else if (ratioValue[0] >= 100 || ratioValue[1] >= 100) {
            // 比例不相等，但分辨率分子或者分母大于等于 100（ 有多种可能的数值，加个范围 ）的情况下
            val p =
                (ratioValue[0] * 1f / possibleRatioValue[0] * possibleRatioValue[1]).div(16)
            // 判断分母是否是可能的多个分母中的任意之一
            if (ceil(p).toInt() * 16 == ratioValue[1] || floor(p).toInt() * 16 == ratioValue[1]) {
                if (realRatioValue == null || abs(realRatioValue!![0] * 1f / realRatioValue!![1] - ratio) > abs(
                        possibleRatio - ratio
                    )
                ) {
                    realRatioValue = possibleRatioValue
                }
            }
        }
    }
    return realRatioValue
}
