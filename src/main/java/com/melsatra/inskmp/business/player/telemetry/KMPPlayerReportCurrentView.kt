/*
 * View values for player telemetry; value is the string sent, and None covers POV types with no
 * entry of their own.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPlayerReportCurrentView(val value: String) {
    Free("free"),
    Stabilizer("stabilizer"),
    Forward("forward"),
    Protagonist("protagonist"),
    ApeiRecommended("apei_recommended"),
    ApeiAlternative("apei_alternative"),
    None("none"),
    SelfieStick("selfie_stick")
}
