/*
 * Orders trim section edit beans by their trim start, smallest first.
 */
package com.melsatra.inskmp.business.quickedit.module.preview

import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean

class TrimSectionStartComparator : Comparator<TrimSectionEditBean> {

    override fun compare(o1: TrimSectionEditBean, o2: TrimSectionEditBean): Int {
        // Ties return zero, so the sorting call decides their order.
        return compareValues(o1.trimStart, o2.trimStart)
    }

}
