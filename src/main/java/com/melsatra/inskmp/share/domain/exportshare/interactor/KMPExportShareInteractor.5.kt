package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

/**
 * Runs the share pipeline as a chain of callbacks: cover image export, then optional transcode,
 * then optional community upload, then share. Each stage starts the next one from its completion
 * callback, and progress and results go out through _event.
 */
class KMPExportShareInteractor(
    val totalParams: KMPTotalExportShareParams,
    private val dependency: IKMPExportShareDependency,
) {

    private val _event = KMPEventBus<KMPExportShareEvent>()
    /**
     * Holds the delegate of the stage that is running now. Each stage replaces it before starting
     * its task.
     */
    private var currentExportTask: IKMPSingleExportDelegate? = null

    /**
     * 为 true 时，任务回调中不再往外抛事件。
     */
    private var isPendingExitRequested: Boolean = false

    /**
     * 执行社区封面图导出任务
     */
    private fun doExportCommunityCoverImage() {
        LogUtil.i(LOG_TAG, "[doExportCommunityCoverImage] 开始")
        // Cleared at the start of each stage so an exit request from an earlier run does not
        // silence this run's events.
        isPendingExitRequested = false
        resetLogProgress()

        val taskModel = buildShareCoverTaskModel(totalParams)
        // Without a task model, no task starts and no cover event is emitted. The flow ends
        // directly with a cover failure result.
        if (taskModel == null) {
            LogUtil.e(LOG_TAG, "[Event][OnExportShareFinish] Export cover image failed")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    errorMsg = "Export cover image failed",
                )
            )
            return
        }
        val exportTaskDelegate = dependency.createExportTask(taskModel)
            .apply {
                // Assigned before start() so the running task can be reached while its callbacks
                // are still arriving.
                currentExportTask = this
            }

        // Emitted before start() so observers begin at zero even if the first progress callback
        // comes late.
        _event.emit(KMPExportShareEvent.OnShareCoverExportProgressUpdate(0.0))
        exportTaskDelegate.start(
            object : IKMPExportTaskListener {

                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    // Logging is throttled by checkAndUpdateLogProgress and happens even after an
                    // exit request. Only the emitted event is suppressed.
                    if (checkAndUpdateLogProgress(progress)) {
                        LogUtil.i(LOG_TAG, "[Event][OnExportOriginTaskProgressUpdate] export cover image. progress=$progress")
                    }
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareCoverExportProgressUpdate(progress))
                    }
                }

                override fun onComplete(
                    taskModel: KMPExportTaskModel,
                    outputImage: KMPCommonImage?,
                    pauseDuration: Long
                ) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportOriginTaskFinish] success=true")
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareCoverExportComplete(0, ""))
                        // Stored before moving on, because later stages read communityCoverPath. A
                        // null target path is stored as an empty string.
                        totalParams.shareConfigStrategy?.communityCoverPath = taskModel.exportTargetPath.orEmpty()
                        tryNeedShareTranscode()
                    }
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportShareFinish] Export cover image cancelled")
                    // Unlike progress, complete and error, cancellation reports a finish result
                    // without checking isPendingExitRequested.
                    onShareFinish(
                        KMPExportShareResult(
                            success = false,
                            errorCode = KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL,
                            errorMsg = "Task cancelled"
                        )
                    )
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    LogUtil.e(LOG_TAG, "[Event][OnExportShareFinish] Export cover image failed. errorCode=$errorCode, errorMsg=$errorMsg")
                    if (isPendingExitRequested.not()) {
                        // The cover event always carries SHARE_EXPORT_COVER_FAILED, while the
                        // finish result keeps the task's own errorCode and title.
                        _event.emit(KMPExportShareEvent.OnShareCoverExportComplete(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, errorMsg))
                        onShareFinish(
                            KMPExportShareResult(
                                success = false,
                                errorCode = errorCode,
                                errorMsg = errorMsg,
                                errorTitle = errorTitle,
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * 尝试判断是否需要转码
     */
    private fun tryNeedShareTranscode() {
        LogUtil.i(LOG_TAG, "[tryNeedShareTranscode] 开始判断是否需要分享转码")
        // An Error result ends the whole flow. Only DoNotNeedTranscode skips straight to the
        // upload check.
        when (val checkResult = needShareTranscode()) {
            is TranscodeCheckResult.NeedTranscode -> {
                LogUtil.i(LOG_TAG, "[tryNeedShareTranscode] 需要转码，进入转码流程")
                doShareTranscode()
            }

            is TranscodeCheckResult.DoNotNeedTranscode -> {
                tryNeedUploadToCommunity()
            }

            is TranscodeCheckResult.Error -> {
                LogUtil.e(LOG_TAG, "[tryNeedShareTranscode] 转码检查失败: ${checkResult.errorMsg}")
                onShareFinish(
                    KMPExportShareResult(
                        success = false,
                        errorCode = checkResult.errorCode,
                        errorMsg = checkResult.errorMsg,
                    )
                )
            }
        }
    }

    /**
     * 执行分享转码流程
     */
    private fun doShareTranscode() {
        LogUtil.i(LOG_TAG, "[doShareTranscode] 开始分享转码流程")
        isPendingExitRequested = false

        val taskModel = buildShareTranscodeTaskModel(totalParams)
        if (taskModel == null) {
            LogUtil.e(LOG_TAG, "[Event][doShareTranscode] 转码失败，转码任务模型为空")
            onShareFinish(
                KMPExportShareResult(
                    success = false,
                    errorCode = KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                    errorMsg = "转码失败",
                )
            )
            return
        }
        val exportTaskDelegate = dependency.createExportTask(taskModel)
            .apply {
                currentExportTask = this
            }

        // The progress-log throttle restarts here so transcode progress is logged from its own
        // beginning.
        resetLogProgress()
        _event.emit(KMPExportShareEvent.OnShareTranscodeProgressUpdate(0.0))
        exportTaskDelegate.start(
            object : IKMPExportTaskListener {

                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    if (checkAndUpdateLogProgress(progress)) {
                        LogUtil.i(LOG_TAG, "[Event][OnShareTranscodeProgress] 分享转码进度=$progress")
                    }
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareTranscodeProgressUpdate(progress))
                    }
                }

                override fun onComplete(
                    taskModel: KMPExportTaskModel,
                    outputImage: KMPCommonImage?,
                    pauseDuration: Long
                ) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportShareFinish] 分享转码完成")
                    if (isPendingExitRequested.not()) {
                        _event.emit(KMPExportShareEvent.OnShareTranscodeComplete(0, ""))
                        // 保存分享源文件及转码后文件的路径和分辨率信息到配置策略
                        val transcodedPath = taskModel.exportTargetPath
                        // When the task has no target path, none of the strategy fields are
                        // updated, but the flow still continues to the upload check.
                        if (transcodedPath != null) {
                            // Source information comes only from the first share parameter entry.
                            // An empty list yields "", 0, 0 and an empty URL list.
                            totalParams.shareConfigStrategy?.shareFileSourcePath = totalParams.shareParamsList.firstOrNull()?.exportTargetPath ?: ""
                            totalParams.shareConfigStrategy?.shareFileWidth = totalParams.shareParamsList.firstOrNull()?.exportTargetWidth ?: 0
                            totalParams.shareConfigStrategy?.shareFileHeight = totalParams.shareParamsList.firstOrNull()?.exportTargetHeight ?: 0
                            totalParams.shareConfigStrategy?.exportAssertUrls = totalParams.shareParamsList.firstOrNull()?.exportAssertUrls ?: emptyList()
                            totalParams.shareConfigStrategy?.transcodedPath = transcodedPath
                            // The transcoded size is taken from the transcode task model, which
                            // may differ from the source size stored above.
                            totalParams.shareConfigStrategy?.transcodedFileWidth = taskModel.width
                            totalParams.shareConfigStrategy?.transcodedFileHeight = taskModel.height
                            LogUtil.i(LOG_TAG, "[doShareTranscode] 分享转码完成: 转码导出路径=$transcodedPath, 转码后分辨率=${taskModel.width}x${taskModel.height}")
                        }
                        tryNeedUploadToCommunity()
                    }
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    LogUtil.i(LOG_TAG, "[Event][OnExportShareFinish] 分享转码取消")
                    // Cancelling the transcode reports PREPARE_UPLOAD_FAIL_FOR_CANCEL, not the
                    // SHARE_SHARE_CANCEL used for the cover stage.
                    onShareFinish(
                        KMPExportShareResult(
                            success = false,
                            errorCode = KMPExportShareConstant.ErrorCode.PREPARE_UPLOAD_FAIL_FOR_CANCEL,
                            errorMsg = "Task cancelled",
                        )
                    )
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    LogUtil.e(LOG_TAG, "[Event][OnExportShareFinish] 分享转码失败. errorCode=$errorCode, errorMsg=$errorMsg")
                    if (isPendingExitRequested.not()) {
                        // Unlike the cover stage, the event forwards the task's own errorCode.
                        _event.emit(KMPExportShareEvent.OnShareTranscodeComplete(errorCode, errorMsg))
                        onShareFinish(
                            KMPExportShareResult(
                                success = false,
                                errorCode = errorCode,
                                errorMsg = errorMsg,
                                errorTitle = errorTitle,
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * 判断分享前是否需要先上传社区，否则直接分享
     */
    private fun tryNeedUploadToCommunity() {
        LogUtil.i(LOG_TAG, "[tryNeedUploadToCommunity] 开始")
        when {
            // Upload takes precedence. Sharing starts directly only when no upload is required
            // first.
            needUploadToCommunityBeforeShare() -> {
                doShareUploadCommunity()
            }

            else -> {
                shareIfAvailable()
            }
        }
    }

    companion object {
        private const val LOG_TAG = "[ExportShareInteractor]"
    }
}
