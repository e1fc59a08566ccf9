/*
 * Share target for TikTok: it shares a resource through the platform API, except that non-flat
 * videos that are not live photos open the app, and community upload is tied to non-flat videos.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformTikTok : KMPSharePlatform() {
    override val channelName: String = "tiktok"

    /**
     * The live-photo check comes first, so (false, true, true) gives ThirdPlatformApiResource
     * while (false, true, false) gives OpenApp.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return if (isLivePhoto) {
            KMPShareWay.ThirdPlatformApiResource
        } else if (!isToFlat && isExportVideo) {
            KMPShareWay.OpenApp
        } else {
            KMPShareWay.ThirdPlatformApiResource
        }
    }

    /**
     * Ignores isLivePhoto, so a non-flat live video returns true here even though its route is
     * ThirdPlatformApiResource.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && isExportVideo
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.TIK_TOK.id,
        "tiktok_title",
        "ic_share_tiktok",
        "share_ic_tiktok",
        "com.zhiliaoapp.musically",
        "community_tiktok_title"
    )
}
