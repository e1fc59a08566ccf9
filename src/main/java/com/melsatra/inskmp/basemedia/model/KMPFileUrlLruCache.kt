/*
 * Serves KMPInsFileUrl values from an LruCache keyed by URL; a null or empty URL returns null
 * without reading the cache.
 */
package com.melsatra.inskmp.basemedia.model

import com.melsatra.inskmp.foundation.lrucache.LruCache

class KMPFileUrlLruCache(val maxSize:Int) : LruCache<String, KMPInsFileUrl>(maxSize), IKMPInsFileUrlCache {

    override fun getCache(url: String?): KMPInsFileUrl? {
        if (url.isNullOrEmpty()) return null
        return get(url)
    }

}
