/*
 * Produces thumbnail parameters for one highlight, taken from a single clip chosen by clipIndex.
 * The index is applied directly to editMetaDataListValue rather than within each node.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.thumbnail

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

internal class HighlightProjectThumbnailStream : BaseProjectStream(), IHighlightProjectThumbnailStream {

    override fun toHighlightThumbnailStreamParams(highlightIndex: Int, clipIndex: Int): KMPThumbnailStreamParams? {
        val clipMgrEditMetaData = editMetaData
        val clipEditMetaDataList = clipMgrEditMetaData?.editMetaDataListValue
        // The result is null when the metadata or its list is missing or clipIndex is out of
        // range. The final safe cast also yields null for a clip that is not a highlight clip.
        val clipEditMetaData = if (clipMgrEditMetaData != null && clipEditMetaDataList != null) {
            clipEditMetaDataList.getOrNull(clipIndex)
        } else null
        val highlightClipStream = clipEditMetaData as? IKMPHighLightClipStream
        return highlightClipStream?.toHighlightThumbnailStreamParams(highlightIndex)
    }

}
