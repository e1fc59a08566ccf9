package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPEventBus
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.IKMPShareUploadDelegate
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformDouyin
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.ui.exportshare.ISilentUploadRowVm
import com.melsatra.inskmp.share.ui.exportshare.KMPExportShareInspireFormat
import com.melsatra.inskmp.share.ui.exportshare.oneclick.KMPOneClickPostShareKit

@Suppress("UnnecessaryInheritConstruction")
class KMPSingleShareViewModel : ISilentUploadRowVm {

    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null
    private var currentCoverExportTask: IKMPSingleExportDelegate? = null
    private var currentShareTranscodeTask: IKMPSingleExportDelegate? = null
    private var currentUploadTask: IKMPShareUploadDelegate? = null
    private var douyinAccessToken: String? = null
    private var hasRewardShare = false
    private var inspireStrengthenIsPostIncentive = false
    private var isSharing = false
    private var rewardPostIncentiveConfig: KMPShareConfigInfo? = null
    private var rewardShareConfig: KMPShareConfigInfo? = null
    private var rewardSharePlatform: KMPSharePlatform? = null
    private var suppressSilentUploadEnqueueForActiveShare = false

    @Suppress("VariableNaming")
	private val _event: KMPEventBus<KMPShareEvent> = mutableEventBus()

    private var selectedPlatformId: String? = null


    private fun sortByRecentSharedPlatforms(sharePlatforms: MutableList<KMPSharePlatform>) {
        val lastSharedPlatformId = getRecentSharedPlatformIds().firstOrNull()
        if (lastSharedPlatformId == null) {
            sortByUsageCount(sharePlatforms)
            return
        }
        // If the last shared id is not in this list, the result is just the usage-count order of
        // the others.
        val platform = sharePlatforms.find { it.id == lastSharedPlatformId }
        val otherPlatforms = sharePlatforms.filter { it.id != lastSharedPlatformId }.toMutableList()
        sortByUsageCount(otherPlatforms)
        sharePlatforms.clear()
        if (platform != null) {
            sharePlatforms.add(platform)
        }
        sharePlatforms.addAll(otherPlatforms)
    }
    private fun isRewardPlatform(platformId: String): Boolean {
        // False when no configs are cached yet.
        return cachedShareConfigs?.find { shareConfig ->
            shareConfig?.channel == KMPSharePlatformFactory.createSharePlatform(platformId)?.channelName
        }!= null
    }
    private fun getRecentSharedPlatformIds(): List<String> {
        val sharedPlatforms = getDependency().sharedPreferenceDelegate.getString("key_share_last_platforms_export", "")
        if (sharedPlatforms.isNullOrBlank()) {
            return emptyList()
        }
        // Blank segments, for example from a trailing comma, are dropped.
        return sharedPlatforms.split(",").filter { it.isNotBlank()  }
    }
    // 按使用次数从多到少排序
    private fun sortByUsageCount(sharePlatforms: MutableList<KMPSharePlatform>) {
        // sortByDescending is stable, so platforms with equal weight (including unset, read as 0)
        // keep their incoming order.
        sharePlatforms.sortByDescending {
            getDependency().sharedPreferenceDelegate.getInt("key_share_platform_export_weight_export${it.id}", 0)
        }
    }
    private fun saveRecentSharedPlatform(platformId: String) {
        if (platformId.isBlank()) {
            return
        }
        val currentSharedPlatformIds = getRecentSharedPlatformIds().toMutableList()
        currentSharedPlatformIds.remove(platformId)
        currentSharedPlatformIds.add(0, platformId)
        // The list is most recent first: the chosen id is removed and reinserted at the front, and
        // only 20 ids are kept. For example, stored "a,b,c" and a selection of "b" gives "b,a,c".
        // The per-platform weight used by sortByUsageCount is incremented on every selection.
        getDependency().sharedPreferenceDelegate.setString("key_share_last_platforms_export", currentSharedPlatformIds.take(20).joinToString(","))
        val weight = "key_share_platform_export_weight_export${platformId}"
        val currentWeight = getDependency().sharedPreferenceDelegate.getInt(weight, 0)
        getDependency().sharedPreferenceDelegate.setInt(weight, currentWeight + 1)
    }

