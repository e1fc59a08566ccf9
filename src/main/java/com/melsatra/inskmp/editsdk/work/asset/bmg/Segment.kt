/*
 * A segment's uri, validity (true by default) and total source duration in milliseconds.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

class Segment {
    var uri : String? = null
    var isValid = true
    var totalSrcDurationMs = 0.0
}
