/*
 * Share target for RedBook with the same rules as Instagram Reels: system resource sharing by
 * default, opening the app only for non-flat videos, and no community upload.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformRedBook : KMPSharePlatform() {
    override val channelName: String = "xiaohongshu"

    /**
     * Because isLivePhoto is tested first, (false, true, true) still yields SystemApiResource, and
     * only (false, true, false) yields OpenApp.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return if (isLivePhoto) {
            KMPShareWay.SystemApiResource
        } else if (!isToFlat && isExportVideo) {
            KMPShareWay.OpenApp
        } else {
            KMPShareWay.SystemApiResource
        }
    }

    /**
     * Returns false for every input.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.RED_BOOK.id,
        "share_platform_redbook_title",
        "ic_share_red_book",
        "redbook",
        "com.xingin.xhs",
        "community_platform_redbook_title"
    )
}
