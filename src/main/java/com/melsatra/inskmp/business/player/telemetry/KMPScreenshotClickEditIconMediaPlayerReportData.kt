/*
 * Marks a media-player edit-icon click; it defines only the event name and leaves extraParams to
 * the parent.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPScreenshotClickEditIconMediaPlayerReportData : KMPPlayerReportData() {
    override val eventName: String
        get() = "screenshot_click_edit_icon_media_player_kmp"
}
