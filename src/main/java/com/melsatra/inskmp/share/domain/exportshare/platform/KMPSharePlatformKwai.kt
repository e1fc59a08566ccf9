/*
 * Share target for Kwai: it chooses OpenApp or a platform API resource, asks for a cover upload on
 * non-flat exports, and never uploads to the community.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformKwai : KMPSharePlatform() {
    override val channelName: String = "kuaishou"

    /**
     * The live-photo check comes first, so only a non-flat video that is not a live photo gets
     * ThirdPlatformApiResource: (false, true, false) does, and (true, true, false) gets OpenApp.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return if (isLivePhoto) {
            KMPShareWay.OpenApp
        } else if (!isToFlat && isExportVideo) {
            KMPShareWay.ThirdPlatformApiResource
        } else {
            KMPShareWay.OpenApp
        }
    }

    /**
     * Non-flat exports need a cover even when they are not video.
     */
    override fun needUploadCover(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.KWAI.id,
        "kwai_title",
        "ic_share_kuaishou",
        "kwai",
        "com.smile.gifmaker",
        "community_kwai_title"
    )
}
