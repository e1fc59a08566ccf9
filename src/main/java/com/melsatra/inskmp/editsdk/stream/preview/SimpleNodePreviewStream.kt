/*
 * Builds node preview parameters from the basic node stream at the given screen ratio and attaches
 * the preview parameters of the node's first clip.
 */
package com.melsatra.inskmp.editsdk.stream.preview

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.base.BaseNodeStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams

class SimpleNodePreviewStream : BaseNodeStream(), INodePreviewStream {
    override fun toNodePreviewStream(screenRatio: Ratio): KMPNodeStreamParams? {
        val basicNodeBean = nodeEditMetaData?.let {
            // Only the first clip is used; with no metadata, no clips or a non-previewable clip,
            // clipStreamParams becomes null.
            val clipMetaData = it.clipEditMetaDataListValue.firstOrNull()
            if (clipMetaData is IClipPreviewStream) {
                clipMetaData.toClipPreviewStream()
            } else {
                null
            }
        }
        return basicNodeStream.toNodeStream(screenRatio).apply {
            clipStreamParams = basicNodeBean
        }
    }
}
