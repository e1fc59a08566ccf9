/*
 * Cloud bitrate strategy that returns the parser bitrate unchanged for both the file bitrate and
 * the playback bitrate, whatever the stream type.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.StreamType

/**
 * 云端内容专用码率策略
 *
 * 不做双目倍率换算，parser 码率原样返回。
 */
object CloudBitrateBehavior : IBitrateStrategy {
    override fun resolveBitrate(parserBitrate: Int, streamType: StreamType): Int = parserBitrate

    override fun resolvePlayBitrate(parserBitrate: Int, streamType: StreamType): Int =
        parserBitrate
}
