/*
 * Builds a node export stream from the basic node stream for the given screen ratio, then attaches
 * the export of the node's first clip as its clip stream params.
 */
package com.melsatra.inskmp.editsdk.stream.export

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.base.BaseNodeStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams

class SimpleNodeExportStream : BaseNodeStream(), INodeExportStream {

    /**
     * clipStreamParams ends up null when there is no metadata, the clip list is empty or missing,
     * or the first clip is not an IClipExportStream or returns null.
     */
    override fun toNodeExportStream(screenRatio: Ratio): KMPNodeStreamParams {
        // node 的导出流只取第一个 clip 导出
        val streamParams =
            (nodeEditMetaData?.clipEditMetaDataListValue?.firstOrNull() as? IClipExportStream)?.toClipExportStream()

        return basicNodeStream.toNodeStream(screenRatio).also {
            it.clipStreamParams = streamParams
        }
    }

}
