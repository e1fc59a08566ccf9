package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView

/**
 * 单次分享导出ViewModel实现类，继承自KMPBaseExportShareViewModel
 * 负责协调UI层与领域层的交互，管理导出和分享流程的状态
 */
class KMPSingleExportShareViewModel: KMPBaseExportShareViewModel(), ISilentUploadRowVm {

    /**
     * Set to true when a start-share event arrives while config data is still loading.
     */
    private var hasStartShare: Boolean = false

    /** 标记一键上传功能使用过一次 */
    private var hasUseOnceSilentUpload: Boolean = false

    /**
     * Overwritten by every thumbnail-finish event, so it holds the most recent thumbnail image.
     */
    private var previewImage: KMPCommonImage? = null

    /** 当前分享是否不将静默上传入队 */
    private var suppressSilentUploadEnqueueForActiveShare: Boolean = false

    /** 一键分发：触发默认弹窗时的社区配置 */
    private var rewardShareConfig: KMPShareConfigInfo? = null

    /** 一键分发：触发时的平台，用于打点 */
    private var rewardSharePlatform: KMPSharePlatform? = null

    /**
     * 用户点击上传提示框确认按钮
     */
    fun onUploadNoteConfirmedButtonClicked() {
        // This logs the click before the interactor is told, so the log line appears even if the
        // interactor call fails.
        LogUtil.i(tag, "用户点击上传提示框确认")

        // 用户点击上传提示框确认
        interactor.onUploadNoteConfirmed(true)
    }

    /**
     * 跳转保留按钮点击
     * 如果导出进行中，显示跳转确认弹窗；否则直接退出
     *
     * @param grantCallback 确认跳转时的回调
     */
    fun jumpRetainClicked(grantCallback: () -> Unit) {
        // isRunning is read once for the log and once more for the branch. A state change in
        // between can make the two differ.
        LogUtil.i(tag, "点击跳转保留按钮, isRunning=${interactor.isRunning()}")
        // The grant callback is not invoked here. It only travels with the dialog event, and when
        // no export is running the exit path runs without it.
        if (interactor.isRunning()) {
            // 导出进行中，显示确认弹窗
            _event.emit(KMPExportShareUIEvent.ShowJumpDialog(grantCallback))
        } else {
            // 导出未进行，直接退出
            onExitBtnClicked()
        }
    }

    /**
     * 第三方平台分享失败时重试
     * 重新启动分享流程
     */
    fun onThirdPlatformShareRetry() {
        LogUtil.i(tag, "第三方平台分享失败重试")
        // A retry restarts the whole share pipeline through the interactor, not a single platform
        // call.
        interactor.startSharePipeline()
    }

