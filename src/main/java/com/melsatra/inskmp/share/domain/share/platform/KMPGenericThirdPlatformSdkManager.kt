/*
 * Dispatches a share request to one dependency call chosen by its share way, acting both as a
 * catch-all manager and as the fallback that other platform managers reach through shareByWay.
 * Each branch forwards request.platform.id and the task model as its call needs them, and returns
 * the dependency's result as is.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPGenericThirdPlatformSdkManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean = true

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        return shareByWay(request)
    }

    suspend fun shareByWay(request: KMPShareExecutionRequest): KMPShareResult {
        val platformId = request.platform.id
        // This when is returned with no else, so it must cover every share way, and a new way will
        // not compile until it gets a branch.
        return when (request.shareWay) {
            KMPShareWay.InstaLink -> {
                dependency.shareInstaLink(request.shareTaskModel)
            }

            KMPShareWay.OpenApp -> {
                // The upload flag uses shareWayIsVideo, falling back to isVideo when that is null;
                // the last argument is true only when neither hostConfirmed nor isJumpNextSelect
                // is set.
                dependency.openApp(
                    platformId,
                    request.shareTaskModel,
                    request.platform.needUploadToCommunity(
                        request.inputParams.isFlat,
                        request.inputParams.shareWayIsVideo ?: request.inputParams.isVideo
                    ),
                    !request.hostConfirmed && !request.shareTaskModel.isJumpNextSelect
                )
            }

            KMPShareWay.CopyLink -> {
                dependency.copyToClipboard(request.shareTaskModel)
            }

            KMPShareWay.OpenSystemAlbum -> {
                dependency.openSystemAlbum(platformId)
            }

            KMPShareWay.ThirdPlatformApiLink -> {
                dependency.shareThirdPlatformLink(platformId, request.shareTaskModel)
            }

            KMPShareWay.ThirdPlatformApiMiniProgram -> {
                dependency.shareThirdPlatformMiniProgram(platformId, request.shareTaskModel)
            }

            KMPShareWay.SystemApiResource -> {
                // This flag is the exact negation of OpenApp's last argument: with both inputs
                // false, OpenApp gets true and this gets false.
                dependency.shareSystemResource(
                    platformId,
                    request.shareTaskModel,
                    request.hostConfirmed || request.shareTaskModel.isJumpNextSelect
                )
            }

            KMPShareWay.ThirdPlatformApiResource -> {
                dependency.shareThirdPlatformResource(platformId, request.shareTaskModel)
            }
        }
    }
}
