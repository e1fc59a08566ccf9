/*
 * Builds the payload for a favorite edit-icon click, carrying one Boolean status alongside a fixed
 * event name.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `favorite_click_edit_icon_media_player_kmp`.
 *
 * `favoriteStatus`: reported as `favorite_status`
 */
data class KMPFavoriteClickEditIconMediaPlayerReportData(
    val favoriteStatus: Boolean,
) : KMPPlayerReportData() {

    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode and toString;
     * equality rests on the status alone.
     */
    override val eventName: String = "favorite_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf("favorite_status" to favoriteStatus)
    }
}
