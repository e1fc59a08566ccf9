package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareOtherPlatformRankTrack
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel(), ISilentUploadRowVm {

    /**
     * A non-null token is one of the conditions for picking Douyin as the reward platform.
     */
    private var douyinAccessToken: String? = null

    /** 记录解析奖励平台后、激励布局前的分享行平台列表 */
    private val shareRowBaseline = KMPOneClickPostShareKit.ShareRowBaseline()

    /** 奖励分享平台 */
    private var rewardSharePlatform: KMPSharePlatform? = null

    /** 奖励分享配置信息 */
    private var rewardShareConfig: KMPShareConfigInfo? = null

    /** 奖励投稿配置信息 */
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null

    /** 激励增强位当前是否为投稿激励 */
    private var inspireStrengthenIsPostIncentive: Boolean = false

    /** 平台 ID 到分享行位置索引的映射 */
    private var indexToPlatformMap: Map<String, Int> = emptyMap()

    private enum class StartShareInspireOutcome {
        /** 继续按原逻辑执行 */
        Continue,

        /** handleStartShare 提前结束 */
        EndHandleStartShareEarly,
    }

    /** 分享平台曝光埋点是否已上报 */
    private var hasExposePlatform = false

    /** 展示/隐藏导出轮播提示框，仅在导出策略启用轮播提示时生效 */
    private fun showOrHideCarouselTips(show: Boolean) {
        // Without an export strategy, the UI state is left untouched.
        val strategy = totalParams.singleExportStrategy ?: return
        if (strategy.isShowExportCarouselTips) {
            _uiState.update {
                it.copy(
                    isShowRemainingTime = totalParams.singleExportStrategy?.isShowRemainingTime == true,
                    isShowCarouselTips = show,
                    isShowTimeSlider = totalParams.singleExportStrategy?.isShowRemainingTime == true
                )
            }
        }
    }

    private fun mapToPlatformDataList(platforms: List<KMPSharePlatform>) = platforms.map { it.platformData }

    private fun buildInspireTitleWithGuideData(platformName: String?, guideData: String?) =
        dependency.getString("kmp_share_title", platformName) + guideData

    /** 根据全局一键开关决定分享行展示的平台数据 */
    private fun buildShareRowPlatformDataByOneClickToggle(platformData: List<KMPExportSharePlatformData>): List<KMPExportSharePlatformData> {
        var out = KMPOneClickPostShareKit.Policy.buildShareRowPlatformDataByOneClickToggle(
            platformData,
            effectiveOneClickActiveThisPage()
        )
        // Live photo exports drop the community cell even when one-click toggling would show it.
        if (isExportLivePhoto()) {
            val community = KMPExportSharePlatformId.COMMUNITY.id
            out = out.filter { it.id != community }
        }
        return out
    }

    /** 投稿激励时分享行不展示社区格；VR360 视频原样返回；否则按一键投稿开关处理 */
    private fun applyOneClickPostCommunityInShareRowPlatformData(platformData: List<KMPExportSharePlatformData>): List<KMPExportSharePlatformData> {
        val community = KMPExportSharePlatformId.COMMUNITY.id
        // A post incentive hides community before the VR360 check, so it also applies to VR360
        // exports.
        if (inspireStrengthenIsPostIncentive) {
            return platformData.filter { it.id != community }
        }
        // VR360 exports skip both the one-click toggle and the live photo filter.
        if (isExportVR360Video()) {
            return platformData
        }
        return buildShareRowPlatformDataByOneClickToggle(platformData)
    }

    private fun emitUpdateSharePlatformInspire(
        title: String?,
        guideBackground: String?,
        isInspire: Boolean,
        sharePlatforms: List<KMPExportSharePlatformData>,
        guideType: Int?,
    ) {
        _event.emit(
            KMPExportShareUIEvent.UpdateSharePlatform(
                title = title,
                guideBackground = guideBackground,
                isInspire = isInspire,
                sharePlatforms = applyOneClickPostCommunityInShareRowPlatformData(sharePlatforms),
                guideType = guideType,
            )
        )
    }

    /**
     * 以投稿激励配置的标题与背景更新分享行激励样式。
     */
    private fun applyPostIncentiveStrengthenForHiddenSilentUpload(
        rewardSharePlatform: KMPSharePlatform?,
        postCfg: KMPShareConfigInfo,
        filteredPlatformData: List<KMPExportSharePlatformData>,
    ) {
        emitUpdateSharePlatformInspire(
            title = buildInspireTitleWithGuideData(rewardSharePlatform?.name, postCfg.guideData),
            guideBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                postCfg.guideType,
                postCfg.guideBg,
            ),
            isInspire = true,
            sharePlatforms = filteredPlatformData,
            guideType = postCfg.guideType,
        )
    }

    override fun shouldOneClickTipUsePostIncentiveStyle(): Boolean {
        // The community-upload source never uses the post-incentive tip style.
        if (getExportSource() == "upload_community") return false
        if (!isPostIncentiveEffective()) return false
        val shareRowIncentiveVisible = isShareIncentiveEffective()
        // With no share incentive in the row, the post style applies directly. Otherwise it
        // depends on whether the one-click slot is exposed.
        if (!shareRowIncentiveVisible) return true
        return KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource())
    }

    /** 处理 开始展示分享平台列表 */
    private fun handleStartShare(platforms: List<KMPSharePlatform>) {
        LogUtil.i(getTag(), "触发展示分享平台列表")
        val mutablePlatforms = platforms.toMutableList()
        // Resolving must run first: the baseline captures the row after the reward platform is
        // pulled out and before any incentive layout.
        val shareRewardHideBanner = resolveRewardPlatformAndOrderPlatforms(mutablePlatforms)
        shareRowBaseline.captureAfterResolveBeforeInspireLayout(mutablePlatforms)

        val exportTaskModel = buildExportTaskModel()
        syncRewardShareConfigFromCurrentRewardPlatform()
        val outcome = applyShareInspireStateForIncentives(mutablePlatforms)

        // Exposure is reported before the early-end check, so an early end still reports platform
        // exposure once.
        reindexAndTrackNonRewardPlatformsInspire(mutablePlatforms, exportTaskModel)

        // An early end only hides the banner and skips the reconcile step below.
        if (outcome == StartShareInspireOutcome.EndHandleStartShareEarly) {
            hideAdBannerIfIncentivePresent("handleStartShare_endEarly")
            return
        }

        reconcileAdBannerWithIncentiveState("handleStartShare", shareRewardHideBanner)
    }

    /** 静默保存开关变化后刷新分享平台行，但不重复触发首次曝光/基准记录等 handleStartShare 初始化逻辑。 */
    private fun refreshSharePlatformRowFromSilentToggle(mutablePlatforms: List<KMPSharePlatform>) {
        // This skips reindexing, so exposure events and the id-to-index map keep their first
        // values on a silent toggle.
        buildExportTaskModel()
        syncRewardShareConfigFromCurrentRewardPlatform()
        applyShareInspireStateForIncentives(mutablePlatforms, shareRowRefreshOnly = true)
    }

    /**
     * 导出问卷占用横幅槽位时，不在分享行另建奖励平台/激励占位。
     */
    private fun isExportQuestionnaireOccupyingBannerSlot(): Boolean {
        return isShowQuestionnaire
    }

    /**
     * @return 奖励平台已被抽出、分享行内已无激励占位（需要掐广告）时为 true；问卷占满槽位、无单平台奖励时返回 false。
     */
    private fun resolveRewardPlatformAndOrderPlatforms(mutablePlatforms: MutableList<KMPSharePlatform>): Boolean {
        // While the questionnaire holds the banner slot, platforms are still sorted but no reward
        // platform is set.
        if (isExportQuestionnaireOccupyingBannerSlot()) {
            applyPlatformSorting(mutablePlatforms)
            rewardSharePlatform = null
            LogUtil.d(getTag(), "resolveRewardPlatform: questionnaire active, skip share reward platform")
            return false
        }
        val firstPlatform = sortPlatformsForExport(mutablePlatforms)
        rewardSharePlatform = null
        // A held Douyin token with pano support makes Douyin the reward. The result is false, so
        // the banner is not hidden on this path.
        if (douyinAccessToken != null && supportDouyinPanoShare()) {
            rewardSharePlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            rewardSharePlatform?.let { mutablePlatforms.remove(it) }
            return false
        } else if (firstPlatform != null && !supportDouyinPanoShare()) {
            rewardSharePlatform = firstPlatform
            syncRewardShareConfigFromCurrentRewardPlatform()
            val isPostIncentive = isPostIncentiveEffective()
            val hasShareIncentive = rewardShareConfig != null
            val oneClickOnReplacingSlot = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource()) && hasShareIncentive
            // A missing config counts as priority 0.
            val rewardPostIncentivePriority = getRewardPostIncentiveConfig()?.priority ?: 0
            val rewardSharePriority = rewardShareConfig?.priority ?: 0
            // The first platform stays in the row only when the post incentive is effective, the
            // one-click slot does not replace it, and post priority is strictly higher. Missing
            // priorities count as 0. Post 5 against share 3 keeps it; a 3 against 3 tie removes
            // it.
            if (!isPostIncentive || oneClickOnReplacingSlot || rewardPostIncentivePriority <= rewardSharePriority) {
                val targetId = firstPlatform.id
                mutablePlatforms.removeAll { it.id == targetId }
            }
            LogUtil.d(getTag(), "updatePlatformPresets: removed reward platform ${firstPlatform.id} and saved to rewardSharePlatform")
            // Returns true whenever the first platform becomes the reward, even if the priority
            // check kept it in the row.
            return true
        } else if (supportDouyinPanoShare()) {
            // 抖音平台移到第3位（index=2）
            val douyinPlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            // Douyin moves to index 2 only from index 3 or later. For size 5 with Douyin at 4, it
            // is inserted at 2 and the platforms after it shift right. At index 0 to 2 it stays
            // put.
            val douyinIndex = if (douyinPlatform != null) mutablePlatforms.indexOf(douyinPlatform) else -1
            if (mutablePlatforms.size > 3 && douyinIndex >= 3) {
                mutablePlatforms.removeAt(douyinIndex)
                douyinPlatform?.let {
                    mutablePlatforms.add(2, it)
                }
            }
            return false
        } else {
            return false
        }
    }

    /**
     * 激励位是否由社区投稿格占用：社区投稿来源且有投稿激励，或投稿激励优先级高于分享激励。
     */
    private fun strengthenCommunityOccupiesShareRankZeroSlot(): Boolean {
        if (!inspireStrengthenIsPostIncentive) return false
        val postCfg = getRewardPostIncentiveConfig()
        val hasPost = postCfg != null
        // && binds tighter than ||. Community holds the slot for the community-upload source
        // whenever a post config exists. Otherwise it needs a visible share incentive, no exposed
        // one-click slot, and a higher post priority.
        return getExportSource() == "upload_community" && hasPost ||
                (isShareIncentiveEffective() &&
                        !KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource()) &&
                        (postCfg?.priority ?: 0) > (rewardShareConfig?.priority ?: 0))
    }

    /**
     * 激励位平台 id，用于 [KMPShareOtherPlatformRankTrack] 推算激励外平台 rank。
     */
    private fun shareOtherPlatformRankZeroPlatformId(): String? =
        if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }

    /**
     * 社区平台取投稿激励配置，其余平台取分享激励配置。
     */
    private fun shareAwardsForOtherPlatformShow(platformId: String): Triple<Int, String, String> =
        if (platformId == KMPExportSharePlatformId.COMMUNITY.id) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }

    /**
     * 激励位为社区投稿格时取投稿激励配置，否则取分享激励配置。
     */
    private fun shareAwardsForStrengthenRankZeroShow(): Triple<Int, String, String> =
        if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }

    /** 按平台索引顺序计算激励外平台点击/确认时的 rank */
    private fun platformRankForShareOtherPlatformClickOrConfirm(platformId: String?): Int =
        KMPShareOtherPlatformRankTrack.platformRankForClickOrConfirm(
            platformId,
            indexToPlatformMap.entries.sortedBy { it.value }.map { it.key },
            shareOtherPlatformRankZeroPlatformId(),
            effectiveOneClickActiveThisPage(),
        )

    /**
     * 根据排序后的平台列表构建平台 ID 到位置索引的映射，并上报激励位以外平台的曝光；
     * 一键投稿生效且列表内无社区格时，额外上报社区格曝光。
     */
    private fun reindexAndTrackNonRewardPlatformsInspire(
        mutablePlatforms: List<KMPSharePlatform>,
        exportTaskModel: KMPExportTaskModel,
        isJumpNextSelect: Boolean = false,
    ) {
        // Exposure is reported at most once per view model. Later calls also leave
        // indexToPlatformMap unchanged.
        if (hasExposePlatform) {
            LogUtil.i(getTag(), "reindexAndTrackNonRewardPlatformsInspire hasExposePlatform=$hasExposePlatform")
            return
        }
        // If ids repeat, associate keeps the last index for that id.
        indexToPlatformMap = mutablePlatforms.withIndex().associate { (index, sharePlatform) ->
            sharePlatform.id to index
        }
        // These amounts are only used for the extra community exposure below, so they come from
        // the post incentive config.
        val (sharedCoinAmount, sharedInchAmount, sharedInchTaskId) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        val orderForRank = mutablePlatforms.map { it.id }
        val rankZero = shareOtherPlatformRankZeroPlatformId()
        val oneOn = effectiveOneClickActiveThisPage()
        // The rank-zero slot has its own impression event, and the loop below skips it so it is
        // not reported twice.
        if (rankZero != null) {
            trackInspireImpressionOnRewardPlatformIfAny(exportTaskModel, isJumpNextSelect)
        }
        for (sharePlatform in mutablePlatforms) {
            val pid = sharePlatform.id
            // Ranks for the other platforms come from orderForRank, and rankZero and the one-click
            // state can shift them.
            if (pid == rankZero) continue
            val trackRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                pid, orderForRank, rankZero, oneOn,
            )
            val (incentiveFlag, tid, inchTaskId) = shareAwardsForOtherPlatformShow(pid)
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                sharePlatform = KMPShareThinkingDataAnalytics.getSharePlatformName(pid),
                platformRank = trackRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                exportSource = analyticsProperties.exportSource,
                issueId = totalParams.reportIdList.firstOrNull()?.toString(),
                exportType = KMPShareThinkingDataAnalytics.getExportFileType(
                    exportTaskModel.outputContentType,
                    exportTaskModel.isExportToFlat,
                    exportTaskModel.isToLivePhoto),
                isVrHorizontal = sharePlatform is KMPSharePlatformDouyin && isExportVR360Video(),
                sharedCoinAmount = incentiveFlag,
                sharedInchAmount = tid,
                sharedInchTaskId = inchTaskId,
                topicId = analyticsProperties.topicIds.joinToString(","),
            )
        }
        val communityItemId = KMPExportSharePlatformId.COMMUNITY.id
        if (oneOn) {
            // A community item already in the list was reported by the loop above. Only a
            // community cell that one-click adds outside the list needs its own event.
            if (communityItemId in orderForRank) {
                // The flag is set before this early return too, so a second call cannot repeat the
                // reports.
                hasExposePlatform = true
                return
            }
            val trackRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                communityItemId, orderForRank, rankZero, true,
            )
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                sharePlatform = KMPShareThinkingDataAnalytics.getSharePlatformName(communityItemId),
                platformRank = trackRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                exportSource = analyticsProperties.exportSource,
                issueId = totalParams.reportIdList.firstOrNull()?.toString(),
                exportType = KMPShareThinkingDataAnalytics.getExportFileType(
                    exportTaskModel.outputContentType,
                    exportTaskModel.isExportToFlat,
                    exportTaskModel.isToLivePhoto),
                isVrHorizontal = false,
                sharedCoinAmount = sharedCoinAmount,
                sharedInchAmount = sharedInchAmount,
                sharedInchTaskId = sharedInchTaskId,
                topicId = analyticsProperties.topicIds.joinToString(","),
            )
        }
        hasExposePlatform = true
    }

}
