/*
 * Telemetry event sent on tapping save in picture edit, recording whether license blur, beauty and
 * pureshot were on.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPictureEditClickSaveIconReportData(
    val licenseblurStatus: Boolean,
    val beautyStatus: Boolean,
    val pureshotStatus: Boolean
) : KMPPlayerReportData() {

    override val eventName: String = "picture_edit_click_save_icon"


    /**
     * The flags go out as raw Booleans, so the map is typed Map<String, Any>.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "licenseblur_status" to licenseblurStatus,
            "beauty_status" to beautyStatus,
            "pureshot_status" to pureshotStatus
        )
    }
}
