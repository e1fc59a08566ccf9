package com.melsatra.inskmp.share.ui.exportshare

/**
 * Inspire bizType 枚举
 */
object KMPExportShareInspireFormat {
    const val NONE = 0
    const val COIN = 1
    const val DIAMOND = 2
    const val COUPON = 3
    const val EXTRA = 4

    /**
     * bizType 为 1、2、3 且 guideBg 非空时返回 guideBg。
     * EXTRA（4）/ NONE / null 返回 null（引导不显示）。
     */
    fun guideBackgroundOrNullForInspire(guideType: Int?, guideBg: String?): String? {
        // Only COIN, DIAMOND or COUPON with a non-empty guideBg yields a background. Unknown type
        // values also give null.
        return when (guideType) {
            COIN, DIAMOND, COUPON -> if (!guideBg.isNullOrEmpty()) guideBg else null
            else -> null
        }
    }
}
