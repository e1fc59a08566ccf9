/*
 * Contract for building preview params for one highlight; clipIndex defaults to 0, the first clip
 * of each node.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.preview

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

interface IHighlightProjectPreviewStream {

    fun toHighlightPreviewProjectParams(highlightIndex: Int, clipIndex: Int = 0): KMPProjectStreamParams

}
