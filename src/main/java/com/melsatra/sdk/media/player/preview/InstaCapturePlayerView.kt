/*
 * Hosts a CapturePlayerView as a child view and exposes it as a PreviewPlayer for camera preview.
 * prepare merges the caller's PreviewParams with the camera module's ICaptureSupportConfig and
 * hands the result to the inner view through setParams. It then reads the view's captureParams
 * back, so the ratio, constraint and stab type match what the player kept. Offset data, stab
 * offset and window crop are cached in fields, so play, a crop change or an offset-type change can
 * push them again through applyPreviewOffset. Constraint, crop and screen-ratio changes reach the
 * inner view only while prepared is true, which destroy clears. Listener callbacks are forwarded
 * to the main thread through post.
 */
package com.melsatra.sdk.media.player.preview

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import com.melsatra.graphicpath.render.engine.Transform
import com.melsatra.graphicpath.render.source.AssetInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.insta360.basemedia.model.GestureControlMode
import com.melsatra.insta360.basemedia.ui.player.capture.CameraRenderSurfaceInfo
import com.melsatra.insta360.basemedia.ui.player.capture.CapturePlayerView
import com.melsatra.insta360.basemedia.ui.player.capture.IMediaFrameCallback
import com.melsatra.insta360.basemedia.ui.player.capture.SimpleCaptureParams
import com.melsatra.insta360.basemedia.ui.player.capture.SimplePlayCaptureParams
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener
import com.melsatra.insta360.basemedia.ui.player.listener.ICapturePlayerViewListener
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack
import com.melsatra.onestream.pipeline.ICameraPreviewPipeline
import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.bridge.shared.preview.ICaptureSupportConfig
import com.melsatra.sdk.bridge.shared.preview.PreviewRenderModel
import com.melsatra.sdk.bridge.shared.preview.PreviewStabType
import com.melsatra.sdk.bridge.shared.preview.PreviewStitchType
import com.melsatra.sdk.common.exception.NativeException
import com.melsatra.sdk.common.log.Logger
import com.melsatra.sdk.media.api.common.OffsetType
import com.melsatra.sdk.media.api.common.RenderModel
import com.melsatra.sdk.media.api.common.StabType
import com.melsatra.sdk.media.api.listener.PlayerGestureListener
import com.melsatra.sdk.media.api.listener.PlayerViewListener
import com.melsatra.sdk.media.api.params.PreviewParams
import com.melsatra.sdk.media.api.player.PreviewPlayer
import com.melsatra.sdk.media.core.model.OffsetData as CommonOffsetData
import com.melsatra.sdk.media.core.model.WindowCropInfo

import kotlin.math.min

/**
 * All rendering is delegated to capturePlayerView; this class keeps the state that must outlive
 * one setParams call, such as cached offsets, the pending crop, the constraint preset and the
 * config defaults read at prepare.
 */
class InstaCapturePlayerView : FrameLayout, PreviewPlayer {

    private companion object {
        private const val TAG = "InstaCapturePlayerView"
        /**
         * Fallback used by prepare when neither PreviewParams nor the config supplies a ratio with
         * both parts positive.
         */
        private val DEFAULT_SCREEN_RATIO = 16 to 9
    }

    private lateinit var capturePlayerView: CapturePlayerView
    private var playerViewListener: PlayerViewListener? = null
    /**
     * Set by prepare and cleared by destroy; while it is non-null and prepared is true, offsets
     * are rebuilt against this asset instead of being passed through unchanged.
     */
    private var preparedPreviewAssetInfo: AssetInfo? = null
    /**
     * Stab asset captured at prepare and fed to buildPreviewStabOffset each time the offset is
     * re-applied.
     */
    private var preparedStabAssetInfo: AssetInfo? = null
    /**
     * Guards onFirstFrameRendered so the listener gets it once per prepare or play; both reset it
     * to false.
     */
    private var hasDispatchedFirstFrame = false
    /**
     * Starts at 16:9, is replaced in prepare by the resolved ratio, and is replaced again by the
     * player's own ratio if it reports a valid one.
     */
    private var currentScreenRatio: Pair<Int, Int> = DEFAULT_SCREEN_RATIO
    /**
     * Last preset or explicit constraint; applyConstraint pushes it only when prepared, and getFov
     * and getDistance fall back to its defaults while the player has no camera transform.
     */
    private var currentConstraintState: PreviewPlayerConstraintState = normalConstraint(currentScreenRatio)
    /**
     * Mirror of the chosen stab type, used by getStabType and by prepare when the player has no
     * captureParams.
     */
    private var currentStabType: StabType = StabType.AUTO
    private var offsetType: OffsetType = OffsetType.ORIGINAL
    /**
     * Once setOffsetType has run this stays true, also across destroy, so later prepare calls keep
     * the caller's offset type instead of resolving a default from mediaOffset.
     */
    private var hasExplicitOffsetType = false
    /**
     * Offset replayed by play, applyOffsetType and crop changes; it is null only before the first
     * prepare or setOffset, or after destroy.
     */
    private var lastOffsetData: OffsetData? = null
    /**
     * Stab offset paired with lastOffsetData; destroy resets it to an empty string together with
     * the offset.
     */
    private var lastStabOffset: String = ""
    /**
     * Kept even before prepare, so the crop can be applied as soon as prepare finishes, and it is
     * re-applied on every play; destroy leaves it in place.
     */
    private var pendingWindowCropInfo: WindowCropInfo? = null
    /**
     * Stitch type from the config at the last prepare, which setDynamicStitchEnabled(true)
     * restores; it stays NORMAL until prepare runs.
     */
    private var defaultStitchType: PreviewStitchType = PreviewStitchType.NORMAL
    /**
     * STAB_OFF until the first prepare, so AUTO passed to setStabType before then selects
     * STAB_OFF.
     */
    private var configDefaultStabType: PreviewStabType = PreviewStabType.STAB_OFF

