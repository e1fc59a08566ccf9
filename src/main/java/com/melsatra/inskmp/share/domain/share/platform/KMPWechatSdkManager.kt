/*
 * Claims both the WeChat and Moments platform ids with one manager and delegates every request to
 * the generic share-way dispatch, which passes request.platform.id on to the dependency calls that
 * take a platform id.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPWechatSdkManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.WECHAT.id ||
                platformId == KMPExportSharePlatformId.MOMENTS.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        return KMPGenericThirdPlatformSdkManager.shareByWay(request)
    }
}
