/*
 * Works out which share platform should show an incentive ("inspire") button, and what reward
 * badge that button carries. loadIncentiveConfigData fills two caches, one of share-incentive
 * configs and one of post-incentive configs, and reports back once both have arrived. refresh then
 * matches a platform against those caches and returns a RefreshResult that the caller applies.
 * Three session flags decide whether refresh may suggest an automatic platform choice, and they
 * also drive shouldSavePlatformToCache. reset must be called before each new session, because it
 * clears the caches and the flags.
 */
package com.melsatra.inskmp.share.ui.config

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.configInfo.KMPShareConstants
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformCommunity
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory

/**
 * KMP 分享面板 — 灵感激励辅助类。
 *
 * 把激励配置拉取、匹配、UI 转换集中管理。
 *
 * ## 激励配置来源
 * - 分享激励：IKMPExportShareDependency.loadShareConfigInfo(null, SOURCE_APP)
 *   → 按渠道名匹配
 * - 投稿激励：IKMPExportShareDependency.loadPostIncentiveConfig(entrance)
 *   → 社区平台使用，按投稿话题模式匹配
 *
 * ## 自动选中平台
 * 在尚未手动/自动选过平台时，会挑出"有灵感激励且优先级最高"的平台。
 * [refresh] 返回 [RefreshResult.autoSelectPlatform]，由外层决定要不要真的调用 selectPlatform。
 */
class KMPSingleConfigInspireHelper {

    // ─────────────────────── 缓存 ───────────────────────

    private var cachedShareConfigs: List<KMPShareConfigInfo?>? = null
    /**
     * Holds the post-incentive list from loadPostIncentiveConfig, which community matching reads;
     * it is null before loading and after reset.
     */
    private var cachedPostIncentiveConfigs: List<KMPShareConfigInfo?>? = null
    /**
     * Completion is tracked by these flags rather than by the caches being non-null, so isReady
     * only reports what the callbacks have actually delivered.
     */
    private var shareIncentiveLoaded = false
    private var postIncentiveLoaded = false

    /** 用户在当前会话中是否手动选择过平台。 */
    private var hasUserSelectedPlatformInSession = false

    /** 本次是否已经自动选中过灵感平台。 */
    private var hasAutoSelectedInspirePlatform = false

    /** 是否曾手动选过平台（由 reset 传入）。 */
    private var hasManualSelectedPlatformCache = false

    // ─────────────────────── 生命周期 ───────────────────────

    /** 重置所有缓存状态。 */
    fun reset(hasManualSelectedPlatformCache: Boolean) {
        // Clearing the loaded flags makes isReady false until both requests finish again. The two
        // session flags start over, and the persisted manual-choice flag comes from the caller.
        cachedShareConfigs = null
        cachedPostIncentiveConfigs = null
        shareIncentiveLoaded = false
        postIncentiveLoaded = false
        hasUserSelectedPlatformInSession = false
        hasAutoSelectedInspirePlatform = false
        this.hasManualSelectedPlatformCache = hasManualSelectedPlatformCache
    }

    /**
     * 拉取分享和投稿激励配置，两者都完成后回调 [onReady]。
     *
     * @param submitEntrance 投稿入口标识（由外层透传）
     */
    fun loadIncentiveConfigData(submitEntrance: Int, onReady: () -> Unit) {
        // Both requests go through the same dependency, and each one writes only its own cache and
        // flag.
        val dependency: IKMPExportShareDependency = KMPExportShareCenter.dependency
        dependency.loadShareConfigInfo(null, SOURCE_APP) { list ->
            cachedShareConfigs = list
            shareIncentiveLoaded = true
            // When this call follows reset, only the callback that finishes second sees both flags
            // set, so onReady runs once, whichever order the two callbacks arrive in.
            if (isReady()) onReady()
        }
        dependency.loadPostIncentiveConfig(submitEntrance) { list ->
            cachedPostIncentiveConfigs = list
            postIncentiveLoaded = true
            if (isReady()) onReady()
        }
    }

    /** 两种激励配置是否都已拉取完成。 */
    fun isReady(): Boolean = shareIncentiveLoaded && postIncentiveLoaded

    // ─────────────────────── 用户选择记录 ───────────────────────

    fun markUserSelectedPlatform() {
        // Setting this flag both blocks auto-selection in refresh and makes
        // shouldSavePlatformToCache return true.
        hasUserSelectedPlatformInSession = true
    }

    fun markAutoSelectedPlatform() {
        // Unlike markUserSelectedPlatform, this flag only blocks further auto-selection; it has no
        // effect on shouldSavePlatformToCache.
        hasAutoSelectedInspirePlatform = true
    }

