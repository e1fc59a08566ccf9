/*
 * Claims the Kwai platform id and passes every request unchanged to the generic share-way
 * dispatch, so Kwai sharing follows whichever share way the request carries.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPKwaiSdkManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.KWAI.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        return KMPGenericThirdPlatformSdkManager.shareByWay(request)
    }
}
