/*
 * Reports a click on a filter tab, sending its id and name as plain strings.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo filter panel — click filter tab
 */
internal data class KMPPictureColorClickFilterTabReportData(
    val tabId: String,
    val tabName: String
) : KMPPlayerReportData() {

    override val eventName: String = "color_click_filter_tab"

    /**
     * tab_id and tab_name are the same keys the filter item report uses, so both events share
     * those fields.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, String> = mapOf(
        "tab_id" to tabId,
        "tab_name" to tabName,
    )
}
