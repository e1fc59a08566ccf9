/*
 * Go-to-draft click event that sets only its event name and keeps the inherited extraParams.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPHistoricalEditClickGoToDraftMediaPlayerReportData : KMPPlayerReportData() {
    override val eventName: String = "historical_edit_click_go_to_draft_media_player_kmp"
}
