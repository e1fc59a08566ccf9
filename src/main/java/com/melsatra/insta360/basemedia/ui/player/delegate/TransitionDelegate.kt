/*
 * Turns a transition's metadata into per-frame render inputs for the player: Lottie overlay
 * values, camera transforms for the clips on either side, and object and camera states for pano
 * object transitions. setTransition stores the metadata. prepareData then reads the transition
 * JSON into a TransitionsStruct, and for VR360 Lottie transitions it also builds one
 * TransitionProcessor per clip. getLottieSetupInfo resets frame tracking before a transition
 * starts rendering. During playback, getLottieUpdateInfo maps media time to a 0..1 progress
 * sampled from the parsed composition. getCameraTransform blends the stored original transforms
 * with processor output, and getObjectTransitionResult lazily builds a PanoTransPlusAnimation and
 * queries it.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate

import android.os.SystemClock

import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation
import com.melsatra.arvbmg.common.ModelState
import com.melsatra.arvbmg.common.TimePosition
import com.melsatra.arvbmg.previewer.BMGSessionRender
import com.melsatra.arvbmg.render.lottie.data.CompositionData
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo
import com.melsatra.arvbmg.render.lottie.utils.CutSceneJsonUtils
import com.melsatra.arvbmg.render.lottie.utils.MaskPathUtils
import com.melsatra.arvbmg.render.rendermodel.TransitionEffect
import com.melsatra.arvbmg.render.rendermodel.TransitionTransform
import com.melsatra.arvbmg.transition.TransState
import com.melsatra.arvbmg.transition.TransitionProcessor
import com.melsatra.graphicpath.render.engine.Transform
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieTransitionJsonCacheUtil
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.NewPanoTransition
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.insta360.basemedia.log.MediaLogger

import okio.Path.Companion.toPath

import org.json.JSONObject

/**
 * Holds state for one transition at a time; setTransition replaces only the metadata, so
 * processors, the struct and the animation built for an earlier transition stay until prepareData
 * or lazy creation overwrites them.
 */
class TransitionDelegate {

    /**
     * Null until setTransition; with no metadata the duration is 0, getLottieUpdateInfo returns
     * null and getCameraTransform returns two null entries.
     */
    private var transitionMetaData: ITransitionMetaData? = null

    /**
     * Camera transforms in radians: index 0 is the outgoing clip and index 1 the incoming clip,
     * matching the clip indexes used in updateEndPointConstraint.
     */
    private var originalTransform: Array<Transform>? = null
    /**
     * Width then height, used as the aspect ratio for the X/Y fov conversions and for setYFov.
     */
    private var screenRatio: IntArray? = null

    /**
     * One processor per clip, built only for VR360 Lottie transitions; each returns a TransState
     * for a millisecond offset inside the transition.
     */
    private var transitionProcessor: Array<TransitionProcessor>? = null
    /**
     * Timing window and parsed composition; startTime and endTime are offsets from the transition
     * start that map to progress 0 and 1.
     */
    private var transitionsStruct: TransitionsStruct? = null

    /**
     * Position of the previous frame, used only to log skipped or repeated frames;
     * getLottieSetupInfo sets it to -1 so the first frame of a transition skips those checks.
     */
    private var lastTransitionPosition: Double = 0.0

    /**
     * Created lazily by initPanoTrans on first use; it is never reset here afterwards.
     */
    private var panoTransPlusAnimation: PanoTransPlusAnimation? = null

    fun getOriginalTransform(): Array<Transform>? = originalTransform

    /**
     * Only stores the metadata; prepareData must run afterwards to build the timing, composition
     * and processors for it.
     */
    fun setTransition(transition: ITransitionMetaData) {
        this.transitionMetaData = transition
    }

    /**
     * True for any transition that is neither Lottie nor NewPano, including when no metadata is
     * set.
     */
    fun isUseGLFilter(): Boolean {
        return transitionMetaData !is LottieTransition
                && transitionMetaData !is NewPanoTransition
    }

    fun isObjectTransition(): Boolean {
        return transitionMetaData is NewPanoTransition
    }

    /**
     * Includes the VR360 prepare padding through the companion method.
     */
    fun getTransitionDuration(): Long {
        return transitionMetaData?.let { getTransitionDuration(it) } ?: 0
    }

