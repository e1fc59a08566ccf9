package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.firstPoint
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.priority
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

open class RecordSectionEditor : IRecordSectionEditor {

    companion object {
        private const val TAG = "RecordSectionEditor"

        private val TRIGGER_SOURCE_SET_RECORD_SECTION =
            EditTriggerSource.createInstance("setRecordSection")

    }

    /**
     * Must be assigned before any editing call, because reading a lateinit property first throws.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    /**
     * Keyed by record primaryId, and each bean's recordId matches its key.
     */
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()//recordId<->RecordSectionEditBean

    /**
     * 根据当前编辑位置分割Record
     * @Param trimEnd 为分割的结尾时间戳
     * @Param needDeleteInvalidRecord 是否需Record.trim = trimStartTime == trimEndTime 将该数据移除
     * return 分割结果
     */
    private fun splitRecord(
        trimStart: Double,
        trimEnd: Double,
        needDeleteInvalidRecord: Boolean,
        newSplitRecordId: String?
    ): SplitRecordErrorCode {
        // If the dependency has been released, the split fails.
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: run {
            return SplitRecordErrorCode.SPLIT_RECORD_FAIL
        }
        val recordList = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()
        // The record is looked up at the middle of the split range, so trimStart 2.0 and trimEnd
        // 4.0 search at 3.0.
        val centerTimeStamp = (trimStart + trimEnd) / 2
        val targetRecord = binarySearchIRecordByTimeStamp(centerTimeStamp, recordList)
        // If no record contains the centre time, no split is needed.
        targetRecord ?: run {
            return SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
        }

        val targetRecordEditBean : RecordSectionEditBean? = recordSectionEditBeanMap.get(targetRecord.primaryId)
        LogUtil.e(TAG, "print recordSectionEditBeanMap=$recordSectionEditBeanMap" + " 当前对象 id 是 ${this}")

        targetRecordEditBean ?: run {
            LogUtil.e(TAG, "cannot find targetRecordEditBean")
            return SplitRecordErrorCode.SPLIT_RECORD_EDIT_BEAN_NOT_FOUND
        }

        // The first piece keeps the original primaryId, so its bean goes back under the same key.
        // The second piece takes newSplitRecordId, or a fresh UUID when that is null.
        val firstRecord = recordSectionEditDependency.deepCloneIRecord(targetRecord)?.apply { primaryId = targetRecord.primaryId }
        val splitRecordAfterTrimEnd = recordSectionEditDependency.deepCloneIRecord(targetRecord)?.apply {
            primaryId = if (newSplitRecordId == null) generateUUID() else newSplitRecordId
        }
        LogUtil.e(TAG, "current params split new id = ${newSplitRecordId}")

        if (splitRecordAfterTrimEnd == null || firstRecord == null) {
            LogUtil.e(TAG, "cannot split record")
            return SplitRecordErrorCode.SPLIT_RECORD_FAIL
        }

        var trimStartTime = targetRecord.trimStartTime
        var trimEndTime = targetRecord.trimEndTime
        // The target is removed so that only its two pieces remain in the list.
        recordList.remove(targetRecord)
        // The span between trimStart and trimEnd goes to neither piece. For example, a record
        // trimmed to [0, 10] split with trimStart 3 and trimEnd 5 gives [0, 3] and [5, 10].
        firstRecord.trim(trimStartTime, trimStart)//分割之前
        splitRecordAfterTrimEnd.trim(trimEnd, trimEndTime)//分割之后


        // The old bean is removed before the pieces are added. The first piece reuses the same id,
        // so its bean is written back only if that piece is kept.
        recordSectionEditBeanMap.remove(targetRecord.primaryId)
        LogUtil.e(TAG, "remove after print recordSectionEditBeanMap=$recordSectionEditBeanMap")
        // With needDeleteInvalidRecord set, a piece whose start is not below its end is left out
        // along with its bean. Otherwise it is kept even when its range is empty.
        if (
            !(firstRecord.trimStartTime < firstRecord.trimEndTime)
            && needDeleteInvalidRecord
        ) {
            LogUtil.e(TAG, "[splitRecord] firstRecord trimStartTime == trimEndTime == ${firstRecord.trimStartTime}  not add")
        } else {
            val firstRecordEditBean = copyRecordSectionEditBean(firstRecord.primaryId, targetRecordEditBean)
            recordSectionEditBeanMap[firstRecord.primaryId] = firstRecordEditBean
            recordList.add(firstRecord)
        }

        if (
            !(splitRecordAfterTrimEnd.trimStartTime < splitRecordAfterTrimEnd.trimEndTime)
            && needDeleteInvalidRecord
        ) {
            LogUtil.e(TAG, "[splitRecord] splitRecordAfterTrimEnd trimStartTime == trimEndTime == ${splitRecordAfterTrimEnd.trimStartTime}  not add")
        } else {
            val splitRecordAfterTrimEndBean = copyRecordSectionEditBean(
                splitRecordAfterTrimEnd.primaryId,
                targetRecordEditBean)
            recordSectionEditBeanMap[splitRecordAfterTrimEndBean.recordId] = splitRecordAfterTrimEndBean
            recordList.add(splitRecordAfterTrimEnd)
        }

        // The whole list, including the new pieces, is passed to the dependency.
        recordSectionEditDependency.setIRecordList(recordList)
        return SplitRecordErrorCode.SPLIT_RECORD_SUCCESS
    }

