/*
 * Reports the click_disabled_fovslide_kmp event; its parameters use the same disabled_type and
 * current_view keys as the dewarp disabled-click event.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPClickDisabledFovslideReportData(
    val disabledType: String,
    val currentView: String
): KMPPlayerReportData() {
    override val eventName: String = "click_disabled_fovslide_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf(
            "disabled_type" to disabledType,
            "current_view" to currentView
        )
}
