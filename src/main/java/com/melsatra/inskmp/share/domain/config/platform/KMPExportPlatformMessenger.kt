/*
 * Describes the Messenger share target; only platform data and the community upload rule are
 * overridden.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformMessenger : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.MESSENGER.id,
        nameKey = "kmp_export_share_messenger_title",
        iconKey = "ic_share_messenger",
        shareIconKey = "messenger",
        packageName = "com.facebook.orca",
        communityNameKey = "community_messenger_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Uploads only for non-flat exports, whatever isExportVideo is.
        return !isToFlat
    }
}
