/*
 * Describes the Instagram feed share target, which never needs a community upload. Its share way
 * depends on the flags: live photos and most exports use SystemApiResource, while only non-flat
 * video opens the app.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformInstagramFeed : KMPSharePlatform() {
    override val channelName: String = "instagram"

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.INSTAGRAM_FEED.id,
        "instagram_title",
        "ic_share_instagram",
        "ic_ins_feed",
        "com.instagram.android",
        "community_instagram_title",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        // Live photo is checked first, so isLivePhoto=true gives SystemApiResource even for a
        // non-flat video. Otherwise isToFlat=false with isExportVideo=true opens the app, while a
        // flat video (true, true) or any photo export falls to SystemApiResource.
        return if (isLivePhoto) {
            KMPShareWay.SystemApiResource
        } else if (!isToFlat && isExportVideo) {
            KMPShareWay.OpenApp
        } else {
            KMPShareWay.SystemApiResource
        }
    }

    override fun needUploadToCommunity(
        isToFlat: Boolean,
        isExportVideo: Boolean
    ): Boolean {
        return false
    }
}
