/*
 * Builds, on first use, a shared two-level table of split-screen layouts, keyed first by
 * multi-view type value and then by an aspect-ratio key, and answers lookups against it.
 * getLayoutConfig reduces a width:height pair to one of "9:16", "16:9", "1:1", "235:100" or
 * "default" through getRatioKey, then reads that entry for the type. Each entry holds one main
 * rect, a list of further rects, and two int-array ratios. Rects are given as x, y, width and
 * height values between 0 and 1.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

/**
 * 分屏布局配置提供器
 */
object MultiViewLayoutProvider {

    /** 按类型和比例存储的布局 */
    private val layouts: Map<Int, Map<String, LayoutConfig>> by lazy {
        // The lazy delegate runs all five create functions once, on the first read of layouts, and
        // the result is reused afterwards. Each of the five types gets a table with the same five
        // ratio keys. A type value not listed here has no table.
        mapOf(
            MultiViewType.MULTI_VIEW_TYPE_FIXED.value to createFixedLayoutConfigs(),
            MultiViewType.MULTI_VIEW_TYPE_SPLIT.value to createSplitLayoutConfigs(),
            MultiViewType.MULTI_VIEW_TYPE_THREE.value to createThreeLayoutConfigs(),
            MultiViewType.MULTI_VIEW_TYPE_FOUR.value to createFourLayoutConfigs(),
            MultiViewType.MULTI_VIEW_TYPE_CAR.value to createCarLayoutConfigs()
        )
    }

    /** 获取布局配置 */
    fun getLayoutConfig(type: Int, originalRatio: IntArray): LayoutConfig? {
        // The key is always one of the five keys each table holds, so for a listed type the first
        // lookup already finds an entry. The "default" fallback only comes into play if a table
        // lacks that key.
        val ratioKey = getRatioKey(originalRatio)
        // For a type with no table, both safe calls yield null, so the method returns null rather
        // than throwing.
        return layouts[type]?.get(ratioKey) ?: layouts[type]?.get("default")
    }

    /** 获取比例键 */
    private fun getRatioKey(ratio: IntArray): String = when {
        // Inputs with fewer than two entries, or with a zero second value, go straight to
        // "default". Without the zero check, [0, 0] would satisfy the first comparison (0 == 0)
        // and be taken as "9:16".
        ratio.size >= 2 && ratio[1] != 0 -> when {
            // Ratios are compared by cross-multiplying in integers, so scaled sizes match exactly
            // without any division. For example, [1080, 1920] gives 1080*16 = 17280 and 1920*9 =
            // 17280, so it becomes "9:16".
            ratio[0] * 16 == ratio[1] * 9 -> "9:16"
            // [1920, 1080] gives 1920*9 = 17280 and 1080*16 = 17280, so it becomes "16:9".
            ratio[0] * 9 == ratio[1] * 16 -> "16:9"
            // Any pair with equal sides, such as [720, 720], becomes "1:1".
            ratio[0] == ratio[1] -> "1:1"
            // [2350, 1000] gives 2350*100 = 235000 and 1000*235 = 235000, so it becomes "235:100".
            // A pair close to this ratio but not exactly equal, such as [239, 100], falls through
            // to "default".
            ratio[0] * 100 == ratio[1] * 235 -> "235:100"
            else -> "default"
        }
        else -> "default"
    }

    /** 固定视角布局 - 全屏+小窗 */
    private fun createFixedLayoutConfigs() = mapOf(
        "9:16" to LayoutConfig(
            createRectInfoItem(0f, 0f, 1f, 1f),
            listOf(createRectInfoItem(0.62f, 0.015f, 0.36f, 0.27f)),
            intArrayOf(9, 16),
            intArrayOf(3, 4)
        ),
        "16:9" to LayoutConfig(
            createRectInfoItem(0f, 0f, 1f, 1f),
            listOf(createRectInfoItem(0.62f, 0.07f, 0.36f, 0.36f)),
            intArrayOf(16, 9),
            intArrayOf(16, 9)
        ),
        "1:1" to LayoutConfig(
            createRectInfoItem(0f, 0f, 1f, 1f),
            listOf(createRectInfoItem(0.65f, 0.05f, 0.3f, 0.4f)),
            intArrayOf(1, 1),
            intArrayOf(3, 4)
        ),
        "235:100" to LayoutConfig(
            createRectInfoItem(0f, 0f, 1f, 1f),
            listOf(createRectInfoItem(0.665f, 0.07f, 0.27f, 0.36f)),
            intArrayOf(235, 100),
            intArrayOf(141, 80)
        ),
        "default" to LayoutConfig(
            createRectInfoItem(0f, 0f, 1f, 1f),
            listOf(createRectInfoItem(0.71f, 0.71f, 0.27f, 0.27f)),
            intArrayOf(1, 1),
            intArrayOf(1, 1)
        )
    )

