package com.melsatra.insta360.basemedia.ui.player.video;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.render.gyro.SlideWindowFilter;
import com.melsatra.arvbmg.util.PreviewerUtil;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.HeadTrackerController;
import com.melsatra.insta360.basemedia.ui.player.IParamsConverter;
import com.melsatra.insta360.basemedia.ui.player.ProjectTrackListProjectWrapper;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    public class RunnableWithName implements Runnable {
        private final Runnable runnable;
        private final String name;

        public RunnableWithName(String name, Runnable runnable) {
            this.name     = name;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        public String getName() {
            return name;
        }
    }

    private boolean                     mAutoPlayAfterPrepared;
    boolean                             mIsResourcesAvailable;
    private boolean                     mHasPlayerFailedCallback;
    private boolean                     mHasRegisterLifecycle;
    static final   MediaLogger          sLogger = MediaLogger.getLogger(VideoPlayerView.class);
    volatile       int                  mPlayId;
    IBasePlayerViewListener             mBasePlayerViewListener;
    protected      IPlayVideoParams     mPlayVideoParams;
    protected      List<ProxyDelegate>  mProxyDelegateList;
    private        IProjectParams       mProjectParams;
    private        ProjectTrackList     mProjectTrackList;
    private        ProjectTrackList     mProjectTrackListWithoutCutScene;
    private        TimeInfo             mTimeInfo;
    private        Lifecycle            mLifecycle;
    private        List<RenderOptionDelegate> mRenderOptionDelegateList;
    private        List<FlashDelegate>  mFlashDelegateList;
    private        List<CutSceneDelegate>    mCutSceneDelegateList;
    private        List<TransitionDelegate>    mTransitionDelegateList;
    private        List<TransformDelegate> mTransformDelegateList;
    private        List<MultiViewDelegate> mMultiViewDelegateList;
    private        List<CameraDelegate> mCameraDelegateList;
    private        HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();
    private        List<Integer>        mPlaySubStreamList                                        = new ArrayList<>();
    private        GestureController    mGestureController;
    private        float                mViewFinderGestureYaw;
    private        float                mViewFinderGesturePitch;
    private        boolean              mIsViewFinderEnableGesturePitch;
    private        boolean              mIsViewFindering;
    private        HeadTrackerController mHeadTrackerController;
    private        Double               mViewFinderLockPitch;
    private        double               mViewFinderPitchWithoutLock;
    private        boolean              mRevertHorizontal;
    private        String               mCachedLoadingPhaseInfo = "";
    private SlideWindowFilter mSlideWindowFilter;
    private long mReplayStartTime;
    private long mReplayDestroyCostTime;

    public Transform getCurrentViewFinderTransform() {
        if (isPrepared() && mIsViewFindering) {
            Transform transform = new Transform();
            // The transform is filled only inside this runnable. If the runnable does not run, the
            // caller gets an unfilled Transform.
            withTryWriteLock(new RunnableWithName("getCurrentViewFinderTransform", () -> {
                long start = System.currentTimeMillis();
                float[] rotate;
                rotate = mGestureController.getRotate();
                float[] imuEuler = QuaternionUtils.quatToYawPitch(mHeadTrackerController.getQuaternion());
                // mRevertHorizontal flips the sign of the horizontal gesture offset, e.g. base yaw
                // 0.5 with drag 0.2 gives 0.3 instead of 0.7.
                float yaw = mRevertHorizontal ? mViewFinderGestureYaw - rotate[0]
                        : mViewFinderGestureYaw + rotate[0];
                // With gesture pitch disabled, both the stored gesture pitch and the drag are
                // ignored, and only the head tracker pitch is used.
                float pitch = mIsViewFinderEnableGesturePitch ? mViewFinderGesturePitch + rotate[1] : 0f;
                final float formattedHeadTrackerPitch = GeneralParamsUtils.formatEuler(imuEuler[0] + yaw, 0);
                final float formattedHeadTrackerRoll = GeneralParamsUtils.formatEuler(imuEuler[1] + pitch, 0);
                // This is stored before the lock is applied, so the unlocked pitch stays available
                // while a pitch lock is active.
                mViewFinderPitchWithoutLock = formattedHeadTrackerRoll;
                // A non-null lock pitch replaces the combined head tracker and gesture pitch.
                float viewFinderPitch = mViewFinderLockPitch != null ? mViewFinderLockPitch.floatValue() : formattedHeadTrackerRoll;
                // Pitch within 0.001 rad of ±π/2 is pushed to ±1.5717963, which is π/2 + 0.001
                // (1.5707963 + 0.001), so the Euler-to-quaternion step never gets exactly ±90°.
                if (Math.abs(Math.abs(viewFinderPitch) - (Math.PI/2)) < 0.001) { // 俯仰角接近正负90度时稍作偏移
                    if (viewFinderPitch < 0) {
                        viewFinderPitch = -1.5717963F;
                    } else {
                        viewFinderPitch = 1.5717963F;
                    }
                }
                // A one-element array is used so the quaternion can be replaced after smoothing.
                final Quaternionf[] oriQuaternion = new Quaternionf[1];
                final float finalViewFinderPitch = viewFinderPitch;
                oriQuaternion[0] = QuaternionUtils.eulerToQuat(formattedHeadTrackerPitch, finalViewFinderPitch, 0);
                sLogger.d("getCurrentViewFinderTransform getCurrentViewFinderTransform  cost: " + (System.currentTimeMillis() - start) + "ms");
                // Smoothing is optional. The quaternion goes in and out of the filter as doubles
                // in x, y, z, w order, keyed by the current wall-clock time.
                if (mSlideWindowFilter != null) {
                    double[] tempQuat = new double[]{oriQuaternion[0].x, oriQuaternion[0].y, oriQuaternion[0].z, oriQuaternion[0].w};
                    mSlideWindowFilter.getSmoothQuat(System.currentTimeMillis(), tempQuat);
                    sLogger.d("getCurrentViewFinderTransform getSmoothQuat  nativeGetSmoothQuat cost: " + (System.currentTimeMillis() - start) + "ms");
                    oriQuaternion[0] = new Quaternionf((float) tempQuat[0], (float) tempQuat[1], (float) tempQuat[2], (float) tempQuat[3]);
                }
                float[] finalEuler = QuaternionUtils.quatToEuler(oriQuaternion[0]);
                float finalYaw = finalEuler[0];
                float finalPitch = finalEuler[1];
                float finalRoll = finalEuler[2];
                transform.setFov(mGestureController.getFov());
                transform.setDistance(mGestureController.getDistance());
                transform.setYaw(finalYaw);
                transform.setPitch(finalPitch);
                transform.setRoll(finalRoll);
                transform.setModelAlpha(mGestureController.getModelAlpha());
                sLogger.d("getCurrentViewFinderTransform end cost: " + (System.currentTimeMillis() - start) + "ms");
            }));
            return transform;
        }
        return new Transform();

    }

    /**
     * 返回屏幕矩形 [left, top, right, bottom]，1代表屏幕/画幅长度；矩形宽或高为 0 时返回 null
     */
    public double[] spherePointsToScreenRect(float[] leftTop, float[] rightTop, float[] leftBottom, float[] rightBottom) {
        // Returns null if any corner is null. Results are fractions of the screen, where 1 means
        // the full width or height.
        return leftTop != null && rightTop != null && leftBottom != null && rightBottom != null ? calculateScreenRect(leftTop, rightTop, leftBottom, rightBottom) : null;
    }

    private double[] calculateScreenRect(float[] leftTop, float[] rightTop, float[] leftBottom, float[] rightBottom) {
        double[] sLeftTop = spherePointToScreenPoint(new double[]{leftTop[0], leftTop[1], leftTop[2]});
        double[] sRightTop = spherePointToScreenPoint(new double[]{rightTop[0], rightTop[1], rightTop[2]});
        double[] sLeftBottom = spherePointToScreenPoint(new double[]{leftBottom[0], leftBottom[1], leftBottom[2]});
        double[] sRightBottom = spherePointToScreenPoint(new double[]{rightBottom[0], rightBottom[1], rightBottom[2]});

        // Each corner is clamped only on some sides, and the final bounds come from the min/max of
        // all four clamped corners.
        sLeftTop[0] = Math.max(sLeftTop[0], 0.0);
        sLeftTop[1] = Math.max(sLeftTop[1], 0.0);
        sRightTop[0] = Math.max(sRightTop[0], 0.0);
        sRightTop[1] = Math.min(sRightTop[1], 1.0);
        sLeftBottom[0] = Math.min(sLeftBottom[0], 1.0);
        sLeftBottom[1] = Math.max(sLeftBottom[1], 0.0);
        sRightBottom[0] = Math.min(sRightBottom[0], 1.0);
        sRightBottom[1] = Math.min(sRightBottom[1], 1.0);

        double minX = Math.min(Math.min(sLeftTop[0], sRightTop[0]), Math.min(sLeftBottom[0], sRightBottom[0]));
        double minY = Math.min(Math.min(sLeftTop[1], sRightTop[1]), Math.min(sLeftBottom[1], sRightBottom[1]));

        double maxX = Math.max(Math.max(sLeftTop[0], sRightTop[0]), Math.max(sLeftBottom[0], sRightBottom[0]));
        double maxY = Math.max(Math.max(sLeftTop[1], sRightTop[1]), Math.max(sLeftBottom[1], sRightBottom[1]));


        double[] rect = new double[4];
        rect[0] = Math.max(minX, 0.0);
        rect[1] = Math.max(minY, 0.0);

        // Right and bottom are floored at left and top, so the rect never has negative width or
        // height.
        rect[2] = Math.max(maxX, rect[0]);
        rect[3] = Math.max(maxY, rect[1]);

        // A width or height under about 1e-6 counts as empty, so a zero-area projection returns
        // null instead of a degenerate rect.
        if (Math.abs(rect[2] - rect[0]) < 9.999999974752427e-07 || Math.abs(rect[3] - rect[1]) < 9.999999974752427e-07) {
            return null;
        }
        return rect;
    }

    public int getPlayId() {
        return mPlayId;
    }

    /**
     * This does nothing once resources are available. Otherwise it replays with the last stored
     * project and play params.
     */
    @Deprecated
    public void play() {
        if (mIsResourcesAvailable) {
            return;
        }
        play(mProjectParams, mPlayVideoParams);
    }

    public void play(final IProjectParams projectParams, final IPlayVideoParams playVideoParams) {
        Context curContext = this.getContextUpdated();
        if (curContext instanceof Activity) {
            Activity activity = (Activity) curContext;
            // Play requests that arrive after the activity is finishing or destroyed are dropped
            // without a fail callback.
            if (activity.isFinishing() || activity.isDestroyed()) {
                sLogger.e("[play] after activity destroy");
                return;
            }
        }
        checkMainThread();
        // A null project, a null video list or an empty video list is reported as -10009, a null
        // playVideoParams as -10010, and a missing lifecycle as -10011.
        if (projectParams == null || projectParams.getVideoParamsList() == null || projectParams.getVideoParamsList().size() == 0) {
            sLogger.e("play, but projectParams is null or videoParamsList is empty!");
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onFail(-10009, getClass().getSimpleName(), "");
            }
            return;
        }
        if (playVideoParams == null) {
            sLogger.e("play, but playVideoParams is null!");
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onFail(-10010, getClass().getSimpleName(), "");
            }
            return;
        }
        if (mLifecycle == null) {
            sLogger.e("play, but lifecycle is null!");
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onFail(-10011, getClass().getSimpleName(), "");
            }
            return;
        }
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            // Remote media without loaded extra data is only logged. Playback still continues.
            if (!videoParams.isLocal() && !videoParams.isExtraDataLoaded()) {
                RuntimeException exception = new RuntimeException("play, but extra data is not loaded. " + Arrays.toString(videoParams.getHighQualityUrls()));
                sLogger.t(exception);
            }
        }

        int gpuSupport = GPUUtil.detectGPUSupport(
                GPUUtil.getMaxGPUExpectWidth(projectParams, playVideoParams.getWorkUrlQualityType()),
                GPUUtil.getMaxGPUExpectHeight(projectParams, playVideoParams.getWorkUrlQualityType()));
        // Any nonzero GPU check result is passed to onFail as the error code, and playback stops.
        if (gpuSupport != 0) {
            if (mBasePlayerViewListener != null) mBasePlayerViewListener.onFail(gpuSupport, getClass().getSimpleName(), "");
            return;
        }
        ReplayCallback replayCallback = getReplayCallback();
        if (replayCallback != null) replayCallback.onPlayStart();
        sLogger.d("play");
        mCachedLoadingPhaseInfo = "";
        boolean reload = getReloadStatus(projectParams, playVideoParams);
        if (reload) {
            sLogger.i("player reload, isEnabledReload is set to (" + playVideoParams.isEnabledReload() + ")");
            reload(projectParams, playVideoParams);
        } else {
            sLogger.i("player replay, isEnabledReload is set to (" + playVideoParams.isEnabledReload() + ")");
            replay(projectParams, playVideoParams);
            // The finish listener is set up only on the replay path, not on reload.
            initFinishListenerIfAvailable();
        }

        // The lifecycle observer is added at most once per view, however many times play is
        // called.
        if (!mHasRegisterLifecycle) {
            mLifecycle.addObserver(VideoPlayerView.this);
            mHasRegisterLifecycle = true;
        }
        if (replayCallback != null) replayCallback.updateReload(reload);
    }

    /**
     * Reload is allowed only if all of these hold: it is enabled, the player is prepared, there is
     * exactly one clip, every optimization task has a cache, no proxy needs preparing, the
     * sub-stream seek mode and hwaccel copy setting match the current play, and no failure
     * callback has been seen.
     */
    private boolean getReloadStatus(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        boolean reload = playVideoParams.isEnabledReload();
        if (reload && !isPrepared()) {
            reload = false;
            sLogger.i("play, is not prepared, don't run reload");
        }
        TimeInfo timeInfo = mTimeInfo;
        if (reload && timeInfo != null && timeInfo.getClipIndexList().size() != 1) {
            reload = false;
            sLogger.i("play, is in cutScene, don't reload");
        }
        if (reload) {
            for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
                if (videoParams.getOptimizationRunnableList() != null && !videoParams.getOptimizationRunnableList().isEmpty()) {
                    // 只要有一个优化任务没有缓存就不能 reload
                    boolean hasCache = true;
                    for (IOptimizationRunnable runnable : videoParams.getOptimizationRunnableList()) {
                        if (!runnable.hasCache()) {
                            hasCache = false;
                            break;
                        }
                    }
                    if (!hasCache) {
                        reload = false;
                        sLogger.i("play, but optimizztionRunnableList is not empty, don't run reload");
                        break;
                    }
                }
            }
        }
        // These proxy delegates are built only to test the new params. They are local and are not
        // stored.
        List<ProxyDelegate> proxyDelegateList = new ArrayList<>();
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            ProxyDelegate proxyDelegate = new ProxyDelegate(getContext());
            double[] playRange = null;
            double[] customizedPlayRange = playVideoParams.getCustomizedPlayRange();
            // A customized range of {-1, -1} means no range is set. Otherwise both ends are
            // converted from media time to source time.
            if (playVideoParams.isPlayRangeEnabled() && !Arrays.equals(customizedPlayRange, new double[]{-1, -1})) {
                playRange = new double[]{convertMediaTimeToSrcTime(customizedPlayRange[0]),
                        convertMediaTimeToSrcTime(customizedPlayRange[1])};
            }
            proxyDelegate.setProxyParams(videoParams, playVideoParams.getApplyProxyMaxDuration(), playVideoParams.isUsePlayRangeToGenerateProxyFile() ? playRange : null);
            proxyDelegateList.add(proxyDelegate);
        }
        if (reload && playVideoParams.isApplyProxy()) {
            for (ProxyDelegate proxyDelegate : proxyDelegateList) {
                if (proxyDelegate.needPrepareProxy()) {
                    reload = false;
                    sLogger.i("play, need proxy, don't run reload");
                    break;
                }
            }
        }
        // The current fields still hold the previous play's params here, so this compares the old
        // state against the new request.
        if (reload && useSubStreamSeek(mProjectParams, mProxyDelegateList, mPlayVideoParams)
                != useSubStreamSeek(projectParams, proxyDelegateList, playVideoParams)) {
            reload = false;
            sLogger.i("play, sub stream status not match, don't run reload");
        }
        if (reload && copyVideoHwaccel(mProjectParams, mPlayVideoParams) != copyVideoHwaccel(projectParams, playVideoParams)) {
            reload = false;
            sLogger.i("play, copyVideoHwaccel is not match, don't run reload");
        }
        // After a player failure callback, a full replay is always forced.
        if (mHasPlayerFailedCallback) {
            reload = false;
        }
        return reload;
    }

    public void play(IVideoParams videoParams, IPlayVideoParams playVideoParams) {
        play(IParamsConverter.convertToProjectParams(videoParams), playVideoParams);
    }

    private void setParams(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        checkMainThread();
        // A play id above -1 means an earlier play existed. Only then is the destroy time recorded
        // as replay cost.
        boolean hadPreviousPlay = mPlayId > -1;
        long destroyStartTime = System.currentTimeMillis();
        // Old resources are destroyed before the new params are assigned, so nothing from the
        // previous play stays tied to them.
        executePlaybackPhase(ReplayPhase.DESTROY_RESOURCES, () ->  destroyResources(true));
        long destroyEndTime = System.currentTimeMillis();
        if (hadPreviousPlay) {
            mReplayDestroyCostTime =  destroyEndTime - destroyStartTime;
        }
        mProjectParams = projectParams;
        mPlayVideoParams = playVideoParams;
        // The two track lists differ only in the second performGetSource argument, which gives the
        // with-cut-scene and without-cut-scene variants.
        if (playVideoParams.isPreloadTimeConverterOnSetParams()) {
            mProjectTrackList = new ProjectTrackListProjectWrapper(projectParams, true);
            mProjectTrackList.setSource(PreviewerUtil.getPreviewerSource(performGetSource(true, true, null ,true)));
            mProjectTrackListWithoutCutScene = new ProjectTrackListProjectWrapper(projectParams, true);
            mProjectTrackListWithoutCutScene.setSource(PreviewerUtil.getPreviewerSource(performGetSource(true, false, null, true)));
        }
    }

    private void replay(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        checkMainThread();
        sLogger.i("replay");
        resetBadFrameNotifyState();
        mReplayStartTime = SystemClock.uptimeMillis();
        executePlaybackPhase(ReplayPhase.SET_PARAMS, () -> setParams(projectParams, playVideoParams));
        executePlaybackPhase(ReplayPhase.PREPARE_VIEW_SIZE_AND_DELEGATES, () -> {
            setLoading(true);
            calculateLoadingViewSize();
            // Each replay gets a fresh play id, taken after setParams has torn down the previous
            // play.
            mPlayId = EventIdUtils.getEventId();
            createDelegates();
            mAutoPlayAfterPrepared = mPlayVideoParams.isAutoPlayAfterPrepared();
        });
        // The fields are captured into locals so the loader thread keeps this call's id and
        // delegate lists even if a later replay reassigns the fields.
        final int playId = mPlayId;
        final List<ProxyDelegate> proxyDelegateList = mProxyDelegateList;
        final List<FlashDelegate> flashDelegateList = mFlashDelegateList;
        final List<TransformDelegate> transformDelegateList = mTransformDelegateList;
        final List<MultiViewDelegate> multiViewDelegateList = mMultiViewDelegateList;
        final List<RenderOptionDelegate> renderOptionDelegateList = mRenderOptionDelegateList;
        final HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playingMediaInfoBeanMap = mPlayingMediaInfoBeanMap;
        final List<CameraDelegate> cameraDelegateList = mCameraDelegateList;
        final List<Integer> playSubstreamList = mPlaySubStreamList;
        final List<CutSceneDelegate> cutSceneDelegateList = mCutSceneDelegateList;
        final List<TransitionDelegate> transitionDelegateList = mTransitionDelegateList;

        // The new Exception records the caller's stack at the moment replay starts and is handed
        // to the loader.
        Thread extraInfoThread = new Thread(new LoadExtraInfoRunnable(this,
                playVideoParams, playId, new Exception(), projectParams,
                proxyDelegateList, flashDelegateList, transformDelegateList, multiViewDelegateList,
                renderOptionDelegateList, playingMediaInfoBeanMap, cameraDelegateList,
                playSubstreamList, transitionDelegateList, cutSceneDelegateList)
            , "VideoPlayerView-loadExtraInfo");
        // The extra-info loader runs on its own thread at maximum priority, and replay returns
        // without waiting for it.
        extraInfoThread.setPriority(Thread.MAX_PRIORITY);
        extraInfoThread.start();
    }

    public float[] getViewFinderHeadTrackerQuaternion() {
        return getViewFinderHeadTrackerQuaternionInternal(false);
    }

    public float[] getViewFinderHeadTrackerRawQuaternion() {
        return getViewFinderHeadTrackerQuaternionInternal(true);
    }

    /**
     * Returns null when not prepared, not in view finding, without a head tracker, with the
     * tracker disabled, or with no quaternion. Otherwise it returns {x, y, z, w}.
     */
    private float[] getViewFinderHeadTrackerQuaternionInternal(boolean isRaw) {
        if (isPrepared() && mIsViewFindering && mHeadTrackerController != null) {
            // A one-slot array carries the result out of the lambda. It stays null if the runnable
            // does not run.
            float[][] result = new float[1][];
            withTryReadLock(new RunnableWithName("getViewFinderHeadTrackerQuaternion", () -> {
                if (!mHeadTrackerController.isEnabled()) {
                    result[0] = null;
                    return;
                }
                Quaternionf quaternion = isRaw ? mHeadTrackerController.getRawQuaternion()
                        : mHeadTrackerController.getQuaternion();
                if (quaternion == null) {
                    result[0] = null;
                    return;
                }
                result[0] = new float[]{quaternion.x, quaternion.y, quaternion.z, quaternion.w};
            }));
            return result[0];
        }
        return null;
    }

}
