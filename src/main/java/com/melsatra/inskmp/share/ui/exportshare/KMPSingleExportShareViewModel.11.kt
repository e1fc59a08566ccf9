package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.report.KMPRewardReportKind
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay

class KMPSingleExportShareViewModel :
    KMPBaseExportShareViewModel(), ISilentUploadRowVm {

  // ========================================
  // 私有字段
  // ========================================

  private var selectedPlatformId: String? = null

  /**
   * 未登录时暂存的分享激励配置
   */
  private var pendingShareRewardConfig: KMPShareConfigInfo? = null

  private var instaLinkMergePendingThisSession: Boolean = false

  /**
   * 未登录时暂存的投稿激励配置
   */
  private var pendingPostRewardConfig: KMPShareConfigInfo? = null

  /**
   * 未登录时暂存的导出激励配置
   */
  private var pendingExportRewardConfig: KMPShareConfigInfo? = null

  /**
   * 为 true 时，选择奖励平台改为投稿（社区）平台
   */
  private var inspireStrengthenIsPostIncentive: Boolean = false

  /**
   * 为 true 时，不自行分发分享 / 投稿 / 导出激励
   */
  private var disableSelfIncentiveDispatch: Boolean = false

  /** 导出激励是否已分发 */
  private var exportRewardDispatched = false

  /** 待与分享码合并核销的导出码 */
  private var pendingDeferredExportShareNoForCombined: String? = null

  /** 奖励平台对应的激励配置，导出激励缺少 rewardAccent 时用作兜底 */
  private var rewardShareConfig: KMPShareConfigInfo? = null

  /** 奖励平台 */
  private var rewardSharePlatform: KMPSharePlatform? = null

  /**
   * 配置的分享平台激励信息缓存
   * 用于判断平台是否有激励
   */
  private var cachedShareConfigs: List<KMPShareConfigInfo>? = null

  /**
   * 是否跳转下一页
   */
  private var isJumpNextSelect: Boolean = false

  // ========================================
  // 分享平台相关
  // ========================================

  /**
   * 对分享平台进行使用次数排序（使用次数多的在前）
   * 相同使用次数下按默认顺序排序（通过稳定排序保证）
   */
  private fun sortByUsageCount(sharePlatforms: MutableList<KMPSharePlatform>) {
    sharePlatforms.sortByDescending {
      // Same key that saveRecentSharedPlatform increments. A platform with no stored weight counts
      // as 0.
      dependency.sharedPreferenceDelegate.getInt("key_share_platform_export_weight_export${it.id}", 0)
    }
  }

  /**
   * 保存用户最近使用的分享平台到SharedPreferences
   *
   * 实现逻辑：
   * 1. 将当前使用的平台ID插入到recentShared列表的最前面
   * 2. 保存更新后的列表到SharedPreferences
   * 3. 平台使用次数（权重）+1
   *
   * @param platformId 要保存的平台ID
   */
  private fun saveRecentSharedPlatform(platformId: String) {
    // A blank id would leave an empty entry in the list and create a weight key with no id.
    if (platformId.isBlank()) {
      LogUtil.d(tag, "保存最近使用的平台: platformId为空，跳过")
      return
    }
    LogUtil.d(tag, "保存最近使用的平台: platformId=$platformId")

    // 获取当前历史列表（不可变列表，需要转换为可变列表）
    val currentList = getRecentSharedPlatformIds().toMutableList()

    // 如果已存在，先移除（避免重复）
    currentList.remove(platformId)

    // 将新的平台ID插入到列表最前面
    currentList.add(0, platformId)

    // 限制列表长度，保留前 20 个
    val trimmedList = currentList.take(20)

    // 保存更新后的列表
    val newRecentShares = trimmedList.joinToString(",")
    dependency.sharedPreferenceDelegate.setString("key_share_last_platforms_export", newRecentShares)

    // 更新平台使用次数（权重+1）
    val key = "key_share_platform_export_weight_export$platformId"
    val currentCount = dependency.sharedPreferenceDelegate.getInt(key, 0)
    dependency.sharedPreferenceDelegate.setInt(key, currentCount + 1)
    LogUtil.d(tag, "保存完成: 平台权重从 $currentCount 增加到 ${currentCount + 1}")
  }

  /**
   * 根据分享平台查找匹配的分享配置信息（KMPShareConfigInfo）
   * 用于判断指定平台是否存在奖励
   *
   * @param platform 要查找的分享平台
   * @return 匹配的分享配置信息，如果不存在则返回 null
   */
  private fun findMatchedConfigForPlatform(
    platform: KMPSharePlatform
  ): KMPShareConfigInfo? {
    val configs = cachedShareConfigs
    if (configs.isNullOrEmpty()) {
      return null
    }
    // On iOS, community channel configs never match a share platform. Android has no such filter.
    return if (isIOS()) {
      configs.find { config ->
        val shareNo = config.shareNos
        val channel = config.channel
        channel != null &&
            channel != "community" &&
            shareNo != null &&
            shareNo.isNotEmpty() &&
            channel == platform.channelName
      }
    } else {
      configs.find { config ->
        val shareNo = config.shareNos
        val channel = config.channel
        channel != null &&
            shareNo != null &&
            shareNo.isNotEmpty() &&
            channel == platform.channelName
      }
    }
  }

  /**
   * 检查当前选中的平台是否存在激励
   * 用于控制「获得积分」角标的显示
   */
  fun checkSelectedPlatformHasReward(): Boolean {
    val platform = selectedPlatformId?.let { KMPSharePlatformFactory.createSharePlatform(it) }
    val channel = platform?.channelName
    val configs = cachedShareConfigs ?: return false
    // Unlike findMatchedConfigForPlatform, this counts any config on the channel, even one with no
    // share codes.
    return configs.any { it.channel == channel }
  }

  // ========================================
  // 奖励检查和处理
  // ========================================

  fun onRewardPlatformSelected() {
    // A post incentive always goes to the community platform. Otherwise nothing is selected while
    // rewardSharePlatform is null.
    val targetPlatformId = if (inspireStrengthenIsPostIncentive) {
      KMPExportSharePlatformId.COMMUNITY.id
    } else {
      rewardSharePlatform?.id
    }
    LogUtil.i(tag, "选择奖励平台: $targetPlatformId (强化为投稿=$inspireStrengthenIsPostIncentive, rewardShareId=${rewardSharePlatform?.id})")
    targetPlatformId?.let { onPlatformSelect(it) }
  }

  /**
   * 处理分享类激励（SHARE）
   */
  private fun handleShareReward(shareConfig: KMPShareConfigInfo) {
    deliverShareOrExportReward(shareConfig, RewardPendingSlot.SHARE)
  }

  /**
   * 处理投稿类激励（POST）
   */
  private fun handlePostReward(shareConfig: KMPShareConfigInfo) {
    deliverShareOrExportReward(shareConfig, RewardPendingSlot.POST)
  }

  /**
   * 处理导出类激励（EXPORT）
   */
  private fun handleExportReward(shareConfig: KMPShareConfigInfo) {
    deliverShareOrExportReward(shareConfig, RewardPendingSlot.EXPORT)
  }

  /**
   * 根据已确定的 [selectedPlatformId]、[isJumpNextSelect] 解析 [KMPShareWay]。
   *
   * @return null 表示无法解析（例如无平台 id、工厂无实例、或无可用分享参数），调用方应按非零交互处理
   */
  private fun resolveShareWayForSelectedPlatform(): Pair<KMPShareWay, Boolean>? {
    val platformId = selectedPlatformId ?: return null
    val sharePlatform = KMPSharePlatformFactory.createSharePlatform(platformId) ?: return null
    // Only the first share param decides video, live photo and flat output for the share way.
    val firstParam = totalParams.shareParamsList.firstOrNull() ?: return null
    val isVideo = !KMPExportStreamParamsUtils.isImageType(firstParam.exportScene)
    val isLivePhoto = (firstParam.isToLivePhoto && !firstParam.isLivePhotoVideoToImage) == true
    val shareWay: KMPShareWay =
      sharePlatform.getShareWay(
        KMPExportStreamParamsUtils.getIsToFlat(firstParam),
        isVideo,
        isLivePhoto,
      )
    return Pair(shareWay, isJumpNextSelect)
  }

  /**
   * 判断分享方式是否属于零交互
   *
   * - [ThirdPlatformApiMiniProgram] / [ThirdPlatformApiResource]：始终视为零交互
   * - [SystemApiResource]：仅 [isJump] 为 true 时视为零交互
   */
  private fun isZeroInteractionShareWay(shareWay: KMPShareWay, isJump: Boolean): Boolean =
    when (shareWay) {
      KMPShareWay.ThirdPlatformApiMiniProgram,
      KMPShareWay.ThirdPlatformApiResource,
      -> true

      // System share counts as zero-interaction only when isJumpNextSelect is set.
      KMPShareWay.SystemApiResource -> isJump

      else -> false
    }

  private enum class RewardPendingSlot {
    SHARE,
    EXPORT,
    POST,
  }

  private fun pendingLabel(pendingSlot: RewardPendingSlot): String = when (pendingSlot) {
    RewardPendingSlot.SHARE -> "分享奖励"
    RewardPendingSlot.EXPORT -> "导出奖励"
    RewardPendingSlot.POST -> "投稿奖励"
  }

  /**
   * 分享 / 投稿 / 导出激励分发的统一单元。三种 slot 共享「未登录 → 暂存并引导」「已登录 → 分配 shareNo 并弹
   * 对话框」的同构流程，差异只在：
   * - pending 字段（`pendingShareRewardConfig` / `pendingPostRewardConfig` / `pendingExportRewardConfig`）
   * - `reportKind`（SHARE 有暂存导出码时走合并核销；EXPORT / POST 直接对应单动作枚举）
   * - 耗尽兜底统一走 `handleShareNoExhausted`，SHARE 额外回退为单独核销暂存的导出码
   */
  private fun deliverShareOrExportReward(
    shareConfig: KMPShareConfigInfo,
    pendingSlot: RewardPendingSlot,
  ) {
    // When dispatch is disabled, nothing is stored and no login or reward dialog is shown.
    if (disableSelfIncentiveDispatch) return
    val label = pendingLabel(pendingSlot)
    LogUtil.i(tag, "处理$label: configId=${shareConfig.shareConfigId}")

    if (!dependency.hasUserLogin()) {
      // Read before the slot is overwritten. Only the first pending config in each slot shows the
      // login dialog, and a later one just replaces it.
      val hadPending = when (pendingSlot) {
        RewardPendingSlot.SHARE -> pendingShareRewardConfig != null
        RewardPendingSlot.EXPORT -> pendingExportRewardConfig != null
        RewardPendingSlot.POST -> pendingPostRewardConfig != null
      }
      when (pendingSlot) {
        RewardPendingSlot.SHARE -> pendingShareRewardConfig = shareConfig
        RewardPendingSlot.EXPORT -> pendingExportRewardConfig = shareConfig
        RewardPendingSlot.POST -> pendingPostRewardConfig = shareConfig
      }
      if (hadPending) {
        LogUtil.w(
          tag,
          "用户未登录，$label 已有 pending 配置，覆盖为新 configId=${shareConfig.shareConfigId}，不重复弹登录引导",
        )
      } else {
        LogUtil.i(
          tag,
          "用户未登录，暂存激励配置并引导登录 ($label configId=${shareConfig.shareConfigId})；登录成功后在 onLoginShareBtnClicked 中再分配 shareNo",
        )
        _event.emit(KMPExportShareUIEvent.ShowShareNeedLoginDialog)
      }
      return
    }

    val shareNo = getNextAvailableShareNo(shareConfig)
    if (shareNo == null) {
      handleShareNoExhausted(shareConfig, pendingSlot, reasonForSharePendingFallback = "share_reward_share_no_exhausted")
      return
    }

    LogUtil.i(tag, "显示奖励对话框: shareNo=$shareNo ($label)")

    var combinedExportShareNoForUi: String? = null
    val reportKind: KMPRewardReportKind = when (pendingSlot) {
      RewardPendingSlot.SHARE -> {
        val deferredCombined = pendingDeferredExportShareNoForCombined
        // The deferred export code is cleared before the dialog is emitted, so a later SHARE
        // dispatch reports SHARE_SINGLE.
        if (!deferredCombined.isNullOrBlank()) {
          pendingDeferredExportShareNoForCombined = null
          combinedExportShareNoForUi = deferredCombined
          KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT
        } else {
          KMPRewardReportKind.SHARE_SINGLE
        }
      }
      RewardPendingSlot.EXPORT -> KMPRewardReportKind.EXPORT_SINGLE
      RewardPendingSlot.POST -> KMPRewardReportKind.POST_SINGLE
    }
    // A POST reward with the InstaLink merge pending always uses the combined dialog, whatever the
    // report kind.
    val isCombinedDialog =
      if (pendingSlot == RewardPendingSlot.POST && instaLinkMergePendingThisSession) {
        true
      } else {
        useDualIncentiveMergeFlowForRewardDialog(reportKind)
      }

    _event.emit(
      KMPExportShareUIEvent.ShowRewardDialog(
        shareNo,
        totalParams.from,
        shareConfig,
        reportKind,
        combinedExportShareNoForUi,
        isCombinedDialog,
      ),
    )
  }

  private fun handleShareNoExhausted(
    shareConfig: KMPShareConfigInfo,
    pendingSlot: RewardPendingSlot,
    reasonForSharePendingFallback: String,
  ) {
    LogUtil.i(tag, "All shareNos used for config=${shareConfig.shareConfigId}, slot=$pendingSlot")
    _event.emit(
      KMPExportShareUIEvent.ShowNormalToast(
        dependency.getString("kmp_export_share_alreadyget_toast"),
      ),
    )
    if (pendingSlot == RewardPendingSlot.SHARE) {
      // Only the SHARE slot can hold a deferred export code, so only that slot flushes it as
      // EXPORT_SINGLE here.
      flushDeferredExportRewardWhenCombinedNotDispatched(reasonForSharePendingFallback)
    }
  }

  /**
   * 导出激励核销。
   * 先解析分享方式：零交互渠道暂存导出码，待分享成功后与分享码合并核销；否则单独核销导出码。
   */
  private fun dispatchExportRewardIfNeeded() {
    if (disableSelfIncentiveDispatch) return
    if (exportRewardDispatched) return
    val info = totalParams.exportRewardInfo ?: return
    // A missing or blank export code returns before the flag is set, so a later call can still
    // dispatch.
    val exportShareNo = info.shareNo?.takeIf { it.isNotBlank() } ?: return
    // The accent comes from the export info first, then the reward platform config, then an empty
    // string.
    val rewardAccent = info.rewardAccent?.takeIf { it.isNotBlank() }
        ?: rewardShareConfig?.rewardAccent
        ?: ""

    // Set before the share way is resolved, so a deferred code that is later combined or flushed
    // is never dispatched a second time from here.
    exportRewardDispatched = true

    val basis = resolveShareWayForSelectedPlatform()
    if (basis != null) {
      val (shareWay, isJump) = basis
      if (isZeroInteractionShareWay(shareWay, isJump)) {
        // 合并路径：导出码暂存，分享成功后与分享码合并核销
        pendingDeferredExportShareNoForCombined = exportShareNo
        LogUtil.i(
          tag,
          "[export-reward] 零交互分享路径：导出码暂存，分享成功后再与分享码合并核销 COMBINED_SHARE_AND_EXPORT；shareWay=$shareWay exportShareNo=$exportShareNo",
        )
        return
      }
    }
    // 单独路径：非零交互或无法解析分享方式时，单独核销导出码
    val fallbackInfo = KMPShareConfigInfo(
      shareConfigId = info.shareConfigId,
      shareNos = arrayListOf(exportShareNo),
      usedIndex = -1,
      rewardAmount = info.rewardAmount,
      rewardAccent = rewardAccent,
      rewardType = info.rewardType,
      priority = info.priority ?: 1,
    )
    handleExportReward(fallbackInfo)
  }

  private fun flushDeferredExportRewardWhenCombinedNotDispatched(reason: String = "") {
    val deferred = pendingDeferredExportShareNoForCombined ?: return
    // Cleared before exportRewardInfo is checked, so a second flush does nothing.
    pendingDeferredExportShareNoForCombined = null
    val info = totalParams.exportRewardInfo ?: return
    val rewardAccent = info.rewardAccent?.takeIf { it.isNotBlank() }
        ?: rewardShareConfig?.rewardAccent
        ?: ""
    val fallbackInfo = KMPShareConfigInfo(
      shareConfigId = info.shareConfigId,
      shareNos = arrayListOf(deferred),
      usedIndex = -1,
      rewardAmount = info.rewardAmount,
      rewardAccent = rewardAccent,
      rewardType = info.rewardType,
      priority = info.priority ?: 1,
    )
    val reasonSuffix = if (reason.isNotBlank()) " reason=$reason" else ""
    LogUtil.i(
      tag,
      "[export-reward] 合并核销未执行，改为仅核销导出激励 EXPORT_SINGLE exportShareNo=$deferred$reasonSuffix",
    )
    handleExportReward(fallbackInfo)
  }

  /**
   * 从配置中获取下一个可用的分享编码
   * 使用完后自动跳到下一个编码
   * @param config 激励配置信息
   * @return 下一个可用的分享编码，如果都用完了返回 null
   */
  fun getNextAvailableShareNo(config: KMPShareConfigInfo): String? {
    // The index advances before it is read, so a config built with usedIndex = -1 yields
    // shareNos[0] on the first call. Every call consumes one code: with two codes, calls return
    // index 0, then 1, then null, and the index keeps growing past the end.
    config.usedIndex += 1
    return config.shareNos?.getOrNull(config.usedIndex)
  }

}
