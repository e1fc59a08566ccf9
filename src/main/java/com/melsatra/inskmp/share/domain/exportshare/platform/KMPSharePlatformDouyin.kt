/*
 * Describes the douyin share target, which shares through ThirdPlatformApiResource and never needs
 * a community upload.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformDouyin : KMPSharePlatform() {

    override val channelName: String = "douyin"

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.DOUYIN.id,
        "douyin_title",
        "ic_share_douyin",
        "share_ic_douyin",
        "com.ss.android.ugc.aweme",
        "community_douyin_title",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        // The flags are ignored here: every combination, including a live photo, gives the same
        // share way.
        return KMPShareWay.ThirdPlatformApiResource
    }

    override fun needUploadToCommunity(
        isToFlat: Boolean,
        isExportVideo: Boolean
    ): Boolean {
        return false
    }
}
