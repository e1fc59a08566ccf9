/*
 * Share target for KakaoTalk with the same rules as KakaoStory: always open the app, and upload to
 * the community only when the export is not flat.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformKakaoTalk : KMPSharePlatform() {

    /**
     * The route is the same whatever the flags.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * isExportVideo is unused, so the result depends on isToFlat alone.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.KAKAOTALK.id,
        "kakaotalk_title",
        "ic_share_kakao_talk",
        "kakaotalk",
        "com.kakao.talk",
        "community_kakaotalk_title"
    )
}
