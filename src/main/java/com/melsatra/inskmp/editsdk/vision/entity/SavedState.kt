/*
 * SavedState holds one record's saved settings: its time range, original range, default field of
 * view and distance, paths, flags and extra info. It also carries two transient extras, record
 * info and raw data, plus an optional state point offset. Equality and hashing cover only the
 * constructor fields, while getIdenticalKey also folds in sub-records and the offset. A plain
 * data-class copy resets the three body properties to null, so copyAll restores copies of them.
 */
package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.utils.hashOf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

data class SavedState(
    val combinationType: IRecord.CombinationType,
    var permanentId: String,
    val belongToId: String?,
    val priority: Int,
    val type: Int,
    var start: Double,
    var end: Double,
    var originStart: Double,
    var originEnd: Double,
    val defaultFov: Float,
    val defaultDistance: Float,
    val isDeletable: Boolean,
    val canTrim: Boolean,
    var extraInfo: String,
    var pathList: List<String>? = null,
    var originRatio: IntArray? = null,
    var isDewarp: Boolean
) {

    @Transient
    var recordInfo: RecordExtraInfo? = null

    @Transient
    var rawData: RawData? = null

    /**
     * Not transient, so unlike the two fields above it is serialized.
     */
    var statePointOffset: StatePointOffset? = null

    /**
     * The key joins values with no separators. It leaves out permanentId, belongToId, priority and
     * the origin range, so states that differ only in those give the same key.
     */
    fun getIdenticalKey(): String = buildString {
        append(type)
        append(start)
        append(end)
        append(defaultFov)
        append(defaultDistance)
        append(extraInfo)
        // Sub-record keys are appended in list order, so reordering changes the key; a null record
        // info or list adds nothing.
        recordInfo?.subRecordList?.forEach {
            append(it.getIdenticalKey())
        }
        statePointOffset?.let {
            append(it.getIdenticalKey())
        }
    }

    /**
     * The record info, raw data and offset are ignored here. originRatio is compared by content,
     * and two null arrays count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
            && other is SavedState
            && other.combinationType == combinationType
            && other.permanentId == permanentId
            && other.belongToId == belongToId
            && other.priority == priority
            && other.type == type
            && other.start == start
            && other.end == end
            && other.originStart == originStart
            && other.originEnd == originEnd
            && other.defaultFov == defaultFov
            && other.defaultDistance == defaultDistance
            && other.isDeletable == isDeletable
            && other.canTrim == canTrim
            && other.extraInfo == extraInfo
            && other.pathList == pathList
            && other.originRatio.contentEquals(originRatio)
            && other.isDewarp == isDewarp
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares.
        return hashOf(
            combinationType,
            permanentId,
            belongToId,
            priority,
            type,
            start,
            end,
            originStart,
            originEnd,
            defaultFov,
            defaultDistance,
            isDeletable,
            canTrim,
            extraInfo,
            pathList,
            originRatio,
            isDewarp
        )
    }

    override fun toString(): String {
        return "SavedState(" +
            "permanentId='$permanentId', " +
            "belongToId='$belongToId', " +
            "type=$type, " +
            "start=$start, " +
            "end=$end, " +
            "defaultFov=$defaultFov, " +
            "defaultDistance=$defaultDistance, " +
            "isDeletable=$isDeletable, " +
            "canTrim=$canTrim, " +
            "extraInfo='$extraInfo', " +
            "statePointOffset=$statePointOffset, " +
            "pathList=$pathList, " +
            "originRatio=${originRatio?.contentToString()}, " +
            "isDewarp=$isDewarp" +
            ")"
    }

    /**
     * copy() shares the pathList and originRatio references with the source; only the offset,
     * record info and raw data get fresh copies here.
     */
    fun copyAll(): SavedState {
        return copy().apply {
            statePointOffset = this@SavedState.statePointOffset?.copy()
            recordInfo = this@SavedState.recordInfo?.copyAll()
            rawData = this@SavedState.rawData?.copy()
        }
    }

}
