package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPContributionAbnormalFlag
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPPostShareResult
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KMPSingleShareViewModel : ISilentUploadRowVm {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    var isSharing = false
        private set
    private var inputParams: KMPShareInputParams? = null
    private var currentCoverExportTask: IKMPSingleExportDelegate? = null
    private var currentUploadTask: IKMPShareUploadDelegate? = null
    private var isShareUploadStarted = false
    private var communityCoverPath: String = ""
    private var uploadPostResult: KMPPostShareResult? = null
    private var communityFlowProgressPercent = 0.0
    private fun startCommunityCoverTaskOnMain(coverTaskModel: KMPExportTaskModel?) {
        LogUtil.i(TAG, "startCommunityCoverTaskOnMain taskModel!=null=${coverTaskModel != null}")
        // Without a cover task model the share ends at once with the cover-failed error.
        if (coverTaskModel == null) {
            finishWithError(
                KMPShareError.PlatformError(
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    "Export cover image failed"
                )
            )
            return
        }
        // Failures from createExportTask or task.start end the share with the cover-failed error
        // instead of propagating.
        try {
            val task = getDependency().createExportTask(coverTaskModel)
            currentCoverExportTask = task
            LogUtil.i(TAG, "[cover/foreground] start export task (前台分享腿封面导出)")
            _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(0.0))
            task.start(object : IKMPExportTaskListener {
                override fun onProgress(
                    taskModel: KMPExportTaskModel,
                    progress: Double,
                    pauseDuration: Long,
                    mediaTimeMs: Double,
                    totalDuration: Double,
                    isWriteFrame: Boolean
                ) {
                    // Cover export maps to 0–5% of the community flow progress.
                    communityFlowProgressPercent = progress * 100.0 * 0.05
                    _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(progress))
                }

                override fun onComplete(
                    taskModel: KMPExportTaskModel,
                    outputImage: KMPCommonImage?,
                    pauseDuration: Long
                ) {
                    currentCoverExportTask = null
                    // A missing target path is stored as an empty string. doShareUploadCommunity
                    // turns that back into null, so the upload has no cover.
                    communityCoverPath = taskModel.exportTargetPath ?: ""
                    LogUtil.i(TAG, "[cover] export onComplete coverPath=$communityCoverPath")
                    // Error code 0 with an empty message signals a successful cover export.
                    _event.emit(KMPShareEvent.OnShareCoverExportComplete(0, ""))
                    checkShareTranscode()
                }

                override fun onError(
                    taskModel: KMPExportTaskModel,
                    errorCode: Int,
                    errorMsg: String,
                    errorTitle: String,
                    pauseDuration: Long
                ) {
                    currentCoverExportTask = null
                    LogUtil.w(TAG, "[cover] export onError code=$errorCode msg=$errorMsg isSharing=$isSharing")
                    // The share may already have been stopped or reset; a late failure must not
                    // emit events or reset the flags a second time.
                    if (!isSharing) return
                    _event.emit(
                        KMPShareEvent.OnShareCoverExportComplete(
                            KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, errorMsg
                        )
                    )
                    onShareIncentiveFinished(false)
                    resetShareFlag()
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    currentCoverExportTask = null
                    LogUtil.i(TAG, "[cover] export onCancel isSharing=$isSharing")
                    // A cancel that arrives after the share has ended is only logged.
                    if (!isSharing) return
                    onShareIncentiveFinished(false)
                    resetShareFlag()
                }
            })
        } catch (e: Exception) {
            currentCoverExportTask = null
            finishWithError(
                KMPShareError.PlatformError(
                    KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED,
                    e.message ?: "Export cover image failed"
                )
            )
        }
    }
    /**
     * Decides between uploading to the community first and sharing straight to the platform.
     * Missing input or a missing platform ends the share with PlatformNotFound.
     */
    private fun tryNeedUploadToCommunity() {
        val input = inputParams ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val platform = currentSelectedPlatform() ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val needUpload = platform.needUploadToCommunity(input.isFlat, shareWayIsVideo(input))
        LogUtil.i(
            TAG,
            "tryNeedUploadToCommunity platform=${platform.id} needUploadToCommunity=$needUpload -> " +
                if (needUpload) "doShareUploadCommunity" else "doPerformShare"
        )
        if (needUpload) {
            doShareUploadCommunity()
        } else {
            doPerformShare()
        }
    }
    private fun doShareUploadCommunity() {
        val input = inputParams ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val platform = currentSelectedPlatform() ?: run { finishWithError(KMPShareError.PlatformNotFound); return }
        val taskModel = buildShareTaskModel(
            input, platform,
            communityCoverPath.takeIf { it.isNotEmpty() }
        )
        val task = getDependency().createUploadTask(taskModel)
        currentUploadTask = task
        task.start(object : IKMPShareUploadTaskListener {
            override fun onProgress(progress: Double) {
                onCommunityUploadProgressForAnalytics(progress)
                _event.emit(KMPShareEvent.OnShareUploadProgress(progress))
            }
            override fun onFinish(result: KMPExportShareResult) {
                currentUploadTask = null
                handleShareUploadComplete(result)
            }
        })
    }
    private fun handleShareUploadComplete(result: KMPExportShareResult) {
        // An upload result that arrives after the share has stopped is dropped, so it never
        // triggers analytics, a retry dialog or the platform share.
        if (!isSharing) return
        trackFinishShareCommunity(result)
        // Cleared before the success/failure branch, so a retry can start a fresh upload.
        isShareUploadStarted = false
        KMPContributionAbnormalFlag.setContributionAbnormalFlag(false)
        if (result.success) {
            uploadPostResult = result.data
            _event.emit(KMPShareEvent.OnShareUploadCompleteHint)
            // After 1.5 s, if still sharing, report completion and continue with the platform share.
            coroutineScope.launch {
                delay(1500)
                if (!isSharing) return@launch
                _event.emit(KMPShareEvent.OnShareUploadComplete(result))
                _event.emit(
                    KMPShareEvent.ShowNormalToast(
                        getDependency().exportShareDependency.getString(
                            "kmp_export_share_upload_to_community_success"
                        ),
                        KMPToastType.Success
                    )
                )
                doPerformShare()
            }
        } else {
            _event.emit(KMPShareEvent.OnShareUploadComplete(result))
            // Only error code 50000 is reported to contentRejected analytics. Every failure still
            // gets the retry dialog.
            if (result.errorCode == 50000) {
                KMPShareThinkingDataAnalytics.contentRejected()
            }
            _event.emit(KMPShareEvent.ShowUploadFailedRetryDialog(result.errorCode, result.errorMsg))
        }
    }
    /**
     * A retry re-runs only the upload-or-share decision. The cover export and the transcode check
     * are not repeated, so the cover path from the first run is reused.
     */
    fun onUploadRetry() {
        tryNeedUploadToCommunity()
    }
    private fun checkShareTranscode() {
        val needCheck = needShareTranscode()
        LogUtil.i(TAG, "checkShareTranscode result=${needCheck::class.simpleName}")
        when (needCheck) {
            is TranscodeCheckResult.NeedTranscode -> doShareTranscode(needCheck.target)
            is TranscodeCheckResult.DoNotNeedTranscode -> tryNeedUploadToCommunity()
            is TranscodeCheckResult.Error -> finishWithError(
                KMPShareError.PlatformError(needCheck.errorCode, needCheck.errorMsg)
            )
        }
    }
    private fun needShareTranscode(): TranscodeCheckResult {
        val input = inputParams
            ?: return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "share input is null"
            )
        // Transcoding is skipped when it is not requested or when a transcoded file already
        // exists; a non-empty transcodedPath always wins.
        if (!input.needTranscodeBeforeUpload || !input.transcodedPath.isNullOrEmpty()) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        if (input.mediaPath.isEmpty()) {
            return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "share media path is empty"
            )
        }
        val platform = currentSelectedPlatform()
            ?: return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "selected platform is null"
            )
        // This is the same platform decision that tryNeedUploadToCommunity makes later.
        // Transcoding only serves the community upload, so direct platform shares never transcode.
        val needUploadToCommunity = platform.needUploadToCommunity(
            input.isFlat,
            shareWayIsVideo(input)
        )
        if (!needUploadToCommunity) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        // Only flat videos are transcoded. Panoramic media and photos go to upload unchanged.
        val needTranscode = input.isFlat && input.isVideo
        if (!needTranscode) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        // Non-positive dimensions are reported as an error rather than passed to format720p.
        if (input.mediaWidth <= 0 || input.mediaHeight <= 0) {
            return TranscodeCheckResult.Error(
                KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR,
                "transcode fail for video invalid"
            )
        }
        val (targetW, targetH) = KMPExportStreamParamsUtils.format720p(
            input.mediaWidth, input.mediaHeight
        )
        val tw = targetW.toInt()
        val th = targetH.toInt()
        // Media that already has the target size is uploaded without transcoding.
        if (input.mediaWidth == tw && input.mediaHeight == th) {
            return TranscodeCheckResult.DoNotNeedTranscode
        }
        return TranscodeCheckResult.NeedTranscode(
            TranscodeTarget(
                mediaPath = input.mediaPath,
                targetWidth = tw,
                targetHeight = th
            )
        )
    }
    private fun doShareTranscode(target: TranscodeTarget) {
        // The transcode task model is built off the main thread, and the task itself is then
        // started on Main.
        coroutineScope.launch {
            val taskModel = buildShareTranscodeTaskModel(target)
            withContext(Dispatchers.Main) {
                runTranscodeTask(taskModel, target)
            }
        }
    }
    /**
     * The outcome of needShareTranscode. Error ends the share, and DoNotNeedTranscode continues
     * straight to the upload decision.
     */
    private sealed class TranscodeCheckResult {
        data class NeedTranscode(
            val target: TranscodeTarget
        ) : TranscodeCheckResult()
        data object DoNotNeedTranscode : TranscodeCheckResult()
        data class Error(val errorCode: Int, val errorMsg: String) : TranscodeCheckResult()
    }
    private data class TranscodeTarget(
        val mediaPath: String,
        val targetWidth: Int,
        val targetHeight: Int
    )
    companion object {
        private const val TAG = "ShareSplit"
    }
}
