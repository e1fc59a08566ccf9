package com.melsatra.insta360.basemedia.ui.player.video;
import android.os.Handler;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.algorithm.RoiDetect;
import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.arvbmg.aieditor.NumberPlateDetect;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IDetectResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IFlatDetectResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.INumberPlateBlurringResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.video.detector.AbsFlatDetectorRunner;
import com.melsatra.insta360.basemedia.ui.player.video.detector.AbsRoiDetectRunner;
import com.melsatra.insta360.basemedia.ui.player.video.detector.DetectContext;
import com.melsatra.insta360.basemedia.ui.player.video.detector.DetectRecordInfo;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Video preview view. Setters run on the main thread, detection runs on mDetectHandler, and
 * results come back through post() on the view thread.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;

    private BMGPreviewerSessionRender mRender;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private TimeInfo mTimeInfo;

    private IDetectResultListener mDetectResultListener;
    private IFlatDetectResultListener mFlatDetectResultListener;
    private INumberPlateBlurringResultListener mNumberPlateBlurringResultListener;

    private boolean mIsDetectLoop;

    private boolean mHasFirstFrameDecode;
    private Handler mDetectHandler;
    private LinkedList<Runnable> mRenderRunnableDeque;
    /**
     * -1 until a detection request sets it to 2.
     */
    private int mDetectRenderBeforeCount = -1;
    private Runnable mDetectRunnable, mDetectNumberPlateRunnable;

    /**
     * Atomic because callbacks posted from the detect thread check it.
     */
    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);
    private DetectRecordInfo mLastDetectRecordInfo = null;

    /**
     * Read on the detect thread to reject results from an earlier playback.
     */
    volatile int mPlayId;

    public void setMotionBlur(int clipIndex, boolean blur) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setMotionBlur(blur);
        }
        // The value is always stored, but the render is refreshed only when the clip is one of
        // those now playing.
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setMotionBlur, but not current playing clip, so do not update Render");
        }
    }

    public void setMotionBlurSpread(int clipIndex, float spread) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setMotionBlurSpread(spread);
        }
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setMotionBlurSpread, but not current playing clip, so do not update Render");
        }
    }

    public void setMotionBlurIntensity(int clipIndex, float intensity) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setMotionBlurIntensity(intensity);
        }
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setMotionBlurIntensity, but not current playing clip, so do not update Render");
        }
    }

    /**
     * 设置动态运动模糊强度
     *
     * @param clipIndex 片段索引
     * @param motionBlurIntensityMap 强度曲线点列表
     * @param config 动态运动模糊配置
     */
    public void setDynamicMotionBlurIntensityMap(int clipIndex, Map<Integer, Float> motionBlurIntensityMap, KMPDynamicMotionBlurConfig config) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // A null config means spread 0.
        float spread = (config != null) ? config.getSpread() : 0;
        // An out-of-range clipIndex is ignored without any log or update.
        if (clipIndex >= 0 && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            if (videoParams != null) {
                videoParams.setDynamicMotionBlurIntensityMap(motionBlurIntensityMap);
                videoParams.setDynamicMotionBlurSpread(spread);
            }
            if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(clipIndex)) {
                updateClipRenderInfoBySetting();
            } else {
                sLogger.d("setDynamicMotionBlurIntensityMap, but not current playing clip, so do not update Render");
            }
        }
    }

    public void setCameraFacing(int clipIndex, int cameraFacing) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (mProjectParams != null) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            videoParams.setCameraFacing(cameraFacing);
            updateClipRenderInfoBySetting();
        }
    }

    public int getCameraFacing(int clipIndex) {
        // Returns -1 when there are no project params or clipIndex is beyond the list.
        if (mProjectParams != null) {
            if (clipIndex < mProjectParams.getVideoParamsList().size()) {
                IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
                return videoParams.getCameraFacing();
            }
        }
        return -1;
    }

    public void setSubCameraFacing(int clipIndex, int cameraFacing) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (mProjectParams != null) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            videoParams.setSubCameraFacing(cameraFacing);
            updateClipRenderInfoBySetting();
        }
    }

    public int getSubCameraFacing(int clipIndex) {
        if (mProjectParams != null) {
            if (clipIndex < mProjectParams.getVideoParamsList().size()) {
                IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
                return videoParams.getSubCameraFacing();
            }
        }
        return -1;
    }

    /**
     * 当前是否能进行实时检测操作
     */
    public boolean isApplyDetect() {
        if (mPlayVideoParams == null) return false;
        return mPlayVideoParams.isApplyDetect();
    }

    /**
     * @param applyDetect 设置开启或关闭车牌检测
     */
    public void setApplyDetectNumberPlate(boolean applyDetect) {
        sLogger.i("[setApplyDetectNumberPlate] applyDetect=" + applyDetect);
        checkMainThread();
        if (mPlayVideoParams == null) return;
        mPlayVideoParams.setApplyNumberPlateBlurringDetect(applyDetect);
        if (applyDetect) {
            initDetectHandlerIfNeed();
            detectNumberPlate();
        } else {
            // 停止检测车牌
            mDetectNumberPlateRunnable = null;
        }

    }

    /**
     * @param applyDetect 设置开启或关闭检测
     */
    public void setApplyDetect(boolean applyDetect) {
        sLogger.i("[setApplyDetect] applyDetect=" + applyDetect);
        checkMainThread();
        if (mPlayVideoParams == null) return;
        mPlayVideoParams.setApplyDetect(applyDetect);
        if (applyDetect) {
            initDetectHandlerIfNeed();
            // In loop mode the periodic runnable is posted on the view thread. Otherwise one
            // pending detection is armed.
            if (mIsDetectLoop) {
                post(mDetectLoopRunnable);
            } else {
                detectDeepTrack();
            }
        } else {
            // Turning detection off clears the last record, cancels any running detection and
            // stops the loop.
            mLastDetectRecordInfo = null;
            cancelDetect();
            removeCallbacks(mDetectLoopRunnable);
        }
    }

    /**
     * @param isLoop 设置周期性检测
     */
    public void setDetectLoop(boolean isLoop) {
        sLogger.i("[setDetectLoop] isDetectLoop=" + isLoop);
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsDetectLoop = isLoop;
        if (mPlayVideoParams.isApplyDetect() && isLoop) {
            // Remove the callback before posting so only one loop runnable is queued.
            removeCallbacks(mDetectLoopRunnable);
            post(mDetectLoopRunnable);
        } else {
            removeCallbacks(mDetectLoopRunnable);
        }
    }


    private void detectOnNextRenderBefore() {
        detectDeepTrack();
        detectNumberPlate();
    }

    private void detectNumberPlate() {
        if (!applyDetectNumberPlate()) {
            return;
        }
        if (!isPrepared()) {
            return;
        }
        if (!mHasFirstFrameDecode) {
            return;
        }
        // Both detection paths set this counter to 2 when they arm a pending runnable.
        mDetectRenderBeforeCount = 2;
        // The runnable is only stored here, not run. It clears its own field first so each request
        // runs at most once. Setting the field to null before it runs cancels it.
        mDetectNumberPlateRunnable = () -> {
            mDetectNumberPlateRunnable = null;
            realDetectNumberPlateBlurringInner(new INumberPlateBlurringResultListener() {
                @Override
                public void onDetectResult(boolean succeed, double[] points) {
                    if (mNumberPlateBlurringResultListener != null) {
                        mNumberPlateBlurringResultListener.onDetectResult(succeed, points);
                    }
                }
            });
        };
    }


    private void detectDeepTrack() {
        if (!applyDetect()) {
            return;
        }
        if (!isPrepared()) {
            return;
        }
        if (!mHasFirstFrameDecode) {
            return;
        }
        mDetectRenderBeforeCount = 2;
        // The flat or ROI choice is made when the runnable runs, not when it is armed.
        mDetectRunnable = () -> {
            mDetectRunnable = null;
            if (mPlayVideoParams.isFlatDetect()) {
                realFlatDetectInner((code, result) -> {
                    if (mFlatDetectResultListener != null) {
                        mFlatDetectResultListener.onDetectResult(code, result);
                    }
                });
            } else {
                realRoiDetectInner((roiCode, result) -> {
                    if (mDetectResultListener != null) {
                        mDetectResultListener.onDetectResult(roiCode, result);
                    }
                });
            }
        };
    }

    /**
     * 检测车牌
     **/
    private void realDetectNumberPlateBlurringInner(INumberPlateBlurringResultListener listener) {
        sLogger.i("[realDetectNumberPlateBlurringInner]");
        TimeInfo timeInfo = mTimeInfo;
        // Read mTimeInfo once into a local so the checks and the clip lookup use the same
        // snapshot.
        if (!canRunBMGCallback() || mRender == null || isPlaying() || timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        if (!mPlayVideoParams.isApplyNumberPlateBlurringDetect() || mDetectHandler == null) {
            return;
        }
        int clipIndex = timeInfo.getClipIndexList().get(0);
        // Skip when the playing clip has no render option delegate.
        if (clipIndex >= mRenderOptionDelegateList.size()) {
            return;
        }
        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
        int[] renderRatio = renderOptionDelegate.getRenderRatio(mProjectParams.getScreenRatio());
        if (renderRatio == null) {
            return;
        }
        int ratioW = renderRatio[0];
        int ratioH = renderRatio[1];

        // 短边固定为1080
        int renderWidth;
        int renderHeight;
        // The short side is fixed at 1080 and the long side scales with integer division. For
        // example, 16:9 gives 1920x1080, 9:16 gives 1080x1920 and 21:9 gives 2520x1080.
        if (ratioW < ratioH) {
            renderHeight = ratioH * 1080 / ratioW;
            renderWidth = 1080;
        } else {
            renderWidth = ratioW * 1080 / ratioH;
            renderHeight = 1080;
        }


        // The frame is fetched synchronously on the calling thread. Detection then runs on
        // mDetectHandler, and the result goes back to the view thread through post().
        VideoSampleGroup videoSampleGroup = mRender.getCurrentPreviewVideoSampleGroupSync(renderWidth, renderHeight, mPlayVideoParams != null && mPlayVideoParams.isScreenRecordMode());

        if (videoSampleGroup == null) {
            sLogger.w("[realDetectNumberPlateBlurringInner] videoSampleGroup is null");
            return;
        }

        // Capture the play id on the calling thread so the background job can tell whether its
        // frame is stale.
        int playId = mPlayId;

        mDetectHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new detector is created and initialized with the model path on every run.
                NumberPlateDetect numberPlateDetect = new NumberPlateDetect();
                String numberPlateModelPath = MediaModule.getNumberPlateModelPath();
                numberPlateDetect.init(numberPlateModelPath);
                final double[] detectRect = new double[4];
                boolean result = numberPlateDetect.run(videoSampleGroup, detectRect);
                sLogger.d("result = " + result);

                // The sample group is freed before any early return, so it is released on every
                // path once the detector has run.
                videoSampleGroup.free();
                if (!isPrepared()) {
                    return;
                }
                // Drop the result if playback was re-identified while this ran on the detect
                // thread, or if the id is negative. mPlayId is volatile so this thread sees the
                // latest value.
                if (mPlayId != playId || mPlayId < 0) {
                    return;
                }
                if (result) {
                    TimeInfo timeInfo = mTimeInfo;
                    if (timeInfo == null || timeInfo.getClipIndexList().isEmpty() || timeInfo.getSrcProgressMsList().isEmpty()) {
                        return;
                    }
                    int clipIndex = timeInfo.getClipIndexList().get(0);
                    double srcProgressMs = timeInfo.getSrcProgressMsList().get(0);
                    RectInfo roi = getSubRectInfo(0);
                    if (isDisplayMultiView(clipIndex, srcProgressMs)) {
                        // In multi-view, a rectangle that overlaps the first sub-view keeps the
                        // values the detector returned. Otherwise it is converted to normalized
                        // coordinates as below.
                        if (detectRect[0] < roi.getX() + roi.getWidth() && detectRect[2] > roi.getX() && detectRect[1] < roi.getY() + roi.getHeight() && detectRect[3] > roi.getY()) {
                            // 和ROI框重叠直接使用原坐标
                        } else {
                            // 和ROI框不重叠，相对坐标相加
                            detectRect[0] = detectRect[0] / renderWidth;
                            // Index 1 is normalized first so that index 3 can be built from it as
                            // top plus height over renderHeight.
                            detectRect[1] = detectRect[1] / renderHeight;
                            // The order matters: index 0 is normalized first and then reused, so
                            // index 2 is taken as a pixel width and becomes a normalized right
                            // edge. With renderWidth 1920, x 960 and width 192, index 0 becomes
                            // 0.5 and index 2 becomes 0.5 + 0.1 = 0.6.
                            detectRect[2] = detectRect[0] + detectRect[2] / renderWidth;
                            detectRect[3] = detectRect[1] + detectRect[3] / renderHeight;
                        }
                    } else {
                        // Single view: always convert the pixel x, y, width and height into
                        // normalized left, top, right and bottom.
                        detectRect[0] = detectRect[0] / renderWidth;
                        detectRect[1] = detectRect[1] / renderHeight;
                        detectRect[2] = detectRect[0] + detectRect[2] / renderWidth;
                        detectRect[3] = detectRect[1] + detectRect[3] / renderHeight;
                    }
                    sLogger.d("detectRect[0] = " + detectRect[0] + " detectRect[1] = " + detectRect[1] + ", detectRect[2] = " + detectRect[2] + ", detectRect[3] = " + detectRect[3]);
                }
                post(() -> {
                    if (listener != null) {
                        listener.onDetectResult(result, detectRect);
                    }
                });
            }
        });
    }

    /**
     * 智能检测，单次有效检测（识别回调一次之后，不再继续对所对应的渲染画面检测）
     * 注意，该接口其实内部是使用{@link #realRoiDetectInner}接口处理）
     *
     * @param detectResultListener 检测结果回调
     */
    public void detectScreen(IDetectResultListener detectResultListener) {
        sLogger.i("[detectScreen]");
        if (!isPrepared()) {
            return;
        }
        // Requests made before the first frame is decoded are ignored, not deferred.
        if (!mHasFirstFrameDecode) {
            return;
        }
        initDetectHandlerIfNeed();
        // Detection is queued as a render runnable instead of running directly. The deque is
        // locked here, so other users of it must take the same lock.
        synchronized (mRenderRunnableDeque) {
            mRenderRunnableDeque.offerLast((Runnable) () -> realRoiDetectInner(detectResultListener));
        }
    }

    private void realRoiDetectInner(IDetectResultListener roiDetectResultListener) {
        MediaLogger logger = sLogger;
        logger.i("[realRoiDetectInner]");
        if (roiDetectResultListener == null) {
            logger.i("[realRoiDetectInner] haven't any available detect listener to execute callback");
            return;
        }
        IPlayVideoParams playVideoParams = mPlayVideoParams;
        if (playVideoParams == null) {
            logger.e("[realRoiDetectInner] mPlayVideoParams is null");
            return;
        }
        if (playVideoParams.getDetectModelPath() == null) {
            logger.e("[realRoiDetectInner] use roi detect but detect model path is null," +
                    "please check if loaded model while call the method detectScreen");
            return;
        }
        // The initial context is built on the calling thread before the player checks. The runner
        // asks for a fresh finalized context later.
        final DetectContext initializeContext = createDetectContext();
        if (!canRunBMGCallback() || mRender == null || isPlaying()) {
            // has player released or detect is abort
            return;
        }
        if (initializeContext == null || mDetectHandler == null) {
            return;
        }
        AbsRoiDetectRunner runner = new AbsRoiDetectRunner() {

            @Override
            protected DetectContext onGetInitializedDetectContext() {
                return initializeContext;
            }

            @Override
            protected DetectContext onGetFinalizedDetectContext() {
                return createDetectContext();
            }

            @Override
            protected String[] getModelPaths() {
                if (mPlayVideoParams == null) {
                    return null;
                }
                return mPlayVideoParams.getDetectModelPath();
            }

            @Override
            protected void onUpdateDetectRecordInfo(DetectRecordInfo detectRecordInfo) {
                mLastDetectRecordInfo = detectRecordInfo;
            }

            @Override
            protected void onDetectResult(int roiCode, RoiDetect.DetectResult result) {
                // Only code 0 reaches the listener. Other codes are dropped without a callback.
                if (roiCode == 0) {
                    post(() -> {
                        if (roiDetectResultListener == null) return;
                        // Checked on the view thread when the callback runs, so results that
                        // arrive after destruction starts are discarded.
                        if (mIsDestroying.get()) {
                            // 播放器销毁，不再回调
                            return;
                        }
                        roiDetectResultListener.onDetectResult(roiCode, result);
                    });
                }
            }
        };
        Handler detectHandler = mDetectHandler;
        if (detectHandler != null) {
            detectHandler.post(runner);
        }
    }

    private void realFlatDetectInner(IFlatDetectResultListener flatDetectResultListener) {
        MediaLogger logger = sLogger;
        logger.i("[realFlatDetectInner]");
        if (flatDetectResultListener == null) {
            logger.i("[realFlatDetectInner] haven't any available detect listener to execute callback");
            return;
        }
        IPlayVideoParams playVideoParams = mPlayVideoParams;
        if (playVideoParams == null) {
            logger.e("[realFlatDetectInner] mPlayVideoParams is null");
            return;
        }
        if (playVideoParams.getFlatDetectModelPath() == null) {
            logger.e("[realFlatDetectInner] use flat detect but detect model path is null," +
                    "please check if loaded model while call the method detectScreen");
            return;
        }
        final DetectContext initializeContext = createDetectContext();
        if (!canRunBMGCallback() || mRender == null || isPlaying()) {
            // has player released or detect is abort
            return;
        }
        if (initializeContext == null || mDetectHandler == null || mPlayVideoParams == null) {
            return;
        }
        AbsFlatDetectorRunner runner = new AbsFlatDetectorRunner() {

            @Override
            protected DetectContext onGetInitializedDetectContext() {
                // This sets the camera transform of the first playing clip on the shared initial
                // context when the runner asks for it, not when the runner is created.
                TimeInfo timeInfo = mTimeInfo;
                if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
                    int clipIndex = timeInfo.getClipIndexList().get(0);
                    Transform cameraTransform = getCameraTransform(clipIndex);
                    initializeContext.setTransForm(cameraTransform);
                }
                return initializeContext;
            }

            @Override
            protected DetectContext onGetFinalizedDetectContext() {
                return createDetectContext();
            }

            @Override
            protected String[] getModelPaths() {
                if (mPlayVideoParams == null) {
                    return null;
                }
                return mPlayVideoParams.getFlatDetectModelPath();
            }

            @Override
            protected void onUpdateDetectRecordInfo(DetectRecordInfo detectRecordInfo) {
                mLastDetectRecordInfo = detectRecordInfo;
            }

            @Override
            protected void onDetectResult(int flatDetectCode, FlatDetector.FlatDetectResult result) {
                if (flatDetectCode == 0) {
                    post(() -> {
                        if (flatDetectResultListener == null) return;
                        if (mIsDestroying.get()) {
                            // 播放器销毁，不再回调
                            return;
                        }
                        flatDetectResultListener.onDetectResult(flatDetectCode, result);
                    });
                }
            }
        };
        Handler detectHandler = mDetectHandler;
        if (detectHandler != null) {
            // Flat detection is posted with a 10 ms delay, unlike ROI detection, which is posted
            // at once.
            detectHandler.postDelayed(runner, 10);
        }
    }

}
