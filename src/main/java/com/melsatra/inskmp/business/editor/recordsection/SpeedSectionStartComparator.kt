/*
 * Orders SpeedSection values by the getStartTime extension, earliest first, so sections sharing a
 * start time compare as equal.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime

class SpeedSectionStartComparator<T : SpeedSection> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(
        o1.getStartTime(),
        o2.getStartTime(),
    )
}
