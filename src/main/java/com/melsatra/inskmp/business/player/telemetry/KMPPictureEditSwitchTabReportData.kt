/*
 * Telemetry event sent when the picture edit screen switches to a tab, naming the chosen
 * KMPPictureEditTab.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPictureEditSwitchTabReportData(
    val tabName: KMPPictureEditTab
) : KMPPlayerReportData() {

    override val eventName: String = "picture_edit_switch_tab"


    /**
     * Sends the tab's wire string, so Crop gives crop.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "tab_name" to tabName.value
        )
    }
}
