/*
 * Orders pairs by the trim start of their second element, an IRecord, earliest first, without ever
 * reading the first element.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime

class PairRecordStartComparator<T : Pair<*, IRecord>> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(
        o1.second.getTrimStartTime(),
        o2.second.getTrimStartTime(),
    )
}
