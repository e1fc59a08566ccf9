/*
 * Configures one share target: a data object built once per instance, and a community-upload rule
 * that ignores the video flag.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformWhatsapp : KMPExportPlatform() {

    /**
     * The same object is returned by every getPlatformData call on this instance.
     */
    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.WHATSAPP.id,
        nameKey = "kmp_export_share_whatsapp_title",
        iconKey = "ic_share_whatsapp",
        shareIconKey = "whatsapp",
        packageName = "com.whatsapp",
        communityNameKey = "community_whatsapp_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
