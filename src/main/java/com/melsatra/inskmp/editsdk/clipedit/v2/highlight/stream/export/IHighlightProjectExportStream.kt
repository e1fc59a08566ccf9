/*
 * Contract for building export params for one highlight; clipIndex defaults to 0, the first clip
 * of each node.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.export

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

interface IHighlightProjectExportStream {

    fun toHighlightExportProjectParams(highlightIndex: Int, clipIndex: Int = 0): KMPProjectStreamParams

}
