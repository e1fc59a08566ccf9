/*
 * Builds per-frame camera transforms (pitch, yaw, roll, fov, distance, model alpha) for non-photo
 * work from recorded state points. prepared() first gives each failing record callback one more
 * prepare attempt, then merges the records into main and bottom play-state lists and loads them
 * into a TransformPointHelper. getTransform() and isForceControl() query that helper, so they rely
 * on prepared() having returned 0. bottomPlayState is the empty list it starts with until a
 * successful prepared() replaces it.
 */
package com.melsatra.inskmp.editsdk.vision.provider

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.TransformPointHelper
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils

class PlayStateTransformProvider(val transformParams: ITransformDelegateParams) : ITransformProvider {
    /**
     * Shared state: filled by prepared(), read by getTransform() and isForceControl().
     */
    private val mTransformPointHelper = TransformPointHelper()
    private var mBottomPlayState: List<IPlayState> = ArrayList()

    /**
     * Returns 0 on success, otherwise the first non-zero prepare code found; in that case the
     * play-state lists and mBottomPlayState keep their previous values.
     */
    override fun prepared(prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?): Int {
        // Callbacks already reporting 0 are skipped; a failing one is prepared again with false,
        // and if it still fails the whole method returns at once, skipping the remaining callbacks
        // and the bottom list.
        transformParams.recordCallbackList?.forEach { recordCallback ->
            if (recordCallback.getPrepareResultCode() != 0) {
                recordCallback.prepare(transformParams, prepareCallback, false)
                if (recordCallback.getPrepareResultCode() != 0) {
                    return recordCallback.getPrepareResultCode()
                }
            }
        }
        // The bottom callbacks are only checked after every main callback reports 0.
        transformParams.bottomRecordCallbackList?.forEach { recordCallback ->
            if (recordCallback.getPrepareResultCode() != 0) {
                recordCallback.prepare(transformParams, prepareCallback, false)
                if (recordCallback.getPrepareResultCode() != 0) {
                    return recordCallback.getPrepareResultCode()
                }
            }
        }

        // Recorded points and callback records are merged into one origin list; a null bottom
        // callback list becomes an empty list.
        val result = PlayStateUtils.preparePlayStateList(
            originList = GeneralParamsUtils.getMergedRecordList(transformParams.recordList, transformParams.recordCallbackList),
            bottomRecordList = transformParams.bottomRecordCallbackList.orEmpty(),
            trimStart = transformParams.trimStart,
            trimEnd = transformParams.trimEnd,
            defaultSpeed = transformParams.speedFactor,
            constraintRatio = transformParams.constraintRatio,
            constraint = transformParams.constraint,
            recordConverter = transformParams.recordConverter,
            normalPointProvider = object: PlayStateUtils.INormalPointProvider {
                // Fills gaps between records: it copies the last affecting point with the new
                // time, so its orientation carries over. Without such a point it uses the
                // constraint's default distance and fov, or a plain StatePoint when there is no
                // constraint.
                override fun buildNormalPoint(time: Double, lastAffectStatePoint: StatePoint?): StatePoint {
                    lastAffectStatePoint?.let {
                        return it.clone().apply {
                            this.time = time
                            distance = it.distance // 距离不变
                            fov = it.fov
                        }
                    }
                    val constraint = transformParams.constraint ?: return StatePoint()

                    return StatePoint().apply {
                        this.time = time
                        this.distance = constraint.defaultDistance
                        this.fov = constraint.defaultFov
                    }
                }
            },
            playStateType = transformParams.playStateType,
            durationMs = transformParams.durationInMs,
            fovInterpCurve = FovDistanceUtils.getFovInterpCurve(transformParams.fovInterpConfig),
            isStabAlwaysStill = transformParams.isStabAlwaysStill,
            playStateInterpolatorList = transformParams.playStateInterpolatorList
        )

        // The helper and mBottomPlayState are both set from the same result, so they stay in step.
        mTransformPointHelper.setStateList(result.playStateList, result.bottomPlayStateList)
        mBottomPlayState = result.bottomPlayStateList
        return 0
    }

    /**
     * Lookup order: the interpolated point at this time, then the last state point that affected
     * it, then constraint defaults. The FOV curve is rebuilt from fovInterpConfig on every call,
     * and roll is taken from preRoll.
     */
    override fun getTransform(srcProgressTime: Double, srcFrameTime: Double, srcRepeatTime: Double): Transform {
        val point = mTransformPointHelper.getTransformPoint(
            srcProgressTime, srcFrameTime, 0.0, srcRepeatTime, true,
            transformParams.constraintRatio, FovDistanceUtils.getFovInterpCurve(transformParams.fovInterpConfig)
        )
        return if (point != null) {
             Transform().apply {
                pitch = point.pitch
                yaw = point.yaw
                roll = point.preRoll
                fov = point.fov
                distance = point.distance
                modelAlpha = point.modelAlpha
            }
        } else {
            // Only reached when no interpolated point exists at this time; the same arguments are
            // used as in the first lookup.
            val lastPoint = mTransformPointHelper.findLastAffectedStatePointInPlayStateList(
                srcProgressTime, srcFrameTime, 0.0, srcRepeatTime, true,
                transformParams.constraintRatio, FovDistanceUtils.getFovInterpCurve(transformParams.fovInterpConfig)
            ) ?: return if (transformParams.constraint == null) Transform() else Transform().apply {
                // With a constraint, the fallback has the default fov and distance and a
                // modelAlpha of -1. Without one, it is a bare Transform().
                fov = transformParams.constraint?.defaultFov ?: 0f
                distance = transformParams.constraint?.defaultDistance ?: 0f
                modelAlpha = -1f
            }
            Transform().apply {
                pitch = lastPoint.pitch
                yaw = lastPoint.yaw
                roll = lastPoint.preRoll
                fov = lastPoint.fov
                distance = lastPoint.distance
                modelAlpha = lastPoint.modelAlpha
            }
        }
    }

    override val bottomPlayState: List<IPlayState>
        get() = mBottomPlayState

    override fun isForceControl(srcTime: Double): Boolean {
        return mTransformPointHelper.isForceControl(srcTime)
    }

    override val ratio: Float
        get() {
            val whRatio = transformParams.constraintRatio
            // constraintRatio is read as [width, height]. If it is null or has fewer than two
            // entries, the ratio is 1. For example, [16, 9] gives about 1.778.
            val ratio = if (whRatio == null || whRatio.size < 2) 1f else whRatio[0] / whRatio[1].toFloat()
            // For content rotated by 90 or 270 degrees, width and height swap, so [16, 9] yields
            // 0.5625.
            if (transformParams.contentRealRotate % 180 != 0) {
                return 1f / ratio
            }
            return ratio
        }
}
