/*
 * Defines how project stream parameters for a segment edit preview are built.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.stream

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

interface ISegmentEditProjectPreviewStream {
    fun toSegmentEditEditPreviewParams(): KMPProjectStreamParams
}
