/*
 * Represents a time range of a clip and supplies camera state points, each holding a field of view
 * and a distance, for times in that range. Points come from the attached IStatePointProvider only
 * while accurate mode is on, a provider is present and its prepareResultCode is 0. In every other
 * case they come from a fallback built from defaultFov and defaultDistance. So prepare should run
 * before points are queried; until the provider reports 0, callers get the fallback values. The
 * class also holds trim and origin times, ownership ids, priority and edit flags. clone,
 * getSavedState and getIdenticalKey copy, snapshot or key this state, each covering a different
 * subset of fields.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider

/**
 * 状态record
 * 包含 视野和枢轴
 */
data class StatePointRecordCallback(
    internal val statePointProvider: IStatePointProvider? = null,
    private val type: Int,
    private var timeStart: Double,
    private var timeEnd: Double,
    private var originStartTime: Double,
    private var originEndTime: Double,
    var defaultFov: Float,
    var defaultDistance: Float,
    var extraInfo: String = "", // 额外信息
    var originRatio: IntArray? = null,
    var mAccurate: Boolean = true,/* 是否为精确视频*/
    var accurateSuggest: Boolean = false,
    var pathList: List<String>? = null,
) : RecordCallback() {

    /* 外部id*/
    var mId = 0

    /* 映射方式*/
    private var combinationType: IRecord.CombinationType = IRecord.CombinationType.NO_MULTIPLE

    // 主键id，唯一
    private var primaryId: String = generateUUID()

    // 所属id
    private var belongToId: String = ""

    // 优先级
    private var priority: Int = Priority.SPECIAL.value

    // 是否可删除
    public var mIsDeletable = true;

    // 是否可剪切
    private var canTrim = true;

    // 是否是镜头
    private var isDewarp = false

    /**
     * Only stored and returned here. clone gives the copy a new list made from each point's
     * clone(), so the two records do not share the list.
     */
    private var statePointListWithoutBottom: List<StatePoint>? = null

    //设置整个record的offset
    internal var statePointOffset: StatePointOffset? = null

    /**
     * mId is a public var, so setId and direct writes to mId reach the same value.
     */
    override fun getId(): Int {
        return mId
    }

    override fun setId(id: Int) {
        mId = id
    }

    /**
     * A type of 30 gives PIVOTPOINT. Every other value, including 0, gives VIEWFINDER.
     */
    override fun getType(): IRecord.Type {
        return if (type == 30) IRecord.Type.PIVOTPOINT else IRecord.Type.VIEWFINDER
    }

    override fun getOriginStartTime(): Double {
        return originStartTime
    }

    override fun getOriginEndTime(): Double {
        return originEndTime
    }

    override fun setOriginStartTime(time: Double) {
        originStartTime = time
    }

    override fun setOriginEndTime(time: Double) {
        originEndTime = time
    }

    /**
     * Overwrites the same fields that getStartTime, getTrimStartTime and setStartTime use. The
     * origin times are left unchanged, and start is not checked against end.
     */
    override fun trim(startSrc: Double, endSrc: Double) {
        timeStart = startSrc
        timeEnd = endSrc
    }

    /**
     * The constraint name is never stored, so this returns an empty string whatever
     * setConstraintName received.
     */
    override fun getConstraintName(): String {
        return "" // nothing to do
    }

    override fun setConstraintName(constraintName: String?) {
        // nothing to do
    }

    override fun getPrimaryId(): String {
        return primaryId
    }

    override fun setPrimaryId(id: String) {
        primaryId = id
    }

    override fun getBelongToId(): String {
        return belongToId;
    }

    // 设置从属于誰
    override fun setBelongToId(belongToId: String?) {
        // Null is stored as an empty string, which is also the initial value, so getBelongToId
        // never returns null.
        this.belongToId = belongToId ?: ""
    }

    override fun setPriority(priority: Int) {
        this.priority = priority
    }

    override fun getPriority(): Int {
        return this.priority
    }

    override fun isDeletable(): Boolean {
        return mIsDeletable
    }

    override fun setDeletable(delete: Boolean) {
        mIsDeletable = delete
    }

    override fun getCombinationType(): IRecord.CombinationType {
        return combinationType
    }

    /* 设置映射方式*/
    override fun setCombinationType(type: IRecord.CombinationType) {
        combinationType = type
    }

    override fun isCanTrim(): Boolean {
        return canTrim
    }

    /**
     * Not part of the interface, so only callers holding this concrete type can change canTrim.
     */
    public fun setCanTrim(trim: Boolean) {
        canTrim = trim
    }

    override fun isDewarp(): Boolean {
        return isDewarp
    }

    override fun setDewarp(isDewarp: Boolean) {
        this.isDewarp = isDewarp
    }

    override fun setRatios(ratios: IntArray?) {
        originRatio = ratios
    }

    override fun getRatios(): IntArray? {
        return originRatio
    }

    /**
     * The offset is kept here and also passed to the provider when there is one. With no provider,
     * only this record holds it.
     */
    override fun setWholeRecordOffset(offsetStatePoint: StatePointOffset?) {
        statePointOffset = offsetStatePoint
        statePointProvider?.setStatePointOffset(offsetStatePoint)
    }

    override fun getWholeRecordOffset(): StatePointOffset? {
        return statePointOffset
    }

    override fun setStatePointListWithoutBottom(statePointList: List<StatePoint>?) {
        statePointListWithoutBottom = statePointList
    }

    override fun getStatePointListWithoutBottom(): List<StatePoint>? {
        return statePointListWithoutBottom
    }

    override fun getStartTime(): Double {
        return timeStart
    }

    override fun getEndTime(): Double {
        return timeEnd
    }

    /**
     * Writes the same field as trim, so the last of the two calls wins.
     */
    fun setStartTime(start: Double) {
        timeStart = start
    }

    fun setEndTime(end: Double) {
        timeEnd = end
    }

    /**
     * A data-class copy carries only the constructor properties, so each body field is set again
     * below. primaryId is not copied, so the clone gets a new generateUUID value; mId falls back
     * to 0 and belongToId to empty. The provider is copied, and if its copy() returns null the
     * clone shares the original provider. originRatio and pathList are shared references. The
     * offset is set through setWholeRecordOffset so that the copied provider receives it as well.
     */
    override fun clone(): IRecord {
        return copy(statePointProvider = statePointProvider?.copy() ?: statePointProvider).also {
            it.combinationType = combinationType // 复制手法
            it.priority = priority // 复制优先级
            it.mIsDeletable = mIsDeletable // 复制可否删除
            it.canTrim = canTrim // 复制可否剪切
            it.isDewarp = isDewarp // 复制是否鎮头
            it.setWholeRecordOffset(statePointOffset?.copy()) // 复制whole偏移
            it.statePointListWithoutBottom = statePointListWithoutBottom?.map { it.clone() } // 复制普通点集
        }
    }

    /**
     * A plain data-class copy: the provider, originRatio and pathList are shared, the body flags
     * return to their defaults, and primaryId is regenerated.
     */
    fun copySelf(): StatePointRecordCallback {
        return copy()
    }

    /**
     * In the provider path, the provider is queried at timeStart, passed as both progress and
     * source time, with zero media and repeat times and no curve or bottom point. In the fallback
     * path, with timeStart 2.0, defaultFov 90 and defaultDistance 1, the result is a point at time
     * 2.0 with fov 90 and distance 1.
     */
    override fun getFirstPoint(constraintRatio: IntArray?): StatePoint? {
        val newStatePointList = if (isAccurate && statePointProvider != null && statePointProvider!!.prepareResultCode == 0) {
            statePointProvider!!.getStatePoint(timeStart, timeStart, 0.0, 0.0, constraintRatio, null, null)
        } else {
            getStatePointListDefault().first()
        }
        return newStatePointList
    }

    /**
     * Same as getFirstPoint but at timeEnd. The fallback takes the second default point, whose
     * time is timeEnd.
     */
    override fun getLastPoint(constraintRatio: IntArray?): StatePoint? {
        val newStatePointList = if (isAccurate && statePointProvider != null && statePointProvider!!.prepareResultCode == 0) {
            statePointProvider!!.getStatePoint(timeEnd, timeEnd, 0.0, 0.0, constraintRatio, null, null)
        } else {
            getStatePointListDefault().last()
        }
        return newStatePointList
    }

    /**
     * The provider path passes srcProgressTime as both progress and source time and forwards
     * fovInterpCurve and bottomStatePoint. The fallback returns the last default point, so its
     * time is timeEnd and its fov and distance are the defaults.
     */
    override fun getStatePoint(
        srcProgressTime: Double,
        constraintRatio: IntArray?,
        isDewarp: Boolean,
        convert: IStatePointConvert?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint? {
        val newStatePointList = if (isAccurate && statePointProvider != null && statePointProvider!!.prepareResultCode == 0) {
            statePointProvider!!.getStatePoint(srcProgressTime, srcProgressTime, 0.0, 0.0, constraintRatio, fovInterpCurve, bottomStatePoint)
        } else {
            getStatePointListDefault().last()
        }
        return newStatePointList
    }

    override fun getTrimStartTime(): Double {
        return timeStart
    }

    override fun getTrimEndTime(): Double {
        return timeEnd
    }

    /**
     * 精确模式且provider可用时返回provider，否则返回使用默认fov和distance的provider
     */
    fun getStatePointProvider(): IStatePointProvider {
        // The fallback is a new anonymous provider on each call. It reads defaultFov and
        // defaultDistance when getStatePoint runs, so later changes to them show up. It reports
        // prepareResultCode 0, its prepare does nothing, and its copy returns null.
        if (isAccurate && statePointProvider != null && statePointProvider!!.prepareResultCode == 0) {
            return statePointProvider!!
        }
        return object : IStatePointProvider {
            override fun getStatePoint(
                srcProgressTime: Double,
                srcTimeMs: Double,
                mediaTimeMs: Double,
                clipRepeatPtsMs: Double,
                constraintRatio: IntArray?,
                interpCurve: IFovInterpCurve?,
                bottomStatePoint: StatePoint?
            ): StatePoint {
                return StatePoint().apply {
                    // Unlike the fallback in getStatePoint above, this stamps the requested
                    // srcProgressTime rather than timeEnd.
                    this.time = srcProgressTime
                    this.fov = defaultFov
                    this.distance = defaultDistance
                }
            }

            override fun copy(): IStatePointProvider? {
                return null
            }

            override val prepareResultCode: Int
                get() = 0

            override fun prepare(videoParams: ITransformDelegateParams?, callback: IStatePointProvider.IRecordCallbackPrepareCallback?) {
            }
        }
    }

    /**
     * Built fresh on each call. It always holds exactly two points, at timeStart and timeEnd, with
     * identical fov and distance.
     */
    private fun getStatePointListDefault(): List<StatePoint> {
        return listOf(
            StatePoint().apply {
                this.time = timeStart
                this.fov = defaultFov
                this.distance = defaultDistance
            },
            StatePoint().apply {
                this.time = timeEnd
                this.fov = defaultFov
                this.distance = defaultDistance
            }
        )
    }

    /**
     * 精确模式下provider尚未准备好时，执行provider的prepare
     */
    override fun prepare(videoParams: ITransformDelegateParams?, prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?, accurateSuggest: Boolean) {
        // accurateSuggest is stored in every mode.
        this.accurateSuggest = accurateSuggest
        // A provider already at code 0 is not prepared again. prepareCallback reaches the provider
        // only in this branch; otherwise this method returns without using it.
        if (isAccurate && statePointProvider != null && statePointProvider!!.prepareResultCode != 0) { // 准备对象
            statePointProvider!!.prepare(videoParams, prepareCallback)
        }
    }

    /**
     * Read on every check, so setAccurate affects all later point queries, prepare and
     * getPrepareResultCode at once.
     */
    private val isAccurate get() = mAccurate

    override fun setAccurate(accurate: Boolean) {
        mAccurate = accurate
    }

    /**
     * 获取prepare结果
     * @return 非精确模式返回0；精确模式返回provider的prepare结果，无provider时返回-10006
     */
    override fun getPrepareResultCode(): Int {
        // For example: accurate off gives 0 even if the provider failed to prepare; accurate on
        // with no provider gives -10006; accurate on with a provider gives whatever that provider
        // reports.
        return if (!isAccurate) {
            0
        } else statePointProvider?.prepareResultCode ?: -10006
    }

    /**
     * mId, mAccurate, accurateSuggest and statePointListWithoutBottom are not part of the
     * snapshot.
     */
    override fun getSavedState(): SavedState {
        return SavedState(
            combinationType = combinationType,
            permanentId = primaryId,
            belongToId = belongToId,
            priority = priority,
            type = type,
            start = timeStart,
            end = timeEnd,
            originStart = originStartTime,
            originEnd = originEndTime,
            defaultFov = defaultFov,
            defaultDistance = defaultDistance,
            isDeletable = mIsDeletable,
            canTrim = canTrim,
            extraInfo = extraInfo,
            pathList = pathList,
            originRatio = originRatio,
            isDewarp = isDewarp,
        ).also {
            // The offset is passed by reference, not copied, unlike in clone.
            it.statePointOffset = statePointOffset // 复制whole偏移
            // rawData is null when there is no provider.
            it.rawData = statePointProvider?.rawData
        }
    }

    /**
     * Fields are joined with no separators. With type 30, start 1.0, end 2.5, defaultFov 90.0,
     * defaultDistance 1.0 and empty extraInfo, the key is "301.02.590.01.0". Ids, priority, origin
     * times and the flags do not affect it.
     */
    override fun getIdenticalKey(): String {
        return buildString {
            append(type)
            append(timeStart)
            append(timeEnd)
            append(defaultFov)
            append(defaultDistance)
            append(extraInfo)
            statePointOffset?.also {
                append(it.getIdenticalKey())
            }
        }
    }

    /**
     * contentToString prints the elements of originRatio, or "null" when it is null. Fields
     * declared in the body are not included.
     */
    override fun toString(): String {
        return "StatePointRecordCallback(statePointProvider=$statePointProvider, type=$type, timeStart=$timeStart, timeEnd=$timeEnd, originStartTime=$originStartTime, originEndTime=$originEndTime, defaultFov=$defaultFov, defaultDistance=$defaultDistance, extraInfo=$extraInfo, originRatio=${originRatio.contentToString()}, mAccurate=$mAccurate, accurateSuggest=$accurateSuggest, pathList=$pathList)"
    }

    companion object {
        /**
         * These builders attach no provider, while mAccurate keeps its default of true. So
         * getPrepareResultCode returns -10006, prepare does nothing, and every point query uses
         * the defaults. In this overload the origin times equal the trim times.
         */
        fun createRecordCallbackForApplyer(
            type: Int,
            timeStart: Double,
            timeEnd: Double,
            defaultFov: Float,
            defaultDistance: Float,
            extraInfo: String? = null
        ): StatePointRecordCallback {
            return StatePointRecordCallback(
                statePointProvider = null,
                type = type,
                timeStart = timeStart,
                timeEnd = timeEnd,
                originStartTime = timeStart,
                originEndTime = timeEnd,
                defaultFov = defaultFov,
                defaultDistance = defaultDistance,
                extraInfo = extraInfo ?: ""
            )
        }

        // 创建item
        fun createRecordCallbackForApplyer(
            type: Int,
            timeStart: Double,
            timeEnd: Double,
            originTimeStart: Double,
            originTimeEnd: Double,
            defaultFov: Float,
            defaultDistance: Float,
            extraInfo: String? = null
        ): StatePointRecordCallback {
            // Same as the overload above, but the origin times are given separately from the trim
            // times.
            return StatePointRecordCallback(
                statePointProvider = null,
                type = type,
                timeStart = timeStart,
                timeEnd = timeEnd,
                originStartTime = originTimeStart,
                originEndTime = originTimeEnd,
                defaultFov = defaultFov,
                defaultDistance = defaultDistance,
                extraInfo = extraInfo ?: ""
            )
        }

        // 创建item
        fun createRecordCallbackForApplyer(
            type: Int,
            timeStart: Double,
            timeEnd: Double,
            originTimeStart: Double,
            originTimeEnd: Double,
            defaultFov: Float,
            defaultDistance: Float,
            extraInfo: String? = null, originRatio: IntArray? = null
        ): StatePointRecordCallback {
            // Adds originRatio to the overload above. A null extraInfo is stored as an empty
            // string, as in every builder here.
            return StatePointRecordCallback(
                statePointProvider = null,
                type = type,
                timeStart = timeStart,
                timeEnd = timeEnd,
                originStartTime = originTimeStart,
                originEndTime = originTimeEnd,
                defaultFov = defaultFov,
                defaultDistance = defaultDistance,
                extraInfo = extraInfo ?: "",
                originRatio = originRatio
            )
        }

        /**
         * Attaches a provider and sets accurate mode explicitly. Until prepare brings the
         * provider's code to 0, point queries still return default values. The origin times equal
         * the trim times.
         */
        fun createRecordCallbackForPlayer(
            statePointProvider: IStatePointProvider,
            type: Int,
            timeStart: Double,
            timeEnd: Double,
            defaultFov: Float,
            defaultDistance: Float,
            extraInfo: String? = null
        ): StatePointRecordCallback {
            return StatePointRecordCallback(
                statePointProvider = statePointProvider,
                type = type,
                timeStart = timeStart,
                timeEnd = timeEnd,
                originStartTime = timeStart,
                originEndTime = timeEnd,
                defaultFov = defaultFov,
                defaultDistance = defaultDistance,
                extraInfo = extraInfo ?: "",
                mAccurate = true
            )
        }

        /**
         * Same as the overload above, with origin times given separately.
         */
        fun createRecordCallbackForPlayer(
            statePointProvider: IStatePointProvider,
            type: Int,
            timeStart: Double,
            timeEnd: Double,
            originTimeStart: Double,
            originTimeEnd: Double,
            defaultFov: Float,
            defaultDistance: Float,
            extraInfo: String? = null
        ): StatePointRecordCallback {
            return StatePointRecordCallback(
                statePointProvider = statePointProvider,
                type = type,
                timeStart = timeStart,
                timeEnd = timeEnd,
                originStartTime = originTimeStart,
                originEndTime = originTimeEnd,
                defaultFov = defaultFov,
                defaultDistance = defaultDistance,
                extraInfo = extraInfo ?: "",
                mAccurate = true
            )
        }
    }
}
