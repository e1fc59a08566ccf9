/*
 * Describes the community share target, which shares through InstaLink and needs a community
 * upload for every flag combination. The inherited needUploadCover is therefore always true.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformCommunity : KMPSharePlatform() {
    override val channelName: String = "community"

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.COMMUNITY.id,
        "insta_community_title",
        "ic_share_community",
        "share_ic_community",
        null,
        "community_insta_community_title",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        return KMPShareWay.InstaLink
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return true
    }
}
