package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo — click the reset button
 */
internal class KMPPictureClickResetButtonReportData : KMPPlayerReportData() {

    /**
     * Has no fields, and a data class needs at least one constructor parameter.
     */
    override val eventName: String = "picture_click_reset_button"
}