    /** 二分屏布局 */
    private fun createSplitLayoutConfigs() = mapOf(
        "9:16" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 0.5f), listOf(createRectInfoItem(0f, 0.5f, 1f, 0.5f)), intArrayOf(9, 8), intArrayOf(9, 8)),
        "16:9" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 1f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 1f)), intArrayOf(8, 9), intArrayOf(8, 9)),
        "1:1" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 1f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 1f)), intArrayOf(1, 2), intArrayOf(1, 2)),
        "235:100" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 1f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 1f)), intArrayOf(235, 200), intArrayOf(235, 200)),
        "default" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 1f), listOf(createRectInfoItem(0f, 0f, 0.5f, 0.5f)), intArrayOf(1, 1), intArrayOf(1, 1))
    )

    /** 三分屏布局 */
    private fun createThreeLayoutConfigs() = mapOf(
        "9:16" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 0.33f), listOf(createRectInfoItem(0f, 0.33f, 1f, 0.33f), createRectInfoItem(0f, 0.66f, 1f, 0.34f)), intArrayOf(54, 32), intArrayOf(54, 32)),
        "16:9" to LayoutConfig(createRectInfoItem(0f, 0f, 0.33f, 1f), listOf(createRectInfoItem(0.33f, 0f, 0.33f, 1f), createRectInfoItem(0.66f, 0f, 0.34f, 1f)), intArrayOf(32, 54), intArrayOf(32, 54)),
        "1:1" to LayoutConfig(createRectInfoItem(0f, 0f, 0.33f, 1f), listOf(createRectInfoItem(0.33f, 0f, 0.33f, 1f), createRectInfoItem(0.66f, 0f, 0.34f, 1f)), intArrayOf(1, 3), intArrayOf(1, 3)),
        "235:100" to LayoutConfig(createRectInfoItem(0f, 0f, 0.33f, 1f), listOf(createRectInfoItem(0.33f, 0f, 0.33f, 1f), createRectInfoItem(0.66f, 0f, 0.34f, 1f)), intArrayOf(79, 100), intArrayOf(79, 100)),
        "default" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 1f), listOf(createRectInfoItem(0f, 0f, 0.5f, 0.5f)), intArrayOf(1, 1), intArrayOf(1, 1))
    )

    /** 四分屏布局 */
    private fun createFourLayoutConfigs() = mapOf(
        "9:16" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 0.5f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 0.5f), createRectInfoItem(0f, 0.5f, 0.5f, 0.5f), createRectInfoItem(0.5f, 0.5f, 0.5f, 0.5f)), intArrayOf(9, 16), intArrayOf(9, 16)),
        "16:9" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 0.5f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 0.5f), createRectInfoItem(0f, 0.5f, 0.5f, 0.5f), createRectInfoItem(0.5f, 0.5f, 0.5f, 0.5f)), intArrayOf(16, 9), intArrayOf(16, 9)),
        "1:1" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 0.5f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 0.5f), createRectInfoItem(0f, 0.5f, 0.5f, 0.5f), createRectInfoItem(0.5f, 0.5f, 0.5f, 0.5f)), intArrayOf(1, 1), intArrayOf(1, 1)),
        "235:100" to LayoutConfig(createRectInfoItem(0f, 0f, 0.5f, 0.5f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 0.5f), createRectInfoItem(0f, 0.5f, 0.5f, 0.5f), createRectInfoItem(0.5f, 0.5f, 0.5f, 0.5f)), intArrayOf(235, 100), intArrayOf(235, 100)),
        "default" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 1f), listOf(createRectInfoItem(0.5f, 0f, 0.5f, 0.5f), createRectInfoItem(0f, 0.5f, 0.5f, 0.5f), createRectInfoItem(0.5f, 0.5f, 0.5f, 0.5f)), intArrayOf(1, 1), intArrayOf(1, 1))
    )

    /** 车载布局 - 上下分屏 */
    private fun createCarLayoutConfigs() = mapOf(
        "9:16" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 0.5f), listOf(createRectInfoItem(0f, 0.5f, 1f, 0.5f)), intArrayOf(9, 8), intArrayOf(9, 8)),
        "16:9" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 0.5f), listOf(createRectInfoItem(0f, 0.5f, 1f, 0.5f)), intArrayOf(32, 9), intArrayOf(32, 9)),
        "1:1" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 0.5f), listOf(createRectInfoItem(0f, 0.5f, 1f, 0.5f)), intArrayOf(2, 1), intArrayOf(2, 1)),
        "235:100" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 0.5f), listOf(createRectInfoItem(0f, 0.5f, 1f, 0.5f)), intArrayOf(235, 50), intArrayOf(235, 50)),
        "default" to LayoutConfig(createRectInfoItem(0f, 0f, 1f, 1f), listOf(createRectInfoItem(0f, 0f, 0.5f, 0.5f)), intArrayOf(1, 1), intArrayOf(1, 1))
    )

    /** 创建矩形信息 */
    private fun createRectInfoItem(x: Float, y: Float, width: Float, height: Float): RectInfo {
        // Each call creates a new RectInfo and sets its four fields. As a result, no rect object
        // is shared between entries or between the main and further rects of an entry.
        return RectInfo().apply {
            this.x = x
            this.y = y
            this.width = width
            this.height = height
        }
    }
}
