/*
 * Telemetry event for a mark save-icon tap, reporting the total mark count under
 * "total_mark_number".
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPMarkClickSaveIconReportData(
    val totalMarkNumber: Int
) : KMPPlayerReportData() {
    override val eventName: String get() =  "mark_click_save_icon_kmp"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any>? {
        return mapOf("total_mark_number" to totalMarkNumber)
    }
}
