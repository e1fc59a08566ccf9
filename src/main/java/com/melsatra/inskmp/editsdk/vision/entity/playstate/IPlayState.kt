/*
 * Defines the contract for view-angle states. An implementation turns a playback time into a
 * StatePoint, reports the time span of its points under an optional ratio constraint, and can be
 * trimmed by start and end times. It also carries a priority and a force-control flag, and it can
 * be cloned.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * 视角控制接口
 */
interface IPlayState {

    // 获取变化点，如果过了endPoint，返回null
    fun getTransformPoint(ptsMs: Double,
                          srcTimeMs: Double,
                          mediaTimeMs: Double,
                          clipRepeatPtsMs: Double,
                          constraintRatio: IntArray?,
                          curve: IFovInterpCurve?,
                          bottomPoint: StatePoint?): StatePoint?

    // 第一个点的时间
    fun getStartPointTime(constraintRatio: IntArray?): Double

    // 最后一个点的时间
    fun getLastPointTime(constraintRatio: IntArray?): Double

    // 设置start时间
    fun setStartTime(timeMs: Double)

    // 设置end时间
    fun setEndTime(timeMs: Double)

    // 拷贝新的对象
    fun clone(): IPlayState

    // 优先级
    fun setPriority(priority: Int)

    fun getPriority(): Int

    fun setIsForceControl(forceControl: Boolean)
    fun isForceControl(): Boolean

    fun addLastPoint(point: StatePoint?)

    fun removeLastPoint()

    @Deprecated("")
    fun getFirstPoint(constraintRatio: IntArray?): StatePoint?

    @Deprecated("")
    fun getLastPoint(constraintRatio: IntArray?): StatePoint?

    fun getStatePointOffset(): StatePointOffset? = null

    /**
     * The default offset accessors keep nothing: getStatePointOffset returns null and this setter
     * drops its argument, unless an implementation overrides both.
     */
    fun setStatePointOffset(offset: StatePointOffset?) {}

    enum class PlayStateType {
        NORMAL,

        CUSTOM,

        NO_TRANSITION;
    }
}
