/*
 * Extension helpers map a Ratio to preset labels or to the nearest preset. All matching uses
 * Ratio's ratio-based equals, so scaled pairs such as 32:18 match 16:9.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.ratio

import kotlin.math.abs

fun Ratio.toStringValue(): String {
    return when (this) {
        Ratio(16, 9) -> "16_9"
        Ratio(9, 16) -> "9_16"
        Ratio(235, 100) -> "235_100"
        Ratio(1, 1) -> "1_1"
        Ratio(4, 3) -> "4_3"
        Ratio(3, 4) -> "3_4"
        else -> {
            // The recursion ends after one step, since each ratio that findNearestRatio can return
            // has its own branch above.
            findNearestRatio().toStringValue()
        }
    }
}

/**
 * 将宽高比转换为UI上显示的字符串表示
 * @param this@getShowText 要转换的宽高比对象
 * @return 返回表示宽高比的字符串，如 "16:9"、"1:1" 等；如果不匹配预定义的宽高比，则返回 "9:16"
 */
fun Ratio.getShowText(): String {
    // Any ratio not listed here, including 9:16 itself, falls through to the "9:16" default.
    return when (this) {
        Ratio(16, 9) -> "16:9"
        Ratio(1, 1) -> "1:1"
        Ratio(235, 100) -> "2.35:1"
        Ratio(100, 235) -> "1:2.35"
        Ratio(27, 10) -> "XPAN"
        Ratio(10, 27) -> "1:2.7"
        Ratio(4, 3) -> "4:3"
        Ratio(3, 4) -> "3:4"
        Ratio(2,3) -> "2:3"
        Ratio(3,2) -> "3:2"
        Ratio(5,7) -> "5:7"
        Ratio(7,5) -> "7:5"
        else -> "9:16"
    }
}

/**
 * 查找当前Ratio对象最接近的标准宽高比
 * @param this@findNearestRatio 要匹配的当前Ratio对象
 * @return 返回与当前Ratio对象最接近的标准宽高比对象
 */
fun Ratio.findNearestRatio(): Ratio {
    val ratios = arrayListOf(
        Ratio(9, 16), Ratio(16, 9), Ratio(1, 1), Ratio(235, 100), Ratio(4, 3), Ratio(3, 4)
    )
    
    fun Ratio.getRatioValue(): Float = w.toFloat() / h.toFloat()
    
    val currentRatioValue = getRatioValue()
    
    var nearestRatio = ratios.first()
    var minDifference = abs(nearestRatio.getRatioValue() - currentRatioValue)
    
    for (ratio in ratios.drop(1)) {
        val difference = abs(ratio.getRatioValue() - currentRatioValue)
        // The strict > keeps the earlier entry on a tie. For example, 2:1 (2.0) is 0.22 from 16:9
        // and 0.35 from 2.35, so 16:9 is returned.
        if (minDifference compareTo difference > 0) {
            nearestRatio = ratio
            minDifference = difference
        }
    }
    
    return nearestRatio
}
