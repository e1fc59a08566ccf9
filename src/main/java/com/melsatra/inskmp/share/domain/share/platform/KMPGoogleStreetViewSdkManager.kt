/*
 * Claims the Google Street View platform id and adds no behavior of its own, so every request goes
 * to the generic share-way dispatch.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPGoogleStreetViewSdkManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        return KMPGenericThirdPlatformSdkManager.shareByWay(request)
    }
}
