/*
 * Telemetry event for closing a picture by double click; the base class takes its event name and
 * extra parameters.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPictureDoubleClickCloseReportData(
    val orientation: KMPPlayerReportOrientation,
    val triggerMethod: KMPDoubleClickCloseIconMediaPlayerReportData.TriggerMethod
) : KMPPlayerReportData() {

    override val eventName: String = "picture_doubleclick_close"


    /**
     * Reports each enum's value string rather than its constant name.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "orientation" to orientation.value,
            "trigger_method" to triggerMethod.value
        )
    }
}
