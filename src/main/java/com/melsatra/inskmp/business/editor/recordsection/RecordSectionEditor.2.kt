package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getFirstPoint
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

open class RecordSectionEditor : IRecordSectionEditor {
    companion object {
        private val TRIGGER_SOURCE_SET_RECORD_SECTION =
            EditTriggerSource.createInstance("setRecordSection")
    }

    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    /**
     * 添加帧信息
     */
    private fun addRecordSectionInner(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?
    ) {
        val editDependency = recordSectionEditDependencyRef.get() ?: return
        editDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // -1.0 表示未设置裁剪时间，此时使用分割时间
            val rawSplitStartTime = record.getTrimStartTime().takeIf { it != -1.0 }
                ?: splitTime
            // A trim time of -1.0 means no trim is set, so both bounds fall back to splitTime.
            val rawSplitEndTime = record.getTrimEndTime().takeIf { it != -1.0 }
                ?: splitTime
            //1.是否支持添加帧信息
            record.setOriginStartTime(record.getTrimStartTime())
            // The origin times copy the trim values as read, including -1.0, not the fallback
            // values above.
            record.setOriginEndTime(record.getTrimEndTime())
            // When this check fails, neither the record list nor the bean map is changed.
            if (supportAddRecordSection(
                    rawSplitStartTime,
                    rawSplitEndTime,
                    targetRecordId = newSplitRecordId
                )
            ) {
                //2.添加帧信息
                val newList = editDependency.getIRecordListSortedByStartTime().toMutableList()
                when (recordSection.recordSectionType) {
                    RecordSectionType.KEY_FRAME -> {
                        insertKeyFrameRecord(newList, record)
                    }

                    else -> {
                        newList.add(record)
                    }
                }
                // Both the key-frame insert and the plain append can leave the list out of order,
                // so it is sorted again by start time.
                val sortSplitList: MutableList<IRecord> =
                    newList.sortedBy { it.getTrimStartTime() }.toMutableList()
                //3.如果是关键帧，在上面插入关键帧，中间不应该存在其它录点，需要将中间的录点删除
                val realSortSplitList: List<IRecord> = if (recordSection.recordSectionType == RecordSectionType.KEY_FRAME) {
                    LogUtil.d(
                        "RecordSectionEditor",
                        "[addRecordSectionInner] before keyframe delete, recordlist = ${sortSplitList.size}"
                    )
                    val cacheSplitList = deleteBetweenKeyFrameRecordIfNeed(sortSplitList, record)
                    //同步 editBeanMap
                    syncEditBeanMapWithRecords(cacheSplitList)
                    LogUtil.d(
                        "RecordSectionEditor",
                        "[addRecordSectionInner] after keyframe delete, recordlist = ${cacheSplitList.size}"
                    )
                    cacheSplitList
                } else {
                    sortSplitList
                }
                //4.更新普通角度的范围
                recordSectionEditBeanMap[record.getPrimaryId()] = recordSection
                // This snapshot already holds the bean registered just above for the new record.
                val originRecordSectionList = recordSectionEditBeanMap.map { it.value }
                val realSortSplitRecordSectionList = getRecordSections(realSortSplitList, originRecordSectionList).toMutableList()
                //更新keyFrame范围
                val (updateKeyFrameRecord, updateAttributeRecordList) = updateKeyFrameRangeData(recordSection.recordSectionType, record, realSortSplitRecordSectionList)
                val updateSortList = sortRecordList(updateAttributeRecordList).toMutableList()
                //5.初始化上一个录点
                val realNewRecord = updateKeyFrameRecord
                if (recordSection.recordSectionType == RecordSectionType.KEY_FRAME) {
                    //设置录点上一个角度的范围记录下最新一个角度的录点
                    val realSortSplitRecordSectionList = realSortSplitRecordSectionList
                    val sortList = updateSortList
                    // Finds the latest non-normal-angle section that ends at or before the new key
                    // frame starts.
                    val lastRecordSection = realSortSplitRecordSectionList.findLast { (recordSection, cacheRecord) ->
                        cacheRecord.getTrimEndTime() <= realNewRecord.getTrimStartTime() &&
                                recordSection.recordSectionType != RecordSectionType.NORMAL_ANGLE
                    }
                    lastRecordSection?.let { (_, lastRecord) ->
                        if (realSortSplitRecordSectionList.find {
                                // The last point is applied only when no other key frame starts at
                                // or after the new one ends.
                                it.second.getTrimStartTime() >= realNewRecord.getTrimEndTime() &&
                                        it.first.recordSectionType == RecordSectionType.KEY_FRAME &&
                                        it.second.getPrimaryId() != realNewRecord.getPrimaryId()
                            } == null
                        ) {
                            //下面没有其它关键帧，应用最新稳定结束时间的值落点
                            applyLastPointViewAngle(
                                lastRecord,
                                sortList,
                                recordSectionEditBeanMap
                            )
                        }
                        //关键帧前面没有其它帧时，创建一个默认的Record，保证前面不会有断裂
                        val hasPrevSection = realSortSplitRecordSectionList.any {
                            it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE &&
                                    it.second.getTrimEndTime() <= realNewRecord.getTrimStartTime() &&
                                    it.second.getPrimaryId() != realNewRecord.primaryId
                        }
                        // A filler only comes before a key frame that starts after 0.0 and has no
                        // earlier non-normal section. Its id is newSplitRecordId plus
                        // "_before_keyframe", or a fresh UUID when that id is null.
                        if (!hasPrevSection && realNewRecord.getTrimStartTime() > 0.0) {
                            //添加一个片段指向原来的角度
                            val primaryId = newSplitRecordId?.plus("_before_keyframe")
                                ?: generateUUID()
                            val firstRecordSection =
                                realSortSplitRecordSectionList.findLast { (_recordSection, record) ->
                                    _recordSection.recordSectionType == RecordSectionType.NORMAL_ANGLE &&
                                            record.getTrimEndTime() <= realNewRecord.getTrimStartTime()
                                }
                            // The latest normal-angle record ending before the key frame is
                            // removed from both the list and the map, because the filler below
                            // takes its place.
                            firstRecordSection?.let { (_, fakeFirstRecord) ->
                                sortList.remove(fakeFirstRecord)
                                recordSectionEditBeanMap.remove(fakeFirstRecord.getPrimaryId())
                            }
                            //空出来的片段尝试添加一个落点方式 - 默认构建一个普通角度的片段
                            val firstFakeRecord = realNewRecord.getFirstPoint()?.let {
                                // The filler spans from 0.0 to the key frame's start and reuses
                                // the key frame's first point, dewarp flag and ratios.
                                createSingleTransform(
                                    it,
                                    0.0,
                                    realNewRecord.getTrimStartTime(),
                                    RecordSectionType.NORMAL_ANGLE,
                                    primaryId,
                                    realNewRecord.isDewarp,
                                    realNewRecord.ratios
                                )
                            }
                            // Index 0 is only a placement; the final sort by start time sets the
                            // real order.
                            firstFakeRecord?.let {
                                it.second.setPriority(Priority.NORMAL.value)
                                //添加伪造片段的默认录点
                                recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
                                //作为第一个录点
                                sortList.add(0, it.second)
                            }
                        }
                    }
                }else if (recordSection.recordSectionType != RecordSectionType.NORMAL_ANGLE && isNeedApplyLastPointViewAngle) {
                    // Non-key-frame sections apply the last point only when the caller asks for
                    // it, and never for normal angles.
                    applyLastPointViewAngle(realNewRecord, updateSortList, recordSectionEditBeanMap)
                }
                // Gaps are filled first, and then the whole list is sorted by start time.
                editDependency.setIRecordList(
                    fillMissingNormalRecords(updateSortList,recordSectionEditBeanMap)
                        .sortedBy { it.getTrimStartTime() }
                )
            }
        }
    }

    private fun fillMissingNormalRecords(
        newList: MutableList<IRecord>,
        recordSectionEditBeanMap: Map<String, RecordSectionEditBean>
    ): MutableList<IRecord> {
        if (newList.isEmpty()) return newList
        // Ties on start time put the longer record first, so it is the one compared with the next
        // record.
        val sortRecordList =
            newList.sortedWith(
                compareBy<IRecord> { it.getTrimStartTime() }
                    .thenByDescending { it.getTrimEndTime() }
            )
        // The loop walks a sorted copy, so changes made to newList inside it do not affect the
        // iteration. A single record gives no pairs.
        for (index in 0 until sortRecordList.size - 1) {
            val prevRecord = sortRecordList[index]
            val nextRecord = sortRecordList[index + 1]
            val prevRecordEnd = prevRecord.getTrimEndTime()
            val nextRecordStart = nextRecord.getTrimStartTime()
            // The absolute value makes overlaps count as well. If prev ends at 5.0 and next starts
            // at 3.5, diff is 1.5, which is over 1.0.
            val diff = abs(nextRecordStart - prevRecordEnd)
            //若差值大于 1s，则应该需要构建一个 NORMAL 录点进行填充
            if (diff > 1.0) {
                val pastRecordSection = recordSectionEditBeanMap[prevRecord.getPrimaryId()]
                val nextRecordSection = recordSectionEditBeanMap[nextRecord.getPrimaryId()]
                // Both records need a bean in the map, or the pair is skipped.
                if (pastRecordSection != null && nextRecordSection != null) {
                    //禁止构建的录点类型
                    val forbidType =
                        setOf(
                            RecordSectionType.KEY_FRAME,
                            RecordSectionType.NORMAL_ANGLE,
                            RecordSectionType.UN_SUPPORT_RANGE,
                            RecordSectionType.NONE
                        )
                    if (pastRecordSection.recordSectionType !in forbidType
                        && nextRecordSection.recordSectionType !in forbidType
                    ){
                        applyLastPointViewAngle(prevRecord,newList,recordSectionEditBeanMap)
                    }
                }
            }

        }
        // This returns the same list that was passed in, possibly changed, and still unsorted.
        return newList
    }

}
