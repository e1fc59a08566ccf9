/*
 * Wraps one BMG camera animation and exposes its timing, base info, keyframe times and model
 * states as KMP types, converting each value again on every read. Every member delegates to the
 * single bmgCameraAnimation field, so what setStartTimeStampMs, setEndTimeStampMs or
 * initWithJsonFile change is what the getters and convert read afterwards. convert builds a KMP
 * Animation from the wrapped camera states and transitions, and the companion forwards to the BMG
 * class's static encrypt and decrypt calls.
 */
package com.melsatra.inskmp.editsdk.bmg.cameramovement

import com.melsatra.arvbmg.Applets.CameraAnimation as BMG_CameraAnimation
import com.melsatra.inskmp.editsdk.bmg.ExporterTimeScale2
import com.melsatra.inskmp.editsdk.bmg.ModelState
import com.melsatra.inskmp.editsdk.bmg.TimePosition
import com.melsatra.inskmp.editsdk.bmg.mapper.toKMP
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement.Animation
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement.Keyframe
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement.Transition
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.work.asset.toBMG
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.toKmp

import kotlin.jvm.JvmStatic
import com.melsatra.inskmp.editsdk.vision.ext.endTime

class CameraAnimation {
    /**
     * Public and mutable, so assigning a new instance changes what every getter and convert report
     * from then on.
     */
    var bmgCameraAnimation: BMG_CameraAnimation = BMG_CameraAnimation()

    val beginTime: TimePosition
        get() = bmgCameraAnimation.beginTime.toKmp()

    val endTime: TimePosition
        get() = bmgCameraAnimation.endTime.toKmp()

    /**
     * Builds a new list on each access by mapping every BMG config through toKMP.
     */
    val timeScaleConfigs: List<ExporterTimeScale2>
        get() = bmgCameraAnimation.timeScaleConfigs.map { it.toKMP() }

    fun setStartTimeStampMs(time: Double) {
        bmgCameraAnimation.setStartTimeStampMs(time)
    }

    fun setEndTimeStampMs(time: Double) {
        bmgCameraAnimation.setEndTimeStampMs(time)
    }

    val baseInfo: AnimationBaseInfo get() {
        return bmgCameraAnimation.animationInfo.GetBaseInfo().toKmp()
    }

    val keyFrameTimeMs: List<Double>
        get() = bmgCameraAnimation.keyFrameTimeMs

    /**
     * Returns the BMG call's integer result unchanged; both flags are passed straight through.
     */
    fun initWithJsonFile(path: String, smoothSpline: Boolean, encrypted: Boolean): Int {
        return bmgCameraAnimation.initWithJsonFile(path, smoothSpline, encrypted)
    }

    /**
     * A null from the BMG lookup stays null instead of being converted.
     */
    fun getModelState(timePosition: TimePosition): ModelState? {
        return bmgCameraAnimation.getModelState(timePosition.toBMG())?.toKMP()
    }

    /**
     * The ratio is always INVALID, and the start and end come from the source-time milliseconds of
     * the begin and end positions.
     */
    fun convert(): Animation {
        return Animation(
            ratio = Ratio.INVALID,
            startSrcTime = bmgCameraAnimation.beginTime.srcTimeMs,
            endSrcTime = bmgCameraAnimation.endTime.srcTimeMs,
            keyframeList = bmgCameraAnimation.cameraStateInfo?.map {
                // Yaw, pitch, roll and fov are turned from degrees into radians before narrowing
                // to Float; timeRatio and distance are only narrowed, and targetId stays empty.
                Keyframe(
                    id = it.cameraID,
                    targetId = "",
                    timeFraction = it.timeRatio.toFloat(),
                    yaw = it.yaw.degreesToRadians().toFloat(),
                    pitch = it.pitch.degreesToRadians().toFloat(),
                    roll = it.roll.degreesToRadians().toFloat(),
                    fov = it.fov.degreesToRadians().toFloat(),
                    distance = it.distance.toFloat()
                )
            } ?: emptyList(),
            transitionList = bmgCameraAnimation.cameraTransitionInfo?.map {
                // The control points go in x1, y1, x2, y2 order; as with keyframes, a null
                // transition list gives an empty list.
                Transition(
                    fromKeyframeId = it.fromState,
                    toKeyframeId = it.toState,
                    bezierCubic = listOf(
                        it.bazierCtrlX1.toFloat(),
                        it.bazierCtrlY1.toFloat(),
                        it.bazierCtrlX2.toFloat(),
                        it.bazierCtrlY2.toFloat())
                )
            } ?: emptyList()
        )
    }

    fun copy(): CameraAnimation {
        return this
    }

    companion object {
        @JvmStatic
        fun nativeDecryptTransInfo(path: String): String? {
            return BMG_CameraAnimation.nativeDecryptTransInfo(path)
        }

        @JvmStatic
        fun nativeEncryptTransInfo(encryptStr: String, path: String): Boolean? {
            return BMG_CameraAnimation.nativeEncryptTransInfo(encryptStr, path)
        }
    }
}