    /**
     * True between a successful prepare and destroy; gates constraint pushes, crop application,
     * native screen-ratio changes and offset rebuilding.
     */
    private var prepared = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attributeSet, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Every constructor ends here, so capturePlayerView is assigned and attached before any other
     * member can run.
     */
    private fun initView(context: Context) {
        capturePlayerView = CapturePlayerView(context)
        addView(capturePlayerView)
    }

    /**
     * Passes the lifecycle straight to the inner view; nothing is stored here.
     */
    fun setLifecycle(l: Lifecycle) {
        capturePlayerView.setLifecycle(l)
    }

    /**
     * Throws if the camera module, its capture support config or previewAssetInfo is missing, or
     * if no positive preview size can be found. Values in PreviewParams win where they are set
     * (positive size and fps, a valid ratio, an explicit render model or stab type), and the
     * config fills in the rest. Each call resets the first-frame flag and replaces the cached
     * asset info and offsets with the config's. It finishes by applying any pending window crop.
     */
    override fun prepare(params: PreviewParams) {
        val cameraModule = ModuleRegistry.getCameraModule().getOrThrow()
        val captureSupportConfig = cameraModule.captureSupportConfig.getOrThrow()
        val previewAssetInfo = captureSupportConfig.previewAssetInfo
            ?: error("Preview asset info is unavailable from ICaptureSupportConfig")
        // A non-positive width or height in params means the config value is used; for example,
        // width 0 with a config width of 1920 gives 1920.
        val previewWidth = params.width.takeIf { it > 0 } ?: captureSupportConfig.previewWidth
        val previewHeight = params.height.takeIf { it > 0 } ?: captureSupportConfig.previewHeight
        check(previewWidth > 0 && previewHeight > 0) {
            "Preview size is unavailable from both ICaptureSupportConfig and PreviewParams"
        }
        // A ratio counts only if both parts are positive: params (0, 9) is skipped, then the
        // config ratio is tried, then 16:9.
        val previewScreenRatio = params.screenRatio
            .takeIf { (width, height) -> width > 0 && height > 0 }
            ?: captureSupportConfig.previewScreenRatio.takeIf { (width, height) -> width > 0 && height > 0 }
            ?: DEFAULT_SCREEN_RATIO

        currentScreenRatio = previewScreenRatio
        Logger.d(
            TAG,
            "prepare width=$previewWidth height=$previewHeight screenRatio=$previewScreenRatio"
        )
        // An explicit offset type from setOffsetType wins; otherwise the default is derived again
        // from the config's mediaOffset on each prepare.
        offsetType = when {
            hasExplicitOffsetType -> offsetType
            else -> resolveDefaultPreviewOffsetType(captureSupportConfig.mediaOffset)
        }
        val previewStabOffset = buildPreviewStabOffset(
            stabAssetInfo = captureSupportConfig.stabAssetInfo,
            mediaOffset = captureSupportConfig.mediaOffset,
            offsetType = offsetType,
            fallbackStabOffset = captureSupportConfig.stabOffset,
        )
        // Only PLANE and PLANE_STITCH override the config; any other render model in params defers
        // to previewRenderModelType.
        val previewRenderModelType = when {
            params.renderModel == RenderModel.PLANE -> PreviewRenderModel.PLANE
            params.renderModel == RenderModel.PLANE_STITCH -> PreviewRenderModel.PLANE_STITCH
            else -> captureSupportConfig.previewRenderModelType
        }
        // Each concrete stab type maps one to one; AUTO falls through to the config's
        // previewStabType.
        val previewStabType = when {
            params.stabType == StabType.STAB_OFF -> PreviewStabType.STAB_OFF
            params.stabType == StabType.STAB_STILL -> PreviewStabType.STAB_STILL
            params.stabType == StabType.STAB_FREE_FOOTAGE -> PreviewStabType.STAB_FREE_FOOTAGE
            params.stabType == StabType.STAB_FULL_DIRECTIONAL -> PreviewStabType.STAB_FULL_DIRECTIONAL
            params.stabType == StabType.STAB_Z_DIRECTIONAL -> PreviewStabType.STAB_Z_DIRECTIONAL
            else -> captureSupportConfig.previewStabType
        }
        // Stab type used when AUTO is selected later
        configDefaultStabType = captureSupportConfig.previewStabType
        Logger.i(
            TAG,
            "prepareConfig cameraType=${captureSupportConfig.previewCameraType} " +
                "fileType=${captureSupportConfig.previewFileType} " +
                "fitMode=${captureSupportConfig.previewFitMode} " +
                "gyroType=${captureSupportConfig.previewGyroType} " +
                "stabType=$previewStabType " +
                "stitchType=${captureSupportConfig.previewStitchType} " +
                "renderModel=$previewRenderModelType " +
                "rotate=${captureSupportConfig.isRotateEnabled}/${captureSupportConfig.isRotateScreenRatioEnabled} " +
                "stabilize=${captureSupportConfig.isStabilizeEnabled} " +
                "gesture=${captureSupportConfig.isGestureEnabledByMode && params.isGestureEnabled} " +
                "asset=${previewAssetInfo.cropWindowSrcWidth}x${previewAssetInfo.cropWindowSrcHeight}" +
                "->${previewAssetInfo.cropWindowDstWidth}x${previewAssetInfo.cropWindowDstHeight} " +
                "lensCount=${previewAssetInfo.cameraLensCount} " +
                "lensType=${previewAssetInfo.cameraLensType} " +
                "stabOffset=$previewStabOffset"
        )
        // Remembered for setDynamicStitchEnabled, which switches between this type and NORMAL.
        defaultStitchType = captureSupportConfig.previewStitchType

        val previewParams = SimpleCaptureParams().apply {
            isInstaMedia = true
            width = previewWidth
            height = previewHeight
            // Capped at 30: params.fps 60 gives 30.0, while params.fps 0 with a config fps of 24
            // gives 24.0.
            fps = min(
                params.fps.takeIf { it > 0 } ?: captureSupportConfig.previewFps,
                30,
            ).toDouble()
            cameraType = captureSupportConfig.previewCameraType
            screenRatio = intArrayOf(previewScreenRatio.first, previewScreenRatio.second)
            val previewConstraintData = captureSupportConfig.constraintData
            // The config's constraint ratio is passed both inside Constraint and as
            // constraintRatio, the same pairing that applyConstraint uses later.
            constraint = Constraint(
                previewConstraintData.widthRatio,
                previewConstraintData.heightRatio,
                previewConstraintData.minFov,
                previewConstraintData.maxFov,
                previewConstraintData.defaultFov,
                previewConstraintData.minDistance,
                previewConstraintData.maxDistance,
                previewConstraintData.defaultDistance,
            )
            constraintRatio = intArrayOf(
                previewConstraintData.widthRatio,
                previewConstraintData.heightRatio,
            )
            isRotateEnabled = captureSupportConfig.isRotateEnabled
            isRotateScreenRatioEnabled = captureSupportConfig.isRotateScreenRatioEnabled
            // Fusion needs both the config capability and the caller's isColorFusion request.
            isImageFusion = captureSupportConfig.isImageFusionEnabled && params.isColorFusion
            gyroType = captureSupportConfig.previewGyroType.nativeValue
            val previewStitchType = captureSupportConfig.previewStitchType
            stitchType = previewStitchType.nativeValue
            stabType = previewStabType.nativeValue
            fitMode = captureSupportConfig.previewFitMode.nativeValue
            fileType = captureSupportConfig.previewFileType.toNativeValue()
            // The offset is built from the config's mediaOffset with the offset type resolved
            // above, not from any offset passed earlier through setOffset.
            offsetData = buildPreviewOffsetData(
                assetInfo = previewAssetInfo,
                mediaOffset = captureSupportConfig.mediaOffset,
                offsetType = offsetType,
            )
            offsetVersion = getPlayerOffsetVersion(captureSupportConfig)
            isFishEyeEdgePaddingOn = captureSupportConfig.isFishEyeEdgePaddingEnabled
            isBlendAngleOptimizeEnable = captureSupportConfig.isBlendAngleOptimizeEnabled
            isPowerPanoMode = captureSupportConfig.isPowerPanoEnabled
            dynamicAlphaFlag = captureSupportConfig.isDynamicAlphaSupported
            blendUsingFisheyeMask = captureSupportConfig.isBlendUsingFisheyeMaskSupported
            supportUpFlowV2 = captureSupportConfig.isSupportUpFlowV2
            setIsSelfie(captureSupportConfig.isSelfie)
            gestureControlMode = GestureControlMode.World
            previewDeltaNs = captureSupportConfig.previewDeltaNs
            frameDurationInMS = captureSupportConfig.frameDurationMs
            this.stabOffset = previewStabOffset
            // A negative stabCacheFrameNum leaves the SimpleCaptureParams default in place; zero
            // and above are passed through.
            if (params.stabCacheFrameNum >= 0) {
                stabCacheFrameNum = params.stabCacheFrameNum
            }
            renderAtOnce = params.isRenderAtOnce
            playbackParams = PlaybackParams().apply {
                isDualStream = captureSupportConfig.isDualStream
            }
            assetInfo = previewAssetInfo
        }
        // Gestures need both the config mode and the caller's flag, and the result drives all four
        // gesture switches alike.
        val gestureEnabled = captureSupportConfig.isGestureEnabledByMode && params.isGestureEnabled
        val simplePlayCaptureParams = SimplePlayCaptureParams().apply {
            this.renderModelType = previewRenderModelType.nativeValue
            isGestureEnabled = gestureEnabled
            isGestureHorizontalEnabled = gestureEnabled
            isGestureVerticalEnabled = gestureEnabled
            setGestureZoomEnabled(gestureEnabled)
            isStabilizeEnabled = captureSupportConfig.isStabilizeEnabled
            isCopyVideoHwaccel = params.isCopyVideoHwaccel
            isVideoHwaccelEnabled = params.isVideoHwaccelEnabled
            isOnlyStitchSurfaceRender = params.isOnlyStitchSurfaceRender
            // A custom render surface is attached only with a non-null surface and both sizes
            // positive; otherwise cameraRenderSurfaceInfo is left unset.
            if (params.cameraRenderSurface != null &&
                params.cameraRenderSurfaceWidth > 0 &&
                params.cameraRenderSurfaceHeight > 0
            ) {
                this.cameraRenderSurfaceInfo = CameraRenderSurfaceInfo().apply {
                    mSurface = params.cameraRenderSurface
                    renderWidth = params.cameraRenderSurfaceWidth
                    renderHeight = params.cameraRenderSurfaceHeight
                }
            }
        }
        // Reset before setParams so the first frame rendered after this prepare is reported again.
        hasDispatchedFirstFrame = false
        // The sweep time comes from the camera module's rolling shutter time, or 0.0 when that
        // result is a failure.
        ModuleRegistry.getCameraModule().onSuccess { provider ->
            capturePlayerView.mSweepTimeMs = provider.rollingShutterTime.getOrDefault(0.0)
        }
        // Hands both parameter sets to the inner view; the steps after this read back the state
        // the view settled on.
        capturePlayerView.setParams(previewParams, simplePlayCaptureParams)
        // Cached offset state is taken from the config, replacing any offset set earlier through
        // setOffset.
        preparedPreviewAssetInfo = previewAssetInfo
        preparedStabAssetInfo = captureSupportConfig.stabAssetInfo
        lastOffsetData = captureSupportConfig.mediaOffset.toNativeOffsetData()
        lastStabOffset = captureSupportConfig.stabOffset
        // The player may have adjusted the ratio and constraint while applying the params
        val nativeScreenRatio = capturePlayerView.captureParams?.screenRatio
            ?.takeIf { it.size >= 2 && it[0] > 0 && it[1] > 0 }
        if (nativeScreenRatio != null) {
            currentScreenRatio = nativeScreenRatio[0] to nativeScreenRatio[1]
        }
        val nativeConstraint = capturePlayerView.captureParams?.constraint
        if (nativeConstraint != null) {
            val nativeConstraintRatio = capturePlayerView.captureParams?.constraintRatio
            // Each constraint ratio entry must be positive, otherwise the screen ratio fills in;
            // for example, constraintRatio [0, 9] with a 16:9 screen gives 16 to 9.
            val constraintWidthRatio = nativeConstraintRatio?.getOrNull(0)?.takeIf { it > 0 }
                ?: currentScreenRatio.first
            val constraintHeightRatio = nativeConstraintRatio?.getOrNull(1)?.takeIf { it > 0 }
                ?: currentScreenRatio.second
            // When the player reports a constraint, any constraint or preset chosen before prepare
            // is replaced here without ever being pushed to the player.
            currentConstraintState = PreviewPlayerConstraintState(
                ratio = constraintWidthRatio to constraintHeightRatio,
                minFov = nativeConstraint.minFov,
                maxFov = nativeConstraint.maxFov,
                defaultFov = nativeConstraint.defaultFov,
                minDistance = nativeConstraint.minDistance,
                maxDistance = nativeConstraint.maxDistance,
                defaultDistance = nativeConstraint.defaultDistance,
            )
        }
        // Synced from the player's stab type so that currentStabType and getStabType agree after
        // prepare.
        currentStabType = StabType.nativeOf(
            capturePlayerView.captureParams?.stabType ?: currentStabType.nativeValue,
        )
        // prepared must be set before the pending crop is applied, because applyWindowCropInfo
        // returns early while it is false.
        prepared = true
        pendingWindowCropInfo?.let(::applyWindowCropInfo)
    }