    /**
     * Must follow setTransition, and index is the outgoing clip's index. For VR360 Lottie,
     * originalTransform and screenRatio must be non-null, with at least two transforms, or the !!
     * dereferences throw before any try block.
     */
    fun prepareData(originalTransform: Array<Transform>?, screenRatio: IntArray?, index: Int) {
        val it = transitionMetaData ?: return
        if (it is LottieTransition) {
            this.originalTransform = originalTransform
            this.screenRatio = screenRatio
            if (it.isVr360Transition) {
                // Both processors read the same base JSON: clip 0 uses layerInfo1 and clip 1 uses
                // layerInfo2, each starting from that clip's original transform converted to
                // degrees.
                val processors = arrayOfNulls<TransitionProcessor>(2)
                val info = TransitionProcessor.readTransitionJsonStr(it.baseJsonSign)
                val transState1 = convertTransform(originalTransform!![0], screenRatio!!) // Transform 转 TransState
                processors[0] = TransitionProcessor(transState1, info.layerInfo1, 0, it.duration.toLong()).apply {
                    isOpen
                }
                val transState2 = convertTransform(originalTransform!![1], screenRatio!!) // Transform 转 TransState
                processors[1] = TransitionProcessor(transState2, info.layerInfo2, 0, it.duration.toLong()).apply {
                    isOpen
                }
                this.transitionProcessor = arrayOf(processors[0]!!, processors[1]!!)
                // The processors are assigned before this block, so a JSON error here still leaves
                // them in place for getCameraTransform, while transitionsStruct is not replaced.
                try {
                    val jsonStr: String = it.baseJsonSign
                    val json = JSONObject(jsonStr)
                    // 获取转场时间
                    val json2: JSONObject = json.getJSONObject("transitions")
                    val startTimeTick: Int = json2.getInt("startPoint")
                    val endTimeTick: Int = json2.getInt("endPoint")
                    // 预读转场 json 源文件
                    transitionsStruct = TransitionsStruct().apply {
                        // startPoint and endPoint are frame ticks scaled by duration / frameCount;
                        // for example, tick 15 with a 1000 ms duration and 60 frames gives 250 ms.
                        this.startTime = (startTimeTick.toLong() * it.duration / info.frameCount).toLong()
                        this.endTime = (endTimeTick.toLong() * it.duration / info.frameCount).toLong()
                        // The overlay composition comes from the vr360 JSON, looked up in the
                        // cache by file name without extension, while the window above comes from
                        // the base JSON.
                        this.compositionData = CutSceneJsonUtils.parseCutSceneJson(
                            LottieTransitionJsonCacheUtil.getJson(getFileName(it.vr360JsonSign))
                        )
                    }
                } catch (e: Exception) {
                    sLogger.e("prepareData error, current json = ${it.vr360JsonSign}")
                    sLogger.t(e)
                }
            } else {
                try {
                    // NOTE: 预读转场 json 源文件
                    transitionsStruct = TransitionsStruct().apply {
                        // Non-VR360 Lottie transitions span the whole duration, so progress runs
                        // from 0 at the start to 1 at the end.
                        this.startTime = 0
                        this.endTime = it.duration.toLong()
                        this.compositionData = CutSceneJsonUtils.parseCutSceneJson(
                            LottieTransitionJsonCacheUtil.getJson(getFileName(it.baseJsonSign))
                        )
                    }
                } catch (e: Exception) {
                    sLogger.e("prepareData error, current json = ${it.baseJsonSign}")
                    sLogger.t(e)
                }
            }
        } else if (it is NewPanoTransition) {
            this.screenRatio = screenRatio
            this.originalTransform = originalTransform
            val struct = TransitionsStruct()
            try {
                // The window is centred on the turning point and spans twice the base duration.
                // Duration 2000, turning point 0.5 and base 300 give startTime 700 and endTime
                // 1300. A negative start is clamped to 0, which makes endTime exactly twice the
                // base duration.
                struct.startTime = (it.duration * it.configTurningPoint - it.configBaseTransitionDuration).toLong().coerceAtLeast(0) // 获取转场开始播放位置，毫秒
                struct.endTime = struct.startTime + it.configBaseTransitionDuration * 2
                // 预读转场 json 源文件
                struct.compositionData = CutSceneJsonUtils.parseCutSceneJson(LottieTransitionJsonCacheUtil.getJson(getFileName(it.baseJsonSign)))

                // Has an effect only when the animation already exists from an earlier call;
                // otherwise initPanoTrans applies the constraints when it first creates it.
                updateEndPointConstraint(index)
                sLogger.d("PanoTransPlusAnimationtransitionsStruct.startTime:${struct.startTime}\ttransitionsStruct.endTime:${struct.endTime}")
                // Assigned only after parsing succeeds, so a failure leaves any previous struct in
                // place.
                transitionsStruct = struct
            } catch (e: Exception) {
                sLogger.e("prepareData error, current json = ${it.baseJsonSign}")
                sLogger.t(e)
            }
        }
    }

    companion object {
        private val sLogger = MediaLogger.getLogger(TransitionDelegate::class.java)

        /**
         * Milliseconds added before and after a VR360 Lottie transition, during which the camera
         * blends between each clip's own transform and the processor output.
         */
        private const val PANO_CUT_SCENE_PREPARE_TIME_MS = 500L

        /**
         * Fallback used when the struct or composition is missing or the transition type is
         * unsupported; it carries zero progress and no mask.
         */
        fun getDefaultLottieUpdateInfo(): LottieUpdateInfo {
            return LottieUpdateInfo(
                0f, 0f,
                TransitionTransform(0.999f, 0f, 0f, 0f, 0f, 1f, 1f, 0f, 0.999f, 0f, 0f, 0f, 0f, 1f, 1f, 0f),
                TransitionEffect(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,0f ,0f, 0f),
                null
            )
        }

        /**
         * For example, a 1000 ms VR360 Lottie transition reports 2000 ms, with 500 ms of prepare
         * time on each side; every other type reports its plain duration.
         */
        fun getTransitionDuration(transition: ITransitionMetaData): Long {
            if (transition is LottieTransition && transition.isVr360Transition) {
                return transition.duration.toLong() + PANO_CUT_SCENE_PREPARE_TIME_MS * 2
            } else {
                return transition.duration.toLong()
            }
        }

    }

