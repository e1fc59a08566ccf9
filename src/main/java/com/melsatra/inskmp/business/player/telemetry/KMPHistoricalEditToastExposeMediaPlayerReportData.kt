/*
 * Toast exposure event that sets only its event name and keeps the inherited extraParams.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPHistoricalEditToastExposeMediaPlayerReportData : KMPPlayerReportData() {
    override val eventName: String = "historical_edit_toast_expose_media_player_kmp"
}
