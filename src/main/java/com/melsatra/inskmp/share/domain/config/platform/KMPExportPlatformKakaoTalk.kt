/*
 * Describes the KakaoTalk share target; only platform data and the community upload rule are
 * overridden.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformKakaoTalk : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.KAKAOTALK.id,
        nameKey = "kmp_export_share_kakaotalk_title",
        iconKey = "ic_share_kakao_talk",
        shareIconKey = "kakaotalk",
        packageName = "com.kakao.talk",
        communityNameKey = "community_kakaotalk_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Uploads only for non-flat exports; isExportVideo plays no part.
        return !isToFlat
    }
}
