/*
 * Runs the export-and-share screen for a batch export by turning the interactor's export events
 * into UI state changes, one-shot UI events such as toasts and foreground-notification updates,
 * and analytics calls. handleEvent sends each KMPExportShareEvent to its own handler.
 * Pipeline-start events set the 1-based current item and the total count. These values then feed
 * the "n/total" tip text, the notification titles, the remaining count on failure and the
 * thumbnail card size. Each per-item finish reports that item's completion. handleExportFinish
 * closes the whole batch and picks a success, cancel or error path before passing control to the
 * base class. Retry and reconnect reset the visible progress and hand control back to the
 * interactor or the reconnect logic.
 */
package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateViewModel
import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPCardSizeCalculator
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.domain.IShareCallback
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.builder.KMPExportTaskModelBuilder
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareInteractor
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import kotlin.math.roundToInt

/** ExportShare ViewModel（子ViewModel持有模式，用于批量导出） */
class KMPBatchExportShareViewModel(
    interactor: KMPExportShareInteractor
) : KMPBaseExportShareViewModel(interactor) {

    // 当前批量导出的进度（从1开始），0 表示未开始
    private var currentItemIndex: Int = 0
    /**
     * Zero-based index of the item being exported. It is set together with currentItemIndex when a
     * pipeline starts and is used as currentTaskIndex + 1 in notification titles and to count the
     * remaining items on failure.
     */
    private var currentTaskIndex: Int = 0

    /**
     * Size of shareParamsList. It is set when the export starts and set again on every pipeline
     * start, and it stays 0 until then.
     */
    private var totalItemCount: Int = 0

    override val tag: String = "[Event][KMPBatchExportShareViewModel]"

    /** 导出页面模板 ViewModel */
    val exportPageTemplateSubViewModel = KMPExportPageTemplateViewModel(
        interactor = interactor,
        dependency = dependency
    )

    override fun start(callback: IShareCallback?) {
        // Template recommendations load only when the dependency enables them.
        if (dependency.showTemplateRecommendationEnable()) {
            loadTemplateRecommendations()
        }
        LogUtil.i(tag, "批量导出开始，触发 pageEnterBatchExport 埋点")
        // Every toast in the batch strategy is emitted before the base start runs. A null strategy
        // or a null list emits nothing.
        totalParams.batchExportStrategy?.toastList?.forEach { toastMsg ->
            _event.emit(KMPExportShareUIEvent.ShowNormalToast(toastMsg))
        }
        super.start(callback)
    }

    override fun handleEvent(event: KMPExportShareEvent) {
        // OnStartExportSharePipeline reads the view model's totalParams, not data from the event.
        // OnExportNotify is only logged. Any event type not listed here falls into the else branch
        // and is ignored.
        when (event) {
            is KMPExportShareEvent.OnStartExportSharePipeline -> {
                handleStartExport(totalParams)
            }
            is KMPExportShareEvent.OnExportPipelineStart -> {
                handleExportPipelineStart(event.index)
            }
            is KMPExportShareEvent.OnExportThumbnailTaskStart -> {
                handleExportThumbnailTaskStart(event.taskModel)
            }
            is KMPExportShareEvent.OnExportThumbnailTaskFinish -> {
                handleExportThumbnailTaskFinish(event.image, event.result, event.index)
            }
            is KMPExportShareEvent.OnExportTaskStart -> {
                handleExportTaskStart(event.taskModel, event.index)
            }
            is KMPExportShareEvent.OnExportOriginTaskProgressUpdate -> {
                handleExportTaskProgressUpdate(event.taskModel, event.progress, event.pauseDuration, event.mediaTimeMs, event.totalDuration)
            }
            is KMPExportShareEvent.OnExportOriginTaskFinish -> {
                handleExportTaskFinish(event.taskModel, event.result, event.pauseDuration)
            }
            is KMPExportShareEvent.OnExportOriginStartTaskStartFail -> {
                handleExportOriginStartTaskFail(event.totalParams, event.exportId, event.shareResult)
            }
            is KMPExportShareEvent.OnExportFinish -> {
                handleExportFinish(event.result)
            }
            is KMPExportShareEvent.OnNeedUpdateExportThumbnail -> {
                handleNeedUpdateExportThumbnail(event.image)
            }
            is KMPExportShareEvent.OnExportShareFinish -> {
                handleExportShareFinish(event.result)
            }
            is KMPExportShareEvent.OnExportOriginTaskStarted -> {
                handleExportTaskStarted()
            }
            is KMPExportShareEvent.OnExportCompleteParamsPrepare -> {
                handleExportCompleteParamsPrepare()
            }
            is KMPExportShareEvent.OnExportFileMoveStarted -> {
                handleExportFileMoveStarted(event.progress)
            }
            is KMPExportShareEvent.OnExportTaskDisconnect -> {
                handleExportTaskDisconnect(event.curProgress, event.pauseDuration)
            }
            is KMPExportShareEvent.OnExportTaskConnected -> {
                handleExportTaskConnected()
            }
            is KMPExportShareEvent.OnExportNotify -> {
                LogUtil.i(tag, "批量导出保存系统相册: ${event.msgCode}")
            }
            is KMPExportShareEvent.OnBadFrameNotify -> {
                trackBadFrameInfo(event.clipIndex, event.badVideoFrameCount, event.badAudioFrameCount)
            }
            else -> {}
        }
    }

    /**
     * When no reconnect is pending, this acts exactly like the retry button. Otherwise it marks
     * the export as retried for analytics and reconnects through the interactor on iOS, or through
     * autoConnectLastDevice elsewhere, without resetting the UI state.
     */
    fun onRetryReconnect() {
        LogUtil.i(tag, "点击重新连接按钮, waitForReconnect=$waitForReconnect")
        if (!waitForReconnect) {
            onRetryBtnClicked()
        } else {
            hasRetry = true
            trackClickRetryExport()
            if (isIOS()) {
                interactor.onRetryReconnect()
            } else {
                dependency.autoConnectLastDevice()
            }
        }
    }

    fun onRetryBtnClicked() {
        hasRetry = true
        trackClickRetryExport()
        // 批量导出重试：重置进度与错误相关状态后，由 interactor 重新执行导出流程
        val dependency = KMPExportShareCenter.dependency
        // The tip gets an "n/total" suffix only when both values are positive. For example, item 2
        // of 5 gives the batch tips text followed by "2/5". Before any pipeline has started, only
        // the bare tips text is shown.
        _uiState.update {
            it.copy(
                title = dependency.getString("kmp_export_share_exporting_title"),
                showCancel = true,
                progress = 0.0,
                showError = false,
                remainingTime = 0.0,
                canRetry = false,
                isRetrying = true,
                exportTip = dependency.getString("kmp_export_share_batch_exporting_tips") +
                    (if (currentItemIndex > 0 && totalItemCount > 0) "$currentItemIndex/$totalItemCount" else ""),
                showTip = true,
                tipStr = null,
                showLoadingWhenStart = false,
                middleStageProtectionEnable = false,
                isReconnecting = false,
                showReconnect = false,
            )
        }
        // The UI is reset first, and the interactor then reruns the export. Its later events
        // update the state again.
        interactor.onRetry()
    }

    /**
     * Page-enter analytics waits until banner loading reports, so it can include the banner data,
     * which may be null.
     */
    override fun onBannerLoaded(bannerData: ApiBannerData?) {
        trackEnterExportPage(bannerData)
    }

    private fun trackEnterExportPage(bannerData: ApiBannerData?) {
        // The first item's params alone decide the flat flag reported for the whole batch.
        val params = KMPExportStreamParamsUtils.getShareParamsByIndex(totalParams, 0)
        val exportToFlat = KMPExportStreamParamsUtils.getIsToFlat(params)
        KMPShareThinkingDataAnalytics.enterExportPage(
            properties = analyticsProperties,
            bannerData = bannerData,
            isToFlat = exportToFlat,
            platform = analyticsProperties.selectedPlatformId,
        )
    }

    private fun handleStartExport(params: KMPTotalExportShareParams) {
        LogUtil.i(tag, "批量导出开始，总项数: ${params.shareParamsList.size}")
        // Starts at 1 even before any per-item event arrives. An empty list leaves the total at 0,
        // so the retry tip then omits its suffix.
        currentItemIndex = 1 // 第一项开始
        totalItemCount = params.shareParamsList.size
        refreshLowBatteryBannerState()
    }

    /** 加载模板推荐 */
    private fun loadTemplateRecommendations() {
        exportPageTemplateSubViewModel.tryLoadRecommendations(totalParams)
    }

    /**
     * The event index is zero-based. Index 2 in a 5-item batch sets currentItemIndex to 3,
     * currentTaskIndex to 2 and the tip to the tips text plus "3/5". Progress is reset and
     * isRetrying is cleared for the new item.
     */
    private fun handleExportPipelineStart(index: Int) {
        totalItemCount = totalParams.shareParamsList.size
        currentItemIndex = index + 1
        currentTaskIndex = index
        val dependency = KMPExportShareCenter.dependency
        val exportTip = dependency.getString("kmp_export_share_batch_exporting_tips") + 
                        currentItemIndex + "/" + totalItemCount
        val title = dependency.getString("kmp_export_share_exporting_title")
        _uiState.update {
            it.copy(
                title = title,
                showCancel = true,
                progress = 0.0,
                remainingTime = 0.0,
                isRetrying = false,
                exportTip = exportTip,
                showTip = true,
                tipStr = dependency.getString("kmp_export_share_exporting_note"),
                showLoadingWhenStart = true
            )
        } 
    }

    private fun handleExportTaskStart(taskModel: KMPExportTaskModel, index: Int) {
        LogUtil.i(tag, "单个导出任务开始: index=$index, taskModel=$taskModel")
        emitStartForegroundNotificationIfNeeded()
        // The nanoTime start mark is used for per-item duration analytics.
        analyticsProperties.startTime = nanoTime()
        showReduceResolutionExportTipsIfNeed(taskModel)
        // The watchdog started here is marked completed when this item finishes in
        // handleExportTaskFinish.
        startProgressTimeoutWatchdog()
        showBanner(taskModel)
    }

    private fun handleExportTaskFinish(taskModel: KMPExportTaskModel, result: KMPExportShareResult, pauseDuration: Long) {
        // The iOS connect-change pseudo-error returns before the watchdog is marked completed and
        // before any analytics field is written.
        if (shouldIgnoreIOSConnectChangeFailure(result)) {
            LogUtil.i(tag, "批量导出忽略 OnExportOriginTaskFinish 中的 iOS connect change 伪错误码: ${result.errorCode}")
            return
        }
        progressTimeoutWatchdog?.markCompleted()
        analyticsProperties.pauseDuration = pauseDuration
        analyticsProperties.exportErrorCode = result.errorCode
        analyticsProperties.exportErrorMsg = result.errorMsg
        // A cancelled item skips finish tracking and the progress jump to 100. Cancellation is
        // tracked for the whole batch in handleExportFinish.
        if (result.errorCode != KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL) {
            trackFinishExport(taskModel, false, "")
            _uiState.update {
                it.copy(
                    progress = 100.0, 
                    remainingTime = 0.0
                )
            }
            // Only a successful item emits the completion event and the notification update. A
            // failed item gets only the progress update and finish tracking here.
            if (result.success) {
                // 没有导出资源地址时回退到导出目标路径
                val assertUrls = taskModel.exportAssertUrls.ifEmpty {
                    // If exportAssertUrls is empty, a non-null exportTargetPath is used as a
                    // one-element list. Otherwise the list is empty.
                    taskModel.exportTargetPath?.let { listOf(it) } ?: emptyList()
                }
                _event.emit(KMPExportShareUIEvent.OnExportComplete(result, assertUrls, showSuccessView = true))
                // The title counts items from 1. Task index 0 of 3 is reported as 1 and 3.
                _event.emit(KMPExportShareUIEvent.UpdateForegroundNotification(
                    progress = 100,
                    isExporting = true,
                    title = getKeyString("kmp_export_share_export_notification_exporting", currentTaskIndex + 1, totalItemCount)
                ))
            }
        }
    }

    override fun handleExportFinish(result: KMPExportShareResult) {
        LogUtil.i(tag, "批量导出全部结束，result: $result")
        // The whole batch stops here and the base finish handling is skipped. Only the error code,
        // the message and the batch-finish analytics are recorded.
        if (shouldIgnoreIOSConnectChangeFailure(result)) {
            LogUtil.i(tag, "批量导出忽略 iOS connect change 伪错误码: ${result.errorCode}")
            analyticsProperties.exportErrorCode = result.errorCode
            analyticsProperties.exportErrorMsg = result.errorMsg
            trackFinishBatchExport()
            return
        }
        if (result.success) {
            trackFinishBatchExport()
            // The ongoing foreground notification is stopped first, and then a final one is posted
            // with the total item count.
            _event.emit(KMPExportShareUIEvent.StopForegroundNotification(isCancel = false))
            _event.emit(
                KMPExportShareUIEvent.UpdateForegroundNotification(
                    progress = 100,
                    isExporting = false,
                    title = getKeyString("kmp_export_share_export_notification_complete", totalItemCount)
                )
            )
        } else {
            if (result.errorCode == KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL) {
                // Cancellation is tracked once for every item in the batch, not just the current
                // one.
                trackCancelAllExport()
            } else {
                // The failed item counts as remaining. With 5 items and a failure at task index 2,
                // the notification reports 3.
                val remainCount = totalItemCount - currentTaskIndex
                _event.emit(
                    KMPExportShareUIEvent.UpdateForegroundNotification(
                        progress = 0,
                        isExporting = false,
                        title = getKeyString("kmp_export_notification_error_batch", remainCount)
                    )
                )
                analyticsProperties.exportErrorCode = result.errorCode
                analyticsProperties.exportErrorMsg = result.errorMsg
                trackFinishBatchExport()
            }
        }
        // Reached on every path except the iOS pseudo-error return above.
        super.handleExportFinish(result)
    }

    override fun handleExportTaskProgressUpdate(taskModel: KMPExportTaskModel, progress: Double, pauseDuration: Long, mediaTimeMs: Double, totalDuration: Double) {
        // 先处理 UI 状态更新
        super.handleExportTaskProgressUpdate(taskModel, progress, pauseDuration, mediaTimeMs, totalDuration)
        // 再处理通知栏更新（节流 4 秒）
        val now = currentTimeMs()
        // The notification is updated only when more than 4000 ms have passed since the last
        // update, and UI state is still updated on every call. The notification percent is
        // progress times 100, rounded, so 0.456 becomes 46. lastProgressUpdateTime is shared with
        // the base class.
        if (now - lastProgressUpdateTime > 4000L) {
            lastProgressUpdateTime = now
            _event.emit(KMPExportShareUIEvent.UpdateForegroundNotification(
                progress = (progress * 100).roundToInt(),
                isExporting = true,
                title = getKeyString("kmp_export_share_export_notification_exporting", currentTaskIndex + 1, totalItemCount)
            ))
        }
    }

    /**
     * Background export is reported when either the back or the front duration is positive.
     */
    private fun trackFinishBatchExport() {
        KMPShareThinkingDataAnalytics.finishBatchExport(
            properties = analyticsProperties,
            totalParams = totalParams,
            hasBackgroundExport = analyticsProperties.backDuration > 0 || analyticsProperties.frontDuration > 0,
            hasRetry = hasRetry
        )
    }

    private fun trackCancelAllExport() {
        // An ORIGINAL task model is rebuilt for each index. A build exception is logged and only
        // that item is skipped, so the remaining items are still tracked.
        totalParams.shareParamsList.forEachIndexed { index, _ ->
            val taskModel = try {
                KMPExportTaskModelBuilder.buildTaskModel(
                    dependency = dependency,
                    totalShareParams = totalParams,
                    taskIndex = index,
                    exportContentType = KMPExportTaskModel.BusinessType.ORIGINAL
                )
            } catch (e: Exception) {
                LogUtil.e(tag, "[trackCancelAllExport] 构建 taskModel 失败，index=$index: ${e.message}")
                return@forEachIndexed
            }
            trackCancelExport(taskModel, false, "")
        }
    }

    // 当前批量导出进度，供外部读取
    fun getCurrentItemIndex(): Int = currentItemIndex

    fun calculateThumbnailCardSize(
        screenSize: IntArray, 
        ratio: IntArray, 
        leftRightMargin: Int
    ): KMPCardSizeCalculator.CardLayoutParams {
        // Uses currentItemIndex - 1, so it expects an item to have started already. With
        // currentItemIndex at 0 the index would be -1.
        val shareParams = totalParams.shareParamsList[currentItemIndex - 1]
        val exportScene = shareParams.exportScene
        // Only the ImagePlayer, Image and AlbumImage scenes count as photos. Every other scene is
        // sized as non-photo.
        val isImage = exportScene == KMPExportScene.ImagePlayer || 
                     exportScene == KMPExportScene.Image || 
                     exportScene == KMPExportScene.AlbumImage
        val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(shareParams)
        val calculationParams = KMPCardSizeCalculator.CalculationParams(
            screenSize = screenSize,
            screenRatio = ratio,
            isPhoto = isImage,
            isToFlat = isToFlat,
            leftRightMargin = leftRightMargin,
            portraitHeight = dependency.dp2px(400f)
        )
        // The calculator gets a portrait height of 400 dp, which the dependency converts to
        // pixels.
        val calculator = KMPCardSizeCalculator(dependency)
        return calculator.calculateCardLayout(calculationParams)
    }
}
