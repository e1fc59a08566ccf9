/*
 * Records how long the user stayed before tapping exit, as a single string parameter under a fixed
 * event name.
 */
package com.melsatra.inskmp.business.player.telemetry

import kotlin.collections.mapOf

/**
 * 点击退出上报数据
 * 事件名: app_click_exit_icon_media_player_kmp
 */
data class KMPAppClickExitIconMediaPlayerReportData(
    val stayDuration: String
) : KMPPlayerReportData() {

    override val eventName: String = "app_click_exit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        // stayDuration is passed on exactly as given, with no unit conversion or formatting
        // applied here.
        return mapOf(
            "stay_duration" to stayDuration
        )
    }
}
