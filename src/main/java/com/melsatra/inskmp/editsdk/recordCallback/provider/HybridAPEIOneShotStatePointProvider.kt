/*
 * Produces camera StatePoints from a OneShotUnifyAnimation, through the IStatePointProvider
 * interface. prepare records the video params and builds the animation with fromParams unless one
 * was supplied, and prepareResultCode reports the outcome. getStatePoint samples a ModelState at
 * the requested time, applies the current offset and clamps fov to a fixed radian range. When
 * there is no animation or no state, it returns a default point from the constraint in the video
 * params.
 */
package com.melsatra.inskmp.editsdk.recordCallback.provider

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.ModelState
import com.melsatra.inskmp.editsdk.bmg.TimePosition
import com.melsatra.inskmp.editsdk.bmg.oneshot.OneShotSectionAnimationParams
import com.melsatra.inskmp.editsdk.bmg.oneshot.OneShotUnifyAnimation
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Hybrid APEI pipeline StatePoint provider backed by OneShotUnifyAnimation.
 */
class HybridAPEIOneShotStatePointProvider(
    private val unifyAnimationParams: OneShotSectionAnimationParams,
    private var animation: OneShotUnifyAnimation? = null,
    @Suppress("unused") private val convert: IStatePointConvert? = null
) : IStatePointProvider {

    companion object {
        const val TAG = "HybridAPEIOneShotStatePointProvider"
    }

    private var offset: StatePointOffset? = null
    private var videoParams: ITransformDelegateParams? = null
    /**
     * It is -9999 until an animation is held or created, and also after fromParams returns null;
     * otherwise it is 0.
     */
    private var isPrepare = -9999

    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        this.videoParams = videoParams
        initUnifyAnimation()
    }

    /**
     * A supplied animation skips creation and counts as prepared. A null from fromParams leaves
     * animation null, so getStatePoint keeps returning default points.
     */
    private fun initUnifyAnimation() {
        if (animation != null) {
            LogUtil.i(TAG, "initUnifyAnimation already prepared, skip")
            isPrepare = 0
            return
        }
        val anim = OneShotUnifyAnimation.fromParams(unifyAnimationParams)
        if (anim == null) {
            LogUtil.e(TAG, "initUnifyAnimation failed")
            isPrepare = -9999
        } else {
            animation = anim
            isPrepare = 0
        }
    }

    override val prepareResultCode: Int get() = isPrepare

    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        val anim = animation ?: return defaultStatePoint(srcProgressTime)
        val timestampMs = TimePosition(
            srcTimeMs = srcProgressTime,
            mediaTimeMs = srcProgressTime,
            srcRepeatTimeMs = clipRepeatPtsMs
        )
        // The raw constraint ratio is handed to the animation as it is, without first being mapped
        // to a view aspect.
        val modelState = anim.getModelState(timestampMs, constraintRatio)
        // A null ModelState gets the same default point as a missing animation.
        return modelState?.toStatePoint() ?: defaultStatePoint(srcProgressTime)
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        this.offset = offset
    }

    /**
     * The same animation and convert instances are shared with the copy, along with the prepare
     * code and a copy() of the offset.
     */
    override fun copy(): IStatePointProvider {
        return HybridAPEIOneShotStatePointProvider(unifyAnimationParams, animation, convert).apply {
            isPrepare = this@HybridAPEIOneShotStatePointProvider.isPrepare
            setStatePointOffset(this@HybridAPEIOneShotStatePointProvider.offset?.copy())
        }
    }

    /**
     * Fov and distance are set only when video params with a constraint were given to prepare;
     * otherwise StatePoint's defaults stay.
     */
    private fun defaultStatePoint(srcProgressTime: Double): StatePoint = StatePoint().apply {
        time = srcProgressTime
        videoParams?.constraint?.let {
            fov = it.defaultFov
            distance = it.defaultDistance
        }
    }

    /**
     * The time is taken from the ModelState and modelAlpha is forced to 0. The offset is applied
     * before clamping, so a fov of 0.1 after the offset is raised to the lower bound of
     * 0.2617993877991494.
     */
    private fun ModelState.toStatePoint(): StatePoint {
        return StatePoint().apply {
            time = timestampMs
            pitch = this@toStatePoint.pitch
            yaw = this@toStatePoint.yaw
            preRoll = this@toStatePoint.preRoll
            distance = this@toStatePoint.distance
            fov = this@toStatePoint.fov
            modelAlpha = 0.0f
        }.let { with(RecordCallbackUtils) { it.applyOffset(offset) } }
            .apply {
                // Clamp fov to [15°, 165°] in radians
                fov = minOf(maxOf(fov.toDouble(), 0.2617993877991494), 2.8797932657906435).toFloat()
            }
    }
}
