/*
 * Maps each analysis algorithm kind to a fixed integer code and back, falling back to NONE for any
 * unmatched code.
 */
package com.melsatra.inskmp.editsdk.algorithm

enum class AnalyzeAlgoType(val value: Int) {
    NONE(0),
    AUTO_EDITOR_V3(1),
    FORWARD(2),
    HERO_FOLLOW(3),
    APEI_BEST_VIEW(4),
    APEI_FRONT_END(5),
    APEI_BACK_END(6),
    HERO_FOLLOW_V2(7),
    APEI_FRONT_CYCLING_END(8),
    PANO_EDIT_FRONT(9),
    PANO_EDIT_FILTER(10),
    AUTO_EDIT_V35(11),
    HYBRID_EDIT(12),
    MUSIC_BEAT(13),
    APEI_CLIP_TRACK(14),
    PLANE35_FRONT(15),
    /**
     * No entry uses code 16, so fromInt(16) returns NONE.
     */
    ANALYSIS_PLAN(17);

    companion object {
        /**
         * Does a linear search over all entries.
         */
        fun fromInt(value: Int): AnalyzeAlgoType =
            AnalyzeAlgoType.entries.find { it.value == value } ?: NONE
    }
}
