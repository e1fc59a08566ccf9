/*
 * Orders pairs by the trim start time of the IRecord held in second, earliest first, so the first
 * element never affects the result.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime

class TrimRecordPairStartComparator<T : Pair<*, IRecord>> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        a.second.getTrimStartTime(),
        b.second.getTrimStartTime(),
    )
}
