package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformKakaoStory : KMPExportPlatform() {

    override val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.KAKAOSTORY.id,
        titleKey = "kmp_export_share_kakaostory_title",
        iconKey = "ic_share_kakao_story",
        drawableName = "kakaostory",
        packageName = "com.kakao.story",
        communityTitleKey = "community_kakaostory_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Upload to the community only when not exporting to flat, for both video and photo.
        return !isToFlat
    }
}
