/*
 * Computes a preload image height from a width, keeping the ratio's proportions.
 */
package com.melsatra.inskmp.business.player.util

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

object PlayerSizeUtils {

    fun getSuitablePreloadImageWH(width: Int, ratio: Ratio): Pair<Int, Int> {
        // With ratio.w 9 and ratio.h 16, width 1080 gives 1920; fractions are truncated.
        val height = (width.toFloat() / ratio.w * ratio.h).toInt()
        return width to height
    }

}
