/*
 * Describes the local album target, which has a null packageName, reports itself installed without
 * any check, and never uploads to the community.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformLocal : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.LOCAL.id,
        nameKey = "kmp_export_share_local_title",
        iconKey = "ic_share_photo_album",
        shareIconKey = "ic_local",
        packageName = null,
        communityNameKey = "community_local_title"
    )

    override fun isInstalled(): Boolean {
        // With packageName null there is no app package to look for, so this returns true
        // unconditionally.
        return true
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
