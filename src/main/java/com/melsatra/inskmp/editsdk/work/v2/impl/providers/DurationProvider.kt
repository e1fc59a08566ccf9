/*
 * Declares duration queries for a work: total milliseconds and seconds, per-segment length,
 * alignment flag and tailoring time.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

interface DurationProvider {

    val durationInMs: Long

    val durationInS: Long

    fun getSegmentDurationInMs(segmentIndex: Int, alignToMinStreamDuration: Boolean, removeEndingFrames: Boolean): Long

    val isAlignToMinStreamDuration: Boolean

    val fileDurationTailorTime: Double

}
