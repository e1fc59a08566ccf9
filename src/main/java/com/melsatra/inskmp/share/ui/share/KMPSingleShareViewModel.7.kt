package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareOtherPlatformRankTrack
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleShareViewModel : ISilentUploadRowVm {
    private var hasExposePlatform: Boolean = false
    private var inputParams: KMPShareInputParams? = null
    private var analyticsProperties: KMPExportShareAnalyticsProperties = KMPExportShareAnalyticsProperties("", "", true)
    private var inspireStrengthenIsPostIncentive: Boolean = false
    private var rewardSharePlatform: KMPSharePlatform? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var reportShowGrowthAwardsDone = false

    private fun trackConfirmShareOtherPlatform(
        isAuth: Boolean,
        isJumpNextSelect: Boolean,
        thirdPlatformTags: String = ""
    ) {
        // Properties are synced before each report, because the analytics fields are read from
        // them afterwards.
        syncShareAnalyticsProperties()
        val media = mediaInfoForTrack()
        val (awardsNumber, incentiveKind, coinOrPostliveFlow) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        KMPShareThinkingDataAnalytics.confirmShareOtherPlatform(
            analyticsProperties = analyticsProperties,
            mediaInfo = media,
            isAuth = isAuth,
            awardsNumber = awardsNumber,
            incentiveKind = incentiveKind,
            coinOrPostliveFlow = coinOrPostliveFlow,
            isJumpNextSelect = isJumpNextSelect,
            rank = platformRankForShareOtherPlatformClickOrConfirm(analyticsProperties.selectedPlatformId),
            thirdPlatformTags = if (media.isExportToFlat) thirdPlatformTags else ""
        )
    }

    internal fun trackExportFinishShare(errorCode: Int, errorMsg: String) {
        syncShareAnalyticsProperties()
        // A cancel in the third-party app is reported as its own event rather than as a finish
        // with an error code.
        if (errorCode == KMPExportShareConstant.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
            KMPShareThinkingDataAnalytics.cancelOtherPlatformShare(analyticsProperties)
        } else {
            KMPShareThinkingDataAnalytics.exportFinishShare(analyticsProperties, errorCode, errorMsg)
        }
    }

    internal fun shareErrorToCodeMsgForAnalytics(error: KMPShareError): Pair<Int, String> = when (error) {
        is KMPShareError.PlatformError -> error.code to (error.message ?: "")
        KMPShareError.PlatformNotFound -> KMPExportShareConstant.ErrorCode.SHARE_PLATFORM_EMPTY_ERROR to "platform not found"
        // Not-installed and unsupported share way share one error code, and only the message tells
        // them apart.
        KMPShareError.PlatformNotInstalled -> KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR to "platform not installed"
        KMPShareError.UnsupportedShareWay -> KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR to "unsupported share way"
    }

    private fun buildDouyinThinkingTagList(model: KMPShareTaskModel): String {
        // Every piece of the description split on "#" becomes a tag, including text before the
        // first "#". Blank pieces are dropped, so "trip #sea # #sun" gives "#trip", "#sea" and
        // "#sun".
        val tagsFromDescription = model.description.split("#")
            .mapNotNull { item ->
                item.trim().takeIf { it.isNotEmpty() }?.let { "#$it" }
            }
        // User tags are prefixed but not trimmed or deduplicated, so a tag present in both sources
        // is reported twice.
        val tagsFromUser = model.thirdPlatformTags.map { "#$it" }
        return (tagsFromDescription + tagsFromUser).joinToString(",")
    }

    fun oneClickToOtherPlatform(checked: Boolean) {
        // Nothing is reported when no reward platform is set.
        val platformId = rewardSharePlatform?.id ?: return
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.oneClickToOtherPlatform(
            analyticsProperties,
            mediaInfoForTrack(),
            platformId,
            checked
        )
    }

    private fun trackShowOneClickConfirmPageForTips() {
        syncShareAnalyticsProperties()
        KMPShareThinkingDataAnalytics.showOneClickConfirmPage(
            analyticsProperties,
            mediaInfoForTrack(),
            "community"
        )
    }

    private fun trackClickOneClickConfirmPageThirdPlatform(buttonClick: Int, isFirstClick: Boolean) {
        val platformId = rewardSharePlatform?.id ?: return
        syncShareAnalyticsProperties()
        val name = KMPShareThinkingDataAnalytics.getSharePlatformName(platformId)
        KMPShareThinkingDataAnalytics.clickOneClickConfirmPage(
            analyticsProperties,
            mediaInfoForTrack(),
            buttonClick,
            isFirstClick,
            name
        )
    }

    /** Reports the growth-awards impression at most once. */
    private fun reportShowGrowthAwardsImpression(shareIncentiveConfig: KMPShareConfigInfo?) {
        // The flag is set only after the report is sent, so a repeat call does nothing.
        if (reportShowGrowthAwardsDone) return
        syncShareAnalyticsProperties()
        val (shareAwardsNum, shareAwardsType, shareAwardsPostliveFlow) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(shareIncentiveConfig)
        val (postliveAwardsNum, postliveAwardsType, postliveAwardsPostliveFlow) =
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareInspireThinkingDataAnalytics.showGrowthAwards(
            entrySource = analyticsProperties.exportSource,
            templateId = analyticsProperties.templateId,
            shareAwardsNum = shareAwardsNum,
            shareAwardsType = shareAwardsType,
            shareAwardsPostliveFlow = shareAwardsPostliveFlow,
            postliveAwardsNum = postliveAwardsNum,
            postliveAwardsType = postliveAwardsType,
            postliveAwardsPostliveFlow = postliveAwardsPostliveFlow,
            topicIdList = analyticsProperties.topicIds.joinToString(",")
        )
        reportShowGrowthAwardsDone = true
    }

    /**
     * Community takes rank 0 only when the post incentive is strengthened and one of two rules
     * holds. Either the export source is "upload_community" and a post config exists, or the share
     * incentive is in effect, the one-click slot is not exposed and the post config outranks the
     * share config. A missing priority counts as 0, so a post priority of 2 beats a null share
     * config (2 > 0), while equal priorities keep the reward platform.
     */
    private fun strengthenCommunityOccupiesShareRankZeroSlot(): Boolean {
        if (!inspireStrengthenIsPostIncentive) return false
        val post = getRewardPostIncentiveConfig()
        val postRuleDeliveryRank0 =
            getExportSource() == "upload_community" && post != null
        val crossPlatformNationalRule =
            isShareIncentiveEffective() &&
                !KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource()) &&
                (post?.priority ?: 0) > (rewardShareConfig?.priority ?: 0)
        return postRuleDeliveryRank0 || crossPlatformNationalRule
    }

    /**
     * Returns null when community does not take rank 0 and no reward platform is set, which skips
     * the rank-0 impression.
     */
    private fun shareOtherPlatformRankZeroPlatformId(): String? {
        return if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }
    }

    /**
     * Chosen by platform id: community shows post-incentive awards and every other platform shows
     * share-incentive awards.
     */
    private fun shareAwardsForOtherPlatformShow(platformId: String): Triple<Int, String, String> {
        return if (platformId == KMPExportSharePlatformId.COMMUNITY.id) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }
    }

    /**
     * Chosen by the rank-0 rule rather than by id, so the rank-0 impression matches the platform
     * that holds that slot.
     */
    private fun shareAwardsForStrengthenRankZeroShow(): Triple<Int, String, String> {
        return if (strengthenCommunityOccupiesShareRankZeroSlot()) {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        } else {
            KMPShareConstants.incentiveHasTypeAmountFromConfig(rewardShareConfig)
        }
    }

    private fun platformRankForShareOtherPlatformClickOrConfirm(platformId: String?): Int {
        return KMPShareOtherPlatformRankTrack.platformRankForClickOrConfirm(
            optId = platformId,
            sortedPlatformIds = indexToPlatformMap.entries.sortedBy { it.value }.map { it.key },
            rewardRank0PlatformId = shareOtherPlatformRankZeroPlatformId(),
            oneClickActiveThisPage = effectiveOneClickActiveThisPage()
        )
    }

    private fun shareFileTypeForPlatformShow(): String {
        // An empty file type is reported when the input params or their content type are missing.
        val p = inputParams ?: return ""
        val outputContentType = p.outputContentType ?: return ""
        return KMPShareThinkingDataAnalytics.getExportFileType(
            outputContentType,
            p.isFlat,
            p.isLivePhoto
        )
    }

    /**
     * Reports the share-other-platform impression of the rank-0 platform, with rank 0.
     * [isJumpNextSelect] selects the reported share type.
     */
    private fun trackInspireImpressionOnRewardPlatformIfAny(isJumpNextSelect: Boolean = false) {
        val id0 = shareOtherPlatformRankZeroPlatformId() ?: return
        val (n, t, pf) = shareAwardsForStrengthenRankZeroShow()
        // Non-null only when the reward platform holds rank 0. When community holds it, the
        // 360-video flag is always false.
        val sp = rewardSharePlatform?.takeIf { it.id == id0 }
        syncShareAnalyticsProperties()
        KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
            platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(id0),
            rank = 0,
            shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
            entrySource = analyticsProperties.exportSource,
            templateId = inputParams?.templateId?.toString(),
            shareFileType = shareFileTypeForPlatformShow(),
            platformIs360Video = sp is KMPSharePlatformDouyin && isExportVR360Video(),
            shareAwardsNumber = n,
            shareAwardsType = t,
            shareAwardsPostliveFlow = pf,
            topicIdList = analyticsProperties.topicIds.joinToString(",")
        )
    }

    /**
     * Rebuilds the platform index map and reports, once per view model, an impression for the rank-0
     * platform and for every other platform with its display rank. With one-click active, community is
     * also reported when it is not in [platforms]. [isJumpNextSelect] selects the reported share type.
     */
    private fun reindexAndTrackNonRewardPlatformsInspire(
        platforms: List<KMPSharePlatform>,
        isJumpNextSelect: Boolean = false
    ) {
        // Reports only once per view model. Later calls also return before the map is rebuilt, so
        // click and confirm ranks keep the order of the first list.
        if (hasExposePlatform) return
        indexToPlatformMap = platforms.mapIndexed { index, it -> it.id to index }.toMap()
        val (n, t, pf) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        val chain = platforms.map { platform -> platform.id }
        val zeroRank = shareOtherPlatformRankZeroPlatformId()
        val oneClickExposed = effectiveOneClickActiveThisPage()
        syncShareAnalyticsProperties()
        val fileType = shareFileTypeForPlatformShow()
        if (zeroRank != null) {
            trackInspireImpressionOnRewardPlatformIfAny(isJumpNextSelect)
        }
        platforms.forEachIndexed { _, platform ->
            val id = platform.id
            // The rank-0 platform was already reported at rank 0 above, so it is skipped here to
            // avoid a second impression.
            if (id == zeroRank) return@forEachIndexed
            val displayRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                platformId = id,
                sortedPlatformIds = chain,
                rewardRank0PlatformId = zeroRank,
                oneClickActiveThisPage = oneClickExposed
            )
            val (sharePostliveAwardsNum, sharePostliveAwardsType, sharePostliveAwardsPostliveFlow) =
                shareAwardsForOtherPlatformShow(id)
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(id),
                rank = displayRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                entrySource = analyticsProperties.exportSource,
                templateId = inputParams?.templateId?.toString(),
                shareFileType = fileType,
                platformIs360Video = platform is KMPSharePlatformDouyin && isExportVR360Video(),
                shareAwardsNumber = sharePostliveAwardsNum,
                shareAwardsType = sharePostliveAwardsType,
                shareAwardsPostliveFlow = sharePostliveAwardsPostliveFlow,
                topicIdList = analyticsProperties.topicIds.joinToString(",")
            )
        }
        val communityId = KMPExportSharePlatformId.COMMUNITY.id
        // Without one-click there is no extra community slot, so only the listed platforms are
        // reported.
        if (!oneClickExposed) {
            hasExposePlatform = true
            return
        }
        // Community appears as the one-click slot even when it is absent from the list, so it gets
        // its own impression with the post-incentive awards from above.
        if (!chain.contains(communityId)) {
            val oneClickRank = KMPShareOtherPlatformRankTrack.displayRankForPlatformShow(
                platformId = communityId,
                sortedPlatformIds = chain,
                rewardRank0PlatformId = zeroRank,
                oneClickActiveThisPage = true
            )
            KMPShareInspireThinkingDataAnalytics.appShareOtherPlatformShow(
                platformName = KMPShareThinkingDataAnalytics.getSharePlatformName(communityId),
                rank = oneClickRank,
                shareType = KMPShareThinkingDataAnalytics.shareTypeForOtherPlatformTrack(isJumpNextSelect),
                entrySource = analyticsProperties.exportSource,
                templateId = inputParams?.templateId?.toString(),
                shareFileType = fileType,
                platformIs360Video = false,
                shareAwardsNumber = n,
                shareAwardsType = t,
                shareAwardsPostliveFlow = pf,
                topicIdList = analyticsProperties.topicIds.joinToString(",")
            )
        }
        hasExposePlatform = true
    }

    /** Refreshes the share platforms when the silent-upload community row is checked or unchecked. */
    override fun changeSilentUploadCommunityChecked(checked: Boolean) {
        LogUtil.i("ShareSplit", "[one-click] changeSilentUploadCommunityChecked checked=$checked -> refreshSharePlatforms")
        refreshSharePlatforms()
    }

    /**
     * Keyed by platform id, with the value being the position in the last list passed to
     * reindexing.
     */
    private var indexToPlatformMap: Map<String, Int> = emptyMap()
}
