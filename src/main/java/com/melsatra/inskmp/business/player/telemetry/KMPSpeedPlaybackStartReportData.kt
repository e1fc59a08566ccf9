/*
 * Starts a speed-playback event, overriding only the event name, not extraParams.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPSpeedPlaybackStartReportData : KMPPlayerReportData() {
    override val eventName: String = "speed_playback_start_kmp"
}
