package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Orders the works of one folder by their index in that folder.
 */
class FolderSortComparator : Comparator<IPairWorkV2> {
    override fun compare(o1: IPairWorkV2, o2: IPairWorkV2): Int =
        compareValues(o1.getFolderInfo().index, o2.getFolderInfo().index)
}
