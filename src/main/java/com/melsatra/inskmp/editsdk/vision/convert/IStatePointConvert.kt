package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record

/**
 * A->B 在 A、B 各自定义的 FOV 曲线上的各自再已知 (fov,distance)时，计算 fov 对齐
 * 将小屏上的点 和视场角 转化为 大屏的也对应效果一样的点和视场
 *
 */
interface IStatePointConvert {


    /**
     * 将record 中所有 点 从 fromRatio 转移到 toRatio
     *
     * @param record
     * @param fromRatio
     * @param fromDewarp
     * @param toRatio
     * @param toDewarp
     * @return
     */
    fun convert(
        record: Record, fromRatio: IntArray?, fromDewarp: Boolean,
        toRatio: IntArray?, toDewarp: Boolean
    ): Record

    /**
     * 计算 fromRatio 下的点 offset 在 toRatio 下效果一样的点
     *
     * @param statePoint
     * @param fromRatio
     * @param fromDewarp
     * @param toRatio    toRatio
     * @param toDewarp
     * @return
     */
    fun convert(
        statePoint: StatePoint, fromRatio: IntArray?, fromDewarp: Boolean,
        toRatio: IntArray?, toDewarp: Boolean, offset: StatePointOffset?,
        alwaysTakePointFormCurve: Boolean = false
    ): StatePoint

    /**
     * 逆过程
     *
     * @param statePoint
     * @param fromRatio
     * @param fromDewarp
     * @param toRatio
     * @param toDewarp
     * @param offset
     * @return
     */
    fun convertReverse(
        statePoint: StatePoint, fromRatio: IntArray?, fromDewarp: Boolean,
        toRatio: IntArray?, toDewarp: Boolean, offset: StatePointOffset?
    ): StatePoint

    /**
     * 将 realFov 从 fromRatio 下转移到 toRatio 下的 realFov
     *
     * @param realFov
     * @param fromRatio
     * @param fromDewarp
     * @param toRatio
     * @param toDewarp
     * @return
     */
    fun convert(
        realFov: Double, fromRatio: IntArray?, fromDewarp: Boolean,
        toRatio: IntArray?, toDewarp: Boolean
    ): Double

    /**
     * The curve is nullable, so callers must handle a ratio and dewarp pair that has no curve.
     * TransformUtils skips its real-fov mapping whenever the curve it gets is null.
     */
    fun getFovInterpCurve(ratio: IntArray?, dewarp: Boolean): IFovInterpCurve?

}
