/*
 * Telemetry event for tapping the ratio edit icon, reporting the current ratio text.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPictureRatioClickEditIconReportData(
    val currentRatio: String
) : KMPPlayerReportData() {

    override val eventName: String = "ratio_click_edit_icon"

    /**
     * currentRatio is sent verbatim as current_ratio.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, String> = mapOf(
        "current_ratio" to currentRatio
    )
}
