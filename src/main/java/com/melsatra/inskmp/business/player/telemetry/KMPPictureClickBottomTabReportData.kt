/*
 * Describes a bottom-tab click as a report whose extra parameters carry the value strings of a tab
 * and an action.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo — click bottom tab button
 */
internal data class KMPPictureClickBottomTabReportData(
    val tabName: KMPPictureBottomTab,
    val action: KMPPicturePanelAction
) : KMPPlayerReportData() {

    override val eventName: String = "picture_click_bottom_tab"

    /**
     * The dependency is not consulted here; both entries come straight from the enums' value
     * strings.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "tab_name" to tabName.value,
        "action" to action.value,
    )
}
