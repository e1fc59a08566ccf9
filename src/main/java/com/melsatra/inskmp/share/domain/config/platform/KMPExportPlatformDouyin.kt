/*
 * Declares the Douyin share target: fixed platform data, all resource types accepted and no
 * community path. Its share check depends on the project stream parameters passed in at
 * construction.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

/**
 * 抖音.
 *
 */
class KMPExportPlatformDouyin(
    private val params: KMPProjectStreamParams
) : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.DOUYIN.id,
        "kmp_export_share_douyin_title",
        "ic_share_douyin",
        "share_ic_douyin",
        "com.ss.android.ugc.aweme",
        "community_douyin_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Returns the same as the base default: every resource type is accepted.
     */
    override fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean {
        return true
    }

    /**
     * Always false, so bitrate comes only from config groups or the caller's default.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean = false

    /**
     * 抖音不支持 47:20 比例的分享
     */
    override fun checkSupportShare(resolution: IntArray): Int {
        // Only the project ratio decides; the resolution argument is ignored. So a 47:20 project
        // is rejected at any output size, and every other ratio returns 0.
        if (params.ratio == Ratio(47, 20)) {
            return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_RATIO_UNSUPPORTED
        }
        return 0
    }
}
