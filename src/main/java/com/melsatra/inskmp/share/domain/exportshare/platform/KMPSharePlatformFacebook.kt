/*
 * Describes the facebook share target, which always shares by opening the app and never uploads to
 * the community or a cover.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformFacebook : KMPSharePlatform() {
    override val channelName: String = "facebook"

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.FACEBOOK.id,
        "facebook_title",
        "ic_share_facebook",
        "facebook",
        "com.facebook.katana",
        communityNameKey = "community_facebook_title",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
