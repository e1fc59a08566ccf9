/*
 * Describes the copy-link target, which shares by CopyLink and never uploads to the community or a
 * cover. Its platform data has a null package slot and an empty community name key, and
 * channelName keeps the base default.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformCopyLink : KMPSharePlatform() {

    override val platformData: KMPExportSharePlatformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.COPY_LINK.id,
        "copy_link_title",
        "layer_share_ic_copy_link",
        "layer_share_ic_copy_link",
        null,
        ""
    )

    override fun getShareWay(
        isToFlat: Boolean,
        isExportVideo: Boolean,
        isLivePhoto: Boolean
    ): KMPShareWay {
        return KMPShareWay.CopyLink
    }

    override fun needUploadToCommunity(
        isToFlat: Boolean,
        isExportVideo: Boolean
    ): Boolean {
        return false
    }
}