    /** 用户手动选过平台时需要持久化到缓存，返回 true。 */
    fun shouldSavePlatformToCache(): Boolean =
        hasManualSelectedPlatformCache || hasUserSelectedPlatformInSession

    // ─────────────────────── 激励数据查询 ───────────────────────

    /**
     * 查询指定平台的分享激励奖励描述。
     * @return 由 KMPShareConstants.incentiveHasTypeAmountFromConfig 根据匹配到的配置生成
     */
    fun getShareAwardsForPlatform(platform: KMPExportPlatform): Triple<Int, String, String> {
        // Matching here is by channel only, so a community platform gets the first post-incentive
        // config with no topic check.
        val config = findMatchedShareConfigForPlatform(platform)
        return KMPShareConstants.incentiveHasTypeAmountFromConfig(config)
    }

    // ─────────────────────── 主入口 ───────────────────────

    /**
     * 刷新灵感激励按钮状态。
     *
     * ## 判断逻辑
     *
     * 1. 没有选中平台或为自定义配置 → 返回空结果
     * 2. 还没手动/自动选过平台 → 尝试自动选中优先级最高的"有灵感激励"平台
     * 3. 否则（或没有找到）→ 为当前选中平台查激励配置，按规则生成按钮状态
     *
     * @param platformList 候选平台
     * @param selectedPlatform 当前选中平台
     * @param isCustomized 是否为自定义配置
     */
    fun refresh(
        platformList: List<KMPExportPlatform>,
        selectedPlatform: KMPExportPlatform?,
        isCustomized: Boolean,
    ): RefreshResult {
        // With no selection or a customized config, refresh returns no button and never suggests
        // auto-selection.
        if (selectedPlatform == null || isCustomized) return RefreshResult(buttonState = null)

        LogUtil.w(TAG, "refresh - hasManualSelectedPlatformCache $hasManualSelectedPlatformCache" +
            "hasUserSelectedPlatformInSession $hasUserSelectedPlatformInSession" +
            "hasAutoSelectedInspirePlatform $hasAutoSelectedInspirePlatform")

        // 首次：自动选中"有灵感激励且优先级最高"的平台
        if (!hasManualSelectedPlatformCache &&
            !hasUserSelectedPlatformInSession &&
            !hasAutoSelectedInspirePlatform
        ) {
            // The search may reorder the candidates by recent use, so the platform it finds can
            // differ from selectedPlatform.
            val autoMatched = findBestMatchedInspirePlatformConfig(platformList)
            if (autoMatched != null) {
                // This return does not set hasAutoSelectedInspirePlatform. Until the caller calls
                // markAutoSelectedPlatform, every refresh repeats the auto-selection.
                return RefreshResult(
                    buttonState = buildButtonState(autoMatched.platform, autoMatched.configInfo),
                    autoSelectPlatform = autoMatched.platform,
                    config = autoMatched.configInfo,
                )
            }
        }

        // 用选中的平台查激励
        val matchedConfig = findMatchedInspireConfigForPlatform(selectedPlatform)
        // matchedConfig may be null here; a non-local platform still gets a button, with empty
        // reward text and its badge flag set to false.
        return RefreshResult(
            buttonState = buildButtonState(selectedPlatform, matchedConfig),
            config = matchedConfig,
        )
    }

    /**
     * refresh() 的结果。
     * @property buttonState 计算好的按钮状态；null 表示"按钮不显示"
     * @property autoSelectPlatform 需要自动选中的平台；null 表示不改变当前选中
     * @property config 当时匹配到的激励配置
     */
    data class RefreshResult(
        val buttonState: KMPSingleConfigUiState.InspireExportButtonState?,
        val autoSelectPlatform: KMPExportPlatform? = null,
        val config: KMPShareConfigInfo? = null,
    )

    // ─────────────────────── 私有：匹配逻辑 ───────────────────────

    /**
     * 自动选中用：遍历所有平台找"有灵感激励"的那些，按最近分享+使用频率候选第一个。
     */
    private fun findBestMatchedInspirePlatformConfig(
        platforms: List<KMPExportPlatform>,
    ): InspirePlatformConfig? {
        /**
         * Sorting a copy leaves the caller's platformList in its original order.
         */
        val sorted = platforms.toMutableList()

        // 按最近分享 + 使用频率排序（由依赖方开关控制）
        if (KMPExportShareCenter.dependency.sortByRecentSharedPlatformsEnable()) {
            sortByRecentSharedPlatforms(sorted)
        }
        LogUtil.w(TAG, "findBestMatchedInspirePlatformConfig sortedPlatforms ${sorted.joinToString(",") { it.id }}")

        // 找第一个有激励的平台
        for (platform in sorted) {
            // Local platforms and platforms without a config are skipped, so the first platform in
            // sorted order that has a config wins.
            val config = findMatchedInspireConfigForPlatform(platform) ?: continue
            return InspirePlatformConfig(platform, config)
        }
        /**
         * A null result sends refresh back to matching the currently selected platform.
         */
        return null
    }

