/*
 * Describes the Google Street View share target, which always shares through
 * ThirdPlatformApiResource and never needs a community or cover upload.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformGoogleStreetView : KMPSharePlatform() {
    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id,
        "google_street_view",
        "ic_share_gsv",
        "share_ic_googlestreet",
        "com.google.android.street",
        "community_google_street_view",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        // The flags are ignored, so a flat photo and a non-flat video both get the same share way.
        return KMPShareWay.ThirdPlatformApiResource
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