    // 解析奖励平台并调整平台列表顺序
    private fun resolveRewardPlatformAndOrderPlatforms(mutablePlatforms: MutableList<KMPSharePlatform>) {
        val rewardPlatformCandidate: KMPSharePlatform? = sortPlatformsForExport(mutablePlatforms)
        // Cleared before the content gate, so a suppressed round leaves no reward platform from an
        // earlier round. The gate's early return also skips the branch log below.
        rewardSharePlatform = null

        // 记录所走分支，用于末尾日志回显
        var branch = "none"

        // 内容门控命中：本轮跳过奖励平台的解析与重排
        if (shouldSuppressShareIncentiveForExportContent()) {
            LogUtil.i("ShareSplit", "[inspire] export content gate suppresses share incentive → skip reward platform resolve/reorder")
            return
        }

        // The Douyin-token branch wins over an external candidate. The external branch runs only
        // when pano share is unsupported, so the last branch only reorders.
        if (douyinAccessToken != null && supportDouyinPanoShare()) {
            // 发抖音场景
            val bubblePlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            rewardSharePlatform = bubblePlatform
            branch = "douyinPano"
            rewardSharePlatform?.let {
                mutablePlatforms.remove(it)
            }
        } else if (rewardPlatformCandidate != null && !supportDouyinPanoShare()) {
            // 某个外部平台（奖励候选）
            rewardSharePlatform = rewardPlatformCandidate
            // Must run before rewardShareConfig is read below, otherwise the priority and exposure
            // checks would see the previous platform's config.
            syncRewardShareConfigFromCurrentRewardPlatform()
            // 仅当后置激励生效、一键发圈位未露出且后置优先级高于分享优先级时，才在列表中保留该平台
            val postNodeEffectiveThisPage = isPostIncentiveEffective()
            val hasShareConfig = rewardShareConfig != null
            // Exposure counts only when the reward platform also has a matched share config.
            val optionExposedThisPage = KMPOneClickPostShareKit.Policy.isOneClickSlotExposedForIncentives(getExportSource()) && hasShareConfig
            val counterIncentive = getRewardPostIncentiveConfig()
            val counterPriority = counterIncentive?.priority ?: 0
            val sharePriority = rewardShareConfig?.priority ?: 0
            // The candidate stays in the list only when the post incentive is effective, the
            // one-click slot is not exposed, and the post priority is strictly higher. Missing
            // priorities count as 0, so 0 against 0 removes the candidate.
            val splitNodesBothOpen =
                postNodeEffectiveThisPage &&
                        !optionExposedThisPage &&
                        counterPriority > sharePriority
            branch = "externalShare"
            if (!splitNodesBothOpen) {
                val candidateId = rewardPlatformCandidate.id
                mutablePlatforms.removeAll { it.id == candidateId }
            }
        } else if (supportDouyinPanoShare()) {
            // 列表超过 3 项且抖音位于第 4 位及之后时，将其移到第 3 位
            val bubblePlatform = mutablePlatforms.find { it is KMPSharePlatformDouyin }
            val index = mutablePlatforms.indexOf(bubblePlatform)
            // Douyin is moved only when it sits at index 3 or later in a list of more than 3. For
            // example, with 5 items and Douyin at index 4, it moves to index 2. When Douyin is
            // absent, indexOf gives -1 and nothing moves.
            if (mutablePlatforms.size > 3 && index >= 3) {
                mutablePlatforms.removeAt(index)
                if (bubblePlatform != null) {
                    mutablePlatforms.add(2, bubblePlatform)
                }
            }
            branch = "douyinReorder"
        }

        LogUtil.i(
            "ShareSplit",
            "resolveReward branch=$branch" +
                " douyinToken=${douyinAccessToken != null}" +
                " panoShare=${supportDouyinPanoShare()}" +
                " reward=${rewardSharePlatform?.id}" +
                " size=${mutablePlatforms.size}",
        )
    }
    /**
     * 刷新 reward 平台赠送配置
     */
    private fun syncRewardShareConfigFromCurrentRewardPlatform() {
        // Becomes null when there is no reward platform or no matching config.
        rewardShareConfig = rewardSharePlatform?.let { findMatchedConfigForPlatform(it) }
    }
    @Suppress("UnusedParameter")
    fun onPlatformSelect(platformId: String) {
        LogUtil.i(
            "ShareSplit",
            "onPlatformSelect platformId=$platformId" +
                " isSharing=$isSharing" +
                " prevSelected=$selectedPlatformId" +
                " coverTaskInflight=${currentCoverExportTask != null}" +
                " transcodeInflight=${currentShareTranscodeTask != null}" +
                " uploadInflight=${currentUploadTask != null}",
        )
        // This only logs; the new selection still overwrites selectedPlatformId and starts another
        // pipeline.
        if (isSharing && (currentCoverExportTask != null || currentShareTranscodeTask != null || currentUploadTask != null)) {
            // 上一轮分享链路（封面/转码/上传）还在跑时又选了新 platform
            LogUtil.w(
                "ShareSplit",
                "onPlatformSelect: 上一轮分享任务在跑(cover/transcode/upload) 但 selectedPlatformId 将被覆写" +
                    " — 旧 task 完成后会用新 platform 续接，注意排查异常分支",
            )
        }
        // 用户主动发起分享 → 恢复静默上传入队
        suppressSilentUploadEnqueueForActiveShare = false
        // Recorded on every selection, before the pipeline starts, including re-selection while a
        // share is running.
        saveRecentSharedPlatform(platformId)
        selectedPlatformId = platformId

        // The default view is re-emitted only when the reward platform has a matched config.
        if (platformId == KMPExportSharePlatformId.COMMUNITY.id) {
            // 选择社区时，若奖励平台有匹配配置，同步更新默认视图
            rewardSharePlatform?.let { reward ->
                findMatchedConfigForPlatform(reward)?.let { cfg ->
                    LogUtil.i("ShareSplit", "[defaultView] community selected → emit UpdateShareDefaultView rewardPlatform=${reward.id}")
                    updateShareDefaultView(reward, cfg)
                }
            }
        }

        startSharePipeline()
    }
    fun onRewardPlatformSelected() {
        // 后置激励强化时改选社区，否则选奖励平台
        val targetPlatformId = if (inspireStrengthenIsPostIncentive) {
            KMPExportSharePlatformId.COMMUNITY.id
        } else {
            rewardSharePlatform?.id
        }
        targetPlatformId?.let { onPlatformSelect(it) }
    }
    private fun mapToPlatformDataList(platforms: List<KMPSharePlatform>): List<KMPExportSharePlatformData> {
        return platforms.map { it.platformData }
    }

