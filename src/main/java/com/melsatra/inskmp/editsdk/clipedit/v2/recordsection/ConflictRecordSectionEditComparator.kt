/*
 * Sorts pairs ascending by the trimStartTime of each pair's IRecord second element; the first
 * element never affects the order.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime

class ConflictRecordSectionEditComparator<T : Pair<*, IRecord>> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.second.trimStartTime, o2.second.trimStartTime)
    }
}
