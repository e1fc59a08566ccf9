/*
 * Holds one multi-view layout: the main window rectangle and render ratio, and the rectangles and
 * ratio shared by the sub-windows, compared by content.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

data class LayoutConfig(
    val mainRect: RectInfo, // 主窗口配置
    val subRects: List<RectInfo>,  // 副窗口配置列表
    val mainRatio: IntArray, // 主窗口渲染比例
    val subRatio: IntArray, // 副窗口渲染比例
) {

    // 比例数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LayoutConfig) return false
        if (mainRect != other.mainRect) return false
        if (subRects != other.subRects) return false
        // A plain IntArray compares by reference, so this uses contentEquals. Two configs built
        // with separate [16, 9] arrays count as equal.
        if (!mainRatio.contentEquals(other.mainRatio)) return false
        if (!subRatio.contentEquals(other.subRatio)) return false
        return true
    }

    /**
     * This matches equals: the arrays hash by content, so configs that are equal by content give
     * equal hashes and work as map keys.
     */
    override fun hashCode(): Int {
        var result = mainRect.hashCode()
        result = 31 * result + subRects.hashCode()
        result = 31 * result + mainRatio.contentHashCode()
        result = 31 * result + subRatio.contentHashCode()
        return result
    }
}