    /**
     * Returns the last path segment up to its first dot, used as the cache key. '/a/b/cut.json'
     * and 'cut.v2.json' both give 'cut', while a name with no dot, or one starting with a dot,
     * gives an empty string.
     */
    private fun getFileName(filePath: String): String {
        if (filePath.isEmpty()) {
            return ""
        }
        val name = filePath.toPath().name
        return if (name.isEmpty()) {
            ""
        } else {
            val point = name.indexOf(".")
            if (point > 0) name.substring(0, point) else ""
        }
    }

    /**
     * Called when a transition begins. Besides building the render rect, it resets
     * lastTransitionPosition so continuity logging restarts. The outgoing clip's content rect goes
     * into the contentOut fields and the incoming clip's into contentIn.
     */
    fun getLottieSetupInfo(preRenderRatio: IntArray?, nextRenderRatio: IntArray?, width: Int, height: Int): BMGSessionRender.LottieSetupInfo {
        lastTransitionPosition = -1.0
        val lottieSetupInfo = BMGSessionRender.LottieSetupInfo()
        lottieSetupInfo.mRenderRect = BMGSessionRender.LottieSetupInfo.RenderRect().apply {
            this.renderWidth = width
            this.renderHeight = height
        }
        val preRect = getPoint(preRenderRatio, width, height)
        val nextRect = getPoint(nextRenderRatio, width, height)
        lottieSetupInfo.mRenderRect.contentOutMinX = preRect[0]
        lottieSetupInfo.mRenderRect.contentOutMaxX = preRect[1]
        lottieSetupInfo.mRenderRect.contentOutMinY = preRect[2]
        lottieSetupInfo.mRenderRect.contentOutMaxY = preRect[3]
        lottieSetupInfo.mRenderRect.contentInMinX = nextRect[0]
        lottieSetupInfo.mRenderRect.contentInMaxX = nextRect[1]
        lottieSetupInfo.mRenderRect.contentInMinY = nextRect[2]
        lottieSetupInfo.mRenderRect.contentInMaxY = nextRect[3]
        return lottieSetupInfo
    }

    /**
     * Returns normalised xMin, xMax, yMin and yMax for the media fitted and centred inside a width
     * x height view, with a null ratio treated as 1:1. A wider view narrows x: 1920x1080 with
     * ratio {1, 1} gives factor 0.5625 and x from 0.21875 to 0.78125. A taller view narrows y
     * instead.
     */
    private fun getPoint(renderRatio: IntArray?, width: Int, height: Int): Array<Float> {
        val rects = arrayOf<Float>(0F, 1F, 0F, 1F)// xMin xMax yMin yMax
        var viewRatio = width * 1.0F / height
        var mediaRatio = (renderRatio?.get(0) ?: 1) * 1.0F / (renderRatio?.get(1) ?: 1)
        if (viewRatio != mediaRatio) {
            if (viewRatio > mediaRatio) {
                val factor = mediaRatio / viewRatio
                rects[0] = (1 - factor) / 2
                rects[1] = (1 + factor) / 2
            } else {
                val factor = viewRatio / mediaRatio
                rects[2] = (1 - factor) / 2
                rects[3] = (1 + factor) / 2
            }
        }
        sLogger.i("minX = ${rects[0]}, maxX = ${rects[1]}, minY = ${rects[2]}, maxY = ${rects[3]}")
        return rects
    }

