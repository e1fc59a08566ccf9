/*
 * Describes the NeoShare target; its platform data leaves out shareIconKey, and it uploads to the
 * community in the fewest cases of these targets.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformNeoExport : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.NEOSHARE.id,
        nameKey = "kmp_export_share_neoshare_title",
        iconKey = "ic_share_neoshare",
        packageName = "cn.nubia.neoshare",
        communityNameKey = "community_neoshare_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // True only for a non-flat photo; any flat export or any video gives false.
        return !isToFlat && !isExportVideo
    }
}
