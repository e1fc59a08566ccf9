package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

/**
 * Each highlightIndex is a position in the editor's highlight section list. Every method returns
 * null when no params can be built for that index.
 */
interface IKMPHighLightClipStream {
    /**
     * Convert highlight to preview clip param
     * @param highlightIndex
     */
    fun toHighlightPreviewClipParams(highlightIndex: Int): KMPClipStreamParams?

    /**
     * Convert highlight to export clip param
     * @param highlightIndex
     */
    fun toHighlightExportClipParams(highlightIndex: Int): KMPClipStreamParams?

    /**
     * Convert highlight to thumbnail param
     * @param highlightIndex
     */
    fun toHighlightThumbnailStreamParams(highlightIndex: Int): KMPThumbnailStreamParams?
}
