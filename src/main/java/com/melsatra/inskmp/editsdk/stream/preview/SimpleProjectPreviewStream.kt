/*
 * Builds project preview parameters by asking each node for its own preview parameters, falling
 * back to wrapping its first clip's preview parameters. Both the full-project path and the
 * single-index path use this fallback and pass the project's ratio to nodes.
 */
package com.melsatra.inskmp.editsdk.stream.preview

import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

class SimpleProjectPreviewStream : BaseProjectStream(), IProjectPreviewStream {

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return basicProjectStream.toProjectStream().apply {
            // When edit metadata is null, the basic project stream is returned unchanged. Nodes
            // that yield null from both paths are dropped, so list positions may not match node
            // indices.
            editMetaData?.let { editMetaData ->
                nodeStreamParamsList = editMetaData.nodeEditMetaDataListValue.mapNotNull { nodeMetaData ->
                    (nodeMetaData as? INodePreviewStream)?.toNodePreviewStream(editMetaData.ratioValue)
                        ?: getDefaultNodeStreamParams(nodeMetaData)
                }
            }
        }
    }
    
    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        return editMetaData?.let { editMetaData ->
            editMetaData.nodeEditMetaDataListValue.getOrNull(index)?.let { nodeMetaData ->
                if (nodeMetaData is INodePreviewStream) {
                    nodeMetaData.toNodePreviewStream(editMetaData.ratioValue)
                } else {
                    getDefaultNodeStreamParams(nodeMetaData)
                }
            }
        }
    }
    
    /**
     * Returns null when the first clip is missing, is not previewable or yields no parameters.
     */
    private fun getDefaultNodeStreamParams(nodeEditMetaData: INodeEditMetaData): KMPNodeStreamParams? {
        return (nodeEditMetaData.clipEditMetaDataListValue.firstOrNull() as? IClipPreviewStream)?.let {
            it.toClipPreviewStream()?.let { KMPNodeStreamParams(it) }
        }
    }

}
