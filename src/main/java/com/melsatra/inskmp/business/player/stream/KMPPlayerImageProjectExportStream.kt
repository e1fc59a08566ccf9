/*
 * Exports image projects for the player by delegating the whole export interface to a wrapped
 * `SimpleProjectExportStream`. `init` sets up both the base project stream and that delegate.
 */
package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

class KMPPlayerImageProjectExportStream(
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream()
) : IProjectExportStream by exportStream, BaseProjectStream() {

    override fun init(editMetaData: IEditMetaData) {
        super.init(editMetaData)
        // The delegate keeps its own metadata, so it needs its own `init` before it can produce
        // export params.
        exportStream.init(editMetaData)
    }

    override fun toProjectExportStream(): KMPProjectStreamParams {
        return exportStream.toProjectExportStream()
    }
}
