/*
 * Names the edit tracks, main and MultiView, by their reported string.
 */
package com.melsatra.inskmp.business.story.trackingpoint

enum class ReportEditTrackName(val trackName: String) {
    MAIN("main"),
    MULTIVIEW("MultiView")
}
