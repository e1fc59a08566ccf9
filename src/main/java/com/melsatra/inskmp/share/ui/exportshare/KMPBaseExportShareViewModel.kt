package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.ExportPhase
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.IKMPFetchBannerDataCallback
import com.melsatra.inskmp.share.common.utils.KMPErrorMsgUtils
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.KMPTimeoutWatchdog
import com.melsatra.inskmp.share.common.utils.KMPToastType
import com.melsatra.inskmp.share.common.utils.ReadOnlyEventBus
import com.melsatra.inskmp.share.common.utils.ReadOnlyState
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.common.utils.mutableStateOf
import com.melsatra.inskmp.share.data.KMPExportTimeoutContext
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.data.bannerData.KMPBannerData
import com.melsatra.inskmp.share.domain.IShareCallback
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPImageParamsResolutionFilter
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareInteractor
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base view model for the export/share page. It keeps UI state and one-shot events, and mirrors
 * interactor events into analytics. Subclasses supply the log tag and the handling of interactor
 * events.
 */
abstract class KMPBaseExportShareViewModel(
    protected val interactor: KMPExportShareInteractor
) {

    protected val _uiState = mutableStateOf(KMPExportShareUIState())
    val uiState: ReadOnlyState<KMPExportShareUIState> = _uiState.asReadOnly()

    protected val _event = mutableEventBus<KMPExportShareUIEvent>()
    val event: ReadOnlyEventBus<KMPExportShareUIEvent> = _event.asReadOnly()


    protected abstract val tag: String

    @Volatile
    private var runningTaskInfoBeforeExport = ""

    /**
     * SupervisorJob keeps one failing child, such as the cache-size query or a watchdog job, from
     * cancelling the others.
     */
    protected val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    protected var totalParams: KMPTotalExportShareParams

    protected var dependency: IKMPExportShareDependency


    protected var analyticsProperties: KMPExportShareAnalyticsProperties

    protected var hasLoadBanner = false

    protected var hasRetry = false

    protected var isShowQuestionnaire = false
    protected var questionnaireId: String? = null

    private var configurationChangedType = 0

    protected var shareCallback: IShareCallback? = null

    /** 记录上次真实进度回调时间 */
    protected var lastProgressUpdateTime = 0L

    /** 进度看门狗，负责：超时分析(start/complete)、onRealProgress 重置超时计数 */
    protected var progressTimeoutWatchdog: KMPTimeoutWatchdog<KMPExportTimeoutContext>? = null

    /**
     * True from a disconnect until reconnection. While set, the low-battery banner is hidden, the
     * iOS watchdog is not resumed on return to app, and iOS exporter callbacks are filtered.
     */
    protected var waitForReconnect = false

    /**
     * Makes the foreground-notification start one-shot. It is never reset, so it fires at most
     * once per view model.
     */
    private var hasForegroundNotificationStarted = false

    /** iOS UI 层进度降频：上次实际更新的进度值，用于阈值判断 */
    private var lastUiProgress = 0.0

    /**
     * -1 means the level is unknown, and the banner stays hidden in that state.
     */
    private var phoneBatteryPercent = -1

    private var weakBatteryBannerDismissed = false

    /**
     * These two block flags hide the banner without clearing the user's weak-level dismissal.
     */
    private var reconnectTipsOverlayBlockingLowBatteryBanner = false

    private var questionnaireStyle2BlockingLowBatteryBanner = false

    init {
        // The listener is registered in init so no interactor event is missed. It is detached in
        // onCleared only for batch export or a single strategy with needClearListenerOnFinish.
        interactor.event.addListener { event ->
            handleEvent(event)
        }
        this.totalParams = interactor.totalParams
        this.dependency = KMPExportShareCenter.dependency
        analyticsProperties = KMPExportShareAnalyticsProperties(
            exportId = interactor.id,
            exportSource = totalParams.from,
            isAutoMode = totalParams.isAutoMode,
        ).apply {
            // templateId is null when reportIdList is empty.
            templateId = totalParams.reportIdList.getOrNull(0)
            templateEnterSource = totalParams.templateEnterSource
            editSessionId = totalParams.editSessionId
            pageKeyNew = totalParams.pageKeyNew
            markPageCreated()
        }
    }

    protected abstract fun handleEvent(event: KMPExportShareEvent)

    open fun start(callback: IShareCallback?) {
        LogUtil.i(tag, "开始导出分享流程")

        // 保存分享回调
        shareCallback = callback

        // Weak-level dismissal lasts one session, so a new run shows the closable banner again.
        resetLowBatteryBannerSession()

        // Resets the iOS throttle baseline so the new run's first progress is compared against 0.
        lastUiProgress = 0.0

        getPhoneCacheSize()
        // Captures the foreground queue before the pipeline starts. The watchdog's stuck report
        // sends this snapshot.
        dependency.checkExportForegroundQueueIsEmpty {
            runningTaskInfoBeforeExport = it
        }

        interactor.startExportPipeline()
        // Refreshed after the pipeline starts because the banner shows only while exportPhase is
        // DURING.
        refreshLowBatteryBannerState()
    }

    fun stop() {
        LogUtil.i(tag, "终止导出分享流程")

        // 终止导出任务
        interactor.stopCurrentExportTask()
    }


    /**
     * @param handledConfigurationChanged 当前的配置变更是否已被处理
     */
    fun onConfigurationChanged(handledConfigurationChanged: Boolean) {
        LogUtil.i(tag, "onConfigurationChanged $handledConfigurationChanged")
        // 0 = no change seen, 1 = handled, 2 = not handled. The value is reported by
        // trackFinishExport.
        configurationChangedType =if (handledConfigurationChanged) 1 else 2
    }

    open fun onCleared() {
        LogUtil.i(tag, "清理")
        // Only batch export, or a single strategy that asks for it, detaches and stops the
        // interactor here. Otherwise the interactor is left untouched.
        when {
            totalParams.batchExportStrategy != null -> {
                interactor.event.clearListener()
                KMPExportShareCenter.clearAllInteractors()
                interactor.stop()
            }

            totalParams.singleExportStrategy?.needClearListenerOnFinish == true -> {
                interactor.event.clearListener()
                KMPExportShareCenter.clearAllInteractors()
                interactor.stop()
            }
        }

        // 清理 UI 状态
        _event.emit(KMPExportShareUIEvent.StopForegroundNotification(shouldStopService = false))

        resetLowBatteryBannerSession()
        reconnectTipsOverlayBlockingLowBatteryBanner = false
        questionnaireStyle2BlockingLowBatteryBanner = false
        _uiState.update {
            it.copy(
                isLowBatteryBannerVisible = false,
                lowBatteryBannerText = null,
                isLowBatteryBannerCloseVisible = false,
            )
        }

        // 清理看门狗定时器
        progressTimeoutWatchdog?.cancel()
        progressTimeoutWatchdog = null

        // 清理监听器
        uiState.clearListener()

        event.clearListener()

        // An exportErrorCode of 0 is reported as success. Any other code, including the unfinished
        // -1, is reported as failure. Nulling the callback afterwards stops a repeated onCleared
        // from reporting twice.
        shareCallback?.let {
            it.onResult(
                KMPExportShareResult(
                    success = analyticsProperties.exportErrorCode == 0,
                    errorCode = analyticsProperties.exportErrorCode,
                    errorMsg = analyticsProperties.exportErrorMsg
                )
            )
        }
        shareCallback = null
    }

    /**
     * 导出尚未结束(错误码仍为 -1)时页面被销毁，记录取消原因并上报导出结束。
     */
    fun trackCancelByConfigChangeDestroyActivity() {
        // -1 means no result has been recorded yet. Any other value means finish or cancel was
        // already tracked, so this is skipped to avoid a second report.
        if (analyticsProperties.exportErrorCode != -1) return
        LogUtil.i(tag, "exporting, but activity destroyed")
        analyticsProperties.exportErrorCode = ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL
        analyticsProperties.exportErrorMsg = "exporting, but activity destroyed"
        val currentIndexTaskModel = interactor.currentIndexTaskModel
        trackFinishExport(
            currentIndexTaskModel,
            isShowQuestionnaire,
            questionnaireId.orEmpty()
        )
    }

    fun onBackToApp() {
        // iOS：恢复看门狗超时计数
        if (isIOS() && !waitForReconnect) {
            progressTimeoutWatchdog?.resume()
        }

        val isRunning = interactor.isRunning()
        LogUtil.i(
            tag,
            "[onBackToApp] isRunning=$isRunning, waitForReconnect=$waitForReconnect, currentIndex=${interactor.currentIndex}, phase=${interactor.exportPhase.value}"
        )
        // Durations accumulate only while running. lastTimeStamp is not moved here, so the next
        // transition measures from the last one recorded while running.
        if (!isRunning) {
            LogUtil.i(tag, "[onBackToApp] skip, interactor is not running")
            return
        }

        // 统计后台导出时间
        val nowNanoTime = nanoTime()
        // A zero lastTimeStamp means no transition yet, so timing starts from startTime. Example:
        // start at 1_000, background at 5_000 adds 4_000 to frontDuration, back at 9_000 adds
        // 4_000 to backDuration.
        val lastTimeStampNano =
            if (analyticsProperties.lastTimeStamp == 0L) analyticsProperties.startTime else analyticsProperties.lastTimeStamp
        analyticsProperties.backDuration += (nowNanoTime - lastTimeStampNano)
        analyticsProperties.lastTimeStamp = nowNanoTime

        val currentIndexTaskModel = interactor.currentIndexTaskModel
        LogUtil.i(
            tag,
            "[onBackToApp] update analytics: backDuration=${analyticsProperties.backDuration}, lastTimeStamp=${analyticsProperties.lastTimeStamp}, taskType=${currentIndexTaskModel.exportContentType}"
        )

        interactor.onBackToApp()
    }

    fun onAppToBackground() {
        // iOS：暂停看门狗超时计数
        if (isIOS()) {
            // Paused on every iOS background switch, even when not running, so background time
            // never counts toward a timeout.
            progressTimeoutWatchdog?.pause()
            LogUtil.i(tag, "[onAppToBackground] pause progressTimeoutWatchdog for iOS background pause")
        }

        val isRunning = interactor.isRunning()
        LogUtil.i(
            tag,
            "[onAppToBackground] isRunning=$isRunning, waitForReconnect=$waitForReconnect, currentIndex=${interactor.currentIndex}, phase=${interactor.exportPhase.value}"
        )
        if (!isRunning) {
            LogUtil.i(tag, "[onAppToBackground] skip, interactor is not running")
            return
        }

        // 统计前台导出时间
        val nowNanoTime = nanoTime()
        val lastTimeStampNano =
            if (analyticsProperties.lastTimeStamp == 0L) analyticsProperties.startTime else analyticsProperties.lastTimeStamp
        analyticsProperties.frontDuration += (nowNanoTime - lastTimeStampNano)
        analyticsProperties.lastTimeStamp = nowNanoTime

        // 标记发生过后台导出
        analyticsProperties.hasBackgroundExport = true
        val currentIndexTaskModel = interactor.currentIndexTaskModel
        LogUtil.i(
            tag,
            "[onAppToBackground] update analytics: frontDuration=${analyticsProperties.frontDuration}, lastTimeStamp=${analyticsProperties.lastTimeStamp}, hasBackgroundExport=${analyticsProperties.hasBackgroundExport}, taskType=${currentIndexTaskModel.exportContentType}"
        )
        interactor.onAppToBackground()

        // iOS 进入后台后，立即把导出中的提示切换为“恢复中”
        if (isIOS()) {
            val recoveringText = KMPExportShareCenter.dependency.getString("Recovering the export.")
            _uiState.update {
                it.copy(
                    exportFailMessage = recoveringText,
                    isRetryButtonVisible = false,
                )
            }
        }

        // 上报后台导出的数据
        trackBackExport(currentIndexTaskModel)
    }

    protected fun reportStuckDuringExport(stage: String) {
        KMPShareThinkingDataAnalytics.reportStuckDuringExport(
            analyticsProperties,
            interactor.currentIndexTaskModel,
            stage,
            runningTaskInfoBeforeExport
        )
    }

    open fun onExitBtnClicked() {
        // Local snapshot of the mutable property for the rest of this handler.
        val totalParams = totalParams
        KMPShareThinkingDataAnalytics.exportClickExitButton(
            exportSource = analyticsProperties.exportSource,
            exportPhase = interactor.exportPhase.value,
            taskModel = interactor.currentIndexTaskModel
        )

        if (interactor.isRunning()) {
            val showNewExportCancelDialog =
                totalParams.singleExportStrategy?.isShowNewExportCancelDialog ?: false
            // The new dialog needs all three: the strategy flag, battery-optimisation exemption
            // and notification permission.
            val showNewDialog = showNewExportCancelDialog
                    && dependency.isIgnoringBatteryOptimizations()
                    && dependency.hasNotificationPermission()
            if (showNewDialog) {
                KMPShareThinkingDataAnalytics.exportBackgroundPopupShow(
                    exportSource = analyticsProperties.exportSource
                )
            }
            _event.emit(
                KMPExportShareUIEvent.ShowExitDialog(
                    isShowNewExportCancelDialog = showNewDialog,
                    rewardAmount = totalParams.exportRewardInfo?.rewardAmount
                )
            )
        } else {
            // The export is no longer running, so the page finishes directly with no dialog.
            interactor.exitFromUser = true

            // 确保退出时，有对应的导出取消的埋点上报
            if (analyticsProperties.exportErrorCode == -1) {
                val currentIndexTaskModel = interactor.currentIndexTaskModel
                trackCancelExport(
                    currentIndexTaskModel,
                    isShowQuestionnaire,
                    questionnaireId.orEmpty()
                )
            }

            _event.emit(KMPExportShareUIEvent.FinishPage)
        }
    }

    fun onExitDialogBtnClicked(withBackgroundButton: Boolean = false) {
        // Marked before stopping so later handling can treat the cancel result as user-initiated.
        // On iOS, handleExportShareFinish finishes the page only for such results.
        interactor.exitFromUser = true

        if (withBackgroundButton) {
            KMPShareThinkingDataAnalytics.clickExportBackgroundPopup(
                exportSource = analyticsProperties.exportSource,
                iconName = "cancel"
            )
        }

        if (interactor.isRunning()) {
            // Loading stays up until the cancel result arrives. handleExportShareFinish then hides
            // it and finishes the page.
            _event.emit(KMPExportShareUIEvent.ShowLoading)

            // Resume data is deleted before stopping so a user cancel cannot be resumed later.
            interactor.deleteExportResumeDataForUserCancel()
            interactor.stopCurrentExportTask()
            interactor.stopCurrentUploadTask()
        } else {
            _event.emit(KMPExportShareUIEvent.FinishPage)
        }
    }

    fun onBackgroundExportClicked(fromCancelPopUp: Boolean) {
        if (fromCancelPopUp) {
            KMPShareThinkingDataAnalytics.clickExportBackgroundPopup(
                exportSource = analyticsProperties.exportSource,
                iconName = "background"
            )
        } else {
            KMPShareThinkingDataAnalytics.exportBackgroundButtonClick(
                exportSource = analyticsProperties.exportSource,
            )
        }
    }

    fun onExitDialogWithBackgroundClosed() {
        KMPShareThinkingDataAnalytics.clickExportBackgroundPopup(
            exportSource = analyticsProperties.exportSource,
            iconName = "close"
        )
    }

    fun onExitDialogPopupShown(
        rewardAmount: Int? = null
    ) {
        val currentIndexTaskModel = interactor.currentIndexTaskModel
        KMPShareThinkingDataAnalytics.exportExitButtonPopupShow(
            exportSource = analyticsProperties.exportSource,
            taskModel = currentIndexTaskModel
        )

        if (rewardAmount != null) {
            KMPShareThinkingDataAnalytics.creditsPopupShow(
                from = "cancel_popup",
                exportEnterSource = analyticsProperties.exportSource,
                streamParams = currentIndexTaskModel.streamParams,
                currentTaskModel = currentIndexTaskModel
            )
        }
    }

    fun onExitDialogContinueBtnClicked() {
        KMPShareThinkingDataAnalytics.exportExitButtonPopupClick(
            exportSource = analyticsProperties.exportSource,
            iconName = "continue_export",
            taskModel = interactor.currentIndexTaskModel
        )
    }

    fun onExitDialogReturnBtnClicked() {
        KMPShareThinkingDataAnalytics.exportExitButtonPopupClick(
            exportSource = analyticsProperties.exportSource,
            iconName = "return_edit",
            taskModel = interactor.currentIndexTaskModel
        )
    }

    fun handleExportShareFinish(result: KMPExportShareResult) {
        LogUtil.i(tag, "[handleExportShareFinish], result: ${result.errorCode}")
        // On iOS, while waiting for reconnect, stray exporter results are dropped. Cancels, user
        // exits and connect-change codes still pass.
        if (shouldIgnoreExporterCallbackAfterDisconnect(result)) {
            LogUtil.i(tag, "handleExportShareFinish ignore exporter callback after disconnect: ${result.errorCode}")
            return
        }
        // Connect-change and reconnect-retry-failed codes only update reconnect state and are
        // forwarded. They never reach the cancel handling below.
        if (isIOS()
            && (ErrorCode.isIOSConnectChangeCode(result.errorCode) || ErrorCode.isIOSReconnectRetryFailedCode(result.errorCode))
        ) {
            handleIOSConnectChange(result)
            _event.emit(KMPExportShareUIEvent.ConnectChange(result))
            return
        }
        if (result.errorCode == ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL) {
            // 从导出页面退出
            _event.emit(KMPExportShareUIEvent.HideLoading)

            // On iOS a cancel not started by the user keeps the page open. Other platforms always
            // finish.
            if (isIOS()) {
                if (result.isExitFromUser) {
                    _event.emit(KMPExportShareUIEvent.FinishPage)
                }
            } else {
                _event.emit(KMPExportShareUIEvent.FinishPage)
            }


            _event.emit(KMPExportShareUIEvent.StopForegroundNotification(shouldStopService = true))
        }
    }

    protected open fun handleIOSConnectChange(result: KMPExportShareResult) {
        // 根据连接变化的错误码更新是否等待重连
        when (result.errorCode) {
            -2094995605,
            -2094995602 -> {
                waitForReconnect = false
            }

            -2094995603 -> {
                waitForReconnect = true
            }
        }
    }

    fun handleExportOriginStartTaskFail(
        totalParams: KMPTotalExportShareParams,
        exportId: String,
        shareResult: KMPExportShareResult,
    ) {
        LogUtil.i(tag, "单个原片任务启动失败")
        // A separate properties object reports the failed start, so this view model's own
        // analytics state is untouched.
        val analyticsProperties = KMPExportShareAnalyticsProperties(
            exportId = exportId,
            exportSource = totalParams.from,
            isAutoMode = totalParams.isAutoMode
        ).apply {
            this.exportErrorCode = shareResult.errorCode
            this.exportErrorMsg = shareResult.errorMsg
        }
        KMPShareThinkingDataAnalytics.startExportFail(
            analyticsProperties,
            totalParams,
            hasRetry
        )
    }

    protected fun handleExportThumbnailTaskStart(taskModel: KMPExportTaskModel) {
        LogUtil.i(tag, "导出缩略图开始")
        _event.emit(
            KMPExportShareUIEvent.UpdateThumbCardViewSize(
                image = null,
                width = taskModel.width,
                height = taskModel.height
            )
        )
    }

    protected fun handleExportThumbnailTaskFinish(
        image: KMPCommonImage?,
        result: KMPExportShareResult,
        index: Int
    ) {
        // A thumbnail for an index other than the current one is stale and dropped.
        if (index != interactor.currentIndex) {
            LogUtil.e(tag, "导出缩略图任务完成: success=${result.success}, image=${image != null}, 但是索引和当前索引不匹配, index = $index")
            return
        }

        LogUtil.i(
            tag,
            "导出缩略图任务完成: success=${result.success}, image=${image != null}, index = $index"
        )


        // Success with a null image changes nothing and shows no toast. Only a failed result shows
        // the error toast.
        if (result.success && image != null) {
            _uiState.update {
                it.copy(
                    coverImage = image,
                    showCoverExportProgress = shouldShowCoverExportProgress(),
                    hasCover = true,
                )
            }
        } else if (!result.success) {
            emitToastEvent(
                textKey = "kmp_export_share_preview_image_generate_fail",
                type = KMPToastType.Error
            )
        }
    }

    protected open fun handleExportTaskProgressUpdate(
        taskModel: KMPExportTaskModel,
        progress: Double,
        pauseDuration: Long,
        mediaTimeMs: Double,
        totalDuration: Double,
    ) {
        // The previous value is kept so only forward progress resets the watchdog. A repeated
        // callback at the same progress lets the timeout keep running.
        val lastProgress = analyticsProperties.curProgress
        analyticsProperties.curProgress = progress
        analyticsProperties.pauseDuration = pauseDuration

        // 看门狗：仅真实进度前进时才 reset，同进度回调不刷新超时
        if (progress > lastProgress) {
            progressTimeoutWatchdog?.reset(
                KMPExportTimeoutContext(progress, "onRealProgress")
            )
        }

        when (taskModel.exportContentType) {
            // 原片导出
            KMPExportTaskModel.BusinessType.ORIGINAL -> {
                // iOS 降频拦截
                if (!shouldUpdateProgressUi(progress)) return

                _uiState.update {
                    it.copy(
                        headerProgress = progress * 100,
                        coverProgress = progress,
                        showCoverExportProgress = shouldShowCoverExportProgress(taskModel),
                    )
                }
            }

            else -> {}
        }
    }

    protected fun shouldShowCoverExportProgress(taskModel: KMPExportTaskModel): Boolean {
        return !KMPExportStreamParamsUtils.isImageType(taskModel.exportScene)
    }

    protected fun shouldShowCoverExportProgress(): Boolean {
        // With no share params the scene is unknown, so the progress overlay is shown.
        val exportScene = totalParams.shareParamsList.firstOrNull()?.exportScene
            ?: return true
        return !KMPExportStreamParamsUtils.isImageType(exportScene)
    }

    /**
     * On iOS the UI updates only when progress moves more than 0.01 from the last shown value, or
     * reaches 0.999. Example: last shown 0.20, so 0.205 is skipped and 0.211 is shown. abs() also
     * lets a drop larger than 0.01 through. Other platforms always update.
     */
    protected fun shouldUpdateProgressUi(progress: Double): Boolean {
        if (isIOS()) {
            val delta = abs(progress - lastUiProgress)
            val isComplete = progress >= 0.999
            if (delta > 0.01 || isComplete) {
                lastUiProgress = progress
                return true
            }
            return false
        }
        return true
    }


    protected fun handleNeedUpdateExportThumbnail(image: KMPCommonImage) {
        LogUtil.i(tag, "触发导出视图封面图更新通知")
        _uiState.update {
            it.copy(
                coverImage = image,
                hasCover = false,
            )
        }
    }

    protected fun emitToastEvent(
        textKey: String,
        type: KMPToastType = KMPToastType.Info
    ) {
        val text = KMPExportShareCenter.dependency.getString(textKey)
        LogUtil.i(tag, "显示 Toast: text=$text, type=$type")
        _event.emit(KMPExportShareUIEvent.ShowNormalToast(text, type))
    }

    /**
     * The tip applies only to an image EXPORT whose first node has clip params and no edit-based
     * filter. It shows when low-memory replacement applies or the camera cannot export at original
     * resolution.
     */
    protected fun showReduceResolutionExportTipsIfNeed(taskModel: KMPExportTaskModel?) {
        if (taskModel == null) return
        if (taskModel.outputContentType != KMPExportTaskModel.OutputContentType.Image) return
        if (taskModel.exportMethod != KMPExportTaskModel.ExportMethod.EXPORT) return
        val nodeStreamParams = taskModel.streamParams.nodeStreamParamsList.firstOrNull()
            ?: return
        val clipStreamParams = nodeStreamParams.clipStreamParams ?: return
        val pairWork = clipStreamParams.work
        if (KMPImageParamsResolutionFilter.needFilterByEdit(clipStreamParams)) return
        val cameraType = CameraType.getForType(pairWork.getCameraType())
        val isSupportExportPhotoAtOriginalResolution =
            KMPExportShareCenter.dependency.isSupportExportPhotoAtOriginalResolution(
                cameraType
            )
        val shouldReplaceOriginWithEdit =
            KMPImageParamsResolutionFilter.needFilterByLowMemoryEdit(clipStreamParams)
        if (!shouldReplaceOriginWithEdit && isSupportExportPhotoAtOriginalResolution) return
        emitToastEvent(
            textKey = "kmp_export_share_reduce_resolution_export_tips",
            type = KMPToastType.Info
        )
    }

    protected fun showBanner(taskModel: KMPExportTaskModel) {
        // Fetched at most once per view model. The flag is set before the request and never
        // cleared, so a failed fetch is not retried.
        if (hasLoadBanner) {
            LogUtil.i(tag, "已加载过banner")
            return
        }

        hasLoadBanner = true
        dependency.fetchBannerData(
            isPano = !taskModel.isExportToFlat,
            isVideo = taskModel.outputContentType != KMPExportTaskModel.OutputContentType.Image,
            estimateFileSize = taskModel.estimateSizeInByte ?: 0L,
            exportDuration = dependency.getMediaDuration(taskModel.streamParams) / 1000.0,
            callback = object : IKMPFetchBannerDataCallback {
                override fun onSuccess(bannerData: ApiBannerData?) {
                    // Called for null data and for failure as well, so subclasses always learn
                    // that loading ended.
                    onBannerLoaded(bannerData)
                    if (bannerData == null) {
                        LogUtil.i(tag, "banner数据加载结果为空")
                        return
                    }

                    _event.emit(
                        KMPExportShareUIEvent.UpdateBanner(
                            isFirstLoad = true,
                            bannerData = KMPBannerData(
                                bannerData = bannerData,
                                exportEnterSource = analyticsProperties.exportSource
                            )
                        )
                    )
                }

                override fun onFailed(errorCode: Int, errorMsg: String?) {
                    LogUtil.e(
                        tag,
                        "banner数据加载失败，errorCode: $errorCode, errorMsg: $errorMsg"
                    )
                    onBannerLoaded(null)
                }
            }
        )
    }

    protected open fun onBannerLoaded(bannerData: ApiBannerData?) {}


    protected open fun handleExportFinish(result: KMPExportShareResult) {
        LogUtil.i(tag, "handleExportFinish，result: $result")

        // On iOS, connect-change failures are not final. They are handled through
        // handleExportShareFinish instead.
        if (shouldIgnoreIOSConnectChangeFailure(result)) {
            LogUtil.i(tag, "handleExportFinish ignore iOS connect change pseudo error: ${result.errorCode}")
            return
        }

        // Stored before the user-exit return, so onCleared and cancel tracking see the real
        // result.
        analyticsProperties.exportErrorCode = result.errorCode
        analyticsProperties.exportErrorMsg = result.errorMsg

        resetLowBatteryBannerSession()

        // 从导出页面退出
        if (result.isExitFromUser) {
            _uiState.update {
                it.copy(
                    isLowBatteryBannerVisible = false,
                    lowBatteryBannerText = null,
                    isLowBatteryBannerCloseVisible = false,
                )
            }
            return
        }

        val titleText: String?
        val isExportSuccess: Boolean
        val exportSuccessMessage: String?
        var failMessage: String?

        // 根据处理结果更新 UI
        val dependency = KMPExportShareCenter.dependency
        if (!result.success) {
            // 导出失败
            isExportSuccess = false
            titleText = dependency.getString("kmp_export_share_exporting_title")
            // After a retry, the failure wording switches to the retry-failed message.
            failMessage = if (hasRetry) {
                dependency.getString("kmp_export_share_retry_failed")
            } else {
                dependency.getString("kmp_export_share_export_fail")
            }

            when (result.errorCode) {

                ErrorCode.SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT,
                ErrorCode.SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT2 -> {
                    exportSuccessMessage = dependency.getString("kmp_export_share_cardreader_disconnect")
                    failMessage = dependency.getString("kmp_export_share_export_cancel")

                }

                ErrorCode.SHARE_EXPORT_REMOTE_CAMERA_DISCONNECT2 -> {
                    failMessage = dependency.getString("kmp_export_share_share_exporting_disconnect")
                    exportSuccessMessage = null
                }

                else -> {
                    // The result's own title and message are used only when both are non-empty.
                    // Otherwise the message is derived from the error code.
                    if (result.errorTitle.isNullOrEmpty() || result.errorMsg.isNullOrEmpty()) {
                        exportSuccessMessage = KMPErrorMsgUtils.errorCodeCovertMsg(
                            result.errorCode,
                            result.errorMsg
                        )

                    } else {
                        failMessage = result.errorTitle
                        exportSuccessMessage = result.errorMsg
                    }
                }
            }
        } else {
            // 导出成功
            isExportSuccess = true
            titleText = if (totalParams.batchExportStrategy != null) {
                dependency.getString("kmp_export_share_export_complete_title")
            } else {
                dependency.getString("kmp_export_share_export_complete")
            }
            failMessage = null
            exportSuccessMessage = null
            this.dependency.reportExportFinished(analyticsProperties.exportSource)
            val exportDuration =
                KMPShareThinkingDataAnalytics.getExportTime(analyticsProperties.startTime)
            //1分钟内导出完成，弹出评分
            if (exportDuration <= 60) {
                _event.emit(KMPExportShareUIEvent.LaunchRating)
            }
        }

        // The reconnect button appears only on iOS while waiting for reconnect, when the strategy
        // supports it and the code is a remote disconnect or connect change.
        val shouldShowReconnectButton = if (isIOS() && waitForReconnect) {
            val supportReconnectionButton = totalParams.singleExportStrategy
                ?.isSupportReconnectionButton
                ?: false

            supportReconnectionButton
                    && (result.errorCode == ErrorCode.SHARE_EXPORT_REMOTE_CAMERA_DISCONNECT2
                    || ErrorCode.isIOSConnectChangeCode(result.errorCode))
        } else {
            false
        }


        val tmpTitleText = titleText
        val tmpIsExportSuccess = isExportSuccess
        val tmpExportSuccessMessage = exportSuccessMessage
        // This is the retry button label, not the failure text held in failMessage.
        val tmpFailMessage = if (isExportSuccess) {
            null
        } else {
            if (shouldShowReconnectButton) {
                dependency.getString("kmp_export_share_reconnection")
            } else {
                dependency.getString("kmp_export_share_retry")
            }
        }
        _uiState.update {
            it.copy(
                title = tmpTitleText,
                isExportFinished = true,
                headerProgress = if (tmpIsExportSuccess) 100.0 else it.headerProgress,
                isExportSuccess = tmpIsExportSuccess,
                showExportCompleteTitle = true,
                showCoverExportProgress = false,
                exportFailMessage = failMessage,
                isHeaderShrunk = !tmpIsExportSuccess,
                exportSuccessMessage = tmpExportSuccessMessage,
                showExportResumeProgressTitle = false,
                isExportSuccessMessageVisible = !tmpIsExportSuccess && tmpExportSuccessMessage != null,
                showExportSuccessBottomTitle = tmpIsExportSuccess,
                exportSuccessBottomTitle = if (tmpIsExportSuccess) dependency.getString("kmp_export_share_export_complete") else null,
                isShareEnabled = tmpIsExportSuccess,
                isRetryButtonVisible = !tmpIsExportSuccess,
                retryButtonText = tmpFailMessage,
                isLowBatteryBannerVisible = false,
                lowBatteryBannerText = null,
                isLowBatteryBannerCloseVisible = false,
            )
        }
    }

    protected fun shouldIgnoreIOSConnectChangeFailure(result: KMPExportShareResult): Boolean {
        return isIOS()
            && !result.success
            && ErrorCode.isIOSConnectChangeCode(result.errorCode)
    }

    protected fun shouldIgnoreExporterCallbackAfterDisconnect(result: KMPExportShareResult): Boolean {
        // On iOS, while waiting for reconnect, everything is ignored except cancels, user exits,
        // connect-change codes and reconnect-retry-failed codes.
        return isIOS()
            && waitForReconnect
            && !result.isExitFromUser
            && result.errorCode != ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL
            && !ErrorCode.isIOSConnectChangeCode(result.errorCode)
            && !ErrorCode.isIOSReconnectRetryFailedCode(result.errorCode)
    }

    fun onTemperatureChanged(temperature: Float) {
        // 记录导出前的电池温度(首次回调的值)，用于上报
        if (analyticsProperties.batteryTemperatureBeforeExport == 0f) {
            analyticsProperties.batteryTemperatureBeforeExport = temperature
        }

        // 记录实时温度
        analyticsProperties.currentBatteryTemperature = temperature
    }

    fun onPhoneBatteryStateChanged(batteryPercent: Int) {
        // Values outside 0..100 become -1 (unknown), e.g. 150 gives -1, which hides the banner.
        phoneBatteryPercent = if (batteryPercent in 0..100) batteryPercent else -1
        refreshLowBatteryBannerState()
    }

    fun setReconnectTipsOverlayBlockingLowBatteryBanner(blocking: Boolean) {
        // Returns early when unchanged, so the banner is not refreshed or re-tracked needlessly.
        if (reconnectTipsOverlayBlockingLowBatteryBanner == blocking) return
        reconnectTipsOverlayBlockingLowBatteryBanner = blocking
        refreshLowBatteryBannerState()
    }

    fun setQuestionnaireStyle2BlockingLowBatteryBanner(blocking: Boolean) {
        if (questionnaireStyle2BlockingLowBatteryBanner == blocking) return
        questionnaireStyle2BlockingLowBatteryBanner = blocking
        refreshLowBatteryBannerState()
    }

    fun onLowBatteryBannerCloseClicked() {
        // Close works only at the weak level. At 0..10 the banner has no close button.
        if (isWeakBatteryLevel(phoneBatteryPercent)) {
            trackLowBatteryBannerClose()
            weakBatteryBannerDismissed = true
            refreshLowBatteryBannerState()
        }
    }

    /**
     * Both tip disabled and phase not DURING hide the banner and clear dismissal. Reconnect wait,
     * blocking overlays or unknown battery hide it but keep dismissal. At 0..10 a non-closable
     * banner shows. At 11..20 a closable one shows unless dismissed. Above 20 it hides and
     * dismissal is cleared.
     */
    protected fun refreshLowBatteryBannerState() {
        if (!dependency.isShowLowBatteryTip()) {
            hideLowBatteryBanner(resetDismiss = true)
            return
        }

        // Read before any update so show tracking compares against the state before this refresh.
        val currentState = _uiState.value
        if (interactor.exportPhase != ExportPhase.DURING) {
            hideLowBatteryBanner(resetDismiss = true)
            return
        }

        if (waitForReconnect || reconnectTipsOverlayBlockingLowBatteryBanner || questionnaireStyle2BlockingLowBatteryBanner) {
            hideLowBatteryBanner()
            return
        }

        if (phoneBatteryPercent < 0) {
            hideLowBatteryBanner()
            return
        }

        val lowBatteryBannerText = dependency.getString("kmp_export_share_low_battery_banner")
        when {
            isStrongBatteryLevel(phoneBatteryPercent) -> {
                val trackShow = shouldTrackLowBatteryBannerShow(
                    currentState = currentState,
                    closeable = false
                )
                // Reaching 0..10 clears the dismissal, so climbing back to 11..20 shows the
                // closable banner again.
                weakBatteryBannerDismissed = false
                _uiState.update {
                    it.copy(
                        isLowBatteryBannerVisible = true,
                        lowBatteryBannerText = lowBatteryBannerText,
                        isLowBatteryBannerCloseVisible = false,
                    )
                }
                if (trackShow) {
                    trackLowBatteryBannerShow(false)
                }
            }

            isWeakBatteryLevel(phoneBatteryPercent) -> {
                if (weakBatteryBannerDismissed) {
                    hideLowBatteryBanner()
                } else {
                    _uiState.update {
                        it.copy(
                            isLowBatteryBannerVisible = true,
                            lowBatteryBannerText = lowBatteryBannerText,
                            isLowBatteryBannerCloseVisible = true,
                        )
                    }
                    if (shouldTrackLowBatteryBannerShow(
                            currentState = currentState,
                            closeable = true
                        )
                    ) {
                        trackLowBatteryBannerShow(true)
                    }
                }
            }

            else -> {
                hideLowBatteryBanner(resetDismiss = true)
            }
        }
    }

    private fun isStrongBatteryLevel(batteryPercent: Int): Boolean {
        return batteryPercent in 0..10
    }

    private fun isWeakBatteryLevel(batteryPercent: Int): Boolean {
        return batteryPercent in 11..20
    }

    private fun resetLowBatteryBannerSession() {
        weakBatteryBannerDismissed = false
    }

    private fun hideLowBatteryBanner(resetDismiss: Boolean = false) {
        if (resetDismiss) {
            resetLowBatteryBannerSession()
        }
        _uiState.update {
            it.copy(
                isLowBatteryBannerVisible = false,
                lowBatteryBannerText = null,
                isLowBatteryBannerCloseVisible = false,
            )
        }
    }

    private fun shouldTrackLowBatteryBannerShow(
        currentState: KMPExportShareUIState,
        closeable: Boolean,
    ): Boolean {
        // A show is tracked when the banner becomes visible or switches closability, e.g. going
        // from 15% to 9% is tracked again as non-closable.
        return !currentState.isLowBatteryBannerVisible
                || currentState.isLowBatteryBannerCloseVisible != closeable
    }

    private fun trackLowBatteryBannerShow(isCloseable: Boolean) {
        // If reading the current task model throws, tracking is skipped and the banner refresh
        // continues.
        val currentTaskModel = runCatching { interactor.currentIndexTaskModel }.getOrNull() ?: return
        KMPShareThinkingDataAnalytics.exportLowBatteryToastShow(
            properties = analyticsProperties,
            oriTaskModel = currentTaskModel,
            isCloseable = isCloseable
        )
    }

    private fun trackLowBatteryBannerClose() {
        val currentTaskModel = runCatching { interactor.currentIndexTaskModel }.getOrNull() ?: return
        KMPShareThinkingDataAnalytics.exportLowBatteryToastClose(
            properties = analyticsProperties,
            oriTaskModel = currentTaskModel
        )
    }

    fun getKeyString(keyString: String, vararg formatArgs: Any): String {
        return KMPExportShareCenter.dependency.getString(keyString, *formatArgs)
    }

    /** 看门狗 onTaskStarted */
    protected fun handleExportTaskStarted() {
        progressTimeoutWatchdog?.reset(
            KMPExportTimeoutContext(0.0, "onTaskStarted")
        )
        LogUtil.d(tag, "[handleExportTaskStarted]")
        refreshLowBatteryBannerState()
    }

    /** 看门狗 onCompleteParamsPrepare */
    protected fun handleExportCompleteParamsPrepare() {
        // 看门狗: onCompleteParamsPrepare
        progressTimeoutWatchdog?.reset(
            KMPExportTimeoutContext(0.0, "onCompleteParamsPrepare")
        )
        LogUtil.d(tag, "[handleExportCompleteParamsPrepare]")
    }

    protected open fun handleExportFileMoveStarted(progress: Double) {
        // 看门狗: onFileMoveStarted
        progressTimeoutWatchdog?.reset(
            KMPExportTimeoutContext(progress, "onFileMoveStarted")
        )
    }

    protected fun emitStartForegroundNotificationIfNeeded() {
        LogUtil.d(tag, "[emitStartForegroundNotificationIfNeeded] hasForegroundNotificationStarted $hasForegroundNotificationStarted")
        // Start and the initial 0% update are sent together, once.
        if (!hasForegroundNotificationStarted) {
            hasForegroundNotificationStarted = true
            _event.emit(KMPExportShareUIEvent.StartForegroundNotification)
            _event.emit(
                KMPExportShareUIEvent.UpdateForegroundNotification(
                    progress = 0,
                    isIndeterminate = false,
                    title = dependency.getString("kmp_export_share_export_notification_ongoing")
                )
            )
        }
    }

    protected open fun handleExportTaskDisconnect(curProgress: Int, pauseDurationParam: Long) {
        // Set before refreshing so the banner hides. The watchdog is paused so time spent
        // disconnected is not reported as stuck.
        waitForReconnect = true
        progressTimeoutWatchdog?.pause()
        analyticsProperties.pauseDuration = pauseDurationParam
        _uiState.update {
            it.copy(exportFailMessage = dependency.getString("kmp_export_share_share_exporting_disconnect"))
        }
        _event.emit(KMPExportShareUIEvent.OnExportTaskDisconnect)
        _event.emit(
            KMPExportShareUIEvent.UpdateForegroundNotification(
                progress = curProgress,
                isIndeterminate = false,
                title = dependency.getString("kmp_export_share_export_notification_disconnect")
            )
        )

        trackPauseExport(interactor.currentIndexTaskModel)
        refreshLowBatteryBannerState()
    }

    protected open fun handleExportTaskConnected() {
        // Cleared before the refresh below so the banner can reappear.
        waitForReconnect = false
        _event.emit(KMPExportShareUIEvent.OnExportTaskConnected)
        _uiState.update {
            it.copy(
                exportFailMessage = dependency.getString("kmp_export_share_exporting_resume"),
                isRetryButtonVisible = false,
            )
        }
        progressTimeoutWatchdog?.resume()
        LogUtil.d(tag, "[handleExportTaskConnected]")
        refreshLowBatteryBannerState()

    }


    protected open fun handleExportTaskNotify(msgCode: Int) {
        LogUtil.d(tag, "[handleExportTaskNotify] ignore msgCode=$msgCode")
    }

    protected fun startProgressTimeoutWatchdog() {
        // The old watchdog is cancelled first so only one is ever active. Its timeout is
        // conditioned on interactor.isRunning.
        progressTimeoutWatchdog?.cancel()
        progressTimeoutWatchdog = KMPTimeoutWatchdog.Builder<KMPExportTimeoutContext>(coroutineScope)
            .condition { interactor.isRunning() }
            .onTimeout { context ->
                context?.let {
                    LogUtil.e(
                        tag,
                        "Export stuck! Last progress: ${it.progress}, stageName: ${it.stageName}, runningTask: $runningTaskInfoBeforeExport"
                    )
                    reportStuckDuringExport(it.stageName)
                }
            }
            .build()

        LogUtil.i(tag, "progressTimeoutWatchdog start ON_DELEGATE_START")
        progressTimeoutWatchdog?.start(KMPExportTimeoutContext(0.0, "onDelegateStart"))
    }

    protected fun trackBackExport(oriTaskModel: KMPExportTaskModel) {
        KMPShareThinkingDataAnalytics.backExport(
            properties = analyticsProperties,
            oriTaskModel = oriTaskModel
        )
    }

    protected fun trackPauseExport(oriTaskModel: KMPExportTaskModel) {
        KMPShareThinkingDataAnalytics.pauseExport(
            properties = analyticsProperties,
            oriTaskModel = oriTaskModel
        )
    }

    protected fun trackClickRetryExport() {
        val currentIndexTaskModel = interactor.currentIndexTaskModel
        KMPShareThinkingDataAnalytics.clickRetryExport(
            properties = analyticsProperties,
            oriTaskModel = currentIndexTaskModel
        )
    }

    protected fun trackFinishExport(
        oriTaskModel: KMPExportTaskModel,
        isShowQuestionnaire: Boolean,
        questionnaireId: String
    ) {
        KMPShareThinkingDataAnalytics.finishExport(
            properties = analyticsProperties,
            currentTaskModel = oriTaskModel,
            templateTagString = totalParams.reportIdList.getOrNull(0),
            isPrivate = false,
            willExportToFlat = oriTaskModel.isExportToFlat,
            hasRetry = hasRetry,
            hasSwitchToBg = analyticsProperties.backDuration > 0 || analyticsProperties.frontDuration > 0,
            exportInitiateSource = "parameter",
            toLivePhoto = oriTaskModel.isToLivePhoto && !oriTaskModel.isLivePhotoVideoToImage,
            isShowQuestionnaire = isShowQuestionnaire,
            questionnaireId = questionnaireId,
            configurationChangedType = configurationChangedType,
            batchSize = totalParams.exportResume.count
        )
    }

    protected fun trackCancelExport(
        oriTaskModel: KMPExportTaskModel,
        isShowQuestionnaire: Boolean,
        questionnaireId: String
    ) {
        KMPShareThinkingDataAnalytics.cancelExport(
            properties = analyticsProperties,
            currentTaskModel = oriTaskModel,
            isCancelCurrent = interactor.currentIndexTaskModel.isExportToFlat,
            hasSwitchToBg = analyticsProperties.backDuration > 0 || analyticsProperties.frontDuration > 0,
            toLivePhoto = oriTaskModel.isToLivePhoto && !oriTaskModel.isLivePhotoVideoToImage,
            isShowQuestionnaire = isShowQuestionnaire,
            questionnaireId = questionnaireId,
            batchSize = totalParams.exportResume.count
        )
    }

    fun exportClickExitButton() {
        KMPShareThinkingDataAnalytics.exportClickExitButton(
            exportSource = analyticsProperties.exportSource,
            exportPhase = interactor.exportPhase.value,
            taskModel = interactor.currentIndexTaskModel
        )
    }

    protected fun trackBadFrameInfo(
        index: Int,
        badVideoFrameCount: Long,
        badAudioFrameCount: Long
    ) {
        // index selects a node of the current task. If it is out of range or has no work, nothing
        // is reported.
        interactor
            .currentIndexTaskModel
            .streamParams
            .nodeStreamParamsList
            .getOrNull(index)
            ?.clipStreamParams
            ?.work
            ?.let {
                KMPShareThinkingDataAnalytics.reportBadFrameInfo(
                    work = it,
                    badAudioFrameCount = badAudioFrameCount,
                    badVideoFrameCount = badVideoFrameCount,
                    detectSource = "encoding"
                )
            }
    }

    /**
     * 在 IO 线程获取应用占用的手机存储，并记录到埋点
     */
    fun getPhoneCacheSize() {
        coroutineScope.launch {
            // The size query runs on the IO dispatcher, and its callback result is stored for
            // later analytics.
            withContext(Dispatchers.IO) {
                KMPExportShareCenter.dependency.getPhoneCacheSize { size ->
                    KMPShareThinkingDataAnalytics.phoneCache = size
                }
            }
        }
    }
}
