/*
 * Maps a parser bitrate and stream type to stored and playback bitrates. EmptyStrategy doubles
 * both for non-single streams.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.StreamType

interface IBitrateStrategy {
    fun resolveBitrate(parserBitrate: Int, streamType: StreamType): Int
    fun resolvePlayBitrate(parserBitrate: Int, streamType: StreamType): Int
}
