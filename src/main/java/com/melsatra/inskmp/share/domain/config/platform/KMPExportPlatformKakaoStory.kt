/*
 * Describes the KakaoStory share target; resource type and filter behavior are not overridden and
 * stay with KMPExportPlatform.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformKakaoStory : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.KAKAOSTORY.id,
        nameKey = "kmp_export_share_kakaostory_title",
        iconKey = "ic_share_kakao_story",
        shareIconKey = "kakaostory",
        packageName = "com.kakao.story",
        communityNameKey = "community_kakaostory_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Uploads only for non-flat exports, whatever isExportVideo is; e.g. a flat video gives
        // false.
        return !isToFlat
    }
}
