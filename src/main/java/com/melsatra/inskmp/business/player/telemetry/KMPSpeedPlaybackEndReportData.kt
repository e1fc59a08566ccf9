/*
 * Ends a speed-playback event, reporting only whether the speed was locked, as the boolean
 * is_lock_speed.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPSpeedPlaybackEndReportData(
    val isLockSpeed: Boolean,
) : KMPPlayerReportData() {
    override val eventName: String = "speed_playback_end_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "is_lock_speed" to isLockSpeed,
    )
}