    /**
     * Picks the first non-empty version in mediaOffset, checking 6, then 3, 2 and 1; for example,
     * an empty offsetV6 with a non-empty offsetV3 gives 3, and all empty also gives 6.
     */
    private fun getPlayerOffsetVersion(captureSupportConfig: ICaptureSupportConfig): Int {
        Logger.i(TAG, "mediaOffset = " + captureSupportConfig.mediaOffset)
        // 决定使用哪个offset版本
        return if (captureSupportConfig.mediaOffset.offsetV6.isNotEmpty()) {
            6
        } else if (captureSupportConfig.mediaOffset.offsetV3.isNotEmpty()) {
            3
        } else if (captureSupportConfig.mediaOffset.offsetV2.isNotEmpty()) {
            2
        } else if (captureSupportConfig.mediaOffset.offsetV1.isNotEmpty()) {
            1
        } else {
            6
        }
    }

    /**
     * Releases the inner view's resources and drops the prepared asset info and offsets, so later
     * setOffset calls reach the player untransformed until the next prepare. The pending crop, the
     * explicit offset type and the listener are left as they are.
     */
    override fun destroy() {
        capturePlayerView.destroyResources(true)
        prepared = false
        preparedPreviewAssetInfo = null
        preparedStabAssetInfo = null
        lastOffsetData = null
        lastStabOffset = ""
    }

