/*
 * Analysis outcome, each case carrying the lowercase string used in reports.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureAnalyzeStatus(val value: String) {
    Success("success"),
    Fail("fail"),
    Cancel("cancel")
}
