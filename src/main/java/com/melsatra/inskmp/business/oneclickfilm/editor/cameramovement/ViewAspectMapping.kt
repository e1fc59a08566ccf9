package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.pairwork.getRatioNearest
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils

/**
 * Maps between SDK aspect IDs from the backend (aspectsMap keys) and composition ratio [Ratio].
 */
object ViewAspectMapping {
    /**
     * Aspect IDs are single bits (1 to 32). 2.35:1 is stored as 235:100 to keep integer
     * components.
     */
    private val RATIO_TO_ASPECT: Map<List<Int>, Int> = mapOf(
        listOf(16, 9) to 1,
        listOf(4, 3) to 2,
        listOf(235, 100) to 4, // 2.35:1
        listOf(9, 16) to 8,
        listOf(1, 1) to 16,
        listOf(3, 4) to 32
    )
    private val KNOWN_RATIOS: List<IntArray> = RATIO_TO_ASPECT.keys.map { listOf(it[0], it[1]).toIntArray() }

    val fallback: Int = 8

    /**
     * Returns the SDK aspect ID for the given [ratio].
     * Simplifies the ratio, then picks the nearest known ratio via getRatioNearest;
     * if no match, returns fallback (8).
     */
    fun fromRatio(ratio: Ratio): Int {
        val simplified = GeneralParamsUtils.getSimplifiedScreenRatio(ratio.toArray())
        // If simplification returns null, the unsimplified ratio is matched instead.
        val nearest = getRatioNearest(simplified ?: ratio.toArray(), KNOWN_RATIOS)
            ?: return fallback
        return RATIO_TO_ASPECT[listOf(nearest[0], nearest[1])] ?: fallback
    }

    /**
     * Unknown IDs map to 9:16, the same ratio as the fallback ID 8.
     */
    fun toRatio(viewAspect: Int): Ratio = when (viewAspect) {
        1 -> Ratio(16, 9)
        2 -> Ratio(4, 3)
        4 -> Ratio(235, 100)
        8 -> Ratio(9, 16)
        16 -> Ratio(1, 1)
        32 -> Ratio(3, 4)
        else -> Ratio(9, 16)
    }
}