    /**
     * The new bean takes the template type, section type, highlight fields and apeiTrackId from
     * originEditBean.
     */
    private fun copyRecordSectionEditBean(recordId: String, originEditBean: RecordSectionEditBean): RecordSectionEditBean {
        return RecordSectionEditBean(
            recordId,
            originEditBean.recordTemplateType,
            originEditBean.recordSectionType
        ).apply {
            highlightId =  originEditBean.highlightId // 同步精彩类型
            highlightScene = originEditBean.highlightScene // 同步精彩景别
            highlightCategory = originEditBean.highlightCategory // 同步精彩分类
            apeiTrackId = originEditBean.apeiTrackId // 同步视图轨迹
        }
    }

   /**
    * Returns copies in HashMap order, not time order, so callers cannot replace the stored beans.
    */
   public fun getEditData(): List<RecordSectionEditBean> {
        val newList = recordSectionEditBeanMap.entries.map { entry ->
            val value = entry.value
            value.copy()
        }
        return newList
    }

    /**
     * Replaces every bean. If a recordId appears twice, the later item wins.
     */
    public fun setRecordSectionBeans(records: List<RecordSectionEditBean>) {
        recordSectionEditBeanMap.clear()
        records.forEach { item -> recordSectionEditBeanMap.put(item.recordId, item) }
    }


    /**
     * 移除镜段
     */
    override fun removeRecordBySectionType(record: IRecord) {
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // If the record is not in the current list, nothing is removed, including its bean.
        recordSectionEditDependency.getIRecordList().find { it.primaryId == record.primaryId } ?: return
        recordSectionEditBeanMap.remove(record.primaryId)
        recordSectionEditDependency.removeIRecord(record.primaryId)
    }

    /**
     * 替换镜段并更新其镜头类型，改为关键帧且前方没有非常规镜头时，在其前方生成一个常规镜头
     */
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return


        // All list and bean changes in this block are reported under one trigger source.
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            val existSectionList = getRecordSections()
            val needReplaceSection = existSectionList.firstOrNull {
                it.second.primaryId == record.primaryId
            } ?: return@collectChangeNotify

            val recordList = existSectionList.map { it.second }.toMutableList()
            recordList[recordList.indexOf(needReplaceSection.second)] = record

