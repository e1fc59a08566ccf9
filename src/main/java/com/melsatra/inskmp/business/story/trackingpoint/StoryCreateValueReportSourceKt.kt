/*
 * Reads a destination's reportValue and throws IllegalArgumentException naming the destination
 * when it is null.
 */
package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.business.common.autoopen.ProjectAutoOpenDestination

internal fun ProjectAutoOpenDestination.requireReportValue(): String {
    return requireNotNull(reportValue) {
        "ProjectAutoOpenDestination.$name requires reportValue"
    }
}
