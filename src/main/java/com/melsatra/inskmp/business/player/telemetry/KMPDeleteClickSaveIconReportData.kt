/*
 * Reports delete_click_save_icon_kmp with one parameter, save_status, which is put in the map as a
 * Boolean rather than text.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPDeleteClickSaveIconReportData(
    val saveStatus: Boolean
): KMPPlayerReportData() {
    override val eventName: String = "delete_click_save_icon_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf("save_status" to saveStatus)
}
