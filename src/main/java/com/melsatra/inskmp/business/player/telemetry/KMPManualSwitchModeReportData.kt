/*
 * Telemetry event for a manual mode switch, reporting whether the switch was remote and its switch
 * type as two extra parameters.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPManualSwitchModeReportData(
    val isRemote: Boolean,
    val manualSwitchType: String
) : KMPPlayerReportData() {
    override val eventName: String get() = "manual_switch_mode_kmp"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any>? {
        return mapOf(
            "is_remote" to isRemote,
            "manual_switch_type" to manualSwitchType
        )
    }
}
