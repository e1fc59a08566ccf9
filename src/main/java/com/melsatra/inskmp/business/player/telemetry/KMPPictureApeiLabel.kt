/*
 * Defines three labels, each paired with the fixed lowercase string held in value.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureApeiLabel(val value: String) {
    Focus(value = "focus"),
    Landscape(value = "landscape"),
    Asteroid(value = "asteroid")
}
