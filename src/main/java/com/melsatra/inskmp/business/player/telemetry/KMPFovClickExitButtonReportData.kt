package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `fov_click_exit_button_kmp`.
 *
 * `flatFovType`: may be null; reported as `flat_fov_type`
 * `currentRatio`: reported as `current_ratio`
 */
data class KMPFovClickExitButtonReportData(
    val flatFovType: String?,
    val currentRatio: String,
) : KMPPlayerReportData() {

    override val eventName: String = "fov_click_exit_button_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        // mapOf keeps the entry when flatFovType is null, so the key is sent with a null value.
        return mapOf(
            "flat_fov_type" to flatFovType,
            "current_ratio" to currentRatio,
        )
    }
}
