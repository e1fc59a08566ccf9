/*
 * Share target for Twitter: it always opens the app, uploads to the community only for non-flat
 * exports, and sets the channel name "twitter".
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformTwitter : KMPSharePlatform() {
    override val channelName: String = "twitter"

    /**
     * All three flags are ignored.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * (false, x) gives true and (true, x) gives false for either value of isExportVideo.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.TWITTER.id,
        "twitter_title",
        "ic_share_twitter",
        "twitter",
        "com.twitter.android",
        "community_twitter_title"
    )
}
