/*
 * Defines the contract for editing one segment trim: build a working record, change its time
 * section and view offset, reset it, then write it back to the clip.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentRecord

interface IKMPSegmentTrimEditor {
    val segmentTrim: KMPSegmentRecord?

    fun clearSegmentTrim()

    fun saveEditingSegmentTrimToBean()

    fun setSegmentTrimOffset(updateTransform: Transform, curViewAngleTransform: Transform)

    fun setSegmentTrimSection(trimStart: Double, trimEnd: Double)

    fun supportSegmentTrim(): Boolean

    fun updateEditingSegmentTrim()
}
