/*
 * Holds the panorama counterpart of the flat edit-tab click event, adding view, field-of-view,
 * rotation-offset and dewarp values, and maps all ten fields to snake_case keys through
 * extraParams.
 */
package com.melsatra.inskmp.business.player.telemetry

import kotlin.collections.mapOf

/**
 * 编辑Tab点击上报数据（全景模式）
 * 事件名: app_click_edit_tab_pano_media_player_kmp
 */
data class KMPAppClickEditTabPanoMediaPlayerReportData(
    val currentView: String,
    val trimStatus: Boolean?,
    val totalMarkNumber: Int,
    val currentRatio: String,
    val fov: Int,
    val realFovOffset: Int,
    val pitchOffset: Int,
    val yawOffset: Int,
    val rollOffset: Int,
    val dewarpStatus: Boolean?
) : KMPPlayerReportData() {

    override val eventName: String = "app_click_edit_tab_pano_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        // Since mapOf keeps insertion order, keys follow the constructor order; the dependency
        // argument is ignored, and a null trimStatus or dewarpStatus passes through as a null
        // value.
        return mapOf(
            "current_view" to currentView,
            "trim_status" to trimStatus,
            "total_mark_number" to totalMarkNumber,
            "current_ratio" to currentRatio,
            "fov" to fov,
            "real_fov_offset" to realFovOffset,
            "pitch_offset" to pitchOffset,
            "yaw_offset" to yawOffset,
            "roll_offset" to rollOffset,
            "dewarp_status" to dewarpStatus
        )
    }
}