            // If the record has no bean, nothing is changed.
            val existRecordEditBean = recordSectionEditBeanMap.get(record.primaryId) ?: return@collectChangeNotify
            val newRecordSectionEditBean = RecordSectionEditBean(record.primaryId,
                recordTemplateType ?: existRecordEditBean.recordTemplateType,
                recordSectionType ?: existRecordEditBean.recordSectionType)
            newRecordSectionEditBean.highlightScene = existRecordEditBean.highlightScene// 同步精彩景别
            newRecordSectionEditBean.highlightCategory = existRecordEditBean.highlightCategory// 同步精彩分类
            newRecordSectionEditBean.highlightId = existRecordEditBean.highlightId// 同步精彩类型
            newRecordSectionEditBean.apeiTrackId = existRecordEditBean.apeiTrackId // 同步视图轨迹
            // Every section type other than NORMAL_ANGLE gets SPECIAL priority.
            if (newRecordSectionEditBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                record.priority = Priority.SPECIAL.value
            } else {
                record.priority = Priority.NORMAL.value
            }
            // For NORMAL_ANGLE the view angle is not updated, and a given trackId overrides the
            // copied apeiTrackId.
            if (newRecordSectionEditBean.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(TAG, "[replaceRecordBySection] id = ${newRecordSectionEditBean.recordId}  trim range = [${record.trimStartTime} -- ${record.trimEndTime}]  need set needUpdateViewAngle = false  trackId = ${trackId}")
                newRecordSectionEditBean.needUpdateViewAngle = false
                if (trackId != null) {
                    newRecordSectionEditBean.apeiTrackId = trackId
                }
            }
            // The bean is stored before the pairs are built so updateKeyFrameRangeData sees the
            // new section type.
            recordSectionEditBeanMap[record.primaryId] = newRecordSectionEditBean
            val allSectionEditBeans = recordSectionEditBeanMap.values.toList()
            val allSectionPairs = getRecordSections(recordList, allSectionEditBeans).toMutableList()
            val updateKeyFrameRangeData =
                updateKeyFrameRangeData(newRecordSectionEditBean.recordSectionType, record, allSectionPairs)
            var newRecordList = updateKeyFrameRangeData.second.toMutableList()
            newRecordList = sortRecordList(newRecordList).toMutableList()
            val replaceRecord = updateKeyFrameRangeData.first
            if (newRecordSectionEditBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                // This is the first keyframe starting at or after the replaced record's end,
                // excluding the record itself.
                val afterGimbalKeyFrameSection = allSectionPairs.firstOrNull {
                    it.second.trimStartTime >= replaceRecord.trimEndTime
                            && it.first.recordSectionType == RecordSectionType.KEY_FRAME
                            && it.second.primaryId != replaceRecord.primaryId
                }
                if (newRecordSectionEditBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    if (afterGimbalKeyFrameSection == null) {
                        // 后面没有其他关键帧时才同步末点视角
                        applyLastPointViewAngle(replaceRecord, newRecordList, recordSectionEditBeanMap)
                    }
                } else {
                    applyLastPointViewAngle(replaceRecord, newRecordList, recordSectionEditBeanMap)
                }
                if (newRecordSectionEditBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    // Any non-normal section ending at or before this record's start counts as a
                    // preceding one.
                    val beforeGimbalKeyFrameSection = allSectionPairs.firstOrNull {
                        it.second.trimEndTime <= record.trimStartTime
                                && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                && it.second.primaryId != record.getPrimaryId()
                    }
                    if (beforeGimbalKeyFrameSection == null) {
                        /*前方没有非常规镜头时，从0到关键帧起始位置生成一个常规镜头*/
                        if (replaceRecord.trimStartTime > 0L) {
                            // An id of "abc" gives "abc_before_keyframe".
                            val targetRecordId = replaceRecord.primaryId + "_before_keyframe"
                            // 移除关键帧之前最后一个常规镜头
                            val normalAngleRecord = allSectionPairs.lastOrNull {
                                it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE && it.second.trimEndTime <= replaceRecord.trimStartTime
                            }
                            if (normalAngleRecord != null) {
                                newRecordList.remove(normalAngleRecord.second)
                                recordSectionEditBeanMap.remove(normalAngleRecord.second.primaryId)
                            }
                            replaceRecord.firstPoint?.let { firstPoint ->
                                // 整段设置成常规镜头
                                val groupRecord = createSingleTransform(
                                    firstPoint,
                                    0.0,
                                    replaceRecord.trimStartTime,
                                    RecordSectionType.NORMAL_ANGLE,
                                    targetRecordId,
                                    replaceRecord.isDewarp,
                                    replaceRecord.ratios)
                                if (groupRecord != null) {
                                    groupRecord.second.priority = Priority.NORMAL.value
                                    // 将这个记录添加到对应的记录映射中
                                    recordSectionEditBeanMap.put(groupRecord.second.primaryId, groupRecord.first)
                                    // Inserted at the front because it starts at 0.
                                    newRecordList.add(0, groupRecord.second)
                                }
                            }
                        }
                    }
                }
            }
            recordSectionEditDependency.setIRecordList(newRecordList)
        }
    }

    /**
     * Walks from currentIndex over neighbouring KEY_FRAME sections in one direction and returns
     * the last one in that run, or records[currentIndex] when the neighbour is not a keyframe.
     * Stepping past either end returns the first or last element whatever its type, so the list
     * must not be empty.
     */
    private fun findKeyFrame(
        records: List<Pair<RecordSectionEditBean, IRecord>>,
        currentIndex: Int,
        isFindFirst: Boolean
    ):Pair<RecordSectionEditBean, IRecord> {
        val newIndex = if (isFindFirst) currentIndex - 1 else currentIndex + 1
        val newRecord = when {
            // 尝试前查 && 数据越界 -> 定位到首位
            isFindFirst && newIndex < 0 -> records[0]

            // 尝试后查 && 数据越界 -> 定位到末位
            !isFindFirst && newIndex >= records.size -> records[records.size - 1]

            // 数据正常 -> 判断是否为关键帧
            else -> records.getOrNull(newIndex)?.let {
                if (it.first.recordSectionType == RecordSectionType.KEY_FRAME) findKeyFrame(records, newIndex, isFindFirst) else records[currentIndex]
            } ?: records[currentIndex]
        }
        return newRecord
    }

    public override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        // Returns an empty list when the dependency is gone. Records without a bean are omitted,
        // and the result keeps start-time order.
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: run { return ArrayList() }
        val recordList = recordSectionEditDependency.getIRecordListSortedByStartTime()
        return recordList.mapNotNull { record ->
            recordSectionEditBeanMap.get(record.primaryId)?.let { it to record }
        }
    }

    /**
     * The numeric value of each code is fixed: 0 success, 1 bean missing, 2 fail, 3 no need.
     */
    enum class SplitRecordErrorCode(val value: Int) {
        SPLIT_RECORD_SUCCESS(0), // split record success
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1), // target record edit bean not found
        SPLIT_RECORD_FAIL(2), // split record fail
        SPLIT_RECORD_NO_NEED(3), // split record no need
    }


}
