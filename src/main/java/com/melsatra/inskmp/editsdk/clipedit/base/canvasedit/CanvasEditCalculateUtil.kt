/*
 * Computes geometry for canvas editing. One function finds the largest rectangle of a given aspect
 * ratio that fits inside a player size. Another computes a scale factor, rounded to two decimals,
 * that either fits the rotated content inside the canvas (mode 1) or makes the content cover the
 * rotated canvas (mode 3). calculateScaleByContentRatio chains the two: it sizes the ratio-shaped
 * content inside the canvas, then passes that size and the rotation to calculateScale. The object
 * holds no state.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.canvasedit

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

object CanvasEditCalculateUtil {


    /**
     * 计算出真实的画布的大小
     * 逻辑是，画布的大小要等于能够容纳所有画布内容的最大的距形
     * 画布的大小等于画布内容的大小
     * @param videoPlayerWidth 视频的宽
     * @param videoPlayerHeight 视频的高
     * @param constraintRatio 比例约束
     * @return 真实的画布大小
     */
    fun calculateRealCanvasSize(
        videoPlayerWidth: Int,
        videoPlayerHeight: Int,
        constraintRatio: Ratio
    ): Pair<Int, Int> {
        // A non-positive ratio side or player side returns (0, 0) and never reaches the divisions
        // below.
        if (constraintRatio.w <= 0 || constraintRatio.h <= 0 || videoPlayerWidth <= 0 || videoPlayerHeight <= 0) {
            return Pair(0, 0)
        }

        val videoWidth = videoPlayerWidth.toFloat()
        val videoHeight = videoPlayerHeight.toFloat()

        // 计算内容的宽高比
        val contentRatio = constraintRatio.w.toFloat() / constraintRatio.h.toFloat()

        // 初始化canvas的宽高
        var canvasWidth = videoPlayerWidth
        // The result starts at the full player size and only one side is then shrunk, so neither
        // side ever exceeds the player's.
        var canvasHeight = videoPlayerHeight

        // 如果内容比例大于视频比例，则内容宽度撑满视频宽度，高度适配
        if (contentRatio > videoWidth / videoHeight) {
            // A target ratio wider than the player keeps the full width. For example, 1920x1080
            // with 21:9 gives 1920 / 2.333 = 822.86, which toInt truncates to 822, so the result
            // is (1920, 822); with 1:1 the else branch gives (1080, 1080).
            canvasHeight = (videoWidth / contentRatio).toInt()
        } else {
            // 否则，内容高度撑满视频高度，宽度适配
            canvasWidth = (videoHeight * contentRatio).toInt()
        }
        return Pair(canvasWidth, canvasHeight)
    }



    /**
     * 计算缩放后 内容撑满屏幕(四个角都在屏幕内部)的缩放系数（真实值）
     * @param canvasWidth 画布宽
     * @param canvasHeight 画布高
     * @param contentWidth 内容宽
     * @param contentHeight 内容高
     * @param rotationDegrees 旋转度数
     * @param fillMode 模式
     * @return 内容撑满屏幕的缩放系数（真实值）
     */
    fun calculateScale(
        canvasWidth: Int,
        canvasHeight: Int,
        contentWidth: Int,
        contentHeight: Int,
        rotationDegrees: Double,
        fillMode: Int
    ): Double {

        val theta = rotationDegrees.degreesToRadians()

        // Absolute values keep the bounding-box sums below correct in every rotation quadrant.
        val absCosTheta = abs(cos(theta))
        val absSinTheta = abs(sin(theta))

        // 初始化新的缩放系数放大是大于1.0的，缩小系数在0-1.0之间。
        var scaleFactor = 1.0

        // Any fillMode other than 1 or 3, or mode 1 with zero rotation, leaves the factor at 1.0.
        when (fillMode) {
            1 -> {
                // 有旋转时，取旋转后内容外接矩形完整放入画布的缩放系数
                if (rotationDegrees != 0.0) {
                    // Mode 1 example: content 1000x500 at 90° gives a bounding box of 500x1000, so
                    // a 1000x1000 canvas gives min(2.0, 1.0) = 1.0.
                    val totalWidth =
                        contentWidth * absCosTheta + contentHeight * absSinTheta
                    val totalHeight =
                        contentWidth * absSinTheta + contentHeight * absCosTheta
                    scaleFactor = min(
                        canvasWidth / totalWidth,
                        canvasHeight / totalHeight
                    )
                }
            }

            3 -> {
                // 取旋转后画布外接矩形能被内容完全覆盖的缩放系数
                val rotateWidth =
                    (absCosTheta * canvasWidth + absSinTheta * canvasHeight)
                // Mode 3 example: a 1080x1080 canvas at 45° has a bounding box of about 1527.4 per
                // side, so 1080x1080 content needs 1.414.
                val rotateHeight =
                    (absSinTheta * canvasWidth + absCosTheta * canvasHeight)
                val scaleWidth = (rotateWidth / contentWidth)
                val scaleHeight = (rotateHeight / contentHeight)
                // max, not min, so the content covers the box along both axes at once.
                scaleFactor = max(scaleWidth, scaleHeight)
            }
        }


        // Rounds to two decimals, e.g. 1.414 → 141.4 → 141 → 1.41. roundToInt throws on NaN, which
        // arises when a content side and its rotated canvas extent are both zero.
        return (scaleFactor * 100).roundToInt() / 100.0
    }

    /**
     * 根据比例约束计算出内容的大小，再计算内容撑满画布的缩放系数
     * @param canvasWidth 画布宽
     * @param canvasHeight 画布高
     * @param constraintRatio 比例约束
     * @param rotationDegrees 旋转度数
     * @param fillMode 模式
     * @return 缩放系数（保留两位小数）
     */
    fun calculateScaleByContentRatio(
        canvasWidth: Int,
        canvasHeight: Int,
        constraintRatio: Ratio,
        rotationDegrees: Double,
        fillMode: Int
    ): Double {
        // The canvas size stands in for the player size here, so the content becomes the largest
        // ratio-shaped box inside the canvas, or 0x0 when any input is non-positive.
        val contentRealSize = this.calculateRealCanvasSize(
            canvasWidth,
            canvasHeight,
            constraintRatio
        )
        return this.calculateScale(
            canvasWidth,
            canvasHeight,
            contentRealSize.first,
            contentRealSize.second,
            rotationDegrees,
            fillMode
        )
    }
}
