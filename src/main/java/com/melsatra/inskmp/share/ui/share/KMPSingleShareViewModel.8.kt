package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareSilentUploadTaskCreateListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KMPSingleShareViewModel : ISilentUploadRowVm {

    private var inputParams: KMPShareInputParams? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later silent-upload
     * steps can still launch. Task models are built on Default, and each step then switches to
     * Main.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // 事件总线：对外发出分享页事件
    val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    private var analyticsProperties = KMPExportShareAnalyticsProperties("", "", true)
    private val oneClickPageSession = KMPOneClickPostShareKit.PageSession()
    private val dualIncentiveMergeOncePerExportPageSession =
        KMPOneClickPostShareKit.DualIncentiveMergeOncePerExportPageSession()

    override fun showSilentTipBubble(isShow: Boolean) {
        _event.emit(KMPShareEvent.EnableSilentTipBubble(isShow))
    }

    /**
     * 静默上传任务成功后：标记本页已消耗一键投稿资格，并刷新分享平台列表。
     */
    override fun onSilentUploadTaskSucceededRefreshShareRowKeepOneClickPref() {
        // Mark the consumption before refreshing, so the refreshed platform list already sees it.
        oneClickPageSession.markSilentUploadOneClickConsumedThisPage()
        LogUtil.i("ShareSplit", "[one-click] silent task succeeded -> markConsumed + refreshSharePlatforms")
        refreshSharePlatforms()
    }

    override fun oneClickToCommuniy(status: Boolean) {
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.oneClickToCommuniy(analyticsProperties, mediaInfoForTrack(), status)

    }

    override fun trackClickSilentShareCommunity() {
        syncShareAnalyticsProperties()
        val p = analyticsProperties.clone()
        // The triple is read as (hasIncentive, incentiveType, amount) in the call below.
        val hi = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.clickShareCommunity(
            p,
            mediaInfoForTrack(),
            shareType = p.selectedPlatformId,
            hasIncentive = hi.first,
            incentiveType = hi.second,
            amount = hi.third,
        )
    }

    /**
     * 仅当 [shouldOfferOneClickPostRow] 为 true 时执行 [startSilentUploadCommunity]；否则丢弃点击。
     */
    override fun createSilentUploadCommunityTask() {
        // A click that arrives while the one-click row should not be offered is logged and
        // dropped.
        if (!shouldOfferOneClickPostRow()) {
            LogUtil.i("ShareSplit", "[one-click] createSilentUploadCommunityTask blocked: shouldOfferOneClickPostRow=false")
            return
        }
        startSilentUploadCommunity()
    }

    private var silentUploadFlowActive = false
    private var currentSilentUploadTask: IKMPShareSilentUploadDelegate? = null
    private var currentCoverExportTask: IKMPSingleExportDelegate? = null
    private var silentUploadCoverPath: String = ""

    fun startSilentUploadCommunity() {
        LogUtil.i("ShareSplit", "[silent] startSilentUploadCommunity hasUserLogin=${getDependency().hasUserLogin()}")
        // Clear any cover path from an earlier run so it can't leak into this one; it is set again
        // only when a cover export completes.
        silentUploadCoverPath = ""
        // Steps run in order: privacy consent, then login, then cover, then transcode check, then
        // task creation. A gate that emits a dialog or page event stops the chain there.
        silentUploadFlowActive = true
        trySilentUploadPrivacyPolicy()
    }

    /**
     * 本页奖励腿已结算或合并弹窗已不可用时，重置状态以开始新的静默上传合并周期。
     */
    private fun resetDualIncentiveStateForSilentUploadMergeCycle() {
        // Reset only when merge dialogs are no longer allowed or the incentive leg has already
        // settled. Otherwise the current merge cycle is left alone.
        if (!dualIncentiveMergeOncePerExportPageSession.allowsMergeDialogs() ||
            oneClickPageSession.postIncentiveLegSettledInSession
        ) {
            oneClickPageSession.resetPostIncentiveLegSettledForNewMergeCycle()
            dualIncentiveMergeOncePerExportPageSession.resetForNewMergeCycle()
            LogUtil.i("ShareSplit", "[merge] reset for new silent upload merge cycle")
        }
    }

    private fun trySilentUploadPrivacyPolicy() {
        if (!getDependency().sharedPreferenceDelegate.getBoolean(KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG, false)) {
            _event.emit(KMPShareEvent.ShowPrivacyPolicyDialog(KMPSharePlatformCommunity()))
            return
        }
        tryNeedLoginSilentUploadCommunity()
    }

    private fun tryNeedLoginSilentUploadCommunity() {
        if (!getDependency().hasUserLogin()) {
            _event.emit(KMPShareEvent.ShowLoginPage(buildLoginDialogTitle(KMPSharePlatformCommunity()), ""))
            return
        }
        tryNeedSilentUploadCommunityCover()
    }

    private fun tryNeedSilentUploadCommunityCover() {
        // If there are no share params, the flow ends with an export error instead of guessing the
        // media type.
        val param = inputParams ?: run {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR, "share input is null")
            return
        }
        val isVideo = shareWayIsVideo(param)
        // Flat-ness and video-ness decide whether a community cover must be exported first.
        // Without a cover, go straight to the transcode check.
        if (KMPSharePlatformCommunity().needUploadCover(param.isFlat, isVideo)) {
            doSilentUploadCoverImageToCommunity()
        } else {
            tryNeedTranscodeToSilentUpload()
        }
    }

    private fun doSilentUploadCoverImageToCommunity() {
        LogUtil.i("ShareSplit", "doSilentUploadCoverImageToCommunity (静默投稿腿)")
        coroutineScope.launch {
            val coverTaskModel = buildReconstructedTaskModel(KMPExportTaskModel.BusinessType.COMMUNITY_COVER)
            withContext(Dispatchers.Main) {
                startSilentUploadCoverTaskOnMain(coverTaskModel)
            }
        }
    }

    private fun startSilentUploadCoverTaskOnMain(coverTaskModel: KMPExportTaskModel?) {
        if (coverTaskModel == null) {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, "Export cover image failed")
            return
        }
        // Exceptions from creating or starting the task are reported as a cover export failure,
        // the same as a null model.
        try {
            val task = getDependency().createExportTask(coverTaskModel)
            currentCoverExportTask = task
            LogUtil.i("ShareSplit", "[cover/silent] start export task (静默投稿腿封面导出)")
            // Reset the cover progress to zero before the first real progress callback.
            _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(0.0))
            task.start(object : IKMPExportTaskListener {
                override fun onProgress(taskModel: KMPExportTaskModel, progress: Double, pauseDuration: Long, mediaTimeMs: Double, totalDuration: Double, isWriteFrame: Boolean) {
                    _event.emit(KMPShareEvent.OnShareCoverExportProgressUpdate(progress))
                }

                override fun onComplete(taskModel: KMPExportTaskModel, outputImage: KMPCommonImage?, pauseDuration: Long) {
                    // Every terminal callback drops the task reference, so only a running export
                    // is held.
                    currentCoverExportTask = null
                    // A null export path becomes an empty string, the same as "no cover".
                    silentUploadCoverPath = taskModel.exportTargetPath ?: ""
                    _event.emit(KMPShareEvent.OnShareCoverExportComplete(errorCode = 0, errorMsg = ""))
                    // The flow continues to the transcode check only after the cover succeeds.
                    tryNeedTranscodeToSilentUpload()
                }

                override fun onError(taskModel: KMPExportTaskModel, errorCode: Int, errorMsg: String, errorTitle: String, pauseDuration: Long) {
                    currentCoverExportTask = null
                    finishSilentUploadError(errorCode, errorMsg)
                }

                override fun onCancel(taskModel: KMPExportTaskModel) {
                    currentCoverExportTask = null
                    finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_SHARE_CANCEL, "Task cancelled")
                }
            })
        } catch (e: Exception) {
            currentCoverExportTask = null
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_COVER_FAILED, e.message ?: "Export cover image failed")
        }
    }

    private fun tryNeedTranscodeToSilentUpload() {
        // Each of the three results continues to a different task or ends the flow with the given
        // error.
        when (val transcodeCheckResult = needShareTranscode()) {
            is TranscodeCheckResult.NeedTranscode -> enqueueDecodeTaskToSilentUpload()
            is TranscodeCheckResult.DoNotNeedTranscode -> createSilentUploadCommunityTaskNoTranscode()
            is TranscodeCheckResult.Error -> finishSilentUploadError(transcodeCheckResult.errorCode, transcodeCheckResult.errorMsg)
        }
    }

    private fun enqueueDecodeTaskToSilentUpload() {
        // Params are read before the launch, so the Main continuation works with this snapshot
        // even if inputParams changes meanwhile.
        val param = inputParams ?: run {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR, "share input is null")
            return
        }
        coroutineScope.launch {
            val transcodeTaskModel = buildReconstructedTaskModel(KMPExportTaskModel.BusinessType.TRANSCODE)
            withContext(Dispatchers.Main) {
                enqueueDecodeTaskToSilentUploadOnMain(param, transcodeTaskModel)
            }
        }
    }

    private fun enqueueDecodeTaskToSilentUploadOnMain(param: KMPShareInputParams, transcodeTaskModel: KMPExportTaskModel?) {
        // A failed transcode model build ends the flow with a transcode error, and no task is
        // created.
        if (transcodeTaskModel == null) {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR, "转码失败")
            return
        }
        val taskModel = buildSilentUploadShareTaskModel(param)
        _event.emit(KMPShareEvent.OnEnqueueDecodeTaskToSilentUpload)
        // A null exportId is passed as an empty string.
        val task = getDependency().createSilentUploadDecodeTask(transcodeTaskModel, taskModel, param.exportId ?: "", buildSilentUploadAnalytics(param))
        // Keep the task handle so it stays reachable while it runs.
        currentSilentUploadTask = task
        task.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                handleSilentUploadCreateResult(result, interactorId)
            }
        })
    }

    private fun createSilentUploadCommunityTaskNoTranscode() {
        val param = inputParams ?: run {
            finishSilentUploadError(KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR, "share input is null")
            return
        }
        // This path creates the upload task straight from the share model, with no transcode
        // model.
        val taskModel = buildSilentUploadShareTaskModel(param)
        _event.emit(KMPShareEvent.OnCreateSilentUploadCommunityTask)
        val task = getDependency().createSilentUploadTask(taskModel, param.exportId ?: "", buildSilentUploadAnalytics(param))
        currentSilentUploadTask = task
        task.enqueue(object : IKMPShareSilentUploadTaskCreateListener {
            override fun onResult(result: KMPExportShareResult, interactorId: String) {
                handleSilentUploadCreateResult(result, interactorId)
            }
        })
    }

}
