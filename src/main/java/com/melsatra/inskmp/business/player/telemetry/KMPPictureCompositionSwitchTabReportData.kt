/*
 * Reports a switch to a composition tab, with the chosen tab's string value under tab_name.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPPictureCompositionSwitchTabReportData(
    /**
     * 切换到某个Tab
     */
    val tabName: KMPPictureCompositionTab,
) : KMPPlayerReportData() {
    override val eventName: String = "picture_composition_switch_tab"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // tabName is non-null, so tab_name is always sent, and switching to None sends "none".
        return mapOf(
            "tab_name" to tabName.value
        )
    }
}
