/*
 * Orders share config infos by priority from highest to lowest, by swapping the arguments passed
 * to compareValues.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo

import kotlin.comparisons.compareValues

/**
 * 按 priority 降序排序的比较器
 */
class PriorityDescendingComparator : Comparator<KMPShareConfigInfo> {
    override fun compare(o1: KMPShareConfigInfo, o2: KMPShareConfigInfo): Int {
        // The arguments are swapped. With priorities 5 and 2, compareValues(2, 5) is negative, so
        // the priority 5 entry sorts first.
        return compareValues(o2.priority, o1.priority)
    }

}
