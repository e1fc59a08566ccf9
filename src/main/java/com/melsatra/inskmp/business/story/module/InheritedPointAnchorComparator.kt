/*
 * Orders Record elements by ascending start time; any element that is not a Record throws
 * ClassCastException in compare.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime

/**
 *@describe   Record排序规则，根据开始时间排序
 */
internal class InheritedPointAnchorComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as Record).getStartTime(),
            (o2 as Record).getStartTime()
        )
    }
}
