package com.melsatra.insta360.basemedia.ui.player.video;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.insmedia.previewer2.Options;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// This file is an excerpt of a larger class. It covers the per-clip render setup,
// playback gesture and camera handling, and the emulator-related decode and render options.
// Members from the rest of the class that this part uses:
//   public Pair<Integer, Integer> getGraphSize()
//   private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int i, boolean z, ICutScene scene, boolean z1, int i1)
//   private void forceGestureControllerEnabled(Boolean b)
//   private ClipType getSecondTrackClipType(int i, IProjectParams params, IPlayVideoParams params1, List<ProxyDelegate> list)
//   public boolean isSeeking()
//   public boolean isPrepared()
//   private boolean isDisplayMultiView(int i, double d, IProjectParams params, List<CutSceneDelegate> list, List<TransitionDelegate> list1, List<MultiViewDelegate> list2)
//   private void setApplyCameraConstraint(int i, boolean mApplyCameraConstraint)
//   private void stopDeepTrackInner(StopTrackReason reason)
//   private boolean isSubOrProxyPlay(IProjectParams params, IPlayVideoParams params1, List<ProxyDelegate> list, int i)
//   private boolean applyGesture(int i)
//   private boolean applyCamera(int i)
//   private void checkMainThread()
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    /**
     * Output settings for screen recording. Width and height replace the clip render size only
     * when immediateRecord is set.
     */
    public static class RecordOptions {
        public int outputWidth;
        public int outputHeight;
        public int outputBitrate;
        public String outputPath;
        public String metadataModel;
        public String metadataMake;
        public boolean enableDenoise;
        public boolean immediateRecord;
        public boolean isUseSoftwareEncode = false;
    }

    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;
    private BMGPreviewerSessionRender mRender;
    private TimeInfo mTimeInfo;
    private boolean mIsScreenRecording;
    /**
     * Declared volatile so a write on one thread is visible to reads on others.
     */
    private volatile boolean mIsSmartTracking;
    private RecordOptions mRecordOptions;
    /**
     * -1 means no clip is being tracked.
     */
    private int mTrackClipIndex = -1;
    private boolean mApplyCameraConstraint;
    private List<CameraDelegate> mCameraDelegateList;
    private GestureController mGestureController;
    /**
     * Per-clip flag recording whether the last render-info build overrode the render size to match
     * a ratio.
     */
    private final HashMap<Integer, Boolean> mMultiviewNeedUpdateRenderRatioHasMap = new HashMap<>();
    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    /**
     * The emulator always gets a TextureView, whatever was requested.
     */
    private boolean shouldUseTextureView(boolean requestTextureView) {
        return requestTextureView || BaseMediaSystemUtils.isEmulatorRuntime();
    }

    private boolean shouldUseSoftDecode(boolean requestSoftDecode) {
        boolean softDecode = requestSoftDecode || BaseMediaSystemUtils.isEmulatorRuntime();
        // The warning is logged only when the emulator forced soft decode, not when the caller
        // asked for it.
        if (softDecode && !requestSoftDecode) {
            sLogger.w("[Emulator] Force soft decode for emulator runtime");
        }
        return softDecode;
    }

    /**
     * Sweepy rendering is reported unsupported whenever running on the emulator.
     */
    private boolean isSweepyRenderSupported() {
        return !BaseMediaSystemUtils.isEmulatorRuntime();
    }

    private void applyVideoOptions(Options options) {
        // These option overrides apply only on the emulator. On devices the options are left
        // untouched.
        if (!BaseMediaSystemUtils.isEmulatorRuntime()) {
            return;
        }
        // GLES3, no surface hardware buffer, tolerant media errors, copy video hwaccel
        options.setInt(21, 3);
        options.setBool(24, false);
        options.setBool(1327, true);
        options.setBool(2, true);
        sLogger.w("[Emulator] Force GLES3 + SurfaceHwBuffer=false + tolerantMediaErrors=true + copyVideoHwaccel=true");
    }

    public void updateQueueMode(int queueMode) {
        // This must be called on the main thread.
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setQueueMode(queueMode);
        }
        // The stored params are updated at any time, but the live render is updated only once
        // prepared.
        if (isPrepared() && mRender != null) {
            mRender.updatePreviewQueueMode(queueMode);
        }
    }

    private void onPlayClip(int index) {
        final CameraDelegate cameraDelegate = mCameraDelegateList.get(index);
        // The provider captures this clip's camera delegate, so gestures act on the clip now
        // playing rather than the previous one.
        mGestureController.setTransformProvider(new GestureController.ITransformProvider() {
            @Override
            public Transform getTransform() {
                return cameraDelegate.getTransform();
            }
        });
        if (applyGesture(index)) {
            // Video params are looked up by the same index as the camera delegates, so both lists
            // must stay aligned with clip order.
            IVideoParams videoParams = (IVideoParams) mProjectParams.getVideoParamsList().get(index);
            Constraint constraint = videoParams.getConstraint();
            if (constraint != null) {
                mGestureController.setFovDistanceCalculateMinMax(constraint.getMinFov(), constraint.getMaxFov(), constraint.getMinDistance(), constraint.getMaxDistance());
            }
        }
        // Gesture enabling is left alone during a seek and reapplied only when not seeking.
        if (!isSeeking()) {
            forceGestureControllerEnabled(null);
        }
        if (applyCamera(index)) {
            setApplyCameraConstraint(index, mApplyCameraConstraint);
        }
        // Smart tracking belongs to one clip, so switching to any other clip stops it. A track
        // index of -1 never matches a clip index, so tracking always stops in that case.
        if (mIsSmartTracking && mTrackClipIndex != index) {
            stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_DIFFERENT_CLIP);
        }
        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
            listener.onPlayClip(index);
        }
    }

    private ClipRenderInfo getClipRenderInfo(int index, boolean previewFlag, boolean vrRotator, boolean isFromStenderFlag, ICutScene lastScene,
                                             boolean multiViewFlag, List<CameraDelegate> previewCameraDelegateList, List<RenderOptionDelegate> previewRenderOptionDelegates,
                                             IPlayVideoParams playVideoParams, IProjectParams projectParam, List<MultiViewDelegate> previewMultiViewDelegates,
                                             HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> speedControlMap, List<Integer> mPowerPanoClipIndexList,
                                             List<ProxyDelegate> previewProxyDelegates, List<CutSceneDelegate> cutSceneDelegateList1) {
        RenderOptionDelegate renderOptionDelegate = previewRenderOptionDelegates.get(index);
        CameraDelegate cameraDelegate = previewCameraDelegateList.get(index);
        IVideoParams videoParams = (IVideoParams) projectParam.getVideoParamsList().get(index);

        ClipRenderInfo.MultiViewInfo multiViewInfo = null;

        // The multi-view info is built only when the stender flag is off. Otherwise it stays null,
        // which also tells the filter setup below that there is no multi-view.
        if (!isFromStenderFlag) {
            multiViewInfo = getMultiViewInfo(index, previewFlag, vrRotator,
                    lastScene, previewCameraDelegateList, previewRenderOptionDelegates,
                    playVideoParams, projectParam, previewMultiViewDelegates, speedControlMap,
                    mPowerPanoClipIndexList, cutSceneDelegateList1);
        }

        ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
        clipRenderInfo.setHwAccelFlags(13);

        RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
        Pair<PlaybackParams, PlaybackParams> playbackParams = speedControlMap.get(index);
        // The secondary model type is set only when the speed map holds second playback params for
        // this clip.
        if (playbackParams != null && playbackParams.second != null) {
            clipRenderInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), playbackParams.second).getType());
        }
        clipRenderInfo.setModelType(renderModelType.getType());
        renderOptionDelegate.setOffset(clipRenderInfo);
        clipRenderInfo.setCameraType(videoParams.getCameraType());
        clipRenderInfo.setEnablePlaneStitchDirectional(!videoParams.isStabAlwaysStill());
        if (cameraDelegate.supportCameraFacing(renderModelType.getType())) {
            clipRenderInfo.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
        }
        // Content rotation is applied only to non-panoramic files, even when rotation is enabled.
        if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
            clipRenderInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
        }
        if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
            clipRenderInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
            // A negative blend angle leaves the renderer's own blend angle in place.
            if (videoParams.getBlendAngleRad() >= 0F) {
                clipRenderInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
            }
        }

        if (videoParams.isPowerPanoMode()) {
            clipRenderInfo.setPlaneRotateMatrix(renderOptionDelegate.getPlaneRotateMatrix());
            clipRenderInfo.setPlaneVisibleRect(renderOptionDelegate.getPlaneVisibleRect());
        }

        clipRenderInfo.setImageFusion(videoParams.isImageFusion());
        clipRenderInfo.setBitDepth(videoParams.getBitDepth());
        clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
        clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());

        clipRenderInfo.setContentMode(renderOptionDelegate.getFitMode(projectParam.getScreenRatio()));
        clipRenderInfo.setImageLayout(renderOptionDelegate.getImageLayout(mPowerPanoClipIndexList.contains(index)));
        clipRenderInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
        if (getSecondTrackClipType(index, projectParam, playVideoParams, previewProxyDelegates) == ClipType.Sub) {
            clipRenderInfo.setBuiltinSecondarySteramSupportEnable(true);
        }
        clipRenderInfo.setBaseCameraController(cameraDelegate.getCameraController());

        clipRenderInfo.setColdShoeMode(videoParams.getColdShoeMode());
        clipRenderInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());

        BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
        if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
            clipRenderInfo.setStabilizer(stabilizer);
            clipRenderInfo.setStabilizingType(videoParams.getStabilizingType());
        }
        // Dynamic stitching is requested only when there is no previous cut scene and the delegate
        // has it switched on.
        clipRenderInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(lastScene == null && renderOptionDelegate.isDynamicStitchOn(), videoParams.isColorAdjustEnabled(), false, renderModelType.getType(),
                videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));
        clipRenderInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));

        ModelIDPath[] modelIDPaths = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
        // AI flow is configured only when at least one model path exists. The version comes from
        // the first model.
        if (modelIDPaths != null && modelIDPaths.length > 0) {
            clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(modelIDPaths[0].modelID));
            clipRenderInfo.setAIModelPath(modelIDPaths);
            clipRenderInfo.setAiFlowFrameInterval(2);
        }
        clipRenderInfo.setBitDepth(videoParams.getBitDepth());
        clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
        clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
        clipRenderInfo.setDynamicStitchAccuracyLevel(1);
        clipRenderInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());
        clipRenderInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));
        clipRenderInfo.setBlendRealTimeRunningEnable(videoParams.getStitchType() == 2);
        // POV mode falls back to 0 when the clip has no constraint.
        clipRenderInfo.setPovMode(videoParams.getConstraint() != null ? videoParams.getConstraint().getPovMode() : 0);
        clipRenderInfo.setLogoInfo(renderOptionDelegate.getLogoInfo(renderOptionDelegate.isLogoEnabled()));
        // Per-clip filters are skipped when the multi-view flag is set.
        if (!multiViewFlag) {
            clipRenderInfo.setFilterInfos(getClipFilterInfos(index, multiViewInfo != null, lastScene, mIsScreenRecording, renderModelType.getType()));
        }
        double startTimeMs = 0;
        if (mTimeInfo != null && !mTimeInfo.getSrcProgressMsList().isEmpty()) {
            startTimeMs = mTimeInfo.getSrcProgressMsList().get(0);
        }
        // While screen recording, the render size is overridden only for immediate recording. With
        // no record options, neither size nor denoise is set here.
        if (mIsScreenRecording) {
            if (mRecordOptions != null) {
                if (mRecordOptions.immediateRecord) {
                    clipRenderInfo.setRenderWidth(mRecordOptions.outputWidth);
                    clipRenderInfo.setRenderHeight(mRecordOptions.outputHeight);
                }
                clipRenderInfo.setEnableBlockDenoise(mRecordOptions.enableDenoise);
            }
        } else {
            clipRenderInfo.setEnableBlockDenoise(false);
            Pair<Integer, Integer> graphSize;
            // Multi-view clips size against the main-view ratio at the first source progress time,
            // falling back to 0 ms. Other clips use the whole graph size.
            if (!isFromStenderFlag && isDisplayMultiView(index, startTimeMs, projectParam, cutSceneDelegateList1, new ArrayList<>(), previewMultiViewDelegates)) {
                int[] mainRatio = previewMultiViewDelegates.get(index).getMainRatio(startTimeMs);
                graphSize = new Pair<>(mainRatio[0], mainRatio[1]);
            } else {
                graphSize = getGraphSize();
            }
            // Preview denoise applies only to the main stream. Sub or proxy playback falls through
            // to the colour-plus or default sizing.
            if (videoParams.isEnablePreviewBlockDenoise() && !isSubOrProxyPlay(projectParam, playVideoParams, previewProxyDelegates, index)) {
                // A zero graph dimension would divide by zero, so sizing is skipped. Neither
                // render size nor the map entry is touched, and any earlier value for this index
                // stays.
                if (graphSize.first != 0 && graphSize.second != 0) {
                    if (graphSize.first > graphSize.second) {
                        int newHeight = videoParams.getRenderWidth();
                        clipRenderInfo.setRenderHeight(newHeight);
                        // Landscape graph: the short side (height) takes the clip's render width
                        // and the long side is scaled to the graph ratio. For example, a 1920x1080
                        // graph with render width 1440 gives 2560x1440. Integer division truncates
                        // any fraction.
                        int newWidth = newHeight * graphSize.first / graphSize.second;
                        clipRenderInfo.setRenderWidth(newWidth);
                    } else {
                        int newWidth = videoParams.getRenderWidth();
                        clipRenderInfo.setRenderWidth(newWidth);
                        // Portrait or square graph: the width takes the clip's render width and
                        // the height is scaled up. For example, a 1080x1920 graph with render
                        // width 1440 gives 1440x2560.
                        int newHeight = newWidth * graphSize.second / graphSize.first;
                        clipRenderInfo.setRenderHeight(newHeight);
                    }
                    mMultiviewNeedUpdateRenderRatioHasMap.put(index, true);
                }
            } else if (videoParams.isColorPlusEnabled() && MediaModule.isPreviewUseColorPlus()) {
                if (graphSize.first != 0 && graphSize.second != 0) {
                    // Colour-plus preview fixes the short side at 1080. A 1920x1080 graph gives
                    // 1920x1080, and a 1080x1920 graph gives 1080x1920. A square graph goes
                    // through the else branch and gives 1080x1080.
                    int newHeight = 1080;
                    if (graphSize.first > graphSize.second) {
                        clipRenderInfo.setRenderHeight(newHeight);
                        int newWidth = newHeight * graphSize.first / graphSize.second;
                        clipRenderInfo.setRenderWidth(newWidth);
                    } else {
                        newHeight = newHeight * graphSize.second / graphSize.first;
                        clipRenderInfo.setRenderHeight(newHeight);
                        int newWidth = 1080;
                        clipRenderInfo.setRenderWidth(newWidth);
                    }
                    mMultiviewNeedUpdateRenderRatioHasMap.put(index, true);
                }
            } else {
                // Without denoise or colour plus, 0x0 is passed as the render size and the clip is
                // flagged as not needing a ratio update.
                mMultiviewNeedUpdateRenderRatioHasMap.put(index, false);
                clipRenderInfo.setRenderWidth(0);
                clipRenderInfo.setRenderHeight(0);
            }
        }
        clipRenderInfo.setX3BulletTime(videoParams.isBulletTimeType());
        clipRenderInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
        clipRenderInfo.setX3Selfie(videoParams.isFollowMode());
        clipRenderInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfo.setDNGCorrection(videoParams.isDNGCorrection());
        clipRenderInfo.setSphereSlices(100);
        clipRenderInfo.setSphereStacks(50);
        clipRenderInfo.setMultiViewInfo(multiViewInfo);
        clipRenderInfo.setTorchMode(videoParams.isTorchMode());
        clipRenderInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
        clipRenderInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
        clipRenderInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
        clipRenderInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelType.getType()));
        HorizontalCorrector horizontalCorrector = renderOptionDelegate.getHorizontalCorrector();
        if (horizontalCorrector != null) {
            clipRenderInfo.setmHorizontalCorrector(horizontalCorrector);
            clipRenderInfo.setmEnablePlaneHorizonCorrect(videoParams.isEnablePlaneHorizonCorrect());
        }
        sLogger.d("getClipRenderInfo: clipIndex = " + index + ", opticalFlowType = " + clipRenderInfo.getOpticalFlowType());
        return clipRenderInfo;
    }

    /**
     * The reason passed when deep tracking is stopped.
     */
    public enum StopTrackReason {
        NULL,
        STOP_TRACK_REASON_DIFFERENT_CLIP,
        STOP_TRACK_REASON_TRACK_ERROR,
        STOP_TRACK_REASON_MANUAL_STOP,
        STOP_TRACK_REASON_COMPLETE,
        STOP_TRACK_REASON_TRACK_ERROR_INIT
    }

    private enum ClipType {
        Main,
        Sub
    }
}
