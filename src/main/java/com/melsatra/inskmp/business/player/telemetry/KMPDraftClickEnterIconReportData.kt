/*
 * Builds the payload for a draft enter-icon click, pairing a fixed event name with two
 * caller-supplied strings.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `draft_click_enter_icon_kmp`.
 */
data class KMPDraftClickEnterIconReportData(
    val buttonName: String,
    val nextPage: String,
) : KMPPlayerReportData() {

    override val eventName: String = "draft_click_enter_icon_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The dependency is not read; both strings pass through unchanged.
        return mapOf(
            "button_name" to buttonName,
            "next_page" to nextPage,
        )
    }
}
