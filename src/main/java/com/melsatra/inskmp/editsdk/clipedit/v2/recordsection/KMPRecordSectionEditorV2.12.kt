package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime

open class KMPRecordSectionEditorV2 : BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(), IKMPRecordSectionEditorV2 {

    companion object {
        val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
        val TRIGGER_SOURCE_DELETE_RECORD_SECTION = EditTriggerSource.createInstance("deleteRecordSection")
        val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")
        val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET = EditTriggerSource.createInstance("setRecordSectionOffset")
        val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_OFFSET = EditTriggerSource.createInstance("deleteCameraMovementCauseOffset")
        val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
    }

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean> ()

    override fun conflictRecordSectionEdit(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ) {
        val dependency = getDependency() ?: return
        val conflictData = conflictRecord(record, currentSrcTime, newSplitRecordId)
        val result = conflictData.records
            .toMutableList()
        result.add(
            RecordSectionEditBean(
                record.getPrimaryId(),
                RecordTemplateType.NONE,
                RecordSectionType.NORMAL_ANGLE
            ) to record
        )
        result.sortedBy { it.second.getTrimStartTime() }
        // The map is rebuilt from `result`, keyed by primary id, so it mirrors the list written
        // back at the end.
        recordSectionEditBeanMap.clear()
        result.forEach {
            recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
        }
        run {
            val primaryId = record.getPrimaryId()
            val newRecordPair = result.firstOrNull {
                it.second.getPrimaryId() == primaryId
            } ?: return@conflictRecordSectionEdit
            // The left neighbour is the last pair ending at or before the new record's start, and
            // the right neighbour is the first pair starting at or after its end. The record
            // itself is excluded by id.
            val leftPair = result.findLast {
                it.second.getTrimEndTime() <= newRecordPair.second.getTrimStartTime()
                        && it.second.getPrimaryId() != newRecordPair.second.getPrimaryId()
            }
            val rightPair = result.find {
                it.second.getTrimStartTime() >= newRecordPair.second.getTrimEndTime()
                        && it.second.getPrimaryId() != newRecordPair.second.getPrimaryId()
            }
            // The neighbour is swapped in `result` for its clone, matched by the clone's primary
            // id, so the trims below act on the list entry.
            val newLeftPair: Pair<RecordSectionEditBean, IRecord>? = if (leftPair != null) {
                val newLeftPair = leftPair.first to leftPair.second.cloneRecord(true)
                result.replaceIf(newLeftPair) {
                    it.second.getPrimaryId() == newLeftPair.second.getPrimaryId()
                }
                newLeftPair
            } else {
                null
            }
            val newRightPair = if (rightPair != null) {
                val newRightPair = rightPair.first to rightPair.second.cloneRecord(true)
                result.replaceIf(newRightPair) {
                    it.second.getPrimaryId() == newRightPair.second.getPrimaryId()
                }
                newRightPair
            } else {
                null
            }
            // The record passed in only marks the span to clear. It never reaches the output list
            // or the map, so only its neighbours are adjusted.
            result.remove(newRecordPair)
            recordSectionEditBeanMap.remove(primaryId)

            val availableRecordSectionTypes = arrayListOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.NONE
            )
            // When both neighbours are NORMAL_ANGLE or NONE, the left one absorbs the gap and the
            // right one, and the right is dropped. For example, left 0–2, removed 2–5 and right
            // 5–8 give a left of 0–8.
            if (newLeftPair != null && newRightPair != null) {
                if (newLeftPair.first.recordSectionType in availableRecordSectionTypes
                    && newRightPair.first.recordSectionType in availableRecordSectionTypes
                ) {
                    newLeftPair.trimRecord(
                        newLeftPair.second.getTrimStartTime(),
                        newRightPair.second.getTrimEndTime()
                    )
                    result.remove(newRightPair)
                    recordSectionEditBeanMap.remove(newRightPair.second.getPrimaryId())
                } else if (newLeftPair.first.recordSectionType in availableRecordSectionTypes) {
                    newLeftPair.trimRecord(
                        newLeftPair.second.getTrimStartTime(),
                        newRightPair.second.getTrimStartTime()
                    )
                } else if (newRightPair.first.recordSectionType in availableRecordSectionTypes) {
                    result.remove(newRightPair)
                    recordSectionEditBeanMap.remove(newRightPair.second.getPrimaryId())
                }
            } else if (newLeftPair != null) {
                // With no right neighbour, the left one runs to the end of the clip's duration.
                if (newLeftPair.first.recordSectionType in availableRecordSectionTypes) {
                    newLeftPair.trimRecord(
                        newLeftPair.second.getTrimStartTime(),
                        dependency.getDurationValue()
                    )
                }
            } else if (newRightPair != null) {
                if (newRightPair.first.recordSectionType in availableRecordSectionTypes) {
                    result.remove(newRightPair)
                    recordSectionEditBeanMap.remove(newRightPair.second.getPrimaryId())
                }
            }
        }
        dependency.setIRecordList(result
            .map { it.second }
            .toMutableList()
        )
    }

    override fun mergeNoneRecordSectionBetweenNonNone() {
        val dependency = getDependency() ?: return
        val recordSectionList = getRecordSections().toMutableList()
        recordSectionEditBeanMap.clear()
        val newRecordArray = ArrayList<IRecord>()
        var laseNoneRecordSectionPair: Pair<RecordSectionEditBean, IRecord>? = null
        var endNoneRecordSectionPair: Pair<RecordSectionEditBean, IRecord>? = null
        var previous: Pair<RecordSectionEditBean, IRecord>? = null
        // Each run of consecutive NONE sections collapses into its first member. The later members
        // are neither added to the output nor put back in the map.
        for (it in recordSectionList) {
            if (it.first.recordSectionType == RecordSectionType.NONE) {
                if (laseNoneRecordSectionPair == null) {
                    laseNoneRecordSectionPair = it
                }
                endNoneRecordSectionPair = it
                continue
            }
            if (laseNoneRecordSectionPair != null) {
                recordSectionEditBeanMap[laseNoneRecordSectionPair.first.recordId] = laseNoneRecordSectionPair.first
                val currentNonNoneRecordSectionStartTime = it.second.getTrimStartTime()
                // The run's first NONE is stretched from its own start up to the start of the next
                // non-NONE section. For example, NONE 0–1, NONE 1–3 and then an angle at 3–6 give
                // NONE 0–3.
                laseNoneRecordSectionPair.second.trim(laseNoneRecordSectionPair.second.getTrimStartTime(), currentNonNoneRecordSectionStartTime)
                val noneRecord = laseNoneRecordSectionPair.second
                newRecordArray.add(noneRecord)
            }
            recordSectionEditBeanMap[it.first.recordId] = it.first
            newRecordArray.add(it.second)
            previous = it
            laseNoneRecordSectionPair = null
        }
        // A trailing NONE run spans from the end of the last non-NONE section to the end of the
        // last NONE seen. The trim range fills in either bound when it is missing.
        if (laseNoneRecordSectionPair != null) {
            val smallEndTime = previous?.second?.getTrimEndTime() ?: dependency.getTrimRangeValue().start
            val largeEndTime = endNoneRecordSectionPair?.second?.getTrimEndTime() ?: dependency.getTrimRangeValue().end
            laseNoneRecordSectionPair.second.trim(smallEndTime, largeEndTime)
            recordSectionEditBeanMap[laseNoneRecordSectionPair.first.recordId] = laseNoneRecordSectionPair.first
            newRecordArray.add(laseNoneRecordSectionPair.second)
        }
        // 保证首尾都有none时间段
        val firstRecord = newRecordArray.firstOrNull()
        // `lastRecord` is read before any prepend. A single non-NONE section therefore gets both a
        // leading and a trailing NONE section.
        val lastRecord = newRecordArray.lastOrNull()
        if (firstRecord != null && recordSectionEditBeanMap[firstRecord.getPrimaryId()]?.recordSectionType != RecordSectionType.NONE) {
            val recordId = generateUUID()
            // The padding section copies the template of its neighbour and falls back to
            // SINGLE_TRANSFORM when that neighbour has no bean.
            val templateType = recordSectionEditBeanMap[firstRecord.getPrimaryId()]?.recordTemplateType
                ?: RecordTemplateType.SINGLE_TRANSFORM
            val recordSectionEditBean = RecordSectionEditBean(
                recordId,
                templateType,
                RecordSectionType.NONE
            )
            // The clone gets a fresh UUID so its map key cannot collide with the record it was
            // copied from.
            val newRecord = firstRecord.clone().apply {
                this.setPrimaryId(recordId)
                this.trim(dependency.getTrimRangeValue().start, firstRecord.getTrimStartTime())
            }
            recordSectionEditBeanMap[recordId] = recordSectionEditBean
            newRecordArray.add(0, newRecord)
        }
        if (lastRecord != null && (recordSectionEditBeanMap[lastRecord.getPrimaryId()]?.recordSectionType) != RecordSectionType.NONE) {
            val recordId = generateUUID()
            val templateType = recordSectionEditBeanMap[lastRecord.getPrimaryId()]?.recordTemplateType
                ?: RecordTemplateType.SINGLE_TRANSFORM
            val recordSectionEditBean = RecordSectionEditBean(
                recordId,
                templateType,
                RecordSectionType.NONE
            )
            val newRecord = lastRecord.clone().apply {
                this.setPrimaryId(recordId)
                this.trim(lastRecord.getTrimEndTime(), dependency.getTrimRangeValue().end)
            }
            recordSectionEditBeanMap[recordId] = recordSectionEditBean
            newRecordArray.add(newRecord)
        }
        dependency.setIRecordList(newRecordArray)
    }

    override fun clearRecordSection() {
        val dependency = getDependency() ?: return
        // The map and the record list are cleared together so that they stay in step.
        recordSectionEditBeanMap.clear()
        dependency.setIRecordList(emptyList())
    }

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> {
        // This returns the backing map itself, so later edits show through to callers.
        return recordSectionEditBeanMap
    }

    private data class ConflictData(
        val records: List<Pair<RecordSectionEditBean, IRecord>>,
        val speedSections: List<SpeedSection>,
        val hasFreezeConflict: Boolean
    )

    enum class SplitRecordErrorCode (val value: Int) {
        /**
         * Zero means success, and every other value is a reason the split did not happen.
         */
        SPLIT_RECORD_SUCCESS(0),
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1),
        SPLIT_RECORD_FAIL(2),
        SPLIT_RECORD_NO_NEED(3)
    }
}
