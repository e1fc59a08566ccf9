/*
 * Configures one share target from an id, display and icon keys, a package name and a community
 * name key, and asks for a community upload whenever the export is not converted to flat.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformSnapChat : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.SNAPCHAT.id,
        nameKey = "kmp_export_share_snapchat_title",
        iconKey = "ic_share_snapchat",
        shareIconKey = "snapchat_big",
        packageName = "com.snapchat.android",
        communityNameKey = "community_snapchat_title",
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * For example isToFlat=false, isExportVideo=true gives true.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
