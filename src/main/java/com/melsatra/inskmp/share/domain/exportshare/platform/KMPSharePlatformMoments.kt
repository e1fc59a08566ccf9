/*
 * Share target for WeChat Moments: it shares by link through the platform API except for live
 * photos, and it uploads most exports to the community.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformMoments : KMPSharePlatform() {
    override val channelName: String = "wechatMoment"

    /**
     * Only isLivePhoto matters here: a live photo opens the app, and anything else uses
     * ThirdPlatformApiLink.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return if (isLivePhoto) {
            KMPShareWay.OpenApp
        } else {
            KMPShareWay.ThirdPlatformApiLink
        }
    }

    /**
     * False only for a flat still: (true, false) gives false, and the other three combinations
     * give true.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat || isExportVideo
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.MOMENTS.id,
        "circle_title",
        "ic_share_friends",
        "moments",
        "com.tencent.mm",
        "community_circle_title"
    )
}
