package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max
import kotlin.math.min

class KMPRecordSectionEditorV2 :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {

    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        // Without a dependency the call does nothing and no change notification is collected.
        val dependency = getDependency() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_RECORD_SECTION) {
            if (needDeleteConflictRecord) {
                //  剪辑范围冲突录制段需要被删除
                LogUtil.d(
                    "RecordSectionEditor",
                    "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
                )
                val recordSections = getRecordSections().toMutableList()
                val recordSection = recordSections.firstOrNull { (_, record) ->
                    record.getPrimaryId() == recordId
                } ?: return@collectChangeNotify
                // Edits go to a clone; the live records change only when iRecordList is assigned
                // below. A failed clone or a missing edit bean aborts with nothing changed.
                val clonedRecord = dependency.cloneIRecord(recordSection.second) ?: return@collectChangeNotify
                val editRecordBean = recordSectionEditBeanMap[recordId] ?: return@collectChangeNotify
                val editRecordSection = editRecordBean to clonedRecord
                // The clone takes its original's slot, matched by primary id, so the neighbour
                // passes below see the record being edited.
                recordSections.replaceIf(editRecordSection) { (_, record) ->
                    record.getPrimaryId() == editRecordSection.second.getPrimaryId()
                }
                // The trim counts as extended if the new range reaches past the current one on
                // either side. Example: current [2, 5] trimmed to [1, 5] is extended; [3, 5] is
                // not.
                val isTrimExtended =
                    clonedRecord.getTrimStartTime() > trimStart || clonedRecord.getTrimEndTime() < trimEnd
                LogUtil.d("RecordSectionEditor", "[trimRecordSection] isTrimExtended = $isTrimExtended")
                if (isTrimExtended) {
                    outwardTrim(recordSections, trimStart, trimEnd, editRecordSection)
                } else {
                    inwardTrim(recordSections, trimStart, trimEnd, editRecordSection)
                }
                // The map is rebuilt from the edited sections, so sections dropped by the outward
                // or inward pass lose their bean too.
                recordSectionEditBeanMap.clear()
                recordSections.map { it.first }.forEach { editBean ->
                    recordSectionEditBeanMap[editBean.recordId] = editBean
                }
                val sortedRecords = recordSections.map { it.second }
                    .sortRecordList()
                    .toMutableList()
                applyLastPointViewAngle(editRecordSection.second, sortedRecords, recordSectionEditBeanMap)
                dependency.iRecordList = sortedRecords
            } else {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
                )
                val sortedRecords = dependency.iRecordListSortedByStartTime.toMutableList()
                // An unknown id changes nothing.
                val trimmedRecord = sortedRecords.firstOrNull { it.getPrimaryId() == recordId } ?: return@collectChangeNotify
                var leftSplitRecord: IRecord? = null
                var rightSplitRecord: IRecord? = null
                // Only exactly touching neighbours of type NONE are resized. A record with no bean
                // in the map has a null type and is skipped. Neighbours are cloned, so the
                // originals stay untouched until the list is replaced.
                for (record in sortedRecords) {
                    if (record.getTrimEndTime() == trimmedRecord.getTrimStartTime()) {
                        val editRecordBean = recordSectionEditBeanMap[record.getPrimaryId()]
                        if (editRecordBean?.recordSectionType == RecordSectionType.NONE) {
                            leftSplitRecord = record.cloneRecord()
                            // A record taken as the left neighbour is never also tested as the
                            // right one.
                            continue
                        }
                    }
                    if (record.getTrimStartTime() == trimmedRecord.getTrimEndTime()) {
                        val editRecordBean = recordSectionEditBeanMap[record.getPrimaryId()]
                        if (editRecordBean?.recordSectionType == RecordSectionType.NONE) {
                            rightSplitRecord = record.cloneRecord()
                            // The list is sorted by start time, so the scan stops once the right
                            // neighbour is found.
                            break
                        }
                    }
                }
                val isTrimMultipleRecord = trimmedRecord is MultipleRecord
                var isKeyFrame = false
                // This is evaluated before trim(), against the first sub-record's range at that
                // point. It is true when the new range cuts into that range.
                if (isTrimMultipleRecord) {
                    val subRecord = (trimmedRecord as MultipleRecord).mSubRecordList.firstOrNull()
                    isKeyFrame = if (subRecord != null) {
                        (trimStart > subRecord.getTrimStartTime() ||
                                trimEnd < subRecord.getTrimEndTime())
                    } else {
                        false
                    }
                }
                trimmedRecord.trim(trimStart, trimEnd)
                // The left neighbour's end follows the new start so no gap opens. Example: left
                // [0, 3], trimmed [3, 6] to [4, 6] gives left [0, 4]. The right neighbour's start
                // follows trimEnd in the same way.
                leftSplitRecord?.trim(leftSplitRecord.getTrimStartTime(), trimStart)
                rightSplitRecord?.trim(trimEnd, rightSplitRecord.getTrimEndTime())
                val processedRecords = mutableListOf<IRecord>()
                // This keeps the sorted order, putting each neighbour clone in place of its
                // original by primary id.
                sortedRecords.forEach { record ->
                    val recordId = record.getPrimaryId()
                    when (recordId) {
                        leftSplitRecord?.getPrimaryId() -> leftSplitRecord?.let { processedRecords.add(it) }
                        rightSplitRecord?.getPrimaryId() -> rightSplitRecord?.let { processedRecords.add(it) }
                        trimmedRecord.getPrimaryId() -> processedRecords.add(trimmedRecord)
                        else -> processedRecords.add(record)
                    }
                }

                //  将修改后的 record 列表设置到 dependency
                dependency.iRecordList = processedRecords

                //  处理分段录制关键帧修改
                if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT) {
                    if (isTrimMultipleRecord && isKeyFrame) {
                        val multipleRecord = trimmedRecord as? MultipleRecord
                        val subRecord = multipleRecord?.mSubRecordList?.firstOrNull() as? RecordCallback
                        val savedState = subRecord?.savedState
                        // The multiple record is only replaced when the first sub-record's saved
                        // state has type 14.
                        if (savedState?.type == 14) {
                            // This is nested under its own trigger source, so the replacement is
                            // reported apart from the trim.
                            dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM) {
                                //  移除多段录制，以其主录制替换
                                dependency.removeIRecord(trimmedRecord.getPrimaryId())

                                val mainRecord = (trimmedRecord as MultipleRecord).mainRecord
                                // The main record takes over the removed record's primary id, so
                                // lookups by that id still resolve.
                                mainRecord.setPrimaryId(trimmedRecord.getPrimaryId())
                                dependency.addIRecord(mainRecord)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    ) {
        val dependency = getDependency() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_RECORD_SECTION) {
            // Overlap includes touching ends. Example: with trim [2, 5], a record [0, 2] overlaps.
            // KEY_FRAME sections are never clipped.
            val overlappingRecords = recordSections
                .filter { it.first.recordSectionType != RecordSectionType.KEY_FRAME }
                .sortedBy { it.second.getTrimStartTime() }
                .filter { (_, record) ->
                    record.getTrimStartTime() <= trimEnd && record.getTrimEndTime() >= trimStart
                }
            //  上下文没有包含的录制段删除
            recordSections.removeAll {
                // Every non-KEY_FRAME section outside the range is removed from the caller's list.
                // KEY_FRAME sections are always kept.
                it.first.recordId !in overlappingRecords.map { it.first.recordId } &&
                        it.first.recordSectionType != RecordSectionType.KEY_FRAME
            }
            if (overlappingRecords.isNotEmpty()) {
                //  剪辑重叠
                val firstSection = overlappingRecords.firstOrNull()
                val lastSection = overlappingRecords.lastOrNull()
                if (firstSection != null) {
                    // Only the first section is clipped at trimStart and only the last at trimEnd;
                    // sections in between keep their range. When one section overlaps, first and
                    // last are the same pair.
                    firstSection.trimRecord(
                        max(firstSection.second.getTrimStartTime(), trimStart),
                        firstSection.second.getTrimEndTime()
                    )
                }
                if (lastSection != null) {
                    lastSection.trimRecord(
                        lastSection.second.getTrimStartTime(),
                        min(lastSection.second.getTrimEndTime(), trimEnd)
                    )
                }
                if (firstSection != null) {
                    recordSections.replaceIf(firstSection) { (editRecordBean, _) ->
                        editRecordBean.recordId == firstSection.first.recordId
                    }
                }
                // This skips a second replace when first and last are the same section.
                if (lastSection?.first?.recordId != firstSection?.first?.recordId && lastSection != null) {
                    recordSections.replaceIf(lastSection) { (editRecordBean, _) ->
                        editRecordBean.recordId == lastSection.first.recordId
                    }
                }

                //  删除裁剪后空的录制段
                val validRecordSections = recordSections.filterNot {
                    // A section touching the range at one point clips to zero length and is
                    // dropped. Example: [0, 2] with trim [2, 5] becomes [2, 2].
                    it.first.recordSectionType != RecordSectionType.KEY_FRAME &&
                            it.second.getTrimStartTime() == it.second.getTrimEndTime()
                }
                // Sections are only set when something overlapped. Otherwise only the removals on
                // the caller's list take effect.
                setRecordSections(validRecordSections)
            }
        }
    }

    override fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?
    ) {
        val dependency = getDependency() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            applyRecordSectionOffsetByTimeStamp(
                dependency,
                timeStamp,
                targetRatio,
                recordId,
                updateTransform,
                curViewAngleTransform,
                needModifyNext,
                updateRecordSectionConfig,
                needUpdateSubRecords
            )
        }
    }


    //  private
    private val recordSectionEditBeanMap: HashMap<String, RecordSectionEditBean> = HashMap()

    companion object {
        //  region TriggerSource
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET = EditTriggerSource.createInstance("setRecordSectionOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM =
            EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
//  endregion
    }

    /**
     * 判断 point 时间戳前后是否存在重叠的pivot record
     */
    private fun findPointInOverlaps(
        point: Double,
        index: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        //  从插入点查找左边是否有pivot record, 有直接返回
        for (i in index downTo 0) {
            // This returns the pivot whose start equals point exactly; sections that merely
            // contain point do not count.
            val curRecord = sortedIRecordList[i]
            if (curRecord.getTrimStartTime() > point) {
                break
            }
            if (curRecord.getType() == IRecord.Type.PIVOTPOINT
                && curRecord.getTrimStartTime() == point
            ) {
                return curRecord
            }
        }

        //  从插入点查找右边是否有pivot record, 有直接返回
        for (i in index until sortedIRecordList.size) {
            val curRecord = sortedIRecordList[i]
            // The list is sorted by start, so nothing to the right of the first record starting
            // after point can match.
            if (curRecord.getTrimStartTime() > point) {
                break
            }
            if (curRecord.getType() == IRecord.Type.PIVOTPOINT
                && curRecord.getTrimStartTime() == point
            ) {
                return curRecord
            }
        }
        return null
    }

    /**
     * 判断要插入的 pivot point 时间戳前后是否存在record, 有任意一个, 则返回该 record
     * @param point pivot record 时间戳
     * @param insertionPoint pivot record 插入点下标
     * @param sortedIRecordList 所有独立 IRecord 列表
     */
    private fun checkNearbyEntities(
        point: Double,
        insertionPoint: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        //  检查插入点左边是否有 record
        if (insertionPoint > 0) {
            val record = sortedIRecordList[insertionPoint - 1]
            // Both ends are inclusive, so a point on a record's boundary counts as inside it.
            val isEntityBefore = point <= record.getTrimEndTime() &&
                    record.getTrimStartTime() <= point
            if (isEntityBefore) {
                // A covering pivot is returned as is. A covering non-pivot leads to a search for a
                // pivot at exactly this point.
                return if (record.getType() != IRecord.Type.PIVOTPOINT) {
                    //  遍历重叠的 pivot record
                    findPointInOverlaps(point, insertionPoint - 1, sortedIRecordList)
                } else {
                    //  直接返回之前 record
                    record
                }
            }
        }
        //  检查插入点右边是否有 record
        if (insertionPoint < sortedIRecordList.size) {
            // The right neighbour is only checked if the left one did not cover point.
            val record = sortedIRecordList[insertionPoint]
            val isEntityAfter = point <= record.getTrimEndTime() &&
                    record.getTrimStartTime() <= point
            if (isEntityAfter) {
                return if (record.getType() != IRecord.Type.PIVOTPOINT) {
                    //  遍历重叠的 pivot record
                    findPointInOverlaps(point, insertionPoint, sortedIRecordList)
                } else {
                    //  直接返回之后 record
                    record
                }
            }
        }
        return null
    }

    /**
     * 根据所给的 record section ，和对应的 record 进行 pair
     */
    private fun getRecordSections(
        records: List<IRecord>,
        recordSectionEditBeans: List<RecordSectionEditBean>
    ): List<Pair<RecordSectionEditBean, IRecord>> {
        return buildList {
            for (record in records) {
                // Records without a matching bean are left out. If ids repeat, the first bean
                // wins. The result follows the order of records.
                val recordSection = recordSectionEditBeans.firstOrNull { it.recordId == record.getPrimaryId() } ?: continue
                add(recordSection to record)
            }
        }
    }

    //  region 录制段相关
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        // This returns null for ids not in the map. Trimming with conflict deletion rebuilds the
        // map, dropping beans of removed sections.
        return recordSectionEditBeanMap[recordId]
    }

//  endregion
}
