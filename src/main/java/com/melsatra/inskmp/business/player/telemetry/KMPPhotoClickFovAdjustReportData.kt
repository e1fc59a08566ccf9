/*
 * Telemetry event for a Fov-adjust icon tap, sending the icon name and narrowing the
 * extra-parameter map to String values.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPPhotoClickFovAdjustReportData(
    val iconName: String
) : KMPPlayerReportData() {
    override val eventName: String get() = "photo_click_fov_adjust"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, String>? {
        return mapOf("icon_name" to iconName)
    }
}
