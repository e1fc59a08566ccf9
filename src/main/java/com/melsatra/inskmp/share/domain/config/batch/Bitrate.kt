package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPBitrateProviderFromOrigin
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * bitrate is in Mb. ORIGIN (-1) and RECOMMEND (-2) are markers, not real rates.
 */
enum class Bitrate private constructor(val _name: String, val bitrate: Int) {
    BITRATE_125("125", 125),
    BITRATE_100("100", 100),
    BITRATE_75("75", 75),
    BITRATE_50("50", 50),
    BITRATE_25("25", 25),
    BITRATE_10("10", 10),
    BITRATE_ORIGIN(
        "ORIGIN",
        -1
    ),
    BITRATE_RECOMMEND("RECOMMEND", -2);

    override fun toString(): String {
        // 名称从配置获取
        return if (this == BITRATE_ORIGIN) KMPExportShareCenter.dependency.getString("kmp_export_share_batch_export_origin_param") else _name
    }

    fun getBitRate(work: IPairWorkV2, exportWidth: Int, exportHeight: Int, exportFps: Double): Int {
        // Integer division drops the remainder. For example, 52,000,000 becomes 49 Mb.
        val originBitRateMb: Int = work.getBitrate() / 1024 / 1024
        val selectBitRateMb: Int = bitrate
        return if (selectBitRateMb == BITRATE_ORIGIN.bitrate) {
            originBitRateMb
        } else if (selectBitRateMb == BITRATE_RECOMMEND.bitrate) {
            val recommendBitRate: Int = KMPBitrateProviderFromOrigin(work)
                .getExportBitrateRecommend(true, exportWidth, exportHeight, exportFps)
            recommendBitRate
        } else {
            // A fixed choice never goes above the source rate. Picking 100 on a 60 Mb source gives
            // 60.
            if (originBitRateMb > selectBitRateMb) selectBitRateMb else originBitRateMb
        }
    }
}