    /**
     * 平台标题文案后拼接导览文案（guideData）。
     */
    private fun buildInspireTitleWithGuideData(
        platformName: String?,
        guideData: String?,
    ): String = getDependency().exportShareDependency.getString(
        "kmp_share_title",
        platformName,
    ) + guideData

    /**
     * 按一键发圈开关构建分享行平台数据；导出实况照片时去掉社区。
     */
    private fun buildShareRowPlatformDataByOneClickToggle(
        platformData: List<KMPExportSharePlatformData>,
    ): List<KMPExportSharePlatformData> {
        var result = KMPOneClickPostShareKit.Policy.buildShareRowPlatformDataByOneClickToggle(
            platformData,
            effectiveOneClickActiveThisPage(),
        )
        // Applied after the one-click policy, so a live photo never shows community, whatever the
        // toggle state.
        if (isExportLivePhoto()) {
            result = result.filter { it.id != KMPExportSharePlatformId.COMMUNITY.id }
        }
        return result
    }

    /**
     * 决定分享行里是否保留社区：
     * - 后置激励强化（inspireStrengthenIsPostIncentive=true）→ 去掉社区；
     * - VR360 视频 → 原样透传；
     * - 其他 → 按一键发圈开关构建。
     */
    private fun applyOneClickPostCommunityInShareRowPlatformData(
        platformData: List<KMPExportSharePlatformData>,
    ): List<KMPExportSharePlatformData> {
        val communityId = KMPExportSharePlatformId.COMMUNITY.id
        // Strengthening is checked first, so it removes community even for VR360 video.
        return if (inspireStrengthenIsPostIncentive) {
            platformData.filter { it.id != communityId }
        } else if (isExportVR360Video()) {
            platformData
        } else {
            buildShareRowPlatformDataByOneClickToggle(platformData)
        }
    }

