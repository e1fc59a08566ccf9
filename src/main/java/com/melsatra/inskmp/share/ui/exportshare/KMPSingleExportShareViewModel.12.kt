package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPShareInspireThinkingDataAnalytics
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.dependency.IKMDouyinUserInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPDouyinTokenAccessCallback
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetRecommendTopicInfoCallback
import com.melsatra.inskmp.share.common.dependency.IKMPTryGetTopicInfoCallback
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.data.douyin.KMPDouyinAccesstokenResultData
import com.melsatra.inskmp.share.data.douyin.KMPDouyinUserInfoResponse
import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData
import com.melsatra.inskmp.share.data.topic.KMPTopicDetailResultData
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformLocal

class KMPSingleExportShareViewModel : KMPBaseExportShareViewModel(), ISilentUploadRowVm {
    private var needShowDouyinTokenExpiredToast = false
    private var douyinAccessToken: String? = null
    private var douyinOpenId: String? = null
    private var getDouyinTokenPlainError = false

    var recommendTopicInfo: KMPRecommendTopicDetailResultData? = null
        private set

    var recommendTopicEnable: Boolean = false
        private set

    private var rewardShareConfig: KMPShareConfigInfo? = null

    // 缓存的分享配置，用于与当前 channel 匹配 shareNos
    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null

    private var douyinNickname: String? = null

    private var douyinAvatar: String? = null

    private var selectedPlatformId: String? = null

    /** 首个作品为未转平面的 360 视频时支持抖音全景分享 */
    private fun supportDouyinPanoShare(): Boolean {
        // shareParamsList must not be empty, because first() throws NoSuchElementException on an
        // empty list.
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(getTotalParams().shareParamsList.first())
        return firstWork != null && firstWork.getFileType() == FileType.VR360 &&
            !KMPExportStreamParamsUtils.getIsToFlat(getTotalParams().shareParamsList.first()) && firstWork.isVideo
    }

    private fun tryGetDouyinAccessToken() {
        getDependency().getDouyinToken(
            object : IKMPDouyinTokenAccessCallback{
                override fun onResult(result: KMPDouyinAccesstokenResultData?) {
                    LogUtil.d(tag,"[tryGetDouyinAccessToken] success")
                    // A missing field keeps the previously stored value instead of clearing it.
                    result?.access_token?.let {
                        douyinAccessToken = it
                    }
                    result?.open_id?.let {
                        douyinOpenId = it
                    }
                    // This runs even when the result was null. tryGetDouyinUserInfo skips the
                    // request unless both token and open id are non-empty.
                    tryGetDouyinUserInfo()
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d(tag,"[tryGetDouyinAccessToken] onError: $errorCode, isPlainError: $isPlainError")
                    // Only these two codes set the expired-token toast. Every error overwrites
                    // getDouyinTokenPlainError.
                    if (errorCode == 200001
                        || errorCode == 200003) {
                        needShowDouyinTokenExpiredToast = true
                    }
                    getDouyinTokenPlainError = isPlainError
                }
            }
        )
    }

    private fun tryGetDouyinUserInfo() {
        val accessToken = douyinAccessToken
        val openId = douyinOpenId
        if (!accessToken.isNullOrEmpty() && !openId.isNullOrEmpty()) {
            getDependency().getDouyinUserInfo(accessToken, openId, object : IKMDouyinUserInfoCallback {
                override fun onResult(result: KMPDouyinUserInfoResponse?) {
                    // Missing data overwrites any earlier nickname and avatar with null.
                    douyinNickname = result?.data?.nickname
                    douyinAvatar = result?.data?.avatar
                }

                // Both token and open id are cleared, so later user-info calls are skipped until a
                // new token arrives.
                override fun onError() {
                    needShowDouyinTokenExpiredToast = true
                    douyinAccessToken = null
                    douyinOpenId = null
                }
            })
        }
    }

