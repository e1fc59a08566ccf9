/*
 * Sorts underwater3 filter editors by their update time, earliest first.
 */
package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor

class Underwater3UpdateTimeComparator : Comparator<IUnderwater3FilterEditor> {

    override fun compare(o1: IUnderwater3FilterEditor, o2: IUnderwater3FilterEditor): Int {
        // compareValues ranks a null time before any set one, and equal times give zero.
        return compareValues(o1.underwater3UpdateTime, o2.underwater3UpdateTime)
    }

}
