/*
 * Share target for WeChat, where getShareWay calls needUploadToCommunity to pick its route, so a
 * change to the upload rule also changes which exports take the mini-program route.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformWechat : KMPSharePlatform() {
    override val channelName: String = "weixin"

    /**
     * The order of checks matters: a live photo gives OpenApp, otherwise a non-flat export gives
     * ThirdPlatformApiMiniProgram, a flat video gives SystemApiResource, and a flat still such as
     * (true, false, false) falls through to OpenApp.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return if (isLivePhoto) {
            KMPShareWay.OpenApp
        } else {
            if (needUploadToCommunity(isToFlat, isExportVideo)) {
                KMPShareWay.ThirdPlatformApiMiniProgram
            } else if (isToFlat && isExportVideo) {
                KMPShareWay.SystemApiResource
            } else {
                KMPShareWay.OpenApp
            }
        }
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.WECHAT.id,
        "weixin_title",
        "ic_share_wechat",
        "wechat",
        "com.tencent.mm",
        "community_weixin_title"
    )
}