    private fun tryGetTopicInfo(shareTopicID: Int) {
        getDependency().tryGetTopicInfo(
            shareTopicID,
            object : IKMPTryGetTopicInfoCallback {
                override fun onResult(result: KMPTopicDetailResultData?) {
                    // Order matters: the topic id is updated before analytics are synced, so
                    // statistics carry the new id, and the tag UI refreshes last.
                    setTopicName(result?.name)
                    updateShareTopicId()
                    syncAnalyticsPropertiesFromInteractor() // 同步话题id到统计
                    get_event().emit(KMPExportShareUIEvent.UpdateTag)
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d(tag,"tryGetTopicInfo errorCode${errorCode} isPlainError${isPlainError}" )
                }
            }
        )
    }

    /**
     * 1 means idle and 4 means a share has been confirmed and is waiting for endShareFlag.
     * startShareFlag only moves 1 to 4, and endShareFlag always sets it back to 1, so the success
     * toast and the reward dialog fire at most once per confirmation.
     */
    private var buildShareEventFlag = 1
    private fun startShareFlag(){
        if(buildShareEventFlag == 1){
            buildShareEventFlag = 4
            LogUtil.d(tag,"do startShareFlag")
        }else{
            LogUtil.d(tag,"not startShareFlag")
        }
    }

    fun endShareFlag(){
        // The draft export reward is attempted for any logged-in user, whether or not a share was
        // confirmed.
        if (getDependency().hasUserLogin()) {
            getDependency().trySendDraftExportReward()
        }
        if(buildShareEventFlag == 4){
            //如果是抖音分享成功，只尝试领取一次分享后激励，直接领取
            showShareInspireDialog()
            get_event().emit(
                KMPExportShareUIEvent.ShowNormalToast(getDependency().getString("kmp_export_share_douyin_share_success"))
            )
            LogUtil.d(tag,"do endShareFlag")
        }else{
            LogUtil.d(tag,"not endShareFlag")
        }
        // This reset runs on both branches, so a second endShareFlag without a new
        // confirmShareOtherPlatform shows nothing.
        resetShareFlag()
    }

    private fun resetShareFlag(){
        LogUtil.d(tag,"do resetShareFlag")
        buildShareEventFlag = 1
    }

    private fun showShareInspireDialog() {
        // With no selected platform, or for a 360 video export, this returns before any deferred
        // export reward is flushed.
        val channelId = selectedPlatformId ?: return
        if (isExportVR360Video()) {
            return
        }

        // 1. 根据 platformId 找到 channelName（仅使用代码中的分享渠道名称）
        val platform = KMPSharePlatformFactory.createSharePlatform(channelId)
        val channelName = platform?.channelName

        // 2. 从缓存的分享配置中，按照 channel 找到对应的配置
        val shareConfig = cachedShareConfigs?.firstOrNull { it?.channel == channelName }
        if (shareConfig == null) {
            // Both no-reward paths flush the deferred export reward. The path that calls
            // handleShareReward does not flush it here.
            flushDeferredExportRewardWhenCombinedNotDispatched(
                reason = "share_inspire_no_channel_config"
            )
            return // 没有对应拆分渠道的分享配置，不走对应的激励逻辑
        }

        // A null shareNos is treated like an empty one, so the user sees the already-claimed
        // toast.
        val hasAnyShareNos = shareConfig.shareNos?.isNotEmpty() == true

        if (hasAnyShareNos) {
            KMPShareInspireThinkingDataAnalytics.appShareAwardsPublish(
                source = getAnalyticsProperties().exportSource,
                isAutoPopUp = true,
                //是否是视频剪辑AI推荐
                isVideoEditAIRecommend = "null",
                //话题id
                topicID = getAnalyticsProperties().topicIds.joinToString(","),
                giftingType = getAnalyticsProperties().templateId
            )

            LogUtil.d(tag,"showShareInspireDialog 分享到${channelName}的激励弹窗")
            handleShareReward(shareConfig)
            return
        }
        //都没有弹出已领取
        get_event().emit(
            KMPExportShareUIEvent.ShowNormalToast(
                getDependency().getString("kmp_export_share_alreadyget_toast")
            )
        )
        flushDeferredExportRewardWhenCombinedNotDispatched(
            reason = "share_inspire_empty_share_nos"
        )
    }

