/*
 * Pairs each view frame type with an integer code, which fromValue maps back to its entry.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

/**
 * KMP 视角建议帧类型
 */
enum class KMPViewFrameType(val value: Int) {
    FOCUS(0),
    LANDSCAPE(1),
    ASTEROID(2);

    companion object {
        /**
         * Returns null for any code that no entry carries, such as 3.
         */
        fun fromValue(value: Int): KMPViewFrameType? =
            entries.find { it.value == value }
    }
}
