package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Keeps one section bean per record id next to the dependency's record list. The dependency is
 * held weakly, and every operation here returns without doing anything once it is gone.
 */
open class RecordSectionEditor(private val recordCallbackCreator: IRecordCallbackCreator) : IRecordSectionEditor {

    companion object {
        private const val INVALID_TIME = -1.0

        const val TAG = "RecordSectionEditor"

        private val TRIGGER_SOURCE_SET_RECORD_SECTION      //分段区间数据
                = EditTriggerSource.createInstance("setRecordSection")
        private val TRIGGER_SOURCE_DELETE_RECORD_SECTION   //删除分段
                = EditTriggerSource.createInstance("deleteRecordSection")
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION     //裁剪记录分段
                = EditTriggerSource.createInstance("trimRecordSection")
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET
                = EditTriggerSource.createInstance("setRecordSectionOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_OFFSET
                = EditTriggerSource.createInstance("deleteCameraMovementCauseOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM
                = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
    }

    /**
     * Set only by init, so calling any method before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>
    private var work: IPairWorkV2? = null
    /**
     * 分段区间数据
     * key:recordId
     * value:recordSection
     */
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    fun init(
        povRecordEditDependency: IRecordSectionEditDependency,
        recordSectionEditBeanList: List<RecordSectionEditBean>
    ) {
        this.recordSectionEditDependencyRef = EditWeakRef(povRecordEditDependency)
        // The dependency must also implement IClipEditMetaData, or this cast throws
        // ClassCastException.
        this.recordCallbackCreator.init(povRecordEditDependency as IClipEditMetaData)
        // Clearing first means init replaces every bean, not merges. If two beans in the list
        // share a recordId, the later one wins.
        recordSectionEditBeanMap.clear()
        LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 清空 当前 editorID 是：$this")
        this.work = povRecordEditDependency.work

        // A null dependency is not possible here, so the beans are stored even if the dependency
        // is later collected.
        recordSectionEditBeanList.forEach {
            recordSectionEditBeanMap.put(it.recordId, it)
            LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 添加 ID ${it.recordId}")
        }
    }

    /**
     * Replaces both the bean map and the record list in one go. Beans are keyed by the paired
     * record's primary id, not by the bean's own recordId field.
     */
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        recordSectionEditBeanMap.clear()
        val recordList = ArrayList<IRecord>()
        sectionList.forEach {
            recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
            recordList.add(it.second)
        }
        editDependency.iRecordList = recordList
    }

    override fun addRecordByTemplateType(
        recordTemplateType: RecordTemplateType,
        trimStart: Double,
        trimEnd: Double,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        trackId: Int,
        targetRecordId: String?,
        offset: StatePointOffset?,
        newSplitRecordId: String?
    ) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        editDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {

            // The support check runs only when a split is requested. Otherwise the record is
            // applied directly.
            if (!needSplitRecord ||
                supportAddRecordSection(trimStart, trimEnd, newSplitRecordId = newSplitRecordId)){

                applyRecordByTemplateType(
                    recordTemplateType,
                    trimStart,
                    trimEnd,
                    targetRecordId,
                    recordSectionType,
                    trackId,
                    offset,
                )
            }
        }
    }

    private fun updatePriorityIfNeed(
        recordSectionType: RecordSectionType,
        recordId: String?
    ) {
        // Only NORMAL_ANGLE sections reset priority. If no record with this id is in the list,
        // nothing happens.
        if (recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            val editDependency: IRecordSectionEditDependency =
                recordSectionEditDependencyRef.get() ?: return
            editDependency.iRecordList.find { it.getPrimaryId() == recordId }?.setPriority(
                Priority.NORMAL.value
            )
        }
    }

    override fun replaceRecordByTemplateType(
        replaceRecordId: String,
        recordTemplateType: RecordTemplateType,
        trimStart: Double,
        trimEnd: Double,
        recordSectionType: RecordSectionType,
        trackId: Int,
        offset: StatePointOffset?
    ) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        editDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // Works on a copy of the sorted list so the dependency's list changes only through the
            // assignment below. The old record is removed before applyRecordByTemplateType runs,
            // and replaceRecordId is passed as its target id.
            val newRecordList = editDependency.iRecordListSortedByStartTime.toMutableList()

