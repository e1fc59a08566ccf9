/*
 * Telemetry event favorite_click_edit_icon_media_player, carrying one favoriteStatus flag reported
 * as favorite_status.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPictureFavoriteClickEditIconMediaPlayerReportData(
    val favoriteStatus: Boolean
) : KMPPlayerReportData() {

    override val eventName: String = "favorite_click_edit_icon_media_player"


    /**
     * The Boolean is sent as is, not converted to a string.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "favorite_status" to favoriteStatus
        )
    }
}
