/*
 * Orientation values for player telemetry, each sent as its lowercase string.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPlayerReportOrientation(val value: String) {
    Horizontal("horizontal"),
    Vertical("vertical")
}
