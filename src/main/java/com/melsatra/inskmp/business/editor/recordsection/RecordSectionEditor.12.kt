package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getFirstPoint
import com.melsatra.inskmp.editsdk.vision.ext.getId
import com.melsatra.inskmp.editsdk.vision.ext.getOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getPointList
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

open class RecordSectionEditor : IRecordSectionEditor {
    companion object {
        private const val TAG = "RecordSectionEditor"
    }

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>


    /**
     * 裁剪Record
     * @receiver Pair<RecordSectionEditBean, IRecord>
     * @param trimStart Double
     * @param trimEnd Double
     * @param needAccurateTrim Boolean
     * @return Unit
     */
    private fun Pair<RecordSectionEditBean, IRecord>.trimRecord(trimStart: Double, trimEnd: Double, needAccurateTrim: Boolean = false) {
        // For SINGLE_TRANSFORM, a Record is trimmed by moving the times of its first and last
        // points to trimStart and trimEnd instead of cutting points away.
        if (first.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM) {
            // 直接修改record首尾点的时间点来裁剪
            if (second is Record) {
                (second as Record).originPointList?.firstOrNull()?.time = trimStart
                (second as Record).mPointList.firstOrNull()?.time = trimStart
                (second as Record).originPointList?.lastOrNull()?.time = trimEnd
                (second as Record).mPointList.lastOrNull()?.time = trimEnd
            } else if (second is RecordCallback) {
                // The origin range is widened first, so that [trimStart, trimEnd] always lies
                // inside it before trim runs.
                if (trimStart < getOriginStartTime(second)) {
                    setOriginStartTime(second, trimStart)
                }
                if (getOriginEndTime(second) < trimEnd) {
                    setOriginEndTime(second, trimEnd)
                }
                second.trim(trimStart, trimEnd)
            }
        } else {
            // For an accurate trim, the first trim can leave points whose times differ from
            // trimStart and trimEnd. The record is then trimmed again to its first and last point
            // times, so its bounds match the points that remain.
            if (second is Record && needAccurateTrim) {
                val originRecord = second as Record
                second.trim(trimStart, trimEnd)
                val lastIndex = getPointList(originRecord)?.lastIndex ?: -1
                val firstPoint = getPointList(originRecord)?.getOrNull(0)
                val lastPoint = getPointList(originRecord)?.getOrNull(lastIndex)
                val firstPointTime = firstPoint?.time
                val lastPointTime = lastPoint?.time
                LogUtil.d(TAG, "[trimRecord] trim range = [${trimStart} " +
                        " -- $trimEnd] first point time = $firstPointTime last point time = firstpoint time = $lastPointTime")
                // The second trim is skipped when the record has no points left.
                if(lastPoint != null && firstPoint != null) {
                    second.trim(firstPoint.time, lastPoint.time)
                    val newStartTime = getStartTime(second)
                    val newEndTime = getEndTime(second)
                    val firstTime = getFirstPoint(second)?.time
                    val lastTime = second.lastPoint?.time
                    LogUtil.d(TAG, "[trimRecord] after trim range = [${newStartTime} " +
                            " -- $newEndTime] first point time = $firstTime last point time = " +
                            "firstpoint time = $lastTime")
                }
            } else {
                second.trim(trimStart, trimEnd)
            }
        }
    }

    private fun addDeepTrackRecordSection(
            recordSection: RecordSectionEditBean,
            record: IRecord,
            currentSrcTime: Double,
            newSplitRecordId: String) {
        // If the dependency is gone, nothing is changed.
        val dependency = recordSectionEditDependencyRef.get() ?: return
        val conflictData = conflictRecord(record, currentSrcTime, newSplitRecordId)
        val records = (conflictData.records.map { it.second }).toMutableList()
        records.add(record)
        val sortedRecords = records.sortRecordList().toMutableList()
        // The map is rebuilt from scratch, so it holds only the surviving sections plus the new
        // one, keyed by primary id.
        recordSectionEditBeanMap.clear()
        conflictData.records.forEach {
            recordSectionEditBeanMap[getPrimaryId(it.second)] = it.first
        }
        recordSectionEditBeanMap[getPrimaryId(record)] = recordSection
        applyLastPointViewAngle(record, sortedRecords, recordSectionEditBeanMap)
        dependency.setIRecordList(sortedRecords.sortedBy { getStartTime(it) })
        // Speed sections are replaced only when a freeze section was removed; otherwise the
        // existing list is kept.
        if (conflictData.hasFreezeConflict) {
            dependency.setSpeedSections(conflictData.speedSections)
        }
    }


