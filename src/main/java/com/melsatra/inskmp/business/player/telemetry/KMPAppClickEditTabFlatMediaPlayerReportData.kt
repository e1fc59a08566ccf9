/*
 * Holds four values captured when the edit tab is clicked in flat mode and exposes them, under a
 * fixed event name, as a key map through the two overrides.
 */
package com.melsatra.inskmp.business.player.telemetry

import kotlin.collections.mapOf

/**
 * 编辑Tab点击上报数据（平面模式）
 * 事件名: app_click_edit_tab_flat_media_player_kmp
 */
data class KMPAppClickEditTabFlatMediaPlayerReportData(
    val trimStatus: Boolean?,
    val totalMarkNumber: Int,
    val currentRatio: String,
    val flatFovType: String?
) : KMPPlayerReportData() {

    override val eventName: String = "app_click_edit_tab_flat_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        // The dependency argument is unused, and a null trimStatus or flatFovType stays in the map
        // as a null value instead of dropping the key.
        return mapOf(
            "trim_status" to trimStatus,
            "total_mark_number" to totalMarkNumber,
            "current_ratio" to currentRatio,
            "flat_fov_type" to flatFovType
        )
    }
}
