package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.firstPoint
import com.melsatra.inskmp.editsdk.vision.ext.id
import com.melsatra.inskmp.editsdk.vision.ext.originEndTime
import com.melsatra.inskmp.editsdk.vision.ext.originStartTime
import com.melsatra.inskmp.editsdk.vision.ext.pointList
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

open class KMPRecordSectionEditorV2 :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {

    companion object {
        private const val TAG = "RecordSectionEditor"
    }

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    private fun Pair<RecordSectionEditBean, IRecord>.trimRecord(
        trimStart: Double,
        trimEnd: Double,
        needAccurateTrim: Boolean = false
    ) {
        val recordSectionEditBean = first
        val record = second
        // Single-transform records get their first and last points moved to the trim bounds
        // instead of a range trim.
        if (recordSectionEditBean.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM) {
            if (record is Record) {
                record.originPointList?.firstOrNull()?.let { firstPoint -> firstPoint.time = trimStart }
                record.mPointList.firstOrNull()?.let { firstPoint -> firstPoint.time = trimStart }

                record.originPointList?.lastOrNull()?.let { lastPoint -> lastPoint.time = trimEnd }
                record.mPointList.lastOrNull()?.let { lastPoint -> lastPoint.time = trimEnd }
            } else if (record is RecordCallback) {
                // The origin range is widened first so that the requested trim range always lies
                // inside it.
                if (trimStart < record.originStartTime) {
                    record.originStartTime = trimStart
                }
                if (record.originEndTime < trimEnd) {
                    record.originEndTime = trimEnd
                }
                record.trim(trimStart, trimEnd)
            }
        } else if (record is Record && needAccurateTrim) {
            record.trim(trimStart, trimEnd)
            val size = record.pointList?.size ?: 0
            val firstPoint = record.pointList?.getOrNull(0)
            val lastPoint = record.pointList?.getOrNull(size - 1)
            val firstPointTime = firstPoint?.time
            val lastPointTime = lastPoint?.time
            LogUtil.d(TAG, "[trimRecord] trim range = [$trimStart  -- $trimEnd] first point time = $firstPointTime last point time = firstpoint time = $lastPointTime")
            // The second trim is skipped when the record has no points left.
            if (lastPoint != null && firstPoint != null) {
                record.trim(firstPoint.time, lastPoint.time)
                val trimFirstPointTime = record.startTime
                val trimLastPointTime = record.endTime
                val trimFirstPoint = record.firstPoint
                val trimLastPoint = record.lastPoint
                val trimFirstPointTime2 = trimFirstPoint?.time
                val trimLastPointTime2 = trimLastPoint?.time
                LogUtil.d(TAG, "[trimRecord] after trim range = [$trimFirstPointTime  -- $trimLastPointTime] first point time = $trimFirstPointTime2 last point time = firstpoint time = $trimLastPointTime2")
            }

        } else {
            record.trim(trimStart, trimEnd)
        }
    }

