/*
 * Orders IRecord elements by ascending trim start time; ties return 0, so a stable sort keeps
 * their input order.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime

/**
 *@describe  IRecord排序规则，根据trim开始时间排序
 */
internal class RecordTrimStartTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as IRecord).getTrimStartTime(),
            (o2 as IRecord).getTrimStartTime()
        )
    }
}
