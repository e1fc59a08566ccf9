/*
 * Carries the time zone for duration filtering; Default captures the system zone once, at
 * companion initialisation.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import kotlinx.datetime.TimeZone

data class BriefGroupDurationFilterContext(
    val timeZone: TimeZone = TimeZone.currentSystemDefault(),
) {
    companion object {
        val Default = BriefGroupDurationFilterContext()
    }
}
