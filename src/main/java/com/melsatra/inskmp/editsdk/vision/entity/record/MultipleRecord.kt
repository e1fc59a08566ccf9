/*
 * Groups one main record with a list of sub records sorted by start time and presents them as a
 * single record. Most timing, ratio, dewarp, offset, priority and constraint queries are passed to
 * the main record. Children are marked as members by setting their combination type and giving
 * them this wrapper's primary id as their belong-to id; the constructor, init, addRecord and
 * setPrimaryId keep those ids in step. State point queries ask both the main record and a sub
 * record, and use the sub point when the two times are within 10 of each other. Prepare, accuracy
 * and prepare-result calls go to every child that is a RecordCallback.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.RecordExtraInfo
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.ext.type
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import kotlin.math.abs

/**
 * As a data class, its generated equals, hashCode and copy cover only mainRecord, mId and extra;
 * primary id, sub records and flags are ignored.
 */
data class MultipleRecord(
    //multiple record by combining with main record & sub record
    var mainRecord: IRecord,
    var mId: Int = EventIdUtil.getEventId(),
    var extra: String?
) : RecordCallback() {

    /**
     * Each instance generates its own id at construction; children store it as their belong-to id.
     */
    var mPrimaryId = generateUUID()
    var mAccurate = false

    //record is deletable
    var mIsDeletable = false

    //sub record list
    val mSubRecordList = mutableListOf<IRecord>()

    //multiple record combination type
    var mCombinationType = IRecord.CombinationType.NO_MULTIPLE

    //record path list
    var mPathList: List<String>? = null

    //record is can trim to adjust duration
    var mCanTrim = false

    /**
     * This tags the main record with the generated id; create and replaceMainRecord later call
     * init to retag it with a chosen id.
     */
    init {
        mainRecord.setCombinationType(IRecord.CombinationType.MULTIPLE_MAIN)
        mainRecord.setBelongToId(mPrimaryId)

        mCombinationType = IRecord.CombinationType.NO_MULTIPLE
    }

    override fun clone(): IRecord {
        // The copy gets a fresh mId and a fresh generated primary id, not this record's ids.
        // Cloned sub records go through addRecord, so they are retagged with the copy's id and
        // sorted again.
        val record = MultipleRecord(mainRecord.clone(), extra = extra)
        mSubRecordList.forEach {
            record.addRecord(it.clone())
        }
        record.mCombinationType = mCombinationType
        // The copy is given this same path list object.
        record.mPathList = mPathList
        record.mAccurate = mAccurate
        record.mIsDeletable = mIsDeletable
        record.mCanTrim = mCanTrim
        return record
    }

    override fun setConstraintName(constraintName: String?) {
        mainRecord.setConstraintName(constraintName)
    }

    override fun getConstraintName() = mainRecord.getConstraintName()

    override fun setCombinationType(type: IRecord.CombinationType) {
        this.mCombinationType = type
    }

    override fun getCombinationType() = mCombinationType

    override fun getPrimaryId(): String {
        return mPrimaryId
    }

    override fun getPriority() = mainRecord.getPriority()

    override fun setPriority(priority: Int) {
        mainRecord.setPriority(priority)
    }

    override fun setPrimaryId(id: String) {
        // Sub records and the main record follow the new id here.
        mPrimaryId = id
        mainRecord.setBelongToId(id)
        mSubRecordList.forEach {
            it.setBelongToId(id)
        }
    }

    /**
     * Always null, because a multiple record is the top of its own group.
     */
    override fun getBelongToId(): String? {
        return null
    }

    // a multiple record never belongs to another record
    override fun setBelongToId(belongToId: String?) {

    }

    /**
     * The main record is always trimmed. A sub record is trimmed only when the new range starts
     * after it starts or ends before it ends. For example, a sub spanning 2..5 is left alone by a
     * trim to 1..8, but a trim to 3..8 trims it because 3 > 2.
     */
    override fun trim(startSrc: Double, endSrc: Double) {
        mainRecord.trim(startSrc, endSrc)
        for (index in 0 until mSubRecordList.size) {
            if (startSrc > mSubRecordList[index].getStartTime() || endSrc < mSubRecordList[index].getEndTime()) {
                mSubRecordList[index].trim(startSrc, endSrc)
            }
        }
    }

    override fun isCanTrim() = mCanTrim

    override fun setDeletable(deletable: Boolean) {
        mIsDeletable = deletable
    }

    override fun isDeletable(): Boolean {
        return mIsDeletable
    }

    override fun setOriginStartTime(originStartTime: Double) {
        mainRecord.setOriginStartTime(originStartTime)
    }

    override fun setOriginEndTime(originEndTime: Double) {
        mainRecord.setOriginEndTime(originEndTime)
    }

    override fun getOriginStartTime(): Double {
        return mainRecord.getOriginStartTime()
    }

    override fun getOriginEndTime(): Double {
        return mainRecord.getOriginEndTime()
    }

    override fun getId(): Int {
        return mId
    }

    override fun setId(id: Int) {
        mId = id
    }

    override fun getStartTime(): Double {
        return mainRecord.getStartTime()
    }

    override fun getEndTime(): Double {
        return mainRecord.getEndTime()
    }

    override fun getTrimStartTime(): Double {
        // When the main record reports -1.0, its untrimmed start time is returned instead.
        // getTrimEndTime does the same with the end time.
        if (mainRecord.getTrimStartTime() == -1.0) {
            return mainRecord.getStartTime()
        }
        return mainRecord.getTrimStartTime()
    }

    override fun getTrimEndTime(): Double {
        if (mainRecord.getTrimEndTime() == -1.0) {
            return mainRecord.getEndTime()
        }
        return mainRecord.getTrimEndTime()
    }

    override fun getType() = mainRecord.getType()

    /**
     * This scans linearly with inclusive bounds. Because the list is sorted by start, the earlier
     * of two subs sharing a boundary time wins.
     */
    fun getSubRecordByTime(currentTime: Double): IRecord? {
        for (it in mSubRecordList) {
            if (currentTime >= it.getStartTime() && currentTime <= it.getEndTime()) {
                return it
            }
        }
        return null
    }

    /**
     * Only the first sub record is consulted. For example, if the main point is at 100 and the sub
     * point at 108, the sub point is returned; a sub point at 115 gives the main point. If either
     * point is null, the main point is returned, and that may itself be null.
     */
    override fun getFirstPoint(constraintRatio: IntArray?): StatePoint? {
        val subFirst = mSubRecordList.firstOrNull()?.getFirstPoint(constraintRatio)
        val mainFirst = mainRecord.getFirstPoint(constraintRatio)
        return if (subFirst != null && mainFirst != null) {
            if (abs(mainFirst.time - subFirst.time) <= 10.0) {
                subFirst
            } else {
                mainFirst
            }
        } else {
            mainFirst
        }
    }

    /**
     * This mirrors getFirstPoint using the last sub record. A sub point alone is never returned
     * here.
     */
    override fun getLastPoint(constraintRatio: IntArray?): StatePoint? {
        val subLast = mSubRecordList.lastOrNull()?.getLastPoint(constraintRatio)
        val mainLast = mainRecord.getLastPoint(constraintRatio)
        return if (subLast != null && mainLast != null) {
            if (abs(mainLast.time - subLast.time) <= 10.0) {
                subLast
            } else {
                mainLast
            }
        } else {
            mainLast
        }
    }

    /**
     * Uses the sub record whose range holds the time. Unlike the first and last point methods, a
     * lone sub point is returned when the main point is null.
     */
    override fun getStatePoint(
        srcProgressTime: Double,
        constraintRatio: IntArray?,
        isDewarp: Boolean,
        convert: IStatePointConvert?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint? {
        val subStatePoint = getSubRecordByTime(srcProgressTime)?.let {
            it.getStatePoint(
                srcProgressTime,
                constraintRatio,
                isDewarp,
                convert,
                fovInterpCurve,
                bottomStatePoint
            )
        }
        val mainStatePoint = mainRecord.getStatePoint(
            srcProgressTime,
            constraintRatio,
            isDewarp,
            convert,
            fovInterpCurve,
            bottomStatePoint
        )
        return if (subStatePoint != null && mainStatePoint != null) {
            if (abs(mainStatePoint.time - subStatePoint.time) <= 10.0) {
                subStatePoint
            } else {
                mainStatePoint
            }
        } else {
            // This is null only when neither the main record nor a sub record covering the time
            // yields a point.
            mainStatePoint ?: subStatePoint
        }
    }

    override fun getRatios() = mainRecord.getRatios()

    override fun setRatios(ratios: IntArray?) {
        mainRecord.setRatios(ratios)
    }

    override fun setDewarp(dewarp: Boolean) {
        mainRecord.setDewarp(dewarp)
    }

    override fun isDewarp(): Boolean {
        return mainRecord.isDewarp()
    }

    override fun setStatePointListWithoutBottom(statePointList: List<StatePoint>?) {
        mainRecord.setStatePointListWithoutBottom(statePointList)
    }

    /**
     * The key joins the primary id, the offset key, the main key, each sub key in start order, and
     * extra. Because the string template writes a null extra as the text "null", null and "null"
     * give the same key.
     */
    override fun getIdenticalKey(): String {
        val offsetKey = mainRecord.getWholeRecordOffset()?.getIdenticalKey() ?: ""
        return "${mPrimaryId ?: ""}${offsetKey}${mainRecord.getIdenticalKey() ?: ""}${
            mSubRecordList.joinToString("") {
                "${it.getIdenticalKey()}"
            }
        }${extra}"
    }

    /**
     * The saved state takes its type and id from the wrapper, while priority, times, ratios and
     * dewarp come from the main record.
     */
    override fun getSavedState(): SavedState {
        return SavedState(
            mCombinationType,
            mPrimaryId,
            null,
            getPriority(),
            12,
            getStartTime(),
            getEndTime(),
            getOriginStartTime(),
            getOriginEndTime(),
            0f,
            0f,
            isDeletable(),
            isCanTrim(),
            extra ?: "",
            mPathList,
            getRatios(),
            isDewarp()
        ).apply {
            // The extra info is given the current main record and the sub record list itself,
            // along with the main record's whole-record offset.
            recordInfo = RecordExtraInfo().apply {
                mainRecord = this@MultipleRecord.mainRecord
                subRecordList = mSubRecordList
            }
            statePointOffset = this@MultipleRecord.getWholeRecordOffset()
        }
    }

    /**
     * The old main record is detached by clearing its belong-to id to "" and setting NO_MULTIPLE.
     * The new one takes over the existing primary id, and the sub records are not changed.
     */
    fun replaceMainRecord(mainRecord: IRecord) {
        this.mainRecord.setBelongToId("")
        this.mainRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
        init(mainRecord, mPrimaryId)
    }

    /**
     * This returns 0 only if the main record and every sub record that is a RecordCallback report
     * 0; otherwise it returns -9999. Children that are not RecordCallbacks count as ready.
     */
    override fun getPrepareResultCode(): Int {
        var result = true
        if (mainRecord is RecordCallback) {
            (mainRecord as RecordCallback).let {
                result = it.getPrepareResultCode() == 0
            }
        }
        mSubRecordList.forEach {
            if (it is RecordCallback && it.getPrepareResultCode() != 0) {
                result = false
            }
        }
        if (result) {
            return 0
        }
        return -9999
    }

    /**
     * The flag is stored here and also pushed to each child that is a RecordCallback.
     */
    override fun setAccurate(accurate: Boolean) {
        mAccurate = accurate
        if (mainRecord is RecordCallback) {
            (mainRecord as RecordCallback).setAccurate(accurate)
        }
        mSubRecordList.forEach {
            if (it is RecordCallback) {
                it.setAccurate(accurate)
            }
        }
    }

    /**
     * The same callback object is handed to the main record and to each sub record, one after
     * another, without waiting for any of them.
     */
    override fun prepare(
        videoParams: ITransformDelegateParams?,
        prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?,
        accurateSuggest: Boolean
    ) {
        if (mainRecord is RecordCallback) {
            (mainRecord as RecordCallback).prepare(videoParams, prepareCallback, accurateSuggest)
        }
        mSubRecordList.forEach {
            if (it is RecordCallback) {
                it.prepare(videoParams, prepareCallback, accurateSuggest)
            }
        }
    }

    /**
     * Duplicates are not rejected. sortBy is stable, so sub records with equal start times keep
     * the order they were added in, and getSubRecordByTime depends on this start order.
     */
    fun addRecord(record: IRecord) {
        record.setCombinationType(IRecord.CombinationType.MULTIPLE_SUB)
        record.setBelongToId(mPrimaryId)
        mSubRecordList.add(record)
        if (mSubRecordList.size > 1) {
            mSubRecordList.sortBy {
                it.getStartTime()
            }
        }
    }

    /**
     * This removes the first equal element. The removed record keeps its MULTIPLE_SUB type and
     * belong-to id.
     */
    fun deleteSubRecord(record: IRecord) {
        if (mSubRecordList.contains(record)) {
            mSubRecordList.remove(record)
        }
    }

    /**
     * This is true when srcTime lies within plus or minus the gap of any sub record's start,
     * bounds included. For example, a start of 1000 with a gap of 50 matches times from 950 to
     * 1050.
     */
    fun isConflictKeyPoint(srcTime: Double, pointTimeGapInMs: Long): Boolean {
        mSubRecordList.forEach {
            if (it.getStartTime() - pointTimeGapInMs <= srcTime && srcTime <= it.getStartTime() + pointTimeGapInMs) {
                return true
            }
        }
        return false
    }

    /**
     * This sets the wrapper's own type back to NO_MULTIPLE, because only its children carry
     * MULTIPLE_MAIN or MULTIPLE_SUB.
     */
    private fun init(mainRecord: IRecord, primaryId: String) {
        this.mainRecord = mainRecord
        mainRecord.setCombinationType(IRecord.CombinationType.MULTIPLE_MAIN)
        this.mPrimaryId = primaryId
        mainRecord.setBelongToId(primaryId)

        mCombinationType = IRecord.CombinationType.NO_MULTIPLE
    }

    /**
     * TRANSITION sub records are skipped, so this can be null even when the list is not empty.
     * getSubRecordLastPoint skips them the same way.
     */
    fun getSubRecordFirstPoint(constraintRatio: IntArray?): StatePoint? {
        return mSubRecordList.firstOrNull {
            it.type != IRecord.Type.TRANSITION
        }?.getFirstPoint(constraintRatio)
    }

    fun getSubRecordLastPoint(constraintRatio: IntArray?): StatePoint? {
        return mSubRecordList.lastOrNull {
            it.type != IRecord.Type.TRANSITION
        }?.getLastPoint(constraintRatio)
    }

    override fun getWholeRecordOffset() = mainRecord.getWholeRecordOffset()

    override fun setWholeRecordOffset(offsetStatePoint: StatePointOffset?) {
        mainRecord.setWholeRecordOffset(offsetStatePoint)
    }

    companion object {

        /**
         * The constructor first tags the main record with a generated id, then init retags it and
         * the wrapper with primaryId.
         */
        @JvmStatic
        fun create(mainRecord: IRecord, primaryId: String, extra: String?): MultipleRecord {
            return MultipleRecord(mainRecord, extra = extra).apply {
                init(mainRecord, primaryId)
            }
        }
    }


}
