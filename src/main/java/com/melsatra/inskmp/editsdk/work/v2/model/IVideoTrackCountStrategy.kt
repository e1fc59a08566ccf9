/*
 * Adjustment hooks for video track count, file stream count, the file dual-stream flag and stream
 * count. Every default returns its argument unchanged, so an implementer overrides only what
 * differs.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface IVideoTrackCountStrategy {

    fun resolveVideoTrackCount(originVideoTrackCount: Int): Int {
        return originVideoTrackCount
    }

    fun resolveFileStreamCount(originFileStreamCount: Int): Int {
        return originFileStreamCount
    }

    fun resolveFileDualStream(originFileDualStream: Boolean): Boolean {
        return originFileDualStream
    }

    fun resolveStreamCount(originStreamCount: Int): Int {
        return originStreamCount
    }

}
