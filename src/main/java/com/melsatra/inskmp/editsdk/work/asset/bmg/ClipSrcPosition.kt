/*
 * Mutable holder for a clip's source time in milliseconds, defaulting to zero.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

class ClipSrcPosition {
    var clipSrcTimeMs: Double = 0.0
}
