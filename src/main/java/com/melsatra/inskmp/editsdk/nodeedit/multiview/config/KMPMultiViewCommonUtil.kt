/*
 * Resolves layout rectangles and aspect ratios for a multiview type from MultiViewLayoutProvider's
 * base config for the given original ratio. Sub-window queries pass the base config through
 * getLayoutConfig, where an optional KMPIWindowLayoutOperation may replace it. Main-window queries
 * read the base config directly. When no config exists, each query falls back: sub rects to an
 * empty array, ratios to the original ratio, and the main rect to the full unit frame.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview.config

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.LayoutConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewLayoutProvider
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

object KMPMultiViewCommonUtil {


    /**
     * Returns an empty array when the provider has no config for this type and ratio.
     */
    fun getSubRectInfo(originalRatio: IntArray, multiViewType: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): Array<RectInfo> {
        val config = getLayoutConfig(originalRatio, multiViewType, layoutOperation)
        return config?.subRects?.toTypedArray() ?: emptyArray()
    }

    fun getSubRatio(originalRatio: IntArray, multiViewType: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): IntArray {
        val config = getLayoutConfig(originalRatio, multiViewType, layoutOperation)
        return config?.subRatio ?: originalRatio
    }

    /**
     * Falls back to the full frame, with origin 0,0 and width and height 1.
     */
    fun getMainRectInfo(originalRatio: IntArray, multiViewType: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): RectInfo {
        return MultiViewLayoutProvider.getLayoutConfig(multiViewType.value, originalRatio)?.mainRect ?: createRectInfoItem(
            0f, 0f, 1f, 1f
        )
    }

    fun getMainRatio(originalRatio: IntArray, multiViewType: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): IntArray {
        val config = MultiViewLayoutProvider.getLayoutConfig(multiViewType.value, originalRatio)
        return config?.mainRatio ?: originalRatio
    }

    private fun createRectInfoItem(
        x: Float, y: Float, width: Float, height: Float
    ): RectInfo {
        return RectInfo(x, y, width, height)
    }

    /**
     * An operation that returns null keeps the base config; without a base config, the operation
     * is never consulted.
     */
    private fun getLayoutConfig(originalRatio: IntArray, multiViewType: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): LayoutConfig? {
        val originalConfig = MultiViewLayoutProvider.getLayoutConfig(multiViewType.value, originalRatio)
        return if (originalConfig != null && layoutOperation != null) {
            layoutOperation.calculateNewLayoutConfig(originalRatio, originalConfig) ?: originalConfig
        } else {
            originalConfig
        }
    }
}