    private fun addDeepTrackRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String? = null
    ) {
        // Without a dependency nothing is added.
        val dependency = dependency ?: return
        val conflictData = conflictRecord(record, currentSrcTime, newSplitRecordId)
        val recordList = conflictData.records.map { it.second }.toMutableList()
        recordList.add(record)
        val sortRecordList = sortRecordList(recordList).toMutableList()
        // Rebuilt from scratch so that only surviving records and the new one keep a bean entry.
        recordSectionEditBeanMap.clear()
        conflictData.records.forEach { recordSectionEditBeanMap[it.second.primaryId] = it.first }
        recordSectionEditBeanMap[record.primaryId] = recordSection
        // 确定Record视角信息
        applyLastPointViewAngle(record, sortRecordList, recordSectionEditBeanMap)
        // The assigned list is always ordered by start time.
        val sortedList = sortRecordList.sortedBy { it.startTime }
        dependency.iRecordList = sortedList
        // Requires the dependency to also implement IKMPSpeedSectionEditorV2; otherwise the cast
        // throws.
        if (conflictData.hasFreezeConflict) {
            (dependency as IKMPSpeedSectionEditorV2).setSpeedSections(conflictData.speedSections)
        }
    }

    private fun conflictRecord(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ): ConflictData {
        // Checks a zero-length range at the current source time, so only the point itself decides
        // whether a split is allowed.
        val isSplit =
            supportAddRecordSection(currentSrcTime, currentSrcTime, newSplitRecordId = newSplitRecordId)
        // RecordList副本，用于分隔和裁剪，不会真实修改到RecordList 和 SpeedSectionList
        val cloneRecordList = getRecordSections().map { it.first to cloneRecord(it.second, true) }.toMutableList()
        val dependency = dependency ?: return ConflictData(cloneRecordList, emptyList(), false)
        // When no split is possible, every existing record is kept untouched and no speed sections
        // are reported, so the caller just adds the new record alongside them.
        if (!isSplit) {
            return ConflictData(cloneRecordList, emptyList(), false)
        }

        // 1. recordList中冲突的record
        val recordListConflictPairList = cloneRecordList
            .filter { it.second.primaryId != record.primaryId }
            .filter {
                (it.second.startTime >= record.startTime && it.second.startTime < record.endTime)
                        || (record.startTime >= it.second.startTime && record.startTime < it.second.endTime)
            }

        // 2. speedSectionList中和record冲突的SpeedSection
        val conflictFreezeSpeedList = dependency.speedSectionListValue.filter { it.isFreeze }
            .sortedBy { it.startTime }
            .filter { it.startTime >= record.startTime && it.startTime < record.endTime }

        LogUtil.d(TAG, "[addDeepTrackRecord] record conflict count = ${recordListConflictPairList.size}  freeze count = ${conflictFreezeSpeedList.size}")

        // 3. 裁剪冲突的Record
        for (pair in recordListConflictPairList) {
            when (val conflictRecord = pair.second) {
                is Record -> {
                    val recordSectionType = pair.first.recordSectionType
                    when (recordSectionType) {
                        RecordSectionType.SMART_TRACK,
                        RecordSectionType.VIEW_FINDER,
                        RecordSectionType.CAMERA_MOVEMENT,
                        RecordSectionType.NORMAL_ANGLE -> {
                            // A conflicting record that ends no later than the new one is dropped;
                            // otherwise its head is cut to start where the new record ends. For
                            // example, new 2..5 and existing 3..8 leaves the existing one as 5..8.
                            if (conflictRecord.trimEndTime <= record.trimEndTime) {
                                cloneRecordList.remove(pair)
                                LogUtil.d(TAG, "[addDeepTrackRecord] completely cover need delete SMARTTRACK or VIEWFINDER, id = ${conflictRecord.id}")
                            } else {
                                pair.trimRecord(record.trimEndTime, conflictRecord.trimEndTime)
                                LogUtil.d(TAG, "[addDeepTrackRecord] not completely cover! need trim SMARTTRACK or VIEWFINDER, id = ${conflictRecord.id}")
                            }
                        }

                        else -> {
                            LogUtil.d(TAG, "[addDeepTrackRecord] other record need delete, id = ${conflictRecord.id}")
                            cloneRecordList.remove(pair)
                        }
                    }
                }

                is RecordCallback -> {
                    // Records of this saved state type are always removed, whatever the overlap.
                    if (conflictRecord.savedState.type == 14) {
                        cloneRecordList.remove(pair)
                        continue
                    }

                    if (conflictRecord.trimEndTime <= record.trimEndTime) {
                        cloneRecordList.remove(pair)
                        LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback completely cover need delete , id = ${conflictRecord.id}")
                    } else {
                        pair.trimRecord(record.trimEndTime, conflictRecord.trimEndTime)
                        LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback not completely cover! need trim, id = ${conflictRecord.id}")
                    }
                }
            }
        }

        // 4.裁剪冲突的SpeedSection
        val sectionList = dependency.speedSectionListValue.toMutableList()
        for (speedSection in conflictFreezeSpeedList) {
            LogUtil.d(TAG, "need remove speed section isFreeze = ${speedSection.isFreeze} startTime = ${speedSection.startTime}")
            // Any record whose trim start falls inside the freeze section, ends included, is
            // dropped with it.
            val records = getRecordSections()
                .filter { pair ->
                    (pair.second.trimStartTime >= speedSection.startTime && pair.second.trimStartTime <= speedSection.endTime)
                }
            records.forEach {
                cloneRecordList.remove(it)
            }
            sectionList.remove(speedSection)
        }

        // The freeze flag is true only when at least one freeze section overlapped, which tells
        // the caller to replace the speed sections.
        return ConflictData(cloneRecordList, sectionList, conflictFreezeSpeedList.isNotEmpty())
    }

}
