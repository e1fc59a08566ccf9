/*
 * Virtual gimbal result built from a list of records instead of a JSON file. The records' state
 * points are merged in start-time order and cached. They are then wrapped in a SavedState whose
 * time range, default field of view and distance come from the clip's edit metadata. setRecordList
 * must be called first; until then isAvailable is false and getSavedState returns null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBasePovResult
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.startTime

class KMPVirtualGimbalPovResult internal constructor(
    override val path: String = "",
    override val workName: String
) : KMPBasePovResult(workName) {

    /**
     * setRecordList replaces this list as a whole. Whether it is empty decides both isAvailable
     * and whether any saved state can be built.
     */
    private var recordList = mutableListOf<Record>()

    /**
     * 排序之后的统一多个record之间的帧信息
     */
    private var mergedStatePoints: List<StatePoint>? = null

    /**
     * Copies the given list, so later changes to the caller's list do not reach this result.
     */
    fun setRecordList(recordList: List<Record>) {
        this.recordList = recordList.toMutableList()
    }

    /**
     * Sorts the records by start time, joins their origin point lists (a null list counts as
     * empty) and drops null points, caching the outcome on first use. For example, records
     * starting at 5 with [a1, a2] and at 0 with [b1, null] give [b1, a1, a2].
     */
    private fun mergedStatePointsIfNot(): List<StatePoint>? {
        if (recordList.isEmpty()) {
            return null
        }
        if (mergedStatePoints == null) {
            mergedStatePoints = recordList.sortedBy { it.startTime }
                .flatMap { it.originPointList ?: listOf() }
                .filterNotNull()
        }
        return mergedStatePoints
    }

    override fun isAvailable(): Boolean
        = recordList.isNotEmpty()

    /**
     * Returns null when there are no records or when the metadata has no constraint. The ratio is
     * read from the first record in list order, not from the record with the earliest start time.
     */
    override fun getSavedState(clipEditMetaData: IClipEditMetaData, extraInfo: Any?): SavedState? {
        val statePoints = mergedStatePointsIfNot() ?: return null
        val constraint = clipEditMetaData.constraintValue ?: return null
        val fovInterpConfig = clipEditMetaData.fovInterpConfigValue
        // 取第一个 record 的 ratio，没有时默认 16:9
        val defaultRatios: IntArray =
            recordList.firstOrNull()?.getRatios() ?: Ratio(16, 9).toArray()
        // The trim start and end fill both time-range pairs. A null extraInfo becomes the text
        // "null" through toString.
        val state = SavedState(
            IRecord.CombinationType.NO_MULTIPLE,
            generateUUID(), // id
            null,
            Priority.NORMAL.value,
            33,
            clipEditMetaData.trimRangeValue.start,
            clipEditMetaData.trimRangeValue.end,
            clipEditMetaData.trimRangeValue.start,
            clipEditMetaData.trimRangeValue.end,
            constraint.defaultFov,
            constraint.defaultDistance,
            true,
            true,
            extraInfo.toString(),
            null,
            defaultRatios,
            fovInterpConfig?.isDewarp ?: false
        )
        // Each call creates fresh UUIDs for the state and for its raw data, so repeated calls
        // produce different ids.
        state.rawData = RawData(generateUUID(), statePoints)
        return state
    }

    override fun prepare(extraInfo: Any?) {}

    override fun clear() {}
}
