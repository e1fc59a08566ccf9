package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetRecommendTopicInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetTopicInfoCallback
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KMPTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KmpTopic
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

class KMPSingleShareViewModel : ISilentUploadRowVm {
    private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    private var rewardSharePlatform: KMPSharePlatform? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null
    private var inspireStrengthenIsPostIncentive: Boolean = false
    private var shareDescription: String = ""
    private var shareTags: List<String> = emptyList()
    private var recommendTopicEnable: Boolean = false
    private var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null
    private var silentUploadFlowActive: Boolean = false
    private var topicId: Int? = null
    private var topicName: String? = null
    private var topicIds: List<Int> = emptyList()
    private var topicList: ArrayList<KmpTopic> = ArrayList()

    private var hasRewardShare: Boolean = false

    private enum class StartShareInspireOutcome {
        Continue,

        EndHandleStartShareEarly
    }

    /**
     * Resets inspireStrengthenIsPostIncentive first, so the flag is true only when this pass
     * strengthens the post incentive. This may remove the community platform from
     * mutablePlatforms. It returns EndHandleStartShareEarly only when the Douyin fallback runs.
     */
    private fun applyShareInspireStateForIncentives(mutablePlatforms: MutableList<KMPSharePlatform>): StartShareInspireOutcome {
        inspireStrengthenIsPostIncentive = false

        val postEffective = isPostIncentiveEffective()
        val shareEffective = isShareIncentiveEffective()
        val platformDataList = mapToPlatformDataList(mutablePlatforms)
        LogUtil.i(
            "ShareSplit",
            "[inspire] post=$postEffective share=$shareEffective exportSource=${getExportSource()} oneClickExposed=${KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource())} effectiveOneClickActive=${effectiveOneClickActiveThisPage()} rewardPlatform=${rewardSharePlatform?.id} rewardShareCfg=${rewardShareConfig != null} postPriority=${getRewardPostIncentiveConfig()?.priority} sharePriority=${rewardShareConfig?.priority}"
        )

        if (postEffective && shareEffective) {
            // When the one-click slot is exposed, this branch always returns, so the priority
            // comparison below runs only when the slot is hidden.
            if (KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource())) {
                return if (effectiveOneClickActiveThisPage()) {
                    // With one-click active, community is dropped from both the mutable platform
                    // list and the data passed on, so the two stay in step.
                    mutablePlatforms.firstOrNull { it is KMPSharePlatformCommunity }
                        ?.let { mutablePlatforms.remove(it) }
                    val listWithoutCommunity = platformDataList.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
                    applyPostAndShareIncentivesExposed(listWithoutCommunity)
                } else {
                    applyPostAndShareIncentivesExposed(platformDataList)
                }
            }
            // A missing priority counts as 0 and ties go to the share incentive. For example, post
            // 2 against share null gives 2 > 0, so post wins. Post 1 against share 1 goes to
            // share.
            return if ((getRewardPostIncentiveConfig()?.priority ?: 0) > (rewardShareConfig?.priority ?: 0)) {
                applyCompetitionPostIncentiveWinsToStrip(mutablePlatforms, platformDataList)
            } else {
                applyShareIncentiveOnlyToStrip(platformDataList)
            }
        }
        if (postEffective && !shareEffective) {
            return applyPostIncentiveOnlyToStrip(mutablePlatforms, platformDataList)
        }
        if (!postEffective && shareEffective) {
            return applyShareIncentiveOnlyToStrip(platformDataList)
        }

