/*
 * Wraps a SimpleProjectExportStream and post-processes its output for quick-edit export. init must
 * run before toProjectExportStream so that both this base stream and the wrapped stream hold the
 * metadata. The export call then marks every record callback on every node as accurate and turns
 * off transitions on each clip that has params.
 */
package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState

class KMPQuickEditExportStream(
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream()
) : BaseProjectStream(), IProjectExportStream {

    /**
     * Both inits are needed because the wrapped stream is the one that builds the exported params.
     */
    override fun init(editMetaData: IEditMetaData) {
        super.init(editMetaData)
        exportStream.init(editMetaData)
    }

    override fun toProjectExportStream(): KMPProjectStreamParams {
        val streamParams = exportStream.toProjectExportStream().also {
            it.nodeStreamParamsList.forEach { nodeStreamParams ->
                nodeStreamParams.clipStreamParams?.recordCallbackList?.forEach { recordCallback ->
                    recordCallback.setAccurate(true)
                }
                nodeStreamParams.clipStreamParams?.playStateType = IPlayState.PlayStateType.NO_TRANSITION
            }
        }
        return streamParams
    }

}
