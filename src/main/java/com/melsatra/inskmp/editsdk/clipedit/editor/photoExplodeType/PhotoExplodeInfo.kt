/*
 * Holds one photo explode result: a photo mode, a render model code from PhotoExplodeRenderType,
 * an x field of view in degrees and an orientation quaternion. The render model picks a sort rank
 * and an optional fixed output ratio. getTransform turns the quaternion and field of view into a
 * Transform for a given ratio.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.vision.utils.QuaternionUtil

data class PhotoExplodeInfo(
        val photoMode: Int,
        val renderModel: Int,
        var xFov: Float,
        val quat: FloatArray) {

    /**
     * 渲染模式对应的排序序号
     */
    val sortIndex: Int
        get() = when (renderModel) {
            // Asteroid ranks 3, the two wide views rank 2, the three ultra-wide views rank 1, and
            // any other render model ranks 4.
            PhotoExplodeRenderType.Companion.ASTEROID -> 3
            PhotoExplodeRenderType.Companion.PEOPLEREVERSEWIDEVIEW -> 2
            PhotoExplodeRenderType.Companion.PEOPLEWIDEVIEW -> 2
            PhotoExplodeRenderType.Companion.NODETECTULTRAWIDEVIEW -> 1
            PhotoExplodeRenderType.Companion.PEOPLEULTRAWIDEVIEW -> 1
            PhotoExplodeRenderType.Companion.SALIENCYULTRAWIDEVIEW ->  1
            else -> 4
        }

    /**
     * 下面渲染模式ratio已经定死
     */
    val ratio: Ratio?
        get() = when (renderModel) {
            // An unknown render model falls to the else branch and gets no fixed ratio.
            PhotoExplodeRenderType.Companion.ASTEROID -> Ratio(1, 1)

            PhotoExplodeRenderType.Companion.SALIENCYULTRAWIDEVIEW,
            PhotoExplodeRenderType.Companion.NODETECTULTRAWIDEVIEW,
            PhotoExplodeRenderType.Companion.PEOPLEULTRAWIDEVIEW -> Ratio(3, 1)


            PhotoExplodeRenderType.Companion.PEOPLEREVERSEWIDEVIEW -> Ratio(9, 16)

            PhotoExplodeRenderType.Companion.PEOPLEWIDEVIEW -> Ratio(16, 9)

            else -> null
        }

    /**
     * Equality and hashCode compare quat by content and leave out the mutable xFov, so two infos
     * that differ only in field of view are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoExplodeInfo) return false

        if (photoMode != other.photoMode) return false
        if (renderModel != other.renderModel) return false
        if (!quat.contentEquals(other.quat)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = photoMode
        result = 31 * result + renderModel
        result = 31 * result + quat.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "PhotoExplodeInfo(photoMode=$photoMode, renderModel=$renderModel, xFov=$xFov, quat=${quat.contentToString()})"
    }

    fun getTransform(ratio: Ratio): Transform {
        val pyr = QuaternionUtil.quatToEuler(quat, true)
        val transform = Transform()
        // Asteroid always sets pitch to -89 degrees and ignores the quaternion. Other models use
        // element 1 of the Euler array.
        transform.pitch = if (renderModel == PhotoExplodeRenderType.Companion.ASTEROID) (-89f).degreesToRadians() else pyr[1]
        transform.yaw = pyr[0]
        transform.roll = pyr[2]
        // The y field of view is derived from xFov and the ratio's width and height, then
        // converted to radians.
        transform.fov = (FovDistanceUtils.convertXFovToYFovDegree(xFov.toDouble(), ratio.w, ratio.h)).degreesToRadians()
        transform.distance = FovDistanceUtils.convertRajawaliDistanceToBmgDistance(800f)
        return transform
    }
}
