package com.melsatra.insta360.basemedia.ui.player.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.media.ScreenRecord;
import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.util.PreviewerUtil;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.ProjectTrackListProjectWrapper;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    /**
     * volatile so a change made on one thread is seen by the reload worker thread without locking.
     */
    volatile int mPlayId;

    private ProjectTrackList mProjectTrackList;
    private ProjectTrackList mProjectTrackListWithoutCutScene;
    private TimeInfo mTimeInfo;
    private boolean mAutoPlayAfterPrepared;

    protected List<ProxyDelegate> mProxyDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();

    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();
    private int mReloadId;
    private int mReloadSerialId;

    boolean mIsResourcesAvailable;
    private boolean mIsFirstFrameRender;
    private boolean mIsReloading;
    private boolean mHasCallBMGReload;
    private List<Integer> mPlaySubStreamList = new ArrayList<>();

    IBasePlayerViewListener mBasePlayerViewListener;

    private BMGPreviewerSessionRender mRender;
    protected IPlayVideoParams mPlayVideoParams;
    private IProjectParams mProjectParams;

    private long mReloadStartTime;

    private Runnable mRunReloadRunnable;

    /**
     * Must be called on the main thread after the view is prepared. The render is drained and
     * paused and the old resources are freed, all synchronously. Params are then loaded on a
     * high-priority worker thread, and resources are bound and the render reloaded back on the
     * main thread.
     */
    private void reload(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        checkMainThread();
        if (!isPrepared()) {
            sLogger.w("reload but playerView is not prepare");
            return;
        }
        sLogger.i("reload");

        mReloadStartTime = SystemClock.uptimeMillis();

        //1. 等待render线程清空source并暂停
        executePlaybackPhase(ReplayPhase.WAIT_RENDER_NEXT_CALL, this::waitRenderCall);
        //重置当前的reload序列 id
        mReloadSerialId = -1;

        //2. 释放资源
        executePlaybackPhase(ReplayPhase.FREE_RESOURCES, this::freeResources);

        //3. 预加载project track list
        executePlaybackPhase(ReplayPhase.PREPARE_TRACK_SOURCE, () -> {
            mProjectParams = projectParams;
            mPlayVideoParams = playVideoParams;
            // Without this flag, the track lists are only rebuilt later on the main thread, after
            // the resources are bound.
            if (playVideoParams.isPreloadTimeConverterOnSetParams()) {
                mProjectTrackList = new ProjectTrackListProjectWrapper(projectParams, true);
                mProjectTrackList.setSource(PreviewerUtil.getPreviewerSource(performGetSource(true, true, null, true)));
                mProjectTrackListWithoutCutScene = new ProjectTrackListProjectWrapper(mProjectParams, true);
                mProjectTrackListWithoutCutScene.setSource(PreviewerUtil.getPreviewerSource(performGetSource(true, false, null, true)));
            }
        });

        // 创建delegate
        createDelegates();

        // The worker thread uses these captured references, not the fields. A later reload that
        // reassigns the fields therefore does not change the lists this reload's worker is
        // filling.
        List<ProxyDelegate> oldProxyDelegateList = mProxyDelegateList;
        List<FlashDelegate> flashDelegateList = mFlashDelegateList;
        List<TransformDelegate> transformDelegateList = mTransformDelegateList;
        List<MultiViewDelegate> multiViewDelegateList = mMultiViewDelegateList;
        List<RenderOptionDelegate> renderOptionDelegateList = mRenderOptionDelegateList;
        HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playingMediaInfoBeanMap = mPlayingMediaInfoBeanMap;

        mAutoPlayAfterPrepared = mPlayVideoParams.isAutoPlayAfterPrepared();
        // Captured so the worker and the posted block can tell, through isCanceled, whether this
        // reload is still current.
        int playId = mPlayId;
        Thread reloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //1. load data, applyFlash, optimization runnable
                int code = executePlaybackPhase(ReplayPhase.PREPARE_PARAMS, () ->
                        prepareParams(playId, projectParams, playVideoParams, oldProxyDelegateList, flashDelegateList, transformDelegateList, multiViewDelegateList));

                //2. 绑定data
                executePlaybackPhase(ReplayPhase.BIND_MEDIA_INFO_BEAN, () -> {
                    bindMediaInfoBean(renderOptionDelegateList, playingMediaInfoBeanMap, projectParams, playVideoParams, oldProxyDelegateList);
                });
                // 绑定完成后再建立紫边上下文
                executePlaybackPhase(ReplayPhase.BUILD_DE_PURPLE_CTX, () -> {
                    buildDePurpleContext(projectParams, playVideoParams, renderOptionDelegateList);
                });

                //切换到主线程
                executePlaybackPhaseAsyncStart(ReplayPhase.THREAD_SWITCH);
                // Resource creation, binding, track list rebuilding and the render reload all run
                // on the main thread, which reload requires through checkMainThread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    executePlaybackPhaseAsyncEnd(ReplayPhase.THREAD_SWITCH, "", false);
                    // The cancel check comes before the result check, so a superseded or destroyed
                    // player never reports onFail. Loading is cleared only when mPlayId is -1,
                    // which per the note below means destroyed.
                    if (isCanceled(playId)) {
                        sLogger.w("reload but playId is not matched, maybe player is destroyed?");
                        if (mPlayId == -1) {
                            // player已destroy
                            setLoading(false);
                        }
                        return;
                    }
                    if (code != 0) {
                        sLogger.e("reload load info failed!");
                        destroyResources();
                        setLoading(false);
                        if (mBasePlayerViewListener != null) {
                           mBasePlayerViewListener.onFail(code, VideoPlayerView.this.getClass().getSimpleName(), "load info failed!");
                        }
                        return;
                    }
                    // 3. 同步创建resources
                    if (!mIsResourcesAvailable) {
                        executePlaybackPhase(ReplayPhase.CREATE_RESOURCE, () -> {
                            createResources();
                        });
                    }
                    // 3. 同步绑定resources
                    executePlaybackPhase(ReplayPhase.BIND_RESOURCE, () -> {
                        bindResources(mPlayId);
                    });
                    // 主线程：重建project track list
                    executePlaybackPhase(ReplayPhase.PREPARE_TRACK_SOURCE, () -> {
                        mProjectTrackList = new ProjectTrackListProjectWrapper(projectParams, true);
                        mProjectTrackList.setSource(PreviewerUtil.getPreviewerSource(performGetSource(true, true, null, true)));
                        mProjectTrackListWithoutCutScene = new ProjectTrackListProjectWrapper(mProjectParams, true);
                        mProjectTrackListWithoutCutScene.setSource(PreviewerUtil.getPreviewerSource(performGetSource(true, false, null, true)));
                    });
                    // 4. reload
                    executePlaybackPhase(ReplayPhase.RELOAD_ASYNC, () -> {
                        reloadAsync();
                    });
                    executePlaybackPhaseAsyncStart(ReplayPhase.BMG_RELOADED);
                });

            }
        }, "");

        reloadThread.setPriority(Thread.MAX_PRIORITY);
        // The worker posts its result back to the main thread. This method is itself on the main
        // thread, so that posted block cannot run before setLoading(true) below, and its
        // setLoading(false) always comes after it.
        reloadThread.start();
        setLoading(true);
    }


    private void reloadAsync() {
        BMGPreviewerSession.ReloadOptions options = new BMGPreviewerSession.ReloadOptions();

        double[] playRangeMs = mPlayVideoParams.getCustomizedPlayRange();
        // A disabled range, or the pair {-1, -1}, means the whole project. For example, a 12000 ms
        // project gives the range [0, 12000].
        if (!mPlayVideoParams.isPlayRangeEnabled() || Arrays.equals(playRangeMs, new double[]{-1, -1})) {
            playRangeMs = new double[]{0, mProjectTrackList.getDurationMs()};
        }
        options.playStartMs = playRangeMs[0];
        options.playEndMs = playRangeMs[1];
        // clamp the restore position into the play range
        double forceSeekPosition = mPlayVideoParams.getRestorePlayPosition();
        if (forceSeekPosition < playRangeMs[0]) {
            forceSeekPosition = playRangeMs[0];
        } else if (forceSeekPosition > playRangeMs[1]) {
            forceSeekPosition = playRangeMs[1];
        }
        options.forceSeekMediaTimeMs = forceSeekPosition;

        sLogger.d("forceSeekPosition = " + forceSeekPosition + "restorePlayPosition = " + mPlayVideoParams.getRestorePlayPosition());

        // reload
        List<Integer> subStreamList = new ArrayList<>();
        // The new list is stored in the field before performGetSource receives it. Whatever that
        // call adds to the list is therefore visible through mPlaySubStreamList, and the previous
        // list is dropped.
        mPlaySubStreamList = subStreamList;
        BMGPreviewerSource source = performGetSource(false, true, subStreamList, false);

        // mReloadSerialId is set to -1 during step 1 of reload and only gets the render's request
        // serial id here, after the reload request has been issued.
        mReloadId = mRender.reloadAsync2(source, options);
        // 本次reload请求的序列号
        mReloadSerialId = mRender.getRequestSerialId();

        // Beam forming and spatial audio are both on if any video has spatial audio on. An empty
        // video list leaves both off.
        boolean needEnableBeamFormingAlgorithm = false;
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            if (videoParams.isSpatialAudioOn()) {
                needEnableBeamFormingAlgorithm = true;
                break;
            }
        }

        sLogger.i("reloadAsync mReloadId: " + mReloadId + ", isSpatialAudioOn = " + needEnableBeamFormingAlgorithm);

        mRender.setSpatialAudio(needEnableBeamFormingAlgorithm);
        mRender.enableBeamFormingAlgorithm(needEnableBeamFormingAlgorithm);
        // Looping overrides whatever end behaviour the params give.
        mRender.setEndBehaviour(mPlayVideoParams.isLooping() ? BMGPreviewerSession.EndBehaviour.LOOP : mPlayVideoParams.getEndBehaviour());
        mRender.setVolume(mPlayVideoParams.getVolume());

        applyDecodeDrop();

        mHasCallBMGReload = true;
        mIsFirstFrameRender = false;
    }

    public void translationAndScaleFixedWindow(int index, double positionMs, RectInfo multiViewRectInfoInFisheye, RectInfo multiViewRectInfoInSphere) {
        checkMainThread();
        if (!isPrepared())
            return;

        SrcPosition srcPosition = new SrcPosition(index,positionMs,positionMs,0);
         if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return ;
        }

        TimeInfo timeInfoBean = mTimeInfo;
        if (null == timeInfoBean){
            sLogger.w("setScreenRatio timeInfo is null");
            return;
        }

        // The multi-view delegate list is indexed by video index. The rect is then updated using
        // the source progress of the clip whose index entry matches.
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(index);
        List<Integer> clipIndexList = timeInfoBean.getClipIndexList();
        multiViewDelegate.setSubWindowRect(srcPosition.mPosition, multiViewRectInfoInFisheye, multiViewRectInfoInSphere);
        List<Double> newSrcProgressMsList = timeInfoBean.getSrcProgressMsList();
        mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo(newSrcProgressMsList.get(clipIndexList.indexOf(index)), false, false));
    }

    private void applyDecodeDrop() {
        if (mPlayVideoParams.getDecodeDropTargetFps() != null) {
            // Only the first source clip decides the input frame rate. A clip that is not a file
            // clip is assumed to be 30 fps. For example, a 60 fps file with target 30 gives input
            // 60 and output 30.
            BMGSourceClip bmgSourceClip = getBMGSourceClips(mProjectParams, mPlayVideoParams, mProxyDelegateList, false, true, null, false)[0];
            double originFps = 30.0;
            if (bmgSourceClip instanceof BMGPreviewerSource.FileSourceClip) {
                originFps = ((BMGPreviewerSource.FileSourceClip)bmgSourceClip).getVideoFramerate();
            }
            ScreenRecord.FpsInfo fpsInfo = new ScreenRecord.FpsInfo();
            fpsInfo.inputVideoFps = originFps;
            fpsInfo.outputVideoFps = mPlayVideoParams.getDecodeDropTargetFps();
            mRender.enterScreenRecordMode(fpsInfo);
        } else {
            mRender.leaveScreenRecordMode();
        }
    }

    private final ReentrantReadWriteLock.WriteLock mWriteLock = mReadWriteLock.writeLock();

    /**
     * Holds the write lock for the whole teardown, so anything holding or waiting for the shared
     * read lock cannot see half-freed data. The unlock in finally keeps the lock from staying held
     * if a step throws.
     */
    private void freeResources() {
        mWriteLock.lock();
        sLogger.i("lockDebug,freeResources write lock acquired, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        try {
            destroyDataResource();
            resetDataParams();
            unbindWork();
            resetStabilizer();
            destroyParams();
        } finally {
            sLogger.i("lockDebug,freeResources write lock released, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
            mWriteLock.unlock();
        }
    }

    /**
     * Blocks the calling (main) thread until the stored runnable has run and counted down the
     * latch. The runnable clears mRunReloadRunnable itself, so it runs at most once. It then marks
     * the view as reloading and asks the render to clear its source and pause. If it is never run,
     * this wait never ends. An interrupt is only logged, and reload carries on.
     */
    private void waitRenderCall() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        mRunReloadRunnable = () -> {
            long startTime = SystemClock.uptimeMillis();
            sLogger.i("[waitRenderCall] ReloadRunnable start!!");
            // mark to reload
            mIsReloading = true;
            resetBadFrameNotifyState();
            mRunReloadRunnable = null;
            if (mRender != null) {
                long clearSourceStartTime = SystemClock.uptimeMillis();
                sLogger.i("[waitRenderCall] clearSourceAndPauseRender start!!");
                mRender.clearSourceAndPauseRender();
                sLogger.i("[waitRenderCall] clearSourceAndPauseRender end!!, duration: " + (SystemClock.uptimeMillis() - clearSourceStartTime));
            }
            sLogger.i("[waitRenderCall] ReloadRunnable end!!, duration: " + (SystemClock.uptimeMillis() - startTime));
            countDownLatch.countDown();
        };

        mRender.pause();

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    //处理proxy，flash，optimization
    final int prepareParams(int playId, IProjectParams newProjectParams, IPlayVideoParams newPlayVideoParams, List<ProxyDelegate> newProxyDelegateList, List<FlashDelegate> newFlashDelegateList, List<TransformDelegate> newTransformDelegateList, List<MultiViewDelegate> newMultiViewDelegateList) {
        int code = 0;
        int videoCount = newProjectParams.getVideoParamsList().size();

        long startTime = SystemClock.uptimeMillis();
        ReplayCallback replayCallback = getReplayCallback();
        if (replayCallback != null) {
            replayCallback.updateInfo(newProjectParams, newPlayVideoParams, newProxyDelegateList);
        }
        for (int i = 0; i < videoCount; ++i) {
            IVideoParams videoParams = newProjectParams.getVideoParamsList().get(i);

            // 每一步都接收上一步的结果码
            code = loadExtraData(playId, code, videoCount, i, videoParams, newPlayVideoParams, newProjectParams, newProxyDelegateList);
            code = prepareProxy(playId, newPlayVideoParams, newProxyDelegateList,  code, i, newProjectParams);
            code = loadStabilizer(playId, newProjectParams, newPlayVideoParams, code, videoCount, i, videoParams);
            code = loadGpsData(playId, newPlayVideoParams, code, videoParams, i);
            code = loadTBoxData(playId, newPlayVideoParams, code, videoParams, i);
            code = loadCfMotoData(playId, newPlayVideoParams, code, videoParams, i);
            code = prepareViewDecoration(playId, code, videoParams, i);
            code = runOptimizationRunnable(playId, code, videoCount, i, videoParams);
            code = prepareRecordCallback(playId, newTransformDelegateList, newMultiViewDelegateList, code, videoCount, i, videoParams);
            code = initFlash(playId, newPlayVideoParams, newFlashDelegateList, code, i);
            // These three loaders return nothing, so they can never change the result code, but
            // they still run only when it is 0.
            loadAAANativeBuffer(playId, code, videoParams, i);
            loadRawExposureNativeBuffer(playId, code, videoParams, newPlayVideoParams, i);
            loadAeData(playId, code, videoParams, i);
        }
        long endTime = SystemClock.uptimeMillis();
        sLogger.i("load all info cost: " + (endTime - startTime) + "ms");

        // Cancellation wins over any step result: even when every step returned 0, a cancelled
        // reload yields -10008.
        return isCanceled(playId) ? -10008 : code;
    }


    private void loadAAANativeBuffer(int playId, int code, IVideoParams videoParams, int i) {
        // Each per-video phase is reported with the video index, so the replay monitor can tell
        // videos apart.
        executePlaybackPhase(ReplayPhase.LOAD_AAA_NATIVE_BUFFER, () -> performLoadAAANativeBuffer(playId, code, videoParams), i);
    }

    private void performLoadAAANativeBuffer(int playId, int code, IVideoParams videoParams) {
        if (!isCanceled(playId)) {
            if (code == 0) {
                // The AAA buffer is loaded only when one of single-frame denoise, preview block
                // denoise, de-purple filter or beauty face is on.
                if (videoParams.isSingleFrameDenoiseOn() || videoParams.isEnablePreviewBlockDenoise() || videoParams.isDePurpleFilterOn() || videoParams.getInsBeautyFaceParams().isOn()) {
                    videoParams.loadAAANativeBufferWrapper();
                }
            }
        }
    }

    private void loadRawExposureNativeBuffer(int playId, int code, IVideoParams videoParams, IPlayVideoParams playVideoParams, int i) {
        executePlaybackPhase(ReplayPhase.LOAD_RAW_EXPOSURE_NATIVE_BUFFER, () -> performLoadRawExposureNativeBuffer(playId, code, videoParams, playVideoParams), i);
    }

    private void performLoadRawExposureNativeBuffer(int playId, int code, IVideoParams videoParams, IPlayVideoParams playVideoParams) {
        // 是否需要RawExposureBuffer
        sLogger.d("[performLoadRawExposureNativeBuffer] loadRawExposureNativeBuffer : " + playVideoParams.getIsLoadRawExposureNativeBuffer());
        // Loaded only when the play params ask for it, regardless of the video's own settings.
        if (!isCanceled(playId) && code == 0 && playVideoParams.getIsLoadRawExposureNativeBuffer()) {
            videoParams.loadRawExposureBufferWrapper();
        }
    }

    private void loadAeData(int playId, int code, IVideoParams videoParams, int index) {
        executePlaybackPhase(ReplayPhase.LOAD_AE_DATA, () -> performLoadAeData(playId, code, videoParams), index);
    }

    private void performLoadAeData(int playId, int code, IVideoParams videoParams) {
        // AE data is loaded only for videos that have an AE data provider.
        if (!isCanceled(playId) && code == 0 && videoParams.getAeDataProvider() != null) {
            videoParams.loadAeData();
        }
    }

    private int initFlash(int playId, IPlayVideoParams newPlayVideoParams, List<FlashDelegate> newFlashDelegateList, int code, int i) {
        return executePlaybackPhase(ReplayPhase.INIT_FLASH, () ->
                performInitFlash(playId, newPlayVideoParams, newFlashDelegateList, code), i);
    }


    /**
     * Stops at the first flash delegate whose initFlash fails and returns -10004. Otherwise the
     * incoming code is passed through unchanged.
     */
    private int performInitFlash(int playId, IPlayVideoParams newPlayVideoParams, List<FlashDelegate> newFlashDelegateList, int code) {
        if (!isCanceled(playId)) {
            if (code == 0) {
                if (newPlayVideoParams.isApplyFlash()) {
                    for (FlashDelegate flashDelegate : newFlashDelegateList) {
                        if (!flashDelegate.initFlash()) {
                            return -10004;
                        }
                    }
                }
            }
        }
        return code;
    }

    private int prepareRecordCallback(int playId, List<TransformDelegate> newTransformDelegateList, List<MultiViewDelegate> newMultiViewDelegateList, int code, int videoCount, int i, IVideoParams videoParams) {
        return executePlaybackPhase(ReplayPhase.RECORD_CALLBACK, () -> performPrepareRecordCallback(playId, newTransformDelegateList, newMultiViewDelegateList, code, videoCount, i, videoParams), i);
    }

    /**
     * Runs only when the video has a record callback list and its transform delegate supports
     * transforms. The transform delegate list is indexed by video index, so it needs one entry per
     * video.
     */
    private int performPrepareRecordCallback(int playId, List<TransformDelegate> newTransformDelegateList, List<MultiViewDelegate> newMultiViewDelegateList, int code, int videoCount, int i, IVideoParams videoParams) {
        if (!isCanceled(playId)) {
            if (code == 0 && (videoParams.getRecordCallbackList() != null)) {
                TransformDelegate transformDelegate = newTransformDelegateList.get(i);
                if (transformDelegate.supportTransform()) {
                    code = transformDelegate.prepared();
                    for (MultiViewClip clip : videoParams.getMultiViewClipList()) {
                        if (clip.getMainRecordCallbackList() != null) {
                            for (RecordCallback callback : clip.getMainRecordCallbackList()) {
                                callback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams));
                                code = callback.getPrepareResultCode();
                                if (code != 0) {
                                    break;
                                }
                            }
                        }
                        for (List<RecordCallback> callbacks : clip.getSubRecordCallbackList()) {
                            for (RecordCallback callback : callbacks) {
                                callback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams));
                                code = callback.getPrepareResultCode();
                                if (code != 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return code;
    }

    private int runOptimizationRunnable(int playId, int code, int videoCount, int i, IVideoParams videoParams) {
        return executePlaybackPhase(ReplayPhase.OPTIMIZATION_RUNNABLE, () ->
                performRunOptimizationRunnable(playId, code, videoCount, i, videoParams), i);
    }

    /**
     * The runnables are iterated from a copy of the list, so changes to the video's own list do
     * not affect this loop. sharedObjects is one map per video, shared by all of its runnables in
     * order, so earlier runnables can leave data for later ones.
     */
    private int performRunOptimizationRunnable(int playId, int code, int videoCount, int i, IVideoParams videoParams) {
        if (!isCanceled(playId)) {
            if (code == 0 && videoParams.getOptimizationRunnableList() != null) {
                List<IOptimizationRunnable> optimizationRunnableList = new ArrayList<>(videoParams.getOptimizationRunnableList());
                int size = optimizationRunnableList.size();
                HashMap<String, Object> sharedObjects = new HashMap<>();
                for (int j = 0; j < size; j++) {
                    code = runOptimizeRunnable(optimizationRunnableList.get(j), i, sharedObjects);
                    // Listeners get progress (j of size) after every runnable, including the one
                    // that failed, before the loop stops.
                    for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                        listener.onOptimizationRunnable(i, videoCount, j, size);
                    }
                    if (code != 0) {
                        break;
                    }
                }
            }
        }
        return code;
    }
}
