package com.melsatra.inskmp.business.oneclickfilm.util

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

/**
 * FIT 黑边模式：根据比例和容器可用尺寸计算「比例内」播放视口尺寸（像素）。
 */
object FitModeSizeUtils {

    /**
     * @param viewWidth  PlayerView 宽（像素）
     * @param viewHeight PlayerView 高（像素）
     */
    fun getTargetPlaySize(viewWidth: Int,
                          viewHeight: Int,
                          ratio: Ratio): Pair<Int, Int> {
        val w = ratio.w
        val h = ratio.h

        // Non-positive view size or ratio returns the view size unchanged, which also avoids
        // dividing by zero.
        if (viewWidth <= 0 || viewHeight <= 0 || w <= 0 || h <= 0) {
            return Pair(viewWidth, viewHeight)
        }

        val containerWidth = viewWidth.toDouble()
        val containerHeight = viewHeight.toDouble()
        val targetRatio = w.toDouble() / h.toDouble()
        val containerRatio = containerWidth / containerHeight

        // A narrower target keeps the full height and scales the width down; otherwise the width is
        // kept, e.g. a 1000x1000 view at 16:9 gives 1000x562.
        return if (targetRatio < containerRatio) {
            val adjustedWidth = (containerHeight * targetRatio).toInt()
            Pair(adjustedWidth, viewHeight)
        } else {
            val adjustedHeight = (containerWidth / targetRatio).toInt()
            Pair(viewWidth, adjustedHeight)
        }
    }
}
