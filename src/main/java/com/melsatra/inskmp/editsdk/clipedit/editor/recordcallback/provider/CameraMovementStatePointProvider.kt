/*
 * Supplies camera state points by sampling a camera movement animation and then adapting them to
 * the requested output ratio. prepare stores the video params and finds the animation in this
 * order: constructor argument, then the raw data's payload, then loading from the json file. It
 * also makes sure a RawData wrapper exists. getStatePoint asks the animation for the model state
 * at the progress time, or falls back to a default point. It then either converts the point from
 * the origin ratio and dewarp setting, or only applies the offset. prepareResultCode reports
 * whether an animation ended up available.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.ModelState
import com.melsatra.inskmp.editsdk.bmg.TimePosition
import com.melsatra.inskmp.editsdk.bmg.cameramovement.CameraAnimation
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.getId

/**
 * An animation passed in directly or carried by mRawData takes priority; jsonPath is loaded only
 * when neither supplies one.
 */
class CameraMovementStatePointProvider(
    private val jsonPath: String = "",
    var cameraMovementAnimation: CameraAnimation? = null,
    private val originRatio: IntArray?,
    private val originDewarp: Boolean,
    private val convert: IStatePointConvert?,
    private var mRawData: RawData? = null,
) : IStatePointProvider {
    private val tag = "CameraMovementStatePointProvider"
    /**
     * Kept from prepare so the fallback point can use the constraint's default fov and distance;
     * null before prepare.
     */
    private var videoParams: ITransformDelegateParams? = null
    private var offset: StatePointOffset? = null
    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        this.videoParams = videoParams
        if (cameraMovementAnimation == null) {
            this.cameraMovementAnimation = mRawData?.data as? CameraAnimation
        }
        if (cameraMovementAnimation == null) {
            initCameraMovementAnimation()
        }
        // A wrapper is created only when none was given; it holds whatever animation was found,
        // which may be null.
        mRawData = mRawData ?: RawData(id = mRawData?.id ?: generateUUID(), data = cameraMovementAnimation)
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        this.offset = offset
    }

    /**
     * The error code means neither the constructor, the raw data nor the json file yielded an
     * animation.
     */
    override val prepareResultCode: Int
        get() = if (cameraMovementAnimation != null) 0 else -33064

    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        var statePoint = cameraMovementAnimation?.let {
            // Both time fields take srcProgressTime, and the repeat time comes from
            // clipRepeatPtsMs.
            it.getModelState(TimePosition().apply {
                this.srcTimeMs = srcProgressTime
                this.mediaTimeMs = srcProgressTime
                this.srcRepeatTimeMs = clipRepeatPtsMs
            })?.toStatePoint(constraintRatio)
        }
        // Reached when there is no animation or it returns no state; the point keeps its default
        // angles and, when the params carry a constraint, takes that constraint's default fov and
        // distance.
        if(statePoint == null) {
            statePoint = StatePoint().apply {
                time = srcProgressTime
                videoParams?.constraint?.let {
                    fov = it.defaultFov
                    distance = it.defaultDistance
                }
            }
        }
        // Conversion needs the requested ratio, the origin ratio and a converter together; if any
        // is null, only the offset is applied.
        val point = if(constraintRatio != null && originRatio != null && convert != null) {
            // A 16:9 request always sets de-distortion on; other ratios use the curve config and
            // default to off. For example, [16, 9] gives true whatever interpCurve is, while [9,
            // 16] with no curve gives false.
            val deDistort = if (constraintRatio.contentEquals(intArrayOf(16, 9))) {
                true
            } else {
                interpCurve?.fovInterpCurveConfig?.deDistort ?: false
            }
            convert.convert(
                statePoint,
                originRatio,
                originDewarp,
                constraintRatio,
                deDistort,
                offset,
                true
            )
        } else {
            with(RecordCallbackUtils) { statePoint.applyOffset(offset) }
        }
        return point
    }

    private fun initCameraMovementAnimation() {
        val camera = CameraAnimation()
        // Any nonzero return code is treated as failure and leaves the animation null.
        val initCode = camera.initWithJsonFile(jsonPath, true,true)
        if (initCode != 0) {
            LogUtil.d(tag, "initCameraMovementAnimation failed, errorCode: $initCode")
            cameraMovementAnimation = null
            // The error log also records whether the json file exists, which separates a missing
            // file from one that failed to load.
            LogUtil.e(
                tag,
                Throwable("initCameraMovementAnimation failed, errorCode: $initCode" +
                        "_isCameraMovementJsonExist: ${FileStatUtils.fileExistsOrFalse(jsonPath)}")
            )
        } else {
            cameraMovementAnimation = camera
        }
    }

    /**
     * Builds a new StatePoint from the model state's timestamp, angles, distance and fov.
     */
    private fun ModelState.toStatePoint(constraintRatio: IntArray?): StatePoint {
        return StatePoint().apply {
            time = timestampMs
            pitch = this@toStatePoint.pitch
            yaw = this@toStatePoint.yaw
            preRoll = this@toStatePoint.preRoll
            distance = this@toStatePoint.distance
            fov = this@toStatePoint.fov
        }
    }

    /**
     * The copy gets the same animation, converter and raw data references, plus videoParams and
     * offset, so once the source is prepared the copy can sample without calling prepare.
     */
    override fun copy(): IStatePointProvider {
        return CameraMovementStatePointProvider(
            jsonPath = jsonPath,
            cameraMovementAnimation = cameraMovementAnimation,
            originRatio = originRatio,
            originDewarp = originDewarp,
            convert = convert,
            mRawData = mRawData,
        ).apply {
            videoParams = this@CameraMovementStatePointProvider.videoParams
            cameraMovementAnimation = this@CameraMovementStatePointProvider.cameraMovementAnimation
            offset = this@CameraMovementStatePointProvider.offset
        }
    }

    /**
     * Before prepare sets mRawData, each read builds a new wrapper around the current animation
     * with a newly generated id.
     */
    override val rawData: RawData
        get() {
        return mRawData ?: RawData(id = mRawData?.id ?: generateUUID(), data = cameraMovementAnimation)
    }
}
