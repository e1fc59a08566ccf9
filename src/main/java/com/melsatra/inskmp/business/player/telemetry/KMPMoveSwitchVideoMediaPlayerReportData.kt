/*
 * Telemetry event for switching video; a supplied id list is sent as "file_id_list", while null
 * sends an empty map.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPMoveSwitchVideoMediaPlayerReportData(
    val fileIdListOverride: List<String>? = null,
) : KMPPlayerReportData() {
    override val eventName: String get() = "app_move_switch_video_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any>? {
        return fileIdListOverride?.let { mapOf("file_id_list" to it) } ?: emptyMap()
    }
}
