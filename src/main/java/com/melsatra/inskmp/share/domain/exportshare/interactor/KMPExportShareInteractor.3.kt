package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the export tasks in totalParams one index at a time, then walks the share steps (platform,
 * description, privacy). Every outcome is reported through _event.
 */
class KMPExportShareInteractor(
    private val dependency: IKMPExportShareDependency,
    private val totalParams: KMPTotalExportShareParams,
    private val _event: KMPEventBus<KMPExportShareEvent>,
    private val coroutineScope: CoroutineScope,
) {
    private var curProgress: Double = 0.0
    private var currentExportTaskIndex: Int = 0
    private var currentExportTaskModel: KMPExportTaskModel? = null
    private var currentExportTask: IKMPSingleExportDelegate? = null
    private var pauseDuration: Long = 0
    private var isSupportExportResume: Boolean = false
    private var isPendingExitRequested: Boolean = false
    private var skipShareAfterExport: Boolean = false
    private var pendingForceSoftwareDecoderRetry: Boolean = false
    private var needUpdatePlatform: Boolean = false
    private var suppressSilentUploadEnqueueForNextPerformShare: Boolean = false

    /**
     * Starts the task at currentExportTaskIndex. Completion and errors move the flow on through
     * onExportTaskFinish, onExportCancel or onExportShareFinish.
     */
    private fun doExportMedia() {
        LogUtil.i("[ExportShareInteractor]", "[doExportMedia] start")
        resetLogProgress()
        val taskModel = getCurrentIndexTaskModel()
        // The retry flag is consumed once. Setting useSoftwareDecoder on the task model makes the
        // choice stick for any later run of that same model.
        if (pendingForceSoftwareDecoderRetry) {
            pendingForceSoftwareDecoderRetry = false
            if (!taskModel.useSoftwareDecoder) {
                taskModel.useSoftwareDecoder = true
                LogUtil.w("[ExportShareInteractor]", "[doExportMedia] retry after hw-decode timeout, force useSoftwareDecoder=true")
            }
        }
        // The task and model are stored before start so that later callbacks and the resume
        // cleanup can read them.
        val exportTask = dependency.createExportTask(taskModel)
        currentExportTask = exportTask
        currentExportTaskModel = taskModel
        _event.emit(KMPExportShareEvent.OnExportTaskStart(taskModel, currentExportTaskIndex))
        exportTask.start(object : IKMPExportTaskListener {
            override fun onTaskStarted(taskModel: KMPExportTaskModel) {
                LogUtil.d("[ExportShareInteractor]", "[onTaskStarted]")
                _event.emit(KMPExportShareEvent.OnExportOriginTaskStarted(taskModel))
            }

            override fun onCompleteParamsPrepare(taskModel: KMPExportTaskModel) {
                LogUtil.d("[ExportShareInteractor]", "[onCompleteParamsPrepare]")
                _event.emit(KMPExportShareEvent.OnExportCompleteParamsPrepare(taskModel))
            }

            override fun onFileMoveStarted(taskModel: KMPExportTaskModel) {
                LogUtil.d("[ExportShareInteractor]", "[onFileMoveStarted]")
                _event.emit(KMPExportShareEvent.OnExportFileMoveStarted(taskModel, curProgress))
            }

            override fun onFileMoveFinish(result: Pair<Int, List<String>>) {
                LogUtil.d("[ExportShareInteractor]", "[onFileMoveFinish] resultCode=${result.first}")
                _event.emit(KMPExportShareEvent.OnExportFileMoveFinish(result))
            }

            override fun onBreakResumeFinish(
                videoCacheAvailableTimeMs: Double,
                videoBreakResumeTimeMs: Double,
                videoBreakRestartTimeMs: Double
            ) {
                coroutineScope.launch(Dispatchers.IO) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[Event][OnBreakResumeFinish] lastInterruptTimeStampMs: ${getTotalParams().exportResume.lastInterruptTimeStampMs}"
                    )
                }
            }

            override fun onProgress(
                taskModel: KMPExportTaskModel,
                progress: Double,
                pauseDuration: Long,
                mediaTimeMs: Double,
                totalDuration: Double,
                isWriteFrame: Boolean
            ) {
                if (checkAndUpdateLogProgress(progress)) {
                    LogUtil.i(
                        "[ExportShareInteractor]",
                        "[Event][OnExportOriginTaskProgressUpdate] export original media. progress=$progress, pauseDuration=$pauseDuration"
                    )
                }
                // Progress is stored before the event is emitted, so handlers and later thumbnail
                // and disconnect callbacks see the latest value.
                curProgress = progress
                setPauseDuration(pauseDuration)
                _event.emit(
                    KMPExportShareEvent.OnExportOriginTaskProgressUpdate(
                        taskModel,
                        progress,
                        pauseDuration,
                        mediaTimeMs,
                        totalDuration
                    )
                )
                if (isSupportExportResume) {
                    coroutineScope.launch(Dispatchers.IO) {
                        getTotalParams().exportResume.lastInterruptFrameIndex =
                            if (isWriteFrame) ((progress * totalDuration).toInt()) else (progress * 100).toInt()
                        getTotalParams().exportResume.lastExportProgress = progress
                        LogUtil.i(
                            "[ExportShareInteractor]",
                            "[Event][OnProgress] exportResume.lastInterruptFrameIndex: ${getTotalParams().exportResume.lastInterruptFrameIndex}" +
                                    " lastExportProgress: ${getTotalParams().exportResume.lastExportProgress}" +
                                    " lastInterruptTimeStampMs: ${getTotalParams().exportResume.lastInterruptTimeStampMs}"
                        )
                    }
                }
            }

            override fun onComplete(
                taskModel: KMPExportTaskModel,
                outputImage: KMPCommonImage?,
                pauseDuration: Long
            ) {
                setPauseDuration(pauseDuration)
                // If exit was requested while exporting, a completed task is reported as a cancel
                // and its output path is not recorded.
                if (isPendingExitRequested) {
                    onExportCancel()
                } else {
                    LogUtil.i("[ExportShareInteractor]", "[Event][OnExportOriginTaskFinish] success=true, pauseDuration=$pauseDuration")
                    updateTotalParamsPath(
                        getTotalParams(),
                        currentExportTaskIndex,
                        taskModel.exportTargetPath,
                        taskModel.exportAssertUrls
                    )
                    onExportTaskFinish(KMPExportShareResult(true), pauseDuration)
                }
                // Resume-cache handling runs whether the task finished or was turned into a
                // cancel.
                if (isSupportExportResume) {
                    coroutineScope.launch(Dispatchers.IO) {
                        LogUtil.i(
                            "[ExportShareInteractor]",
                            "[Event][OnTaskEnd] OnOnlyReserveResumeCacheFile = ${getTotalParams().exportResume.enableResumeExporter}"
                        )
                        if (getTotalParams().exportResume.enableResumeExporter) {
                            // The model is read when the coroutine runs. If it is null by then,
                            // false is passed.
                            dependency.onOnlyReserveResumeCacheFile(
                                currentExportTaskModel?.isShotByOnex3 == true
                            )
                        } else {
                            LogUtil.w("[ExportShareInteractor]", "[Event][OnTaskEnd] enableResumeExporter = false, need clear resume cache")
                            dependency.cleanResumeCache()
                        }
                    }
                }
            }

            override fun onCancel(taskModel: KMPExportTaskModel) {
                LogUtil.i("[ExportShareInteractor]", "[Event][OnExportShareFinish] Export media cancelled")
                onExportCancel()
            }

            override fun onError(
                taskModel: KMPExportTaskModel,
                errorCode: Int,
                errorMsg: String,
                errorTitle: String,
                pauseDuration: Long
            ) {
                // On 2202 while resume is enabled, resume is switched off and the same task index
                // is started again. Because the flag is now false, a second 2202 falls through to
                // the normal error path, so this retry happens at most once per run.
                if (errorCode == 2202 &&
                    getTotalParams().exportResume.enableResumeExporter
                ) {
                    LogUtil.w("[ExportShareInteractor]", "[onError] errorCode=2202, retry without resume")
                    getTotalParams().exportResume.enableResumeExporter = false
                    currentExportTaskModel = null
                    doExportMedia()
                    return
                }
                // iOS connect-change codes end the whole export-share flow at once. They skip the
                // per-task finish, the pending-exit check and the resume logging below.
                if (isIOS()) {
                    if (KMPExportShareConstant.ErrorCode.isIOSConnectChangeCode(errorCode)) {
                        setPauseDuration(pauseDuration)
                        LogUtil.i(
                            "[ExportShareInteractor]",
                            "[onError] forward iOS connect change pseudo error. errorCode=${errorCode}, pauseDuration=${pauseDuration}"
                        )
                        onExportShareFinish(
                            KMPExportShareResult(
                                false,
                                errorCode,
                                errorMsg,
                                errorTitle
                            )
                        )
                        return
                    }
                }
                if (isSupportExportResume) {
                    coroutineScope.launch(Dispatchers.IO) {
                        LogUtil.e(
                            "[ExportShareInteractor]",
                            "[Event][OnTaskEnd] lastInterruptFrameIndex: ${getTotalParams().exportResume.lastInterruptFrameIndex}" +
                                    "lastExportProgress: ${getTotalParams().exportResume.lastExportProgress}" +
                                    "lastInterruptTimeStampMs: ${getTotalParams().exportResume.lastInterruptTimeStampMs}"
                        )
                    }
                }
                // Hardware decoder dequeue timeout
                if (errorCode == -1330922317) {
                    pendingForceSoftwareDecoderRetry = true
                    LogUtil.w(
                        "[ExportShareInteractor]",
                        "[onError] hw-decode dequeue timeout; will force SW decoder on next retry"
                    )
                }
                // Pause duration is recorded before the cancel-or-finish choice, so both paths
                // report the same value.
                setPauseDuration(pauseDuration)
                if (isPendingExitRequested) {
                    onExportCancel()
                } else {
                    LogUtil.e(
                        "[ExportShareInteractor]",
                        "[Event][OnExportShareFinish] Export media failed. errorCode=$errorCode, errorMsg=$errorMsg, pauseDuration=$pauseDuration"
                    )
                    onExportTaskFinish(
                        KMPExportShareResult(
                            false,
                            errorCode,
                            errorMsg,
                            errorTitle
                        ),
                        pauseDuration
                    )
                }
            }

            override fun onUpdateThumbnail(errorCode: Int, image: KMPCommonImage?) {
                // Thumbnails are forwarded only when progress is strictly between 0.04 and 0.99
                // and an image is present.
                if (curProgress > 0.04 && curProgress < 0.99 && image != null) {
                    _event.emit(KMPExportShareEvent.OnNeedUpdateExportThumbnail(image))
                }
            }

            override fun onGetBreakResumeInfo(
                videoCacheAvailableTimeMs: Double,
                videoBreakResumeTimeMs: Double,
                videoBreakRestartTimeMs: Double
            ) {
            }

            override fun onBadFrameNotify(
                clipIndex: Int,
                badAudioFrameCount: Long,
                badVideoFrameCount: Long
            ) {
                _event.emit(
                    KMPExportShareEvent.OnBadFrameNotify(
                        clipIndex,
                        badAudioFrameCount,
                        badVideoFrameCount
                    )
                )
            }

            override fun onDisconnect(pauseDuration: Long) {
                LogUtil.d("[ExportShareInteractor]", "[onDisconnect] pauseDuration=$pauseDuration")
                setPauseDuration(pauseDuration)
                _event.emit(
                    KMPExportShareEvent.OnExportTaskDisconnect(
                        curProgress.roundToInt(),
                        pauseDuration
                    )
                )
            }

            override fun onConnected() {
                LogUtil.d("[ExportShareInteractor]", "[onConnected]")
                _event.emit(KMPExportShareEvent.OnExportTaskConnected)
            }

            override fun onNotify(taskModel: KMPExportTaskModel, msgCode: Int) {
                LogUtil.d("[ExportShareInteractor]", "[onNotify] msgCode=${msgCode}")
                _event.emit(KMPExportShareEvent.OnExportNotify(taskModel, msgCode))
            }
        })
    }

    private fun tryAllExportTaskFinish() {
        LogUtil.i("[ExportShareInteractor]", "[tryAllExportTaskFinish] 开始")
        if (hasFinishAllExportTask(totalParams)) {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnExportFinish] success=true")
            // With no media export and sharing skipped, no task callback reports an origin-task
            // finish. This emit makes sure listeners still receive one before the overall finish.
            if (skipShareAfterExport && !needExportMedia()) {
                LogUtil.i("[ExportShareInteractor]", "[Event][OnExportOriginTaskFinish] V3 no-media-export compensation emit")
                _event.emit(
                    KMPExportShareEvent.OnExportOriginTaskFinish(
                        getCurrentIndexTaskModel(),
                        KMPExportShareResult(true),
                        pauseDuration
                    )
                )
            }
            onExportFinish(KMPExportShareResult(true))
        } else {
            // 开始导出下一个任务
            currentExportTaskIndex++
            currentExportTaskModel = null
            // A software-decoder retry requested for the previous index must not carry over to the
            // next task.
            pendingForceSoftwareDecoderRetry = false
            tryNeedExportThumbnail()
        }
    }

    fun startSharePipeline() {
        LogUtil.i("[ExportShareInteractor]", "[startSharePipeline] 开始")
        buildShareConfigStrategy(totalParams)
        doStartShare()
    }

    /**
     * 尝试分享媒体
     */
    private fun tryNeedShare() {
        LogUtil.i("[ExportShareInteractor]", "[tryNeedShare] 开始")
        if (!needShare(totalParams)) {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnExportShareFinish] 不需要分享，直接结束")
            onExportShareFinish(KMPExportShareResult(true))
        } else {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnExportShareFinish] 需要分享，进入分享流程")
            // The suppress flag is set only when the flow will not stop for manual platform
            // selection. It affects only the next share step that reads it.
            if (!shouldWaitForManualPlatformSelection(totalParams)) {
                suppressSilentUploadEnqueueForNextPerformShare = true
            }
            startSharePipeline()
        }
    }

    private fun doStartShare() {
        // The platform list is emitted once per request, and the flag is cleared first so it is
        // not sent again.
        if (needUpdatePlatform) {
            needUpdatePlatform = false
            _event.emit(KMPExportShareEvent.OnStartShare(totalParams, getSupportedSharePlatformList()))
        }
        buildShareConfigStrategy(totalParams)
        // The flow stops here without reaching platform config. It continues only when
        // onPlatformSelected is called.
        if (shouldWaitForManualPlatformSelection(totalParams)) {
            LogUtil.i("[ExportShareInteractor]", "[doStartShare] new template/ai film non-share export, wait for manual platform selection. from=${totalParams.from}")
            return
        }
        tryNeedSharePlatformConfig()
    }

    fun onlyUpdatePlatformList() {
        needUpdatePlatform = true
        needUpdatePlatform = false
        _event.emit(KMPExportShareEvent.OnStartShare(totalParams, getSupportedSharePlatformList()))
    }

    /**
     * 尝试分享平台配置
     */
    private fun tryNeedSharePlatformConfig() {
        LogUtil.i("[ExportShareInteractor]", "[tryNeedSharePlatformConfig] 开始")
        // With no platform chosen the flow simply stops. onPlatformSelected sets the id and calls
        // this check again.
        if (!sharePlatformConfigAvailable()) {
            LogUtil.i("[ExportShareInteractor]", "[tryNeedSharePlatformConfig] 当前未选中分享平台，等待用户选择分享平台")
        } else {
            LogUtil.i("[ExportShareInteractor]", "[tryNeedSharePlatformConfig] 已经满足分享参数需求，进入作品描述编辑流程, 当前选中分享平台 ${totalParams.shareConfigStrategy?.platformId}")
            tryNeedShareDescription()
        }
    }

    fun onPlatformSelected(sharePlatformId: String) {
        LogUtil.i("[ExportShareInteractor]", "[onPlatformSelected] 开始 platformId=$sharePlatformId")
        // If no share strategy exists, the id is dropped and the check below finds no platform
        // again.
        totalParams.shareConfigStrategy?.platformId = sharePlatformId
        tryNeedSharePlatformConfig()
    }

    /**
     * 尝试分享描述信息
     */
    private fun tryNeedShareDescription(skipDescVerification: Boolean = false) {
        LogUtil.i("[ExportShareInteractor]", "[tryNeedShareDescription] 开始")
        // skipDescVerification bypasses the description step even when a description is required.
        if (needShareDescriptionConfig(totalParams) && !skipDescVerification) {
            LogUtil.i("[ExportShareInteractor]", "[Event][OnNeedDescription]")
            _event.emit(KMPExportShareEvent.OnNeedDescription(totalParams))
        } else {
            tryNeedSharePrivacyPolicy()
        }
    }
}
