/*
 * Share target for NeoShare: it always opens the app and uploads to the community only for
 * non-flat still exports.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformNeoExport : KMPSharePlatform() {

    /**
     * The route is fixed.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * Both flags must be false: (false, false) gives true, while a video or a flat export gives
     * false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && !isExportVideo
    }

    /**
     * No share icon of its own: shareIconKey falls back to iconKey.
     */
    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.NEOSHARE.id,
        "neoshare_title",
        "ic_share_neoshare",
        packageName = "cn.nubia.neoshare",
        communityNameKey = "community_neoshare_title"
    )
}
