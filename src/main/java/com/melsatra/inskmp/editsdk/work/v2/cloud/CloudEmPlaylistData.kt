/*
 * Holds a playlist array and a URL array that only this module can set, and only together; clear
 * resets both to null.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist

/**
 * KMP 云端 EmPlaylist 数据
 */
class CloudEmPlaylistData {
    var emPlaylists: Array<EmPlaylist>? = null
        private set
    var emFileUrls: Array<String>? = null
        private set

    internal fun setData(playlists: Array<EmPlaylist>, urls: Array<String>) {
        emPlaylists = playlists
        emFileUrls = urls
    }

    fun clear() {
        emPlaylists = null
        emFileUrls = null
    }
}
