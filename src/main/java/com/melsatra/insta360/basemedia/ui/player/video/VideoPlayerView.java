package com.melsatra.insta360.basemedia.ui.player.video;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.PlayBackTracking;
import com.melsatra.arvbmg.previewer.RenderTracking;
import com.melsatra.arvbmg.render.gyro.SlideWindowFilter;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.graphicpath.render.util.StitcherMapDataCache;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.report.RenderPlayInfo;
import com.melsatra.insta360.basemedia.ui.player.HeadTrackerController;
import com.melsatra.insta360.basemedia.ui.player.IFinishable;
import com.melsatra.insta360.basemedia.ui.player.delegate.AnimationDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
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
import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IDetectResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IFlatDetectResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IMeisheEffectRenderInfoListener;
import com.melsatra.insta360.basemedia.ui.player.listener.INumberPlateBlurringResultListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITrackImageListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;
import com.melsatra.insta360.basemedia.ui.player.permit.ResourcePermit;
import com.melsatra.insta360.basemedia.ui.player.video.detector.DetectRecordInfo;
import com.melsatra.insta360.basemedia.ui.player.video.interpolator.GestureAnimInterpolator;
import com.melsatra.insta360.basemedia.ui.player.video.transform.IPlayerViewTransformProvider;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver,ITimeConvertListener, IPositionConvertListener {
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);
    private static final MediaLogger lockDebugLogger = MediaLogger.getLogger("LockDebug");

    private static final int DETECT_PLAYING_FLUENCY_AND_FPS_INTERVAL_MILLIS = 1000;
    private static final int SCROLL_ANIMATION_DURATION = 500;
    private static final boolean VIEW_ANGLE_DEBUG = false;

    private int mId;
    private int mDecodeId;
    private long decodeStartTime;
    private List<Integer> mPlaySubStreamList = new ArrayList<>();
    private Context mContextUpdated;
    private Lifecycle mLifecycle;
    private boolean mHasRegisterLifecycle;
    private GestureController mGestureController;
    private IGestureListener mGestureListener;
    private HeadTrackerController mHeadTrackerController;
    private GraphicView mGraphicView;
    private WatermarkDelegate mWatermarkDelegate;
    private List<FlashDelegate> mFlashDelegateList;
    private ImageView mLoadingImageView;
    private TextView[] mDebugView;
    private TextView mSrcTimeDebugView;
    private String mCachedLoadingPhaseInfo = "";
    private final Map<String, Long> mAsyncPhaseStartTimeMap = new ConcurrentHashMap<>();
    
    private View mPowerPanoControllerView;
    private List<CameraDelegate> mCameraDelegateList;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<ExtraViewDelegate> mExtraViewDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private PlayerExtraViewDelegate mPlayExtraViewDelegate;
    private List<TransformDelegate> mTransformDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private AnimationDelegate mAnimationDelegate;

    /**
     * Static, so one reference is shared by every instance. The weak reference does not keep the
     * render alive.
     */
    public static WeakReference<BMGPreviewerSessionRender> mRenderWeakRf;
    private BMGPreviewerSessionRender mRender;

    private final ReentrantReadWriteLock scrollStateLock=new ReentrantReadWriteLock();
    private volatile boolean mIsScrollingOrFlinging;
    /**
     * Both scroll fields are volatile, so a single read sees the latest write. Reading the pair
     * together relies on scrollStateLock.
     */
    private volatile Transform mScrollingOrFlingingEndState;


    private final HashMap<Integer, Boolean> mMultiviewNeedUpdateRenderRatioHasMap = new HashMap<>();
    private long mReloadStartTime;

    private long mRenderThreadId;

    /**
     * Static, with only a weak reference to the view, so queued scroll messages do not keep the
     * view alive. A message that arrives after the view is collected is dropped.
     */
    private static class ScrollHandler extends Handler {
        private static final int MSG_ACTION_END = 1001;
        private static final int MSG_SCROLLING_END = 1000;
        private WeakReference<VideoPlayerView> mWeakPlayer;

        private ScrollHandler(VideoPlayerView player) {
            mWeakPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView player = mWeakPlayer.get();
            if (null != player) {
                switch (msg.what) {
                    case MSG_SCROLLING_END:
                        player.onScrollEnd();
                        break;
                    case MSG_ACTION_END:
                        player.onActionEnd();
                        break;
                }
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the view, so that thread must
     * have a Looper.
     */
    private ScrollHandler mScrollHandler = new ScrollHandler(this);

    public enum StopTrackReason{
        NULL,
        STOP_TRACK_REASON_DIFFERENT_CLIP,
        STOP_TRACK_REASON_TRACK_ERROR,
        STOP_TRACK_REASON_MANUAL_STOP,
        STOP_TRACK_REASON_COMPLETE,
        STOP_TRACK_REASON_TRACK_ERROR_INIT,
    }

    private int mBeforeDeepTrackQueueMode = -1;
    private int mTrackClipIndex = -1;
    private float mVolumeBeforeSmartTrack=-1;
    /**
     * NULL is the value before any stop is recorded.
     */
    private StopTrackReason mStopTrackReason=StopTrackReason.NULL;
    private boolean mIsStopTrackImmediatelyWhenTrackLost = false;

    boolean mIsResourcesAvailable;
    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);
    ResourcePermit mResourcePermit = null;
    /**
     * Whether a clip track plays the main or the sub stream. Sub sends the stabilizer to the lrv
     * time map.
     */
    private enum ClipType {
        Main,
        Sub,
    }

    public static class RecordOptions {
        public boolean immediateRecord;
        public boolean isUseSoftwareEncode=false;
        public int outputWidth;
        public int outputHeight;
        public int outputBitrate;
        public String outputPath;
        public String metadataMake;
        public String metadataModel;
        public boolean enableDenoise;
    }



    public static class RecordSubWindowOptions {
        public Integer marginLeft;
        public Integer marginRight;
        public int marginTop;
        public int width;
    }





    private boolean mApplyCameraConstraint;
    private Double mViewFinderLockPitch;
    private double mViewFinderPitchWithoutLock;
    private float mViewFinderGesturePitch;
    private float mViewFinderGestureYaw;
    private boolean mIsViewFinderEnableGesturePitch;
    private boolean mIsViewFinderLitterStarMode;
    private boolean mIsViewFindering;
    private double mFluentFactor;
    private String mFps;
    private boolean mIsRenderInit;
    private boolean mIsRenderPrepared;
    IBasePlayerViewListener mBasePlayerViewListener;
    private RecordOptions mRecordOptions;
    private RecordSubWindowOptions mRecordSubWindowOptions;
    private boolean mIsScreenRecordClipUpdate;
    private boolean mIsScreenRecording;
    volatile int mPlayId;
    private volatile int mRenderPlayId;
    private boolean mIsDetectLoop;
    private boolean mIsNewTracking;
    private boolean mNeedApplyProviderTransform=true;

    private int mDetectRenderBeforeCount=-1;
    private Handler mDetectHandler;
    private HandlerThread mDetectHandlerThread;
    private Runnable mDetectRunnable;
    private Runnable mDetectNumberPlateRunnable;
    private IDetectResultListener mDetectResultListener;
    private IFlatDetectResultListener mFlatDetectResultListener;
    private INumberPlateBlurringResultListener mNumberPlateBlurringResultListener;
    private ITrackImageListener mTrackImageListener;
    private IMeisheEffectRenderInfoListener mMeisheEffectRenderListener;
    private boolean mNeedDetectOnNextFrameRender;
    private TrackParams mCurTrackParams;
    private boolean mHasCalledRecoveringOneSecond;
    private Double mNewTrackRecoveryFailTime;
    private Double mTrackRecoveryFailTime;
    private volatile boolean mIsPendingStopTracking;
    private volatile boolean mIsSmartTracking;
    private boolean mIsLoopBeforeTrack;
    private Runnable mPostTrackRunnable;
    private int mPostTrackWaitForOnRenderBeforeFrameCount;
    private boolean mIsInTransformProviderMode;
    private IPlayerViewTransformProvider mTransformProvider;

    private ArrayList<AssetInfo> mAssetInfoList = new ArrayList<>();

    private ConcurrentHashMap<String, Pair<StitcherMapDataCache,StitcherMapDataCache>> mStitcherCacheMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, RecordInfo> mCurrentPreparedRecordInfoMap = new ConcurrentHashMap<>();

    private IProjectParams mProjectParams;
    private ProjectTrackList mProjectTrackListWithoutCutScene;
    private ProjectTrackList mProjectTrackList;
    private TimeInfo mTimeInfo;

    private final ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock mReadLock = mReadWriteLock.readLock();
    private final ReentrantReadWriteLock.WriteLock mWriteLock = mReadWriteLock.writeLock();
    /**
     * Per-thread flag, false until set. ReentrantReadWriteLock lets the write holder also take the
     * read lock, but it never upgrades a held read lock to the write lock.
     */
    ThreadLocal<Boolean> isWriteLocking = ThreadLocal.withInitial(() -> false);

    private final Object mListenerLock = new Object();

    private boolean mHasNotifiedBadFrameInPlayback;
    private int mBadFrameCount;
    protected List<ProxyDelegate> mProxyDelegateList;
    protected IPlayVideoParams mPlayVideoParams;

    private boolean mAutoPlayAfterPrepared;
    private CountDownLatch mPreparedLatch;
    private int mCacheProgress;
    private int mRenderNotifyProgress;
    private long mCountedCostAllTime;
    private long mReplayDestroyCostTime;
    private long mReplayStartTime;
    private boolean mHasFirstFrameDecode;
    private boolean mIsFirstFrameRender;
    private int mOnRenderBeforeCountAfterFirstFrameRender;
    private long mOnRenderBeforeCountAfterModelUpdate;
    private boolean mIsLoading;
    private boolean mIsPlayComplete;
    private boolean mHasPlayerFailedCallback;
    private boolean mIsSubStreamPrepared;
    private int mLastWidth = -1;
    private int mLastHeight = -1;
    private int mDecodeType = -1;
    private boolean mIsPlayWithSoftDecode = false;
    private boolean mRevertHorizontal;
    private boolean mIsBackgroundBlurFilterOn;
    private int mLastPlayStateIndex;
    private boolean mLastPlayStateMultiview;
    private boolean mLastTransformPlayMultiview;

    // reload / seek state
    private boolean mIsReloading;
    private boolean mHasCallBMGReload;
    private boolean mHasFrameRenderCallWhenReloading;
    private int mReloadId;
    private int mReloadSerialId;
    private int mSubReloadId;
    private Runnable mRunReloadRunnable;
    private int mSeekId;
    private int mResumeOnSeekId;
    private boolean mIsSeekPlaying;
    private boolean mIsLastSeekFrameRender;
    private int mSeekCompleteFrameRenderFinishCount;

    private LinkedList<Runnable> mRenderRunnableDeque;
    private int mRenderRunnableLockCount;

    private double mGestureAnimationStartTime;
    private final Interpolator mGestureAnimInterpolator = new GestureAnimInterpolator();
    private SlideWindowFilter mSlideWindowFilter;
    private PanoTransPlusAnimation.ObjectState[] objectStateArray = new PanoTransPlusAnimation.ObjectState[2];

    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;
    private boolean mIsClipRenderInfoUpdating;
    private boolean mTransactionUpdateClipRenderInfo;
    private boolean mIsLastRenderBeforeUpdateClip;
    private boolean mNeedUpdateClipOnNextFrameRender;

    // stabilizer related
    private ArrayList<Runnable> mUpdateStabilizerRunnableList;
    private boolean mTransactionUpdateStabilizer;

    private boolean mIsInSettingTransaction;
    private List<Runnable> mTransactionImmidateRunnableList;
    private List<Runnable> mTransactionDelayRunnableList;

    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();
    private RenderPlayInfo mLastRenderPlayInfo = null;
    private Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> mLastTrackingData = null;
    private PlayerFrameTrack mPlayerFrameTrack = null;

    private List<IVideoPlayerViewListener> mVideoPlayerViewListener = new ArrayList<>();


    private IFinishable.IFinishListener mFinishListener = new IFinishable.IFinishListener() {
        @Override
        public void onFinishBefore() {
            // resources can only be destroyed automatically on the main thread
            if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                destroyResources(true);
            } else {
                sLogger.e("onFinishBefore() is triggered in non-main thread, can't destroyResources() automatically, try call finish() in main thread!");
            }
        }
    };

    private Runnable mUpdateStabilizerRunnable = new Runnable() {
        @Override
        public void run() {
            // copy the list under the lock, then run the copies outside of it
            List<Runnable> runningList = new ArrayList<>();
            // The list keeps its size and its slots keep their positions. Nulled slots are skipped
            // when the copy runs, and other threads can add entries while the copies run outside
            // the lock.
            synchronized (mUpdateStabilizerRunnableList) {
                runningList.addAll(mUpdateStabilizerRunnableList);
                // null out the entries instead of clearing the list
                for (int i = 0; i < mUpdateStabilizerRunnableList.size(); i++) {
                    mUpdateStabilizerRunnableList.set(i, null);
                }
            }

            // execute the update stabilizer runnables
            for (Runnable runnable : runningList) {
                if (runnable != null) {
                    runnable.run();
                }
            }
            // Fires once per run after all copies have run, even when every slot was null.
            for (IVideoPlayerViewListener videoPlayerViewListener : mVideoPlayerViewListener
            ) {
                videoPlayerViewListener.onStabilizerUpdateAllFinish();
            }
        }
    };

     private final Runnable mUpdateStabilizerTimeMapRunnable = new Runnable() {
         @Override
         public void run() {
             // mProjectParams, mPlayVideoParams and mProxyDelegateList are read below, so nothing
             // runs before preparation.
             if (!isPrepared()) {
                 return;
             }
             for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
                 IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
                 // Relies on mProxyDelegateList holding one delegate for each entry of the video
                 // params list, at the same index.
                 ClipType firstType = getFirstTrackClipType(i, mProjectParams, mPlayVideoParams, mProxyDelegateList.get(i));
                 if (firstType != ClipType.Sub) {
                     ClipType secondType = getSecondTrackClipType(i, mProjectParams, mPlayVideoParams,
                             mProxyDelegateList);
                     // The main time map and the plain gyro delay are kept unless the sub stream
                     // is played and the clip has an lrv file. A clip whose first track is Sub
                     // skips this test and always takes the lrv path below.
                     if (secondType != ClipType.Sub || !mPlayVideoParams.isEnableSubStreamPlay() || !videoParams.isEnableLrv()) {
                         videoParams.updateStabilizerTimeMap(true);
                         videoParams.updateStabilizerDelayTimeMs(videoParams.getGyroDelayTime());
                         continue;
                     }
                 }
                 // the sub stream is played: align the gyro delay to the lrv asset
                 Asset lrvAsset = tryLoadLrvAsset(i, mProjectParams);
                 // With no lrv asset this clip's stabilizer is left as it was; neither update call
                 // is made.
                 if (lrvAsset != null) {
                     videoParams.updateStabilizerTimeMap(false);
                     double lrvStartTime = videoParams.getFirstFrameTimeStamp();
                     double lrvAssetStartTime = AssetBridge.INSTANCE.getFirstFrameTimestamp(lrvAsset,Double.valueOf(videoParams.getInnerWork().getExtraDataTimeFactor()));
                     // Gyro delay shifted by the gap between the clip's first frame time and the
                     // lrv asset's first frame time. Example: delay 40, clip start 2.5, lrv asset
                     // start 2.0 gives 40 - (2.5 - 2.0) = 39.5.
                     float lrvDiffGyroDelay = (float) (videoParams.getGyroDelayTime() - (lrvStartTime - lrvAssetStartTime));
                     videoParams.updateStabilizerDelayTimeMs(lrvDiffGyroDelay);
                 }
             }
         }
     };

    private DetectRecordInfo mLastDetectRecordInfo = null;

    private Runnable mDetectLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPrepared()) {
                // When not prepared the loop ends the same way, without reposting itself.
                return;
            }
            // While mDetectRunnable is set no detection starts, yet the loop keeps rescheduling
            // itself.
            if (mDetectRunnable == null) {
                if (mLastDetectRecordInfo != null) {
                    double currentFrameTime = getCurrentFrameTime();
                    // Only when the source frame is within 0.01 of the last detected one can the
                    // transform check skip a round; any other frame always detects.
                    if (Math.abs(mLastDetectRecordInfo.mDetectSrcTime - currentFrameTime) < 0.01) {
                        TimeInfo timeInfo = mTimeInfo;
                        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
                            // Returning here skips the repost at the end, so the loop stops until
                            // it is posted again.
                            return;
                        }
                        List<Integer> clipIndexList = timeInfo.getClipIndexList();
                        Transform cameraTransform = getCameraTransform(clipIndexList.get(0).intValue());
                        // skip detection when the frame is the same and the view moved less than 1 unit / 2 degrees of fov
                        if (cameraTransform != null
                                && isTransformDiffLessThan(mLastDetectRecordInfo.mTransform, cameraTransform, 1.0F)
                                && isTransformFovDisDiffLessThan(mLastDetectRecordInfo.mTransform, cameraTransform,
                                0.03490658503988659, 0.01)) {
                            sLogger.d("[mDetectLoopRunnable] same frame and transform not change, skipThisRound");
                        } else {
                            detectDeepTrack();
                        }
                    } else {
                        detectDeepTrack();
                    }
                } else {
                    detectDeepTrack();
                }
            }
            // View.postDelayed, so each round runs on the UI thread about once a second.
            postDelayed(this, 1000L);
        }
    };

    private Runnable mFakeScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing unless the params allow a fake scroll and a gesture controller exists.
            if (mPlayVideoParams != null && mPlayVideoParams.canTryFakeOnScroll() && mGestureController != null) {
                mGestureController.tryFakeOnScroll();
            }
        }
    };

    private boolean isInPivotMode = false;
}
