/*
 * Holds the thumbnail card height and three display shapes, each carrying a width-to-height ratio.
 * DisplayShape.valueOf groups a ViewAspect by whether its width/height is below, above or equal to
 * 1.
 */
package com.melsatra.inskmp.business.player.smartcomposition.utils

import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.task.apei.convertToRatio

/**
 * Shared display constants for SmartComposition thumbnail cards.
 */
object SmartCompositionThumbnailLayout {
    const val THUMBNAIL_HEIGHT_DP = 90

    enum class DisplayShape(val ratio: Float) {
        PORTRAIT(2f / 3f),
        SQUARE(1f),
        LANDSCAPE(4f / 3f);

        companion object {
            fun valueOf(viewAspect: ViewAspect): DisplayShape {
                val ratio = viewAspect.convertToRatio()
                // w is converted to Float before dividing, so the division is not done on
                // integers. For example, 9:16 gives 0.5625, which maps to PORTRAIT, and the card
                // then uses 2/3 rather than 9/16.
                val aspectValue = ratio.w.toFloat() / ratio.h
                return when {
                    aspectValue < 1f -> PORTRAIT
                    aspectValue > 1f -> LANDSCAPE
                    else -> SQUARE
                }
            }
        }
    }
}
