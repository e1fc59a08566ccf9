/*
 * Holds one photo step's camera state: an event id, an optional constraint name, a state point,
 * width and height ratios, and an extra fov and distance. The secondary constructor builds a
 * record from a Transform through StatePointConvertUtil and copies the transform's fov and
 * distance into the extra fields. getTransform converts the stored point back and gives null when
 * there is no point. equals, hashCode and toString are overridden so the ratios array is handled
 * by its contents.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.utils.compareFloat
import com.melsatra.inskmp.editsdk.utils.hashOf
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.vision.convert.StatePointConvertUtil
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

/**
 * id defaults to EventIdUtil.getEventId(). Because equals compares id, two records built from
 * identical inputs are equal only when they share that id.
 */
data class PhotoRecord(
    var id: Int = EventIdUtil.getEventId(),
    var constraintName: String?,
    var point: StatePoint?,
    var ratios: IntArray?,
    var extraFov:Float = 0f,
    var extraDistance:Float = 0f,
){
    constructor(
        constraintName: String?,
        transform: Transform,
        ratios: IntArray?,
    ) : this(
        constraintName = constraintName,
        point = StatePointConvertUtil.transformConvertToStatePoint(transform),
        ratios = ratios,
        extraFov = transform.fov,
        extraDistance = transform.distance,
    )

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is PhotoRecord) {
            return false
        }
        // Floats are compared with compareFloat rather than ==. Ratios use contentEquals, which
        // counts two null arrays as equal.
        return id == other.id &&
                compareFloat(extraFov, other.extraFov) == 0 &&
                compareFloat(extraDistance, other.extraDistance) == 0 &&
                objectEquals(constraintName, other.constraintName) &&
                objectEquals(point, other.point) &&
                ratios.contentEquals(other.ratios)
    }

    override fun hashCode(): Int {
        return hashOf(constraintName, point, ratios, id, extraFov, extraDistance)
    }


    fun getTransform(): Transform? = point?.let {StatePointConvertUtil.statePointConvertToTransform(it) }

    /**
     * The array is printed with contentToString so the output shows its values rather than an
     * array reference.
     */
    override fun toString(): String {
        return "PhotoRecord(id=$id, constraintName=$constraintName, point=$point, ratios=${ratios.contentToString()}, extraFov=$extraFov, extraDistance=$extraDistance)"
    }


}
