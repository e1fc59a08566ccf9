/*
 * Holds the decimal places used to round AR display values before diffing, along with the rounding
 * itself, which sends halves away from zero. The Float overload widens the value to Double, rounds
 * it and narrows it back.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import kotlin.math.floor
import kotlin.math.pow

/**
 * 仪表盘 AR 渲染 diff 的精度口径：offset / eulerRotation 保留两位小数，
 * 通道值按 [decimalsFor] 返回的小数位量化，未单独配置的通道使用 [DEFAULT_DECIMALS]。
 */
object DashboardARDisplayPrecision {
    private const val DEFAULT_DECIMALS: Int = 0
    const val OFFSET_DECIMALS: Int = 2
    const val EULER_DECIMALS: Int = 2

    private val PER_CHANNEL_DECIMALS: Map<KMPDashboardWidgetEnum, Int> = mapOf(
        KMPDashboardWidgetEnum.DATETIME to DEFAULT_DECIMALS,
    )

    /**
     * Channels missing from the table get DEFAULT_DECIMALS, which is 0, meaning whole numbers.
     */
    fun decimalsFor(channel: KMPDashboardWidgetEnum): Int =
        PER_CHANNEL_DECIMALS[channel] ?: DEFAULT_DECIMALS

    /**
     * 按指定小数位对 [value] 执行四舍五入量化。`null` 与非有限值原样返回；`decimals <= 0` 时按整数舍入。
     *
     * 负数时改用 `-floor(-v + 0.5)`，使恰好位于中间的值远离 0 舍入（例如 -0.5 → -1）。
     */
    fun quantize(value: Double?, decimals: Int): Double? {
        if (value == null || !value.isFinite()) return value
        val scale = if (decimals <= 0) 1.0 else 10.0.pow(decimals)
        val scaled = value * scale
        // For example, 3.14159 at 2 decimals becomes 314.159, then floor(314.659) = 314, giving
        // 3.14; -2.5 at 0 decimals becomes -floor(3.0) = -3.
        val rounded = if (scaled >= 0) floor(scaled + 0.5) else -floor(-scaled + 0.5)
        return rounded / scale
    }

    fun quantize(value: Float?, decimals: Int): Float? =
        quantize(value?.toDouble(), decimals)?.toFloat()
}
