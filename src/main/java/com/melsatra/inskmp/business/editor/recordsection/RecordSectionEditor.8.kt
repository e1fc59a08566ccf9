package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max
import kotlin.math.min

open class RecordSectionEditor : IRecordSectionEditor {

    companion object {
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET = EditTriggerSource.createInstance("setRecordSectionOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
    }

    /**
     * 设置recordSection相关依赖
     */
    override fun setDependency(outerDependency: IRecordSectionEditDependency) {
        recordSectionEditDependencyRef = EditWeakRef.wrap(outerDependency)
    }

    /**
     * 更新recordSection编辑状态
     */
    override fun onRecordSectionEditStateUpdated(
        state: RecordSectionEditState?,
        targetRecordId: String?,
    ) {
        // do nothing
    }

    /**
     * 重置recordSection编辑相关编辑的内容
     */
    override fun resetRecordSectionEditData(initialState: RecordSectionEditState) {
        // do nothing
    }

    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    private var work: IPairWorkV2? = null

    private fun trimRecordSectionAction(
        calledFromEditor: Boolean,
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        recordSectionEditor: RecordSectionEditor,
        dependency: IRecordSectionEditDependency,
        needUpdateSubRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
    ) {
        if (calledFromEditor) {
            LogUtil.d(
                "RecordSectionEditor",
                "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
            )
            val newRecordSectionList =
                recordSectionEditor.recordSections.toMutableList()
            val recordSection = newRecordSectionList.find { it.second.primaryId == recordId }
            // The record is cloned, so the edit works on a copy that then replaces the entry in
            // the new list. Without a matching section or a bean, nothing changes.
            val record = recordSection?.second?.let {
                dependency.cloneIRecord(
                    it
                )
            } ?: return
            val recordSectionEditBean = recordSectionEditor.recordSectionEditBeanMap[recordId]
                ?: return
            val newOne = recordSectionEditBean to record
            newRecordSectionList.replaceIf(newOne) { it.second.primaryId == newOne.second.primaryId }
            // An outward trim is one where the new range reaches past the cloned record's current
            // range on either side. For a record at [2,8], the range [1,8] is outward and [3,8] is
            // inward.
            val isTrimExtended = record.trimStartTime > trimStart || record.trimEndTime < trimEnd
            LogUtil.d("RecordSectionEditor", "[trimRecordSection] isTrimExtended = $isTrimExtended")
            if (isTrimExtended) {
                recordSectionEditor.outwardTrim(
                    newRecordSectionList,
                    trimStart,
                    trimEnd,
                    newOne
                )
            } else {
                recordSectionEditor.inwardTrim(
                    newRecordSectionList,
                    trimStart,
                    trimEnd,
                    newOne
                )
            }
            val sortedRecordSectionEditBeanList =
                newRecordSectionList.map { it.first }
            // The map is rebuilt from the new list, so beans for records no longer present are
            // dropped.
            recordSectionEditor.recordSectionEditBeanMap.clear()
            sortedRecordSectionEditBeanList.forEach {
                recordSectionEditor.recordSectionEditBeanMap[it.recordId] = it
            }
            val sortedIRecordList =
                newRecordSectionList.map { it.second }.let { recordSectionEditor.sortRecordList(it) }
                    .toMutableList()
            recordSectionEditor.applyLastPointViewAngle(
                newOne.second,
                sortedIRecordList,
                recordSectionEditor.recordSectionEditBeanMap
            )
            dependency.setIRecordList(sortedIRecordList)
        } else {
            LogUtil.d(
                "RecordSectionEditor",
                "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
            )
            val sortedIRecordList =
                dependency.iRecordListSortedByStartTime.toMutableList()
            val recordList = sortedIRecordList
            val trimRecord = recordList.find { it.primaryId == recordId } ?: return
            // 相邻的普通片段：前一段的出点和后一段的入点随裁剪范围移动
            var cameraMovementMoveIntoRecord: IRecord? = null
            var cameraMovementMoveOutRecord: IRecord? = null
            // In the start-sorted list the neighbour ending where the trimmed record starts comes
            // first, so `continue` keeps it from also being tested as the following one, and the
            // scan stops once the following one is found. Only neighbours whose section type is
            // NONE are moved.
            for (record in recordList) {
                if (record.trimEndTime == trimRecord.trimStartTime
                    && recordSectionEditor.recordSectionEditBeanMap[record.primaryId]?.recordSectionType == RecordSectionType.NONE
                ) {
                    cameraMovementMoveIntoRecord = recordSectionEditor.cloneRecord(record)
                    continue
                }
                if (record.trimStartTime == trimRecord.trimEndTime
                    && recordSectionEditor.recordSectionEditBeanMap[record.primaryId]?.recordSectionType == RecordSectionType.NONE
                ) {
                    cameraMovementMoveOutRecord = recordSectionEditor.cloneRecord(record)
                    break
                }
            }
            // Taken before the trim is applied. It is true when the new range starts after or ends
            // before the first sub-record's range. For a sub-record [0,10], the range [2,10] gives
            // true.
            val isTrimExceedsMainRecord =
                (trimRecord is MultipleRecord)
                        && (trimRecord.mSubRecordList.firstOrNull()?.let {
                    trimStart > it.trimStartTime || trimEnd < it.trimEndTime
                } == true)
            trimRecord.trim(trimStart, trimEnd)
            // The preceding neighbour keeps its start and now ends at trimStart, and the following
            // one starts at trimEnd, so no gap or overlap appears. For neighbours [0,5] and
            // [10,15] around a record [5,10] trimmed to [4,9], they become [0,4] and [9,15].
            cameraMovementMoveIntoRecord?.trim(
                cameraMovementMoveIntoRecord.trimStartTime,
                trimStart
            )
            cameraMovementMoveOutRecord?.trim(
                trimEnd,
                cameraMovementMoveOutRecord.trimEndTime
            )
            // The list is rebuilt in its original order, with the trimmed record and the cloned
            // neighbours substituted at their own positions.
            val newRecordList = ArrayList<IRecord>()
            for (record in recordList) {
                when (record.primaryId) {
                    cameraMovementMoveIntoRecord?.primaryId -> cameraMovementMoveIntoRecord?.let { newRecordList.add(it) }
                    cameraMovementMoveOutRecord?.primaryId -> cameraMovementMoveOutRecord?.let { newRecordList.add(it) }
                    trimRecord.primaryId -> newRecordList.add(trimRecord)
                    else -> newRecordList.add(record)
                }
            }
            dependency.setIRecordList(newRecordList)
            if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT
                && trimRecord is MultipleRecord && isTrimExceedsMainRecord) {
                val subRecord = trimRecord.mSubRecordList.firstOrNull()
                if (subRecord is RecordCallback
                    && (subRecord.savedState?.type == 14)) {
                    // The removal and re-add of the record are collected under one trigger source.
                    dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM) {
                        dependency.removeIRecord(trimRecord.primaryId)
                        // The main record takes over the removed record's primaryId, so the record
                        // keeps the same id.
                        val newRecord = trimRecord.mainRecord.apply {
                            primaryId = trimRecord.primaryId
                        }
                        dependency.addIRecord(newRecord)
                    }
                }
            }
        }
    }

    /**
     * 裁剪recordSection
     *   仅裁剪想要清除的片段，不会拉伸
     */
    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double,
    ) {
        // The dependency is held weakly, so once it has been released the call does nothing.
        val dependency = recordSectionEditDependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_RECORD_SECTION) {
            // KEY_FRAME sections are never trimmed and are always kept in the list.
            val recordSectionsToTrim =
                recordSections
                    .filter { it.first.recordSectionType != RecordSectionType.KEY_FRAME }
                    .sortedBy { it.second.trimStartTime }
            // The overlap test is inclusive, so a section [0,5] counts for the range [5,8] and is
            // then clipped to zero length.
            val trimRecordSections = recordSectionsToTrim.filter {
                it.second.trimStartTime <= trimEnd && it.second.trimEndTime >= trimStart
            }
            val newRecordSectionList =
                recordSections
            // This mutates the caller's list in place, because newRecordSectionList is the same
            // object. Every non-KEY_FRAME section that does not overlap the range is dropped.
            newRecordSectionList.removeAll {
                it.first.recordId !in trimRecordSections.map { it.first.recordId } && it.first.recordSectionType != RecordSectionType.KEY_FRAME
            }
            // This check comes after the removal above, so on an empty overlap the caller's list
            // has still been pruned, but setRecordSections is not called.
            if (trimRecordSections.isEmpty()) return@collectChangeNotify
            // 更新裁剪的片段
            val firstTrimRecordSection = trimRecordSections.firstOrNull()
            val lastTrimRecordSection = trimRecordSections.lastOrNull()
            if (firstTrimRecordSection != null) {
                // Only the first overlapping section is clipped at its start, and only the last at
                // its end. Sections in between stay whole, and a single overlapping section gets
                // both clips. For sections [0,4] and [4,9] with range [2,6], the result is [2,4]
                // and [4,6].
                trimRecord(
                    firstTrimRecordSection,
                    max(
                        firstTrimRecordSection.second.trimStartTime,
                        trimStart
                    ),
                    firstTrimRecordSection.second.trimEndTime,
                )
            }
            if (lastTrimRecordSection != null) {
                trimRecord(
                    lastTrimRecordSection,
                    lastTrimRecordSection.second.trimStartTime,
                    min(
                        lastTrimRecordSection.second.trimEndTime,
                        trimEnd
                    ),
                )
            }
            // 更新列表
            if (firstTrimRecordSection != null) {
                newRecordSectionList.replaceIf(firstTrimRecordSection) { it.first.recordId == firstTrimRecordSection.first.recordId }
            }
            // When first and last are the same section, it is replaced once.
            if (lastTrimRecordSection?.first?.recordId != firstTrimRecordSection?.first?.recordId && lastTrimRecordSection != null) {
                newRecordSectionList.replaceIf(lastTrimRecordSection) { it.first.recordId == lastTrimRecordSection.first.recordId }
            }
            val result =
                newRecordSectionList.filter {
                    // Drops non-KEY_FRAME sections that clipping left with zero length. KEY_FRAME
                    // sections are kept whatever their times.
                    !(it.first.recordSectionType != RecordSectionType.KEY_FRAME && (it.second.trimStartTime == it.second.trimEndTime))
                }
            setRecordSections(result)
        }
    }

    /**
     * 依据时间戳设置片段偏移量
     * @param timeStamp 时间戳
     * @param recordId
     * @param updateTransform 目标偏移值
     * @param curViewAngleTransform 基准视角值
     * @param needUpdateSubRecords 是否同时更新子Record的偏移量
     */
    override fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?,
    ) {
        val dependency = recordSectionEditDependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            val iRecord = dependency.iRecordList.find { it.primaryId == recordId }
            if (iRecord != null) {
                // Both ends of the record's trimmed range count as inside.
                if (timeStamp in iRecord.trimStartTime..iRecord.trimEndTime) {
                    // An explicit targetRatio takes precedence over the dependency's constraint
                    // ratio. When both are null, nothing is updated and no error is logged.
                    val targetOffsetRatio = targetRatio?.toArray() ?: dependency.constraintRatioValue?.toArray()
                    targetOffsetRatio?.let {
                        val savedState = StatePointOffsetUtils.getStatePointOffset(
                            work,
                            iRecord,
                            updateTransform,
                            curViewAngleTransform,
                            dependency.dewarpValue,
                            it,
                            true,
                            iRecord.wholeRecordOffset
                        )
                        // The new offset is derived from the current wholeRecordOffset and then
                        // replaces it.
                        iRecord.wholeRecordOffset = savedState
                        if (iRecord is MultipleRecord) {
                            if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT) {
                                when (iRecord.mSubRecordList.firstOrNull()
                                    ?.let { it as? RecordCallback }?.savedState?.type) {

                                }
                            } else {
                                // Sub-records receive the same offset only outside
                                // DELETE_CAMERA_MOVEMENT and only when requested.
                                if (needUpdateSubRecords) {
                                    iRecord.mSubRecordList.forEach {
                                        it.wholeRecordOffset = savedState
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.e("RecordSectionEditor", "时间戳不在当前段内，更新视角失败")
                    return@collectChangeNotify
                }
            } else {
                LogUtil.e("RecordSectionEditor", "没有找到对应的Record，更新视角失败")
                return@collectChangeNotify
            }
        }
    }
}
