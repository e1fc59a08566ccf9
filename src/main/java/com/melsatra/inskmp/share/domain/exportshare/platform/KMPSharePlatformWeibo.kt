/*
 * Share target for Weibo: a fixed OpenApp route, with community upload only for non-flat videos.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformWeibo : KMPSharePlatform() {
    override val channelName: String = "weibo"

    /**
     * The route ignores all flags.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * Both conditions are needed: (false, true) gives true, while (false, false) and (true, true)
     * give false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && isExportVideo
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.WEIBO.id,
        "weibo_title",
        "ic_share_weibo",
        "weibo",
        "com.sina.weibo",
        "community_weibo_title"
    )
}
