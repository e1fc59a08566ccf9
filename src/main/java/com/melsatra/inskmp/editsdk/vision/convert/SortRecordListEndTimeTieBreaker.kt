/*
 * Orders records with a wrapped comparator and compares end times only when it reports a tie, such
 * as equal start times under SortRecordListStartTimeComparator.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

import java.util.Comparator
import com.melsatra.inskmp.editsdk.vision.ext.endTime

class SortRecordListEndTimeTieBreaker(private val baseComparator: Comparator<IRecord>) :
    Comparator<IRecord> {
    override fun compare(o1: IRecord, o2: IRecord): Int {
        var i = baseComparator.compare(o1, o2)
        if (i == 0) {
            i = compareValues(o1.endTime, o2.endTime)
        }
        return i
    }
}
