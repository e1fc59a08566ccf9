/*
 * Orders elements as map entries by ascending Int value, so an entry with value 1 sorts before one
 * with 3.
 */
package com.melsatra.inskmp.share.ui.exportshare

internal class KMPSingleExportShareViewModelPlatformRankComparator<T> : Comparator<T> {
    override fun compare(
        a: T,
        b: T
    ): Int = compareValues((a as Map.Entry<*, Int>).value, (b as Map.Entry<*, Int>).value)
}
