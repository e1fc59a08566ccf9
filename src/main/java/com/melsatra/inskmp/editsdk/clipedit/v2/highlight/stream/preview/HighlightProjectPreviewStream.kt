/*
 * Builds the project stream parameters for previewing one highlight. It uses the same per-node
 * selection as the export stream, but it asks each highlight clip for preview params and sets no
 * watermark path.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.preview

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

internal class HighlightProjectPreviewStream : BaseProjectStream(), IHighlightProjectPreviewStream {

    /**
     * Returns null for an out-of-range clipIndex, a clip that is not a highlight clip, or one with
     * no preview params. If no node qualifies, the project ends up with an empty node list.
     */
    private fun getDefaultNodeStreamParams(nodeEditMetaData: INodeEditMetaData, clipIndex: Int, highlightIndex: Int): KMPNodeStreamParams? {
        val clipEditMetaData = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(clipIndex)
        val highlightClipStream = clipEditMetaData as? IKMPHighLightClipStream
        return highlightClipStream?.toHighlightPreviewClipParams(highlightIndex)
            ?.let { clipStreamParams ->
                KMPNodeStreamParams(clipStreamParams)
            }
    }

    override fun toHighlightPreviewProjectParams(highlightIndex: Int, clipIndex: Int): KMPProjectStreamParams {
        val projectStreamParams = basicProjectStream.toProjectStream().apply {
            // A null editMetaData leaves the base stream's node list in place.
            editMetaData?.let { editMetaData ->
                nodeStreamParamsList = editMetaData.nodeEditMetaDataListValue.mapNotNull { nodeEditMetaData ->
                    getDefaultNodeStreamParams(nodeEditMetaData, clipIndex, highlightIndex)
                }
            }
        }
        return projectStreamParams
    }

}
