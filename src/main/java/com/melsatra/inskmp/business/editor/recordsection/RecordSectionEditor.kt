/*
 * Keeps a map from record primary id to RecordSectionEditBean in step with the record list of a
 * weakly referenced edit dependency, and edits both together: adding sections by template, section
 * type or time stamp, splitting the record under a new range, trimming, deleting, merging NONE
 * runs and filling gaps with single-transform records that hold a section's last view angle. Most
 * edits run inside collectChangeNotify with a trigger source, split or clone the records they
 * touch, update the bean map, then call setIRecordList once. init or setDependency must come
 * first, since the dependency reference is lateinit. Lookups pair records with beans by primary id
 * and drop records that have no bean.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform.ISingleTransformEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.KEY_FRAME
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.NONE
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.NORMAL_ANGLE
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType.UN_SUPPORT_RANGE
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.firstPoint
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
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.priority
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isPhoto

/**
 * Implements the section edits of IRecordSectionEditor. recordCallbackCreator is initialised in
 * init and later rebuilds RecordCallback records from their saved state in cloneRecord. The class
 * is open, but subclasses reach the private bean map only through the methods below.
 */
open class RecordSectionEditor(private val recordCallbackCreator: IRecordCallbackCreator) : IRecordSectionEditor {

    companion object {
        /**
         * Marks an unset trim time: addRecordSectionInner replaces a trim start or end equal to
         * -1.0 with the split time when it works out where to split.
         */
        private const val INVALID_TIME = -1.0

        private const val TAG = "RecordSectionEditor"
        /**
         * Each trigger source is handed to collectChangeNotify so the dependency can tag which
         * edit produced a batch of changes; this one wraps every add, replace and insert path.
         */
        private val TRIGGER_SOURCE_SET_RECORD_SECTION      //分段区间数据
                = EditTriggerSource.createInstance("setRecordSection")
        private val TRIGGER_SOURCE_DELETE_RECORD_SECTION   //删除分段
                = EditTriggerSource.createInstance("deleteRecordSection")
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION     //裁剪记录分段
                = EditTriggerSource.createInstance("trimRecordSection")
        /**
         * Tags offset edits from setRecordSectionOffsetByTimeStamp and
         * resetRecordSectionOffsetByTimeStamp.
         */
        private val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET
                = EditTriggerSource.createInstance("setRecordSectionOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_OFFSET
                = EditTriggerSource.createInstance("deleteCameraMovementCauseOffset")
        /**
         * Used by the simple trim path when a MultipleRecord is replaced by its main record after
         * a trim.
         */
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM
                = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
    }
    /**
     * Every method reads this with get() and returns early, or returns an empty or null result,
     * when the dependency is gone, so edits then do nothing. Reading it before init or
     * setDependency throws because it is lateinit.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>
    /**
     * Taken from the dependency in init. It supplies the state-point converter when cloneRecord
     * rebuilds a RecordCallback and when an offset is computed, and it stays null until init runs.
     */
    private var work: IPairWorkV2? = null
    /**
     * Maps primary id to bean and must stay in step with the dependency's record list:
     * getRecordSections drops records with no entry, and splitRecord refuses to split a record
     * whose bean is missing. Ids are unique keys, so a second bean for the same id replaces the
     * first.
     */
    private val recordSectionEditBeanMap: HashMap<String, RecordSectionEditBean> = hashMapOf()

    fun init(
        povRecordEditDependency: IRecordSectionEditDependency,
        recordSectionEditBeanList: List<RecordSectionEditBean>
    ) {
        // The dependency is held weakly and is also cast to IClipEditMetaData for the callback
        // creator, so the passed object must implement that interface or the cast throws.
        this.recordSectionEditDependencyRef = EditWeakRef(povRecordEditDependency)
        this.recordCallbackCreator.init(povRecordEditDependency as IClipEditMetaData)
        // The map is cleared before refilling, so beans from an earlier init are lost. A later
        // bean in the list with a recordId already seen overwrites the earlier one.
        recordSectionEditBeanMap.clear()
        LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 清空 当前 editorID 是：$this")
        this.work = povRecordEditDependency.work

        recordSectionEditBeanList.forEach {
            recordSectionEditBeanMap.put(it.recordId, it)
            LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 添加 ID ${it.recordId}")
        }
    }

    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        // Replaces the whole state at once: the map is cleared and refilled, and the list goes to
        // the dependency in the given order. Each bean is keyed by its record's primary id rather
        // than its own recordId, so a pair whose ids differ is stored under the record's id. No
        // change notification is opened here; trimRecordSections calls this from inside one.
        recordSectionEditBeanMap.clear()
        val recordList = ArrayList<IRecord>()
        sectionList.forEach {
            recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
            recordList.add(it.second)
        }
        editDependency.setIRecordList(recordList)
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

            // With needSplitRecord, the record under the midpoint of [trimStart, trimEnd] is split
            // first so the new record can occupy the gap. If the split reports a missing bean or a
            // failure, nothing is added. Without the flag, the new record is applied over whatever
            // is already there. Example: an existing [0,10000] and a range [3000,5000] leave
            // [0,3000] and [5000,10000] around the new record.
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
        // Only NORMAL_ANGLE records are forced to Priority.NORMAL; other types keep the priority
        // their builder gave them. The lookup goes through the dependency's current list, so this
        // must run after the record has been written there, or the find misses and nothing
        // changes.
        if (recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            val editDependency: IRecordSectionEditDependency =
                recordSectionEditDependencyRef.get() ?: return
            editDependency.getIRecordList().find { it.getPrimaryId() == recordId }?.setPriority(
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
            // Replacement keeps the id. Every record with replaceRecordId is removed (removeAll,
            // so duplicates go too), the shortened list is written, the old bean is dropped, and
            // the new record is built with replaceRecordId as its target id. No split is done, so
            // the new trim range is not checked against neighbouring records.
            val newRecordList = editDependency.getIRecordListSortedByStartTime().toMutableList()

            val oldRecord: IRecord? = newRecordList.find {
                it.getPrimaryId() == replaceRecordId
            }
            // removeAll  replaceRecordId 替换的ID 是否和  it.getPrimaryId() 一样，如果一样，则从集合中移除
            newRecordList.removeAll { it.getPrimaryId() == replaceRecordId }
            // The old trim range is read only for the log line below.
            val oldTrimStart = oldRecord?.getTrimStartTime()
            val oldTrimEnd = oldRecord?.getTrimEndTime()
            LogUtil.d(
                TAG,
                "[replaceRecordByTemplateType] old trim range = [${oldTrimStart} -- ${oldTrimEnd}]  " +
                    "new trim range = [$trimStart -- $trimEnd]"
            )
            // Written before applyRecordByTemplateType so that the builder, which works on the
            // dependency's list, no longer sees the old record.
            editDependency.setIRecordList(newRecordList)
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
        // Each branch asks the dependency to build a record from its cached result for that
        // template over [trimStart, trimEnd] and returns the new record's id. A null id, or an
        // unsupported template, leaves the bean map untouched.
        var addRecordId: String? = null
        when (recordTemplateType) {
            // APEI is the only branch that receives trackId, and it turns a null offset into an
            // empty StatePointOffset; the other branches pass offset as received, possibly null.
            RecordTemplateType.APEI -> {
                addRecordId = editDependency.setAPEIResult(
                    trimStart,
                    trimEnd,
                    editDependency.getAPEIResultCache(),
                    Priority.NORMAL.value,
                    trackId,
                    targetRecordId,
                    offset ?: StatePointOffset()
                )
            }
            // FORWARD requires a non-null forward cache because of the !! on
            // getAIForwardResultCache.
            RecordTemplateType.FORWARD -> {
                addRecordId = editDependency.setAIForwardResult(
                    trimStart,
                    trimEnd,
                    editDependency.getAIForwardResultCache()!!,
                    priority = Priority.NORMAL.value,
                    targetRecordId = targetRecordId,
                    offset = offset
                )
            }
            RecordTemplateType.PROTAGONIST -> {
                addRecordId = editDependency.setAIProtagonistResult(
                    trimStart,
                    trimEnd,
                    editDependency.getAIProtagonistResultCache(),
                    priority = Priority.NORMAL.value,
                    targetRecordId = targetRecordId,
                    offset = offset
                )
            }
            RecordTemplateType.VIRTUAL_GIMBAL -> {
                addRecordId = editDependency.setVirtualGimbalResult(
                    trimStart,
                    trimEnd,
                    editDependency.getVirtualGimbalResultCache(),
                    priority = Priority.NORMAL.value,
                    targetRecordId = targetRecordId,
                    offset = offset
                )
            }
            else -> {
                LogUtil.e(TAG, "unsupported recordTemplateType: $recordTemplateType")
            }
        }
        // The bean records trackId as apeiTrackId whatever the template, and replaces any existing
        // bean with the same id.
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
        // Builds a fresh bean keyed by the record's own id and delegates. This is the only entry
        // that forwards isNeedApplyLastPointViewAngle, so callers can switch off the last-angle
        // fill for non-key-frame types.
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
        // SMART_TRACK goes through conflict resolution, which cuts or removes overlapping sections
        // and freeze speed sections. HIGHLIGHT keeps neighbouring ranges and cuts them only at the
        // highlight bounds. Every other type goes through addRecordSectionInner with the
        // last-angle fill on by default. Of these paths, only addRecordSectionInner opens its own
        // change notification.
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
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        val editDependency: IRecordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return
        // The inserted record splits whatever lies under it. Then the NONE section touching its
        // end is looked up and adjusted by nextRecordAdjustMode, all inside one change
        // notification.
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
            // Only a NONE section whose trim start equals the new record's trim end, or that
            // strictly contains that time, is found, so the adjust modes never touch other types.
            // When there is none, nothing follows the insertion.
            nextPair?.let {
                val (nextRecordSectionEditBean, nextRecord) = it
                // 修改后段的处理
                when (nextRecordAdjustMode) {
                    // NONE leaves the next section as it was, even though the inserted record now
                    // touches it.
                    NextRecordAdjustMode.NONE -> {
                        // do nothing
                    }
                    // Re-reads the list that the insertion above just wrote, then replaces the
                    // NONE section with a single transform holding the inserted record's end
                    // angle.
                    NextRecordAdjustMode.LAST_POINT -> {
                        modifyNextViewAngleFromLastPoint(record)
                    }
                    NextRecordAdjustMode.SAME -> {
                        // 复制本段的设置到后段
                        val nextRecordEdited = editDependency.deepCloneIRecord(record)
                        // 沿用后段的ID和裁剪区间
                        nextRecordEdited.setPrimaryId(nextRecord.getPrimaryId())
                        // The clone carries the inserted record's content over the next section's
                        // own time span and id. Example: inserted [2000,4000] and next [4000,7000]
                        // give a clone trimmed to [4000,7000] under the next section's id.
                        nextRecordEdited.trim(
                            startSrc = nextRecord.getTrimStartTime(),
                            endSrc = nextRecord.getTrimEndTime()
                        )

                        // Read fresh, so the inserted record written just before is kept in the
                        // list that gets the clone.
                        val newRecordList = editDependency.getIRecordListSortedByStartTime().toMutableList()
                        newRecordList.replaceIf(nextRecordEdited) {
                            it.getPrimaryId() == nextRecord.getPrimaryId()
                        }
                        // 复制分段信息
                        val nextSectionCopy = copyRecordSectionEditBean(nextRecordEdited.getPrimaryId(), recordSection)
                        // The copied bean takes the template and highlight fields from the
                        // inserted section but keeps the next section's type, which is NONE here.
                        nextSectionCopy.recordSectionType = nextRecordSectionEditBean.recordSectionType
                        // The old bean is removed before the new one is stored. Both use the same
                        // id, so this order leaves exactly the new bean.
                        recordSectionEditBeanMap.remove(nextRecord.getPrimaryId())
                        recordSectionEditBeanMap[nextRecordEdited.getPrimaryId()] = nextSectionCopy

                        // The bean map already describes the clone when the list holding it is
                        // written.
                        editDependency.setIRecordList(newRecordList)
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
        // The split honours needDeleteInvalidRecord: when it is false, zero-length leftovers of
        // the split record are kept. The new record is appended in getIRecordList order rather
        // than placed by start time. On a refused split, neither the list nor the map changes.
        if (supportAddRecordSection(record.getTrimStartTime(), record.getTrimEndTime(), needDeleteInvalidRecord, null)){

            // A missing dependency skips only the list update; the bean below is still stored.
            recordSectionEditDependencyRef.get()?.let { editDependency ->
                val newRecordList = editDependency.getIRecordList().toMutableList()
                newRecordList.add(record)
                editDependency.setIRecordList(newRecordList)
            }
            // 为了安全，复制
            val nextSectionCopy = recordSectionEditBean.copy(recordId = record.getPrimaryId())
            nextSectionCopy.apeiTrackId = recordSectionEditBean.apeiTrackId
            // The copy, not the caller's bean object, is what the map holds under the record's id.
            recordSectionEditBeanMap[nextSectionCopy.recordId] = nextSectionCopy
        }
    }

    /**
     * 添加帧信息
     */
    private fun addRecordSectionInner(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        isNeedApplyLastPointViewAngle: Boolean = true,
        newSplitRecordId: String?
    ) {
        // Works in five steps: split the record under the new range, insert the new record, drop
        // NORMAL_ANGLE neighbours around a key frame, stretch a NORMAL_ANGLE record across key
        // frames when it lies outside the trim range, then carry view angles forward and fill gaps
        // before one sorted write. All of it runs in one change notification. If the split is
        // refused, nothing changes except the origin times set below.
        val editDependency = recordSectionEditDependencyRef.get() ?: return
        editDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // -1.0 表示未设置裁剪时间，此时使用分割时间
            val rawSplitStartTime = record.getTrimStartTime().takeIf { it != INVALID_TIME }
                ?: splitTime
            // A trim value of -1.0 counts as unset and is replaced by splitTime for the split
            // range only; the record's own trim stays as it is. Example: a trim start of -1.0 with
            // splitTime 3000 splits at 3000, while a trim start of 1500 is kept.
            val rawSplitEndTime = record.getTrimEndTime().takeIf { it != INVALID_TIME }
                ?: splitTime
            //1.是否支持添加帧信息
            record.setOriginStartTime(record.getTrimStartTime())
            // Origin start and end are copied from the trim values before the split, even when a
            // value is -1.0.
            record.setOriginEndTime(record.getTrimEndTime())
            if (supportAddRecordSection(
                    rawSplitStartTime,
                    rawSplitEndTime,
                    newSplitRecordId = newSplitRecordId
                )
            ) {
                //2.添加帧信息
                val newList = editDependency.getIRecordListSortedByStartTime().toMutableList()
                // The list is read after the split, so it already holds the two pieces of the
                // split record. Key frames are placed by insertKeyFrameRecord, other records are
                // appended, and both are sorted by trim start next.
                when (recordSection.recordSectionType) {
                    RecordSectionType.KEY_FRAME -> {
                        insertKeyFrameRecord(newList, record)
                    }

                    else -> {
                        newList.add(record)
                    }
                }
                // sortedBy is stable, so records with equal starts keep their order, which for a
                // key frame is the position insertKeyFrameRecord chose.
                val sortSplitList: MutableList<IRecord> =
                    newList.sortedBy { it.getTrimStartTime() }.toMutableList()
                //3.如果是关键帧，在上面插入关键帧，中间不应该存在其它录点，需要将中间的录点删除
                val realSortSplitList: List<IRecord> = if (recordSection.recordSectionType == RecordSectionType.KEY_FRAME) {
                    LogUtil.d(
                        "RecordSectionEditor",
                        "[addRecordSectionInner] before keyframe delete, recordlist = ${sortSplitList.size}"
                    )
                    // Only the nearest section on each side of the key frame is checked, and each
                    // is removed only when it is NORMAL_ANGLE. syncEditBeanMapWithRecords then
                    // drops the beans of every id no longer in the list. The new bean is stored
                    // only after this step, so the sync cannot remove it.
                    val cacheSplitList = deleteBetweenKeyFrameRecordIfNeed(sortSplitList, record)
                    //同步 editBeanMap
                    syncEditBeanMapWithRecords(cacheSplitList)
                    LogUtil.d(
                        "RecordSectionEditor",
                        "[addRecordSectionInner] after keyframe delete, recordlist = ${cacheSplitList.size}"
                    )
                    cacheSplitList
                } else {
                    sortSplitList
                }
                //4.更新普通角度的范围
                recordSectionEditBeanMap[record.getPrimaryId()] = recordSection
                // The new bean replaces any bean already stored under the record's id, and the
                // section pairs below are built from the full map.
                val originRecordSectionList = recordSectionEditBeanMap.map { it.value }
                // getRecordSections drops every record that has no bean, so such records are
                // missing from the list written at the end.
                val realSortSplitRecordSectionList = getRecordSections(realSortSplitList, originRecordSectionList).toMutableList()
                //更新keyFrame范围
                val (updateKeyFrameRecord, updateAttributeRecordList) = updateKeyFrameRangeData(recordSection.recordSectionType, record, realSortSplitRecordSectionList)
                // updateKeyFrameRangeData above changes anything only for a NORMAL_ANGLE record
                // outside the trim range. The record it returns may be a re-trimmed clone, which
                // is why realNewRecord comes from it rather than from record.
                val updateSortList = updateAttributeRecordList.sortRecordList().toMutableList()
                //5.初始化上一个录点
                val realNewRecord = updateKeyFrameRecord
                // For a key frame, two things follow. The latest earlier non-NORMAL_ANGLE section
                // passes its end angle forward when no later key frame exists, and a NORMAL_ANGLE
                // filler from 0.0 may be put in front of the key frame.
                if (recordSection.recordSectionType == RecordSectionType.KEY_FRAME) {
                    //设置录点上一个角度的范围记录下最新一个角度的录点
                    val realSortSplitRecordSectionList = realSortSplitRecordSectionList
                    val sortList = updateSortList
                    // The pair list is sorted by trim start, so findLast gives the closest earlier
                    // section. The filler branch below runs only inside this let, so nothing is
                    // added when no such section exists.
                    val lastRecordSection = realSortSplitRecordSectionList.findLast { (recordSection, cacheRecord) ->
                        cacheRecord.getTrimEndTime() <= realNewRecord.getTrimStartTime() &&
                                recordSection.recordSectionType != RecordSectionType.NORMAL_ANGLE
                    }
                    lastRecordSection?.let { (_, lastRecord) ->
                        if (realSortSplitRecordSectionList.find {
                                // A later key frame takes over the span after the new one, so the
                                // earlier section's end angle is carried forward only when none
                                // follows.
                                it.second.getTrimStartTime() >= realNewRecord.getTrimEndTime() &&
                                        it.first.recordSectionType == RecordSectionType.KEY_FRAME &&
                                        it.second.getPrimaryId() != realNewRecord.getPrimaryId()
                            } == null
                        ) {
                            //下面没有其它关键帧，应用最新稳定结束时间的值落点
                            applyLastPointViewAngle(
                                lastRecord,
                                sortList,
                                recordSectionEditBeanMap
                            )
                        }
                        //关键帧前面没有其它帧时，创建一个默认的Record，保证前面不会有断裂
                        val hasPrevSection = realSortSplitRecordSectionList.any {
                            // hasPrevSection differs from the search above only by excluding the
                            // new record itself, so here it is false only when the section found
                            // above is the new key frame. Example: a zero-length key frame at
                            // 3000, whose end 3000 is not after its own start 3000.
                            it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE &&
                                    it.second.getTrimEndTime() <= realNewRecord.getTrimStartTime() &&
                                    it.second.getPrimaryId() != realNewRecord.primaryId
                        }
                        // A key frame starting at 0.0 needs no filler, since no span lies before
                        // it.
                        if (!hasPrevSection && realNewRecord.getTrimStartTime() > 0.0) {
                            //添加一个片段指向原来的角度
                            val primaryId = newSplitRecordId?.plus("_before_keyframe")
                                ?: generateUUID()
                            // The filler id is newSplitRecordId plus "_before_keyframe" when a
                            // split id is given, so repeating the call with the same id gives the
                            // same filler id; otherwise it is a random UUID. To make room, only
                            // the last NORMAL_ANGLE section ending before the key frame is
                            // removed, from both the list and the map.
                            val firstRecordSection =
                                realSortSplitRecordSectionList.findLast { (_recordSection, record) ->
                                    _recordSection.recordSectionType == RecordSectionType.NORMAL_ANGLE &&
                                            record.getTrimEndTime() <= realNewRecord.getTrimStartTime()
                                }
                            firstRecordSection?.let { (_, fakeFirstRecord) ->
                                sortList.remove(fakeFirstRecord)
                                recordSectionEditBeanMap.remove(fakeFirstRecord.getPrimaryId())
                            }
                            //空出来的片段尝试添加一个落点方式 - 默认构建一个普通角度的片段
                            val firstFakeRecord = realNewRecord.getFirstPoint()?.let {
                                // The filler spans [0.0, key frame start] and copies the key
                                // frame's first point, so the view before the key frame matches
                                // where it begins; it also uses the key frame's dewarp and ratios.
                                // Without a first point no filler is made, although the old
                                // NORMAL_ANGLE section has already been removed.
                                createSingleTransform(
                                    it,
                                    0.0,
                                    realNewRecord.getTrimStartTime(),
                                    RecordSectionType.NORMAL_ANGLE,
                                    primaryId,
                                    realNewRecord.isDewarp(),
                                    realNewRecord.getRatios()
                                )
                            }
                            // The filler is given NORMAL priority and put at index 0; the final
                            // sortedBy still orders it by its start of 0.0.
                            firstFakeRecord?.let {
                                it.second.setPriority(Priority.NORMAL.value)
                                //添加伪造片段的默认录点
                                recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
                                //作为第一个录点
                                sortList.add(0, it.second)
                            }
                        }
                    }
                }else if (recordSection.recordSectionType != RecordSectionType.NORMAL_ANGLE && isNeedApplyLastPointViewAngle) {
                    // Other non-NORMAL_ANGLE types carry their end angle forward unless the caller
                    // turned that off; NORMAL_ANGLE records never do.
                    applyLastPointViewAngle(realNewRecord, updateSortList, recordSectionEditBeanMap)
                }
                // fillMissingNormalRecords can append more fillers, so the list is sorted by trim
                // start only afterwards.
                editDependency.setIRecordList(
                    fillMissingNormalRecords(updateSortList,recordSectionEditBeanMap)
                        .sortedBy { it.getTrimStartTime() }
                )
            }
        }
    }

    /**
     * Walks the records sorted by start, longer first on equal starts. For each adjacent pair that
     * differs by more than 1.0, where both have beans and neither is KEY_FRAME, NORMAL_ANGLE,
     * UN_SUPPORT_RANGE or NONE, the earlier record carries its end angle into the gap. Fillers go
     * into newList, not into the sorted copy, so they are not revisited. Example: SMART_TRACK
     * [0,2000] and HIGHLIGHT [3500,6000] differ by 1500, so a filler [2000,3500] with the first
     * record's end angle is appended.
     */
    private fun fillMissingNormalRecords(
        newList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>
    ): MutableList<IRecord> {
        // An empty list is returned at once; a single record has no pair to check either.
        if (newList.isEmpty()) return newList
        val sortRecordList =
            newList.sortedWith(
                compareBy<IRecord> { it.getTrimStartTime() }
                    .thenByDescending { it.getTrimEndTime() }
            )
        // The index stops at size - 2, so each adjacent pair is visited once.
        for (index in 0 until sortRecordList.size - 1) {
            val prevRecord = sortRecordList[index]
            val nextRecord = sortRecordList[index + 1]
            val prevRecordEnd = prevRecord.getTrimEndTime()
            val nextRecordStart = nextRecord.getTrimStartTime()
            val diff = abs(nextRecordStart - prevRecordEnd)
            //若差值大于 1s，则应该需要构建一个 NORMAL 录点进行填充
            if (diff > 1.0) {
                // A record without a bean on either side of the gap stops the fill.
                val pastRecordSection = recordSectionEditBeanMap[prevRecord.getPrimaryId()]
                val nextRecordSection = recordSectionEditBeanMap[nextRecord.getPrimaryId()]
                if (pastRecordSection != null && nextRecordSection != null) {
                    //禁止构建的录点类型
                    val forbidType =
                        setOf(
                            RecordSectionType.KEY_FRAME,
                            RecordSectionType.NORMAL_ANGLE,
                            RecordSectionType.UN_SUPPORT_RANGE,
                            RecordSectionType.NONE
                        )
                    // Only types outside the forbidden set trigger the fill, for example
                    // SMART_TRACK or HIGHLIGHT on both sides. A gap next to a key frame or a
                    // NORMAL_ANGLE section is left open.
                    if (pastRecordSection.recordSectionType !in forbidType
                        && nextRecordSection.recordSectionType !in forbidType
                    ){
                        applyLastPointViewAngle(prevRecord,newList,recordSectionEditBeanMap)
                    }
                }
            }

        }
        return newList
    }

    /**
     * 更新关键帧范围数据
     * */
    private fun updateKeyFrameRangeData(
        recordSectionType: RecordSectionType,
        record: IRecord,
        records: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    ): Pair<IRecord, List<IRecord>> {
        // For a NORMAL_ANGLE record that reaches outside the dependency's trim range, stretches it
        // across any run of key frames next to it up to the nearest non-NORMAL_ANGLE sections. It
        // then deletes every other record lying wholly inside that span and rebuilds the bean map
        // from what is left. Returns the record, a re-trimmed clone in that case, plus the records
        // of the pairs. Any other type, or a record inside the range, comes back unchanged with
        // the list. The pairs list passed in is changed in place.
        var currentRecord = record
        var recordList = records.map { it.second }.toMutableList()
        if (recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return Pair(record, recordList)
            val trimRange = recordSectionEditDependency.trimRangeValue
            // Example: with a trim range of [0,10000], a NORMAL_ANGLE record [2000,12000]
            // qualifies, while [2000,8000] returns unchanged.
            if (getTrimStartTime(record) < trimRange.start || getTrimEndTime(record) > trimRange.end) {
                LogUtil.i(TAG,"[updateKeyFrameRangeData] current record need check has key frame record")
                //轨道前后是否有关键帧轨道
                val allRecord = recordSectionEditBeanMap.values.toList()
                val allRecordList = getRecordSections(recordList, allRecord)
                LogUtil.d(TAG,"[updateKeyFrameRangeData] need check left or right has key frame record! current record range = [${getTrimStartTime(record)} -- ${+getTrimEndTime(record)}]")
                // Only the immediate neighbours count: the last section ending at or before the
                // record's start and the first starting at or after its end, each kept only if it
                // is KEY_FRAME.
                var leftRecord = allRecordList.findLast { getTrimEndTime(it.second) <= getTrimStartTime(record) && getPrimaryId(record) != getPrimaryId(it.second) }
                leftRecord = if (leftRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) leftRecord else null
                var rightRecord = allRecordList.find { getTrimStartTime(it.second) >= getTrimEndTime(record) && getPrimaryId(record) != getPrimaryId(it.second) }
                rightRecord = if (rightRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) rightRecord else null
                LogUtil.d(TAG,"[updateKeyFrameRangeData] firstKeyFrame = ${leftRecord?.first?.recordSectionType}  lastKeyFrame = ${rightRecord?.first?.recordSectionType}")
                // Despite the names, rangeEnd becomes the new start and rangeStart the new end, as
                // the final trim(rangeEnd, rangeStart) shows. The default end is the media length:
                // durationValue for a photo, durationInMs otherwise.
                var rangeStart: Double =
                    if (recordSectionEditDependency.work.isPhoto) recordSectionEditDependency.durationValue
                    else recordSectionEditDependency.work.durationInMs.toDouble()
                var rangeEnd = 0.0
                // With a key frame on the left, the run of adjacent key frames is followed back,
                // and the new start is the end of the last non-NORMAL_ANGLE section before that
                // run, or 0.0. Without one, the record keeps its own start. findKeyFrame receives
                // the index from recordList, which lines up with allRecordList only while every
                // record has a bean.
                leftRecord?.let { first ->
                    //往前所有关键帧中连续的一个
                    val firstKeyFrameRecord = findKeyFrame(allRecordList, recordList.indexOf(first.second), true)
                    LogUtil.d(TAG,"[updateKeyFrameRangeData] leftRecord trim range = [${getTrimStartTime(firstKeyFrameRecord.second)} -- ${getTrimEndTime(firstKeyFrameRecord.second)}] ")
                    val firstNormalRecord = allRecordList.findLast {
                        getTrimEndTime(it.second) <= getTrimStartTime(firstKeyFrameRecord.second)&&
                                it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE && getPrimaryId(it.second) != getPrimaryId(firstKeyFrameRecord.second)
                    }
                    rangeEnd = firstNormalRecord?.let { getTrimEndTime(it.second) } ?: 0.0
                } ?: run {
                    rangeEnd = getTrimStartTime(record)
                }
                // Mirrors the left side: the new end is the start of the first non-NORMAL_ANGLE
                // section after the run of key frames, else the media length. When no key frame
                // follows, the record keeps its own end.
                rightRecord?.let { last ->
                    //往后所有关键帧中连续的一个
                    val lastKeyFrameRecord = findKeyFrame(allRecordList, recordList.indexOf(last.second), false)
                    LogUtil.d(TAG,"[updateKeyFrameRangeData] rightRecord trim range = [${getTrimStartTime(lastKeyFrameRecord.second)} -- ${getTrimEndTime(lastKeyFrameRecord.second)}] ")
                    val lastNormalRecord = allRecordList.find {
                        getTrimStartTime(it.second) >= getTrimEndTime(lastKeyFrameRecord.second)&&
                                it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE && getPrimaryId(it.second) != getPrimaryId(lastKeyFrameRecord.second)
                    }
                    // If no non-NORMAL_ANGLE section follows the key-frame run, the default media
                    // length stays as the new end.
                    rangeStart = lastNormalRecord?.let { getTrimStartTime(it.second) }?:rangeStart

                } ?: run {
                    rangeStart = getTrimEndTime(record)
                }

                // Example: SMART_TRACK [0,1000], KEY_FRAME [1000,1000], KEY_FRAME [2000,2000] and
                // a NORMAL_ANGLE X [2000,5000] past the trim range, with nothing keyed after it,
                // give rangeEnd 1000 and rangeStart 5000. Both key frames lie wholly inside
                // [1000,5000], so they are deleted below, and X becomes [1000,5000].
                LogUtil.d(TAG,"[updateKeyFrameRangeData] before delete Record size = ${recordList.size}")
                //关键帧分隔轨道中间的轨道删除
                records.removeAll { getTrimStartTime(it.second) >= rangeEnd && getTrimEndTime(it.second) <= rangeStart && getPrimaryId(it.second) != getPrimaryId(record)}

                val currentPairRecord = records.find {
                    val id = getPrimaryId(it.second)
                    id == getPrimaryId(record)
                }
                // The record is cloned before trimming, so the instance the caller and the
                // dependency still hold keeps its old range; the pair with the same bean id is
                // swapped to the clone.
                currentRecord = recordSectionEditDependency.deepCloneIRecord(record)
                currentPairRecord?.let { findRecord ->
                    val newPairRecord = Pair(findRecord.first,currentRecord)
                    records.replaceIf(newPairRecord){ record ->  record.first.recordId ==  newPairRecord.first.recordId }
                }

                // 被删除的数据 重新赋值
                recordList = records.map { it.second }.toMutableList()
                // The map is rebuilt only from the surviving pairs, so beans for the deleted
                // records, and for any record not among the pairs, are dropped.
                recordSectionEditBeanMap.clear()
                records.forEach {
                    recordSectionEditBeanMap[getPrimaryId(it.second)] = it.first
                }

                LogUtil.d(TAG,"[updateKeyFrameRangeData] after delete  Record size = ${recordList.size}")
                // Only the clone is trimmed to [rangeEnd, rangeStart].
                currentRecord.trim(rangeEnd,rangeStart)
                LogUtil.d(TAG,"[updateKeyFrameRangeData] old trim range = [${getTrimStartTime(record)} -- ${getTrimEndTime(record)}] new trim range = [$rangeEnd -- $rangeStart]")
            }
        }

        return Pair(currentRecord, recordList)
    }

    /**
     * 排序：按裁剪起点从小到大排
     * */
    private fun List<IRecord>.sortRecordList(): List<IRecord> {
        // By trim start; on equal starts a zero-length record comes first.
        return sortedWith(SortRecordInstantTieBreaker(SortRecordTrimStartComparator()))
    }

    /**
     * 视角末尾点
     */
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        // Reads the view angle at the end of currentRecord and makes the span after it hold that
        // angle. With nothing after it, a filler runs to the media end; a following NORMAL_ANGLE
        // section that allows updates is replaced by a filler; a later non-NORMAL_ANGLE section at
        // least 1.0 away gets a filler in the gap. Only recordList and the given map change, and
        // the caller writes the list. recordSectionType becomes the fillers' section type; call
        // sites here leave it at its default.
        val recordSectionEditBeans = recordSectionEditBeanMap.values.toList()
        val recordSections = getRecordSections(
            records = recordList,
            recordSectionEditBeans = recordSectionEditBeans
        )

        if (currentRecord is RecordCallback) {
            LogUtil.d(
                "RecordSectionEditor",
                "[applyLastPointViewAngle] current RecordCallback code = ${currentRecord.getPrepareResultCode()}"
            )
        }
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // The state of the first bottom record callback at the current record's end serves as the
        // previous point for the current record's own state. That first element must be a
        // RecordCallback for the cast to hold. With no bottom callbacks, it is null.
        val lastPoint = if (recordSectionEditDependency.bottomRecordCallbackListValue.isNotEmpty()) {
            (recordSectionEditDependency.bottomRecordCallbackListValue[0] as RecordCallback).getStatePoint(
                getEndTime(currentRecord), recordSectionEditDependency.constraintRatioValue?.toArray(),
                recordSectionEditDependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
                FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.fovInterpConfigValue),
                null
            )
        } else {
            null
        }
        // The record's own ratios win over the dependency's constraint ratio. If no state point
        // comes back, nothing changes.
        val currentStatePoint = currentRecord.getStatePoint(
            getEndTime(currentRecord),
            currentRecord.getRatios()
                ?: recordSectionEditDependency.constraintRatioValue?.toArray(),
            currentRecord.isDewarp(),
            StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
            FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.fovInterpConfigValue),
            lastPoint,
        ) ?: return
        // Takes the first pair in list order that starts at or after the current end, so
        // recordList must be sorted by start for this to be the nearest section.
        val firstRecordAfterCurrent = recordSections.firstOrNull { (_, recordParam) ->
            getTrimStartTime(recordParam) >= getTrimEndTime(currentRecord) &&
                    getPrimaryId(recordParam) != getPrimaryId(currentRecord)
        }

        val resourceDuration = if (recordSectionEditDependency.work.isPhoto) {
            recordSectionEditDependency.durationValue
        } else {
            recordSectionEditDependency.work.durationInMs.toDouble()
        }
        //如果没有下一个 则新增一个SingleTransformRecord将视角处理成和当前视角点一致
        if (firstRecordAfterCurrent == null) {
            // Example: a record ending at 4000 in media 10000 long, with nothing after it, gets a
            // filler [4000,10000] with id "<its id>_last_null"; a record that already reaches the
            // media end gets none.
            if (getTrimEndTime(currentRecord) < resourceDuration) {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[applyLastPointViewAngle] next record is null,need add SingleTransform range = [${
                        getTrimEndTime(
                            currentRecord
                        )
                    } -- $resourceDuration]"
                )
                val recordSectionEditBean = createSingleTransform(
                    lastPoint = currentStatePoint,
                    trimStart = getTrimEndTime(currentRecord),
                    trimEnd = resourceDuration.toDouble(),
                    recordSectionType = recordSectionType,
                    targetRecordId = getPrimaryId(currentRecord) + "_last_null",
                    isDewarp = currentRecord.isDewarp(),
                    constraintRation = currentRecord.getRatios()
                )
                recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                    recordSectionEditBean.first
                // The filler is appended, so recordList is not sorted again until the caller sorts
                // it.
                recordList.add(recordSectionEditBean.second)
            }
        } else {
            //如果有下一个 并且是普通视角的 则用当前视角点创建的SingleTransformRecord替换下一个片段
            if (firstRecordAfterCurrent.first.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                // needUpdateViewAngle false, which replaceRecordBySection sets for a section made
                // NORMAL_ANGLE there, keeps that section as it is.
                if (firstRecordAfterCurrent.first.needUpdateViewAngle) {
                    LogUtil.i(
                        "RecordSectionEditor",
                        "[applyLastPointViewAngle] next record is not null,and is normal viewangle,need replace SingleTransform range = [${
                            getTrimEndTime(
                                currentRecord
                            )
                        } -- ${
                            getTrimEndTime(
                                firstRecordAfterCurrent.second
                            )
                        }]"
                    )
                    // The filler reuses the next section's id, so its bean replaces the old one in
                    // the map and it takes the same list slot. Its range starts at the current
                    // end, so any gap before the next section is covered too. Example: current end
                    // 4000 and next [4500,8000] give a filler [4000,8000].
                    val recordSectionEditBean = createSingleTransform(
                        lastPoint = currentStatePoint,
                        trimStart = getTrimEndTime(currentRecord),
                        trimEnd = getTrimEndTime(firstRecordAfterCurrent.second),
                        recordSectionType = recordSectionType,
                        targetRecordId = getPrimaryId(firstRecordAfterCurrent.second),
                        isDewarp = currentRecord.isDewarp(),
                        constraintRation = currentRecord.getRatios()
                    )
                    recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                        recordSectionEditBean.first
                    // indexOf matches by equals, and the matched slot is overwritten in place.
                    recordList[recordList.indexOf(firstRecordAfterCurrent.second)] =
                        recordSectionEditBean.second
                } else {
                    LogUtil.i(
                        "RecordSectionEditor",
                        "[applyLastPointViewAngle] nextRecord not update viewangle!  range = [${
                            getTrimStartTime(
                                firstRecordAfterCurrent.second
                            )
                        } -- ${
                            getTrimEndTime(
                                firstRecordAfterCurrent.second
                            )
                        }]"
                    )
                }
            } else {
                //如果有下一个并且不是普通视角的 则需要新增SingleTransformRecord来使最后的点 和下个开始的时候一致
                val haveRemainingDuration = getTrimEndTime(currentRecord)
                val needTrimStart = getTrimStartTime(firstRecordAfterCurrent.second)
                LogUtil.d(
                    "RecordSectionEditor",
                    "[applyLastPointViewAngle] next not normal viewangle set range =[${
                        haveRemainingDuration
                    } -- $needTrimStart]"
                )
                // The gap must be positive and at least 1.0. Example: current end 4000 and a next
                // section at 4000.5 add nothing; a next section at 5000 adds a filler [4000,5000]
                // with id "<current id>_last".
                if (haveRemainingDuration < needTrimStart && abs(needTrimStart - haveRemainingDuration) >= 1.0) {
                    LogUtil.d(
                        "RecordSectionEditor",
                        "[applyLastPointViewAngle] next record is not null,and not normal viewangle,need add SingleTransform range = [${haveRemainingDuration} -- ${needTrimStart}]"
                    )
                    val recordSectionEditBean = createSingleTransform(
                        lastPoint = currentStatePoint,
                        trimStart = haveRemainingDuration,
                        trimEnd = needTrimStart,
                        recordSectionType = recordSectionType,
                        targetRecordId = getPrimaryId(currentRecord) + "_last",
                        isDewarp = currentRecord.isDewarp(),
                        constraintRation = currentRecord.getRatios()
                    )
                    // Appended rather than inserted in order; callers sort before writing.
                    recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                        recordSectionEditBean.first
                    recordList.add(recordSectionEditBean.second)
                }
            }
        }
    }

    /**
     * 根据当前片段的末尾视角点更新下一个NONE类型片段的视角
     */
    private fun modifyNextViewAngleFromLastPoint(currentRecord: IRecord) {
        // Works like applyLastPointViewAngle but only for a NONE section that follows the record.
        // That section is replaced over its own range by a single transform holding the record's
        // end angle, and the list is written here. The state point uses the dependency's
        // constraint ratio and dewarp rather than the record's.
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        val recordList = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()
        val recordSections = getRecordSections(
            records = recordList,
            recordSectionEditBeans = recordSectionEditBeanMap.values.toList()
        )
        val lastPoint = if (recordSectionEditDependency.bottomRecordCallbackListValue.isNotEmpty()) {
            (recordSectionEditDependency.bottomRecordCallbackListValue[0] as RecordCallback).getStatePoint(
                getEndTime(currentRecord), recordSectionEditDependency.constraintRatioValue?.toArray(),
                recordSectionEditDependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
                FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.fovInterpConfigValue),
                null
            )
        } else {
            null
        }

        val currentStatePoint = currentRecord.getStatePoint(
            getEndTime(currentRecord),
            recordSectionEditDependency.constraintRatioValue?.toArray(),
            recordSectionEditDependency.dewarpValue,
            StatePointConvertsPool.getStatePointConvert(recordSectionEditDependency.work),
            FovDistanceUtils.getFovInterpCurve(recordSectionEditDependency.fovInterpConfigValue),
            lastPoint
        ) ?: return
        val firstRecordAfterCurrent = recordSections.firstOrNull { (_, recordParam) ->
            getTrimStartTime(recordParam) >= getTrimEndTime(currentRecord) &&
                    getPrimaryId(recordParam) != getPrimaryId(currentRecord)
        }

        // Nothing happens when the next section is of another type or there is none.
        if (firstRecordAfterCurrent != null && firstRecordAfterCurrent.first.recordSectionType == RecordSectionType.NONE) {
            val haveRemainingDuration = getTrimStartTime(firstRecordAfterCurrent.second)
            val needTrimStart = getTrimEndTime(firstRecordAfterCurrent.second)
            // The NONE section must be at least 1.0 long; the two names here hold its own start
            // and end.
            if (haveRemainingDuration < needTrimStart && abs(needTrimStart - haveRemainingDuration) >= 1.0) {
                // The filler takes the NONE section's id and type. Its ratio prefers the
                // dependency's constraint ratio, which requires the dependency to implement
                // IConstraintEditor, and falls back to the record's ratios.
                val recordSectionEditBean = createSingleTransform(
                    lastPoint = currentStatePoint,
                    trimStart = haveRemainingDuration,
                    trimEnd = needTrimStart,
                    recordSectionType = firstRecordAfterCurrent.first.recordSectionType,
                    targetRecordId = getPrimaryId(firstRecordAfterCurrent.second),
                    isDewarp = currentRecord.isDewarp(),
                    constraintRation = (recordSectionEditDependency as IConstraintEditor).getConstraintRatio()
                        ?.toArray() ?: currentRecord.getRatios()
                )
                this.recordSectionEditBeanMap[getPrimaryId(recordSectionEditBean.second)] =
                    recordSectionEditBean.first
                recordList[recordList.indexOf(firstRecordAfterCurrent.second)] =
                    recordSectionEditBean.second
                // Written right away, unlike applyLastPointViewAngle, which leaves writing to its
                // caller.
                recordSectionEditDependency.setIRecordList(recordList)
            }
        }
    }

    /**
     * 创建一个SingleTransformRecord
     * @param lastPoint 起始视角点
     */
    private fun createSingleTransform(
        lastPoint: StatePoint,
        trimStart: Double,
        trimEnd: Double,
        recordSectionType: RecordSectionType,
        targetRecordId: String,
        isDewarp: Boolean,
        constraintRation: IntArray?
    ): Pair<RecordSectionEditBean, IRecord> {
        // Builds a record holding one fixed view: yaw, pitch, fov, distance and model alpha come
        // from the point, roll comes from its preRoll, and the time stamp is the point's time. The
        // record is then trimmed to [trimStart, trimEnd] with NORMAL priority. The dependency must
        // be present and implement ISingleTransformEditor, since both the !! and the cast throw
        // otherwise. The bean takes the id the new record reports and the SINGLE_TRANSFORM
        // template; callers add both to the list and the map themselves.
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get()!! as ISingleTransformEditor
        val transform = Transform().apply {
            yaw = lastPoint.yaw
            pitch = lastPoint.pitch
            roll = lastPoint.preRoll
            fov = lastPoint.fov
            distance = lastPoint.distance
            modelAlpha = lastPoint.modelAlpha
        }
        val recordCallback = recordSectionEditDependency.createSingleTransformRecordCallback(
            transform = transform,
            targetRecordId = targetRecordId,
            isDewarp = isDewarp,
            constraintRatio = constraintRation,
            timeStamp = lastPoint.time,
        ).apply {
            this.trim(trimStart, trimEnd)
        }
        val recordSectionEditBean = RecordSectionEditBean(
            recordId = getPrimaryId(recordCallback),
            recordTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
            recordSectionType = recordSectionType
        )
        recordCallback.setPriority(Priority.NORMAL.value)
        return Pair(recordSectionEditBean, recordCallback)
    }

    /**
     * 将关键帧插入 recordlist
     */
    private fun insertKeyFrameRecord(recordList: MutableList<IRecord>, newRecord: IRecord) {
        //1:找到需要插入的index
        val startIndex = recordList.listIterator(recordList.size).let {
            // Scans from the end for the last record whose start is strictly earlier than the new
            // one and inserts right after it; if none exists, the key frame is appended. Example:
            // starts [0,2000,5000] with a new start of 3000 find index 1, so it lands at index 2.
            // A new start of 0 finds nothing and is appended, and the later stable sort keeps it
            // after the other records starting at 0.
            var startIndex = -1
            while (it.hasPrevious()) {
                val previousStartTime = it.previous()
                if (getTrimStartTime(previousStartTime) < getTrimStartTime(newRecord)) {
                    startIndex = it.nextIndex()
                    break
                }
            }
            startIndex
        }
        //2:插入index的外部 或者直接插入当队列的随后位置
        if (startIndex != -1) {
            recordList.add(startIndex + 1, newRecord)
        } else {
            recordList.add(newRecord)
        }
    }

    /**
     * 同步删除
     */
    private fun syncEditBeanMapWithRecords(records: List<IRecord>) {
        val recordIds = records.map { getPrimaryId(it) }.toSet()
        // retainAll on the keys view removes the matching entries from the map itself.
        recordSectionEditBeanMap.keys.retainAll(recordIds)
    }

    /**
     * 判断一个片段是否在此关键帧之后
     * @param recordParam 要判断的片段
     * @param keyRecord 关键帧
     */
    private fun isAfterKeyFrame(recordParam: IRecord, keyRecord: IRecord): Boolean {
        // True when recordParam starts at or after keyRecord ends and is not equal to it. A
        // zero-length key frame at 3000 counts a record starting at 3000 as after it.
        return getTrimStartTime(recordParam) >= getTrimEndTime(keyRecord) && recordParam != keyRecord
    }

    /**
     * Add highlight record section with strict time constraint:
     * 1. Do NOT modify the time range of any original records
     * 2. Split records if highlight section overlaps
     * 3. Remove fully contained records within highlight range
     */
    private fun addHighlightRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        newSplitRecordId: String? = null
    ) {
        // Runs without its own change notification. splitRecord inside writes the list once, and
        // the final setIRecordList writes it again.
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        
        // 初始化原始时间
        record.setOriginStartTime(record.getTrimStartTime())
        record.setOriginEndTime(record.getTrimEndTime())
        
        // Negative bounds are clamped to 0.0 for all the range tests below, while the record's own
        // trim is not changed. Example: a trim start of -1.0 is treated as 0.0.
        val highlightStart = record.getTrimStartTime().coerceAtLeast(0.0)
        val highlightEnd = record.getTrimEndTime().coerceAtLeast(0.0)

        val originalRecords = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()

        // 1. Find and split parent record containing highlight
        originalRecords.find { it.containsRange(highlightStart, highlightEnd) }?.let { parent ->
            LogUtil.d(TAG, "Splitting parent record ${parent.getPrimaryId()} containing highlight")
            // Only the first record that spans the whole highlight is split, and the split result
            // is not checked. The list is then reloaded so the two pieces replace the old parent.
            // Example: parent [0,10000] and highlight [3000,5000] leave [0,3000] and [5000,10000],
            // the latter under a new id.
            splitRecord(highlightStart, highlightEnd, newSplitRecordId = newSplitRecordId)
            updateFromDataSource(originalRecords) // 同步原始数据
        }

        // 2. Remove fully contained records
        val toRemove = originalRecords.filter { it.isCompletelyCoveredBy(highlightStart, highlightEnd) }
        // Records inside [highlightStart, highlightEnd], bounds included, are dropped with their
        // beans; a zero-length record at either bound counts.
        LogUtil.d(TAG, "Found ${toRemove.size} fully covered records")
        // removeAll matches by equals.
        originalRecords.removeAll(toRemove)
        toRemove.forEach { record ->
            recordSectionEditBeanMap.remove(record.getPrimaryId())
            LogUtil.v(TAG, "Removed conflicted record: ${record.getPrimaryId()}")
        }

        // 3. 安全处理边界记录
        val (leftRecord, rightRecord) = findNeighbors(originalRecords, highlightStart, highlightEnd)

        // 创建左边界记录的副本（不修改原始记录）
        leftRecord?.let {
            // Neighbours that straddle a bound are cloned and cut at it, and the clone takes the
            // original's list slot, so the original object keeps its range. Example: A [0,4000], B
            // [4000,9000] and highlight [3000,6000] leave A's clone at [0,3000] and B's at
            // [6000,9000]. After a split the pieces only touch the bounds, so cutting them changes
            // nothing.
            cloneRecord(it).apply {
                trim(getTrimStartTime(), highlightStart)
                replaceOriginal(originalRecords, it, this)
            }
        }

        // 创建右边界记录的副本
        rightRecord?.let {
            cloneRecord(it).apply {
                trim(highlightEnd, getTrimEndTime())
                replaceOriginal(originalRecords, it, this)
            }
        }

        // 4. Insert highlight record
        originalRecords.add(record)
        // Clones keep their original ids, so their beans stay valid; the highlight's own bean is
        // stored under its id.
        recordSectionEditBeanMap[record.getPrimaryId()] = recordSection

        // The highlight's end angle is carried into the span after it before the write.
        applyLastPointViewAngle(record, originalRecords, recordSectionEditBeanMap)
        // Sorted by trim start only; ties keep list order.
        recordSectionEditDependency.setIRecordList(originalRecords.sortedBy { it.getTrimStartTime() })

        LogUtil.i(
            TAG,
            "Highlight record added: ${record.getPrimaryId()} [${highlightStart}s-${highlightEnd}s]"
        )
    }

    // Helper extensions
    private fun IRecord.containsRange(start: Double, end: Double): Boolean {
        // Inclusive on both ends: [0,5000] contains [0,5000].
        return getTrimStartTime() <= start && getTrimEndTime() >= end
    }

    private fun IRecord.isCompletelyCoveredBy(start: Double, end: Double): Boolean {
        return start <= getTrimStartTime() && end >= getTrimEndTime()
    }

    /**
     * left is the last record covering highlightStart and right is the first covering
     * highlightEnd, bounds included. A single record covering both bounds is returned as both.
     */
    private fun findNeighbors(
        records: List<IRecord>,
        highlightStart: Double,
        highlightEnd: Double
    ): Pair<IRecord?, IRecord?> {
        val left = records.lastOrNull {
            it.getTrimStartTime() <= highlightStart && it.getTrimEndTime() >= highlightStart
        }
        val right = records.firstOrNull {
            it.getTrimStartTime() <= highlightEnd && it.getTrimEndTime() >= highlightEnd
        }
        return Pair(left, right)
    }

    /**
     * indexOf matches by equals; nothing happens when the original is absent.
     */
    private fun replaceOriginal(records: MutableList<IRecord>, original: IRecord, replacement: IRecord) {
        records.indexOf(original).takeIf { it != -1 }?.let {
            records[it] = replacement
        }
    }

    /**
     * Clears and refills the caller's list in place from the dependency's sorted list; the list is
     * left as it was when the dependency is gone.
     */
    private fun updateFromDataSource(records: MutableList<IRecord>) {
        recordSectionEditDependencyRef.get()?.let { dep ->
            records.clear()
            records.addAll(dep.getIRecordListSortedByStartTime())
        }
    }

    /**
     * 删除关键帧记录前后相邻的普通视角记录
     */
    private fun deleteBetweenKeyFrameRecordIfNeed(
        iRecords: List<IRecord>,
        keyFrameRecord: IRecord
    ):  List<IRecord> {
        // Checks only the nearest section ending at or before the key frame's start and the first
        // starting at or after its end, and drops each one that is NORMAL_ANGLE. Pairs follow
        // iRecords order, so that list must be sorted by start for these to be the nearest. Beans
        // stay in the map; the caller syncs them.
        val newIRecords = iRecords.toMutableList()
        val recordSectionList = getRecordSections(iRecords, recordSectionEditBeanMap.values.toList())
        val findRecordBeforeKeyFrameRecord = recordSectionList.findLast {
            it.second.getTrimEndTime() <= keyFrameRecord.getTrimStartTime() && it.second.getPrimaryId() != keyFrameRecord.getPrimaryId()
        }
        val findRecordAfterKeyFrameRecord = recordSectionList.find {
            it.second.getTrimStartTime() >= keyFrameRecord.getTrimEndTime() && it.second.getPrimaryId() != keyFrameRecord.getPrimaryId()
        }
        findRecordBeforeKeyFrameRecord?.let {
            if (it.first?.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(
                    TAG,
                    "[deleteBetweenKeyFrameRecordIfNeed] remove left record id = ${it.second.getPrimaryId()}  range = [${it.second.getTrimStartTime()} -- ${it.second.getTrimEndTime()}]"
                )
                newIRecords.remove(it.second)
            }
        }
        findRecordAfterKeyFrameRecord?.let {
            if (it.first?.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(
                    TAG,
                    "[deleteBetweenKeyFrameRecordIfNeed] remove right record id = ${it.second.getPrimaryId()}  range = [${it.second.getTrimStartTime()} -- ${it.second.getTrimEndTime()}]"
                )
                newIRecords.remove(it.second)
            }
        }
        return newIRecords
    }

    /**
     * 添加单一视角变换的录制区间
     */
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?,
    ) {
        // With needSplitRecord, the record under the range is split first, and a refused split
        // adds nothing. The new record uses targetRecordId or a random UUID, is trimmed, and is
        // written sorted by start. Its priority is set only after that write because
        // updatePriorityIfNeed finds the record through the dependency's list.
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // 判断是否允许切割
            if (!needSplitRecord || supportAddRecordSection(trimStart, trimEnd, newSplitRecordId = null)) {
                val newSingleTransformRecordCallback =
                    (recordSectionEditDependency as ISingleTransformEditor).createSingleTransformRecordCallback(
                        transform, targetRecordId ?: generateUUID()
                    )
                val iRecords = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()
                newSingleTransformRecordCallback.trim(trimStart, trimEnd)
                iRecords.add(newSingleTransformRecordCallback)
                // Sorted by trim start before the write, unlike the other addRecordSection below,
                // which appends.
                recordSectionEditDependency.setIRecordList(iRecords.sortedBy { it.getTrimStartTime() })
                updatePriorityIfNeed(recordSectionType, newSingleTransformRecordCallback.getPrimaryId())
                RecordSectionEditBean(
                    newSingleTransformRecordCallback.getPrimaryId(),
                    RecordTemplateType.SINGLE_TRANSFORM,
                    recordSectionType
                ).apply {
                    recordSectionEditBeanMap[recordId] = this
                }
            }
        }
    }

    /**
     * 添加录制区间
     */
    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ){

        // 检查数据源
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // 添加区间
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // 判断是否允许切割
            if (!supportAddRecordSection(trimStart, trimEnd, newSplitRecordId = null)) {
                // A refused split leaves the list and map as they were, and the record is not
                // trimmed.
                return@collectChangeNotify
            }
            // 执行修剪
            record.trim(trimStart, trimEnd)
            // 将该录影记录对象加到 iRecords 列表中
            val iRecords = recordSectionEditDependency.getIRecordList().toMutableList()
            // The record's own trim has just been overwritten with [trimStart, trimEnd]. It is
            // appended in getIRecordList order rather than placed by start time, and its priority
            // is adjusted only after the write so the lookup can find it.
            iRecords.add(record)
            recordSectionEditDependency.setIRecordList(iRecords)
            updatePriorityIfNeed(recordSectionType, record.getPrimaryId())
            // 保存元数据信息
            val editBean = RecordSectionEditBean(
                recordId = record.getPrimaryId(), // 该录影记录的 id
                recordTemplateType = recordTemplateType,  // 模板类型
                recordSectionType = recordSectionType // 区间类型
            )
            recordSectionEditBeanMap[editBean.recordId] = editBean
        }
    }

    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {

            // 获取时间戳的录影记录信息
           val recordSection =  getRecordSectionByTimeStamp(timeStamp)
            // The section under timeStamp is looked up before the dependency replaces anything, so
            // the old id is still known. The dependency performs the record replacement itself;
            // this method only moves the bean from the old id to the new record's id. The default
            // search flags of getRecordSectionByTimeStamp apply.
            val recordSectionPrimaryId = recordSection?.second?.getPrimaryId()

            // 执行修剪替换操作
            recordSectionEditDependency.addOrReplaceRecordByTimeStamp(timeStamp, record)

            // Runs after the dependency has placed the new record, so the lookup finds it.
            updatePriorityIfNeed(recordSectionEditBean.recordSectionType, record.getPrimaryId())
            val newRecordSectionEditBean = recordSectionEditBean.copy(recordId = record.getPrimaryId()).apply {
                apeiTrackId = recordSectionEditBean.apeiTrackId
            }
            // A null old id, meaning nothing was under timeStamp, removes nothing. When the old
            // and new ids match, the put below leaves only the new bean.
            recordSectionEditBeanMap.remove(recordSectionPrimaryId)
            recordSectionEditBeanMap[newRecordSectionEditBean.recordId] = newRecordSectionEditBean

        }
    }

    // ========== 辅助方法 ==========

    /**
     * 判断是否支持添加录制区间，如果当前位置存在其它录影区间，则需要把当前区间范围的clip切割成多段 clip
     */
    private fun supportAddRecordSection(
        trimStart: Double,
        trimEnd: Double,
        needDeleteInvalidRecord: Boolean = true,
        newSplitRecordId: String?
    ): Boolean {
        // Splitting is a side effect: by the time this returns, the record under the range
        // midpoint has already been cut and the list written. NO_NEED, where no record lies under
        // the midpoint, also allows the add; a missing bean or a failed clone refuses it.
        val ret = splitRecord(trimStart, trimEnd, needDeleteInvalidRecord, newSplitRecordId)
        return ret == SplitRecordErrorCode.SPLIT_RECORD_SUCCESS
                || ret == SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
    }

    /**
     * 切割录影区域可能的返回结果
     */
    enum class SplitRecordErrorCode(val value: Int) {
        SPLIT_RECORD_SUCCESS(0),                // 切割成功
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1),   // 未找到 recordId 相关的 editBean 信息
        SPLIT_RECORD_FAIL(2),                   // 切割失败
        SPLIT_RECORD_NO_NEED(3)                 // 无需切割
    }
    /**
     * 根据当前编辑位置分割Record
     * @Param trimEnd 为分割的结尾时间戳
     * @Param needDeleteInvalidRecord 是否需Record.trim = trimStartTime == trimEndTime 将该数据移除
     * return 分割结果
     */
    private fun splitRecord(
        trimStart: Double,
        trimEnd: Double,
        needDeleteInvalidRecord: Boolean = true,
        newSplitRecordId: String?
    ): SplitRecordErrorCode {
        // Cuts only the record under the midpoint of [trimStart, trimEnd], so other records
        // overlapping the range are left alone. Two deep clones replace it: the first keeps its id
        // over [its start, trimStart], the second gets newSplitRecordId or a new UUID over
        // [trimEnd, its end]. Example: [0,10000] with range [3000,5000] gives [0,3000] and
        // [5000,10000]; range [0,5000] gives an empty first piece, which is dropped unless
        // needDeleteInvalidRecord is false.
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: run {
            return SplitRecordErrorCode.SPLIT_RECORD_FAIL
        }
        val recordList = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()
        // A zero-width range still works: trimStart = trimEnd = 4000 searches at 4000 and cuts
        // there into [start,4000] and [4000,end].
        val centerTimeStamp = (trimStart + trimEnd) / 2
        // The old binary search runs with start priority, so at a boundary the record starting
        // there is picked.
        val targetRecord = binarySearchIRecordByTimeStamp(centerTimeStamp, recordList)
        targetRecord ?: run {
            return SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
        }

        val targetRecordEditBean : RecordSectionEditBean? = recordSectionEditBeanMap.get(targetRecord.primaryId)
        LogUtil.e(TAG, "print recordSectionEditBeanMap=$recordSectionEditBeanMap" + " 当前对象 id 是 ${this}")

        // A record without a bean is not split, and the list and map are left unchanged.
        targetRecordEditBean ?: run {
            LogUtil.e(TAG, "cannot find targetRecordEditBean")
            return SplitRecordErrorCode.SPLIT_RECORD_EDIT_BEAN_NOT_FOUND
        }

        // deepCloneIRecord may return null here; a null from either clone aborts before anything
        // has changed.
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
        recordList.remove(targetRecord)
        firstRecord.trim(trimStartTime, trimStart)//分割之前
        splitRecordAfterTrimEnd.trim(trimEnd, trimEndTime)//分割之后

        // The target's bean is removed before the pieces' beans are stored because the first piece
        // reuses the target's id; removing it afterwards would delete the new bean.
        recordSectionEditBeanMap.remove(targetRecord.primaryId)
        LogUtil.e(TAG, "remove after print recordSectionEditBeanMap=$recordSectionEditBeanMap")
        // A piece is skipped only when it is empty or reversed and needDeleteInvalidRecord is
        // true.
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

        // The pieces are appended at the end of the list rather than placed by start.
        recordSectionEditDependency.setIRecordList(recordList)
        // SUCCESS is returned even when both pieces were dropped as empty.
        return SplitRecordErrorCode.SPLIT_RECORD_SUCCESS
    }

    private fun copyRecordSectionEditBean(recordId: String, originEditBean: RecordSectionEditBean): RecordSectionEditBean {
        // Copies the template and section type plus the highlight id, scene, category and
        // apeiTrackId; no other field of the bean, such as needUpdateViewAngle, is carried over.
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

   public fun getEditData(): List<RecordSectionEditBean> {
        // Each bean is copied with the data-class copy(), so changes callers make to the returned
        // beans do not reach the stored ones. Order follows the HashMap, not the timeline.
        val newList = recordSectionEditBeanMap.entries.map { entry ->
            val value = entry.value
            value.copy()
        }
        return newList
    }

    public fun setRecordSectionBeans(records: List<RecordSectionEditBean>) {
        // Replaces only the map; the dependency's records are untouched, so the beans must match
        // ids already in the list. A later duplicate recordId wins.
        recordSectionEditBeanMap.clear()
        records.forEach { item -> recordSectionEditBeanMap.put(item.recordId, item) }
    }

    /**
     * 移除镜段
     */
    override fun removeRecordBySectionType(record: IRecord) {
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // Nothing happens unless a record with that id is in the current list. Neighbours are not
        // adjusted, and no change notification is opened.
        recordSectionEditDependency.getIRecordList().find { it.primaryId == record.primaryId } ?: return
        recordSectionEditBeanMap.remove(record.primaryId)
        // The bean is removed before the record.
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
        // Swaps in the record with the same id, builds a new bean from the overrides or the old
        // bean, sets SPECIAL or NORMAL priority, then runs the same range update and angle carry
        // as an insert. Returns without writing when the id has no section.
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return

        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            val existSectionList = getRecordSections()
            val needReplaceSection = existSectionList.firstOrNull {
                // Matching is by primary id against the pairs in start order; a record without a
                // bean has no pair and ends the call.
                it.second.primaryId == record.primaryId
            } ?: return@collectChangeNotify

            val recordList = existSectionList.map { it.second }.toMutableList()
            // The record takes the old one's position in the ordered list, and the new object may
            // carry a new range.
            recordList[recordList.indexOf(needReplaceSection.second)] = record

            val existRecordEditBean = recordSectionEditBeanMap.get(record.primaryId) ?: return@collectChangeNotify
            val newRecordSectionEditBean = RecordSectionEditBean(record.primaryId,
                recordTemplateType ?: existRecordEditBean.recordTemplateType,
                recordSectionType ?: existRecordEditBean.recordSectionType)
            newRecordSectionEditBean.highlightScene = existRecordEditBean.highlightScene// 同步精彩景别
            newRecordSectionEditBean.highlightCategory = existRecordEditBean.highlightCategory// 同步精彩分类
            newRecordSectionEditBean.highlightId = existRecordEditBean.highlightId// 同步精彩类型
            newRecordSectionEditBean.apeiTrackId = existRecordEditBean.apeiTrackId // 同步视图轨迹
            // Non-NORMAL_ANGLE sections get SPECIAL priority and NORMAL_ANGLE ones get NORMAL.
            if (newRecordSectionEditBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                record.priority = Priority.SPECIAL.value
            } else {
                record.priority = Priority.NORMAL.value
            }
            if (newRecordSectionEditBean.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(TAG, "[replaceRecordBySection] id = ${newRecordSectionEditBean.recordId}  trim range = [${record.trimStartTime} -- ${record.trimEndTime}]  need set needUpdateViewAngle = false  trackId = ${trackId}")
                // A section made NORMAL_ANGLE here is marked so that applyLastPointViewAngle never
                // overwrites it, and only such a section takes the passed trackId.
                newRecordSectionEditBean.needUpdateViewAngle = false
                if (trackId != null) {
                    newRecordSectionEditBean.apeiTrackId = trackId
                }
            }
            // The new bean is stored before the pairs are built, so the pairs use the new section
            // type.
            recordSectionEditBeanMap[record.primaryId] = newRecordSectionEditBean
            val allSectionEditBeans = recordSectionEditBeanMap.values.toList()
            val allSectionPairs = getRecordSections(recordList, allSectionEditBeans).toMutableList()
            val updateKeyFrameRangeData =
                updateKeyFrameRangeData(newRecordSectionEditBean.recordSectionType, record, allSectionPairs)
            var newRecordList = updateKeyFrameRangeData.second.toMutableList()
            // Sorted before any angle step, because applyLastPointViewAngle looks for the next
            // section in list order.
            newRecordList = newRecordList.sortRecordList().toMutableList()
            // replaceRecord may be a re-trimmed clone from updateKeyFrameRangeData, so the checks
            // below use it rather than record.
            val replaceRecord = updateKeyFrameRangeData.first
            if (newRecordSectionEditBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                // Any KEY_FRAME starting at or after the replaced record's end, other than the
                // record itself, means a later key frame owns that span, so a key frame then does
                // not carry its end angle.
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
                    // Other non-NORMAL_ANGLE types always carry their end angle forward.
                    applyLastPointViewAngle(replaceRecord, newRecordList, recordSectionEditBeanMap)
                }
                if (newRecordSectionEditBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    // An existence check only: any non-NORMAL_ANGLE section ending at or before
                    // the record's start, other than the record itself, suppresses the filler.
                    val beforeGimbalKeyFrameSection = allSectionPairs.firstOrNull {
                        it.second.trimEndTime <= record.trimStartTime
                                && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                && it.second.primaryId != record.getPrimaryId()
                    }
                    if (beforeGimbalKeyFrameSection == null) {
                        /*前方没有非常规镜头时，从0到关键帧起始位置生成一个常规镜头*/
                        if (replaceRecord.trimStartTime > 0L) {
                            // Example: a key frame starting at 3000 with only NORMAL_ANGLE
                            // sections before it loses the last NORMAL_ANGLE section ending at or
                            // before 3000 and gets a filler [0,3000] with id "<key frame
                            // id>_before_keyframe"; a key frame starting at 0 gets none.
                            val targetRecordId = replaceRecord.primaryId + "_before_keyframe"
                            // 移除关键帧之前最后一个常规镜头
                            val normalAngleRecord = allSectionPairs.lastOrNull {
                                it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE && it.second.trimEndTime <= replaceRecord.trimStartTime
                            }
                            if (normalAngleRecord != null) {
                                // Removed by equals from the list and by id from the map.
                                newRecordList.remove(normalAngleRecord.second)
                                recordSectionEditBeanMap.remove(normalAngleRecord.second.primaryId)
                            }
                            // The filler copies the key frame's first point, so the span before
                            // the key frame holds the angle it starts with. With no first point,
                            // only the removal above happens.
                            replaceRecord.firstPoint?.let { firstPoint ->
                                // 整段设置成常规镜头
                                val groupRecord = createSingleTransform(
                                    firstPoint,
                                    0.0,
                                    replaceRecord.trimStartTime,
                                    RecordSectionType.NORMAL_ANGLE,
                                    targetRecordId,
                                    replaceRecord.isDewarp(),
                                    replaceRecord.getRatios())
                                if (groupRecord != null) {
                                    groupRecord.second.priority = Priority.NORMAL.value
                                    // 将这个记录添加到对应的记录映射中
                                    recordSectionEditBeanMap.put(groupRecord.second.primaryId, groupRecord.first)
                                    newRecordList.add(0, groupRecord.second)
                                }
                            }
                        }
                    }
                }
            }
            // Written in sortRecordList order, with any filler at index 0.
            recordSectionEditDependency.setIRecordList(newRecordList)
        }
    }

    /**
     * Follows a run of KEY_FRAME sections from currentIndex in one direction and returns the last
     * key frame of the run. A step past either end of the list returns the first or last element,
     * whatever its type. Example: [SMART_TRACK, KEY_FRAME, KEY_FRAME, NORMAL_ANGLE] searched
     * backwards from index 2 steps to 1, a key frame, then to 0, which is not one, so index 1 is
     * returned.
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
                // A neighbour that is not a key frame stops the walk at currentIndex, and a null
                // from getOrNull does the same.
                if (it.first.recordSectionType == RecordSectionType.KEY_FRAME) findKeyFrame(records, newIndex, isFindFirst) else records[currentIndex]
            } ?: records[currentIndex]
        }
        return newRecord
    }

    public override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        // Pairs come in the dependency's start order, and records without a bean are left out; an
        // empty list means either no sections or no dependency.
        val recordSectionEditDependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: run { return ArrayList() }
        val recordList = recordSectionEditDependency.getIRecordListSortedByStartTime()
        return recordList.mapNotNull { record ->
            recordSectionEditBeanMap.get(record.primaryId)?.let { it to record }
        }
    }

    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return null
        // The record must be in the current list and have a bean; otherwise the result is null.
        val iRecord =
            recordSectionEditDependency.getIRecordList().firstOrNull { it.getPrimaryId() == recordId }
        iRecord ?: return null

        val recordSectionEditBean =
            recordSectionEditBeanMap[iRecord.getPrimaryId()] ?: return null

        return recordSectionEditBean to iRecord
    }

    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return null
        val iRecordSortedByStartTime = recordSectionEditDependency.getIRecordListSortedByStartTime()
        // Either search mode can return a record, but it counts only when that record has a bean;
        // otherwise the result is null.
        val iRecord = binarySearchIRecordByTimeStamp(
            timeStamp,
            iRecordSortedByStartTime.toMutableList(),
            isPriorityStartTime,
            keepOldLogic
        )
        val recordSectionEditBean = iRecord?.let { recordSectionEditBeanMap[it.getPrimaryId()] }

        return if (iRecord != null && recordSectionEditBean != null) {
            recordSectionEditBean to iRecord
        } else {
            null
        }
    }

    //是secionType而不是contentType
    private fun getRecordSectionByTimeStampWithRecordSectionType(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        recordSectionType: RecordSectionType
    ): Pair<RecordSectionEditBean, IRecord>? {
        // Linear scan in start order for the first record whose bean has the given section type
        // and that either strictly contains timeStamp or touches it: starting exactly at it when
        // isPriorityStartTime is set, ending exactly at it otherwise. Example: at 4000 with start
        // priority, [4000,7000] matches and [2000,4000] does not; without start priority the
        // reverse holds. Equality is exact, with no tolerance.
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return null
        val iRecordSortedByStartTime = recordSectionEditDependency.getIRecordListSortedByStartTime()

        val iRecordList = iRecordSortedByStartTime.toMutableList()

        val iRecord = iRecordList.firstOrNull {
            (if (isPriorityStartTime) (it.getTrimStartTime() == timeStamp) || (it.getTrimEndTime() > timeStamp && it.getTrimStartTime() < timeStamp)
            else (it.getTrimEndTime() == timeStamp) || (it.getTrimEndTime() > timeStamp && it.getTrimStartTime() < timeStamp))
                    && recordSectionEditBeanMap[it.getPrimaryId()]?.recordSectionType == recordSectionType

        }
        val recordSectionEditBean = iRecord?.let { recordSectionEditBeanMap[it.getPrimaryId()] }

        return if (iRecord != null && recordSectionEditBean != null) {
            recordSectionEditBean to iRecord
        } else {
            null
        }
    }

    private fun binarySearchIRecordByTimeStamp(
        timeStamp: Double,
        sortedIRecordList: List<IRecord>,
        isPriorityStartTime: Boolean = true,
        keepOldLogic: Boolean = true
    ): IRecord? {
        // The old logic assumes the list is sorted by start with no overlaps. The comparator
        // returns 0 on a hit, 1 when the record lies after timeStamp and -1 when it lies before; a
        // miss gives a negative index, which getOrNull turns into null.
        if (keepOldLogic) {
            /**
             * todo 如果是非序列化的RecordList则应该不能使用二分查找
             */
            val index = sortedIRecordList.binarySearch {
                // With start priority, a boundary belongs to the record starting there. Example:
                // [0,2000] and [2000,5000] at 2000 give the second record. Only when timeStamp
                // equals the trim range end may a record match on its own end, so the last record
                // still answers at the very end.
                if (isPriorityStartTime) {
                    when {
                        timeStamp == it.getTrimStartTime() -> 0
                        //考虑匹配到recordList头或者尾的逻辑
                        ((timeStamp == recordSectionEditDependencyRef.get()?.trimRangeValue?.end
                                && timeStamp in it.getTrimStartTime()..it.getTrimEndTime())
                                || (timeStamp > it.getTrimStartTime() && timeStamp < it.getTrimEndTime())) -> 0

                        timeStamp < it.getTrimStartTime() -> 1
                        timeStamp >= it.getTrimEndTime() -> -1
                        else -> 0
                    }

                } else {
                    // With end priority, the boundary goes to the record ending there, so 2000
                    // gives [0,2000]; a timeStamp equal to the trim range start may match on a
                    // record's start.
                    when {
                        timeStamp == it.getTrimEndTime() -> 0
                        //考虑匹配到recordList头或者尾的逻辑
                        ((timeStamp == recordSectionEditDependencyRef.get()?.trimRangeValue?.start
                                && timeStamp in it.getTrimStartTime()..it.getTrimEndTime())
                                || (timeStamp > it.getTrimStartTime() && timeStamp < it.getTrimEndTime())) -> 0

                        timeStamp <= it.getTrimStartTime() -> 1
                        timeStamp > it.getTrimEndTime() -> -1
                        else -> 0
                    }
                }
            }
            return sortedIRecordList.getOrNull(index)
        } else {
            // The new logic re-sorts by start, then by end, and treats each range as closed, so
            // overlapping records are allowed; a hit is then refined toward a pivot point starting
            // exactly at timeStamp.
            val sortedIRecordListSByTimeStamp = sortedIRecordList.sortedWith(
                compareBy({ it.getTrimStartTime() }, { it.getTrimEndTime() })
            )
            val index = sortedIRecordListSByTimeStamp.binarySearch {
                // A record ending before timeStamp sorts left, one starting after it sorts right,
                // and any record whose closed range holds timeStamp is a hit.
                when {
                    // 实体的结束时间 < 目标时间 -> 实体在目标左侧
                    it.getTrimEndTime() < timeStamp -> -1
                    
                    // 实体的开始时间 > 目标时间 -> 实体在目标右侧
                    it.getTrimStartTime() > timeStamp -> 1
                    
                    // 目标时间在当前区间内 -> 命中
                    else -> 0
                }
            }

            if (index >= 0) {
                // Case A: 找到了完全匹配的 (或者是命中了某个 segment)
                // 但注意：因为有嵌套，这次命中的 index 不一定是列表中真正的“栈顶”（即包裹层数最多的那个）。
                // 我们需要处理两种可能：
                // 1. 命中了普通实体（Segment），且该实体内部可能嵌套了 PivotPoint
                // 2. 命中了 PivotPoint（此时 Point 肯定包裹在所有 Segment 里面，或者它自己就是栈顶）

                // 我们在这个 index 附近做一次“扫描校正”，确保抓到当前时间点下的“最高优先级”实体
                val bestFound = findPointInOverlaps(timeStamp, index, sortedIRecordListSByTimeStamp)

                // A hit with no pivot point at timeStamp returns the record the search landed on,
                // which with overlaps need not be the innermost one.
                return bestFound ?: sortedIRecordListSByTimeStamp[index]

            } else {
                // Case B: 没找到完全包含的
                // 这意味着目标点 timeStamp 可能在两个区间的衔接处，或者在空白处。
                // Kotlin binarySearch 返回 (-(insertion point) - 1)。
                val insertionPoint = -index - 1

                // 检查紧邻的区间 (索引 - 1 和 索引)
                return checkNearbyEntities(timeStamp, insertionPoint, sortedIRecordListSByTimeStamp)
            }

        }
    }

    /**
     * Scans left from index, then right, and returns the first PIVOTPOINT record starting exactly
     * at t. Example: a segment [0,5000] at index 0 and a pivot [3000,3000] at index 1 with t =
     * 3000: the left scan finds nothing, and the right scan returns the pivot.
     */
    private fun findPointInOverlaps(
        t: Double,
        index: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        // 向左扫描
        for (i in index downTo 0) {
            val record = sortedIRecordList[i]
            // Starts only decrease to the left, so this break can fire only at index itself.
            if (record.getTrimStartTime() > t) break // 优化：列表按开始时间排序，开始时间比t晚的不可能包含t
            if (record.getType() == IRecord.Type.PIVOTPOINT && record.getTrimStartTime() == t) {
                return record
            }
        }
        // 向右扫描 (因为可能 index 刚好是 segment，而它的 point 在数组后面)
        for (i in index until sortedIRecordList.size) {
            val record = sortedIRecordList[i]
            // To the right starts grow, so the scan ends at the first record starting after t.
            if (record.getTrimStartTime() > t) break // 已经超出 t 的范围了
            if (record.getType() == IRecord.Type.PIVOTPOINT && record.getTrimStartTime() == t) {
                return record
            }
        }
        return null
    }

    /**
     * Tests only the records on either side of the insertion point, against closed ranges. A hit
     * on a pivot point returns it; a hit on any other record returns whatever findPointInOverlaps
     * finds there, which may be null. With no hit on either side, the result is null.
     */
    private fun checkNearbyEntities(
        t: Double,
        insertionPoint: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        // 检查左侧实体 (可能是 Segment)
        val leftIndex = insertionPoint - 1
        if (leftIndex >= 0) {
            val r = sortedIRecordList[leftIndex]
            if (t in r.getTrimStartTime()..r.getTrimEndTime()) {
                return if (r.getType() != IRecord.Type.PIVOTPOINT) findPointInOverlaps(
                    t,
                    leftIndex,
                    sortedIRecordList
                ) else r
            }
        }
        // 检查右侧实体 (可能是 Segment 或 Point)
        if (insertionPoint < sortedIRecordList.size) {
            val r = sortedIRecordList[insertionPoint]
            if (t in r.getTrimStartTime()..r.getTrimEndTime()) {
                return if (r.getType() != IRecord.Type.PIVOTPOINT) findPointInOverlaps(
                    t,
                    insertionPoint,
                    sortedIRecordList
                ) else r
            }
        }
        return null
    }

    private fun getRecordSections(
        records: List<IRecord>,
        recordSectionEditBeans: List<RecordSectionEditBean>
    ): List<Pair<RecordSectionEditBean, IRecord>> {
        // Each record looks up the first bean with its id by a linear search, so the cost grows
        // with records times beans. The output keeps the records' order and leaves out records
        // without a bean.
        return records.mapNotNull { record ->
            recordSectionEditBeans.firstOrNull { it.recordId == record.getPrimaryId() }
                ?.let { it to record }
        }
    }

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditBeanMap[recordId]
    }

    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditDependency.collectChangeNotify(
            TRIGGER_SOURCE_TRIM_RECORD_SECTION
        ) {

            // needDeleteConflictRecord picks the path: true reshapes the neighbouring sections
            // around the new range, false only moves touching NONE sections. resetTrimRecord runs
            // after either path, inside the same change notification.
            trimRecordSectionAction(
                recordId = recordId,
                trimStart = trimStart,
                trimEnd = trimEnd,
                updateRecordSectionConfig = updateRecordSectionConfig,
                needUpdateSubRecord = needModifyNext,
                calledFromEditor = needDeleteConflictRecord,
                recordSectionEditor = this,
                dependency = recordSectionEditDependency
            )

            recordSectionEditDependency.resetTrimRecord()
        }
    }

    /**
     * 设置recordSection相关依赖
     */
    fun setDependency(outerDependency: IRecordSectionEditDependency) {
        // Replaces only the dependency reference; the bean map, work and the callback creator keep
        // what init gave them.
        recordSectionEditDependencyRef = EditWeakRef(outerDependency)
    }

    /**
     * 更新recordSection编辑状态
     */
    fun onRecordSectionEditStateUpdated(
        state: RecordSectionEditState?,
        targetRecordId: String?,
    ) {
        // do nothing
    }

    /**
     * 重置recordSection编辑相关编辑的内容
     */
    fun resetRecordSectionEditData(initialState: RecordSectionEditState) {
        // do nothing
    }

    /**
     * Has two paths. The editor path clones the target, reshapes all neighbours and rebuilds the
     * bean map from the result. The other path trims the target in place, moves only NONE sections
     * that touch it exactly, and may swap a MultipleRecord for its main record.
     */
    private fun trimRecordSectionAction(
        calledFromEditor: Boolean,
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        recordSectionEditor: RecordSectionEditor,
        dependency: IRecordSectionEditDependency,
        needUpdateSubRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
    ) {
        if (calledFromEditor) {
            LogUtil.d(
                "RecordSectionEditor",
                "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
            )
            // Works on a clone of the target, so the dependency's instance keeps its range until
            // the final write; an id without a section ends the call.
            val newRecordSectionList =
                recordSectionEditor.getRecordSections().toMutableList()
            val recordSection = newRecordSectionList.find { it.second.primaryId == recordId }
            val record = recordSection?.second?.let {
                dependency.cloneIRecord(
                    it
                )
            } ?: return
            val recordSectionEditBean = recordSectionEditor.recordSectionEditBeanMap[recordId]
                ?: return
            val newOne = recordSectionEditBean to record
            newRecordSectionList.replaceIf(newOne) { it.second.primaryId == newOne.second.primaryId }
            // Example: [2000,5000] trimmed to [1500,5000], or to [1500,4500], takes the outward
            // path because the start moves out; [2500,4500] takes the inward path.
            val isTrimExtended = record.trimStartTime > trimStart || record.trimEndTime < trimEnd
            LogUtil.d("RecordSectionEditor", "[trimRecordSection] isTrimExtended = $isTrimExtended")
            if (isTrimExtended) {
                recordSectionEditor.outwardTrim(
                    newRecordSectionList,
                    trimStart,
                    trimEnd,
                    newOne
                )
            } else {
                recordSectionEditor.inwardTrim(
                    newRecordSectionList,
                    trimStart,
                    trimEnd,
                    newOne
                )
            }
            val sortedRecordSectionEditBeanList =
                newRecordSectionList.map { it.first }
            // The map is rebuilt from the edited pairs, so the beans of sections removed by either
            // trim, and of records that had no pair, disappear.
            recordSectionEditor.recordSectionEditBeanMap.clear()
            sortedRecordSectionEditBeanList.forEach {
                recordSectionEditor.recordSectionEditBeanMap[it.recordId] = it
            }
            val sortedIRecordList =
                newRecordSectionList.map { it.second }.let { with(recordSectionEditor) { it.sortRecordList() } }
                    .toMutableList()
            // The trimmed record carries its end angle into the span after it before the sorted
            // list is written.
            recordSectionEditor.applyLastPointViewAngle(
                newOne.second,
                sortedIRecordList,
                recordSectionEditor.recordSectionEditBeanMap
            )
            dependency.setIRecordList(sortedIRecordList)
        } else {
            LogUtil.d(
                "RecordSectionEditor",
                "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
            )
            val sortedIRecordList =
                dependency.getIRecordListSortedByStartTime().toMutableList()
            val recordList = sortedIRecordList
            // Here the target is trimmed in place; only the touching neighbours are cloned.
            val trimRecord = recordList.find { it.primaryId == recordId } ?: return
            // 相邻的普通片段：前一段的出点和后一段的入点随裁剪范围移动
            var cameraMovementMoveIntoRecord: IRecord? = null
            var cameraMovementMoveOutRecord: IRecord? = null
            // Only NONE sections that touch the target exactly count: one ending at its start and
            // one starting at its end, and the loop stops at the latter. Equality is exact, so a
            // difference of even 0.001 misses.
            for (record in recordList) {
                if (record.trimEndTime == trimRecord.trimStartTime
                    && recordSectionEditor.recordSectionEditBeanMap[record.primaryId]?.recordSectionType == RecordSectionType.NONE
                ) {
                    cameraMovementMoveIntoRecord = recordSectionEditor.cloneRecord(record)
                    continue
                }
                if (record.trimStartTime == trimRecord.trimEndTime
                    && recordSectionEditor.recordSectionEditBeanMap[record.primaryId]?.recordSectionType == RecordSectionType.NONE
                ) {
                    cameraMovementMoveOutRecord = recordSectionEditor.cloneRecord(record)
                    break
                }
            }
            // Read before the trim: true when the new range starts after, or ends before, the
            // first sub-record's range.
            val isTrimExceedsMainRecord =
                (trimRecord is MultipleRecord)
                        && (trimRecord.mSubRecordList.firstOrNull()?.let {
                    trimStart > it.trimStartTime || trimEnd < it.trimEndTime
                } == true)
            trimRecord.trim(trimStart, trimEnd)
            // Example: target [3000,6000] between NONE [0,3000] and NONE [6000,9000], trimmed to
            // [2500,6500], leaves [0,2500] and [6500,9000], so no gap or overlap appears.
            cameraMovementMoveIntoRecord?.trim(
                cameraMovementMoveIntoRecord.trimStartTime,
                trimStart
            )
            cameraMovementMoveOutRecord?.trim(
                trimEnd,
                cameraMovementMoveOutRecord.trimEndTime
            )
            // The list keeps its order and swaps in the clones and the target by id.
            val newRecordList = ArrayList<IRecord>()
            for (record in recordList) {
                when (record.primaryId) {
                    cameraMovementMoveIntoRecord?.primaryId -> cameraMovementMoveIntoRecord?.let { newRecordList.add(it) }
                    cameraMovementMoveOutRecord?.primaryId -> cameraMovementMoveOutRecord?.let { newRecordList.add(it) }
                    trimRecord.primaryId -> newRecordList.add(trimRecord)
                    else -> newRecordList.add(record)
                }
            }
            dependency.setIRecordList(newRecordList)
            // With DELETE_CAMERA_MOVEMENT, a narrowed MultipleRecord whose first sub-record is a
            // RecordCallback with saved-state type 14 is replaced by its main record, inside a
            // nested change notification.
            if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT
                && trimRecord is MultipleRecord && isTrimExceedsMainRecord) {
                val subRecord = trimRecord.mSubRecordList.firstOrNull()
                if (subRecord is RecordCallback
                    && (subRecord.getSavedState()?.type == 14)) {
                    dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM) {
                        dependency.removeIRecord(trimRecord.primaryId)
                        // The main record takes the MultipleRecord's id, so the section's bean
                        // stays matched to it.
                        val newRecord = trimRecord.mainRecord.apply {
                            primaryId = trimRecord.primaryId
                        }
                        dependency.addIRecord(newRecord)
                    }
                }
            }
        }
    }

    /**
     * 裁剪recordSection
     *   仅裁剪想要清除的片段，不会拉伸
     */
    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double,
    ) {
        // Works on the caller's list in place. KEY_FRAME sections are never trimmed; other
        // sections that do not overlap [trimStart, trimEnd], bounds included, are removed. The
        // first overlapping section is cut to start no earlier than trimStart, and the last to end
        // no later than trimEnd, while sections between them keep their range. Example: A
        // [0,3000], B [3000,6000] and C [6000,9000] with [2000,7000] give A [2000,3000], B
        // unchanged and C [6000,7000].
        val dependency = recordSectionEditDependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_RECORD_SECTION) {
            val recordSectionsToTrim =
                recordSections
                    .filter { it.first.recordSectionType != RecordSectionType.KEY_FRAME }
                    .sortedBy { it.second.trimStartTime }
            // Touching counts as overlap: with [2000,7000], a section [0,2000] is kept, cut to
            // [2000,2000], and then dropped by the final filter.
            val trimRecordSections = recordSectionsToTrim.filter {
                it.second.trimStartTime <= trimEnd && it.second.trimEndTime >= trimStart
            }
            val newRecordSectionList =
                recordSections
            newRecordSectionList.removeAll {
                it.first.recordId !in trimRecordSections.map { it.first.recordId } && it.first.recordSectionType != RecordSectionType.KEY_FRAME
            }
            // An empty overlap returns after the caller's list has already been pruned, and
            // nothing is written.
            if (trimRecordSections.isEmpty()) return@collectChangeNotify
            // 更新裁剪的片段
            val firstTrimRecordSection = trimRecordSections.firstOrNull()
            val lastTrimRecordSection = trimRecordSections.lastOrNull()
            // Records are trimmed in place, so the objects the caller passed change too.
            if (firstTrimRecordSection != null) {
                firstTrimRecordSection.trimRecord(
                    max(
                        firstTrimRecordSection.second.trimStartTime,
                        trimStart
                    ),
                    firstTrimRecordSection.second.trimEndTime,
                )
            }
            if (lastTrimRecordSection != null) {
                lastTrimRecordSection.trimRecord(
                    lastTrimRecordSection.second.trimStartTime,
                    min(
                        lastTrimRecordSection.second.trimEndTime,
                        trimEnd
                    ),
                )
            }
            // 更新列表
            if (firstTrimRecordSection != null) {
                newRecordSectionList.replaceIf(firstTrimRecordSection) { it.first.recordId == firstTrimRecordSection.first.recordId }
            }
            // When the first and last are the same section, it has been cut on both sides and is
            // replaced once.
            if (lastTrimRecordSection?.first?.recordId != firstTrimRecordSection?.first?.recordId && lastTrimRecordSection != null) {
                newRecordSectionList.replaceIf(lastTrimRecordSection) { it.first.recordId == lastTrimRecordSection.first.recordId }
            }
            val result =
                newRecordSectionList.filter {
                    // Zero-length key frames survive; other zero-length sections are dropped.
                    !(it.first.recordSectionType != RecordSectionType.KEY_FRAME && (it.second.trimStartTime == it.second.trimEndTime))
                }
            // setRecordSections clears the map first, so sections missing from the result lose
            // their beans and records.
            setRecordSections(result)
        }
    }

    /**
     * 依据时间戳设置片段偏移量
     * @param timeStamp 时间戳
     * @param recordId
     * @param updateTransform 目标偏移值
     * @param curViewAngleTransform 基准视角值
     * @param needUpdateSubRecords 是否同时更新子Record的偏移量
     */
    override fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?,
    ) {
        // Looks up the record by id, requires timeStamp to lie inside its closed trim range, and
        // stores an offset computed from updateTransform relative to curViewAngleTransform, using
        // the dewarp flag, the ratio and the record's existing offset. The ratio is targetRatio,
        // else the dependency's constraint ratio; with neither, nothing changes. It relies on the
        // work set in init.
        val dependency = recordSectionEditDependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            val iRecord = dependency.getIRecordList().find { it.primaryId == recordId }
            if (iRecord != null) {
                if (timeStamp in iRecord.trimStartTime..iRecord.trimEndTime) {
                    val targetOffsetRatio = targetRatio?.toArray() ?: dependency.constraintRatioValue?.toArray()
                    targetOffsetRatio?.let {
                        val savedState = StatePointOffsetUtils.getStatePointOffset(
                            work,
                            iRecord,
                            updateTransform,
                            curViewAngleTransform,
                            dependency.dewarpValue,
                            it,
                            true,
                            iRecord.wholeRecordOffset
                        )
                        iRecord.wholeRecordOffset = savedState
                        if (iRecord is MultipleRecord) {
                            if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT) {
                                when (iRecord.mSubRecordList.firstOrNull()
                                    ?.let { it as? RecordCallback }?.getSavedState()?.type) {

                                }
                            } else {
                                // Sub-records of a MultipleRecord get the same offset only when
                                // needUpdateSubRecords is set and the config is not
                                // DELETE_CAMERA_MOVEMENT.
                                if (needUpdateSubRecords) {
                                    iRecord.mSubRecordList.forEach {
                                        it.wholeRecordOffset = savedState
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.e("RecordSectionEditor", "时间戳不在当前段内，更新视角失败")
                    return@collectChangeNotify
                }
            } else {
                LogUtil.e("RecordSectionEditor", "没有找到对应的Record，更新视角失败")
                return@collectChangeNotify
            }
        }
    }
    /**
     * 根据 recordId 重置对应 record 的视角偏移
     */
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // Gives the record an empty StatePointOffset, but only when the dependency has a
        // constraint ratio; the ratio array itself is not used. Sub-records of a MultipleRecord
        // are reset only with needUpdateSubRecords and a config other than DELETE_CAMERA_MOVEMENT.
        val fptr = recordSectionEditDependencyRef.get() ?: return
        fptr.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            val targetRecord = fptr.getIRecordList().find { record ->
                record.getPrimaryId() == recordId
            }
            if (targetRecord != null) {
                val ratio = fptr.constraintRatioValue
                ratio?.toArray()?.let {
                    // The same offset object is passed to the record and to every sub-record
                    // updated below.
                    val statePointOffset = StatePointOffset().also {
                        targetRecord.setWholeRecordOffset(it)
                    }
                    if (targetRecord is MultipleRecord) {
                        if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT) {
                            // 删除运镜时子 record 的偏移保持不变
                            val rootRecord = targetRecord.mSubRecordList.firstOrNull() as? RecordCallback
                            rootRecord?.getSavedState()?.type
                        } else if (needUpdateSubRecords) {
                            targetRecord.mSubRecordList.forEach {
                                it.setWholeRecordOffset(statePointOffset)
                            }
                        }
                    }
                }
            } else {
                LogUtil.e(TAG, "没有找到对应的Record，重置视角失败")
            }
        }
    }

    /**
     * Treats values within 0.001 of each other, inclusive, as equal. Example: 1000.0005 equals
     * 1000.0.
     */
    private fun equalsNumber(first: Double, second: Double): Boolean {
        // 浮点数比较存在精度损失，精度小于 0.001 直接舍去
        val isEquals = abs(first - second) <= 0.001
        return isEquals
    }

    /**
     * Handles a trim that moves an edge outward. Other sections within the new range are removed
     * with their beans, except key frames sitting on the new start or end. Neighbours straddling
     * the new bounds are cloned and cut back to meet the trimmed record, or dropped when nothing
     * would remain. Example: current [3000,5000] widened to [2000,7000], with L [0,3000], M
     * [5000,6000] and R [6000,9000], removes M and leaves L [0,2000] and R [7000,9000].
     */
    private fun outwardTrim(
        recordSectionEditBeanList: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartTime: Double,
        trimEndTime: Double,
        currentProcessingRecordData: Pair<RecordSectionEditBean, IRecord>
    ) {
        LogUtil.d(TAG, "[outwardTrim]")
        // The bounds admit values within 0.001, so a section ending 0.0005 past the new end still
        // counts as inside.
        val conflictRecordSectionData =
            recordSectionEditBeanList.filter {
                (it.second.getTrimStartTime() >= trimStartTime || equalsNumber(it.second.getTrimStartTime(), trimStartTime))
                        && (it.second.getTrimEndTime() <= trimEndTime || equalsNumber(it.second.getTrimEndTime(), trimEndTime))
                        && (it.second.getPrimaryId() != currentProcessingRecordData.second.getPrimaryId())
            }.toMutableList()

        // 关键帧特例：如果裁剪后的机位运镜 起始时间等于 关键帧位置或者结束时间等于关键帧位置则属于正常情况
        conflictRecordSectionData.removeAll {
            // A key frame exactly on the new start or end is a valid neighbour rather than a
            // conflict, so it is kept.
            it.first.recordSectionType == RecordSectionType.KEY_FRAME && (it.second.getTrimStartTime() == trimStartTime || equalsNumber(
                it.second.getTrimStartTime(),
                trimStartTime
            ))
        }

        conflictRecordSectionData.removeAll {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME && (it.second.getTrimEndTime() == trimEndTime || equalsNumber(
                it.second.getTrimEndTime(),
                trimEndTime
            ))
        }

        // 直接删除所有与当前处理的记忆片段重叠的机位运镜
        conflictRecordSectionData.forEach {
            recordSectionEditBeanList.remove(it)
            recordSectionEditBeanMap.remove(it.second.getPrimaryId())
        }
        // After the removals, find returns the first section in list order, other than the current
        // one, whose closed range holds each new bound. These neighbours are cloned with their
        // state-point provider and swapped into the list, and the current record is then trimmed
        // to [trimStartTime, trimEndTime].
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
        currentProcessingRecordData.trimRecord(trimStartTime, trimEndTime)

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
            // The right side is handled before the left. Each neighbour is cut to meet the current
            // record, or removed when nothing of it would remain, unless needDeleteByTrim keeps
            // it. Beans of neighbours removed here stay in the map until the caller rebuilds it.
            newTrimRightRecordData != null && newTrimLeftRecordData != null -> {
                // 先处理裁剪右侧数据
                if (currentProcessingRecordData.second.getTrimEndTime() < newTrimRightRecordData.second.getTrimEndTime()) {
                    LogUtil.d(
                        TAG,
                        "[trimRecordSection] trimRightRecord range = [" +
                                "${currentProcessingRecordData.second.getTrimEndTime()}, ${newTrimRightRecordData.second.getTrimEndTime()}]"
                    )
                    newTrimRightRecordData.trimRecord(
                        currentProcessingRecordData.second.getTrimEndTime(),
                        newTrimRightRecordData.second.getTrimEndTime()
                    )
                } else {
                    // Example: a right neighbour [6000,7000], with the current record now ending
                    // at 7000, has nothing left and is removed. A key frame in that place is kept,
                    // because needDeleteByTrim deletes a key frame only when it starts after the
                    // bound, which a section containing the bound never does.
                    if (newTrimRightRecordData.needDeleteByTrim(trimEndTime)) {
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
                    // Example: a left neighbour [0,3000], with the current record now starting at
                    // 2000, becomes [0,2000].
                    newTrimLeftRecordData.trimRecord(
                        newTrimLeftRecordData.second.getTrimStartTime(),
                        currentProcessingRecordData.second.getTrimStartTime()
                    )
                } else {
                    // 移除
                    if (newTrimLeftRecordData.needDeleteByTrim(trimStartTime)) {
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
                    newTrimRightRecordData.trimRecord(
                        currentProcessingRecordData.second.getTrimEndTime(),
                        newTrimRightRecordData.second.getTrimEndTime()
                    )
                } else {
                    // 移除
                    if (newTrimRightRecordData.needDeleteByTrim(trimEndTime)) {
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
                    newTrimLeftRecordData.trimRecord(
                        newTrimLeftRecordData.second.getTrimStartTime(),
                        currentProcessingRecordData.second.getTrimStartTime()
                    )
                } else {
                    // 移除
                    if (newTrimLeftRecordData.needDeleteByTrim(trimStartTime)) {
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

    /**
     * 分割时Record的内部裁切逻辑
     */
    private fun inwardTrim(
        records: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartDrag: Double,
        trimEndDrag: Double,
        currentTrimInfo: Pair<RecordSectionEditBean, IRecord>,
    ) {
        // Handles a trim that moves edges inward. The neighbours are the nearest section ending at
        // or before the current start and the first starting at or after the current end, falling
        // back to sections outside the dragged bounds. Sections inside the current record's old
        // range are removed with their beans, except key frames on a new bound next to a key-frame
        // neighbour. After the current record is trimmed, NORMAL_ANGLE or NONE neighbours are
        // stretched to meet it; other types keep their range.
        LogUtil.d(TAG, "[inwardTrim]")
        val trimStart = trimStartDrag
        val trimEnd = trimEndDrag

        /**
         * 寻找可以需要裁切的对象
         */
        //寻找起始裁切对象
        val startTrimRecord: Pair<RecordSectionEditBean, IRecord>? =
            records.findLast {
                // findLast over a list sorted by start gives the closest earlier section.
                it.second.trimEndTime <= currentTrimInfo.second.trimStartTime
                        && it.second.primaryId != currentTrimInfo.second.primaryId
            } ?: records.find {
                // The fallback compares whole pairs with !=, unlike the id check above.
                it.second.trimEndTime <= trimStart && it != currentTrimInfo
            }

        //寻找结束裁切对象
        val endTrimRecord: Pair<RecordSectionEditBean, IRecord>? = records.find {
            it.second.trimStartTime >= currentTrimInfo.second.trimEndTime && it.second.primaryId != currentTrimInfo.second.primaryId
        } ?: records.find {
            it.second.trimStartTime >= trimEnd && it != currentTrimInfo
        }

        //寻找中间需要被删除的区域
        val removeRecords = records.filter {
            // Uses the current record's range before trimming, so everything nested inside it
            // goes, even parts the new range still covers.
            it != currentTrimInfo && it.second.trimStartTime >= currentTrimInfo.second.trimStartTime && it.second.trimEndTime <= currentTrimInfo.second.trimEndTime
        }.toMutableList()

        /*
          关键帧需要保留trimStartDrag时刻的点
          时间可能相差不到1帧，所以会一起判断equals和equalsNumber
         */

        if (startTrimRecord != null && startTrimRecord.first.recordSectionType == RecordSectionType.KEY_FRAME) {
            // With a key-frame neighbour on the left, key frames starting at the new start, within
            // 0.001, are kept; the right side does the same with the new end.
            removeRecords.removeAll {
                (it.first.recordSectionType == RecordSectionType.KEY_FRAME) && (it.second.trimStartTime == trimStart || equalsNumber(
                    it.second.trimStartTime,
                    trimStart
                ))
            }
        }

        if (endTrimRecord != null && endTrimRecord.first.recordSectionType == RecordSectionType.KEY_FRAME) {
            removeRecords.removeAll {
                (it.first.recordSectionType == RecordSectionType.KEY_FRAME) && (it.second.trimEndTime == trimEnd || equalsNumber(
                    it.second.trimEndTime,
                    trimEnd
                ))
            }
        }

        /**
         * 以下代码不得断言空 因为按照设计需要按照实际情况处理三种情况
         * 例如trimEndDrag  是当前分段的尾部，不在一个分割对象区域，此时如果断言空就会崩溃。应该是按照不裁切处理
         */

        for (record in removeRecords) {
            LogUtil.d(
                TAG,
                "[trimRecordSection] remove record = ${record.second.primaryId}  time range = [${record.second.trimStartTime} -- ${record.second.trimEndTime}]"
            )
            // Removed by equals from the list and by id from the map.
            records.remove(record)
            recordSectionEditBeanMap.remove(record.second.primaryId)
        }

        val trimLeftRecord: Pair<RecordSectionEditBean, IRecord>? = if (startTrimRecord != null) {
            // Neighbours are cloned with their state-point provider and replace the originals by
            // id, so the dependency's objects stay untouched until the caller writes.
            val newRecord = startTrimRecord.first to cloneRecord(startTrimRecord.second, true)
            records.replaceIf(newRecord) { it.second.primaryId == newRecord.second.primaryId }
            newRecord
        } else null

        val trimRightRecord: Pair<RecordSectionEditBean, IRecord>? = if (endTrimRecord != null) {
            val newRecord = endTrimRecord.first to cloneRecord(endTrimRecord.second, true)
            records.replaceIf(newRecord) { it.second.primaryId == newRecord.second.primaryId }
            newRecord
        } else null

        // SMART_TRACK records get the accurate trim, which snaps the bounds to the record's actual
        // first and last points.
        currentTrimInfo.trimRecord(trimStart, trimEnd, currentTrimInfo.first.recordSectionType == RecordSectionType.SMART_TRACK)

        LogUtil.d(
            TAG,
            "[trimRecordSection] trimLeftRecord = ${trimLeftRecord?.second?.primaryId} " +
                    "time range = [${trimLeftRecord?.second?.trimStartTime} -- ${trimLeftRecord?.second?.trimEndTime}]" +
                    "   trimRightRecord = ${trimRightRecord?.second?.primaryId} time range = [${trimRightRecord?.second?.trimStartTime} -- ${trimRightRecord?.second?.trimEndTime}]"
        )

        // Example: current [2000,6000] trimmed to [3000,5000], with a NORMAL_ANGLE left [0,2000]
        // and a NONE right [6000,9000], gives left [0,3000] and right [5000,9000]. A SMART_TRACK
        // right would stay at [6000,9000], leaving [5000,6000] uncovered.
        if (trimRightRecord != null && trimLeftRecord != null) {
            // find trim object both leftside and rightside
            // 需要判定是否可以被裁切
            if (canTrim(trimRightRecord)) {
                if (currentTrimInfo.second.trimEndTime < trimRightRecord.second.trimEndTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord range = [${currentTrimInfo.second.trimEndTime}, ${trimRightRecord.second.trimEndTime}]")
                    trimRightRecord.trimRecord(currentTrimInfo.second.trimEndTime, trimRightRecord.second.trimEndTime)
                } else {
                    // A neighbour that would be empty is removed from the list; its bean stays
                    // until the caller rebuilds the map.
                    records.remove(trimRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }

            if (canTrim(trimLeftRecord)) {
                if (trimLeftRecord.second.trimStartTime < currentTrimInfo.second.trimStartTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord range = [${trimLeftRecord.second.trimStartTime}, ${currentTrimInfo.second.trimStartTime}]")
                    trimLeftRecord.trimRecord(trimLeftRecord.second.trimStartTime, currentTrimInfo.second.trimStartTime)
                } else {
                    records.remove(trimLeftRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

        } else if (trimRightRecord != null) {
            if (canTrim(trimRightRecord)) {
                if (currentTrimInfo.second.trimEndTime < trimRightRecord.second.trimEndTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord range = [${currentTrimInfo.second.trimEndTime}, ${trimRightRecord.second.trimEndTime}]")
                    trimRightRecord.trimRecord(currentTrimInfo.second.trimEndTime, trimRightRecord.second.trimEndTime)
                } else {
                    records.remove(trimRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }

        } else if (trimLeftRecord != null) {
            if (canTrim(trimLeftRecord)) {
                if (trimLeftRecord.second.trimStartTime < currentTrimInfo.second.trimStartTime) {
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord range = [${trimLeftRecord.second.trimStartTime}, ${currentTrimInfo.second.trimStartTime}]")
                    trimLeftRecord.trimRecord(trimLeftRecord.second.trimStartTime, currentTrimInfo.second.trimStartTime)
                } else {
                    records.remove(trimLeftRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

        } else {
            //do nothing
            LogUtil.d(TAG, "[trimRecordSection] no need trim record range data")
        }
    }

    /**
     *
     * 克隆一个Record 截取了设置需要克隆点的属性
     */
    private fun cloneRecord(
        source: IRecord,
        needKeepStatePointProvider: Boolean = false,
    ): IRecord {
        // A Record is cloned with clone() and keeps its id and priority. A RecordCallback is
        // copied through the dependency when needKeepStatePointProvider is set; otherwise
        // recordCallbackCreator rebuilds it from its saved state with the converter for work,
        // falling back to the source itself. Any other type, or a missing dependency, returns the
        // source object, so later trims on the result change the original.
        val dependency: IRecordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return source
        return when (source) {
            is Record -> {
                source.clone().apply {
                    primaryId = source.primaryId
                    priority = source.priority
                }
            }
            is RecordCallback -> {
                if (needKeepStatePointProvider) {
                    dependency.cloneIRecord(source).apply {
                        priority = source.priority
                        primaryId = source.primaryId
                    }
                } else {
                    (recordCallbackCreator.createRecordCallbackList(
                        arrayListOf(source.getSavedState()),
                        listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
                    ).firstOrNull() ?: source).apply {
                        priority = source.priority
                        primaryId = source.primaryId
                    }
                }
            }
            else -> source
        }
    }

    /**
     * Only NORMAL_ANGLE and NONE neighbours are stretched or removed by inwardTrim; other types
     * keep their range.
     */
    private fun canTrim(trimRecord: Pair<RecordSectionEditBean, IRecord>): Boolean {
        // 目前只支持普通视角和静态视角
        // 抽象分段和特写分段或者leader分段不可被裁切
        return trimRecord.first.recordSectionType in arrayListOf(
            RecordSectionType.NORMAL_ANGLE,
            RecordSectionType.NONE
        )
    }

    /**
     * Reads the sorted list, carries lastRecord's end angle forward and writes the list back,
     * without opening a change notification.
     */
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        val dependency = recordSectionEditDependencyRef.get() ?: return
        val records = dependency.getIRecordListSortedByStartTime()
            .toMutableList()
        applyLastPointViewAngle(lastRecord, records, recordSectionEditBeanMap)
        dependency.setIRecordList(records)
    }

    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean,
    ) {
        val dependency = recordSectionEditDependencyRef.get() ?: return
        // The whole delete, including merges and fillers, runs in one change notification.
        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_RECORD_SECTION) {
            deleteRecordSectionImpl(
                mergeSectionType,
                recordId,
                needMergeRecord,
                dependency,
                needAddNormalRecord
            )
        }
    }
    // Deletes one record section, trims or merges its neighbouring sections and rebuilds the record list.
    private fun deleteRecordSectionImpl(
        recordSectionType: RecordSectionType?,
        recordId: String,
        needMergeRecord: Boolean,
        dependency: IRecordSectionEditDependency,
        needDefaultRecord: Boolean,
    ) {
        // Works on the pairs in start order; an unknown id does nothing.
        val recordSectionList = getRecordSections().toMutableList()
        val deleteItem = recordSectionList.firstOrNull {
            it.second.primaryId == recordId
        } ?: return
        // 找出要删除部分的左边
        val leftItem = if (recordSectionType == null) {
            // With no merge type, the left neighbour is the last section ending at or before the
            // deleted start. With a type, it is a section of that type that ends exactly at the
            // deleted start or strictly contains it.
            var ret: Pair<RecordSectionEditBean, IRecord>? = null
            for (i in recordSectionList.indices.reversed()) {
                val item = recordSectionList[i]
                // 找到最后一个结束时间不大于要删除部分开始时间的, 且不是删除的
                if (item.second.trimEndTime <= deleteItem.second.trimStartTime && item.second.primaryId != deleteItem.second.primaryId) {
                    ret = item
                    break
                }
            }
            ret
        } else {
            getRecordSectionByTimeStampWithRecordSectionType(deleteItem.second.trimStartTime, false, recordSectionType)
        }

        // 找出要删除部分的右边
        val rightItem = if (recordSectionType == null) {
            // Likewise on the right: the first section starting at or after the deleted end, or,
            // with a type, a section of that type that starts exactly at the deleted end or
            // contains it.
            recordSectionList.firstOrNull {
                it.second.trimStartTime >= deleteItem.second.trimEndTime && it.second.primaryId != deleteItem.second.primaryId
            }
        } else {
            getRecordSectionByTimeStampWithRecordSectionType(deleteItem.second.trimEndTime, true, recordSectionType)
        }

        // clone 左右两侧切片防止影响到原数据
        val leftClone = if (leftItem != null) {
            // Neighbours are cloned with their state-point provider and swapped in by id, so
            // merging does not change the dependency's objects before the write.
            val leftRecordClone = Pair(leftItem.first, cloneRecord(leftItem.second, true))
            recordSectionList.replaceIf(leftRecordClone) {
                it.second.primaryId == leftRecordClone.second.primaryId
            }
            leftRecordClone
        } else null
        val rightClone = if (rightItem != null) {
            val rightRecordClone = Pair(rightItem.first, cloneRecord(rightItem.second, true))
            recordSectionList.replaceIf(rightRecordClone) {
                it.second.primaryId == rightRecordClone.second.primaryId
            }
            rightRecordClone
        } else null

        // 删除被删除的切片
        recordSectionList.remove(deleteItem)
        // Only the deleted section's bean goes here; neighbours removed by the merge drop theirs
        // below.
        recordSectionEditBeanMap.remove(recordId)

        LogUtil.d("RecordSectionEditor", "[deleteRecordSection] needMergeRecord = $needMergeRecord deleteRecord id = ${deleteItem.second.primaryId}")

        val mRecordList = if (needMergeRecord) {
            // Only NORMAL_ANGLE and NONE sections are stretched or removed to close the gap.
            // Example: NORMAL_ANGLE [0,3000], a deleted [3000,5000] and NONE [5000,9000] become
            // one section [0,9000] under the left id.
            val needMergeRecordSectionTypes = arrayListOf(NORMAL_ANGLE, NONE)
            val leftRecordSectionType = leftClone?.first?.recordSectionType
            val rightRecordSectionType = rightClone?.first?.recordSectionType

            if (leftClone != null && rightClone != null) {
                // 存在左边和右边的片段
                if (needMergeRecordSectionTypes.contains(leftRecordSectionType) && needMergeRecordSectionTypes.contains(rightRecordSectionType)) {
                    // 左边和右边都是NORMAL_ANGLE或者NONE的时候删除右边的区域
                    leftClone.trimRecord(leftClone.second.trimStartTime, rightClone.second.trimEndTime)
                    recordSectionList.remove(rightClone)
                    recordSectionEditBeanMap.remove(rightClone.second.primaryId)
                } else if (needMergeRecordSectionTypes.contains(leftRecordSectionType)) {
                    // 只有左边是NONE或NORMAL_ANGLE的时候扩展左边区域, 如果左边之前的片段和右边都是KEY_FRAME的时候删除掉左边的片段
                    val twoKeyFrameRecordInLeft = recordSectionList.reversed().firstOrNull {
                        it.second.trimEndTime <= leftClone.second.trimStartTime
                    }
                    twoKeyFrameRecordInLeft?.run {
                        if (twoKeyFrameRecordInLeft.first.recordSectionType == KEY_FRAME && rightRecordSectionType == KEY_FRAME) {
                            recordSectionList.remove(leftClone)
                            recordSectionEditBeanMap.remove(leftClone.second.primaryId)
                        } else {
                            leftClone.trimRecord(leftClone.second.trimStartTime, rightClone.second.trimStartTime)
                        }
                    } ?: run {
                        leftClone.trimRecord(leftClone.second.trimStartTime, rightClone.second.trimStartTime)
                    }
                } else if (needMergeRecordSectionTypes.contains(rightRecordSectionType)) {
                    // With only the right mergeable, the right is removed, leaving a gap that the
                    // angle step below may fill.
                    recordSectionList.remove(rightClone)
                    recordSectionEditBeanMap.remove(rightClone.second.primaryId)
                }
            } else if (leftClone != null) {
                if (needMergeRecordSectionTypes.contains(leftRecordSectionType)) {
                    // A lone mergeable left neighbour is stretched to the media length given by
                    // durationValue.
                    leftClone.trimRecord(leftClone.second.trimStartTime, dependency.durationValue)
                }
            } else if (rightClone != null) {
                if (needMergeRecordSectionTypes.contains(rightRecordSectionType)) {
                    recordSectionList.remove(rightClone)
                    recordSectionEditBeanMap.remove(rightClone.second.primaryId)
                }
            }

            // The merged list is sorted before the angle steps, which look for the next section in
            // list order.
            val mRecordList = recordSectionList.map { it.second }.sortRecordList().toMutableList()

            // A left section of any other type carries its end angle forward unless the section
            // right after it is a KEY_FRAME.
            if (leftClone != null && leftClone.first.recordSectionType !in arrayOf(NORMAL_ANGLE, NONE, UN_SUPPORT_RANGE)) {
                // 找出左边片段之后的下一个片段
                val nextRecordSegment = recordSectionList.firstOrNull {
                    it.second.trimStartTime >= leftClone.second.trimEndTime && it.second.primaryId != leftClone.second.primaryId
                }
                val nextRecordSectionType = nextRecordSegment?.first?.recordSectionType
                var deleteLeftLastPointViewAngle = true
                // 如果下一个片段是KEY_FRAME, 那么就不需要处理视角
                if (nextRecordSectionType != null) {
                    if (nextRecordSectionType == KEY_FRAME) {
                        deleteLeftLastPointViewAngle = false
                    }
                }
                if (deleteLeftLastPointViewAngle) {
                    applyLastPointViewAngle(leftClone.second, mRecordList, recordSectionEditBeanMap)
                }
            } else if (leftClone != null) {
                // A mergeable left section instead lets the nearest non-NORMAL_ANGLE section
                // before it carry its angle forward, except when both that section and the right
                // one are key frames. This test reads endTime rather than trimEndTime.
                val leftRecord = recordSectionList.reversed().firstOrNull {
                    it.second.endTime <= leftClone.second.trimStartTime
                    && it.first.recordSectionType != NORMAL_ANGLE
                }
                leftRecord?.run {
                    if (rightRecordSectionType != null) {
                        if (leftRecord.first.recordSectionType != KEY_FRAME || rightRecordSectionType != KEY_FRAME) {
                            applyLastPointViewAngle(leftRecord.second, mRecordList, recordSectionEditBeanMap)
                        }
                    } else {
                        applyLastPointViewAngle(leftRecord.second, mRecordList, recordSectionEditBeanMap)
                    }
                }
            }

            // 删除的片段之前是否还有非NORMAL_ANGLE的片段
            var deleteKeyFrameAndReverseKeyFrame = false
            // True when any record with a bean that ends at or before the deleted start is not
            // NORMAL_ANGLE.
            deleteKeyFrameAndReverseKeyFrame = deleteKeyFrameAndReverseKeyFrame || mRecordList.any {
                var deletedSegment = false
                val record = recordSectionEditBeanMap[it.getPrimaryId()]
                if (record != null) {
                    if (it.trimEndTime <= deleteItem.second.trimStartTime) {
                        if (record.recordSectionType != NORMAL_ANGLE) {
                            deletedSegment = true
                        }
                    }
                }
                deletedSegment
            }

            rightClone?.let {
                // When the deleted section and its right neighbour are both key frames, no
                // non-NORMAL_ANGLE section precedes, and the right key frame starts after 0.0, a
                // NORMAL_ANGLE filler [0, right start] is put in front. It holds the right key
                // frame's first point and has id "<right id>_before_keyframe".
                if (it.first.recordSectionType == KEY_FRAME && deleteItem.first.recordSectionType == KEY_FRAME) {
                    if (deleteItem.first.recordSectionType != NORMAL_ANGLE) {
                        if (!deleteKeyFrameAndReverseKeyFrame) {
                            if (it.second.trimStartTime > 0.0) {
                                // 新增一个反向关键帧然后裁剪
                                val reverseKeyFrameSegment = mRecordList.firstOrNull {
                                    it.trimEndTime <= rightClone.second.trimStartTime && it.primaryId != rightClone.second.primaryId
                                }
                                val lastPoint = it.second.firstPoint
                                if (lastPoint != null) {
                                    val reverseKeyFrameEditBeanPair = createSingleTransform(
                                        lastPoint = lastPoint,
                                        trimStart = 0.0,
                                        trimEnd = it.second.trimStartTime,
                                        recordSectionType = NORMAL_ANGLE,
                                        "${it.second.primaryId}_before_keyframe",
                                        isDewarp = it.second.isDewarp(),
                                        constraintRation = it.second.getRatios()
                                    )

                                    // When some record ends at or before the right key frame, the
                                    // filler overwrites the list's first entry and the bean of
                                    // that first matching record is removed; otherwise the filler
                                    // is inserted at index 0.
                                    if (reverseKeyFrameSegment != null) {
                                        recordSectionEditBeanMap.remove(reverseKeyFrameSegment.getPrimaryId())
                                        mRecordList[0] = reverseKeyFrameEditBeanPair.second
                                    } else {
                                        mRecordList.add(0, reverseKeyFrameEditBeanPair.second)
                                    }

                                    recordSectionEditBeanMap[reverseKeyFrameEditBeanPair.second.getPrimaryId()] = reverseKeyFrameEditBeanPair.first
                                }
                            }
                        }
                    }
                }
            }
            mRecordList
        } else {
            // Without merging, only the deleted section leaves; no neighbour is changed and no
            // angle is carried.
            recordSectionList.map { it.second }.toMutableList()
        }

        // 如果需要添加兜底NORMAL_ANGLE时间, 而且所有部分都被删除了, 这个时候要尝试去添加一个NORMAL_ANGLE模式时间
        if (needDefaultRecord && mRecordList.isEmpty()) {
            // When everything is gone and a default is wanted, a NORMAL_ANGLE single transform
            // over [0, durationValue] with a new UUID is built from the first bottom callback's
            // state at 0.0. With no bottom callback, the list stays empty.
            dependency.bottomRecordCallbackListValue.firstOrNull()?.getStatePoint(
                0.0,
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                null,
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null,
            )?.let {
                val bottomRecordPair = createSingleTransform(
                    lastPoint = it,
                    trimStart = 0.0,
                    trimEnd = dependency.durationValue,
                    recordSectionType = NORMAL_ANGLE,
                    targetRecordId = generateUUID(),
                    isDewarp = dependency.dewarpValue,
                    constraintRation = dependency.constraintRatioValue?.toArray()
                )
                mRecordList.add(0, bottomRecordPair.second)
                recordSectionEditBeanMap[bottomRecordPair.second.getPrimaryId()] = bottomRecordPair.first
            }
        }

        // A single write at the end: sorted in the merge path, in start order in the plain path.
        dependency.setIRecordList(mRecordList)
    }
    /**
     * 裁剪Record
     * @receiver Pair<RecordSectionEditBean, IRecord>
     * @param trimStart Double
     * @param trimEnd Double
     * @param needAccurateTrim Boolean
     * @return Unit
     */
    private fun Pair<RecordSectionEditBean, IRecord>.trimRecord(trimStart: Double, trimEnd: Double, needAccurateTrim: Boolean = false) {
        // SINGLE_TRANSFORM Records are cut by moving the times of their first and last points in
        // both point lists instead of calling trim. SINGLE_TRANSFORM RecordCallbacks first widen
        // their origin range to include the new one, then trim. Other records use trim, and with
        // needAccurateTrim a Record is trimmed a second time to the times of its first and last
        // points. Example: trimmed to [1000,4000] with points left at 1033 and 3967, it ends at
        // [1033,3967].
        if (first.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM) {
            // 直接修改record首尾点的时间点来裁剪
            if (second is Record) {
                (second as Record).originPointList?.firstOrNull()?.time = trimStart
                (second as Record).mPointList.firstOrNull()?.time = trimStart
                (second as Record).originPointList?.lastOrNull()?.time = trimEnd
                (second as Record).mPointList.lastOrNull()?.time = trimEnd
            } else if (second is RecordCallback) {
                // Example: an origin of [2000,6000] and a trim to [1500,6000] move the origin
                // start to 1500 before trimming; a narrower trim leaves the origin as it is.
                if (trimStart < second.getOriginStartTime()) {
                    setOriginStartTime(second, trimStart)
                }
                if (second.getOriginEndTime() < trimEnd) {
                    setOriginEndTime(second, trimEnd)
                }
                second.trim(trimStart, trimEnd)
            }
        } else {
            if (second is Record && needAccurateTrim) {
                val originRecord = second as Record
                second.trim(trimStart, trimEnd)
                val lastIndex = originRecord.getPointList()?.lastIndex ?: -1
                val firstPoint = originRecord.getPointList()?.getOrNull(0)
                val lastPoint = originRecord.getPointList()?.getOrNull(lastIndex)
                val firstPointTime = firstPoint?.time
                val lastPointTime = lastPoint?.time
                LogUtil.d(TAG, "[trimRecord] trim range = [${trimStart} " +
                        " -- $trimEnd] first point time = $firstPointTime last point time = firstpoint time = $lastPointTime")
                if(lastPoint != null && firstPoint != null) {
                    second.trim(firstPoint.time, lastPoint.time)
                    val newStartTime = second.getStartTime()
                    val newEndTime = second.getEndTime()
                    val firstTime = second.getFirstPoint()?.time
                    val lastTime = second.getLastPoint()?.time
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
            newSplitRecordId: String?) {
        val dependency = recordSectionEditDependencyRef.get() ?: return
        // Runs without its own change notification. conflictRecord splits at currentSrcTime and
        // returns cloned sections with overlapping ones cut or dropped; the map is rebuilt from
        // those plus the new bean. The new record then carries its end angle forward, and the list
        // is written. Speed sections are replaced only when a freeze section conflicted.
        val conflictData = conflictRecord(record, currentSrcTime, newSplitRecordId)
        val records = (conflictData.records.map { it.second }).toMutableList()
        records.add(record)
        // The new record joins the surviving clones and is ordered with sortRecordList before the
        // angle step.
        val sortedRecords = records.sortRecordList().toMutableList()
        recordSectionEditBeanMap.clear()
        conflictData.records.forEach {
            recordSectionEditBeanMap[getPrimaryId(it.second)] = it.first
        }
        recordSectionEditBeanMap[getPrimaryId(record)] = recordSection
        applyLastPointViewAngle(record, sortedRecords, recordSectionEditBeanMap)
        // The final write sorts by getStartTime, not by trim start.
        dependency.setIRecordList(sortedRecords.sortedBy { it.getStartTime() })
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
    private fun conflictRecord(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?): ConflictData {
        // Splits at currentSrcTime as a zero-width range, then clones every section. If the split
        // is refused, because of a missing bean or a failure, the clones come back unchanged with
        // no speed sections. Otherwise every other section overlapping the new record is cut to
        // begin at the new record's end, or removed when it ends at or before that end, depending
        // on its kind below.
        val needTrim = supportAddRecordSection(currentSrcTime, currentSrcTime, newSplitRecordId = newSplitRecordId)
        // Read after the split, so the clones include the split pieces.
        val originRecordSections = getRecordSections().map { Pair(it.first, cloneRecord(it.second, true)) }.toMutableList()
        val dependency = recordSectionEditDependencyRef.get() ?: return ConflictData(originRecordSections, listOf(),false)
        if (needTrim) {
            // Overlap uses start and end times, not trim times: another section overlaps when it
            // starts within [new start, new end) or contains the new start.
            val conflictRecords = originRecordSections.filter { getPrimaryId(it.second) != getPrimaryId(record) }.filter {
                val itStartTime = it.second.getStartTime()
                (itStartTime >= record.getStartTime() && itStartTime < record.getEndTime()) || (record.getStartTime() >= itStartTime && record.getStartTime() < getEndTime(it.second))
            }
            // Freeze speed sections starting within [new start, new end) conflict; they are
            // dropped from the returned speed list, and hasFreezeConflict tells the caller to
            // write it.
            val conflictSpeedSection = dependency.speedSectionListValue.filter { it.isFreeze }.sortedBy { it.getStartTime() }.filter { it.getStartTime() >= record.getStartTime() && it.getStartTime() < record.getEndTime()  }

            LogUtil.d(TAG, "[addDeepTrackRecord] record conflict count = ${conflictRecords.size}  freeze count = ${conflictSpeedSection.size}")
            conflictRecords.forEach {
                val item = it.second
                if (item is Record) {
                    // SMART_TRACK VIEW_FINDER CAMERA_MOVEMENT NORMAL_ANGLE 裁剪或删除, 其余删除
                    when (it.first.recordSectionType) {
                        // For Records, SMART_TRACK, VIEW_FINDER, CAMERA_MOVEMENT and NORMAL_ANGLE
                        // sections keep the part after the new record's end, and other types are
                        // removed. Example: a new record [2000,6000] cuts a NORMAL_ANGLE
                        // [4000,9000] to [6000,9000] and removes a SMART_TRACK [3000,5000].
                        RecordSectionType.SMART_TRACK, RecordSectionType.VIEW_FINDER, RecordSectionType.CAMERA_MOVEMENT, RecordSectionType.NORMAL_ANGLE-> {
                            if (getTrimEndTime(item) <= getTrimEndTime(record)) {
                                // 完全覆盖删除掉
                                originRecordSections.remove(it)
                                LogUtil.d(TAG, "[addDeepTrackRecord] completely cover need delete SMARTTRACK or VIEWFINDER, id = ${item.getId()}")
                            } else {
                                // 裁剪掉前面的部分
                                it.trimRecord(getTrimEndTime(record), getTrimEndTime(item))
                                LogUtil.d(TAG, "[addDeepTrackRecord] not completely cover! need trim SMARTTRACK or VIEWFINDER, id = ${item.getId()}")
                            }
                        }
                        else -> {
                            // 其余的删除掉
                            LogUtil.d(TAG, "[addDeepTrackRecord] other record need delete, id = ${item.getId()}")
                            originRecordSections.remove(it)
                        }
                    }
                } else if (item is RecordCallback) {
                    // savedState type 为 14 的直接删掉
                    if (item.getSavedState().type == 14) {
                        // A RecordCallback with saved-state type 14 is always removed; other
                        // RecordCallbacks follow the same cut-or-remove rule whatever their
                        // section type.
                        originRecordSections.remove(it)
                    } else {
                        if (getTrimEndTime(item) <= getTrimEndTime(record)) {
                            // 完全覆盖删除掉
                            originRecordSections.remove(it)
                            LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback completely cover need delete , id = ${item.getId()}")
                        } else {
                            // 裁剪掉前面的部分
                            it.trimRecord(getTrimEndTime(record), getTrimEndTime(item))
                            LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback not completely cover! " +
                                "need trim, id = ${item.getId()}")
                        }
                    }
                }
            }
            val newSpeedSections = mutableListOf<SpeedSection>()
            newSpeedSections.addAll(dependency.speedSectionListValue)
            conflictSpeedSection.forEach {
                LogUtil.d(TAG, "need remove speed section isFreeze = ${it.isFreeze} startTime = ${it.getStartTime()}")
                getRecordSections().filter { pair ->
                    getTrimStartTime(pair.second) >= it.getStartTime() && getTrimStartTime(pair.second) <= it.getEndTime()
                }.forEach { pair ->
                    originRecordSections.remove(pair)
                }
                newSpeedSections.remove(it)
            }

            return ConflictData(originRecordSections, newSpeedSections, conflictSpeedSection.isNotEmpty())
        } else {
            return ConflictData(originRecordSections, listOf(),false)
        }
    }
    /**
     * The result of conflictRecord; speedSections is meaningful only when hasFreezeConflict is
     * true and is otherwise empty.
     */
    private data class ConflictData(
        val records: List<Pair<RecordSectionEditBean, IRecord>>,
        val speedSections: List<SpeedSection>,
        val hasFreezeConflict: Boolean
    )
    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        val recordDependency = recordSectionEditDependencyRef.get() ?: return

        /**
         * Uses the given record only to clear room. It is added as a NORMAL_ANGLE placeholder so
         * conflictRecord cuts or removes what it overlaps, its front and behind neighbours are
         * found and cloned, and then the placeholder itself is removed. The gap is closed by
         * stretching or removing NORMAL_ANGLE or NONE neighbours, and the list is written without
         * opening a change notification.
         */
        kotlin.run {
            // 将冲突的 Record 全部删除
            val allRecords = conflictRecord(record, currentSrcTime, newSplitRecordId)
                .records.mapTo(mutableListOf()) { it }.apply {
                    // 需要将传入的 Record 加入到原来的队列中
                    val recordPair = Pair(RecordSectionEditBean(record.getPrimaryId(), RecordTemplateType.NONE, RecordSectionType.NORMAL_ANGLE), record)
                    // The placeholder uses template NONE and section type NORMAL_ANGLE.
                    add(recordPair)
                }
            allRecords.sortedBy { it.second.getTrimStartTime() }

            recordSectionEditBeanMap.clear()
            allRecords.forEach {
                recordSectionEditBeanMap[it.second.getPrimaryId()] = it.first
            }

            // 对于加入 Record 的前后两个 Record，先克隆一份，然后再执行一次裁剪操作
            val newRecord = allRecords.find { it.second.getPrimaryId() == record.getPrimaryId() } ?: return@run
            // front is the last pair in list order ending at or before the placeholder's start;
            // behind is the first pair starting at or after its end.
            val frontRecord = allRecords.findLast { it.second.getTrimEndTime() <= newRecord.second.getTrimStartTime() && it.second.getPrimaryId() != newRecord.second.getPrimaryId() }
            val behindRecord = allRecords.find { it.second.getTrimStartTime() >= newRecord.second.getTrimEndTime() && it.second.getPrimaryId() != newRecord.second.getPrimaryId() }

            val frontRecordFinal = frontRecord?.let {
                val frontPair = Pair(it.first, cloneRecord(it.second, true))
                allRecords.replaceIf(frontPair) { i -> i.second.getPrimaryId() == frontPair.second.getPrimaryId() }
                frontPair
            }
            val behindRecordFinal = behindRecord?.let {
                val behindPair = Pair(it.first, cloneRecord(it.second, true))
                allRecords.replaceIf(behindPair) { i -> i.second.getPrimaryId() == behindPair.second.getPrimaryId() }
                behindPair
            }

            // 将新插入的 Record 删除
            allRecords.remove(newRecord)
            // The placeholder's bean goes with it.
            recordSectionEditBeanMap.remove(newRecord.second.getPrimaryId())

            val noNeedTrimTypeList = arrayListOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.NONE
            )
            val frontRecordFinalSectionType = frontRecordFinal?.first?.recordSectionType
            val behindRecordFinalSectionType = behindRecordFinal?.first?.recordSectionType
            // Example: a NORMAL_ANGLE front [0,2000] and a NONE behind [6000,9000] around a
            // placeholder [2000,6000] become one front section [0,9000]; with a SMART_TRACK
            // behind, the front becomes [0,6000] instead.
            if (frontRecordFinal != null && behindRecordFinal != null) {
                if (frontRecordFinalSectionType in noNeedTrimTypeList && behindRecordFinalSectionType in noNeedTrimTypeList) {
                    // 如果前后的镜头均为正常角度或不加速，直接连接，将后半段镜头删除
                    frontRecordFinal.trimRecord(frontRecordFinal.second.getTrimStartTime(), behindRecordFinal.second.getTrimEndTime())
                    allRecords.remove(behindRecordFinal)
                    recordSectionEditBeanMap.remove(behindRecordFinal.second.getPrimaryId())
                } else if (frontRecordFinalSectionType in noNeedTrimTypeList) {
                    // 如果前半段镜头为正常角度或不加速，将前半段镜头截取到后半段的起始点
                    frontRecordFinal.trimRecord(frontRecordFinal.second.getTrimStartTime(), behindRecordFinal.second.getTrimStartTime())
                } else if (behindRecordFinalSectionType in noNeedTrimTypeList) {
                    // 如果后半段镜头为正常角度或不加速，将后半段镜头删除
                    allRecords.remove(behindRecordFinal)
                    recordSectionEditBeanMap.remove(behindRecordFinal.second.getPrimaryId())
                }
            } else if (frontRecordFinal != null) {
                // A lone mergeable front section reaches to durationValue.
                if (frontRecordFinalSectionType in noNeedTrimTypeList) {
                    // 没有后半段镜头时，将前半段镜头延伸到总时长末尾
                    frontRecordFinal.trimRecord(frontRecordFinal.second.getTrimStartTime(), recordDependency.durationValue)
                }
            } else if (behindRecordFinal != null) {
                if (behindRecordFinalSectionType in noNeedTrimTypeList) {
                    allRecords.remove(behindRecordFinal)
                    recordSectionEditBeanMap.remove(behindRecordFinal.second.getPrimaryId())
                }
            }

            // Written in allRecords order.
            recordDependency.setIRecordList(allRecords.map { it.second }.toMutableList())
        }
    }

    override fun mergeNoneRecordSectionBetweenNonNone() {
        // 合并不加速前后的镜头
        val recordDependency = recordSectionEditDependencyRef.get() ?: return
        // Collapses each run of consecutive NONE sections into the first of the run, stretched to
        // the start of the next other section; the rest of the run is dropped with its beans
        // because the map is rebuilt here. A trailing run spans from the last other section's end,
        // or the trim range start, to the end of the last NONE section, or the trim range end.
        // Records are trimmed in place. Example: NONE [0,1000], NONE [1000,2000], S [2000,5000]
        // and NONE [5000,8000] give [0,2000], S and [5000,8000].
        val allRecords = getRecordSections().toMutableList()
        recordSectionEditBeanMap.clear()
        val mergeRecords = arrayListOf<IRecord>()
        val noneSectionLastRecord = allRecords.findLast { it.first.recordSectionType == RecordSectionType.NONE }
        var lastValidRecord: Pair<RecordSectionEditBean, IRecord>? = null
        var tempNoneSectionRecord: Pair<RecordSectionEditBean, IRecord>? = null
        allRecords.forEach { record ->
            if (record.first.recordSectionType == RecordSectionType.NONE) {
                // 准备合并
                if (tempNoneSectionRecord == null) {
                    tempNoneSectionRecord = record
                }
            } else {
                tempNoneSectionRecord?.let { noneSectionRecord ->
                    recordSectionEditBeanMap[noneSectionRecord.first.recordId] = noneSectionRecord.first
                    val currentValidStartTime = record.second.getTrimStartTime()
                    noneSectionRecord.also {
                        it.second.trim(it.second.getTrimStartTime(), currentValidStartTime)
                    }
                    mergeRecords.add(noneSectionRecord.second)
                }
                // Any non-NONE section ends the current run.
                tempNoneSectionRecord = null
                recordSectionEditBeanMap[record.first.recordId] = record.first
                mergeRecords.add(record.second)
                lastValidRecord = record
            }
        }

        tempNoneSectionRecord?.let { noneSectionRecord ->
            val validStartTime = lastValidRecord?.second?.getTrimEndTime() ?: recordDependency.trimRangeValue.start
            val validEndTime = noneSectionLastRecord?.second?.getTrimEndTime() ?: recordDependency.trimRangeValue.end
            noneSectionRecord.also {
                it.second.trim(validStartTime, validEndTime)
            }
            recordSectionEditBeanMap[noneSectionRecord.first.recordId] = noneSectionRecord.first
            mergeRecords.add(noneSectionRecord.second)
        }

        val firstRecord = mergeRecords.firstOrNull()
        val lastRecord = mergeRecords.lastOrNull()

        // 处理片头，如果第一个 record 的加速度不是 NONE，需要在最前面追加一个
        firstRecord?.let { fRecord ->
            val recordSectionEditBean = recordSectionEditBeanMap[fRecord.getPrimaryId()]
            // When the first record is not NONE and starts after the trim range start, a deep
            // clone of it labelled NONE, with a new UUID, fills [range start, its start]. The
            // template falls back to SINGLE_TRANSFORM when the bean is missing.
            if (recordSectionEditBean?.recordSectionType != RecordSectionType.NONE
                && fRecord.getTrimStartTime() > recordDependency.trimRangeValue.start) {
                val recordId = generateUUID()
                val recordSectionBean = RecordSectionEditBean(
                    recordId,
                    recordSectionEditBeanMap[fRecord.getPrimaryId()]?.recordTemplateType ?: RecordTemplateType.SINGLE_TRANSFORM,
                    RecordSectionType.NONE
                )
                val clonedRecord = recordDependency.deepCloneIRecord(fRecord)
                clonedRecord.setPrimaryId(recordId)
                clonedRecord.trim(recordDependency.trimRangeValue.start, fRecord.getTrimStartTime())
                recordSectionEditBeanMap[recordId] = recordSectionBean
                mergeRecords.add(0, clonedRecord)
            }
        }

        // 处理片尾，如果最后一个 record 的加速度不是 NONE，需要在最后面追加一个
        lastRecord?.let { lRecord ->
            val recordSectionEditBean = recordSectionEditBeanMap[lRecord.getPrimaryId()]
            // Mirrors the head for the end: a NONE clone fills [its end, range end].
            if (recordSectionEditBean?.recordSectionType != RecordSectionType.NONE
                && lRecord.getTrimEndTime() < recordDependency.trimRangeValue.end) {
                val recordId = generateUUID()
                val recordSectionBean = RecordSectionEditBean(
                    recordId,
                    recordSectionEditBeanMap[lRecord.getPrimaryId()]?.recordTemplateType ?: RecordTemplateType.SINGLE_TRANSFORM,
                    RecordSectionType.NONE
                )
                val clonedRecord = recordDependency.deepCloneIRecord(lRecord)
                clonedRecord.setPrimaryId(recordId)
                clonedRecord.trim(lRecord.getTrimEndTime(), recordDependency.trimRangeValue.end)
                recordSectionEditBeanMap[recordId] = recordSectionBean
                mergeRecords.add(clonedRecord)
            }
        }

        // Written as built: head filler, merged sections in start order, then tail filler, without
        // a change notification.
        recordDependency.setIRecordList(mergeRecords)
    }

    /**
     * Non-key-frames are always deletable; a key frame is deletable only when it starts strictly
     * after trimTime. Example: a key frame at 5000 with trimTime 5000 is kept.
     */
    private fun Pair<RecordSectionEditBean, IRecord>.needDeleteByTrim(trimTime: Double): Boolean {
        val recordSectionEditBean = this.first
        return recordSectionEditBean.recordSectionType != RecordSectionType.KEY_FRAME || this.second.getTrimStartTime() > trimTime
    }

    override fun clearRecordSection() {
        val recordDependency = recordSectionEditDependencyRef.get() ?: return
        // Empties both the map and the list without opening a change notification.
        recordSectionEditBeanMap.clear()
        recordDependency.setIRecordList(listOf())
    }

}
