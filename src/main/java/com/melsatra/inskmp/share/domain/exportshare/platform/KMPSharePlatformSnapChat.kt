/*
 * Share target for Snapchat: a fixed OpenApp route, community upload for non-flat exports, and the
 * channel name "snapchat".
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformSnapChat : KMPSharePlatform() {
    override val channelName: String = "snapchat"

    /**
     * The flags are not read, so every export opens the app.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * Only isToFlat decides: false gives true, and true gives false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.SNAPCHAT.id,
        "snapchat_title",
        "ic_share_snapchat",
        "snapchat_big",
        "com.snapchat.android",
        "community_snapchat_title"
    )
}
