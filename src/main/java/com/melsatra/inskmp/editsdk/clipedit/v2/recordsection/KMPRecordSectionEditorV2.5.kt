package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

open class KMPRecordSectionEditorV2: BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(), IKMPRecordSectionEditorV2 {
    companion object {
        private val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
    }

    /**
     * Beans are keyed by record primaryId, one per record. Every list change here must keep this
     * map's keys in step.
     */
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    enum class SplitRecordErrorCode(val value: Int) {
        SPLIT_RECORD_SUCCESS(0),
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1),

        // 切割失败
        SPLIT_RECORD_FAIL(2),

        // 不需要切割
        SPLIT_RECORD_NO_NEED(3)
    }

    private fun MutableList<IRecord>.replaceOriginal(original: IRecord, record: IRecord) {
        // Only the first element equal to original is replaced. If original is absent, the list
        // stays unchanged.
        val originIndex = indexOf(original)
        if (originIndex != -1) {
            this[originIndex] = record
        }
    }

    /**
     * If there is no dependency, the list keeps its current contents rather than being cleared.
     */
    private fun MutableList<IRecord>.updateFromDataSource() {
        val dependency = getDependency() ?: return
        clear()
        addAll(dependency.iRecordListSortedByStartTime)
    }

    // 要删除中间的 record 时，如果前一个和后一个还存在的话，也得一并删除
    private fun deleteBetweenKeyFrameRecordIfNeed(records: List<IRecord>, keyFrameRecord: IRecord): List<IRecord> {
        val result = records.toMutableList()
        val recordSections = getRecordSections(records, recordSectionEditBeanMap.map {
            it.value
        })
        // The left neighbour is the last section ending at or before the keyframe start, and the
        // right neighbour is the first starting at or after its end. The keyframe record itself is
        // excluded, and only neighbours of type NORMAL_ANGLE are removed.
        val leftRecord = recordSections.findLast {
            it.second.trimEndTime <= keyFrameRecord.trimStartTime && it.second.primaryId != keyFrameRecord.primaryId
        }
        val rightRecord = recordSections.find {
            it.second.trimStartTime >= keyFrameRecord.trimEndTime && it.second.primaryId != keyFrameRecord.primaryId
        }
        if (leftRecord != null && leftRecord.first.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            LogUtil.d("RecordSectionEditor", "[deleteBetweenKeyFrameRecordIfNeed] remove left record id = ${leftRecord?.second?.primaryId}  range = [${leftRecord?.second?.trimStartTime} -- ${leftRecord?.second?.trimEndTime}]")
            result.remove(leftRecord?.second)
        }
        if (rightRecord != null && rightRecord.first.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            LogUtil.d("RecordSectionEditor", "[deleteBetweenKeyFrameRecordIfNeed] remove right record id = ${rightRecord?.second?.primaryId}  range = [${rightRecord?.second?.trimStartTime} -- ${rightRecord?.second?.trimEndTime}]")
            result.remove(rightRecord?.second)
        }
        return result
    }

    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,  // add 一个新的 transform 是否分割原有的 record
        targetRecordId: String?,
    ) {
        val dependency = getDependency() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // supportAddRecordSection has a side effect: it splits the existing record and writes
            // the new list back. It must run before iRecordListSortedByStartTime is read below, so
            // that read sees the split pieces.
            if (!needSplitRecord || supportAddRecordSection(
                    trimStart,
                    trimEnd,
                    recordId = null
                )
            ) {
                // This throws ClassCastException if the dependency does not also implement
                // IKMPSingleTransformEditorV2.
                val singleTransformRecordCallback =
                    (dependency as IKMPSingleTransformEditorV2).createSingleTransformRecordCallback(
                        transform,
                        targetRecordId ?: generateUUID()
                    )
                val recordList = dependency.iRecordListSortedByStartTime.toMutableList()
                singleTransformRecordCallback.trim(
                    trimStart,
                    trimEnd
                )
                recordList.add(singleTransformRecordCallback)
                updatePriorityIfNeed(recordSectionType, singleTransformRecordCallback.primaryId)
                dependency.iRecordList = recordList.sortedBy { it.trimStartTime }
                val editBean = RecordSectionEditBean(
                    recordId = singleTransformRecordCallback.primaryId,
                    recordTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
                    recordSectionType = recordSectionType
                )
                recordSectionEditBeanMap[editBean.recordId] = editBean
            }
        }
    }

    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ) {
        val dependency = getDependency() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            if (supportAddRecordSection(
                    trimStart,
                    trimEnd,
                    recordId = null,
                )
            ) {
                record.trim(trimStart, trimEnd)
                val newList = dependency.iRecordList.toMutableList()
                newList.add(record)
                updatePriorityIfNeed(recordSectionType, record.primaryId)
                dependency.iRecordList = newList
                val editBean = RecordSectionEditBean(
                    recordId = record.primaryId,
                    recordTemplateType = recordTemplateType,
                    recordSectionType = recordSectionType
                )
                recordSectionEditBeanMap[editBean.recordId] = editBean
            }
        }
    }

    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        val dependency = getDependency() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // The original id has to be read before the replace, because after it the lookup at
            // this timestamp would return the new record.
            val originData = getRecordSectionByTimeStamp(timeStamp)
            val originId = originData?.second?.primaryId
            dependency.addOrReplaceRecordByTimeStamp(timeStamp, record)
            updatePriorityIfNeed(recordSectionEditBean.recordSectionType, record.primaryId)
            // recordSectionEditBean.copy() 之后这里的 aperiTrackId 会丢了
            val newEditBean = recordSectionEditBean.copy(recordId = record.primaryId)
            newEditBean.apeiTrackId = recordSectionEditBean.apeiTrackId
            // The old bean is removed before the new one is put, so a replacement that keeps the
            // same primaryId still ends up with its new bean. When nothing was found at the
            // timestamp, originId is null and the remove does nothing.
            recordSectionEditBeanMap.remove(originId)
            recordSectionEditBeanMap[newEditBean.recordId] = newEditBean
        }
    }

    private fun supportAddRecordSection(
        startTime: Double,
        endTime: Double,
        deleteInvalidEdit: Boolean = true,
        recordId: String?
    ): Boolean {
        val splitRecordResult = splitRecord(
            startTime,
            endTime,
            deleteInvalidRecord = deleteInvalidEdit,
            splitRecordAfterTrimEndId = recordId
        )

        // Adding proceeds when the split succeeded or when no record sits at the midpoint. A
        // missing edit bean or a failed split blocks the add.
        return splitRecordResult in arrayOf(
            SplitRecordErrorCode.SPLIT_RECORD_SUCCESS,
            SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
        )
    }

    private fun splitRecord(
        targetStartTime: Double,
        targetEndTime: Double,
        deleteInvalidRecord: Boolean = true,
        splitRecordAfterTrimEndId: String?
    ): SplitRecordErrorCode {
        val dependency =
            getDependency() ?: return SplitRecordErrorCode.SPLIT_RECORD_FAIL
        val recordList = dependency.iRecordListSortedByStartTime.toMutableList()
        // Only the record found at the midpoint of the new range is split. For a new range [4, 6]
        // the lookup time is 5, so any other record the range overlaps is left as it is.
        val targetRecord = binarySearchIRecordByTimeStamp(
            (targetStartTime + targetEndTime) / 2,
            recordList
        )
        if (targetRecord != null) {
            val targetRecordEditBean = recordSectionEditBeanMap[targetRecord.primaryId]
            LogUtil.e("RecordSectionEditor", "print recordSectionEditBeanMap=${recordSectionEditBeanMap} 当前对象 id 是 $this")
            if (targetRecordEditBean == null) {
                LogUtil.e("RecordSectionEditor", "cannot find targetRecordEditBean")
                return SplitRecordErrorCode.SPLIT_RECORD_EDIT_BEAN_NOT_FOUND
            }
            // The left piece keeps the original id, so the bean re-added for it below lands under
            // the same key that was just removed. The right piece gets the caller's id, or a fresh
            // UUID when none is given.
            val anotherRecord = targetRecord.clone()
            anotherRecord.primaryId = targetRecord.primaryId
            val splitRecordAfterTrimEnd = targetRecord.clone()
            splitRecordAfterTrimEnd.primaryId = splitRecordAfterTrimEndId ?: generateUUID()
            if (splitRecordAfterTrimEnd != null && anotherRecord != null) {
                recordList.remove(targetRecord)

                // 更新 anotherRecord 和 splitRecordAfterTrimEnd
                val targetTrimStartTime = targetRecord.trimStartTime
                val targetTrimEndTime = targetRecord.trimEndTime
                // With a target of [0, 10] and a new range of [4, 6], the left piece becomes [0,
                // 4] and the right piece becomes [6, 10], leaving the gap for the new section.
                anotherRecord.trim(
                    targetTrimStartTime,
                    targetStartTime
                )
                splitRecordAfterTrimEnd.trim(
                    targetEndTime,
                    targetTrimEndTime
                )

                // anotherRecord 不改 id ，所以不用管。
                recordSectionEditBeanMap.remove(targetRecord.primaryId)
                LogUtil.e("RecordSectionEditor", "remove after print recordSectionEditBeanMap=${recordSectionEditBeanMap}")

                // Add anotherRecord
                if (anotherRecord.trimStartTime < anotherRecord.trimEndTime || !deleteInvalidRecord) {
                    val newRecordEditBean = copyRecordSectionEditBean(
                        recordId = anotherRecord.primaryId,
                        originEditBean = targetRecordEditBean
                    )
                    recordSectionEditBeanMap[anotherRecord.primaryId] = newRecordEditBean
                    recordList.add(anotherRecord)
                } else {
                    LogUtil.e("RecordSectionEditor", "[splitRecord] firstRecord trimStartTime == trimEndTime == ${anotherRecord.trimStartTime}  not add")
                }

                // Add splitRecordAfterTrimEnd
                // trimStart == trimEnd 的切割掉
                if (splitRecordAfterTrimEnd.trimStartTime < splitRecordAfterTrimEnd.trimEndTime || !deleteInvalidRecord) {
                    val newRecordEditBean = copyRecordSectionEditBean(
                        recordId = splitRecordAfterTrimEnd.primaryId,
                        originEditBean = targetRecordEditBean
                    )
                    recordSectionEditBeanMap[newRecordEditBean.recordId] = newRecordEditBean
                    recordList.add(splitRecordAfterTrimEnd)
                } else {
                    LogUtil.e("RecordSectionEditor", "[splitRecord] splitRecordAfterTrimEnd trimStartTime == trimEndTime == ${splitRecordAfterTrimEnd.trimStartTime}  not add")
                }

                // The list written back is no longer sorted, because both pieces are appended at
                // the end.
                dependency.iRecordList = recordList
                return SplitRecordErrorCode.SPLIT_RECORD_SUCCESS
            } else {
                LogUtil.e("RecordSectionEditor", "cannot split record")
                return SplitRecordErrorCode.SPLIT_RECORD_FAIL
            }
        }
        return SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
    }

    /**
     * The highlight and apeiTrackId fields are copied by hand, because only the three constructor
     * fields are passed to the new bean.
     */
    private fun copyRecordSectionEditBean(
        recordId: String,
        originEditBean: RecordSectionEditBean
    ): RecordSectionEditBean {
        val recordSectionEditBean = RecordSectionEditBean(
            recordId = recordId,
            recordTemplateType = originEditBean.recordTemplateType,
            recordSectionType = originEditBean.recordSectionType
        )
        recordSectionEditBean.highlightId = originEditBean.highlightId
        recordSectionEditBean.highlightScene = originEditBean.highlightScene
        recordSectionEditBean.highlightCategory = originEditBean.highlightCategory
        recordSectionEditBean.apeiTrackId = originEditBean.apeiTrackId
        return recordSectionEditBean
    }

    /**
     * Callers get copies, so editing them does not change the stored beans.
     */
    fun getEditData(): List<RecordSectionEditBean> {
        return recordSectionEditBeanMap.map {
            it.value.copy()
        }
    }

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> {
        return getEditData()
    }

    /**
     * This replaces every stored bean. If two beans share a recordId, the later one wins.
     */
    fun setRecordSectionBeans(records: List<RecordSectionEditBean>) {
        recordSectionEditBeanMap.clear()
        records.map {
            recordSectionEditBeanMap[it.recordId] = it
        }
    }

    /**
     * Nothing is removed unless a record with the same primaryId is currently in the dependency's
     * list.
     */
    override fun removeRecordBySectionType(record: IRecord) {
        val dependency = getDependency() ?: return
        dependency.iRecordList.find {
            it.primaryId == record.primaryId
        }?.let {
            recordSectionEditBeanMap.remove(record.primaryId)
            dependency.removeIRecord(record.primaryId)
        }
    }


}
