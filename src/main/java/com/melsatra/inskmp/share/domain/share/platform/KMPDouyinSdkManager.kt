/*
 * Claims the Douyin platform id and sends only pano-only output to a dedicated Douyin pano dialog,
 * handing every other request to the generic share-way dispatch.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPDouyinSdkManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.DOUYIN.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        val shareTaskModel = request.shareTaskModel
        // Output that is both pano and photo, or not pano at all, takes the generic path instead.
        return if (shareTaskModel.isOutputAsPano && !shareTaskModel.isOutputAsPhoto) {
            dependency.openDouyinPanoShareDialog(shareTaskModel)
        } else {
            KMPGenericThirdPlatformSdkManager.shareByWay(request)
        }
    }
}
