/*
 * Merges a trim request into the current range, so only the dragged edge takes the requested
 * value.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.Section

fun resolveCameraMovementTrimRangeForSubmit(
    currentRange: Section,
    requestedRange: Section,
    trimEdge: CameraMovementTrimEdge,
): Section {
    return when (trimEdge) {
        // Example: current 2–8, requested 3–9: START combines start 3 with end 8, and END combines
        // start 2 with end 9.
        CameraMovementTrimEdge.START -> Section(requestedRange.start, currentRange.end)
        CameraMovementTrimEdge.END -> Section(currentRange.start, requestedRange.end)
    }
}