    /**
     * Each supported branch computes a position relative to the transition start, logs continuity
     * problems, and maps the position into the struct's window as a progress clamped to 0..1. It
     * then samples transform, effect and mask from the composition at that progress.
     */
    fun getLottieUpdateInfo(frameMediaTime: Double, transitionStartMediaTime: Double): LottieUpdateInfo? {
        val transition = transitionMetaData ?: return null
        return when(transition) {
            is LottieTransition -> {
                if (transitionsStruct == null) {
                    sLogger.t(RuntimeException("getLottieUpdateInfo but mTransitionsStruct == null"))
                    return getDefaultLottieUpdateInfo()
                }
                if (transitionsStruct!!.compositionData == null) {
                    sLogger.t(RuntimeException("getLottieUpdateInfo but mTransitionsStruct == null"))
                    return getDefaultLottieUpdateInfo()
                }
                val startTime = SystemClock.uptimeMillis()
                // VR360 positions skip the leading prepare time, so the overlay lines up with the
                // processor-driven middle phase of getCameraTransform.
                val transitionPosition = if(transition.isVr360Transition) {
                    frameMediaTime - (transitionStartMediaTime + PANO_CUT_SCENE_PREPARE_TIME_MS)
                } else {
                    frameMediaTime - transitionStartMediaTime
                }
                sLogger.d("getLottieUpdateInfo, transitionPosition: $transitionPosition")

                // Out-of-range positions are only logged; the progress clamp below keeps the
                // sample inside the composition.
                if (transitionPosition < 0) {
                    sLogger.e("transitionPosition($transitionPosition) < 0")
                }
                if (transitionPosition > transition.duration) {
                    sLogger.e("transitionPosition($transitionPosition) > duration(${transition.duration})")
                }
                // A jump of more than 50 ms, or a position that does not increase, is logged as a
                // skipped or repeated frame.
                if (lastTransitionPosition >= 0) {
                    if (transitionPosition - lastTransitionPosition > 50) {
                       sLogger.e("cut scene frame maybe skipped, last position: $lastTransitionPosition ms, current position: $transitionPosition ms")
                    }
                    if (transitionPosition <= lastTransitionPosition) {
                        sLogger.e("cut scene frame equal or back, last position: $lastTransitionPosition ms, current position: $transitionPosition ms")
                    }
                }
                lastTransitionPosition = transitionPosition.toDouble()
                // With startTime 700 and endTime 1300, position 1000 gives 0.5, position 500
                // clamps to 0 and position 1400 clamps to 1.
                var progress = (transitionPosition - transitionsStruct!!.startTime).toFloat() / (transitionsStruct!!.endTime - transitionsStruct!!.startTime)
                if (progress < 0) progress = 0f
                if (progress > 1.0f) progress = 1f

                return LottieUpdateInfo(
                    0f, progress,
                    getTransitionTransform(transitionsStruct!!.compositionData, progress),
                    getTransitionEffect(transitionsStruct!!.compositionData, progress),
                    getLottieMaskData(transitionsStruct!!.compositionData, progress)
                ).also {
                    // Only slow calls are logged, measured on the uptime clock from before the
                    // position was computed.
                    val cost = SystemClock.uptimeMillis() - startTime
                    if (cost >= 3) {
                        sLogger.e("getLottieUpdateInfo cost: ${cost}ms (more than 2ms)")
                    }
                }
            }

            is NewPanoTransition -> {
                if (transitionsStruct == null) {
                    sLogger.t(RuntimeException("getLottieUpdateInfo but mTransitionsStruct == null"))
                    return getDefaultLottieUpdateInfo()
                }
                if (transitionsStruct!!.compositionData == null) {
                    sLogger.t(RuntimeException("getLottieUpdateInfo but mTransitionsStruct == null"))
                    return getDefaultLottieUpdateInfo()
                }
                val startTime = SystemClock.uptimeMillis()
                // There is no prepare offset here, because padding is added only for VR360 Lottie
                // transitions.
                val transitionPosition = frameMediaTime - transitionStartMediaTime
                sLogger.d("getLottieUpdateInfo, transitionPosition: $transitionPosition")

                if (transitionPosition < 0) {
                    sLogger.e("transitionPosition($transitionPosition) < 0")
                }
                if (transitionPosition > transition.duration) {
                    sLogger.e("transitionPosition($transitionPosition) > duration(${transition.duration})")
                }
                if (lastTransitionPosition >= 0) {
                    if (transitionPosition - lastTransitionPosition > 50) {
                        sLogger.e("cut scene frame maybe skipped, last position: $lastTransitionPosition ms, current position: $transitionPosition ms")
                    }
                    if (transitionPosition <= lastTransitionPosition) {
                        sLogger.e("cut scene frame equal or back, last position: $lastTransitionPosition ms, current position: $transitionPosition ms")
                    }
                }
                lastTransitionPosition = transitionPosition.toDouble()
                var progress = (transitionPosition - transitionsStruct!!.startTime).toFloat() / (transitionsStruct!!.endTime - transitionsStruct!!.startTime)
                if (progress < 0) progress = 0f
                if (progress > 1.0f) progress = 1f

                return LottieUpdateInfo(
                    0f, progress,
                    getTransitionTransform(transitionsStruct!!.compositionData, progress),
                    getTransitionEffect(transitionsStruct!!.compositionData, progress),
                    getLottieMaskData(transitionsStruct!!.compositionData, progress)
                ).also {
                    val cost = SystemClock.uptimeMillis() - startTime
                    if (cost >= 3) {
                        sLogger.e("getLottieUpdateInfo cost: ${cost}ms (more than 2ms)")
                    }
                }
            }
        
            else -> {
                // Any other transition type is logged with a stack trace and gets the default info
                // rather than null.
                sLogger.t(RuntimeException("getLottieUpdateInfo but transition isn't LottieTransition"))
                getDefaultLottieUpdateInfo()
            }
        }
    }

    /**
     * True for VR360 Lottie and NewPano transitions; false otherwise, including when no metadata
     * is set.
     */
    fun needUpdateTransform(): Boolean {
        if (transitionMetaData is LottieTransition
            && (transitionMetaData as LottieTransition).isVr360Transition) {
            return true
        } else if (transitionMetaData is NewPanoTransition) {
            return true
        }
        return false
    }

