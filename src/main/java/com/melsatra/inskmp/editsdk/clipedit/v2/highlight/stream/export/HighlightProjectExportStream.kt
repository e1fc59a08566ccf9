/*
 * Builds the project stream parameters for exporting one highlight. It starts from the base
 * project stream and replaces its node list with one entry per node whose clip at clipIndex is a
 * highlight clip. It then stamps a single watermark path onto every resulting clip.
 * getDefaultNodeStreamParams converts one node, and toHighlightExportProjectParams runs it over
 * all nodes before the watermark pass.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.export

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

internal class HighlightProjectExportStream : BaseProjectStream(), IHighlightProjectExportStream {

    /**
     * Returns null when clipIndex is out of range for this node, when that clip is not an
     * IKMPHighLightClipStream, or when it yields no export params. The caller's mapNotNull then
     * drops the node.
     */
    private fun getDefaultNodeStreamParams(nodeEditMetaData: INodeEditMetaData, clipIndex: Int, highlightIndex: Int): KMPNodeStreamParams? {
        val clipEditMetaData = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(clipIndex)
        val highlightClipStream = clipEditMetaData as? IKMPHighLightClipStream
        return highlightClipStream?.toHighlightExportClipParams(highlightIndex)
            ?.let { clipStreamParams ->
                KMPNodeStreamParams(clipStreamParams)
            }
    }

    override fun toHighlightExportProjectParams(highlightIndex: Int, clipIndex: Int): KMPProjectStreamParams {
        val projectStreamParams = basicProjectStream.toProjectStream().apply {
            // When editMetaData is null, the node list produced by the base stream is returned
            // unchanged and no watermark is set.
            editMetaData?.let { editMetaData ->
                nodeStreamParamsList = editMetaData.nodeEditMetaDataListValue.mapNotNull { nodeEditMetaData ->
                    getDefaultNodeStreamParams(nodeEditMetaData, clipIndex, highlightIndex)
                }

                // The watermark is derived from the first clip of the first node
                nodeStreamParamsList.forEach {
                    it.clipStreamParams?.apply {
                        // The path is recomputed for each node entry, but every entry gets the
                        // same value. It falls back to an empty string when there is no first node
                        // or that node has no clips.
                        watermarkPath = editMetaData.nodeEditMetaDataListValue
                            .firstOrNull()
                            ?.clipEditMetaDataListValue
                            ?.firstOrNull()
                            ?.let { clipEditMetaData ->
                                val watermarkParams = WatermarkParams.fromMetadata(clipEditMetaData)
                                // The ratio comes from the project-level metadata rather than from
                                // the clip, so the watermark follows the project's aspect ratio.
                                watermarkParams.ratioValue = editMetaData.ratioValue.toRatioValue()
                                INSKMPEditSDKMgr.dependency.getWatermarkPath(watermarkParams)
                            } ?: ""
                    }
                }
            }
        }
        return projectStreamParams
    }

}
