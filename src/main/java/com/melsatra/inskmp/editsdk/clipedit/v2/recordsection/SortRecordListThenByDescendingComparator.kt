/*
 * Returns the supplied comparator's result unchanged when nonzero; only when it ties do
 * zero-length records, whose trimStartTime equals trimEndTime, move ahead.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime

class SortRecordListThenByDescendingComparator<T : IRecord>(
    private val baseComparator: Comparator<T>
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Example: base ties, o1 spans 3 to 7 and o2 spans 3 to 3, giving compareValues(true,
        // false), positive, so o2 first.
        var cr = baseComparator.compare(o1, o2)
        if (cr == 0) {
            // On equal base order, zero-length records come first
            cr = compareValues(o2.trimStartTime == o2.trimEndTime, o1.trimStartTime == o1.trimEndTime)
        }
        return cr
    }
}
