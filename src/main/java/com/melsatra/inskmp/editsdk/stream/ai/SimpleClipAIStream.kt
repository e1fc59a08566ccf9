/*
 * Derives AI stream params from the basic clip stream, resetting logo, watermark, speed and
 * stabilization to neutral values.
 */
package com.melsatra.inskmp.editsdk.stream.ai

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams

class SimpleClipAIStream : BaseClipStream(), IClipAIStream {

    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams? {
        return basicClipStream.toClipStream()?.also {
            // Reset logo, watermark, speed and stabilization to neutral values
            it.logoEnabled = false
            it.watermarkPath = ""
            it.speedFactor = 1.0
            it.stabType = 0
            
            // Unless trimming is requested, the trim spans the whole clip, from 0.0 to the
            // dependency's duration. If the dependency reference yields null, the basic stream's
            // trim is kept.
            if (!isNeedTrim) {
                clipEditMetaData?.also { dependency ->
                    it.trim = Section(0.0, dependency.durationValue)
                }
            }
        }
    }

}
