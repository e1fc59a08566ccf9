/*
 * Decodes a JSON camera-movement string into a V1 template, converts it to a V2 template and
 * passes both down the handler chain. Decoding is skipped when the input already holds both
 * templates. The conversion turns each V1 camera state into a V2 keyframe: it converts angles to
 * radians, picks a constant or a relative value from markers in the state's type, clamps distance,
 * and can add a real horizontal FOV computed at the shared 9:16 ratio. The second handle overload
 * builds a KMPCameraMovement from a CameraMovement and an animation file string, turning non-1.0
 * speed sections into fractional speed entries.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler

import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template.CameraMovementTemplateV1
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template.CameraMovementTemplateV2
import com.melsatra.inskmp.editsdk.utils.coerceInRange
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils

import kotlinx.serialization.json.Json

object DecodeStringV1Handler : CameraMovementHandler {

    /**
     * Fixed 9:16 ratio shared by every V2 template built here, by the aspect (9/16 = 0.5625) used
     * in toRealFov, and by the animation ratio set in the second handle.
     */
    private val ratio = CameraMovementTemplateV2.Ratio(9, 16)

    override suspend fun handle(chain: CameraMovementHandler.Chain): KMPCameraMovementResult {
        val input = chain.input
        // Both templates are required to skip, so an input holding only templateV2 is still
        // decoded and has both templates replaced.
        if (input.templateV1 != null && input.templateV2 != null) {
            return chain.proceed(input)
        }
        if (input.string.value.isEmpty()) {
            return chain.failure("string为空")
        }
        return when (input.string.type) {
            CameraMovementHandler.Type.Json -> {
                val result = input.string.toResult()
                return if (result.isFailure) {
                    // A decode error's message is forwarded, or an empty string if the exception
                    // has none.
                    chain.failure(result.exceptionOrNull()?.message ?: "")
                } else {
                    val templateV1 = result.getOrThrow()
                    // The isV1UseRealFov flag only decides whether each keyframe gets a realFov
                    // entry; the other fields are built the same way either way.
                    val templateV2 = templateV1.toV2(input.string.isV1UseRealFov)
                    return chain.proceed(input.copy(templateV1 = templateV1, templateV2 = templateV2))
                }
            }

            // Protobuf strings stop the chain as unsupported without being decoded.
            CameraMovementHandler.Type.Protobuf -> chain.unsupported("不支持Protobuf")
        }
    }

    private fun CameraMovementHandler.TString.toResult(): Result<CameraMovementTemplateV1> {
        return runCatching {
            // ignoreUnknownKeys lets extra JSON fields through, while malformed JSON or missing
            // required fields throw inside runCatching and become a failed Result.
            val json = Json {
                ignoreUnknownKeys = true
            }
            json.decodeFromString(CameraMovementTemplateV1.serializer(), this.value)
        }
    }

    fun CameraMovementTemplateV1.toV2(useRealFov: Boolean): CameraMovementTemplateV2 {
        // A non-empty transName gives a stable id such as "v1TransName-intro"; a null or empty one
        // gets a new UUID on each conversion, so the same input converts to different ids.
        val id = transName.takeIf { it.isNullOrEmpty().not() }
            ?.let { "v1TransName-${it}" }
            ?: "v1RandomId-${generateUUID()}"
        // recommendSrcDurationMs is the V1 span endTime - startTime, e.g. 1000 to 4000 gives
        // 3000F.
        val duration = (endTime - startTime).toFloat()
        // Null V1 lists stay null in V2 rather than becoming empty; a keyframe's timeFraction is
        // the first timeRatioScope entry, or 0 when that scope is null or empty.
        val keyframes = cameraStatesTemplate?.map {
            CameraMovementTemplateV2.Keyframe(
                id = it.id,
                targetId = it.targetId.toString(),
                timeFraction = it.timeRatioScope?.firstOrNull() ?: 0F,
                yaw = toYaw(it),
                pitch = toPitch(it),
                roll = toRoll(it),
                fov = toFov(it),
                distance = toDistance(it),
                realFov = if (useRealFov) toRealFov(it) else null,
            )
        }
        val transitions = cameraTransitions?.map {
            CameraMovementTemplateV2.Transition(
                fromKeyframeId = it.fromState,
                toKeyframeId = it.toState,
                bezierCubic = it.bezierCubic,
            )
        }
        val speeds = timescaleConfigs?.map {
            CameraMovementTemplateV2.SpeedInfo(
                startTimeFraction = it.startTimeRatio,
                endTimeFraction = it.endTimeRatio,
                factor = it.factor,
            )
        }
        return CameraMovementTemplateV2(
            version = 1,
            id = id,
            recommendSrcDurationMs = duration,
            ratio = ratio,
            keyframeList = keyframes,
            transitionList = transitions,
            speedInfoList = speeds,
        )
    }

    /**
     * A type containing "fix_pan" gives an absolute yaw of realPan; any other type, including
     * null, gives the offset pan - realPan, e.g. pan 30 and realPan 10 give 20 degrees, about
     * 0.349 rad.
     */
    private fun toYaw(cameraState: CameraMovementTemplateV1.CameraState): CameraMovementTemplateV2.AngleInfo {
        return if (cameraState.type?.contains("fix_pan") == true) {
            CameraMovementTemplateV2.AngleInfo(
                type = "constant",
                constant = cameraState.realPan.degreesToRadians(),
            )
        } else {
            CameraMovementTemplateV2.AngleInfo(
                type = "offset",
                offset = (cameraState.pan - cameraState.realPan).degreesToRadians(),
            )
        }
    }

    /**
     * Same rule as toYaw, with "fix_tilt", tilt and realTilt.
     */
    private fun toPitch(cameraState: CameraMovementTemplateV1.CameraState): CameraMovementTemplateV2.AngleInfo {
        return if (cameraState.type?.contains("fix_tilt") == true) {
            CameraMovementTemplateV2.AngleInfo(
                type = "constant",
                constant = cameraState.realTilt.degreesToRadians(),
            )
        } else {
            CameraMovementTemplateV2.AngleInfo(
                type = "offset",
                offset = (cameraState.tilt - cameraState.realTilt).degreesToRadians(),
            )
        }
    }

    private fun toRoll(cameraState: CameraMovementTemplateV1.CameraState): CameraMovementTemplateV2.AngleInfo {
        val roll = cameraState.rotateScope?.firstOrNull() ?: 0F
        // Roll is converted to radians and its sign flipped; zero is kept as it is, so no -0F is
        // produced.
        val convertedRoll = roll.degreesToRadians().let { if (it != 0F) -it else it }
        return CameraMovementTemplateV2.AngleInfo(
            type = "constant",
            constant = convertedRoll,
        )
    }

    private fun toFov(cameraState: CameraMovementTemplateV1.CameraState): CameraMovementTemplateV2.ScaleInfo {
        // "fix_fov" or "asteroid" gives an absolute FOV of realFov in radians; otherwise the
        // factor is the first fovScope entry over realFov, e.g. 90 / 60 = 1.5, and 0 when realFov
        // is 0.
        return if (cameraState.type?.contains("fix_fov") == true || cameraState.type?.contains("asteroid") == true) {
            CameraMovementTemplateV2.ScaleInfo(
                type = "constant",
                constant = cameraState.realFov.degreesToRadians(),
            )
        } else {
            CameraMovementTemplateV2.ScaleInfo(
                type = "factor",
                factor = if (cameraState.realFov != 0F) (cameraState.fovScope?.firstOrNull() ?: 0F) / cameraState.realFov else 0F,
            )
        }
    }

    private fun toDistance(cameraState: CameraMovementTemplateV1.CameraState): CameraMovementTemplateV2.ScaleInfo {
        // Only the first distance entry is used, clamped to 0..1, so 1.4 becomes 1 and a missing
        // scope gives 0.
        val distance = (cameraState.distanceScope?.firstOrNull() ?: 0F).coerceInRange(0F, 1F)
        return CameraMovementTemplateV2.ScaleInfo(
            type = "constant",
            constant = distance,
        )
    }

    private fun toRealFov(cameraState: CameraMovementTemplateV1.CameraState): CameraMovementTemplateV2.RealFovInfo? {
        val realFov = cameraState.realFov.degreesToRadians()
        val fromFov = cameraState.fovScope?.firstOrNull()?.degreesToRadians() ?: 0F
        val distance = (cameraState.distanceScope?.firstOrNull() ?: 0F).coerceInRange(0F, 1F)
        // realXFovFrom is computed from realFov and realXFovTo from the first fovScope entry, both
        // at the same clamped distance and at 9:16.
        val realXFovFrom = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(realFov, distance, ratio.width.toFloat() / ratio.height).toFloat()
        val realXFovTo = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(fromFov, distance, ratio.width.toFloat() / ratio.height).toFloat()
        // If either conversion yields NaN, the keyframe gets no realFov at all.
        if (realXFovFrom.isNaN() || realXFovTo.isNaN()) {
            return null
        }
        // Uses the same type markers as toFov, so the FOV and realFov entries of a keyframe are
        // always both constant or both factor.
        return if (cameraState.type?.contains("fix_fov") == true || cameraState.type?.contains("asteroid") == true) {
            CameraMovementTemplateV2.RealFovInfo(
                type = "constant",
                constant = realXFovFrom,
            )
        } else {
            CameraMovementTemplateV2.RealFovInfo(
                type = "factor",
                factor = if (realXFovFrom != 0F) realXFovTo / realXFovFrom else 0F,
            )
        }
    }

    /**
     * Checks are made in order (state point, animation, file info); only the first missing item is
     * reported, always as Unsupported.
     */
    fun handle(cameraMovement: CameraMovement, animationFileInfo: String): KMPCameraMovementResult {
        val statePoint = cameraMovement.createStatePoint?.copy()
        val animation = cameraMovement.cameraAnimation
        if (statePoint == null) {
            return KMPCameraMovementResult.Failure(KMPCameraMovementResult.Failure.Reason.Unsupported, "缺少createStatePoint")
        }
        if (animation == null) {
            return KMPCameraMovementResult.Failure(KMPCameraMovementResult.Failure.Reason.Unsupported, "缺少animation")
        }
        if (animationFileInfo.isEmpty()) {
            return KMPCameraMovementResult.Failure(KMPCameraMovementResult.Failure.Reason.Unsupported, "缺少animationFileInfo")
        }
        val begin = animation.beginTime.srcTimeMs
        val end = animation.endTime.srcTimeMs
        val duration = end - begin
        val speedSectionIdList = cameraMovement.speedSectionIdList
        // The state point is placed at the animation's begin time.
        statePoint.time = animation.beginTime.srcTimeMs
        // Whatever ratio the converted animation carries is replaced by the fixed 9:16.
        val animationNew = animation.convert().copy(
            ratio = Ratio(ratio.width, ratio.height),
        )
        // Sections at normal speed (factor 1.0) are skipped
        val speeds = animation.timeScaleConfigs.filter { it.factor != 1.0 }
            .mapIndexed { index, section ->
                val id = speedSectionIdList.getOrNull(index)
                    ?: return KMPCameraMovementResult.Failure(KMPCameraMovementResult.Failure.Reason.Unsupported, "speedSectionIdList缺少id")
                // Section times are measured from begin and divided by the animation span. Ids
                // pair by position with the kept sections only, and a missing id ends the whole
                // handle call with a Failure, because the return inside the inline mapIndexed
                // returns from handle.
                val fromTime = (section.startTimeMs - begin) / duration
                val toTime = (section.endTimeMs - begin) / duration
                return@mapIndexed KMPCameraMovement.SpeedInfo(
                    id = id,
                    startTimeFraction = fromTime.toFloat(),
                    endTimeFraction = toTime.toFloat(),
                    factor = section.factor?.toFloat() ?: 1F,
                )
            }
        val templateData = cameraMovement.cameraMovementTemplateData
        // groupName fills both the group id and its name key; the report id stays empty.
        return KMPCameraMovementResult.Success(
            KMPCameraMovement(
                recordId = cameraMovement.recordPermanentId,
                animation = animationNew,
                animationFileInfo = animationFileInfo,
                statePoint = statePoint,
                speedInfoList = speeds,
                resource = KMPCameraMovement.Resource(
                    id = templateData.uuidFromRemote,
                    groupId = templateData.groupName,
                    groupNameKey = templateData.groupName,
                    groupReportId = "",
                    originJsonPath = templateData.originJsonPath,
                )
            )
        )
    }
}
