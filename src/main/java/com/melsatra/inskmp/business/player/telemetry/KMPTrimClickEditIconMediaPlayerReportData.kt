/*
 * Reports a click on the trim edit icon, with its trim type as the single trim_type parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPTrimClickEditIconMediaPlayerReportData(
    val trimType: String,
) : KMPPlayerReportData() {
    override val eventName: String = "trim_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "trim_type" to trimType,
    )
}
