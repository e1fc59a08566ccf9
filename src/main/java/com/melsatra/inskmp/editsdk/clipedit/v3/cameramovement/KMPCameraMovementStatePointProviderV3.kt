/*
 * Supplies camera state points for a camera-movement animation stored as keyframes over a
 * source-time span. prepare() takes the animation given directly or read from a file, turns each
 * keyframe's time fraction into an absolute source time, builds one shared SmoothPoints curve, and
 * cuts the span into segments between neighbouring keyframes, each with an optional Bezier easing
 * looked up by keyframe ids. getStatePoint() finds the covering segment, holds the first or last
 * keyframe outside the span, or falls back to constraint defaults, then converts or offsets the
 * point. Animated points only appear after prepare has run.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.SmoothPoint
import com.melsatra.inskmp.editsdk.bmg.SmoothPoints
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPCubicBezierEasing
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.editsdk.vision.ext.getId

class KMPCameraMovementStatePointProviderV3 private constructor(
    private val originDewarp: Boolean,
    private val convert: IStatePointConvert?,
    private var mRawData: RawData?,
    animation: KMPCameraMovement.Animation?,
    private val animationFileInfo: String?,
) : IStatePointProvider {

    /**
     * Changed only by replaceAnimation before a successful prepare, or by prepare itself with the
     * animation it used.
     */
    var animation: KMPCameraMovement.Animation? = animation
        private set
    /**
     * Set by setStatePointOffset and applied to every point getStatePoint returns.
     */
    private var offset: StatePointOffset? = null
    /**
     * Width and height from the animation's ratio, or null when that ratio is not valid; null
     * makes getStatePoint skip the converter.
     */
    private var originRatio: IntArray? = null
    private var videoParams: ITransformDelegateParams? = null
    /**
     * Filled by prepare; while empty, lookups fall through to the outside-animation or default
     * paths.
     */
    private var segmentList = emptyList<Segment>()
    // Non-zero until prepare succeeds
    private var resultCode = -33064

    /**
     * Keys transitions by the ordered pair of keyframe ids, so a transition applies only from its
     * from-keyframe to its to-keyframe, not in reverse.
     */
    private data class TransitionKey(
        val fromKeyframeId: String,
        val toKeyframeId: String,
    )

    constructor(
        animation: KMPCameraMovement.Animation,
        originDewarp: Boolean,
        convert: IStatePointConvert?,
        rawData: RawData? = null,
    ) : this(originDewarp, convert, rawData, animation, null)

    constructor(
        animationFileInfo: String,
        originDewarp: Boolean,
        convert: IStatePointConvert?,
        rawData: RawData? = null,
    ) : this(originDewarp, convert, rawData, null, animationFileInfo)

    /**
     * Ignored once prepare has succeeded, because the segments were already built from the earlier
     * animation.
     */
    internal fun replaceAnimation(animation: KMPCameraMovement.Animation) {
        if (resultCode == 0) {
            return
        }
        this.animation = animation
    }

    override fun prepare(videoParams: ITransformDelegateParams?, callback: IStatePointProvider.IRecordCallbackPrepareCallback?) {
        // An in-memory animation wins over the file; if neither yields one, prepare returns early
        // and resultCode stays non-zero.
        val animation = animation
            ?: animationFileInfo?.takeIf { it.isNotEmpty() }?.let {
                KMPCameraMovementFileUtils.readAnimationFromFile(it).getOrNull()
            }
            ?: return
        val segmentList = mutableListOf<Segment>()
        // Keyframe times are startSrcTime plus timeFraction times this span: with start 1000, end
        // 5000 and fraction 0.25, a keyframe sits at 2000.
        val animationSpanTime = animation.endSrcTime - animation.startSrcTime
        val transitionMap = animation.transitionList.associateBy {
            TransitionKey(it.fromKeyframeId, it.toKeyframeId)
        }
        // One SmoothPoints curve is built from all keyframes and shared by every segment, so
        // segments differ only in time range and easing.
        val points = SmoothPoints(
            animation.keyframeList.map { keyframe ->
                keyframe.toSmoothPoint(animation.startSrcTime + keyframe.timeFraction * animationSpanTime)
            }
        ).apply { prepare(false) }
        // One segment per neighbouring keyframe pair; zero or one keyframe gives no segments.
        for (index in 0..<animation.keyframeList.lastIndex) {
            val startKeyframe = animation.keyframeList[index]
            val endKeyframe = animation.keyframeList[index + 1]
            segmentList.add(
                Segment(
                    startSrcTime = animation.startSrcTime + startKeyframe.timeFraction * animationSpanTime,
                    endSrcTime = animation.startSrcTime + endKeyframe.timeFraction * animationSpanTime,
                    bezierEasing = transitionMap[TransitionKey(startKeyframe.id, endKeyframe.id)]?.toBezierEasing(),
                    smoothPoints = points,
                )
            )
        }
        this.videoParams = videoParams
        this.animation = animation
        this.segmentList = segmentList
        this.originRatio = animation.ratio.takeIf { it.isValid() }?.let { intArrayOf(it.w, it.h) }
        // Keeps a RawData passed in at construction; otherwise wraps the prepared animation in a
        // new one with a generated id.
        mRawData = mRawData ?: RawData(mRawData?.id ?: generateUUID(), animation)
        this.resultCode = 0
    }

    override val prepareResultCode: Int

        get() {
        return resultCode
    }

    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        // Segments are searched in order with inclusive bounds, so a time on a shared keyframe
        // boundary uses the earlier segment.
        var filmStatePoint = findSegment(srcProgressTime)?.getStatePoint(srcProgressTime)
        // Only times strictly before startSrcTime or after endSrcTime hold the edge keyframe; a
        // time inside the span with no segment, as with a single keyframe, reaches the default
        // below.
        if (filmStatePoint == null && isOutsideAnimation(srcProgressTime)) {
            filmStatePoint = getStatePointOutsideAnimation(srcProgressTime)
        }
        // Default is a point at the requested time with the constraint's default fov and distance,
        // or plain StatePoint values when no constraint is known.
        if (filmStatePoint == null) {
            val constraint = videoParams?.constraint
            filmStatePoint = StatePoint().apply {
                time = srcProgressTime
                constraint?.let {
                    fov = it.defaultFov
                    distance = it.defaultDistance
                }
            }
        }
        // Conversion needs target ratio, origin ratio and converter together; if any is missing,
        // only the offset is applied.
        val point = if (constraintRatio == null || originRatio == null || convert == null) {
            with(RecordCallbackUtils) { filmStatePoint.applyOffset(offset) }
        } else {
            // Dedistortion follows the curve config and is off when no curve or config is given.
            val deDistort = interpCurve?.fovInterpCurveConfig?.deDistort ?: false
            convert.convert(filmStatePoint, originRatio!!, originDewarp, constraintRatio, deDistort, offset, true)
        }
        return point
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        this.offset = offset
    }

    override fun copy(): IStatePointProvider {
        // The copy shares the converter, RawData and segment list with this instance and takes
        // over its result code, so it needs no prepare of its own.
        return KMPCameraMovementStatePointProviderV3(originDewarp, convert, mRawData, animation, animationFileInfo).also {
            it.offset = offset
            it.videoParams = videoParams
            it.originRatio = originRatio
            it.segmentList = segmentList
            it.resultCode = resultCode
        }
    }

    override val rawData: RawData

        get() {
        // Until prepare or a constructor stores a RawData, each read builds a new one with a
        // freshly generated id.
        return mRawData ?: RawData(mRawData?.id ?: generateUUID(), animation)
    }

    private fun findSegment(srcTime: Double): Segment? {
        return segmentList.find {
            srcTime in it.startSrcTime..it.endSrcTime
        }
    }

    private fun isOutsideAnimation(srcProgressTime: Double): Boolean {
        val animation = animation ?: return false
        return srcProgressTime < animation.startSrcTime || srcProgressTime > animation.endSrcTime
    }

    private fun getStatePointOutsideAnimation(srcProgressTime: Double): StatePoint? {
        val animation = animation ?: return null
        val keyframeList = animation.keyframeList
        if (keyframeList.isEmpty()) {
            return null
        }
        // Before the span the first keyframe is held, after it the last.
        val keyframe = if (srcProgressTime < animation.startSrcTime) {
            keyframeList.first()
        }
        else {
            keyframeList.last()
        }
        return StatePoint().apply {
            time = srcProgressTime
            fov = keyframe.fov
            distance = keyframe.distance
            yaw = keyframe.yaw
            pitch = keyframe.pitch
            // Keyframe roll goes into preRoll; roll keeps its StatePoint value.
            preRoll = keyframe.roll
        }
    }

    private class Segment(
        val startSrcTime: Double,
        val endSrcTime: Double,
        val bezierEasing: KMPCubicBezierEasing?,
        val smoothPoints: SmoothPoints,
    ) {

        fun getStatePoint(srcTime: Double): StatePoint? {
            // Same inclusive bounds as findSegment, so a segment found there returns null here
            // only when the curve gives no point.
            if (srcTime < startSrcTime || srcTime > endSrcTime) {
                return null
            }
            val transformSrcTime = getTransformSrcTime(srcTime)
            val smoothPoint = smoothPoints.getPoint(transformSrcTime, false) ?: return null
            return StatePoint().apply {
                // Keeps the real requested time even when the curve was sampled at an eased time.
                time = srcTime
                fov = smoothPoint.fov
                distance = smoothPoint.distance
                yaw = smoothPoint.yaw
                pitch = smoothPoint.pitch
                preRoll = smoothPoint.preRoll
            }
        }

        /**
         * With easing, the elapsed fraction is reshaped and mapped back into the segment: for 1000
         * to 2000 at srcTime 1500 the fraction is 0.5, and an eased value of 0.8 samples the curve
         * at 1800. Without easing, srcTime passes through unchanged.
         */
        private fun getTransformSrcTime(srcTime: Double): Double {
            return bezierEasing?.run {
                val segmentLength = endSrcTime - startSrcTime
                val t = transform(((srcTime - startSrcTime) / segmentLength).toFloat())
                startSrcTime + t * segmentLength
            } ?: srcTime
        }
    }
}

/**
 * Keyframe roll is written into both roll and preRoll of the smooth point.
 */
private fun KMPCameraMovement.Keyframe.toSmoothPoint(srcTime: Double) = SmoothPoint(
    time = srcTime,
    fov = fov,
    distance = distance,
    yaw = yaw,
    pitch = pitch,
    roll = roll,
    preRoll = roll,
)

private fun KMPCameraMovement.Transition.toBezierEasing(): KMPCubicBezierEasing? {
    // Needs exactly four values, read as x1, y1, x2, y2; any other length gives no easing, so the
    // segment runs in linear time.
    if (bezierCubic.size != 4) {
        return null
    }
    return KMPCubicBezierEasing(
        x1 = bezierCubic[0].toFloat(),
        y1 = bezierCubic[1].toFloat(),
        x2 = bezierCubic[2].toFloat(),
        y2 = bezierCubic[3].toFloat(),
    )
}
