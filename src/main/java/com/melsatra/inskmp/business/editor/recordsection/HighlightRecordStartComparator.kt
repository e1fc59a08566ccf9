/*
 * Orders records by trim start time, smallest first, and returns zero whenever two records share
 * the same trim start.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime

class HighlightRecordStartComparator<T : IRecord> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(
        o1.getTrimStartTime(),
        o2.getTrimStartTime(),
    )
}
