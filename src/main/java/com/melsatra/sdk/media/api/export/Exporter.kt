/*
 * Declares the export contract: image, video and video-to-image exports each take their parameters
 * and an IExportCallback, while stopExport takes only an Int export id.
 */
package com.melsatra.sdk.media.api.export

import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.params.VideoExportParams

interface Exporter {
    
    /**
     * Exports image
     */
    fun exportImage(imageExportParams: ImageExportParams, callback: IExportCallback)

    /**
     * Exports video
     */
    fun exportVideo(videoExportParams: VideoExportParams, callback: IExportCallback)

    /**
     * Exports video to image
     */
    fun exportVideoToImage(imageExportParams: ImageExportParams, callback: IExportCallback)

    /**
     * Stops export
     */
    fun stopExport(exportId: Int)
}
