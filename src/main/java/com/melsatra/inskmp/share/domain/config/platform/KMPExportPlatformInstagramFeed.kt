/*
 * Describes the Instagram feed share target: it accepts every resource type and never uploads to
 * the community. Its nameKey, packageName and communityNameKey match the Instagram Reels target,
 * and only the id and icon keys differ.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformInstagramFeed : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.INSTAGRAM_FEED.id,
        nameKey = "kmp_export_share_instagram_title",
        iconKey = "ic_share_instagram",
        shareIconKey = "ic_ins_feed",
        packageName = "com.instagram.android",
        communityNameKey = "community_instagram_title"
    )

    override fun checkSupportResourceType(
        isPano: Boolean,
        isExportVideo: Boolean
    ): Boolean {
        // True for pano and flat, photo and video alike.
        return true
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
