/*
 * Keeps deep-track segments in a map keyed by id and allows only one open edit at a time, held in
 * currSegment. A factory must be set before beginDeepTrackSegmentEdit can create segments under a
 * new UUID. endDeepTrackSegmentEdit then clears or merges the pending changes, drops segments
 * whose time range is left empty, and applies the deletions of a Stop conflict.
 */
package com.melsatra.inskmp.business.quickedit.editor.deeptrack

import com.melsatra.inskmp.editsdk.utils.generateUUID

class KMPDeepTrackSegmentEditor : IKMPDeepTrackSegmentEditor {

    private val segmentMap = mutableMapOf<String, KMPDeepTrackSegment>()

    private var currSegment: KMPDeepTrackSegment? = null

    private var factory: ((String) -> KMPDeepTrackSegment)? = null

    override fun setDeepTrackSegmentFactory(factory: (String) -> KMPDeepTrackSegment) {
        // Installing a factory first wipes every stored segment and any open edit.
        clearAllDeepTrackSegment()
        this.factory = factory
    }

    override fun beginDeepTrackSegmentEdit(id: String?): KMPDeepTrackSegment {
        require(currSegment == null) {
            "已开始编辑id = ${currSegment!!.id}的DeepTrackSegment"
        }
        // A null, empty or unknown id creates a new segment instead of failing.
        var segment = if (!id.isNullOrEmpty()) {
            segmentMap[id]
        } else {
            null
        }
        if (segment == null) {
            val factory = requireNotNull(this.factory) {
                "未设置DeepTrackSegment的构建函数"
            }
            segment = factory.invoke(generateUUID())
            segmentMap[segment.id] = segment
        }
        currSegment = segment
        return segment
    }

    override fun endDeepTrackSegmentEdit(reason: IKMPDeepTrackSegmentEditor.EndReason): IKMPDeepTrackSegmentEditor.Completed {
        val segment = currSegment
        require(segment != null) {
            "未调用beginDeepTrackSegmentEdit()"
        }
        currSegment = null
        var deleteRange: KMPDeepTrackSegment? = null
        val deleted = mutableListOf<KMPDeepTrackSegment>()
        when (reason) {
            IKMPDeepTrackSegmentEditor.EndReason.Cancel -> {
                segment.clearPending()
            }

            is IKMPDeepTrackSegmentEditor.EndReason.Stop -> {
                segment.merge()
            }
        }
        // A segment whose time range ends up empty is dropped, and any conflict is then ignored.
        if (segment.time.isEmpty) {
            segmentMap.remove(segment.id)
        } else {
            if (reason is IKMPDeepTrackSegmentEditor.EndReason.Stop) {
                reason.conflict?.let { conflict ->
                    for (id in conflict.deleteSegmentIds) {
                        // Ids that are not in the map are skipped.
                        val del = segmentMap.remove(id)
                        del?.apply { deleted.add(this) }
                    }
                    deleteRange = conflict.deleteRangeSegmentId
                        ?.let { findDeepTrackSegment(it) }
                    // After deletePoint at deleteRangeStartTime, a segment left with an empty time
                    // range is removed and reported in deleted rather than as deleteRange.
                    deleteRange?.apply {
                        deletePoint(conflict.deleteRangeStartTime)
                        if (time.isEmpty) {
                            segmentMap.remove(id)
                            deleted.add(deleteRange!!)
                            deleteRange = null
                        }
                    }
                }
            }
        }
        return IKMPDeepTrackSegmentEditor.Completed(
            deleted = deleted,
            deleteRange = deleteRange
        )
    }

    override fun findDeepTrackSegment(id: String): KMPDeepTrackSegment? {
        return segmentMap[id]
    }

    override fun getDeepTrackSegmentList(): List<KMPDeepTrackSegment> {
        return segmentMap.values.toList()
    }

    override fun clearDeepTrackSegment(id: String): KMPDeepTrackSegment? {
        val segment = segmentMap[id] ?: return null
        // The segment under edit cannot be cleared; unknown ids return null before this check.
        require(segment.id != currSegment?.id) {
            "不能清除正在编辑的DeepTrackSegment"
        }
        segmentMap.remove(segment.id)
        return segment
    }

    override fun clearAllDeepTrackSegment() {
        // This also drops the factory, so setDeepTrackSegmentFactory must be called again before
        // new segments can be created.
        factory = null
        currSegment = null
        segmentMap.clear()
    }
}
