/*
 * Aspect-ratio choices for export. ORIGIN (-1:-1) is the fallback, and 2.35:1 is stored as the
 * integer pair 235:100.
 */
package com.melsatra.inskmp.share.domain.config.batch

enum class ConfigRatio private constructor(var _name: String, val width: Int, val height: Int) {
    RATIO_16_9("16:9", 16, 9),
    RATIO_9_16("9:16", 9, 16),
    RATIO_1_1("1:1", 1, 1),
    RATIO_ORIGIN(
        "ORIGIN",
        -1,
        -1
    ),
    RATIO_4_3("4:3", 4, 3),
    RATIO_3_4("3:4", 3, 4),
    RATIO_47_20("2.35:1", 235, 100);

    override fun toString(): String {
        return _name
    }

    companion object {
        /**
         * The match is exact on the stored integers and does not reduce the pair: getRatio(16, 9)
         * returns RATIO_16_9, but getRatio(32, 18) falls through to RATIO_ORIGIN.
         */
        fun getRatio(width: Int, height: Int): ConfigRatio {
            for (ratio in entries) {
                if (ratio.width == width && ratio.height == height) {
                    return ratio
                }
            }
            return RATIO_ORIGIN
        }
    }
}