    /**
     * Handles only NewPano transitions; other types, and any thrown error, give null. The media
     * time is clamped into [transitionStartTime, transitionStartTime + duration] before querying,
     * so frames outside the transition reuse its first or last state.
     */
    fun getObjectTransitionResult(frameMediaTime: Double, transitionStartTime: Double, clipIndex: Int): ObjectCutsceneResult? {
        try {
            (transitionMetaData as? NewPanoTransition)?.let {
                val timePosition = TimePosition().apply {
                    setClipIndex(clipIndex)
                }
                sLogger.d("PanoTransPlusAnimation setClipIndex：$clipIndex")

                // This local shadows the type name, so the PanoTransPlusAnimation.getCameraState
                // calls below go to this instance; the first call to this method also fixes the
                // animation's start time.
                val PanoTransPlusAnimation = getPanoTransPlusAnimation(transitionStartTime, clipIndex)

                var objectState: PanoTransPlusAnimation.ObjectState? = null
                var cameraState: ModelState? = null

                sLogger.d("PanoTransPlusAnimation transitionStartTime:$transitionStartTime\tgetOriginDuration:${it.duration}")
                if (frameMediaTime < transitionStartTime) {
                    sLogger.d("PanoTransPlusAnimation 小于转场开始时间, 传入 mediatime 为：$frameMediaTime")
                    timePosition.setMediaTimeMs(transitionStartTime.toDouble())
                    objectState = getObjectState(timePosition)
                    cameraState = PanoTransPlusAnimation.getCameraState(timePosition)
                } else if (frameMediaTime >= transitionStartTime && frameMediaTime <= it.duration + transitionStartTime) {
                    //处于转场范围内
                    timePosition.setMediaTimeMs(frameMediaTime)
                    sLogger.d("PanoTransPlusAnimation 位于转场范围内, 传入 mediatime 为：$frameMediaTime")
                    objectState = getObjectState(timePosition)
                    cameraState = PanoTransPlusAnimation.getCameraState(timePosition)
                } else {
                    //大于转场范围
                    timePosition.setMediaTimeMs((it.duration + transitionStartTime).toDouble())
                    sLogger.d("PanoTransPlusAnimation 大于转场范围内, 传入 mediatime 为：$frameMediaTime")
                    objectState = getObjectState(timePosition)
                    cameraState = PanoTransPlusAnimation.getCameraState(timePosition)
                }
                // Caps the camera fov at 161 degrees, converted to radians.
                cameraState?.let { modelState: ModelState ->
                    if (modelState.fov > Math.toRadians(161.0)) {
                        modelState.fov = Math.toRadians(161.0).toFloat()
                    }
                }
                return ObjectCutsceneResult(objectState, cameraState)
            }
        } catch (throwable: Throwable) {
            sLogger.d("PanoTransPlusAnimation${throwable.message}")
        }
        return null
    }

    /**
     * Clip index 0 queries the cutscene object state and any other index the regular object state;
     * the result is null if the animation was never created.
     */
    private fun getObjectState(timePosition: TimePosition): PanoTransPlusAnimation.ObjectState? {
        if (timePosition.clipIndex == 0) {
            return panoTransPlusAnimation?.getCutsceneObjectState(timePosition)
        } else {
            return panoTransPlusAnimation?.getObjectState(timePosition)
        }
    }

    /**
     * Initialises on the first call only; later calls ignore startMediaTime and clipIndex and
     * return the existing instance.
     */
    fun getPanoTransPlusAnimation(startMediaTime: Double, clipIndex: Int): PanoTransPlusAnimation {
        if (panoTransPlusAnimation == null) {
            initPanoTrans(startMediaTime, clipIndex)
        }
        return panoTransPlusAnimation!!
    }

    /**
     * Gives the outgoing clip (preClipIndex) and the incoming clip (preClipIndex + 1) their
     * original model states as end points. Requires originalTransform to hold two entries, and
     * does nothing while the animation is null.
     */
    private fun updateEndPointConstraint(preClipIndex: Int) {
        panoTransPlusAnimation?.let {
            val endPoint = arrayOfNulls<PanoTransPlusAnimation.EndPointConstraint>(2)
            endPoint[0] = PanoTransPlusAnimation.EndPointConstraint().apply {
                this.originalModelStateBeforePanoTransPlusAnimation = getModelStateByTransform(originalTransform!![0])
                clipIndex = preClipIndex
            }
            endPoint[1] = PanoTransPlusAnimation.EndPointConstraint().apply {
                this.originalModelStateBeforePanoTransPlusAnimation = getModelStateByTransform(originalTransform!![1])
                clipIndex = preClipIndex + 1
            }
            it.setEndPointConstraint(endPoint.requireNoNulls())
        }
    }