    /**
     * Changes only the size; the player's current fps is passed back unchanged.
     */
    override fun setPreviewResolution(width: Int, height: Int) {
        Logger.d(TAG, "setPreviewResolution width=$width height=$height")
        capturePlayerView.setPreviewResolution(width, height, capturePlayerView.previewFps)
    }

    /**
     * Uses the same native call as setPreviewResolution and keeps the current width and height.
     */
    override fun setFps(fps: Int) {
        Logger.d(TAG, "setFps fps=$fps")
        capturePlayerView.setPreviewResolution(capturePlayerView.previewWidth, capturePlayerView.previewHeight, fps)
    }

    override fun getPreviewWidth(): Int = capturePlayerView.previewWidth

    override fun getPreviewHeight(): Int = capturePlayerView.previewHeight

    override fun getFps(): Int = capturePlayerView.previewFps

    /**
     * A null offsetV6 becomes an empty string. The pair is cached first, so play and crop changes
     * can replay it, and is then applied at once; before prepare it goes to the player as given.
     */
    override fun setOffset(offsetData: CommonOffsetData, stabOffset: String) {
        Logger.d(TAG, "setOffset offsetData=$offsetData stabOffset=$stabOffset")
        val nativeOffsetData = OffsetData(
            offsetData.offsetV1,
            offsetData.offsetV2,
            offsetData.offsetV3,
            offsetData.offsetV6 ?: "",
        )
        lastOffsetData = nativeOffsetData
        lastStabOffset = stabOffset
        applyPreviewOffset(nativeOffsetData, stabOffset)
    }

    /**
     * Stored even when unprepared, so prepare and every play apply it; when prepared it is also
     * applied at once.
     */
    override fun setWindowCropInfo(cropInfo: WindowCropInfo) {
        Logger.d(TAG, "setWindowCropInfo cropInfo=$cropInfo")
        pendingWindowCropInfo = cropInfo
        applyWindowCropInfo(cropInfo)
    }

    /**
     * Prefers the crop the inner view holds, converted back to the common type, and falls back to
     * the pending crop, which is the only source before prepare.
     */
    override fun getWindowCropInfo(): WindowCropInfo? {
        return capturePlayerView.windowCropInfo?.toWindowCropInfo() ?: pendingWindowCropInfo
    }

    override fun showPlayView() {
        capturePlayerView.setGraphicViewVisibility(View.VISIBLE)
    }

