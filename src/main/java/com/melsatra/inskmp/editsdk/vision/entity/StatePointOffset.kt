/*
 * Holds how far each editable view field has moved from a base state, with a key, equality and
 * hash built from those six offsets, plus a threshold check for whether any offset has moved
 * enough to count.
 */
package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.editsdk.utils.compareFloat
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/*
 * 重要：此类和transform强绑定，如果transform新增字段，则需要在这里同步添加
 */
data class StatePointOffset(
    /** 变化后与基准传递过来的可编辑字段的差值  */
    var fovOffset: Float = 0f,
    var distanceOffset: Float = 0f,
    var yawOffset: Float = 0f,
    var pitchOffset: Float = 0f,
    var rollOffset: Float = 0f,
    var realXFovOffset: Float = 0f
) {

    /**
     * Exact test: any nonzero offset counts, so 0.001f is edited here but not under
     * isOffsetChanged's 0.02 threshold.
     */
    fun isEdited(): Boolean = fovOffset != 0f
            || distanceOffset != 0f
            || yawOffset != 0f
            || pitchOffset != 0f
            || rollOffset != 0f
            || realXFovOffset != 0f

    /**
     * offset相同的对象，identicalKey必然相同
     */
    fun getIdenticalKey(): String {
        // Concatenates the six values' string forms in field order, with no separator.
        return "$fovOffset" +
                "$distanceOffset" +
                "$yawOffset" +
                "$pitchOffset" +
                "$rollOffset" +
                "$realXFovOffset"
    }

    /**
     * Zero-argument overload that returns a new instance with the same six values.
     */
    fun copy(): StatePointOffset =
        StatePointOffset(fovOffset, distanceOffset, yawOffset, pitchOffset, rollOffset, realXFovOffset)

    override fun equals(other: Any?): Boolean {
        if (other !is StatePointOffset) {
            return false
        }
        // Every field must match by compareFloat; the field order matches getIdenticalKey and
        // hashCode.
        return compareFloat(fovOffset, other.fovOffset) == 0
                && compareFloat(distanceOffset, other.distanceOffset) == 0
                && compareFloat(yawOffset, other.yawOffset) == 0
                && compareFloat(pitchOffset, other.pitchOffset) == 0
                && compareFloat(rollOffset, other.rollOffset) == 0
                && compareFloat(realXFovOffset, other.realXFovOffset) == 0
    }

    /**
     * Example: 0.1f and 0.1000005f differ by under 0.000001f, so this returns true.
     */
    fun Float.almostEqual(other: Float, epsilon: Float = 0.000001f): Boolean =
        abs(this - other) < epsilon

    override fun hashCode(): Int {
        // Folds the raw float bits in field order, starting at 1 and computing acc * 31 + bits
        // with Int overflow wrapping; all-zero offsets give 31^6 = 887503681.
        return listOf(
            fovOffset.toBits(),
            distanceOffset.toBits(),
            yawOffset.toBits(),
            pitchOffset.toBits(),
            rollOffset.toBits(),
            realXFovOffset.toBits()
        ).fold(1) { acc, bits -> acc * 31 + bits }
    }

    override fun toString(): String {
        // Prints realXFovOffset under the label realFovOffset.
        return "StatePointOffset{fovOffset=$fovOffset, distanceOffset=$distanceOffset, yawOffset=$yawOffset, " +
                "pitchOffset=$pitchOffset, rollOffset=$rollOffset, realFovOffset=$realXFovOffset}"
    }

    companion object {
        fun create(): StatePointOffset = StatePointOffset()
    }

}

/**
 * Returns true once any offset's absolute value reaches diff; with the default 0.02, a yawOffset
 * of 0.02 counts as changed and 0.019 does not.
 */
fun StatePointOffset.isOffsetChanged(diff: Float = 0.02f): Boolean {
    // All fields default to zero, so each difference below is just the offset's absolute value.
    val defaultOffsetParam = StatePointOffset()
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "realFovOffset ${Math.abs(realXFovOffset - defaultOffsetParam.realXFovOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "pitchOffset ${Math.abs(pitchOffset - defaultOffsetParam.pitchOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "rollOffset ${Math.abs(rollOffset - defaultOffsetParam.rollOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "yawOffset ${Math.abs(yawOffset - defaultOffsetParam.yawOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "distanceOffset ${Math.abs(distanceOffset - defaultOffsetParam.distanceOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "fovOffset ${Math.abs(fovOffset - defaultOffsetParam.fovOffset)}")
    return !((Math.abs(realXFovOffset - defaultOffsetParam.realXFovOffset) < diff
            && Math.abs(pitchOffset - defaultOffsetParam.pitchOffset) < diff
            && Math.abs(rollOffset - defaultOffsetParam.rollOffset) < diff
            && Math.abs(yawOffset - defaultOffsetParam.yawOffset) < diff
            && Math.abs(distanceOffset - defaultOffsetParam.distanceOffset) < diff
            && Math.abs(fovOffset - defaultOffsetParam.fovOffset) < diff))
}
