/*
 * Describes one share target: an id from KMPExportSharePlatformId, resource-lookup keys and an app
 * package name, with a community-upload rule that depends only on the flat flag.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformQQ : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.QQ.id,
        nameKey = "kmp_export_share_qq_title",
        iconKey = "ic_share_qq",
        shareIconKey = "qq",
        packageName = "com.tencent.mobileqq",
        communityNameKey = "community_qq_title",
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * isExportVideo is ignored, so (false, true) and (false, false) both give true.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
