/*
 * Default bitrate strategy: it doubles the parser bitrate for any stream type other than SINGLE,
 * and playback bitrate uses the same rule.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.StreamType

/**
 * 默认码率策略 — 双目模式下码率 ×2
 *
 * - 非单流：parser码率 × 2
 * - 单流（SINGLE）：parser码率 × 1
 */
object DefaultBitrateBehavior : IBitrateStrategy {
    override fun resolveBitrate(parserBitrate: Int, streamType: StreamType): Int {
        // Example: 8000 with a non-SINGLE type gives 16000; with SINGLE it stays 8000.
        return if (streamType != StreamType.SINGLE) {
            parserBitrate * 2
        } else {
            parserBitrate
        }
    }

    override fun resolvePlayBitrate(parserBitrate: Int, streamType: StreamType): Int = resolveBitrate(parserBitrate, streamType)
}
