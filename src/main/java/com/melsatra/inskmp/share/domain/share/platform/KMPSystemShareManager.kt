/*
 * Claims the local platform id and handles the system album and system resource ways itself. Every
 * other share way goes to the generic dispatch.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPSystemShareManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.LOCAL.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        // Both direct branches pass the same arguments that shareByWay would pass for these ways.
        // The confirm flag is true when the host confirmed or when the task model jumps to next
        // select.
        return when (request.shareWay) {
            KMPShareWay.OpenSystemAlbum -> dependency.openSystemAlbum(request.platform.id)
            KMPShareWay.SystemApiResource -> dependency.shareSystemResource(
                request.platform.id,
                request.shareTaskModel,
                request.hostConfirmed || request.shareTaskModel.isJumpNextSelect
            )

            else -> KMPGenericThirdPlatformSdkManager.shareByWay(request)
        }
    }
}
