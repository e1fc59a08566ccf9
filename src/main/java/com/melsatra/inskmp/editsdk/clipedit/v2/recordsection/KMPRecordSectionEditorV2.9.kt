package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getPriority
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Record-section editor for a clip. It keeps RecordSectionEditBean entries keyed by record
 * primaryId beside the dependency's record list.
 */
open class KMPRecordSectionEditorV2(
    private val recordCallbackCreator: IRecordCallbackCreator
) :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {

    companion object {
        private const val TAG = "RecordSectionEditor"
        private val TRIGGER_SOURCE_DELETE_RECORD_SECTION = EditTriggerSource.createInstance("deleteRecordSection")
    }

    // RecordBean 缓存池
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    /**
     *
     * @param recordSectionsList 记录类型列表
     * @param trimStartTime 要裁切到的开始位置
     * @param trimEndTime 要裁切到的结束位置
     * @param needTrimRecordSection 当前要裁切的记录
     */
    private fun inwardTrim(
        recordSectionsList: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartTime: Double,
        trimEndTime: Double,
        needTrimRecordSection: Pair<RecordSectionEditBean, IRecord>
    ) {
        LogUtil.d(TAG, "[inwardTrim]")
        // Neighbours are picked by the section's bounds before trimming and must have another
        // primaryId. If none matches, the fallback uses the requested trim range and excludes only
        // this same pair.
        val leftRecord = recordSectionsList.lastOrNull { getTrimEndTime(it.second) <= getTrimStartTime(needTrimRecordSection.second) && getPrimaryId(it.second) != getPrimaryId(needTrimRecordSection.second) }
            ?: recordSectionsList.firstOrNull { getTrimEndTime(it.second) <= trimStartTime && it != needTrimRecordSection }
        val rightRecord = recordSectionsList.firstOrNull { getTrimStartTime(it.second) >= getTrimEndTime(needTrimRecordSection.second) && getPrimaryId(it.second) != getPrimaryId(needTrimRecordSection.second) }
            ?: recordSectionsList.firstOrNull { getTrimStartTime(it.second) >= trimEndTime && it != needTrimRecordSection }
        // Records lying wholly inside the section's old range, other than the section itself, are
        // removed from both the list and recordSectionEditBeanMap.
        val notSmartTrackNeedTrimRecordSections = recordSectionsList.filter {
            it != needTrimRecordSection && getTrimStartTime(it.second) >= getTrimStartTime(needTrimRecordSection.second) && getTrimEndTime(it.second) <= getTrimEndTime(needTrimRecordSection.second)
        }.toMutableList()
        // 当前时间范围内的 Record 需要全部删除掉

        if (leftRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) { // 左侧记录为关键帧，删除时间段内是关键帧且起始与裁切起始相等的记录，左侧记录直接复用，不做裁切
            // With a key-frame neighbour on the left, key-frame records that start at the new trim
            // start, exactly or by equalsNumber, are kept instead of removed.
            notSmartTrackNeedTrimRecordSections.removeAll {
                it.first.recordSectionType == RecordSectionType.KEY_FRAME && (
                    getTrimStartTime(it.second) == trimStartTime ||
                        equalsNumber(getTrimStartTime(it.second), trimStartTime)
                    )
            }
        }
        // Same rule on the right side: key-frame records that end at the new trim end are kept.
        if (rightRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) { // 右侧记录为关键帧，删除时间段内是关键帧且结尾与裁切结尾相等的记录，右侧记录直接复用，不做裁切
            notSmartTrackNeedTrimRecordSections.removeAll {
                it.first.recordSectionType == RecordSectionType.KEY_FRAME && (
                    getTrimEndTime(it.second) == trimEndTime ||
                        equalsNumber(getTrimEndTime(it.second), trimEndTime)
                    )
            }
        }
        notSmartTrackNeedTrimRecordSections.forEach {
            LogUtil.d(
                TAG,
                "[trimRecordSection] remove record = ${getPrimaryId(it.second)}  time range = [${getTrimStartTime(it.second)} -- ${getTrimEndTime(it.second)}]"
            )
            recordSectionsList.remove(it)
            recordSectionEditBeanMap.remove(getPrimaryId(it.second))
        }

        // The neighbour is cloned with its state point provider kept. The clone replaces the list
        // entry with the same primaryId, so later trims and removals act on the copy held in the
        // list.
        val newLeftRecord = leftRecord?.let { Pair(it.first, cloneRecord(it.second, true)) }
        if (newLeftRecord != null) {
            recordSectionsList.replaceIf(newLeftRecord) { getPrimaryId(it.second) == getPrimaryId(newLeftRecord.second) }
        }
        val newRightRecord =
            rightRecord?.let { Pair(it.first, cloneRecord(it.second, true)) }
        if (newRightRecord != null) {
            recordSectionsList.replaceIf(newRightRecord) { getPrimaryId(it.second) == getPrimaryId(newRightRecord.second) }
        }
        // 执行当前裁切任务
        needTrimRecordSection.trimRecord(
            trimStartTime,
            trimEndTime,
            needTrimRecordSection.first.recordSectionType == RecordSectionType.SMART_TRACK
        )
        LogUtil.d(
            TAG,
            "[trimRecordSection] trimLeftRecord = ${newLeftRecord?.second?.let { getPrimaryId(it) }} " +
                "time range = [${newLeftRecord?.second?.let { getTrimStartTime(it) }} -- ${newLeftRecord?.second?.let { getTrimEndTime(it) }}]   " +
                "trimRightRecord = ${newRightRecord?.second?.let { getPrimaryId(it) }} " +
                "time range = [${newRightRecord?.second?.let { getTrimStartTime(it) }} -- ${newRightRecord?.second?.let { getTrimEndTime(it) }}]"
        )
        // The section has already been trimmed above, so the start and end read here are its new
        // bounds, while the neighbours were chosen from its old bounds. A neighbour is resized to
        // meet the new range. For example, a right neighbour [10, 20] becomes [12, 20] when the
        // section now ends at 12.
        if (newRightRecord != null && newLeftRecord != null) { // 前后都有记录，需要对临近记录进行裁切
            if (canTrim(newRightRecord)) {
                // If the section now ends at or past the right neighbour's end, for example at 22
                // against [10, 20], nothing of the neighbour is left and it is removed from the
                // list.
                if (getTrimEndTime(needTrimRecordSection.second) < getTrimEndTime(newRightRecord.second)) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimRightRecord range = [${getTrimEndTime(needTrimRecordSection.second)}, ${getTrimEndTime(newRightRecord.second)}]"
                    )
                    newRightRecord.trimRecord(
                        getTrimEndTime(needTrimRecordSection.second),
                        getTrimEndTime(newRightRecord.second)
                    )
                } else {
                    recordSectionsList.remove(newRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }
            if (canTrim(newLeftRecord)) {
                // If the left neighbour starts at or after the section's new start, trimming would
                // leave it empty, so it is removed instead.
                if (getTrimStartTime(newLeftRecord.second) < getTrimStartTime(needTrimRecordSection.second)) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimLeftRecord range = [${getTrimStartTime(newLeftRecord.second)}, ${getTrimStartTime(needTrimRecordSection.second)}]"
                    )
                    newLeftRecord.trimRecord(
                        getTrimStartTime(newLeftRecord.second),
                        getTrimStartTime(needTrimRecordSection.second)
                    )
                } else {
                    recordSectionsList.remove(newLeftRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }
        } else if (newRightRecord != null) { // 右侧有记录，左侧无记录 需要对右侧临近一帧记录进行裁切
            if (canTrim(newRightRecord)) {
                if (getTrimEndTime(needTrimRecordSection.second) < getTrimEndTime(newRightRecord.second)) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimRightRecord range = [${getTrimEndTime(needTrimRecordSection.second)}, ${getTrimEndTime(newRightRecord.second)}]"
                    )
                    newRightRecord.trimRecord(
                        getTrimEndTime(needTrimRecordSection.second),
                        getTrimEndTime(newRightRecord.second)
                    )
                } else {
                    recordSectionsList.remove(newRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }
        } else if (newLeftRecord != null) { // 左侧有记录，右侧无记录 需要对左侧临近一帧记录进行裁切
            if (canTrim(newLeftRecord)) {
                if (getTrimStartTime(newLeftRecord.second) < getTrimStartTime(needTrimRecordSection.second)) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimLeftRecord range = [${getTrimStartTime(newLeftRecord.second)}, ${getTrimStartTime(needTrimRecordSection.second)}]"
                    )
                    newLeftRecord.trimRecord(
                        getTrimStartTime(newLeftRecord.second),
                        getTrimStartTime(needTrimRecordSection.second)
                    )
                } else {
                    recordSectionsList.remove(newLeftRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }
        } else {
            LogUtil.d(TAG, "[trimRecordSection] no need trim record range data")
        }
    }

    /**
     * 克隆 Record，并保留原 Record 的 primaryId 与 priority
     */
    private fun cloneRecord(
        record: IRecord,
        needKeepStatePointProvider: Boolean = false
    ): IRecord {
        // With no dependency, or for an IRecord that is neither Record nor RecordCallback, the
        // original record is returned uncloned.
        return dependency?.let { deployWrapper ->
            when (record) {
                is Record -> {
                    (record.clone_2() as IRecord).also {
                        // primaryId and priority are carried over so the clone still matches its
                        // entry in the list and in recordSectionEditBeanMap.
                        setPrimaryId(it, getPrimaryId(record))
                        setPriority(it, getPriority(record))
                    }
                }
                is RecordCallback -> {
                    (
                        if (needKeepStatePointProvider) {
                            deployWrapper.cloneIRecord(record)
                        } else {
                            // Rebuilds the callback from its saved state with the converter for
                            // the current work. If the creator returns an empty list, the original
                            // record is used.
                            recordCallbackCreator.createRecordCallbackList(
                                arrayListOf(record.getSavedState()),
                                listOf(
                                    StatePointConvertsPool.getStatePointConvert(work)
                                )
                            ).firstOrNull() ?: record
                        }
                        ).also {
                        setPriority(it, getPriority(record))
                        setPrimaryId(it, getPrimaryId(record))
                    }
                }
                else -> {
                    record
                }
            }
        } ?: record
    }

    /**
     * Only NORMAL_ANGLE and NONE neighbours are resized or removed. Key-frame, smart-track and
     * other types are left as they are.
     */
    private fun canTrim(record: Pair<RecordSectionEditBean, IRecord>): Boolean =
        arrayListOf(RecordSectionType.NORMAL_ANGLE, RecordSectionType.NONE).contains(record.first.recordSectionType)

    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        val dependency = dependency ?: return

        // Works on a copy sorted by start time and writes the whole list back afterwards. Nothing
        // happens without a dependency.
        val recordList = dependency.getIRecordListSortedByStartTime().toMutableList()
        applyLastPointViewAngle(lastRecord, recordList, recordSectionEditBeanMap)
        dependency.setIRecordList(recordList)
    }

    override fun deleteRecordSection(recordId: String, mergeSectionType: RecordSectionType?, needMergeRecord: Boolean, needAddNormalRecord: Boolean) {
        val dependency = dependency ?: return
        // Changes made inside are collected under the delete trigger source. The inner call is
        // another overload that takes mergeSectionType before recordId.
        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_RECORD_SECTION) {
            deleteRecordSection(mergeSectionType, recordId, needMergeRecord, dependency, needAddNormalRecord)
        }
    }
}
