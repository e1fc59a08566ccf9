/*
 * Describes the bilibili share target, which always shares by opening the app and needs a
 * community upload only for an export that is neither flat nor video.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformBiliBili : KMPSharePlatform() {
    override val channelName: String = "bilibili"

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.BILI_BILI.id,
        "bilibili_title",
        "ic_share_bilibili",
        "share_ic_bilibili",
        "tv.danmaku.bili",
        "community_bilibili_title",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // For example, isToFlat=false and isExportVideo=false gives true, while either flag being
        // true gives false; the inherited needUploadCover returns the same value.
        return !isToFlat && !isExportVideo
    }
}
