/*
 * Converts field-of-view angles between the horizontal and vertical axes for a given width/height
 * ratio, in degrees or radians, using tan(yFov/2) = tan(xFov/2) / ratio. The int-pair overloads
 * form the ratio as a Double and forward to the Double versions. It also builds FOV interpolation
 * curves from a FovInterpConfig, either per call or through the platform createFovInterpCurve. It
 * scales distances between bmg and Rajawali units by a fixed sphere radius.
 */
package com.melsatra.inskmp.editsdk.vision.utils

import com.melsatra.inskmp.editsdk.bmg.EyePoint
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.KmpFovInterpCurveConfig
import com.melsatra.inskmp.editsdk.bmg.getCameraYFovRadWithRealXFovRad
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig

object FovDistanceUtils {
    /**
     * bmg distances are fractions of this radius: a bmg distance of 0.5 becomes 400 Rajawali
     * units, and back.
     */
    private const val RAJAWALI_SPHERE_RADIUS = 800f

    @JvmStatic
    fun convertXFovToYFovDegree(fovXInDegree: Double, widthRatio: Int, heightRatio: Int): Float {
        // Multiplying by 1.0 forces floating division, so 16 and 9 give 1.777… rather than 1.
        return convertXFovToYFovDegree(fovXInDegree, 1.0 * widthRatio / heightRatio)
    }

    @JvmStatic
    fun convertXFovToYFovDegree(fovXInDegree: Double, widthHeightRatio: Double): Float {
        // Example: xFov 90° at 16/9 gives tan 45° = 1, divided by 1.778 is 0.5625, atan of that is
        // 29.36°, doubled is about 58.7°.
        return (2 * 180.0 * kotlin.math.atan(
            kotlin.math.tan(fovXInDegree / 2 * Math.PI / 180.0) / widthHeightRatio) / Math.PI).toFloat()
    }

    @JvmStatic
    fun convertYFovToXFovDegree(fovYInDegree: Double, widthRatio: Int, heightRatio: Int): Double {
        return convertYFovToXFovDegree(fovYInDegree, 1.0 * widthRatio / heightRatio)
    }

    @JvmStatic
    fun convertYFovToXFovDegree(fovYInDegree: Double, widthHeightRatio: Double): Double {
        // This is the inverse of the X-to-Y conversion: 58.7° at 16/9 maps back to about 90°.
        return (2 * 180.0 * kotlin.math.atan(
            kotlin.math.tan(fovYInDegree / 2 * Math.PI / 180.0) * widthHeightRatio) / Math.PI)
    }

    @JvmStatic
    fun convertXFovToYFovRadius(fovXInRadius: Double, widthRatio: Int, heightRatio: Int): Float {
        return convertXFovToYFovRadius(fovXInRadius, 1.0 * widthRatio / heightRatio)
    }

    @JvmStatic
    fun convertXFovToYFovRadius(fovXInRadius: Double, widthHeightRatio: Double): Float {
        return (2 * kotlin.math.atan(kotlin.math.tan(fovXInRadius / 2) / widthHeightRatio)).toFloat()
    }

    @JvmStatic
    fun convertYFovToXFovRadius(fovYInRadius: Double, widthRatio: Int, heightRatio: Int): Double {
        return convertYFovToXFovRadius(fovYInRadius, 1.0 * widthRatio / heightRatio)
    }

    @JvmStatic
    fun convertYFovToXFovRadius(fovYInRadius: Double, widthHeightRatio: Double): Double {
        // The result passes through Float, so it carries only float precision; the degree variant
        // keeps full double precision.
        return (2 * kotlin.math.atan(kotlin.math.tan(fovYInRadius / 2) * widthHeightRatio)).toFloat().toDouble()
    }

    @JvmStatic
    fun convertFovByMultipiler(fovXInRadius: Double, multipiler: Float): Double {
        // Input and output are both treated as degrees, converted through π/180 and 180/π. The
        // half-angle tangent is scaled by multipiler, so 90° with 0.5 gives 2·atan(0.5) ≈ 53.13°.
        return 2 * 180.0 * kotlin.math
            .atan(kotlin.math.tan(fovXInRadius / 2 * Math.PI / 180.0) * multipiler) / Math.PI
    }

    /**
     * 根据XFov反查YFov和Distance数据（YFov和Distance需要查同一条曲线上的数据）
     * @return float[3]{YFov, Distance, alpha}，fovInterpConfig 为 null 时返回 null
     */
    @JvmStatic
    fun convertCameraYFovAndDistanceByRealXFov(
        fovInterpConfig: FovInterpConfig?,
        realXFov: Float,
        aspect: Float,
    ): FloatArray? {
        if (fovInterpConfig == null) return null

        val eyePointArrayList = mutableListOf<EyePoint>()
        // Each key point becomes an EyePoint with its fov, distance and modelAlpha widened to
        // Double.
        for (kp in fovInterpConfig.keyPoints) {
            eyePointArrayList.add(EyePoint().apply {
                this.fov = kp.fov.toDouble()
                this.distance = kp.distance.toDouble()
                this.modelAlpha = kp.modelAlpha.toDouble()
            })
        }
        // Points are sorted by ascending fov; with zero or one point there is nothing to sort, and
        // an empty list is still passed on.
        if (eyePointArrayList.size > 1) {
            eyePointArrayList.sortWith(Comparator { p1: EyePoint, p2: EyePoint ->
                p1.fov.compareTo(
                    p2.fov)
            })
        }

        // The aspect comes from the caller here, whereas createFovInterpCurve derives it from the
        // config's width and height ratios.
        val config = KmpFovInterpCurveConfig(
            deDistort = fovInterpConfig.isDewarp,
            debug = false,
            aspect = aspect,
            startRealYFovDegree = fovInterpConfig.startYPaniniFov.toDouble(),
            endRealYFovDegree = fovInterpConfig.endYPaniniFov.toDouble(),
            eyePointArrayList = eyePointArrayList
        )
        val eyePoint = config.getCameraYFovRadWithRealXFovRad(realXFov)

        return floatArrayOf(eyePoint.fov.toFloat(), eyePoint.distance.toFloat(), eyePoint.modelAlpha.toFloat())
    }

    @JvmStatic
    fun convertCameraYFovAndDistanceToRealXFov(cameraYFov: Float, distance: Float, aspect: Float): Double {
        return convertCameraYFovAndDistanceToRealXFov(cameraYFov.toDouble(), distance.toDouble(), aspect)
    }

    @JvmStatic
    fun getFovInterpCurve(fovInterpConfig: FovInterpConfig?): IFovInterpCurve? {
        // Builds a new curve on every call; nothing is cached.
        return createFovInterpCurve(fovInterpConfig)
    }

    @JvmStatic
    fun convertBmgDistanceToRajawaliDistance(bmgDistance: Float): Float {
        return bmgDistance * RAJAWALI_SPHERE_RADIUS
    }

    @JvmStatic
    fun convertRajawaliDistanceToBmgDistance(rajawaliDistance: Float): Float {
        return rajawaliDistance / RAJAWALI_SPHERE_RADIUS
    }

    @JvmStatic
    fun toDegrees(radians: Double): Double {
        return radians * 180.0 / Math.PI
    }

    @JvmStatic
    fun toDegrees(radians: Float): Float {
        return radians * (180.0f / Math.PI).toFloat()
    }

    @JvmStatic
    fun toRadians(degrees: Float): Float {
        return (Math.PI / 180.0f).toFloat() * degrees
    }
}
