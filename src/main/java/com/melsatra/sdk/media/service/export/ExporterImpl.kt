/*
 * Validates export requests before handing them to the platform exporter obtained at construction.
 * Each export method checks, in order, that the work's extra data is loaded, that the work is not
 * a photo where video input is required, and that a target path is given. The first failure is
 * logged and reported through callback.onFail, and nothing is exported. On success the target
 * path's directories are created and the request is forwarded with the same callback.
 */
package com.melsatra.sdk.media.service.export

import com.melsatra.sdk.common.exception.ImageNotSupportExportVideoException
import com.melsatra.sdk.common.exception.TargetPathEmptyException
import com.melsatra.sdk.common.exception.WorkNotLoadExtraDataException
import com.melsatra.sdk.common.kotlin.makeDirectories
import com.melsatra.sdk.common.log.Logger
import com.melsatra.sdk.media.api.export.Exporter
import com.melsatra.sdk.media.api.export.IExportCallback
import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.params.VideoExportParams
import com.melsatra.sdk.media.platform.export.ExporterPlatform
import com.melsatra.sdk.media.platform.export.getExportPlatform

import okio.Path.Companion.toPath

class ExporterImpl : Exporter {

    private val TAG = "ExporterImpl"

    /**
     * Fetched once per instance; all export and stop calls go to this same platform object.
     */
    private var exportPlatform: ExporterPlatform = getExportPlatform()

    override fun exportImage(imageExportParams: ImageExportParams, callback: IExportCallback) {
        if (!imageExportParams.workWrapper.isExtraDataLoaded()) {
            Logger.w(TAG, "extra data not loaded")
            callback.onFail(WorkNotLoadExtraDataException())
            return
        }
        if (imageExportParams.targetPath.isNullOrEmpty()) {
            Logger.w(TAG, "targetPath is null or empty")
            callback.onFail(TargetPathEmptyException())
            return
        }
        (imageExportParams.targetPath as String).toPath().makeDirectories(true)
        exportPlatform.exportImage(imageExportParams, callback)
    }

    override fun exportVideo(videoExportParams: VideoExportParams, callback: IExportCallback) {
        if (!videoExportParams.workWrapper.isExtraDataLoaded()) {
            Logger.w(TAG, "extra data not loaded")
            callback.onFail(WorkNotLoadExtraDataException())
            return
        }
        if (videoExportParams.workWrapper.isPhoto) {
            Logger.w(TAG, "images cannot be exported as videos")
            callback.onFail(ImageNotSupportExportVideoException())
            return
        }
        if (videoExportParams.targetPath.isNullOrEmpty()) {
            Logger.w(TAG, "targetPath is null or empty")
            callback.onFail(TargetPathEmptyException())
            return
        }
        (videoExportParams.targetPath as String).toPath().makeDirectories(true)
        exportPlatform.exportVideo(videoExportParams, callback)
    }

    override fun exportVideoToImage(imageExportParams: ImageExportParams, callback: IExportCallback) {
        if (!imageExportParams.workWrapper.isExtraDataLoaded()) {
            Logger.w(TAG, "extra data not loaded")
            callback.onFail(WorkNotLoadExtraDataException())
            return
        }
        // Frames are taken from a video, so a photo work is rejected with the same exception used
        // by exportVideo.
        if (imageExportParams.workWrapper.isPhoto) {
            Logger.w(TAG, "images cannot be exported as videos")
            callback.onFail(ImageNotSupportExportVideoException())
            return
        }
        if (imageExportParams.targetPath.isNullOrEmpty()) {
            Logger.w(TAG, "targetPath is null or empty")
            callback.onFail(TargetPathEmptyException())
            return
        }
        (imageExportParams.targetPath as String).toPath().makeDirectories(true)
        exportPlatform.exportVideoToImage(imageExportParams, callback)
    }

    /**
     * Forwarded without checks; exportId is passed straight to the platform exporter.
     */
    override fun stopExport(exportId: Int) {
        exportPlatform.stopExport(exportId)
    }
}
