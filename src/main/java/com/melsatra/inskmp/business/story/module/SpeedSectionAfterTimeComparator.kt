/*
 * Orders SpeedSection elements by ascending start time, read through SpeedSection's own
 * getStartTime.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection

/**
 *@describe  SpeedSection排序规则，根据开始时间排序
 */
internal class SpeedSectionAfterTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as SpeedSection).getStartTime(), (b as SpeedSection).getStartTime())
    }
}
