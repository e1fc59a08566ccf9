/*
 * Share target for WhatsApp: every export opens the app, and non-flat exports upload to the
 * community.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformWhatsapp : KMPSharePlatform() {
    override val channelName: String = "whatsapp"

    /**
     * The flags are not read.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * isExportVideo has no effect, so only isToFlat false gives true.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.WHATSAPP.id,
        "whatsapp_title",
        "ic_share_whatsapp",
        "whatsapp",
        "com.whatsapp",
        "community_whatsapp_title"
    )
}
