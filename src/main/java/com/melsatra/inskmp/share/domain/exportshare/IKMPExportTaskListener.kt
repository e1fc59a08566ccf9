/*
 * Declares the callbacks an export task reports through: lifecycle steps, file moves, progress,
 * completion, cancellation, errors, connection changes, resume timings and diagnostics. Every
 * method except onProgress, onComplete, onCancel and onError has an empty default body, so an
 * implementer has to override only those four.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.common.KMPCommonImage

interface IKMPExportTaskListener {

    fun onTaskStarted(taskModel: KMPExportTaskModel){}

    fun onCompleteParamsPrepare(taskModel: KMPExportTaskModel){}

    fun onFileMoveStarted(taskModel: KMPExportTaskModel){}

    fun onFileMoveFinish(result: Pair<Int, List<String>>){}

    /**
     * Kotlin lets only this declaration set pauseDuration's default, so a caller that omits it
     * always passes 0.
     */
    fun onProgress(taskModel: KMPExportTaskModel, progress: Double, pauseDuration: Long = 0L, mediaTimeMs: Double, totalDuration: Double, isWriteFrame: Boolean)

    /**
     * outputImage is nullable, so completion may arrive without an image.
     */
    fun onComplete(taskModel: KMPExportTaskModel, outputImage: KMPCommonImage?, pauseDuration: Long = 0L)

    fun onCancel(taskModel: KMPExportTaskModel)

    /**
     * onResumableError below carries no title or pause duration.
     */
    fun onError(taskModel: KMPExportTaskModel, errorCode: Int, errorMsg: String, errorTitle: String, pauseDuration: Long = 0L)

    fun onNotify(taskModel: KMPExportTaskModel, msgCode: Int){}

    fun onBadFrameNotify(clipIndex: Int, badAudioFrameCount: Long, badVideoFrameCount: Long){}

    fun onBreakResumeFinish(videoCacheAvailableTimeMs: Double, videoBreakResumeTimeMs: Double, videoBreakRestartTimeMs: Double){}

    fun onCorrectRate(correctOffset: String, errorNum: Int, totalNum: Int, clipIndex: Int){}

    fun onDisconnect(pauseDuration: Long = 0L){}

    fun onConnected(){}

    fun onGetBreakResumeInfo(videoCacheAvailableTimeMs: Double, videoBreakResumeTimeMs: Double, videoBreakRestartTimeMs: Double){}

    fun onResumableError(taskModel: KMPExportTaskModel, errorCode: Int, errorMsg: String){}

    fun onExportClipAlgoInfo(algoInfo: Any?){}

    fun onExportPerformance(totalExportVideoData: Any?, singleExportClipData: Any?, performanceData: String){}

    fun onUpdateThumbnail(errorCode: Int, image: KMPCommonImage?){}
}
