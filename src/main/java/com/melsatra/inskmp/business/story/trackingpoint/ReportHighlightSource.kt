/*
 * Maps highlight sources to the lowercase strings used when reporting them.
 */
package com.melsatra.inskmp.business.story.trackingpoint

enum class ReportHighlightSource(val source: String) {
    APEI("apei"), PANORAMIC("panoramic");
}
