/*
 * Telemetry event for a mark edit-icon tap, sending the current total mark count as its only extra
 * parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPMarkClickEditIconReportData(
    val totalMarkNumber: Int,
) : KMPPlayerReportData() {
    override val eventName: String get() = "mark_click_edit_icon_kmp"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any>? {
        return mapOf(
            "total_mark_number" to totalMarkNumber
        )
    }
}
