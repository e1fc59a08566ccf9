/*
 * Declares the Facebook share target, with fixed platform data and all base defaults except the
 * community rule.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

/**
 * facebook
 *
 */
class KMPExportPlatformFacebook : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.FACEBOOK.id,
        "kmp_export_share_facebook_title",
        "ic_share_facebook",
        "facebook",
        "com.facebook.katana",
        "community_facebook_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Always false, so this platform gets only the config-driven bitrate and resolution providers,
     * and only after setConfigGroupList has matching entries.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean = false
}
