package com.melsatra.insta360.basemedia.ui.player.video;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.deeptrack.DeepTrackInfo;
import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITrackImageListener;
import com.melsatra.insta360.basemedia.util.DebugSetting;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver,
        ITimeConvertListener,
        IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private IProjectParams mProjectParams;
    protected IPlayVideoParams mPlayVideoParams;
    private BMGPreviewerSessionRender mRender;
    private TimeInfo mTimeInfo;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CameraDelegate> mCameraDelegateList;

    // 智能追踪部分
    private volatile boolean mIsSmartTracking; // 是否正在智能追踪|POI
    private volatile boolean mIsPendingStopTracking;
    private ITrackImageListener mTrackImageListener;
    private int mBeforeDeepTrackQueueMode = -1;
    private int mTrackClipIndex = -1;
    private float mVolumeBeforeSmartTrack = -1;
    private Runnable mPostTrackRunnable;
    private boolean mIsNewTracking;
    private boolean mIsStopTrackImmediatelyWhenTrackLost = false;


    /**
     * 停止追踪原因
     */
    public enum StopTrackReason {
        NULL,
        STOP_TRACK_REASON_DIFFERENT_CLIP,
        STOP_TRACK_REASON_TRACK_ERROR,
        STOP_TRACK_REASON_MANUAL_STOP,
        STOP_TRACK_REASON_COMPLETE,
        STOP_TRACK_REASON_TRACK_ERROR_INIT,
    }

    /**
     * Builds the config for the deep track start path. It returns null when the VR360 render model
     * check fails (this case also resets tracking), when trackRect is null or still has a negative
     * left or top after correction, when there is no camera transform, or when flat video params
     * are missing.
     */
    private DeepTrackInfo.DeepTrackerConfig buildDeepTrackInfoConfig(int clipIndex, RectF trackRect,
                                                                     String config, String modelPath,
                                                                     String[] detectModelPaths,
                                                                     TrackParams trackParams) {
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // 如果是球面录像，那么触发追踪时版面视角需为指定的几种类型
        if (videoParams.getFileType() == FileType.VR360) {
            int renderModelType = mRenderOptionDelegateList.get(mTrackClipIndex)
                    .getRenderModelType(mPlayVideoParams.getRenderModelType()).getType();
            // For VR360 clips, tracking may start only with render model types 2, 3, 5 or 6.
            if (renderModelType != 2
                    && renderModelType != 3
                    && renderModelType != 5
                    && renderModelType != 6) {
                sLogger.e("startDeepTrackInner(), but renderModelType is not match! type: " + renderModelType);
                resetDeepTrack();
                return null;
            }
        }

        if (trackRect == null) {
            sLogger.e("[startDeepTrackInner] trackRect=null");
            return null;
        }

        // trackRect is corrected in place. A rect that still has a negative left or top is
        // rejected.
        correctionRectF(trackRect);
        if (trackRect.left < 0 || trackRect.top < 0) {
            sLogger.e("startDeepTrackInner, but trackRect < 0");
            return null;
        }

        Transform transform = getCameraTransform(clipIndex);
        if (transform == null) {
            sLogger.e("startDeepTrackInner, but transform is null");
            return null;
        }
        DeepTrackInfo.DeepTrackerConfig trackConfig = new DeepTrackInfo.DeepTrackerConfig();
        DeepTrackInfo.BasicParam basicParam = new DeepTrackInfo.BasicParam();
        sLogger.d("[startDeepTrackInner], isTrackingAsync:" + trackParams.isTrackingAsync);
        // threadType is 0 for asynchronous tracking and 1 for synchronous tracking.
        if (trackParams.isTrackingAsync) {
            basicParam.threadType = 0;
        } else {
            basicParam.threadType = 1;
        }
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        // The off-screen size is fixed at 384x384, so both values of the pair are 384.
        Pair<Integer, Integer> offScreenSize = calcOffScreenSize(clipIndex, 384, 384);
        // 追踪框在离屏尺寸下过窄时,以中心为基准向左右扩展到6像素宽
        if (offScreenSize.first != null && offScreenSize.first != 0) {
            // Example: with 384 this gives 6/384 = 0.015625. A rect narrower than 5 px (width <
            // ~0.013) centred at 0.5 becomes 0.4921875..0.5078125.
            float alignRectWidth = 6f / offScreenSize.first;
            if (trackRect.width() * offScreenSize.first < 5f) {
                float x = (trackRect.left + trackRect.right) / 2;
                trackRect.left = x - alignRectWidth / 2;
                trackRect.right = x + alignRectWidth / 2;
            }
        }
        // 传入预览区域的宽高度
        FrameLayout.LayoutParams lp = getGraphicViewContentLayoutParams();
        // The optimized path uses the preview area size. Otherwise the full display size is used.
        if (trackParams.useNewStartTrackingOptimize) {
            basicParam.playerViewWidth = lp.width;
            basicParam.playerViewHeight = lp.height;
        } else {
            basicParam.playerViewWidth = width;
            basicParam.playerViewHeight = height;
        }
        trackConfig.basicParam = basicParam;
        basicParam.detectName = trackParams.detectName;
        basicParam.targetId = getTargetIdByTrackName(trackParams.detectName);
        if (trackParams.useNewStartTrackingOptimize) {
            // The normalized rect is scaled by the same preview area width and height used above.
            basicParam.targetRect = rectFToSingleTargetRect(trackRect, lp.width, lp.height);
        } else {
            basicParam.targetRect = rectFToSingleTargetRect(trackRect, trackParams.detectWidth, trackParams.detectWidth);
        }
        // 设置防抖相机参数
        basicParam.stabilizer = videoParams.getStabilizer();

        // 填充视频类型参数
        if (videoParams.getFileType() == FileType.VR360) {
            DeepTrackInfo.PanoVideoParam panoVideoParam = new DeepTrackInfo.PanoVideoParam();
            DeepTrackInfo.FovControllerParam fovControllerParam = new DeepTrackInfo.FovControllerParam();
            panoVideoParam.disableDynamicTrackFov = true;
            // Math.toDegrees treats getFov() as radians. Example: π/2 becomes 90.
            fovControllerParam.currentFov = (float) Math.toDegrees(transform.getFov());
            fovControllerParam.maxFov = trackParams.maxFov;
            fovControllerParam.minFov = trackParams.minFov;
            fovControllerParam.currentDistance = transform.getDistance();
            panoVideoParam.fovControllerParam = fovControllerParam;
            panoVideoParam.smoothType = trackParams.smoothType;

            basicParam.panoVideoParam = panoVideoParam;
        }


        // The flat param is always attached, even for VR360. Only non-VR360, non-fisheye clips get
        // a source resolution.
        DeepTrackInfo.FlatVideoParam flatParam = new DeepTrackInfo.FlatVideoParam();
        flatParam.singleFishEyeVideo = videoParams.getFileType() == FileType.FISH_EYE; // 鱼眼单路素材需要由SDK处理接边
        // 只有非全景&非单鱼眼才需要设置分辨率
        if (videoParams.getFileType() != FileType.VR360 && !flatParam.singleFishEyeVideo) {
            IVideoParams currentVideoParams = getVideoParams();
            if (currentVideoParams == null) {
                sLogger.e("startDeepTrackInner, but videoParams is null!");
                return null;
            }
            int degree = currentVideoParams.getMetaDataRotateDegree();
            PlaybackParams quality = getVideoParams().getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType());
            int videoWidth = quality.originWidth;
            int videoHeight = quality.originHeight;
            // A 90 or 270 degree rotation swaps the axes. Example: 1920x1080 rotated by 90 is
            // passed as 1080x1920.
            if (degree % 180 != 0) {
                videoWidth = quality.originHeight;
                videoHeight = quality.originWidth;
            }
            flatParam.sourceVideoWidth = videoWidth;
            flatParam.sourceVideoHeight = videoHeight;
        }
        basicParam.flatVideoParam = flatParam;

        DeepTrackInfo.TrackAlgoParam algoParam = new DeepTrackInfo.TrackAlgoParam();
        algoParam.cfgJsonPath = config;
        // 根据追踪目标选择追踪方案
        if ("person".equals(trackParams.detectName)) {
            // The chosen solution is also written back into trackParams, so the caller's object
            // changes.
            trackParams.trackSolution = DebugSetting.getPlayerEnableDeepTrackNewSolution() ? 29 : 22;
            sLogger.d("[buildDeepTrackInfoConfig] deeptrack solution = " + trackParams.trackSolution);
        } else if ("ball".equals(trackParams.detectName)) {
            trackParams.trackSolution = 7;
        } else {
            trackParams.trackSolution = 14;
        }
        algoParam.trackSolution = trackParams.trackSolution;
        // The model root dir always ends with "/".
        if (!modelPath.endsWith("/")) {
            algoParam.modelRootDir = modelPath + "/";
        } else {
            algoParam.modelRootDir = modelPath;
        }
        algoParam.offscreenWidth = offScreenSize.first;
        algoParam.offscreenHeight = offScreenSize.second;
        if (isBackendValid(trackParams.deepTrackInfoBackend)) {
            algoParam.deepTrackInferBackend = trackParams.deepTrackInfoBackend;
        }
        trackConfig.algoParam = algoParam;
        if (trackParams.detectResultForTracking != null) {
            DeepTrackInfo.DetectParam deepTrackDetectParam = new DeepTrackInfo.DetectParam();
            deepTrackDetectParam.detectTarget = trackParams.detectResultForTracking;
            // The separation flag is set only when a detect result is supplied.
            basicParam.useOffscreenPreviewSeparation = trackParams.isOffsetTracking; // 是否开启离屏上屏&播放区域分离追踪
            // 分离追踪时按预览区域方向设置死区
            if (trackParams.isOffsetTracking) {
                // A landscape preview gets dead zones of 0.1 on X and 0.2 on Y. A portrait preview
                // gets the opposite. A square preview gets 0.2 on both axes.
                if (lp.width > lp.height) {
                    deepTrackDetectParam.deadZoneX = 0.1f;
                    deepTrackDetectParam.deadZoneY = 0.2f;
                } else if (lp.width < lp.height) {
                    deepTrackDetectParam.deadZoneX = 0.2f;
                    deepTrackDetectParam.deadZoneY = 0.1f;
                } else {
                    deepTrackDetectParam.deadZoneX = 0.2f;
                    deepTrackDetectParam.deadZoneY = 0.2f;
                }
            }
            trackConfig.detectParam = deepTrackDetectParam;
            FlatDetector.FlatDetectorConfig flatConfig = new FlatDetector.FlatDetectorConfig();
            String[] flatDetectModelPath = mPlayVideoParams.getFlatDetectModelPath();
            // Only the first flat detect model path is used. When there is none, modelPath stays
            // unset, but the config is still attached.
            if (flatDetectModelPath != null && flatDetectModelPath.length > 0) {
                flatConfig.modelPath = flatDetectModelPath[0];
                sLogger.d("[deep_track] modelPaths: " + Arrays.toString(flatDetectModelPath));
            } else {
                sLogger.e("[deep_track] flat detect model path is invalid");
            }
            deepTrackDetectParam.config = flatConfig;
        }
        trackConfig.debugParam = new DeepTrackInfo.DebugParam();
        return trackConfig;
    }

    /**
     * A switch on a String throws NullPointerException for null, so detectName must be non-null.
     * Unknown names map to -1.
     */
    private int getTargetIdByTrackName(String detectName) {
        switch (detectName) {
            case "person":
                return 0;
            case "ball":
                return 3;
            case "face":
            case "head":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Returns the off-screen size as a pair built from index 1 then index 0 of the size array.
     * When either size is null, the size is derived from the render ratio with 300 on one side.
     */
    private Pair<Integer, Integer> calcOffScreenSize(int clipIndex, Integer screenWidth, Integer screenHeight) {
        // 离屏的范围数据，如果宽高尺寸没传进来，这里就按版面比例自己算
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        int[] ratio = renderOptionDelegate.getRenderRatio(
                mProjectParams.getScreenRatio());
        int[] offscreenSize;
        if (screenWidth != null && screenHeight != null) {
            offscreenSize = new int[]{screenWidth, screenHeight};
        } else {
            if (ratio[0] < ratio[1]) {
                // Integer division truncates. Example: ratio 9:16 gives {300, 9*300/16 = 168}.
                offscreenSize = new int[]{300, ratio[0] * 300 / ratio[1]};
            } else {
                offscreenSize = new int[]{ratio[1] * 300 / ratio[0], 300};
            }
        }
        return new Pair<>(offscreenSize[1], offscreenSize[0]);
    }

    /**
     * Scales a normalized 0..1 rect to pixels. Example: left 0.25 with width 1080 gives x = 270.
     * The coincide rate is fixed at 0.8.
     */
    private DeepTrackInfo.BasicParam.SingleTargetRect rectFToSingleTargetRect(RectF trackRect, int width, int height) {
        DeepTrackInfo.BasicParam.SingleTargetRect singleTargetRect
                = new DeepTrackInfo.BasicParam.SingleTargetRect();
        singleTargetRect.x = trackRect.left * width;
        singleTargetRect.y = trackRect.top * height;
        if (singleTargetRect.x == Double.NaN || singleTargetRect.y == Double.NaN) {
            sLogger.e("[startDeepTrackInner] rect value error");
            return null;
        }
        singleTargetRect.width = (trackRect.right - trackRect.left) * width;
        singleTargetRect.height = (trackRect.bottom - trackRect.top) * height;
        singleTargetRect.conincideRate = 0.8;
        return singleTargetRect;
    }

    /**
     * Starts tracking through DeepTrackerConfig. It requires a render, an active smart track
     * session, exactly one clip in the time info, and that clip matching mTrackClipIndex. Failures
     * other than a missing render or a stopped session reset tracking.
     */
    private void startDeepTrackInnerV2(RectF trackRect, String config, String modelPath,
                                       String[] detectModelPaths, TrackParams trackParams) {
        if (mRender == null) {
            sLogger.w("[startDeepTrackInner] mRender is null!");
            return;
        }
        // These are cleared before any check, so even an early return leaves no pending post-track
        // runnable or pending stop.
        mPostTrackRunnable = null;
        mIsPendingStopTracking = false;
        if (!mIsSmartTracking) {
            sLogger.e("startDeepTrackInner, but smart track has stopped!");
            return;
        }
        if (mTimeInfo == null) {
            sLogger.e("startDeepTrackInner, but smart track has stopped!");
            return;
        }
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        // A time range that spans several clips cannot be tracked.
        if (clipIndexList == null || clipIndexList.size() != 1) {
            sLogger.e("startDeepTrackInner(), but mClipIndexList.size() is not 1!");
            resetDeepTrack();
            return;
        }
        if (trackRect != null) {
            sLogger.i(trackRect.toString());
        }
        int clipIndex = clipIndexList.get(0);
        if (clipIndex != mTrackClipIndex) {
            sLogger.e("startDeepTrackInner(), but clipIndex is not match!");
            resetDeepTrack();
            return;
        }
        DeepTrackInfo.DeepTrackerConfig trackConfig = buildDeepTrackInfoConfig(clipIndex, trackRect, config, modelPath, detectModelPaths, trackParams);
        if (trackConfig == null) {
            resetDeepTrack();
            return;
        }
        // The queue mode is recorded before switching to FIFO mode (1). A value of -1 means none
        // was recorded.
        mBeforeDeepTrackQueueMode = mPlayVideoParams.getQueueMode();
        // 切换到 FIFO 队列模式
        updateQueueMode(1);
        sLogger.i("[startDeepTrackInner] change queue mode to fifo mode,mBeforeDeepTrackQueueMode=" + mBeforeDeepTrackQueueMode);
        // true marks the DeepTrackerConfig path. The SingleTargetTrackInfo path sets it to false.
        mIsNewTracking = true;
        mIsStopTrackImmediatelyWhenTrackLost = trackParams.isStopTrackImmediatelyWhenTrackLost;
        // The current volume is saved, then playback is muted while tracking. A value of -1 means
        // nothing was saved.
        mVolumeBeforeSmartTrack = (float) mRender.getVolume();
        mRender.setVolume(0.0);
        sLogger.w("[startDeepTrackInner] trackType=" + trackConfig.trackType + ", detectName=" + trackConfig.basicParam.detectName);
        mRender.startDeepTrackInternal(trackConfig, false);
        // Playback resumes only after the tracker has been handed its config.
        resume();
        if (mTrackImageListener != null) {
            mTrackImageListener.onTrackStart(null, false);
        }
    }

    /**
     * Starts tracking through SingleTargetTrackInfo. Either trackRect is non-null, or trackPoint
     * must hold at least two values.
     */
    private void startDeepTrackInner(RectF trackRect, float[] trackPoint, String config, String modelPath,
                                     String[] detectModelPaths, TrackParams params) {
        mPostTrackRunnable = null;
        mIsPendingStopTracking = false;
        if (!mIsSmartTracking) {
            sLogger.e("startDeepTrackInner, but smart track has stopped!");
            return;
        }
        // The null check short-circuits, so getClipIndexList() is called only when mTimeInfo
        // exists.
        if (mTimeInfo == null || mTimeInfo.getClipIndexList().size() != 1) {
            sLogger.e("startDeepTrackInner(), but clipIndexList.size() is not 1!");
            resetDeepTrack();
            return;
        }
        if (trackRect != null) {
            sLogger.i(trackRect.toString());
        }
        int clipIndex = mTimeInfo.getClipIndexList().get(0);
        if (clipIndex != mTrackClipIndex) {
            sLogger.e("startDeepTrackInner(), but clipIndex is not match!");
            resetDeepTrack();
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // 如果是球面录像，那么触发追踪时版面视角需为指定的几种类型
        if (videoParams.getFileType() == FileType.VR360) {
            int renderModelType = mRenderOptionDelegateList.get(mTrackClipIndex)
                    .getRenderModelType(mPlayVideoParams.getRenderModelType()).getType();
            if (renderModelType != 2
                    && renderModelType != 3
                    && renderModelType != 5
                    && renderModelType != 6) {
                sLogger.e("startDeepTrackInner(), but renderModelType is not match! type: " + renderModelType);
                resetDeepTrack();
                return;
            }
        }
        if (trackRect != null) {
            correctionRectF(trackRect);
            if (trackRect.left < 0 || trackRect.top < 0) {
                sLogger.e("startDeepTrackInner, but trackRect < 0");
                return;
            }
            sLogger.i("[startDeepTrackInner] left=" + trackRect.left + ",top=" + trackRect.top + ",right=" + trackRect.right + ",bottom=" + trackRect.bottom);
        }

        Transform transform = getCameraTransform(clipIndex);

        SingleTargetTrackInfo.TrackInfo info = new SingleTargetTrackInfo.TrackInfo();
        info.cfgFile = config;
        if (!modelPath.endsWith("/")) {
            info.modelPath = modelPath + "/";
        } else {
            info.modelPath = modelPath;
        }
        // detectModelPaths needs at least three entries: detector, ball detector and skeleton
        // detector.
        info.detectorPath = detectModelPaths[0];
        info.ballDetectorPath = detectModelPaths[1];
        info.skeletonDetectorPath = detectModelPaths[2];
        info.baseCameraController = mCameraDelegateList.get(mTrackClipIndex).getCameraController();

        // 检测尺寸按 1:1 比例计算
        int[] ratio = {1, 1};
        if (ratio[0] < ratio[1]) {
            info.detectWidth = 1080;
            info.detectHeight = ratio[1] * 1080 / ratio[0];
        } else {
            info.detectWidth = ratio[0] * 1080 / ratio[1];
            info.detectHeight = 1080;
        }

        // The off-screen size matches the 384x384 used by the other start path.
        info.offscreenWidth = 384;
        info.offscreenHeight = 384;
        if (params.debugMode) {
            info.enableDebug = true;
            info.debugImagePath = params.debugPath;
            sLogger.d("[startDeepTrackInner] enable debug, path=" + params.debugPath);
        }
        if (videoParams.getFileType() == FileType.VR360) {
            info.minFov = params.minFov;
            info.maxFov = params.maxFov;
            info.currentFov = (float) Math.toDegrees(transform.getFov());
            sLogger.i("[startDeepTrackInner] minFov=" + info.minFov + ",maxFov=" + info.maxFov + ",currentFov=" + info.currentFov);
            info.updateFov = params.updateFov;
        }
        info.detectName = params.detectName;
        info.trackType = params.trackSolution;
        info.smoothType = params.smoothType;
        // Rect coordinates are scaled to the 1080x1080 detect size. Example: left 0.5 gives x =
        // 540.
        if (trackRect != null) {
            SingleTargetTrackInfo.TrackInfo.SingleTargetRect singleTargetRect = new SingleTargetTrackInfo.TrackInfo.SingleTargetRect();
            singleTargetRect.x = trackRect.left * info.detectWidth;
            singleTargetRect.y = trackRect.top * info.detectHeight;
            if (singleTargetRect.x == Double.NaN || singleTargetRect.y == Double.NaN) {
                sLogger.e("[startDeepTrackInner] rect value error");
                return;
            }
            singleTargetRect.width = (trackRect.right - trackRect.left) * info.detectWidth;
            singleTargetRect.height = (trackRect.bottom - trackRect.top) * info.detectHeight;
            singleTargetRect.conincideRate = 0.8;
            info.mSingleTargetRect = singleTargetRect;
        } else {
            // Without a rect, the tracker starts from a point.
            info.trackPointX = trackPoint[0];
            info.trackPointY = trackPoint[1];
        }
        //增加骨架的回调结果路径
        info.skeletonCachePath = params.skeletonCachePath;
        info.newPersonTrack = params.newPersonTrack;
        info.normalVideo = videoParams.getFileType() != FileType.VR360;
        info.singleFishEyeVideo = videoParams.getFileType() == FileType.FISH_EYE; // 鱼眼单路素材需要由SDK处理接边
        // 非全景&非单鱼眼时传入视频分辨率
        if (info.normalVideo && !info.singleFishEyeVideo) {
            // Width and height are swapped for 90 or 270 degree rotations, as in the other start
            // path.
            if (getVideoParams().getMetaDataRotateDegree() % 180 == 0) {
                info.videoWidth = getVideoParams().getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType()).originWidth;
                info.videoHeight = getVideoParams().getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType()).originHeight;
            } else {
                info.videoWidth = getVideoParams().getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType()).originHeight;
                info.videoHeight = getVideoParams().getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType()).originWidth;
            }
            info.playerViewWidth = getGraphSize().first;
            info.playerViewHeight = getGraphSize().second;
        }

        // detectType is 1 for the new person track and 0 otherwise.
        info.detectType = params.newPersonTrack ? 1 : 0;
        mIsStopTrackImmediatelyWhenTrackLost = params.isStopTrackImmediatelyWhenTrackLost;
        mVolumeBeforeSmartTrack = (float) mRender.getVolume();
        mRender.setVolume(0.0);
        sLogger.w("[startDeepTrackInner] trackType=" + info.trackType + ", detectName=" + info.detectName);
        if (params.debugMode) {
            // Input params are dumped only when the debug folder already exists as a directory. An
            // IOException is only printed, and tracking still starts.
            File file = new File(params.inputParamsDebugFolder);
            if (file.isDirectory()) {
                File debugFile = new File(file, "appInputParams.txt");
                try {
                    if (!debugFile.exists()) {
                        debugFile.createNewFile();
                    }
                    FileUtils.saveToFile(debugFile, new Gson().toJson(info));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mIsNewTracking = false;
        mRender.setSingleTargetTrack(info, false);
        resume();
        if (mTrackImageListener != null) {
            mTrackImageListener.onTrackStart(null, false);
        }
    }

    /**
     * Does nothing until the player is prepared.
     */
    public void stopDeepTrack() {
        if (!isPrepared()) {
            return;
        }
        stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_MANUAL_STOP);
    }
}
