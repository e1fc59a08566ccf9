/*
 * Holds related file URLs and picks as key file the one with the highest split3Value, sorting once
 * on first read.
 */
package com.melsatra.inskmp.basemedia.model

class KMPInsFileGroup {
    val files = mutableListOf<KMPInsFileUrl>()
    private var sortFiles:List<KMPInsFileUrl>? = null
    val sortedFiles:List<KMPInsFileUrl>
        get() {
            if (sortFiles == null) {
                // The result is cached, and sortedByDescending is stable, so files with equal
                // weights keep their insertion order.
                sortFiles = files.sortedByDescending { it.split3Value }
            }
            return sortFiles!!
        }

    /**
     * first() throws NoSuchElementException when files is empty.
     */
    val keyFile:KMPInsFileUrl
        get() = sortedFiles.first()

}
