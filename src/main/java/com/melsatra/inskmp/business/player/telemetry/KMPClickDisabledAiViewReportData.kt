/*
 * Describes one telemetry event: a fixed event name plus a single current_view parameter taken
 * from the constructor.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPClickDisabledAiViewReportData(
    val currentView: String
): KMPPlayerReportData() {
    override val eventName: String = "click_disabled_ai_view_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf("current_view" to currentView)
}
