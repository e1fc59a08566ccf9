/*
 * Cloud duration strategy: it turns the parser's seconds into milliseconds and never asks for the
 * EMPlayList path.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

/**
 * 云端内容专用时长策略
 *
 * parser 返回的时长单位为秒(Double)，需转换为毫秒(Long)，非正值视为无时长。
 * 不走 EMPlayList 工具拼接。
 */
object CloudDurationBehavior : IDurationStrategy {
    /**
     * A null, zero or negative duration gives null; 2.5 s gives 2500 ms, with any fraction of a
     * millisecond truncated.
     */
    override fun getDurationFromParserMs(parserTotalTimeInS: () -> Double?): Long? =
        parserTotalTimeInS()?.takeIf { it > 0 }?.let { (it * 1000).toLong() }

    override fun useEmPlayList(isMultiSegmentVideo: Boolean, isCloudLocalProxy: Boolean): Boolean =
        false
}
