/*
 * Orders records by ascending start time. Equal start times compare as 0, so a tie-breaker or a
 * stable sort decides their order.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

import java.util.Comparator
import com.melsatra.inskmp.editsdk.vision.ext.startTime

class SortRecordListStartTimeComparator : Comparator<IRecord> {
    override fun compare(o1: IRecord, o2: IRecord): Int {
        return compareValues(o1.startTime, o2.startTime)
    }
}
