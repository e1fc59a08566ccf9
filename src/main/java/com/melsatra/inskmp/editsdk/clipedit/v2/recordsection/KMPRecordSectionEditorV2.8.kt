package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * Keeps one RecordSectionEditBean per record primaryId in recordSectionEditBeanMap. Sections that
 * trimming swallows are dropped from that map as well as from the working list.
 */
class KMPRecordSectionEditorV2 :
    BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(),
    IKMPRecordSectionEditorV2 {
    companion object {
        private const val TAG = "RecordSectionEditor"
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET =
            EditTriggerSource.createInstance("setRecordSectionOffset")

        /**
         * The new offset is computed from the record's current wholeRecordOffset, so calling this
         * repeatedly builds on the previous result instead of starting from zero.
         */
        private fun applyRecordSectionOffsetByTimeStamp(
            dependency: IKMPRecordSectionEditDependencyV2,
            recordId: String,
            timeStampSecond: Double,
            needUpdatePov: Boolean,
            referenceRatio: Ratio?,
            srcTransform: Transform,
            dstTransform: Transform,
            updateRecordSectionConfig: UpdateRecordSectionConfig,
            needUpdateSubRecordOffset: Boolean,
            editor: KMPRecordSectionEditorV2
        ) {
            val beUpdatedRecord = dependency.iRecordList.find {
                it.primaryId == recordId
            } ?: run {
                LogUtil.e(TAG, "没有找到对应的Record，更新视角失败")
                return
            }
            // Both bounds are inclusive: a timestamp exactly equal to trimStartTime or trimEndTime
            // is accepted.
            if (timeStampSecond < beUpdatedRecord.trimStartTime || timeStampSecond > beUpdatedRecord.trimEndTime) {
                LogUtil.e(TAG, "时间戳不在当前段内，更新视角失败")
                return
            }
            // referenceRatio takes precedence over the dependency's constraint ratio. If both are
            // null, the method returns without logging and nothing is changed.
            val ratio =
                referenceRatio?.toArray() ?: dependency.constraintRatioValue?.toArray() ?: return
            val calculatedStatePointOffset =
                StatePointOffsetUtils.getStatePointOffset(
                    editor.work,
                    beUpdatedRecord,
                    srcTransform,
                    dstTransform,
                    dependency.dewarpValue,
                    ratio,
                    true,
                    beUpdatedRecord.wholeRecordOffset
                )
            // Only the record with the first matching primaryId is changed; any later duplicates
            // are left alone.
            beUpdatedRecord.wholeRecordOffset = calculatedStatePointOffset
            if (beUpdatedRecord is MultipleRecord) {
                when (updateRecordSectionConfig) {
                    UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT -> {
                        // 删除运镜时不更新子record的视角
                        beUpdatedRecord.mSubRecordList.firstOrNull()
                            .let {
                                if (it is RecordCallback) {
                                    it
                                } else {
                                    null
                                }
                            }?.savedState?.type
                    }

                    else -> {
                        if (needUpdateSubRecordOffset) {
                            beUpdatedRecord.mSubRecordList.forEach {
                                // Every sub-record is given the same offset instance as the
                                // parent, not a copy.
                                it.wholeRecordOffset = calculatedStatePointOffset
                            }
                        }
                    }
                }
            }
        }
    }

    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    /**
     * Sets the record's offset to a freshly constructed StatePointOffset rather than computing one
     * from transforms. The timestamp is not checked.
     */
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            val beUpdatedRecord = dependency.iRecordList.find {
                it.primaryId == recordId
            } ?: run {
                LogUtil.e(TAG, "没有找到对应的Record，重置视角失败")
                return@collectChangeNotify Unit
            }
            // The ratio is used only as a guard here. With no constraint ratio the block returns
            // null instead of Unit and nothing is reset.
            dependency.constraintRatioValue?.toArray()
                ?: return@collectChangeNotify null
            // A single new instance is shared by the parent and, when sub-records are updated, by
            // every sub-record.
            val calculatedStatePointOffset = StatePointOffset()
            beUpdatedRecord.wholeRecordOffset = calculatedStatePointOffset
            if (beUpdatedRecord is MultipleRecord) {
                when (updateRecordSectionConfig) {
                    UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT -> {
                        // 删除运镜时不更新子record的视角
                        beUpdatedRecord.mSubRecordList.firstOrNull()
                            .let {
                                if (it is RecordCallback) {
                                    it
                                } else {
                                    null
                                }
                            }?.savedState?.type
                    }

                    else -> {
                        if (needUpdateSubRecords) {
                            beUpdatedRecord.mSubRecordList.forEach {
                                it.wholeRecordOffset = calculatedStatePointOffset
                            }
                        }
                    }
                }
            }
            Unit
        }
    }

    /**
     * Times are in seconds, so the tolerance is 1 ms. For example, 2.0005 and 2.0 count as equal,
     * but 2.002 and 2.0 do not.
     */
    private fun equalsNumber(firstTime: Double, secondTime: Double): Boolean {
        return abs(firstTime - secondTime) <= 0.001
    }

    /**
     * The current record is made to cover [trimStartTimeSecond, trimEndTimeSecond]. Other sections
     * lying wholly inside that range are removed. A neighbour overlapping one edge is clipped back
     * to the current record's new edge, or removed.
     */
    private fun outwardTrim(
        recordList: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartTimeSecond: Double,
        trimEndTimeSecond: Double,
        currentRecord: Pair<RecordSectionEditBean, IRecord>
    ) {
        LogUtil.d(TAG, "[outwardTrim]")
        // This selects sections that fit entirely inside the trim range, using the 1 ms tolerance
        // at each end. The current record is excluded by primaryId.
        val trimRecordList = recordList.filter {
            (it.second.trimStartTime >= trimStartTimeSecond ||
                    equalsNumber(
                        it.second.trimStartTime,
                        trimStartTimeSecond
                    )) &&
                    (it.second.trimEndTime <= trimEndTimeSecond ||
                            equalsNumber(it.second.trimEndTime, trimEndTimeSecond)) &&
                    it.second.primaryId != currentRecord.second.primaryId
        }.toMutableList()

        // 与裁剪区间边界重合的关键帧段不删除
        trimRecordList.removeAll {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    && ((it.second.trimStartTime == trimStartTimeSecond) || equalsNumber(
                it.second.trimStartTime,
                trimStartTimeSecond
            ))
        }
        trimRecordList.removeAll {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    && ((it.second.trimEndTime == trimEndTimeSecond) || equalsNumber(
                it.second.trimEndTime,
                trimEndTimeSecond
            ))
        }


        // Removal uses pair equality on the list and the record's primaryId on the map.
        trimRecordList.forEach {
            recordList.remove(it)
            recordSectionEditBeanMap.remove(it.second.primaryId)
        }

        LogUtil.d(TAG, "[trimRecordSection] delete all conflict record size = ${trimRecordList.size}")

        // This runs after the removals, so only survivors count. It takes the first section whose
        // inclusive range contains the trim start. Keyframe sections kept because they sit on the
        // boundary can be picked here.
        val trimLeftRecord = recordList.firstOrNull { pair ->
            trimStartTimeSecond <= pair.second.trimEndTime &&
                    pair.second.trimStartTime <= trimStartTimeSecond &&
                    pair.second.primaryId != currentRecord.second.primaryId
        }
        // This is the first surviving section whose inclusive range contains the trim end.
        val trimRightRecord = recordList.firstOrNull { pair ->
            trimEndTimeSecond <= pair.second.trimEndTime &&
                    pair.second.trimStartTime <= trimEndTimeSecond &&
                    pair.second.primaryId != currentRecord.second.primaryId
        }
        // After replaceIf, the clone sits in recordList in place of the original. The trimming and
        // removal below therefore act on the clone and never mutate the original IRecord.
        val currentLeftPair = trimLeftRecord?.let {
            (it.first to it.second.cloneRecord(true))
                .also { copyed ->
                    // 因为是复制的record，所以这里需要对recordList进行替换
                    recordList.replaceIf(copyed) { pair ->
                        pair.second.primaryId == copyed.second.primaryId
                    }
                }
        }

        val currentRightPair = trimRightRecord?.let {
            (it.first to it.second.cloneRecord(true))
                .also { copyed ->
                    recordList.replaceIf(copyed) { pair ->
                        pair.second.primaryId == copyed.second.primaryId
                    }
                }
        }
        // 重置一下这个段的裁剪信息
        currentRecord.trimRecord(trimStartTimeSecond, trimEndTimeSecond)
        LogUtil.d(
            TAG,
            "[trimRecordSection] trimLeftRecord = ${currentLeftPair?.second?.primaryId} "
                    + "time range = [${currentLeftPair?.second?.trimStartTime} -- "
                    + "${currentLeftPair?.second?.trimEndTime}]   "
                    + "trimRightRecord = ${currentRightPair?.second?.primaryId} "
                    + "time range = [${currentRightPair?.second?.trimStartTime} -- "
                    + "${currentRightPair?.second?.trimEndTime}]"
        )
        // The branches read currentRecord's bounds as reset by the currentRecord.trimRecord call
        // above, so that call must come first.
        when {
            currentRightPair != null && currentLeftPair != null -> {

                if (currentRecord.second
                        .trimEndTime < currentRightPair.second.trimEndTime
                ) {
                    LogUtil.d(
                        TAG, "[trimRecordSection] trimRightRecord range = " +
                                "[${currentRecord.second.trimEndTime}, " +
                                "${currentRightPair.second.trimEndTime}]"
                    )
                    // The right neighbour keeps only the part after the current record. For
                    // example, with the current record at [2, 5], a neighbour at [4, 8] becomes
                    // [5, 8].
                    currentRightPair.trimRecord(
                        currentRecord.second.trimEndTime,
                        currentRightPair.second.trimEndTime
                    )
                } else {
                    // When the neighbour does not extend past the current end, it is removed only
                    // if needDeleteByTrim says so. Otherwise it stays as it is.
                    if (currentRightPair.needDeleteByTrim(trimEndTimeSecond)) {
                        recordList.remove(currentRightPair)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
                if (currentRecord.second
                        .trimStartTime > currentLeftPair.second.trimStartTime
                ) {
                    LogUtil.d(
                        TAG, "[trimRecordSection] trimLeftRecord range = " +
                                "[${currentLeftPair.second.trimStartTime}, " +
                                "${currentRecord.second.trimStartTime}]"
                    )
                    // The left neighbour keeps only the part before the current record. For
                    // example, with the current record at [2, 5], a neighbour at [0, 3] becomes
                    // [0, 2].
                    currentLeftPair.trimRecord(
                        currentLeftPair.second.trimStartTime,
                        currentRecord.second.trimStartTime
                    )
                } else {
                    if (currentLeftPair.needDeleteByTrim(trimEndTimeSecond)) {
                        recordList.remove(currentLeftPair)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

            currentRightPair != null -> {
                if (currentRecord.second
                        .trimEndTime < currentRightPair.second.trimEndTime
                ) {
                    LogUtil.d(
                        TAG, "[trimRecordSection] trimRightRecord range = " +
                                "[${currentRecord.second.trimEndTime}, " +
                                "${currentRightPair.second.trimEndTime}]"
                    )
                    currentRightPair.trimRecord(
                        currentRecord.second.trimEndTime,
                        currentRightPair.second.trimEndTime
                    )
                } else {
                    if (currentRightPair.needDeleteByTrim(trimEndTimeSecond)) {
                        recordList.remove(currentRightPair)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }

            currentLeftPair != null -> {
                if (currentRecord.second
                        .trimStartTime > currentLeftPair.second.trimStartTime
                ) {
                    LogUtil.d(
                        TAG, "[trimRecordSection] trimLeftRecord range = " +
                                "[${currentLeftPair.second.trimStartTime}, " +
                                "${currentRecord.second.trimStartTime}]"
                    )
                    currentLeftPair.trimRecord(
                        currentLeftPair.second.trimStartTime,
                        currentRecord.second.trimStartTime
                    )
                } else {
                    if (currentLeftPair.needDeleteByTrim(trimStartTimeSecond)) {
                        recordList.remove(currentLeftPair)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }

            }

            else -> {
                LogUtil.d(TAG, "[trimRecordSection] no need trim record range data")
            }
        }
    }

    /**
     * Any non-keyframe section is always deleted. A keyframe section is deleted only if it starts
     * strictly after trimTime. For example, with trimTime 5.0, a keyframe starting at 5.0 is kept
     * and one starting at 5.1 is deleted.
     */
    private fun Pair<RecordSectionEditBean, IRecord>.needDeleteByTrim(trimTime: Double): Boolean {
        return this.first.recordSectionType != RecordSectionType.KEY_FRAME ||
                this.second.trimStartTime > trimTime
    }
}
