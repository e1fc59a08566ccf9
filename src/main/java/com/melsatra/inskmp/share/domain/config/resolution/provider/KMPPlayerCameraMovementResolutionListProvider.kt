/*
 * Builds the export resolution choices for a screen ratio. The ratio is simplified by
 * GeneralParamsUtils.getSimplifiedScreenRatio and turned into a "w:h" key. That key picks four
 * fixed tiers from a table, or four tiers are derived from the short side when no key matches. The
 * tiers become a mutable list of KMPResolution, which each filter may change in place, in list
 * order, before it is returned.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter
import kotlin.math.roundToInt

/**
 * filters defaults to an empty list, in which case the tier list is returned as built;
 * isToLivePhoto is only logged here.
 */
class KMPPlayerCameraMovementResolutionListProvider(
    private val screenRatio: Ratio,
    private val isToLivePhoto: Boolean,
    private val filters: List<KMPIResolutionFilter> = mutableListOf(),
) : KMPModeResolutionListProvider() {

    /**
     * Keys match only the exact string built in getResolutionList, so "235:100" is hit only when
     * the ratio is left unsimplified. In the wide entries the top tier keeps the long side at 3840
     * instead of the short side at 2160.
     */
    companion object {
        private const val TAG = "KMPPlayerCameraMovementResolutionListProvider"

        /** 按最简比例键匹配返回已写死的導出分辨率列表，未匹配到則走 [fallbackTiers]。 */
        private val TIERS_BY_RATIO_KEY: Map<String, List<Pair<Int, Int>>> = mapOf(
            "16:9" to listOf(1280 to 720, 1920 to 1080, 2560 to 1440, 3840 to 2160),
            "9:16" to listOf(720 to 1280, 1080 to 1920, 1440 to 2560, 2160 to 3840),
            "1:1" to listOf(720 to 720, 1080 to 1080, 1440 to 1440, 2160 to 2160),
            "235:100" to listOf(1692 to 720, 2538 to 1080, 3384 to 1440, 3840 to 1634),
            "47:20" to listOf(1692 to 720, 2538 to 1080, 3384 to 1440, 3840 to 1634),
            "100:235" to listOf(720 to 1692, 1080 to 2538, 1440 to 3384, 1634 to 3840),
            "27:10" to listOf(1944 to 720, 2916 to 1080, 3888 to 1440, 3840 to 1422),
            "3:4" to listOf(720 to 960, 1080 to 1440, 1440 to 1920, 2160 to 2880),
            "4:3" to listOf(960 to 720, 1440 to 1080, 1920 to 1440, 2880 to 2160),
            "3:1" to listOf(2160 to 720, 3240 to 1080, 4320 to 1440, 3840 to 1280),
        )
    }

    override fun getResolutionList(
        isToFlat: Boolean
    ): List<KMPResolution> {
        // When simplification returns null, the raw w and h are used as they stand, so a ratio of
        // 1920:1080 then looks up "1920:1080" and reaches fallbackTiers.
        val reduced = GeneralParamsUtils.getSimplifiedScreenRatio(
            intArrayOf(
                screenRatio.w,
                screenRatio.h
            )
        )
            ?: intArrayOf(
                screenRatio.w,
                screenRatio.h
            )

        val ratio = "${reduced[0]}:${reduced[1]}"


        LogUtil.d(
            TAG,
            "getResolutionList() isToLivePhoto=$isToLivePhoto, ratio=${screenRatio.w}:${screenRatio.h}, simplified=$ratio"
        )

        // Example: a simplified ratio of 5:2 has no entry, so fallbackTiers gives 1800x720,
        // 2700x1080, 3600x1440 and 5400x2160.
        val tiers = TIERS_BY_RATIO_KEY[ratio] ?: fallbackTiers(reduced)
        val result = tiers.map { (w, h) -> KMPResolution(w, h) }.toMutableList()
        // Nothing returned by filter is used, so a filter takes effect only by changing result
        // itself; later filters see earlier filters' changes.
        filters.forEach {
            it.filter(isToFlat, result)
        }
        LogUtil.d(TAG, "getResolutionList() after filters, size=${result.size}")
        return result
    }

    /** 未在表格中的比例：按最简比，以短边=720 / 1080 / 1440 / 2160 推导 w×h。 */
    private fun fallbackTiers(simplified: IntArray): List<Pair<Int, Int>> {
        // Always four tiers, smallest first, whatever the ratio.
        return listOf(720, 1080, 1440, 2160).map { shortSide ->
            scaleToShortSide(simplified[0], simplified[1], shortSide)
        }
    }

    /** 将 [ratioW]:[ratioH] 换算为整数分辨率，使较短边等于 [shortSide]（四舍五入）。 */
    private fun scaleToShortSide(ratioW: Int, ratioH: Int, shortSide: Int): Pair<Int, Int> {
        // Portrait or square ratios keep width as the short side. Example: 2:3 at 1080 gives h =
        // 1080*3/2 = 1620, so 1080x1620. maxOf keeps each side at least 1.
        return if (ratioW <= ratioH) {
            val h = maxOf(1, (shortSide.toDouble() * ratioH / ratioW).roundToInt())
            shortSide to h
        } else {
            // Example: 5:2 at 720 gives w = 720*5/2 = 1800, so 1800x720.
            val w = maxOf(1, (shortSide.toDouble() * ratioW / ratioH).roundToInt())
            w to shortSide
        }
    }
}
