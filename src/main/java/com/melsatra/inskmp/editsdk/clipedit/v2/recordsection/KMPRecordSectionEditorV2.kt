/*
 * Keeps a clip's record sections: every IRecord in the dependency's record list is paired by
 * primary id with a RecordSectionEditBean held in recordSectionEditBeanMap. Most operations read
 * the list from the dependency, then split, trim or clone neighbouring records, then update the
 * map, then write the whole list back with setIRecordList, many of them inside collectChangeNotify
 * with a trigger source. Adding a section first cuts the record lying under the new range in two
 * through splitRecord. View-angle continuity is kept by inserting single-transform records built
 * from a neighbour's first or last state point. Trimming, deleting and conflict handling pair
 * records with beans through getRecordSections, so a record with no bean drops out of any list
 * they rebuild; init must run before the other calls, and without a dependency most public methods
 * return with no effect.
 */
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
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import kotlin.math.abs
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import kotlin.comparisons.compareBy
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.ext.getType
import kotlin.math.max
import kotlin.math.min
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.getPriority
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.vision.ext.firstPoint
import com.melsatra.inskmp.editsdk.vision.ext.id
import com.melsatra.inskmp.editsdk.vision.ext.originEndTime
import com.melsatra.inskmp.editsdk.vision.ext.originStartTime
import com.melsatra.inskmp.editsdk.vision.ext.pointList
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection

