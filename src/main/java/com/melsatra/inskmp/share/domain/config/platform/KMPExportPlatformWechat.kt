/*
 * Configures one share target with a fixed data object and a community-upload rule driven only by
 * the flat flag; the resource-type check is inherited unchanged.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformWechat : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.WECHAT.id,
        nameKey = "kmp_export_share_weixin_title",
        iconKey = "ic_share_wechat",
        shareIconKey = "wechat",
        packageName = "com.tencent.mm",
        communityNameKey = "community_weixin_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Example: isToFlat=true gives false even for a video export.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
