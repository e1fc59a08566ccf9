/*
 * Open and close actions for a picture panel, each with the string it is reported as.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPicturePanelAction(val value: String) {
    Open("open"),
    Close("close")
}
