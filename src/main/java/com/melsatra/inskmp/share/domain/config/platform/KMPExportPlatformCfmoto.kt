/*
 * Declares the Cfmoto share target, with fixed platform data. It never takes the community path
 * and accepts only non-panoramic resources.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

/**
 * Cfmoto
 *
 */
class KMPExportPlatformCfmoto : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.CFMOTO.id,
        "kmp_export_share_platfrom_cfmoto_title",
        "ic_share_cfmoto",
        "cfmoto",
        "com.lxt.cfmoto",
        "community_platfrom_cfmoto_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    override fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean = !isPano

    /**
     * Always false, so the filter and bitrate list stay at their defaults and bitrate comes only
     * from config groups or the caller's default.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean = false
}
