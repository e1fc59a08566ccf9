package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateViewModel
import com.melsatra.inskmp.business.themetemplate.exportpage.TemplateRcdResult
import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPCardSizeCalculator
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class KMPSingleExportShareViewModel(
    shareParams: KMPTotalExportShareParams,
) : KMPBaseExportShareViewModel(shareParams), ISilentUploadRowVm by KMPSilentUploadRowVmImpl(shareParams) {
    /**
     * The sub view model shares this view model's _uiState and _event, so its updates land in the
     * same state and event streams.
     */
    val exportPageTemplateSubViewModel =
        KMPExportPageTemplateViewModel(
            dependency = dependency,
            exportTotalParams = totalParams,
            coroutineScope = coroutineScope,
            mainRequestStateFlow = _uiState,
            eventFlow = _event,
        )

    // 预览缩略图
    private var previewImage: KMPCommonImage? = null

    /** 导出后跳过分享时，OnExportComplete 需等问卷与模板结果确定后再下发。*/
    var skipShareAfterExport: Boolean = false
        private set

    /** 最近一次导出是否成功 */
    private var isExportSuccess = false

    private var v3ExportContentGateResolved = false

    private var pendingV3ExportCompleteEvent: KMPExportShareUIEvent.OnExportComplete? = null

    private var isQuestionnaireOpen = false

    private var runnableAfterQuestionnaireClose: (() -> Unit)? = null


    /**
     * 触发模板推荐申请。
     * 跳过分享时请求异常按失败处理，并据结果解除 v3 内容门禁。
     */
    fun loadTemplateRecommendations() {
        coroutineScope.launch {
            val result =
                if (skipShareAfterExport) {
                    // Only when share is skipped are exceptions caught and mapped to Failed, so
                    // the gate still opens and a held completion event is not stuck. Otherwise an
                    // exception propagates into coroutineScope.
                    runCatching {
                        exportPageTemplateSubViewModel.tryLoadRecommendationsSuspend(totalParams)
                    }.onFailure {
                        LogUtil.e(tag, "[v3-content-gate] template recommendation request failed: ${it.message}")
                    }.getOrDefault(TemplateRcdResult.Failed)
                } else {
                    exportPageTemplateSubViewModel.tryLoadRecommendationsSuspend(totalParams)
                }
            when (result) {
                TemplateRcdResult.Success -> markV3ExportContentGateResolved("template_recommendation_success")
                TemplateRcdResult.Failed -> markV3ExportContentGateResolved("template_recommendation_failed")
                // Skipped leaves the gate closed. Instead it falls back to the reward banner
                // config or the questionnaire.
                TemplateRcdResult.Skipped -> loadAfterTemplateRecommendationsFailed()
            }
        }
    }

    private fun loadAfterTemplateRecommendationsFailed() {
        if (showRewardBannerEnable()) {
            loadShareConfigDataUnlessSkipping()
        } else {
            loadQuestionnaireIfNeed()
        }
    }

    private fun handleExportTaskFinish(
        taskModel: KMPExportTaskModel,
        result: KMPExportShareResult,
        pauseDuration: Long,
    ) {
        LogUtil.i(tag, "导出全部结束，result: $result")

        // 导出结束
        analyticsProperties.pauseDuration = pauseDuration
        // Error code and message are recorded for successful results too, taken as the result
        // reports them.
        analyticsProperties.exportErrorCode = result.errorCode
        analyticsProperties.exportErrorMsg = result.errorMsg

        isExportSuccess = result.success
        // The watchdog is marked before the success check, so failed exports also mark it
        // completed.
        progressTimeoutWatchdog?.markCompleted()
        syncAnalyticsPropertiesFromInteractor()

        if (result.success) {
            trackFinishExport(taskModel, isShowQuestionnaire(), questionnaireId ?: "")
        } else {
            // Only a user cancel is tracked as a cancel. Every other failure is tracked as a
            // finished export, the same as a success.
            if (result.errorCode == KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL) {
                trackCancelExport(taskModel, isShowQuestionnaire(), questionnaireId ?: "")
            } else {
                trackFinishExport(taskModel, isShowQuestionnaire(), questionnaireId ?: "")
            }
        }

        // 隐藏轮播 tips
        showOrHideCarouselTips(false)

        // A failed export stops after analytics and hiding tips. No reward, no completion event
        // and no notification update follow.
        if (!result.success) {
            // 导出失败
            return
        }
        dispatchExportRewardIfNeeded()
        // This uses exportAssertUrls, or the single exportTargetPath if that list is empty. If
        // both are absent, the result is an empty list.
        val exportPaths = taskModel.exportAssertUrls.ifEmpty {
            taskModel.exportTargetPath?.let { listOf(it) } ?: emptyList()
        }

        emitOnExportCompleteAfterV3ContentGate(
            KMPExportShareUIEvent.OnExportComplete(
                result = result,
                exportFilePaths = exportPaths,
                isVideoReframe = totalParams.singleExportStrategy?.showShareSuccessView ?: false,
            ),
        )

        // The foreground notification is stopped without removal, then updated to 100% and marked
        // not ongoing.
        _event.emit(KMPExportShareUIEvent.StopForegroundNotification(removeNotification = false))
        _event.emit(
            KMPExportShareUIEvent.UpdateForegroundNotification(
                progress = 100,
                ongoing = false,
                contentText = dependency.getString("kmp_export_share_export_notification_complete", 1),
            ),
        )

        // 延迟后刷新缩略图卡片
        coroutineScope.launch {
            // The preview image is read after the 700 ms delay, so a null value at that moment
            // emits nothing.
            delay(700L)
            previewImage?.let { previewImage ->
                _event.emit(KMPExportShareUIEvent.UpdateThumbCardImage(previewImage))
            }
        }
    }

    /**
     * 延迟分享时（v3 内容门禁）把 [OnExportComplete] 暂存，直到问卷/模板结果确定。
     * [markV3ExportContentGateResolved] 调用后再 emit。
     */
    private fun emitOnExportCompleteAfterV3ContentGate(event: KMPExportShareUIEvent.OnExportComplete) {
        // The event is held only while share is skipped and the gate is still closed. Only one
        // event is kept, so a later completion replaces an earlier held one. Without skipping, it
        // is emitted at once.
        if (skipShareAfterExport && !v3ExportContentGateResolved) {
            LogUtil.i(tag, "[v3-content-gate] hold OnExportComplete until questionnaire/template resolved")
            pendingV3ExportCompleteEvent = event
            return
        }
        _event.emit(event)
    }


    /**
     * This does nothing unless share is skipped. The flag is set once and logged once. Any held
     * OnExportComplete is then flushed and cleared, so a held event is emitted at most once.
     */
    private fun markV3ExportContentGateResolved(reason: String) {
        if (!skipShareAfterExport) return
        if (!v3ExportContentGateResolved) {
            v3ExportContentGateResolved = true
            LogUtil.i(
                tag,
                "[v3-content-gate] resolved reason=$reason " +
                    "questionnaire=${isShowQuestionnaire()} template=${exportPageTemplateSubViewModel.isTemplateRecommendationActiveForExportGate()}",
            )
        }
        pendingV3ExportCompleteEvent?.let {
            pendingV3ExportCompleteEvent = null
            _event.emit(it)
        }
    }

    private fun handleShareCheckFailed(errorCode: Int) {
        when (errorCode) {
            KMPExportShareConstant.ErrorCode.SHARE_PHOTO_GOOGLE_STREET_VIEW_WITHOUT_GPS -> {
                _event.emit(
                    KMPExportShareUIEvent.ShowCheckResultDialog(
                        title = getKeyString("kmp_export_share_dialog_google_street_view_gps_miss_title"),
                        content = getKeyString("kmp_export_share_dialog_google_street_view_gps_miss_desc"),
                    ),
                )
            }

            KMPExportShareConstant.ErrorCode.SHARE_PHOTO_GOOGLE_STREET_VIEW_LESS_THAN_4K -> {
                _event.emit(
                    KMPExportShareUIEvent.ShowCheckResultDialog(
                        title = getKeyString("kmp_export_share_dialog_google_street_view_less_than_4K_title"),
                        content = getKeyString("kmp_export_share_dialog_google_street_view_less_than_4K_desc"),
                    ),
                )
            }

            else -> {
                // Unknown error codes throw only in debug builds. In release builds they are
                // ignored without a dialog.
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException("unhandled error! $errorCode")
                }
            }
        }
    }

    /**
     * 计算缩略图卡片尺寸
     */
    fun calculateThumbnailCardSize(
        screenSize: IntArray, // [screenWidth, screenHeight]
        ratio: IntArray, // [mediaWidth, mediaHeight]
        horizontalMargin: Int,
        viewHorizontalMargin: Int,
        cardViewHorizontalPadding: Int,
    ): KMPCardSizeCalculator.CardLayoutParams {
        LogUtil.d(tag, "计算缩略图卡片尺寸: screenSize=${screenSize.contentToString()}, ratio=${ratio.contentToString()}")

        // first() throws if shareParamsList is empty. Only the first entry decides the photo and
        // flat flags.
        val exportScene = totalParams.shareParamsList.first().exportScene
        val params = KMPCardSizeCalculator.CalculationParams(
            screenSize = screenSize,
            mediaSize = ratio,
            isPhoto = exportScene == KMPExportScene.ImagePlayer || exportScene == KMPExportScene.Image || exportScene == KMPExportScene.AlbumImage,
            isFlat = KMPExportStreamParamsUtils.getIsToFlat(totalParams.shareParamsList.first()),
            isShowShareSuccessVideo = isExportSuccess && totalParams.singleExportStrategy?.showShareSuccessView == true && !exportPageTemplateSubViewModel.shouldShowTemplates(),
            horizontalMargin = horizontalMargin,
            viewHorizontalMargin = viewHorizontalMargin,
            cardViewHorizontalPadding = cardViewHorizontalPadding,
        )
        return KMPCardSizeCalculator(dependency).calculateCardLayout(params)
    }

    /**
     * 取消重连
     * 需要显示「重试」按钮
     */
    fun onCancelReconnect() {
        LogUtil.i(tag, "取消重连")
        if (totalParams.singleExportStrategy?.isSupportReconnectionButton() == true) {
            // Setting waitForReconnect makes tryShowRetryBtn label the button as reconnection
            // rather than retry.
            waitForReconnect = true
            tryShowRetryBtn()
        }
    }

    private fun tryShowRetryBtn() {
        LogUtil.d(tag, "尝试显示重试按钮: isSupportReconnectionButton=${totalParams.singleExportStrategy?.isSupportReconnectionButton()}, waitForReconnect=$waitForReconnect")
        if (totalParams.singleExportStrategy?.isSupportReconnectionButton() == true) {
            _uiState.update {
                it.copy(
                    showRetryBtn = true,
                    retryBtnText = if (waitForReconnect) {
                        dependency.getString("kmp_export_share_reconnection")
                    } else {
                        dependency.getString("kmp_export_share_retry")
                    },
                )
            }
        }
        // Carousel tips are hidden even when the strategy does not support the retry button.
        showOrHideCarouselTips(false)
    }

    /**
     * 连接结果页面关闭
     */
    fun onConnectResultPageClose() {
        LogUtil.i(tag, "连接结果页面关闭")
        // 显示重试/重连按钮
        tryShowRetryBtn()
    }

    /**
     * 国家代码WiFi信息页面关闭
     */
    fun onCountryCodeWifiInfoPageClose() {
        LogUtil.i(tag, "国家代码WiFi信息页面关闭")
        // 显示重试/重连按钮
        tryShowRetryBtn()
    }

    /** 关闭问卷，执行问卷关闭后的待办操作。*/
    fun onCloseQuestionnaire() {
        LogUtil.i(tag, "closeQuestionnaire")
        // The pending action runs at most once per close and is then cleared.
        runnableAfterQuestionnaireClose?.invoke()
        runnableAfterQuestionnaireClose = null
        isQuestionnaireOpen = false
    }

    fun onOpenQuestionnaire() {
        LogUtil.i(tag, "openQuestionnaire")
        isQuestionnaireOpen = true
        // The banner is hidden while the questionnaire is open.
        _event.emit(KMPExportShareUIEvent.UpdateBanner(show = false, bannerInfo = null))
        questionnaireId?.let {
            KMPShareThinkingDataAnalytics.exportQuestionnaireClick(analyticsProperties, it)
        }
    }

    companion object

}
