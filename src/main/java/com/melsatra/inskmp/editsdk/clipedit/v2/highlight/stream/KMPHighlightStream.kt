/*
 * Builds stream parameters for a chosen highlight clip in three modes: preview, export and
 * thumbnail. The class owns one helper stream per mode. In init it passes the edit metadata to its
 * base and to all three helpers. Each request is then forwarded unchanged, with the same highlight
 * and clip index, to the helper for that mode.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.export.HighlightProjectExportStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.preview.HighlightProjectPreviewStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.thumbnail.HighlightProjectThumbnailStream
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

class KMPHighlightStream : BaseProjectStream(), IKMPHighLightStream {

    private val highlightProjectPreviewStream = HighlightProjectPreviewStream()

    private val highlightProjectExportStream = HighlightProjectExportStream()

    private val highlightProjectThumbnailStream = HighlightProjectThumbnailStream()

    /**
     * The base runs first, then the preview, export and thumbnail helpers each receive the same
     * metadata object.
     */
    override fun init(editMetaData: IEditMetaData) {
        super.init(editMetaData)
        highlightProjectPreviewStream.init(editMetaData)
        highlightProjectExportStream.init(editMetaData)
        highlightProjectThumbnailStream.init(editMetaData)
    }

    override fun toHighlightPreviewProjectParams(
        highlightIndex: Int,
        clipIndex: Int
    ): KMPProjectStreamParams {
        return highlightProjectPreviewStream.toHighlightPreviewProjectParams(highlightIndex, clipIndex)
    }

    override fun toHighlightExportProjectParams(
        highlightIndex: Int,
        clipIndex: Int
    ): KMPProjectStreamParams {
        return highlightProjectExportStream.toHighlightExportProjectParams(highlightIndex, clipIndex)
    }

    /**
     * Unlike the preview and export calls, this one may return null, and the helper's null reaches
     * the caller as is.
     */
    override fun toHighlightThumbnailStreamParams(
        highlightIndex: Int,
        clipIndex: Int
    ): KMPThumbnailStreamParams? {
        return highlightProjectThumbnailStream.toHighlightThumbnailStreamParams(highlightIndex, clipIndex)
    }
}
