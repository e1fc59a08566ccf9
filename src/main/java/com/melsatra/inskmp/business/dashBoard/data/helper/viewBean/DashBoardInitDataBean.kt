/*
 * Holds the serializable data that initialises a dashboard: the theme type code, a URL, and the
 * chart data for each dashboard kind. Every top-level property has a default, so
 * kotlinx.serialization can decode input that leaves any of them out.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.viewBean

import com.melsatra.inskmp.business.dashBoard.data.helper.data.DivingEventData
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSettlementData
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import kotlinx.serialization.Serializable

/**
 * The list properties default to empty lists, but the settlement and fishing properties default to
 * null, so readers must null-check those two.
 */
@Serializable
data class DashBoardInitDataBean(
    /**
     * dashboard theme type
     */
    var dashBoardThemeType: Int = KMPDashBoardThemeType.GENERAL.type,
    var url: String = "",
    var positions: List<Position> = listOf(),
    /**
     * 潜水表仪表盘
     */
    var diveProfiles: List<DiveProfile> = listOf(),
    /**
     * 潜水表仪表盘 深潜事件
     */
    var divingEvents: List<DivingEventData> = listOf(),
    /**
     * 统计仪表盘的值
     */
    var dashBoardSettlementData: DashboardSettlementData? = null,
    /**
     * 钓鱼运动仪表盘
     */
    var fishingChartDataPoints: List<FishingChartDataPoint>? = null
) {
    /**
     * Both coordinates default to 0.0, so a point missing either key decodes at zero.
     */
    @Serializable
    data class Position(
        var x: Double = 0.0, //时间
        var y: Double = 0.0, //当前值
    )

    /**
     * 潜水表仪表盘
     */
    @Serializable
    data class DiveProfile(
        var t: Int = 0, //时间
        var d: Float = 0f, //当前值
    )

    /**
     * sampleTime has no default, so decoding fails if it is missing.
     */
    @Serializable
    data class FishingChartDataPoint(
        val sampleTime: Long,
        val lineLength: Double?,
        val manualStrength: Double?,
        val machineStrength: Double?,
    )
}
