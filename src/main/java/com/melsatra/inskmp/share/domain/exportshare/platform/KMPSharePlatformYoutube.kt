/*
 * Describes the YouTube export-share target. It holds fixed platform data and a channel name,
 * never asks for a community upload, and picks how each share is delivered from three flags.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformYoutube : KMPSharePlatform() {

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
            id = KMPExportSharePlatformId.YOUTUBE.id,
            nameKey = "youtube_title",
            iconKey = "ic_share_youtube",
            shareIconKey = "youtube",
            packageName = "com.google.android.youtube",
            communityNameKey = "community_youtube_title"
        )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }

    /**
     * Live photos always open the app. Otherwise only a flat video export uses the system resource
     * API: isToFlat=true with isExportVideo=true gives SystemApiResource, while isToFlat=true with
     * an image gives OpenApp.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        if (isLivePhoto) {
            return KMPShareWay.OpenApp
        }
        return when {
            isToFlat && isExportVideo -> KMPShareWay.SystemApiResource
            else -> KMPShareWay.OpenApp
        }
    }

    override val channelName: String
        get() = "youtube"
}
