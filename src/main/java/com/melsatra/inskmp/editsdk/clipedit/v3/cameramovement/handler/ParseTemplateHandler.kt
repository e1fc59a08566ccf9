/*
 * Turns a version-1 camera movement template into a KMPCameraMovement result as one step of a
 * CameraMovementHandler chain. handle rejects input that has no templateV2, or a newer version,
 * through chain.unsupported. Otherwise toResult checks the template-level fields, gets a start
 * state point and a fov curve from statePointProducer for the template ratio, and then converts
 * speed infos, keyframes and transitions. Each converter returns either the converted model or a
 * chain.failure result, and toResult passes on the first failure at once.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template.CameraMovementTemplateV2
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils

/**
 * 解析模板
 */
internal object ParseTemplateHandler : CameraMovementHandler {

    /**
     * The order of the branches matters: a V1-only input gets its own message before the general
     * null check, and only version 1 or lower reaches conversion.
     */
    override suspend fun handle(chain: CameraMovementHandler.Chain): KMPCameraMovementResult {
        return with(chain.input) {
            when {
                templateV1 != null && templateV2 == null -> chain.unsupported("不支持解析templateV1")
                templateV2 == null -> chain.unsupported("不支持解析，templateV2 =$templateV2")
                templateV2.version > 1 -> {
                    chain.unsupported("不支持解析，version = ${templateV2.version} > localVersion = 1")
                }
                else -> templateV2.toResult(
                    chain = chain,
                    recordId = recordId,
                    durationMs = durationMs,
                    resource = resource,
                    animationFileInfo = animationFileInfo,
                    statePointProducer = statePointProducer,
                )
            }
        }
    }

    /**
     * Checks id, duration and ratio first, so the state point producer is only queried for a
     * usable ratio.
     */
    private fun CameraMovementTemplateV2.toResult(
        chain: CameraMovementHandler.Chain,
        recordId: String,
        durationMs: Float,
        resource: KMPCameraMovement.Resource,
        animationFileInfo: String,
        statePointProducer: StatePointProducer,
    ): KMPCameraMovementResult {
        if (id.isNullOrEmpty()) return chain.failure("缺少模板id")
        if (recommendSrcDurationMs <= 0F) return chain.failure("模板推荐时长异常，recommendSrcDurationMs = $recommendSrcDurationMs")
        val templateRatio = ratio ?: return chain.failure("缺少模板比例")
        val ratio = Ratio(templateRatio.width, templateRatio.height)
        // This one start state point is the base for every keyframe's offset and factor values,
        // and its time becomes the animation start.
        val rawStartStatePoint = statePointProducer.convert(ratio, toDewarp = false)
        val fovInterpCurve = statePointProducer.getFovInterpCurve(ratio, toDewarp = false)
        // Dividing by the height as a Float keeps the fraction; for example, 16 and 9 give about
        // 1.78. The realFov conversion needs this value.
        val aspectRatio = templateRatio.width / templateRatio.height.toFloat()
        // The return inside the lambda leaves toResult itself, so the first Failure stops all
        // later conversion. AssertionError covers the Any return type, and a null list becomes
        // empty.
        val kmpSpeedInfoList = speedInfoList?.map {
            when (val info = it.toKMPSpeedInfo(chain)) {
                is KMPCameraMovement.SpeedInfo -> info
                is KMPCameraMovementResult.Failure -> return info
                else -> throw AssertionError()
            }
        } ?: emptyList()
        // Keyframes use the same early return on failure, and each one is resolved against
        // rawStartStatePoint and fovInterpCurve.
        val keyFrameList = keyframeList?.map {
            when (
                val keyframe = it.toKMPKeyFrame(
                    chain = chain,
                    aspectRatio = aspectRatio,
                    statePoint = rawStartStatePoint,
                    fovInterpCurve = fovInterpCurve,
                )
            ) {
                is KMPCameraMovement.Keyframe -> keyframe
                is KMPCameraMovementResult.Failure -> return keyframe
                else -> throw AssertionError()
            }
        } ?: emptyList()
        // Transitions follow the same pattern, with a null list giving no transitions.
        val kmpTransitionList = transitionList?.map {
            when (val transition = it.toKMPTransition(chain)) {
                is KMPCameraMovement.Transition -> transition
                is KMPCameraMovementResult.Failure -> return transition
                else -> throw AssertionError()
            }
        } ?: emptyList()
        // A positive durationMs overrides the template's recommended length. For example, start
        // time 1000 with durationMs 0 and recommendSrcDurationMs 5000 gives an end of 6000.
        return KMPCameraMovementResult.Success(
            KMPCameraMovement(
                recordId = recordId,
                animation = KMPCameraMovement.Animation(
                    ratio = Ratio(templateRatio.width, templateRatio.height),
                    startSrcTime = rawStartStatePoint.time,
                    endSrcTime = rawStartStatePoint.time + (if (durationMs > 0f) durationMs else recommendSrcDurationMs),
                    keyframeList = keyFrameList,
                    transitionList = kmpTransitionList,
                ),
                animationFileInfo = animationFileInfo,
                statePoint = rawStartStatePoint,
                speedInfoList = kmpSpeedInfoList,
                resource = resource,
            )
        )
    }

