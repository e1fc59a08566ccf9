/*
 * Project preview stream for the dashboard that hands init, per-node params and whole-project
 * params to a SimpleProjectPreviewStream, and adds one variant that rewrites the first node's
 * trim.
 */
package com.melsatra.inskmp.business.dashBoard.stream

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream

class DashBoardProjectPreviewStream(
    private val simpleProjectPreviewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream()
): BaseProjectStream(), IProjectPreviewStream {

    /**
     * Both this base and the delegate must be initialised, because the delegate builds the params
     * and the offset method reads this class's editMetaData.
     */
    override fun init(editMetaData: IEditMetaData) {
        super.init(editMetaData)
        simpleProjectPreviewStream.init(editMetaData)
    }

    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        return simpleProjectPreviewStream.toNodePreviewStreamParamsAt(index)
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return simpleProjectPreviewStream.toProjectPreviewStream()
    }

    // 预览流中第一个节点的裁切从0开始，长度为第一个素材的时长
    fun toPreviewProjectParamsForOffset(): KMPProjectStreamParams {
        val previewParams = toProjectPreviewStream()
        // Nothing changes when editMetaData is null or the first node has no clip params;
        // otherwise the first metadata entry must exist and be a clip, or the index or the cast
        // throws. Example: a first clip lasting 5.0 gives a trim from 0.0 to 5.0.
        editMetaData?.let {
            previewParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.run {
                trim =
                    Section(
                        0.0,
                        (it.editMetaDataListValue[0] as IClipEditMetaData).durationValue
                    )
            }
        }
        return previewParams
    }


}
