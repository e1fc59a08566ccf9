/*
 * Describes the LINE share target; only platform data and the community upload rule are
 * overridden.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformLine : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.LINE.id,
        nameKey = "kmp_export_share_line_title",
        iconKey = "ic_share_line",
        shareIconKey = "line",
        packageName = "jp.naver.line.android",
        communityNameKey = "community_line_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Uploads only for non-flat exports; a flat photo or a flat video gives false.
        return !isToFlat
    }
}