    override fun hidePlayView() {
        // GONE rather than INVISIBLE, so the graphic view also gives up its layout space.
        capturePlayerView.setGraphicViewVisibility(View.GONE)
    }

    override fun getPipeline(): ICameraPreviewPipeline = capturePlayerView.pipeline

    override fun updateRotate(rotateDegreeContent: Int, rotateDegree: Int, cameraPosture: Int, cameraPostureCorrected: Int) {
        Logger.d(
            TAG,
            "updateRotate rotateDegreeContent=$rotateDegreeContent rotateDegree=$rotateDegree " +
                "cameraPosture=$cameraPosture cameraPostureCorrected=$cameraPostureCorrected",
        )
        capturePlayerView.updateRotate(rotateDegreeContent, rotateDegree, cameraPosture, cameraPostureCorrected)
    }

    override fun redetectCameraRotation() {
        Logger.d(TAG, "redetectCameraRotation")
        capturePlayerView.redetectCameraRotation()
    }

    /**
     * The first-frame flag is reset before play, so the listener hears onFirstFrameRendered again.
     * The crop and then the offset are re-applied after play, in that order.
     */
    override fun play() {
        hasDispatchedFirstFrame = false
        capturePlayerView.play()
        Logger.d(TAG, "play re-apply crop=${pendingWindowCropInfo != null} offset=${lastOffsetData != null}")
        pendingWindowCropInfo?.let(::applyWindowCropInfo)
        lastOffsetData?.let { applyPreviewOffset(it, lastStabOffset) }
    }

    /**
     * pause and resume leave the inner view untouched.
     */
    override fun pause() = Unit

    override fun resume() = Unit

    override fun isLoading(): Boolean = capturePlayerView.isLoading

    override fun isPrepared(): Boolean = prepared

    override fun isPlaying(): Boolean = capturePlayerView.isPlaying

    override fun setGestureEnabled(enabled: Boolean) {
        capturePlayerView.isGestureEnabled = enabled
    }

    override fun isGestureEnabled(): Boolean = capturePlayerView.isGestureEnabled

    override fun setGestureHorizontalEnabled(enabled: Boolean) {
        capturePlayerView.isGestureHorizontalEnabled = enabled
    }

    override fun isGestureHorizontalEnabled(): Boolean = capturePlayerView.isGestureHorizontalEnabled

    override fun setGestureVerticalEnabled(enabled: Boolean) {
        capturePlayerView.isGestureVerticalEnabled = enabled
    }

    override fun isGestureVerticalEnabled(): Boolean = capturePlayerView.isGestureVerticalEnabled

    override fun setGestureZoomEnabled(enabled: Boolean) {
        capturePlayerView.isGestureZoomEnabled = enabled
    }

    override fun isGestureZoomEnabled(): Boolean = capturePlayerView.isGestureZoomEnabled

    /**
     * Wraps the public listener in an IGestureListener, or clears it with null. onDown and onTap
     * pass the listener's Boolean back to the inner view.
     */
    override fun setGestureListener(listener: PlayerGestureListener?) {
        capturePlayerView.setGestureListener(if (listener != null) object : IGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return listener.onDown(e)
            }

            override fun onTap(e: MotionEvent): Boolean {
                return listener.onTap(e)
            }

            override fun onUp() = listener.onUp()

            override fun onLongPress(e: MotionEvent) = listener.onLongPress(e)

            override fun onZoom() = listener.onZoom()

            override fun onZoomAnimation() = listener.onZoomAnimation()

            override fun onZoomAnimationEnd() = listener.onZoomAnimationEnd()

            // The motion events and distances are not forwarded; the listener only learns that a
            // scroll happened.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
                listener.onScroll()
            }

            override fun onFlingAnimation() = listener.onFlingAnimation()