    /**
     * Returns either a Keyframe or the failure result. A missing yaw, pitch, roll, fov or distance
     * spec becomes 0.
     */
    private fun CameraMovementTemplateV2.Keyframe.toKMPKeyFrame(
        chain: CameraMovementHandler.Chain,
        aspectRatio: Float,
        statePoint: StatePoint,
        fovInterpCurve: IFovInterpCurve?,
    ): Any {
        if (id == null) return chain.failure("keyframeId = null")
        if (timeFraction < 0F) return chain.failure("keyframeId = $id, timeFraction = $timeFraction < 0")

        // "constant" is absolute and "offset" is relative to the start point. For example, a start
        // yaw of 30 with offset 15 gives 45. Any other type fails the whole template.
        val yawDeg = yaw?.run {
            when (type) {
                "constant" -> constant // 绝对角度
                "offset" -> statePoint.yaw + offset // 带上相机的沿y轴的yaw
                else -> return chain.failure("keyframeId = $id, yaw unknown type = ${type}")
            }
        } ?: 0F
        val pitchDeg = pitch?.run {
            when (type) {
                "constant" -> constant // 绝对角度
                "offset" -> statePoint.pitch + offset // 带上相机的沿x轴的pitch
                else -> return chain.failure("keyframeId = $id, pitch unknown type = ${type}")
            }
        } ?: 0F
        val rollDeg = roll?.run {
            when (type) {
                "constant" -> constant // 绝对角度
                "offset" -> statePoint.roll + offset // 带上相机的沿z轴的roll
                else -> return chain.failure("keyframeId = $id, roll unknown type = ${type}")
            }
        } ?: 0F
        // Set as a side effect by whichever fov branch below runs, so the fov and the distance
        // always come from the same branch.
        var distanceMm = 0F
        // realFov takes precedence over fov and distance, and it can only be resolved when a curve
        // is available.
        val fovRad = realFov?.run {
            if (fovInterpCurve == null) return chain.failure("keyframeId = $id, fovInterpCurve = null")
            // The reference real X fov comes from the start point's camera fov, distance and the
            // template aspect ratio.
            val realFovRad = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                statePoint.fov,
                statePoint.distance,
                aspectRatio,
            )
            val eyePoint = when (type) {
                "constant" -> {
                    fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(constant.toDouble())
                }
                "offset" -> {
                    // Offset adds to the reference angle, for example 0.2 plus 1.0 rad gives 1.2
                    // rad.
                    val realXFovRad = offset + realFovRad
                    fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(realXFovRad)
                }
                "factor" -> {
                    // Factor scales the reference, for example 1.5 times 0.8 rad gives 1.2 rad.
                    val realXFovRad = factor * realFovRad
                    fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(realXFovRad)
                }
                else -> return chain.failure("keyframeId = $id, realFov unknown type = ${type}")
            }
            // The curve gives the camera fov and distance together, so the template's distance
            // spec is ignored on this path.
            distanceMm = eyePoint.distance.toFloat()
            eyePoint.fov.toFloat()
        } ?: run {
            val fovValue = fov?.run {
                when (type) {
                    "constant" -> constant
                    "factor" -> statePoint.fov * factor
                    else -> return chain.failure("keyframeId = $id, fov unknown type = ${type}")
                }
            } ?: 0F
            distanceMm = distance?.run {
                when (type) {
                    "constant" -> constant
                    "factor" -> statePoint.distance * factor
                    else -> return chain.failure("keyframeId = $id, distance unknown type = ${type}")
                }
            } ?: 0F
            fovValue
        }

        // A null targetId becomes an empty string, while id was already checked to be non-null.
        return KMPCameraMovement.Keyframe(
            id = id,
            targetId = targetId.orEmpty(),
            timeFraction = timeFraction,
            yaw = yawDeg,
            pitch = pitchDeg,
            roll = rollDeg,
            fov = fovRad,
            distance = distanceMm,
        )
    }

    /**
     * Returns a Transition or a failure. Both keyframe ids must be non-empty, and a missing
     * bezierCubic becomes an empty list.
     */
    private fun CameraMovementTemplateV2.Transition.toKMPTransition(
        chain: CameraMovementHandler.Chain
    ): Any {
        if (fromKeyframeId.isNullOrEmpty()) return chain.failure("fromKeyframeId = ${fromKeyframeId}")
        if (toKeyframeId.isNullOrEmpty()) return chain.failure("toKeyframeId = ${toKeyframeId}")
        return KMPCameraMovement.Transition(
            fromKeyframeId = fromKeyframeId,
            toKeyframeId = toKeyframeId,
            bezierCubic = bezierCubic ?: emptyList()
        )
    }

    /**
     * Negative fractions or factor fail, while zero passes. Each speed info gets a fresh id from
     * SpeedSection.createUnionId, so ids are not taken from the template.
     */
    private fun CameraMovementTemplateV2.SpeedInfo.toKMPSpeedInfo(
        chain: CameraMovementHandler.Chain
    ): Any {
        if (startTimeFraction < 0) return chain.failure("startTimeFraction = $startTimeFraction")
        if (endTimeFraction < 0) return chain.failure("endTimeFraction = $endTimeFraction")
        if (factor < 0) return chain.failure("factor = $factor")
        return KMPCameraMovement.SpeedInfo(
            id = SpeedSection.createUnionId(),
            startTimeFraction = startTimeFraction,
            endTimeFraction = endTimeFraction,
            factor = factor,
        )
    }
}
