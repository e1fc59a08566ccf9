/*
 * Declares the community share target, which always takes the community path and always counts as
 * installed.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

/**
 * 社区
 *
 */
class KMPExportPlatformCommunity : KMPExportPlatform() {

    /**
     * The fifth field is null here, unlike on the other platforms; isInstalled below does not
     * query the dependency.
     */
    private val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.COMMUNITY.id,
        "kmp_export_share_insta_community_title",
        "ic_share_community",
        "share_ic_community",
        null,
        "community_insta_community_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * With isToFlat false this yields the upload filter, a fixed bitrate of 15 and the
     * single-entry bitrate list.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean = true

    override fun isInstalled(): Boolean {
        return true
    }

}
