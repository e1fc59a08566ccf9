package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleExportShareViewModel(
) : KMPBaseExportShareViewModel(), ISilentUploadRowVm {
    private var hasRewardShare = false
    private var inspireStrengthenIsPostIncentive = false
    private var reportShowGrowthAwards = false
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null

    /**
     * EndHandleStartShareEarly is returned only on the Douyin fallback, where no share config
     * matched but the strip still shows the platform title. The caller should then stop handling
     * the share start. Every other path returns Continue.
     */
    private enum class StartShareInspireOutcome {
        Continue,
        EndHandleStartShareEarly,
    }

    /**
     * The impression is reported at most once per view model. When isShareExport is true, nothing
     * is sent and the flag stays false, so later calls check again.
     */
    private fun reportShowGrowthAwardsImpression(shareIncentiveConfig: KMPShareConfigInfo?) {
        if (reportShowGrowthAwards) {
            LogUtil.i(tag, "reportShowGrowthAwardsImpression reportShowGrowthAwards=true")
            return
        }
        if (interactor.totalParams.isShareExport) {
            // 分享导出不上报
        } else {
            val shareIncentive =
                KMPShareConstants.incentiveHasTypeAmountFromConfig(shareIncentiveConfig)
            val postIncentive =
                KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
            KMPShareInspireThinkingDataAnalytics.showGrowthAwards(
                analyticsProperties.exportSource,
                analyticsProperties.templateId,
                shareIncentive.first,
                shareIncentive.second,
                shareIncentive.third,
                postIncentive.first,
                postIncentive.second,
                postIncentive.third,
                analyticsProperties.topicIds.joinToString(",")
            )
            reportShowGrowthAwards = true
        }
    }

    /**
     * This is not guarded by a flag, so it reports again on every reward selection.
     */
    private fun reportFinishGrowthAwardsOnRewardSelect() {
        val shareIncentive =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardShareConfigInfo())
        val postIncentive =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareInspireThinkingDataAnalytics.finishGrowthAwards(
            analyticsProperties.exportSource,
            analyticsProperties.templateId,
            shareIncentive.first,
            shareIncentive.second,
            shareIncentive.third,
            postIncentive.first,
            postIncentive.second,
            postIncentive.third,
            analyticsProperties.topicIds.joinToString(",")
        )
    }

    /**
     * With no reward platform, the previous rewardShareConfig is kept rather than cleared.
     */
    private fun syncRewardShareConfigFromCurrentRewardPlatform() {
        rewardSharePlatform?.let { platform ->
            rewardShareConfig = findMatchedConfigForPlatform(platform)
        }
    }

    private fun applyPostAndShareIncentivesExposed(
        platformData: List<KMPExportSharePlatformData>,
    ): StartShareInspireOutcome {
        // This only acts when a post incentive config exists. Otherwise it returns Continue
        // without emitting, leaving the strip as it was.
        if (getRewardPostIncentiveConfig() != null) {
            hasRewardShare = true
            val incentiveConfig = rewardShareConfig
            if (incentiveConfig != null) {
                emitShareInspireStripWithMatchedConfig(
                    cfg = incentiveConfig,
                    platformData = platformData,
                    alsoUpdateDefaultView = false,
                )
            } else {
                // No share config matched the reward platform. Douyin still gets a title-only
                // strip, without the inspire style, and the caller ends early.
                rewardSharePlatform?.let { platform ->
                    if (platform is KMPSharePlatformDouyin) {
                        LogUtil.d(tag, "投稿+分享双激励 一键曝光 抖音分享激励无配置")
                        val text = dependency.getString("kmp_share_title", platform.name)
                        hasRewardShare = true
                        emitUpdateSharePlatformInspire(
                            text = text,
                            bg = null,
                            isInspire = false,
                            platformData = platformData,
                            guideType = null,
                        )
                        return StartShareInspireOutcome.EndHandleStartShareEarly
                    }
                }
                // Any other platform without a share config clears the strip text.
                hasRewardShare = false
                emitUpdateSharePlatformInspire(text = "", bg = null, isInspire = false, platformData = platformData, guideType = null)
            }
            return StartShareInspireOutcome.Continue
        }
        return StartShareInspireOutcome.Continue
    }

    /**
     * [shareRowRefreshOnly] 为 true 时只更新分享条，不修改平台列表 [mutablePlatforms]。
     */
    private fun applyShareInspireStateForIncentives(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        shareRowRefreshOnly: Boolean = false,
    ): StartShareInspireOutcome {
        // This is reset on every evaluation. Only the branches where the post incentive wins set
        // it back to true.
        inspireStrengthenIsPostIncentive = false
        val hasPostIncentiveEffective = isPostIncentiveEffective
        // A questionnaire holding the banner slot suppresses the share incentive, even when it is
        // effective.
        val hasShareEffectiveAndNoQuestionnaireSlot =
            isShareIncentiveEffective && !isExportQuestionnaireOccupyingBannerSlot()
        // This is mapped before any community removal below. Branches that drop community must
        // therefore filter this list separately.
        val platformData = mapToPlatformDataList(mutablePlatforms)
        if (hasPostIncentiveEffective && hasShareEffectiveAndNoQuestionnaireSlot) {
            LogUtil.d(tag, "投稿激励和分享激励都生效，开始做竞争或拆分展示")
            val oneClickSlotExposed =
                KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(exportSource)
            if (oneClickSlotExposed) {
                LogUtil.d(tag, "双激励 一键投稿位曝光：强化=分享、一键=投稿")
                if (!effectiveOneClickActiveThisPage()) {
                    return applyPostAndShareIncentivesExposed(platformData)
                } else {
                    // 一键开：列表去社区（只刷新分享条时不改列表）
                    if (!shareRowRefreshOnly) {
                        LogUtil.d(tag, "双激励 一键投稿位曝光：强化=分享、一键=投稿 平台列表没有社区")
                        // With one-click active, community leaves both the mutable list and the
                        // strip data, because the one-click slot already carries the post action.
                        val communityToRemove = mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
                        communityToRemove?.let { mutablePlatforms.remove(it) }
                        val dataWithoutCommunity = platformData.filter {
                            it.id != KMPExportSharePlatformId.COMMUNITY.id
                        }
                        return applyPostAndShareIncentivesExposed(dataWithoutCommunity)
                    } else {
                        return applyPostAndShareIncentivesExposed(platformData)
                    }
                }
            }

            // 不在一键展示
            val postPriority = getRewardPostIncentiveConfig()?.priority ?: 0
            val sharePriority = rewardShareConfig?.priority ?: 0
            if (postPriority > sharePriority) {
                LogUtil.d(tag, "双激励 一键不曝光 投稿优先：强化=投稿(社区) 点击走社区")
                return applyCompetitionPostIncentiveWinsToStrip(
                    mutablePlatforms = mutablePlatforms,
                    platformData = platformData,
                    shareRowRefreshOnly = shareRowRefreshOnly,
                )
            } else {
                // 不在一键展示
                LogUtil.d(tag, "双激励 一键不曝光 分享优先或同权重：强化=外部分享 点击外部分享 (postP=$postPriority shareP=$sharePriority)")
                return applyShareIncentiveOnlyToStrip(platformData)
            }
        }
        // The post incentive is effective, but the share incentive is not, or the questionnaire
        // occupies its slot.
        if (hasPostIncentiveEffective && hasShareEffectiveAndNoQuestionnaireSlot.not()) {
            return applyPostIncentiveOnlyToStrip(
                mutablePlatforms = mutablePlatforms,
                platformData = platformData,
                shareRowRefreshOnly = shareRowRefreshOnly,
            )
        }
        if (hasPostIncentiveEffective.not() && hasShareEffectiveAndNoQuestionnaireSlot) {
            if (exportSource == "upload_community") {
                LogUtil.i(tag, "[post-only-strip] upload_community 无投稿激励、有分享激励 → 走分享强化条")
            }
            return applyShareIncentiveOnlyToStrip(platformData)
        }
        // Neither incentive applies, so the strip is emptied and no reward is marked.
        hasRewardShare = false
        if (exportSource == "upload_community") {
            LogUtil.i(tag, "[post-only-strip] upload_community 无投稿激励且无分享激励 → 不展示强化条")
        }
        emitUpdateSharePlatformInspire(text = "", bg = null, isInspire = false, platformData = platformData, guideType = null)
        return StartShareInspireOutcome.Continue
    }

    private fun applyCompetitionPostIncentiveWinsToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>,
        shareRowRefreshOnly: Boolean,
    ): StartShareInspireOutcome {
        // 投稿+分享双激励，投稿优先级更高时强化条显示投稿激励
        hasRewardShare = true
        getRewardPostIncentiveConfig()?.let { postCfg ->
            val communityToRemove = mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
            // Community is still located and passed on as the reward platform. On a refresh-only
            // call, the list itself is left unchanged.
            if (!shareRowRefreshOnly) {
                communityToRemove?.let { mutablePlatforms.remove(it) }
            }
            val dataWithoutCommunity = platformData.filter {
                it.id != KMPExportSharePlatformId.COMMUNITY.id
            }
            // On a refresh-only call, the strip keeps community in its data.
            val strippedPlatformData = if (shareRowRefreshOnly) platformData else dataWithoutCommunity
            inspireStrengthenIsPostIncentive = true
            applyPostIncentiveStrengthenForHiddenSilentUpload(
                rewardSharePlatform = communityToRemove,
                postCfg = postCfg,
                filteredPlatformData = strippedPlatformData,
            )
            // The share default view is still updated when both a share platform and its config
            // exist. This keeps the share incentive visible next to the post strip.
            rewardSharePlatform?.let { platformRef ->
                rewardShareConfig?.let { shareCfg ->
                    updateShareDefaultView(platformRef, shareCfg)
                }
            }
        }
        return StartShareInspireOutcome.Continue
    }

    private fun applyPostIncentiveOnlyToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>,
        shareRowRefreshOnly: Boolean = false,
    ): StartShareInspireOutcome {
        // upload_community 且有投稿激励时，强化条展示投稿
        val isUploadCommunity = exportSource == "upload_community"
        if (isUploadCommunity) {
            // This applies only when a post config exists. If it is missing, execution falls
            // through to the no-strengthen fallback below.
            getRewardPostIncentiveConfig()?.let { bcPostCfg ->
                LogUtil.i(tag, "[post-only-strip] upload_community 仅投稿激励 → 强化条展示投稿 guideType=${bcPostCfg.guideType} refreshOnly=$shareRowRefreshOnly")
                reportShowGrowthAwardsImpression(getRewardShareConfigInfo())
                hasRewardShare = true
                inspireStrengthenIsPostIncentive = true
                val communityToRemove = mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
                if (!shareRowRefreshOnly) {
                    communityToRemove?.let { mutablePlatforms.remove(it) }
                }
                val dataWithoutCommunity = platformData.filter {
                    it.id != KMPExportSharePlatformId.COMMUNITY.id
                }
                // On this path the strip data always excludes community, whether or not
                // shareRowRefreshOnly is set.
                applyPostIncentiveStrengthenForHiddenSilentUpload(
                    rewardSharePlatform = communityToRemove,
                    postCfg = bcPostCfg,
                    filteredPlatformData = dataWithoutCommunity,
                )
                return StartShareInspireOutcome.Continue
            }
            LogUtil.w(tag, "[post-only-strip] upload_community 仅投稿但无有效 postCfg，走无强化条回退")
        }
        LogUtil.d(tag, "只有投稿激励：强化条无社区；一键开则列表无社区，关则列表含社区 uploadCommunity=$isUploadCommunity refreshOnly=$shareRowRefreshOnly")
        inspireStrengthenIsPostIncentive = true
        hasRewardShare = true
        // This reads the field directly. When it is null, no event is emitted, although both flags
        // above are already true.
        rewardPostIncentiveConfig?.let {
            if ("upload_community" == exportSource) {
                reportShowGrowthAwardsImpression(getRewardShareConfigInfo())
            }
            val dataByOneClickToggle = buildShareRowPlatformDataByOneClickToggle(platformData)
            // On Android, upload_community always drops the community icon from the row, whatever
            // the one-click toggle gives.
            val uiData = if (isUploadCommunity && !isIOS()) {
                LogUtil.d(tag, "[post-only-strip] upload_community post&&!share 无强化条回退：Android 平台行强制不含社区 icon")
                dataByOneClickToggle.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
            } else {
                dataByOneClickToggle
            }
            _event.emit(
                KMPExportShareUIEvent.UpdateSharePlatform(
                    "",
                    null,
                    false,
                    uiData,
                    null,
                )
            )
        }
        return StartShareInspireOutcome.Continue
    }

    private fun applyShareIncentiveOnlyToStrip(
        platformData: List<KMPExportSharePlatformData>,
    ): StartShareInspireOutcome {
        LogUtil.d(tag, "只有分享激励生效")
        // A matched share config takes precedence over the Douyin title fallback.
        rewardShareConfig?.let { config ->
            LogUtil.d(tag, "只有分享激励生效 强化按钮显示")
            emitShareInspireStripWithMatchedConfig(
                cfg = config,
                platformData = platformData,
            )
            return StartShareInspireOutcome.Continue
        }
        rewardSharePlatform?.let { platform ->
            if (platform is KMPSharePlatformDouyin) {
                LogUtil.d(tag, "只有分享激励生效 抖音分享激励")
                val text = dependency.getString("kmp_share_title", platform.name)
                hasRewardShare = true
                emitUpdateSharePlatformInspire(
                    text = text,
                    bg = null,
                    isInspire = false,
                    platformData = platformData,
                    guideType = null,
                )
                return StartShareInspireOutcome.EndHandleStartShareEarly
            }
        }
        // With no config and no Douyin platform, no reward is marked and the strip is cleared.
        hasRewardShare = false
        emitUpdateSharePlatformInspire(text = "", bg = null, isInspire = false, platformData = platformData, guideType = null)
        return StartShareInspireOutcome.Continue
    }

}
