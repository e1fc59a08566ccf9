package com.melsatra.inskmp.editsdk.work.v2.impl.providers

/**
 * Duration queries for a work, in milliseconds or whole seconds.
 */
interface DurationProvider {

    fun getDurationInMs(): Long

    fun getDurationInS(): Long

    fun getSegmentDurationInMs(segmentIndex: Int, alignToMinStreamDuration: Boolean, removeEndingFrames: Boolean): Long

    fun isAlignToMinStreamDuration(): Boolean

    fun getFileDurationTailorTime(): Double

}
