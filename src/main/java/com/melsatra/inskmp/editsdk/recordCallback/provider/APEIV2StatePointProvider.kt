/*
 * Turns a prepared INSUnifyAnimation into camera StatePoints at given playback times, for use
 * through the IStatePointProvider interface. prepare stores the video params and builds the
 * animation unless one was injected, and prepareResultCode reports whether that worked.
 * getStatePoint maps the constraint ratio to a view aspect, samples a ModelState, applies the
 * current offset and clamps fov. Without a usable animation it returns a default point built from
 * the video params' constraint. setStatePointOffset can be called at any time, and it affects
 * every later sample.
 */
package com.melsatra.inskmp.editsdk.recordCallback.provider

import com.melsatra.algorithm.animation.FCPAnimationParams
import com.melsatra.algorithm.animation.FCPApeiSectionAnimationParams
import com.melsatra.algorithm.animation.INSBvaViewAspect
import com.melsatra.algorithm.animation.INSUnifyAnimation
import com.melsatra.arvbmg.common.ModelState
import com.melsatra.arvbmg.common.TimePosition
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * An APEI V2 pipeline StatePoint provider.
 */
class APEIV2StatePointProvider : IStatePointProvider {

    companion object {
        const val TAG = "APEIV2StatePointProvider"
    }

    private val unifyAnimationParams: FCPApeiSectionAnimationParams
    private var animation: INSUnifyAnimation? = null
    private var offset: StatePointOffset? = null
    private var videoParams: ITransformDelegateParams? = null
    /**
     * Read through prepareResultCode. It is -9999 from construction and after a failed
     * prepareAnimation, and becomes 0 once an animation is held.
     */
    private var isPrepare = -9999


    private val convert: IStatePointConvert?

    constructor(
        unifyAnimationParams: FCPApeiSectionAnimationParams,
        animation: INSUnifyAnimation? = null,
        convert: IStatePointConvert? = null,
    ) {
        this.unifyAnimationParams = unifyAnimationParams
        this.animation = animation
        this.convert = convert
    }

    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        this.videoParams = videoParams
        initUnifyAnimation()
    }

    /**
     * An animation passed to the constructor, or shared by copy, is taken as ready, so
     * prepareAnimation is not run on it again.
     */
    private fun initUnifyAnimation() {
        if (animation != null) {
            LogUtil.i(TAG, "initUnifyAnimation already prepared, skip")
            isPrepare = 0
            return
        }
        // The animation is stored only if prepareAnimation returns true. Because of this,
        // getStatePoint never samples an animation that failed to prepare.
        val animation = INSUnifyAnimation(unifyAnimationParams as FCPAnimationParams)
        if (!animation.prepareAnimation()) {
            LogUtil.e(TAG, "initUnifyAnimation failed,")
            isPrepare = -9999
        } else {
            this.animation = animation
            isPrepare = 0
        }
    }

    override val prepareResultCode: Int get() = isPrepare

    /**
     * Samples the animation at srcProgressTime. If there is no animation, or it returns no
     * ModelState, a default point is returned.
     */
    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        animation?.let { anim ->
            val timestampMs = TimePosition().apply {
                this.srcTimeMs = srcProgressTime
                this.mediaTimeMs = srcProgressTime
                this.srcRepeatTimeMs = clipRepeatPtsMs
            }
            val modelState = anim.getModelState(timestampMs, getViewAspect(constraintRatio))
            modelState?.let {
                return it.toStatePoint(constraintRatio)
            }
        }

        // The fallback keeps the requested time. It takes fov and distance from the constraint
        // when video params carry one; otherwise StatePoint's own defaults remain.
        return StatePoint().apply {
            time = srcProgressTime
            videoParams?.constraint?.let {
                fov = it.defaultFov
                distance = it.defaultDistance
            }
        }
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        this.offset = offset
    }

    /**
     * Exact 16:9, 9:16 and 1:1 are matched first; other ratios are compared by their first two
     * entries, with a missing entry counting as 1. For example, [4,3] gives Wide, [3,4] gives
     * Vertical, [5] compares 5 with 1 and gives Wide, and an empty array gives Square.
     */
    private fun getViewAspect(constraintRatio: IntArray?): INSBvaViewAspect = when {
        constraintRatio == null -> INSBvaViewAspect.Square
        constraintRatio.contentEquals(intArrayOf(16, 9)) -> INSBvaViewAspect.Wide
        constraintRatio.contentEquals(intArrayOf(9, 16)) -> INSBvaViewAspect.Vertical
        constraintRatio.contentEquals(intArrayOf(1, 1)) -> INSBvaViewAspect.Square
        (constraintRatio.getOrNull(0) ?: 1) < (constraintRatio.getOrNull(1) ?: 1) -> INSBvaViewAspect.Vertical
        (constraintRatio.getOrNull(0) ?: 1) > (constraintRatio.getOrNull(1) ?: 1) -> INSBvaViewAspect.Wide
        else -> INSBvaViewAspect.Square
    }

    /**
     * The time comes from the ModelState rather than the requested time, and modelAlpha is always
     * set to 0.
     */
    private fun ModelState.toStatePoint(constraintRatio: IntArray?): StatePoint {
        val statePoint = StatePoint().apply {
            time = timestampMs
            pitch = this@toStatePoint.pitch
            yaw = this@toStatePoint.yaw
            preRoll = this@toStatePoint.preRoll
            distance = this@toStatePoint.distance
            fov = this@toStatePoint.fov
            modelAlpha = 0.0f
        }
        // The offset is applied before clamping, so fov stays in range even when the offset pushes
        // it out. For example, a fov of 3.0 radians is above toRadians(165) ≈ 2.88 and is lowered
        // to that value.
        return with(RecordCallbackUtils) { statePoint.applyOffset(offset) }.apply {
            // Clamp fov to [15°, 165°]
            val maxVal = Math.toRadians(165.0)
            val minVal = Math.toRadians(15.0)
            fov = minOf(maxOf(fov.toDouble(), minVal), maxVal).toFloat()
        }
    }

    /**
     * The copy gets the same animation instance, so its prepare skips building. It also gets the
     * prepare code and a copy() of the current offset.
     */
    override fun copy(): IStatePointProvider {
        return APEIV2StatePointProvider(unifyAnimationParams, animation).apply {
            isPrepare = this@APEIV2StatePointProvider.isPrepare
            setStatePointOffset(this@APEIV2StatePointProvider.offset?.copy())
        }
    }
}
