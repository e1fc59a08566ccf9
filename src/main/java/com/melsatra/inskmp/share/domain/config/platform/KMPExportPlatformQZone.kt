/*
 * Configures one share target with fixed keys, an id and a package name; it does not override the
 * resource-type check, so KMPPlatformProvider's filtering uses the inherited rule.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformQZone : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.QZONE.id,
        nameKey = "kmp_export_share_qzone_title",
        iconKey = "ic_share_qzone",
        shareIconKey = "qzone",
        packageName = "com.qzone",
        communityNameKey = "community_qzone_title",
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Only the flat flag matters: isToFlat true always gives false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