// Edits the record sections of a clip and keeps a record id -> section bean map in sync with the record list.
open class KMPRecordSectionEditorV2(
    private val recordCallbackCreator: IRecordCallbackCreator
) : BaseClipEditor<IKMPRecordSectionEditDependencyV2, RecordSectionEditorConfig>(), IKMPRecordSectionEditorV2 {

    /**
     * Bean per record, keyed by record primary id. Only entries whose id is also in the
     * dependency's record list show up in getRecordSections(). getRecordSectionEditBeanMap hands
     * out this same mutable instance, so callers see later changes.
     */
    private val recordSectionEditBeanMap = hashMapOf<String, RecordSectionEditBean>()

    /**
     * Runs the base init first, then hands the same dependency to recordCallbackCreator, then
     * rebuilds the map from the config; beans left in the map by an earlier init are discarded.
     */
    override fun init(dependency: IKMPRecordSectionEditDependencyV2, editorConfig: RecordSectionEditorConfig) {
        super.init(dependency, editorConfig)
        recordCallbackCreator.init(dependency)
        recordSectionEditBeanMap.clear().also {
            LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 清空 当前 editorID 是：${this}")
        }
        // When two beans in the list share a recordId, only the later one is kept.
        editorConfig.recordSectionEditBeanList.forEach {
            recordSectionEditBeanMap[it.recordId] = it
            LogUtil.d(TAG, "recordSectionEditBeanMap-init- map 添加 ID ${it.recordId}")
        }
    }

    /**
     * Convenience overload that wraps a bare bean list in a RecordSectionEditorConfig and goes
     * through the same init path.
     */
    fun init(dependency: IKMPRecordSectionEditDependencyV2, recordSectionEditBeanList: List<RecordSectionEditBean>) {
        init(dependency, RecordSectionEditorConfig(recordSectionEditBeanList))
    }

    /**
     * Replaces map and record list wholesale. The key is each record's primary id, not the bean's
     * recordId, and the record list keeps the order of sectionList without sorting. An empty list
     * clears both.
     */
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        val dependency = dependency ?: return

        val recordList = mutableListOf<IRecord>()

        recordSectionEditBeanMap.clear()
        sectionList.forEach {
            recordSectionEditBeanMap[it.second.primaryId] = it.first

            recordList += it.second
        }
        // Written once after the loop, so the dependency sees one list update rather than one per
        // section.
        dependency.setIRecordList(recordList)
    }

    /**
     * Only NORMAL_ANGLE changes anything: the record with that id in the dependency's current list
     * gets NORMAL priority. The record must already be in that list, which is why callers run this
     * after setIRecordList.
     */
    private fun updatePriorityIfNeed(recordSectionType: RecordSectionType, recordId: String) {
        when(recordSectionType) {
            RecordSectionType.NORMAL_ANGLE -> {
                val dependency = dependency ?: return

                // A record id that is not in the list is ignored.
                dependency.getIRecordList().find { it.getPrimaryId() == recordId }?.also { record ->
                    record.setPriority(Priority.NORMAL.value)
                }
            }
            else -> {}
        }
    }

    /**
     * Builds a fresh bean from the arguments, keyed by the record's primary id, and always takes
     * the addRecordSectionInner path, unlike addRecordSection, which sends SMART_TRACK and
     * HIGHLIGHT to their own handlers.
     */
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
            recordId = record.primaryId,
            recordTemplateType = recordTemplateType,
            recordSectionType = recordSectionType,
            apeiTrackId = trackId
        )
        // Last-point view angle and the split id are passed through as given.
        addRecordSectionInner(recordSectionEditBean, record, splitTime, isNeedApplyLastPointViewAngle, newSplitRecordId)
    }

    /**
     * SMART_TRACK goes to conflict resolution and HIGHLIGHT to the split-and-neighbour path. Every
     * other type goes to addRecordSectionInner with last-point view angle turned on.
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
        // All list writes below, including those made by the helpers, are grouped under one change
        // notification for TRIGGER_SOURCE_SET_RECORD_SECTION.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // Passes null as the split id, so any right-hand part cut off by splitRecord gets a
            // generated UUID.
            addRecordSectionWithNeedDeleteInvalid(recordSection, record, needDeleteInvalidRecord, null)
            // Looks up the NONE-type section that starts exactly at the new record's trim end or
            // spans it. If there is none, the adjust mode has nothing to act on and the block is
            // skipped.
            getRecordSectionByTimeStampWithRecordSectionType(record.trimEndTime, true, RecordSectionType.NONE)?.apply {
                val nextRecordSectionEditInfo = this.first
                val nextRecord = this.second
                when (nextRecordAdjustMode) {
                    // Replaces the following NONE section with a single transform that holds the
                    // view at the new record's end, provided the section is at least
                    // MIN_SPLIT_DURATION_S long.
                    NextRecordAdjustMode.LAST_POINT -> modifyNextViewAngleFromLastPoint(record)

                    NextRecordAdjustMode.NONE -> {}

                    NextRecordAdjustMode.SAME -> {
                        // The next record takes over the current record's settings within its own time range.
                        val tempNextRecord = record.clone()
                        // The clone carries the current record's content. Giving it the next
                        // record's id makes it take that record's place in the list and in the
                        // map.
                        tempNextRecord.primaryId = nextRecord.primaryId
                        // Example: current record [2, 5] and next NONE record [5, 9]; the clone is
                        // trimmed to [5, 9] and stands in for the next record.
                        tempNextRecord.trim(nextRecord.trimStartTime, nextRecord.trimEndTime)
                        // Read after addRecordSectionWithNeedDeleteInvalid has written its list,
                        // so the new record and any split parts are already in it.
                        val list = dependency.getIRecordListSortedByStartTime().toMutableList()
                        list.replaceIf(tempNextRecord) { it.primaryId == nextRecord.primaryId }
                        // The bean is copied from the added section's bean, including highlight
                        // fields and track id, but it keeps the next section's type, so the slot
                        // stays NONE.
                        copyRecordSectionEditBean(tempNextRecord.primaryId, recordSection).also {
                            it.recordSectionType = nextRecordSectionEditInfo.recordSectionType
                            // The id is unchanged, so removing the entry and putting it back only
                            // swaps the bean stored under that key.
                            recordSectionEditBeanMap.remove(nextRecord.primaryId)
                            recordSectionEditBeanMap[tempNextRecord.primaryId] = it
                        }
                        // Writes the list with the clone in place of the old next record.
                        dependency.setIRecordList(list)
                    }
                }
            }
        }
    }

    /**
     * Splits the record under the new range and, when the split is accepted, appends the record
     * and its bean. With needDeleteInvalidRecord false, zero-length leftovers of the split are
     * kept as well.
     */
    private fun addRecordSectionWithNeedDeleteInvalid(
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needDeleteInvalidRecord: Boolean,
        newSplitRecordId: String?,
    ) {
        // A refused split leaves the list as splitRecord left it and adds nothing.
        if (supportAddRecordSection(record.trimStartTime, record.trimEndTime, needDeleteInvalidRecord, newSplitRecordId)) {
            dependency?.also { dependency ->
              val list = dependency.getIRecordList().toMutableList()
              // Appended at the end without sorting; readers that need time order use
              // getIRecordListSortedByStartTime.
              list.add(record)
              dependency.setIRecordList(list)
            }
            // The bean is stored under the record's own id, and apeiTrackId is assigned again from
            // the source bean after copy().
            recordSectionEditBeanMap[record.primaryId] = recordSectionEditBean.copy(recordId = record.primaryId).also {
                it.apeiTrackId = recordSectionEditBean.apeiTrackId
            }
        }
    }

    companion object {
        /**
         * Sentinel that addRecordSectionInner compares against getTrimStartTime and
         * getTrimEndTime; when a bound matches it, splitTime stands in for that bound.
         */
        private const val INVALID_TIME = -1.0
        const val TAG = "RecordSectionEditor"
        /**
         * Trigger sources passed to collectChangeNotify so that listeners can tell which edit
         * produced a change. This one covers the add, replace and single-transform paths here.
         */
        val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
        private val TRIGGER_SOURCE_DELETE_RECORD_SECTION = EditTriggerSource.createInstance("deleteRecordSection")
        /**
         * Shared by trimRecordSection and trimRecordSections.
         */
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")
        /**
         * Shared by setting and resetting a section's whole-record offset.
         */
        val TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET = EditTriggerSource.createInstance("setRecordSectionOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_OFFSET = EditTriggerSource.createInstance("deleteCameraMovementCauseOffset")
        private val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM = EditTriggerSource.createInstance("deleteCameraMovementCauseTrim")
        /**
         * 插入单一变换录像所需的最小区间长度
         */
        private const val MIN_SPLIT_DURATION_S = 1.0
        /**
         * Lives in the companion, so the editor is passed in explicitly for its work. Finds the
         * record by id, requires timeStampSecond to lie within its trim range, picks a ratio,
         * computes a new whole-record offset from srcTransform to dstTransform on top of the
         * current one, and stores it. Sub-records of a MultipleRecord get the same offset unless
         * the config is DELETE_CAMERA_MOVEMENT or needUpdateSubRecordOffset is false.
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
            // An unknown id logs an error and leaves everything unchanged.
            val beUpdatedRecord = dependency.getIRecordList().find {
                it.primaryId == recordId
            } ?: run {
                LogUtil.e(TAG, "没有找到对应的Record，更新视角失败")
                return
            }
            // Both bounds are inclusive: for a record trimmed to [2.0, 5.0], 5.0 is accepted and
            // 5.1 logs and returns.
            if (timeStampSecond < beUpdatedRecord.trimStartTime || timeStampSecond > beUpdatedRecord.trimEndTime) {
                LogUtil.e(TAG, "时间戳不在当前段内，更新视角失败")
                return
            }
            // referenceRatio takes precedence over the dependency's constraint ratio. With
            // neither, the method returns without touching the record.
            val ratio =
                referenceRatio?.toArray() ?: dependency.constraintRatioValue?.toArray() ?: return
            // The existing wholeRecordOffset is passed in, so the result builds on the offset
            // already applied rather than starting from zero.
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
            // Set before the MultipleRecord check, so the parent gets the new offset whenever this
            // point is reached.
            beUpdatedRecord.wholeRecordOffset = calculatedStatePointOffset
            // Plain records stop here; only a MultipleRecord has sub-records to consider.
            if (beUpdatedRecord is MultipleRecord) {
                when (updateRecordSectionConfig) {
                    // No sub-record offset is written in this branch.
                    UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT -> {
                        // 删除运镜时不更新子record的视角
                        beUpdatedRecord.mSubRecordList.firstOrNull()
                            .let {
                                if (it is RecordCallback) {
                                    it
                                } else {
                                    null
                                }
                            }?.getSavedState()?.type
                    }

                    else -> {
                        // Every sub-record gets the same offset instance as the parent.
                        if (needUpdateSubRecordOffset) {
                            beUpdatedRecord.mSubRecordList.forEach {
                                it.wholeRecordOffset = calculatedStatePointOffset
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Normalises the record's trim bounds, lets splitRecord cut the section under them, inserts
     * the record, then repairs view continuity around it. Key frames get extra handling:
     * neighbouring normal-angle sections are dropped, and a normal-angle lead-in from 0 is added
     * when no earlier non-normal section exists. Everything ends in one sorted setIRecordList.
     */
    private fun addRecordSectionInner(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String? = null,
    ) {
        val dependency = dependency ?: return
        // Groups every dependency write in this method, including those inside splitRecord, under
        // one notification.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // Decides both the insertion strategy and the key-frame post-processing below.
            val isKeyFrame = recordSection.recordSectionType == RecordSectionType.KEY_FRAME
            // trimStartTime / trimEndTime 为 -1.0 表示未经过时间变换，此时用 splitTime 代替
            val trimStartTime: Double = getTrimStartTime(record).takeIf { it != INVALID_TIME } ?: splitTime
            // Example: a record whose trim bounds are both -1.0, with splitTime 3.0, yields [3.0,
            // 3.0]. splitRecord then cuts the section under 3.0 into [start, 3.0] and [3.0, end]
            // with nothing removed between them.
            val trimEndTime: Double = getTrimEndTime(record).takeIf { it != INVALID_TIME } ?: splitTime
            // Origin times take the raw trim values read here, not the splitTime fallback computed
            // above.
            setOriginStartTime(record, getTrimStartTime(record))
            setOriginEndTime(record, getTrimEndTime(record))

            // 检查是否可以进行片段添加
            if (supportAddRecordSection(trimStartTime, trimEndTime, recordId = newSplitRecordId)) {
                // Read after splitRecord has written the split parts, so this list already holds
                // them.
                val finalRecordList: MutableList<IRecord> = dependency.getIRecordListSortedByStartTime().toMutableList()
                when (recordSection.recordSectionType) {
                    RecordSectionType.KEY_FRAME -> {
                        // Key frames are placed right after the last record that starts earlier.
                        // Other types are appended, and the sort below puts them in order.
                        insertKeyFrameRecord(finalRecordList, record)
                    }
                    else -> finalRecordList.add(record)
                }

                // sortedBy is stable, so among records with an equal trim start the order chosen
                // by insertKeyFrameRecord survives.
                var latestRecordList: List<IRecord> = finalRecordList.sortedBy { getTrimStartTime(it) }.toMutableList()
                if (isKeyFrame) {
                    LogUtil.d("RecordSectionEditor", "[addRecordSectionInner] before keyframe delete, recordlist = ${latestRecordList.size}")
                    // 按需删掉关键帧之间的 Record
                    latestRecordList = deleteBetweenKeyFrameRecordIfNeed(latestRecordList, record)
                    // deleteBetweenKeyFrameRecordIfNeed only prunes the list; this call drops map
                    // entries whose record is no longer in it. The new record's bean is added
                    // after this step.
                    syncEditBeanMapWithRecords(latestRecordList)
                    LogUtil.d("RecordSectionEditor", "[addRecordSectionInner] after keyframe delete, recordlist = ${latestRecordList.size}")
                }

                // 添加到 editBeanMap 中
                recordSectionEditBeanMap[getPrimaryId(record)] = recordSection

                // A snapshot of all beans, used only to pair records; records without a bean are
                // left out of newList.
                val collectEditBeans: MutableList<RecordSectionEditBean> = ArrayList(recordSectionEditBeanMap.values)
                // updateKeyFrameRangeData below also changes newList in place, so later checks on
                // it see the sections that call removed as gone.
                val newList: MutableList<Pair<RecordSectionEditBean, IRecord>> = getRecordSections(
                    latestRecordList,
                    collectEditBeans
                ).toMutableList()

                /*
                下面这个步骤做的事情是：
                根据关键帧片段所在位置，更新记录在该片段的关键帧数据。
                 */
                val rangeResult: Pair<IRecord, List<IRecord>> = updateKeyFrameRangeData(recordSection.recordSectionType, record, newList)
                // For NORMAL_ANGLE records reaching outside the trim range, this list has lost the
                // sections swallowed by the widened record. For other types it is the unchanged
                // record list.
                val newRecordList = rangeResult.second.sortRecordList().toMutableList()
                // Either the passed record or, after widening, a trimmed clone with the same id.
                val newRecord = rangeResult.first

                // 查找 newRecord 之前最后一个非普通视角的片段
                if (isKeyFrame) {
                    // newList is in time order here, so lastOrNull picks the nearest earlier
                    // section that is not NORMAL_ANGLE.
                    val lastNotKeyRecordSection = newList
                        .lastOrNull {
                            getTrimEndTime(it.second) <= getTrimStartTime(newRecord)
                                    && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                        }
                    // Without such a section, the key frame gets no view carried in from the left.
                    if (lastNotKeyRecordSection != null) {
                        // Another KEY_FRAME starting at or after this one's end means the run of
                        // key frames continues to the right.
                        val hasNextKeyFrame = newList
                            .firstOrNull {
                                getTrimStartTime(it.second) >= getTrimEndTime(newRecord)
                                        && it.first.recordSectionType == RecordSectionType.KEY_FRAME
                                        && getPrimaryId(it.second) != getPrimaryId(newRecord)
                            } != null
                        // Without a later key frame, the earlier non-normal section's last view is
                        // carried forward to the section that follows it.
                        if (!hasNextKeyFrame) {
                            applyLastPointViewAngle(lastNotKeyRecordSection.second, newRecordList, recordSectionEditBeanMap)
                        }

                        // True when some non-normal section other than the new record ends at or
                        // before its start.
                        val hasNextRecord = newList
                            .any {
                                val notNormalAngle = it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                val notSelf = getPrimaryId(it.second) != newRecord.primaryId
                                notNormalAngle && (getTrimEndTime(it.second) <= getTrimStartTime(newRecord)) && notSelf
                            }

                        // newRecord 之前没有其他非普通视角片段时，在它前面补一个普通视角片段
                        if (!hasNextRecord && getTrimStartTime(newRecord) > 0) {
                            // When a split id is given, the lead-in id is derived from it, so
                            // repeated calls produce the same id; otherwise a random UUID is used.
                            val nextRecordId: String = newSplitRecordId?.let { "${it}_before_keyframe" } ?: generateUUID()
                            // Any earlier NORMAL_ANGLE section is removed from list and map, so
                            // the lead-in below takes its place instead of overlapping it.
                            val pair = newList
                                .lastOrNull {
                                    val content = it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE
                                    val notOverlap = getTrimEndTime(it.second) <= getTrimStartTime(newRecord)
                                    content && notOverlap
                                }
                            if (pair != null) {
                                newRecordList.remove(pair.second)
                                recordSectionEditBeanMap.remove(getPrimaryId(pair.second))
                            }
                            // The lead-in holds the view the key frame has at its own start, so
                            // playback enters the key frame without a jump.
                            val recordPoint = getRecordPointByTime(newRecord, getTrimStartTime(newRecord))
                            if (recordPoint != null) {
                                // Covers [0, key frame start] as a NORMAL_ANGLE single transform.
                                val clipData = createSingleTransform(
                                    recordPoint,
                                    0.0,
                                    getTrimStartTime(newRecord),
                                    RecordSectionType.NORMAL_ANGLE,
                                    nextRecordId,
                                    newRecord.isDewarp(),
                                    newRecord.getRatios(),
                                )
                                if (clipData != null) {
                                    // 设置优先级
                                    setPriority(clipData.second, Priority.NORMAL.value)
                                    // Registered under the generated id so the final list keeps it
                                    // paired.
                                    recordSectionEditBeanMap[getPrimaryId(clipData.second)] = clipData.first

                                    // Put at the head; the list is sorted again before it is
                                    // written.
                                    newRecordList.add(0, clipData.second)
                                }
                            }
                        }
                    }
                } else {
                    // Types other than KEY_FRAME and NORMAL_ANGLE get their end view carried to
                    // the next section when the caller asks for it.
                    if (recordSection.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                        if (isNeedApplyLastPointViewAngle) {
                            applyLastPointViewAngle(newRecord, newRecordList, recordSectionEditBeanMap)
                        }
                    }
                }
                // Runs after all insertions, so gaps created by the steps above are also
                // considered.
                val normalRecords = fillMissingNormalRecords(newRecordList, recordSectionEditBeanMap)
                // Sorted by trim start because fillMissingNormalRecords returns the list in
                // insertion order.
                dependency.setIRecordList(normalRecords.sortedBy { getTrimStartTime(it) })
            }
        }
    }

    /**
     * 相邻两个片段之间有间隙，且两者的类型都不是 KEY_FRAME、NORMAL_ANGLE、UN_SUPPORT_RANGE、NONE 时，
     * 对前一个片段应用最后一个点的视角
     */
    private fun fillMissingNormalRecords(newList: MutableList<IRecord>, recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>): List<IRecord> {
        // An empty list is returned as is.
        if (newList.isEmpty()) return newList
        // A sorted copy used only for the walk: ascending start, and for equal starts the longer
        // record first. Records added to newList during the walk are not visited.
        val recordList = newList.sortedWith(
            compareBy<IRecord> { getTrimStartTime(it) }.thenByDescending { getTrimEndTime(it) }
        )
        // With a single record the range is empty, so nothing is checked.
        for (i in 0..<(recordList.size - 1)) {
            val current = recordList[i]
            val next = recordList[i + 1]
            val currentEndTime = getTrimEndTime(current)
            val nextStartTime = getTrimStartTime(next)
            // Because of abs(), an overlap of more than 1.0 is treated like a gap of that size.
            // Example: [0, 3] then [5, 8] gives 2.0 and is checked; [0, 3] then [3.5, 8] gives 0.5
            // and is skipped.
            if (abs(nextStartTime - currentEndTime) > 1.0) {
                val currentEditBean = recordSectionEditBeanMap[getPrimaryId(current)]
                val nextEditBean = recordSectionEditBeanMap[getPrimaryId(next)]
                // A pair in which either record has no bean is never filled from.
                if (currentEditBean != null && nextEditBean != null) {
                    val notNeedButer = setOf(
                        RecordSectionType.KEY_FRAME,
                        RecordSectionType.NORMAL_ANGLE,
                        RecordSectionType.UN_SUPPORT_RANGE,
                        RecordSectionType.NONE,
                    )
                    // Example: a SMART_TRACK section ending at 3 followed by a HIGHLIGHT section
                    // starting at 5 can lead to a single transform over [3, 5] that holds the
                    // SMART_TRACK section's last view.
                    if (!notNeedButer.contains(currentEditBean.recordSectionType)
                        && !notNeedButer.contains(nextEditBean.recordSectionType)
                    ) {
                        // Changes newList and the map; the returned list is that same newList
                        // object.
                        applyLastPointViewAngle(current, newList, recordSectionEditBeanMap)
                    }
                }
            }
        }
        return newList
    }
    /**
     * 检查当前关键帧是否跨越了之前已经存在的关键帧，跟过去了
     */
    private fun updateKeyFrameRangeData(
        recordSectionType: RecordSectionType,
        currentRecord: IRecord,
        records: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    ): Pair<IRecord, List<IRecord>> {
        // Without a dependency, the record and the bare records are returned unchanged.
        val dependency = dependency ?: return currentRecord to records.map { it.second }.toList()
        var updateCurrentRecord = currentRecord
        // Built from the pairs, so every record here has a bean.
        var recordList = records.map { it.second }.toMutableList()
        // 如果是普通视角记录，且区间超出了裁剪范围
        if (recordSectionType == RecordSectionType.NORMAL_ANGLE) {
            val trimRangeValue = dependency.trimRangeValue
            // Only NORMAL_ANGLE records that reach outside the dependency's trim range are
            // widened; every other call returns the inputs untouched.
            if (getTrimStartTime(updateCurrentRecord) < trimRangeValue.start
                || getTrimEndTime(updateCurrentRecord) > trimRangeValue.end
            ) {
                LogUtil.i(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] current record need check has key frame record"
                )
                // recordList came from records, whose beans come from the map, so each record
                // finds its bean and indexes in recordList line up with recordSections.
                val recordSectionEdits = recordSectionEditBeanMap.values.toList()
                val recordSections = getRecordSections(recordList, recordSectionEdits)
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] need check left or right has key frame record! current record range = [${
                        getTrimStartTime(
                            updateCurrentRecord
                        )
                    } -- ${getTrimEndTime(updateCurrentRecord)}]"
                )
                // The immediate left neighbour by list position; it counts only when it is a
                // KEY_FRAME.
                val leftKeyFrame = recordSections
                    .lastOrNull {
                        getTrimEndTime(it.second) <= getTrimStartTime(updateCurrentRecord) &&
                                getPrimaryId(updateCurrentRecord) != getPrimaryId(it.second)
                    }
                    ?.takeIf { it.first.recordSectionType == RecordSectionType.KEY_FRAME }

                // The immediate right neighbour, likewise kept only when it is a KEY_FRAME.
                val rightKeyFrame = recordSections
                    .firstOrNull {
                        getTrimStartTime(it.second) >= getTrimEndTime(updateCurrentRecord) &&
                                getPrimaryId(updateCurrentRecord) != getPrimaryId(it.second)
                    }
                    ?.takeIf {
                        it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    }
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] firstKeyFrame = ${leftKeyFrame?.first?.recordSectionType}" +
                            "  lastKeyFrame = ${rightKeyFrame?.first?.recordSectionType}"
                )
                // Defaults: the left edge stays at the record's own start, and the right edge is
                // the length of the work, durationValue for photos and getDurationInMs()
                // otherwise.
                var leftStart = getTrimStartTime(updateCurrentRecord)
                var rightEnd: Double
                rightEnd = if (dependency.work.isPhoto()) {
                    dependency.durationValue
                } else {
                    dependency.work.getDurationInMs().toDouble()
                }
                if (leftKeyFrame != null) {
                    // Walks left through consecutive KEY_FRAME sections to the first one of the
                    // run.
                    val leftRecord = findKeyFrame(
                        recordSections, recordList.indexOf(leftKeyFrame.second), true
                    )
                    LogUtil.d(
                        "RecordSectionEditor", "[updateKeyFrameRangeData] leftRecord trim range = " +
                                "[${getTrimStartTime(leftRecord.second)} -- ${getTrimEndTime(leftRecord.second)}] "
                    )
                    // The new left edge is the end of the nearest non-normal section before that
                    // run, or 0.0 when there is none. Example: SMART_TRACK [0, 2], KEY_FRAME [2,
                    // 4], KEY_FRAME [4, 6] and the record [6, 9] give leftStart 2.0.
                    leftStart = recordSections
                        .lastOrNull {
                            getTrimEndTime(it.second) <= getTrimStartTime(leftRecord.second)
                                    && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                    && getPrimaryId(it.second) != getPrimaryId(
                                leftRecord.second
                            )
                        }?.second?.let {
                            getTrimEndTime(it)
                        } ?: 0.0
                }

                if (rightKeyFrame != null) {
                    // Walks right through consecutive KEY_FRAME sections to the last one of the
                    // run.
                    val rightRecord = findKeyFrame(
                        recordSections, recordList.indexOf(rightKeyFrame.second), false
                    )
                    LogUtil.d(
                        "RecordSectionEditor", "[updateKeyFrameRangeData] rightRecord trim range = ${
                            "[${getTrimStartTime(rightRecord.second)} -- ${
                                getTrimEndTime(
                                    rightRecord.second
                                )
                            }] "
                        }"
                    )
                    // The new right edge is the start of the nearest non-normal section after that
                    // run, or else the work length set above.
                    rightEnd = recordSections
                        .firstOrNull {
                            getTrimStartTime(it.second) >= getTrimEndTime(rightRecord.second)
                                    && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                                    && getPrimaryId(it.second) != getPrimaryId(
                                rightRecord.second
                            )
                        }?.second
                        ?.let {
                            getTrimStartTime(it)
                        } ?: rightEnd
                } else {
                    // With no key frame on the right, the record keeps its own end.
                    rightEnd = getTrimEndTime(updateCurrentRecord)
                }

                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] before delete Record size = ${recordList.size}"
                )

                // Removes from the caller's list every other section lying fully inside
                // [leftStart, rightEnd]; the key frames just walked over are among them.
                records.removeAll {
                    getTrimStartTime(it.second) >= leftStart && getTrimEndTime(it.second) <= rightEnd
                            && getPrimaryId(it.second) != getPrimaryId(updateCurrentRecord)
                }
                // Looked up after the removal, which never drops the record itself.
                val updateRecordPair =
                    records.firstOrNull { getPrimaryId(it.second) == getPrimaryId(updateCurrentRecord) }
                // The trim below acts on a clone, and the clone's id is set back to the
                // original's.
                updateCurrentRecord = updateCurrentRecord.clone()
                setPrimaryId(updateCurrentRecord, getPrimaryId(currentRecord))
                if (updateRecordPair != null) {
                    val newPair = updateRecordPair.first to updateCurrentRecord
                    // Puts the clone into the pair whose bean belongs to the record.
                    records.replaceIf(newPair) { it.first.recordId == newPair.first.recordId }
                }
                // Rebuilt so the returned list matches the pruned pairs.
                recordList = records.map { it.second }.toMutableList()
                // The map is rebuilt from the pairs, so beans of removed sections go away, along
                // with any beans that were never paired.
                recordSectionEditBeanMap.clear()
                records.forEach {
                    this.recordSectionEditBeanMap.put(getPrimaryId(it.second), it.first)
                }
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] after delete  Record size = ${recordList.size}"
                )
                // Continuing the example: with no key frame on the right, the clone becomes [2.0,
                // 9.0], covering the two key frames it replaced.
                updateCurrentRecord.trim(leftStart, rightEnd)
                LogUtil.d(
                    "RecordSectionEditor",
                    "[updateKeyFrameRangeData] old trim range = [${getTrimStartTime(currentRecord)} -- ${
                        getTrimEndTime(
                            currentRecord
                        )
                    }] new trim range = [${leftStart} -- ${rightEnd}]"
                )
            }
        }
        // For non-NORMAL_ANGLE records and in-range records, this is the input record with the
        // records in their original order.
        return updateCurrentRecord to recordList
    }

    /**
     * Gets the record's state point at srcTime, using the record's ratios or else the constraint
     * ratio. When bottom record callbacks exist, the first one's state point at the same time is
     * passed as the last argument to the record's getStatePoint. Returns null without a
     * dependency.
     */
    private fun getRecordPointByTime(
        currentRecord: IRecord,
        srcTime: Double
    ): StatePoint? {
        val dependency = dependency ?: return null
        var recordCallback: RecordCallback? = null
        // An empty bottom list leaves recordCallback null, so null is passed on.
        if (dependency.bottomRecordCallbackListValue.isNotEmpty()) {
            recordCallback = dependency.bottomRecordCallbackListValue.first()
        }
        // The reference point is computed with the dependency's ratio and dewarp, not the
        // record's.
        return currentRecord.getStatePoint(
            srcTime,
            currentRecord.getRatios() ?: dependency.constraintRatioValue?.toArray(),
            currentRecord.isDewarp(),
            StatePointConvertsPool.getStatePointConvert(dependency.work),
            FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
            recordCallback?.getStatePoint(
                srcTime,
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(dependency.work),
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null
            )
        )
    }

    /**
     * Mirrors applyLastPointViewAngle at the record's start. It finds the section ending at or
     * before the record and, depending on that section, adds or replaces a single transform
     * holding the record's first view. Results go into the passed list and map only; nothing is
     * written to the dependency here.
     */
    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        val recordSectionEdits = recordSectionEditBeanMap.values.toList()
        // Pairing follows recordList's order, so the previous section below is chosen by list
        // position; callers pass lists sorted by start.
        val recordSections = getRecordSections(recordList, recordSectionEdits)
        if (currentRecord is RecordCallback)
            LogUtil.d(
                "RecordSectionEditor",
                "[applyFirstPointViewAngle] current RecordCallback code = ${currentRecord.getPrepareResultCode()}"
            )
        // Without a state point at the trim start, nothing is added.
        val firstPoint =
            getRecordPointByTime(currentRecord, getTrimStartTime(currentRecord)) ?: return
        // The record itself is excluded, so a zero-length record cannot count as its own
        // predecessor.
        val prevRecord = recordSections
            .lastOrNull {
                getTrimEndTime(it.second) <= getTrimStartTime(currentRecord)
                        && getPrimaryId(it.second) != getPrimaryId(currentRecord)
            }
        // 前面的数据都没有那说明我是现在最前面的那个，范围是 0 到 开始
        if (prevRecord == null) {
            // A record starting at 0.0 has nothing before it to fill.
            if (getTrimStartTime(currentRecord) > 0.0) {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[applyFirstPointViewAngle] prev record is null, need add SingleTransform range = [0.0 -- ${
                        getTrimStartTime(
                            currentRecord
                        )
                    }], firstPoint = $firstPoint"
                )

                // Fills [0, start] under the record's id with the suffix "_first_null".
                val firstRecord = createSingleTransform(
                    firstPoint,
                    0.0,
                    getTrimStartTime(currentRecord),
                    recordSectionType,
                    getPrimaryId(currentRecord) + "_first_null",
                    currentRecord.isDewarp(),
                    currentRecord.getRatios()
                )
                // Bean and record are both added; the caller sorts before writing.
                recordSectionEditBeanMap[getPrimaryId(firstRecord.second)] = firstRecord.first
                recordList.add(firstRecord.second)
            }
            return
        }

        // A NORMAL_ANGLE section before the record is rewritten only when its bean's
        // needUpdateViewAngle flag is set; replaceRecordBySection clears that flag.
        if (prevRecord.first.recordSectionType === RecordSectionType.NORMAL_ANGLE) {
            if (prevRecord.first.needUpdateViewAngle) {//前面的是普通视角，且需要更新视角
                LogUtil.i(
                    "RecordSectionEditor",
                    "[applyFirstPointViewAngle] prev record is normal viewangle, need replace SingleTransform range = [${
                        getTrimStartTime(
                            prevRecord.second
                        )
                    } -- ${getTrimStartTime(currentRecord)}]"
                )
                // The replacement keeps the previous section's id and start but ends where the
                // current record starts, holding the current record's first view.
                val firstRecord = createSingleTransform(
                    firstPoint,
                    getTrimStartTime(prevRecord.second),
                    getTrimStartTime(currentRecord),
                    recordSectionType,
                    getPrimaryId(prevRecord.second),
                    currentRecord.isDewarp(),
                    currentRecord.getRatios()
                )
                recordSectionEditBeanMap[getPrimaryId(firstRecord.second)] = firstRecord.first
                // Replaced in place, so list position and id stay the same.
                recordList[recordList.indexOf(prevRecord.second)] = firstRecord.second
                return
            }
            LogUtil.i(
                "RecordSectionEditor",
                "[applyFirstPointViewAngle] prevRecord not update viewangle! range = [${
                    getTrimStartTime(
                        prevRecord.second
                    )
                } -- ${getTrimEndTime(prevRecord.second)}]"
            )
            return
        }

        //前面的record 不是普通视角，说明视角有过变化，需要做转场
        val leftFrame = getTrimEndTime(prevRecord.second)
        val rightFrame = getTrimStartTime(currentRecord)
        LogUtil.d(
            "RecordSectionEditor",
            "[applyFirstPointViewAngle] prev not normal viewangle set range = [$leftFrame -- $rightFrame]"
        )

        // Gaps under 1.0 are left alone. Example: a previous section ending at 2.0 and a record
        // starting at 2.5 add nothing; ending at 2.0 and starting at 4.0 add [2.0, 4.0].
        if (leftFrame < rightFrame && abs(rightFrame - leftFrame) >= 1.0) {
            LogUtil.d(
                "RecordSectionEditor",
                "[applyFirstPointViewAngle] prev record is not normal viewangle, need add SingleTransform range = [$leftFrame -- $rightFrame]"
            )
            // The filler id is the record's id with the suffix "_first".
            val firstRecord = createSingleTransform(
                firstPoint,
                leftFrame,
                rightFrame,
                recordSectionType,
                getPrimaryId(currentRecord) + "_first",
                currentRecord.isDewarp(),
                currentRecord.getRatios()
            )
            // Bean and record are both added; the caller sorts before writing.
            recordSectionEditBeanMap[getPrimaryId(firstRecord.second)] = firstRecord.first
            recordList.add(firstRecord.second)
        }
    }

    /**
     * Carries a record's view at its end forward to the next section: it adds a filler, rewrites a
     * following normal-angle section, or does nothing. Changes go only into the passed list and
     * map.
     */
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: MutableList<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        // Paired in recordList's order; the next section is the first in that order that starts at
        // or after the record's trim end.
        val recordSectionList =
            getRecordSections(recordList, recordSectionEditBeanMap.entries.map { it.value })
        if (currentRecord is RecordCallback) {
            LogUtil.d(
                TAG,
                "[applyLastPointViewAngle] current RecordCallback code = ${currentRecord.getPrepareResultCode()}"
            )
        }
        val dependency = dependency ?: return
        // The point is taken at getEndTime, while the neighbour search uses the trim end.
        getRecordPointByTime(currentRecord, getEndTime(currentRecord))?.let { lastPoint ->
            val nextRecord =
                recordSectionList.firstOrNull { getTrimStartTime(it.second) >= getTrimEndTime(currentRecord) && getPrimaryId(it.second) != getPrimaryId(currentRecord) }

            // Same length rule as updateKeyFrameRangeData: durationValue for photos,
            // getDurationInMs() otherwise.
            val workDuration = when {
                dependency.work.isPhoto() -> dependency.durationValue
                else -> dependency.work.getDurationInMs().toDouble()
            }
            // Without a following section, the view is held from the record's end to the end of
            // the work under the suffix "_last_null". A record already reaching the end gets
            // nothing.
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
                            currentRecord.isDewarp(),
                            currentRecord.getRatios()
                        )
                    recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                    recordList.add(create.second)
                }
            } else if (nextRecord.first.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                // Mirrors the first-point case: a following NORMAL_ANGLE section is replaced,
                // keeping its id and end, only when needUpdateViewAngle is set.
                if (nextRecord.first.needUpdateViewAngle) {
                    LogUtil.i(
                        TAG,
                        "[applyLastPointViewAngle] next record is not null,and is normal viewangle,need replace SingleTransform range = [${getTrimEndTime(currentRecord)} -- ${getTrimEndTime(nextRecord.second)}]"
                    )
                    // The replacement starts at the current record's end, so any gap before the
                    // old normal section is closed too. Example: current ends at 4.0 and the
                    // normal section [5.0, 9.0] becomes [4.0, 9.0].
                    val create =
                        createSingleTransform(
                            lastPoint,
                            getTrimEndTime(currentRecord),
                            getTrimEndTime(nextRecord.second),
                            recordSectionType,
                            getPrimaryId(nextRecord.second),
                            currentRecord.isDewarp(),
                            currentRecord.getRatios()
                        )
                    recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                    // An in-place swap keeps the list position.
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
                // Example: current ends at 4.0 and a SMART_TRACK section starts at 6.0, giving a
                // single transform [4.0, 6.0] with the suffix "_last". A start of 4.5 gives
                // nothing.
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
                            currentRecord.isDewarp(),
                            currentRecord.getRatios()
                        )
                    recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                    recordList.add(create.second)
                }
            }
        }

    }

    /**
     * Handles NextRecordAdjustMode.LAST_POINT. It computes the current record's view at its end
     * and, if the next section is NONE and long enough, replaces that section with a single
     * transform holding this view over the same range. The result is written to the dependency
     * directly.
     */
    private fun modifyNextViewAngleFromLastPoint(currentRecord: IRecord) {
        val dependency = dependency ?: return

        val mutableRecordList = dependency.getIRecordListSortedByStartTime().toMutableList()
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

        // With no view at the end, there is nothing to pass on.
        statePoint ?: return

        // The current record is excluded from the search by id.
        val nextRecord =
            recordSectionList.firstOrNull { getTrimStartTime(it.second) >= getTrimEndTime(currentRecord) && getPrimaryId(it.second) != getPrimaryId(currentRecord) }

        // Only a NONE-type successor is replaced; other types are left as they are.
        if (nextRecord != null && (nextRecord.first.recordSectionType == RecordSectionType.NONE)) {
            val startTime = getTrimStartTime(nextRecord.second)
            val endTime = getTrimEndTime(nextRecord.second)
            // Sections shorter than MIN_SPLIT_DURATION_S are left alone.
            if (startTime < endTime && abs(endTime - startTime) >= MIN_SPLIT_DURATION_S) {
                // The replacement keeps the successor's id, range and section type. The ratio
                // comes from the dependency as a constraint editor when it has one, else from the
                // current record.
                val create =
                    createSingleTransform(
                        statePoint,
                        startTime,
                        endTime,
                        nextRecord.first.recordSectionType,
                        getPrimaryId(nextRecord.second),
                        currentRecord.isDewarp(),
                        (dependency as IKMPConstraintEditorV2).getConstraintRatio()?.toArray()
                            ?: currentRecord.getRatios()
                    )
                // Same id as the old record, so the old bean is overwritten in place.
                recordSectionEditBeanMap[getPrimaryId(create.second)] = create.first
                mutableRecordList[mutableRecordList.indexOf(nextRecord.second)] = create.second
                // Written here, inside the caller's collectChangeNotify block.
                dependency.setIRecordList(mutableRecordList)
            }
        }
    }

    /**
     * Builds a single-transform record that holds one view. Yaw, pitch, fov, distance and alpha
     * come from the state point, and roll comes from its preRoll. The dependency, acting as a
     * single-transform editor, creates the record; it is then trimmed to [trimStart, trimEnd] and
     * given NORMAL priority. The returned bean has the SINGLE_TRANSFORM template and the given
     * section type; nothing is added to any list or map here.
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
        val create =
            (dependency!! as IKMPSingleTransformEditorV2).createSingleTransformRecordCallback(
                Transform().apply {
                    this.yaw = lastPoint.yaw
                    this.pitch = lastPoint.pitch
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
        // The bean is keyed by whatever primary id the created record carries.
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
        // Index of the last record starting strictly earlier; the new record goes right after it,
        // ahead of any records with an equal start.
        val index = keyFrameRecords.indexOfLast { getTrimStartTime(it) < getTrimStartTime(newRecord) }
        if (index != -1) {
            keyFrameRecords.add(index + 1, newRecord)
        } else {
            // With no earlier record, the new one is appended at the end rather than put first.
            // Example: with starts [0, 2, 5], a new start of 2 goes to index 1, while a new start
            // of 0 goes last, and the stable sort in addRecordSectionInner keeps it after the
            // existing 0.
            keyFrameRecords.add(newRecord)
        }
    }

    /**
     * 同步编辑Bean映射表
     */
    private fun syncEditBeanMapWithRecords(records: List<IRecord>) {
        // Ids of the records still present; duplicates collapse in the set.
        val validIds = records.map { getPrimaryId(it) }.toSet()
        // retainAll on the key view removes map entries in place.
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
    private fun addHighlightRecordSection(recordSection: RecordSectionEditBean, highlightRecord: IRecord, newSplitRecordId: String?) {
        // Inserts a highlight record over its range. Any record that contains the whole range is
        // cut, records it fully covers are removed, and partial neighbours are trimmed to meet its
        // edges. Unlike the other add paths, this is not wrapped in collectChangeNotify.
        val dependency = dependency ?: return
        // Origin times record the trim bounds before the clamping below.
        setOriginStartTime(highlightRecord, getTrimStartTime(highlightRecord))
        setOriginEndTime(highlightRecord, getTrimEndTime(highlightRecord))

        // Negative bounds are clamped to 0.0.
        val (start, end) = getTrimStartTime(highlightRecord)
            .coerceAtLeast(0.0) to getTrimEndTime(highlightRecord).coerceAtLeast(0.0)
        // A working copy in start order; every later step edits this list before the single write
        // at the end.
        val allRecords = dependency.getIRecordListSortedByStartTime().toMutableList()

        // Example: record A [0, 10] and highlight [3, 5]. A contains the range, so splitRecord
        // leaves A as [0, 3] plus a new record [5, 10].
        allRecords.find { it.containsRange(start, end) }?.let { parentRecord ->
            LogUtil.d(
                TAG,
                "Splitting parent record ${getPrimaryId(parentRecord)} containing highlight"
            )
            splitRecord(start, end, splitRecordAfterTrimEndId = newSplitRecordId)
            // splitRecord writes its result to the dependency, so the working list is reloaded
            // right after.
            allRecords.updateFromDataSource()
        }

        // Both bounds are inclusive: a record that is exactly [3, 5] counts as covered and is
        // removed along with its bean.
        val fullCoveredRecords = allRecords.filter { it.isCompletelyCoveredBy(start, end) }
        LogUtil.d(TAG, "Found ${fullCoveredRecords.size} fully covered records")

        // Removed from the working list, and their beans from the map just below.
        allRecords.removeAll(fullCoveredRecords)
        fullCoveredRecords.forEach {
            recordSectionEditBeanMap.remove(getPrimaryId(it))
            LogUtil.v(TAG, "Removed conflicted record: ${getPrimaryId(it)}")
        }

        // The left neighbour is the last record crossing start and the right one is the first
        // crossing end, both inclusive; in the example they are [0, 3] and [5, 10].
        val (leftNeighbor, rightNeighbor) = allRecords.findNeighbors(start, end)

        // Only the left neighbour's end moves, to the highlight start.
        leftNeighbor?.let {
            cloneRecord(it)?.apply {
                // Trimmed clones are swapped in by replaceOriginal, so the working list holds the
                // clone instead of the listed record.
                trim(getTrimStartTime(this), start)
                allRecords.replaceOriginal(it, this)
            }
        }
        // Only the right neighbour's start moves, to the highlight end.
        rightNeighbor?.let {
            cloneRecord(it)?.apply {
                trim(end, getTrimEndTime(this))
                allRecords.replaceOriginal(it, this)
            }
        }

        // 5. 添加新记录
        allRecords.add(highlightRecord)
        // The section bean is stored under the highlight's own id.
        recordSectionEditBeanMap[getPrimaryId(highlightRecord)] = recordSection
        // Carries the highlight's end view to the section after it, possibly adding a filler.
        applyLastPointViewAngle(
            highlightRecord,
            allRecords,
            recordSectionEditBeanMap
        )
        // 6. 更新生效
        dependency.setIRecordList(allRecords.sortedBy { getTrimStartTime(it) })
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
                    // The right neighbour is the first record whose range contains end, bounds
                    // inclusive.
                    getTrimStartTime(
                        it
                    ) <= end && getTrimEndTime(it) >= end
                }

    /**
     * Outcome of splitRecord. supportAddRecordSection treats SUCCESS and NO_NEED as permission to
     * add and the other two as refusal.
     */
    enum class SplitRecordErrorCode(val value: Int) {
        SPLIT_RECORD_SUCCESS(0),
        /**
         * Returned when the record under the midpoint has no bean; the list is left unchanged.
         */
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1),

        // 切割失败
        SPLIT_RECORD_FAIL(2),

        // 不需要切割
        SPLIT_RECORD_NO_NEED(3)
    }

    /**
     * Matches by equals; when the original is not in the list, nothing changes.
     */
    private fun MutableList<IRecord>.replaceOriginal(original: IRecord, record: IRecord) {
        val originIndex = indexOf(original)
        if (originIndex != -1) {
            this[originIndex] = record
        }
    }

    /**
     * Reloads the list from the dependency in place, so callers holding this list see the state
     * after a split.
     */
    private fun MutableList<IRecord>.updateFromDataSource() {
        val dependency = dependency ?: return
        // Without a dependency, the list keeps its contents.
        clear()
        addAll(dependency.getIRecordListSortedByStartTime())
    }

    // 要删除中间的 record 时，如果前一个和后一个还存在的话，也得一并删除
    private fun deleteBetweenKeyFrameRecordIfNeed(records: List<IRecord>, keyFrameRecord: IRecord): List<IRecord> {
        // A new list is returned; the input is not modified.
        val result = records.toMutableList()
        // The map is read but not changed; addRecordSectionInner syncs it afterwards.
        val recordSections = getRecordSections(records, recordSectionEditBeanMap.map {
            it.value
        })
        // The nearest section on either side of the key frame is found by list position, excluding
        // the key frame itself.
        val leftRecord = recordSections.findLast {
            it.second.trimEndTime <= keyFrameRecord.trimStartTime && it.second.primaryId != keyFrameRecord.primaryId
        }
        val rightRecord = recordSections.find {
            it.second.trimStartTime >= keyFrameRecord.trimEndTime && it.second.primaryId != keyFrameRecord.primaryId
        }
        // Only a NORMAL_ANGLE neighbour is removed; neighbours of other types stay.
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

    /**
     * With needSplitRecord false, the range is added over whatever is already there, without
     * cutting existing records. The record id is targetRecordId, or a generated UUID when that is
     * null.
     */
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,  // add 一个新的 transform 是否分割原有的 record
        targetRecordId: String?,
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            if (!needSplitRecord || supportAddRecordSection(
                    trimStart,
                    trimEnd,
                    recordId = null
                )
            ) {
                // Relies on the dependency also implementing IKMPSingleTransformEditorV2.
                val singleTransformRecordCallback =
                    (dependency as IKMPSingleTransformEditorV2).createSingleTransformRecordCallback(
                        transform,
                        targetRecordId ?: generateUUID()
                    )
                val recordList = dependency.getIRecordListSortedByStartTime().toMutableList()
                singleTransformRecordCallback.trim(
                    trimStart,
                    trimEnd
                )
                recordList.add(singleTransformRecordCallback)
                // Sorted by trim start before writing.
                dependency.setIRecordList(recordList.sortedBy { it.trimStartTime })
                // Runs after the write because updatePriorityIfNeed looks the record up in the
                // dependency's list.
                updatePriorityIfNeed(recordSectionType, singleTransformRecordCallback.primaryId)
                val editBean = RecordSectionEditBean(
                    recordId = singleTransformRecordCallback.primaryId,
                    recordTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
                    recordSectionType = recordSectionType
                )
                // The bean is stored under the created record's id.
                recordSectionEditBeanMap[editBean.recordId] = editBean
            }
        }
    }

    /**
     * Trims the given record to [trimStart, trimEnd] and adds it after splitting the section under
     * that range; nothing is added when the split is refused. The record is appended without
     * sorting.
     */
    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            if (supportAddRecordSection(
                    trimStart,
                    trimEnd,
                    recordId = null,
                )
            ) {
                // The trim changes the caller's record object itself.
                record.trim(trimStart, trimEnd)
                val newList = dependency.getIRecordList().toMutableList()
                newList.add(record)
                dependency.setIRecordList(newList)
                // Runs after the write because updatePriorityIfNeed searches the dependency's
                // list.
                updatePriorityIfNeed(recordSectionType, record.primaryId)
                val editBean = RecordSectionEditBean(
                    recordId = record.primaryId,
                    recordTemplateType = recordTemplateType,
                    recordSectionType = recordSectionType
                )
                recordSectionEditBeanMap[editBean.recordId] = editBean
            }
        }
    }

    /**
     * Captures the id of the section at timeStamp before the dependency replaces it, then moves
     * the bean entry from that id to the new record's id.
     */
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // Must run before addOrReplaceRecordByTimeStamp, since afterwards the timestamp may
            // resolve to the new record.
            val originData = getRecordSectionByTimeStamp(timeStamp)
            val originId = originData?.second?.primaryId
            dependency.addOrReplaceRecordByTimeStamp(timeStamp, record)
            // Runs after the replacement, so the new record is in the list when its priority is
            // set.
            updatePriorityIfNeed(recordSectionEditBean.recordSectionType, record.primaryId)
            // recordSectionEditBean.copy() 之后这里的 aperiTrackId 会丢了
            val newEditBean = recordSectionEditBean.copy(recordId = record.primaryId)
            newEditBean.apeiTrackId = recordSectionEditBean.apeiTrackId
            // With no section at timeStamp, originId is null and no entry is removed.
            recordSectionEditBeanMap.remove(originId)
            recordSectionEditBeanMap[newEditBean.recordId] = newEditBean
        }
    }

    /**
     * Asks splitRecord to cut the section under [startTime, endTime] and reports whether adding
     * there may go on. splitRecord writes to the dependency even when the caller then adds
     * nothing.
     */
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

        // EDIT_BEAN_NOT_FOUND and FAIL block the add.
        return splitRecordResult in arrayOf(
            SplitRecordErrorCode.SPLIT_RECORD_SUCCESS,
            SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
        )
    }

    /**
     * Finds the record under the midpoint of the target range, keeps its left part under the same
     * id trimmed to end at targetStartTime, and adds a right part starting at targetEndTime.
     * Returns NO_NEED when no record lies there. Parts are appended to the end of the list rather
     * than placed in order.
     */
    private fun splitRecord(
        targetStartTime: Double,
        targetEndTime: Double,
        deleteInvalidRecord: Boolean = true,
        splitRecordAfterTrimEndId: String?
    ): SplitRecordErrorCode {
        val dependency =
            dependency ?: return SplitRecordErrorCode.SPLIT_RECORD_FAIL
        val recordList = dependency.getIRecordListSortedByStartTime().toMutableList()
        // Only the midpoint is searched; with the default flags, a midpoint equal to a record's
        // start picks that record.
        val targetRecord = binarySearchIRecordByTimeStamp(
            (targetStartTime + targetEndTime) / 2,
            recordList
        )
        // No record under the midpoint means no cut and no write.
        if (targetRecord != null) {
            val targetRecordEditBean = recordSectionEditBeanMap[targetRecord.primaryId]
            LogUtil.e("RecordSectionEditor", "print recordSectionEditBeanMap=${recordSectionEditBeanMap} 当前对象 id 是 $this")
            if (targetRecordEditBean == null) {
                LogUtil.e("RecordSectionEditor", "cannot find targetRecordEditBean")
                return SplitRecordErrorCode.SPLIT_RECORD_EDIT_BEAN_NOT_FOUND
            }
            // The left part is a clone that keeps the original id, so its bean key stays the same.
            val anotherRecord = targetRecord.clone()
            anotherRecord.primaryId = targetRecord.primaryId
            val splitRecordAfterTrimEnd = targetRecord.clone()
            // A caller that passes an id can refer to the right part afterwards; otherwise it gets
            // a UUID.
            splitRecordAfterTrimEnd.primaryId = splitRecordAfterTrimEndId ?: generateUUID()
            if (splitRecordAfterTrimEnd != null && anotherRecord != null) {
                recordList.remove(targetRecord)

                // 更新 anotherRecord 和 splitRecordAfterTrimEnd
                val targetTrimStartTime = targetRecord.trimStartTime
                val targetTrimEndTime = targetRecord.trimEndTime
                // Example: record [0, 10] and target [4, 6] give the left part [0, 4] and a right
                // part [6, 10], leaving [4, 6] free for the caller.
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
                    // The bean is rebuilt from the removed one, keeping its template, type,
                    // highlight fields and track id.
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

                // Written unsorted.
                dependency.setIRecordList(recordList)
                return SplitRecordErrorCode.SPLIT_RECORD_SUCCESS
            } else {
                LogUtil.e("RecordSectionEditor", "cannot split record")
                return SplitRecordErrorCode.SPLIT_RECORD_FAIL
            }
        }
        // Nothing has been written when no record was found.
        return SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
    }

    /**
     * Builds a new bean under recordId with the original's template, section type, highlight
     * fields and track id. Fields not set here, such as needUpdateViewAngle, take the
     * constructor's defaults.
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
     * Returns copies, so changes to them do not reach the stored beans. The order follows the hash
     * map, not time.
     */
    fun getEditData(): List<RecordSectionEditBean> {
        return recordSectionEditBeanMap.map {
            it.value.copy()
        }
    }

    /**
     * Same result as getEditData.
     */
    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> {
        return getEditData()
    }

    /**
     * Replaces only the map. The dependency's record list is not touched, so beans without a
     * matching record stay out of getRecordSections().
     */
    fun setRecordSectionBeans(records: List<RecordSectionEditBean>) {
        recordSectionEditBeanMap.clear()
        // Keyed by each bean's recordId; a later bean with the same id replaces an earlier one.
        records.map {
            recordSectionEditBeanMap[it.recordId] = it
        }
    }

    /**
     * Removes the record and its bean when a record with that id is in the list. Neighbours are
     * not adjusted, and no change notification is grouped around the removal.
     */
    override fun removeRecordBySectionType(record: IRecord) {
        val dependency = dependency ?: return
        dependency.getIRecordList().find {
            it.primaryId == record.primaryId
        }?.let {
            recordSectionEditBeanMap.remove(record.primaryId)
            dependency.removeIRecord(record.primaryId)
        }
    }

    /**
     * Puts a new record object in place of the one with the same id, rebuilds its bean with any
     * given overrides, and sets its priority. A NORMAL_ANGLE record is also widened over key
     * frames; afterwards view continuity around the record is repaired. Returns without change
     * when the id has no section or no bean.
     */
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // Sections in time order; the replacement keeps the old one's position.
            val oldRecordList = getRecordSections()
            val oldRecord = oldRecordList.find { it.second.primaryId == record.primaryId } ?: return@collectChangeNotify
            val toMutableList = oldRecordList.map { it.second }.toMutableList()
            // Matched by equals on the old record object, which this list holds.
            toMutableList[toMutableList.indexOf(oldRecord.second)] = record
            val tempBean = recordSectionEditBeanMap[record.primaryId]

            tempBean ?: return@collectChangeNotify
            // Template and section type fall back to the stored bean when null; highlight fields
            // and track id are copied from it.
            val recordSectionBean = RecordSectionEditBean(
                record.primaryId,
                recordTemplateType = recordTemplateType ?: tempBean.recordTemplateType,
                recordSectionType = recordSectionType ?: tempBean.recordSectionType,
            )
            recordSectionBean.highlightScene = tempBean.highlightScene
            recordSectionBean.highlightCategory = tempBean.highlightCategory
            recordSectionBean.highlightId = tempBean.highlightId
            recordSectionBean.apeiTrackId = tempBean.apeiTrackId
            // 非普通角度片段使用特殊优先级
            if (recordSectionBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                record.setPriority(Priority.SPECIAL.value)
            } else {
                record.setPriority(Priority.NORMAL.value)
            }
            // 普通角度片段不需要更新视角
            if (recordSectionBean.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[replaceRecordBySection] id = ${recordSectionBean.recordId}  trim range = [${record.trimStartTime} -- ${record.trimEndTime}]  need set needUpdateViewAngle = false  trackId = $trackId"
                )
                // Clearing needUpdateViewAngle stops applyFirstPointViewAngle and
                // applyLastPointViewAngle from later rewriting this section with a neighbour's
                // view.
                recordSectionBean.needUpdateViewAngle = false
                // trackId is applied only on this NORMAL_ANGLE path.
                if (trackId != null) {
                    recordSectionBean.apeiTrackId = trackId
                }
            }
            recordSectionEditBeanMap[record.primaryId] = recordSectionBean
            // Pairs the list that already holds the new record with the updated map.
            val newRecordList = getRecordSections(toMutableList, recordSectionEditBeanMap.values.toMutableList()).toMutableList()

            // May widen the record and prune newRecordList and the map, as updateKeyFrameRangeData
            // describes.
            val rangeRecord = updateKeyFrameRangeData(recordSectionBean.recordSectionType, record, newRecordList)
            val sortRecordList = rangeRecord.second.sortRecordList().toMutableList()
            var findKeyFrameRecord = rangeRecord.first

            if (recordSectionBean.recordSectionType != RecordSectionType.NORMAL_ANGLE) {
                // A key frame followed later by another key frame does not push its end view
                // forward; every other non-normal type does.
                if (recordSectionBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    val isHasKeyFrameChild = newRecordList.find {
                        it.second.trimStartTime >= findKeyFrameRecord.trimEndTime && it.first.recordSectionType == RecordSectionType.KEY_FRAME && it.second.primaryId != findKeyFrameRecord.primaryId
                    } != null
                    if (!isHasKeyFrameChild) {
                        applyLastPointViewAngle(findKeyFrameRecord, sortRecordList,recordSectionEditBeanMap)
                    }
                } else {
                    applyLastPointViewAngle(findKeyFrameRecord, sortRecordList,recordSectionEditBeanMap)
                }

                if (recordSectionBean.recordSectionType == RecordSectionType.KEY_FRAME) {
                    // True when no non-normal section other than this one ends at or before the
                    // record's start, meaning the key frame is the first non-normal section.
                    val isHasKeyFrameParent = newRecordList.find {
                        it.second.trimEndTime <= record.trimStartTime && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE && it.second.primaryId != record.primaryId
                    } == null
                    if (isHasKeyFrameParent) {
                        // 当前片段的开始时间大于0的时候，生成一个普通角度片段
                        if (findKeyFrameRecord.trimStartTime > 0.0) {
                            // A fixed suffix on the key frame's id, so a later replacement reuses
                            // the same lead-in id.
                            val insertId = "${findKeyFrameRecord.primaryId}_before_keyframe"
                            // The nearest NORMAL_ANGLE section in front of the key frame, by list
                            // position.
                            val normalAndexistsRecord = rangeRecord.first?.let { recordPaired ->
                                //获得关键帧前面的普通角度片段
                                newRecordList.findLast {
                                    it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE && it.second.trimEndTime <= recordPaired.trimStartTime
                                }
                            }

                            //如果之前关键帧前面已经有普通角度片段 则去掉，避免重复添加普通角度片段
                            if (normalAndexistsRecord != null) {
                                // Removed from list and map so the new lead-in does not sit on top
                                // of it.
                                sortRecordList.remove(normalAndexistsRecord?.second)
                                recordSectionEditBeanMap.remove(normalAndexistsRecord!!.second.primaryId)
                            }
                            // The lead-in view is the key frame's own view at its trim start.
                            val pbRecord = getRecordPointByTime(findKeyFrameRecord, findKeyFrameRecord.trimStartTime)
                            if (pbRecord != null) {
                                // Covers [0, key frame start] as NORMAL_ANGLE.
                                val singleTransform = createSingleTransform(
                                    lastPoint = pbRecord,
                                    trimStart = 0.0,
                                    trimEnd = rangeRecord.first.trimStartTime,
                                    recordSectionType = RecordSectionType.NORMAL_ANGLE,
                                    targetRecordId = insertId,
                                    isDewarp = findKeyFrameRecord.isDewarp(),
                                    constraintRation = findKeyFrameRecord.getRatios(),
                                )
                                if (singleTransform != null) {
                                    singleTransform.second.setPriority(Priority.NORMAL.value)
                                    recordSectionEditBeanMap[singleTransform.second.primaryId] = singleTransform.first
                                    // The lead-in starts at 0.0, so putting it at the head keeps
                                    // the list in start order without sorting again.
                                    sortRecordList.add(0, singleTransform.second)
                                }
                            }
                        }
                    }
                }
            }
            // Fillers that applyLastPointViewAngle added above are appended, not sorted into
            // place.
            dependency.setIRecordList(sortRecordList )
        }
    }

    /**
     * Orders by trim start. For equal starts, KMPRecordV2 records whose pireaData is landscape
     * come first, since a descending order on a Boolean puts true ahead of false.
     */
    private fun List<IRecord>.sortRecordList():List<IRecord> {
        val sortedRecordList = this.sortedWith(compareBy<IRecord> { it.trimStartTime }
            .thenByDescending { element -> element is KMPRecordV2 && element.pireaData.isLandscape })
        return sortedRecordList
    }

    /**
     * Starting at startIndex, steps one place left (isFindFirst) or right while the neighbour is a
     * KEY_FRAME, and returns the last one reached. Example: sections [NONE, K1, K2, K3, NONE] with
     * startIndex 3 give K1 when isFindFirst is true and K3 when it is false.
     */
    private fun findKeyFrame(
        records: List<Pair<RecordSectionEditBean, IRecord>>,
        startIndex: Int,
        isFindFirst: Boolean
    ): Pair<RecordSectionEditBean, IRecord> {
        val nextIndex = if (isFindFirst) startIndex - 1 else startIndex + 1

        // At either end of the list, the end element is returned whatever its type.
        if (isFindFirst && nextIndex < 0) {
            return records[0]
        } else if (!isFindFirst && nextIndex >= records.size) {
            return records[records.size - 1]
        }

        // Any other out-of-range neighbour gives null, which ends the walk at startIndex.
        val nextElement = records.getOrNull(nextIndex)

        return if (nextElement?.first?.recordSectionType == RecordSectionType.KEY_FRAME) {
            findKeyFrame(records, nextIndex, isFindFirst)
        } else {
            records[startIndex]
        }
    }

    /**
     * 返回镜头片段的集合
     */
    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        // Sections in start order. Records without a bean are omitted, so the result may be
        // shorter than the record list.
        val dependency = dependency ?: return arrayListOf()
        val recordList = dependency.getIRecordListSortedByStartTime()
        val recordSectionList = arrayListOf<Pair<RecordSectionEditBean, IRecord>>()
        recordList.forEach {
            val recordSectionBean = recordSectionEditBeanMap[it.getPrimaryId()]
            if (recordSectionBean != null) {
                recordSectionList.add(recordSectionBean to it)
            }
        }
        return recordSectionList
    }

    /**
     * 返回镜头片段
     */
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        // Searches the unsorted list.
        val dependency = dependency ?: return null
        val record = dependency.getIRecordList().find { it.getPrimaryId() == recordId } ?: return null
        // Null when the record has no bean, even if the record exists.
        val recordSectionBean = recordSectionEditBeanMap[record.primaryId] ?: return null
        return recordSectionBean to record
    }

    /**
     * 获取镜头片段
     */
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        // Searches a sorted copy with the caller's flags; a record without a bean gives null
        // rather than a bare record.
        val dependency = dependency ?: return null
        val recordList =
            ArrayList<IRecord>(dependency.getIRecordListSortedByStartTime())
        val record =
            ( binarySearchIRecordByTimeStamp(
                timeStamp = timeStamp,
                sortedIRecordList = recordList,
                isPriorityStartTime = isPriorityStartTime,
                keepOldLogic = keepOldLogic
            )  )
        val recordSectionBean = record?.primaryId?.let { recordSectionEditBeanMap[it] }
        return if (record == null || recordSectionBean == null) {
            null
        } else {
            recordSectionBean to record
        }
    }

    /**
     * 获取镜头片段
     */
    private fun getRecordSectionByTimeStampWithRecordSectionType(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        recordSectionType: RecordSectionType
    ): Pair<RecordSectionEditBean, IRecord>? {
        val dependency = dependency ?: return null
        val recordList =
            ArrayList<IRecord>(dependency.getIRecordListSortedByStartTime())
        // A linear scan in start order that takes the first record with that exact section type.
        // With isPriorityStartTime it must start at timeStamp or strictly contain it; otherwise it
        // must end at timeStamp or strictly contain it. Example: NONE sections [0, 3] and [3, 6]
        // with timeStamp 3 give [3, 6] in start mode and [0, 3] in end mode.
        val record = if (isPriorityStartTime) {
            recordList.find { (it.trimStartTime == timeStamp || (it.trimEndTime > timeStamp && it.trimStartTime < timeStamp)) && (recordSectionEditBeanMap[it.getPrimaryId()]?.recordSectionType == recordSectionType) }
        } else {
            recordList.find { (it.trimEndTime == timeStamp || (it.trimEndTime > timeStamp && it.trimStartTime < timeStamp)) && (recordSectionEditBeanMap[it.getPrimaryId()]?.recordSectionType == recordSectionType) }
        } ?: return null
        // Re-read from the map, though the scan already required a bean.
        val recordSectionBean = recordSectionEditBeanMap[record.primaryId] ?: return null
        return recordSectionBean to record
    }

    /**
     * 根据 timeStamp 找到
     */
    private fun binarySearchIRecordByTimeStamp(
        timeStamp: Double,
        sortedIRecordList: List<IRecord>,
        isPriorityStartTime: Boolean = true,
        keepOldLogic: Boolean = true
    ): IRecord? {
        // Two strategies over a list sorted by start. The default one matches a start touch or an
        // end touch depending on isPriorityStartTime; the other sorts again and prefers
        // pivot-point records starting exactly at timeStamp.
        return if (keepOldLogic) {
            // Kotlin's binarySearch wants each element compared with the target: negative means
            // the element lies before it (search right), positive means after (search left), and
            // zero is a hit.
            sortedIRecordList.binarySearch {
                return@binarySearch if (isPriorityStartTime) {
                    when {
                        // In start mode a record starting exactly at timeStamp wins, so at a
                        // shared boundary the later record is chosen: [0, 3] and [3, 6] with
                        // timeStamp 3 give [3, 6]. A timeStamp equal to the trim range end also
                        // matches a record ending there, so the end of the timeline still finds
                        // the last record.
                        timeStamp == it.trimStartTime -> 0
                        (timeStamp == dependency?.trimRangeValue?.end) && (timeStamp >= it.trimStartTime) && (timeStamp <= it.trimEndTime) -> 0
                        (timeStamp > it.trimStartTime && timeStamp < it.trimEndTime) -> 0
                        // A timestamp before the start puts this record after the target, so the
                        // search moves left.
                        timeStamp < it.trimStartTime -> 1
                        // At or past the end, the record counts as before the target and the
                        // search moves right.
                        timeStamp >= it.trimEndTime -> -1
                        else -> 0
                    }
                } else {
                    when {
                        // End mode mirrors this: a record ending exactly at timeStamp wins, so [0,
                        // 3] is chosen for 3, and a timeStamp equal to the trim range start
                        // matches a record starting there.
                        timeStamp == it.trimEndTime -> 0
                        (timeStamp == dependency?.trimRangeValue?.start) && (timeStamp >= it.trimStartTime) && (timeStamp <= it.trimEndTime) -> 0
                        (timeStamp > it.trimStartTime && timeStamp < it.trimEndTime) -> 0
                        // At or before the start, the record counts as after the target and the
                        // search moves left.
                        timeStamp <= it.trimStartTime -> 1
                        // Past the end, the record counts as before the target and the search
                        // moves right.
                        timeStamp > it.trimEndTime -> -1
                        else -> 0
                    }

                }

            }.let {
                // A miss gives a negative index, which getOrNull turns into null.
                sortedIRecordList.getOrNull(it)
            }

        } else {
            // Sorted by start, then by end, before searching.
            val sortedRecords = sortedIRecordList.sortedWith(
                compareBy<IRecord>(
                    { it.trimStartTime },
                    { it.trimEndTime }
                )
            )
            // An inclusive match: any record with start ≤ timeStamp ≤ end counts as a hit.
            val index = sortedRecords.binarySearch {
                when {
                    // If an entity ends before the time interval, it is less than
                    it.trimEndTime < timeStamp -> -1

                    // If an entity starts after the time interval, it is greater
                    it.trimStartTime > timeStamp -> 1

                    // The time interval is within the entity's range, they match (return 0)
                    else -> 0
                }
            }
            // On a hit, a nearby pivot-point record that starts exactly at timeStamp is preferred
            // over the one found.
            if (index >= 0) {
                // There is a perfect match, and further check whether there are overlapping entities
                val matchingRecord = findPointInOverlaps(timeStamp, index, sortedRecords)
                // Once found, return the matching entity
                matchingRecord ?: sortedRecords[index]
            } else {
                // No perfect match, check nearby overlapping entities
                val insertionPoint = -index - 1  // Calculate the insertion point
                // Next, check the entities around the insertion point to see if any contain the timestamp
                checkNearbyEntities(timeStamp, insertionPoint, sortedRecords)
            }
        }
    }

    /**
     * Trims one section to [trimStart, trimEnd]. With needDeleteConflictRecord, the neighbours are
     * reshaped through outwardTrim or inwardTrim and the map is rebuilt. Otherwise only NONE
     * neighbours touching the section follow its new edges, and a MultipleRecord may be swapped
     * for its main record.
     */
    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_RECORD_SECTION) {
            if (needDeleteConflictRecord) {
                //  剪辑范围冲突录制段需要被删除
                LogUtil.d(
                    "RecordSectionEditor",
                    "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
                )
                // A working copy of the sections. The target is replaced in it by a clone from the
                // dependency, and the trim acts on that clone until the write below.
                val recordSections = getRecordSections().toMutableList()
                val recordSection = recordSections.firstOrNull { (_, record) ->
                    record.primaryId == recordId
                } ?: return@collectChangeNotify
                // If the dependency cannot clone the record, nothing changes.
                val clonedRecord = dependency.cloneIRecord(recordSection.second) ?: return@collectChangeNotify
                val editRecordBean = recordSectionEditBeanMap[recordId] ?: return@collectChangeNotify
                val editRecordSection = editRecordBean to clonedRecord
                recordSections.replaceIf(editRecordSection) { (_, record) ->
                    record.primaryId == editRecordSection.second.primaryId
                }
                // The trim counts as outward when either edge moves out. Example: with current [2,
                // 6], the ranges [1, 6] and [1, 5] go outward and [3, 5] goes inward.
                val isTrimExtended =
                    clonedRecord.trimStartTime > trimStart || clonedRecord.trimEndTime < trimEnd
                LogUtil.d("RecordSectionEditor", "[trimRecordSection] isTrimExtended = $isTrimExtended")
                if (isTrimExtended) {
                    outwardTrim(recordSections, trimStart, trimEnd, editRecordSection)
                } else {
                    inwardTrim(recordSections, trimStart, trimEnd, editRecordSection)
                }
                // Rebuilt from the surviving pairs, so beans of sections removed by the trim go
                // away.
                recordSectionEditBeanMap.clear()
                recordSections.map { it.first }.forEach { editBean ->
                    recordSectionEditBeanMap[editBean.recordId] = editBean
                }
                val sortedRecords = recordSections.map { it.second }
                    .sortRecordList()
                    .toMutableList()
                // Carries the trimmed section's end view to what follows, before writing.
                applyLastPointViewAngle(editRecordSection.second, sortedRecords, recordSectionEditBeanMap)
                dependency.setIRecordList(sortedRecords)
            } else {
                LogUtil.d(
                    "RecordSectionEditor",
                    "[trimRecordSection] trim record = $recordId trim range = [$trimStart -- $trimEnd]"
                )
                // This mode works on the listed record objects: the target is trimmed in place.
                val sortedRecords = dependency.getIRecordListSortedByStartTime().toMutableList()
                val trimmedRecord = sortedRecords.firstOrNull { it.getPrimaryId() == recordId } ?: return@collectChangeNotify
                var leftSplitRecord: IRecord? = null
                var rightSplitRecord: IRecord? = null
                // Only NONE sections that touch the target exactly, by floating-point equality,
                // are adjusted. The scan stops once the right one is found.
                for (record in sortedRecords) {
                    if (record.getTrimEndTime() == trimmedRecord.trimStartTime) {
                        val editRecordBean = recordSectionEditBeanMap[record.getPrimaryId()]
                        if (editRecordBean?.recordSectionType == RecordSectionType.NONE) {
                            leftSplitRecord = cloneRecord(record)
                            continue
                        }
                    }
                    if (record.getTrimStartTime() == trimmedRecord.trimEndTime) {
                        val editRecordBean = recordSectionEditBeanMap[record.getPrimaryId()]
                        if (editRecordBean?.recordSectionType == RecordSectionType.NONE) {
                            rightSplitRecord = cloneRecord(record)
                            break
                        }
                    }
                }
                // isKeyFrame is true when the new range cuts into the first sub-record's range
                // from either side.
                val isTrimMultipleRecord = trimmedRecord is MultipleRecord
                var isKeyFrame = false
                if (isTrimMultipleRecord) {
                    val subRecord = (trimmedRecord as MultipleRecord).mSubRecordList.firstOrNull()
                    isKeyFrame = if (subRecord != null) {
                        (trimStart > subRecord.trimStartTime ||
                                trimEnd < subRecord.trimEndTime)
                    } else {
                        false
                    }
                }
                // Example: NONE [0, 2], target [2, 5], NONE [5, 9]; trimming the target to [3, 4]
                // gives [0, 3], [3, 4] and [4, 9].
                trimmedRecord.trim(trimStart, trimEnd)
                leftSplitRecord?.trim(leftSplitRecord.trimStartTime, trimStart)
                rightSplitRecord?.trim(trimEnd, rightSplitRecord.trimEndTime)
                val processedRecords = mutableListOf<IRecord>()
                // The list order is kept; the two neighbours are swapped for their trimmed clones
                // by id.
                sortedRecords.forEach { record ->
                    val recordId = record.primaryId
                    when (recordId) {
                        leftSplitRecord?.primaryId -> leftSplitRecord?.let { processedRecords.add(it) }
                        rightSplitRecord?.primaryId -> rightSplitRecord?.let { processedRecords.add(it) }
                        trimmedRecord.primaryId -> processedRecords.add(trimmedRecord)
                        else -> processedRecords.add(record)
                    }
                }

                //  将修改后的 record 列表设置到 dependency
                dependency.setIRecordList(processedRecords)

                //  处理分段录制关键帧修改
                if (updateRecordSectionConfig == UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT) {
                    // The swap needs both a MultipleRecord and a range that cut into its first
                    // sub-record.
                    if (isTrimMultipleRecord && isKeyFrame) {
                        val multipleRecord = trimmedRecord as? MultipleRecord
                        val subRecord = multipleRecord?.mSubRecordList?.firstOrNull() as? RecordCallback
                        val savedState = subRecord?.getSavedState()
                        // The MultipleRecord is swapped only when the first sub-record's
                        // saved-state type equals the value tested here.
                        if (savedState?.type == 14) {
                            // Runs as its own change notification with the delete-camera-movement
                            // trigger, nested inside the trim one.
                            dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_CAUSE_TRIM) {
                                //  移除多段录制，以其主录制替换
                                dependency.removeIRecord(trimmedRecord.getPrimaryId())

                                val mainRecord = (trimmedRecord as MultipleRecord).mainRecord
                                // The main record takes over the MultipleRecord's id, so beans
                                // keyed by that id still match.
                                mainRecord.primaryId = trimmedRecord.getPrimaryId()
                                dependency.addIRecord(mainRecord)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clips a set of sections to [trimStart, trimEnd]. Non-key-frame sections outside it are
     * dropped, and the first and last overlapping ones are cut to the bounds. KEY_FRAME sections
     * pass through untouched, and the result replaces map and list. When nothing overlaps, nothing
     * is written.
     */
    override fun trimRecordSections(
        recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_RECORD_SECTION) {
            // Overlap is inclusive, so a section that only touches a bound counts as overlapping.
            val overlappingRecords = recordSections
                .filter { it.first.recordSectionType != RecordSectionType.KEY_FRAME }
                .sortedBy { it.second.trimStartTime }
                .filter { (_, record) ->
                    record.trimStartTime <= trimEnd && record.trimEndTime >= trimStart
                }
            //  上下文没有包含的录制段删除
            recordSections.removeAll {
                // KEY_FRAME sections are kept whatever their range. This removeAll changes the
                // caller's list even when nothing is written later.
                it.first.recordId !in overlappingRecords.map { it.first.recordId } &&
                        it.first.recordSectionType != RecordSectionType.KEY_FRAME
            }
            // An empty overlap leaves the dependency's list and the map unchanged.
            if (overlappingRecords.isNotEmpty()) {
                //  剪辑重叠
                val firstSection = overlappingRecords.firstOrNull()
                val lastSection = overlappingRecords.lastOrNull()
                // Example, for records that trimRecord trims plainly: sections [0, 4], [4, 8], [8,
                // 12] with range [3, 9] give [3, 4], [4, 8], [8, 9]. With range [4, 8], [0, 4]
                // becomes [4, 4] and [8, 12] becomes [8, 8].
                if (firstSection != null) {
                    firstSection.trimRecord(
                        max(firstSection.second.trimStartTime, trimStart),
                        firstSection.second.trimEndTime
                    )
                }
                if (lastSection != null) {
                    lastSection.trimRecord(
                        lastSection.second.trimStartTime,
                        min(lastSection.second.trimEndTime, trimEnd)
                    )
                }
                // trimRecord changes the records in place, so these replacements put back the same
                // pairs.
                if (firstSection != null) {
                    recordSections.replaceIf(firstSection) { (editRecordBean, _) ->
                        editRecordBean.recordId == firstSection.first.recordId
                    }
                }
                // A single overlapping section is both first and last, and is replaced only once.
                if (lastSection?.first?.recordId != firstSection?.first?.recordId && lastSection != null) {
                    recordSections.replaceIf(lastSection) { (editRecordBean, _) ->
                        editRecordBean.recordId == lastSection.first.recordId
                    }
                }

                //  删除裁剪后空的录制段
                val validRecordSections = recordSections.filterNot {
                    // In the [4, 8] example, the two zero-length sections are dropped here,
                    // leaving [4, 8].
                    it.first.recordSectionType != RecordSectionType.KEY_FRAME &&
                            it.second.trimStartTime == it.second.trimEndTime
                }
                // setRecordSections rebuilds the map and writes the list in this order.
                setRecordSections(validRecordSections)
            }
        }
    }

    override fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            // The companion helper receives this editor explicitly for its work.
            applyRecordSectionOffsetByTimeStamp(
                dependency = dependency,
                recordId = recordId,
                timeStampSecond = timeStamp,
                needUpdatePov = needModifyNext,
                referenceRatio = targetRatio,
                srcTransform = updateTransform,
                dstTransform = curViewAngleTransform,
                updateRecordSectionConfig = updateRecordSectionConfig,
                needUpdateSubRecordOffset = needUpdateSubRecords,
                editor = this@KMPRecordSectionEditorV2
            )
        }
    }

    /**
     * 判断 point 时间戳前后是否存在重叠的pivot record
     */
    private fun findPointInOverlaps(
        point: Double,
        index: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        //  从插入点查找左边是否有pivot record, 有直接返回
        for (i in index downTo 0) {
            // Looks left from index first and then right, returning the first pivot-point record
            // that starts exactly at point.
            val curRecord = sortedIRecordList[i]
            if (curRecord.trimStartTime > point) {
                break
            }
            if (curRecord.getType() == IRecord.Type.PIVOTPOINT
                && curRecord.trimStartTime == point
            ) {
                return curRecord
            }
        }

        //  从插入点查找右边是否有pivot record, 有直接返回
        for (i in index until sortedIRecordList.size) {
            // The right scan stops at the first record starting after point, since later ones in a
            // list sorted by start start later still.
            val curRecord = sortedIRecordList[i]
            if (curRecord.trimStartTime > point) {
                break
            }
            if (curRecord.getType() == IRecord.Type.PIVOTPOINT
                && curRecord.trimStartTime == point
            ) {
                return curRecord
            }
        }
        // Null means the caller keeps the record the search found.
        return null
    }

    /**
     * 判断要插入的 pivot point 时间戳前后是否存在record, 有任意一个, 则返回该 record
     * @param point pivot record 时间戳
     * @param insertionPoint pivot record 插入点下标
     * @param sortedIRecordList 所有独立 IRecord 列表
     */
    private fun checkNearbyEntities(
        point: Double,
        insertionPoint: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        //  检查插入点左边是否有 record
        if (insertionPoint > 0) {
            // Checks the record just before the insertion point. If it contains point, a
            // pivot-point record is returned directly, while any other record leads to a
            // pivot-point search around it.
            val record = sortedIRecordList[insertionPoint - 1]
            val isEntityBefore = point <= record.trimEndTime &&
                    record.trimStartTime <= point
            if (isEntityBefore) {
                return if (record.getType() != IRecord.Type.PIVOTPOINT) {
                    //  遍历重叠的 pivot record
                    findPointInOverlaps(point, insertionPoint - 1, sortedIRecordList)
                } else {
                    //  直接返回之前 record
                    record
                }
            }
        }
        //  检查插入点右边是否有 record
        if (insertionPoint < sortedIRecordList.size) {
            // Same check for the record at the insertion point.
            val record = sortedIRecordList[insertionPoint]
            val isEntityAfter = point <= record.trimEndTime &&
                    record.trimStartTime <= point
            if (isEntityAfter) {
                return if (record.getType() != IRecord.Type.PIVOTPOINT) {
                    //  遍历重叠的 pivot record
                    findPointInOverlaps(point, insertionPoint, sortedIRecordList)
                } else {
                    //  直接返回之后 record
                    record
                }
            }
        }
        // Null when neither neighbour contains point.
        return null
    }

    /**
     * 根据所给的 record section ，和对应的 record 进行 pair
     */
    private fun getRecordSections(
        records: List<IRecord>,
        recordSectionEditBeans: List<RecordSectionEditBean>
    ): List<Pair<RecordSectionEditBean, IRecord>> {
        // Pairs in the order of records, taking the first bean with a matching recordId and
        // skipping records with none. Each record scans the bean list linearly.
        return buildList {
            for (record in records) {
                val recordSection = recordSectionEditBeans.firstOrNull { it.recordId == record.primaryId } ?: continue
                add(recordSection to record)
            }
        }
    }

    //  region 录制段相关
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        // Returns the stored bean, so changes to it show in the map.
        return recordSectionEditBeanMap[recordId]
    }

//  endregion
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // Resets a record's whole-record offset to a new default StatePointOffset, with the same
        // sub-record handling as applyRecordSectionOffsetByTimeStamp.
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            // An unknown id logs and ends the block without change.
            val beUpdatedRecord = dependency.getIRecordList().find {
                it.primaryId == recordId
            } ?: run {
                LogUtil.e(TAG, "没有找到对应的Record，重置视角失败")
                return@collectChangeNotify Unit
            }
            // Without a constraint ratio, the reset is skipped.
            dependency.constraintRatioValue?.toArray()
                ?: return@collectChangeNotify null
            // Sub-records updated below share this instance with the parent.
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
                            }?.getSavedState()?.type
                    }

                    else -> {
                        // Sub-records are reset only when the caller asks.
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

    private fun equalsNumber(firstTime: Double, secondTime: Double): Boolean {
        // Tolerance 0.001: 2.0004 equals 2.0, while 2.002 does not.
        return abs(firstTime - secondTime) <= 0.001
    }

    /**
     * Handles a trim that moves at least one edge out. Sections fully inside the new range are
     * removed, except key frames sitting on a new edge. The sections crossing each new edge are
     * cloned and cut back to the current section's new edges, or removed when nothing of them
     * remains outside it.
     */
    private fun outwardTrim(
        recordList: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        trimStartTimeSecond: Double,
        trimEndTimeSecond: Double,
        currentRecord: Pair<RecordSectionEditBean, IRecord>
    ) {
        LogUtil.d(TAG, "[outwardTrim]")
        // The inside test allows 0.001 of slack at both edges; the current section itself is never
        // selected.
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
            // A KEY_FRAME starting at the new start is kept.
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    && ((it.second.trimStartTime == trimStartTimeSecond) || equalsNumber(
                it.second.trimStartTime,
                trimStartTimeSecond
            ))
        }
        // A KEY_FRAME ending at the new end is kept.
        trimRecordList.removeAll {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    && ((it.second.trimEndTime == trimEndTimeSecond) || equalsNumber(
                it.second.trimEndTime,
                trimEndTimeSecond
            ))
        }

        // Removed from both the working list and the map.
        trimRecordList.forEach {
            recordList.remove(it)
            recordSectionEditBeanMap.remove(it.second.primaryId)
        }

        LogUtil.d(TAG, "[trimRecordSection] delete all conflict record size = ${trimRecordList.size}")

        // The first section in list order that contains the new start, inclusive.
        val trimLeftRecord = recordList.firstOrNull { pair ->
            trimStartTimeSecond <= pair.second.trimEndTime &&
                    pair.second.trimStartTime <= trimStartTimeSecond &&
                    pair.second.primaryId != currentRecord.second.primaryId
        }
        // The first section in list order that contains the new end, inclusive.
        val trimRightRecord = recordList.firstOrNull { pair ->
            trimEndTimeSecond <= pair.second.trimEndTime &&
                    pair.second.trimStartTime <= trimEndTimeSecond &&
                    pair.second.primaryId != currentRecord.second.primaryId
        }
        // Cloned with the state point provider kept and swapped in by id, so the trims below act
        // on the clones.
        val currentLeftPair = trimLeftRecord?.let {
            (it.first to cloneRecord(it.second, true))
                .also { copyed ->
                    // 因为是复制的record，所以这里需要对recordList进行替换
                    recordList.replaceIf(copyed) { pair ->
                        pair.second.primaryId == copyed.second.primaryId
                    }
                }
        }

        val currentRightPair = trimRightRecord?.let {
            (it.first to cloneRecord(it.second, true))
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
        // Example: A [0, 3], current [3, 6], B [6, 10], new range [2, 7]; A is cut to [0, 2] and B
        // to [7, 10].
        when {
            currentRightPair != null && currentLeftPair != null -> {

                // When the right section does not reach past the new end, it is removed, unless it
                // is a KEY_FRAME starting after the trim end.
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
                // The left section is cut to end where the current one now starts, when it starts
                // earlier.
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
                    if (currentLeftPair.needDeleteByTrim(trimEndTimeSecond)) {
                        recordList.remove(currentLeftPair)
                    }
                    LogUtil.d(TAG, "[trimRecordSection] trimLeftRecord need delete")
                }
            }

            // Only a right section was found; the same keep-or-remove rule applies.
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

            // Only a left section was found.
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
                    // In this one-sided case, the left key frame is compared with the trim start.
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
     * Non-key-frame sections are always removable; a KEY_FRAME only when it starts after trimTime.
     */
    private fun Pair<RecordSectionEditBean, IRecord>.needDeleteByTrim(trimTime: Double): Boolean {
        return this.first.recordSectionType != RecordSectionType.KEY_FRAME ||
                this.second.trimStartTime > trimTime
    }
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
        // Handles a trim where neither edge moves out. Sections nested in the current section's
        // old range are removed, except key frames lined up with a new edge next to a key-frame
        // neighbour. The current section is trimmed, using the point-snapping trim for
        // SMART_TRACK, and NORMAL_ANGLE or NONE neighbours are stretched to meet its new edges.
        LogUtil.d(TAG, "[inwardTrim]")
        // The nearest section ending at or before the current start, by list position; if there is
        // none, the first one ending at or before the new start.
        val leftRecord = recordSectionsList.lastOrNull { getTrimEndTime(it.second) <= getTrimStartTime(needTrimRecordSection.second) && getPrimaryId(it.second) != getPrimaryId(needTrimRecordSection.second) }
            ?: recordSectionsList.firstOrNull { getTrimEndTime(it.second) <= trimStartTime && it != needTrimRecordSection }
        // The nearest section starting at or after the current end, with the same fallback on the
        // new end.
        val rightRecord = recordSectionsList.firstOrNull { getTrimStartTime(it.second) >= getTrimEndTime(needTrimRecordSection.second) && getPrimaryId(it.second) != getPrimaryId(needTrimRecordSection.second) }
            ?: recordSectionsList.firstOrNull { getTrimStartTime(it.second) >= trimEndTime && it != needTrimRecordSection }
        // Sections fully inside the current section's old range; all are removed apart from the
        // exceptions below.
        val notSmartTrackNeedTrimRecordSections = recordSectionsList.filter {
            it != needTrimRecordSection && getTrimStartTime(it.second) >= getTrimStartTime(needTrimRecordSection.second) && getTrimEndTime(it.second) <= getTrimEndTime(needTrimRecordSection.second)
        }.toMutableList()
        // 当前时间范围内的 Record 需要全部删除掉

        if (leftRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) { // 左侧记录为关键帧，删除时间段内是关键帧且起始与裁切起始相等的记录，左侧记录直接复用，不做裁切
            // With a KEY_FRAME on the left, a nested KEY_FRAME starting at the new start, within
            // 0.001, is kept.
            notSmartTrackNeedTrimRecordSections.removeAll {
                it.first.recordSectionType == RecordSectionType.KEY_FRAME && (
                    getTrimStartTime(it.second) == trimStartTime ||
                        equalsNumber(getTrimStartTime(it.second), trimStartTime)
                    )
            }
        }
        // With a KEY_FRAME on the right, a nested KEY_FRAME ending at the new end is kept.
        if (rightRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME) { // 右侧记录为关键帧，删除时间段内是关键帧且结尾与裁切结尾相等的记录，右侧记录直接复用，不做裁切
            notSmartTrackNeedTrimRecordSections.removeAll {
                it.first.recordSectionType == RecordSectionType.KEY_FRAME && (
                    getTrimEndTime(it.second) == trimEndTime ||
                        equalsNumber(getTrimEndTime(it.second), trimEndTime)
                    )
            }
        }
        // Removed from the working list and from the map.
        notSmartTrackNeedTrimRecordSections.forEach {
            LogUtil.d(
                TAG,
                "[trimRecordSection] remove record = ${getPrimaryId(it.second)}  time range = [${getTrimStartTime(it.second)} -- ${getTrimEndTime(it.second)}]"
            )
            recordSectionsList.remove(it)
            recordSectionEditBeanMap.remove(getPrimaryId(it.second))
        }

        // Neighbours are cloned and swapped in by id before any trim, so the trims below act on
        // the clones.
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
        // Example: NONE [0, 2], current [2, 6], NORMAL_ANGLE [6, 9], new range [3, 5]; the
        // neighbours become [0, 3] and [5, 9].
        if (newRightRecord != null && newLeftRecord != null) { // 前后都有记录，需要对临近记录进行裁切
            // Only NORMAL_ANGLE and NONE neighbours are stretched; others keep their range, and a
            // gap remains next to them.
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
                    // A right neighbour that does not end after the current section is removed
                    // from the list.
                    recordSectionsList.remove(newRightRecord)
                    LogUtil.d(TAG, "[trimRecordSection] trimRightRecord need delete")
                }
            }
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
        } else if (newRightRecord != null) { // 右侧有记录，左侧无记录 需要对右侧临近一帧记录进行裁切
            // One-sided case with the same rules as above.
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
            // One-sided case with the same rules as above.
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
        // Without a dependency, the same object is returned.
        return dependency?.let { deployWrapper ->
            when (record) {
                is Record -> {
                    (record.clone() as IRecord).also {
                        // Record clones keep the original's id and priority.
                        setPrimaryId(it, getPrimaryId(record))
                        setPriority(it, getPriority(record))
                    }
                }
                is RecordCallback -> {
                    (
                        if (needKeepStatePointProvider) {
                            // Keeps the state point provider by letting the dependency clone the
                            // callback.
                            deployWrapper.cloneIRecord(record)
                        } else {
                            // Otherwise the callback is rebuilt from its saved state; if the
                            // creator returns nothing, the original object is used.
                            recordCallbackCreator.createRecordCallbackList(
                                arrayListOf(record.getSavedState()),
                                listOfNotNull(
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
                    // Other record types are returned as they are, so later trims on them change
                    // the original.
                    record
                }
            }
        } ?: record
    }

    /**
     * Only NORMAL_ANGLE and NONE sections may be reshaped by inwardTrim.
     */
    private fun canTrim(record: Pair<RecordSectionEditBean, IRecord>): Boolean =
        arrayListOf(RecordSectionType.NORMAL_ANGLE, RecordSectionType.NONE).contains(record.first.recordSectionType)

    /**
     * Public form that works on the dependency's sorted list and writes it back; no change
     * notification is grouped around it.
     */
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        val dependency = dependency ?: return

        val recordList = dependency.getIRecordListSortedByStartTime().toMutableList()
        applyLastPointViewAngle(lastRecord, recordList, recordSectionEditBeanMap)
        dependency.setIRecordList(recordList)
    }

    override fun deleteRecordSection(recordId: String, mergeSectionType: RecordSectionType?, needMergeRecord: Boolean, needAddNormalRecord: Boolean) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_RECORD_SECTION) {
            // The private overload takes its arguments in a different order.
            deleteRecordSection(mergeSectionType, recordId, needMergeRecord, dependency, needAddNormalRecord)
        }
    }
    // Deletes a record section and re-links or refills the neighbouring sections.
    private fun deleteRecordSection(
        type: RecordSectionType?,
        recordId: String,
        needMergeRecord: Boolean,
        dependency: IKMPRecordSectionEditDependencyV2,
        needFillDefault: Boolean
    ) = dependency.run {
        // Set in the merge branch to the section whose start may need a normal-angle lead-in.
        var keyFrameNeighbour: Pair<RecordSectionEditBean, IRecord>?
        val pairList = getRecordSections().toMutableList()
        // An id with no section leaves everything unchanged.
        val deleteRecordSection = pairList.firstOrNull { it.second.primaryId == recordId } ?: return@run

        val lastRecordSection: Pair<RecordSectionEditBean, IRecord>?
        if (type == null) {
            // Without a type, the neighbours are the nearest sections by position.
            lastRecordSection = pairList.lastOrNull {
                it.second.trimEndTime <= deleteRecordSection.second.trimStartTime
                        && it.second.primaryId != deleteRecordSection.second.primaryId
            }
        } else {
            // With a type, the neighbours are only sections of exactly that type that touch or
            // span the deleted section's start (end mode) and end (start mode).
            lastRecordSection = getRecordSectionByTimeStampWithRecordSectionType(
                deleteRecordSection.second.trimStartTime,
                false,
                type
            )
        }

        val nextRecordSection: Pair<RecordSectionEditBean, IRecord>?
        if (type == null) {
            nextRecordSection = pairList.firstOrNull {
                it.second.trimStartTime >= deleteRecordSection.second.trimEndTime
                        && it.second.primaryId != deleteRecordSection.second.primaryId
            }
        } else {
            nextRecordSection = getRecordSectionByTimeStampWithRecordSectionType(
                deleteRecordSection.second.trimEndTime,
                true,
                type
            )
        }

        // Neighbours are cloned with their state point providers and swapped in, so the trims
        // below act on the clones.
        val lastRecordSectionCopy = lastRecordSection?.let {
            val copyStatePoint = it.first to cloneRecord(it.second, true)
            pairList.replaceIf(
                copyStatePoint,
                { item -> item.second.primaryId == copyStatePoint.second.primaryId })
            copyStatePoint
        }
        val nextRecordSectionCopy = nextRecordSection?.let {
            val copyStatePoint = it.first to cloneRecord(it.second, true)
            pairList.replaceIf(
                copyStatePoint,
                { item -> item.second.primaryId == copyStatePoint.second.primaryId })
            copyStatePoint
        }

        // The deleted section leaves both the pair list and the map.
        pairList.remove(deleteRecordSection)
        recordSectionEditBeanMap.remove(recordId)
        LogUtil.d(
            TAG,
            "[deleteRecordSection] needMergeRecord = ${needMergeRecord} deleteRecord id = ${deleteRecordSection.second.primaryId}"
        )
        // Merging happens only when asked; otherwise the list is written without the deleted
        // section.
        val finalList = if (needMergeRecord) {
            val blockTypeList = listOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.NONE,
            )
            val lastType = lastRecordSectionCopy?.let { (it.first.recordSectionType) }
            val nextType = nextRecordSectionCopy?.let { (it.first.recordSectionType) }
            // Example for case 1: NONE [0, 3], deleted [3, 5] and NORMAL_ANGLE [5, 9] become one
            // section [0, 9] under the first id.
            if (lastRecordSectionCopy != null && nextRecordSectionCopy != null) {
                if (blockTypeList.contains(lastType)
                    && blockTypeList.contains(nextType)
                ) {
                    // 1. 左右两边的Record都是镜头复位或未知则只保留一个Record，合并前后两个Record
                    lastRecordSectionCopy.trimRecord(
                        lastRecordSectionCopy.second.trimStartTime,
                        nextRecordSectionCopy.second.trimEndTime
                    )
                    pairList.remove(nextRecordSectionCopy)
                    recordSectionEditBeanMap.remove(nextRecordSectionCopy.second.primaryId)
                } else if (blockTypeList.contains(lastType)) {
                    // 2. 前一个Record是阻塞状态
                    val previousRecordSection = pairList.lastOrNull {
                        it.second.trimEndTime <= lastRecordSectionCopy.second.trimStartTime
                    }
                    // If the section before the previous one and the next section are both
                    // KEY_FRAME, the previous normal section is dropped; otherwise it is stretched
                    // to meet the next one. Example: NONE [0, 3], deleted [3, 5], SMART_TRACK [5,
                    // 9] give NONE [0, 5].
                    previousRecordSection?.let {
                        if (it.first.recordSectionType == RecordSectionType.KEY_FRAME && nextType == RecordSectionType.KEY_FRAME) {
                            pairList.remove(lastRecordSectionCopy)
                            recordSectionEditBeanMap.remove(lastRecordSectionCopy.second.primaryId)
                        } else {
                            lastRecordSectionCopy.trimRecord(
                                lastRecordSectionCopy.second.trimStartTime,
                                nextRecordSectionCopy.second.trimStartTime
                            )
                        }
                    } ?: lastRecordSectionCopy.trimRecord(
                        lastRecordSectionCopy.second.trimStartTime,
                        nextRecordSectionCopy.second.trimStartTime
                    )
                } else if (blockTypeList.contains(nextType)) {
                    // 3. 后一个Record是阻塞状态
                    pairList.remove(nextRecordSectionCopy)
                    recordSectionEditBeanMap.remove(nextRecordSectionCopy.second.primaryId)
                }
            } else if (lastRecordSectionCopy != null) {
                // 4. 只有前一个Record，后面没有关键镜头
                if (blockTypeList.contains(lastType)) {
                    // The previous normal or NONE section is stretched to durationValue.
                    lastRecordSectionCopy.trimRecord(
                        lastRecordSectionCopy.second.trimStartTime,
                        durationValue
                    )
                }
            } else if (nextRecordSectionCopy != null) {
                // 5. 只有后一个Record，前面没有关键镜头
                if (blockTypeList.contains(nextType)) {
                    // A lone mergeable next section is removed rather than stretched.
                    pairList.remove(nextRecordSectionCopy)
                    recordSectionEditBeanMap.remove(nextRecordSectionCopy.second.primaryId)
                }
            }

            // Time order with landscape ties first, as sortRecordList gives.
            var items =
                pairList.map { it.second }.sortRecordList().toMutableList()
            // 会把被删除的关键镜头前两个镜头的视角保持性修复
            if (lastRecordSectionCopy != null) {
                val resetTypeList = arrayOf(
                    RecordSectionType.NORMAL_ANGLE,
                    RecordSectionType.NONE,
                    RecordSectionType.UN_SUPPORT_RANGE
                )
                // A previous non-normal section passes its end view forward unless a KEY_FRAME
                // follows it.
                if (!resetTypeList.contains(lastRecordSectionCopy.first.recordSectionType)) {
                    val followingRecord = pairList.firstOrNull {
                        it.second.trimStartTime >= lastRecordSectionCopy.second.trimEndTime
                                && it.second.primaryId != lastRecordSectionCopy.second.primaryId
                    }
                    if (followingRecord?.first?.recordSectionType != RecordSectionType.KEY_FRAME) {
                        applyLastPointViewAngle(
                            lastRecordSectionCopy.second,
                            items,
                            recordSectionEditBeanMap
                        )
                    }
                } else {
                    // When the previous section is itself normal, NONE or unsupported, the nearest
                    // earlier non-normal section passes its view forward instead, unless it and
                    // the next section are both KEY_FRAME.
                    val precedingRecord = pairList.lastOrNull {
                        it.second.endTime <= lastRecordSectionCopy.second.trimStartTime
                                && it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                    }
                    if (precedingRecord != null
                        && (precedingRecord.first.recordSectionType != RecordSectionType.KEY_FRAME
                                || nextType != RecordSectionType.KEY_FRAME)
                    ) {
                        applyLastPointViewAngle(
                            precedingRecord.second,
                            items,
                            recordSectionEditBeanMap
                        )
                    }
                }
            }

            // 6. 删除关键帧修复视角保持性，直接补齐第一个关键帧之前的视角保持性，如果使用规则相对复杂，但是最终效果一致
            if (!items.isNullOrEmpty()
                && items.any {
                    // Any remaining non-normal section with a bean that ends before the deleted
                    // start means no lead-in is built.
                    val recordSectionEditBean = recordSectionEditBeanMap[it.primaryId]
                    recordSectionEditBean != null
                            && it.trimEndTime <= deleteRecordSection.second.trimStartTime
                            && recordSectionEditBean.recordSectionType != RecordSectionType.NORMAL_ANGLE
                }
            ) {
                keyFrameNeighbour = null
            } else {
                keyFrameNeighbour = nextRecordSectionCopy
            }
            keyFrameNeighbour?.let { (nextBean, nextRecord) ->
                val recordSectionType = nextBean.recordSectionType
                val keyFrameType = RecordSectionType.KEY_FRAME
                if (recordSectionType == keyFrameType) {
                    // A lead-in from 0 is added only when a KEY_FRAME was deleted, the next
                    // section is a KEY_FRAME, and that section starts after 0.
                    if (deleteRecordSection.first.recordSectionType == keyFrameType
                        && deleteRecordSection.first.recordSectionType != RecordSectionType.NORMAL_ANGLE
                        && nextRecord.trimStartTime > 0
                    ) {
                        val item0 = items.firstOrNull {
                            it.trimEndTime <= nextRecord.trimStartTime
                                    && it.primaryId != nextRecord.primaryId
                        }
                        // The lead-in view is the next key frame's state point at its start time.
                        val boundaryStatePoint = nextRecord.getStatePoint(
                            nextRecord.startTime,
                            nextRecord.getRatios(),
                            dewarpValue,
                            null,
                            FovDistanceUtils.getFovInterpCurve(fovInterpConfigValue),
                            null
                        )
                        if (boundaryStatePoint != null) {
                            val recordSectionWithRecord =
                                createSingleTransform(
                                    boundaryStatePoint,
                                    0.0,
                                    nextRecord.trimStartTime,
                                    RecordSectionType.NORMAL_ANGLE,
                                    nextRecord.primaryId + "_before_keyframe",
                                    nextRecord.isDewarp(),
                                    nextRecord.getRatios(),
                                )
                            // When an earlier section exists, the list head is replaced by the
                            // lead-in and that earlier section's bean is dropped; otherwise the
                            // lead-in is inserted at the head.
                            if (item0 != null) {
                                recordSectionEditBeanMap.remove(item0.primaryId)
                                items[0] = recordSectionWithRecord.second
                            } else {
                                items.add(0, recordSectionWithRecord.second)
                            }
                            recordSectionEditBeanMap[recordSectionWithRecord.second.primaryId] =
                                recordSectionWithRecord.first
                        }

                    }
                }
            }
            items
        } else {
            pairList.map { it.second }.toMutableList()
        }
        // Deleting the last section with needFillDefault leaves one NORMAL_ANGLE single transform
        // over [0, durationValue], holding the first bottom callback's view at 0.
        if (needFillDefault && finalList.isEmpty()) {
            dependency.bottomRecordCallbackListValue.firstOrNull()
                ?.getStatePoint(
                    0.0, constraintRatioValue?.toArray(), dewarpValue, null,
                    FovDistanceUtils.getFovInterpCurve(
                        fovInterpConfigValue
                    ),
                    null
                )?.let {
                    return@let createSingleTransform(
                        it,
                        0.0,
                        durationValue,
                        RecordSectionType.NORMAL_ANGLE,
                        generateUUID(),
                        dewarpValue,
                        constraintRatioValue?.toArray()
                    )
                }?.also {
                    finalList.add(0, it.second)
                    recordSectionEditBeanMap[it.second.primaryId] = it.first
                }
        }
        // Goes to the dependency, since the body runs with it as receiver.
        setIRecordList(finalList)
    }

    /**
     * Trims a section according to its template. A SINGLE_TRANSFORM Record has the first and last
     * point times of both point lists moved to the bounds instead of being trimmed, so its single
     * view stretches over the new range. A SINGLE_TRANSFORM callback widens its origin range
     * before trimming; other records are trimmed plainly or, on request, snapped to their points.
     */
    private fun Pair<RecordSectionEditBean, IRecord>.trimRecord(
        trimStart: Double,
        trimEnd: Double,
        needAccurateTrim: Boolean = false
    ) {
        val recordSectionEditBean = first
        val record = second
        if (recordSectionEditBean.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM) {
            if (record is Record) {
                record.originPointList?.firstOrNull()?.let { firstPoint -> firstPoint.time = trimStart }
                record.mPointList.firstOrNull()?.let { firstPoint -> firstPoint.time = trimStart }

                record.originPointList?.lastOrNull()?.let { lastPoint -> lastPoint.time = trimEnd }
                record.mPointList.lastOrNull()?.let { lastPoint -> lastPoint.time = trimEnd }
            } else if (record is RecordCallback) {
                // The origin range is widened to cover the new trim before trimming. Example:
                // origin [1, 4] and trim [0.5, 5] give origin [0.5, 5].
                if (trimStart < record.originStartTime) {
                    record.originStartTime = trimStart
                }
                if (record.originEndTime < trimEnd) {
                    record.originEndTime = trimEnd
                }
                record.trim(trimStart, trimEnd)
            }
        } else if (record is Record && needAccurateTrim) {
            // The first trim sets the requested range.
            record.trim(trimStart, trimEnd)
            val size = record.pointList?.size ?: 0
            val firstPoint = record.pointList?.getOrNull(0)
            val lastPoint = record.pointList?.getOrNull(size - 1)
            val firstPointTime = firstPoint?.time
            val lastPointTime = lastPoint?.time
            LogUtil.d(TAG, "[trimRecord] trim range = [$trimStart  -- $trimEnd] first point time = $firstPointTime last point time = firstpoint time = $lastPointTime")
            if (lastPoint != null && firstPoint != null) {
                // Trims again to the first and last point times left after the first trim, so the
                // range matches the points exactly.
                record.trim(firstPoint.time, lastPoint.time)
                val trimFirstPointTime = record.startTime
                val trimLastPointTime = record.endTime
                val trimFirstPoint = record.firstPoint
                val trimLastPoint = record.getLastPoint()
                val trimFirstPointTime2 = trimFirstPoint?.time
                val trimLastPointTime2 = trimLastPoint?.time
                LogUtil.d(TAG, "[trimRecord] after trim range = [$trimFirstPointTime  -- $trimLastPointTime] first point time = $trimFirstPointTime2 last point time = firstpoint time = $trimLastPointTime2")
            }

        } else {
            // All remaining cases use a plain trim.
            record.trim(trimStart, trimEnd)
        }
    }

    /**
     * Resolves conflicts between the new smart-track record and existing sections and freeze speed
     * sections. It then replaces the map with the surviving sections plus the new one, carries the
     * new record's end view forward, and writes the list. Speed sections are replaced only when a
     * freeze section conflicted.
     */
    private fun addDeepTrackRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String? = null
    ) {
        val dependency = dependency ?: return
        val conflictData = conflictRecord(record, currentSrcTime, newSplitRecordId)
        val recordList = conflictData.records.map { it.second }.toMutableList()
        recordList.add(record)
        val sortRecordList = recordList.sortRecordList().toMutableList()
        // Cleared first, so beans of sections that conflictRecord dropped do not stay behind.
        recordSectionEditBeanMap.clear()
        conflictData.records.forEach { recordSectionEditBeanMap[it.second.primaryId] = it.first }
        recordSectionEditBeanMap[record.primaryId] = recordSection
        // 确定Record视角信息
        applyLastPointViewAngle(record, sortRecordList, recordSectionEditBeanMap)
        // Sorted by startTime for the write.
        val sortedList = sortRecordList.sortedBy { it.startTime }
        dependency.setIRecordList(sortedList)
        // The dependency is cast to IKMPSpeedSectionEditorV2 here.
        if (conflictData.hasFreezeConflict) {
            (dependency as IKMPSpeedSectionEditorV2).setSpeedSections(conflictData.speedSections)
        }
    }

    /**
     * Cuts the record under currentSrcTime, then works on cloned sections. Overlapping sections
     * are trimmed to start at the new record's end or dropped, and freeze speed sections starting
     * inside it are removed along with the sections that start within them. Returns the survivors,
     * the reduced speed list and whether any freeze section conflicted.
     */
    private fun conflictRecord(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ): ConflictData {
        // A zero-length split: the section under currentSrcTime is cut into [start, t] and [t,
        // end] and written to the dependency before the clones are taken.
        val isSplit =
            supportAddRecordSection(currentSrcTime, currentSrcTime, recordId = newSplitRecordId)
        // RecordList副本，用于分隔和裁剪，不会真实修改到RecordList 和 SpeedSectionList
        val cloneRecordList = getRecordSections().map { it.first to cloneRecord(it.second, true) }.toMutableList()
        val dependency = dependency ?: return ConflictData(cloneRecordList, emptyList(), false)
        // When the split is refused, the clones are returned unchanged with no speed changes.
        if (!isSplit) {
            return ConflictData(cloneRecordList, emptyList(), false)
        }

        // 1. recordList中冲突的record
        val recordListConflictPairList = cloneRecordList
            .filter { it.second.primaryId != record.primaryId }
            .filter {
                (it.second.startTime >= record.startTime && it.second.startTime < record.endTime)
                        || (record.startTime >= it.second.startTime && record.startTime < it.second.endTime)
            }

        // 2. speedSectionList中和record冲突的SpeedSection
        val conflictFreezeSpeedList = dependency.speedSectionListValue.filter { it.isFreeze }
            .sortedBy { it.startTime }
            .filter { it.startTime >= record.startTime && it.startTime < record.endTime }

        // Overlap is judged on startTime and endTime, while the cover-or-trim choice below uses
        // trimEndTime.
        LogUtil.d(TAG, "[addDeepTrackRecord] record conflict count = ${recordListConflictPairList.size}  freeze count = ${conflictFreezeSpeedList.size}")

        // 3. 裁剪冲突的Record
        for (pair in recordListConflictPairList) {
            // Example with a Record-type section: new record [4, 8] after a split at 4; a
            // SMART_TRACK part [4, 5] ends before 8 and is dropped, and a CAMERA_MOVEMENT section
            // [6, 10] becomes [8, 10].
            when (val conflictRecord = pair.second) {
                is Record -> {
                    val recordSectionType = pair.first.recordSectionType
                    when (recordSectionType) {
                        // These four types are kept when they reach past the new record's end;
                        // other Record types are dropped outright.
                        RecordSectionType.SMART_TRACK,
                        RecordSectionType.VIEW_FINDER,
                        RecordSectionType.CAMERA_MOVEMENT,
                        RecordSectionType.NORMAL_ANGLE -> {
                            if (conflictRecord.trimEndTime <= record.trimEndTime) {
                                cloneRecordList.remove(pair)
                                LogUtil.d(TAG, "[addDeepTrackRecord] completely cover need delete SMARTTRACK or VIEWFINDER, id = ${conflictRecord.id}")
                            } else {
                                pair.trimRecord(record.trimEndTime, conflictRecord.trimEndTime)
                                LogUtil.d(TAG, "[addDeepTrackRecord] not completely cover! need trim SMARTTRACK or VIEWFINDER, id = ${conflictRecord.id}")
                            }
                        }

                        else -> {
                            LogUtil.d(TAG, "[addDeepTrackRecord] other record need delete, id = ${conflictRecord.id}")
                            cloneRecordList.remove(pair)
                        }
                    }
                }

                is RecordCallback -> {
                    // Callbacks whose saved-state type equals the value tested here are dropped
                    // without the cover test.
                    if (conflictRecord.getSavedState()?.type == 14) {
                        cloneRecordList.remove(pair)
                        continue
                    }

                    // Other callbacks follow the same cover-or-trim rule.
                    if (conflictRecord.trimEndTime <= record.trimEndTime) {
                        cloneRecordList.remove(pair)
                        LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback completely cover need delete , id = ${conflictRecord.id}")
                    } else {
                        pair.trimRecord(record.trimEndTime, conflictRecord.trimEndTime)
                        LogUtil.d(TAG, "[addDeepTrackRecord] recordcallback not completely cover! need trim, id = ${conflictRecord.id}")
                    }
                }
            }
        }

        // 4.裁剪冲突的SpeedSection
        val sectionList = dependency.speedSectionListValue.toMutableList()
        for (speedSection in conflictFreezeSpeedList) {
            LogUtil.d(TAG, "need remove speed section isFreeze = ${speedSection.isFreeze} startTime = ${speedSection.startTime}")
            // Uses the current sections, not the clones, to find those starting inside the freeze
            // section (inclusive), then drops their clones by id.
            val records = getRecordSections()
                .filter { pair ->
                    (pair.second.trimStartTime >= speedSection.startTime && pair.second.trimStartTime <= speedSection.endTime)
                }
            records.forEach {
                cloneRecordList.removeAll { clone -> clone.second.primaryId == it.second.primaryId }
            }
            // Only the copy of the speed list changes; the caller applies it.
            sectionList.remove(speedSection)
        }

        return ConflictData(cloneRecordList, sectionList, conflictFreezeSpeedList.isNotEmpty())
    }

    /**
     * Clears the range of the given record. Conflicting sections are resolved as in
     * conflictRecord, and the record is briefly added as NORMAL_ANGLE so that its neighbours can
     * be found. It is then removed again while a NORMAL_ANGLE or NONE neighbour grows over the
     * freed span, so the record itself is not in the written list.
     */
    override fun conflictRecordSectionEdit(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ) {
        val dependency = dependency ?: return
        val conflictData = conflictRecord(record, currentSrcTime, newSplitRecordId)
        val result = conflictData.records
            .toMutableList()
        result.add(
            RecordSectionEditBean(
                record.primaryId,
                RecordTemplateType.NONE,
                RecordSectionType.NORMAL_ANGLE
            ) to record
        )
        result.sortedBy { it.second.trimStartTime }
        // The map is rebuilt from the resolved sections plus the temporary entry.
        recordSectionEditBeanMap.clear()
        result.forEach {
            recordSectionEditBeanMap[it.second.primaryId] = it.first
        }
        run {
            val primaryId = record.primaryId
            val newRecordPair = result.firstOrNull {
                it.second.primaryId == primaryId
            } ?: return@conflictRecordSectionEdit
            // Neighbours by list position: the last section ending at or before the record's start
            // and the first starting at or after its end.
            val leftPair = result.findLast {
                it.second.trimEndTime <= newRecordPair.second.trimStartTime
                        && it.second.primaryId != newRecordPair.second.primaryId
            }
            val rightPair = result.find {
                it.second.trimStartTime >= newRecordPair.second.trimEndTime
                        && it.second.primaryId != newRecordPair.second.primaryId
            }
            // Cloned with state point providers and swapped in by id.
            val newLeftPair: Pair<RecordSectionEditBean, IRecord>? = if (leftPair != null) {
                val newLeftPair = leftPair.first to cloneRecord(leftPair.second, true)
                result.replaceIf(newLeftPair) {
                    it.second.getPrimaryId() == newLeftPair.second.primaryId
                }
                newLeftPair
            } else {
                null
            }
            val newRightPair = if (rightPair != null) {
                val newRightPair = rightPair.first to cloneRecord(rightPair.second, true)
                result.replaceIf(newRightPair) {
                    it.second.getPrimaryId() == newRightPair.second.primaryId
                }
                newRightPair
            } else {
                null
            }
            // The temporary pair and its bean are removed before the neighbours are reshaped.
            result.remove(newRecordPair)
            recordSectionEditBeanMap.remove(primaryId)

            val availableRecordSectionTypes = arrayListOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.NONE
            )
            // Example: NONE [0, 3], record [3, 5], NORMAL_ANGLE [5, 9] become NONE [0, 9]. With a
            // SMART_TRACK section on the right instead, the left becomes [0, 5].
            if (newLeftPair != null && newRightPair != null) {
                if (newLeftPair.first.recordSectionType in availableRecordSectionTypes
                    && newRightPair.first.recordSectionType in availableRecordSectionTypes
                ) {
                    newLeftPair.trimRecord(
                        newLeftPair.second.trimStartTime,
                        newRightPair.second.getTrimEndTime()
                    )
                    result.remove(newRightPair)
                    recordSectionEditBeanMap.remove(newRightPair.second.getPrimaryId())
                } else if (newLeftPair.first.recordSectionType in availableRecordSectionTypes) {
                    newLeftPair.trimRecord(
                        newLeftPair.second.trimStartTime,
                        newRightPair.second.getTrimStartTime()
                    )
                } else if (newRightPair.first.recordSectionType in availableRecordSectionTypes) {
                    // A mergeable right neighbour next to a non-mergeable left one is removed.
                    result.remove(newRightPair)
                    recordSectionEditBeanMap.remove(newRightPair.second.getPrimaryId())
                }
            } else if (newLeftPair != null) {
                // A lone left neighbour stretches to durationValue.
                if (newLeftPair.first.recordSectionType in availableRecordSectionTypes) {
                    newLeftPair.trimRecord(
                        newLeftPair.second.trimStartTime,
                        dependency.durationValue
                    )
                }
            } else if (newRightPair != null) {
                // A lone mergeable right neighbour is removed.
                if (newRightPair.first.recordSectionType in availableRecordSectionTypes) {
                    result.remove(newRightPair)
                    recordSectionEditBeanMap.remove(newRightPair.second.getPrimaryId())
                }
            }
        }
        // Written in the order of result.
        dependency.setIRecordList(result
            .map { it.second }
            .toMutableList()
        )
    }

    /**
     * Collapses each run of consecutive NONE sections into its first member, stretched up to the
     * next non-NONE section. It also makes sure NONE sections cover the trim range before the
     * first section and after the last. Other members of a run lose their record and bean.
     */
    override fun mergeNoneRecordSectionBetweenNonNone() {
        val dependency = dependency ?: return
        // Records without a bean are not in this list and drop out of the written list.
        val recordSectionList = getRecordSections().toMutableList()
        // Emptied first; only the sections kept below get their bean back.
        recordSectionEditBeanMap.clear()
        val newRecordArray = ArrayList<IRecord>()
        var laseNoneRecordSectionPair: Pair<RecordSectionEditBean, IRecord>? = null
        var endNoneRecordSectionPair: Pair<RecordSectionEditBean, IRecord>? = null
        var previous: Pair<RecordSectionEditBean, IRecord>? = null
        for (it in recordSectionList) {
            // Keeps the first NONE of the run and moves the run's last NONE forward.
            if (it.first.recordSectionType == RecordSectionType.NONE) {
                if (laseNoneRecordSectionPair == null) {
                    laseNoneRecordSectionPair = it
                }
                endNoneRecordSectionPair = it
                continue
            }
            if (laseNoneRecordSectionPair != null) {
                recordSectionEditBeanMap[laseNoneRecordSectionPair.first.recordId] = laseNoneRecordSectionPair.first
                val currentNonNoneRecordSectionStartTime = it.second.trimStartTime
                // Example: NONE [0, 2], NONE [2, 3], SMART_TRACK [3, 6] give NONE [0, 3] followed
                // by the SMART_TRACK section.
                laseNoneRecordSectionPair.second.trim(laseNoneRecordSectionPair.second.trimStartTime, currentNonNoneRecordSectionStartTime)
                val noneRecord = laseNoneRecordSectionPair.second
                newRecordArray.add(noneRecord)
            }
            recordSectionEditBeanMap[it.first.recordId] = it.first
            newRecordArray.add(it.second)
            previous = it
            laseNoneRecordSectionPair = null
        }
        // A run left at the end spans from the previous non-NONE end, or the trim range start, to
        // the run's last end, or the trim range end. Example: SMART_TRACK [3, 6], NONE [6, 8],
        // NONE [8, 10] give NONE [6, 10].
        if (laseNoneRecordSectionPair != null) {
            val smallEndTime = previous?.second?.trimEndTime ?: dependency.trimRangeValue.start
            val largeEndTime = endNoneRecordSectionPair?.second?.trimEndTime ?: dependency.trimRangeValue.end
            laseNoneRecordSectionPair.second.trim(smallEndTime, largeEndTime)
            recordSectionEditBeanMap[laseNoneRecordSectionPair.first.recordId] = laseNoneRecordSectionPair.first
            newRecordArray.add(laseNoneRecordSectionPair.second)
        }
        // 保证首尾都有none时间段
        val firstRecord = newRecordArray.firstOrNull()
        val lastRecord = newRecordArray.lastOrNull()
        // Example: a single SMART_TRACK [2, 6] with trim range [0, 10] gets a NONE clone [0, 2]
        // before it here and a NONE clone [6, 10] after it below.
        if (firstRecord != null && recordSectionEditBeanMap[firstRecord.primaryId]?.recordSectionType != RecordSectionType.NONE
            && firstRecord.trimStartTime > dependency.trimRangeValue.start) {
            val recordId = generateUUID()
            val templateType = recordSectionEditBeanMap[firstRecord.primaryId]?.recordTemplateType
                ?: RecordTemplateType.SINGLE_TRANSFORM
            val recordSectionEditBean = RecordSectionEditBean(
                recordId,
                templateType,
                RecordSectionType.NONE
            )
            // The padding is a clone of the neighbour under a fresh UUID; its template comes from
            // the neighbour's bean, or SINGLE_TRANSFORM when there is none.
            val newRecord = firstRecord.clone().apply {
                this.primaryId = recordId
                this.trim(dependency.trimRangeValue.start, firstRecord.trimStartTime)
            }
            recordSectionEditBeanMap[recordId] = recordSectionEditBean
            newRecordArray.add(0, newRecord)
        }
        if (lastRecord != null && (recordSectionEditBeanMap[lastRecord.primaryId]?.recordSectionType) != RecordSectionType.NONE
            && lastRecord.trimEndTime < dependency.trimRangeValue.end) {
            val recordId = generateUUID()
            val templateType = recordSectionEditBeanMap[lastRecord.primaryId]?.recordTemplateType
                ?: RecordTemplateType.SINGLE_TRANSFORM
            val recordSectionEditBean = RecordSectionEditBean(
                recordId,
                templateType,
                RecordSectionType.NONE
            )
            // Mirrors the head padding at the end of the trim range.
            val newRecord = lastRecord.clone().apply {
                this.primaryId = recordId
                this.trim(lastRecord.trimEndTime, dependency.trimRangeValue.end)
            }
            recordSectionEditBeanMap[recordId] = recordSectionEditBean
            newRecordArray.add(newRecord)
        }
        // Written in walk order.
        dependency.setIRecordList(newRecordArray)
    }

    /**
     * Empties the map and the record list without a change notification.
     */
    override fun clearRecordSection() {
        val dependency = dependency ?: return
        recordSectionEditBeanMap.clear()
        dependency.setIRecordList(emptyList())
    }

    /**
     * The stored map itself, not a copy.
     */
    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> {
        return recordSectionEditBeanMap
    }

    /**
     * Result of conflictRecord: the cloned surviving sections, the full speed list minus
     * conflicting freeze sections, and whether any freeze section conflicted.
     */
    private data class ConflictData(
        val records: List<Pair<RecordSectionEditBean, IRecord>>,
        val speedSections: List<SpeedSection>,
        val hasFreezeConflict: Boolean
    )

}
