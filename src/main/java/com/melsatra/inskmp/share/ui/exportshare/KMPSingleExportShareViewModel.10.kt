package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.data.bannerData.KMPBannerData
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// This file is an excerpt of KMPSingleExportShareViewModel. It holds the questionnaire,
// ad-banner and share-platform ordering logic. Members declared in the other parts that
// this excerpt uses:
//   protected fun getTag(): String
//   private fun loadShareConfigDataUnlessSkipping()
//   fun showRewardBannerEnable(): Boolean
//   private fun buildExportTaskModel(): KMPExportTaskModel
//   private fun isExportQuestionnaireOccupyingBannerSlot(): Boolean
//   fun loadTemplateRecommendations()
//   private fun markV3ExportContentGateResolved(reason: String)
//   private fun isLoadQuestionnaire(cb: (Boolean, KMPLabRes?) -> Unit)
//   private fun isConfigDataLoading(): Boolean
//   private fun sortByUsageCount(sharePlatforms: MutableList<KMPSharePlatform>)
//   fun isPostIncentiveEffective(): Boolean
class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel(), ISilentUploadRowVm {

    /**
     * When true, the legacy questionnaire needs stream params and the ad banner waits for the V3
     * incentive override.
     */
    private var skipShareAfterExport: Boolean = false

    /**
     * Null or empty means no share-reward platform can be picked and no reward-based ad
     * suppression applies.
     */
    private var cachedShareConfigs: MutableList<KMPShareConfigInfo>? = null

    /** V3：按链路抑制激励时的覆盖值；null 表示走 isPostIncentiveEffective / hasShareRewardPlatformForAdBanner。 */
    private var v3IncentiveSuppressOverride: Boolean? = null

    private fun loadQuestionnaireV2IfNeed(retryCount: Int = 0) {
        // shareParamsList must not be empty; first() throws otherwise. Only the first entry drives
        // the questionnaire.
        val exportScene = totalParams.shareParamsList.first().exportScene

        LogUtil.d(getTag(), "loadQuestionnaireV2 exportScene ${exportScene}")
        // 问卷来源位置
        val sourcePosition = when (exportScene) {
            // Video and QuickCapture share position 8; every scene not listed maps to -1.
            KMPExportScene.VideoPlayer, KMPExportScene.JumpCutCombined -> 1
            KMPExportScene.Video -> 8
            KMPExportScene.NewOneClickFilm -> 5
            KMPExportScene.ThemeTemplate -> 4
            KMPExportScene.QUICK_EDIT_FILM -> 7
            KMPExportScene.STORY -> 3
            KMPExportScene.QuickCapture -> 8
            else -> -1
        }

        // Scenes without a source position skip the questionnaire. The content gate is then
        // resolved either by the reward config load or directly.
        if (sourcePosition == -1) {
            LogUtil.d(getTag(), "loadQuestionnaireV2 sourcePosition is -1, skip questionnaire and go to reward banner")
            if (dependency.showRewardBannerEnable()) loadShareConfigDataUnlessSkipping() else markV3ExportContentGateResolved("questionnaire_v2_source_position_invalid")
            return
        }

        val deviceType = dependency.getSharedPreferenceDelegate()
            .getString("camera_last_connect_device_type", "") ?: ""

        val streamParams = totalParams.shareParamsList.first().streamParams
        // Without stream params no duration can be read, so the gate is resolved and no request is
        // made.
        if (streamParams == null) {
            markV3ExportContentGateResolved("questionnaire_v2_no_stream_params")
            return
        }
        val videoDuration = dependency.getMediaDuration(streamParams)

        dependency.loadQuestionnaireV2(
            cameraType = deviceType,
            videoDuration = videoDuration,
            sourcePosition = sourcePosition
        ) { success, configData, isTimeout ->
            LogUtil.d(getTag(), "loadQuestionnaireV2, retryCount=$retryCount, success=$success, isTimeout=$isTimeout, data=$configData")
            // A successful response with null or empty bannerContent counts as a failure. Since it
            // is not a timeout, it goes straight to the terminal branch.
            if (success && configData?.labRes?.bannerContent.isNullOrEmpty().not()) {
                showQuestionnaire = true
                val labRes = configData?.labRes

                questionnaireId = labRes?.questionnaireId?.toString()

                KMPShareThinkingDataAnalytics.exportQuestionnaireBannerShow(
                    analyticsProperties, streamParams, questionnaireId ?: ""
                )

                KMPShareThinkingDataAnalytics.exportQuestionnaireRequest(
                    analyticsProperties, questionnaireId ?: "", true
                )

                // The request result is copied with the export and session tracking fields added,
                // so the banner carries them without changing configData.
                val data = configData?.copy(
                    labRes = labRes?.copy(
                        exportSource = analyticsProperties.exportSource,
                        videoSource = KMPShareThinkingDataAnalytics.getExportFileSourceList(streamParams),
                        editSessionId = dependency.editSessionId,
                        pageKeyNew = dependency.pageKeyNew,
                        exportId = analyticsProperties.exportId,
                        fileGuidsNew = KMPShareThinkingDataAnalytics.getFileIdList(streamParams),
                    )
                )

                _event.emit(
                    KMPExportShareUIEvent.UpdateBanner(
                        showBannerEntrance = true,
                        bannerData = KMPBannerData(
                            labRes = data,
                            exportSource = analyticsProperties.exportSource,
                            exportScene = sourcePosition,
                            videoDuration = videoDuration,
                            exportFrom = deviceType
                        )
                    )
                )
                // The gate is resolved only after the banner event is emitted.
                markV3ExportContentGateResolved("questionnaire_v2_success")
            } else {
                LogUtil.d(getTag(), "loadQuestionnaireV2 failed or null, retryCount=$retryCount, isTimeout=$isTimeout")
                // Only timeouts are retried, at most 3 times and 3000 ms apart, so there are up to
                // 4 requests in all. Each retry re-reads the scene, device type and duration.
                if (isTimeout && retryCount < 3) {
                    LogUtil.d(getTag(), "loadQuestionnaireV2 timeout, will retry after 3000ms, next retryCount=${retryCount + 1}")
                    coroutineScope.launch {
                        delay(3000L)
                        loadQuestionnaireV2IfNeed(retryCount + 1)
                    }
                } else {
                    KMPShareThinkingDataAnalytics.exportQuestionnaireRequest(
                        analyticsProperties, "", false
                    )
                    // 模板推荐优先于激励。
                    if (dependency.showTemplateRecommendationEnable()) {
                        loadTemplateRecommendations()
                    } else if (showRewardBannerEnable()) {
                        loadShareConfigDataUnlessSkipping()
                    } else markV3ExportContentGateResolved("questionnaire_v2_terminal_failed")
                }
            }
        }
    }

