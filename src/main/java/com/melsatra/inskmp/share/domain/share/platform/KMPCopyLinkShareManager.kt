/*
 * Claims the copy-link platform id and, whatever share way the request names, copies its task
 * model to the clipboard through the dependency, returning that call's result unchanged.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

object KMPCopyLinkShareManager : KMPSharePlatformManager() {
    override fun canHandle(platformId: String): Boolean {
        return platformId == KMPExportSharePlatformId.COPY_LINK.id
    }

    override suspend fun share(request: KMPShareExecutionRequest): KMPShareResult {
        return dependency.copyToClipboard(request.shareTaskModel)
    }
}
