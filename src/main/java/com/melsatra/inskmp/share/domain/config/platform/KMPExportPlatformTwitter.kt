/*
 * Configures one share target with fixed keys and a package name; its community-upload rule looks
 * only at whether the export is converted to flat.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformTwitter : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.TWITTER.id,
        nameKey = "kmp_export_share_twitter_title",
        iconKey = "ic_share_twitter",
        shareIconKey = "twitter",
        packageName = "com.twitter.android",
        communityNameKey = "community_twitter_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * isExportVideo does not affect the result: any non-flat export gives true.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
