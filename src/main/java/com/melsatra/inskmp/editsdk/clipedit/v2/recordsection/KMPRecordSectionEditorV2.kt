package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.foundation.log.LogUtil

// Edits the record sections of a clip and keeps a record id -> section bean map in sync with the record list.
open class KMPRecordSectionEditorV2(
    private val recordCallbackCreator: IRecordCallbackCreator
) : BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(), IKMPRecordSectionEditorV2 {

    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    override fun init(dependency: IKMPRecordSectionEditDependencyV2, editorConfig: RecordSectionEditorConfig) {
        super.init(dependency, editorConfig)
        recordCallbackCreator.init(dependency)
        // Cleared first so a repeated init keeps no entries from an earlier configuration.
        recordSectionEditBeanMap.clear().also {
            LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 清空 当前 editorID 是：${this}")
        }
        editorConfig.recordSectionEditBeanList.forEach {
            // A later bean with the same recordId overwrites an earlier one.
            recordSectionEditBeanMap[it.recordId] = it
            LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 添加 ID ${it.recordId}")
        }
    }

    fun init(dependency: IKMPRecordSectionEditDependencyV2, recordSectionEditBeanList: List<RecordSectionEditBean>) {
        init(dependency, RecordSectionEditorConfig(recordSectionEditBeanList))
    }

    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        // Without a dependency, neither the map nor the record list is touched.
        val dependency = dependency ?: return

        val recordList = mutableListOf<IRecord>()

        // The map is rebuilt from scratch and keyed by each record's primary id, not by the bean's
        // recordId. With duplicate ids the last bean wins in the map, but every record stays in
        // the list.
        recordSectionEditBeanMap.clear()
        sectionList.forEach {
            recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first

            recordList += it.second
        }
        dependency.iRecordList = recordList
    }

    /**
     * Only NORMAL_ANGLE resets the priority; if no record has this id, nothing happens.
     */
    private fun updatePriorityIfNeed(recordSectionType: RecordSectionType, recordId: String) {
        when(recordSectionType) {
            RecordSectionType.NORMAL_ANGLE -> {
                val dependency = dependency ?: return

                dependency.iRecordList.find { it.getPrimaryId() == recordId }?.also { record ->
                    record.setPriority(Priority.NORMAL.value)
                }
            }
            else -> {}
        }
    }

    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?,
    ) {
        val recordSectionEditBean = RecordSectionEditBean(
            recordId = record.getPrimaryId(),
            recordTemplateType = recordTemplateType,
            recordSectionType = recordSectionType,
            apeiTrackId = trackId
        )
        addRecordSectionInner(recordSectionEditBean, record, splitTime, isNeedApplyLastPointViewAngle, newSplitRecordId)
    }

    /**
     * SMART_TRACK and HIGHLIGHT have dedicated paths. Every other type applies the last point view
     * angle.
     */
    override fun addRecordSection(recordSection: RecordSectionEditBean, record: IRecord, splitTime: Double, newSplitRecordId: String?) {
        when (recordSection.recordSectionType) {
            RecordSectionType.SMART_TRACK -> addDeepTrackRecordSection(recordSection, record, splitTime, newSplitRecordId)
            RecordSectionType.HIGHLIGHT -> addHighlightRecordSection(recordSection, record, newSplitRecordId)
            else -> addRecordSectionInner(recordSection, record, splitTime, true, newSplitRecordId)
        }
    }

    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        sectionType: RecordSectionType,
        transform: Transform?
    ) {
        val dependency = dependency ?: return
        // Both the insertion and the adjustment of the following record are collected under the
        // setRecordSection trigger source.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            addRecordSectionWithNeedDeleteInvalid(recordSection, record, needDeleteInvalidRecord, null)
            // Looks up the section that starts where the newly added record ends; if there is
            // none, the adjust mode has no effect.
            getRecordSectionByTimeStampWithRecordSectionType(record.getTrimEndTime(), true, RecordSectionType.NONE)?.apply {
                val nextRecordSectionEditInfo = this.first
                val nextRecord = this.second
                when (nextRecordAdjustMode) {
                    NextRecordAdjustMode.LAST_POINT -> modifyNextViewAngleFromLastPoint(record)

                    NextRecordAdjustMode.NONE -> {}

                    NextRecordAdjustMode.SAME -> {
                        // The next record takes over the current record's settings within its own time range.
                        val tempNextRecord = record.clone()
                        // The clone takes the next record's id, so it replaces the next record in
                        // both the list and the bean map rather than adding a new entry.
                        tempNextRecord.setPrimaryId(nextRecord.getPrimaryId())
                        // Trimmed to the next record's own range, so only the settings carry over
                        // and the timeline boundaries stay the same.
                        tempNextRecord.trim(nextRecord.getTrimStartTime(), nextRecord.getTrimEndTime())
                        val list = dependency.iRecordListSortedByStartTime.toMutableList()
                        list.replaceIf(tempNextRecord) { it.getPrimaryId() == nextRecord.getPrimaryId() }
                        // The copied bean keeps the current section's settings but keeps the next
                        // section's type; since both ids are equal, the remove and put below
                        // amount to an in-place replacement.
                        copyRecordSectionEditBean(tempNextRecord.getPrimaryId(), recordSection).also {
                            it.recordSectionType = nextRecordSectionEditInfo.recordSectionType
                            recordSectionEditBeanMap.remove(nextRecord.getPrimaryId())
                            recordSectionEditBeanMap[tempNextRecord.getPrimaryId()] = it
                        }
                        dependency.iRecordList = list
                    }
                }
            }
        }
    }

    private fun addRecordSectionWithNeedDeleteInvalid(
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needDeleteInvalidRecord: Boolean,
        newSplitRecordId: String?,
    ) {
        // The record is appended and its bean stored only when supportAddRecordSection allows it;
        // otherwise nothing changes.
        if (supportAddRecordSection(record.getTrimStartTime(), record.getTrimEndTime(), needDeleteInvalidRecord, newSplitRecordId)) {
            dependency?.also { dependency ->
              val list = dependency.iRecordList.toMutableList()
              list.add(record)
              dependency.iRecordList = list
            }
            // If dependency is null, the bean is still stored even though no record is added.
            recordSectionEditBeanMap[recordSectionEditBean.recordId] = recordSectionEditBean.copy(recordId = record.getPrimaryId()).also {
                it.apeiTrackId = recordSectionEditBean.apeiTrackId
            }
        }
    }

    companion object {
        private const val INVALID_TIME = -1.0
        const val TAG = "RecordSectionEditor"
        private val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
        private val TRIGGER_SOURCE_DELETE_RECORD_SECTION = EditTriggerSource.createInstance("deleteRecordSection")
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET = EditTriggerSource.createInstance("setRecordSectionOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_OFFSET = EditTriggerSource.createInstance("deleteCameraMovementCauseOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
    }

}