    /** 发出分享行更新事件，平台数据先经社区显隐处理 */
    private fun emitUpdateSharePlatformInspire(
        shareTitle: String?,
        shareBackground: String?,
        inspireEffective: Boolean,
        platformData: List<KMPExportSharePlatformData>,
        guideType: Int?,
    ) {
        _event.emit(
            KMPShareEvent.UpdateSharePlatform(
                shareTitle = shareTitle,
                shareBackground = shareBackground,
                inspireEffective = inspireEffective,
                platformData = applyOneClickPostCommunityInShareRowPlatformData(platformData),
                guideType = guideType,
            )
        )
    }

    /**
     * 上报激励曝光，并以奖励平台名与匹配配置发出激励分享行；可选同步更新默认视图。
     */
    private fun emitShareInspireStripWithMatchedConfig(
        cfg: KMPShareConfigInfo,
        platformData: List<KMPExportSharePlatformData>,
        alsoUpdateDefaultView: Boolean = true,
    ) {
        reportShowGrowthAwardsImpression(cfg)
        // Set only when the inspire strip is actually emitted, after the impression report.
        hasRewardShare = true
        emitUpdateSharePlatformInspire(
            shareTitle = buildInspireTitleWithGuideData(rewardSharePlatform?.name, cfg.guideData),
            shareBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                cfg.guideType,
                cfg.guideBg,
            ),
            inspireEffective = true,
            platformData = platformData,
            guideType = cfg.guideType,
        )
        // Callers pass false when the default view is handled elsewhere. Without a reward
        // platform, no default view is emitted.
        if (alsoUpdateDefaultView) {
            rewardSharePlatform?.let { updateShareDefaultView(it, cfg) }
        }
    }

    /**
     * 静默上传隐藏时，以社区名与后置激励配置发出激励分享行。
     */
    private fun applyPostIncentiveStrengthenForHiddenSilentUpload(
        postCfg: KMPShareConfigInfo,
        filteredPlatformData: List<KMPExportSharePlatformData>,
    ) {
        // The title uses the community platform's name, not the reward platform's, because the
        // post incentive belongs to community.
        emitUpdateSharePlatformInspire(
            shareTitle = buildInspireTitleWithGuideData(KMPSharePlatformCommunity().name, postCfg.guideData),
            shareBackground = KMPExportShareInspireFormat.guideBackgroundOrNullForInspire(
                postCfg.guideType,
                postCfg.guideBg,
            ),
            inspireEffective = true,
            platformData = filteredPlatformData,
            guideType = postCfg.guideType,
        )
    }

    private fun updateShareDefaultView(
        rewardSharePlatform: KMPSharePlatform,
        configInfo: KMPShareConfigInfo,
    ) {
        val id = rewardSharePlatform.id
        val isCommunity = rewardSharePlatform is KMPSharePlatformCommunity
        LogUtil.i(
            "ShareSplit",
            "[defaultView] emit UpdateShareDefaultView rewardPlatform=$id" +
                " isCommunity=$isCommunity" +
                " cfg!=null=${configInfo != null}",
        )
        // 社区奖励平台不带配置与平台名；其他平台带上配置及其社区名
        if (isCommunity) {
            // A community reward platform clears the default view's config and name override.
            _event.emit(KMPShareEvent.UpdateShareDefaultView(config = null, rewardPlatformNameOverride = null))
        } else {
            _event.emit(
                KMPShareEvent.UpdateShareDefaultView(
                    config = configInfo,
                    rewardPlatformNameOverride = getDependency().exportShareDependency.getString(
                        rewardSharePlatform.platformData.communityNameKey
                    ),
                )
            )
        }
    }

}