        // Neither incentive is effective, so an empty title and no reward are emitted.
        hasRewardShare = false
        emitUpdateSharePlatformInspire("", null, false, platformDataList, null)
        return StartShareInspireOutcome.Continue
    }

    /** 投稿与分享激励同时生效且一键分享位曝光：此处不更新默认分享视图 */
    private fun applyPostAndShareIncentivesExposed(platformData: List<KMPExportSharePlatformData>): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyPostAndShareIncentivesExposed (默认分享 NOT emit here, alsoUpdateDefaultView=false)"
        )
        // With no post config, this returns without emitting anything and leaves hasRewardShare as
        // it was.
        if (getRewardPostIncentiveConfig() == null) return StartShareInspireOutcome.Continue
        hasRewardShare = true
        rewardShareConfig?.let { cfg ->
            emitShareInspireStripWithMatchedConfig(cfg, platformData, alsoUpdateDefaultView = false)
            return StartShareInspireOutcome.Continue
        }
        // The Douyin fallback keeps hasRewardShare true from above and ends start-share handling
        // early.
        if (rewardSharePlatform is KMPSharePlatformDouyin) {
            emitUpdateSharePlatformInspire(
                getDependency().exportShareDependency.getString("kmp_share_title", rewardSharePlatform?.name),
                null,
                false,
                platformData,
                null
            )
            return StartShareInspireOutcome.EndHandleStartShareEarly
        }

        hasRewardShare = false
        emitUpdateSharePlatformInspire("", null, false, platformData, null)
        return StartShareInspireOutcome.Continue
    }

    /** 激励竞争中投稿激励优先级更高：移除社区平台并强化投稿激励，有分享激励配置时更新默认分享视图 */
    private fun applyCompetitionPostIncentiveWinsToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>
    ): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyCompetitionPostIncentiveWinsToStrip (post wins; 默认分享 emit if rewardShareCfg!=null)"
        )
        // This is set before the null check, so hasRewardShare stays true even when there is no
        // post config.
        hasRewardShare = true
        val postCfg = getRewardPostIncentiveConfig() ?: return StartShareInspireOutcome.Continue

        // Community is removed from the live platform list and from the UI data, because the post
        // incentive replaces it.
        mutablePlatforms.removeAll { it is KMPSharePlatformCommunity }
        val dataForUi = platformData.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
        inspireStrengthenIsPostIncentive = true
        applyPostIncentiveStrengthenForHiddenSilentUpload(postCfg, dataForUi)
        rewardSharePlatform?.let { p ->
            rewardShareConfig?.let { s ->
                updateShareDefaultView(p, s)
            }
        }
        return StartShareInspireOutcome.Continue
    }

    /** 仅投稿激励生效 */
    private fun applyPostIncentiveOnlyToStrip(
        mutablePlatforms: MutableList<KMPSharePlatform>,
        platformData: List<KMPExportSharePlatformData>
    ): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyPostIncentiveOnlyToStrip (post-only; 默认分享 NOT emit here)"
        )
        val isUploadPost = getExportSource() == "upload_community"
        inspireStrengthenIsPostIncentive = true
        hasRewardShare = true
        val postCfg = getRewardPostIncentiveConfig()
        // The upload entry with a post config wins. Otherwise the field rewardPostIncentiveConfig
        // is read below, and when it is null nothing is emitted.
        if (isUploadPost && postCfg != null) {
            // 投稿入口：移除社区平台后强化投稿激励
            reportShowGrowthAwardsImpression(rewardShareConfig)
            mutablePlatforms.removeAll { it is KMPSharePlatformCommunity }
            val dataForUi = platformData.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
            applyPostIncentiveStrengthenForHiddenSilentUpload(postCfg, dataForUi)
            return StartShareInspireOutcome.Continue
        }
        rewardPostIncentiveConfig?.let { config ->
            if (isUploadPost) reportShowGrowthAwardsImpression(rewardShareConfig)
            var platformDataForEmit = buildShareRowPlatformDataByOneClickToggle(platformData)
            // On iOS the community platform stays in the share row.
            if (isUploadPost && !isIOS()) {
                // 非 iOS 投稿入口：从分享行中移除社区平台
                platformDataForEmit = platformDataForEmit.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
            }
            // This emits UpdateSharePlatform directly instead of going through
            // emitUpdateSharePlatformInspire.
            _event.emit(
                KMPShareEvent.UpdateSharePlatform("", null, false, platformDataForEmit, null)
            )
        }
        return StartShareInspireOutcome.Continue
    }

    /** 仅分享激励生效，或分享激励在竞争中胜出 */
    private fun applyShareIncentiveOnlyToStrip(platformData: List<KMPExportSharePlatformData>): StartShareInspireOutcome {
        LogUtil.i(
            "ShareSplit",
            "[inspire-branch] applyShareIncentiveOnlyToStrip (share-only/share-wins; 默认分享 emit if rewardShareCfg!=null)"
        )
        rewardShareConfig?.let { cfg ->
            emitShareInspireStripWithMatchedConfig(cfg, platformData)
            return StartShareInspireOutcome.Continue
        }
        // With no share config, only Douyin gets a titled strip and an early end. Every other
        // platform falls back to an empty title with hasRewardShare false.
        if (rewardSharePlatform is KMPSharePlatformDouyin) {
            hasRewardShare = true
            emitUpdateSharePlatformInspire(
                getDependency().exportShareDependency.getString("kmp_share_title", rewardSharePlatform?.name),
                null,
                false,
                platformData,
                null
            )
            return StartShareInspireOutcome.EndHandleStartShareEarly
        }
        hasRewardShare = false
        emitUpdateSharePlatformInspire("", null, false, platformData, null)
        return StartShareInspireOutcome.Continue
    }

    /**
     * The privacy check reruns on every description change.
     */
    fun onDescriptionSet(description: String) {
        shareDescription = description
        checkPrivacyPolicy()
    }

    private fun selectedTagsForDisplay(): List<String> {
        // Topic names come before free tags, and duplicates are not removed.
        return topicList.map { it.name } + shareTags
    }

    private fun recomputeTopicIds() {
        val res = mutableListOf<Int>()
        // The order is the recommended topic first, then topicId, then the selected topics.
        // Duplicates are kept. For example, recommended 7 (enabled), topicId 3 and list [3, 9]
        // give [7, 3, 3, 9].
        if (recommendTopicEnable && recommendTopicInfo != null) {
            res.add(recommendTopicInfo!!.id)
        }
        topicId?.let { res.add(it) }
        res.addAll(topicList.map { it.id })
        topicIds = res
        LogUtil.d("ShareSplit", "recomputeTopicIds res=$res")
    }

    private fun emitUpdateTag() {
        _event.emit(
            KMPShareEvent.UpdateTag(
                selectedTagsForDisplay(),
                recommendTopicInfo,
                recommendTopicEnable
            )
        )
    }

    /**
     * This matches against topicIds, so recomputeTopicIds must run before it. When nothing
     * matches, no event is sent.
     */
    private fun handleMatchedPostIncentiveConfig() {
        val matched = findFirstMatchedPostIncentiveConfig(topicIds)
        matched?.let {
            LogUtil.i("ShareSplit", "投稿激励命中，激励配置=$it")
            _event.emit(KMPShareEvent.UpdateCommunityPublishButtonText(it))
        }
    }

    fun onTagsSelect(tags: List<String>) {
        // Free tags are not part of topicIds, so the post incentive match is not rerun here.
        shareTags = tags
        recomputeTopicIds()
        emitUpdateTag()
    }

    fun topicListSelect(topicList: ArrayList<KmpTopic>) {
        this.topicList = topicList
        recomputeTopicIds()
        emitUpdateTag()
        handleMatchedPostIncentiveConfig()
    }

    fun topicListSelectForIos(topicList: Array<KmpTopic>) {
        // The array is copied into an ArrayList to fit topicListSelect.
        val list: java.util.ArrayList<KmpTopic> = java.util.ArrayList()
        list.addAll(topicList)
        topicListSelect(list)
    }

    fun topicTagDelete(topicTagName: String) {
        // Every topic and tag with this name is removed, and the topic list is replaced with a new
        // list.
        topicList = ArrayList(topicList.filter { it.name != topicTagName })
        shareTags = shareTags.filter { it != topicTagName }
        recomputeTopicIds()
        emitUpdateTag()
        handleMatchedPostIncentiveConfig()
    }

    fun setRecommendTopicEnable(enable: Boolean) {
        recommendTopicEnable = enable
        recomputeTopicIds()
        handleMatchedPostIncentiveConfig()
        emitUpdateTag()
    }

    fun getRecommendTopicInfo(): KMPRecommendTopicDetailResultData? {
        return recommendTopicInfo
    }

    fun getRecommendTopicEnable(): Boolean {
        return recommendTopicEnable
    }

    fun onAddTagBtnClicked() {
        _event.emit(
            KMPShareEvent.ShowAddTagWindow(
                topicList.map { it.name },
                shareTags,
                topicName,
                recommendTopicInfo?.name,
                recommendTopicEnable
            )
        )
    }

    private fun tryGetTopicInfo(topicId: Int) {
        getDependency().exportShareDependency.tryGetTopicInfo(
            topicId,
            object : IKMPTryGetTopicInfoCallback {
                override fun onResult(result: KMPTopicDetailResultData?) {
                    // A null result clears topicName.
                    topicName = result?.name
                    recomputeTopicIds()
                    emitUpdateTag()
                }

                // Errors are only logged, and all state is left unchanged.
                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d("ShareSplit", "tryGetTopicInfo error $errorCode $isPlainError")
                }
            }
        )
    }

    private fun tryGetRecommendTopicInfo() {
        getDependency().exportShareDependency.tryGetRecommendTopicInfo(
            object : IKMPTryGetRecommendTopicInfoCallback {
                override fun onResult(result: KMPRecommendTopicDetailResultData?) {
                    // A recommended topic is accepted only with a non-empty tip_title, and it
                    // starts enabled. A null result or empty title keeps the previous
                    // recommendation.
                    if (!result?.tip_title.isNullOrEmpty()) {
                        recommendTopicInfo = result
                        recommendTopicEnable = true
                        recomputeTopicIds()
                        emitUpdateTag()
                    }
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d("ShareSplit", "tryGetRecommendTopicInfo error $errorCode $isPlainError")
                }
            }
        )
    }

    fun onPrivacyPolicyConfirmed() {
        LogUtil.i("ShareSplit", "onPrivacyPolicyConfirmed silentUploadFlowActive=$silentUploadFlowActive")
        // The confirmation is stored before either flow continues, so it is recorded whichever
        // path follows.
        getDependency().sharedPreferenceDelegate.setBoolean(
            KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG,
            true
        )
        if (silentUploadFlowActive) {
            tryNeedLoginSilentUploadCommunity()
        } else {
            checkUploadNote()
        }
    }

}
