/*
 * Moves and scales every sub-window of a default layout in normalized 0..1 coordinates. For each
 * rect, width and height are multiplied by scaleFactor, and the right edge and top are shifted by
 * offsetX and offsetY and clamped. The rect is then slid back inside the frame and, if it still
 * overflows, shrunk uniformly. The resulting list replaces subRects in a copy of the given config,
 * and copyDeep returns a data-class copy of the three fields.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview.operation

import com.melsatra.inskmp.editsdk.nodeedit.multiview.LayoutConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * 固定窗口调整操作
 *
 * @param offsetX 归一化横向偏移
 * @param offsetY 归一化纵向偏移
 * @param scaleFactor 窗口缩放系数
 *
 */
data class KMPFixedWindowLayoutOperation(
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val scaleFactor: Float = 1f
) : KMPIWindowLayoutOperation {

    private val TAG = "KMPFixedWindowLayoutOperation"

    override fun calculateNewLayoutConfig(
        currentRatio: IntArray,
        defaultLayoutConfig: LayoutConfig
    ): LayoutConfig {
        // Each rect is handled on its own with no shared state, so the output list keeps the size
        // and order of defaultLayoutConfig.subRects.
        val currentRectList = defaultLayoutConfig.subRects.map { rect ->
            // 计算新的缩放宽高
            var adjustedWidth = rect.width * scaleFactor
            var adjustedHeight = rect.height * scaleFactor

            // 以窗口右上角为锚点，应用偏移
            var adjustedRight = (rect.width + rect.x + this.offsetX).coerceIn(0f, 1f)
            var adjustedY = (rect.y + this.offsetY).coerceIn(0f, 1f)

            // 处理边界溢出：底部超出则上移，左侧超出则右移
            val bottomOverflow = adjustedY + adjustedHeight - 1f
            val leftPosition = adjustedRight - adjustedWidth
            if (bottomOverflow > 0f) {
                adjustedY = (adjustedY - bottomOverflow).coerceAtLeast(0f)
            }
            if (leftPosition < 0f) {
                adjustedRight = (adjustedRight - leftPosition).coerceAtMost(1f)
            }

            var adjustedX = adjustedRight - adjustedWidth
            val newBottom = adjustedY + adjustedHeight

            // 如果仍超出边界，调整窗口大小
            if (adjustedX < 0f || newBottom > 1f) {
                // 计算需要的缩放比例，确保不超出边界
                val scaleX = if (adjustedX < 0f && adjustedWidth > 0f) {
                    // 水平方向超出，计算缩小比例
                    adjustedRight / adjustedWidth
                } else {
                    1f
                }

                val scaleY = if (newBottom > 1f && adjustedHeight > 0f) {
                    // 垂直方向超出，计算缩小比例
                    (1f - adjustedY) / adjustedHeight
                } else {
                    1f
                }

                // 使用较小的缩放比例，确保完全适配
                val finalScale = minOf(scaleX, scaleY, 1f)

                // After the slides above, overflow remains only when a scaled side exceeds 1.
                // Example: width 1.2 pins the right edge at 1 and leaves x at -0.2, so scaleX is
                // 1/1.2, width becomes 1.0, x becomes 0, and height shrinks by the same factor.
                adjustedWidth *= finalScale
                adjustedHeight *= finalScale

                // 根据调整后的宽度重新计算左边界
                adjustedX = adjustedRight - adjustedWidth
            }

            // A width within 0.001 of 0.93, such as 0.9305, is snapped to 0.929; the same rule
            // applies to height below.
            if (abs(adjustedWidth - 0.93f) <= 0.001) {
                adjustedWidth = 0.929f
            }

            if (abs(adjustedHeight - 0.93f) <= 0.001) {
                adjustedHeight = 0.929f
            }

            // 最终边界检查
            adjustedX = if (adjustedX < 0f) 0f else adjustedX
            adjustedY = if (adjustedY < 0f) 0f else adjustedY

            // 尺寸无效时保留原窗口
            if (adjustedWidth <= 0f || adjustedHeight <= 0f) {
                rect
            } else {
                val rectInfo = RectInfo(adjustedX, adjustedY, adjustedWidth, adjustedHeight)

                // 铺满整个画面的窗口略微缩小
                if (rectInfo == RectInfo(0f, 0f, 1f, 1f)) {
                    rectInfo.width = 0.99f
                    rectInfo.height = 0.99f
                }

                rectInfo
            }
        }

        LogUtil.d(TAG, "currentRectList = ${currentRectList.joinToString { it.toString() }}")
        // Only subRects changes; every other field keeps its value from defaultLayoutConfig.
        return defaultLayoutConfig.copy(subRects = currentRectList)
    }

    override fun copyDeep(): KMPIWindowLayoutOperation {
        return this.copy()
    }

    override fun toString(): String {
        return "FixedWindowLayoutOperation(offsetX=$offsetX, offsetY=$offsetY, scaleFactor=$scaleFactor)"
    }
}