    /**
     * 冲突检测
     * @param record IRecord 新添加的Record
     * @param currentSrcTime Double
     * @param newSplitRecordId String
     * @return ConflictData 除去冲突项后的记录及变速段，重新赋值给editer
     */
    private fun conflictRecord(record: IRecord, currentSrcTime: Double, newSplitRecordId: String): ConflictData {
        // Conflicts are resolved only when supportAddRecordSection returns true. Otherwise every
        // section is returned as is.
        val needTrim = supportAddRecordSection(currentSrcTime, currentSrcTime, newSplitRecordId = newSplitRecordId)
        val originRecordSections = getRecordSections().map { Pair(it.first, it.second.cloneRecord(needKeepStatePointProvider = true)) }.toMutableList()
        // Without a dependency, all sections are returned with no speed sections and no freeze
        // conflict.
        val dependency = recordSectionEditDependencyRef.get() ?: return ConflictData(originRecordSections, listOf(),false)
        if (needTrim) {
            // Two ranges conflict when either start lies inside the other's [start, end). For a
            // new record [2, 5), a section starting at 4 conflicts, but one starting at 5 does
            // not. The new record itself is excluded by primary id.
            val conflictRecords = originRecordSections.filter { getPrimaryId(it.second) != getPrimaryId(record) }.filter {
                val itStartTime = getStartTime(it.second)
                (itStartTime >= getStartTime(record) && itStartTime < getEndTime(record)) || (getStartTime(record) >= itStartTime && getStartTime(record) < getEndTime(it.second))
            }
            // Only freeze sections whose start falls inside the new record's [start, end) count as
            // conflicts.
            val conflictSpeedSection = dependency.getSpeedSectionListValue().filter { it.isFreeze }.sortedBy { getStartTime(it) }.filter { getStartTime(it) >= getStartTime(record) && getStartTime(it) < getEndTime(record)  }

            LogUtil.d(TAG, "[addDeepTrackRecord] record conflict count = ${conflictRecords.size}  freeze count = ${conflictSpeedSection.size}")
            // conflictRecords is a separate list, so removing entries from originRecordSections
            // does not change what this loop visits.
            conflictRecords.forEach {
                val item = it.second
                if (item is Record) {
                    // SMART_TRACK VIEW_FINDER CAMERA_MOVEMENT NORMAL_ANGLE 裁剪或删除, 其余删除
                    when (it.first.recordSectionType) {
                        RecordSectionType.SMART_TRACK, RecordSectionType.VIEW_FINDER, RecordSectionType.CAMERA_MOVEMENT, RecordSectionType.NORMAL_ANGLE-> {
                            // A section ending at or before the new record's trim end is fully
                            // covered. A section ending later keeps only its tail. For example,
                            // with the new record ending at 5 and the item ending at 8, the item
                            // becomes 5..8.
                            if (getTrimEndTime(item) <= getTrimEndTime(record)) {
                                // 完全覆盖删除掉
                                originRecordSections.remove(it)
                                LogUtil.d(TAG, "[addDeepTrackRecord] completely cover need delete SMARTTRACK or VIEWFINDER, id = ${getId(item)}")
                            } else {
                                // 裁剪掉前面的部分
                                it.trimRecord(getTrimEndTime(record), getTrimEndTime(item))
                                LogUtil.d(TAG, "[addDeepTrackRecord] not completely cover! need trim SMARTTRACK or VIEWFINDER, id = ${getId(item)}")
                            }
                        }
                        else -> {
                            // 其余的删除掉
                            LogUtil.d(TAG, "[addDeepTrackRecord] other record need delete, id = ${getId(item)}")
                            originRecordSections.remove(it)
                        }
                    }
                } else if (item is RecordCallback) {
                    // savedState type 为 14 的直接删掉
                    if (item.savedState.type == 14) {
                        originRecordSections.remove(it)
                    } else {
                        if (getTrimEndTime(item) <= getTrimEndTime(record)) {
                            // 完全覆盖删除掉
                            originRecordSections.remove(it)
                            LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback completely cover need delete , id = ${getId(item)}")
                        } else {
                            // 裁剪掉前面的部分
                            it.trimRecord(getTrimEndTime(record), getTrimEndTime(item))
                            LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback not completely cover! " +
                                "need trim, id = ${getId(item)}")
                        }
                    }
                }
            }
            // This starts from the full speed list; only the conflicting freeze sections are taken
            // out below.
            val newSpeedSections = mutableListOf<SpeedSection>()
            newSpeedSections.addAll(dependency.getSpeedSectionListValue())
            conflictSpeedSection.forEach {
                LogUtil.d(TAG, "need remove speed section isFreeze = ${it.isFreeze} startTime = ${getStartTime(it)}")
                getRecordSections().filter { pair ->
                    getTrimStartTime(pair.second) >= getStartTime(it) && getTrimStartTime(pair.second) <= getEndTime(it)
                }.forEach { pair ->
                    originRecordSections.remove(pair)
                }
                newSpeedSections.remove(it)
            }

            // The freeze flag tells the caller whether the speed list must be written back.
            return ConflictData(originRecordSections, newSpeedSections, conflictSpeedSection.isNotEmpty())
        } else {
            return ConflictData(originRecordSections, listOf(),false)
        }
    }
}
