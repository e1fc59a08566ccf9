/*
 * Contract for thumbnail params of one highlight; it may return null, and clipIndex defaults to 0,
 * the first clip.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.thumbnail

import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

interface IHighlightProjectThumbnailStream {

    fun toHighlightThumbnailStreamParams(highlightIndex: Int, clipIndex: Int = 0): KMPThumbnailStreamParams?

}
