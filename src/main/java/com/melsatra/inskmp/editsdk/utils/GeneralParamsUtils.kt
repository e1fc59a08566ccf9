package com.melsatra.inskmp.editsdk.utils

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
}
