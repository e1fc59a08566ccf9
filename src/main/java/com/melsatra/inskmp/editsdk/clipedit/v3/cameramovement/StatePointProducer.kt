/*
 * Turns one stored state point, tied to a source ratio and dewarp setting, into a point for a
 * target ratio and dewarp, with an optional offset. The secondary constructors build that point
 * from a Transform or a camera movement and pick the converter from StatePointConvertsPool by
 * work. convert() uses that converter when present and a local fov-and-offset fallback otherwise.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.radiansToDegrees
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class StatePointProducer(
    private val fromRatio: Ratio,
    private val fromDewarp: Boolean,
    private val statePoint: StatePoint,
    private val convert: IStatePointConvert?,
) {

    constructor(
        fromRatio: Ratio,
        fromDewarp: Boolean,
        statePoint: StatePoint,
        work: IPairWorkV2?,
    ) : this(fromRatio, fromDewarp, statePoint, StatePointConvertsPool.getStatePointConvert(work))

    /**
     * A Transform becomes a StatePoint at time 0 carrying its distance, fov, angles and
     * modelAlpha.
     */
    constructor(
        fromRatio: Ratio,
        fromDewarp: Boolean,
        transform: Transform,
        work: IPairWorkV2?,
    ) : this(fromRatio, fromDewarp, StatePoint(
        time = 0.0,
        distance = transform.distance,
        fov = transform.fov,
        roll = transform.roll,
        pitch = transform.pitch,
        yaw = transform.yaw,
        modelAlpha = transform.modelAlpha,
    ), StatePointConvertsPool.getStatePointConvert(work))

    /**
     * Camera movement points always start from the animation's ratio with dewarp off, per
     * CAMERA_MOVEMENT_DEWARP.
     */
    constructor(
        fromCameraMovement: KMPCameraMovement,
        work: IPairWorkV2?,
    ) : this(fromCameraMovement.animation.ratio, CAMERA_MOVEMENT_DEWARP, fromCameraMovement.statePoint, StatePointConvertsPool.getStatePointConvert(work))

    internal fun convert(
        toRatio: Ratio,
        toDewarp: Boolean,
        offset: StatePointOffset? = null,
    ): StatePoint {
        val point = statePoint.copy()
        // The dewarp flags are not compared in this check.
        if (fromRatio == toRatio && offset == null) {
            // 1. 相机运镜的 StatePoint 一定是基于相机运镜的 ratio 和 dewarp 的，和其他模块无关
            // 2. 所以只有在没有偏移值，并且 fromRatio 和 toRatio 一致时，直接返回
            return point
        }
        // Without a converter, the fallback below treats the stored fov as a vertical fov in
        // radians and turns it into the horizontal fov for toRatio via degrees before any offset;
        // neither dewarp flag is used on that path.
        if (null != convert) {
            convert.convert(
                statePoint = point,
                fromRatio = intArrayOf(fromRatio.w, fromRatio.h),
                fromDewarp = fromDewarp,
                toRatio = intArrayOf(toRatio.w, toRatio.h),
                toDewarp = toDewarp,
                offset = offset,
            ).also {
                return it
            }
        }

        // convert 为空时的转换逻辑
        point.fov = (FovDistanceUtils.convertYFovToXFovDegree(
            point.fov.toDouble().radiansToDegrees(), toRatio.w, toRatio.h
        )).degreesToRadians().toFloat()
        // Because fov is now horizontal, the x-fov offset is added; rollOffset goes into both
        // preRoll and roll.
        offset?.let {
            point.fov += it.realXFovOffset
            point.distance += it.distanceOffset
            point.yaw += it.yawOffset
            point.pitch += it.pitchOffset
            point.preRoll += it.rollOffset
            point.roll += it.rollOffset
        }
        return point
    }

    /**
     * 获取畸变曲线，如果没有返回null
     */
    internal fun getFovInterpCurve(toRatio: Ratio, toDewarp: Boolean): IFovInterpCurve? {
        // Returns null when no converter is present, as with None.
        return convert?.getFovInterpCurve(intArrayOf(toRatio.w, toRatio.h), toDewarp)
    }

    companion object {

        const val CAMERA_MOVEMENT_DEWARP = false

        /**
         * Empty producer with an invalid ratio and no converter, so its convert never reaches a
         * converter.
         */
        val None = StatePointProducer(Ratio.INVALID, false, StatePoint(), null as IStatePointConvert?)

    }
}
