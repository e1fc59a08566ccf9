/*
 * Delegates comparison to another comparator and breaks only its ties, putting a record whose trim
 * start equals its trim end ahead of one that does not.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime

class SortRecordInstantTieBreaker<T : IRecord>(
    private val delegate: Comparator<T>,
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        var result = delegate.compare(o1, o2)
        // The arguments are swapped: if o2 is non-zero-length and o1 is zero-length, the call is
        // compareValues(false, true), which is negative, so o1 sorts first. Matching flags keep
        // the tie at zero.
        if (result == 0) {
            // Zero-length records sort before the others on equal keys
            result = compareValues(
                o2.getTrimStartTime() == o2.getTrimEndTime(),
                o1.getTrimStartTime() == o1.getTrimEndTime(),
            )
        }
        return result
    }
}
