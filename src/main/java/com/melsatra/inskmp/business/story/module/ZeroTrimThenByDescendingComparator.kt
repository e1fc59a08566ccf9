/*
 * Delegates to a base comparator and consults trim times only when the base comparator returns 0.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime

/**
 * 基础比较相等时, trim 起止时间相同的 record 排在前面
 */
internal class ZeroTrimThenByDescendingComparator<T>(private val baseComparator: Comparator<T>) :
    Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        var kmpCompare = baseComparator.compare(o1, o2)

        if (kmpCompare == 0) {
            // The arguments are swapped: if o1 is zero-length and o2 is not, compareValues(0, 1)
            // gives -1, so o1 sorts first; two zero-length records stay tied.
            kmpCompare = compareValues(
                if ((o2 as IRecord).getTrimStartTime() == o2.getTrimEndTime()) 1 else 0,
                if ((o1 as IRecord).getTrimStartTime() == o1.getTrimEndTime()) 1 else 0
            )
        }

        return kmpCompare
    }

}