    /**
     * 处理分享完成回调
     * 清理状态并通知UI层分享结果
     *
     * @param success 是否分享成功
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param platformId 分享平台标识符（可选）
     */
    fun onShareFinished(success: Boolean, errorCode: Int, errorMsg: String, platformId: String? = null) {
        LogUtil.i(
            tag,
            "分享结束: success=$success, errorCode=$errorCode, errorMsg=$errorMsg, platformId=$platformId"
        )

        // Only a failed or cancelled share clears the enqueue suppression and flushes the deferred
        // export reward. A successful share leaves both untouched for later steps.
        if (!success) {
            suppressSilentUploadEnqueueForActiveShare = false
            flushDeferredExportRewardWhenCombinedNotDispatched(reason = "share_finished_failure_or_cancel")
        }
        
        // 重置分享标志
        resetShareFlag()

        // 上报分享完成到埋点
        onShareFinishedReport(errorCode, errorMsg)
        
        // 发送分享结果到UI层
        _event.emit(
            KMPExportShareUIEvent.UpdateKMPExportShareResult(
                KMPExportShareResult(
                    success = success,
                    errorCode = errorCode,
                    errorMsg = errorMsg
                )
            )
        )

        // 根据分享结果显示相应的对话框
        val eventData = if (success && errorCode == 0) {
            // 分享成功：显示成功对话框
            val platform = platformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }
            // A null platformId becomes "". isGoogleStreetView is false whenever the id is null or
            // the factory returns null.
            KMPExportShareUIEvent.ShowThirdPlatformShareSuccessDialog(
                platformId = platformId ?: "",
                isGoogleStreetView = platform is KMPSharePlatformGoogleStreetView
            )
        } else if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
            // 用户取消分享：不显示对话框
            KMPExportShareUIEvent.OnThirdPlatformShareCancel
        } else if (!success) {
            // 分享失败：显示失败对话框
            val platform = platformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }

            // The failure dialog shows the platform's nameKey when the factory resolves the id.
            // Otherwise it shows the raw platformId, or "" when that is null.
            val thirdPlatformShareFailedDialogPlatformId = platform?.platformData?.nameKey ?: platformId ?: ""

            KMPExportShareUIEvent.ShowThirdPlatformShareFailedDialog(
                errorCode = errorCode,
                errorMsg = errorMsg,
                platformName = thirdPlatformShareFailedDialogPlatformId,
            )
        } else {
            // 其他情况：不显示对话框
            null
        }
        
        // Sent after UpdateKMPExportShareResult, so the UI always gets the result before any
        // dialog event.
        eventData?.let { _event.emit(it) }
    }

    /**
     * 分享完成上报到埋点系统
     * 记录分享结果和错误码
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    fun onShareFinishedReport(errorCode: Int, errorMsg: String) {
        LogUtil.i(tag, "分享完成上报: errorCode=$errorCode, errorMsg=$errorMsg")

        // This reports the platform stored in analyticsProperties, not the platformId passed to
        // onShareFinished.
        trackExportFinishShare(
            errorCode = errorCode,
            errorMsg = errorMsg,
            platformId = analyticsProperties.selectedPlatformId
        )
    }

    /**
     * 处理第三方平台分享结果对话框主要按钮点击事件
     * Google 街景平台显示 WebView，其他平台打开对应应用
     *
     * @param platformId 分享平台ID
     */
    fun handleThirdPlatformShareResultDialogBtnPrimaryClicked(platformId: String) {
        LogUtil.i(tag, "处理第三方平台分享成功对话框按钮点击: platformId=$platformId")

        // An id the factory cannot resolve ends here and emits no event.
        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(platformId)?: return

        // 根据分享平台显示不同的 WebView
        if (sharePlatform is KMPSharePlatformGoogleStreetView) {
            // Google 街景 Web 平台
            _event.emit(
                KMPExportShareUIEvent.ShowWebView(
                    url = "https://streetviewstudio.maps.google.com"
                )
            )
        } else {
            // Non-Street-View platforms open their app with only the platform id. The remaining
            // arguments are fixed to null and false.
            _event.emit(
                KMPExportShareUIEvent.PerformShareOpenApp(
                    platformId, // 平台标识符
                    null,
                    false,
                    false,
                )
            )
        }
    }

    /**
     * 处理导出分享事件
     * 根据不同的事件类型执行相应的处理逻辑
     *
     * @param event 导出分享事件
     */
    override fun handleEvent(event: KMPExportShareEvent) {
        // Every KMPExportShareEvent is routed here. Stage marks and field updates are done inline
        // before delegating, and the rest go straight to a handler.
        when (event) {
            // 开始导出流程事件
            is KMPExportShareEvent.OnStartExportSharePipeline -> handleStartExport()
            // 缩略图任务开始事件
            is KMPExportShareEvent.OnExportThumbnailTaskStart -> {
                // The stage is marked before the handler runs, so the mark precedes any work the
                // handler does.
                analyticsProperties.markStage("thumbnail_export_start")
                handleExportThumbnailTaskStart(event.taskModel)
            }
            // 缩略图任务完成事件
            is KMPExportShareEvent.OnExportThumbnailTaskFinish -> {
                analyticsProperties.markStage("thumbnail_export_finish")
                // Stored before the handler runs, so the handler and anything it triggers see the
                // new image.
                previewImage = event.image
                handleExportThumbnailTaskFinish(
                    image = event.image,
                    result = event.result,
                    index = event.index
                )
            }
            // 导出开始任务失败事件
            is KMPExportShareEvent.OnExportOriginStartTaskStartFail -> handleExportOriginStartTaskFail(
                totalParams = event.totalParams,
                exportId = event.exportId,
                shareResult = event.shareResult
            )
            // 导出任务进度更新事件
            is KMPExportShareEvent.OnExportOriginTaskProgressUpdate -> handleExportTaskProgressUpdate(
                taskModel = event.taskModel,
                progress = event.progress,
                pauseDuration = event.pauseDuration,
                mediaTimeMs = event.mediaTimeMs,
                totalDuration = event.totalDuration
            )
            // 所有导出任务完成事件
            is KMPExportShareEvent.OnExportFinish -> {
                analyticsProperties.markStage("all_export_finish")
                // 通知导出完成
                shareCallback?.onExportResult(event.result.errorCode, event.result.errorMsg)
                // The external shareCallback hears the export result before the base class handles
                // the finish.
                super.handleExportFinish(event.result)
            }
            // 单个导出任务完成事件
            is KMPExportShareEvent.OnExportOriginTaskFinish -> {
                analyticsProperties.markStage("origin_export_finish")
                handleExportTaskFinish(
                    taskModel = event.taskModel,
                    result = event.result,
                    pauseDuration = event.pauseDuration
                )
            }
            // 开始分享事件
            is KMPExportShareEvent.OnStartShare -> {
                // While config data is loading, the event's platformList is not used. Only the
                // flag is set and checkAndStartShare is called.
                if (isConfigDataLoading()) {
                    // 配置数据还在加载，延迟处理
                    hasStartShare = true
                    checkAndStartShare()
                } else {
                    handleStartShare(event.platformList)
                }
            }
            // 需要描述信息事件
            is KMPExportShareEvent.OnNeedDescription -> handleNeedDescription()
            // 需要隐私政策同意事件
            is KMPExportShareEvent.OnNeedPrivacyPolicy -> handleNeedPrivacyPolicy(event.sharePlatform)
            // 需要登录事件
            is KMPExportShareEvent.OnNeedLogin -> handleNeedLogin(event.sharePlatform)
            // 需要上传提示事件
            is KMPExportShareEvent.OnNeedUploadNote -> {
                handleNeedUploadNote(event.isLogin, event.sharePlatform)
            }
            // 需要更新导出缩略图事件
            is KMPExportShareEvent.OnNeedUpdateExportThumbnail -> handleNeedUpdateExportThumbnail(
                image = event.image
            )
            // 分享封面导出进度更新事件
            is KMPExportShareEvent.OnShareCoverExportProgressUpdate -> handleShareCoverExportProgress(
                progress = event.progress
            )
            // 分享封面导出完成事件
            is KMPExportShareEvent.OnShareCoverExportComplete -> handleShareCoverExportComplete(
                errorCode = event.errorCode,
                errorMsg = event.errorMsg
            )
            // 分享转码进度更新事件
            is KMPExportShareEvent.OnShareTranscodeProgressUpdate -> handleShareTranscodeProgress(
                progress = event.progress
            )
            // 分享转码完成事件
            is KMPExportShareEvent.OnShareTranscodeComplete -> handleShareTranscodeComplete(
                errorCode = event.errorCode,
                errorMsg = event.errorMsg
            )
            // 分享上传进度更新事件
            is KMPExportShareEvent.OnShareUploadProgress -> handleShareUploadProgress(
                progress = event.progress
            )
            // 分享上传完成事件
            is KMPExportShareEvent.OnShareUploadComplete -> handleShareUploadComplete(
                result = event.result
            )
            // 导出分享完成事件
            is KMPExportShareEvent.OnExportShareFinish -> handleExportShareFinish(
                result = event.result
            )
            // 执行分享事件
            is KMPExportShareEvent.OnPerformShare -> handlePerformShare(
                platformId = event.platformId,
                shareParams = event.shareParams,
                suppressSilentUploadEnqueue = event.suppressSilentUploadEnqueue,
            )
            // 分享检查失败事件
            is KMPExportShareEvent.OnShareCheckFailed -> handleShareCheckFailed(
                errorCode = event.errorCode
            )
            // 导出任务断开连接事件
            is KMPExportShareEvent.OnExportTaskDisconnect -> handleExportTaskDisconnect(
                curProgress = event.curProgress,
                pauseDuration = event.pauseDuration
            )
            // 导出任务连接成功事件
            is KMPExportShareEvent.OnExportTaskConnected -> handleExportTaskConnected()
            // 导出通知事件
            is KMPExportShareEvent.OnExportNotify -> handleExportTaskNotify(event.msgCode)
            // 导出开始任务启动事件
            is KMPExportShareEvent.OnExportOriginTaskStarted -> handleExportTaskStarted()
            // 导出任务开始事件
            is KMPExportShareEvent.OnExportTaskStart -> {
                analyticsProperties.markStage("origin_export_start")
                handleExportDelegateStart(
                    taskModel = event.taskModel,
                    index = event.index
                )
            }
            // 导出完成参数准备事件
            is KMPExportShareEvent.OnExportCompleteParamsPrepare -> handleExportCompleteParamsPrepare()
            // 导出文件移动开始事件
            is KMPExportShareEvent.OnExportFileMoveStarted -> handleExportFileMoveStarted(
                progress = event.progress
            )
            // 导出文件移动完成事件
            is KMPExportShareEvent.OnExportFileMoveFinish -> handleExportFileMoveFinish(
                result = event.result
            )
            // 坏帧通知事件
            is KMPExportShareEvent.OnBadFrameNotify -> trackBadFrameInfo(
                clipIndex = event.clipIndex,
                badVideoFrameCount = event.badVideoFrameCount,
                badAudioFrameCount = event.badAudioFrameCount
            )
            // 一键上传结果事件
            is KMPExportShareEvent.OnSilentUploadCreateResult -> handleSilentUploadComplete(
                result = event.result,
            )
            // 隐私政策完成一键上传
            is KMPExportShareEvent.OnPrivacyPolicyFinishSilentUpload -> this.createSilentUploadCommunityTask()
            // 开始解码任务请求一键上传任务入队
            is KMPExportShareEvent.OnEnqueueDecodeTaskToSilentUpload -> interactor.enqueueDecodeTaskToSilentUpload(
                shareConfigForSilentUploadTask(),
                analyticsProperties.clone()
            )
            // 请求创建一键上传任务
            is KMPExportShareEvent.OnCreateSilentUploadCommunityTask -> interactor.createSilentUploadCommunityTask(
                shareConfigForSilentUploadTask(),
                analyticsProperties.clone()
            )
            is KMPExportShareEvent.OnNeedShowShareDefaultDialog -> {
                // With no stored community config, the request is declined at once. No dialog is
                // shown and no analytics are sent.
                if (rewardShareConfig == null) {
                    event.callback.invoke(false)
                    return
                }
                val platform = rewardSharePlatform
                val platformId = platform?.id
                // The page-view event is only sent when the platform has an id. The dialog is
                // shown either way.
                if (platformId != null) {
                    KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
                        analyticsProperties = analyticsProperties,
                        taskData = buildExportTaskModel(),
                        platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(platformId),
                    )
                }
                // The dialog's platform name comes from the platform's communityNameKey, resolved
                // through dependency.getString. It is "" when the platform, its data, the key or
                // the string is missing.
                _event.emit(
                    KMPExportShareUIEvent.ShowShareDefaultDialog(
                        onContinue = { showAlwaysCheckbox ->
                            event.callback.invoke(true)
                            if (showAlwaysCheckbox) {
                                // Ticking the checkbox and continuing writes false to the
                                // preference and emits OnShareDefaultChecked(false).
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_in_show_default_share_show",
                                    false
                                )
                                _event.emit(
                                    KMPExportShareUIEvent.OnShareDefaultChecked(
                                        value = false
                                    )
                                )
                            }

                            val rewardSharePlatform = rewardSharePlatform
                            if (rewardSharePlatform != null) {
                                // The field is read when the callback runs, so the platform
                                // reported is the one current at click time, not when the dialog
                                // opened.
                                val platform = rewardSharePlatform.id
                                if (platform != null) {
                                    // The click status is 1 for continue, 0 for cancel and -1 for
                                    // dismiss.
                                    KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                        analyticsProperties = analyticsProperties,
                                        taskData = buildExportTaskModel(),
                                        status = 1,
                                        notShow = showAlwaysCheckbox,
                                        platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(
                                            platform
                                        )
                                    )
                                }
                            }
                        },
                        onCancel = { showAlwaysCheckbox ->
                            event.callback.invoke(false)
                            if (showAlwaysCheckbox) {
                                // Cancel writes the same preference value as continue, but emits
                                // OnShareDefaultChecked with true.
                                dependency.sharedPreferenceDelegate.setBoolean(
                                    "key_in_show_default_share_show",
                                    false
                                )
                                _event.emit(
                                    KMPExportShareUIEvent.OnShareDefaultChecked(
                                        value = true
                                    )
                                )
                            }

                            val rewardSharePlatform = rewardSharePlatform
                            if (rewardSharePlatform != null) {
                                val platform = rewardSharePlatform.id
                                if (platform != null) {
                                    KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                        analyticsProperties = analyticsProperties,
                                        taskData = buildExportTaskModel(),
                                        status = 0,
                                        notShow = showAlwaysCheckbox,
                                        platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(
                                            platform
                                        )
                                    )
                                }
                            }
                        },
                        onDismiss = {
                            interactor.closeShareDefaultDialog()

                            val rewardSharePlatform = rewardSharePlatform
                            if (rewardSharePlatform != null) {
                                val platform = rewardSharePlatform.id
                                if (platform != null) {
                                    // Dismiss never invokes event.callback and always reports
                                    // notShow as false. Closing is handed to
                                    // interactor.closeShareDefaultDialog instead.
                                    KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
                                        analyticsProperties = analyticsProperties,
                                        taskData = buildExportTaskModel(),
                                        status = -1,
                                        notShow = false,
                                        platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(
                                            platform
                                        )
                                    )
                                }
                            }
                        },
                        socialConfig = rewardShareConfig,
                        platformName = rewardSharePlatform?.platformData?.let { data ->
                            data.communityNameKey?.let { nameKey ->
                                dependency.getString(nameKey) ?: ""
                            }
                        } ?: ""
                    )
                )
            }
        }
    }

    /**
     * The result of creating the silent-upload task. Only success marks the one-click upload as
     * used.
     */
    private fun handleSilentUploadComplete(result: KMPExportShareResult) {
        if (!result.success) {
            LogUtil.e(
                tag,
                "[createSilentUploadCommunityTask] errorCode: ${result.errorCode}, errorMsg: ${result.errorMsg}"
            )
            _event.emit(
                KMPExportShareUIEvent.SilentUploadTaskCreateFailed(
                    errorCode = result.errorCode,
                    errorMsg = result.errorMsg,
                )
            )
        } else {
            LogUtil.e(
                tag,
                "[createSilentUploadCommunityTask] errorCode: ${result.errorCode}, errorMsg: ${result.errorMsg}"
            )
            // This flag is set only here on success and by hasUseOnceSilentUploadForIOS. Nothing
            // in this class resets it.
            hasUseOnceSilentUpload = true
            _event.emit(KMPExportShareUIEvent.SilentUploadTaskCreateSuccess)
        }
    }

    /**
     * 标记一键上传已使用一次，供 iOS 调用
     */
    fun hasUseOnceSilentUploadForIOS() {
        // Sets the same flag as a successful silent upload, for callers that learn of the upload
        // outside handleSilentUploadComplete.
        hasUseOnceSilentUpload = true
    }

}
