/*
 * Declares the bilibili share target, with fixed platform data. It takes community upload only for
 * non-flat image export and rejects panoramic resources.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

/**
 * bilibili
 *
 */
class KMPExportPlatformBiliBili : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.BILI_BILI.id,
        "kmp_export_share_bilibili_title",
        "ic_share_bilibili",
        "share_ic_bilibili",
        "tv.danmaku.bili",
        "community_bilibili_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * True only for non-flat, non-video export. Because getBitrateProvider passes isExportVideo as
     * true, that path never applies there.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean = !isToFlat && !isExportVideo

    override fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean {
        return !isPano
    }
}
