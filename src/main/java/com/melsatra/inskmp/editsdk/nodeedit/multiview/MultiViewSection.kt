package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation

/**
 * 多视角session
 * @param type 布局类型
 * @param start 起始时间
 * @param end 结束时间
 * @param layoutOperation 布局参数操作
 * @param cornerRadius 圆角半径
 * @param featheringRadius 羽化半径
 */
data class MultiViewSection(
    val type: Int,
    val start: Double,
    val end: Double,
    val layoutOperation: KMPIWindowLayoutOperation? = null,
    var cornerRadius: KMPWindowCornerRadius? = null,
    var featheringRadius: List<Float> = emptyList()
) {
    /**
     * 深度拷贝
     */
    fun copyDeep() = copy(
        layoutOperation = layoutOperation?.copyDeep(),
        cornerRadius = cornerRadius?.copy(),
        featheringRadius = featheringRadius.toMutableList()
    )
}