    private fun showPostIncentiveDialog() {
        // With no matching post incentive config, nothing is shown, not even the already-claimed
        // toast.
        val shareConfigInfo = getMatchRewardPostIncentiveConfig() ?: return

        //只要配置上数量大于0就能领，但都没有弹出已领取
        val post_hasAmount = shareConfigInfo.shareNos?.isNotEmpty() == true

        LogUtil.d(tag,"showPostIncentiveDialog 投稿激励校验")

        if(post_hasAmount){
            LogUtil.d(tag,"showPostIncentiveDialog 投稿激励弹窗弹出")
            handlePostReward(shareConfigInfo)
        } else {
            //都没有弹出已领取
            get_event().emit(
                KMPExportShareUIEvent.ShowNormalToast(
                    getDependency().getString("kmp_export_share_alreadyget_toast")
                )
            )
        }
    }
    /**
     * This also requires a non-empty shareParamsList. It is true only when the export is not
     * flattened and the first scene is a video type.
     */
    private fun isExportVR360Video(): Boolean {
        return !buildExportTaskModel().isExportToFlat &&
            KMPExportStreamParamsUtils.isVideoType(getTotalParams().shareParamsList.first().exportScene)
    }

    private fun tryGetRecommendTopicInfo() {
        getDependency().tryGetRecommendTopicInfo(
            object : IKMPTryGetRecommendTopicInfoCallback {
                override fun onResult(result: KMPRecommendTopicDetailResultData?) {
                    // A null result or an empty tip_title leaves the earlier recommendation and
                    // enable state untouched.
                    if (!result?.tip_title.isNullOrEmpty()){
                        recommendTopicInfo = result
                        recommendTopicEnable = true
                        updateShareTopicId()
                        _uiState.update {
                            it.copy(
                                recommendTopicInfo = recommendTopicInfo,
                                recommendTopicEnable = recommendTopicEnable
                            )
                        }
                    }
                }

                override fun onError(errorCode: Int, isPlainError: Boolean) {
                    LogUtil.d(tag,"tryGetRecommendTopicInfo errorCode${errorCode} isPlainError${isPlainError}" )
                }
            }
        )
    }

    fun setRecommendTopicEnable(enable: Boolean) {
        recommendTopicEnable = enable
        // The topic id is recomputed before the post incentive config is rematched and before the
        // UI state is published.
        updateShareTopicId()
        handleMatchedPostIncentiveConfig()
        _uiState.update {
            it.copy(
                recommendTopicEnable = recommendTopicEnable
            )
        }
    }

    /** 进入导出页时上报 */
    fun trackEnterExportPage(bannerData: ApiBannerData?) {
        val singleShareParams = KMPExportStreamParamsUtils.getShareParamsByIndex(getTotalParams(), 0)
        val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(
            singleShareParams
        )
        val selectedPlatformId = getAnalyticsProperties().selectedPlatformId
        KMPShareThinkingDataAnalytics.enterExportPage(getAnalyticsProperties(), bannerData, isToFlat, selectedPlatformId)
    }

    /** 开始导出时上报 */
    private fun trackStartSingleExport(oriTaskModel: KMPExportTaskModel) {
        // This falls back to the local platform when there is no strategy, no platformId, or the
        // factory returns null.
        val platform = getTotalParams().shareConfigStrategy?.platformId?.let {
            KMPSharePlatformFactory.createSharePlatform(it)
        } ?: KMPSharePlatformLocal()
        // The live photo flag is true only when exporting to live photo without converting the
        // video to an image.
        KMPShareThinkingDataAnalytics.startSingleExport(getAnalyticsProperties(), oriTaskModel, platform, oriTaskModel.isToLivePhoto && !oriTaskModel.isLivePhotoVideoToImage, getHasRetry())
    }

