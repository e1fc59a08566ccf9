/*
 * Keeps a clip's records in the shared metadata, where they are stored as two lists split by
 * concrete type, and edits them with read-copy-write cycles. Each mutator reads the combined list
 * through getIRecordList, changes a mutable copy, and writes it back through setIRecordList, which
 * splits it by type again. Writes run inside the dependency's collectChangeNotify, tagged with a
 * trigger source that names the operation, so the nested setIRecordList write happens within the
 * outer operation's block. init must run before the pivot-point gap is read or set, because that
 * field is lateinit. The class also computes orientation offsets for state-point records and
 * clones several record kinds.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.config.RecordEditorConfig
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.utils.deleteIf
import com.melsatra.inskmp.editsdk.utils.insertIf
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset

/**
 * recordCallbackCreator is only used here to be initialised with the same metadata in init.
 */
class RecordEditor(
    private val recordCallbackCreator: IRecordCallbackCreator
) : BaseClipEditor<IClipEditMetaData, RecordEditorConfig>(), IRecordEditor {

    companion object {
        private val EDIT_FIELD_PIVOT_POINT_GAP = EditFieldType.createInstance<Long>("PivotPointGap")
        val TRIGGER_SOURCE_ADD_RECORD: EditTriggerSource = EditTriggerSource.createInstance("RecordEditor.addRecord")
        val TRIGGER_SOURCE_REMOVE_RECORD: EditTriggerSource =
            EditTriggerSource.createInstance("RecordEditor.removeRecord")
        val TRIGGER_SOURCE_REPLACE_RECORD: EditTriggerSource =
            EditTriggerSource.createInstance("RecordEditor.replaceRecord")
        val TRIGGER_SOURCE_SET_RECORD_LIST: EditTriggerSource =
            EditTriggerSource.createInstance("RecordEditor.setRecordList")
        val TRIGGER_SOURCE_SET_RECORD_OFFSET: EditTriggerSource =
            EditTriggerSource.createInstance("set_record_offset")
    }

    /**
     * Created in init; reading or writing it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pivotPointGap: EditNotifyField<Long>

    private val tag = "RecordEditor"

    /**
     * Convenience entry that wraps the gap in a RecordEditorConfig and goes through the override
     * below.
     */
    fun init(metaData: IClipEditMetaData, pivotPointGap: Long) {
        init(metaData, RecordEditorConfig(pivotPointGap))
    }

    override fun init(dependency: IClipEditMetaData, editorConfig: RecordEditorConfig) {
        super.init(dependency, editorConfig)
        // The dependency is cast to IEditNotifier, so metadata that does not implement it fails
        // here with a ClassCastException; the field starts at the configured gap.
        this.pivotPointGap = EditNotifyField.createInstance(
            EDIT_FIELD_PIVOT_POINT_GAP,
            dependency as IEditNotifier,
            editorConfig.pivotPointGap
        )
        recordCallbackCreator.init(dependency)
    }

    /**
     * Restores the gap to getPivotPointGapDefault and clears both stored record lists through
     * setIRecordList.
     */
    override fun resetToDefaultData() {
        setPivotPointGap(getPivotPointGapDefault())
        setIRecordList(emptyList())
    }

    override fun getPivotPointGapValue(): Long = pivotPointGap.value

    override fun setPivotPointGap(pivotPointGap: Long) {
        this.pivotPointGap.value = pivotPointGap
    }

    /**
     * Pivot points match a window of plus or minus the gap around their start, e.g. start 1000 and
     * gap 100 match times 900 through 1100 inclusive; other records match their inclusive trim
     * range.
     */
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        return if (record.getType() == IRecord.Type.PIVOTPOINT) {
            val startTime = record.getTrimStartTime()
            val gapValue = getPivotPointGapValue()
            time <= startTime + gapValue && startTime - gapValue <= time
        } else {
            time <= record.getTrimEndTime() && record.getTrimStartTime() <= time
        }
    }

    override fun addIRecord(record: IRecord) {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_ADD_RECORD) {
            val iRecordList = getIRecordList().toMutableList()
            // The predicate is true for existing records that start at or after the new record's
            // trim end; insertIf uses it to place the record.
            iRecordList.insertIf(record) { record.getTrimEndTime() <= it.getTrimStartTime() }
            setIRecordList(iRecordList)
        }
    }

    /**
     * Returns the removed record when one with this primary id existed and the list was rewritten;
     * returns null when there was no match or no dependency, and in both cases nothing is written.
     */
    override fun removeIRecord(primaryId: String): IRecord? {
        return dependency?.collectChangeNotify(TRIGGER_SOURCE_REMOVE_RECORD) {
            val iRecordList = getIRecordList().toMutableList()
            // The list is written back only when deleteIf returns a removed record.
            iRecordList.deleteIf { it.getPrimaryId() == primaryId }?.let { record ->
                setIRecordList(iRecordList)
                return@collectChangeNotify record
            }
            null
        }
    }

    override fun replaceIRecord(record: IRecord) {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_REPLACE_RECORD) {
            val iRecordList = getIRecordList().toMutableList()
            // Records are matched by primary id, not by event id.
            iRecordList.replaceIf(record) { record.getPrimaryId() == it.getPrimaryId() }
            setIRecordList(iRecordList)
        }
    }

    /**
     * Ground records come first, then callback records, so the combined order is not sorted by
     * time; with no dependency the list is empty.
     */
    override fun getIRecordList(): List<IRecord> {
        val list = mutableListOf<IRecord>()
        val meta = dependency ?: return list
        list.addAll(meta.recordListValue)
        list.addAll(meta.recordCallbackListValue)
        return list
    }

    override fun getIRecordListSortedByStartTime(): List<IRecord> {
        val list = mutableListOf<IRecord>()
        val meta = dependency ?: return list
        list.addAll(meta.recordListValue)
        list.addAll(meta.recordCallbackListValue)
        // Among equal start times, zero-length records come first
        return list.sortedWith(
            compareBy<IRecord> { record -> record.getTrimStartTime() }
                .thenByDescending { record -> if (record.getTrimStartTime() == record.getTrimEndTime()) 1 else 0 })
    }

    /**
     * Elements that are neither Record nor RecordCallback are dropped, and both stored lists are
     * replaced as a whole.
     */
    override fun setIRecordList(iRecordList: List<IRecord>) {
        val meta = dependency ?: return
        meta.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_LIST) {
            val groundRecordList = mutableListOf<Record>()
            val skyRecordList = mutableListOf<RecordCallback>()
            iRecordList.forEach {
                if (it is Record) {
                    groundRecordList.add(it)
                } else if (it is RecordCallback) {
                    skyRecordList.add(it)
                }
            }
            meta.recordListValue = groundRecordList
            meta.recordCallbackListValue = skyRecordList
        }
    }

    /**
     * Default bounds are the clip's trim range, or 0.0 to 0.0 with no dependency, which then fails
     * the equal-bounds check below. Example: records [0,10] and [20,30] with timeStamp 15 give
     * start 10 from the first record and end 20 from the second, so the new record fills [10,20].
     */
    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) {
        val recordList = getIRecordListSortedByStartTime().toMutableList()
        val recordIterator = recordList.iterator()
        var recordStartTime = dependency?.trimRangeValue?.start ?: 0.0
        var recordEndTime = dependency?.trimRangeValue?.end ?: 0.0
        var primaryId: String? = null
        // Take over the range of the record being replaced, or fit into the gap around timeStamp
        while (recordIterator.hasNext()) {
            val r = recordIterator.next()
            // && binds tighter than ||, so a record matches if it has the same primary id or
            // covers timeStamp inclusively. With timeStamp 5 in the example above, [0,10] matches,
            // and its range and primary id are taken over.
            if (r.getPrimaryId() == record.getPrimaryId() || r.getTrimStartTime() <= timeStamp && r.getTrimEndTime() >= timeStamp) {
                recordStartTime = r.getTrimStartTime()
                recordEndTime = r.getTrimEndTime()
                primaryId = r.getPrimaryId()
                recordIterator.remove()
                break
            } else if (r.getTrimEndTime() <= timeStamp) {
                recordStartTime = r.getTrimEndTime()
            } else if (r.getTrimStartTime() >= timeStamp) {
                recordEndTime = r.getTrimStartTime()
                break
            }
        }
        // A zero-length range, e.g. when the replaced record has equal start and end, leaves the
        // list unchanged.
        if (recordStartTime == recordEndTime) {
            LogUtil.d(tag, "setRecord failed: recordStartTime == recordEndTime")
            return
        }
        // On a match, the new record inherits the removed record's primary id; otherwise any
        // record sharing its id is dropped so that the id appears only once.
        if (primaryId != null) {
            record.setPrimaryId(primaryId)
        } else {
            recordList.removeAll { it.getPrimaryId() == record.getPrimaryId() }
        }
        record.trim(recordStartTime, recordEndTime)
        recordList.add(record)
        // No collectChangeNotify block is opened here; the write is wrapped only by the one inside
        // setIRecordList.
        setIRecordList(recordList)
    }

    /**
     * Builds an offset from the difference between updateTransform and curViewAngleTransform,
     * added to the record's existing whole-record offset. The result is returned on a clone and is
     * not written to the metadata. Returns null without a dependency, for records that are not
     * StatePointRecordCallback, or when ratios or record ratios are missing.
     */
    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        fromRatio: IntArray,
    ): RecordCallback? {
        val meta = dependency ?: return null
        return meta.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_OFFSET) {
            var record = getIRecordListSortedByStartTime()
            var tempRecord = recordCallback ?: binarySearchIRecordByTimeStamp(timeStamp, record)
            (tempRecord as? StatePointRecordCallback)?.let { record ->
                val ratios = fromRatio ?: meta.constraintRatioValue?.toArray()
                if (ratios != null && record.getRatios() != null && curViewAngleTransform != null) {
                    val isDewarp = meta.fovInterpConfigValue?.isDewarp ?: false
                    /**
                     * The aspect ratio is ratios[0]/ratios[1]; the 1.0f factor forces float
                     * division, e.g. 16 and 9 give about 1.78 instead of 1.
                     */
                    val realXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        updateTransform.fov,
                        updateTransform.distance,
                        1.0f * ratios[0] / ratios[1]
                    )
                    val realXFovForCurViewAngle = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        curViewAngleTransform.fov,
                        curViewAngleTransform.distance,
                        1.0f * ratios[0] / ratios[1]
                    )
                    /**
                     * When a converter exists for meta.work, both FOVs are first converted into
                     * the record's ratio and dewarp space and then subtracted; otherwise the raw
                     * real-X FOV difference is used.
                     */
                    val fovDiff = StatePointConvertsPool.getStatePointConvert(meta.work)?.let { statePointConvert ->
                        statePointConvert.convert(realXFov, ratios, isDewarp, record.getRatios(), record.isDewarp()) -
                                statePointConvert.convert(realXFovForCurViewAngle, ratios, isDewarp, record.getRatios(), record.isDewarp())
                    } ?: (realXFov - realXFovForCurViewAngle).toDouble()
                    var recordOffset = record.getWholeRecordOffset()
                    if (recordOffset == null) {
                        recordOffset = StatePointOffset()
                    }
                    val statePointOffset = StatePointOffset()
                    /**
                     * Offsets accumulate. For example, an update yaw of 30, a current yaw of 10
                     * and an existing yaw offset of 5 give 25.
                     */
                    statePointOffset.realXFovOffset = fovDiff.toFloat() + recordOffset.realXFovOffset
                    statePointOffset.yawOffset = updateTransform.yaw - curViewAngleTransform.yaw + recordOffset.yawOffset
                    statePointOffset.pitchOffset =
                        updateTransform.pitch - curViewAngleTransform.pitch + recordOffset.pitchOffset
                    statePointOffset.rollOffset = updateTransform.roll - curViewAngleTransform.roll + recordOffset.rollOffset
                    /**
                     * The offset is set on a clone, so the record in the list keeps its old
                     * offset.
                     */
                    return@collectChangeNotify cloneIRecord(record)?.run {
                        (this as? RecordCallback)?.run {
                            wholeRecordOffset = statePointOffset
                            this
                        }
                    }
                }
            }
            return@collectChangeNotify null
        }
    }

    /**
     * The comparator is 0 when timeStamp lies within an element's inclusive trim range, 1 when the
     * element is after it and -1 when it is before. A miss gives a negative insertion point, which
     * getOrNull turns into null, e.g. timeStamp 15 against [0,10] and [20,30].
     */
    private fun binarySearchIRecordByTimeStamp(
        timeStamp: Double,
        sortedIRecordList: List<IRecord>,
        isPriorityStartTime: Boolean = true
    ): IRecord? {
        val index = sortedIRecordList.binarySearch {
            if (isPriorityStartTime) {
                when {
                    timeStamp == it.getTrimStartTime() -> 0
                    timeStamp < it.getTrimStartTime() -> 1
                    timeStamp > it.getTrimEndTime() -> -1
                    else -> 0
                }
            } else {
                when {
                    timeStamp == it.getTrimEndTime() -> 0
                    timeStamp < it.getTrimStartTime() -> 1
                    timeStamp > it.getTrimEndTime() -> -1
                    else -> 0
                }
            }
        }
        return sortedIRecordList.getOrNull(index)
    }

    /**
     * A Record keeps its primary id but gets a fresh event id; a RecordCallback keeps its primary
     * id; any other kind is returned as the same instance.
     */
    override fun deepCloneIRecord(record: IRecord): IRecord {
        return if (record is Record) {
            val recordClone = record.clone()
            recordClone.setPrimaryId(record.mPrimaryId)
            recordClone.setId(EventIdUtil.getEventId())
            recordClone
        } else if (record is RecordCallback) {
            val recordClone = record.clone()
            recordClone.setPrimaryId(record.getPrimaryId())
            recordClone
        } else {
            record
        }
    }

    /**
     * A StatePointRecordCallback clone copies the offset, trim, ratios and a per-element clone of
     * its state points. A MultipleRecord is rebuilt from recursive clones of its main and sub
     * records, with a fresh event id and copied flags. Other kinds are returned unchanged.
     */
    override fun cloneIRecord(record: IRecord): IRecord {
        return if (record is Record) {
            val recordClone = record.clone()
            recordClone.mId = EventIdUtil.getEventId()
            recordClone.mPrimaryId = record.getPrimaryId()
            recordClone
        } else if (record is StatePointRecordCallback) {
            val recordClone = record.clone()
            recordClone.setPrimaryId(record.primaryId)
            recordClone.setWholeRecordOffset(record.getWholeRecordOffset())
            recordClone.trim(record.getTrimStartTime(), record.getTrimEndTime())
            recordClone.setRatios(record.getRatios())
            recordClone.setStatePointListWithoutBottom(record.getStatePointListWithoutBottom()?.map { it.clone() })
            recordClone
        } else if (record is MultipleRecord) {
            val mainRecordClone = cloneIRecord(record.mainRecord)

            val subRecordListClone = mutableListOf<IRecord>()
            for (subRecord in record.mSubRecordList) {
                val subRecordClone = cloneIRecord(subRecord)
                if (subRecordClone != null)
                    subRecordListClone.add(subRecordClone)
            }

            val recordClone = MultipleRecord(
                mainRecordClone,
                extra = record.getSavedState().extraInfo
            ).apply {
                setId(EventIdUtil.getEventId())
                primaryId = record.getPrimaryId()
                mIsDeletable = record.isDeletable()
                mCanTrim = record.isCanTrim()
                // The path list is assigned rather than rebuilt, so the clone holds the same
                // mPathList value as the source.
                mPathList = record.mPathList
            }
            // Sub records are added after construction, in their original order.
            for (subRecordClone in subRecordListClone) {
                recordClone.addRecord(subRecordClone)
            }
            recordClone
        } else {
            record
        }
    }

    /**
     * Used by resetToDefaultData to restore the gap.
     */
    override fun getPivotPointGapDefault(): Long {
        return 100
    }
}
