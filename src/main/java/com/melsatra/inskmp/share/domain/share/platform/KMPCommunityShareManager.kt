/*
 * Claims only the community platform id and answers every share request with a Failed result
 * carrying UnsupportedShareWay, so it never calls the dependency and ignores the request's share
 * way and task model.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPCommunityShareManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.COMMUNITY.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        return KMPShareResult.Failed(KMPShareError.UnsupportedShareWay)
    }
}
