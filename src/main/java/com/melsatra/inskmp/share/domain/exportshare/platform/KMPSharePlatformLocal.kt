/*
 * Local save target: it always routes to the system album and never uploads to the community.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformLocal : KMPSharePlatform() {
    /**
     * Every input, live photo included, gives OpenSystemAlbum.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenSystemAlbum
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }

    /**
     * The package argument is null because this target goes to the system album rather than to an
     * app.
     */
    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.LOCAL.id,
        "local_title",
        "ic_share_photo_album",
        "ic_local",
        null,
        "community_local_title"
    )
}
