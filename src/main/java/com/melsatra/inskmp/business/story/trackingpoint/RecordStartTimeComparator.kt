/*
 * Orders records by ascending startTime, read through the imported startTime extension; both
 * arguments must be IRecord or the cast throws.
 */
package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.startTime

/**
 * 按记录在时间轴上的开始时间排序
 */
internal class RecordStartTimeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        o1 as IRecord
        o2 as IRecord
        return compareValues(o1.startTime, o2.startTime)
    }

}
