/*
 * Orders SpeedSection elements by ascending start time; equal start times compare as 0, and a
 * non-SpeedSection argument throws ClassCastException.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime

/**
 *@describe  SpeedSection排序规则，根据startTime排序
 */
internal class SpeedSectionStartTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as SpeedSection).getStartTime(),
            (o2 as SpeedSection).getStartTime()
        )
    }
}