    /**
     * Copies the transform's values without unit conversion, storing roll as preRoll.
     */
    private fun getModelStateByTransform(pt: Transform): ModelState {
        val modelState = ModelState()
        modelState.fov = pt.fov
        modelState.distance = pt.distance
        modelState.yaw = pt.yaw
        modelState.preRoll = pt.roll
        modelState.pitch = pt.pitch
        sLogger.d("panoTransPlusAnimation updateEndPointConstraint\t\tfov: ${modelState.fov}\tdistance: ${modelState.distance}\tyaw${modelState.yaw}\troll${modelState.preRoll}\tpitch${modelState.pitch}")
        return modelState
    }

    /**
     * Stores the instance before InitWithJson, so it is kept even if initialisation returns an
     * error code or throws. The time range runs from transitionStartMediaTime for the transition's
     * duration, and the Y fov flag is set with the width/height ratio. For a non-NewPano
     * transition, a new instance is returned without being stored.
     */
    private fun initPanoTrans(transitionStartMediaTime: Double, clipIndex: Int): PanoTransPlusAnimation {
        try {
            (transitionMetaData as? NewPanoTransition)?.let {
                val panoTransPlusAnimation = PanoTransPlusAnimation()
                this.panoTransPlusAnimation = panoTransPlusAnimation
                val error = panoTransPlusAnimation.InitWithJson(it.vr360JsonSign, true)
                sLogger.d("PanoTransPlusAnimation init error code:$error")
                panoTransPlusAnimation.setStartTimeStampMs(transitionStartMediaTime)
                panoTransPlusAnimation.setEndTimeStampMs(transitionStartMediaTime + it.duration)
                panoTransPlusAnimation.setYFov(true,screenRatio!![0] * 1.0 / screenRatio!![1])
                updateEndPointConstraint(clipIndex)

            } ?: return PanoTransPlusAnimation()
        } catch (throwable: Throwable) {
            sLogger.d("PanoTransPlusAnimation${throwable.message}")
        }
        return panoTransPlusAnimation!!
    }

    /**
     * Returns transforms for the outgoing (0) and incoming (1) clip across the padded timeline. In
     * the first 500 ms, clip 0 blends from its original transform toward processor 0's state at 1
     * ms. In the last 500 ms, clip 1 blends from processor 1's state at duration - 1 to its
     * original transform. In between, both follow their processors. With duration 1000, offset 250
     * gives factor 0.5, 1700 gives factor 0.4, and 900 gives processor position 400.
     */
    fun getCameraTransform(frameMediaTime: Double, transitionStartMediaTime: Double): Array<Transform?> {
        val result = arrayOfNulls<Transform>(2)
        val transition = transitionMetaData ?: return result

        val isPreClipPrepare = (frameMediaTime >= transitionStartMediaTime
                && frameMediaTime <= transitionStartMediaTime + PANO_CUT_SCENE_PREPARE_TIME_MS)
        val isNextClipPrepare = (frameMediaTime >= transitionStartMediaTime + getTransitionDuration() - PANO_CUT_SCENE_PREPARE_TIME_MS
                && frameMediaTime <= transitionStartMediaTime + getTransitionDuration())

        if(isPreClipPrepare) {
            val factor: Float = ((frameMediaTime - transitionStartMediaTime) / PANO_CUT_SCENE_PREPARE_TIME_MS).toFloat().coerceAtMost(1f).coerceAtLeast(0f)
            sLogger.d("getCameraTransform preClipPrepare, factor: $factor")
            val nextClipTransform = transitionProcessor!![0].getTransitionState(1).run {
                convertTransState(this, screenRatio!!)
            }
            result[0] = getTransformByFactor(originalTransform!![0], nextClipTransform, factor)
            result[1] = transitionProcessor!![1].getTransitionState(1).run {
                convertTransState(this, screenRatio!!)
            }
        } else if(isNextClipPrepare) {
            val factor: Float = ((frameMediaTime - (transitionStartMediaTime + getTransitionDuration() - PANO_CUT_SCENE_PREPARE_TIME_MS)) / PANO_CUT_SCENE_PREPARE_TIME_MS).toFloat().coerceAtMost(1f).coerceAtLeast(0f)
            sLogger.d("getCameraTransform nextClipPrepare, factor: $factor")
            val preClipTransform = transitionProcessor!![1].getTransitionState(transition.duration.toLong() - 1).run {
                convertTransState(this, screenRatio!!)
            }
            // getTransformByFactor shifts the angles of its second argument, so the yaw, pitch and
            // roll of the stored originalTransform[1] may change by multiples of 2π here.
            result[1] = getTransformByFactor(preClipTransform, originalTransform!![1], factor)
            result[0] = transitionProcessor!![0].getTransitionState(transition.duration.toLong() - 1).run {
                convertTransState(this, screenRatio!!)
            }
        } else {
            val transitionPosition = frameMediaTime - (transitionStartMediaTime + PANO_CUT_SCENE_PREPARE_TIME_MS)
            sLogger.d("getCameraTransform, transitionPosition: $transitionPosition")
            if (transitionPosition < 0) {
                sLogger.e("transitionPosition($transitionPosition) < 0")
            }
            if (transitionPosition > transition.duration) {
                sLogger.e("transitionPosition($transitionPosition) > duration(${transition.duration})")
            }
            // Without processors, both entries stay null.
            if (transitionProcessor != null) {
                for (prop in 0 until transitionProcessor!!.size) {
                    transitionProcessor!![prop].getTransitionState(transitionPosition.toLong()).run {
                        result[prop] = convertTransState(this, screenRatio!!)
                    }
                }
            }
        }
        // Both results get the same 161-degree fov cap used in getObjectTransitionResult.
        result[0]?.let {
            if (it.fov > Math.toRadians(161.0)) {
                it.fov = Math.toRadians(161.0).toFloat()
            }
        }
        result[1]?.let {
            if (it.fov > Math.toRadians(161.0)) {
                it.fov = Math.toRadians(161.0).toFloat()
            }
        }
        return result
    }

