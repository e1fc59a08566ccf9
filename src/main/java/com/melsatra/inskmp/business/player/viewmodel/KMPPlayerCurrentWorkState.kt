/*
 * Holds a work list and an index, and exposes the selected work.
 */
package com.melsatra.inskmp.business.player.viewmodel

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class KMPPlayerCurrentWorkState(
    val works: List<IPairWorkV2> = emptyList(),
    val currentIndex: Int = 0,
) {
    /**
     * Null for any out-of-range index, including with the empty default list.
     */
    val currentWork: IPairWorkV2?
        get() = works.getOrNull(currentIndex)
}
