/*
 * Builds preview stream parameters for a one-click-film project from the inherited project stream
 * and its edit metadata. A node that implements INodePreviewStream is converted at the project's
 * ratio. Any other node is converted from its first clip's IClipPreviewStream instead. Both the
 * whole-project method and the single-index method use this same fallback.
 */
package com.melsatra.inskmp.business.oneclickfilm.stream

import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.INodePreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream

/**
 * 一键成片项目流
 */
class OCFProjectPreviewStream : BaseProjectStream(), IProjectPreviewStream {
    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return basicProjectStream.toProjectStream().apply {
            // The local copy lets editMetaData.ratioValue be smart-cast to non-null inside the
            // lambda.
            val editMetaData = editMetaData
            // Nodes whose result is still null after the fallback are dropped, so the list can be
            // shorter than the node list; with null metadata the list from toProjectStream is
            // kept.
            editMetaData?.nodeEditMetaDataListValue?.mapNotNull { nodeEditMetaData ->
                (nodeEditMetaData as? INodePreviewStream)?.toNodePreviewStream(editMetaData.ratioValue)
                    ?: run {
                        nodeEditMetaData.getDefaultNodeStreamParams()
                    }
            }?.let { nodeStreamParamsList = it }
        }
    }

    /**
     * Returns null when metadata is missing or the index is out of range.
     */
    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        val editMetaData = editMetaData ?: return null
        val nodeEditMetaData = editMetaData.nodeEditMetaDataListValue.getOrNull(index) ?: return null
        val nodePreviewStream = nodeEditMetaData as? INodePreviewStream
            ?: return nodeEditMetaData.getDefaultNodeStreamParams()
        return nodePreviewStream.toNodePreviewStream(editMetaData.ratioValue)
    }

    /**
     * Only the first clip is used; yields null when the node has no clips or that clip is not an
     * IClipPreviewStream.
     */
    private fun INodeEditMetaData.getDefaultNodeStreamParams(): KMPNodeStreamParams? {
        val clipEditMetaData = this.clipEditMetaDataListValue.firstOrNull() ?: return null
        val clipStreamParams = (clipEditMetaData as? IClipPreviewStream)?.toClipPreviewStream()
            ?: return null

        return KMPNodeStreamParams(clipStreamParams)
    }
}
