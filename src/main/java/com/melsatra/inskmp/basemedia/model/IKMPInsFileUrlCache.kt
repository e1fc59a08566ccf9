/*
 * Maps a URL string to a KMPInsFileUrl; each implementation decides what a lookup miss returns.
 */
package com.melsatra.inskmp.basemedia.model

interface IKMPInsFileUrlCache {
    fun getCache(url: String?): KMPInsFileUrl?
}
