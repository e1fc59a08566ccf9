package com.melsatra.insta360.basemedia.ui.player.video;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.render.gyro.SlideWindowFilter;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.HeadTrackerController;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.PlayerExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IPlayerDecorationController;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewController;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive.
     * Messages that arrive after the view is collected are dropped.
     */
    private static class ScrollHandler extends Handler {
        private static final int MSG_SCROLLING_END = 1000;
        private static final int MSG_ACTION_END = 1001;

        private WeakReference<VideoPlayerView> mWeakPlayer;

        private ScrollHandler(VideoPlayerView player) {
            mWeakPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView videoPlayer = mWeakPlayer.get();

            if (videoPlayer == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SCROLLING_END:
                    videoPlayer.onScrollEnd();
                    break;
                case MSG_ACTION_END:
                    videoPlayer.onActionEnd();
                    break;
            }
        }
    }

    private List<Integer> mPlaySubStreamList = new ArrayList<>();
    boolean mIsResourcesAvailable;//AssetInfolist资源是否准备完毕

    private ArrayList<AssetInfo> mAssetInfoList = new ArrayList<>();

    private AnimationDelegate mAnimationDelegate;

    protected List<ProxyDelegate> mProxyDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<ExtraViewDelegate> mExtraViewDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private PlayerExtraViewDelegate mPlayExtraViewDelegate;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private WatermarkDelegate mWatermarkDelegate;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private ArrayList<Runnable> mUpdateStabilizerRunnableList;

    private boolean mIsLoading;
    private boolean mIsReloading;
    private TextView[] mDebugView;
    private TextView mSrcTimeDebugView;
    private GestureController mGestureController;
    private HeadTrackerController mHeadTrackerController;
    private SlideWindowFilter mSlideWindowFilter;
    private int mDecodeType = -1;
    private boolean mIsPlayWithSoftDecode = false;
    volatile int mPlayId;
    private int mDecodeId;
    private int mReloadSerialId;

    /**
     * load后累加
     */
    private int mReloadId;
    /**
     * 进入load流程不自增，但是load流程所有回调需要都判断mSubReloadId
     */
    private int mSubReloadId;
    private volatile int mRenderPlayId;
    private boolean mHasCallBMGReload;
    private long mRenderThreadId;
    private long mReplayDestroyCostTime;//上一次destroy耗时
    private long mReloadStartTime;//当前reload开始时间
    private long mCountedCostAllTime;//统计耗时用
    private LinkedList<Runnable> mRenderRunnableDeque;//引擎调用队列
    private Runnable mRunReloadRunnable;//reload重新运行，不一定在队列当中
    private int mRenderRunnableLockCount;
    private boolean mHasPlayerFailedCallback;//初始化只回调一次报错

    private boolean mNeedUpdateClipOnNextFrameRender;//下一次onRenderBefore之后更新裁切
    private List<Runnable> mTransactionImmidateRunnableList;//事务涵盖到的Runnable执行前置
    private List<Runnable> mTransactionDelayRunnableList;//事务后置
    private boolean mTransactionUpdateClipRenderInfo;//是否更新裁切信息
    private boolean mIsInSettingTransaction;//设置参数操作的事务进行中

    private boolean mIsLastSeekFrameRender;
    private int mSeekId;
    private int mSeekCompleteFrameRenderFinishCount;
    private boolean mIsSeekPlaying;//是否正在seek时播放
    private boolean mIsClipRenderInfoUpdating;//是否正在更新裁切信息

    private int mResumeOnSeekId;
    private boolean mHasFirstFrameDecode;
    private boolean mIsPlayComplete;
    private String mFps;
    private double mFluentFactor;//0~1的流畅因子, -1代表不可用

    private boolean mIsDetectLoop;//是否detect循环

    private boolean mIsViewFindering;
    private float mViewFinderGesturePitch;
    private volatile boolean mIsSmartTracking;
    private volatile boolean mIsScrollingOrFlinging;
    private double mGestureAnimationStartTime;//手势动画时间
    private volatile Transform mScrollingOrFlingingEndState;
    private int mPostTrackWaitForOnRenderBeforeFrameCount;

    private long mOnRenderBeforeCountAfterModelUpdate;//model更新后的onRenderBefore计数
    private boolean mRevertHorizontal;
    private boolean mIsScreenRecording;//是否执行录屏流程
    private boolean mIsScreenRecordClipUpdate;//录屏流程的裁切更新
    private boolean mIsLastRenderBeforeUpdateClip;
    private RecordOptions mRecordOptions;//录屏参数
    private RecordSubWindowOptions mRecordSubWindowOptions;//录屏子窗口参数
    private TimeInfo mTimeInfo;//当前render updateclipinfo需要的时间
    private IProjectParams mProjectParams;

    private Handler mDetectHandler;//跟踪数量识别线程
    private HandlerThread mDetectHandlerThread;//跟踪数量识别线程

    private boolean mNeedDetectOnNextFrameRender;//下一帧识别数量
    private Runnable mDetectRunnable;//识别跟踪框
    private Runnable mDetectNumberPlateRunnable;//识别车牌

    private boolean mHasFrameRenderCallWhenReloading;
    private boolean mAutoPlayAfterPrepared;//准备好后自动播放

    private boolean mIsInTransformProviderMode;//是否处于模型来源为provider模式

    private boolean mIsLoopBeforeTrack;

    private final Map<String, Long> mAsyncPhaseStartTimeMap = new ConcurrentHashMap<>();
    private ScrollHandler mScrollHandler = new ScrollHandler(this);
    private View mPowerPanoControllerView; //power 全景的标识

    private void destroyDataResource() {
        sLogger.i("destroyDataResource start");
        // Pending scroll and action messages are removed first, so onScrollEnd and onActionEnd
        // cannot run against the state torn down below.
        if (mScrollHandler != null) {
            mScrollHandler.removeCallbacksAndMessages(null);
        }
        removeCallbacks(mDetectLoopRunnable);
        if (mPowerPanoControllerView != null) {
            removeView(mPowerPanoControllerView);
            mPowerPanoControllerView = null;
        }
        // Debug views are removed from the layout and their slots cleared, but the array itself is
        // kept.
        if (mDebugView != null) {
            for (int i = 0; i < mDebugView.length; i++) {
                TextView textView = mDebugView[i];
                if (textView != null) {
                    removeView(textView);
                    mDebugView[i] = null;
                }
            }
        }
        if (mSrcTimeDebugView != null) {
            removeView(mSrcTimeDebugView);
            mSrcTimeDebugView = null;
        }
        if (mGestureController != null) {
            mGestureController.destroy();
            mGestureController = null;
        }
        if (mHeadTrackerController != null) {
            mHeadTrackerController.destroy();
            mHeadTrackerController = null;
        }

        if (mSlideWindowFilter != null) {
            mSlideWindowFilter.free();
            mSlideWindowFilter = null;
        }

        if (mWatermarkDelegate != null) {
            mWatermarkDelegate = null;
        }

        if (mProxyDelegateList != null) {
            // The proxy file is cancelled before the reset, so no proxy work is left running on a
            // delegate that is being dropped.
            for (ProxyDelegate proxyDelegate : mProxyDelegateList) {
                if (proxyDelegate != null) {
                    proxyDelegate.cancelProxyFile();
                    proxyDelegate.reset();
                }
            }
            mProxyDelegateList = null;
        }

        if (mRenderOptionDelegateList != null) {
            mRenderOptionDelegateList = null;
        }

        if (mCameraDelegateList != null) {
            for (CameraDelegate cameraDelegate : mCameraDelegateList) {
                if (cameraDelegate != null) {
                    cameraDelegate.reset();
                }
            }
            mCameraDelegateList = null;
        }

        if (mTransformDelegateList != null) {
            mTransformDelegateList = null;
        }

        if (mExtraViewDelegateList != null) {
            // Unlike the proxy and camera lists, entries here and in the flash list are not
            // null-checked, so they must never be null.
            for (ExtraViewDelegate extraViewDelegate : mExtraViewDelegateList) {
                extraViewDelegate.destroyView();
            }
            mExtraViewDelegateList = null;
        }

        if (mPlayExtraViewDelegate != null) {
            mPlayExtraViewDelegate.destroyView();
            mPlayExtraViewDelegate = null;
        }

        if (mAnimationDelegate != null) {
            mAnimationDelegate = null;
        }

        if (mMultiViewDelegateList != null) {
            mMultiViewDelegateList = null;
        }

        if (mCutSceneDelegateList != null) {
            mCutSceneDelegateList = null;
        }

        if (mTransitionDelegateList != null) {
            mTransitionDelegateList = null;
        }

        if (mFlashDelegateList != null) {
            for (FlashDelegate flashDelegate : mFlashDelegateList) {
                flashDelegate.destroy();
            }
            mFlashDelegateList = null;
        }
        if (mUpdateStabilizerRunnableList != null) {
            mUpdateStabilizerRunnableList = null;
        }

        if (mDetectHandler != null) {
            mDetectHandler = null;
        }

        if (mDetectHandlerThread != null) {
            // quitSafely lets messages that are already due finish before the detect thread exits.
            // The handler reference was dropped above, so nothing new is posted through it.
            mDetectHandlerThread.quitSafely();
            mDetectHandlerThread = null;
        }

        // A new list is assigned rather than the old one cleared, so anyone holding the old list
        // keeps its contents.
        mAssetInfoList = new ArrayList<>();
        mIsResourcesAvailable = false;

        if (mAsyncPhaseStartTimeMap != null) {
            mAsyncPhaseStartTimeMap.clear();
        }

        sLogger.i("destroyDataResource end");
    }

    //异步任务
    private void unbindWork() {
        // Cancels the pending stabilizer work of every video in the project. Nothing happens if no
        // project is set.
        if (mProjectParams != null) {
            for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                videoParams.cancelStabilizer();
            }
        }
    }

    /**
     * Render state is reset before data state.
     */
    private void resetParams() {
        resetRenderParams();
        resetDataParams();
    }

    private void resetRenderParams() {
        // -1 marks each id and timestamp as unset. The cost total starts at 0 because it is an
        // accumulator.
        mPlayId = -1;
        mDecodeId = -1;
        mRenderPlayId = -1;
        mReloadSerialId = -1;
        mReloadId = -1;
        mSubReloadId = -1;
        mHasCallBMGReload = false;
        mRenderThreadId = -1;
        mIsLoading = false;
        mDecodeType = -1;
        mIsPlayWithSoftDecode = false;
        mIsReloading = false;
        mReplayDestroyCostTime = -1;
        mReloadStartTime = -1;
        mCountedCostAllTime = 0;
        mPlaySubStreamList = new ArrayList<>();
        mHasPlayerFailedCallback = false;
    }

    private void resetDataParams() {
        // The render queue is emptied and then released, so queued engine calls from the previous
        // load never run.
        if (mRenderRunnableDeque != null) {
            mRenderRunnableDeque.clear();
            mRenderRunnableDeque = null;
        }
        mRunReloadRunnable = null;
        mRenderRunnableLockCount = 0;
        mIsLastRenderBeforeUpdateClip = false;
        mIsClipRenderInfoUpdating = false;
        mHasFirstFrameDecode = false;
        mIsPlayComplete = false;
        mFps = "NA";
        mFluentFactor = -1;//0~1的流畅因子, -1代表不可用
        mIsDetectLoop = false;
        mSeekId = -1;
        mIsSeekPlaying = false;
        // True means no seek frame is pending at start.
        mIsLastSeekFrameRender = true;
        mResumeOnSeekId = -1;
        mPostTrackWaitForOnRenderBeforeFrameCount = 0;
        mOnRenderBeforeCountAfterModelUpdate = 0;
        mRevertHorizontal = false;
        mIsScreenRecording = false;
        mIsScreenRecordClipUpdate = false;
        mRecordOptions = null;
        mRecordSubWindowOptions = null;
        mIsSmartTracking = false;
        mIsScrollingOrFlinging = false;
        mGestureAnimationStartTime = -1;
        mScrollingOrFlingingEndState = null;
        // Only the scrolling-end message is removed here. A pending action-end message still
        // fires.
        mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
        mIsViewFindering = false;
        mViewFinderGestureYaw = 0;
        mViewFinderGesturePitch = 0;
        mIsSmartTracking = false;
        mRenderThreadId = -1;
        mTimeInfo = null;
        mDetectRunnable = null;
        mDetectNumberPlateRunnable = null;
        mDetectRenderBeforeCount = -1;
        mNeedDetectOnNextFrameRender = false;
        mLastWidth = -1;
        mLastHeight = -1;
        mStopTrackReason = StopTrackReason.NULL;

        mNeedUpdateClipOnNextFrameRender = false;
        mHasFrameRenderCallWhenReloading = false;
        mIsInSettingTransaction = false;
        mTransactionUpdateClipRenderInfo = false;
        mTransactionUpdateStabilizer = false;
        mTransactionDelayRunnableList = null;
        mTransactionImmidateRunnableList = null;
        mAutoPlayAfterPrepared = false;
        mIsInTransformProviderMode = false;
        // Reset to true so the next provider transform is applied.
        mNeedApplyProviderTransform = true;
        mTransformProvider = null;
        mIsLoopBeforeTrack = false;
        mLastDetectRecordInfo = null;
        mSeekCompleteFrameRenderFinishCount = -1;
        mCurrentPreparedRecordInfoMap = new ConcurrentHashMap<>();
    }

    private void destroyParams() {
        mProjectParams = null;
        mPlayVideoParams = null;

        // Track lists are freed before their references are dropped.
        if (mProjectTrackList != null) {
            mProjectTrackList.free();
            mProjectTrackList = null;
        }

        if (mProjectTrackListWithoutCutScene != null) {
            mProjectTrackListWithoutCutScene.free();
            mProjectTrackListWithoutCutScene = null;
        }
    }

    private void updateExtraView() {
        // mTimeInfo is read once so the null check and the reads below use the same object.
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null) {
            return;
        }
        List<Integer> clipIndexList = timeInfo.getClipIndexList();
        List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // Clip indices and source progress pair up by position. Mismatched lengths skip the
        // update.
        if (clipIndexList.size() != srcProgressMsList.size()) {
            return;
        }
        // Exactly one source clip: only the delegate at that clip's list position is shown, and
        // all others are hidden. Zero or two or more entries fall through to hiding all of them.
        if (srcProgressMsList.size() == 1) {
            int clipIndex = clipIndexList.get(0);
            double srcProgressMs = srcProgressMsList.get(0);
            ExtraViewDelegate curExtraViewDelegate = null;
            for (int i = 0; i < mExtraViewDelegateList.size(); i++) {
                ExtraViewDelegate extraViewDelegate = mExtraViewDelegateList.get(i);
                if (i == clipIndex) {
                    curExtraViewDelegate = extraViewDelegate;
                } else {
                    extraViewDelegate.hideView();
                }
            }
            if (curExtraViewDelegate != null) {
                curExtraViewDelegate.showView();
                curExtraViewDelegate.updateExtraView(srcProgressMs, isPlaying());
            }
            // The player-level decoration view is updated only in the single-clip case.
            mPlayExtraViewDelegate.updateView(getVideoCurrentPositionInner(), isPlaying());
        } else {
            //非单段时全部隐藏
            for (int i = 0; i < mExtraViewDelegateList.size(); i++) {
                mExtraViewDelegateList.get(i).hideView();
            }
        }
    }

    /**
     * clipIndex must be a valid position in the delegate list. An empty list is returned only when
     * the delegates are gone.
     */
    public List<IViewController> getExtraViewControllerList(int clipIndex) {
        if (mExtraViewDelegateList != null) {
            return mExtraViewDelegateList.get(clipIndex).getViewControllerList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns a new empty list once the player-level delegate is gone.
     */
    public List<IPlayerDecorationController> getPlayerDecorationControllerList() {
        if (mPlayExtraViewDelegate != null) {
            return mPlayExtraViewDelegate.getDecorationControllerList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Needs a prepared player and a non-empty clip list. Visibility follows the first clip's power
     * pano flag.
     */
    private void updatePowerPanoControllerView() {
        TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return;
        }
        if (timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int index = timeInfo.getClipIndexList().get(0);
        boolean isPowerPanoMode = ((IVideoParams) mProjectParams.getVideoParamsList()
                .get(index)).isPowerPanoMode();
        if (isPowerPanoMode) {
            mPowerPanoControllerView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the view takes no layout space outside power pano
            // mode.
            mPowerPanoControllerView.setVisibility(GONE);
        }
    }

    /**
     * 根据时间点数据更新裁切信息
     */
    private void updateClipRenderInfo() {
        updateClipRenderInfo(null, null);
    }

    private void updateClipRenderInfo(Runnable immidateRunnable, Runnable runnable) {
        if (mRender == null) {
            return;
        }
        // Seeking is only logged here. The update still goes ahead.
        if (isSeeking()) {
            sLogger.e("updateClipRenderInfo() when seeking");
        }
        // Two clip indices mean the current time spans a cutscene. The update is dropped, and its
        // callbacks with it.
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().size() == 2) {
            sLogger.w("cur is in cutscene, ignore updateClipRenderInfo.");
            return;
        }
        // Queued updates merge under this lock, so a burst of calls before the render thread
        // drains the deque collapses into one clip update carrying every callback, in call order.
        synchronized (mRenderRunnableDeque) {
            Runnable renderRunnalbe = mRenderRunnableDeque.isEmpty() ? null : mRenderRunnableDeque.getLast();

            // Only the tail is checked. If another runnable sits behind a mergeable update, a new
            // update is queued so the order against that runnable is kept.
            if (renderRunnalbe instanceof UpdateClipRenderInfoRunnalbe
                    && ((UpdateClipRenderInfoRunnalbe) renderRunnalbe).isCanMerge) {
                // 合并到队尾尚未执行的裁切更新中
                UpdateClipRenderInfoRunnalbe updateClipRenderInfoRunnalbe = (UpdateClipRenderInfoRunnalbe) renderRunnalbe;
                if (immidateRunnable != null) {
                    updateClipRenderInfoRunnalbe.immediateRunnableList.add(immidateRunnable);
                }
                if (runnable != null) {
                    updateClipRenderInfoRunnalbe.delayRunnableList.add(runnable);
                }
            } else {
                UpdateClipRenderInfoRunnalbe updateClipRenderInfoRunnalbe = new UpdateClipRenderInfoRunnalbe();
                if (immidateRunnable != null) {
                    updateClipRenderInfoRunnalbe.immediateRunnableList.add(immidateRunnable);
                }
                if (runnable != null) {
                    updateClipRenderInfoRunnalbe.delayRunnableList.add(runnable);
                }
                // 队尾的防抖更新并入本次裁切更新
                if (renderRunnalbe == mUpdateStabilizerRunnable) {
                    updateClipRenderInfoRunnalbe.immediateRunnableList.add(renderRunnalbe);
                    mRenderRunnableDeque.removeLast();
                }
                mRenderRunnableDeque.offerLast(updateClipRenderInfoRunnalbe);
            }
        }
    }

    private <T> T executePlaybackPhase(ReplayPhase replayPhase, Callable<T> callable) {
        // A segment index of -1 means the phase belongs to no single segment.
        return executePlaybackPhase(replayPhase, callable, -1);
    }

    private <T> T executePlaybackPhase(ReplayPhase replayPhase, Callable<T> callable, int segmentIndex) {
        // Async state and source path are passed as null, so the callback sees them as unknown.
        return executePlaybackPhase(replayPhase, callable, segmentIndex, null, null);
    }

    /**
     * Runs one replay phase and reports it to the replay callback and to updateLoadingPhase.
     * Checked exceptions are wrapped in RuntimeException, so callers need no throws clause.
     */
    private <T> T executePlaybackPhase(ReplayPhase replayPhase, Callable<T> callable, int segmentIndex, Boolean isAsync, String clipSourcePath) {
        long start = System.currentTimeMillis();
        long end;

        // The callback is fetched once, so the start and end of a phase go to the same callback
        // even if it is replaced meanwhile.
        ReplayCallback replayCallback = getReplayCallback();

        if (replayCallback != null) {
            replayCallback.onPhaseStart(replayPhase, start, segmentIndex, isAsync, clipSourcePath);
        }

        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            end = System.currentTimeMillis();
            long costTime = (end - start);
            updateLoadingPhase(replayPhase, segmentIndex, clipSourcePath, costTime);
            if (replayCallback != null) {
                replayCallback.onPhaseEnd(replayPhase, end, clipSourcePath);
            }
            sLogger.d(replayPhase.getPhaseName() + "\t cost:" + costTime);
        }
    }

    private void executePlaybackPhase(ReplayPhase replayPhase, Runnable callable) {
        executePlaybackPhase(replayPhase, callable, -1);
    }

    /**
     * Same contract as the Callable form. The source path goes to updateLoadingPhase as "" but to
     * the callback as null, and the log line comes before onPhaseEnd.
     */
    private void executePlaybackPhase(ReplayPhase replayPhase, Runnable callable, int segmentIndex) {
        long start = System.currentTimeMillis();
        long end;

        ReplayCallback replayCallback = getReplayCallback();

        if (replayCallback != null) {
            replayCallback.onPhaseStart(replayPhase, start, segmentIndex, null, null);
        }

        try {
            callable.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            end = System.currentTimeMillis();
            long costTime = (end - start);
            updateLoadingPhase(replayPhase, segmentIndex, "", costTime);
            sLogger.d(replayPhase.getPhaseName() + "\t cost:" + costTime);
            if (replayCallback != null) {
                replayCallback.onPhaseEnd(replayPhase, end, null);
            }
        }
    }


}
