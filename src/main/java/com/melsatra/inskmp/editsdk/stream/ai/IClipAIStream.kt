/*
 * Declares a clip-to-stream conversion that may return null; isNeedTrim defaults to false.
 */
package com.melsatra.inskmp.editsdk.stream.ai

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams

interface IClipAIStream {
    fun toAIStream(isNeedTrim: Boolean = false): KMPClipStreamParams?
}