            override fun onFlingAnimationEnd() = listener.onFlingAnimationEnd()
        } else null)
    }

    fun resetGestureOffset() {
        Logger.d(TAG, "resetGestureOffset")
        capturePlayerView.resetGestureRotate()
    }

    /**
     * The offsets go straight to the inner view's gesture rotation, the same state that
     * resetGestureOffset clears.
     */
    fun setGestureOffset(horizontalOffset: Float, verticalOffset: Float) {
        Logger.d(TAG, "setGestureOffset horizontalOffset=$horizontalOffset verticalOffset=$verticalOffset")
        capturePlayerView.setGestureRotate(horizontalOffset, verticalOffset)
    }

    /**
     * Missing entries in the returned array read as 0f, so a one-element array [x] gives (x, 0f).
     */
    fun getGestureOffset(): Pair<Float, Float> {
        val gestureRotate = capturePlayerView.gestureRotate!!
        return (gestureRotate.getOrNull(0) ?: 0f) to (gestureRotate.getOrNull(1) ?: 0f)
    }

    /**
     * A non-positive ratio part keeps the current screen ratio, and the ratio used here also
     * becomes currentScreenRatio. The state is always stored but reaches the player only when
     * prepared.
     */
    override fun setConstraint(
        widthRatio: Int,
        heightRatio: Int,
        minFov: Float,
        maxFov: Float,
        defaultFov: Float,
        minDistance: Float,
        maxDistance: Float,
        defaultDistance: Float,
    ) {
        Logger.d(
            TAG,
            "setConstraint widthRatio=$widthRatio heightRatio=$heightRatio minFov=$minFov " +
                "maxFov=$maxFov defaultFov=$defaultFov minDistance=$minDistance " +
                "maxDistance=$maxDistance defaultDistance=$defaultDistance",
        )
        currentScreenRatio = if (widthRatio > 0 && heightRatio > 0) {
            widthRatio to heightRatio
        } else {
            currentScreenRatio
        }
        currentConstraintState = PreviewPlayerConstraintState(
            ratio = currentScreenRatio,
            minFov = minFov,
            maxFov = maxFov,
            defaultFov = defaultFov,
            minDistance = minDistance,
            maxDistance = maxDistance,
            defaultDistance = defaultDistance,
        )
        applyConstraint(currentConstraintState)
    }

    /**
     * Swaps in a fixed preset built on the current screen ratio; like setConstraint, it is stored
     * before prepare but pushed only once prepared.
     */
    override fun switchNormalMode() {
        Logger.d(TAG, "switchNormalMode")
        currentConstraintState = normalConstraint(currentScreenRatio)
        applyConstraint(currentConstraintState)
    }

    /**
     * Fisheye preset: fov 0 to 100 with the default at 100, and distance 650 to 1588 with the
     * default at 650.
     */
    override fun switchFisheyeMode() {
        Logger.d(TAG, "switchFisheyeMode")
        currentConstraintState = fisheyeConstraint(currentScreenRatio)
        applyConstraint(currentConstraintState)
    }

    /**
     * Perspective preset: fov 80 to 140 with a default of 120, and all three distance values set
     * to 0.
     */
    override fun switchPerspectiveMode() {
        Logger.d(TAG, "switchPerspectiveMode")
        currentConstraintState = perspectiveConstraint(currentScreenRatio)
        applyConstraint(currentConstraintState)
    }

    /**
     * Reads the live camera transform; before one exists it returns the current constraint's
     * defaultFov, for example 54 under the normal preset.
     */
    override fun getFov(): Float {
        return capturePlayerView.cameraTransform?.fov ?: currentConstraintState.defaultFov
    }

    /**
     * Rebuilds the whole Transform from the current yaw, pitch, roll and distance, so only fov
     * changes; with no transform yet, those are 0f and the constraint's defaultDistance.
     */
    fun setFov(fov: Float) {
        Logger.d(TAG, "setFov fov=$fov")
        capturePlayerView.cameraTransform = Transform(getYaw(), getPitch(), getRoll(), getDistance(), fov)
    }

    override fun getDistance(): Float {
        return capturePlayerView.cameraTransform?.distance ?: currentConstraintState.defaultDistance
    }

    override fun getYaw(): Float = capturePlayerView.cameraTransform?.yaw ?: 0f

    override fun getPitch(): Float = capturePlayerView.cameraTransform?.pitch ?: 0f

    override fun getRoll(): Float = capturePlayerView.cameraTransform?.roll ?: 0f

    /**
     * Non-positive parts are ignored entirely. A valid ratio updates currentScreenRatio and the
     * constraint's ratio together but reaches the player only when prepared. prepare resolves the
     * ratio again from params and config, so a value set earlier does not survive it.
     */
    override fun setScreenRatio(ratioX: Int, ratioY: Int) {
        Logger.d(TAG, "setScreenRatio ratioX=$ratioX ratioY=$ratioY")
        if (ratioX > 0 && ratioY > 0) {
            currentScreenRatio = ratioX to ratioY
            currentConstraintState = currentConstraintState.copy(
                ratio = currentScreenRatio,
            )
        }
        if (ratioX > 0 && ratioY > 0 && prepared) {
            capturePlayerView.setScreenRatio(intArrayOf(ratioX, ratioY))
        }
    }

    /**
     * Prefers the player's own ratio when it has two positive entries; otherwise returns the
     * cached one.
     */
    override fun getScreenRatio(): Pair<Int, Int> {
        val nativeRatio = capturePlayerView.captureParams?.screenRatio
        return nativeRatio?.takeIf { it.size >= 2 && it[0] > 0 && it[1] > 0 }?.let {
            it[0] to it[1]
        } ?: currentScreenRatio
    }

    /**
     * AUTO resolves to the stab type read from the config at the last prepare. The value is
     * written to the inner view straight away, without checking prepared.
     */
    override fun setStabType(type: StabType) {
        Logger.d(TAG, "setStabType type=$type")
        currentStabType = type
        val previewStabType = when (type) {
            StabType.STAB_OFF -> PreviewStabType.STAB_OFF
            StabType.STAB_STILL -> PreviewStabType.STAB_STILL
            StabType.STAB_FREE_FOOTAGE -> PreviewStabType.STAB_FREE_FOOTAGE
            StabType.STAB_FULL_DIRECTIONAL -> PreviewStabType.STAB_FULL_DIRECTIONAL
            StabType.STAB_Z_DIRECTIONAL -> PreviewStabType.STAB_Z_DIRECTIONAL
            StabType.AUTO -> configDefaultStabType
        }
        capturePlayerView.stabType = previewStabType.nativeValue
    }

    /**
     * Reads back the player's native stab type, so an AUTO choice is reported as whatever
     * StabType.nativeOf gives for the resolved value.
     */
    override fun getStabType(): StabType {
        val nativeStabType = capturePlayerView.captureParams?.stabType ?: currentStabType.nativeValue
        return StabType.nativeOf(nativeStabType)
    }

    /**
     * Marks the type as explicit before storing it; it is re-applied at once only when prepared
     * with a cached offset.
     */
    override fun setOffsetType(type: OffsetType) {
        Logger.d(TAG, "setOffsetType type=$type")
        hasExplicitOffsetType = true
        offsetType = type
        applyOffsetType()
    }

    override fun getOffsetType(): OffsetType = offsetType

    /**
     * The adapters read playerViewListener each time a callback fires; passing null clears both
     * inner listeners.
     */
    override fun setListener(listener: PlayerViewListener?) {
        playerViewListener = listener
        capturePlayerView.setBasePlayerViewListener(
            if (listener != null) object : IBasePlayerViewListener {
                // The loading flag is read when the posted runnable runs on the main thread, not
                // when the callback fires.
                override fun onLoadingStatusChanged() {
                    playerViewListener?.let {
                        post { it.onLoadingStatusChanged(capturePlayerView.isLoading) }
                    }
                }

                // Called directly when already on the main looper and posted otherwise, so the
                // listener always runs on the main thread.
                override fun onLoadingFinish() {
                    playerViewListener?.let { listener ->
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            listener.onLoadingFinish()
                        } else {
                            post { listener.onLoadingFinish() }
                        }
                    }
                }

                // Only errorCode and desc reach the listener, through NativeException; domain is
                // only logged.
                override fun onFail(errorCode: Int, domain: String?, desc: String?) {
                    Logger.e(TAG, "onFail code=$errorCode domain=$domain desc=$desc")
                    playerViewListener?.let {
                        post { it.onFail(NativeException(errorCode, desc)) }
                    }
                }
            } else {
                null
            },
        )
        capturePlayerView.setCapturePlayerViewListener(
            if (listener != null) object : ICapturePlayerViewListener {
                override fun onFrameRenderStarted() = Unit

                // Only logged; the listener's first-frame event comes from onFrameRendered through
                // dispatchFirstFrameRendered.
                override fun onFirstFrameRender() {
                    Log.d(TAG, "onFirstFrameRender")
                }

                override fun onFrameRendered() {
                    dispatchFirstFrameRendered()
                }

                override fun onFrameRender(srcTimeMs: Double) = Unit

                override fun onUpdateRotateDegree(cameraPosture: Int, hasTriggeredCameraRotation: Boolean) {
                    Logger.d(
                        TAG,
                        "onUpdateRotateDegree cameraPosture=$cameraPosture " +
                            "hasTriggeredCameraRotation=$hasTriggeredCameraRotation",
                    )
                }

                override fun onReleaseCameraPipeline() {
                    playerViewListener?.let { listener -> post { listener.onReleaseCameraPipeline() } }
                }

                // Answered synchronously on the calling thread; returns false when no listener is
                // set.
                override fun isPanoLive(): Boolean = playerViewListener?.isPanoLive() ?: false

                override fun onUpdateHistogram(histogramData: IntArray?) = Unit

                // The I-frame request goes through the camera module; a failed module lookup skips
                // it silently.
                override fun onSkipNotKeyFrame() {
                    Logger.w(TAG, "onSkipNotKeyFrame request iframe")
                    ModuleRegistry.getCameraModule()
                        .onSuccess { it.requestStreamIframe() }
                }

                override fun destroyResources(playerFrameTrack: PlayerFrameTrack?) = Unit
            } else {
                null
            },
        )
    }

    /**
     * Refused with false while the player is loading; otherwise the inner view's result is
     * returned.
     */
    fun startExtractMediaFrame(
        width: Int,
        height: Int,
        fps: Int,
        bitrate: Int,
        mediaFrameCallback: IMediaFrameCallback,
    ): Boolean {
        return if (!capturePlayerView.isLoading) {
            val recordParam = getRecordParam(width, height, fps, bitrate)
            capturePlayerView.startExtractMediaFrame(
                recordParam,
                mediaFrameCallback,
            )
        } else {
            Logger.e(TAG, "capturePlayerView is null or capturePlayerView is loading")
            false
        }
    }

    fun stopExtractMediaFrame() {
        capturePlayerView.stopExtractMediaFrame()
    }

    override fun destroyRender() {
        capturePlayerView.destroyRender()
    }

    /**
     * Skips the native write when the value already matches; the color-plus, intensity and
     * de-purple setters below follow the same pattern.
     */
    override fun setColorFusionEnabled(enabled: Boolean) {
        Logger.d(TAG, "setColorFusionEnabled enabled=$enabled")
        if (capturePlayerView.isColorFusionEnabled == enabled) {
            return
        }
        capturePlayerView.isColorFusionEnabled = enabled
    }

    override fun isColorFusionEnabled(): Boolean {
        return capturePlayerView.isColorFusionEnabled
    }

    /**
     * Enabling restores the stitch type from the last prepare, or NORMAL before any prepare; if
     * that type is NORMAL, enabling changes nothing and isDynamicStitchEnabled stays false.
     */
    override fun setDynamicStitchEnabled(enabled: Boolean) {
        Logger.d(TAG, "setDynamicStitchEnabled enabled=$enabled")
        val targetType = if (enabled) defaultStitchType.nativeValue else PreviewStitchType.NORMAL.nativeValue
        if (capturePlayerView.stitchType == targetType) {
            return
        }
        capturePlayerView.stitchType = targetType
    }

    /**
     * Any stitch type other than NORMAL counts as enabled, including the config stitch type set
     * during prepare.
     */
    override fun isDynamicStitchEnabled(): Boolean {
        return capturePlayerView.stitchType != PreviewStitchType.NORMAL.nativeValue
    }

    override fun setColorPlusEnabled(enabled: Boolean) {
        Logger.d(TAG, "setColorPlusEnabled enabled=$enabled")
        if (capturePlayerView.isColorPlusEnabled == enabled) {
            return
        }
        capturePlayerView.isColorPlusEnabled = enabled
    }

    override fun isColorPlusEnabled(): Boolean {
        return capturePlayerView.isColorPlusEnabled
    }

    /**
     * The float comparison is exact, so values that differ only by rounding are still written.
     */
    override fun setColorPlusFilterIntensity(intensity: Float) {
        Logger.d(TAG, "setColorPlusFilterIntensity intensity=$intensity")
        if (capturePlayerView.colorPlusFilterIntensity == intensity) {
            return
        }
        capturePlayerView.colorPlusFilterIntensity = intensity
    }

    override fun getColorPlusFilterIntensity(): Float {
        return capturePlayerView.colorPlusFilterIntensity
    }

    override fun setDePurpleFilterEnable(enabled: Boolean) {
        Logger.d(TAG, "setDePurpleFilterEnable enabled=$enabled")
        if (capturePlayerView.dePurpleFilterEnable == enabled) {
            return
        }
        capturePlayerView.dePurpleFilterEnable = enabled
    }

    override fun getDePurpleFilterEnable(): Boolean {
        return capturePlayerView.dePurpleFilterEnable
    }

    /**
     * Runs for every rendered frame, but only the first frame after each prepare or play reaches
     * the listener, posted to the main thread.
     */
    private fun dispatchFirstFrameRendered() {
        if (hasDispatchedFirstFrame) {
            return
        }
        hasDispatchedFirstFrame = true
        playerViewListener?.let { listener ->
            post { listener.onFirstFrameRendered() }
        }
    }

    /**
     * Needs a prepared player with asset info and a cached offset; otherwise the new type takes
     * effect with the next prepare or setOffset.
     */
    private fun applyOffsetType() {
        if (!prepared || preparedPreviewAssetInfo == null) {
            return
        }
        val offsetData = lastOffsetData ?: return
        applyPreviewOffset(offsetData, lastStabOffset)
    }

    /**
     * When unprepared, the offset and stab offset go to the player as given. When prepared, both
     * are rebuilt from the prepared asset infos and the current offsetType, with stabOffset passed
     * as the fallback.
     */
    private fun applyPreviewOffset(
        offsetData: OffsetData,
        stabOffset: String,
    ) {
        val previewAssetInfo = preparedPreviewAssetInfo
        if (!prepared || previewAssetInfo == null) {
            capturePlayerView.setOffset(offsetData, stabOffset)
            return
        }
        capturePlayerView.setOffset(
            buildPreviewOffsetData(
                assetInfo = previewAssetInfo,
                originalOffsetData = offsetData,
                offsetType = offsetType,
            ),
            buildPreviewStabOffset(
                stabAssetInfo = preparedStabAssetInfo,
                originalOffsetData = offsetData,
                offsetType = offsetType,
                fallbackStabOffset = stabOffset,
            ),
        )
    }

    /**
     * Does nothing until prepared. The crop is always written to the player, but the offset is
     * re-applied only when the crop differs from the prepared asset's crop window. The comparison
     * is against the asset and not the previous crop, so repeating the same differing crop
     * re-applies the offset each time.
     */
    private fun applyWindowCropInfo(cropInfo: WindowCropInfo) {
        if (!prepared) {
            return
        }
        val sameCropWindow = preparedPreviewAssetInfo?.hasSameCropWindow(cropInfo) == true
        capturePlayerView.windowCropInfo = com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo().apply {
            srcWidth = cropInfo.srcWidth
            srcHeight = cropInfo.srcHeight
            desWidth = cropInfo.dstWidth
            desHeight = cropInfo.dstHeight
            offsetX = cropInfo.offsetX
            offsetY = cropInfo.offsetY
        }
        if (sameCropWindow) {
            return
        }
        Logger.d(
            TAG,
            "applyWindowCropInfo crop changed -> " +
                "${cropInfo.srcWidth}x${cropInfo.srcHeight}->${cropInfo.dstWidth}x${cropInfo.dstHeight}",
        )
        lastOffsetData?.let { applyPreviewOffset(it, lastStabOffset) }
    }

    /**
     * Equal only when all six size and offset fields match.
     */
    private fun AssetInfo.hasSameCropWindow(cropInfo: WindowCropInfo): Boolean {
        return cropWindowSrcWidth == cropInfo.srcWidth &&
            cropWindowSrcHeight == cropInfo.srcHeight &&
            cropWindowDstWidth == cropInfo.dstWidth &&
            cropWindowDstHeight == cropInfo.dstHeight &&
            cropOffsetX == cropInfo.offsetX &&
            cropOffsetY == cropInfo.offsetY
    }

    /**
     * Maps the player's des fields to the common dst fields, the reverse of the copy in
     * applyWindowCropInfo.
     */
    private fun com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo.toWindowCropInfo(): WindowCropInfo {
        return WindowCropInfo(
            srcWidth = srcWidth,
            srcHeight = srcHeight,
            dstWidth = desWidth,
            dstHeight = desHeight,
            offsetX = offsetX,
            offsetY = offsetY,
        )
    }

    /**
     * Skipped until prepared. The ratio is passed twice, inside Constraint and as a separate
     * array, matching how prepare fills constraint and constraintRatio.
     */
    private fun applyConstraint(constraintState: PreviewPlayerConstraintState) {
        if (!prepared) {
            return
        }
        capturePlayerView.setConstraint(
            Constraint(
                constraintState.ratio.first,
                constraintState.ratio.second,
                constraintState.minFov,
                constraintState.maxFov,
                constraintState.defaultFov,
                constraintState.minDistance,
                constraintState.maxDistance,
                constraintState.defaultDistance,
            ),
            intArrayOf(constraintState.ratio.first, constraintState.ratio.second),
        )
    }

    /**
     * Preset used for the initial constraint state and by switchNormalMode: fov 20 to 120 with a
     * default of 54, and distance 100 to 800 with the default at 800.
     */
    private fun normalConstraint(ratio: Pair<Int, Int>): PreviewPlayerConstraintState {
        return PreviewPlayerConstraintState(
            ratio = ratio,
            minFov = 20f,
            maxFov = 120f,
            defaultFov = 54f,
            minDistance = 100f,
            maxDistance = 800f,
            defaultDistance = 800f,
        )
    }

    private fun fisheyeConstraint(ratio: Pair<Int, Int>): PreviewPlayerConstraintState {
        return PreviewPlayerConstraintState(
            ratio = ratio,
            minFov = 0f,
            maxFov = 100f,
            defaultFov = 100f,
            minDistance = 650f,
            maxDistance = 1588f,
            defaultDistance = 650f,
        )
    }

    private fun perspectiveConstraint(ratio: Pair<Int, Int>): PreviewPlayerConstraintState {
        return PreviewPlayerConstraintState(
            ratio = ratio,
            minFov = 80f,
            maxFov = 140f,
            defaultFov = 120f,
            minDistance = 0f,
            maxDistance = 0f,
            defaultDistance = 0f,
        )
    }
}
