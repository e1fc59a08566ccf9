/*
 * Orders quick-edit clip sections by start time, earliest first.
 */
package com.melsatra.inskmp.business.quickedit.module.preview

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection

class QuickEditClipSectionStartTimeComparator : Comparator<QuickEditClipSection> {

    override fun compare(o1: QuickEditClipSection, o2: QuickEditClipSection): Int {
        // Equal starts give zero, so a stable sort keeps those sections in their input order.
        return compareValues(o1.timeStartMs, o2.timeStartMs)
    }

}
