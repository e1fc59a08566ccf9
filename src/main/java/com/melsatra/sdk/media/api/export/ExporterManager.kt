/*
 * Exposes one shared Exporter whose four methods pass their arguments unchanged to a single
 * ExporterImpl, so every caller of this object reaches the same implementation.
 */
package com.melsatra.sdk.media.api.export

import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.params.VideoExportParams
import com.melsatra.sdk.media.service.export.ExporterImpl

object ExporterManager : Exporter {

    /**
     * Created once, when the object is first accessed; each override below forwards to it.
     */
    private val delegate = ExporterImpl()

    override fun exportImage(imageExportParams: ImageExportParams, callback: IExportCallback) {
        delegate.exportImage(imageExportParams, callback)
    }

    override fun exportVideo(videoExportParams: VideoExportParams, callback: IExportCallback) {
        delegate.exportVideo(videoExportParams, callback)
    }

    override fun exportVideoToImage(imageExportParams: ImageExportParams, callback: IExportCallback) {
        delegate.exportVideoToImage(imageExportParams, callback)
    }

    override fun stopExport(exportId: Int) {
        delegate.stopExport(exportId)
    }


}