    /**
     * 按"上次选中平台（首位）+ 按使用频率"重排。
     *
     * 读取持久化的最近分享 ID 列表 + 每个平台的使用计数。
     */
    private fun sortByRecentSharedPlatforms(platforms: MutableList<KMPExportPlatform>) {
        val recentIds = getRecentSharedPlatformIds()
        val lastId = recentIds.firstOrNull()
        // With no recent record, the whole list is ordered by usage count alone.
        if (lastId == null) {
            // 无最近记录：保底按使用频率降序
            sortByUsageCount(platforms)
            return
        }
        // For example, with recent "b,a", candidates [a,b,c] and weights a=5, b=1, c=3, the result
        // is [b,a,c]. If lastId matches no candidate, the list is simply ordered by weight.
        val lastPlatform = platforms.find { it.id == lastId }
        val rest = platforms.filter { it.id != lastId }.toMutableList()
        sortByUsageCount(rest)
        // Clearing and refilling the list keeps the caller's MutableList reference valid.
        platforms.clear()
        lastPlatform?.let { platforms.add(it) }
        platforms.addAll(rest)
    }

    private fun getRecentSharedPlatformIds(): List<String> {
        val raw = KMPExportShareCenter.dependency.sharedPreferenceDelegate
            .getString(KEY_SHARE_LAST_PLATFORMS_EXPORT, "") ?: ""
        // A missing or blank preference yields no IDs, which triggers the usage-only ordering.
        if (raw.isBlank()) return emptyList()
        // Empty segments are dropped, so "b,,a" becomes [b, a]; only the first ID is used
        // afterwards.
        return raw.split(",").filter { it.isNotBlank() }
    }

    /** 按使用次数降序排序 —— 每个平台的使用次数存在 SharedPreferences 的 weight key 里。 */
    private fun sortByUsageCount(platforms: MutableList<KMPExportPlatform>) {
        // A platform without a stored count is treated as 0. sortByDescending is stable, so
        // platforms with equal counts keep their order.
        platforms.sortByDescending { platform ->
            KMPExportShareCenter.dependency.sharedPreferenceDelegate
                .getInt("$KEY_SHARE_PLATFORM_WEIGHT_EXPORT${platform.id}", 0)
        }
    }

    /**
     * 给定平台，在激励配置里找一份匹配的配置。
     */
    private fun findMatchedInspireConfigForPlatform(platform: KMPExportPlatform): KMPShareConfigInfo? {
        // Local platforms never carry an incentive; auto-selection relies on this to skip them.
        if (platform is KMPExportPlatformLocal) return null
        LogUtil.w(TAG, "findMatchedInspireConfigForPlatform platform ${platform.name}")
        // The community ID goes through topic-aware post-incentive matching, and every other ID
        // goes through channel matching.
        return if (platform.id == KMPExportSharePlatformId.COMMUNITY.id) {
            findMatchedPostIncentiveConfig()
        } else {
            findMatchedShareConfigForPlatform(platform)
        }
    }

    /**
     * 普通平台：用 channelName 在 shareConfigs 找第一份 `channel == platform.channelName && !shareNos.isNullOrEmpty()` 的配置。
     * 社区平台直接取第一份投稿激励配置。
     */
    private fun findMatchedShareConfigForPlatform(platform: KMPExportPlatform): KMPShareConfigInfo? {
        // These null returns come before the community check, so even a community platform needs a
        // factory-built platform with a channel name to get a config here.
        val sharePlatform = KMPSharePlatformFactory.createSharePlatform(platform.id) ?: return null
        val channelName = sharePlatform.channelName ?: return null
        LogUtil.w(TAG, "findMatchedShareConfigForPlatform cachedShareConfigs $cachedShareConfigs")
        if (platform is KMPExportPlatformCommunity) {
            return cachedPostIncentiveConfigs?.firstOrNull()
        }
        // A config whose channel matches but whose shareNos is null or empty is skipped; the first
        // qualifying entry in list order is returned.
        cachedShareConfigs?.forEach { config ->
            if (config != null && config.channel == channelName && !config.shareNos.isNullOrEmpty()) return config
        }
        return null
    }

