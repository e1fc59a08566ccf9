package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.bmg.RenderModelType
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.type.FileType

object GeneralParamsUtils {

    /**
     * A ratio in lowest terms: [1920, 1080] gives [16, 9]. A ratio with a zero or negative side is
     * returned unchanged.
     */
    @JvmStatic
    fun getSimplifiedScreenRatio(screenRatio: IntArray): IntArray {
        if (screenRatio.size < 2 || screenRatio[0] <= 0 || screenRatio[1] <= 0) return screenRatio
        var a = screenRatio[0]
        var b = screenRatio[1]
        while (b != 0) {
            val t = a % b
            a = b
            b = t
        }
        return intArrayOf(screenRatio[0] / a, screenRatio[1] / a)
    }

    /**
     * A rotation in degrees brought into [0, 360): -90 gives 270 and 450 gives 90.
     */
    @JvmStatic
    fun formatRotate(rotateDegree: Int): Int = ((rotateDegree % 360) + 360) % 360

    /**
     * True when the rotation turns the picture on its side (90 or 270 degrees).
     */
    @JvmStatic
    fun isRotated(rotateDegree: Int): Boolean = formatRotate(rotateDegree) % 180 != 0

    /**
     * Width and height swap only when rotation is enabled and turns the picture on its side.
     */
    @JvmStatic
    fun switchWidthAndHeight(rotateEnabled: Boolean, rotateDegree: Int): Boolean = rotateEnabled && isRotated(rotateDegree)

    /**
     * [w, h] becomes [h, w] when switched; the input array is not changed.
     */
    @JvmStatic
    fun switchValueIfNeeded(value: IntArray, switch: Boolean): IntArray =
        if (switch && value.size >= 2) intArrayOf(value[1], value[0]) else value

    /**
     * The angle (radians) moved by whole turns to within PI of target.
     */
    @JvmStatic
    fun formatEuler(value: Float, target: Float): Float = value.formatAngle(target)

    /**
     * A frame timestamp kept inside its clip's range [start, end].
     */
    @JvmStatic
    fun getFrameTimestampFormatted(timestamp: Double, start: Double, end: Double): Double =
        if (end < start) timestamp else timestamp.coerceIn(start, end)

    /**
     * Panoramic files are stitched from their lenses.
     */
    @JvmStatic
    fun isFileTypeNeedStitch(fileType: FileType?): Boolean = fileType == FileType.VR360 || fileType == FileType.VR180

    /**
     * The plain records followed by the record callbacks (which are records too, so T is their
     * common record type), in one list.
     */
    @JvmStatic
    fun <T> getMergedRecordList(recordList: List<T>?, recordCallbackList: List<T>?): List<T> {
        val merged = ArrayList<T>()
        recordList?.let { merged.addAll(it) }
        recordCallbackList?.let { merged.addAll(it) }
        return merged
    }

    /**
     * The ratio a constraint was made for: a Super+ constraint (povMode 1) is made for 4:3 (3:4
     * when the ratio stands upright); any other keeps the given ratio.
     */
    @JvmStatic
    fun getConstraintRatioOrigin(constraintRatio: IntArray, povMode: Int): IntArray {
        if (povMode != 1 || constraintRatio.size < 2) return constraintRatio
        return if (constraintRatio[0] >= constraintRatio[1]) intArrayOf(4, 3) else intArrayOf(3, 4)
    }

    /**
     * A vertical fov (radians) over content of ratio contentWH; when the content is turned on its
     * side, the screen's vertical runs along the content's width, so the content's horizontal fov
     * is returned.
     */
    @JvmStatic
    fun rotateFovIfNeed(fovRad: Float, rotateDegree: Int, contentWH: IntArray?): Float {
        if (!isRotated(rotateDegree) || contentWH == null || contentWH.size < 2 || contentWH[0] <= 0 || contentWH[1] <= 0) return fovRad
        return FovDistanceUtils.convertYFovToXFovRadius(fovRad.toDouble(), contentWH[0], contentWH[1]).toFloat()
    }

    /**
     * The transform as seen with the content turned by its real rotation plus rotateDegree: the
     * roll turns by that angle and, when the content lies on its side, the fov is taken along the
     * other side of the constraint ratio. No turn returns the transform itself.
     */
    @JvmStatic
    fun rotateTransformIfNeed(
        transform: Transform,
        contentRealRotate: Int,
        rotateDegree: Int,
        fileType: FileType?,
        constraintRatio: IntArray?,
        isThumbnail: Boolean,
        isHalfSphereBulletTime: Boolean,
        povMode: Int,
    ): Transform {
        val degree = formatRotate(contentRealRotate + rotateDegree)
        if (degree == 0) return transform
        val result = transform.copy()
        result.roll = transform.roll + Math.toRadians(degree.toDouble()).toFloat()
        val ratio = constraintRatio?.let { getConstraintRatioOrigin(it, povMode) }
        result.fov = rotateFovIfNeed(transform.fov, degree, ratio)
        return result
    }

    /**
     * Render model types that draw the sphere (or the flat media) onto a plane.
     */
    @JvmStatic
    fun isRenderAsPlane(renderModelType: Int): Boolean = when (renderModelType) {
        RenderModelType.Type.PLANE_CUBEMAP2EQUI, RenderModelType.Type.PLANE_CUBETILE2EQUI,
        RenderModelType.Type.PLANE, RenderModelType.Type.PLANE_REMAP_UV -> true
        else -> renderModelType in RenderModelType.Type.PLANE_AUTO..RenderModelType.Type.PLANE_STITCH_CUBEMAP
    }
}
