/*
 * Wraps a platform playlist of segments, converting segments between shared and platform types at
 * the boundary. It is built either from an existing platform playlist or from an array of
 * segments.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.inskmp.editsdk.work.asset.bmg.Segment
import com.melsatra.inskmp.editsdk.work.asset.data.IdxTimed
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist as BmgEmPlaylist

class EmPlaylist(val bmgEmPlaylist: BmgEmPlaylist) {

    /**
     * Converts each segment to its platform form, in order, before building the platform playlist.
     */
    constructor(segmentList: Array<Segment>): this(
        BmgEmPlaylist(
            segmentList.map { it.toPlatform() }.toTypedArray()
        )
    )

    fun serializeToFile(outJsonPath: String?): Int {
        return bmgEmPlaylist.serializeToFile(outJsonPath)
    }

    fun getListSize(): Int {
        return bmgEmPlaylist.getListSize()
    }

    fun getSegment(index: Int): Segment? {
        return bmgEmPlaylist.getSegment(index)?.toKMP()
    }

    /**
     * Reads the size once, then fetches every index from 0 to size-1. An empty list gives an empty
     * array, and if any getSegment returns null, requireNoNulls throws IllegalArgumentException.
     */
    fun getSegments(): Array<Segment> {
        val size = getListSize()
        return Array(size) {
            getSegment(it)
        }.requireNoNulls()
    }

    fun getTotalSrcDurationMs(): Double {
        return bmgEmPlaylist.totalSrcDurationMs
    }

    /**
     * If the time maps to no segment, the null result is returned as is; otherwise it is converted
     * to IdxTimed.
     */
    fun mapClipSrcTimeToSegmentSrcTime(clipSrcTimeMs: Double): IdxTimed? {
        return bmgEmPlaylist.mapClipSrcTimeToSegmentSrcTime(clipSrcTimeMs)?.toKMP()
    }
}
