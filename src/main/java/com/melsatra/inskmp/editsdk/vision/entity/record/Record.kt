/*
 * Models one editing record: a time-ordered list of StatePoint camera states, plus a trim window,
 * an optional whole-record offset and metadata such as type, ratios and interpolator.
 * originPointList keeps the untrimmed input. The private _pointList, exposed as mPointList, holds
 * the working list that trim() filters out of it, and the init block sends the constructor list
 * through setPointList so both are filled before any lookup. getFirstPoint, getLastPoint and
 * getStatePoint read the working list, stamp trim bounds onto edge points and add the offset on
 * clones or copies. INVALID_TIME (-1) marks an unset trim bound throughout, and the companion's
 * create overloads all end in one constructor call with default flags.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.random.Random

/**
 * Every constructor parameter is a property, so copy() in clone() carries all of them, including
 * the private trim and offset fields, back through init. mTrimStartTime and mTrimEndTime default
 * to INVALID_TIME, which makes the first trim() call from init return early and keep the full
 * list.
 */
data class Record(
    var mId: Int = EventIdUtil.getEventId(),
    var mType: IRecord.Type? = null,
    var mRatios: IntArray?,
    var mConstraintName: String?,
    var mPriority: Int = Priority.SPECIAL.value,
    var mBelongToId: String? = null,
    var mPrimaryId: String = generateUUID(),
    var mCombinationType: IRecord.CombinationType? = IRecord.CombinationType.NO_MULTIPLE,
    var mIsCanTrim: Boolean = true,
    var mIsDewarp: Boolean = false,
    var originPointList: List<StatePoint>?,
    var interpolator: Insta360InterpolatorEnum? = null,
    var needConvert: Boolean = true,
    var mSmoothBySlerp: Boolean = true,
    var extraFlags: Int = 0,
    private var mStatePointOffset: StatePointOffset? = null,
    var isNeedSmooth: Boolean = true,
    var statePointWithoutBottomList: List<StatePoint>? = emptyList(),
    var smoothQuaternionWindow: Int = -1,
    var extraFov: Float = 0f,
    var extraDistance: Float = 0f,
    private val pitchCacheList: MutableList<Float>? = mutableListOf(),
    private var mOriginStartTime: Double = 0.0,
    private var mTrimStartTime: Double = INVALID_TIME.toDouble(),
    private var mOriginEndTime: Double = 0.0,
    private var mTrimEndTime: Double = INVALID_TIME.toDouble()
): IRecord, Comparable<Record> {

    @Deprecated("")
    var isSpinView = false
    var isNeedConstraint = true
    /**
     * Working list that may be trimmed; init always fills it through setPointList, and trim()
     * replaces it with a filtered list.
     */
    private var _pointList: MutableList<StatePoint>? = null
    var mPointList: MutableList<StatePoint>
        get() = _pointList ?: run {
            originPointList.orEmpty().toMutableList().also {
                _pointList = it
            }
        }
        set(value) {
            // Assigning stores the same list object in both fields, so later edits through
            // mPointList also change originPointList, and a later trim() filters from this list.
            _pointList = value
            originPointList = value
        }

    /**
     * Runs after the body initialisers above, so _pointList already exists. With the default trim
     * bounds setPointList keeps every point, while copied trim bounds (as in clone()) trim again
     * right away.
     */
    init {
        // init pointList
        setPointList(originPointList)
    }

    /**
     * Returns the field itself, so callers read and add to the same list the record keeps; clone()
     * gives the clone its own copy.
     */
    fun getPitchCacheList(): MutableList<Float>? {
        return pitchCacheList
    }

    override fun getId() = mId

    override fun setId(id: Int) {
        mId = id
    }

    override fun setPrimaryId(id: String) {
        mPrimaryId = id
    }

    override fun getPrimaryId(): String {
        return mPrimaryId
    }

    override fun getBelongToId(): String? {
        return mBelongToId
    }

    override fun setBelongToId(belongToId: String?) {
        mBelongToId = belongToId
    }

    fun setPointList(pointList: List<StatePoint>?) {
        // The origin list becomes non-null even for null input. The working list is a separate
        // mutable list holding the same StatePoint objects, so trimming never shrinks the origin.
        originPointList =  pointList ?: listOf()
        _pointList = (originPointList ?: listOf()).toMutableList()

        // Applies the stored trim window to the new points; with an INVALID_TIME bound trim()
        // returns before touching the list.
        trim(mTrimStartTime, mTrimEndTime)
    }

    override fun setPriority(priority: Int) {
        mPriority = priority
    }

    override fun getPriority() = mPriority

    override fun setCombinationType(type: IRecord.CombinationType) {
        mCombinationType = type
    }

    override fun getCombinationType(): IRecord.CombinationType {
       return mCombinationType ?: IRecord.CombinationType.NO_MULTIPLE
    }

    override fun getType(): IRecord.Type? {
        return mType
    }

    /**
     * Returns a clone of the first working point with the offset added (distance clamped to 0..1)
     * and its time moved to the trim start when one is set; returns null when the list is empty.
     * Example: after trim(100, 300) a first point at 120 reports time 100.
     */
    override fun getFirstPoint(constraintRatio: IntArray?): StatePoint? {
        return mPointList.firstOrNull()?.clone()?.apply {
            mStatePointOffset?.let {
                fov += it.fovOffset
                distance = (distance + it.distanceOffset).coerceIn(minimumValue = 0.0f, maximumValue = 1.0f)
                roll += it.rollOffset
                pitch += it.pitchOffset
                yaw += it.yawOffset
            }
            if (mTrimStartTime != INVALID_TIME.toDouble()) {
                time = mTrimStartTime
            }
        }
    }

    /**
     * Mirror of getFirstPoint for the last working point, taking mTrimEndTime as its time when one
     * is set.
     */
    override fun getLastPoint(constraintRatio: IntArray?): StatePoint? {
        return mPointList.lastOrNull()?.clone()?.apply {
            mStatePointOffset?.let {
                fov += it.fovOffset
                distance = (distance + it.distanceOffset).coerceIn(minimumValue = 0.0f, maximumValue = 1.0f)
                roll += it.rollOffset
                pitch += it.pitchOffset
                yaw += it.yawOffset
            }
            if (mTrimEndTime != INVALID_TIME.toDouble()) {
                time = mTrimEndTime
            }
        }
    }

    /**
     * Because getLastPoint stamps mTrimEndTime, a trimmed record reports its trim end here.
     * Otherwise it reports the last point's time, and -1.0 for an empty list.
     */
    override fun getEndTime(): Double {
        return getLastPoint(null)?.time ?: INVALID_TIME.toDouble()
    }

    /**
     * Same rule for the start: the trim start if set, else the first point's time, else -1.0.
     */
    override fun getStartTime(): Double {
        return getFirstPoint(null)?.time ?: INVALID_TIME.toDouble()
    }

    /**
     * Reads the untrimmed originPointList, so trimming does not move this value; it is -1.0 when
     * that list is null or empty.
     */
    override fun getOriginStartTime(): Double {
        return originPointList?.firstOrNull()?.time ?: INVALID_TIME.toDouble()
    }

    override fun getOriginEndTime(): Double {
        return originPointList?.lastOrNull()?.time ?: INVALID_TIME.toDouble()
    }

    override fun setOriginEndTime(originEndTime: Double) {
    }

    override fun setOriginStartTime(originStartTime: Double) {
    }

    override fun getDuration(): Double {
        return super.getDuration()
    }

    /**
     * Finds the working point for srcProgressTime. With a converter and a ratio, it hands the
     * point to convert along with this record's ratios (falling back to constraintRatio), this
     * record's dewarp flag, the target ratio, the target dewarp flag and the offset. Otherwise it
     * adds the offset itself.
     */
    override fun getStatePoint(
        srcProgressTime: Double,
        constraintRatio: IntArray?,
        isDewarp: Boolean,
        convert: IStatePointConvert?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?,
    ): StatePoint? {
        val statePoint = getStatePoint(srcProgressTime)

        if (statePoint == null) {
            return null
        }

        val wholeRecordOffset = getWholeRecordOffset()

        return if (convert != null && constraintRatio != null) {
            convert.convert(statePoint, mRatios ?: constraintRatio, this.isDewarp(), constraintRatio, isDewarp, wholeRecordOffset)
        } else {
            // The offset is added to preRoll here, not roll, and distance is clamped to 0..1; for
            // example, distance 0.9 plus offset 0.3 becomes 1.0. Without an offset the stored
            // point itself is returned.
            if (wholeRecordOffset != null) {
                statePoint.copy().let {
                    val fov = statePoint.fov + wholeRecordOffset.fovOffset
                    val distance = (statePoint.distance + wholeRecordOffset.distanceOffset).coerceIn(minimumValue = 0.0f, maximumValue = 1.0f)
                    val roll = statePoint.preRoll + wholeRecordOffset.rollOffset
                    val pitch = statePoint.pitch + wholeRecordOffset.pitchOffset
                    it.copy(fov = fov, preRoll = roll, distance = distance, pitch = pitch, yaw = statePoint.yaw + wholeRecordOffset.yawOffset)
                }
            } else {
                statePoint
            }
        }
    }

    /**
     * An exact hit on the trim end or start returns a copy of the last or first working point
     * stamped with that time. Any other time returns the first point at or after it. Example: with
     * points at 0, 100 and 200, time 150 gives the point at 200 and time 250 gives null.
     */
    private fun getStatePoint(srcProgressTime: Double): StatePoint? {
        if (mPointList.isEmpty()) {
            return null
        }

        // The end bound is tested first, so when start equals end the last point wins. With no
        // trim both bounds are -1.0, so a query of -1.0 takes the end branch.
        return when (srcProgressTime) {
            mTrimEndTime -> mPointList.lastOrNull()?.let {
                it.copy().apply {
                    time = mTrimEndTime
                }
            }

            mTrimStartTime -> mPointList.firstOrNull()?.let {
                it.copy().apply {
                    time = mTrimStartTime
                }
            }

            else -> mPointList.firstOrNull { it.time >= srcProgressTime }
        }
    }

    override fun isCanTrim(): Boolean {
        return mIsCanTrim
    }

    /**
     * Uses getStartTime and getEndTime, so a trimmed record's middle comes from its trim bounds;
     * for example, 100 and 300 give 200.
     */
    private fun getMiddleTime() = (getStartTime() + getEndTime()) / 2

    /**
     * Stores the bounds before anything else. Even an INVALID_TIME call therefore changes what the
     * getters and getIdenticalKey report, while leaving the working list as it was.
     */
    override fun trim(startSrc: Double, endSrc: Double) {
        this.mTrimStartTime = startSrc
        this.mTrimEndTime = endSrc
        if (startSrc == INVALID_TIME.toDouble() || endSrc == INVALID_TIME.toDouble()) return

        val sourcePointList = originPointList ?: return
        val trimList = mutableListOf<StatePoint>()
        var lastStatePoint: StatePoint? = null
        // Keeps source points whose time lies in the inclusive range [startSrc, endSrc], and
        // remembers the last source element whatever its time.
        sourcePointList.forEach {
            lastStatePoint = it
            it?.let { stp ->
                if (stp.time in startSrc..endSrc) {
                    trimList.add(stp)
                }
            }
        }
        // When nothing falls inside the range, the last source point is kept so the record stays
        // non-empty. For example, points 0, 100 and 200 with trim(120, 180) keep only the point at
        // 200.
        if (trimList.isEmpty()) {
            lastStatePoint?.let {
                trimList.add(it)
            } ?: run {
                // Only an empty source list reaches here. Debug builds
                // (INSKMPEditSDKMgr.isEnableDebug) throw; other builds log and continue with an
                // empty working list.
                IllegalStateException(
                    "pointList is empty, last StatePoint is null, please check input range or data"
                ).let {
                    if (INSKMPEditSDKMgr.isEnableDebug) {
                        throw it
                    } else {
                        LogUtil.e("Record", it.message.orEmpty())
                    }
                }
            }
        }

        // Replaces the working list with the filtered one; originPointList keeps every point, so a
        // wider trim later can bring them back.
        _pointList = trimList
    }

    override fun getConstraintName(): String? {
        return mConstraintName
    }

    override fun setConstraintName(constraintName: String?) {
        mConstraintName = constraintName
    }

    /**
     * Builds a content key from the type, interpolator name, constraint name, trim bounds, each
     * working point's fields and the offset's own key. Id, primary id, ratios and priority are not
     * part of it, so records that differ only in those fields produce the same key.
     */
    override fun getIdenticalKey(): String {
        val sb = StringBuilder()
        sb.run {
            append(mType)
            append(interpolator?.enumName)
            append(mConstraintName)
            append(mTrimStartTime)
            append(mTrimEndTime)
            mPointList.forEach {
                append(it.fov)
                append(it.preRoll)
                append(it.distance)
                append(it.roll)
                append(it.pitch)
                append(it.yaw)
                append(it.time)
                append(it.positionValues?.joinToString(",", "[", "]").orEmpty())
            }
            mStatePointOffset?.run {
                append(getIdenticalKey())
            }
        }
        return sb.toString()
    }

    /**
     * copy() runs the constructor and init again, so the clone trims its deep-cloned points with
     * the copied trim bounds. It keeps mId but gets a random primary id. If originPointList is
     * null or empty, the working list is cloned instead. isSpinView and isNeedConstraint sit
     * outside the constructor and go back to their defaults, and mStatePointOffset is passed as
     * the same object.
     */
    override fun clone(): Record {
        return this.copy(
            originPointList = (if (originPointList.isNullOrEmpty()) mPointList else originPointList)?.map {
                it.clone()
            }?.toMutableList(),
            mPrimaryId = Random.nextInt().toString(),
            statePointWithoutBottomList = statePointWithoutBottomList.orEmpty().map {
                it.clone()
            }.toMutableList(),
            pitchCacheList = pitchCacheList?.toMutableList()
        )
    }

    /**
     * 升序
     */
    override fun compareTo(other: Record): Int {
        // Ascending by middle time; middles that differ by any amount compare as unequal.
        return this.getMiddleTime().compareTo(other.getMiddleTime())
    }

    /**
     * The offset is kept by reference and added on each read by getFirstPoint, getLastPoint and
     * getStatePoint; it is never written into the points.
     */
    override fun setWholeRecordOffset(offsetStatePoint: StatePointOffset?) {
        mStatePointOffset = offsetStatePoint
    }

    override fun getWholeRecordOffset(): StatePointOffset? {
        return mStatePointOffset
    }

    /**
     * null is stored as an empty list, so the getter returns null only if the public field is set
     * to null directly.
     */
    override fun setStatePointListWithoutBottom(statePointList: List<StatePoint>?) {
        statePointWithoutBottomList = statePointList ?: emptyList()
    }

    override fun getStatePointListWithoutBottom(): List<StatePoint>? {
        return statePointWithoutBottomList
    }

    override fun isDeletable(): Boolean {
        return true
    }

    override fun setDeletable(deletable: Boolean) {
    }

    /**
     * Compares the record field by field, including both point lists and the smoothing settings.
     * mPriority, mBelongToId, mPrimaryId, mCombinationType, isSpinView and isNeedConstraint are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Record) return false
        if (mId != other.mId) return false
        if (mType != other.mType) return false
        // Two null mRatios count as equal.
        if (!mRatios.contentEquals(other.mRatios)) return false
        if (mConstraintName != other.mConstraintName) return false
        if (mPointList != other.mPointList) return false
        if (originPointList != other.originPointList) return false
        if (statePointWithoutBottomList != other.statePointWithoutBottomList) return false
        if (interpolator != other.interpolator) return false
        if (needConvert != other.needConvert) return false
        if (isNeedSmooth != other.isNeedSmooth) return false
        if (smoothQuaternionWindow != other.smoothQuaternionWindow) return false
        if (mSmoothBySlerp != other.mSmoothBySlerp) return false
        if (mIsCanTrim != other.mIsCanTrim) return false
        if (mOriginStartTime != other.mOriginStartTime) return false
        if (mOriginEndTime != other.mOriginEndTime) return false
        if (mTrimStartTime != other.mTrimStartTime) return false
        if (mTrimEndTime != other.mTrimEndTime) return false
        if (extraFlags != other.extraFlags) return false
        if (extraFov != other.extraFov) return false
        if (extraDistance != other.extraDistance) return false
        if (mIsDewarp != other.mIsDewarp) return false
        if (mStatePointOffset != other.mStatePointOffset) return false
        if (pitchCacheList != other.pitchCacheList) return false
        return true
    }

    /**
     * 仅仅比较rollpitchyaw
     */
    fun equalByRollPitchYaw(record: Record?): Boolean {
        // Requires the same type and equal-length working lists, compared pair by pair with
        // equalOtherRollPitchYaw. The same list object returns true at once, and two empty lists
        // also match.
        if (record == null) {
            return false
        }
        if (mType != record.mType) {
            return false
        }
        if (mPointList === record.mPointList) {
            return true
        }
        if (mPointList.size != record.mPointList.size) {
            return false
        }
        for (i in mPointList.indices) {
            if (!mPointList[i].equalOtherRollPitchYaw(record.mPointList[i])) {
                return false
            }
        }
        return true
    }

    /**
     * Hashes a subset of the fields that equals() checks, so equal records hash alike. The fields
     * are mutable vars, so changing a record while it sits in a hash set or serves as a map key
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = 1
        result = 31 * result + mId.hashCode()
        result = 31 * result + (mType?.hashCode() ?: 0)
        result = 31 * result + (mRatios?.contentHashCode() ?: 0)
        result = 31 * result + (mConstraintName?.hashCode() ?: 0)
        result = 31 * result + mPointList.hashCode()
        result = 31 * result + (interpolator?.enumName?.hashCode() ?: 0)
        result = 31 * result + interpolator.hashCode()
        result = 31 * result + needConvert.hashCode()
        result = 31 * result + mSmoothBySlerp.hashCode()
        result = 31 * result + extraFlags
        result = 31 * result + extraFov.hashCode()
        result = 31 * result + extraDistance.hashCode()
        result = 31 * result + pitchCacheList.hashCode()
        result = 31 * result + mTrimStartTime.hashCode()
        result = 31 * result + mTrimEndTime.hashCode()
        result = 31 * result + mOriginStartTime.hashCode()
        result = 31 * result + mOriginEndTime.hashCode()
        result = 31 * result + mIsDewarp.hashCode()
        result = 31 * result + (mStatePointOffset?.hashCode()?: 0)
        return result
    }

    /**
     * 获取裁剪之后的开始时间
     * 没有调用 trim 和 getStartTime() 一样，当调用 trim 时返回的是 trim 裁剪之后的开始时间
     */
    override fun getTrimStartTime(): Double {
        // INVALID_TIME means no trim, and getStartTime then yields the first working point's time,
        // or -1.0 when the list is empty.
        if (mTrimStartTime == INVALID_TIME.toDouble()) {
            return getStartTime()
        }

        return mTrimStartTime
    }

    /**
     * 获取 trim 之后的结束时间
     * @see getTrimStartTime
     */
    override fun getTrimEndTime(): Double {
        // Falls back the same way, to the last working point's time or -1.0.
        if (mTrimEndTime == INVALID_TIME.toDouble()) {
            return getEndTime()
        }

        return mTrimEndTime
    }

    override fun setDewarp(isDewarp: Boolean) {
        mIsDewarp = isDewarp
    }

    override fun isDewarp(): Boolean {
        return mIsDewarp
    }

    override fun setRatios(ratios: IntArray?) {
        mRatios = ratios
    }

    override fun getRatios(): IntArray? {
        return mRatios
    }

    override fun toString(): String {
        return "Record(mId=$mId, mType=$mType, mRatios=${mRatios?.contentToString()}, mConstraintName=$mConstraintName" +
                ", mPriority=$mPriority, mBelongToId=$mBelongToId, mPrimaryId='$mPrimaryId'" +
                ", mCombinationType=$mCombinationType, mIsCanTrim=$mIsCanTrim, mIsDewarp=$mIsDewarp" +
                ", originPointList=$originPointList, interpolator=$interpolator, needConvert=$needConvert" +
                ", mSmoothBySlerp=$mSmoothBySlerp, extraFlags=$extraFlags, mStatePointOffset=$mStatePointOffset" +
                ", isNeedSmooth=$isNeedSmooth, statePointWithoutBottomList=$statePointWithoutBottomList" +
                ", smoothQuaternionWindow=$smoothQuaternionWindow, extraFov=$extraFov, extraDistance=$extraDistance" +
                ", pitchCacheList=$pitchCacheList, mOriginStartTime=$mOriginStartTime, mTrimStartTime=$mTrimStartTime" +
                ", mOriginEndTime=$mOriginEndTime, mTrimEndTime=$mTrimEndTime, mPointList=$mPointList" +
                ", isNeedConstraint=$isNeedConstraint)"
    }

    companion object {
        /**
         * Sentinel that is compared as -1.0 against the trim bounds, and that the time getters
         * return as a Double for empty lists.
         */
        private const val INVALID_TIME = -1L
        const val MIN_PIVOT_POINT_GAP = 100L
        const val RECORD_CONVERT_TYPE_DEFAULT = 0
        const val RECORD_CONVERT_TYPE_SPINVIEW = 1
        const val RECORD_CONVERT_TYPE_TIMEFLIP2 = 2
        const val RECORD_CONVERT_TYPE_JUMP_PLANET = 3

        /**
         * Each shorter overload fills in needConvert = true, smoothBySlerp = true and extraFlags =
         * 0 in turn, and the chain takes a fresh id from EventIdUtil.getEventId().
         */
        @JvmStatic
        fun create(
            type: IRecord.Type,
            ratios: IntArray,
            constraintName: String = "",
            points: List<StatePoint>,
            interpolator: Insta360InterpolatorEnum?,
        ): Record {
            return create(type, ratios, constraintName, points, interpolator, true, true, 0)
        }

        @JvmStatic
        fun create(
            type: IRecord.Type,
            ratios: IntArray,
            constraintName: String,
            points: List<StatePoint>,
            interpolator: Insta360InterpolatorEnum?,
            needConvert: Boolean,
        ): Record {
            return create(type, ratios, constraintName, points, interpolator, needConvert, true, 0)
        }

        @JvmStatic
        fun create(
            type: IRecord.Type,
            ratios: IntArray,
            constraintName: String,
            points: List<StatePoint>,
            interpolator: Insta360InterpolatorEnum?,
            needConvert: Boolean,
            smoothBySlerp: Boolean,
        ): Record {
            return create(type, ratios, constraintName, points, interpolator, needConvert, smoothBySlerp, 0)
        }

        @JvmStatic
        fun create(
            type: IRecord.Type,
            ratios: IntArray,
            constraintName: String,
            points: List<StatePoint>,
            interpolator: Insta360InterpolatorEnum?,
            needConvert: Boolean,
            smoothBySlerp: Boolean,
            extraFlags: Int,
        ): Record {
            return create(
                EventIdUtil.getEventId(),
                type,
                ratios,
                constraintName,
                points,
                interpolator,
                needConvert,
                smoothBySlerp,
                extraFlags
            )
        }

        /**
         * The only overload that takes an explicit id and a nullable point list and constraint
         * name. All other constructor fields keep their defaults, so the trim bounds start unset
         * and init keeps every point.
         */
        @JvmStatic
        fun create(
            id: Int,
            type: IRecord.Type,
            ratios: IntArray,
            constraintName: String?,
            points: List<StatePoint>?,
            interpolator: Insta360InterpolatorEnum?,
            needConvert: Boolean,
            smoothBySlerp: Boolean,
            extraFlags: Int,
        ): Record {
            return Record(
                mId = id,
                mType = type,
                mRatios = ratios,
                mConstraintName = constraintName,
                originPointList = points,
                interpolator = interpolator,
                needConvert = needConvert,
                mSmoothBySlerp = smoothBySlerp,
                extraFlags = extraFlags,
            )
        }
    }
}
