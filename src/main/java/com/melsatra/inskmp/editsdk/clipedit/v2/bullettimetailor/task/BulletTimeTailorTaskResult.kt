/*
 * Wraps an optional array of doubles as an analysis result, replacing data-class equality so that
 * two results compare and hash by the array's contents.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class BulletTimeTailorTaskResult(
    val array: DoubleArray? = null
) : IAnalyzeResult {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return array.contentEquals((other as? BulletTimeTailorTaskResult)?.array)
    }

    override fun hashCode(): Int {
        // A null array hashes to 0, which agrees with equals, where two null arrays count as
        // equal.
        return array?.contentHashCode() ?: 0
    }
}
