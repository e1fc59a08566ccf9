/*
 * Builds the payload for a flowstate edit-icon click, sending the caller's button status type
 * string under a fixed event name.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `flowstate_click_edit_icon_media_player_kmp`.
 *
 * `buttonStatusFlowstateType`: reported as `button_status_flowstate_type`
 */
data class KMPFlowstateClickEditIconMediaPlayerReportData(
    val buttonStatusFlowstateType: String,
) : KMPPlayerReportData() {

    override val eventName: String = "flowstate_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // Only the constructor value is read; the dependency argument is ignored and the string is
        // not validated.
        return mapOf("button_status_flowstate_type" to buttonStatusFlowstateType)
    }
}