    /**
     * TransState（角度）转成 Transform（弧度）
     */
    private fun convertTransState(transState: TransState, screenRatio: IntArray): Transform {
        // Distance goes through the Rajawali-to-BMG conversion, and the X fov becomes a Y fov for
        // the screen's width and height before being converted to radians.
        return Transform().apply {
            this.distance = FovDistanceUtils.convertRajawaliDistanceToBmgDistance(transState.distance.toFloat())
            this.fov = Math.toRadians(FovDistanceUtils.convertXFovToYFovDegree(transState.fov, screenRatio[0], screenRatio[1]).toDouble()).toFloat()
            this.yaw = Math.toRadians(transState.yaw).toFloat()
            this.pitch = Math.toRadians(transState.pitch).toFloat()
            this.roll = Math.toRadians(transState.roll).toFloat()
        }
    }

    /**
     * The inverse of convertTransState: radians become degrees, the Y fov becomes an X fov, and
     * distance uses the BMG-to-Rajawali conversion; prepareData seeds the processors with these
     * values.
     */
    private fun convertTransform(transform: Transform, screenRatio: IntArray): TransState {
        return TransState().apply {
            this.distance = FovDistanceUtils.convertBmgDistanceToRajawaliDistance(transform.distance)
            this.fov = FovDistanceUtils.convertYFovToXFovDegree(Math.toDegrees(transform.fov.toDouble()), screenRatio[0], screenRatio[1])
            this.yaw = Math.toDegrees(transform.yaw.toDouble())
            this.pitch = Math.toDegrees(transform.pitch.toDouble())
            this.roll = Math.toDegrees(transform.roll.toDouble())
        }
    }

    /**
     * Blends linearly from first (factor 0) to second (factor 1). Each angle of secondTransform is
     * first shifted in place by 2π until it lies within π of the first, so the blend takes the
     * short way round. For example, yaw 3.0 against -3.0 becomes 3.283, a difference of about 0.28
     * instead of 6.
     */
    private fun getTransformByFactor(firstTransform: Transform, secondTransform: Transform, factor: Float): Transform {
        while (Math.abs(secondTransform.yaw - firstTransform.yaw) > Math.PI) {
            if(secondTransform.yaw > firstTransform.yaw) {
                secondTransform.yaw = (secondTransform.yaw - Math.PI * 2).toFloat()
            } else {
                secondTransform.yaw = (secondTransform.yaw + Math.PI * 2).toFloat()
            }
        }
        while (Math.abs(secondTransform.pitch - firstTransform.pitch) > Math.PI) {
            if(secondTransform.pitch > firstTransform.pitch) {
                secondTransform.pitch = (secondTransform.pitch - Math.PI * 2).toFloat()
            } else {
                secondTransform.pitch = (secondTransform.pitch + Math.PI * 2).toFloat()
            }
        }
        while (Math.abs(secondTransform.roll - firstTransform.roll) > Math.PI) {
            if(secondTransform.roll > firstTransform.roll) {
                secondTransform.roll = (secondTransform.roll - Math.PI * 2).toFloat()
            } else {
                secondTransform.roll = (secondTransform.roll + Math.PI * 2).toFloat()
            }
        }
        return Transform().apply {
            this.distance = firstTransform.distance + (secondTransform.distance - firstTransform.distance) * factor
            this.fov = firstTransform.fov + (secondTransform.fov - firstTransform.fov) * factor
            this.yaw = firstTransform.yaw + (secondTransform.yaw - firstTransform.yaw) * factor
            this.pitch = firstTransform.pitch + (secondTransform.pitch - firstTransform.pitch) * factor
            this.roll = firstTransform.roll + (secondTransform.roll - firstTransform.roll) * factor
        }
    }

