/*
 * Holds tracking records and lazily merges them into one viewfinder record, which is exposed as
 * the result's record list. getIRecordList builds the merge on first use and caches it in
 * mergeRecord until release clears both fields.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.gimbal

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.getConstraintName
import com.melsatra.inskmp.editsdk.vision.ext.getRatios
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime

@Deprecated("VirtualGimbalResult is deprecated, please use KMPVirtualGimbalPovResult instead.")
class VirtualGimbalResult : IPovResult<Record>, IAnalyzeResult {
    private var recordList = mutableListOf<Record>()
    private var mergeRecord: Record? = null

    override var mPovResultStatus: IPovResult.PovResultStatus? = null

    /**
     * 反馈追焦检测追踪结果
     */
    fun setRecordList(recordList: List<Record>) {
        // Stores a copy, so later changes to the caller's list do not reach this result.
        this.recordList = recordList.toMutableList()
    }

    fun getOriginRecordList(): List<Record> = recordList

    private fun getRecordByMerge(): Record? {
        if (recordList.isEmpty()) {
            return null
        }
        if (mergeRecord == null) {
            // Points are concatenated in start-time order. For example, for records starting at
            // 5.0 and 2.0, the points of the 2.0 record come first. Null points are skipped.
            val byTimeStamp = recordList.sortedBy { it.getStartTime() }
            val pointList = mutableListOf<StatePoint>()
            byTimeStamp.forEach { record ->
                record.originPointList?.forEach { p: StatePoint? ->
                    p?.let { pointList.add(it) }
                }
            }

            // Ratios and constraint name come from the first record in insertion order, not the
            // earliest one. A null ratio throws at the !! assertion.
            recordList.firstOrNull()?.let { firstRecord ->
                mergeRecord = Record.create(
                    IRecord.Type.VIEWFINDER,
                    firstRecord.getRatios()!!,
                    firstRecord.getConstraintName() ?: "",
                    pointList,
                    null
                ).apply {
                    isNeedSmooth = false
                    mSmoothBySlerp = false
                    needConvert = true
                }
            }
        }
        return mergeRecord
    }

    override fun getIRecordList(): List<Record> {
        // Always zero or one element.
        return getRecordByMerge()?.let { listOf(it) } ?: emptyList()
    }

    override fun release() {
        recordList.clear()
        mergeRecord = null
    }
}
