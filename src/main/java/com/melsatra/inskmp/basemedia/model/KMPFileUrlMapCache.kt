/*
 * Memoizes a KMPInsFileUrl per URL in an unbounded map: the first request creates and stores it,
 * and later requests reuse that instance.
 */
package com.melsatra.inskmp.basemedia.model

class KMPFileUrlMapCache : IKMPInsFileUrlCache {
    private val map = mutableMapOf<String, KMPInsFileUrl>()

    override fun getCache(url: String?): KMPInsFileUrl? {
        if (url.isNullOrEmpty()) return null
        return map.getOrPut(url) { KMPInsFileUrl(url) }
    }
}
