/*
 * Builds the payload for one telemetry event: a fixed event name and two string parameters,
 * disabled_type and current_view, copied from the constructor.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPClickDisabledDewarpReportData(
    val disabledType: String,
    val currentView: String
): KMPPlayerReportData() {
    override val eventName: String = "click_disabled_dewarp_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf(
            "disabled_type" to disabledType,
            "current_view" to currentView
        )
}