    /** 点击分享到社区 */
    private fun trackClickShareCommunity() {
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.clickShareCommunity(getAnalyticsProperties(), hasIncentive = hasIncentive, incentiveType = incentiveType, incentiveNum = incentiveNum)
    }

    /** 点击静默分享到社区 */
    override fun trackClickSilentShareCommunity() {
        // A clone is reported, so the event sees a snapshot of the properties at click time.
        val analyticsProperties = getAnalyticsProperties().clone()
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        KMPShareThinkingDataAnalytics.clickShareCommunity(analyticsProperties, analyticsProperties.selectedPlatformId, hasIncentive, incentiveType, incentiveNum)
    }

    /** 完成分享到社区 */
    private fun trackFinishShareCommunity(result: KMPExportShareResult) {
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardPostIncentiveConfig())
        val selectedPlatformId = getAnalyticsProperties().selectedPlatformId
        KMPShareThinkingDataAnalytics.finishShareCommunity(getAnalyticsProperties(), selectedPlatformId, result.errorCode, hasIncentive = hasIncentive, incentiveType = incentiveType, incentiveNum = incentiveNum)
    }

    /** 取消分享到社区 */
    private fun trackCancelShareCommunity() {
        // Properties are synced first so the cancel event carries the interactor's current values.
        syncAnalyticsPropertiesFromInteractor()
        val progress = uiState.value.shareProgress
        KMPShareThinkingDataAnalytics.cancelShareCommunity(getAnalyticsProperties(), progress.toString())
    }

    /** 点击导出后第三方平台分享 */
    private fun trackClickThirdSharePlatformAfterExport(isJumpNextSelect: Boolean = false, config: KMPShareConfigInfo? = null) {
        // An explicitly passed config takes precedence over rewardShareConfig.
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(config ?: rewardShareConfig)
        val platform = getAnalyticsProperties().selectedPlatformId
        val platformRank = platformRankForShareOtherPlatformClickOrConfirm(platform)
        val models = buildExportTaskModel()
        KMPShareThinkingDataAnalytics.clickThirdSharePlatformAfterExport(getAnalyticsProperties(), models, platformRank, hasIncentive, incentiveType, incentiveNum.toString(), isJumpNextSelect, getTotalParams().isShareExport())
    }

    /** 确认分享到第三方平台 */
    fun confirmShareOtherPlatform(douyinAuthorizationStatus:Boolean = false, isJumpNextSelect: Boolean = false, isAutoShare: Boolean = false, tagList: String) {
        LogUtil.i(tag, "确认分享其他平台: douyinAuthorizationStatus=$douyinAuthorizationStatus")
        val (hasIncentive, incentiveType, incentiveNum) = KMPShareConstants.incentiveHasTypeAmountFromConfig(getRewardShareConfigInfo())
        // The flag is armed before tracking, so a later endShareFlag knows this confirmation
        // happened.
        startShareFlag()
        val models = buildExportTaskModel()
        val platformRank = platformRankForShareOtherPlatformClickOrConfirm(getAnalyticsProperties().selectedPlatformId)
        KMPShareThinkingDataAnalytics.confirmShareOtherPlatform(
            analyticsProperties = getAnalyticsProperties(),
            oriTaskModel = models,
            douyinAuthorizationStatus = douyinAuthorizationStatus,
            hasIncentive = hasIncentive,
            incentiveType = incentiveType,
            incentiveNum = incentiveNum,
            isRepeat = isJumpNextSelect,
            platformRank = platformRank,
            screenerStatus = isAutoShare,
            tagList = if (models.isExportToFlat) tagList else ""
        )
    }

}
