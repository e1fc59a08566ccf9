/*
 * Exposes a clip's editable duration in milliseconds and its default.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.duration

interface IKMPDurationEditor {
    var durationInMs: Double
    val durationInMsDefault: Double
}
