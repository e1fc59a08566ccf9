/*
 * Holds per-work playback and marking state as a mutable data class. It overrides equality and
 * hashing so that two instances with equal timestamp arrays count as equal.
 */
package com.melsatra.inskmp.workkit.model

data class WorkData(
    var playIndex: Int = 0,
    var isStar: Boolean = false,
    var isOneTake: Boolean = false,
    var oneTakeTimestamps: LongArray? = null,
    var starTimestamp: Long = 0,
) {
    // Compare the timestamp array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as WorkData
        if (playIndex != other.playIndex) return false
        if (isStar != other.isStar) return false
        if (isOneTake != other.isOneTake) return false
        if (starTimestamp != other.starTimestamp) return false
        // Two null arrays compare equal, but a null array never equals an empty one.
        if (!oneTakeTimestamps.contentEquals(other.oneTakeTimestamps)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = playIndex
        result = 31 * result + isStar.hashCode()
        result = 31 * result + isOneTake.hashCode()
        result = 31 * result + starTimestamp.hashCode()
        // This hashes the array by content to match equals, and a null array adds 0.
        result = 31 * result + (oneTakeTimestamps?.contentHashCode() ?: 0)
        return result
    }
}
