/*
 * Builds the payload for an FOV edit-button click, reporting the current ratio string under a
 * fixed event name.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `fov_click_edit_button_kmp`.
 *
 * `currentRatio`: reported as `current_ratio`
 */
data class KMPFovClickEditButtonReportData(
    val currentRatio: String,
) : KMPPlayerReportData() {

    override val eventName: String = "fov_click_edit_button_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The ratio string is sent unparsed, and the dependency is never consulted.
        return mapOf("current_ratio" to currentRatio)
    }
}
