/*
 * Configures one share target whose community upload is asked for only for video exports that are
 * not converted to flat.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformWeibo : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.WEIBO.id,
        nameKey = "kmp_export_share_weibo_title",
        iconKey = "ic_share_weibo",
        shareIconKey = "weibo",
        packageName = "com.sina.weibo",
        communityNameKey = "community_weibo_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Only (false, true) returns true; a non-flat photo export gives false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && isExportVideo
    }
}
