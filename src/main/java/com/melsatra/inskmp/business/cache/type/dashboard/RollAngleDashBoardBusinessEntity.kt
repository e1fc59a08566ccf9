/*
 * Caches roll-angle samples and their maximum as a serializable dashboard entry tagged
 * "roll_angle".
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 滚转角仪表盘数据缓存实体。
 */
@SerialName("roll_angle")
@Serializable
data class RollAngleDashBoardBusinessEntity @JvmOverloads constructor(
    val rollAngles: List<RollAngleData> = emptyList(),
    val rollAngleMax: Double = 0.0,
    override val widgetEnumItems: List<KMPDashboardWidgetEnum> = emptyList(),
) : IDashBoardBusinessEntity {
    /**
     * Counts only the samples, at a flat 32 bytes each: 10 samples give 320. The maximum and
     * widget list add nothing.
     */
    override fun estimatedSizeBytes(): Long {
        return rollAngles.size * 32L
    }
}
