package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

open class RecordSectionEditor : IRecordSectionEditor {

    companion object {
        private const val TAG = "RecordSectionEditor"

        /**
         * A single shared source tags every change made by the offset reset.
         */
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET =
            EditTriggerSource.createInstance("setRecordSectionOffset")

    }

    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    /**
     * Keyed by record primary id, so there is at most one edit bean per record.
     */
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    /**
     * 根据 recordId 重置对应 record 的视角偏移
     */
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // Does nothing when the dependency has already been released. If the ref was never
        // assigned, reading it throws UninitializedPropertyAccessException.
        val fptr = recordSectionEditDependencyRef.get() ?: return
        // All offset changes are grouped under one trigger source, so listeners see them as a
        // single setRecordSectionOffset change.
        fptr.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            val targetRecord = fptr.iRecordList.find { record ->
                record.getPrimaryId() == recordId
            }
            if (targetRecord != null) {
                val ratio = fptr.constraintRatioValue
                // The offset is reset only when a constraint ratio is present and converts to an
                // array. Otherwise the record is left untouched.
                ratio?.toArray()?.let {
                    // A fresh StatePointOffset is applied to the whole record. The same instance
                    // is then reused for the sub-records.
                    val statePointOffset = StatePointOffset().also {
                        targetRecord.setWholeRecordOffset(it)
                    }
                    if (targetRecord is MultipleRecord) {
                        if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT) {
                            // 删除运镜时子 record 的偏移保持不变
                            val rootRecord = targetRecord.mSubRecordList.firstOrNull() as? RecordCallback
                            rootRecord?.savedState?.type
                        } else if (needUpdateSubRecords) {
                            targetRecord.mSubRecordList.forEach {
                                it.setWholeRecordOffset(statePointOffset)
                            }
                        }
                    }
                }
            } else {
                // An unknown recordId only logs an error. Nothing is thrown.
                LogUtil.e(TAG, "没有找到对应的Record，重置视角失败")
            }
        }
    }

    /**
     * Treats values within 0.001 of each other as equal. For example, 2.0004 and 2.0 match, but
     * 2.002 and 2.0 do not.
     */
    private fun equalsNumber(first: Double, second: Double): Boolean {
        // 浮点数比较存在精度损失，精度小于 0.001 直接舍去
        val isEquals = abs(first - second) <= 0.001
        return isEquals
    }

    private fun outwardTrim(
        recordSectionEditBeanList: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartTime: Double,
        trimEndTime: Double,
        currentProcessingRecordData: Pair<RecordSectionEditBean, IRecord>
    ) {
        LogUtil.d(TAG, "[outwardTrim]")
        // A record counts as conflicting when its whole trim range lies inside [trimStartTime,
        // trimEndTime], with each bound matched within 0.001. The record being processed is never
        // included, so it is not deleted along with its neighbours.
        val conflictRecordSectionData =
            recordSectionEditBeanList.filter {
                (it.second.getTrimStartTime() >= trimStartTime || equalsNumber(it.second.getTrimStartTime(), trimStartTime))
                        && (it.second.getTrimEndTime() <= trimEndTime || equalsNumber(it.second.getTrimEndTime(), trimEndTime))
                        && (it.second.getPrimaryId() != currentProcessingRecordData.second.getPrimaryId())
            }.toMutableList()

        // 关键帧特例：如果裁剪后的机位运镜 起始时间等于 关键帧位置或者结束时间等于关键帧位置则属于正常情况
        conflictRecordSectionData.removeAll {
            // A key frame record that starts exactly at the new start is taken off the conflict
            // list, so it survives the deletion below.
            it.first.recordSectionType == RecordSectionType.KEY_FRAME && (it.second.getTrimStartTime() == trimStartTime || equalsNumber(
                it.second.getTrimStartTime(),
                trimStartTime
            ))
        }

        // The same rule applies at the new end: a key frame record ending there is kept.
        conflictRecordSectionData.removeAll {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME && (it.second.getTrimEndTime() == trimEndTime || equalsNumber(
                it.second.getTrimEndTime(),
                trimEndTime
            ))
        }

        // 直接删除所有与当前处理的记忆片段重叠的机位运镜
        conflictRecordSectionData.forEach {
            // Conflicts leave both the working list and recordSectionEditBeanMap, which is keyed
            // by primary id.
            recordSectionEditBeanList.remove(it)
            recordSectionEditBeanMap.remove(it.second.getPrimaryId())
        }
        LogUtil.d(
            TAG,
            "[trimRecordSection] delete all conflict record size = ${conflictRecordSectionData.size}"
        )

        // 找到 trimStartTime 处于机位运镜中间的 record
        val trimLeftRecord = recordSectionEditBeanList.find {
            (trimStartTime <= it.second.getTrimEndTime()) && (it.second.getTrimStartTime() <= trimStartTime)
                    && (it.second.getPrimaryId() != currentProcessingRecordData.second.getPrimaryId())
        }

        // 找到 trimEndTime 处于机位运镜中间的 record
        val trimRightRecord = recordSectionEditBeanList.find {
            (trimEndTime <= it.second.getTrimEndTime()) && (it.second.getTrimStartTime() <= trimEndTime)
                    && (it.second.getPrimaryId() != currentProcessingRecordData.second.getPrimaryId())
        }

        // clone 新的对象并进行替换（不影响原始的 record）
        val newTrimLeftRecordData = trimLeftRecord?.let {
            (it.first to cloneRecord(it.second, needKeepStatePointProvider = true)).also { recordSectionEditData ->
                recordSectionEditBeanList.replaceIf(recordSectionEditData) { source ->
                    source.second.getPrimaryId() == recordSectionEditData.second.getPrimaryId()
                }
            }
        }

        // clone 新的对象并进行替换（不影响原始的 record）
        val newTrimRightRecordData = trimRightRecord?.let {
            (it.first to cloneRecord(it.second, needKeepStatePointProvider = true)).also { recordSectionEditData ->
                recordSectionEditBeanList.replaceIf(recordSectionEditData) { source ->
                    source.second.getPrimaryId() == recordSectionEditData.second.getPrimaryId()
                }
            }
        }

        // 裁剪当前已处理的 record
        trimRecord(currentProcessingRecordData, trimStartTime, trimEndTime)

        LogUtil.d(
            TAG,
            "[trimRecordSection] trimLeftRecord = ${newTrimLeftRecordData?.let { it.second.getPrimaryId() }} " +
                    "time range = [${newTrimLeftRecordData?.let { it.second.getTrimStartTime() }} -- ${newTrimLeftRecordData?.let { it.second.getTrimEndTime() }}]   " +
                    "trimRightRecord = ${newTrimRightRecordData?.let { it.second.getPrimaryId() }} " +
                    "time range = [${newTrimRightRecordData?.let { it.second.getTrimStartTime() }} -- ${newTrimRightRecordData?.let { it.second.getTrimEndTime() }}]"
        )
        // 分情况讨论
        // 1. 左右都存在，需要从两侧分别裁剪保留，某一侧有可能完全消失
        when {
            // The left record contains trimStartTime and the right record contains trimEndTime,
            // both bounds inclusive. Each was looked up after the conflicts were removed and was
            // then swapped in the list for its clone, so the trims and removals below act on the
            // clones.
            newTrimRightRecordData != null && newTrimLeftRecordData != null -> {
                // 先处理裁剪右侧数据
                if (currentProcessingRecordData.second.getTrimEndTime() < newTrimRightRecordData.second.getTrimEndTime()) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimRightRecord range = [" +
                                "${currentProcessingRecordData.second.getTrimEndTime()}, ${newTrimRightRecordData.second.getTrimEndTime()}]"
                    )
                    trimRecord(
                        newTrimRightRecordData,
                        currentProcessingRecordData.second.getTrimEndTime(),
                        newTrimRightRecordData.second.getTrimEndTime()
                    )
                } else {
                    // The comparison uses the requested trimEndTime, not the current record's
                    // trimmed end.
                    if (needDeleteByTrim(newTrimRightRecordData, trimEndTime)) {
                        recordSectionEditBeanList.remove(newTrimRightRecordData)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }

                // 再处理裁剪左侧数据
                if (newTrimLeftRecordData.second.getTrimStartTime() < currentProcessingRecordData.second.getTrimStartTime()) {
                    // 裁剪左侧
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimLeftRecord range = [" +
                                "${newTrimLeftRecordData.second.getTrimStartTime()}, ${currentProcessingRecordData.second.getTrimStartTime()}]"
                    )
                    trimRecord(
                        newTrimLeftRecordData,
                        newTrimLeftRecordData.second.getTrimStartTime(),
                        currentProcessingRecordData.second.getTrimStartTime()
                    )
                } else {
                    // 移除
                    if (needDeleteByTrim(newTrimLeftRecordData, trimStartTime)) {
                        recordSectionEditBeanList.remove(newTrimLeftRecordData)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

            // 2. 仅右侧存在，只需要对右侧机位运镜进行裁剪保留
            newTrimRightRecordData != null -> {
                // 裁剪右侧
                if (currentProcessingRecordData.second.getTrimEndTime() < newTrimRightRecordData.second.getTrimEndTime()) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimRightRecord range = [" +
                                "${currentProcessingRecordData.second.getTrimEndTime()}, ${newTrimRightRecordData.second.getTrimEndTime()}]"
                    )
                    trimRecord(
                        newTrimRightRecordData,
                        currentProcessingRecordData.second.getTrimEndTime(),
                        newTrimRightRecordData.second.getTrimEndTime()
                    )
                } else {
                    // 移除
                    if (needDeleteByTrim(newTrimRightRecordData, trimEndTime)) {
                        recordSectionEditBeanList.remove(newTrimRightRecordData)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }

            // 3. 仅左侧存在，只需要对左侧机位运镜进行裁剪保留
            newTrimLeftRecordData != null -> {
                // 裁剪左侧
                if (newTrimLeftRecordData.second.getTrimStartTime() < currentProcessingRecordData.second.getTrimStartTime()) {
                    // 保留左侧
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimLeftRecord range = [" +
                                "${newTrimLeftRecordData.second.getTrimStartTime()}, ${currentProcessingRecordData.second.getTrimStartTime()}]"
                    )
                    trimRecord(
                        newTrimLeftRecordData,
                        newTrimLeftRecordData.second.getTrimStartTime(),
                        currentProcessingRecordData.second.getTrimStartTime()
                    )
                } else {
                    // 移除
                    if (needDeleteByTrim(newTrimLeftRecordData, trimStartTime)) {
                        recordSectionEditBeanList.remove(newTrimLeftRecordData)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }
            else -> {
                LogUtil.d(TAG, "[trimRecordSection] no need trim record range data")
            }
        }
    }

}
