/*
 * Converts a backend corrected-motion result into a hybrid camera-movement edit bean holding one
 * KMPCameraMovement per view aspect. fromCorrectedMotion takes the first package and derives the
 * bean's timing fractions from that package's first aspect view, measured against the adjust
 * window. For each aspect it asks the caller for a cache directory and key, then builds a movement
 * through toKMPCameraMovement, which maps state views to keyframes and transition views to
 * transitions. It writes each movement's animation file before adding it to the map.
 * buildAnimationFileInfo is a separate helper that composes a unique cache file path for an
 * aspect.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.algorithm.hybridEdit.proto.HybridEditBackendResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.writeAnimationToFile
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

object MotionViewConverter {

    /**
     * Builds a hybrid movement edit bean from the first package of a CorrectedMotion result.
     *
     * Returns null when the package or aspect map is empty, the adjust range is not positive,
     * or writing an animation file fails.
     */
    fun fromCorrectedMotion(
        correctedMotion: HybridEditBackendResult.CorrectedMotion?,
        adjustStartMs: Double,
        adjustEndMs: Double,
        animationFileInfoSupplier: (packageName: String, viewAspect: Int) -> Pair<String, String>
    ): KMPHybridCameraMovementEditBean? {
        if (correctedMotion == null) return null
        val package_camera = correctedMotion.packagesMap
        if (package_camera.isEmpty()) return null
        // Only the first entry in the packages map's iteration order is used, and any further
        // packages are ignored.
        val best = package_camera.entries.first()
        val transName = best.key
        val aspectsMap = best.value.aspectsMap
        val viewList = aspectsMap.values.toList()
        if (viewList.isEmpty()) return null
        // The adjust window length in ms is the divisor for both fractions, so a zero or negative
        // window returns null instead of dividing by zero or flipping signs.
        val slice = adjustEndMs - adjustStartMs
        if (slice <= 0.0) return null
        val view0 = viewList[0]
        // Timing comes only from the first aspect's view. For example, with a window of 1000 to
        // 5000 and a view from 2000 to 3000, delay is 1000/4000 = 0.25 and duration is 0.25; a
        // view starting before the window clamps to 0.
        val delay = ((view0.startTimeMs - adjustStartMs) / slice).coerceIn(0.0, 1.0)
        val duration = ((view0.endTimeMs - view0.startTimeMs) / slice).coerceIn(0.0, 1.0)
        // LinkedHashMap keeps the aspects in the order the backend map iterates them.
        val movementMap = LinkedHashMap<Int, KMPCameraMovement>(aspectsMap.size)
        for ((viewAspect, view) in aspectsMap) {
            // The supplier's second value becomes the movement's animationFileInfo, and its
            // directory is created before the write below needs it.
            val (animationCacheDir, cacheKey) = animationFileInfoSupplier(transName, viewAspect)
            FileUtils.createDirectoryIfNeeded(animationCacheDir)
            val movement = toKMPCameraMovement(view, transName, viewAspect, cacheKey)
            val res = movement.writeAnimationToFile()
            // A single failed write discards every movement built so far; files already written
            // for earlier aspects are not removed here.
            if (res.isFailure) return null
            movementMap[viewAspect] = movement
        }
        return KMPHybridCameraMovementEditBean(
            cameraMovementMap = movementMap,
            originStartTimeFraction = delay,
            originDurationFraction = duration
        )
    }

    private fun toKMPCameraMovement(
        motion: HybridEditBackendResult.MotionView,
        transName: String,
        viewAspect: Int,
        animationFileInfo: String
    ): KMPCameraMovement {
        // A fresh id is generated for each movement, so converting the same view twice yields
        // distinct records.
        val uuid = generateUUID()
        // Aspect ids not in the mapping resolve to 9:16.
        val ratio = ViewAspectMapping.toRatio(viewAspect)
        val animation = KMPCameraMovement.Animation(
            ratio = ratio,
            startSrcTime = motion.startTimeMs,
            endSrcTime = motion.endTimeMs,
            keyframeList = motion.cameraStatesTemplateList.map { stateView -> toKeyframe(stateView) },
            transitionList = motion.cameraTransitionsList.map { transitionView -> toTransition(transitionView) }
        )
        // Only the resource name is filled in; the state point is a default instance and the speed
        // list is empty.
        return KMPCameraMovement(
            recordId = uuid,
            animation = animation,
            animationFileInfo = animationFileInfo,
            statePoint = StatePoint(),
            speedInfoList = emptyList<KMPCameraMovement.SpeedInfo>(),
            resource = KMPCameraMovement.Resource(transName, "", "", "", "")
        )
    }

    private fun toKeyframe(stateView: HybridEditBackendResult.StateView): KMPCameraMovement.Keyframe {
        // A keyframe's time is the first value of its time ratio scope, and an empty scope maps to
        // 0.
        val time = stateView.timeRatioScopeList.let {
            if (it.isEmpty()) 0.0f else it.first().toFloat()
        }
        // Backend yaw, pitch, roll and fov are in degrees and are stored as radians; distance is
        // passed through unchanged apart from the conversion to Float.
        return KMPCameraMovement.Keyframe(
            id = stateView.id,
            targetId = stateView.targetId.toString(),
            timeFraction = time,
            yaw = degreesToRadians(stateView.yaw.toFloat()),
            pitch = degreesToRadians(stateView.pitch.toFloat()),
            roll = degreesToRadians(stateView.roll.toFloat()),
            fov = degreesToRadians(stateView.fov.toFloat()),
            distance = stateView.distance.toFloat()
        )
    }

    private fun toTransition(transitionView: HybridEditBackendResult.TransitionView): KMPCameraMovement.Transition {
        // Transition endpoints refer to keyframe ids from the same view's state list; bezier
        // values keep their order.
        return KMPCameraMovement.Transition(
            fromKeyframeId = transitionView.fromState,
            toKeyframeId = transitionView.toState,
            bezierCubic = transitionView.bezierCubicList.map { it.toFloat() }
        )
    }

    /**
     * Example: dir "/cache/anim/", key "abc", aspect 16 gives "/cache/anim/abc_1x1_<uuid>.cam".
     * Trailing slashes or backslashes are trimmed so exactly one separator is used, and the new
     * uuid makes every call's path distinct.
     */
    fun buildAnimationFileInfo(animationCacheDir: String, cacheKey: String, aspect: Int): String {
        val uuid = generateUUID()
        val suffix = ViewAspectMapping.toRatio(aspect).let { "${it.w}x${it.h}" }
        return "${animationCacheDir.trimEnd('/', '\\')}/${cacheKey}_${suffix}_${uuid}.cam"
    }
}
