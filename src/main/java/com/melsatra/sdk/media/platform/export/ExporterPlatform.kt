/*
 * Implements Exporter by turning SDK export parameters into export tasks and handing them to the
 * shared ExportManager. Each export method builds its parameter objects first, then asks
 * InstaSDK.requireContext for a Result. On success it creates a task with a new event id, starts
 * it, and posts onStart with that id to the main thread. On failure it reports onFail instead.
 * Later progress reaches the callback through the listener from getSingleExportListener, and the
 * id passed to onStart is the one stopExport expects.
 */
package com.melsatra.sdk.media.platform.export

import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.insta360.basemedia.export.ExportManager
import com.melsatra.insta360.basemedia.export.IExportTask
import com.melsatra.insta360.basemedia.export.task.single.BaseImageExportTask
import com.melsatra.insta360.basemedia.export.task.single.ImageToImageTask
import com.melsatra.insta360.basemedia.export.task.single.ProjectToVideoTask3
import com.melsatra.insta360.basemedia.export.task.single.VideoToImageTask
import com.melsatra.insta360.basemedia.ui.player.IParamsConverter
import com.melsatra.sdk.common.InstaSDK
import com.melsatra.sdk.common.kotlin.fractionSimplify
import com.melsatra.sdk.common.log.Logger
import com.melsatra.sdk.common.util.EventIdUtils
import com.melsatra.sdk.media.api.export.Exporter
import com.melsatra.sdk.media.api.export.IExportCallback
import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.params.VideoExportParams

class ExporterPlatform : Exporter {

    private val TAG = "ExporterPlatform"

    /**
     * The kind of task depends on whether the wrapped work is a video. Video work produces a
     * VideoToImageTask built from simple video params. Image work produces an ImageToImageTask
     * whose simple params are derived from the already built exportParams.
     */
    override fun exportImage(
        imageExportParams: ImageExportParams,
        callback: IExportCallback
    ) {
        val exportParams = buildExportImageParams(imageExportParams)
        val eventId = EventIdUtils.getEventId()
        InstaSDK.requireContext().onSuccess { context ->
            val task: BaseImageExportTask = if (imageExportParams.workWrapper.isVideo) {
                val simpleParams =  buildSimpleVideoParams(imageExportParams)
                VideoToImageTask(
                    eventId,
                    context,
                    simpleParams,
                    exportParams,
                    getSingleExportListener(callback)
                )
            } else {
                val simpleParams = buildSimpleImageParams(imageExportParams, exportParams)
                ImageToImageTask(
                    eventId,
                    context,
                    simpleParams,
                    exportParams,
                    getSingleExportListener(callback)
                )
            }
            // startExport runs on the caller's thread. Only the onStart notification is posted to
            // the main thread.
            ExportManager.getInstance().startExport(task)
            Logger.d(TAG, "start export, id =" + task.eventId)
            runOnMainThread {
                callback.onStart(task.eventId)
            }
        }.onFailure {
            Logger.w(TAG, "context is null")
            // onFail receives the Throwable from the failed Result and is called directly on the
            // caller's thread, not posted to the main thread.
            callback.onFail(it)
        }
    }

    override fun exportVideo(videoExportParams: VideoExportParams, callback: IExportCallback) {
        // A -1 in either component marks the ratio as unset. It is replaced from width and height,
        // and the write goes into the caller's params object, so the caller sees the filled ratio
        // afterwards.
        if (videoExportParams.screenRatio[0] == -1 || videoExportParams.screenRatio[1] == -1) {
            videoExportParams.screenRatio = videoExportParams.run {
                fractionSimplify(width, height)
            }
        }
        // Both builders run after the ratio fill above, so they see the completed screenRatio.
        val exportParams = buildIExportVideoParams(videoExportParams)
        val simpleVideoParams = buildSimpleVideoParams(videoExportParams)
        val requireContext = InstaSDK.requireContext()
        // The simple video params are converted into project params, because the task type used
        // here takes those rather than simple params.
        requireContext.onSuccess { context ->
            val task: IExportTask = ProjectToVideoTask3(
                EventIdUtils.getEventId(),
                context,
                IParamsConverter.convertToProjectParams(simpleVideoParams),
                exportParams,
                getSingleExportListener(callback), 0f
            )
            ExportManager.getInstance().startExport(task)
            Logger.d(TAG, "start export, id =" + task.eventId)
            runOnMainThread {
                callback.onStart(task.eventId)
            }
        }.onFailure {
            Logger.w(TAG, "context is null")
            callback.onFail(it)
        }
    }

    override fun exportVideoToImage(
        imageExportParams: ImageExportParams,
        callback: IExportCallback
    ) {
        // The same unset-ratio fill as in exportVideo runs here, again writing into the caller's
        // object before any params are built from it.
        if (imageExportParams.screenRatio[0] == -1 || imageExportParams.screenRatio[1] == -1) {
            imageExportParams.screenRatio = imageExportParams.run {
                fractionSimplify(width, height)
            }
        }
        val exportParams = buildExportImageParams(imageExportParams)
        val simpleVideoParams = buildSimpleVideoParams(imageExportParams)
        InstaSDK.requireContext().onSuccess { context ->
            val task: IExportTask = VideoToImageTask(
                EventIdUtils.getEventId(),
                context,
                simpleVideoParams,
                exportParams,
                getSingleExportListener(callback)
            )
            ExportManager.getInstance().startExport(task)
            Logger.d(TAG, "start export, id =" + task.eventId)
            runOnMainThread {
                callback.onStart(task.eventId)
            }
        }.onFailure {
            Logger.w(TAG, "context is null")
            callback.onFail(it)
        }
    }

    /**
     * The id is the event id that onStart reported for the task.
     */
    override fun stopExport(exportId: Int) {
        ExportManager.getInstance().stopExport(exportId)
    }
}