    private fun loadQuestionnaireIfNeed() {
        // In skip-after-export mode, a missing first params entry or stream params resolves the
        // gate without asking for a questionnaire.
        if (skipShareAfterExport) {
            val params = totalParams.shareParamsList.firstOrNull()
            if (params?.streamParams == null) {
                LogUtil.d(getTag(), "[v3-content-gate] skip legacy questionnaire: streamParams is null")
                markV3ExportContentGateResolved("legacy_questionnaire_no_stream_params")
                return
            }
        }
        isLoadQuestionnaire { isEntrance, labRes ->
            if (!isEntrance) {
                // With the entrance off, the banner slot goes to an ad if no incentive applies.
                // The gate is resolved either way.
                LogUtil.d(getTag(), "isLoadQuestionnaire isLoadQuestionnaireEntrance=false → defer ad banner to tryLoadAdBannerIfNoIncentive")
                tryLoadAdBannerIfNoIncentive("legacy_questionnaire_gate_off")
                markV3ExportContentGateResolved("legacy_questionnaire_gate_off")
            } else {
                showQuestionnaire = true
                // A null questionnaireId becomes the string "null" here, so the let below always
                // fires the show event. The V2 path instead keeps null via ?.toString().
                questionnaireId = labRes?.questionnaireId.toString()
                questionnaireId?.let {
                    KMPShareThinkingDataAnalytics.exportQuestionnaireShow(
                        analyticsProperties, it
                    )
                }
                LogUtil.d(getTag(), "loadQuestionnaire showBanner")
                _event.emit(
                    KMPExportShareUIEvent.UpdateBanner(
                        showBannerEntrance = true,
                        bannerData = KMPBannerData(
                            labRes = labRes,
                            exportSource = analyticsProperties.exportSource
                        )
                    )
                )
                markV3ExportContentGateResolved("legacy_questionnaire_success")
            }
        }
    }
    /** 激励/分享奖励可展示时不加载广告 Banner。 */
    private fun tryLoadAdBannerIfNoIncentive(from: String) {
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            LogUtil.d(getTag(), "[ad-banner] tryLoad from=$from: questionnaire occupies banner, skip ad")
            return
        }
        if (!showRewardBannerEnable()) {
            LogUtil.d(getTag(), "[ad-banner] tryLoad from=$from: showRewardBannerEnable=false")
            return
        }
        if (isConfigDataLoading()) {
            LogUtil.d(getTag(), "[ad-banner] tryLoad from=$from: share/post config still loading, defer")
            return
        }
        // In skip-after-export mode the ad banner waits until applyV3IncentiveBannerSuppression
        // sets the override. That call reconciles and comes back through here, so the banner is
        // deferred rather than dropped.
        if (skipShareAfterExport && v3IncentiveSuppressOverride == null) {
            LogUtil.d(getTag(), "[ad-banner] tryLoad from=$from: V3 await incentive backfill, defer")
            return
        }
        if (shouldSuppressAdBannerForIncentives()) {
            hideAdBannerIfIncentivePresent("tryLoad_suppressed_$from")
            return
        }
        LogUtil.i(getTag(), "[ad-banner] tryLoad from=$from: no incentive → fetch ad banner")
        showBanner(buildExportTaskModel())
    }

    private fun hasShareRewardPlatformForAdBanner(): Boolean {
        if (!showRewardBannerEnable()) return false
        val cfgs = cachedShareConfigs
        if (cfgs.isNullOrEmpty()) return false
        // The sort runs on a fresh copy, so the supported platform list keeps its order. A
        // non-null result only means some platform matched a cached share config.
        return sortPlatformsForExport(interactor.supportedSharePlatformList.toMutableList()) != null
    }

    private fun shouldSuppressAdBannerForIncentives(): Boolean {
        if (isExportQuestionnaireOccupyingBannerSlot()) return false
        // Once set, the V3 override wins over the computed post and share-reward state. The
        // questionnaire check above still takes precedence over it.
        v3IncentiveSuppressOverride?.let { return it }
        return isPostIncentiveEffective() || hasShareRewardPlatformForAdBanner()
    }

    /** 有 post/reward 时不加载广告；V3 可在激励补拉后撤销抑制并补 Banner。 */
    fun applyV3IncentiveBannerSuppression(suppress: Boolean) {
        v3IncentiveSuppressOverride = suppress
        // Passing false leaves the hide decision entirely to the incentive state and the new
        // override.
        reconcileAdBannerWithIncentiveState(from = "v3_incentive_backfill", shareRewardHideBanner = false)
    }

    private fun hideAdBannerIfIncentivePresent(reason: String) {
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            LogUtil.d(getTag(), "[ad-banner] hide skipped reason=$reason: questionnaire active")
            return
        }
        LogUtil.i(
            getTag(),
            "[ad-banner] hide reason=$reason post=${isPostIncentiveEffective()} shareReward=${hasShareRewardPlatformForAdBanner()}"
        )
        // Hiding clears the entrance and drops any banner data.
        _event.emit(KMPExportShareUIEvent.UpdateBanner(showBannerEntrance = false, bannerData = null))
    }

    private fun reconcileAdBannerWithIncentiveState(from: String, shareRewardHideBanner: Boolean) {
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            LogUtil.d(getTag(), "[ad-banner] reconcile from=$from: questionnaire active, keep banner slot")
            return
        }
        // Either the incentive state or the caller can force the banner hidden. Otherwise a load
        // is attempted, which may still defer.
        if (shouldSuppressAdBannerForIncentives() || shareRewardHideBanner) {
            hideAdBannerIfIncentivePresent("${from}_incentive")
        } else {
            tryLoadAdBannerIfNoIncentive(from)
        }
    }

    /**
     * 根据配置信息对平台列表进行排序
     * @param sharePlatforms 平台列表
     * @return 被移到首位的奖励平台（如果存在），否则为 null
     */
    private fun sortPlatformsForExport(sharePlatforms: MutableList<KMPSharePlatform>): KMPSharePlatform? {
        LogUtil.d(getTag(), "开始排序平台用于导出: 平台数量=${sharePlatforms.size}")

        // 检查平台列表是否为空
        if (sharePlatforms.isEmpty()) {
            LogUtil.d(getTag(), "平台列表为空，返回null")
            return null
        }

        // 应用平台排序逻辑
        applyPlatformSorting(sharePlatforms)

        // 查找并处理奖励平台
        return if (dependency.showRewardBannerEnable() && !cachedShareConfigs.isNullOrEmpty()) {
            val rewardPlatform = selectRewardPlatform(sharePlatforms)
            if (rewardPlatform != null) {
                // This runs after the recent-use sort, so the reward platform ends at index 0 even
                // ahead of the most recently used one.
                sharePlatforms.remove(rewardPlatform)
                sharePlatforms.add(0, rewardPlatform)
                LogUtil.d(getTag(), "找到奖励平台并移动到首位: platformId=${rewardPlatform.id}")
                rewardPlatform
            } else {
                null
            }
        } else {
            LogUtil.d(getTag(), "奖励平台未启用或配置为空，返回null")
            null
        }
    }

    /**
     * 应用平台排序规则
     */
    private fun applyPlatformSorting(sharePlatforms: MutableList<KMPSharePlatform>) {
        if (dependency.sortByRecentSharedPlatformsEnable()) {
            LogUtil.d(getTag(), "启用最近使用平台排序")
            sortByRecentSharedPlatforms(sharePlatforms)
        }
    }

    /**
     * 选择奖励平台（处理社区平台的特殊情况）
     */
    private fun selectRewardPlatform(sharePlatforms: List<KMPSharePlatform>): KMPSharePlatform? {
        val potentialRewardPlatforms = sharePlatforms.filter { platform ->
            isRewardPlatform(platform.id)
        }

        if (potentialRewardPlatforms.isEmpty()) {
            LogUtil.d(getTag(), "未找到奖励平台")
            return null
        }

        val firstPlatform = potentialRewardPlatforms[0]

        // 如果第一个是社区平台，尝试选择第二个平台
        return if (firstPlatform is KMPSharePlatformCommunity) {
            if (potentialRewardPlatforms.size > 1) {
                val secondPlatform = potentialRewardPlatforms[1]
                LogUtil.d(getTag(), "第一个奖励平台是社区，选择第二个: platformId=${secondPlatform.id}")
                secondPlatform
            } else {
                LogUtil.d(getTag(), "只有一个奖励平台且是社区，返回null")
                null
            }
        } else {
            LogUtil.d(getTag(), "使用第一个奖励平台: platformId=${firstPlatform.id}")
            firstPlatform
        }
    }

    /**
     * 按最近使用的平台排序
     */
    private fun sortByRecentSharedPlatforms(sharePlatforms: MutableList<KMPSharePlatform>) {
        LogUtil.d(getTag(), "按最近使用的平台排序: 平台数量=${sharePlatforms.size}")

        // Only the first stored id is pinned; the rest of the stored list is ignored here.
        val recentPlatformId = getRecentSharedPlatformIds().firstOrNull()
        if (recentPlatformId == null) {
            LogUtil.d(getTag(), "没有最近使用的平台，按使用次数排序")
            sortByUsageCount(sharePlatforms)
            return
        }

        LogUtil.d(getTag(), "最近使用的平台ID: $recentPlatformId")
        // If the recent id is not in the list, nothing is pinned and the result is just the
        // usage-count order. Duplicate entries with that id collapse to the first match.
        val recentPlatform = sharePlatforms.find { it.id == recentPlatformId }
        val otherPlatforms = sharePlatforms.filter { it.id != recentPlatformId }.toMutableList()

        // 对其他平台按使用次数排序
        sortByUsageCount(otherPlatforms)

        // 将最近使用的平台放到首位
        sharePlatforms.clear()
        recentPlatform?.let { sharePlatforms.add(it) }
        sharePlatforms.addAll(otherPlatforms)

        LogUtil.d(getTag(), "排序完成: 最近使用的平台已置顶")
    }

    /**
     * 判断是否为奖励平台
     */
    private fun isRewardPlatform(platformId: String): Boolean {
        // With no cached configs, no platform counts as a reward platform. A match compares the
        // config channel with the channel name of a platform built from the id.
        val configs = cachedShareConfigs ?: return false
        return configs.any { config ->
            config.channel == KMPSharePlatformFactory.createSharePlatform(platformId)?.channelName
        }
    }

    /**
     * 获取最近使用的平台ID列表
     */
    private fun getRecentSharedPlatformIds(): List<String> {
        val recentPlatformsStr = dependency.getSharedPreferenceDelegate().getString(
            "key_share_last_platforms_export", ""
        ) ?: ""

        return if (recentPlatformsStr.isBlank()) {
            emptyList()
        } else {
            // Blank entries are dropped, e.g. "a,,b" gives [a, b]. Entries are not trimmed, so "
            // a" stays " a".
            recentPlatformsStr.split(",").filter { it.isNotBlank() }
        }
    }
}
