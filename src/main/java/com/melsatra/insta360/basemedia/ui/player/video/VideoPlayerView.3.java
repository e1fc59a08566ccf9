package com.melsatra.insta360.basemedia.ui.player.video;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.algorithm.deeptrack.DeepTrackAbstract;
import com.melsatra.algorithm.deeptrack.DeepTrackInfo;
import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.previewer.PlaybackProgress;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.arvbmg.util.RectConvertUtil;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.PlayerExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.DeepTrackTargetResult;
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITrackImageListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayerRenderCompatUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.VideoColorSettingUtils;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.CodecSupportParamUtils;
import com.melsatra.insta360.basemedia.util.MediaABTestHelper;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;
import com.melsatra.insta360.basemedia.util.ScreenUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * player view that drives a BMGPreviewerSessionRender onto mGraphicView. Renderer callbacks are
 * gated on the current play and hand view work back to the main thread through post() or a
 * main-looper Handler.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    /**
     * holds only the most recently created renderer; each createRenderer call replaces it. Being
     * weak, it does not keep a destroyed renderer alive.
     */
    public static WeakReference<BMGPreviewerSessionRender> mRenderWeakRf;
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private boolean mAutoPlayAfterPrepared;
    private int mBadFrameCount;
    IBasePlayerViewListener mBasePlayerViewListener;
    private int mCacheProgress;
    private List<CameraDelegate> mCameraDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    private TrackParams mCurTrackParams;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private TextView[] mDebugView;
    private int mDecodeId;
    private Runnable mDetectNumberPlateRunnable;
    private Runnable mDetectRunnable;
    private List<FlashDelegate> mFlashDelegateList;
    private double mFluentFactor;
    private String mFps;
    private GraphicView mGraphicView;
    private boolean mHasCallBMGReload;
    private boolean mHasCalledRecoveringOneSecond;
    private boolean mHasFirstFrameDecode;
    private boolean mHasFrameRenderCallWhenReloading;
    private boolean mHasNotifiedBadFrameInPlayback;
    private boolean mHasPlayerFailedCallback;
    private boolean mIsBackgroundBlurFilterOn;
    private boolean mIsClipRenderInfoUpdating;
    private boolean mIsFirstFrameRender;
    private boolean mIsLastRenderBeforeUpdateClip;
    private boolean mIsLastSeekFrameRender;
    private boolean mIsLoopBeforeTrack;
    private boolean mIsNewTracking;
    /**
     * read from render callbacks and from posted runnables, so results that arrive during a
     * pending stop are ignored.
     */
    private volatile boolean mIsPendingStopTracking;
    private boolean mIsPlayComplete;
    private boolean mIsReloading;
    private boolean mIsRenderInit;
    private boolean mIsRenderPrepared;
    boolean mIsResourcesAvailable;
    private boolean mIsScreenRecordClipUpdate;
    private boolean mIsScreenRecording;
    private boolean mIsSeekPlaying;
    /**
     * read from render callbacks and from posted runnables on the main thread.
     */
    private volatile boolean mIsSmartTracking;
    private boolean mIsSubStreamPrepared;
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private boolean mNeedDetectOnNextFrameRender;
    private boolean mNeedUpdateClipOnNextFrameRender;
    private Double mNewTrackRecoveryFailTime;
    private int mOnRenderBeforeCountAfterFirstFrameRender;
    private long mOnRenderBeforeCountAfterModelUpdate;
    private PlayerExtraViewDelegate mPlayExtraViewDelegate;
    /**
     * snapshots of this id are compared later to drop callbacks and posted work that belong to an
     * earlier play.
     */
    volatile int mPlayId;
    protected IPlayVideoParams mPlayVideoParams;
    private Runnable mPostTrackRunnable;
    private int mPostTrackWaitForOnRenderBeforeFrameCount;
    /**
     * render callbacks wait up to 1000 ms on this latch until prepared. onFail counts it down and
     * clears it.
     */
    private CountDownLatch mPreparedLatch;
    private IProjectParams mProjectParams;
    private ProjectTrackList mProjectTrackList;
    private RecordSubWindowOptions mRecordSubWindowOptions;
    private int mReloadId;
    private int mReloadSerialId;
    private long mReloadStartTime;
    private BMGPreviewerSessionRender mRender;
    private int mRenderNotifyProgress;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private volatile int mRenderPlayId;
    /**
     * guarded by synchronizing on the deque itself. It is drained on the render thread in
     * onRenderBefore, and offerFirst is used for work that must run before queued settings.
     */
    private LinkedList<Runnable> mRenderRunnableDeque;
    /**
     * number of render passes the deque stays held after a seek; armed at 30.
     */
    private int mRenderRunnableLockCount;
    private long mRenderThreadId;
    private long mReplayDestroyCostTime;
    private long mReplayStartTime;
    private int mResumeOnSeekId;
    private Runnable mRunReloadRunnable;
    private int mSeekCompleteFrameRenderFinishCount;
    private int mSeekId;
    private TextView mSrcTimeDebugView;
    private int mSubReloadId;
    private TimeInfo mTimeInfo;
    private ITrackImageListener mTrackImageListener;
    private Double mTrackRecoveryFailTime;
    private List<TransitionDelegate> mTransitionDelegateList;
    private String mCachedLoadingPhaseInfo = "";
    private final Map<String, Long> mAsyncPhaseStartTimeMap = new ConcurrentHashMap<>();
    private StopTrackReason mStopTrackReason = StopTrackReason.NULL;
    /**
     * counts render passes down before the detection runnables run. Values of 0 or below mean no
     * detection is pending.
     */
    private int mDetectRenderBeforeCount = -1;
    private int mDecodeType = -1;
    private boolean mIsPlayWithSoftDecode = false;
    private ArrayList<AssetInfo> mAssetInfoList = new ArrayList<>();
    private boolean mIsStopTrackImmediatelyWhenTrackLost = false;
    /**
     * always two entries, either of which may be null. Handed to the renderer on its first frame
     * only.
     */
    private PanoTransPlusAnimation.ObjectState[] objectStateArray = new PanoTransPlusAnimation.ObjectState[2];
    private PlayerFrameTrack mPlayerFrameTrack = null;
    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();

    /**
     * builds the renderer once; a second call is a no-op. Requires mProjectParams with at least
     * one clip, and mPlayVideoParams. Options are applied after all callbacks are installed.
     */
    private void createRenderer() {
        if (mRender != null) {
            return;
        }
        // the frame tracker exists only under the analytics experiment, and every use below
        // null-checks it.
        if (MediaABTestHelper.INSTANCE.getVideoAnalyticsExperiment()) {
            mPlayerFrameTrack = new PlayerFrameTrack();
        }
        // the color setting is resolved once and passed both to applyHdrColorMode and to the
        // renderer, so the view and the renderer agree.
        int colorSetting = VideoColorSettingUtils.resolveColorSetting(mProjectParams);
        applyHdrColorMode(colorSetting == 2);
        mRender = new BMGPreviewerSessionRender(getContext().getApplicationContext(), colorSetting,
                JniCallbackWrapperUtils.wrapBMGPreviewerSessionRenderCallbacks(new BMGSessionRender.Callbacks() {
                    // belongs to this renderer instance: set in onDecodeReport and consumed in
                    // onPrepared.
                    private boolean mNeedReplayForSoftDecode = false;

                    @Override
                    public void onPreparedBefore() {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        sLogger.d("onPreparedBefore");
                        // automatic dash stream switching is enabled only when the main stream
                        // contains dash.
                        boolean containDash = mainStreamContainDash();
                        if (containDash) {
                            mRender.setAutoSwitchDashStream(true);
                        }
                        updatePlayOptionalAndOutputOptionalSeekFrameFirst(containDash, !mPlayVideoParams.isEnableSubStreamPlay(), mPlayVideoParams.isEnableSubStreamPlay(), mPlayVideoParams.isUseSubStreamSeek());
                        // the stabilizer time map update is queued to run on a later render pass,
                        // not run here. onReload queues it the same way.
                        synchronized (mRenderRunnableDeque) {
                            mRenderRunnableDeque.offerLast(mUpdateStabilizerTimeMapRunnable);
                        }
                    }

                    @Override
                    public void onPrepared() {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (MediaModule.isPlayerFpsLogEnable()) {
                            mRender.setEnableFpsLogger(true);
                        }
                        // a start time of 0 means this phase was never started, and no timing is
                        // logged. The phase start is compared with System.currentTimeMillis(),
                        // while the total uses SystemClock.uptimeMillis(), so each start must be
                        // recorded on the matching clock.
                        long prepareBMGStartTime = mAsyncPhaseStartTimeMap.getOrDefault(ReplayPhase.BMG_PREPARED.getPhaseName(), 0L);
                        if (prepareBMGStartTime > 0L) {
                            long totalReplayTime = SystemClock.uptimeMillis() - mReplayStartTime;
                            long currentTimeMillis = System.currentTimeMillis();
                            long bmgReplayCost = currentTimeMillis - prepareBMGStartTime;
                            executePlaybackPhaseAsyncEnd(ReplayPhase.BMG_PREPARED, "", true);

                            if (mReplayDestroyCostTime > 0L) {
                                sLogger.i("replay total cost: " + (totalReplayTime + mReplayDestroyCostTime) + "ms, bmg play cost: " + bmgReplayCost + "ms, destroy cost: " + mReplayDestroyCostTime + "ms");
                            } else {
                                sLogger.i("replay total cost: " + totalReplayTime + "ms, bmg replay cost: " + bmgReplayCost + "ms, without destroy");
                            }
                        }
                        ReplayCallback replayCallback = getReplayCallback();
                        if (replayCallback != null) {
                            replayCallback.onPlayEnd(1);
                        }
                        sLogger.d("onPrepared");
                        // when a soft-decode replay is pending, the render is not marked prepared
                        // and no time info is built. The replay runs on the main thread, tied to
                        // the play id captured here.
                        if (mNeedReplayForSoftDecode) {
                            sLogger.d("onPrepared but need replay source for soft decode");
                            final int savePlayIndex = mPlayId;
                            post(() -> replaySourceForSoftDecode(savePlayIndex));
                            return;
                        }
                        // set before the time info is built, so render callbacks arriving from now
                        // on skip the prepared-latch wait.
                        mIsRenderPrepared = true;
                        // fallback time info for a single clip at the restore position. Both
                        // source lists use that position and play progress is 0.
                        if (mTimeInfo == null || mTimeInfo.getClipIndexList().isEmpty()) {
                            SrcPosition srcPosition = convertMediaTimeToSrcPosition(getRestorePlayPositionValid());
                            mTimeInfo = new TimeInfo(
                                    Collections.singletonList(srcPosition.mIndex),
                                    Collections.singletonList(srcPosition.mPosition),
                                    Collections.singletonList(srcPosition.mPosition),
                                    Collections.singletonList(0d),
                                    getRestorePlayPositionValid()
                            );
                        }
                        onPlayStateOrRenderStateChanged();
                    }

                    @Override
                    public void onPrepareCacheProgress(int percent) {
                        // each update above 0 closes the running cache phase with its percent. Any
                        // value below 100 opens the next one, so the phase stays open until 100
                        // arrives.
                        if (percent > 0) {
                            executePlaybackPhaseAsyncEnd(ReplayPhase.LOAD_CUTSCENE_CACHE, " " + percent + "%", false);
                        }
                        if (percent != 100) {
                            executePlaybackPhaseAsyncStart(ReplayPhase.LOAD_CUTSCENE_CACHE);
                        }
                        mCacheProgress = percent;
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            // listeners get the mean of the render notify progress and the cache
                            // percent, rounded down: 81 and 40 report 60.
                            listener.onPrepareCacheProgress((mRenderNotifyProgress + percent) / 2);
                        }
                    }

                    @Override
                    public void onLifecycleResume() {

                    }

                    @Override
                    public void onLifecyclePause() {

                    }

                    @Override
                    public void onLifecycleDestroy() {

                    }

                    @Override
                    public void onReload(int errorCode, int reloadId) {
                        sLogger.i("onReload() called with: errorCode = [" + errorCode + "], id = [" + reloadId + "], reloadId = [" + mReloadId + "]");
                        // results for an earlier play are dropped without touching the reload
                        // state.
                        if (!isPlayIdMatch()) {
                            sLogger.d("reload but playId not match");
                            return;
                        }
                        // a success is applied only for the reload id currently awaited. A success
                        // with an older id is dropped without any state change, while a failure is
                        // handled whatever its id.
                        if (errorCode >= 0 && mReloadId == reloadId) {
                            long startTime = mAsyncPhaseStartTimeMap.getOrDefault(ReplayPhase.BMG_RELOADED.getPhaseName(), 0L);
                            if (startTime > 0) {
                                long endTime = System.currentTimeMillis();
                                executePlaybackPhaseAsyncEnd(ReplayPhase.BMG_RELOADED, "", true);
                                sLogger.i("reload total cost: " + (SystemClock.uptimeMillis() - mReloadStartTime) + "ms, bmg reload cost: " + (endTime - startTime) + "ms");
                            }
                            ReplayCallback replayCallback = getReplayCallback();
                            if (replayCallback != null) {
                                replayCallback.onPlayEnd(1);
                            }
                            // progress is read before the options are reapplied. It is used only
                            // when no time info exists yet.
                            PlaybackProgress progress = mRender.getPlaybackProgress();
                            updatePlayOptionalAndOutputOptionalSeekFrameFirst(mainStreamContainDash(), !mPlayVideoParams.isEnableSubStreamPlay(), mPlayVideoParams.isEnableSubStreamPlay(), mPlayVideoParams.isUseSubStreamSeek());
                            synchronized (mRenderRunnableDeque) {
                                mRenderRunnableDeque.offerLast(mUpdateStabilizerTimeMapRunnable);
                            }
                            if (mTimeInfo == null || mTimeInfo.getClipIndexList().isEmpty()) {
                                mTimeInfo = new TimeInfo(
                                        Collections.singletonList(progress.getClipIndex()),
                                        Collections.singletonList(progress.getClipSrcTime()),
                                        Collections.singletonList(progress.getClipSrcTime()),
                                        Collections.singletonList(0d),
                                        progress.getClockTime()
                                );
                            }
                            // the reload state is cleared before the clip update, so the update is
                            // not treated as part of the reload.
                            mReloadId = -1;
                            mIsReloading = false;
                            mHasCallBMGReload = false;
                            // if no frame was rendered while reloading, the clip render info
                            // update waits for the next frame render in dealWithStreamFrameRender.
                            // Otherwise it is applied now.
                            if (!mHasFrameRenderCallWhenReloading) {
                                mNeedUpdateClipOnNextFrameRender = true;
                            } else {
                                updateClipRenderInfo(null, null);
                            }
                            onReloadRealFinish();

                        } else if (errorCode < 0) {
                            sLogger.e("reload failed, errorCode: " + errorCode);
                            mIsRenderPrepared = false;
                            mReloadId = -1;
                            mIsReloading = false;
                            mHasCallBMGReload = false;
                            setLoading(false);
                            if (mBasePlayerViewListener != null) {
                                mBasePlayerViewListener.onFail(errorCode, VideoPlayerView.this.getClass().getSimpleName(), "reload fail");
                            }
                            int savePlayIndex = mPlayId;
                        }
                    }

                    @Override
                    public void onReloadBegin() {
                        // rendering is resumed so that the reload can produce frames.
                        if (!isPlayIdMatch()) {
                            return;
                        }
                        if (mRender != null) {
                            mRender.resumeRender();
                        }
                    }

                    @Override
                    public void onEncounterBadFrame(double mediaTime, int clipIndex) {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        mBadFrameCount++;
                        // isFirstFrame is true only for the first bad frame while the notified
                        // flag is clear. The count keeps growing for every bad frame.
                        boolean isFirstFrame = !mHasNotifiedBadFrameInPlayback;
                        if (!mHasNotifiedBadFrameInPlayback) {
                            mHasNotifiedBadFrameInPlayback = true;
                        }
                        sLogger.w("onEncounterBadFrame, mediaTimeMs = " + mediaTime + ", clipIndex = " + clipIndex + ", badFrameCount = " + mBadFrameCount + ", tolerant = " + mPlayVideoParams.isEnableTolerantMediaErrors());
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onEncounterBadFrame(mediaTime, clipIndex, mPlayId, isFirstFrame);
                        }
                    }

                    @Override
                    public void onSkipNotKeyFrame() {

                    }

                    @Override
                    public void onSeek(int errorCode, int seekId, String s, String s1) {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        sLogger.d("onSeek, seekId is " + seekId);
                        // only the pending seek id completes a seek. Any other id is ignored
                        // unless playback had completed.
                        if (mSeekId == seekId) {
                            sLogger.d("onSeek, seekId matched");
                            mIsPlayComplete = false;
                            if (MediaModule.isDePurpleFringeAsyncPreviewOptimizationEnable()) {
                                sLogger.d("triggerRefreshAsyncPreview called");
                                mRender.triggerRefreshAsyncPreview();
                            }
                            mRender.triggerRefreshBeautyFaceLut();
                            post(() -> updateExtraView());
                            forceGestureControllerEnabled(null);
                            if (mPlayVideoParams.isResetViewAngleOnSeekComplete()) {
                                // relies on mTimeInfo holding at least one clip.
                                resetViewAngle(mTimeInfo.getClipIndexList().get(0));
                            }

                            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                                if (errorCode == 0) {
                                    // the seek-finish notice fires on the second onRenderBefore
                                    // after this point. It is armed inside the listener loop, so
                                    // with no listeners registered it never arms.
                                    mSeekCompleteFrameRenderFinishCount = 2;
                                    listener.onSeekComplete();
                                } else {
                                    listener.onSeekError(errorCode);
                                }
                            }

                            // playback resumes after a seek that was a seek-play, or one that had
                            // a resume requested for this id. Only seeks without a requested
                            // resume schedule detection on the next frame.
                            boolean isSeekPlay = mIsSeekPlaying;
                            if (mResumeOnSeekId == seekId) {
                                sLogger.d("onSeek, resume after seek");
                                mResumeOnSeekId = -1;
                                isSeekPlay = true;
                            } else {
                                mNeedDetectOnNextFrameRender = true;
                            }
                            if (isSeekPlay) {
                                post(() -> resume());
                            }
                            mSeekId = -1;
                            mIsSeekPlaying = false;
                        } else if (mIsPlayComplete) {
                            sLogger.d("onSeek, from complete state");
                            mIsPlayComplete = false;
                            if (mPlayVideoParams.isLooping() && mPlayVideoParams.isResetViewAngleOnSeekComplete()) {
                                resetViewAngle(mTimeInfo.getClipIndexList().get(0));
                            }
                        }
                    }

                    @Override
                    public void onSeekOptOutput(int i, int i1, String s, String s1) {
                        forceGestureControllerEnabled(null);
                    }

                    @Override
                    public void onSubStreamSeek(int i, int i1, String s, String s1) {
                        canRunBMGCallback();
                    }

                    @Override
                    public void onDashStreamChanged(int newStreamIndex) {
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onDashStreamChanged(newStreamIndex);
                        }
                    }

                    @Override
                    public void onComplete(int loopingTimes) {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        sLogger.i("onComplete");
                        mIsPlayComplete = true;
                        if (mPlayVideoParams.isResetUserGestureWhenComplete()) {
                            resetUserGesture();
                        }
                        // during looping playback, reaching the end does not change the play
                        // state.
                        if (!mPlayVideoParams.isLooping()) {
                            onPlayStateChanged();
                        }
                        // smart tracking always stops when playback completes.
                        if (mIsSmartTracking) {
                            stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_COMPLETE);
                        }
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onCompletion();
                        }
                        MediaModule.onSendMessageToTest("player_complete_once");
                    }

                    @Override
                    public void onFail(int errorCode, String errorStr, String reportParam) {
                        // recorded even when the play id is stale, before the match check.
                        mHasPlayerFailedCallback = true;
                        if (!isPlayIdMatch()) {
                            return;
                        }
                        // releases render callbacks waiting in waitForPreparedLatchIfNeed. The
                        // field is cleared so later callbacks do not wait on it.
                        if (mPreparedLatch != null) {
                            mPreparedLatch.countDown();
                            mPreparedLatch = null;
                        }
                        sLogger.e("onFail, errorCode is " + errorCode + ", domain is " + errorStr + ", desc is " + reportParam);
                        if (errorCode == -64) {
                            sLogger.t(new RuntimeException("onFail, errorCode is " + errorCode + ", domain is " + errorStr + ", desc is " + reportParam), "machine not in network", TimeUnit.MINUTES.toMillis(1L));
                        }
                        // deep-track error handling runs on the main thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsNewTracking && mTrackImageListener != null) {
                                    mTrackImageListener.onDeepTrackError();
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                                }
                            }
                        });
                        // the codec reference for mDecodeId is released as soon as playback fails.
                        CodecReferenceUtils.removeDecodeCodeReference(mDecodeId);
                        setLoading(false);
                        if (mBasePlayerViewListener != null) {
                            mBasePlayerViewListener.onFail(errorCode, errorStr, reportParam);
                        }
                    }

                    @Override
                    public void onReBuffer(int stateI, int state) {
                        switch (stateI) {
                            case 500:
                                sLogger.d("buffer start~");
                                break;
                            case 502:
                                sLogger.d("buffer end~");
                                break;
                        }
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onReBuffer(stateI, state);
                        }
                    }

                    @Override
                    public void onDecodeReport(int width, int decodeType) {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        mDecodeType = decodeType;
                        // a replay is scheduled only when the view is not already playing with
                        // soft decode, so it happens at most once. The early return skips the
                        // listeners for this report.
                        if (!mIsPlayWithSoftDecode && decodeType == 2) {
                            for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
                                PlaybackParams params = getPlayMainMediaInfoBean(index);
                                // a dual-stream source decoded in software has to be replayed
                                if (params != null && (params.isDualStream)) {
                                    mNeedReplayForSoftDecode = true;
                                    return;
                                }
                            }
                        }
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onDecodeReport(width, decodeType);
                        }
                    }

                    @Override
                    public void onSubStreamPrepared() {
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        mIsSubStreamPrepared = true;
                    }

                    @Override
                    public void onSubReload(int errorCode, int reloadId) {
                        sLogger.d("onSubReload() called with: errorCode = [" + errorCode + "], id = [" + reloadId + "]");
                        // only the latest sub reload counts. A failure keeps the id, so a later
                        // result for the same id is still accepted.
                        if (reloadId == mSubReloadId) {
                            if (errorCode >= 0) {
                                mSubReloadId = -1;
                                mIsSubStreamPrepared = true;
                            } else {
                                mIsSubStreamPrepared = false;
                            }
                        }
                    }

                    @Override
                    public void onSubPrepareCacheProgress(int percent) {

                    }

                    @Override
                    public void onSubStreamFail(int errorCode, String errorStr, String reportParam) {

                    }

                    @Override
                    public void onSubStreamReBuffer(int stateI, int state) {

                    }

                    @Override
                    public void onSubStreamDecodeReport(int width, int decodeType) {

                    }

                    @Override
                    public void onFpsNotify(double fps) {
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onFpsNotify(fps);
                        }
                    }

                    @Override
                    public void onStartLoading() {
                        sLogger.d("BMGPreviewerSessionRender, onStartLoading");
                    }

                    @Override
                    public void onStopLoading() {
                        sLogger.d("BMGPreviewerSessionRender, onStopLoading");
                    }

                    // the UI half is posted and checks the play id again, since a new play may
                    // start before it runs. The time info is captured before posting.
                    private void onReloadRealFinish() {
                        if (mAutoPlayAfterPrepared) {
                            mRender.start();
                        }
                        onPlayStateChanged();
                        TimeInfo timeInfo = mTimeInfo;
                        // onPlayClip runs only for a single clip, not during a transition.
                        if (timeInfo != null && timeInfo.getClipIndexList().size() == 1) {
                            onPlayClip(timeInfo.getClipIndexList().get(0));
                        }
                        post(() -> {
                            if (!isPlayIdMatch()) {
                                return;
                            }
                            calculateExtraViewSize();
                            setLoading(false);
                            if (mBasePlayerViewListener != null) {
                                mBasePlayerViewListener.onLoadingFinish();
                            }
                            if (timeInfo != null) {
                                onProgressChanged();
                            }
                        });
                    }
                }), JniCallbackWrapperUtils.wrapBMGSessionRenderPreviewerRenderCallback(new BMGSessionRender.PreviewerRenderCallback() {

                    StringBuilder sb = new StringBuilder();
                    // message id for coalescing extra-view updates on the main thread.
                    private final int MSG_UPDATE_EXTRA_VIEW = 2000;
                    private long mLastDetectPlayingFluencyAndRenderFpsTimeMillis = -1;

                    private final Handler viewHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case MSG_UPDATE_EXTRA_VIEW: {
                                    updateExtraView();
                                    break;
                                }
                            }
                        }
                    };

                    @Override
                    public void onRenderBefore() {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }

                        // the render thread id is captured once, and only while the stored id is
                        // negative.
                        if (mRenderThreadId < 0) {
                            mRenderThreadId = Thread.currentThread().getId();
                        }
                        // while a reload runnable is set, it takes over every pass. No queued
                        // settings, countdowns or view updates run until it is cleared.
                        if (mRunReloadRunnable != null) {
                            mRunReloadRunnable.run();
                            return;
                        }
                        mIsLastRenderBeforeUpdateClip = false;
                        mOnRenderBeforeCountAfterModelUpdate++;
                        mIsClipRenderInfoUpdating = false;
                        executeRenderRunnableIfAvailable();
                        updateMultiViewRenderRatioIfNeed();
                        post(mFakeScrollRunnable);
                        try {
                            updateEulerToCamera();
                            // at most one extra-view update message is pending at a time, so fast
                            // render passes do not flood the main thread.
                            if (!viewHandler.hasMessages(MSG_UPDATE_EXTRA_VIEW)) {
                                viewHandler.sendEmptyMessage(MSG_UPDATE_EXTRA_VIEW);
                            }
                        } catch (Exception e) {
                            sLogger.e(e.toString());
                            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                                sLogger.e(stackTraceElement.toString());
                            }
                        }
                        // a deferred track start waits this many passes in which the frame time is
                        // valid (>= 0). If the root render model is missing, the rest of this pass
                        // is skipped, including the detection, first-frame and seek-finish
                        // countdowns.
                        if (mPostTrackWaitForOnRenderBeforeFrameCount > 0) {
                            if (getCurrentFrameTime() >= 0) {
                                mPostTrackWaitForOnRenderBeforeFrameCount--;
                                if (mPostTrackWaitForOnRenderBeforeFrameCount <= 0) {
                                    sLogger.d("StartSmartTrack which is waiting for OnRenderBeforeFrameCount");
                                    if (mRender.getRootRenderModelForApp() == null) {
                                        sLogger.t(new RuntimeException("startDeepTrackInner(), but renderModel is not SphereRenderModel!"));
                                        return;
                                    }
                                    post(mPostTrackRunnable);
                                }
                            }
                        }
                        // detection only counts down on passes with no clip update running and an
                        // empty deque, so it runs against settings that have already been applied.
                        if (mDetectRenderBeforeCount > 0 && !mIsClipRenderInfoUpdating && mRenderRunnableDeque.isEmpty()) {
                            mDetectRenderBeforeCount--;
                            if (mDetectRenderBeforeCount == 0) {
                                Runnable runnable = mDetectRunnable;
                                if (runnable != null) {
                                    runnable.run();
                                }
                                Runnable numberPlateRunnable = mDetectNumberPlateRunnable;
                                if (numberPlateRunnable != null) {
                                    numberPlateRunnable.run();
                                }
                            }
                        }
                        // onFirstFrameRender fires on the third onRenderBefore after the first
                        // rendered frame, not on the frame itself.
                        if (mIsFirstFrameRender && mOnRenderBeforeCountAfterFirstFrameRender > 0) {
                            mOnRenderBeforeCountAfterFirstFrameRender--;
                            if (mOnRenderBeforeCountAfterFirstFrameRender == 0) {
                                if (mBasePlayerViewListener != null) {
                                    sLogger.d("onFirstFrameRender");
                                    mBasePlayerViewListener.onFirstFrameRender();
                                }
                            }
                        }
                        if (mSeekCompleteFrameRenderFinishCount > 0) {
                            mSeekCompleteFrameRenderFinishCount--;
                            if (mSeekCompleteFrameRenderFinishCount == 0) {
                                sLogger.d("onSeekCompleteFrameRenderFinish");
                                for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                                    listener.onSeekCompleteFrameRenderFinish();
                                }
                            }
                        }
                        // the camera transform is passed only when exactly one clip is showing;
                        // during a transition it is null.
                        SrcPosition[] position = getCurrentFrameSrcTime();
                        Transform transform = null;
                        if (position != null && position.length == 1) {
                            transform = getCameraTransform(position[0].mIndex);
                        }
                        mPlayExtraViewDelegate.updateViewIfNeedBeforeOnRenderBefore(transform);
                    }

                    @Override
                    public void onRenderNotify(int notifyId, int progress, int readerUpdatePeriodMs) {
                        if (notifyId == 12) {
                            mIsRenderInit = false;
                        } else if (notifyId == 1) {
                            mIsRenderInit = true;
                            onPlayStateOrRenderStateChanged();
                        } else if (notifyId == 31 && progress == 0) {
                            if (mPlayerFrameTrack != null) {
                                mPlayerFrameTrack.increaseStartFrame();
                            }
                        } else if (notifyId == 30 && progress == 0) {
                            if (mPlayerFrameTrack != null) {
                                mPlayerFrameTrack.increaseEndFrame();
                            }
                        }
                    }

                    @Override
                    public void onFrameRender(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress) {
                        if (mPlayerFrameTrack != null) mPlayerFrameTrack.increaseDecode();
                        dealWithStreamFrameRender(clipIndex, bmgSrcTime, bmgTimestamp, timestampMs, playProgress, true);
                    }

                    @Override
                    public void onSubStreamFrameRender(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress) {
                        dealWithStreamFrameRender(clipIndex, bmgSrcTime, bmgTimestamp, timestampMs, playProgress, false);
                    }

                    private void dealWithStreamFrameRender(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress, boolean isMainStream) {
                        // shared by the main and sub streams; only the log name differs.
                        String callerName = isMainStream ? "onFrameRender" : "onSubStreamFrameRender";
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            // frames skipped after reloadAsync was called are recorded, so
                            // onReload updates clip render info at once instead of waiting for
                            // another frame.
                            if (mIsReloading && mHasCallBMGReload) {
                                mHasFrameRenderCallWhenReloading = true;
                            }
                            return;
                        }
                        // an invalid clip index is skipped the same way as a gated callback.
                        if (!checkIndexVaild(clipIndex)) {
                            if (mIsReloading && mHasCallBMGReload) {
                                mHasFrameRenderCallWhenReloading = true;
                            }
                            return;
                        }
                        double clipSrcTimeMs = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        double clipTimestempt = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);

                        // marks that a frame rendered after the seek ended, which releases the
                        // held setting deque.
                        if (!mIsLastSeekFrameRender && !isSeeking()) {
                            mIsLastSeekFrameRender = true;
                        }
                        if (mTimeInfo != null && mTimeInfo.getSrcProgressMsList().size() == 2) {
                            sLogger.d(callerName + ", cut scene to single clip");
                        }
                        clearMultiViewSubWindowGestureIfNeed();
                        renderFrame(clipIndex, clipSrcTimeMs, clipTimestempt, timestampMs, playProgress);
                        if (mNeedUpdateClipOnNextFrameRender) {
                            updateClipRenderInfoImmediately();
                            mNeedUpdateClipOnNextFrameRender = false;
                        }
                        if (mNeedDetectOnNextFrameRender) {
                            detectOnNextRenderBefore();
                        }
                        // the first rendered frame arms the three-pass first-frame countdown.
                        if (!mIsFirstFrameRender) {
                            mIsFirstFrameRender = true;
                            mOnRenderBeforeCountAfterFirstFrameRender = 3;
                        }
                        onProgressChanged();
                        detectPlayingFluencyAndRenderFps(clipSrcTimeMs);
                    }


                    // fluency and render fps are sampled at most once per window of at least 1000
                    // ms of wall-clock time. After a report the start goes back to -1, so the next
                    // window opens at the following frame. For example, a report at 1000 and a
                    // next frame at 1033 mean the next report comes at or after 2033.
                    private void detectPlayingFluencyAndRenderFps(double clipSrcTimeMs) {
                        long nowTime = System.currentTimeMillis();
                        if (mLastDetectPlayingFluencyAndRenderFpsTimeMillis == -1) {
                            mLastDetectPlayingFluencyAndRenderFpsTimeMillis = nowTime;
                        } else if (nowTime - mLastDetectPlayingFluencyAndRenderFpsTimeMillis >= 1 * 1000) {
                            final double fluentFactor = mRender.getPlayingFluencyInLastNSeconds(1);
                            double renderFps = mRender.getRenderFps();
                            sLogger.d("fluentFactor:" + fluentFactor + ",renderFps:" + renderFps);
                            // render fps is cut, not rounded, to two decimals: 29.976 shows as
                            // 29.97.
                            mFps = "" + ((int) (renderFps * 100)) / 100.0;
                            mFluentFactor = fluentFactor;
                            if (mVideoPlayerViewListener != null) {
                                for (int i = 0; i < mVideoPlayerViewListener.size(); i++) {
                                    IVideoPlayerViewListener viewListener = mVideoPlayerViewListener.get(i);
                                    viewListener.onPlayingFluencyResult(fluentFactor, clipSrcTimeMs, 1 * 1000);
                                    viewListener.onRenderFps(renderFps);
                                }
                            }
                            mLastDetectPlayingFluencyAndRenderFpsTimeMillis = -1;
                        }
                    }

                    @Override
                    public void onCutSceneFrameRender(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress, boolean isMainStream, int nextClipIndex, double nextBmgSrcTime, double nextBmgTimestamp, double nextTimestampMs, double nextPlayProgress, boolean nextisMainStream) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (!checkIndexValid(clipIndex, nextClipIndex)) {
                            return;
                        }
                        double clipSrcTimeMs = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        double clipTimestempt = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);
                        double nextSrcTimeMs = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, nextClipIndex, nextBmgSrcTime);
                        double nextTimestempt = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, nextClipIndex, nextBmgTimestamp);

                        mHasFirstFrameDecode = true;
                        if (mTimeInfo != null && mTimeInfo.getSrcProgressMsList().size() == 1) {
                            sLogger.d("onFrameRender, single clip to cut scene");
                        }
                        // during a transition the time info holds the current clip and then the
                        // next one, each formatted against its own range.
                        List<Integer> clipIndexList = Arrays.asList(clipIndex, nextClipIndex);
                        List<Double> prevFrameSrcTimeList = Arrays.asList(getFrameSrcTimestamp(clipIndex, clipSrcTimeMs, clipTimestempt), getFrameSrcTimestamp(nextClipIndex, nextSrcTimeMs, nextTimestempt));
                        SrcPosition[] currentPlayRangeSrc = getCurrentPlayRangeSrc();
                        double[] prevClipRange = getClipRange(clipIndex, currentPlayRangeSrc);
                        double[] nextClipRange = getClipRange(nextClipIndex, currentPlayRangeSrc);
                        List<Double> prevSrcTimeList = Arrays.asList(GeneralParamsUtils.getFrameTimestampFormatted(clipTimestempt, prevClipRange[0], prevClipRange[1]), GeneralParamsUtils.getFrameTimestampFormatted(nextTimestempt, nextClipRange[0], nextClipRange[1]));
                        List<Double> playProgressList = Arrays.asList(playProgress, nextPlayProgress);
                        // a negative media timestamp falls back to play progress, the same as
                        // renderFrame.
                        timestampMs = timestampMs < 0 ? playProgress : timestampMs;
                        mTimeInfo = new TimeInfo(clipIndexList, prevFrameSrcTimeList, prevSrcTimeList, playProgressList, timestampMs);
                        for (int i = 0; i < clipIndexList.size(); i++) {
                            int index = clipIndexList.get(i);
                            // both clips get their camera aspect updated, since both are on
                            // screen.
                            updateCameraAspect(index);
                        }
                        onProgressChanged();
                    }


                    @Override
                    public boolean onMultiviewFrameRender(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return false;
                        }
                        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        double clipTimestempt = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);
                        // while screen recording, the recorder decides which clip shows
                        if (mIsScreenRecording) {
                            if (mRecordSubWindowOptions != null) {
                                return mIsScreenRecordClipUpdate;
                            }
                        }

                        double srcProgressTimestamp = getSrcProgressTimestamp(clipIndex, clipTimestempt);
                        updateCameraAspect(clipIndex, srcProgressTimestamp);
                        // the return value tells the renderer whether this clip shows the
                        // multiview layout.
                        return isDisplayMultiView(clipIndex, srcProgressTimestamp);
                    }

                    @Override
                    public Matrix4f onSkyMirrorRender(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            // an identity matrix is returned when gated, so no mirror roll is
                            // applied.
                            return new Matrix4f();
                        }
                        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);
                        return mRenderOptionDelegateList.get(clipIndex).getSkyMirrorRollMatrix(mGraphicView.getWidth(), mGraphicView.getHeight(), timestampMs);
                    }

                    @Override
                    public MultiViewRectInfo onUpdateMultiviewInfo(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return null;
                        }
                        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        double clipTimestempt = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);

                        // no multiview rect is supplied in screen-record mode.
                        if (mPlayVideoParams != null && mPlayVideoParams.isScreenRecordMode()) {
                            return null;
                        }
                        return mMultiViewDelegateList.get(clipIndex).getMultiViewRectInfo(getSrcProgressTimestamp(clipIndex, clipTimestempt));
                    }

                    @Override
                    public ViewRect onUpdateViewRect(int clipIndex, double bmgSrcTime, double bmgTimestamp, double timestampMs, double playProgress) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return null;
                        }
                        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        double clipTimestempt = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);
                        return mCropViewRectDelegateList.get(clipIndex).getViewRect(clipTimestempt, new int[]{mGraphicView.getWidth(), mGraphicView.getHeight()});
                    }

                    @Override
                    public ClipRenderInfo onGetClipRenderInfo(int clipIndex, int id) {
                        waitForPreparedLatchIfNeed();
                        boolean clipIndexOutOfBounds = clipIndex >= mProjectParams.getVideoParamsList().size();
                        // a clip request is served only if it is for the current play and an
                        // in-range clip. During a reload it is also served once reloadAsync has
                        // been called, or when the request's serial id is at least mReloadSerialId
                        // and that id is non-negative. Every other request gets the placeholder
                        // built at the end.
                        if (isPlayIdMatch() && (!mIsReloading || mHasCallBMGReload || id >= mReloadSerialId && mReloadSerialId >= 0) && !clipIndexOutOfBounds) {
                            if (mIsReloading && mHasCallBMGReload) {
                                sLogger.w("onGetClipRenderInfo when reloading, but has call reloadAsync");
                            }
                            sLogger.d("onGetClipRenderInfo, clipIndex: " + clipIndex + ", metaSerialId = " + id + ", mReloadSerialId = " + mReloadSerialId);
                            // the time info is seeded at the clip's trim start until the first
                            // frame reports real times.
                            Double timestampFormatted = (double) (mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart());
                            mTimeInfo = new TimeInfo(
                                    Collections.singletonList(clipIndex),
                                    Collections.singletonList(timestampFormatted),
                                    Collections.singletonList(timestampFormatted),
                                    Collections.singletonList(0d),
                                    convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart()))
                            );
                            // during a reload, onPlayClip is left to onReloadRealFinish.
                            if (!mIsReloading) {
                                onPlayClip(clipIndex);
                            }
                            post(() -> {
                                calculateExtraViewSize();
                                updatePowerPanoControllerView();
                            });
                            // this flag is cleared at the start of every onRenderBefore, so the
                            // update runs only when it was set after the last render pass.
                            if (mIsLastRenderBeforeUpdateClip) {
                                updateClipRenderInfo();
                            }
                            ClipRenderInfo clipRenderInfo;
                            if (mProjectParams.isUseKMPStream()) {
                                clipRenderInfo = getClipRenderInfoWithKMPStream(clipIndex, true, true, null);
                            } else {
                                clipRenderInfo = getClipRenderInfo(clipIndex, true, true, null);
                            }
                            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
                            // the last render info sent is kept together with a clone of that
                            // clip's params.
                            mLastClipRenderInfo = new RenderOptionDelegate.LastClipRenderInfoStruct[]{
                                    new RenderOptionDelegate.LastClipRenderInfoStruct(clipRenderInfo, videoParams.clone())
                            };

                            if (clipRenderInfo.getContentMode() == 11) {
                                updateCameraAspect(clipIndex);
                            }
                            return clipRenderInfo;
                        } else {
                            if (mIsReloading && !mHasCallBMGReload) {
                                sLogger.t(new RuntimeException("onGetClipRenderInfo when reloading but has not call reloadAsync, metaSerialId = " + id + ", mReloadSerialId = " + mReloadSerialId));
                            }
                        }
                        if (clipIndexOutOfBounds) {
                            sLogger.t(new RuntimeException("clipIndexOutOfBounds, clipIndex: " + clipIndex + ", clipCount: " + mProjectParams.getVideoParamsList().size() + ", mPlayId: " + mPlayId + ", mRenderPlayId: " + mRenderPlayId + ", mIsReloading: " + mIsReloading + ", mHasCallBMGReload: " + mHasCallBMGReload + ", metaSerialId: " + id + ", mReloadSerialId: " + mReloadSerialId));
                        }
                        // placeholder for rejected requests, also returned after logging an
                        // out-of-bounds clip index.
                        ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
                        clipRenderInfo.setHwAccelFlags(13);
                        clipRenderInfo.setCameraType(CameraType.ONEX.getMainType());
                        clipRenderInfo.setModelType(20);
                        clipRenderInfo.setSubStreamImageLayout(0);
                        return clipRenderInfo;
                    }

                    @Override
                    public BMGSessionRender.LottieSetupInfo onLottieSetup(int prev, int next, double frameMediaTime, int id) {
                        waitForPreparedLatchIfNeed();
                        // && binds tighter than ||, so the reload part reads as (reloading and
                        // reloadAsync not yet called) and (serial id older than mReloadSerialId,
                        // or no reload serial). Any failing check returns a placeholder with two
                        // default clip infos and an empty render rect.
                        if (!isPlayIdMatch() || (mIsReloading && !mHasCallBMGReload) && (id < mReloadSerialId || mReloadSerialId < 0) || !checkIndexValid(prev, next) || !checkCutScreenIndexValid(prev)) {
                            if (mIsReloading && !mHasCallBMGReload) {
                                sLogger.t(new RuntimeException("onLottieSetup when reloading but has not call reloadAsync, metaSerialId = " + id + ", mReloadSerialId = " + mReloadSerialId));
                            }
                            BMGSessionRender.LottieSetupInfo lottieSetupInfo = new BMGSessionRender.LottieSetupInfo();
                            List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
                            IVideoParams prevParams = null, nextParams = null;
                            // indices are range-checked here because invalid indices also take
                            // this branch. Bit depth and color space are copied only for clips
                            // that exist; others keep the defaults.
                            if (prev >= 0 && prev < videoParamsList.size()) {
                                prevParams = videoParamsList.get(prev);
                            }
                            if (next >= 0 && next < videoParamsList.size()) {
                                nextParams = videoParamsList.get(next);
                            }
                            ClipRenderInfo prevClipRenderInfo = new ClipRenderInfo();
                            prevClipRenderInfo.setHwAccelFlags(13);
                            prevClipRenderInfo.setCameraType(CameraType.ONEX.getMainType());
                            prevClipRenderInfo.setModelType(20);
                            prevClipRenderInfo.setSubStreamImageLayout(0);
                            if (prevParams != null) {
                                prevClipRenderInfo.setBitDepth(prevParams.getBitDepth());
                                prevClipRenderInfo.setMaximumBitDepth(prevParams.getMaximumBitDepth());
                                prevClipRenderInfo.setColorSpace(prevParams.getNativeGLFilterColorSpace());
                            }
                            ClipRenderInfo nextClipRenderInfo = new ClipRenderInfo();
                            nextClipRenderInfo.setHwAccelFlags(13);
                            nextClipRenderInfo.setCameraType(CameraType.ONEX.getMainType());
                            nextClipRenderInfo.setModelType(20);
                            nextClipRenderInfo.setSubStreamImageLayout(0);
                            if (nextParams != null) {
                                nextClipRenderInfo.setBitDepth(nextParams.getBitDepth());
                                nextClipRenderInfo.setMaximumBitDepth(nextParams.getMaximumBitDepth());
                                nextClipRenderInfo.setColorSpace(nextParams.getNativeGLFilterColorSpace());
                            }
                            lottieSetupInfo.mClipRenderInfos = new ClipRenderInfo[]{prevClipRenderInfo,
                                    nextClipRenderInfo};
                            lottieSetupInfo.mRenderRect = new BMGSessionRender.LottieSetupInfo.RenderRect();
                            return lottieSetupInfo;
                        }
                        if (mIsReloading && mHasCallBMGReload) {
                            sLogger.w("onLottieSetup when reloading, but has call reloadAsync");
                        }
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onPlayCutScene(prev, next);
                        }
                        sLogger.d("onLottieSetup, prevClipIndex: " + prev + ", nextClipIndex: " + next + ", frameMediaTime: " + frameMediaTime + ", metaSerialId = " + id + ", mReloadSerialId = " + mReloadSerialId);
                        // during a transition the time info holds both clips: the outgoing one at
                        // its trim end and the incoming one at its trim start, each with play
                        // progress 0.
                        mTimeInfo = new TimeInfo(
                                Arrays.asList(prev, next),
                                Arrays.asList(mProjectParams.getVideoParamsList().get(prev).getTrimEnd(), mProjectParams.getVideoParamsList().get(next).getTrimStart()),
                                Arrays.asList(mProjectParams.getVideoParamsList().get(prev).getTrimEnd(), mProjectParams.getVideoParamsList().get(next).getTrimStart()),
                                Arrays.asList(0d, 0d),
                                frameMediaTime
                        );
                        // gesture control is forced back on at a transition unless a seek is
                        // running.
                        if (!isSeeking()) {
                            forceGestureControllerEnabled(null);
                        }
                        BMGSessionRender.LottieSetupInfo lottieSetupInfo;
                        ClipRenderInfo prevClipRenderInfo;
                        ClipRenderInfo nextClipRenderInfo;
                        if (mProjectParams.isUseKMPStream()) {
                            lottieSetupInfo = mTransitionDelegateList.get(prev).getLottieSetupInfo(
                                    mRenderOptionDelegateList.get(prev).getRenderRatio(mProjectParams.getScreenRatio()),
                                    mRenderOptionDelegateList.get(next).getRenderRatio(mProjectParams.getScreenRatio()),
                                    mGraphicView.getMeasuredWidth(),
                                    mGraphicView.getMeasuredHeight()
                            );
                            // a transition past the end of the metadata list uses INVALID
                            // metadata. The cut-scene path below uses a NONE cut scene the same
                            // way.
                            ITransitionMetaData metaData = prev < mProjectParams.getTransitionMetaDataList().size() ?
                                    mProjectParams.getTransitionMetaDataList().get(prev) :
                                    ITransitionMetaData.Companion.getINVALID();
                            prevClipRenderInfo = getClipRenderInfoWithKMPStream(prev, false, false, metaData);
                            nextClipRenderInfo = getClipRenderInfoWithKMPStream(next, false, false, metaData);
                            lottieSetupInfo.mClipRenderInfos = new ClipRenderInfo[]{prevClipRenderInfo, nextClipRenderInfo};
                            lottieSetupInfo.mFilterInfos = getTransitionFilterInfos(prev, metaData);
                            // the lottie transition is disabled when the delegate draws it through
                            // a GL filter.
                            lottieSetupInfo.enable = !mTransitionDelegateList.get(prev).isUseGLFilter();
                        } else {
                            lottieSetupInfo = mCutSceneDelegateList.get(prev).getLottieSetupInfo(
                                    mRenderOptionDelegateList.get(prev).getRenderRatio(mProjectParams.getScreenRatio()),
                                    mRenderOptionDelegateList.get(next).getRenderRatio(mProjectParams.getScreenRatio()),
                                    mGraphicView.getMeasuredWidth(),
                                    mGraphicView.getMeasuredHeight()
                            );
                            ICutScene cutSceneData = prev < mProjectParams.getCutSceneList().size() ?
                                    mProjectParams.getCutSceneList().get(prev) :
                                    new LocalLottieCutScene(LottieCutScene.Type.NONE, 0);
                            prevClipRenderInfo = getClipRenderInfo(prev, false, false, cutSceneData);
                            nextClipRenderInfo = getClipRenderInfo(next, false, false, cutSceneData);
                            lottieSetupInfo.mClipRenderInfos = new ClipRenderInfo[]{prevClipRenderInfo, nextClipRenderInfo};
                            lottieSetupInfo.mFilterInfos = getCutSceneFilterInfos(prev, cutSceneData);
                            lottieSetupInfo.enable = !mCutSceneDelegateList.get(prev).isUseGLFilter();
                        }

                        // both sides of the transition are remembered, in prev then next order,
                        // each with a clone of its params.
                        mLastClipRenderInfo = new RenderOptionDelegate.LastClipRenderInfoStruct[]{
                                new RenderOptionDelegate.LastClipRenderInfoStruct(prevClipRenderInfo, mProjectParams.getVideoParamsList().get(prev).clone()),
                                new RenderOptionDelegate.LastClipRenderInfoStruct(nextClipRenderInfo, mProjectParams.getVideoParamsList().get(next).clone())
                        };
                        return lottieSetupInfo;
                    }

                    @Override
                    public LottieUpdateInfo onLottieUpdate(int cutSceneClipIndex, int nextClipIndex, double next) {
                        waitForPreparedLatchIfNeed();
                        if (mProjectParams.isUseKMPStream()) {
                            // a gated or out-of-range index returns the default update info
                            // instead of failing.
                            if (!canRunBMGCallback() || mTransitionDelegateList == null || cutSceneClipIndex < 0 || cutSceneClipIndex >= mTransitionDelegateList.size()) {
                                return TransitionDelegate.Companion.getDefaultLottieUpdateInfo();
                            }
                            return mTransitionDelegateList.get(cutSceneClipIndex)
                                    .getLottieUpdateInfo(next, mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(cutSceneClipIndex));
                        } else {
                            if (!canRunBMGCallback() || mCutSceneDelegateList == null || cutSceneClipIndex < 0 || cutSceneClipIndex >= mCutSceneDelegateList.size()) {
                                return CutSceneDelegate.getDefaultLottieUpdateInfo();
                            }
                            return mCutSceneDelegateList.get(cutSceneClipIndex)
                                    .getLottieUpdateInfo(next, mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(cutSceneClipIndex));
                        }
                    }

                    @Override
                    public void onTrackStart(String object, boolean recover) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        sLogger.d("onTrackStart() called with: object = [" + object + "]");
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onTrackStart(object, recover);
                        }
                    }

                    @Override
                    public void onTrackUpdate(int frameNo, long srcTime, float fov, float[] roi, float[] smoothQuat, float[] unsmoothQuat) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onTrackStatusNotify(frameNo, srcTime, fov, smoothQuat, unsmoothQuat,
                                    roi, getCurrentFrameTime(), null);
                        }
                    }

                    @Override
                    public void onStopTrack(long reason) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onStopTrack(reason);
                        }
                    }

                    @Override
                    public BlendImageInfo onTrackFlash(int clipIndex, double bmgSrcTime, double bmgTimestamp, double currentTime) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return null;
                        }
                        double clipSrcTimeMs = PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgSrcTime);
                        PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, clipIndex, bmgTimestamp);

                        // flash is blended only when enabled and the clip has a flash delegate.
                        if (mPlayVideoParams.isApplyFlash() && mFlashDelegateList.get(clipIndex) != null) {
                            FlashData.ScreenInfo screenInfo = new FlashData.ScreenInfo();
                            screenInfo.screenRatio = getScreenRatio();
                            screenInfo.transform = getCameraTransform(clipIndex);
                            boolean isSupport10 = isVideoSupport10Bit(mProjectParams, clipIndex);
                            return mFlashDelegateList.get(clipIndex)
                                    .getBlendImageInfo(currentTime, clipSrcTimeMs, screenInfo, isSupport10);
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public void onStapleTrackResult(StapleTrackResult result) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onTrackStatusNotify(0, 0L, result.getFov(), result.getSmoothQuat(),
                                    result.getUnsmoothQuat(), result.getRect(), (long) result.getSrcTime(),
                                    result.getUnsmoothBottonMiddlePosition());
                        }
                        float[] rect = result.getRect();
                        post(() -> {
                            if (mIsSmartTracking) {
                                Pair<Float, Float> leftTop = getGraphViewTransition();
                                Pair<Integer, Integer> graphSize = getGraphSize();
                                float x = Math.max(rect[0] * graphSize.first + leftTop.first - ScreenUtils.dp2px(5f), leftTop.first);
                                float y = Math.max(rect[1] * graphSize.second + leftTop.second - ScreenUtils.dp2px(5f), leftTop.second);
                                float width = Math.min((rect[2] - rect[0]) * graphSize.first + ScreenUtils.dp2px(10f), leftTop.first + graphSize.first - x);
                                float height = Math.min((rect[3] - rect[1]) * graphSize.second + ScreenUtils.dp2px(10f), leftTop.second + graphSize.second - y);
                            }
                        });
                    }

                    @Override
                    public void onStapleTrackStop() {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        resetStapleTrack();
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onStopTrack(0L);
                        }
                    }

                    @Override
                    public void onStapleTrackError(int errorCode) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        // error code 1 gets 2000 ms of frame time from its first failure before
                        // tracking stops; any other code stops it at once. The start time is
                        // cleared only by a later single-target or deep-track result.
                        if (errorCode != 1) {
                            if (mTrackImageListener != null) {
                                mTrackImageListener.onTrackStatusNotify(errorCode, 0, -1, null, null,
                                        null, -1, null);
                            }
                            stopStapleTrack();
                        } else {
                            double now = getCurrentFrameTime();
                            if (mTrackRecoveryFailTime == null) {
                                mTrackRecoveryFailTime = now;
                            }
                            if (now - mTrackRecoveryFailTime > 2000) {
                                if (mTrackImageListener != null) {
                                    mTrackImageListener.onTrackStatusNotify(errorCode, 0, -1, null, null,
                                            null, -1, null);
                                }
                                stopStapleTrack();
                            }
                        }
                    }

                    @Override
                    public void onSingleTargetTrackResult(SingleTargetTrackInfo.TrackResult result) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (result.getRect() == null) {
                            return;
                        }
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onTrackStatusNotify(0, result.getFrameNo(), result.getFov(),
                                    result.getSmoothQuat(), result.getUnsmoothQuat(), result.getRect(),
                                    (long) result.getSrcTime(), result.getUnsmoothBottonMiddlePosition());
                        }
                        mTrackRecoveryFailTime = null;
                        float[] rect = result.getRect();
                        TrackParams curTrackParams = mCurTrackParams;
                        post(() -> {
                            float finalRect[] = rect;
                            if (mIsSmartTracking && !mIsPendingStopTracking) {
                                TimeInfo timeInfo = mTimeInfo;
                                if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
                                    return;
                                }
                                int clipIndex = timeInfo.getClipIndexList().get(0);
                                Transform transform = getCameraTransform(clipIndex);

                                IVideoParams videoParams = (mProjectParams.getVideoParamsList().get(clipIndex));
                                int[] contentRatio = videoParams.getConstraintRatio();
                                int[] screenRatio = mRenderOptionDelegateList.get(clipIndex).getRenderRatio(mProjectParams.getScreenRatio());

                                if (transform != null) {
                                    // the FOV conversion applies only to VR360 clips with
                                    // updateFov set and a content ratio whose height is non-zero.
                                    if ((videoParams.getFileType() == FileType.VR360) && curTrackParams != null && curTrackParams.updateFov
                                            && contentRatio != null && (contentRatio.length >= 2) && contentRatio[1] != 0) {
                                        // the screen correction is the inverse of the current
                                        // camera rotation. It is passed as both the source and
                                        // target correction, in w, x, y, z order.
                                        Quaternionf screencorrectQuat = QuaternionUtils.eulerToQuat(transform.getYaw(), transform.getPitch(), transform.getRoll()).invert();
                                        float[] correctQuat = new float[]{screencorrectQuat.w, screencorrectQuat.x, screencorrectQuat.y, screencorrectQuat.z};

                                        float videoRatio = contentRatio[0] * 1.0f / contentRatio[1];
                                        finalRect = RectConvertUtil.convertRects(
                                                rect,
                                                correctQuat,
                                                videoRatio,
                                                (float) Math.toRadians(result.getFov()),
                                                transform.getDistance(),
                                                correctQuat,
                                                transform.getFov(),
                                                videoRatio,
                                                transform.getDistance()
                                        );
                                    }
                                }

                                // when the clip renders at a ratio other than the project screen
                                // ratio, one axis is rescaled about the center at 0.5. A 16:9
                                // render in a 9:16 project scales y by 9/16 × 9/16 ≈ 0.316, so a
                                // top of 0.0 becomes about 0.342.
                                if (!Arrays.equals(screenRatio, mProjectParams.getScreenRatio())) {
                                    finalRect = new float[rect.length];
                                    System.arraycopy(rect, 0, finalRect, 0, rect.length);
                                    // any zero or negative ratio part skips the rescale, so no
                                    // division by zero happens.
                                    if (screenRatio[0] > 0 && screenRatio[1] > 0 && mProjectParams.getScreenRatio()[0] > 0 && mProjectParams.getScreenRatio()[1] > 0) {
                                        if (screenRatio[0] / (screenRatio[1] * 1.0) > mProjectParams.getScreenRatio()[0] / (mProjectParams.getScreenRatio()[1] * 1.0)) {
                                            finalRect[1] = (finalRect[1] - 0.5f) * screenRatio[1] / screenRatio[0] * mProjectParams.getScreenRatio()[0] / mProjectParams.getScreenRatio()[1] + 0.5f;
                                            finalRect[3] = (finalRect[3] - 0.5f) * screenRatio[1] / screenRatio[0] * mProjectParams.getScreenRatio()[0] / mProjectParams.getScreenRatio()[1] + 0.5f;
                                        } else {
                                            finalRect[0] = (finalRect[0] - 0.5f) * screenRatio[0] / screenRatio[1] * mProjectParams.getScreenRatio()[1] / mProjectParams.getScreenRatio()[0] + 0.5f;
                                            finalRect[2] = (finalRect[2] - 0.5f) * screenRatio[0] / screenRatio[1] * mProjectParams.getScreenRatio()[1] / mProjectParams.getScreenRatio()[0] + 0.5f;
                                        }
                                    }
                                }

                                Pair<Float, Float> leftTop = getGraphViewTransition();
                                Pair<Integer, Integer> graphSize = getGraphSize();
                                // the on-screen box is padded by 5 dp on each side and clamped to
                                // the graph view. For a 1000 px wide graph at left 0 with 5 dp =
                                // 15 px, a left edge of 0.25 gives x = 235, and an edge of 0 is
                                // clamped to 0.
                                float x = Math.max(finalRect[0] * graphSize.first + leftTop.first - ScreenUtils.dp2px(5f), leftTop.first);
                                float y = Math.max(finalRect[1] * graphSize.second + leftTop.second - ScreenUtils.dp2px(5f), leftTop.second);
                                // here the rect is left, top, right, bottom, so each size is the
                                // difference of two edges plus the 10 dp padding.
                                float width = Math.min((finalRect[2] - finalRect[0]) * graphSize.first + ScreenUtils.dp2px(10f), leftTop.first + graphSize.first - x);
                                float height = Math.min((finalRect[3] - finalRect[1]) * graphSize.second + ScreenUtils.dp2px(10f), leftTop.second + graphSize.second - y);

                            } else if (mIsPendingStopTracking) {
                                sLogger.w("onSingleTargetTrackResult: pending stop tracking,ignore!");
                            }
                        });
                    }

                    @Override
                    public void onSingleTargetTrackStop(int reason) {
                        sLogger.d("onSingleTargetTrackStop() called");
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        resetDeepTrack();
                        if (mTrackImageListener != null) {
                            mTrackImageListener.onStopTrack(reason, mStopTrackReason);
                        }
                        mStopTrackReason = StopTrackReason.NULL;
                        // restore the looping state that was in effect before tracking started
                        synchronized (mRenderRunnableDeque) {
                            // offerFirst puts the looping restore ahead of already queued
                            // settings. The play id is read on the render thread and checked again
                            // on the main thread, so a restore for an earlier play, or for -1, is
                            // dropped.
                            mRenderRunnableDeque.offerFirst((Runnable) () -> {
                                int stopPlayId = mPlayId;
                                post(() -> {
                                    if (stopPlayId == mPlayId && stopPlayId > -1) {
                                        setLooping(mIsLoopBeforeTrack);
                                    }
                                });
                            });
                        }
                    }

                    @Override
                    public void onSingleTargetTrackError(int errorCode) {
                        sLogger.e("onSingleTargetTrackError() called with: errorCode = [" + errorCode + "]");
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        // these three codes get a 3000 ms grace in frame time, unless tracking is
                        // set to stop as soon as it is lost. Every other code stops tracking at
                        // once. The stop itself is posted to the main thread.
                        if (!mIsStopTrackImmediatelyWhenTrackLost && (errorCode == -1003
                                || errorCode == -1004
                                || errorCode == -4004)) {
                            double now = getCurrentFrameTime();
                            if (mTrackRecoveryFailTime == null) {
                                mTrackRecoveryFailTime = now;
                            }
                            if (now - mTrackRecoveryFailTime > 3000) {
                                if (mTrackImageListener != null) {
                                    mTrackImageListener.onTrackStatusNotify(errorCode, 0, -1, null, null,
                                            null, -1, null);
                                }
                                post(() -> {
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                                });
                            }
                        } else {
                            if (mTrackImageListener != null) {
                                mTrackImageListener.onTrackStatusNotify(errorCode, 0, -1, null, null,
                                        null, -1, null);
                            }
                            post(() -> {
                                stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                            });
                        }
                    }

                    @Override
                    public void onDeepTrackSingleTargetResult(DeepTrackInfo.DeepTrackResult trackResult) {
                        sLogger.d("onSingleTargetTrackResult() called with: trackResult = [" + trackResult + "]");
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        if (trackResult.getRect() == null) {
                            return;
                        }
                        if (mIsPendingStopTracking) {
                            return;
                        }
                        int state = trackResult.getState();
                        // a test switch replaces the state with 7 with a 1 in 20 chance per
                        // result.
                        if (MediaModule.isRandomErrorWhenTracking()) {
                            if (new Random().nextInt(20) == 1) {
                                state = 7;
                            }
                        }
                        // 2: target found, 3: target being recovered; every other state ends tracking
                        if (state != 2 && state != 3) {
                            final int finalState = state;
                            post(() -> {
                                if (mTrackImageListener != null) {
                                    mTrackImageListener.onDeepTrackError();
                                }
                                // state 6 stops as a manual stop, 7 as complete, and any other
                                // non-tracking state as a tracking error.
                                if (finalState == 6) {
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_MANUAL_STOP);
                                } else if (finalState == 7) {
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_COMPLETE);
                                } else {
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                                }
                            });
                            return;
                        }
                        TimeInfo timeInfo = mTimeInfo;
                        if (timeInfo == null) {
                            return;
                        }
                        if (timeInfo.getClipIndexList() == null || timeInfo.getClipIndexList().isEmpty()) {
                            return;
                        }
                        int clipIndex = timeInfo.getClipIndexList().get(0);
                        Transform transform = getCameraTransform(clipIndex);

                        if (transform == null) {
                            sLogger.e("onDeepTrackSingleTargetResult but getCameraTransform is null");
                            return;
                        }
                        float[] smoothQuat = trackResult.getSmoothQuat();
                        Quaternionf eulerQuat = new Quaternionf(smoothQuat[0], smoothQuat[1], smoothQuat[2], smoothQuat[3]);
                        float[] euler = QuaternionUtils.quatToYawPitch(eulerQuat);
                        // roll is dropped. Distance and fov come from the current camera, and fov
                        // is taken from the tracker only when updateFov is set.
                        Transform fullTransform = new Transform(euler[0], euler[1], 0, transform.getDistance(), transform.getFov());
                        if (mCurTrackParams.updateFov) {
                            fullTransform.setFov(trackResult.getFov());
                        }
                        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                        cameraDelegate.setFovDistance(fullTransform.getFov(), fullTransform.getDistance());
                        // the camera base rotation follows the smoothed tracker quaternion on
                        // every result.
                        cameraDelegate.getCameraController().setBaseRotation(smoothQuat[0], smoothQuat[1], smoothQuat[2], smoothQuat[3]);
                        float finalRect[];

                        float[] leftTop_3D = trackResult.getLeftTopSpherePosition();
                        float[] leftBottom_3D = trackResult.getLeftBottomSpherePosition();
                        float[] rightTop_3D = trackResult.getRightTopSpherePosition();
                        float[] rightBottom_3D = trackResult.getRightBottomSpherePosition();

                        // when all four sphere corners are present, the display rect is the
                        // bounding box of their screen projections. It is clamped to [0, 1] and
                        // stored as x, y, width, height. Corners at (0.2, 0.3), (0.2, 0.6), (0.5,
                        // 0.3) and (1.2, 0.6) give x 0.2, y 0.3, width 0.8, height 0.3.
                        if (leftTop_3D != null && leftBottom_3D != null && rightTop_3D != null && rightBottom_3D != null) {
                            double[][] screenPoints = new double[4][2];
                            boolean isOffset = mCurTrackParams.isOffsetTracking;
                            screenPoints[0] = spherePointToScreenPoint(new double[]{leftTop_3D[0], leftTop_3D[1], leftTop_3D[2]}, isOffset);
                            screenPoints[1] = spherePointToScreenPoint(new double[]{leftBottom_3D[0], leftBottom_3D[1], leftBottom_3D[2]}, isOffset);
                            screenPoints[2] = spherePointToScreenPoint(new double[]{rightTop_3D[0], rightTop_3D[1], rightTop_3D[2]}, isOffset);
                            screenPoints[3] = spherePointToScreenPoint(new double[]{rightBottom_3D[0], rightBottom_3D[1], rightBottom_3D[2]}, isOffset);
                            double minX = Double.POSITIVE_INFINITY;
                            double maxX = Double.NEGATIVE_INFINITY;
                            double minY = Double.POSITIVE_INFINITY;
                            double maxY = Double.NEGATIVE_INFINITY;

                            for (int i = 0; i < 4; i++) {
                                // points that could not be projected come back as (0, 0)
                                if (screenPoints[i][0] == 0 && screenPoints[i][1] == 0) continue;
                                minX = Math.min(minX, screenPoints[i][0]);
                                maxX = Math.max(maxX, screenPoints[i][0]);
                                minY = Math.min(minY, screenPoints[i][1]);
                                maxY = Math.max(maxY, screenPoints[i][1]);
                            }

                            // every corner was skipped, so no box is shown and an all-zero rect is
                            // used.
                            if (minX == Double.POSITIVE_INFINITY) {
                                finalRect = new float[4];
                                finalRect[0] = 0;
                                finalRect[1] = 0;
                                finalRect[2] = 0;
                                finalRect[3] = 0;
                            } else {
                                minX = Math.min(1.0, Math.max(0, minX));
                                maxX = Math.min(1.0, Math.max(0, maxX));
                                minY = Math.min(1.0, Math.max(0, minY));
                                maxY = Math.min(1.0, Math.max(0, maxY));
                                finalRect = new float[4];
                                finalRect[0] = (float) minX;
                                finalRect[1] = (float) minY;
                                finalRect[2] = (float) Math.max(0, maxX - minX);
                                finalRect[3] = (float) Math.max(0, maxY - minY);
                            }
                        } else {
                            // without corners, the tracker's own rect is used unchanged.
                            finalRect = trackResult.getRect();
                        }

                        // a rect with no width or no height is zeroed entirely, so listeners see a
                        // single all-zero form for "no box".
                        if (Math.abs(finalRect[2]) < 1e-6f || Math.abs(finalRect[3]) < 1e-6f) {
                            finalRect[0] = 0;
                            finalRect[1] = 0;
                            finalRect[2] = 0;
                            finalRect[3] = 0;
                        }
                        // deep-track recovery is timed in frame time. The first state 3 stores the
                        // time and reports recovering. A state 3 more than 1000 ms later sends the
                        // one-second notice, once only. The next state 2 reports recovering
                        // success, flagged true if the loss lasted over 1000 ms, and clears both
                        // fields. For example: state 3 at 5000, still 3 at 6100 (one-second
                        // notice), state 2 at 6300 (success, true).
                        boolean hadRecoveryFail = mNewTrackRecoveryFailTime != null;
                        double now = getCurrentFrameTime();
                        boolean isLostOneSecondRecover = hadRecoveryFail && now - mNewTrackRecoveryFailTime > 1000;

                        DeepTrackTargetResult deepTrackTargetResult = new DeepTrackTargetResult(
                                0,
                                trackResult.getFrameNo(),
                                trackResult.getFov(),
                                trackResult.getSrcTimeMs(),
                                trackResult.getSmoothQuat(),
                                trackResult.getUnsmoothQuat(),
                                finalRect,
                                trackResult.getUnsmoothBottonMiddlePosition(),
                                trackResult.getLeftTopSpherePosition() != null ? trackResult.getLeftTopSpherePosition() : new float[3],
                                trackResult.getLeftBottomSpherePosition() != null ? trackResult.getLeftBottomSpherePosition() : new float[3],
                                trackResult.getRightTopSpherePosition() != null ? trackResult.getRightTopSpherePosition() : new float[3],
                                trackResult.getRightBottomSpherePosition() != null ? trackResult.getRightBottomSpherePosition() : new float[3],
                                trackResult.getRect() != null ? trackResult.getRect() : new float[4]
                        );

                        if (state == 2) {
                            if (mTrackImageListener != null) {
                                if (isLostOneSecondRecover) {
                                    sLogger.i("onDeepTrackRecoveringSuccess,current frame time:" + PlayUtils.formatTimeToMinutesSeconds(trackResult.getMediaTimeMs()));
                                    mTrackImageListener.onDeepTrackRecoveringSuccess(deepTrackTargetResult, true);
                                } else if (hadRecoveryFail) {
                                    sLogger.i("onDeepTrackRecoveringSuccess,current frame time:" + PlayUtils.formatTimeToMinutesSeconds(trackResult.getMediaTimeMs()));
                                    mTrackImageListener.onDeepTrackRecoveringSuccess(deepTrackTargetResult, false);
                                } else {
                                    mTrackImageListener.onDeepTrackResult(deepTrackTargetResult);
                                }
                            }
                            mNewTrackRecoveryFailTime = null;
                            mHasCalledRecoveringOneSecond = false;
                        } else if (state == 3) {
                            if (mNewTrackRecoveryFailTime == null) {
                                mNewTrackRecoveryFailTime = now;
                                if (mTrackImageListener != null) {
                                    sLogger.i("onDeepTrackRecovering,current frame time:" + PlayUtils.formatTimeToMinutesSeconds(trackResult.getMediaTimeMs()));
                                    mTrackImageListener.onDeepTrackRecovering(deepTrackTargetResult);
                                }
                            } else if (isLostOneSecondRecover && !mHasCalledRecoveringOneSecond) {
                                mHasCalledRecoveringOneSecond = true;
                                if (mTrackImageListener != null) {
                                    sLogger.i("onDeepTrackRecoveringOneSecond,current frame time:" + PlayUtils.formatTimeToMinutesSeconds(trackResult.getMediaTimeMs()));
                                    mTrackImageListener.onDeepTrackRecoveringOneSecond(deepTrackTargetResult);
                                }
                            } else {
                                if (mTrackImageListener != null) {
                                    mTrackImageListener.onDeepTrackResult(deepTrackTargetResult);
                                }
                            }
                        }

                        // any valid result ends the grace window that the error callbacks time
                        // against.
                        mTrackRecoveryFailTime = null;

                        TrackParams curTrackParams = mCurTrackParams;
                        float finalRect1[] = finalRect;
                        post(() -> {
                            float finalRect_after[] = finalRect1;
                            if (mIsSmartTracking && !mIsPendingStopTracking) {
                                IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
                                int[] contentRatio = videoParams.getConstraintRatio();
                                int[] screenRatio = mRenderOptionDelegateList.get(clipIndex).getRenderRatio(mProjectParams.getScreenRatio());
                                if (transform != null) {
                                    if ((videoParams.getFileType() == FileType.VR360)
                                            && curTrackParams != null && curTrackParams.updateFov
                                            && contentRatio != null && (contentRatio.length >= 2) && contentRatio[1] != 0) {
                                        Quaternionf screencorrectQuat = QuaternionUtils.eulerToQuat(transform.getYaw(), transform.getPitch(), transform.getRoll()).invert();
                                        float[] correctQuat = new float[]{screencorrectQuat.w, screencorrectQuat.x, screencorrectQuat.y, screencorrectQuat.z};
                                        float videoRatio = contentRatio[0] * 1.0f / contentRatio[1];
                                        finalRect_after = RectConvertUtil.convertRects(
                                                finalRect1,
                                                correctQuat,
                                                videoRatio,
                                                trackResult.getFov(), // FOV returned by the tracker
                                                transform.getDistance(),
                                                correctQuat,
                                                transform.getFov(), // current player FOV
                                                videoRatio,
                                                transform.getDistance()
                                        );
                                    }
                                }
                                // the same center rescale as the single-target path, applied
                                // before smoothing.
                                if (!Arrays.equals(screenRatio, mProjectParams.getScreenRatio())) {
                                    finalRect_after = new float[finalRect1.length];
                                    System.arraycopy(finalRect1, 0, finalRect_after, 0, finalRect1.length);
                                    if (screenRatio[0] > 0 && screenRatio[1] > 0 && mProjectParams.getScreenRatio()[0] > 0 && mProjectParams.getScreenRatio()[1] > 0) {
                                        if (screenRatio[0] / (screenRatio[1] * 1.0) > mProjectParams.getScreenRatio()[0] / (mProjectParams.getScreenRatio()[1] * 1.0)) {
                                            finalRect_after[1] = (finalRect_after[1] - 0.5f) * screenRatio[1] / screenRatio[0] * mProjectParams.getScreenRatio()[0] / mProjectParams.getScreenRatio()[1] + 0.5f;
                                            finalRect_after[3] = (finalRect_after[3] - 0.5f) * screenRatio[1] / screenRatio[0] * mProjectParams.getScreenRatio()[0] / mProjectParams.getScreenRatio()[1] + 0.5f;
                                        } else {
                                            finalRect_after[0] = (finalRect_after[0] - 0.5f) * screenRatio[0] / screenRatio[1] * mProjectParams.getScreenRatio()[1] / mProjectParams.getScreenRatio()[0] + 0.5f;
                                            finalRect_after[2] = (finalRect_after[2] - 0.5f) * screenRatio[0] / screenRatio[1] * mProjectParams.getScreenRatio()[1] / mProjectParams.getScreenRatio()[0] + 0.5f;
                                        }
                                    }
                                }
                                Pair<Float, Float> leftTop = getGraphViewTransition();
                                Pair<Integer, Integer> graphSize = getGraphSize();
                                // the renderer smooths the display rect. A null result, or one
                                // shorter than four values, keeps the unsmoothed rect.
                                float[] finalRect_smoothed = mRender.SmoothDisplayRect(finalRect_after);
                                if (finalRect_smoothed != null && finalRect_smoothed.length >= 4) {
                                    finalRect_after = finalRect_smoothed;
                                }
                                float finalRectX = Math.max(finalRect_after[0] * graphSize.first + leftTop.first - ScreenUtils.dp2px(5f), leftTop.first);
                                float finalRectY = Math.max(finalRect_after[1] * graphSize.second + leftTop.second - ScreenUtils.dp2px(5f), leftTop.second);
                                // in this path the rect is x, y, width, height, so [2] and [3] are
                                // used directly as sizes. The single-target path instead uses
                                // edges.
                                float finalRectWidth = Math.min(finalRect_after[2] * graphSize.first + ScreenUtils.dp2px(10f), leftTop.first + graphSize.first - finalRectX);
                                float finalRectHeight = Math.min(finalRect_after[3] * graphSize.second + ScreenUtils.dp2px(10f), leftTop.second + graphSize.second - finalRectY);

                                sLogger.d("onDeepTrackSingleTargetResult x:" + finalRectX + " y:" + finalRectY + " width:" + finalRectWidth + " height:" + finalRectHeight);
                            } else if (mIsPendingStopTracking) {
                                sLogger.w("onSingleTargetTrackResult: pending stop tracking,ignore!");
                            }
                        });
                    }

                    @Override
                    public void onDeepTrackSingleTargetSkeletonCount(int count) {

                    }

                    @Override
                    public void onDeepTrackSingleTargetResultError(int state) {
                        waitForPreparedLatchIfNeed();
                        if (!canRunBMGCallback()) {
                            return;
                        }
                        // an unknown code makes fromCode throw, and the STATE_ERROR default is
                        // kept.
                        DeepTrackAbstract.DeepTrackerErrorCode error = DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_STATE_ERROR;
                        try {
                            error = DeepTrackAbstract.DeepTrackerErrorCode.fromCode(state);
                        } catch (IllegalStateException e) {
                            sLogger.e("onDeepTrackSingleTargetResultError: errorCode=" + state);
                        }
                        // any error ends a recovery window opened by
                        // onDeepTrackSingleTargetResult, so the next state 2 is reported as a
                        // plain result.
                        mNewTrackRecoveryFailTime = null;
                        mHasCalledRecoveringOneSecond = false;
                        // with multiple lost states, the loss is reported at once.
                        // continueWhenLost then stops only the algorithm; otherwise tracking stops
                        // fully.
                        if (error == DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_STATE_ERROR) {
                            if (mCurTrackParams.supportMultiLostState) {
                                if (mTrackImageListener != null) {
                                    sLogger.i("onDeepTrackLost,current frame time:" + PlayUtils.formatTimeToMinutesSeconds(getVideoCurrentPosition()));
                                    mTrackImageListener.onDeepTrackLost();
                                }
                                post(() -> {
                                    if (mCurTrackParams.continueWhenLost) {
                                        stopDeepTrackAlgorithmOnly();
                                    } else {
                                        stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                                    }
                                });
                                return;
                            }
                        }
                        // SUCCESS and STATE_ERROR count as a temporary loss. onDeepTrackStartLost
                        // fires once; after 3000 ms of frame time, onDeepTrackLost fires and
                        // tracking stops. Any later error in that state reports lost again.
                        if (!mIsStopTrackImmediatelyWhenTrackLost && (error == DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_SUCCESS
                                || error == DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_STATE_ERROR)) {
                            double now = getCurrentFrameTime();
                            if (mTrackRecoveryFailTime == null) {
                                mTrackRecoveryFailTime = now;
                                if (mTrackImageListener != null) {
                                    mTrackImageListener.onDeepTrackStartLost();
                                }
                            }
                            if (now - mTrackRecoveryFailTime > 3000) {
                                if (mTrackImageListener != null) {
                                    mTrackImageListener.onDeepTrackLost();
                                }
                                post(() -> {
                                    sLogger.e("onDeepTrackSingleTargetResultError() recovery failed called with: errorCode = [" + state + "]");
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                                });
                            }
                        } else {
                            if (mTrackImageListener != null) {
                                mTrackImageListener.onDeepTrackLost();
                            }
                            DeepTrackAbstract.DeepTrackerErrorCode finalError = error;
                            post(() -> {
                                sLogger.e("onDeepTrackSingleTargetResultError()  called with: errorCode = [" + state + "]");
                                if (finalError == DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_INIT) {
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR_INIT);
                                } else {
                                    stopDeepTrackInner(StopTrackReason.STOP_TRACK_REASON_TRACK_ERROR);
                                }
                            });
                        }
                    }



                    // runs queued setting runnables on the render thread. The whole deque is held
                    // while seeking and for a while after, so settings are not applied to frames
                    // from a seek that is still running. It is released as soon as a frame renders
                    // after the seek (mIsLastSeekFrameRender), or once the lock count has drained.
                    private void executeRenderRunnableIfAvailable() {
                        Runnable setRunnable;
                        // once seeking stops, each pass takes one off the count. A seek that ends
                        // with no frame rendered lets the deque run on the 30th pass; a frame
                        // rendered after the seek releases it on the next pass.
                        if (!isSeeking() && (mRenderRunnableLockCount != 0 || mIsLastSeekFrameRender)) {
                            if (mIsLastSeekFrameRender) {
                                mRenderRunnableLockCount = 0;
                            } else {
                                if (mRenderRunnableLockCount > 0) {
                                    mRenderRunnableLockCount--;
                                }
                                if (mRenderRunnableLockCount == 0) {
                                    mIsLastSeekFrameRender = true;
                                }
                            }
                        } else {
                            // re-armed on every seeking pass, so the 30 passes count from the last
                            // seeking pass, not from when the seek began.
                            mRenderRunnableLockCount = 30;
                        }
                        // while held, the deque is only peeked for the log line; nothing is
                        // removed or run.
                        if (mRenderRunnableLockCount > 0) {
                            synchronized (mRenderRunnableDeque) {
                                setRunnable = mRenderRunnableDeque.isEmpty() ? null : mRenderRunnableDeque.element();
                            }
                            if (setRunnable != null) {
                                sLogger.d("can't execute setting Runnable when isSeeking()");
                            }
                            return;
                        }
                        boolean runInnerTask = true;
                        // a plain runnable ends the pass after it runs, so at most one is applied
                        // per frame. An UpdateClipRenderInfoRunnalbe whose runTask() returns false
                        // lets the next queued runnable run in the same pass. One that returns
                        // true ends the pass.
                        while (runInnerTask) {
                            synchronized (mRenderRunnableDeque) {
                                setRunnable = mRenderRunnableDeque.pollFirst();
                            }
                            if (setRunnable == null) {
                                break;
                            } else {
                                sLogger.d("execute a setting runnable~");
                            }
                            if (setRunnable instanceof UpdateClipRenderInfoRunnalbe) {
                                runInnerTask = !((UpdateClipRenderInfoRunnalbe) setRunnable).runTask();
                            } else {
                                setRunnable.run();
                                runInnerTask = false;
                            }
                        }
                    }

                    private void renderFrame(int clipIndex, double clipSrcTimeMs, double clipTimestempt, double timestampMs, double playProgress) {
                        mHasFirstFrameDecode = true;
                        List<Integer> clipIndexList = Collections.singletonList(clipIndex);
                        List<Double> prevFrameSrcTimeList = Collections.singletonList(getFrameSrcTimestamp(clipIndex, clipSrcTimeMs, clipTimestempt));
                        List<Double> prevSrcTimeList = Collections.singletonList(getSrcProgressTimestamp(clipIndex, clipTimestempt));
                        List<Double> playProgressList = Collections.singletonList(playProgress);
                        // a negative media timestamp falls back to play progress.
                        timestampMs = timestampMs < 0 ? playProgress : timestampMs;
                        mTimeInfo = new TimeInfo(clipIndexList, prevFrameSrcTimeList, prevSrcTimeList, playProgressList, timestampMs);
                    }

                    /**
                     * Trim range of the clip, narrowed to the current play range where the clip is at its start or end.
                     */
                    private double[] getClipRange(int clipIndex, SrcPosition[] currentPlayRangeSrc) {
                        if (clipIndex >= 0 && clipIndex < mProjectParams.getVideoParamsList().size()) {
                            IVideoParams params = mProjectParams.getVideoParamsList().get(clipIndex);
                            double startTime = params.getTrimStart();
                            double endTime = params.getTrimEnd();
                            // for a clip trimmed 1000 to 9000, with the play range starting in
                            // this clip at 3000, the range is 3000 to 9000. An out-of-range index
                            // gives 0 to 0. currentPlayRangeSrc must hold a start and an end
                            // entry.
                            startTime = clipIndex == currentPlayRangeSrc[0].mIndex ? Math.max(startTime, currentPlayRangeSrc[0].mPosition) : startTime;
                            endTime = clipIndex == currentPlayRangeSrc[1].mIndex ? Math.min(endTime, currentPlayRangeSrc[1].mPosition) : endTime;
                            return new double[]{startTime, endTime};
                        }
                        return new double[]{0, 0};
                    }

                    private double getFrameSrcTimestamp(int clipIndex, double clipSrcTimeMs, double clipTimestempt) {
                        double[] clipRange = getClipRange(clipIndex, getCurrentPlayRangeSrc());
                        boolean isVideo = mProjectParams.getVideoParamsList().get(clipIndex).isVideo();
                        // video clips use the decoded source time; other clips use the frame
                        // timestamp.
                        return GeneralParamsUtils.getFrameTimestampFormatted(isVideo ? clipSrcTimeMs : clipTimestempt, clipRange[0], clipRange[1]);
                    }

                    private double getSrcProgressTimestamp(int clipIndex, double clipTimestempt) {
                        double[] clipRange = getClipRange(clipIndex, getCurrentPlayRangeSrc());
                        return GeneralParamsUtils.getFrameTimestampFormatted(clipTimestempt, clipRange[0], clipRange[1]);
                    }

                    // blocks the calling render callback for at most 1000 ms until prepared, then
                    // carries on whether onPrepared ran or not. The latch is read once into a
                    // local because onFail may clear the field.
                    private void waitForPreparedLatchIfNeed() {
                        CountDownLatch prepareLatch = mPreparedLatch;
                        if (prepareLatch != null && !mIsRenderPrepared) {
                            try {
                                sLogger.w("render callback called when is not call onPrepared, wait for onPrepared call finish");
                                boolean waitSuccess = prepareLatch.await(1000, TimeUnit.MILLISECONDS);
                                if (!waitSuccess) {
                                    sLogger.e("wait onPrepared() after 1000ms, but not call");
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    private void updateDebugView() {
                        // no debug text is built while resources are unavailable.
                        if (!mIsResourcesAvailable) {
                            return;
                        }
                        withTryWriteLock(() -> {
                            try {
                                TimeInfo timeInfo = mTimeInfo;
                                if (timeInfo != null) {
                                    List<Integer> clipIndexList = timeInfo.getClipIndexList();
                                    List<Double> srcProgressList = timeInfo.getSrcProgressMsList();
                                    if (mProjectParams == null || srcProgressList.size() == 0) {
                                        return;
                                    }
                                    // asset infos are collected once from all clips and reused on
                                    // later updates.
                                    if (mAssetInfoList.isEmpty()) {
                                        for (IVideoParams param : mProjectParams.getVideoParamsList()) {
                                            mAssetInfoList.add(param.getAssetInfo());
                                        }
                                    }
                                    for (int index = 0; index < clipIndexList.size(); index++) {
                                        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndexList.get(index));
                                        AssetInfo assetInfo = mAssetInfoList.get(index);
                                        List<Record> records = videoParams.getRecordList();
                                        Record prevRecord = null;
                                        Record latestRecord = null;
                                        Record currentRecord = null;
                                        // records are scanned in list order. The scan stops at the
                                        // first record that contains the current time or starts at
                                        // or after it; prevRecord is the last one that ended
                                        // before it. With records [0, 1000] and [3000, 4000] at
                                        // 2000, Mode shows the first record's constraint "to" the
                                        // second's.
                                        for (int i = 0; i < records.size(); i++) {
                                            Record record = records.get(i);
                                            if (record != null) {
                                                double currentTime = srcProgressList.get(index);
                                                if (currentTime > record.getEndTime()) {
                                                    prevRecord = record;
                                                }
                                                if (currentTime <= record.getStartTime()) {
                                                    latestRecord = record;
                                                    break;
                                                } else if (currentTime > record.getStartTime() && currentTime <= record.getEndTime()) {
                                                    currentRecord = record;
                                                    break;
                                                }
                                            }
                                        }
                                        Transform transform = null;
                                        if (mCameraDelegateList != null && mCameraDelegateList.size() > clipIndexList.get(index)) {
                                            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndexList.get(index));
                                            transform = cameraDelegate.getTransform();
                                        }
                                        if (isDisplayMultiView(clipIndexList.get(index), srcProgressList.get(0))) {
                                            transform = mMultiViewDelegateList.get(index).getMainCameraDelegate().getTransform();
                                        }
                                        String modelAlphaInfo = null;
                                        if (mCameraDelegateList != null && mCameraDelegateList.size() > clipIndexList.get(index)) {
                                            modelAlphaInfo = mCameraDelegateList.get(clipIndexList.get(index)).getDebugModelAlphaInfo();
                                        }
                                        Float horizontalAngle = null;
                                        if (mCameraDelegateList != null && mCameraDelegateList.size() > clipIndexList.get(index)) {
                                            horizontalAngle = mCameraDelegateList.get(clipIndexList.get(index)).getHorizontalAngle();
                                        }
                                        Float verticalAngle = null;
                                        if (mCameraDelegateList != null && mCameraDelegateList.size() > clipIndexList.get(index)) {
                                            verticalAngle = mCameraDelegateList.get(clipIndexList.get(index)).getVerticalAngle();
                                        }
                                        Boolean graphicRatio = null;
                                        if (mRenderOptionDelegateList != null && mRenderOptionDelegateList.size() > clipIndexList.get(index)) {
                                            graphicRatio = mRenderOptionDelegateList.get(clipIndexList.get(index)).isGraphicRatioMatchRenderRatio(mProjectParams.getScreenRatio());
                                        }
                                        int[] resolutionOrigin = null;
                                        Double horizontalFov = null;
                                        if (transform != null) {
                                            horizontalFov = Math.asin(transform.getDistance() * Math.sin(transform.getFov() / 2.0f)) * 2.0 + transform.getFov();
                                        }
                                        if (mDebugView != null && mDebugView[index] != null) {
                                            sb.setLength(0);
                                            StringBuilder viewDecorationString = new StringBuilder();
                                            List<IViewDecoration> viewDecorations = videoParams.getViewDecorationList();
                                            if (viewDecorations != null) {
                                                for (int i = 0; i < viewDecorations.size(); i++) {
                                                    viewDecorationString.append(viewDecorations.get(i).getClass().getSimpleName());
                                                    if (i != viewDecorations.size() - 1) {
                                                        viewDecorationString.append(",");
                                                    }
                                                }
                                            }
                                            if (transform != null) {
                                                resolutionOrigin = GeneralParamsUtils.switchValueIfNeeded(GeneralParamsUtils.getConstraintRatioOrigin(videoParams.getConstraintRatio(),
                                                        videoParams.getConstraint().getPovMode()), GeneralParamsUtils.isRotated(videoParams.getRotateDegree()));
                                            }
                                            int displayXFovDegree = -1;
                                            int[] displayResolution = videoParams.getScreenRatio();
                                            // a zero display height skips the real-fov figure,
                                            // which stays -1.
                                            if (transform != null && displayResolution != null && displayResolution.length >= 2 && displayResolution[1] != 0) {
                                                double displayRatio = (float) displayResolution[0] / displayResolution[1];
                                                displayXFovDegree = (int) Math.toDegrees(FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(transform.getFov(), transform.getDistance(), (float) displayRatio));
                                            }
                                            Integer clipIndex = clipIndexList.get(index);
                                            List<Double> frameSrctimeList = timeInfo.getFrameSrcMsList();
                                            Double frameSrcTimeMs = (clipIndex != null && frameSrctimeList.size() > index) ? frameSrctimeList.get(index) : null;
                                            sb.append("Fps:").append(mFps)
                                                    .append("(")
                                                    .append(((int) (videoParams.getFps() * 100)) / 100.0)
                                                    .append(")")
                                                    .append(",clip:")
                                                    .append(clipIndex)
                                                    .append("\n");
                                            sb.append("frameSrc:")
                                                    .append(frameSrcTimeMs == null ? "null" : String.format(Locale.ENGLISH, "%.5f", frameSrcTimeMs))
                                                    .append("\n");
                                            sb.append("fluentFactor:")
                                                    .append(((int) (mFluentFactor * 100)) / 100.0)
                                                    .append("\n");
                                            sb.append("Bitrate:")
                                                    .append(videoParams.getBitrate() / 1024 / 1024)
                                                    .append("\n");
                                            sb.append("DecodeType:")
                                                    .append(mDecodeType == 1 ? "hardware" : mDecodeType == 0 ? "software" : "unknown")
                                                    .append("\n");
                                            sb.append("FileType:")
                                                    .append(videoParams.getFileType())
                                                    .append("\n");
                                            sb.append("renderType:")
                                                    .append(getPlayMainMediaInfoBean(0).renderType)
                                                    .append("\n");
                                            sb.append("Mid:")
                                                    .append(videoParams.getMediaId())
                                                    .append("\n");
                                            sb.append("Resolution:")
                                                    .append(videoParams.getWidthResolution())
                                                    .append("x")
                                                    .append(videoParams.getHeightResolution())
                                                    .append("\n");
                                            sb.append("Dimension:")
                                                    .append(videoParams.getWidthDimension())
                                                    .append("x")
                                                    .append(videoParams.getHeightDimension())
                                                    .append("\n");
                                            sb.append("Origin:")
                                                    .append(videoParams.getWidthOrigin()).
                                                    append("x")
                                                    .append(videoParams.getHeightOrigin())
                                                    .append("\n");
                                            sb.append("OriginForPlay:")
                                                    .append(videoParams.getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType()).originWidth)
                                                    .append("x")
                                                    .append(videoParams.getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType()).originHeight)
                                                    .append("\n");
                                            sb.append("ScreenRatio:")
                                                    .append(Arrays.toString(videoParams.getScreenRatio()))
                                                    .append("(" + graphicRatio + ")")
                                                    .append("\n");
                                            sb.append("ConstraintRatio:")
                                                    .append(Arrays.toString(videoParams.getConstraintRatio()))
                                                    .append("\n");
                                            sb.append("Rotate:")
                                                    .append(videoParams.getRotateDegree())
                                                    .append("(")
                                                    .append(videoParams.isRotateEnabled() ? "enabled" : "disabled")
                                                    .append(")\n");
                                            sb.append("RotateContent:")
                                                    .append(videoParams.getRotateDegreeContent())
                                                    .append("(")
                                                    .append(videoParams.isRotateContentEnabled() ? "enabled" : "disabled")
                                                    .append(")\n");
                                            sb.append("CameraPosture:")
                                                    .append(videoParams.getCameraPosture())
                                                    .append("\n");
                                            sb.append("MetaDataRotate:")
                                                    .append(videoParams.getMetaDataRotateDegree() + "(" + videoParams.hasWriteMetaDataRotate() + ")")
                                                    .append("\n");
                                            sb.append("MetaDataRotatePosture:")
                                                    .append(videoParams.getMetaDataRotateDegreeFromCameraPosture())
                                                    .append("\n");
                                            // shows the current record's constraint. Between
                                            // records it shows "previous to next", and each
                                            // missing side falls back to the clip constraint name,
                                            // or "Unsupport" when the clip has none.
                                            sb.append("Mode:")
                                                    .append(currentRecord == null ?
                                                            (prevRecord == null ? (videoParams.getConstraint() == null ? "Unsupport" : "Null(" + videoParams.getConstraint().getName() + ")") : prevRecord.getConstraintName()) + " to " + (latestRecord == null ? (videoParams.getConstraint() == null ? "Unsupport" : "Null(" + videoParams.getConstraint().getName() + ")") : latestRecord.getConstraintName()) :
                                                            currentRecord.getConstraintName()
                                                    )
                                                    .append("\n");
                                            sb.append("CoolingShellState:")
                                                    .append(videoParams.isCoolingShellEnabled())
                                                    .append("\n");
                                            sb.append("FloatyStickState:")
                                                    .append(videoParams.isFloatyStickEnable())
                                                    .append("\n");
                                            sb.append("BitDepth:")
                                                    .append(videoParams.getBitDepth())
                                                    .append("\n");
                                            sb.append("Yaw:")
                                                    .append(transform == null ? "/" : transform.getYaw())
                                                    .append("\n");
                                            sb.append("Pitch:")
                                                    .append(transform == null ? "/" : transform.getPitch())
                                                    .append("\n");
                                            sb.append("Roll:")
                                                    .append(transform == null ? "/" : transform.getRoll())
                                                    .append("\n");
                                            sb.append("Horizontal:")
                                                    .append(horizontalAngle == null ? "/" : horizontalAngle)
                                                    .append("\n");
                                            sb.append("Vertical:")
                                                    .append(verticalAngle == null ? "/" : verticalAngle)
                                                    .append("\n");
                                            sb.append("StabType:")
                                                    .append(videoParams.getStabType())
                                                    .append("\n");
                                            sb.append("Fov:")
                                                    .append(transform == null ? "/" : "X:" + (((int) (FovDistanceUtils.convertYFovToXFovDegree(Math.toDegrees(transform.getFov()), resolutionOrigin[0], resolutionOrigin[1]) * 100)) / 100.0) + ", Y:" + ((int) Math.toDegrees(transform.getFov()) * 100) / 100.0)
                                                    .append("\n");
                                            sb.append("modelAlpha:")
                                                    .append(modelAlphaInfo)
                                                    .append("\n");
                                            sb.append("radianFov:")
                                                    .append(transform == null ? "null" : transform.getFov())
                                                    .append("\n");
                                            sb.append("realFov:")
                                                    .append(displayXFovDegree)
                                                    .append("\n");
                                            sb.append("HorizonThreshold:")
                                                    .append(videoParams.getRelativeHorizonThreshold())
                                                    .append("\n");
                                            sb.append("autoFovRange:")
                                                    .append(videoParams.getAutoFovRange())
                                                    .append("\n");
                                            sb.append("Distance:")
                                                    .append(transform == null ? "/" : FovDistanceUtils.convertBmgDistanceToRajawaliDistance(transform.getDistance()))
                                                    .append("\n");
                                            String gyroFixType;
                                            if (assetInfo.gyroFilterType != null) {
                                                switch (assetInfo.gyroFilterType) {
                                                    case 1:
                                                        gyroFixType = "Brute";
                                                        break;
                                                    case 2:
                                                        gyroFixType = "AKF";
                                                        break;
                                                    default:
                                                        gyroFixType = "Unknown";
                                                        break;
                                                }
                                            } else {
                                                gyroFixType = "Unsupport";
                                            }
                                            sb.append("RollingShutter:")
                                                    .append(gyroFixType)
                                                    .append("\n");
                                            Object gyroFix = "Unsupport";
                                            if (videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization) {
                                                BMGRuntimeStabilization stabilizer = (BMGRuntimeStabilization) videoParams.getRuntimeStabilizer();
                                                gyroFix = stabilizer.getDelayTimeMs() - videoParams.getGyroDelayTime();
                                            }
                                            sb.append("GyroFix:")
                                                    .append(gyroFix)
                                                    .append("\n");
                                            sb.append("BackgroundBlur:")
                                                    .append(mIsBackgroundBlurFilterOn)
                                                    .append("\n");
                                            sb.append("ViewDecorations:")
                                                    .append(viewDecorationString)
                                                    .append("\n");
                                            sb.append("EnableAiDenoise:")
                                                    .append(videoParams.isEnableAiDenoiseWindModel())
                                                    .append("\n");
                                            sb.append("EnableVoiceEnhance:")
                                                    .append(videoParams.isEnableVoiceEnhanceModel())
                                                    .append("\n");
                                            sb.append("EnableAudioAmbisonic:")
                                                    .append(videoParams.isAudioAmbisonicsOn())
                                                    .append("\n");
                                            sb.append("EnableAeFilter:")
                                                    .append(videoParams.isAeFilterOn())
                                                    .append("\n");
                                            sb.append("EnableSharpenFilter:")
                                                    .append(videoParams.isSharpenOn())
                                                    .append("\n");
                                            // also shows the reciprocal to two decimals, so a
                                            // factor of 0.5 shows 2.0.
                                            sb.append("currentSpeedFactor:")
                                                    .append(getCurrentSpeedFactor())
                                                    .append("\\")
                                                    .append(Math.round(100 / getCurrentSpeedFactor()) / 100.0)
                                                    .append("\n");
                                            if (mBasePlayerViewListener != null) {
                                                String extraDebugText = mBasePlayerViewListener.getExtraDebugText();
                                                if (!TextUtils.isEmpty(extraDebugText)) {
                                                    sb.append("\n");
                                                    sb.append("Extra:");
                                                    sb.append(extraDebugText);
                                                }
                                            }
                                            mDebugView[index].setText(sb.toString());

                                            String currentPlayTrack = "Main";
                                            if (isSubStreamPlay(index)) {
                                                currentPlayTrack = "Sub";
                                            }
                                            sb.setLength(0);
                                            String playTrackInfo = sb.append("currentPlayTrack:").append(currentPlayTrack).append("\n").append(mCachedLoadingPhaseInfo).toString();
                                            // the second debug view is only rewritten when its
                                            // text changes.
                                            if (!TextUtils.isEmpty(playTrackInfo) && !TextUtils.equals(playTrackInfo, mDebugView[1].getText())) {
                                                mDebugView[1].setText(playTrackInfo);
                                            }
                                        }
                                    }

                                    StringBuilder debugSrcTime = new StringBuilder();
                                    SrcPosition[] positions = getCurrentFrameSrcTime();
                                    if (positions != null) {
                                        if (positions.length > 0) {
                                            debugSrcTime.append("currentSrcTime: ").append(((int) (positions[0].mPosition * 100)) / 100.0).append("\n");
                                        }
                                        if (positions.length > 1) {
                                            debugSrcTime.append("nextSrcTime: ").append(((int) (positions[1].mPosition * 100)) / 100.0);
                                        }
                                    }
                                    if (mSrcTimeDebugView != null) {
                                        mSrcTimeDebugView.setText(debugSrcTime.toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                    }
                }), new Handler(Looper.getMainLooper()));
        mRenderWeakRf = new WeakReference<>(mRender);
        // object state is supplied only on the renderer's first frame; null is returned otherwise.
        mRender.setObjectControllerCallback(new BMGSessionRender.ObjectControllerCallback() {
            @Override
            public PanoTransPlusAnimation.ObjectState[] onGetObjectControllerState(boolean firstFrame) {

                if (!firstFrame) return null;
                if (objectStateArray[0] != null) {
                    sLogger.d("PanoTransPlusAnimationonGetObjectControllerStatepitchRadians" + objectStateArray[0].pitchRadians + "rollRadians" + objectStateArray[0].rollRadians + "yawRadians" + objectStateArray[0].yawRadians);
                }
                return objectStateArray;
            }
        });
        mRender.setNativeGlFilterListener(new NativeGlListner() {
            @Override
            public void onCreateGlResource(CallerType callerType, Object resourceBundle) {
                sLogger.d("onCreateGlResource() called");
            }

            // passes the first input texture through unchanged. Returns 0 when gated or when there
            // is no input.
            @Override
            public int onDrawToTexture(NativeGLFilter.TextureInfo[] input, CallerType callerType, Object params) {
                if (!canRunBMGCallback()) {
                    return 0;
                }
                if (input != null && input.length > 0) {
                    NativeGLFilter.TextureInfo firstOne = input[0];
                    int[] textureIds = new int[input.length];
                    for (int i = 0; i < textureIds.length; i++) {
                        textureIds[i] = input[i].id;
                    }
                    if (callerType == NativeGlListner.CallerType.MEISHE) {
                        if (textureIds.length == 2) {
                            int bitDepth = VideoColorSettingUtils.resolveColorSetting(mProjectParams);
                            int colorSpace = VideoColorSettingUtils.resolveColorSetting(mProjectParams);
                        } else {
                            int bitDepth = firstOne.bitDepth;
                            int colorSpace = firstOne.colorSpace;
                        }
                    }
                    return textureIds[0];
                } else {
                    return 0;
                }
            }

            @Override
            public void onDestoryGlResource(CallerType callerType, Object resourceBundle) {

            }

            @Override
            public void updateFilterParams(int clipIndex, Object filterBundle, Object params) {

            }
        });

        // rendering options are applied only after every callback and listener is installed.
        mRender.setFps(mPlayVideoParams.getRenderFps());
        Integer color = mPlayVideoParams.getRenderBackgroundColor();
        if (color != null) {
            mRender.setClearColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
        }
        // looping overrides the configured end behaviour.
        mRender.setEndBehaviour(mPlayVideoParams.isLooping() ? BMGPreviewerSession.EndBehaviour.LOOP : mPlayVideoParams.getEndBehaviour());
        mRender.setPreviewQueueMode(mPlayVideoParams.getQueueMode());
        mRender.enableCrop(applyCrop());
        PlayerRenderCompatUtils.bindVideoGraphicView(mRender, mGraphicView, sLogger);
        // the sky segment is taken from the first clip only.
        if (mProjectParams.getVideoParamsList().get(0).isSkySegmentFilterOn()) {
            mRender.applySkySegment(mProjectParams.getVideoParamsList().get(0).getSkySegment());
        }
        // only the first clip with road flow or flashing graffiti and a non-null resource manager
        // is applied; later clips are ignored.
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            if (mProjectParams.getVideoParamsList().get(i).isRoadFlowOn() || mProjectParams.getVideoParamsList().get(i).isFlashingGraffitiOn()) {
                ResourceManagerInterface resourceManager = mProjectParams.getVideoParamsList().get(i).getResourceManager();
                if (resourceManager != null) {
                    mRender.applyResourceManager(resourceManager);
                    break;
                }
            }
        }
        applyDecodeDrop();
        if (isRenderRenderSweepyEnabled()) {
            mRender.setRenderWithSweepy(true);
            // the sequence queue capacity of 3 is set only when the decoder check passes;
            // otherwise the renderer keeps its own capacity.
            if (CodecSupportParamUtils.isMediacodecDecoderSupportMaxImage8()) {
                mRender.setSequenceSourceQueueCapacity(3);
            }
        }
    }

}
