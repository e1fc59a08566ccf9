/*
 * Maps a fluency score to a level by testing thresholds from highest down, so a score exactly on a
 * boundary falls to the lower level. For example, 0.7 gives FAIR, and NaN gives BAD.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 流畅度等级 — 基于流畅度分数映射
 */
enum class FluencyLevel(val value: String) {
    EXCELLENT("excellent"), // > 0.9
    GOOD("good"),           // 0.7 - 0.9
    FAIR("fair"),           // 0.5 - 0.7
    POOR("poor"),           // 0.3 - 0.5
    BAD("bad");             // <= 0.3

    companion object {
        fun fromFluency(fluency: Float): FluencyLevel = when {
            fluency > 0.9f -> EXCELLENT
            fluency > 0.7f -> GOOD
            fluency > 0.5f -> FAIR
            fluency > 0.3f -> POOR
            else -> BAD
        }
    }
}
