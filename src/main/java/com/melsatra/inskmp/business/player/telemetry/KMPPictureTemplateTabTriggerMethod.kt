/*
 * Trigger modes for the template tab event, each holding its reported string.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureTemplateTabTriggerMethod(val value: String) {
    Auto("auto"),
    Manual("manual"),
}
