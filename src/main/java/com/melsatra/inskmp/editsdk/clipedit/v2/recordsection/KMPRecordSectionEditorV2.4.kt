package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * Editor for record sections; each section pairs an IRecord with a RecordSectionEditBean keyed by
 * the record's primary id.
 */
open class KMPRecordSectionEditorV2 :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {

    companion object {
        private const val TAG = "RecordSectionEditor"

        /**
         * 插入单一变换录像所需的最小区间长度
         */
        private const val MIN_SPLIT_DURATION_S = 1.0
    }

    /**
     * Keys must match getPrimaryId of records in the dependency's record list; entries for records
     * removed from that list are dropped here too.
     */
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        val recordSectionList =
            getRecordSections(recordList, recordSectionEditBeanMap.entries.map { it.value })
        if (currentRecord is RecordCallback) {
            LogUtil.d(
                TAG,
                "[applyLastPointViewAngle] current RecordCallback code = ${currentRecord.prepareResultCode}"
            )
        }
        val dependency = dependency ?: return
        // Without a view state at the current record's end time, nothing is added or replaced.
        getRecordPointByTime(currentRecord, getEndTime(currentRecord))?.let { lastPoint ->
            val nextRecord =
                recordSectionList.firstOrNull { getTrimStartTime(it.second) >= getTrimEndTime(currentRecord) && getPrimaryId(it.second) != getPrimaryId(currentRecord) }

            // Photos have no media length, so the configured durationValue stands in for the work
            // length.
            val workDuration = when {
                dependency.work.isPhoto -> dependency.durationValue
                else -> dependency.work.durationInMs
            }
            // No following section: the view held at the end is extended to the end of the work,
            // but only if time remains after the current record.
            if (nextRecord == null) {
                if (getTrimEndTime(currentRecord) < workDuration) {
                    LogUtil.d(
                        TAG,
                        "[applyLastPointViewAngle] next record is null,need add SingleTransform range = [${getTrimEndTime(currentRecord)} -- ${workDuration}]"
                    )
                    val create =
                        createSingleTransform(
                            lastPoint,
                            getTrimEndTime(currentRecord),
                            workDuration,
                            recordSectionType,
                            "${getPrimaryId(currentRecord)}_last_null",
                            currentRecord.isDewarp,
                            currentRecord.ratios
                        )
                    recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                    recordList.add(create.second)
                }
            } else if (nextRecord.first.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                // A normal-angle successor is replaced in place rather than added. It keeps its
                // list index and primary id and now spans from the current end to the successor's
                // end.
                if (nextRecord.first.needUpdateViewAngle) {
                    LogUtil.i(
                        TAG,
                        "[applyLastPointViewAngle] next record is not null,and is normal viewangle,need replace SingleTransform range = [${getTrimEndTime(currentRecord)} -- ${getTrimEndTime(nextRecord.second)}]"
                    )
                    val create =
                        createSingleTransform(
                            lastPoint,
                            getTrimEndTime(currentRecord),
                            getTrimEndTime(nextRecord.second),
                            recordSectionType,
                            getPrimaryId(nextRecord.second),
                            currentRecord.isDewarp,
                            currentRecord.ratios
                        )
                    recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                    recordList[recordList.indexOf(nextRecord.second)] = create.second
                } else {
                    LogUtil.i(
                        TAG,
                        "[applyLastPointViewAngle] nextRecord not update viewangle!  range = [${getTrimStartTime(nextRecord.second)} -- ${getTrimEndTime(nextRecord.second)}]"
                    )
                }
            } else {
                val startTime = getTrimEndTime(currentRecord)
                val endTime = getTrimStartTime(nextRecord.second)
                LogUtil.d(
                    TAG,
                    "[applyLastPointViewAngle] next not normal viewangle set range =[$startTime -- $endTime]"
                )
                // Only gaps of at least MIN_SPLIT_DURATION_S get a filler, e.g. current ends at
                // 3.2 and next starts at 4.0, so the 0.8 gap is left empty.
                if (startTime < endTime && abs(endTime - startTime) >= MIN_SPLIT_DURATION_S) {
                    LogUtil.d(
                        TAG,
                        "[applyLastPointViewAngle] next record is not null,and not normal viewangle,need add SingleTransform range = [${startTime} -- ${endTime}]"
                    )
                    val create =
                        createSingleTransform(
                            lastPoint,
                            startTime,
                            endTime,
                            recordSectionType,
                            "${getPrimaryId(currentRecord)}_last",
                            currentRecord.isDewarp,
                            currentRecord.ratios
                        )
                    recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                    recordList.add(create.second)
                }
            }
        }

    }

    /**
     * Replaces a following NONE-type section with a single transform that holds the view at the
     * current record's end. The dependency must also implement IKMPConstraintEditorV2, or the cast
     * throws.
     */
    private fun modifyNextViewAngleFromLastPoint(currentRecord: IRecord) {
        val dependency = dependency ?: return

        val mutableRecordList = dependency.iRecordListSortedByStartTime.toMutableList()
        val recordSectionList =
            getRecordSections(
                mutableRecordList,
                recordSectionEditBeanMap.entries.map { it.value })
        // 底部第一个录像回调在当前录像结束时刻的视角，作为计算参考
        val mainStatePoint = if (dependency.bottomRecordCallbackListValue.isNotEmpty()) {
            (dependency.bottomRecordCallbackListValue[0] as RecordCallback).getStatePoint(
                getEndTime(currentRecord),
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(dependency.work),
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null
            )
        } else {
            null
        }
        // 上一个录像结束的statePoint
        val statePoint =
            currentRecord.getStatePoint(
                getEndTime(currentRecord),
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(dependency.work),
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                mainStatePoint
            )

        // No end view means the record list is left unchanged.
        statePoint ?: return

        val nextRecord =
            recordSectionList.firstOrNull { getTrimStartTime(it.second) >= getTrimEndTime(currentRecord) && getPrimaryId(it.second) != getPrimaryId(currentRecord) }

        if (nextRecord != null && (nextRecord.first.recordSectionType == RecordSectionType.NONE)) {
            val startTime = getTrimStartTime(nextRecord.second)
            val endTime = getTrimEndTime(nextRecord.second)
            if (startTime < endTime && abs(endTime - startTime) >= MIN_SPLIT_DURATION_S) {
                val create =
                    createSingleTransform(
                        statePoint,
                        startTime,
                        endTime,
                        nextRecord.first.recordSectionType,
                        getPrimaryId(nextRecord.second),
                        currentRecord.isDewarp,
                        (dependency as IKMPConstraintEditorV2).getConstraintRatio()?.toArray()
                            ?: currentRecord.ratios
                    )
                recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                mutableRecordList[mutableRecordList.indexOf(nextRecord.second)] = create.second
                // The list is written back only when a replacement actually happened.
                dependency.iRecordList = mutableRecordList
            }
        }
    }

    /**
     * The caller must have a non-null dependency that implements IKMPSingleTransformEditorV2. The
     * new record is trimmed to [trimStart, trimEnd] and given NORMAL priority.
     */
    private fun createSingleTransform(
        lastPoint: StatePoint,
        trimStart: Double,
        trimEnd: Double,
        recordSectionType: RecordSectionType,
        targetRecordId: String,
        isDewarp: Boolean,
        constraintRation: IntArray
    ): Pair<RecordSectionEditBean, IRecord> {
        val create =
            (dependency!! as IKMPSingleTransformEditorV2).createSingleTransformRecordCallback(
                Transform().apply {
                    this.yaw = lastPoint.yaw
                    this.pitch = lastPoint.pitch
                    // The roll is taken from preRoll, not from a post-processed roll.
                    this.roll = lastPoint.preRoll
                    this.fov = lastPoint.fov
                    this.distance = lastPoint.distance
                    this.modelAlpha = lastPoint.modelAlpha
                },
                targetRecordId,
                isDewarp,
                constraintRation,
                lastPoint.time
            ).also { it.trim(trimStart, trimEnd) }
        return Pair(
            RecordSectionEditBean(
                getPrimaryId(create),
                RecordTemplateType.SINGLE_TRANSFORM,
                recordSectionType
            ),
            create.also { setPriority(it, Priority.NORMAL.value) }
        )

    }

    /**
     * 将关键帧记录插入到合适的位置
     */
    private fun insertKeyFrameRecord(
        keyFrameRecords: MutableList<IRecord>,
        newRecord: IRecord
    ) {
        val index = keyFrameRecords.indexOfLast { getTrimStartTime(it) < getTrimStartTime(newRecord) }
        if (index != -1) {
            keyFrameRecords.add(index + 1, newRecord)
        } else {
            keyFrameRecords.add(newRecord)
        }
    }

    /**
     * 同步编辑Bean映射表
     */
    private fun syncEditBeanMapWithRecords(records: List<IRecord>) {
        val validIds = records.map { getPrimaryId(it) }.toSet()
        recordSectionEditBeanMap.keys.retainAll(validIds)
    }

    /**
     * 判断记录是否在关键帧之后
     */
    private fun isAfterKeyFrame(record: IRecord, keyRecord: IRecord) =
        getTrimStartTime(record) >= getTrimEndTime(keyRecord) && record != keyRecord

    /**
     * 添加高亮录像区域
     */
    private fun addHighlightRecordSection(recordSection: RecordSectionEditBean, highlightRecord: IRecord, newSplitRecordId: String) {
        // Inserts a highlight record, cuts overlapping records back to its edges and writes the
        // sorted list back to the dependency.
        val dependency = dependency ?: return
        // Origin times are set from the highlight's untouched trim range before any clamping.
        setOriginStartTime(highlightRecord, getTrimStartTime(highlightRecord))
        setOriginEndTime(highlightRecord, getTrimEndTime(highlightRecord))

        // Negative trim times are clamped, e.g. a highlight trimmed to -0.5..3.0 occupies
        // 0.0..3.0.
        val (start, end) = getTrimStartTime(highlightRecord)
            .coerceAtLeast(0.0) to getTrimEndTime(highlightRecord).coerceAtLeast(0.0)
        val allRecords = dependency.iRecordListSortedByStartTime.toMutableList()

        // Only the first record that contains the whole range is split. The local copy predates
        // the split, so it is refreshed before the covered records are looked up.
        allRecords.find { it.containsRange(start, end) }?.let { parentRecord ->
            LogUtil.d(
                TAG,
                "Splitting parent record ${getPrimaryId(parentRecord)} containing highlight"
            )
            splitRecord(start, end, newSplitRecordId = newSplitRecordId)
            allRecords.updateFromDataSource()
        }

        // Records lying completely inside the range are removed from the list and from the bean
        // map.
        val fullCoveredRecords = allRecords.filter { it.isCompletelyCoveredBy(start, end) }
        LogUtil.d(TAG, "Found ${fullCoveredRecords.size} fully covered records")

        allRecords.removeAll(fullCoveredRecords)
        fullCoveredRecords.forEach {
            recordSectionEditBeanMap.remove(getPrimaryId(it))
            LogUtil.v(TAG, "Removed conflicted record: ${getPrimaryId(it)}")
        }

        // A neighbor spans an edge of the range. The left one is cut to end at start and the right
        // one to begin at end, e.g. left 0..5 with highlight 3..8 becomes 0..3. A neighbor whose
        // clone is null stays as it was.
        val (leftNeighbor, rightNeighbor) = allRecords.findNeighbors(start, end)

        leftNeighbor?.let {
            it.cloneRecord()?.apply {
                trim(getTrimStartTime(this), start)
                allRecords.replaceOriginal(it, this)
            }
        }
        rightNeighbor?.let {
            it.cloneRecord()?.apply {
                trim(end, getTrimEndTime(this))
                allRecords.replaceOriginal(it, this)
            }
        }

        // 5. 添加新记录
        allRecords.add(highlightRecord)
        recordSectionEditBeanMap[getPrimaryId(highlightRecord)] = recordSection
        // Runs after the highlight is added so the filler after it is computed against the trimmed
        // neighbors.
        applyLastPointViewAngle(
            highlightRecord,
            allRecords,
            recordSectionEditBeanMap
        )
        // 6. 更新生效
        dependency.iRecordList = allRecords.sortedBy { getTrimStartTime(it) }
        LogUtil.i(
            TAG,
            "Highlight record added: ${getPrimaryId(highlightRecord)} [${start}s-${end}s]"
        )
    }

    /**
     * 扩展函数：检查录像是否包含指定区间
     */
    private fun IRecord.containsRange(start: Double, end: Double) = getTrimStartTime(this) <= start && getTrimEndTime(this) >= end

    /**
     * 扩展函数：检查录像是否完全覆盖指定区间
     */
    private fun IRecord.isCompletelyCoveredBy(start: Double, end: Double) = start <= getTrimStartTime(this) && end >= getTrimEndTime(this)

    /**
     * 扩展函数：查找左右相邻录像
     */
    private fun List<IRecord>.findNeighbors(start: Double, end: Double): Pair<IRecord?, IRecord?> = findLast { getTrimStartTime(it) <= start && getTrimEndTime(it) >= start } to find {
                    getTrimStartTime(
                        it
                    ) <= end && getTrimEndTime(it) >= end
                }


}
