/*
 * Assembles the project export stream in three steps. It takes the basic project stream and builds
 * one node stream per node edit metadata. A node that implements INodeExportStream builds its own
 * stream; any other node falls back to its first clip, and a node that yields neither is dropped.
 * Finally, every clip stream gets the same watermark path.
 */
package com.melsatra.inskmp.editsdk.stream.export

import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

class SimpleProjectExportStream : BaseProjectStream(), IProjectExportStream {

    override fun toProjectExportStream(): KMPProjectStreamParams {
        val projectStreamParams = basicProjectStream.toProjectStream()
        // Without metadata, the node list stays as the basic stream built it.
        val dependency = editMetaData ?: return projectStreamParams

        projectStreamParams.nodeStreamParamsList = dependency.nodeEditMetaDataListValue.mapNotNull { nodeEditMetaData ->
            val exportStream = nodeEditMetaData as? INodeExportStream
            exportStream?.toNodeExportStream(dependency.ratioValue) ?: getDefaultNodeStreamParams(nodeEditMetaData)
        }

        projectStreamParams.nodeStreamParamsList.forEach { nodeStreamParams ->
            nodeStreamParams.clipStreamParams?.apply {
                // The path comes from the project's first clip and the project ratio and
                // overwrites any path set by the clip export; with no first clip, it becomes an
                // empty string.
                watermarkPath = dependency.nodeEditMetaDataListValue.firstOrNull()?.clipEditMetaDataListValue?.firstOrNull()?.let { clipEditMetadata ->
                    INSKMPEditSDKMgr.dependency.getWatermarkPath(WatermarkParams.fromMetadata(clipEditMetadata).also {
                        it.ratioValue = dependency.ratioValue.toRatioValue()
                    })
                }.orEmpty()
            }
        }

        return projectStreamParams
    }

    /**
     * Wraps the first clip's export in a node stream, or returns null so mapNotNull drops the
     * node.
     */
    private fun getDefaultNodeStreamParams(nodeEditMetaData: INodeEditMetaData): KMPNodeStreamParams? {
        return (nodeEditMetaData.clipEditMetaDataListValue.firstOrNull() as? IClipExportStream)?.toClipExportStream()?.let {
            KMPNodeStreamParams(it)
        }
    }

}
