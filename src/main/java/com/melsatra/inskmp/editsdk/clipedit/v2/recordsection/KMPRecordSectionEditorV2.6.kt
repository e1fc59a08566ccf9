package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.comparisons.compareBy

open class KMPRecordSectionEditorV2 :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {

    // 镜头片段数据，按 record id 索引
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            val oldRecordList = getRecordSections()
            // A record whose id is not among the current sections changes nothing.
            val oldRecord = oldRecordList.find { it.second.getPrimaryId() == record.getPrimaryId() } ?: return@collectChangeNotify
            val toMutableList = oldRecordList.map { it.second }.toMutableList()
            // The record is replaced in place, so the start-time order of the other sections is
            // kept.
            toMutableList[toMutableList.indexOf(oldRecord.second)] = record
            val tempBean = recordSectionEditBeanMap[record.getPrimaryId()]

            // Without a stored bean the edit is dropped. A bean's fields are carried over only
            // from an existing one.
            tempBean ?: return@collectChangeNotify
            val recordSectionBean = RecordSectionEditBean(
                record.getPrimaryId(),
                recordTemplateType = recordTemplateType ?: tempBean.recordTemplateType,
                recordSectionType = recordSectionType ?: tempBean.recordSectionType,
            )
            // The bean is rebuilt, so every field not passed to the constructor is copied from the
            // old bean here.
            recordSectionBean.highlightScene = tempBean.highlightScene
            recordSectionBean.highlightCategory = tempBean.highlightCategory
            recordSectionBean.highlightId = tempBean.highlightId
            recordSectionBean.apeiTrackId = tempBean.apeiTrackId
            // 非普通角度片段使用特殊优先级
            if (recordSectionBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                // The priority is written onto the incoming record before it is stored and sorted.
                record.setPriority(Priority.SPECIAL.value)
            } else {
                record.setPriority(Priority.NORMAL.value)
            }
            // 普通角度片段不需要更新视角
            if (recordSectionBean.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[replaceRecordBySection] id = ${recordSectionBean.recordId}  trim range = [${record.trimStartTime} -- ${record.trimEndTime}]  need set needUpdateViewAngle = false  trackId = $trackId"
                )
                recordSectionBean.needUpdateViewAngle = false
                // Only normal-angle sections take the new trackId. Other types keep the old
                // apeiTrackId.
                if (trackId != null) {
                    recordSectionBean.apeiTrackId = trackId
                }
            }
            // The map must hold the new bean before pairing below, or the record would pair with
            // the stale bean.
            recordSectionEditBeanMap[record.getPrimaryId()] = recordSectionBean
            val newRecordList = getRecordSections(toMutableList, recordSectionEditBeanMap.values.toMutableList()).toMutableList()

            val rangeRecord = updateKeyFrameRangeData(recordSectionBean.recordSectionType, record, newRecordList)
            val sortRecordList = rangeRecord.second.sortRecordList().toMutableList()
            var findKeyFrameRecord = rangeRecord.first

            if (recordSectionBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                if (recordSectionBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    // A later key frame section starting at or after this key frame's end
                    // suppresses applying the last point's view angle here.
                    val isHasKeyFrameChild = newRecordList.find {
                        it.second.trimStartTime >= findKeyFrameRecord.trimEndTime && it.first.recordSectionType == RecordSectionType.KEY_FRAME && it.second.getPrimaryId() != findKeyFrameRecord.getPrimaryId()
                    } != null
                    if (!isHasKeyFrameChild) {
                        applyLastPointViewAngle(findKeyFrameRecord, sortRecordList,recordSectionEditBeanMap)
                    }
                } else {
                    applyLastPointViewAngle(findKeyFrameRecord, sortRecordList,recordSectionEditBeanMap)
                }

                if (recordSectionBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    // The value is true only when no other non-normal section ends at or before
                    // this record's start, so this key frame is the earliest special section.
                    val isHasKeyFrameParent = newRecordList.find {
                        it.second.trimEndTime <= record.trimStartTime && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE && it.second.getPrimaryId() != record.primaryId
                    } == null
                    if (isHasKeyFrameParent) {
                        // 当前片段的开始时间大于0的时候，生成一个普通角度片段
                        if (findKeyFrameRecord.trimStartTime > 0.0) {
                            val insertId = "${findKeyFrameRecord.getPrimaryId()}_before_keyframe"
                            val normalAndexistsRecord = rangeRecord.first?.let { recordPaired ->
                                //获得关键帧前面的普通角度片段
                                newRecordList.findLast {
                                    it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE && it.second.trimEndTime <= recordPaired.trimStartTime
                                }
                            }

                            //如果之前关键帧前面已经有普通角度片段 则去掉，避免重复添加普通角度片段
                            if (normalAndexistsRecord != null) {
                                // The old leading normal section is dropped from both the list and
                                // the map, so repeated edits never stack two of them.
                                sortRecordList.remove(normalAndexistsRecord?.second)
                                recordSectionEditBeanMap.remove(normalAndexistsRecord!!.second.getPrimaryId())
                            }
                            val pbRecord = getRecordPointByTime(findKeyFrameRecord, findKeyFrameRecord.trimStartTime)
                            if (pbRecord != null) {
                                val singleTransform = createSingleTransform(
                                    lastPoint = pbRecord,
                                    trimStart = 0.0,
                                    trimEnd = rangeRecord.first.trimStartTime,
                                    recordSectionType = RecordSectionType.NORMAL_ANGLE,
                                    targetRecordId = insertId,
                                    isDewarp = findKeyFrameRecord.isDewarp,
                                    constraintRation = findKeyFrameRecord.ratios,
                                )
                                if (singleTransform != null) {
                                    singleTransform.second.setPriority(Priority.NORMAL.value)
                                    recordSectionEditBeanMap[singleTransform.second.getPrimaryId()] = singleTransform.first
                                    // Inserted at the front because it starts at 0.0. The list is
                                    // not re-sorted after this.
                                    sortRecordList.add(0, singleTransform.second)
                                }
                            }
                        }
                    }
                }
            }
            // The whole list is written back once, after all inserts and removals.
            dependency.setIRecordList(sortRecordList )
        }
    }

    /**
     * Sorts by trim start. On equal starts, landscape KMPRecordV2 records come first, because
     * descending order on a Boolean puts true ahead of false.
     */
    private fun List<IRecord>.sortRecordList():List<IRecord> {
        val sortedRecordList = this.sortedWith(compareBy<IRecord> { it.trimStartTime }
            .thenByDescending { element -> element is KMPRecordV2 && element.getPireaData().isLandscape })
        return sortedRecordList
    }

    private fun findKeyFrame(
        records: List<Pair<RecordSectionEditBean, IRecord>>,
        startIndex: Int,
        isFindFirst: Boolean
    ): Pair<RecordSectionEditBean, IRecord> {
        // The walk moves one step at a time across adjacent KEY_FRAME sections. It stops at the
        // last key frame, or at the first or last element at the list bounds, whatever its type
        // there.
        val nextIndex = if (isFindFirst) startIndex - 1 else startIndex + 1

        // Hitting a bound reads records[0] or records[size - 1], so records must not be empty.
        if (isFindFirst && nextIndex < 0) {
            return records[0]
        } else if (!isFindFirst && nextIndex >= records.size) {
            return records[records.size - 1]
        }

        val nextElement = records.getOrNull(nextIndex)

        return if (nextElement?.first?.recordSectionType == RecordSectionType.KEY_FRAME) {
            findKeyFrame(records, nextIndex, isFindFirst)
        } else {
            records[startIndex]
        }
    }

    /**
     * 返回镜头片段的集合
     */
    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        val dependency = dependency ?: return arrayListOf()
        // The output follows start-time order, and records with no stored bean are skipped.
        val recordList = dependency.iRecordListSortedByStartTime
        val recordSectionList = arrayListOf<Pair<RecordSectionEditBean, IRecord>>()
        recordList.forEach {
            val recordSectionBean = recordSectionEditBeanMap[it.getPrimaryId()]
            if (recordSectionBean != null) {
                recordSectionList.add(recordSectionBean to it)
            }
        }
        return recordSectionList
    }

    /**
     * 返回镜头片段
     */
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        val dependency = dependency ?: return null
        // This searches the unsorted list and takes the first record with that id.
        val record = dependency.iRecordList.find { it.getPrimaryId() == recordId } ?: return null
        val recordSectionBean = recordSectionEditBeanMap[record.getPrimaryId()] ?: return null
        return recordSectionBean to record
    }

    /**
     * 获取镜头片段
     */
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        val dependency = dependency ?: return null
        val recordList =
            ArrayList<IRecord>(dependency.iRecordListSortedByStartTime)
        val record =
            ( binarySearchIRecordByTimeStamp(
                timeStamp = timeStamp,
                sortedIRecordList = recordList,
                isPriorityStartTime = isPriorityStartTime,
                keepOldLogic = keepOldLogic
            )  )
        // A record found without a bean yields null, the same as no record.
        val recordSectionBean = record?.getPrimaryId()?.let { recordSectionEditBeanMap[it] }
        return if (record == null || recordSectionBean == null) {
            null
        } else {
            recordSectionBean to record
        }
    }

    /**
     * 获取镜头片段
     */
    private fun getRecordSectionByTimeStampWithRecordSectionType(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        recordSectionType: RecordSectionType
    ): Pair<RecordSectionEditBean, IRecord>? {
        val dependency = dependency ?: return null
        val recordList =
            ArrayList<IRecord>(dependency.iRecordListSortedByStartTime)
        val record = if (isPriorityStartTime) {
            // Matches an exact start or a strictly inner point. For sections 0 to 4 and 4 to 8 at
            // 4.0, start priority picks 4 to 8 and end priority picks 0 to 4.
            recordList.find { (it.trimStartTime == timeStamp || (it.trimEndTime > timeStamp && it.trimStartTime < timeStamp)) && (recordSectionEditBeanMap[it.getPrimaryId()]?.recordSectionType == recordSectionType) }
        } else {
            recordList.find { (it.trimEndTime == timeStamp || (it.trimEndTime > timeStamp && it.trimStartTime < timeStamp)) && (recordSectionEditBeanMap[it.getPrimaryId()]?.recordSectionType == recordSectionType) }
        } ?: return null
        val recordSectionBean = recordSectionEditBeanMap[record.getPrimaryId()] ?: return null
        return recordSectionBean to record
    }

    /**
     * 根据 timeStamp 找到
     */
    private fun binarySearchIRecordByTimeStamp(
        timeStamp: Double,
        sortedIRecordList: List<IRecord>,
        isPriorityStartTime: Boolean = true,
        keepOldLogic: Boolean = true
    ): IRecord? {
        return if (keepOldLogic) {
            // Returns 0 on a match, 1 when the record lies after timeStamp and -1 when it lies
            // before it. The list must be sorted by start time for this to hold. A miss gives a
            // negative index, and getOrNull turns that into null.
            sortedIRecordList.binarySearch {
                return@binarySearch if (isPriorityStartTime) {
                    when {
                        timeStamp == it.trimStartTime -> 0
                        (timeStamp == dependency?.trimRangeValue?.end) && (timeStamp >= it.trimStartTime) && (timeStamp <= it.trimEndTime) -> 0
                        (timeStamp > it.trimStartTime && timeStamp < it.trimEndTime) -> 0
                        timeStamp < it.trimStartTime -> 1
                        timeStamp >= it.trimEndTime -> -1
                        else -> 0
                    }
                } else {
                    when {
                        timeStamp == it.trimEndTime -> 0
                        (timeStamp == dependency?.trimRangeValue?.start) && (timeStamp >= it.trimStartTime) && (timeStamp <= it.trimEndTime) -> 0
                        (timeStamp > it.trimStartTime && timeStamp < it.trimEndTime) -> 0
                        timeStamp <= it.trimStartTime -> 1
                        timeStamp > it.trimEndTime -> -1
                        else -> 0
                    }

                }

            }.let {
                sortedIRecordList.getOrNull(it)
            }

        } else {
            // Re-sorted by start and then end so the interval comparator below is consistent with
            // the list order.
            val sortedRecords = sortedIRecordList.sortedWith(
                compareBy<IRecord>(
                    { it.trimStartTime },
                    { it.trimEndTime }
                )
            )
            val index = sortedRecords.binarySearch {
                when {
                    // If an entity ends before the time interval, it is less than
                    it.trimEndTime < timeStamp -> -1

                    // If an entity starts after the time interval, it is greater
                    it.trimStartTime > timeStamp -> 1

                    // The time interval is within the entity's range, they match (return 0)
                    else -> 0
                }
            }
            if (index >= 0) {
                // There is a perfect match, and further check whether there are overlapping entities
                val matchingRecord = findPointInOverlaps(timeStamp, index, sortedRecords)
                // Once found, return the matching entity
                matchingRecord ?: sortedRecords[index]
            } else {
                // No perfect match, check nearby overlapping entities
                val insertionPoint = -index - 1  // Calculate the insertion point
                // Next, check the entities around the insertion point to see if any contain the timestamp
                checkNearbyEntities(timeStamp, insertionPoint, sortedRecords)
            }
        }
    }

    companion object {
        private val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
    }

}
