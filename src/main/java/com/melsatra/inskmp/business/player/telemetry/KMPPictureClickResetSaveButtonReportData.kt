/*
 * Reports a click on the reset save button, sending saveStatus as its one extra parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo — click reset save button
 */
internal data class KMPPictureClickResetSaveButtonReportData(
    val saveStatus: Boolean
) : KMPPlayerReportData() {

    override val eventName: String = "picture_click_reset_save_button"

    /**
     * save_status holds the raw Boolean rather than a string, which is why the map is typed
     * Map<String, Any>.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "save_status" to saveStatus,
    )
}
