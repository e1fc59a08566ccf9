/*
 * Configures one share target that accepts every resource type and never asks for a community
 * upload, whatever the flags.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformRedBook : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.RED_BOOK.id,
        nameKey = "kmp_export_share_platform_redbook_title",
        iconKey = "ic_share_red_book",
        shareIconKey = "redbook",
        packageName = "com.xingin.xhs",
        communityNameKey = "community_platform_redbook_title",
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Returning true keeps this platform in KMPPlatformProvider's lists for panoramic and
     * non-panoramic, photo and video exports alike, unless its id is marked uninstalled or the
     * mode check drops it.
     */
    override fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean {
        return true
    }

    /**
     * Constant false: both flags are ignored.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