    /**
     * 投稿渠道：从 postIncentiveConfigs 里按投稿话题模式匹配第一份。
     */
    private fun findMatchedPostIncentiveConfig(): KMPShareConfigInfo? {
        // If no topic ID is available the list is empty, which fails modes 1 and 2.
        val topicIds = listOfNotNull(KMPExportShareCenter.dependency.tryGetTopicId())
        val list = cachedPostIncentiveConfigs ?: return null
        // Null entries are skipped, and the first config whose topic mode is satisfied wins.
        return list.firstOrNull { it != null && isPostIncentiveConfigMatched(it, topicIds) }
    }

    /** 模式 1 需要有话题，模式 2 需要包含指定话题，其余模式都视为匹配。 */
    private fun isPostIncentiveConfigMatched(
        config: KMPShareConfigInfo,
        topicIds: List<Int>,
    ): Boolean = when (KMPShareConstants.normalizeSubmitTopicMode(config.submitTopicMode)) {
        // The mode is normalized first. For example, mode 1 with no topic gives false, and mode 2
        // with specifiedTopicId 7 and topic 7 gives true.
        0 -> true
        1 -> topicIds.isNotEmpty()
        2 -> topicIds.contains(config.specifiedTopicId)
        else -> true
    }

    // ─────────────────────── 构建 UI 状态 ───────────────────────

    /**
     * 根据平台 + 激励配置构造按钮状态。
     */
    fun buildButtonState(
        platform: KMPExportPlatform,
        configInfo: KMPShareConfigInfo? = null,
    ): KMPSingleConfigUiState.InspireExportButtonState? {
        // Local platforms get no button at all, which refresh passes on as a null buttonState.
        if (platform is KMPExportPlatformLocal) return null
        // A null config or an empty badge text gives "", and the later isNotEmpty argument then
        // turns the badge off.
        val rewardText = configInfo?.buildRewardBadgeText().orEmpty()
        // The arguments are positional, so their order must match the InspireExportButtonState
        // constructor.
        return KMPSingleConfigUiState.InspireExportButtonState(
            buildInspireExportButtonTitle(platform.getCommunityName()),
            platform.id,
            platform.getIconResId(),
            platform.getIconKey(),
            configInfo?.rewardType,
            rewardText,
            rewardText.isNotEmpty(),
        )
    }

    /**
     * The platform's community name is formatted into a fixed string resource supplied by the
     * dependency.
     */
    private fun buildInspireExportButtonTitle(platformName: String): String =
        KMPExportShareCenter.dependency.getString(
            "kmp_export_share_config_panel_save_and_share_to",
            platformName,
        )

    /** 根据激励奖励类型构造徽章文案。 */
    private fun KMPShareConfigInfo.buildRewardBadgeText(): String {
        LogUtil.w(TAG, "buildRewardBadgeText - RewardType $rewardType rewardAmount $rewardAmount")
        // Types 1 and 2 format the amount, so type 2 with amount 50 yields the diamond text for
        // "50"; a null amount falls back to guideData or "".
        return when (rewardType) {
            1 -> rewardAmount?.let {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_config_panel_reward_point", it.toString(),
                )
            } ?: guideData.orEmpty()
            2 -> rewardAmount?.let {
                KMPExportShareCenter.dependency.getString(
                    "kmp_export_share_config_panel_reward_diamond", it.toString(),
                )
            } ?: guideData.orEmpty()
            // Types 3 and 5 always show the fixed voucher text and ignore rewardAmount and
            // guideData.
            3, 5 ->
                KMPExportShareCenter.dependency.getString("kmp_export_share_config_panel_reward_voucher")
            else -> guideData.orEmpty()
        }
    }

    // ─────────────────────── 内部数据类 ───────────────────────

    private data class InspirePlatformConfig(
        val platform: KMPExportPlatform,
        val configInfo: KMPShareConfigInfo,
    )

    /**
     * The two key constants name preference entries; the weight key is a prefix that gets the
     * platform ID appended.
     */
    companion object {
        private const val TAG = "KMPSingleConfigInspireHelper"

        /** 拉取分享激励配置时的来源标识。 */
        private const val SOURCE_APP = 1

        /** 最近分享平台列表 key。 */
        private const val KEY_SHARE_LAST_PLATFORMS_EXPORT = "key_share_last_platforms_export"

        /** 每平台使用次数 key 前缀。 */
        private const val KEY_SHARE_PLATFORM_WEIGHT_EXPORT = "key_share_platform_export_weight_export"
    }
}
