/*
 * Orders IRecord elements by ascending start time, casting each argument, so non-IRecord elements
 * throw ClassCastException.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime

/**
 * 获取某段record之后的视频片段信息通过开始time排序
 */
internal class NextRecordByPositionComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as IRecord).getStartTime(),
            (o2 as IRecord).getStartTime()
        )
    }
}
