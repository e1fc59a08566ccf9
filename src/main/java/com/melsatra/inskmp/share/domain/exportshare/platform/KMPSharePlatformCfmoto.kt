/*
 * Describes the cfmoto share target, which always shares by opening the app and never needs a
 * community upload, so the inherited needUploadCover is false as well. It does not override
 * channelName, which stays at the base empty default.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformCfmoto : KMPSharePlatform() {

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.CFMOTO.id,
        "share_platfrom_cfmoto_title",
        "ic_share_cfmoto",
        "cfmoto",
        "com.lxt.cfmoto",
        "community_platfrom_cfmoto_title",
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
