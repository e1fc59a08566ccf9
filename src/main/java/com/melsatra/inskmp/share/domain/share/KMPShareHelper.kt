/*
 * Routes a share request to a platform manager chosen by platform id and returns that manager's
 * result unchanged.
 */
package com.melsatra.inskmp.share.domain.share

import com.melsatra.inskmp.share.domain.share.platform.KMPCommunityShareManager
import com.melsatra.inskmp.share.domain.share.platform.KMPCopyLinkShareManager
import com.melsatra.inskmp.share.domain.share.platform.KMPDouyinSdkManager
import com.melsatra.inskmp.share.domain.share.platform.KMPGenericThirdPlatformSdkManager
import com.melsatra.inskmp.share.domain.share.platform.KMPGoogleStreetViewSdkManager
import com.melsatra.inskmp.share.domain.share.platform.KMPKwaiSdkManager
import com.melsatra.inskmp.share.domain.share.platform.KMPSharePlatformManager
import com.melsatra.inskmp.share.domain.share.platform.KMPSystemShareManager
import com.melsatra.inskmp.share.domain.share.platform.KMPWechatSdkManager

/**
 * 分享核心入口
 *
 * 按平台 id 选择第一个能处理的 Manager，无匹配时使用通用第三方平台 Manager。
 */
object KMPShareHelper {

    /**
     * Checked in list order, and the first manager whose canHandle accepts the id wins, so if two
     * managers claim the same id, the earlier one takes it; reordering this list changes routing.
     */
    private val managers: List<KMPSharePlatformManager> = listOf(
        KMPWechatSdkManager,
        KMPDouyinSdkManager,
        KMPKwaiSdkManager,
        KMPGoogleStreetViewSdkManager,
        KMPCopyLinkShareManager,
        KMPSystemShareManager,
        KMPCommunityShareManager
    )

    /**
     * Receives every id that no listed manager accepts, so each request reaches some manager.
     */
    private val fallbackManager: KMPSharePlatformManager = KMPGenericThirdPlatformSdkManager

    suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        val platformId = request.platform.id
        // firstOrNull stops at the first match, so managers after the matching one are not asked.
        val manager = managers.firstOrNull { it.canHandle(platformId) } ?: fallbackManager
        return manager.share(request)
    }
}
