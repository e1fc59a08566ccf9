package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.common.nanoTime
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.data.bannerData.KMPBannerData
import com.melsatra.inskmp.share.data.bannerData.KMPLabRes
import com.melsatra.inskmp.share.data.bannerData.KMPQuestionnaireV2Data
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt

class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel(), ISilentUploadRowVm {

    // 是否已开始分享
    private var hasStartShare = false

    // 分享配置数据加载状态
    private var loadConfigDataStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    // 投稿配置数据加载状态
    private var postIncentiveLoadStatus: KMPLoadConfigDataStatus = KMPLoadConfigDataStatus.None

    // 分享配置列表缓存
    private var cachedShareConfigs: List<KMPShareConfigInfo>? = null

    // 投稿配置列表缓存
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo>? = null

    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    // 问卷是否正在展示
    private var isQuestionnaireOpen = false

    private var runnableAfterQuestionnaireClose: (() -> Unit)? = null

    // 分享配置加载完成后是否需要补充第三方分享点击埋点
    private var needTrackClickThirdShare = false

    // 是否携带推荐话题
    private var recommendTopicEnable = false

    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null

    private var topicId: Int? = null

    // 选中的话题
    private var topicList: ArrayList<KmpTopic> = arrayListOf()

    /************************** Howxm 选卡问卷回调 High Version *******************************/
    fun onQuestionnaireV2WebViewPrefetchFromBanner(data: KMPBannerData) {
        val bannerData = data.bannerData
        val v2Data = bannerData as? KMPQuestionnaireV2Data
        if (v2Data == null) {
            LogUtil.w(tag, "onQuestionnaireV2WebViewPrefetchFromBanner: bannerData is not KMPQuestionnaireV2Data")
            return
        }
        // If encoding fails, only an error is logged and no prefetch event is emitted.
        runCatching {
            Json.encodeToString(KMPQuestionnaireV2Data.serializer(), v2Data)
        }.onSuccess { json ->
            LogUtil.d(tag, "onQuestionnaireV2WebViewPrefetchFromBanner bannerDataJson=$json")
            _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2WebViewPrefetchData(json))
        }.onFailure {
            LogUtil.e(tag, "onQuestionnaireV2WebViewPrefetchFromBanner encodeToString failed: ${it.message}")
        }
    }

    /**
     * 是否展示小选卡
     * @param backgroundColorStart 选卡背景渐变起始色
     * @param backgroundColorEnd 选卡背景渐变结束色
     * @param backgroundColorAngle 选卡背景渐变角度
     */
    fun onQuestionnaireV2StyleChanged(style: String,
                                      backgroundColorStart: String?,
                                      backgroundColorEnd: String?,
                                      backgroundColorAngle: String?) {
        LogUtil.i(tag, "onQuestionnaireV2StyleChanged: style=$style")
        _event.emit(
            KMPExportShareUIEvent.OnQuestionnaireV2StyleChanged(
                style,
                backgroundColorStart,
                backgroundColorEnd,
                backgroundColorAngle
            )
        )
        // Only the "big" style counts as open. Any other style value marks the questionnaire
        // closed, so a pending confirm dialog would show immediately.
        isQuestionnaireOpen = style == "big"
    }

    /**
     * 关闭大选卡
     */
    fun onQuestionnaireV2CloseModal() {
        LogUtil.i(tag, "onQuestionnaireV2CloseModal")

        isQuestionnaireOpen = false
        _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2CloseModal)
    }

    fun onQuestionnaireV2Event(event: String) {
        LogUtil.i(tag, "onQuestionnaireV2Event: $event")

        when (event) {
            "success" -> {
                // A missing or non-numeric questionnaire id ends here without emitting the success
                // event.
                val questionnaireId = getQuestionnaireId()?.toIntOrNull() ?: return
                val lastCameraType =
                    dependency.getSharedPreferenceDelegate().getString("camera_last_connect_device_type", "") ?: ""
                _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2EventSuccess(questionnaireId, lastCameraType))
            }

            else -> {
                // ignore
            }
        }
    }

    fun onQuestionnaireV2NavigationBarMaskChanged(show: Boolean?, color: String?) {
        LogUtil.i(tag, "onQuestionnaireV2NavigationBarMaskChanged: show=$show, color=$color")

        _event.emit(KMPExportShareUIEvent.OnQuestionnaireV2NavigationBarMaskChanged(show, color))
    }

    /************************* Howxm 选卡问卷回调 **********************************/

    fun onHowxmClose() {
        LogUtil.i(tag, "关闭Howxm")

        // The stored block runs at most once because it is cleared right after it is invoked.
        runnableAfterQuestionnaireClose?.invoke()
        runnableAfterQuestionnaireClose = null

        isQuestionnaireOpen = false
    }

    fun onHowxmOpen() {
        LogUtil.i(tag, "打开Howxm")

        isQuestionnaireOpen = true
    }

    /********************************* 二次确认对话框 ***********************************/
    fun tryShowConfirmDialog(block: () -> Unit) {
        LogUtil.i(tag, "尝试显示确认对话框: isQuestionnaireOpen=$isQuestionnaireOpen")

        // Only one deferred block is kept. A second call while the questionnaire is open replaces
        // the first, and onHowxmClose runs whichever is stored.
        if (isQuestionnaireOpen) {
            // 问卷打开时不显示二次确认对话框,待问卷关闭后再显示
            runnableAfterQuestionnaireClose = block
        } else {
            block()
        }
    }

    private var douyinOpenId: String? = null
    private var douyinAccessToken: String? = null
    fun onDouyinGetTokenAndOpenId(token: String, openId: String) {
        LogUtil.i(tag, "获取抖音Token和OpenId: openId=$openId")

        douyinOpenId = openId
        douyinAccessToken = token
    }

    /**
     * 用户取消分享
     */
    fun onShareCancel() {
        LogUtil.i(tag, "取消分享")

        resetShareFlag()
    }

    /********************************* 导出任务进度与长时间无进度监控 ***********************************/
    override fun handleExportTaskProgressUpdate(
        taskModel: KMPExportTaskModel,
        progress: Double,
        pauseDuration: Long,
        mediaTimeMs: Double,
        totalDuration: Double,
    ) {

        // 根据strategy 决定是否更新剩余时间
        val singleExportStrategy = totalParams.singleExportStrategy
        if (singleExportStrategy != null) {
            // Remaining time is shown only when the strategy asks for it and the platform is
            // Android. With a null strategy it is never shown.
            if (singleExportStrategy.isShowRemainingTime && isAndroid()) {
                // 仅安卓支持剩余时间统计
                val remainingTimeText = remainingTimeUtils.calculateRemainingTime(mediaTimeMs, totalDuration)
                _uiState.update {
                    it.copy(
                        uploadText = remainingTimeText,
                        showUpload = true,
                        excUploadText = true,
                    )
                }
            }
        }

        // 更新分享页面"导出中…"通知栏
        val current = currentTimeMs()
        // The foreground notification is refreshed at most once per
        // EXPORT_NOTIFY_UPDATE_INTERVAL_MS (4000 ms), however often progress arrives. Progress is
        // a 0..1 fraction, so 0.456 is shown as 46.
        if (current - lastProgressUpdateTime > EXPORT_NOTIFY_UPDATE_INTERVAL_MS) {
            lastProgressUpdateTime = current
            _event.emit(
                KMPExportShareUIEvent.UpdateForegroundNotification(
                    ongoingProgress = (100 * progress).roundToInt(),
                    cancellable = true,
                    exportingNotificationText = getKeyString("kmp_export_share_export_notification_exporting")
                )
            )
        }

        // The base class handling runs after the local UI and notification updates.
        super.handleExportTaskProgressUpdate(
            taskModel,
            progress,
            pauseDuration,
            mediaTimeMs,
            totalDuration
        )
    }


    /**
     * 单独导出任务开始
     */
    private fun handleExportDelegateStart(taskModel: KMPExportTaskModel, index: Int) {
        val exportContentType = taskModel.exportContentType
        val exportMethod = taskModel.exportMethod
        val exportScene = taskModel.exportScene
        val outputContentType = taskModel.outputContentType
        val width = taskModel.width
        val height = taskModel.height
        LogUtil.i(
            tag,
            "单个导出任务开始: index=$index, exportContentType=$exportContentType, exportMethod=$exportMethod, exportScene=$exportScene, outputContentType=$outputContentType, width=$width, height=$height"
        )

        emitStartForegroundNotificationIfNeeded()

        // 记录导出任务开始时间
        if (index == 0) {
            analyticsProperties.startTime = nanoTime()
        }

        // 更新进度监控时间戳
        startProgressTimeoutWatchdog()

        // 显示降低分辨率导出提示
        showReduceResolutionExportTipsIfNeed(taskModel)

        // 导出埋点
        trackStartSingleExport(taskModel)
    }

    /**
     * 导出任务Connected
     */
    override fun handleExportTaskConnected() {
        super.handleExportTaskConnected()

        // 显示”导出中请耐心等待“轮播提示
        showOrHideCarouselTips(true)
    }

    /**
     * 单个导出文件移动开始
     */
    override fun handleExportFileMoveStarted(progress: Double) {
        super.handleExportFileMoveStarted(progress)

        // 更新“保存到相册”提示
        _uiState.update {
            it.copy(
                progressTipsText = dependency.getString("kmp_export_share_saving_to_phone_album"),
                showProgressTips = true,
            )
        }
    }

    private fun handleExportFileMoveFinish(result: Pair<Int, List<String>>) {
        KMPShareThinkingDataAnalytics.finishFileMove(result)
    }

    private fun isLoadQuestionnaire(cb: (Boolean, KMPLabRes?) -> Unit) {
        val exportStrategy = totalParams.singleExportStrategy
        // With no export strategy, the questionnaire is always requested. Only an explicit false
        // skips it.
        if (exportStrategy != null) {
            if (!exportStrategy.isLoadQuestionnaire) {
                LogUtil.d(tag, "isLoadQuestionnaire == false")
                cb(false, null)
                return
            }
        }
        val cameraType =
            dependency.getSharedPreferenceDelegate().getString("camera_last_connect_device_type", "") ?: ""
        // first() throws on an empty list. When the first entry has no streamParams, this returns
        // before cb is called.
        val streamParams = totalParams.shareParamsList.first().streamParams ?: return
        dependency.loadQuestionnaire(
            cameraType,
            dependency.getMediaDuration(streamParams),
            1
        ) { isShow, bannerData ->
            LogUtil.d(tag, "isLoadQuestionnaire = $isShow")
            if (!isShow) cb(false, bannerData)
            else cb(true, bannerData)
        }
    }

    /********************************* 用户投稿配置加载 ***********************************/
    private fun loadShareConfigData() {
        LogUtil.d(tag, "加载分享配置数据")
        loadConfigDataStatus = KMPLoadConfigDataStatus.Loading
        // This is null when reportIdList is empty.
        val skuId = totalParams.reportIdList.firstOrNull()
        dependency.loadShareConfigInfo(skuId, 1) { configList ->
            LogUtil.d(tag, "分享配置数据加载完成: size=${configList?.size ?: 0}")
            cachedShareConfigs = configList
            loadConfigDataStatus = KMPLoadConfigDataStatus.LoadFinished

            // 尝试加载问卷
            loadQuestionnaireIfNeed()

            // 分享配置加载完成后，检查是否可以开始分享
            checkAndStartShare()

            // 无激励拉取广告Banner
            tryLoadAdBannerIfNoIncentive("share_config_loaded")

            // The flag is cleared before tracking so the deferred click event fires once. The
            // matching config can only be found after the configs have loaded.
            if (needTrackClickThirdShare) {
                needTrackClickThirdShare = false
                totalParams.shareConfigStrategy?.platformId?.let {
                    // 在分享配置加载完成后才能判断当前是否有积分或参赛配置
                    KMPSharePlatformFactory.createSharePlatform(it)?.let { platform ->
                        trackClickThirdSharePlatformAfterExport(
                            isJumpNextSelect = false,
                            config = findMatchedConfigForPlatform(platform)
                        )
                    }
                }
            }
        }
    }

    /**
     * entry defaults to 0, and callers may pass null explicitly.
     */
    private fun loadPostIncentiveConfigData(entry: Int? = 0) {  // 投稿激励详情
        LogUtil.d(tag, "加载投稿配置数据")
        postIncentiveLoadStatus = KMPLoadConfigDataStatus.Loading
        dependency.loadPostIncentiveConfig(entry = entry) { postIncentiveConfigs ->
            LogUtil.d(tag, "投稿激励配置数据加载完成: size=${postIncentiveConfigs?.size ?: 0}")
            cachedPostIncentiveConfigs = postIncentiveConfigs
            postIncentiveLoadStatus = KMPLoadConfigDataStatus.LoadFinished
            // The reward config is the first entry, and it is null when the list is null or empty.
            rewardPostIncentiveConfig = postIncentiveConfigs?.getOrNull(0)

            // 检查是否可以开始分享
            emitUpdateCommunityPublishButtonTextEvent(postIncentiveConfigs?.getOrNull(0))
            checkAndStartShare()

            // 无激励拉取广告Banner
            tryLoadAdBannerIfNoIncentive("post_config_loaded")
        }
    }

    /**
     * 根据逻辑构造切片提交时携带的话题id列表
     */
    private fun buildShareParamsTopicIdList(): ArrayList<Int> {
        // The order is recommended topic, then the specified topicId, then the selected topics,
        // and duplicates are kept. For example, recommend 7, topicId 7 and selected [3] give [7,
        // 7, 3].
        val topicIdList = arrayListOf<Int>()
        // 1. 热点（其实就是比赛/话题）
        if (recommendTopicEnable) {
            recommendTopicInfo?.let {
                topicIdList.add(it.id)
            }
        }

        // 2. 指定话题
        topicId?.let {
            topicIdList.add(it)
        }

        // 3. 选中的话题（可能包含系列和普通话题）
        val selectedTopicIds = topicList.map { it.id }
        if (selectedTopicIds.isNotEmpty()) {
            topicIdList.addAll(selectedTopicIds)
        }

        LogUtil.d(tag, "构建话题列表 res= $topicIdList")
        return topicIdList
    }

    /**
     * 根据 topicIds 查找第一个匹配的有激励稿件配置
     * @param topicIds 切片话题id列表
     * @return 匹配的配置，如果没找到返回 null
     */
    private fun findFirstMatchedPostIncentiveConfig(topicIds: List<Int>): KMPShareConfigInfo? {
        val configs = cachedPostIncentiveConfigs ?: return null

        // The first config in list order wins. Mode 0 always matches, mode 1 needs at least one
        // topic, mode 2 needs its specifiedTopicId in the list, and any other mode or a null entry
        // never matches.
        return configs.firstOrNull { config ->
            config?.let {
                when (KMPShareConstants.normalizeSubmitTopicMode(it.submitTopicMode)) {
                    0 -> true
                    1 -> topicIds.isNotEmpty()
                    2 -> topicIdsContainSpecifiedTopicId(
                        topicIds = topicIds,
                        specifiedTopicId = it.specifiedTopicId
                    )

                    else -> false
                }
            } ?: false
        }
    }

    /**
     * 检查topicIds是否包含指定的topicId
     * @param topicIds 话题id列表
     * @param specifiedTopicId 要检查的指定话题id
     * @return 如果包含返回 true，否则返回 false
     */
    private fun topicIdsContainSpecifiedTopicId(
        topicIds: List<Int>,
        specifiedTopicId: Int?,
    ): Boolean {
        // A null specifiedTopicId never matches.
        return specifiedTopicId?.let { topicId ->
            topicIds.contains(topicId)
        } ?: false
    }

    /**
     * 检查是否正在加载分享或参赛配置数据
     * @return 如果任何一个数据正在加载返回 true，否则返回 false
     */
    private fun isConfigDataLoading(): Boolean {
        return loadConfigDataStatus == KMPLoadConfigDataStatus.Loading ||
                postIncentiveLoadStatus == KMPLoadConfigDataStatus.Loading
    }

    /**
     * 检查并开始分享（如果两个配置数据都加载完成）
     */
    private fun checkAndStartShare() {
        // Nothing runs while either the share config or the post incentive config is still
        // Loading, so whichever callback finishes last triggers the share. None counts as not
        // loading, so a config that was never requested does not block it.
        if (isConfigDataLoading()) {
            return
        }
        if (hasStartShare) {
            val platformList = interactor.getSupportedSharePlatformList()
            handleStartShare(platformList)
            // 重置状态，防止重复调用
            loadConfigDataStatus = KMPLoadConfigDataStatus.None
            postIncentiveLoadStatus = KMPLoadConfigDataStatus.None
            hasStartShare = false
        }
    }

    companion object {

        /**
         * This is in milliseconds and is compared against currentTimeMs() differences.
         */
        private const val EXPORT_NOTIFY_UPDATE_INTERVAL_MS = 4000L
    }
}
