/*
 * Orders pairs by their record's trim start time, ascending, ignoring the first element; equal
 * times compare as zero, so a stable sort keeps their order.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import kotlin.Pair
import kotlin.comparisons.compareValues

internal class QuickEditMaterialManagerInitWithEditSectionsComparator<T> :
    Comparator<Pair<T, IRecord>> {
    override fun compare(p1: Pair<T, IRecord>, p2: Pair<T, IRecord>): Int {
        return compareValues(p1.second.getTrimStartTime(), p2.second.getTrimStartTime())
    }
}
