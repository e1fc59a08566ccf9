/*
 * Orders map entries by their Int value, smallest first, and ignores the keys completely.
 */
package com.melsatra.inskmp.share.ui.share

import kotlin.comparisons.compareValues

/**
 * 按 Map.Entry 的值升序排序的比较器
 */
class PlatformRankComparator<T> : Comparator<Map.Entry<T, Int>> {
    override fun compare(first: Map.Entry<T, Int>, second: Map.Entry<T, Int>): Int {
        // With values 3 and 1, compareValues(3, 1) is positive, so the entry holding 1 sorts
        // first.
        return compareValues(first.value, second.value)
    }
}
