/*
 * Reports a click on a color panel edit tab, sending the tab's value string under tab_name.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo color panel — click edit tab label
 */
internal data class KMPPictureColorClickEditTabReportData(
    val tabName: KMPPictureColorTab
) : KMPPlayerReportData() {

    override val eventName: String = "color_click_edit_tab"

    /**
     * The only entry is an enum string, so the map is typed Map<String, String>; for example,
     * Adjust sends "color_adjust".
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, String> = mapOf(
        "tab_name" to tabName.value,
    )
}