            val oldRecord: IRecord? = newRecordList.find {
                it.getPrimaryId() == replaceRecordId
            }
            // removeAll  replaceRecordId 替换的ID 是否和  it.getPrimaryId() 一样，如果一样，则从集合中移除
            newRecordList.removeAll { it.getPrimaryId() == replaceRecordId }
            // The old trim range is only logged. The replacement always uses the new trimStart and
            // trimEnd.
            val oldTrimStart = oldRecord?.getTrimStartTime()
            val oldTrimEnd = oldRecord?.getTrimEndTime()
            LogUtil.d(
                TAG,
                "[replaceRecordByTemplateType] old trim range = [${oldTrimStart} -- ${oldTrimEnd}]  " +
                    "new trim range = [$trimStart -- $trimEnd]"
            )
            editDependency.iRecordList = newRecordList
            // replace时，重置分段信息
            if (recordSectionEditBeanMap.containsKey(replaceRecordId)) {
                recordSectionEditBeanMap.remove(replaceRecordId)
            }
            applyRecordByTemplateType(
                recordTemplateType,
                trimStart,
                trimEnd,
                replaceRecordId,
                recordSectionType,
                trackId,
                offset
            )
        }
    }

    private fun applyRecordByTemplateType(
        recordTemplateType: RecordTemplateType,
        trimStart: Double,
        trimEnd: Double,
        targetRecordId: String?,
        recordSectionType: RecordSectionType,
        trackId: Int = 0,
        offset: StatePointOffset?
    ) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        // Stays null when the template type is unsupported or the dependency returns no id. In
        // that case no bean is registered.
        var addRecordId: String? = null
        when (recordTemplateType) {
            RecordTemplateType.APEI -> {
                addRecordId = editDependency.setAPEIResult(
                    trimStart,
                    trimEnd,
                    editDependency.getAPEIResultCache(),
                    priority = Priority.NORMAL.value,
                    trackId = trackId,
                    targetId = targetRecordId,
                    statePointOffset = offset
                )
            }
            RecordTemplateType.FORWARD -> {
                addRecordId = editDependency.setAIForwardResult(
                    trimStart,
                    trimEnd,
                    editDependency.getAIForwardResultCache(),
                    priority = Priority.NORMAL.value,
                    targetId = targetRecordId,
                    statePointOffset = offset
                )
            }
            RecordTemplateType.PROTAGONIST -> {
                addRecordId = editDependency.setAIProtagonistResult(
                    trimStart,
                    trimEnd,
                    editDependency.getAIProtagonistResultCache(),
                    priority = Priority.NORMAL.value,
                    targetId = targetRecordId,
                    statePointOffset = offset
                )
            }
            RecordTemplateType.VIRTUAL_GIMBAL -> {
                addRecordId = editDependency.setVirtualGimbalResult(
                    trimStart,
                    trimEnd,
                    editDependency.getVirtualGimbalResultCache(),
                    priority = Priority.NORMAL.value,
                    targetId = targetRecordId,
                    statePointOffset = offset
                )
            }
            else -> {
                // Unsupported types change nothing here, apart from what the caller already did.
                LogUtil.e(TAG, "unsupported recordTemplateType: $recordTemplateType")
            }
        }
        // A bean is registered only for an id the dependency actually returned. That id replaces
        // any bean already stored under it.
        addRecordId?.let { recordId ->
            updatePriorityIfNeed(recordSectionType, recordId)
            val recordSectionEditBean = RecordSectionEditBean(
                recordId = recordId,
                recordTemplateType = recordTemplateType,
                recordSectionType = recordSectionType
            )
            recordSectionEditBean.apeiTrackId = trackId
            recordSectionEditBeanMap[recordSectionEditBean.recordId] = recordSectionEditBean
        }
    }

    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?
    ) {
        // Builds the bean from the record's own primary id, so the bean and the record always
        // share an id.
        addRecordSectionInner(
            RecordSectionEditBean(
                record.getPrimaryId(),
                recordTemplateType,
                recordSectionType,
                apeiTrackId = trackId
            ), record, splitTime, isNeedApplyLastPointViewAngle, newSplitRecordId
        )
    }

    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?
    ) {
        // SMART_TRACK and HIGHLIGHT have their own paths. HIGHLIGHT does not use splitTime.
        when (recordSection.recordSectionType) {
            RecordSectionType.SMART_TRACK -> {
                addDeepTrackRecordSection(recordSection, record, splitTime, newSplitRecordId)
            }

            RecordSectionType.HIGHLIGHT -> {
                addHighlightRecordSection(recordSection, record, newSplitRecordId)
            }

            else -> {
                addRecordSectionInner(
                    recordSection,
                    record,
                    splitTime,
                    newSplitRecordId = newSplitRecordId
                )
            }
        }
    }

    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        sectionType: RecordSectionType,
        transform: Transform
    ) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        // Order matters. The current record is inserted first, and the following section is then
        // looked up at this record's trim end.
        editDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // 插入分段，前一段需要截取
            addRecordSectionWithNeedDeleteInvalid(
                recordSection,
                record,
                needDeleteInvalidRecord
            )
            // 获取后段的分段类型
            val nextPair = getRecordSectionByTimeStampWithRecordSectionType(
                record.getTrimEndTime(),
                true,
                RecordSectionType.NONE
            )
            // When no section follows, the adjust mode is ignored.
            nextPair?.let {
                val (nextRecordSectionEditBean, nextRecord) = it
                // 修改后段的处理
                when (nextRecordAdjustMode) {
                    NextRecordAdjustMode.NONE -> {
                        // do nothing
                    }
                    NextRecordAdjustMode.LAST_POINT -> {
                        modifyNextViewAngleFromLastPoint(record)
                    }
                    NextRecordAdjustMode.SAME -> {
                        // 复制本段的设置到后段
                        val nextRecordEdited = editDependency.deepCloneIRecord(record)
                        // 沿用后段的ID和裁剪区间
                        nextRecordEdited.setPrimaryId(nextRecord.getPrimaryId())
                        // The clone keeps this record's settings but takes over the next record's
                        // id and trim range, so the next segment keeps its place on the timeline.
                        nextRecordEdited.trim(
                            trimStart = nextRecord.getTrimStartTime(),
                            trimEnd = nextRecord.getTrimEndTime()
                        )

                        val newRecordList = editDependency.iRecordListSortedByStartTime.toMutableList()
                        // Only the entry with the next record's id is swapped. Every other record
                        // keeps its position in the sorted copy.
                        newRecordList.replaceIf(nextRecordEdited) {
                            it.getPrimaryId() == nextRecord.getPrimaryId()
                        }
                        // 复制分段信息
                        val nextSectionCopy = copyRecordSectionEditBean(nextRecordEdited.getPrimaryId(), recordSection)
                        nextSectionCopy.recordSectionType = nextRecordSectionEditBean.recordSectionType
                        recordSectionEditBeanMap.remove(nextRecord.getPrimaryId())
                        recordSectionEditBeanMap[nextRecordEdited.getPrimaryId()] = nextSectionCopy

                        editDependency.iRecordList = newRecordList
                    }
                }
            }
        }
    }

    /**
     * 插入分段
     * @param recordSectionEditBean 分段信息
     * @param record 分段对应的record
     */
    private fun addRecordSectionWithNeedDeleteInvalid(
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needDeleteInvalidRecord: Boolean
    ) {
        // Passes no split record id. When adding is not supported, neither the record nor the bean
        // is added.
        if (supportAddRecordSection(record.getTrimStartTime(), record.getTrimEndTime(), needDeleteInvalidRecord, null)){

            // If the dependency is gone, the record is not added but the bean below is still
            // stored.
            recordSectionEditDependencyRef.get()?.let { editDependency ->
                val newRecordList = editDependency.iRecordList.toMutableList()
                newRecordList.add(record)
                editDependency.iRecordList = newRecordList
            }
            // 为了安全，复制
            val nextSectionCopy = recordSectionEditBean.copy(recordId = record.getPrimaryId())
            // Carries the track id over onto the copy.
            nextSectionCopy.apeiTrackId = recordSectionEditBean.apeiTrackId
            recordSectionEditBeanMap[recordSectionEditBean.recordId] = nextSectionCopy
        }
    }

}
