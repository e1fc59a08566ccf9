package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId

open class RecordSectionEditor : IRecordSectionEditor {
    private data class ConflictData(
        val records: List<Pair<RecordSectionEditBean, IRecord>>,
        val speedSections: List<SpeedSection>,
        val hasFreezeConflict: Boolean
    )
    companion object {
        val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")

        val TRIGGER_SOURCE_DELETE_RECORD_SECTION = EditTriggerSource.createInstance("deleteRecordSection")

        val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")

        val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET = EditTriggerSource.createInstance("setRecordSectionOffset")

        val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_OFFSET = EditTriggerSource.createInstance("deleteCameraMovementCauseOffset")

        val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
    }

    /**
     * This must be set before any edit. Reading it first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    /**
     * Keyed by record primary id. It is meant to match the list last passed to setIRecordList.
     */
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String) {
        // If the dependency has been released, the call does nothing.
        val recordDependency = recordSectionEditDependencyRef.get() ?: return

        kotlin.run {
            // 将冲突的 Record 全部删除
            val allRecords = conflictRecord(record, currentSrcTime, newSplitRecordId)
                .records.mapTo(mutableListOf()) { it }.apply {
                    // 需要将传入的 Record 加入到原来的队列中
                    val recordPair = Pair(RecordSectionEditBean(record.getPrimaryId(), RecordTemplateType.NONE, RecordSectionType.NORMAL_ANGLE), record)
                    add(recordPair)
                }
            allRecords.sortedBy { it.second.getTrimStartTime() }

            // The map is rebuilt from the combined list, so any bean for a record outside this
            // edit is lost.
            recordSectionEditBeanMap.clear()
            allRecords.forEach {
                recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
            }

            // 对于加入 Record 的前后两个 Record，先克隆一份，然后再执行一次裁剪操作
            val newRecord = allRecords.find { it.second.getPrimaryId() == record.getPrimaryId() } ?: return@run
            val frontRecord = allRecords.findLast { it.second.getTrimEndTime() <= newRecord.second.getTrimStartTime() && it.second.getPrimaryId() != newRecord.second.getPrimaryId() }
            val behindRecord = allRecords.find { it.second.getTrimStartTime() >= newRecord.second.getTrimEndTime() && it.second.getPrimaryId() != newRecord.second.getPrimaryId() }

            val frontRecordFinal = frontRecord?.let {
                // The clone replaces the entry with the same primary id, so the later trims change
                // the copy and not the instance passed in.
                val frontPair = Pair(it.first, it.second.cloneRecord(true))
                replaceIf(allRecords, frontPair) { i -> i.second.getPrimaryId() == frontPair.second.getPrimaryId() }
                frontPair
            }
            val behindRecordFinal = behindRecord?.let {
                val behindPair = Pair(it.first, it.second.cloneRecord(true))
                replaceIf(allRecords, behindPair) { i -> i.second.getPrimaryId() == behindPair.second.getPrimaryId() }
                behindPair
            }

            // 将新插入的 Record 删除
            allRecords.remove(newRecord)
            // The inserted record only served to locate its neighbours. It is removed from the
            // list and the map so the two stay in step.
            recordSectionEditBeanMap.remove(newRecord.second.getPrimaryId())

            val noNeedTrimTypeList = arrayListOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.NONE
            )
            val frontRecordFinalSectionType = frontRecordFinal?.first?.recordSectionType
            val behindRecordFinalSectionType = behindRecordFinal?.first?.recordSectionType
            // If both neighbours are plain, the front one is stretched to the behind end and the
            // behind one is dropped. If only the front is plain, it stops at the behind start. If
            // only the behind is plain, it is dropped. If neither is plain, both stay unchanged.
            if (frontRecordFinal != null && behindRecordFinal != null) {
                if (frontRecordFinalSectionType in noNeedTrimTypeList && behindRecordFinalSectionType in noNeedTrimTypeList) {
                    // 如果前后的镜头均为正常角度或不加速，直接连接，将后半段镜头删除
                    frontRecordFinal.trimRecord(frontRecordFinal.second.getTrimStartTime(), behindRecordFinal.second.getTrimEndTime())
                    allRecords.remove(behindRecordFinal)
                    recordSectionEditBeanMap.remove(behindRecordFinal.second.getPrimaryId())
                } else if (frontRecordFinalSectionType in noNeedTrimTypeList) {
                    // 如果前半段镜头为正常角度或不加速，将前半段镜头截取到后半段的起始点
                    frontRecordFinal.trimRecord(frontRecordFinal.second.getTrimStartTime(), behindRecordFinal.second.getTrimStartTime())
                } else if (behindRecordFinalSectionType in noNeedTrimTypeList) {
                    // 如果后半段镜头为正常角度或不加速，将后半段镜头删除
                    allRecords.remove(behindRecordFinal)
                    recordSectionEditBeanMap.remove(behindRecordFinal.second.getPrimaryId())
                }
            } else if (frontRecordFinal != null) {
                // With no behind neighbour, a plain front section is stretched to the total
                // duration.
                if (frontRecordFinalSectionType in noNeedTrimTypeList) {
                    // 没有后半段镜头时，将前半段镜头延伸到总时长末尾
                    frontRecordFinal.trimRecord(frontRecordFinal.second.getTrimStartTime(), recordDependency.getDurationValue())
                }
            } else if (behindRecordFinal != null) {
                // With no front neighbour, a plain behind section is simply removed.
                if (behindRecordFinalSectionType in noNeedTrimTypeList) {
                    allRecords.remove(behindRecordFinal)
                    recordSectionEditBeanMap.remove(behindRecordFinal.second.getPrimaryId())
                }
            }

            recordDependency.setIRecordList(allRecords.map { it.second }.toMutableList())
        }
    }

    override fun mergeNoneRecordSectionBetweenNonNone() {
        // 合并不加速前后的镜头
        val recordDependency = recordSectionEditDependencyRef.get() ?: return
        val allRecords = getRecordSections().toMutableList()
        recordSectionEditBeanMap.clear()
        val mergeRecords = arrayListOf<IRecord>()
        // This is the last NONE section of the original list. It bounds the end of a trailing
        // merged NONE run.
        val noneSectionLastRecord = allRecords.findLast { it.first.recordSectionType == RecordSectionType.NONE }
        var lastValidRecord: Pair<RecordSectionEditBean, IRecord>? = null
        var tempNoneSectionRecord: Pair<RecordSectionEditBean, IRecord>? = null
        // Each run of consecutive NONE sections collapses into its first record, which is
        // stretched to the next non-NONE start. The rest of the run is dropped from both the list
        // and the map. For example, NONE[0,2], NONE[2,5], FAST[5,8] becomes NONE[0,5], FAST[5,8].
        allRecords.forEach { record ->
            if (record.first.recordSectionType == RecordSectionType.NONE) {
                // 准备合并
                if (tempNoneSectionRecord == null) {
                    tempNoneSectionRecord = record
                }
            } else {
                tempNoneSectionRecord?.let { noneSectionRecord ->
                    recordSectionEditBeanMap[noneSectionRecord.first.recordId] = noneSectionRecord.first
                    val currentValidStartTime = record.second.getTrimStartTime()
                    noneSectionRecord.also {
                        it.second.trim(it.second.getTrimStartTime(), currentValidStartTime)
                    }
                    mergeRecords.add(noneSectionRecord.second)
                }
                tempNoneSectionRecord = null
                recordSectionEditBeanMap[record.first.recordId] = record.first
                mergeRecords.add(record.second)
                lastValidRecord = record
            }
        }

        // A trailing NONE run starts at the last non-NONE end, or at the trim range start if every
        // section is NONE. It ends at the end of the last NONE section in the input.
        tempNoneSectionRecord?.let { noneSectionRecord ->
            val validStartTime = lastValidRecord?.second?.getTrimEndTime() ?: recordDependency.getTrimRangeValue().start
            val validEndTime = noneSectionLastRecord?.second?.getTrimEndTime() ?: recordDependency.getTrimRangeValue().end
            noneSectionRecord.also {
                it.second.trim(validStartTime, validEndTime)
            }
            recordSectionEditBeanMap[noneSectionRecord.first.recordId] = noneSectionRecord.first
            mergeRecords.add(noneSectionRecord.second)
        }

        // These are taken before padding, so the head and tail checks see the merged list only.
        val firstRecord = mergeRecords.firstOrNull()
        val lastRecord = mergeRecords.lastOrNull()

        // 处理片头，如果第一个 record 的加速度不是 NONE，需要在最前面追加一个
        firstRecord?.let { fRecord ->
            val recordSectionEditBean = recordSectionEditBeanMap[fRecord.getPrimaryId()]
            // A first record with no bean counts as non-NONE and also gets a NONE head. The head
            // spans from the trim range start to that record's start. It inherits the template, or
            // SINGLE_TRANSFORM if there is none.
            if (recordSectionEditBean?.recordSectionType != RecordSectionType.NONE) {
                val recordId = generateUUID()
                val recordSectionBean = RecordSectionEditBean(
                    recordId,
                    recordSectionEditBeanMap[fRecord.getPrimaryId()]?.recordTemplateType ?: RecordTemplateType.SINGLE_TRANSFORM,
                    RecordSectionType.NONE
                )
                // The pad gets a new UUID as its primary id, so the map key stays unique.
                val clonedRecord = recordDependency.deepCloneIRecord(fRecord)
                clonedRecord.setPrimaryId(recordId)
                clonedRecord.trim(recordDependency.getTrimRangeValue().start, fRecord.getTrimStartTime())
                recordSectionEditBeanMap[recordId] = recordSectionBean
                mergeRecords.add(0, clonedRecord)
            }
        }

        // 处理片尾，如果最后一个 record 的加速度不是 NONE，需要在最后面追加一个
        lastRecord?.let { lRecord ->
            val recordSectionEditBean = recordSectionEditBeanMap[lRecord.getPrimaryId()]
            // The tail pad mirrors the head: it spans from the last record's end to the trim range
            // end, under a fresh id.
            if (recordSectionEditBean?.recordSectionType != RecordSectionType.NONE) {
                val recordId = generateUUID()
                val recordSectionBean = RecordSectionEditBean(
                    recordId,
                    recordSectionEditBeanMap[lRecord.getPrimaryId()]?.recordTemplateType ?: RecordTemplateType.SINGLE_TRANSFORM,
                    RecordSectionType.NONE
                )
                val clonedRecord = recordDependency.deepCloneIRecord(lRecord)
                clonedRecord.setPrimaryId(recordId)
                clonedRecord.trim(lRecord.getTrimEndTime(), recordDependency.getTrimRangeValue().end)
                recordSectionEditBeanMap[recordId] = recordSectionBean
                mergeRecords.add(clonedRecord)
            }
        }

        recordDependency.setIRecordList(mergeRecords)
    }


    /**
     * This is true for every non-KEY_FRAME section. A KEY_FRAME section counts only when it starts
     * after trimTime.
     */
    private fun Pair<RecordSectionEditBean, IRecord>.needDeleteByTrim(trimTime: Double): Boolean {
        val recordSectionEditBean = this.first
        return recordSectionEditBean.recordSectionType != RecordSectionType.KEY_FRAME || this.second.getTrimStartTime() > trimTime
    }

    /**
     * The map and the record list are cleared together so neither outlives the other.
     */
    override fun clearRecordSection() {
        val recordDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditBeanMap.clear()
        recordDependency.setIRecordList(listOf())
    }

    /**
     * value is the numeric code for each outcome; SUCCESS is 0.
     */
    enum class SplitRecordErrorCode(val value: Int) {
        SPLIT_RECORD_SUCCESS(0), // 分离镜头成功
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1), // 分离镜头失败，镜头不存在
        SPLIT_RECORD_FAIL(2), // 分离镜头失败
        SPLIT_RECORD_NO_NEED(3),// 分离镜头无需执行
    }

}
