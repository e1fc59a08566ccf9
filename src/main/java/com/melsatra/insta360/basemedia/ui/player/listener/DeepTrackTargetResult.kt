/*
 * Holds one tracking result: a type code, frame count, field of view, time, optional rotation and
 * rectangle arrays, four corner sphere positions and a fallback rectangle. The generated
 * data-class equality would compare arrays by reference, so equals and hashCode are written by
 * hand to make two results with the same array contents match and hash alike.
 */
package com.melsatra.insta360.basemedia.ui.player.listener

data class DeepTrackTargetResult(
    val type: Int,
    val frameCount: Long,
    val fov: Float,
    val time: Double,
    val rotate: FloatArray?,
    val unsmoothRotate: FloatArray?,
    val rect: FloatArray?,
    val unsmoothBottomMiddlePosition: FloatArray?,
    val leftTopSpherePosition: FloatArray,
    val leftBottomSpherePosition: FloatArray,
    val rightTopSpherePosition: FloatArray,
    val rightBottomSpherePosition: FloatArray,
    val fallbackRect: FloatArray
) {
    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so null or any other type returns false.
        if (javaClass != other?.javaClass) return false

        other as DeepTrackTargetResult

        if (type != other.type) return false
        if (frameCount != other.frameCount) return false
        if (fov != other.fov) return false
        if (time != other.time) return false
        // The nullable arrays use the null-safe contentEquals: two nulls count as equal, while
        // null against an array does not.
        if (!rotate.contentEquals(other.rotate)) return false
        if (!unsmoothRotate.contentEquals(other.unsmoothRotate)) return false
        if (!rect.contentEquals(other.rect)) return false
        if (!unsmoothBottomMiddlePosition.contentEquals(other.unsmoothBottomMiddlePosition)) return false
        if (!leftTopSpherePosition.contentEquals(other.leftTopSpherePosition)) return false
        if (!leftBottomSpherePosition.contentEquals(other.leftBottomSpherePosition)) return false
        if (!rightTopSpherePosition.contentEquals(other.rightTopSpherePosition)) return false
        if (!rightBottomSpherePosition.contentEquals(other.rightBottomSpherePosition)) return false
        if (!fallbackRect.contentEquals(other.fallbackRect)) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from type and folds in each field by multiplying by 31 and adding its hash, e.g.
        // type 2 and frameCount 5 give 31*2+5 = 67.
        var result = type
        result = 31 * result + frameCount.hashCode()
        result = 31 * result + fov.hashCode()
        result = 31 * result + time.hashCode()
        // A null optional array adds 0, which keeps the hash in step with equals treating two
        // nulls as equal.
        result = 31 * result + (rotate?.contentHashCode() ?: 0)
        result = 31 * result + (unsmoothRotate?.contentHashCode() ?: 0)
        result = 31 * result + (rect?.contentHashCode() ?: 0)
        result = 31 * result + (unsmoothBottomMiddlePosition?.contentHashCode() ?: 0)
        result = 31 * result + leftTopSpherePosition.contentHashCode()
        result = 31 * result + leftBottomSpherePosition.contentHashCode()
        result = 31 * result + rightTopSpherePosition.contentHashCode()
        result = 31 * result + rightBottomSpherePosition.contentHashCode()
        result = 31 * result + fallbackRect.contentHashCode()
        return result
    }
}
