package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

internal open class RecordSectionEditor : IRecordSectionEditor {

    /**
     * This must be assigned before updateKeyFrameRangeData runs, or reading it throws.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    // record primary id -> RecordSectionEditBean
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()





    /**
     * 更新关键帧范围数据
     * */
    private fun updateKeyFrameRangeData(
        recordSectionType: RecordSectionType,
        record: IRecord,
        records: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    ): Pair<IRecord, List<IRecord>> {
        var currentRecord = record
        var recordList = records.map { it.second }.toMutableList()
        if (recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            // If the dependency is gone, the input is returned unchanged.
            val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return Pair(record, recordList)
            val trimRange = recordSectionEditDependency.trimRangeValue
            if (getTrimStartTime(record) < trimRange.start || getTrimEndTime(record) > trimRange.end) {
                LogUtil.i(TAG,"[updateKeyFrameRangeData] current record need check has key frame record")
                //轨道前后是否有关键帧轨道
                val allRecord = recordSectionEditBeanMap.values.toList()
                val allRecordList = getRecordSections(recordList, allRecord)
                LogUtil.d(TAG,"[updateKeyFrameRangeData] need check left or right has key frame record! current record range = [${getTrimStartTime(record)} -- ${+getTrimEndTime(record)}]")
                var leftRecord = allRecordList.findLast { getTrimEndTime(it.second) <= getTrimStartTime(record) && getPrimaryId(record) != getPrimaryId(it.second) }
                // Only the nearest section on each side counts. If it is not KEY_FRAME, that side
                // is treated as having no key frame.
                leftRecord = if (leftRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) leftRecord else null
                var rightRecord = allRecordList.find { getTrimStartTime(it.second) >= getTrimEndTime(record) && getPrimaryId(record) != getPrimaryId(it.second) }
                rightRecord = if (rightRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) rightRecord else null
                LogUtil.d(TAG,"[updateKeyFrameRangeData] firstKeyFrame = ${leftRecord?.first?.recordSectionType}  lastKeyFrame = ${rightRecord?.first?.recordSectionType}")
                // rangeStart holds the upper bound. It defaults to the whole duration, which is
                // durationValue for photos and durationInMs otherwise.
                var rangeStart: Double =
                    if (recordSectionEditDependency.work.isPhoto) recordSectionEditDependency.durationValue
                    else recordSectionEditDependency.work.durationInMs
                var rangeEnd = 0.0
                leftRecord?.let { first ->
                    //往前所有关键帧中连续的一个
                    val firstKeyFrameRecord = findKeyFrame(allRecordList, recordList.indexOf(first.second), true)
                    LogUtil.d(TAG,"[updateKeyFrameRangeData] leftRecord trim range = [${getTrimStartTime(firstKeyFrameRecord.second)} -- ${getTrimEndTime(firstKeyFrameRecord.second)}] ")
                    val firstNormalRecord = allRecordList.findLast {
                        getTrimEndTime(it.second) <= getTrimStartTime(firstKeyFrameRecord.second)&&
                                it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE && getPrimaryId(it.second) != getPrimaryId(firstKeyFrameRecord.second)
                    }
                    // This falls back to 0.0 when nothing but normal sections precede the key
                    // frame block.
                    rangeEnd = firstNormalRecord?.let { getTrimEndTime(it.second) } ?: 0.0
                } ?: run {
                    // With no key frame on the left, the record keeps its own start.
                    rangeEnd = getTrimStartTime(record)
                }
                rightRecord?.let { last ->
                    //往后所有关键帧中连续的一个
                    val lastKeyFrameRecord = findKeyFrame(allRecordList, recordList.indexOf(last.second), false)
                    LogUtil.d(TAG,"[updateKeyFrameRangeData] rightRecord trim range = [${getTrimStartTime(lastKeyFrameRecord.second)} -- ${getTrimEndTime(lastKeyFrameRecord.second)}] ")
                    val lastNormalRecord = allRecordList.find {
                        getTrimStartTime(it.second) >= getTrimEndTime(lastKeyFrameRecord.second)&&
                                it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE && getPrimaryId(it.second) != getPrimaryId(lastKeyFrameRecord.second)
                    }
                    rangeStart = lastNormalRecord?.let { getTrimStartTime(it.second) }?:rangeStart

                } ?: run {
                    rangeStart = getTrimEndTime(record)
                }

                LogUtil.d(TAG,"[updateKeyFrameRangeData] before delete Record size = ${recordList.size}")
                //关键帧分隔轨道中间的轨道删除
                records.removeAll { getTrimStartTime(it.second) >= rangeEnd && getTrimEndTime(it.second) <= rangeStart && getPrimaryId(it.second) != getPrimaryId(record)}

                val currentPairRecord = records.find {
                    val id = getPrimaryId(it.second)
                    id == getPrimaryId(record)
                }
                // The trim is applied to a deep clone, so the caller's record keeps its old range,
                // which the log below still prints.
                currentRecord = recordSectionEditDependency.deepCloneIRecord(record)
                currentPairRecord?.let { findRecord ->
                    val newPairRecord = Pair(findRecord.first,currentRecord)
                    replaceIf(records, newPairRecord){ record ->  record.first.recordId ==  newPairRecord.first.recordId }
                }

                // 被删除的数据 重新赋值
                recordList = records.map { it.second }.toMutableList()
                // The map is rebuilt from the pruned list so removed sections leave it too. When
                // primary ids are duplicated, the last one wins.
                recordSectionEditBeanMap.clear()
                records.forEach {
                    recordSectionEditBeanMap[getPrimaryId(it.second)] = it.first
                }

                LogUtil.d(TAG,"[updateKeyFrameRangeData] after delete  Record size = ${recordList.size}")
                // rangeEnd is the new start and rangeStart the new end. Example: a key frame block
                // lies to the left, the nearest non-NORMAL_ANGLE section before it ends at 3000,
                // nothing lies to the right, and the record is [5000, 8000]. The new trim is then
                // [3000, 8000].
                currentRecord.trim(rangeEnd,rangeStart)
                LogUtil.d(TAG,"[updateKeyFrameRangeData] old trim range = [${getTrimStartTime(record)} -- ${getTrimEndTime(record)}] new trim range = [$rangeEnd -- $rangeStart]")
            }
        }

        return Pair(currentRecord, recordList)
    }


    /**
     * 排序：先按录影类型，再按开始时间从大到小排
     * */
    private fun List<IRecord>.sortRecordList(): List<IRecord> {
        val type = compareBy<IRecord> {
            // There is no else branch, so every new IRecord subtype must get a rank here. Example:
            // Module at 4000, Module at 1000 and Stitch at 0 sort as Module 4000, Module 1000,
            // Stitch 0.
            when (it) {
                is IRecord.ModulePhoto -> -1
                is IRecord.ModuleVideo -> -1
                is IRecord.StitchPhoto -> 1
                is IRecord.StitchVideo -> 1
                is IRecord.CollectionPhoto -> 2
                is IRecord.CollectionVideo -> 2
            }
        }

        return sortedWith(
            type.thenByDescending { getTrimStartTime(it) }
        )
    }

    private companion object {
        const val TAG = "RecordSectionEditor"
    }
}
