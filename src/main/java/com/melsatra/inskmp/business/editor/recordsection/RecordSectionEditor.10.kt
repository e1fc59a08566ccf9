package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.priority
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

open class RecordSectionEditor(private val recordCallbackCreator: IRecordCallbackCreator) :
    IRecordSectionEditor {
    companion object {
        private const val TAG = "RecordSectionEditor"
        private val TRIGGER_SOURCE_DELETE_RECORD_SECTION =
            EditTriggerSource.createInstance("deleteRecordSection")
    }

    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>
    private var work: IPairWorkV2? = null
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    /**
     * 分割时Record的内部裁切逻辑
     */
    private fun inwardTrim(
        records: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartDrag: Double,
        trimEndDrag: Double,
        currentTrimInfo: Pair<RecordSectionEditBean, IRecord>,
    ) {
        LogUtil.d(TAG, "[inwardTrim]")
        val trimStart = trimStartDrag
        val trimEnd = trimEndDrag

        /**
         * 寻找可以需要裁切的对象
         */
        //寻找起始裁切对象
        val startTrimRecord: Pair<RecordSectionEditBean, IRecord>? =
            records.findLast {
                // Left neighbour is the last record that ends at or before the current record's
                // start, skipping the current one by primaryId. If there is none, it falls back to
                // the first record ending at or before trimStart.
                it.second.trimEndTime <= currentTrimInfo.second.trimStartTime
                        && it.second.primaryId != currentTrimInfo.second.primaryId
            } ?: records.find {
                it.second.trimEndTime <= trimStart && it != currentTrimInfo
            }

        //寻找结束裁切对象
        val endTrimRecord: Pair<RecordSectionEditBean, IRecord>? = records.find {
            // Right neighbour is the first record that starts at or after the current record's
            // end. If there is none, it falls back to the first record starting at or after
            // trimEnd.
            it.second.trimStartTime >= currentTrimInfo.second.trimEndTime && it.second.primaryId != currentTrimInfo.second.primaryId
        } ?: records.find {
            it.second.trimStartTime >= trimEnd && it != currentTrimInfo
        }


        //寻找中间需要被删除的区域
        val removeRecords = records.filter {
            // Only records lying wholly inside the current record's range are removed. Those that
            // partly overlap are left for the neighbour trimming below.
            it != currentTrimInfo && it.second.trimStartTime >= currentTrimInfo.second.trimStartTime && it.second.trimEndTime <= currentTrimInfo.second.trimEndTime
        }.toMutableList()

        /*
          关键帧需要保留trimStartDrag时刻的点
          时间可能相差不到1帧，所以会一起判断equals和equalsNumber
         */

        if (startTrimRecord != null && startTrimRecord.first.recordSectionType == RecordSectionType.KEY_FRAME) {
            // Key frame records starting at trimStart are kept when the left neighbour is a key
            // frame. Both exact equality and equalsNumber are checked because the times can differ
            // by less than a frame.
            removeRecords.removeAll {
                (it.first.recordSectionType == RecordSectionType.KEY_FRAME) && (it.second.trimStartTime == trimStart || equalsNumber(
                    it.second.trimStartTime,
                    trimStart
                ))
            }
        }

        if (endTrimRecord != null && endTrimRecord.first.recordSectionType == RecordSectionType.KEY_FRAME) {
            removeRecords.removeAll {
                (it.first.recordSectionType == RecordSectionType.KEY_FRAME) && (it.second.trimEndTime == trimEnd || equalsNumber(
                    it.second.trimEndTime,
                    trimEnd
                ))
            }
        }

        /**
         * 以下代码不得断言空 因为按照设计需要按照实际情况处理三种情况
         * 例如trimEndDrag  是当前分段的尾部，不在一个分割对象区域，此时如果断言空就会崩溃。应该是按照不裁切处理
         */

        for (record in removeRecords) {
            LogUtil.d(
                TAG,
                "[trimRecordSection] remove record = ${record.second.primaryId}  time range = [${record.second.trimStartTime} -- ${record.second.trimEndTime}]"
            )
            // Removals go to both the list and recordSectionEditBeanMap so the map stays keyed
            // only by primaryIds still in use.
            records.remove(record)
            recordSectionEditBeanMap.remove(record.second.primaryId)
        }

        val trimLeftRecord: Pair<RecordSectionEditBean, IRecord>? = if (startTrimRecord != null) {
            // The clone keeps the original primaryId, so replaceIf swaps it into the slot of the
            // original. The trims below then act on the clone.
            val newRecord = startTrimRecord.first to cloneRecord(startTrimRecord.second, true)
            records.replaceIf(newRecord) { it.second.primaryId == newRecord.second.primaryId }
            newRecord
        } else null

        val trimRightRecord: Pair<RecordSectionEditBean, IRecord>? = if (endTrimRecord != null) {
            val newRecord = endTrimRecord.first to cloneRecord(endTrimRecord.second, true)
            records.replaceIf(newRecord) { it.second.primaryId == newRecord.second.primaryId }
            newRecord
        } else null

        // The current record is trimmed first because the neighbour trims below read its updated
        // start and end times. The last argument is true only for SMART_TRACK.
        currentTrimInfo.trimRecord(trimStart, trimEnd, currentTrimInfo.first.recordSectionType == RecordSectionType.SMART_TRACK)

        LogUtil.d(
            TAG,
            "[trimRecordSection] trimLeftRecord = ${trimLeftRecord?.second?.primaryId} " +
                    "time range = [${trimLeftRecord?.second?.trimStartTime} -- ${trimLeftRecord?.second?.trimEndTime}]" +
                    "   trimRightRecord = ${trimRightRecord?.second?.primaryId} time range = [${trimRightRecord?.second?.trimStartTime} -- ${trimRightRecord?.second?.trimEndTime}]"
        )

        if (trimRightRecord != null && trimLeftRecord != null) {
            // find trim object both leftside and rightside
            // 需要判定是否可以被裁切
            if (canTrim(trimRightRecord)) {
                // Example: the current record is now [2, 5] and the right neighbour is [4, 8], so
                // the neighbour becomes [5, 8]. If the neighbour were [4, 5], it would have no
                // length left and is removed instead.
                if (currentTrimInfo.second.trimEndTime < trimRightRecord.second.trimEndTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord range = [${currentTrimInfo.second.trimEndTime}, ${trimRightRecord.second.trimEndTime}]")
                    trimRightRecord.trimRecord(currentTrimInfo.second.trimEndTime, trimRightRecord.second.trimEndTime)
                } else {
                    records.remove(trimRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }

            if (canTrim(trimLeftRecord)) {
                // Mirror of the right side: the left neighbour keeps [its start, current start],
                // or is removed if nothing is left.
                if (trimLeftRecord.second.trimStartTime < currentTrimInfo.second.trimStartTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord range = [${trimLeftRecord.second.trimStartTime}, ${currentTrimInfo.second.trimStartTime}]")
                    trimLeftRecord.trimRecord(trimLeftRecord.second.trimStartTime, currentTrimInfo.second.trimStartTime)
                } else {
                    records.remove(trimLeftRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

        } else if (trimRightRecord != null) {
            if (canTrim(trimRightRecord)) {
                if (currentTrimInfo.second.trimEndTime < trimRightRecord.second.trimEndTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord range = [${currentTrimInfo.second.trimEndTime}, ${trimRightRecord.second.trimEndTime}]")
                    trimRightRecord.trimRecord(currentTrimInfo.second.trimEndTime, trimRightRecord.second.trimEndTime)
                } else {
                    records.remove(trimRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }

        } else if (trimLeftRecord != null) {
            if (canTrim(trimLeftRecord)) {
                if (trimLeftRecord.second.trimStartTime < currentTrimInfo.second.trimStartTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord range = [${trimLeftRecord.second.trimStartTime}, ${currentTrimInfo.second.trimStartTime}]")
                    trimLeftRecord.trimRecord(trimLeftRecord.second.trimStartTime, currentTrimInfo.second.trimStartTime)
                } else {
                    records.remove(trimLeftRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

        } else {
            //do nothing
            LogUtil.d(TAG, "[trimRecordSection] no need trim record range data")
        }
    }

    /**
     *
     * 克隆一个Record 截取了设置需要克隆点的属性
     */
    private fun cloneRecord(
        source: IRecord,
        needKeepStatePointProvider: Boolean = false,
    ): IRecord {
        // Without a live dependency the source itself is returned, so replaceIf puts back the same
        // object.
        val dependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return source
        return when (source) {
            is Record -> {
                source.clone().apply {
                    // primaryId and priority are copied explicitly onto the clone so that matching
                    // by primaryId and ordering by priority keep working.
                    primaryId = source.primaryId
                    priority = source.priority
                }
            }
            is RecordCallback -> {
                // With the flag set, the dependency makes the copy. Otherwise a new callback is
                // built from savedState using the state point convert for the current work, and
                // the source is reused if none is built.
                if (needKeepStatePointProvider) {
                    dependency.cloneIRecord(source).apply {
                        priority = source.priority
                        primaryId = source.primaryId
                    }
                } else {
                    (recordCallbackCreator.createRecordCallbackList(
                        arrayListOf(source.savedState),
                        listOf(StatePointConvertsPool.getStatePointConvert(work))
                    ).firstOrNull() ?: source).apply {
                        priority = source.priority
                        primaryId = source.primaryId
                    }
                }
            }
            else -> source
        }
    }

    /**
     * Only NORMAL_ANGLE and NONE sections can be trimmed. Neighbours of any other type are neither
     * trimmed nor removed.
     */
    private fun canTrim(trimRecord: Pair<RecordSectionEditBean, IRecord>): Boolean {
        // 目前只支持普通视角和静态视角
        // 抽象分段和特写分段或者leader分段不可被裁切
        return trimRecord.first.recordSectionType in arrayListOf(
            RecordSectionType.NORMAL_ANGLE,
            RecordSectionType.NONE
        )
    }

    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        val dependency = recordSectionEditDependencyRef.get() ?: return
        // The edit works on a copy sorted by start time and writes the whole list back with
        // setIRecordList.
        val records = dependency.getIRecordListSortedByStartTime()
            .toMutableList()
        applyLastPointViewAngle(lastRecord, records, recordSectionEditBeanMap)
        dependency.setIRecordList(records)
    }

    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean,
    ) {
        val dependency = recordSectionEditDependencyRef.get() ?: return
        // The delete runs inside collectChangeNotify so that its changes are reported under
        // TRIGGER_SOURCE_DELETE_RECORD_SECTION.
        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_RECORD_SECTION) {
            deleteRecordSectionCallback(
                this,
                mergeSectionType,
                recordId,
                needMergeRecord,
                dependency,
                needAddNormalRecord
            )
        }
    }
}
