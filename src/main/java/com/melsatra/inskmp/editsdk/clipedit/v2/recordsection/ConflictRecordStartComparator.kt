/*
 * Sorts SpeedSection values ascending by their startTime; sections with the same startTime compare
 * as zero and so tie.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.ext.startTime

class ConflictRecordStartComparator<T : SpeedSection> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.startTime, o2.startTime)
    }
}
