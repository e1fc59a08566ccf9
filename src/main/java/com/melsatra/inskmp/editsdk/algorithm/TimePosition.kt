/*
 * A mutable record of millisecond timestamps as Doubles plus a clip index, all defaulting to zero.
 */
package com.melsatra.inskmp.editsdk.algorithm

data class TimePosition (
    var srcTimeMs: Double = 0.0,
    var srcRepeatTimeMs: Double = 0.0,
    var mediaTimeMs: Double = 0.0,
    var clipIndex: Int = 0,
    var srcProgressTimeMs: Double = 0.0,
) {
    /**
     * Only the string form is overridden, so the data-class equals and hashCode still cover all
     * five fields.
     */
    override fun toString(): String {
        return "TimePosition(srcTimeMs=$srcTimeMs, " +
            "srcRepeatTimeMs=$srcRepeatTimeMs, " +
            "mediaTimeMs=$mediaTimeMs, " +
            "clipIndex=$clipIndex, " +
            "srcProgressTimeMs=$srcProgressTimeMs)"
    }
}
