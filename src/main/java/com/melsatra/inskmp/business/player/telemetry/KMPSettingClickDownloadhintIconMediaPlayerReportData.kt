/*
 * Reports which download type was shown when its hint icon was clicked, as the single
 * download_type parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPSettingClickDownloadhintIconMediaPlayerReportData(
    val downloadType: String,
) : KMPPlayerReportData() {
    override val eventName: String = "setting_click_downloadhint_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "download_type" to downloadType,
    )
}
