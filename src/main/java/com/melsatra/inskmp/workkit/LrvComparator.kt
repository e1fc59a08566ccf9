package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

import java.util.Comparator

import kotlin.comparisons.compareValues

class LrvComparator : Comparator<IPairWorkV2> {
    /**
     * Non-LRV works sort before LRV ones, since false orders before true.
     */
    override fun compare(
        o1: IPairWorkV2,
        o2: IPairWorkV2
    ): Int = compareValues(o1.isLrv(), o2.isLrv())
}

/**
 * Orders the works of one folder by their index in that folder.
 */
class FolderSortComparator : Comparator<IPairWorkV2> {
    override fun compare(o1: IPairWorkV2, o2: IPairWorkV2): Int =
        compareValues(o1.getFolderInfo().index, o2.getFolderInfo().index)
}