    /**
     * Samples layers 0 and 1 at the given progress. Missing properties fall back to opacity 1,
     * position 0, scale 1 and rotation 0, with rotation converted from degrees to radians; a
     * composition without transform data gives null.
     */
    private fun getTransitionTransform(compositionData: CompositionData?, progress: Float): TransitionTransform? {
        if (compositionData != null && compositionData.containsTransformData()) {
            val opacity1 = compositionData.getTransformOpacityByProgress(0, progress)
            val transPosition1 = compositionData.getTransformPositionByProgress(0, progress)
            val scale1 = compositionData.getTransformScaleByProgress(0, progress)
            val rotation1 = compositionData.getTransformRotationByProgress(0, progress)
            val opacity2 = compositionData.getTransformOpacityByProgress(1, progress)
            val transPostion2 = compositionData.getTransformPositionByProgress(1, progress)
            val scale2 = compositionData.getTransformScaleByProgress(1, progress)
            val rotation2 = compositionData.getTransformRotationByProgress(1, progress)
            return TransitionTransform(
                // NOTE：透明度在 lottie 左右下数值控制范围：0 - 100
                opacity1?.let {
                    // Opacity 50 becomes 0.5, while 100 or more becomes 0.9999 rather than 1.
                    if (it.value / 100.0F >= 1) 0.9999F else it.value / 100.0F
                } ?: 1.0F,
                transPosition1?.let { it.point[0] } ?: 0.0F,
                transPosition1?.let { it.point[1] } ?: 0.0F,
                0.0F, 0.0F,
                scale1?.let { it.xScale } ?: 1.0F,
                scale1?.let { it.yScale } ?: 1.0F,
                Math.toRadians(rotation1?.value?.toDouble() ?: 0.0).toFloat(),
                // NOTE：透明度在 lottie 左右下数值控制范围：0 - 100
                opacity2?.let {
                    if (it.value / 100.0F >= 1) 0.9999F else it.value / 100.0F
                } ?: 1.0F,
                transPostion2?.let { it.point[0] } ?: 0.0F,
                transPostion2?.let { it.point[1] } ?: 0.0F,
                0.0F, 0.0F,
                scale2?.let { it.xScale } ?: 1.0F,
                scale2?.let { it.yScale } ?: 1.0F,
                Math.toRadians(rotation2?.value?.toDouble() ?: 0.0).toFloat()
            )
        }
        return null
    }

    /**
     * Samples Gaussian blur and radial effect values for layers 0 and 1. Any missing value,
     * including a null centre point, becomes 0, and a composition without effect data gives null.
     */
    private fun getTransitionEffect(compositionData: CompositionData?, progress: Float): TransitionEffect? {
        if (compositionData != null && compositionData.containsEffectData()) {
            val guassLevel1 = compositionData.getEffectGaussianBlurriness(0, progress)
            val guassDimension1 = compositionData.getEffectGaussianDimensions(0, progress)
            val radialLevel1 = compositionData.getEffectRadialAmount(0, progress)
            val radialCenterPoint1 = compositionData.getEffectRadialCenter(0, progress)
            val radialType1 = compositionData.getEffectRadialType(0, progress)
            val guassLevel2 = compositionData.getEffectGaussianBlurriness(1, progress)
            val guassDimension2 = compositionData.getEffectGaussianDimensions(1, progress)
            val radialLevel2 = compositionData.getEffectRadialAmount(1, progress)
            val radialCenterPoint2 = compositionData.getEffectRadialCenter(1, progress)
            val radialType2 = compositionData.getEffectRadialType(1, progress)
            return TransitionEffect(
                guassLevel1?.let { it.value } ?: 0.0F,
                guassDimension1?.let { it.value.toFloat() } ?: 0.0F,
                radialLevel1?.let { it.value } ?: 0.0F,
                radialCenterPoint1?.let { it.point?.get(0) } ?: 0.0F,
                radialCenterPoint1?.let { it.point?.get(1) } ?: 0.0F,
                radialType1?.let { it.value.toFloat() } ?: 0.0F,
                guassLevel2?.let { it.value } ?: 0.0F,
                guassDimension2?.let { it.value.toFloat() } ?: 0.0F,
                radialLevel2?.let { it.value } ?: 0.0F,
                radialCenterPoint2?.let { it.point?.get(0) } ?: 0.0F,
                radialCenterPoint2?.let { it.point?.get(1) } ?: 0.0F,
                radialType2?.let { it.value.toFloat() } ?: 0.0F
            )
        }
        return null
    }

    /**
     * Reads the mask shape and opacity of layer 1 only and builds the mask through MaskPathUtils
     * with the fixed 500 by 500 arguments, logging the time taken.
     */
    private fun getLottieMaskData(compositionData: CompositionData?, progress: Float): LottieUpdateInfo.LottieMaskData? {
        if (compositionData != null && compositionData.containsMaskData()) {
            val startTime = SystemClock.uptimeMillis()
            val shape = compositionData.getMaskShape(1, progress)
            val fade = compositionData.getMaskOpacity(1, progress)
            return MaskPathUtils.getLottieMaskData(shape, fade, 500, 500).also {
                val endTime = SystemClock.uptimeMillis()
                sLogger.d("generate lottie mask cost: ${endTime - startTime}ms")
            }
        }
        return null
    }

    /**
     * prepareData fills all three fields before assigning the struct to transitionsStruct; the
     * other code only reads it.
     */
    private class TransitionsStruct {

        var startTime: Long = 0L
        var endTime: Long = 0L
        var compositionData: CompositionData? = null
    }
}
