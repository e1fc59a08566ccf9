/*
 * Reports closing the media player, recording the orientation and how the close was triggered.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPDoubleClickCloseIconMediaPlayerReportData(
    val orientation: KMPPlayerReportOrientation,
    val triggerMethod: TriggerMethod
): KMPPlayerReportData() {
    override val eventName: String = "app_doubleclick_close_icon_media_player_kmp"

    /**
     * Enums are sent as their value strings, not their names; for example,
     * TriggerMethod.DoubleClick becomes double_click.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf(
            "orientation" to orientation.value,
            "trigger_method" to triggerMethod.value
        )

    /**
     * Each value is the reported string, so renaming a constant keeps the data unchanged.
     */
    enum class TriggerMethod(val value: String) {
        Icon("icon"),
        DoubleClick("double_click"),
        Horizontal("horizontal")
    }
}
