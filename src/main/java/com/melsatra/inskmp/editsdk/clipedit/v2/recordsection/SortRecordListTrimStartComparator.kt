/*
 * Sorts IRecord values ascending by trimStartTime; works alone or as the base comparator for a
 * tie-breaking wrapper.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime

class SortRecordListTrimStartComparator<T : IRecord> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.trimStartTime, o2.trimStartTime)
    }
}
