/*
 * Declares the contract for editing deep-track segments one at a time. A factory supplies new
 * segments, and begin and end bracket a single edit. Ending reports which segments were removed
 * and may also delete a point from another segment at deleteRangeStartTime, as described by
 * Conflict.
 */
package com.melsatra.inskmp.business.quickedit.editor.deeptrack

interface IKMPDeepTrackSegmentEditor {

    data class Conflict(
        val deleteSegmentIds: List<String>,
        val deleteRangeSegmentId: String?,
        val deleteRangeStartTime: Double
    )

    data class Completed(
        val deleted: List<KMPDeepTrackSegment>,
        val deleteRange: KMPDeepTrackSegment? = null
    )

    sealed class EndReason {
        data object Cancel : EndReason()
        data class Stop(val conflict: Conflict?) : EndReason()
    }

    fun setDeepTrackSegmentFactory(factory: (String) -> KMPDeepTrackSegment)

    fun beginDeepTrackSegmentEdit(id: String?): KMPDeepTrackSegment

    fun endDeepTrackSegmentEdit(reason: EndReason): Completed

    fun findDeepTrackSegment(id: String): KMPDeepTrackSegment?

    fun getDeepTrackSegmentList(): List<KMPDeepTrackSegment>

    fun clearDeepTrackSegment(id: String): KMPDeepTrackSegment?

    fun clearAllDeepTrackSegment()
}
