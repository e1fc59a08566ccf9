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
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.OnLifecycleEvent;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.insta360.basemedia.ui.player.gesture.PlayerViewGestureDetector;
import com.melsatra.insta360.basemedia.ui.player.utils.DeFringeContextHolder;
import com.melsatra.insta360.basemedia.ui.player.utils.GraphicViewSurfaceFormatUtil;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;
import java.util.Arrays;
import android.os.SystemClock;
import android.text.TextUtils;
import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.algorithm.deeptrack.DeepTrackAbstract;
import com.melsatra.algorithm.deeptrack.DeepTrackInfo;
import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGPreviewerSession;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.previewer.PlaybackProgress;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.arvbmg.util.RectConvertUtil;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils;
import com.melsatra.insta360.basemedia.ui.player.listener.DeepTrackTargetResult;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayerRenderCompatUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.VideoColorSettingUtils;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayCallback;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.CodecSupportParamUtils;
import com.melsatra.insta360.basemedia.util.MediaABTestHelper;
import com.melsatra.insta360.basemedia.util.ScreenUtils;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.insmedia.previewer2.Options;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.ui.player.delegate.ObjectCutsceneResult;
import com.melsatra.arvbmg.util.PreviewerUtil;
import com.melsatra.insta360.basemedia.ui.player.IParamsConverter;
import com.melsatra.insta360.basemedia.ui.player.ProjectTrackListProjectWrapper;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.arvbmg.media.ScreenRecord;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.arvbmg.previewer.StitcherCacheGenerator;
import com.melsatra.inskmp.editsdk.work.type.StreamType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import java.util.Objects;
import java.util.Optional;
import com.melsatra.graphicpath.insmedia.previewer2.PwPlaybackTracker;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.insta360.basemedia.ui.player.listener.IViewDecorationListener;
import androidx.annotation.ColorInt;
import com.melsatra.arvbmg.previewer.BMGPreviewerSourceBuilder;
import com.melsatra.arvbmg.util.RenderModelUtil;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IPlayerDecorationController;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewController;
import java.util.concurrent.Callable;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.insta360.basemedia.ui.player.ClipRenderInfoComparator;
import com.melsatra.inskmp.editsdk.work.type.RenderType;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal;
import com.melsatra.algorithm.RoiDetect;
import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.arvbmg.aieditor.NumberPlateDetect;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig;
import com.melsatra.insta360.basemedia.ui.player.video.detector.AbsFlatDetectorRunner;
import com.melsatra.insta360.basemedia.ui.player.video.detector.AbsRoiDetectRunner;
import com.melsatra.insta360.basemedia.ui.player.video.detector.DetectContext;
import com.melsatra.algorithm.PanoDetector;
import com.melsatra.arvbmg.util.INSStabilityUtils;
import com.melsatra.arvbmg.fovInterpCurve.FovInterpCurveGesture;
import com.melsatra.arvbmg.util.EyePointManager;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.ui.player.utils.FovInterConfigUtil;
import android.graphics.RectF;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.ConstraintKt;
import android.content.res.Resources;
import com.melsatra.insta360.basemedia.util.DebugSetting;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.SurfaceView;
import com.melsatra.arvbmg.dollyzoom.DollyZoom;
import com.melsatra.arvbmg.dollyzoom.DollyZoomInfo;
import com.melsatra.insta360.basemedia.ui.player.listener.IScreenCaptureBitmapListener;
import com.melsatra.onestream.pipeline.ICameraPreviewScreenCaptureCallback;
import android.view.animation.DecelerateInterpolator;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.MeiSheTransition;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEffectType;
import android.graphics.Rect;
import com.melsatra.graphicpath.insmedia.previewer2.PwQuery;
import com.melsatra.graphicpath.insmedia.previewer2.PwVideoStreamOption;
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.insta360.basemedia.util.HdrDisplayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver,ITimeConvertListener, IPositionConvertListener {
    /**
     * Shared by all instances; used only for the debug lines that note a skipped render refresh.
     */
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private static final MediaLogger lockDebugLogger = MediaLogger.getLogger("LockDebug");

    private static final int DETECT_PLAYING_FLUENCY_AND_FPS_INTERVAL_MILLIS = 1000;

    private static final int SCROLL_ANIMATION_DURATION = 500;

    private static final boolean VIEW_ANGLE_DEBUG = false;

    // View的唯一标识
    private int mId;

    private int mDecodeId;

    private long decodeStartTime;

    private        List<Integer>        mPlaySubStreamList                                        = new ArrayList<>();

    private Context mContextUpdated;

    private        Lifecycle            mLifecycle;

    private boolean                     mHasRegisterLifecycle;

    // 手势控制器
    private GestureController mGestureController;

    private IGestureListener mGestureListener;

    private        HeadTrackerController mHeadTrackerController;

    private GraphicView mGraphicView;

    private WatermarkDelegate mWatermarkDelegate;

    private        List<FlashDelegate>  mFlashDelegateList;

    private ImageView mLoadingImageView;

    private TextView[] mDebugView;

    private TextView mSrcTimeDebugView;

    private        String               mCachedLoadingPhaseInfo = "";

    /**
     * Start times are keyed by phase name, so phases sharing a name overwrite each other's start.
     */
    private final Map<String, Long> mAsyncPhaseStartTimeMap = new ConcurrentHashMap<>();

    private View mPowerPanoControllerView; //power 全景的标识

    // 相机事件委派
    private List<CameraDelegate> mCameraDelegateList;

    // 转场事件委派
    private List<CutSceneDelegate> mCutSceneDelegateList;

    private List<ExtraViewDelegate> mExtraViewDelegateList;

    // 多窗事件委派
    private List<MultiViewDelegate> mMultiViewDelegateList;

    private PlayerExtraViewDelegate mPlayExtraViewDelegate;

    // SDK播放事件委派
    private List<TransformDelegate> mTransformDelegateList;

    private        List<RenderOptionDelegate> mRenderOptionDelegateList;

    private List<CropViewRectDelegate> mCropViewRectDelegateList;

    // 转场事件委派
    private List<TransitionDelegate> mTransitionDelegateList;

    // 动画相关事件委派
    private AnimationDelegate mAnimationDelegate;

    /**
     * holds only the most recently created renderer; each createRenderer call replaces it. Being
     * weak, it does not keep a destroyed renderer alive.
     */
    public static WeakReference<BMGPreviewerSessionRender> mRenderWeakRf;

    // 与SDK交互器
    private BMGPreviewerSessionRender mRender;

    /**
     * Guards reading mIsScrollingOrFlinging and mScrollingOrFlingingEndState as one pair.
     */
    private final ReentrantReadWriteLock scrollStateLock = new ReentrantReadWriteLock();

    /**
     * Volatile so that reads from other threads see the latest scroll state.
     */
    private volatile boolean mIsScrollingOrFlinging;

    /**
     * Both scroll fields are volatile, so a single read sees the latest write. Reading the pair
     * together relies on scrollStateLock.
     */
    private volatile Transform mScrollingOrFlingingEndState;

    /**
     * Maps clipIndex to whether its render size was derived from the view ratio (true) or cleared
     * to 0x0 (false).
     */
    private final HashMap<Integer, Boolean> mMultiviewNeedUpdateRenderRatioHasMap = new HashMap<>();

    private long mReloadStartTime;//当前reload开始时间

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
     * -1 means no queue mode was saved before deep tracking.
     */
    private int mBeforeDeepTrackQueueMode = -1;

    /**
     * -1 means no clip is being tracked.
     */
    private int mTrackClipIndex = -1;

    private float mVolumeBeforeSmartTrack = -1;

    /**
     * NULL is the idle value. stopDeepTrackInner sets a reason, and its new-tracking path resets
     * it after onStopTrack.
     */
    private StopTrackReason mStopTrackReason = StopTrackReason.NULL;

    private boolean mIsStopTrackImmediatelyWhenTrackLost = false;

    boolean                             mIsResourcesAvailable;

    /**
     * Set while the view is being torn down; createDetectContext checks it first and gives up.
     */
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
        // 子窗口距离左侧边距
        public Integer marginLeft;
        // 子窗口距离右侧边距
        public Integer marginRight;
        // 子窗口距离顶部边距
        public int marginTop;
        // 子窗口宽度
        public int width;
    }

    private boolean mApplyCameraConstraint;

    private        Double               mViewFinderLockPitch;

    private        double               mViewFinderPitchWithoutLock;

    private        float                mViewFinderGesturePitch;

    private        float                mViewFinderGestureYaw;

    private        boolean              mIsViewFinderEnableGesturePitch;

    private boolean mIsViewFinderLitterStarMode;

    private        boolean              mIsViewFindering;

    private double mFluentFactor;//0~1的流畅因子, -1代表不可用

    private String mFps;

    private boolean mIsRenderInit;

    private boolean mIsRenderPrepared;

    IBasePlayerViewListener             mBasePlayerViewListener;

    private RecordOptions mRecordOptions;//录屏参数

    private RecordSubWindowOptions mRecordSubWindowOptions;//录屏子窗口参数

    private boolean mIsScreenRecordClipUpdate;//录屏流程的裁切更新

    // for screen record
    private boolean mIsScreenRecording;

    /**
     * Identifies the current playback. Async work captures it on the UI thread and later passes it
     * to isCanceled, so a result that arrives after playback changed is dropped. It is volatile
     * because it is compared across threads.
     */
    volatile int mPlayId;

    /**
     * Written by bindRenderer and compared with mPlayId on callbacks; volatile because the two may
     * be touched from different threads.
     */
    private volatile int mRenderPlayId;

    private boolean mIsDetectLoop;//是否detect循环

    private boolean mIsNewTracking;

    private boolean mNeedApplyProviderTransform = true;

    /**
     * counts render passes down before the detection runnables run. Values of 0 or below mean no
     * detection is pending.
     */
    private int mDetectRenderBeforeCount = -1;

    // 检测（isApplyDetect / 车牌模糊检测）使用的线程
    private Handler mDetectHandler;

    private HandlerThread mDetectHandlerThread;//跟踪数量识别线程

    private Runnable mDetectRunnable;//识别跟踪框

    private Runnable mDetectNumberPlateRunnable;//识别车牌

    private IDetectResultListener mDetectResultListener;

    private IFlatDetectResultListener mFlatDetectResultListener;

    private INumberPlateBlurringResultListener mNumberPlateBlurringResultListener;

    private ITrackImageListener mTrackImageListener;

    private IMeisheEffectRenderInfoListener mMeisheEffectRenderListener;

    private boolean mNeedDetectOnNextFrameRender;//下一帧识别数量

    private TrackParams mCurTrackParams; // 当前轨道参数

    private boolean mHasCalledRecoveringOneSecond;

    private Double mNewTrackRecoveryFailTime;

    private Double mTrackRecoveryFailTime;

    /**
     * read from render callbacks and from posted runnables, so results that arrive during a
     * pending stop are ignored.
     */
    private volatile boolean mIsPendingStopTracking;

    /**
     * Volatile so that a change made on another thread is seen at once by the render-info builders
     * below. While it is true, no multi-view info is produced for any clip.
     */
    private volatile boolean mIsSmartTracking;

    private boolean mIsLoopBeforeTrack;

    private Runnable mPostTrackRunnable;

    private int mPostTrackWaitForOnRenderBeforeFrameCount;

    private boolean mIsInTransformProviderMode;//是否处于模型来源为provider模式

    private IPlayerViewTransformProvider mTransformProvider;

    private ArrayList<AssetInfo> mAssetInfoList = new ArrayList<>();

    /**
     * Keyed by string to a pair of stitcher caches. The whole map is replaced on every destroy.
     */
    private ConcurrentHashMap<String, Pair<StitcherMapDataCache, StitcherMapDataCache>> mStitcherCacheMap = new ConcurrentHashMap<>();

    /**
     * Concurrent because worker threads started by setRecordInfo read entries that the main thread
     * writes and removes.
     */
    private ConcurrentHashMap<Integer, RecordInfo> mCurrentPreparedRecordInfoMap = new ConcurrentHashMap<>();

    /**
     * Holds the per-clip IVideoParams list that every setter and getter indexes by clipIndex.
     */
    private IProjectParams mProjectParams;

    private        ProjectTrackList     mProjectTrackListWithoutCutScene;

    /**
     * This supplies the media-to-source time mapping that isDisplayMultiView uses to find clip
     * boundaries.
     */
    private ProjectTrackList mProjectTrackList;

    
    /**
     * Describes which clips are currently playing. When it is null, no per-clip render refresh
     * happens in the guarded setters.
     */
    private TimeInfo mTimeInfo;

    private final ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    /**
     * Source building holds only the read side of the shared lock, so several source builds can
     * run at once.
     */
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

    protected      List<ProxyDelegate>  mProxyDelegateList;

    /**
     * Project-wide playback settings, such as the meishe start time.
     */
    protected IPlayVideoParams mPlayVideoParams;

    private boolean                     mAutoPlayAfterPrepared;

    /**
     * render callbacks wait up to 1000 ms on this latch until prepared. onFail counts it down and
     * clears it.
     */
    private CountDownLatch mPreparedLatch;

    private int mCacheProgress;

    private int mRenderNotifyProgress;

    private long mCountedCostAllTime;//统计耗时用

    private long mReplayDestroyCostTime;//上一次destroy耗时

    private long mReplayStartTime;

    private boolean mHasFirstFrameDecode;

    private boolean mIsFirstFrameRender;

    private int mOnRenderBeforeCountAfterFirstFrameRender;

    private long mOnRenderBeforeCountAfterModelUpdate;//model更新后的onRenderBefore计数

    private boolean mIsLoading;

    private boolean mIsPlayComplete;

    private boolean                     mHasPlayerFailedCallback;

    private boolean mIsSubStreamPrepared;

    private int mLastWidth = -1;

    private int mLastHeight = -1;

    private int mDecodeType = -1;

    private boolean mIsPlayWithSoftDecode = false;

    private        boolean              mRevertHorizontal;

    private boolean mIsBackgroundBlurFilterOn;

    private int mLastPlayStateIndex;

    private boolean mLastPlayStateMultiview;

    private boolean mLastTransformPlayMultiview;

    // reload / seek state
    private boolean mIsReloading;

    private boolean mHasCallBMGReload;

    private boolean mHasFrameRenderCallWhenReloading;

    /**
     * load后累加
     */
    private int mReloadId;

    private int mReloadSerialId;

    /**
     * 进入load流程不自增，但是load流程所有回调需要都判断mSubReloadId
     */
    private int mSubReloadId;

    private Runnable mRunReloadRunnable;//reload重新运行，不一定在队列当中

    // seek
    private int mSeekId;

    private int mResumeOnSeekId;

    private boolean mIsSeekPlaying;//是否正在seek时播放

    private boolean mIsLastSeekFrameRender;

    private int mSeekCompleteFrameRenderFinishCount;

    /**
     * guarded by synchronizing on the deque itself. It is drained on the render thread in
     * onRenderBefore, and offerFirst is used for work that must run before queued settings.
     */
    private LinkedList<Runnable> mRenderRunnableDeque;

    /**
     * number of render passes the deque stays held after a seek; armed at 30.
     */
    private int mRenderRunnableLockCount;

    /**
     * -1 is written whenever a gesture is reset or a transform is set directly.
     */
    private double mGestureAnimationStartTime;

    private final Interpolator mGestureAnimInterpolator = new GestureAnimInterpolator();

    private SlideWindowFilter mSlideWindowFilter;

    /**
     * Two slots, filled during object transitions: 0 for the outgoing clip and 1 for the incoming
     * clip.
     */
    private PanoTransPlusAnimation.ObjectState[] objectStateArray = new PanoTransPlusAnimation.ObjectState[2];

    /**
     * This is the baseline for the next render-info comparison, and it is treated as meaningful
     * only when it holds exactly one entry.
     */
    private RenderOptionDelegate.LastClipRenderInfoStruct[] mLastClipRenderInfo;

    private boolean mIsClipRenderInfoUpdating;//是否正在更新裁切信息

    private boolean mTransactionUpdateClipRenderInfo;//是否更新裁切信息

    private boolean mIsLastRenderBeforeUpdateClip;

    private boolean mNeedUpdateClipOnNextFrameRender;//下一次onRenderBefore之后更新裁切

    // stabilizer related
    private ArrayList<Runnable> mUpdateStabilizerRunnableList;

    private boolean mTransactionUpdateStabilizer;

    private boolean mIsInSettingTransaction;//设置参数操作的事务进行中

    private List<Runnable> mTransactionImmidateRunnableList;//事务涵盖到的Runnable执行前置

    private List<Runnable> mTransactionDelayRunnableList;//事务后置

    /**
     * Maps a clip index to its (main, sub) playback params. When an index has an entry,
     * getPlayMainMediaInfoBean prefers its first element over the project's params for that clip.
     */
    private HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();

    private RenderPlayInfo mLastRenderPlayInfo = null;

    private Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> mLastTrackingData = null;

    private PlayerFrameTrack mPlayerFrameTrack = null;

    /**
     * Never modified in place. Every change assigns a new list, so readers can iterate a reference
     * without locking.
     */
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

    /**
     * Inner class, so each instance holds a reference to the enclosing view. run only delegates.
     * The name labels the runnable passed to withTryReadLock.
     */
    public class RunnableWithName implements Runnable {
        private final String name;
        private final Runnable runnable;

        public RunnableWithName(String name, Runnable runnable) {
            this.name = name;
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

    private PlayerViewGestureDetector mPowerPanoGestureDetector = new PlayerViewGestureDetector(new PlayerViewGestureDetector.IGestureListener() {
        @Override
        public void onDown(MotionEvent event) {
            if (mGestureListener != null) {
                mGestureListener.onDown(event);
            }
        }

        @Override
        public void onTap(MotionEvent event) {
            if (mGestureListener != null) {
                mGestureListener.onTap(event);
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, float distanceX, float distanceY) {
            if (mRender != null && mPlayVideoParams != null && mPlayVideoParams.isGestureHorizontalEnabled()) {
                Pair<Float, Float> transition = getGraphViewTransition();
                Pair<Integer, Integer> graphSize = getGraphSize();
                float offsetX;
                float rotateDistance;
                // 先平移放大后的视图，平移到边缘后剩余的距离用于旋转
                if (distanceX > 0) {
                    // Pan the zoomed view first; only the distance left over once an edge is
                    // reached turns into yaw. maxOffset is how far the view can still move left
                    // before its right edge meets the content edge. For example, width 1000,
                    // scaleX 2 and transition.first -200 give maxOffset -300.
                    float maxOffset = -(graphSize.first * (mGraphicView.getScaleX() - 1.0f) / 2.0f + transition.first);
                    // Clamp the move to [maxOffset, 0], so a leftward drag never pushes the view
                    // right. With maxOffset -300 and distanceX 400, offsetX is -300.
                    offsetX = Math.min(Math.max(maxOffset, -distanceX), 0.0f);
                } else {
                    float maxOffset = graphSize.first * (mGraphicView.getScaleX() - 1.0f) / 2.0f - transition.first;
                    offsetX = Math.max(Math.min(maxOffset, -distanceX), 0.0f);
                }
                // Whatever panning could not absorb is rotated instead. In the example, -400 -
                // (-300) = -100.
                rotateDistance = -distanceX - offsetX;
                mGraphicView.setX(mGraphicView.getX() + offsetX);
                // One full zoomed graph width of drag equals one turn (2π), since the divisor is
                // width times scaleX. In the example, 100 / 1000 / 2 * 2π adds about 0.314 rad to
                // the first clip's yaw.
                float yaw = (float) (mProjectParams.getVideoParamsList().get(0).getPowerPanoRotateYaw()
                        + -rotateDistance / graphSize.first / mGraphicView.getScaleX() * 2.0f * Math.PI);
                mRender.onUpdatePlaneSphereRotation(QuaternionUtils.eulerToQuat(yaw, 0.0f, 0.0f).get(new Matrix4f()));
                // Write the same yaw to every clip so they stay in step, because the next scroll
                // reads its base yaw only from index 0.
                for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                    videoParams.setPowerPanoRotateYaw(yaw);
                }
            }
            if (mGestureListener != null) {
                mGestureListener.onScroll(event, event, distanceX, distanceY);
            }
            // Returning false leaves the touch stream with the detector's caller.
            return false;
        }

        @Override
        public void onZoom(float focusX, float focusY, float scale, float lastScale) {
            if (mGestureListener != null) {
                mGestureListener.onZoom();
            }
        }

        @Override
        public void onActionUp() {
            if (mGestureListener != null) {
                mGestureListener.onUp();
            }
        }

        @Override
        public void onZoomStart(float[] startPoints, float[] endPoints) {
        }
    });

    volatile String SubThreadWriteRunnableName = "";

    private boolean mHasLoggerT = false;

    public VideoPlayerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.mId = EventIdUtils.getEventId();
        initLoadingImageView();
        resetParams();
    }

    private void initFinishListenerIfAvailable() {
        Context context = getContextUpdated();
        if (context instanceof IFinishable) {
            ((IFinishable) context).addFinishListener(mFinishListener);
        }
    }

    private void deinitFinishListenerIfAvailable() {
        Context context = getContextUpdated();
        if (context instanceof IFinishable) {
            ((IFinishable) context).removeFinishListener(mFinishListener);
        }
    }

    private void initLoadingImageView() {
        mLoadingImageView = new ImageView(getContext());
        mLoadingImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLoadingImageView.setVisibility(GONE);
        addView(mLoadingImageView);
    }

    private void initDetectHandlerIfNeed() {
        // The detect thread is created once and reused for later resource builds.
        if (mDetectHandlerThread == null) {
            mDetectHandlerThread = new HandlerThread("VideoPlayerView-detect");
            mDetectHandlerThread.start();
            mDetectHandler = new Handler(mDetectHandlerThread.getLooper());
        }
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    public GestureController getGestureController() {
        return mGestureController;
    }

    /**
     * 更新用于调用 addFinishListener / removeFinishListener 方法的 Context
     *
     * @param context 另外 Context 实例，用于调用 removeFinishListener 方法
     */
    public void updateContext(Context context) {
        // A null context is ignored, so the current context and its listener stay.
        if (context == null) {
            return;
        }
        // Detach from the old context before switching, so the previous one does not keep a finish
        // listener.
        deinitFinishListenerIfAvailable();
        mContextUpdated = context;
        initFinishListenerIfAvailable();
    }

    /**
     * 获取尝试更新过后的 Context 实例，若调用过 {@link #updateContext(Context)} 方法，则返回新 Context，否则返回 View 自身 Context
     *
     * @return mContextUpdated
     */
    public Context getContextUpdated() {
        // Falls back to the View's own context until updateContext has been called.
        if (mContextUpdated != null) {
            return mContextUpdated;
        }
        return getContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (mProjectParams == null || mPlayVideoParams == null) {
            return;
        }
        // A play id of -1 marks nothing playing. Resume restarts playback only when auto-play is
        // set.
        if (mPlayId == -1 && mPlayVideoParams.isAutoPlayWhenOnResume()) {
            play();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        final Context context = getContextUpdated();
        // Resources are released only when the Activity is really finishing. A configuration
        // change keeps them, and a non-Activity context never releases them here.
        if (context instanceof Activity) {
            if (!((Activity) context).isChangingConfigurations()) {
                sLogger.i("onDestroy " + this + " (Activity finishing), mIsResourcesAvailable: " + mIsResourcesAvailable);
                destroyResources(true);
                if (mLifecycle != null) {
                    mLifecycle.removeObserver(this);
                    mLifecycle = null;
                }
            } else {
                sLogger.i("onDestroy " + this + " (Activity configuration changing), mIsResourcesAvailable: " + mIsResourcesAvailable);
            }
        } else {
            sLogger.i("onDestroy " + this + " (not Activity), mIsResourcesAvailable: " + mIsResourcesAvailable);
        }
    }

    // Phase order matters. Views must exist before they are sized, and the renderer before the
    // controller.
    final void createResources() {
        sLogger.d("createResources");
        executePlaybackPhase(ReplayPhase.CREATE_VIEWS, this::createViews);
        executePlaybackPhase(ReplayPhase.CALCULATE_GRAPHIC_VIEW, this::calculateGraphicViewSize);
        executePlaybackPhase(ReplayPhase.CREATE_RENDER, this::createRenderer);
        executePlaybackPhase(ReplayPhase.CREATE_CONTROLLER, this::createController);
        // The detect thread is started only when one of the two detect options is on.
        if (mPlayVideoParams.isApplyDetect() || mPlayVideoParams.isApplyNumberPlateBlurringDetect()) {
            initDetectHandlerIfNeed();
        }
        // The flag is set only after every phase has run, so onSizeChanged never resizes a partly
        // built view set.
        mIsResourcesAvailable = true;
    }

    // Extra view sizes are computed before the renderer and controller are bound to the play id.
    final void bindResources(int playId) {
        sLogger.d("bindResources");
        executePlaybackPhase(ReplayPhase.CALCULATE_EXTRA_VIEW_SIZE, this::calculateExtraViewSize);
        bindRenderer(playId);
        executePlaybackPhase(ReplayPhase.BIND_CONTROLLER, this::bindController);
    }

    final void bindMediaInfoBean(List<RenderOptionDelegate> renderOptionDelegateList, HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> previewWorkIdQualityTypePairMap, IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates) {
        for (int i = 0; i < renderOptionDelegateList.size(); i++) {
            // The map entry for index i is read only after this call for the same index.
            preparePlayingMediaInfoBean(i, previewWorkIdQualityTypePairMap, projectParams, playVideoParams, proxyDelegates);

            RenderOptionDelegate option = renderOptionDelegateList.get(i);
            Pair<PlaybackParams, PlaybackParams> pair = previewWorkIdQualityTypePairMap.get(i);
            // A missing map entry falls back to the clip's own params. Indices beyond the video
            // params list reuse index 0.
            option.setMediaInfoBean(pair != null ? pair.first :
                    projectParams.getVideoParamsList().get(i >= projectParams.getVideoParamsList().size() ? 0 : i).getPlaybackParamByType(playVideoParams.getWorkUrlQualityType()));
        }
    }

    public Pair<Integer, Integer> getGraphSize() {
        if (mGraphicView != null) {
            FrameLayout.LayoutParams params = getGraphicViewContentLayoutParams();
            return new Pair<>(params.width, params.height);
        }
        // The fallback is 1x1, not 0x0, because onScroll divides by the width.
        return new Pair<>(1, 1);
    }

    /**
     * 构建去紫边 context
     */
    final void buildDePurpleContext(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<RenderOptionDelegate> renderOptionDelegateList) {
        if (projectParams != null && projectParams.getVideoParamsList() != null) {
            for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
                IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
                if (videoParams != null && videoParams.isDePurpleFilterOn()) {
                    RenderModelType type = renderOptionDelegateList.get(i).getRenderModelType(playVideoParams.getRenderModelType());
                    // The defringe context is loaded per clip that has the filter on, using the
                    // current graph size and that clip's render model type.
                    int err = DeFringeContextHolder.getInstance().load(videoParams.getCameraType(), getGraphSize(), false, type.getType());
                    sLogger.i("defringe load result: " + err);
                }
            }
        }
    }

    public Pair<Float, Float> getGraphViewTransition(){
        if (mGraphicView != null) {
            FrameLayout.LayoutParams params = getGraphicViewContentLayoutParams();
            FrameLayout.LayoutParams aspectParams = getGraphicViewLayoutParams();
            // The result is the content's left/top inset inside the graphic view plus the view's
            // current offset, so it follows panning.
            float leftSpace = (aspectParams.width - params.width) / 2.0f;
            float topSpace = (aspectParams.height - params.height) / 2.0f;
            float x = leftSpace + mGraphicView.getX();
            float y = topSpace + mGraphicView.getY();
            return new Pair<>(x, y);
        } else {
            return new Pair<>(0f, 0f);
        }

    }

    private void createViews() {
        if (mGraphicView == null) {
            boolean useTextureView = shouldUseTextureView(mPlayVideoParams.isUseTextureView());
            mGraphicView = new GraphicView(getContext(), useTextureView, GraphicViewSurfaceFormatUtil.getSurfaceFormat());
            mGraphicView.setBackgroundColor(getGraphicViewBackgroundColor());
            mGraphicView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mGraphicView.setOnTouchListener((v, event) -> {
                FrameLayout.LayoutParams params = getGraphicViewContentLayoutParams();
                FrameLayout.LayoutParams viewParams = getGraphicViewLayoutParams();
                // Shift the touch point so coordinates are relative to the content area, not the
                // whole graphic view. For example, content 1080x607 in a 1080x1920 view shifts y
                // by -656.
                int topSpace = (viewParams.height - params.height) / 2;
                int leftSpace = (viewParams.width - params.width) / 2;
                event.offsetLocation(-leftSpace, -topSpace);
                boolean handled;
                // When an extra view consumes the touch, the controller still gets the event, but
                // as ACTION_CANCEL, so any gesture in progress ends. Either way the touch is
                // consumed.
                if (mPlayExtraViewDelegate.onGraphicTouchEvent(event)) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    if (mGestureController != null) {
                        mGestureController.onUpdate(event, v);
                    }
                    handled = true;
                } else {
                    if (mGestureController != null) {
                        mGestureController.onUpdate(event, v);
                    }
                    handled = true;
                }
                return handled;
            });
            mGraphicView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Clip render info is only refreshed once the first frame has decoded and a
                    // renderer exists.
                    if (mGraphicView != null && mHasFirstFrameDecode && mRender != null) {
                        updateClipRenderInfo();
                    }
                }
            });
            // Index 0 keeps the render surface beneath the loading image and every overlay added
            // later.
            addView(mGraphicView, 0);
            // A non-opaque TextureView lets the view background show through transparent pixels.
            if (mGraphicView.getChildCount() > 0 && mGraphicView.getChildAt(0) instanceof TextureView) {
                ((TextureView) mGraphicView.getChildAt(0)).setOpaque(false);
            }
        }
        for (ExtraViewDelegate delegate : mExtraViewDelegateList) {
            delegate.createView(VideoPlayerView.this);
        }
        mPlayExtraViewDelegate.createView(VideoPlayerView.this);
        // This view is added last, so it sits on top of every other child and takes touches while
        // visible. It starts hidden. Each call creates and adds a new one.
        mPowerPanoControllerView = new View(getContext());
        mPowerPanoControllerView.setVisibility(View.GONE);
        mPowerPanoControllerView.setBackgroundColor(Color.TRANSPARENT);
        mPowerPanoControllerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPowerPanoControllerView.setOnTouchListener((v, event) -> {
            mPowerPanoGestureDetector.onTouchEvent(event, v);
            return true;
        });
        mPowerPanoControllerView.setEnabled(mPlayVideoParams.isGestureEnabled());
        addView(mPowerPanoControllerView);
    }

    private void calculateViewsSize() {
        calculateGraphicViewSize();
        calculateExtraViewSize();
    }

    // The graphic view is skipped until createViews has built it.
    private void calculateGraphicViewSize() {
        if (mGraphicView == null) {
            return;
        }
        mGraphicView.setLayoutParams(getGraphicViewLayoutParams());
    }

    private void calculateExtraViewSize() {
        withTryWriteLock(new RunnableWithName("calculateExtraViewSize" , () -> {
            List<Integer> clipIndexList = new ArrayList<>();
            List<int[]> previewRatios = new ArrayList<>();
            if (mTimeInfo != null) {
                for (int currentClipIndex : mTimeInfo.getClipIndexList()) {
                    clipIndexList.add(currentClipIndex);
                    if (mRenderOptionDelegateList != null) {
                        // Ratios are gathered in clip index order, one per active clip, and only
                        // when render delegates exist.
                        previewRatios.add(mRenderOptionDelegateList.get(currentClipIndex).getRenderRatio(mProjectParams.getScreenRatio()));
                    }
                }
            }
            int clipLength = 0;
            if (mExtraViewDelegateList != null) {
                clipLength = mExtraViewDelegateList.size();
                for (int i = 0; i < clipLength; i++) {
                    ExtraViewDelegate delegate = mExtraViewDelegateList.get(i);
                    if (delegate != null) {
                        // Extra views for clips that are currently active get true; all others get
                        // false.
                        if (clipIndexList.contains(i)) {
                            delegate.updateExtraViewSize(getGraphicViewContentLayoutParams(), true);
                        } else {
                            delegate.updateExtraViewSize(getGraphicViewContentLayoutParams(), false);
                        }
                    }

                }
            }
            if (mPlayExtraViewDelegate != null) {
                mPlayExtraViewDelegate.updateExtraViewSize(getGraphicViewContentLayoutParams(), previewRatios);
            }
        }));
    }

    private void calculateLoadingViewSize() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setLayoutParams(getGraphicViewContentLayoutParams());
        }
    }

    private FrameLayout.LayoutParams getGraphicViewLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (mPlayVideoParams != null && mPlayVideoParams.isScreenRecordMode()) {//录屏模式下，渲染视图大小和VideoPlayerView一样大
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
        } else {
            params = getGraphicViewContentLayoutParams();
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    private FrameLayout.LayoutParams getGraphicViewContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int[] screenRatio = mProjectParams != null ? mProjectParams.getScreenRatio() : null;
        // A ratio of {-1, -1} means no fixed ratio, so the content takes the measured size.
        if (screenRatio != null && !Arrays.equals(screenRatio, new int[]{-1, -1})) {
            int layoutWidth = getWidth();
            int layoutHeight = getHeight();
            // Fit the screen ratio inside the view. For example, 1920x1080 at 9:16 gives 1920*16/9
            // = 3413, which is more than 1080, so the content is 607x1080. A 1080x1920 view at
            // 16:9 gives 1080x607. Integer division truncates. With a zero height this always
            // falls to the width-based branch.
            if (layoutWidth * screenRatio[1] / screenRatio[0] > layoutHeight && layoutHeight > 0) {
                params.width = screenRatio[0] * layoutHeight / screenRatio[1];
                params.height = layoutHeight;
            } else {
                params.width = layoutWidth;
                params.height = layoutWidth * screenRatio[1] / screenRatio[0];
            }
        } else {
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        sLogger.d("onSizeChanged, width: " + oldw + " to " + w + ", height: " + oldh + " to " + h);
        calculateLoadingViewSize();
        if (mIsResourcesAvailable) {
            calculateViewsSize();
            // Re-measure with exact sizes so the graphic view's measured size matches its new
            // layout params before the crop rect is computed from it.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            measure(widthMeasureSpec, heightMeasureSpec);
            List<Integer> clipIndexList = new ArrayList<>();
            if (mTimeInfo != null) {
                clipIndexList = mTimeInfo.getClipIndexList();
            }
            // Only the first active clip's crop rect is applied.
            if (isPrepared() && applyCrop() && clipIndexList.size() > 0) {
                int currentClipId = clipIndexList.get(0);
                mRender.updateViewRect(mCropViewRectDelegateList.get(currentClipId).getViewRect(getCurrentFrameTime(),new int[]{mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight()}));
            }
        }
    }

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
                            Double timestampFormatted = mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart();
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
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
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
        IVideoParams videoParams = projectParam.getVideoParamsList().get(index);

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
     * Convenience overload that supplies this view's own delegate lists and params. It always
     * passes false for thumbnail and pre-render, then applies the blender cache for the clip.
     */
    private ClipRenderInfo getClipRenderInfo(int clipIndex,
                                             boolean isMultiView,
                                             boolean isScreenRecording,
                                             ICutScene cutScene
    ) {

        ClipRenderInfo clipRenderInfo = getClipRenderInfo(clipIndex, isMultiView, isScreenRecording, false, cutScene, false,
                mCameraDelegateList,
                mRenderOptionDelegateList,
                mPlayVideoParams,
                mProjectParams,
                mMultiViewDelegateList,
                mPlayingMediaInfoBeanMap,
                mPlaySubStreamList,
                mProxyDelegateList,
                mCutSceneDelegateList);
        applyBlenderCache(clipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex));
        return clipRenderInfo;
    }

    /**
     * Same as the overload above, but it builds the info for the KMP-stream path with transition
     * data instead of a cut scene.
     */
    private ClipRenderInfo getClipRenderInfoWithKMPStream(int clipIndex,
                                                          boolean isMultiView,
                                                          boolean isScreenRecording,
                                                          ITransitionMetaData transitionData
    ) {

        ClipRenderInfo clipRenderInfoWithKMPStream = getClipRenderInfoWithKMPStream(clipIndex, isMultiView, isScreenRecording, false, transitionData, false,
                mCameraDelegateList,
                mRenderOptionDelegateList,
                mPlayVideoParams,
                mProjectParams,
                mMultiViewDelegateList,
                mPlayingMediaInfoBeanMap,
                mPlaySubStreamList,
                mProxyDelegateList,
                mTransitionDelegateList);
        applyBlenderCache(clipRenderInfoWithKMPStream, mProjectParams.getVideoParamsList().get(clipIndex));
        return clipRenderInfoWithKMPStream;
    }

    private ClipRenderInfo getClipRenderInfoWithKMPStream(int clipIndex,
                                                          boolean isMultiView,
                                                          boolean isScreenRecording,
                                                          boolean isThumbnail,
                                                          ITransitionMetaData transitionData,
                                                          boolean isPreRender,
                                                          List<CameraDelegate> cameraDelegateList,
                                                          List<RenderOptionDelegate> renderOptionDelegateList,
                                                          IPlayVideoParams playVideoParams,
                                                          IProjectParams projectParams,
                                                          List<MultiViewDelegate> multiViewDelegateList,
                                                          HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playingMediaInfoBeanMap,
                                                          List<Integer> playSubStreamList,
                                                          List<ProxyDelegate> proxyDelegateList,
                                                          List<TransitionDelegate> transitionDelegateList
    ) {
        // clipIndex must be a valid index into the delegate lists and the project's video params
        // list. These are read as parallel per-clip lists, and a bad index throws here.
        RenderOptionDelegate renderOptionDelegate = renderOptionDelegateList.get(clipIndex);
        CameraDelegate cameraDelegate = cameraDelegateList.get(clipIndex);
        IVideoParams videoParams = projectParams.getVideoParamsList().get(clipIndex);
        ClipRenderInfo.MultiViewInfo multiViewInfo = null;
        // Thumbnails get no multi-view info. The filter lookup below then treats them as
        // non-multi-view, because it tests multiViewInfo != null.
        if (!isThumbnail) {
            multiViewInfo = getMultiViewInfo(clipIndex, isMultiView, isScreenRecording, transitionData, cameraDelegateList, renderOptionDelegateList, playVideoParams, projectParams, multiViewDelegateList, playingMediaInfoBeanMap, playSubStreamList, transitionDelegateList);
        }
        ClipRenderInfo clipRenderInfoWithKMPStream = new ClipRenderInfo();
        clipRenderInfoWithKMPStream.setHwAccelFlags(13);
        RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
        Pair<PlaybackParams, PlaybackParams> playbackParamsPair = playingMediaInfoBeanMap.get(clipIndex);
        // A secondary model type is set only when this clip's playback pair carries a second
        // entry.
        if (playbackParamsPair != null && playbackParamsPair.second != null) {
            RenderModelType secondRenderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), playbackParamsPair.second);
            clipRenderInfoWithKMPStream.setSecondaryModelType(secondRenderModelType.getType());
        }
        clipRenderInfoWithKMPStream.setModelType(renderModelType.getType());
        renderOptionDelegate.setOffset(clipRenderInfoWithKMPStream);
        clipRenderInfoWithKMPStream.setCameraType(videoParams.getCameraType());
        // Directional plane stitching is turned off whenever stabilization is held always still.
        clipRenderInfoWithKMPStream.setEnablePlaneStitchDirectional(!videoParams.isStabAlwaysStill());
        if (cameraDelegate.supportCameraFacing(renderModelType.getType())) {
            clipRenderInfoWithKMPStream.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
        }
        // Content rotation applies only to non-panoramic files.
        if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
            clipRenderInfoWithKMPStream.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
        }
        if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
            clipRenderInfoWithKMPStream.setColorAdjust(videoParams.isColorAdjustEnabled());
            // A negative blend angle leaves the angle unset, so only non-negative values are
            // passed on.
            if (videoParams.getBlendAngleRad() >= 0) {
                clipRenderInfoWithKMPStream.setBlendAngleRad(videoParams.getBlendAngleRad());
            }
        }
        if (videoParams.isPowerPanoMode()) {
            clipRenderInfoWithKMPStream.setPlaneRotateMatrix(renderOptionDelegate.getPlaneRotateMatrix());
            clipRenderInfoWithKMPStream.setPlaneVisibleRect(renderOptionDelegate.getPlaneVisibleRect());
        }
        clipRenderInfoWithKMPStream.setImageFusion(videoParams.isImageFusion());
        clipRenderInfoWithKMPStream.setContentMode(renderOptionDelegate.getFitMode(projectParams.getScreenRatio()));
        clipRenderInfoWithKMPStream.setImageLayout(renderOptionDelegate.getImageLayout(playSubStreamList.contains(clipIndex)));
        clipRenderInfoWithKMPStream.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
        // Only a Sub result enables built-in secondary-stream support; a Main result leaves the
        // flag at its default.
        if (getSecondTrackClipType(clipIndex, projectParams, playVideoParams, proxyDelegateList) == ClipType.Sub) {
            clipRenderInfoWithKMPStream.setBuiltinSecondarySteramSupportEnable(true);
        }
        clipRenderInfoWithKMPStream.setBaseCameraController(cameraDelegate.getCameraController());
        clipRenderInfoWithKMPStream.setColdShoeMode(videoParams.getColdShoeMode());
        clipRenderInfoWithKMPStream.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());
        BMGStabilizer renderStabilizer = videoParams.getRuntimeStabilizer();
        // The stabilizer and its type are set only when a runtime stabilizer exists and rendering
        // asks for one.
        if (renderStabilizer != null && videoParams.isRenderNeedStabilizer()) {
            clipRenderInfoWithKMPStream.setStabilizer(renderStabilizer);
            clipRenderInfoWithKMPStream.setStabilizingType(videoParams.getStabilizingType());
        }
        // Dynamic stitching is requested only when there is no transition data and the delegate
        // has it switched on.
        clipRenderInfoWithKMPStream.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(transitionData == null && renderOptionDelegate.isDynamicStitchOn(), videoParams.isColorAdjustEnabled(), false, renderModelType.getType(), videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));
        clipRenderInfoWithKMPStream.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));
        ModelIDPath[] aiModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
        // AI flow settings are applied only when at least one model path exists. The flow version
        // comes from the first path's model ID.
        if (aiModelPath != null && aiModelPath.length > 0) {
            clipRenderInfoWithKMPStream.setAiFlowVersion(MediaModule.getUpFlowModelVersion(aiModelPath[0].modelID));
            clipRenderInfoWithKMPStream.setAIModelPath(aiModelPath);
            clipRenderInfoWithKMPStream.setAiFlowFrameInterval(2);
        }
        clipRenderInfoWithKMPStream.setBitDepth(videoParams.getBitDepth());
        clipRenderInfoWithKMPStream.setMaximumBitDepth(videoParams.getMaximumBitDepth());
        clipRenderInfoWithKMPStream.setColorSpace(videoParams.getNativeGLFilterColorSpace());
        clipRenderInfoWithKMPStream.setDynamicStitchAccuracyLevel(1);
        clipRenderInfoWithKMPStream.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());
        clipRenderInfoWithKMPStream.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));
        // Only stitch type 2 enables real-time blending; every other value sets it off explicitly.
        if (videoParams.getStitchType() == 2) {
            clipRenderInfoWithKMPStream.setBlendRealTimeRunningEnable(true);
        } else {
            clipRenderInfoWithKMPStream.setBlendRealTimeRunningEnable(false);
        }
        // POV mode falls back to 0 when the clip has no constraint.
        clipRenderInfoWithKMPStream.setPovMode(videoParams.getConstraint() != null ? videoParams.getConstraint().getPovMode() : 0);
        clipRenderInfoWithKMPStream.setLogoInfo(renderOptionDelegate.getLogoInfo(renderOptionDelegate.isLogoEnabled()));
        // Pre-render passes leave filter infos unset.
        if (!isPreRender) {
            clipRenderInfoWithKMPStream.setFilterInfos(getClipFilterInfos(clipIndex, multiViewInfo != null, transitionData, mIsScreenRecording, renderModelType.getType()));
        }
        Pair<Integer, Integer> renderSize;
        // The current progress is the first source progress in milliseconds, or 0 when there is no
        // time info or the list is empty. It selects the multi-view ratio below.
        double mNowProgress;
        mNowProgress = 0;
        if (mTimeInfo != null && !mTimeInfo.getSrcProgressMsList().isEmpty()) {
            mNowProgress = mTimeInfo.getSrcProgressMsList().get(0);
        }
        // While recording, the render size is forced only when immediateRecord is set; otherwise
        // width and height stay unset. With null options, neither size nor denoise is touched, and
        // the ratio-update map is never written on this path.
        if (mIsScreenRecording) {
            if (mRecordOptions != null) {
                if (mRecordOptions.immediateRecord) {
                    //保证输出的宽高和保存的一致
                    clipRenderInfoWithKMPStream.setRenderWidth(mRecordOptions.outputWidth);
                    clipRenderInfoWithKMPStream.setRenderHeight(mRecordOptions.outputHeight);
                }
                clipRenderInfoWithKMPStream.setEnableBlockDenoise(mRecordOptions.enableDenoise);
            }
        } else {
            clipRenderInfoWithKMPStream.setEnableBlockDenoise(false);
            // In multi-view, the size comes from the main view's ratio at the current progress,
            // read as {width, height}; otherwise the whole graph size is used.
            if (isDisplayMultiView(clipIndex, mNowProgress)) {
                int[] ratio = multiViewDelegateList.get(clipIndex).getMainRatio(mNowProgress);
                renderSize = new Pair<>(ratio[0], ratio[1]);
            } else {
                renderSize = getGraphSize();
            }

            // Preview block denoise takes priority over colour plus, and it applies only while the
            // clip plays its main stream rather than a sub or proxy stream.
            if (videoParams.isEnablePreviewBlockDenoise() && !isSubOrProxyPlay(projectParams, playVideoParams, proxyDelegateList, clipIndex)) {
                // This guard prevents division by zero. If either dimension is 0, no render size
                // is set and the ratio-update map entry for this clip is left as it was.
                if (renderSize.first != 0 && renderSize.second != 0) {
                    //宽大于高
                    if (renderSize.first > renderSize.second) {
                        clipRenderInfoWithKMPStream.setRenderHeight(videoParams.getRenderWidth());
                        clipRenderInfoWithKMPStream.setRenderWidth(videoParams.getRenderWidth() * renderSize.first / renderSize.second);
                    } else {
                        clipRenderInfoWithKMPStream.setRenderHeight(videoParams.getRenderWidth() * renderSize.second / renderSize.first);
                        clipRenderInfoWithKMPStream.setRenderWidth(videoParams.getRenderWidth());
                    }
                    mMultiviewNeedUpdateRenderRatioHasMap.put(clipIndex, true);
                }
            } else if (videoParams.isColorPlusEnabled() && MediaModule.isPreviewUseColorPlus()) {
                if (renderSize.first != 0 && renderSize.second != 0) {
                    //宽大于高
                    if (renderSize.first > renderSize.second) {
                        clipRenderInfoWithKMPStream.setRenderHeight(1080);
                        clipRenderInfoWithKMPStream.setRenderWidth(1080 * renderSize.first / renderSize.second);
                    } else {
                        clipRenderInfoWithKMPStream.setRenderHeight(1080 * renderSize.second / renderSize.first);
                        clipRenderInfoWithKMPStream.setRenderWidth(1080);
                    }
                    mMultiviewNeedUpdateRenderRatioHasMap.put(clipIndex, true);
                }
            } else {
                // A 0x0 render size stands for no explicit size. The map records false so that
                // later code can tell this clip's size is not ratio-driven.
                mMultiviewNeedUpdateRenderRatioHasMap.put(clipIndex, false);
                clipRenderInfoWithKMPStream.setRenderWidth(0);
                clipRenderInfoWithKMPStream.setRenderHeight(0);
            }
        }
        clipRenderInfoWithKMPStream.setX3BulletTime(videoParams.isBulletTimeType());
        clipRenderInfoWithKMPStream.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
        clipRenderInfoWithKMPStream.setX3Selfie(videoParams.isFollowMode());
        // The dynamic alpha flag and the fisheye-mask blend flag are both driven by the same
        // bottom-black elimination setting.
        clipRenderInfoWithKMPStream.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfoWithKMPStream.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
        clipRenderInfoWithKMPStream.setDNGCorrection(videoParams.isDNGCorrection());

        clipRenderInfoWithKMPStream.setSphereSlices(100);
        clipRenderInfoWithKMPStream.setSphereStacks(50);

        clipRenderInfoWithKMPStream.setMultiViewInfo(multiViewInfo);
        clipRenderInfoWithKMPStream.setTorchMode(videoParams.isTorchMode());

        clipRenderInfoWithKMPStream.setmCoolingCase(videoParams.isCoolingShellEnabled());
        clipRenderInfoWithKMPStream.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
        clipRenderInfoWithKMPStream.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());

        clipRenderInfoWithKMPStream.setProjectionDesc(renderOptionDelegate.getProjectionDesc(renderModelType.getType()));
        HorizontalCorrector horizontalCorrector = renderOptionDelegate.getHorizontalCorrector();
        // The plane horizon-correct flag is set only together with a corrector, so it is left
        // unset when the delegate returns none.
        if (horizontalCorrector != null) {
            clipRenderInfoWithKMPStream.setmHorizontalCorrector(horizontalCorrector);
            clipRenderInfoWithKMPStream.setmEnablePlaneHorizonCorrect(videoParams.isEnablePlaneHorizonCorrect());
        }
        applyBlenderCache(clipRenderInfoWithKMPStream, videoParams);
        sLogger.d("getClipRenderInfo: clipIndex = " + clipIndex + ", opticalFlowType = " + clipRenderInfoWithKMPStream.getOpticalFlowType());
        return clipRenderInfoWithKMPStream;
    }

    /**
     * Builds the multi-view render info for the clip at index when a cut scene may be active.
     * Returns null when the clip is power-pano, has no multi-view, smart tracking is on, the view
     * should not be shown at the current time (unless isSnapshot), or the delegate yields no rect
     * info. The index must be valid for the video-params list and for every delegate list it
     * reads, or get() throws. Screen-record mode skips all of those checks and always returns one
     * clip.
     */
    private ClipRenderInfo.MultiViewInfo getMultiViewInfo(int index, boolean isSnapshot, boolean isMainClip, ICutScene currentCutScene,
                                           List<CameraDelegate> cameraDelegates, List<RenderOptionDelegate> renderOptionDelegates,
                                           IPlayVideoParams playVideoParams,
                                           IProjectParams projectParams,
                                           List<MultiViewDelegate> multiViewDelegates,
                                           HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlaybackParamsMap,
                                           List<Integer> supportNaturalLayoutClipIndexes, List<CutSceneDelegate> cutSceneDelegates) {

        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        if (playVideoParams != null && playVideoParams.isScreenRecordMode()) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            CameraDelegate cameraDelegate = cameraDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip info
            ClipRenderInfo clipInfo = new ClipRenderInfo();
            // Screen record always uses this fixed model type, ignoring the play params' model
            // type.
            clipInfo.setModelType(renderOptionDelegate.getRenderModelType(10).getType());
            renderOptionDelegate.setOffset(clipInfo);
            clipInfo.setCameraType(videoParams.getCameraType());
            clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
            clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
            clipInfo.setBitDepth(videoParams.getBitDepth());
            clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            // Screen record turns dynamic stitching off outright instead of asking the delegate.
            clipInfo.setDynamicStitchType(ClipRenderInfo.DynamicStitchType.OFF);

            BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
            if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                clipInfo.setStabilizer(stabilizer);
                // Stabilizing type is fixed to NORMAL here, while the multi-view branch uses the
                // clip's own type.
                clipInfo.setStabilizingType(ClipRenderInfo.StabilizingType.NORMAL);
            }

            // Same secondary-stream rule as the multi-view branch.
            if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                clipInfo.setBuiltinSecondarySteramSupportEnable(true);
            }

            // single plane-to-sphere filter
            ClipRenderInfo.FilterInfo[] filterInfos = new ClipRenderInfo.FilterInfo[1];
            // The only filter is the plane-to-sphere map driven by this clip's camera controller.
            // Clip and composite filters are not added in this mode.
            filterInfos[0] = renderOptionDelegate.getPlaneMapSphereFilter(cameraDelegate.getCameraController());
            clipInfo.setFilterInfos(filterInfos);

            clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
            clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
            clipInfo.setX3Selfie(videoParams.isFollowMode());
            clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
            clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
            // Mesh density and the flag block below repeat the multi-view branch; keep the two in
            // step.
            clipInfo.setSphereSlices(100);
            clipInfo.setSphereStacks(50);
            clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
            clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
            clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());

            clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));
            Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                    mPlaybackParamsMap.get(index);
            // A secondary model type is set only when this clip has a sub-stream playback entry.
            if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(10, mainAndSubPlayBackParams.second).getType());
            }

            multiViewInfo.mClipRenderInfos = new ClipRenderInfo[]{clipInfo};

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    getScreenRecordMultiViewRectInfo(videoParams.getConstraintRatio());
            return multiViewInfo;
        }

        MultiViewDelegate multiViewDelegate = multiViewDelegates.get(index);
        // Source time in ms at which the delegate is asked for rect and sky-mirror info. It stays
        // 0 when there is no time info, the clip is not in the selected list, or no progress is
        // recorded.
        double multiViewDelegatesSrcTimeMs = 0;
        if (mTimeInfo != null) {
            List<Integer> selectedIndexInProjectList = mTimeInfo.getClipIndexList();
            List<Double> timelineProgressMsList = mTimeInfo.getSrcProgressMsList();
            if (selectedIndexInProjectList.contains(index) && timelineProgressMsList.size() > 0) {
                // The clip-index list and the progress list are parallel: for clip indexes [3, 5]
                // and progress [1200.0, 800.0], index 5 reads 800.0. A progress list shorter than
                // the clip list makes get() throw here.
                int idx = selectedIndexInProjectList.indexOf(index);
                if (idx < 0) {
                    return null;
                } else {
                    multiViewDelegatesSrcTimeMs = timelineProgressMsList.get(idx);
                }
            }
        }
        // Power-pano clips never get multi-view info, even for snapshots.
        if (videoParams.isPowerPanoMode()) {
            return null;
        }
        if (!multiViewDelegate.containsMultiView() || mIsSmartTracking) {
            return null;
        }

        // A snapshot renders the multi-view even when it would not be displayed at this time.
        if (isSnapshot || isDisplayMultiView(index, multiViewDelegatesSrcTimeMs, projectParams, cutSceneDelegates,
                new ArrayList<>(), multiViewDelegates)) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip render info
            ClipRenderInfo[] clipInfos = new ClipRenderInfo[multiViewDelegate.getSubViewSize()];
            // One clip info per sub view, each bound to that sub view's camera controller. All
            // other settings come from the same clip's video params, so sub views differ only in
            // camera.
            for (int i = 0; i < multiViewDelegate.getSubViewSize(); i++) {
                ClipRenderInfo clipInfo = new ClipRenderInfo();

                clipInfo.setHwAccelFlags(13);

                // Recomputed for each sub view from the same inputs, so every entry gets the same
                // model type.
                RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
                clipInfo.setModelType(renderModelType.getType());
                renderOptionDelegate.setOffset(clipInfo);
                clipInfo.setCameraType(videoParams.getCameraType());
                clipInfo.setVRMode(videoParams.getVRMode());
                // Camera facing is set only for model types the delegate allows on sub views.
                if (multiViewDelegate.supportSubCameraFacing(renderModelType.getType())) {
                    clipInfo.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
                }
                // Content rotation applies only to non-panoramic files.
                if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
                    clipInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
                }

                // Color adjust and blend angle are set only when this file and model type need
                // blending.
                if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
                    clipInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
                    // A negative blend angle leaves the renderer's value untouched instead of
                    // overriding it.
                    if (videoParams.getBlendAngleRad() >= 0) {
                        clipInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
                    }
                }
                clipInfo.setImageFusion(videoParams.isImageFusion());
                clipInfo.setBitDepth(videoParams.getBitDepth());
                clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
                clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
                clipInfo.setContentMode(renderOptionDelegate.getFitMode(projectParams.getScreenRatio()));
                clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
                clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());

                // Either sub-stream seeking or main/sub switching needs the built-in secondary
                // stream.
                if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                    clipInfo.setBuiltinSecondarySteramSupportEnable(true);
                }

                // Each sub view's camera controller is chosen by its position i.
                clipInfo.setBaseCameraController(multiViewDelegate.getSubCameraController(i));
                clipInfo.setColdShoeMode(videoParams.getColdShoeMode());
                clipInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());

                BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
                if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                    clipInfo.setStabilizer(stabilizer);
                    clipInfo.setStabilizingType(videoParams.getStabilizingType());
                }

                // Passes false for the first flag whenever a cut scene is active, whatever
                // isDynamicStitchOn() says. The runtime-stabilization check tests the concrete
                // stabilizer class.
                clipInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(currentCutScene == null && renderOptionDelegate.isDynamicStitchOn(),
                        videoParams.isColorAdjustEnabled(), false,  renderModelType.getType(),
                        videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));

                clipInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));

                ModelIDPath[] AIModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
                // The AI flow model is configured only when at least one path exists. The version
                // is taken from the first entry's model ID.
                if (AIModelPath != null && AIModelPath.length > 0) {
                    clipInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(AIModelPath[0].modelID));
                    clipInfo.setAIModelPath(AIModelPath);
                    clipInfo.setAiFlowFrameInterval(2);
                }
                clipInfo.setDynamicStitchAccuracyLevel(1);
                clipInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());

                clipInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));

                // Real-time blending is enabled only for stitch type 2.
                clipInfo.setBlendRealTimeRunningEnable(videoParams.getStitchType() == 2);

                // Filters are built with shouldFreeze true and isMainClip false. This method's own
                // isMainClip reaches only the rect info below.
                ClipRenderInfo.FilterInfo[] filterInfos = getClipFilterInfos(index, true, currentCutScene, false, renderModelType.getType());
                clipInfo.setFilterInfos(filterInfos);

                clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
                clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
                clipInfo.setX3Selfie(videoParams.isFollowMode());
                clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setSphereSlices(100);
                clipInfo.setSphereStacks(50);
                clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
                clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
                clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
                clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));

                Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                        mPlaybackParamsMap.get(index);
                // Only the sub-stream half of the pair is read here. A missing entry or a null
                // second leaves the secondary model type unset.
                if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                    clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), mainAndSubPlayBackParams.second).getType());
                }
                clipInfos[i] = clipInfo;
            }
            multiViewInfo.mClipRenderInfos = clipInfos;

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    multiViewDelegate.getMultiViewRectInfo(multiViewDelegatesSrcTimeMs, false, isMainClip);
            multiViewInfo.mSkyMirrorInfo =
                    multiViewDelegate.getSkyMirrorInfo(multiViewDelegatesSrcTimeMs, isSnapshot);

            // ---composite filter
            ClipRenderInfo.FilterInfo[] compositeFilterInfos = getCompositeFilterInfos(index, currentCutScene);
            multiViewInfo.mCompositeFilterInfos = compositeFilterInfos;

            // The clip infos and composite filters built above are dropped when the delegate gives
            // no rect info at this time.
            if (multiViewInfo.mMultiViewRectInfo == null) return null;
            return multiViewInfo;
        }

        return null;
    }

    /**
     * Twin of the cut-scene overload, keyed on a transition instead. It passes an empty cut-scene
     * list and the real transition delegates to isDisplayMultiView, the reverse of the other
     * overload. Any change to clip setup must be made in both.
     */
    private ClipRenderInfo.MultiViewInfo getMultiViewInfo(int index, boolean isSnapshot, boolean isMainClip, ITransitionMetaData transitionChange,
                                           List<CameraDelegate> cameraDelegates, List<RenderOptionDelegate> renderOptionDelegates,
                                           IPlayVideoParams playVideoParams,
                                           IProjectParams projectParams,
                                           List<MultiViewDelegate> multiViewDelegates,
                                           HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlaybackParamsMap,
                                           List<Integer> supportNaturalLayoutClipIndexes,
                                           List<TransitionDelegate> transitionDelegates) {

        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        // Screen-record path, identical to the cut-scene overload's.
        if (playVideoParams != null && playVideoParams.isScreenRecordMode()) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            CameraDelegate cameraDelegate = cameraDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip info
            ClipRenderInfo clipInfo = new ClipRenderInfo();
            clipInfo.setModelType(renderOptionDelegate.getRenderModelType(10).getType());
            renderOptionDelegate.setOffset(clipInfo);
            clipInfo.setCameraType(videoParams.getCameraType());
            clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());
            clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
            clipInfo.setBitDepth(videoParams.getBitDepth());
            clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            clipInfo.setDynamicStitchType(ClipRenderInfo.DynamicStitchType.OFF);

            BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
            if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                clipInfo.setStabilizer(stabilizer);
                clipInfo.setStabilizingType(ClipRenderInfo.StabilizingType.NORMAL);
            }

            if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                clipInfo.setBuiltinSecondarySteramSupportEnable(true);
            }

            ClipRenderInfo.FilterInfo[] filterInfos = new ClipRenderInfo.FilterInfo[1];
            filterInfos[0] = renderOptionDelegate.getPlaneMapSphereFilter(cameraDelegate.getCameraController());
            clipInfo.setFilterInfos(filterInfos);

            clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
            clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
            clipInfo.setX3Selfie(videoParams.isFollowMode());
            clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
            clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
            clipInfo.setSphereSlices(100);
            clipInfo.setSphereStacks(50);
            clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
            clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
            clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
            clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));

            Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                    mPlaybackParamsMap.get(index);
            if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(10, mainAndSubPlayBackParams.second).getType());
            }

            multiViewInfo.mClipRenderInfos = new ClipRenderInfo[]{clipInfo};

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    getScreenRecordMultiViewRectInfo(videoParams.getConstraintRatio());
            return multiViewInfo;
        }

        MultiViewDelegate multiViewDelegate = multiViewDelegates.get(index);
        // Same parallel-list lookup as the cut-scene overload, defaulting to 0 ms.
        double currentProgress = 0;
        if (mTimeInfo != null) {
            List<Integer> selectedIndexInProjectList = mTimeInfo.getClipIndexList();
            List<Double> timelineProgressList = mTimeInfo.getSrcProgressMsList();
            if (selectedIndexInProjectList.contains(index) && timelineProgressList.size() > 0) {
                int idx = selectedIndexInProjectList.indexOf(index);
                if (idx < 0) {
                    return null;
                } else {
                    currentProgress = timelineProgressList.get(idx);
                }
            }
        }
        // Checked after the time lookup, so a missing index in the progress data returns null
        // before this check runs.
        if (videoParams.isPowerPanoMode()) {
            return null;
        }
        if (!multiViewDelegate.containsMultiView() || mIsSmartTracking) {
            return null;
        }

        if (isSnapshot || isDisplayMultiView(index, currentProgress, projectParams, new ArrayList<>(),
                transitionDelegates, multiViewDelegates)) {
            RenderOptionDelegate renderOptionDelegate = renderOptionDelegates.get(index);
            ClipRenderInfo.MultiViewInfo multiViewInfo = new ClipRenderInfo.MultiViewInfo();

            // ---clip render info
            ClipRenderInfo[] clipInfos = new ClipRenderInfo[multiViewDelegate.getSubViewSize()];
            for (int i = 0; i < multiViewDelegate.getSubViewSize(); i++) {
                ClipRenderInfo clipInfo = new ClipRenderInfo();

                clipInfo.setHwAccelFlags(13);

                RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
                clipInfo.setModelType(renderModelType.getType());
                renderOptionDelegate.setOffset(clipInfo);
                clipInfo.setCameraType(videoParams.getCameraType());
                clipInfo.setVRMode(videoParams.getVRMode());
                if (multiViewDelegate.supportSubCameraFacing(renderModelType.getType())) {
                    clipInfo.setCameraFacing(renderOptionDelegate.getCameraFacing(renderModelType));
                }
                if (videoParams.isRotateContentEnabled() && videoParams.getFileType() == FileType.UNPANORAMA) {
                    clipInfo.setPlaneRotationDegreee(videoParams.getRotateDegreeContent());
                }

                if (renderOptionDelegate.needBlend(videoParams.getFileType(), renderModelType.getType())) {
                    clipInfo.setColorAdjust(videoParams.isColorAdjustEnabled());
                    if (videoParams.getBlendAngleRad() >= 0) {
                        clipInfo.setBlendAngleRad(videoParams.getBlendAngleRad());
                    }
                }
                clipInfo.setImageFusion(videoParams.isImageFusion());
                clipInfo.setBitDepth(videoParams.getBitDepth());
                clipInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
                clipInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
                clipInfo.setContentMode(renderOptionDelegate.getFitMode(projectParams.getScreenRatio()));
                clipInfo.setImageLayout(renderOptionDelegate.getImageLayout(supportNaturalLayoutClipIndexes.contains(index)));
                clipInfo.setSubStreamImageLayout(renderOptionDelegate.getSubStreamImageLayout());

                if (useSubStreamSeek() || playVideoParams.isNeedSwitchBetweenMainAndSubStream()) {
                    clipInfo.setBuiltinSecondarySteramSupportEnable(true);
                }

                clipInfo.setBaseCameraController(multiViewDelegate.getSubCameraController(i));
                clipInfo.setColdShoeMode(videoParams.getColdShoeMode());
                clipInfo.setBlendAngleOptimizeEnable(videoParams.isBlendAngleOptimizeEnable());

                BMGStabilizer stabilizer = videoParams.getRuntimeStabilizer();
                if (stabilizer != null && videoParams.isRenderNeedStabilizer()) {
                    clipInfo.setStabilizer(stabilizer);
                    clipInfo.setStabilizingType(videoParams.getStabilizingType());
                }

                // As in the cut-scene overload, a non-null transition forces the first flag to
                // false.
                clipInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(transitionChange == null && renderOptionDelegate.isDynamicStitchOn(),
                        videoParams.isColorAdjustEnabled(), false,  renderModelType.getType(),
                        videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization, true));

                clipInfo.setOpticalFlowType(renderOptionDelegate.getOpticalFlowType(true));

                ModelIDPath[] AIModelPath = MediaModule.getUpFlowModelPath(videoParams.isSupportUpFlowV2(), false);
                if (AIModelPath != null && AIModelPath.length > 0) {
                    clipInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(AIModelPath[0].modelID));
                    clipInfo.setAIModelPath(AIModelPath);
                    clipInfo.setAiFlowFrameInterval(2);
                }
                clipInfo.setDynamicStitchAccuracyLevel(1);
                clipInfo.setExpandFlowWorkRegion(videoParams.getExpandFlowWorkRegion());

                clipInfo.setBeltImgIntensityAdjustFlag(renderOptionDelegate.isBeltImgIntensityAdjustOn(true));

                clipInfo.setBlendRealTimeRunningEnable(videoParams.getStitchType() == 2);

                // Filters always get isMainClip false here as well, whatever this method received.
                ClipRenderInfo.FilterInfo[] filterInfos = getClipFilterInfos(index, true, transitionChange, false, renderModelType.getType());
                clipInfo.setFilterInfos(filterInfos);

                clipInfo.setX3BulletTime(videoParams.isBulletTimeType());
                clipInfo.setBulletTimeDynamicStitchOptimize(videoParams.isBulletTimeType());
                clipInfo.setX3Selfie(videoParams.isFollowMode());
                clipInfo.setmDynamicAlphaFlag(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setmBlendUsingFisheyeMask(videoParams.isNeedEliminationBottomBlack());
                clipInfo.setSphereSlices(100);
                clipInfo.setSphereStacks(50);
                clipInfo.setmCoolingCase(videoParams.isCoolingShellEnabled());
                clipInfo.setUseMosaicEffectOnExposedObject(videoParams.isFloatyStickEnable());
                clipInfo.setMosaicEffectOnExposedObjectType(videoParams.getFloatyStickType());
                clipInfo.setProjectionDesc(renderOptionDelegate.getProjectionDesc(clipInfo.getModelType()));

                Pair<PlaybackParams, PlaybackParams> mainAndSubPlayBackParams =
                        mPlaybackParamsMap.get(index);
                if (mainAndSubPlayBackParams != null && mainAndSubPlayBackParams.second != null) {
                    clipInfo.setSecondaryModelType(renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType(), mainAndSubPlayBackParams.second).getType());
                }
                clipInfos[i] = clipInfo;
            }
            multiViewInfo.mClipRenderInfos = clipInfos;

            // ---mult-view rect info
            multiViewInfo.mMultiViewRectInfo =
                    multiViewDelegate.getMultiViewRectInfo(currentProgress, false, isMainClip);
            multiViewInfo.mSkyMirrorInfo =
                    multiViewDelegate.getSkyMirrorInfo(currentProgress, isSnapshot);

            // ---composite filter
            ClipRenderInfo.FilterInfo[] compositeFilterInfos = getCompositeFilterInfos(index, transitionChange);
            multiViewInfo.mCompositeFilterInfos = compositeFilterInfos;

            // With no rect info the whole result is discarded, as in the cut-scene overload.
            if (multiViewInfo.mMultiViewRectInfo == null) return null;
            return multiViewInfo;
        }
        return null;
    }

    /**
     * Uses layout-params size when params exist, otherwise the measured size. Layout-param values
     * pass through unchanged, so MATCH_PARENT or WRAP_CONTENT arrive as their negative constants.
     * Measured sizes are 0 before the first measure pass.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int index, boolean shouldFreeze, ICutScene currentCutScene, boolean isMainClip, int renderModelType) {
        ViewGroup.LayoutParams layoutParams = mGraphicView.getLayoutParams();
        int screenWidth = layoutParams != null ? layoutParams.width : mGraphicView.getMeasuredWidth();
        int screenHeight = layoutParams != null ? layoutParams.height : mGraphicView.getMeasuredHeight();
        return getClipFilterInfos(index, shouldFreeze, screenWidth, screenHeight, currentCutScene, isMainClip, renderModelType);
    }

    /**
     * Same size rule as the cut-scene overload, forwarding the transition instead.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int index, boolean shouldFreeze, ITransitionMetaData
            transitionChange, boolean isMainClip,
                                                           int renderModelType) {
        ViewGroup.LayoutParams layoutParams = mGraphicView.getLayoutParams();
        int screenWidth = layoutParams != null ? layoutParams.width : mGraphicView.getMeasuredWidth();
        int screenHeight = layoutParams != null ? layoutParams.height : mGraphicView.getMeasuredHeight();
        return getClipFilterInfos(index, shouldFreeze, screenWidth, screenHeight, transitionChange, isMainClip, renderModelType);
    }

    /**
     * Builds the filter list for one clip with cut-scene metadata. It also refreshes
     * mIsBackgroundBlurFilterOn as a side effect, so callers that read that flag must call this
     * first.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int clipIndex, boolean clearFringe, int width, int height, ICutScene cutSceneMetaData, boolean isForSaveImage, int screenOrientation) {
        BlendImageInfo blendInfo = null;
        if(mPlayVideoParams.isApplyFlash()){
            FlashData.ScreenInfo screenInfo = new FlashData.ScreenInfo();
            screenInfo.screenRatio = getScreenRatio();
            screenInfo.transform = getCameraTransform(clipIndex);
            double flashDetailPlayPosition = getVideoCurrentPosition();
            // The same current position is passed twice: once as media time and once mapped to the
            // source position inside the clip.
            double srcPlayPosition = convertMediaTimeToSrcPosition(getVideoCurrentPosition()).mPosition;
            boolean is10bitMedia = isVideoSupport10Bit(mProjectParams, clipIndex);
            blendInfo = mFlashDelegateList.get(clipIndex).getBlendImageInfo(flashDetailPlayPosition, srcPlayPosition, screenInfo, is10bitMedia);
            // With flash on, a missing blend result is replaced by an empty BlendImageInfo holding
            // an empty ImageInfo, so the filter builder never gets null in flash mode.
            if (blendInfo == null) {
                blendInfo = new BlendImageInfo();
                BlendImageInfo.ImageInfo info = new  BlendImageInfo.ImageInfo();
                blendInfo.setImageInfo(info);
            }
        }
        // Trim start and end are clip source times; they are converted to project media time and
        // narrowed to float before being handed over.
        ClipRenderInfo.FilterInfo[] baseFilterInfos =
                mRenderOptionDelegateList.get(clipIndex).getFilterInfoArrayForPreview(
                        blendInfo,
                        mCameraDelegateList.get(clipIndex).getCameraController(),
                        width,
                        height,
                        false,
                        isForSaveImage,
                        screenOrientation,
                        false,
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart())),
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimEnd())),
                        mPlayVideoParams.getRenderFps(),
                        mIsSmartTracking,
                        isSubOrProxyPlay(mProjectParams, mPlayVideoParams, mProxyDelegateList, clipIndex),
                        mRender.isPlaying() || mIsSmartTracking,
                        clearFringe ? null : DeFringeContextHolder.getInstance().require(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType(), getGraphSize(), false, screenOrientation),
                        mLastClipRenderInfo);
        // clearFringe skips both the defringe context and the composite/watermark filters, leaving
        // only the base filters.
        ClipRenderInfo.FilterInfo[] cutSceneInfos = clearFringe ? null : getCompositeFilterInfos(clipIndex, cutSceneMetaData);
        ClipRenderInfo.FilterInfo[] filterInfos = FilterInfoUtils.mergeFilterInfos(baseFilterInfos, cutSceneInfos);
        // Reset on every call so the flag only reflects the latest filter list; the merge may
        // return null, which leaves it false.
        mIsBackgroundBlurFilterOn = false;
        if (filterInfos != null) {
            for (ClipRenderInfo.FilterInfo filterInfo : filterInfos) {
                if ("blur_background_filter".equals(filterInfo.getFilterName())) {
                    mIsBackgroundBlurFilterOn = true;
                    break;
                }
            }
        }
        return filterInfos;
    }

    /**
     * Same as the ICutScene overload except that the composite filters come from the KMP-stream
     * variant through the ITransitionMetaData overload of getCompositeFilterInfos.
     */
    private ClipRenderInfo.FilterInfo[] getClipFilterInfos(int clipIndex, boolean clearFringe, int width, int height, ITransitionMetaData cutSceneMetaData,boolean isForSaveImage,int screenOrientation) {
        BlendImageInfo blendInfo = null;
        if(mPlayVideoParams.isApplyFlash()){
            FlashData.ScreenInfo screenInfo = new FlashData.ScreenInfo();
            screenInfo.screenRatio = getScreenRatio();
            screenInfo.transform = getCameraTransform(clipIndex);
            double flashDetailPlayPosition = getVideoCurrentPosition();
            double srcPlayPosition = convertMediaTimeToSrcPosition(getVideoCurrentPosition()).mPosition;
            boolean is10bitMedia = isVideoSupport10Bit(mProjectParams, clipIndex);
            blendInfo = mFlashDelegateList.get(clipIndex).getBlendImageInfo(flashDetailPlayPosition, srcPlayPosition, screenInfo, is10bitMedia);
            if (blendInfo == null) {
                blendInfo = new BlendImageInfo();
                BlendImageInfo.ImageInfo info = new  BlendImageInfo.ImageInfo();
                blendInfo.setImageInfo(info);
            }
        }

        ClipRenderInfo.FilterInfo[] baseFilterInfos =
                mRenderOptionDelegateList.get(clipIndex).getFilterInfoArrayForPreview(
                        blendInfo,
                        mCameraDelegateList.get(clipIndex).getCameraController(),
                        width,
                        height,
                        false,
                        isForSaveImage,
                        screenOrientation,
                        false,
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimStart())),
                        (float) convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getTrimEnd())),
                        mPlayVideoParams.getRenderFps(),
                        mIsSmartTracking,
                        isSubOrProxyPlay(mProjectParams, mPlayVideoParams, mProxyDelegateList, clipIndex),
                        mRender.isPlaying() || mIsSmartTracking,
                        clearFringe ? null : DeFringeContextHolder.getInstance().require(mProjectParams.getVideoParamsList().get(clipIndex).getCameraType(), getGraphSize(), false, screenOrientation),
                        mLastClipRenderInfo);
        ClipRenderInfo.FilterInfo[] cutSceneInfos = clearFringe ? null : getCompositeFilterInfos(clipIndex, cutSceneMetaData);
        ClipRenderInfo.FilterInfo[] filterInfos = FilterInfoUtils.mergeFilterInfos(baseFilterInfos, cutSceneInfos);
        mIsBackgroundBlurFilterOn = false;
        if (filterInfos != null) {
            for (ClipRenderInfo.FilterInfo filterInfo : filterInfos) {
                if ("blur_background_filter".equals(filterInfo.getFilterName())) {
                    mIsBackgroundBlurFilterOn = true;
                    break;
                }
            }
        }
        return filterInfos;
    }

    // 片间
    private ClipRenderInfo.FilterInfo[] getCutSceneFilterInfos(int clipIndex, ICutScene cutSceneMetaData) {
        // Cut-scene filters merged with a watermark filter; the watermark is added only when the
        // delegate reports it enabled, otherwise a null entry is passed to getFilterInfos.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCutSceneFilterInfoArray(
                        false,
                        false,
                        cutSceneMetaData),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }

    //注意和上面的区别
    private ClipRenderInfo.FilterInfo[] getTransitionFilterInfos(int clipIndex, ITransitionMetaData cutSceneMetaData) {
        // Same as getCutSceneFilterInfos but takes ITransitionMetaData, which selects a different
        // getCutSceneFilterInfoArray overload.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCutSceneFilterInfoArray(
                        false,
                        false,
                        cutSceneMetaData),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }

    private ClipRenderInfo.FilterInfo[] getCompositeFilterInfos(int clipIndex, ICutScene cutSceneMetaData) {
        // Composite filters are sized from the view's current width and height, while the
        // watermark uses the measured size.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCompositeFilterInfoArray(
                        mGraphicView.getWidth(),
                        mGraphicView.getHeight(),
                        false,
                        mProjectParams.getScreenRatio(),
                        cutSceneMetaData,
                        clipIndex,
                        false,
                        false),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }

    //注意和上面的区别
    private ClipRenderInfo.FilterInfo[] getCompositeFilterInfos(int clipIndex, ITransitionMetaData cutSceneMetaData) {
        // Uses getCompositeFilterInfoArrayWithKMPStream instead of getCompositeFilterInfoArray;
        // otherwise identical to the ICutScene version.
        return FilterInfoUtils.mergeFilterInfos(
                mRenderOptionDelegateList.get(clipIndex).getCompositeFilterInfoArrayWithKMPStream(
                        mGraphicView.getWidth(),
                        mGraphicView.getHeight(),
                        false,
                        mProjectParams.getScreenRatio(),
                        cutSceneMetaData,
                        clipIndex,
                        false,
                        false),
                FilterInfoUtils.getFilterInfos(mWatermarkDelegate.isWatermarkEnabled(mPlayVideoParams.isApplyWatermark())
                        ? mWatermarkDelegate.getWatermarkFilterInfo(mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight(), mPlayVideoParams.isApplyWatermark())
                        : null)
        );
    }

    private void bindRenderer(int contextId) {
        mRenderPlayId = contextId;
    }

    /**
     * Renderer callbacks run only when the ids match and no reload is in progress; both checks log
     * when they refuse.
     */
    private boolean canRunBMGCallback() {
        if (!isPlayIdMatch()) {
            return false;
        }
        if (mIsReloading) {
            sLogger.w("playId is matched, but player is reloading");
            return false;
        }
        return true;
    }

    private boolean isPlayIdMatch() {
        boolean isMatch = mPlayId >= 0 && mRenderPlayId == mPlayId;
        if (!isMatch) {
            sLogger.w("playId is not matched, maybe player is destroyed?");
        }
        return isMatch;
    }

    private void createController() {
        mGestureController = new GestureController(
                getContext(),
                mPlayVideoParams.canTryFakeOnScroll(),
                mPlayVideoParams.getExternalGestureDetectorProvider()
        );
        // Set viewBounds
        if (mPlayVideoParams.canTryFakeOnScroll()) {
            mGestureController.updateGraphicViewLayoutParams(getGraphicViewLayoutParams());
        }
        mGestureController.setDoubleTapTimeOut(mPlayVideoParams.getDoubleTapTimeOut());
        mGestureController.setEnabled(isGestureEnabled());
        mGestureController.setOnGestureChangeListener(getOnGestureChangeListener());
        mHeadTrackerController = new HeadTrackerController(getContext(), 0);
        mHeadTrackerController.setCallback(new HeadTrackerController.Callback() {
            @Override
            public int getCurrentScreenOrientation() {
                return getHeadTrackerOrientation();
            }
        });
        // Head tracking starts disabled unless the params ask for it always on.
        mHeadTrackerController.setAnimationFrequency(0);
        mHeadTrackerController.setEnabled(mPlayVideoParams.isHeadTrackerAlwaysOn());
    }

    /**
     * null means each axis follows applyGesture for the first clip plus its own setting; a
     * non-null value forces every gesture switch to that value. Mirror flags always follow the
     * clip's filters either way.
     */
    private void forceGestureControllerEnabled(Boolean enabled) {
        // The field is read once so the checks and the use below see the same TimeInfo.
        TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int index = timeInfo.getClipIndexList().get(0);
        mGestureController.setHorizontalEnabled(enabled == null ? applyGesture(index) && isGestureHorizontalEnabled() : enabled);
        mGestureController.setVerticalEnabled(enabled == null ? applyGesture(index) && isGestureVerticalEnabled() : enabled);
        mGestureController.setZoomEnabled(enabled == null ? applyGesture(index) && isGestureZoomEnabled() : enabled);
        mGestureController.setFovChangeEnabled(enabled == null ? applyGesture(index) && isGestureFovChangeEnabled() : enabled);
        mGestureController.setModelAlphaChangeEnabled(enabled == null ? applyGesture(index) && isGestureFovChangeEnabled() : enabled);
        mGestureController.setDistanceChangeEnabled(enabled == null ? applyGesture(index) && isGestureDistanceChangeEnabled() : enabled);
        mGestureController.setHorizontalMirrorOn(isHorizontalMirrorFilterOn(index));
        mGestureController.setVerticalMirrorOn(isVerticalMirrorFilterOn(index));
    }

    /**
     * For every clip: create a camera controller, init multi-view, then seed camera and gesture
     * state from the restore transform or from the clip's own transform at the restore position.
     */
    private void bindController() {
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            CameraDelegate cameraDelegate = mCameraDelegateList.get(i);
            TransformDelegate transformDelegate = mTransformDelegateList.get(i);
            MultiViewDelegate multiDelegate = mMultiViewDelegateList.get(i);

            // Multi-view below gets this controller plus a second, separately created one.
            cameraDelegate.setCameraController(mCameraDelegateList.get(i).createCameraController());
            setApplyCameraConstraint(i, false);
            multiDelegate.init(
                    convertMediaTimeToSrcTime(getRestorePlayPositionValid()),
                    cameraDelegate.getCameraController(),
                    mCameraDelegateList.get(i).createCameraController()
            );

            if (applyGesture(i)) {
                Transform restoreTransform = mPlayVideoParams.getRestoreCameraTransform();
                if (restoreTransform != null) {
                    // Values go into the gesture controller first and the camera reads them back
                    // from it, so both hold the same fov, distance and model alpha.
                    mGestureController.setFov(restoreTransform.getFov());
                    mGestureController.setDistance(restoreTransform.getDistance());
                    mGestureController.setModelAlpha(restoreTransform.getModelAlpha());
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(), mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(restoreTransform.getYaw(), restoreTransform.getPitch(), restoreTransform.getRoll());
                    // Remembered as the end state of a scroll or fling so later gesture handling
                    // continues from the restored view.
                    mScrollingOrFlingingEndState = restoreTransform;
                } else {
                    Transform transform = TransformMapperKt.toPlatform(transformDelegate.getTransform(convertMediaTimeToSrcTime(getRestorePlayPositionValid()), convertMediaTimeToSrcTime(getRestorePlayPositionValid())));
                    mGestureController.setFov(transform.getFov());
                    mGestureController.setDistance(transform.getDistance());
                    mGestureController.setModelAlpha(transform.getModelAlpha());
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(), mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());
                }
            } else {
                // Clips without gesture take the transform as-is; the gesture controller is left
                // untouched.
                cameraDelegate.setTransform(TransformMapperKt.toPlatform(transformDelegate.getTransform(convertMediaTimeToSrcTime(getRestorePlayPositionValid()), convertMediaTimeToSrcTime(getRestorePlayPositionValid()))));
            }
            cameraDelegate.updateCameraAspectIfNeeded();
        }
        if (mPlayVideoParams.getRestoreCameraTransform() != null && mProjectTrackListWithoutCutScene != null) {
            // The restore position is mapped on the track list without cut scenes; if that list is
            // not built yet or the position falls outside every clip the rotation step is skipped.
            ProjectTrackList.SrcPosition srcPosition = mProjectTrackListWithoutCutScene.mapMediaTimeToSrcTime(mPlayVideoParams.getRestorePlayPosition());
            if (srcPosition != null) {
                int index = srcPosition.clipIndex;
                if (applyGesture(index)) {
                    updateGestureRotateToTagertTransform(index, mPlayVideoParams.getRestoreCameraTransform());
                }
            }
        }
        // Runs after the loop because it needs the camera controllers created above.
        prepareCutSceneData();
    }

    private int getGraphicViewBackgroundColor() {
        if (mPlayVideoParams != null && mPlayVideoParams.getRenderBackgroundColor() != null) {
            return mPlayVideoParams.getRenderBackgroundColor();
        }
        // Black is used when there are no params or no background color was set.
        return Color.parseColor("#000000");
    }

    public void setTargetColorSpace(boolean is10Bit) {
        // No-op until the renderer exists.
        if (mRender != null) {
            mRender.setTargetColorSpace(is10Bit ? 5 : 3);
        }
    }

    /**
     * Only the first clip and its first source progress value are checked; empty lists return
     * early.
     */
    private void updateMultiViewRenderRatioIfNeed() {
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int clipIndex = timeInfo.getClipIndexList().get(0);
        if (timeInfo.getSrcProgressMsList().isEmpty()) {
            return;
        }

        double srcPosition = timeInfo.getSrcProgressMsList().get(0);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        // Refresh only for clips flagged in the map, that contain multi-view, and whose multi-view
        // state changed at this position.
        if (Boolean.TRUE.equals(mMultiviewNeedUpdateRenderRatioHasMap.get(clipIndex)) && multiViewDelegate.containsMultiView()) {
            if (multiViewDelegate.multiViewStateChange(srcPosition)) {
                updateClipRenderInfoImmediately();
                sLogger.i("multiViewStateChange,srcProgressTime: " + srcPosition + " updateClipRenderInfoImmediately");
            }
        }
    }

    /**
     * When the multi-view state changes while a sub view is selected, the sub-camera is dropped
     * and the gesture controller is reset to the clip's transform at the restore position.
     */
    private void clearMultiViewSubWindowGestureIfNeed() {
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        int clipIndex = timeInfo.getClipIndexList().get(0);
        if (timeInfo.getSrcProgressMsList().isEmpty()) {
            return;
        }
        double srcPosition = timeInfo.getSrcProgressMsList().get(0);
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (multiViewDelegate.containsMultiView() && multiViewDelegate.getCurrentSubViewIndex() >= 0) {
            if (multiViewDelegate.multiViewStateChange(srcPosition)) {
                sLogger.i("multiViewStateChange,srcProgressTime: " + srcPosition + " updateClipRenderInfoImmediately");
                multiViewDelegate.resetCurrentSubCameraDelegate();
                Transform transform = TransformMapperKt.toPlatform(mTransformDelegateList.get(clipIndex).getTransform(convertMediaTimeToSrcTime(getRestorePlayPositionValid()), convertMediaTimeToSrcTime(getRestorePlayPositionValid())));
                mGestureController.setFov(transform.getFov());
                mGestureController.setDistance(transform.getDistance());
                mGestureController.setModelAlpha(transform.getModelAlpha());
                // Rotation is zeroed so no leftover drag from the sub view carries over.
                mGestureController.setRotate(new float[]{0f, 0f});
            }
        }
    }

    /**
     * This pushes the current frame's view to the camera delegates. One clip entry means normal
     * playback, and two entries mean a transition between clips. Any other count does nothing. It
     * also does nothing without time info, with mismatched lists, or before the first frame is
     * decoded.
     */
    private void updateEulerToCamera() {
        if (mTimeInfo == null) {
            return;
        }

        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> srcProgressMsList = mTimeInfo.getSrcProgressMsList();
        List<Double> repeatTimeSrcList = mTimeInfo.getClipRepeatPtsMs();
        // 裁剪帧的ptsMs
        List<Double> frameSrcPtsMsList = mTimeInfo.getFrameSrcMsList();

        // Clip indices and source progress times are paired by position, so a size mismatch makes
        // every lookup below unreliable.
        if (clipIndexList.size() != srcProgressMsList.size()) {
            sLogger.e("onRenderBefore, but clip size does not equals with frame src time stamp size!");
            return;
        }

        if (!mHasFirstFrameDecode) {
            return;
        }

        // 单个片段
        if (clipIndexList.size() == 1) {
            // The per-clip delegate lists are indexed by this clip index.
            int clipIndex = clipIndexList.get(0);
            double srcProgressMs = srcProgressMsList.get(0);
            double frameSrcPtsMs = frameSrcPtsMsList.get(0);
            double clipProgressMs = convertSrcPositionToMediaTime(new SrcPosition(clipIndex, srcProgressMs));
            double repeatTimeSrc = repeatTimeSrcList.get(0);

            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);

            // 不支持相机视角时不处理
            if (!cameraDelegate.supportCamera()) {
                return;
            }

            // While multi-view is shown, the main window's camera delegate replaces the clip's own
            // delegate.
            MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
            if (multiViewDelegate.isDisplayMultiView(srcProgressMs)) {
                cameraDelegate = multiViewDelegate.getMainCameraDelegate();
            }

            // 使用 TransformProvider 提供 Transform
            if (mIsInTransformProviderMode) {
                // When mNeedApplyProviderTransform is false, the provider is still queried but its
                // result is not applied, and the normal path below runs.
                Transform transform = mTransformProvider.getTransform(clipIndex, srcProgressMs, frameSrcPtsMs, clipProgressMs);
                if (mNeedApplyProviderTransform) {
                    cameraDelegate.setTransform(transform);
                    return;
                }
            }

            // During smart tracking only fov, distance and model alpha come from gestures, and
            // only when screen recording or gesture zoom is enabled. Rotation is never set here.
            // Otherwise the real-fov override is cleared.
            if (mIsSmartTracking) {
                if (mIsScreenRecording || (mCurTrackParams != null && mCurTrackParams.useGestureZoom)) {
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setRealFov(mGestureController.getFov());
                } else {
                    cameraDelegate.setRealFov(null);
                }
            } else {
                cameraDelegate.setRealFov(null);
                // 取景器模式直接使用当前的取景器 Transform
                if (mIsViewFindering) {
                    cameraDelegate.setTransform(getCurrentViewFinderTransform());
                    return;
                }
                // 动画中
                float playingPercent = mAnimationDelegate.getAndIncreaseAnimationPercent();
                if (playingPercent >= 0) {
                    sLogger.d("animating: " + playingPercent);
                    Transform transform = mAnimationDelegate.getAnimationTransform(playingPercent);
                    // Min and max are both the animation's own fov and distance, pinning the
                    // gesture controller to the animated values while the animation runs.
                    mGestureController.setFovDistanceConstraint(transform.getFov(), transform.getFov(), transform.getDistance(), transform.getDistance());
                    mGestureController.setFov(transform.getFov());
                    mGestureController.setDistance(transform.getDistance());
                    mGestureController.setModelAlpha(transform.getModelAlpha());
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());

                    // On the last animation step the clip's gesture limits are restored. If no
                    // constraint is returned, the pinned range set above stays in place.
                    if (playingPercent >= 1.0f) {
                        Constraint constraint = getConstraintForGestureFovDistance(clipIndex);
                        if (constraint != null) {
                            mGestureController.setFovDistanceConstraint(constraint.getMinFov(), constraint.getMaxFov(),
                                    constraint.getMinDistance(), constraint.getMaxDistance());
                        }
                    }
                    return;
                }

                // 不应用 Gesture 或自由捕捉时, 直接使用手势控制器的视角
                if (!applyGesture(clipIndex) || !applyFreeCapture(clipIndex)) {
                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(mGestureController.getRotate()[0], mGestureController.getRotate()[1], 0);
                    return;
                }

                // 获取当前 SDK 应该使用的视角
                TransformDelegate transformDelegate = mTransformDelegateList.get(clipIndex);

                boolean isFlingOrScrolling = false;
                Transform flingOrScrollingEndState = null;
                // Both fields are copied together under the read lock so the flag and the end
                // state come from the same update.
                try {
                    scrollStateLock.readLock().lock();
                    isFlingOrScrolling = mIsScrollingOrFlinging;
                    flingOrScrollingEndState = mScrollingOrFlingingEndState;
                } catch (Exception e) {
                    isFlingOrScrolling = mIsScrollingOrFlinging;
                    flingOrScrollingEndState = mScrollingOrFlingingEndState;
                    sLogger.e("lock scroll state error," + e.getMessage());
                } finally {
                    scrollStateLock.readLock().unlock();
                }
                Transform transform;
                // There are three cases. Not scrolling with no end state means the view follows
                // the keyframes. Not scrolling with an end state means a gesture just ended.
                // Scrolling means keyframes plus the gesture rotation as an offset.
                if (!isFlingOrScrolling) {
                    if (flingOrScrollingEndState == null) {
                        // 不在滑动或者 fling 中
                        boolean displayMultiView = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                        if (displayMultiView) {
                            // 主视角 Transform
                            transform = mMultiViewDelegateList.get(clipIndex).getMainTransform(srcProgressMs);

                            // 更新分窗 Transform
                            mMultiViewDelegateList.get(clipIndex).updateSubTransform(srcProgressMs, null);
                        } else {
                            transform = TransformMapperKt.toPlatform(transformDelegate.getTransform(srcProgressMs, frameSrcPtsMs));
                        }

                        // 多窗时手势控制器使用分窗视角
                        RectInfo realSubRectinfo = mMultiViewDelegateList.get(clipIndex).getCurrentSubRectInfo(srcProgressMs);
                        // The gesture controller takes the sub-window angle when a sub window is
                        // shown, so later fov and distance changes act on that window. The camera
                        // still gets the main transform.
                        Transform subViewAngle = transform;
                        if (displayMultiView && realSubRectinfo != null) {
                            subViewAngle = mMultiViewDelegateList.get(clipIndex).getSubViewAngle(srcProgressMs, realSubRectinfo);
                        }
                        // 更新手势控制器, 以保证 Fov Distance 变化时基于正确的视角进行操作
                        mGestureController.setFov(subViewAngle.getFov());
                        mGestureController.setDistance(subViewAngle.getDistance());
                        mGestureController.setModelAlpha(subViewAngle.getModelAlpha());

                        cameraDelegate.setFovDistance(transform.getFov(), transform.getDistance(),
                                transform.getModelAlpha());
                        cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());

                        mLastTransformPlayMultiview = displayMultiView;
                    } else {
                        boolean forceOperation;
                        // In gesture offset mode the user's offset stays and there is never a
                        // transition back. Otherwise a transition already in progress keeps
                        // running. If none is running, one starts only when the current window or
                        // the keyframes force control at this time.
                        if (mPlayVideoParams.isGestureOffsetModeOn()) {
                            // 在手势偏移模式下, 不需要动画过渡
                            forceOperation = false;
                        } else {
                            forceOperation = mGestureAnimationStartTime > 0;
                            if (!forceOperation) {
                                // 未开始过渡动画时, 由当前视角是否被强制控制决定
                                if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs)) {
                                    forceOperation = mMultiViewDelegateList.get(clipIndex).currentWindowTransformForceControl(srcProgressMs);
                                } else {
                                    forceOperation = transformDelegate.isForceControl(srcProgressMs);
                                }
                            }
                        }

                        // The start time is set to the current source time only while it is
                        // negative. A value above zero means a transition is already running, and
                        // that start is kept.
                        if (forceOperation) {
                            // 被控制下, 对视角进行过渡动画
                            if (mGestureAnimationStartTime < 0) {
                                // 初始化手势过渡动画开始时间控制点
                                mGestureAnimationStartTime = srcProgressMs;
                            }
                            // 手势动画过渡时长(ms), 过渡结束时视角变为目标视角
                            double gestureAnimTime = 500.f;

                            // 将时间轴进行偏移
                            SrcPosition clipEndSrcTime = convertMediaTimeToSrcPosition(Math.min(convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mGestureAnimationStartTime)) + gestureAnimTime, mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex)));
                            // The target time is the animation start converted to media time plus
                            // 500 ms, capped at the clip's end excluding end cutscenes, then
                            // converted back to a source position. For example, a start at media
                            // 10,000 ms with the clip ending at 12,000 gives 10,500; if the clip
                            // ends at 10,300, it gives 10,300.
                            double maxPtsSrcMsCip;
                            double maxPtsSrcMsWhole;
                            // If the target position converts into a later clip, both the
                            // whole-source and the frame-source target times fall back to this
                            // clip's trim end, so the target transform always comes from the
                            // current clip.
                            if (clipEndSrcTime.mIndex > clipIndex) {
                                // 超出当前片段, 使用片段的裁剪结尾
                                maxPtsSrcMsWhole = mProjectParams.getVideoParamsList().get(clipIndex).getTrimEnd();
                                maxPtsSrcMsCip = mProjectParams.getVideoParamsList().get(clipIndex).getTrimEnd();
                            } else {
                                maxPtsSrcMsWhole = clipEndSrcTime.mPosition;
                                maxPtsSrcMsCip = clipEndSrcTime.mFrameSrcTime;
                            }

                            // This is the view at the target time: the sub-window angle if one is
                            // shown, else the main multi-view transform, else the keyframe
                            // transform.
                            Transform maxDistanceTransform = null;
                            RectInfo realSubRectinfo = mMultiViewDelegateList.get(clipIndex).getCurrentSubRectInfo(maxPtsSrcMsWhole);
                            if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(maxPtsSrcMsWhole)) {
                                if (realSubRectinfo != null) {
                                    maxDistanceTransform = mMultiViewDelegateList.get(clipIndex).getSubViewAngle(maxPtsSrcMsWhole, realSubRectinfo);
                                } else {
                                    maxDistanceTransform = mMultiViewDelegateList.get(clipIndex).getMainTransform(maxPtsSrcMsWhole);
                                }
                            } else {
                                maxDistanceTransform = TransformMapperKt.toPlatform(transformDelegate.getTransform(maxPtsSrcMsWhole, maxPtsSrcMsCip));
                            }

                            // Inside the window from the start time to the target time, the view
                            // is interpolated. Past it, or before the start, the view snaps to the
                            // target and the user gesture is reset, which ends the transition.
                            if (srcProgressMs >= mGestureAnimationStartTime && srcProgressMs <= maxPtsSrcMsWhole) {
                                // 在最大变化值之前进行过渡
                                Transform scrollingEndState = mScrollingOrFlingingEndState;
                                if (scrollingEndState != null) {
                                    // Progress is elapsed media time divided by the 500 ms
                                    // duration. For example, 125 ms after the start gives 0.25
                                    // before the interpolator is applied.
                                    double startTime = convertSrcPositionToMediaTime(new SrcPosition(clipIndex, srcProgressMs)) - convertSrcPositionToMediaTime(new SrcPosition(clipIndex, mGestureAnimationStartTime));
                                    float percent = (float) (startTime * 1.f / gestureAnimTime);
                                    float inter = mGestureAnimInterpolator.getInterpolation(percent);
                                    boolean displayMultiViewIntrsum = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                                    // This mutates the shared end-state object in place, so the
                                    // formatted yaw and pitch carry over to later frames. Roll is
                                    // blended without formatting.
                                    float formatYaw = GeneralParamsUtils.formatEuler(scrollingEndState.getYaw(), maxDistanceTransform.getYaw());
                                    scrollingEndState.setYaw(formatYaw);

                                    float formatPitch = GeneralParamsUtils.formatEuler(scrollingEndState.getPitch(), maxDistanceTransform.getPitch());
                                    scrollingEndState.setPitch(formatPitch);

                                    // This is a linear blend where inter 0 gives the end state and
                                    // 1 gives the target. For example, fov 100 blending toward 80
                                    // at inter 0.25 gives 95. Model alpha is not blended; it keeps
                                    // the gesture controller's value.
                                    float fov = maxDistanceTransform.getFov() * inter + scrollingEndState.getFov() * (1.f - inter);
                                    float distance = maxDistanceTransform.getDistance() * inter + scrollingEndState.getDistance() * (1.f - inter);
                                    float yaw = maxDistanceTransform.getYaw() * inter + scrollingEndState.getYaw() * (1.f - inter);
                                    float pitch = maxDistanceTransform.getPitch() * inter + scrollingEndState.getPitch() * (1.f - inter);
                                    float roll = maxDistanceTransform.getRoll() * inter + scrollingEndState.getRoll() * (1.f - inter);
                                    float modeAlpha = mGestureController.getModelAlpha();

                                    Transform gestureAnim = new Transform();
                                    gestureAnim.setFov(fov);
                                    gestureAnim.setDistance(distance);
                                    gestureAnim.setYaw(yaw);
                                    gestureAnim.setPitch(pitch);
                                    gestureAnim.setRoll(roll);
                                    gestureAnim.setModelAlpha(modeAlpha);

                                    // A selected sub window receives the animation on its own
                                    // camera. Otherwise the gesture rotation is first moved to the
                                    // animated target and the main camera follows.
                                    if (displayMultiViewIntrsum && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                                        if (mGestureController != null) {
                                            mGestureController.setFov(gestureAnim.getFov());
                                            mGestureController.setDistance(gestureAnim.getDistance());
                                            mGestureController.setModelAlpha(gestureAnim.getModelAlpha());
                                        }
                                        CameraDelegate subCameraDelegate = mMultiViewDelegateList.get(clipIndex).getCurrentSubCameraDelegate();
                                        subCameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                                mGestureController.getModelAlpha());
                                        subCameraDelegate.setYawPitchRoll(gestureAnim.getYaw(), gestureAnim.getPitch(), gestureAnim.getRoll());
                                    } else {
                                        // 需转换到手势引起的目标位置视角
                                        updateGestureRotateToTagertTransform(clipIndex, gestureAnim);

                                        cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                                mGestureController.getModelAlpha());
                                        cameraDelegate.setYawPitchRoll(gestureAnim.getYaw(), gestureAnim.getPitch(), gestureAnim.getRoll());
                                    }
                                }
                            } else {
                                // 过渡结束, 完全变为依赖视角
                                mGestureController.setFov(maxDistanceTransform.getFov());
                                mGestureController.setDistance(maxDistanceTransform.getDistance());
                                mGestureController.setModelAlpha(maxDistanceTransform.getModelAlpha());

                                if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs) && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                                    CameraDelegate subCameraDelegate = mMultiViewDelegateList.get(clipIndex).getCurrentSubCameraDelegate();
                                    subCameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                            mGestureController.getModelAlpha());
                                    subCameraDelegate.setYawPitchRoll(maxDistanceTransform.getYaw(), maxDistanceTransform.getPitch(), maxDistanceTransform.getRoll());
                                } else {
                                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                            mGestureController.getModelAlpha());
                                    cameraDelegate.setYawPitchRoll(maxDistanceTransform.getYaw(), maxDistanceTransform.getPitch(), maxDistanceTransform.getRoll());
                                }

                                // Resetting the user gesture here ends the transition once the
                                // target view is reached.
                                resetUserGesture();
                            }
                        } else {
                            // Without forced control the keyframes are followed with the gesture
                            // rotation as an offset. When a sub window is selected, only that
                            // window is updated and the main camera is left unchanged.
                            TransformDelegate transformDelegate2 = mTransformDelegateList.get(clipIndex);
                            Transform transform2 = null;
                            boolean displayMultiView = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                            if (displayMultiView) {
                                // 主视角 Transform
                                transform2 = mMultiViewDelegateList.get(clipIndex).getMainTransform(srcProgressMs);

                                // 以手势更新分窗 Transform
                                mMultiViewDelegateList.get(clipIndex).updateSubTransform(srcProgressMs, mGestureController);
                            } else {
                                transform2 = TransformMapperKt.toPlatform(transformDelegate2.getTransform(srcProgressMs, frameSrcPtsMs));
                            }

                            if (displayMultiView && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                                return;
                            }

                            cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                                    mGestureController.getModelAlpha());
                            // Yaw and pitch are the keyframe value plus the gesture rotation
                            // offset. Roll comes from the keyframe only.
                            cameraDelegate.setYawPitchRoll(transform2.getYaw() + mGestureController.getRotate()[0],
                                    transform2.getPitch() + mGestureController.getRotate()[1], transform2.getRoll());
                        }
                    }
                } else {
                    // While scrolling or flinging, this is the same as the non-forced path:
                    // keyframes plus the gesture offset, with an early return when a sub window is
                    // selected.
                    Transform transform2 = null;
                    TransformDelegate transformDelegate2 = mTransformDelegateList.get(clipIndex);
                    boolean displayMultiView = mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressMs);
                    if (displayMultiView) {
                        // 主视角 Transform
                        transform2 = mMultiViewDelegateList.get(clipIndex).getMainTransform(srcProgressMs);

                        // 以手势更新分窗 Transform
                        mMultiViewDelegateList.get(clipIndex).updateSubTransform(srcProgressMs, mGestureController);
                    } else {
                        transform2 = TransformMapperKt.toPlatform(transformDelegate2.getTransform(srcProgressMs, frameSrcPtsMs));
                    }

                    if (displayMultiView && mMultiViewDelegateList.get(clipIndex).getCurrentSubViewIndex() >= 0) {
                        return;
                    }

                    cameraDelegate.setFovDistance(mGestureController.getFov(), mGestureController.getDistance(),
                            mGestureController.getModelAlpha());
                    cameraDelegate.setYawPitchRoll(transform2.getYaw() + mGestureController.getRotate()[0],
                            transform2.getPitch() + mGestureController.getRotate()[1], transform2.getRoll());
                }
            }
        } else if (clipIndexList.size() == 2) { // Transition between two clips
            // Entry 0 is the outgoing clip and entry 1 is the incoming clip. Both multi-view
            // updates below use the outgoing clip's source time.
            int previsousClipIndex = clipIndexList.get(0);
            int nextClipIndex = clipIndexList.get(1);
            CameraDelegate preCameraDelegate = mCameraDelegateList.get(previsousClipIndex);
            CameraDelegate nextCameraDelegate = mCameraDelegateList.get(nextClipIndex);

            MultiViewDelegate multiViewDelegateP = mMultiViewDelegateList.get(previsousClipIndex);
            MultiViewDelegate multiViewDelegateN = mMultiViewDelegateList.get(nextClipIndex);

            double srcTimePMs = srcProgressMsList.get(0);
            // Update sub transforms of clips showing multiview
            if (multiViewDelegateP.isDisplayMultiView(srcTimePMs)) {
                multiViewDelegateP.updateSubTransform(srcTimePMs, null);
            }
            if (multiViewDelegateN.isDisplayMultiView(srcTimePMs)) {
                multiViewDelegateN.updateSubTransform(srcTimePMs, null);
            }

            // Stream projects use the transition delegate and the others use the cutscene
            // delegate. Both are looked up by the outgoing clip's index.
            if (mProjectParams.isUseKMPStream()) {
                TransitionDelegate transitionDelegate = mTransitionDelegateList.get(previsousClipIndex);
                boolean needUpdateTransform = transitionDelegate.needUpdateTransform();
                if (needUpdateTransform) {
                    double currentTimeMs = mRender.getPlaybackProgress().getClockTime();
                    double endTimeMs = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(previsousClipIndex);
                    // A transition-driven view is applied only when both clips support the camera.
                    // Otherwise neither is updated.
                    if (!preCameraDelegate.supportCamera() || !nextCameraDelegate.supportCamera()) {
                        return;
                    }
                    if (transitionDelegate.isObjectTransition()) {
                        ObjectCutsceneResult objectCutsceneResultPre = transitionDelegate.getObjectTransitionResult(currentTimeMs, endTimeMs, previsousClipIndex);
                        ObjectCutsceneResult objectCutsceneResultNext = transitionDelegate.getObjectTransitionResult(currentTimeMs, endTimeMs, nextClipIndex);
                        sLogger.d("PanoTransPlusAnimation" + "pre" + objectCutsceneResultPre);
                        sLogger.d("PanoTransPlusAnimation" + "next" + objectCutsceneResultNext);
                        // Only the outgoing clip's result is checked; a null result skips the
                        // frame.
                        if (objectCutsceneResultPre == null) {
                            return;
                        }
                        // Slot 0 holds the outgoing clip's object state and slot 1 the incoming
                        // clip's.
                        objectStateArray[0] = objectCutsceneResultPre.getObjectState();
                        objectStateArray[1] = objectCutsceneResultNext.getObjectState();

                        if (preCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第一段" + " baseFov:" + transitionDelegate.getOriginalTransform()[0].getFov() + "\t baseDistance:" + transitionDelegate.getOriginalTransform()[0].getDistance());
                            preCameraDelegate.setModelState(objectCutsceneResultPre.getModelState());
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第二段" + " baseFov:" + transitionDelegate.getOriginalTransform()[1].getFov() + "\t baseDistance:" + transitionDelegate.getOriginalTransform()[1].getDistance());
                            nextCameraDelegate.setModelState(objectCutsceneResultNext.getModelState());
                        }
                    } else {
                        // transforms[0] belongs to the outgoing clip and transforms[1] to the
                        // incoming clip.
                        Transform[] transforms = transitionDelegate.getCameraTransform(currentTimeMs, endTimeMs);
                        if (preCameraDelegate.supportCamera()) {
                            preCameraDelegate.setTransform(transforms[0]);
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            nextCameraDelegate.setTransform(transforms[1]);
                        }
                    }
                } else {
                    // With no transition-driven update, each clip follows its own keyframes at its
                    // own source time.
                    if (preCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(previsousClipIndex, srcProgressMsList.get(0));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        preCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(previsousClipIndex).getTransform(srcProgressMsList.get(0), frameSrcPtsMsList.get(0))));
                    }
                    if (nextCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(nextClipIndex, srcProgressMsList.get(1));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        nextCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(nextClipIndex).getTransform(srcProgressMsList.get(1), frameSrcPtsMsList.get(1))));
                    }
                }

            } else {
                CutSceneDelegate cutSceneDelegate = mCutSceneDelegateList.get(previsousClipIndex);
                boolean needUpdateTransform = cutSceneDelegate.needUpdateTransform();
                if (needUpdateTransform) {
                    double currentTimeMs = mRender.getPlaybackProgress().getClockTime();
                    double endTimeMs = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(previsousClipIndex);
                    if (!preCameraDelegate.supportCamera() || !nextCameraDelegate.supportCamera()) {
                        return;
                    }
                    if (cutSceneDelegate.isObjectCutScene()) {
                        ObjectCutsceneResult objectCutsceneResultPre = cutSceneDelegate.getObjectCutsceneResult(currentTimeMs, endTimeMs, previsousClipIndex);
                        ObjectCutsceneResult objectCutsceneResultNext = cutSceneDelegate.getObjectCutsceneResult(currentTimeMs, endTimeMs, nextClipIndex);
                        sLogger.d("PanoTransPlusAnimation" + "pre" + objectCutsceneResultPre);
                        sLogger.d("PanoTransPlusAnimation" + "next" + objectCutsceneResultNext);
                        if (objectCutsceneResultPre == null) {
                            return;
                        }
                        objectStateArray[0] = objectCutsceneResultPre.getObjectState();
                        objectStateArray[1] = objectCutsceneResultNext.getObjectState();

                        if (preCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第一段" + " baseFov:" + cutSceneDelegate.getOriginalTransform()[0].getFov() + "\t baseDistance:" + cutSceneDelegate.getOriginalTransform()[0].getDistance());
                            preCameraDelegate.setModelState(objectCutsceneResultPre.getModelState());
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            sLogger.d("PanoTransPlusAnimation" + "第二段" + " baseFov:" + cutSceneDelegate.getOriginalTransform()[1].getFov() + "\t baseDistance:" + cutSceneDelegate.getOriginalTransform()[1].getDistance());
                            nextCameraDelegate.setModelState(objectCutsceneResultNext.getModelState());
                        }
                    } else {
                        Transform[] transforms = cutSceneDelegate.getCameraTransform(currentTimeMs, endTimeMs);
                        if (preCameraDelegate.supportCamera()) {
                            preCameraDelegate.setTransform(transforms[0]);
                        }
                        if (nextCameraDelegate.supportCamera()) {
                            nextCameraDelegate.setTransform(transforms[1]);
                        }
                    }
                } else {
                    if (preCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(previsousClipIndex, srcProgressMsList.get(0));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        preCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(previsousClipIndex).getTransform(srcProgressMsList.get(0), frameSrcPtsMsList.get(0))));
                    }
                    if (nextCameraDelegate.supportCamera()) {
                        SrcPosition srcPosition = new SrcPosition(nextClipIndex, srcProgressMsList.get(1));
                        double srcTime = convertSrcPositionToMediaTime(srcPosition);
                        nextCameraDelegate.setTransform(TransformMapperKt.toPlatform(mTransformDelegateList.get(nextClipIndex).getTransform(srcProgressMsList.get(1), frameSrcPtsMsList.get(1))));
                    }
                }
            }
        }
    }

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

    /**
     * Loads the extra data of a replay on its own thread (params, media info, defringe context and
     * blender cache), then creates and binds the resources and starts playing on the main thread.
     * Its lists are the ones captured when the replay started, not the current fields.
     */
    private static class LoadExtraInfoRunnable implements Runnable {
        private final VideoPlayerView mView;
        private final IPlayVideoParams mPlayVideoParams;
        private final int mPlayId;
        private final Exception mCallStack;
        private final IProjectParams mProjectParams;
        private final List<ProxyDelegate> mProxyDelegateList;
        private final List<FlashDelegate> mFlashDelegateList;
        private final List<TransformDelegate> mTransformDelegateList;
        private final List<MultiViewDelegate> mMultiViewDelegateList;
        private final List<RenderOptionDelegate> mRenderOptionDelegateList;
        private final HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap;
        private final List<CameraDelegate> mCameraDelegateList;
        private final List<Integer> mPlaySubStreamList;
        private final List<TransitionDelegate> mTransitionDelegateList;
        private final List<CutSceneDelegate> mCutSceneDelegateList;

        LoadExtraInfoRunnable(VideoPlayerView view, IPlayVideoParams playVideoParams, int playId, Exception callStack,
                              IProjectParams projectParams, List<ProxyDelegate> proxyDelegateList,
                              List<FlashDelegate> flashDelegateList, List<TransformDelegate> transformDelegateList,
                              List<MultiViewDelegate> multiViewDelegateList, List<RenderOptionDelegate> renderOptionDelegateList,
                              HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playingMediaInfoBeanMap,
                              List<CameraDelegate> cameraDelegateList, List<Integer> playSubStreamList,
                              List<TransitionDelegate> transitionDelegateList, List<CutSceneDelegate> cutSceneDelegateList) {
            mView = view;
            mPlayVideoParams = playVideoParams;
            mPlayId = playId;
            mCallStack = callStack;
            mProjectParams = projectParams;
            mProxyDelegateList = proxyDelegateList;
            mFlashDelegateList = flashDelegateList;
            mTransformDelegateList = transformDelegateList;
            mMultiViewDelegateList = multiViewDelegateList;
            mRenderOptionDelegateList = renderOptionDelegateList;
            mPlayingMediaInfoBeanMap = playingMediaInfoBeanMap;
            mCameraDelegateList = cameraDelegateList;
            mPlaySubStreamList = playSubStreamList;
            mTransitionDelegateList = transitionDelegateList;
            mCutSceneDelegateList = cutSceneDelegateList;
        }

        @Override
        public void run() {
            VideoPlayerView view = mView;
            int code = view.executePlaybackPhase(ReplayPhase.PREPARE_PARAMS, () -> view.prepareParams(mPlayId, mProjectParams,
                    mPlayVideoParams, mProxyDelegateList, mFlashDelegateList, mTransformDelegateList, mMultiViewDelegateList));
            view.executePlaybackPhase(ReplayPhase.BIND_MEDIA_INFO_BEAN, () -> view.bindMediaInfoBean(mRenderOptionDelegateList,
                    mPlayingMediaInfoBeanMap, mProjectParams, mPlayVideoParams, mProxyDelegateList));
            view.executePlaybackPhase(ReplayPhase.BUILD_DE_PURPLE_CTX, () -> view.buildDePurpleContext(mProjectParams,
                    mPlayVideoParams, mRenderOptionDelegateList));
            view.executePlaybackPhase(ReplayPhase.GENERATE_BLENDER_CACHE, () -> {
                if (mProjectParams.isUseKMPStream()) {
                    view.generateBlenderCacheWithKMPStream(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams,
                            mProjectParams, mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList,
                            mProxyDelegateList, mTransitionDelegateList);
                } else {
                    view.generateBlenderCache(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams,
                            mProjectParams, mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList,
                            mProxyDelegateList, mCutSceneDelegateList);
                }
            });
            view.executePlaybackPhaseAsyncStart(ReplayPhase.THREAD_SWITCH);
            new Handler(Looper.getMainLooper()).post(() -> {
                view.executePlaybackPhaseAsyncEnd(ReplayPhase.THREAD_SWITCH, "", false);
                if (view.isCanceled(mPlayId)) {
                    sLogger.w("replay but playId is not matched, maybe player is destroyed?");
                    if (view.mPlayId == -1) {
                        view.setLoading(false);
                    }
                    return;
                }
                if (code != 0) {
                    sLogger.e("replay load info failed! code: " + code);
                    sLogger.t(mCallStack);
                    view.destroyResources();
                    view.setLoading(false);
                    if (view.mBasePlayerViewListener != null) {
                        view.mBasePlayerViewListener.onFail(code, view.getClass().getSimpleName(), "load info failed!");
                    }
                    return;
                }
                if (!view.mIsResourcesAvailable) {
                    view.executePlaybackPhase(ReplayPhase.CREATE_RESOURCE, view::createResources);
                }
                view.executePlaybackPhase(ReplayPhase.BIND_RESOURCE, () -> view.bindResources(mPlayId));
                view.executePlaybackPhaseAsyncStart(ReplayPhase.BMG_PREPARED);
                view.executePlaybackPhase(ReplayPhase.PLAY_INNER, () -> view.playInner(null));
            });
        }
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

    /**
     * 以下为各类加载方法的定义
     */
    private int runOptimizeRunnable(IOptimizationRunnable runnable, int errorCode, HashMap<String, Object> dataMap) {
        // A null runnable returns 0 and records no OPTIMIZATION_RUNNABLE phase.
        if (runnable != null) {
            return executePlaybackPhase(
                    ReplayPhase.OPTIMIZATION_RUNNABLE,
                    () -> runnable.run(dataMap),
                    errorCode,
                    runnable.hasCache(),
                    runnable.getClass().getSimpleName()
            );
        }
        return 0;
    }

    private int prepareViewDecoration(int playId, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.PREPARE_VIEW_DECORATION,
                () -> performPrepareViewDecoration(playId, workThreadErr, videoParams),
                index
        );
    }

    private int performPrepareViewDecoration(int playId, int workThreadErr, IVideoParams videoParams) {
        // Every perform step passes on the incoming error unchanged when cancelled or already
        // failed. The first nonzero code therefore reaches the end of the chain.
        if (isCanceled(playId) || workThreadErr != 0) {
            return workThreadErr;
        }
        // Decorations are prepared in list order and preparation stops at the first nonzero
        // result. An empty list leaves the error at 0.
        for (IViewDecoration viewDecoration : videoParams.getViewDecorationList()) {
            workThreadErr = viewDecoration.prepare(videoParams);
            if (workThreadErr != 0) {
                break;
            }
        }
        return workThreadErr;
    }

    private int loadGpsData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_GPS_DATA,
                () -> performLoadGpsData(playId, playVideoParams, workThreadErr, videoParams),
                index
        );
    }

    private int performLoadGpsData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams) {
        if (isCanceled(playId) || workThreadErr != 0) {
            return workThreadErr;
        }
        // The GPS result replaces the error only when GPS is requested, so a skipped load keeps 0.
        if (playVideoParams.isNeedLoadGpsInfo()) {
            int gpsRet = LoadExtraUtils.loadGpsData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            workThreadErr = gpsRet;
        }
        return workThreadErr;
    }

    private int loadTBoxData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_TBOX_DATA,
                () -> performLoadTBoxData(playId, playVideoParams, workThreadErr, videoParams),
                index
        );
    }

    private int performLoadTBoxData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams) {
        if (!isCanceled(playId) && workThreadErr == 0) {
            if (playVideoParams.isNeedLoadTBoxInfo()) {
                workThreadErr = LoadExtraUtils.loadTBoxData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            }
        }
        return workThreadErr;
    }

    private int loadCfMotoData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams, int index) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_CFMOTO_DATA,
                () -> performLoadCfMotoData(playId, playVideoParams, workThreadErr, videoParams),
                index
        );
    }

    private int performLoadCfMotoData(int playId, IPlayVideoParams playVideoParams, int workThreadErr, IVideoParams videoParams) {
        if (!isCanceled(playId) && workThreadErr == 0) {
            if (playVideoParams.isNeedLoadCfMotoInfo()) {
                workThreadErr = LoadExtraUtils.loadCfMotoData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            }
        }
        return workThreadErr;
    }

    private int loadStabilizer(int playId, IProjectParams projectParams, IPlayVideoParams playVideoParams, int workThreadErr, int clipIndex, int clipCount,
                               IVideoParams videoParams) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_STABILIZER,
                () -> performLoadStabilizer(playId, projectParams, playVideoParams, workThreadErr, clipIndex, clipCount, videoParams),
                clipCount
        );
    }

    private int performLoadStabilizer(int playId, IProjectParams projectParams, IPlayVideoParams playVideoParams, int workThreadErr, int clipIndex, int clipCount,
                                      IVideoParams videoParams) {
        // Skipping on cancel or an earlier error also skips the progress callbacks and the runtime
        // stabilizer update.
        if (isCanceled(playId) || workThreadErr != 0) {
            return workThreadErr;
        }
        int currentClip = clipIndex;
        IVideoParams videoParamsTmp = videoParams;
        // Progress is reported per clip as current / total, so 30 of 120 gives 0.25. With total 0,
        // float division yields NaN (current 0) or Infinity, and listeners receive that value as
        // is.
        int ret = LoadExtraUtils.loadStabilizerFromPreview(videoParams, (current, total) -> {
            sLogger.d(Arrays.toString(videoParamsTmp.getHighQualityUrls()) + " onStabilizerLoadProgress: " + current + " / " + total);
            float percent = current * 1.0f / total;
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onCalculateAntiShakeDataProgress(clipCount, currentClip, percent);
            }
        }, this.getClass().getSimpleName() + mId, -10000, -10001);

        // 存在运行时防抖时，按单素材预览源的帧时间戳更新防抖数据
        if (videoParams.getRuntimeStabilizer() != null) {
            // The stabilizer is matched against a preview source built from a project holding only
            // this clip, so frame timestamps are those of this clip alone.
            IProjectParams temp = projectParams.clone();
            temp.setVideoParamsList(new ArrayList<>(Collections.singletonList(videoParams)));
            BMGSourceClip[] sourceClips = getBMGSourceClips(temp, playVideoParams, null, true, true, null, false);
            // The update must come before commitStabilizerChange so that the commit carries the
            // timestamp-aligned data.
            videoParams.updateStabilizerByFrameTimestampInMsForPreview(BMGPreviewerSource.create(getSource(temp, sourceClips)), sourceClips);
            videoParams.commitStabilizerChange();
        }
        return ret;
    }

    private int prepareProxy(int playId, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates, int workThreadErr, int index, IProjectParams projectParams) {
        return executePlaybackPhase(
                ReplayPhase.PREPARE_PROXY,
                () -> performPrepareProxy(playId, playVideoParams, proxyDelegates, workThreadErr, index, projectParams),
                index
        );
    }

    private int performPrepareProxy(int playId, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates, int workThreadErr, int index, IProjectParams projectParams) {
        ProxyDelegate proxyDelegate = proxyDelegates.get(index);
        // The proxy is prepared only when the first track plays the main stream. The delegate
        // lookup happens before the cancel check, so index must be valid for proxyDelegates.
        if (!isCanceled(playId) && workThreadErr == 0 && playVideoParams.isApplyProxy()
                && getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegate) == ClipType.Main
                && proxyDelegate.needPrepareProxy()) {
            workThreadErr = LoadExtraUtils.prepareProxy(projectParams.getVideoParamsList().get(index), proxyDelegate, this.getClass().getSimpleName()
                    + mId, -10001);
        }
        return workThreadErr;
    }

    private int loadExtraData(int playId, int workThreadErr, int extraPos, int index, IVideoParams videoParams, IPlayVideoParams playVideoParams, IProjectParams
            projectParams, List<ProxyDelegate> proxyDelegates) {
        return executePlaybackPhase(
                ReplayPhase.LOAD_EXTRA_DATA,
                () -> performLoadExtraData(playId, workThreadErr, extraPos, index, videoParams, playVideoParams, projectParams, proxyDelegates),
                index
        );
    }

    // LOAD_EXTRA_DATA 阶段的实际执行逻辑
    private int performLoadExtraData(int playId, int workThreadErr, int extraPos, int index, IVideoParams videoParams, IPlayVideoParams playVideoParams, IProjectParams
            projectParams, List<ProxyDelegate> proxyDelegates) {
        if (!isCanceled(playId) && workThreadErr == 0) {
            workThreadErr = LoadExtraUtils.loadExtraData(videoParams, this.getClass().getSimpleName() + mId, -10001);
            if (workThreadErr == 0) {
                ClipType firstTrackClipType = getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegates.get(index));
                ClipType secondTrackClipType = getSecondTrackClipType(index, projectParams, playVideoParams, proxyDelegates);
                // If either track decodes the sub stream, the clip needs a sub playback params
                // provider whose init() succeeds. Otherwise this phase fails with -23003 even
                // though the extra data loaded.
                if ((firstTrackClipType == ClipType.Sub || secondTrackClipType == ClipType.Sub) && (videoParams.getSubPlaybackParamsProvider() == null ||
                        !videoParams.getSubPlaybackParamsProvider().init())) {
                    workThreadErr = -23003;
                }
            }
            // Listeners are told about every clip that reached this phase uncancelled with no
            // earlier error, including one that failed just above.
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onLoadExtraData(index, extraPos);
            }
        }
        return workThreadErr;
    }

    final void generateBlenderCache(List<CameraDelegate> cameraDelegateList, List<RenderOptionDelegate> renderOptionDelegateList,
                                    IPlayVideoParams playVideoParams, IProjectParams projectParams, List<MultiViewDelegate> multiViewDelegateList,
                                    HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playbackParamsMap, List<Integer> extraSubStreamIndexList,
                                    List<ProxyDelegate> proxyDelegateList, List<CutSceneDelegate> cutSceneDelegateList) {
        // With no project or clip list, no cache is generated.
        if (projectParams == null || projectParams.getVideoParamsList() == null) {
            return;
        }
        List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
        // 从下标 1 开始，跳过第一个素材
        for (int i = 1; i < videoParamsList.size(); i++) {
            IVideoParams videoParams = videoParamsList.get(i);
            if (videoParams == null) {
                continue;
            }
            // Cache building uses the ClipRenderInfo of clip i computed for this run, so stitcher
            // data matches the current delegates and params.
            ClipRenderInfo info = getClipRenderInfo(i, false, false, true, null, true, cameraDelegateList, renderOptionDelegateList,
                    playVideoParams, projectParams, multiViewDelegateList, playbackParamsMap, extraSubStreamIndexList, proxyDelegateList, cutSceneDelegateList);
            generateBlenderCacheFromContext(i, info, videoParams, playVideoParams, projectParams, proxyDelegateList);

        }
    }

    final void generateBlenderCacheWithKMPStream(List<CameraDelegate> cameraDelegateList, List<RenderOptionDelegate> renderOptionDelegateList,
                                                 IPlayVideoParams playVideoParams, IProjectParams projectParams, List<MultiViewDelegate> multiViewDelegateList,
                                                 HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> playbackParamsMap, List<Integer> extraSubStreamIndexList,
                                                 List<ProxyDelegate> proxyDelegateList, List<TransitionDelegate> transitionDelegateList) {
        if (projectParams == null || projectParams.getVideoParamsList() == null) {
            return;
        }
        List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
        // 从下标 1 开始，跳过第一个素材
        for (int i = 1; i < videoParamsList.size(); i++) {
            IVideoParams videoParams = videoParamsList.get(i);
            if (videoParams == null) {
                continue;
            }
            ClipRenderInfo info = getClipRenderInfoWithKMPStream(i, false, false, true, null, true, cameraDelegateList, renderOptionDelegateList,
                    playVideoParams, projectParams, multiViewDelegateList, playbackParamsMap, extraSubStreamIndexList, proxyDelegateList, transitionDelegateList);
            generateBlenderCacheFromContext(i, info, videoParams, playVideoParams, projectParams, proxyDelegateList);
        }
    }

    /**
     * 生成Blender 缓存
     */
    private void generateBlenderCacheFromContext(int index, ClipRenderInfo info, IVideoParams videoParams, IPlayVideoParams playVideoParams, IProjectParams projectParams,
                                                 List<ProxyDelegate> proxyDelegateList) {
        // Caches are built only for local VR360 or SPECIAL_SELFIE works that have an original
        // resolution. Anything else stays out of the map, and applyBlenderCache then leaves its
        // ClipRenderInfo untouched.
        String key = getBlenderCacheKey(videoParams);
        if (Objects.equals(videoParams.getInnerWork().getWorkLocation(), "cloud")) {
            return;
        }
        if (videoParams.getFileType() != FileType.VR360 && videoParams.getFileType() != FileType.SPECIAL_SELFIE) {
            return;
        }
        // The first pair stored for a key is kept. Later calls with the same key never regenerate
        // it.
        if (mStitcherCacheMap.containsKey(key)) {
            return;
        }
        IWorkV2.Size orignResolutionSize = videoParams.getInnerWork().getOriginalResolutionSize();
        if (orignResolutionSize == null) {
            return;
        }
        int w = orignResolutionSize.getWidth();
        int h = orignResolutionSize.getHeight();
        boolean isMultiPlayFormat = videoParams.getInnerWork().getStreamType() != StreamType.SINGLE;
        StitcherMapDataCache mainCache = StitcherCacheGenerator.generatorCacheWithClipRenderInfo(info, videoParams.getInnerWork().getName(), w, h, isMultiPlayFormat, 0);
        IWorkV2 lrvWork = videoParams.getInnerLrvWork();
        StitcherMapDataCache subCache = null;
        if (lrvWork != null) {
            // When the delegate list is shorter than index, null is passed; getFirstTrackClipType
            // accepts a null delegate.
            ClipType mainType = getFirstTrackClipType(index, projectParams, playVideoParams, index < proxyDelegateList.size() ? proxyDelegateList.get(index) : null);
            ClipType secondType = getSecondTrackClipType(index, projectParams, playVideoParams, proxyDelegateList);
            // 任一轨道使用子码流时，生成子码流的 stitcher 缓存
            if (mainType == ClipType.Sub || secondType == ClipType.Sub) {
                subCache = StitcherCacheGenerator.generatorCacheWithClipRenderInfo(info, lrvWork.getName(), lrvWork.getWidthOrigin(), lrvWork.getHeightOrigin(),
                        lrvWork.getStreamType() != StreamType.SINGLE, 0);
                if (mainType == ClipType.Sub) {
                    mainCache = subCache;
                    subCache = mainCache;
                }
            }

        }
        // first is the cache for the main track and second the sub-stream cache. second stays null
        // when there is no LRV work or neither track uses the sub stream.
        mStitcherCacheMap.put(key, new Pair<>(mainCache, subCache));
    }

    private String getBlenderCacheKey(IVideoParams videoParams) {
        // The key joins work name and play offset, so name "a.insv" at offset 2000 gives
        // "a.insv_2000". The same file placed at two offsets gets two entries.
        return videoParams.getInnerWork().getName() + "_" + videoParams.getOffsetForPlay();
    }

    private void applyBlenderCache(ClipRenderInfo info, IVideoParams videoParams) {
        // A project with fewer than two clips gets no cached stitcher data. A null project or list
        // does not stop the lookup.
        if (mProjectParams != null && mProjectParams.getVideoParamsList() != null && mProjectParams.getVideoParamsList().size() < 2) {
            return;
        }
        String key = getBlenderCacheKey(videoParams);
        Pair<StitcherMapDataCache, StitcherMapDataCache> objects = mStitcherCacheMap.get(key);
        if (objects == null) {
            return;
        }
        info.setMainStitcherCache(objects.first);
        info.setSecondaryStitcherCache(objects.second);
        // Every multi-view child render info receives the same cache pair as its parent.
        ClipRenderInfo.MultiViewInfo multiViewInfo = info.getMultiViewInfo();
        if (multiViewInfo != null && multiViewInfo.mClipRenderInfos != null) {
            for (ClipRenderInfo clipRenderInfo : multiViewInfo.mClipRenderInfos) {
                clipRenderInfo.setMainStitcherCache(objects.first);
                clipRenderInfo.setSecondaryStitcherCache(objects.second);
            }
        }
    }

    /**
     * 获取第一轨的素材类型。
     *
     * @param proxyDelegate 可能为null
     */
    private ClipType getFirstTrackClipType(int index, IProjectParams projectParams, IPlayVideoParams
            playVideoParams, ProxyDelegate proxyDelegate) {
        if (enableSubStreamAsFirstTrack(index, projectParams, playVideoParams, proxyDelegate)) {
            sLogger.d("[VideoPlayerView] index:" + index + " ," + "getFirstTrackClipType: Sub");
            return ClipType.Sub;
        }

        sLogger.d("[VideoPlayerView] index:" + index + " ," + "getFirstTrackClipType: Main");
        return ClipType.Main;
    }

    /**
     * 是否用子码流作为第一轨视频解码。
     *
     * @param index         素材序号
     * @param proxyDelegate 可能为null
     */
    private boolean enableSubStreamAsFirstTrack(int index, IProjectParams projectParams, IPlayVideoParams
            playVideoParams, ProxyDelegate proxyDelegate) {
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        // Any one of these choices selects the sub stream: main disabled, the index listed for
        // extra sub-stream, proxy backed by LRV, or sub-stream playback without main/sub
        // switching.
        boolean enableLrvHighQuality = !videoParams.isEnableMain()
                || (videoParams.isEnableLrv() && playVideoParams.getExtraSubStreamIndexList().contains(index))
                || isUseLrvForProxy(videoParams, playVideoParams, proxyDelegate)
                || (videoParams.isEnableLrv() && playVideoParams.isEnableSubStreamPlay() && !playVideoParams.isNeedSwitchBetweenMainAndSubStream());
        // Whatever the preference, the sub stream is used only if its file exists.
        return enableLrvHighQuality && hasSubStreamFile(videoParams);
    }

    /**
     * 获取第二轨的素材类型，没有第二轨时返回null。
     *
     * @param index 素材序号
     */
    private ClipType getSecondTrackClipType(int index, IProjectParams projectParams, IPlayVideoParams
            playVideoParams, List<ProxyDelegate> proxyDelegateList) {
        // A null delegate list yields a null delegate rather than skipping the lookup.
        ProxyDelegate proxyDelegate = Optional.ofNullable(proxyDelegateList)
                .map(list -> list.get(index))
                .orElse(null);
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);

        // 第一轨已使用子码流时，不再有第二轨
        if (getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegate) == ClipType.Sub) {
            sLogger.d("[VideoPlayerView] index:" + index + " ," + "getSecondTrackClipType: empty");
            return null;
        }

        // A second sub-stream track is added only for optional transitions, sub-stream seeking or
        // main/sub switching. It also needs an existing sub-stream file and LRV enabled.
        boolean addTransition = playVideoParams.isEnableOptionalTransition()
                || (proxyDelegateList != null && useSubStreamSeek(projectParams, proxyDelegateList, playVideoParams))
                || playVideoParams.isNeedSwitchBetweenMainAndSubStream();
        boolean enableLrv = videoParams.isEnableLrv();
        if (addTransition && hasSubStreamFile(videoParams) && enableLrv) {
            sLogger.d("[VideoPlayerView] index:" + index + " ," + "getSecondTrackClipType: Sub");
            return ClipType.Sub;
        }
        sLogger.d("[VideoPlayerView] index:" + index + " ," + "getSecondTrackClipType: empty");
        return null;
    }

    private Asset tryLoadLrvAsset(int index, IProjectParams projectParams) {
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);
        return videoParams.loadLrvVideoAsset();
    }

    final boolean isCanceled(int playId) {
        // A negative mPlayId cancels every pending load; otherwise any playId other than the
        // current one counts as cancelled. mPlayId is volatile because load phases read it while
        // another thread may replace it.
        return mPlayId < 0 || playId != this.mPlayId;
    }

    /**
     * Builds every per-clip delegate under the write lock. Apart from the flash list, each list
     * holds exactly one entry per clip, in clip order. The runnable queues are created outside the
     * lock.
     */
    private void createDelegates() {
        mRenderRunnableDeque = new LinkedList<>();
        mUpdateStabilizerRunnableList = new ArrayList<>();
        withTryWriteLock(new RunnableWithName("createDelegates", () -> {
            mWatermarkDelegate = new WatermarkDelegate(mProjectParams);
            mProxyDelegateList = new ArrayList<>();
            mRenderOptionDelegateList = new ArrayList<>();
            mCameraDelegateList = new ArrayList<>();
            mTransformDelegateList = new ArrayList<>();
            mExtraViewDelegateList = new ArrayList<>();
            mMultiViewDelegateList = new ArrayList<>();
            mFlashDelegateList = new ArrayList<>();
            mCropViewRectDelegateList = new ArrayList<>();

            List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
            for (int i = 0; i < videoParamsList.size(); i++) {
                IVideoParams videoParams = videoParamsList.get(i);
                final int index = i;

                // Holds one empty slot per clip so that index i in this list lines up with clip i
                // in videoParamsList. Later code can then set an entry by clip index without
                // growing the list.
                mUpdateStabilizerRunnableList.add(null);

                ProxyDelegate proxyDelegate = new ProxyDelegate(getContext());
                proxyDelegate.setProxyDelegateCallback(new ProxyDelegate.IProxyDelegateCallback() {
                    @Override
                    public void onPrepareProxyFileProgress(double progress) {
                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onGenerateProxyFileProgress(index, videoParamsList.size(), (float) progress);
                        }
                    }
                });
                double[] playRangeTmp = mPlayVideoParams.getCustomizedPlayRange();
                // Play range is used only when it is enabled and the customized range is not
                // {-1.0, -1.0}. It is converted from project time to source time. Otherwise it is
                // null.
                double[] playRange =
                        mPlayVideoParams.isPlayRangeEnabled() && !Arrays.equals(playRangeTmp, new double[]{-1.0, -1.0}) ?
                                new double[]{convertMediaTimeToSrcTime(playRangeTmp[0]), convertMediaTimeToSrcTime(playRangeTmp[1])}
                                : null;
                float maxDuration = mPlayVideoParams.getApplyProxyMaxDuration();
                // The proxy file is limited to the play range only when that option is on.
                // Otherwise the whole clip is used, subject to the max duration.
                proxyDelegate.setProxyParams(videoParams, maxDuration, mPlayVideoParams.isUsePlayRangeToGenerateProxyFile() ? playRange : null);
                mProxyDelegateList.add(proxyDelegate);
                mRenderOptionDelegateList.add(new RenderOptionDelegate(videoParams, videoParams, null));

                CameraDelegate cameraDelegate = new CameraDelegate();
                cameraDelegate.setCameraParams(videoParams);
                cameraDelegate.lockYawRange(mPlayVideoParams.getLockYawRange());
                cameraDelegate.lockPitchRange(mPlayVideoParams.getLockPitchRange());
                mCameraDelegateList.add(cameraDelegate);

                // These capture the play id and params in force when the delegate is built. A
                // stabilizer load fired later is then tied to this play session, not to whatever
                // the fields hold by then.
                int playId = mPlayId;
                IProjectParams projectParams = mProjectParams;
                IPlayVideoParams playVideoParams = mPlayVideoParams;
                TransformDelegate transformDelegate = new TransformDelegate();
                transformDelegate.setTransformParams(VideoParamsExtKt.toTransformDelegateParams(videoParams), new IStatePointProvider.IRecordCallbackPrepareCallback() {
                    @Override
                    public void loadStabilizer() {
                        videoParams.setNeedStabilizer(true);
                        performLoadStabilizer(playId, projectParams, playVideoParams, 0, 1, index, videoParams);
                    }
                });
                mTransformDelegateList.add(transformDelegate);

                ExtraViewDelegate extraViewDelegate = new ExtraViewDelegate();
                extraViewDelegate.setExtraViewParams(videoParams);
                extraViewDelegate.init(videoParams, new IViewDecorationListener() {
                    @Override
                    public double[] spherePointToScreenPoint(double[] point) {
                        return VideoPlayerView.this.spherePointToScreenPoint(point);
                    }

                    @Override
                    public double[] spherePointToScreenPoint(double[] point, RectInfo rectInfo) {
                        return VideoPlayerView.this.spherePointToScreenPoint(point, rectInfo);
                    }

                    @Override
                    public RectInfo getMainRectInfo() {
                        return VideoPlayerView.this.getMainRectInfo();
                    }

                    // Clamps a project time to this clip's own source time. If the time falls in
                    // clip 2 and this is clip 2, it returns the position inside the clip. If it
                    // falls in clip 1, it returns 0. If it falls in clip 3, it returns this clip's
                    // trim end.
                    @Override
                    public double convertMediaTimeToSrcTime(double mediaTime) {
                        SrcPosition position = VideoPlayerView.this.convertMediaTimeToSrcPosition(mediaTime);
                        if (position.mIndex == index) {
                            return position.mPosition;
                        } else if (position.mIndex < index) {
                            return 0;
                        } else {
                            return videoParams.getTrimEnd();
                        }
                    }

                    @Override
                    public SrcPosition convertMediaTimeToSrcPosition(double mediaTime) {
                        return VideoPlayerView.this.convertMediaTimeToSrcPosition(mediaTime);
                    }

                    @Override
                    public double convertSrcTimeToMediaTime(double srcTime) {
                        // The given source time is always taken as belonging to this delegate's
                        // clip index.
                        return convertSrcPositionToMediaTime(new SrcPosition(index, srcTime));
                    }

                    @Override
                    public double convertSrcPositionToMediaTime(SrcPosition srcPosition) {
                        return VideoPlayerView.this.convertSrcPositionToMediaTime(srcPosition);
                    }

                    @Override
                    public double getVideoCurrentPosition() {
                        return VideoPlayerView.this.getVideoCurrentPosition();
                    }
                }, false);
                mExtraViewDelegateList.add(extraViewDelegate);

                MultiViewDelegate multiViewDelegate = new MultiViewDelegate();
                multiViewDelegate.setMultiViewParams(videoParams, videoParams, getNormalPointProvider(i));
                mMultiViewDelegateList.add(multiViewDelegate);

                // Flash delegates are created only when flash is applied. This list can be empty
                // and is not index-aligned with the clips.
                if (mPlayVideoParams.isApplyFlash()) {
                    FlashDelegate flashDelegate = new FlashDelegate();
                    flashDelegate.setFlashParams(videoParams);
                    mFlashDelegateList.add(flashDelegate);
                }

                CropViewRectDelegate cropViewRectDelegate = new CropViewRectDelegate();
                cropViewRectDelegate.setCropViewRectParams(videoParams);
                mCropViewRectDelegateList.add(cropViewRectDelegate);
            }

            // KMP 播放时使用 Transition 转场，否则使用 CutScene 转场
            if (mProjectParams.isUseKMPStream()) {
                mTransitionDelegateList = new ArrayList<>();
                List<ITransitionMetaData> transitionData = mProjectParams.getTransitionMetaDataList();
                // There is one transition per gap between clips. Three clips give two transitions,
                // and one or zero clips give none. Missing metadata is padded with the invalid
                // transition.
                for (int i = 0; i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                    TransitionDelegate transitionDelegate = new TransitionDelegate();
                    if (i < transitionData.size()) {
                        transitionDelegate.setTransition(transitionData.get(i));
                    } else {
                        transitionDelegate.setTransition(ITransitionMetaData.Companion.getINVALID());
                    }
                    mTransitionDelegateList.add(transitionDelegate);
                }
            } else {
                mCutSceneDelegateList = new ArrayList<>();
                List<ICutScene> cutSceneData = mProjectParams.getCutSceneList();
                // Missing cut scenes are padded with a NONE cut scene, so every gap still has a
                // delegate.
                for (int i = 0; i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                    CutSceneDelegate cutScene = new CutSceneDelegate();
                    if (i < cutSceneData.size()) {
                        cutScene.setCutScene(cutSceneData.get(i));
                    } else {
                        cutScene.setCutScene(new LocalLottieCutScene(LottieCutScene.Type.NONE, 0));
                    }
                    mCutSceneDelegateList.add(cutScene);
                }
            }

            mPlayExtraViewDelegate = new PlayerExtraViewDelegate();
            mPlayExtraViewDelegate.init(mProjectParams, this, mPlayVideoParams.getPlayerDecorationList());
            mAnimationDelegate = new AnimationDelegate();
        }));
    }

    private Pair<ClipType, ClipType> getTrackClipTypePair(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList, int i,
                                                          boolean isPlayFirstTrackBlack, boolean isPlaySecondTrackBlack, ProxyDelegate proxyDelegate) {
        // A black first track is treated as Main. A black second track gives null, meaning there
        // is no second track.
        ClipType firstTrackClipType = isPlayFirstTrackBlack ? ClipType.Main : getFirstTrackClipType(i, projectParams, playVideoParams, proxyDelegate);
        ClipType secondTrackClipType = isPlaySecondTrackBlack ? null : getSecondTrackClipType(i, projectParams, playVideoParams, proxyDelegateList);

        return new Pair<>(firstTrackClipType, secondTrackClipType);
    }

    private void preparePlayingMediaInfoBean(int i, HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> map,
                                             IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList) {
        // The proxy delegate is passed as null when the list is null or shorter than the clip
        // index.
        Pair<ClipType, ClipType> clipTypePair = getTrackClipTypePair(projectParams, playVideoParams, proxyDelegateList, i, false, false,
                proxyDelegateList == null || i >= proxyDelegateList.size() ? null : proxyDelegateList.get(i));
        Pair<PlaybackParams, PlaybackParams> mediaInfoBeanPair =
                createMediaInfoBeanPair(projectParams, playVideoParams, clipTypePair.first, clipTypePair.second, i);

        map.put(i, mediaInfoBeanPair);
    }

    private Pair<PlaybackParams, PlaybackParams> createMediaInfoBeanPair(IProjectParams projectParams, IPlayVideoParams playVideoParams,
                                                                         ClipType firstTrackClipType, ClipType secondTrackClipType,
                                                                         int i) {
        IVideoParams videoParams = projectParams.getVideoParamsList().get(i);

        PlaybackParams subPlayBackMediaInfoBean = null;
        boolean isMultiViewInit = false;
        // The sub playback provider is initialised only when one of the tracks asks for the Sub
        // stream and a provider exists.
        if ((firstTrackClipType == ClipType.Sub || secondTrackClipType == ClipType.Sub) &&
                videoParams.getSubPlaybackParamsProvider() != null) {
            isMultiViewInit = videoParams.getSubPlaybackParamsProvider().init();
            subPlayBackMediaInfoBean = videoParams.getSubPlaybackParamsProvider().get();
        }

        // 子流已初始化、两条轨道类型不同且第二条轨道有值、子流数据存在时使用双流，否则使用真实的路径
        boolean isMultiView = isMultiViewInit && firstTrackClipType != secondTrackClipType &&
                secondTrackClipType != null &&
                videoParams.getSubPlaybackParamsProvider().get() != null;

        PlaybackParams playBackMediaInfoBean1;
        // If the first track wants Sub but no sub params were obtained, it falls back to the
        // normal params for the chosen quality type.
        if (firstTrackClipType == ClipType.Sub && subPlayBackMediaInfoBean != null) {
            playBackMediaInfoBean1 = subPlayBackMediaInfoBean;
        } else {
            playBackMediaInfoBean1 = videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType());
            sLogger.d("createMediaInfoBeanPair width * height = " + videoParams.getWidthOrigin() + " * " + videoParams.getHeightOrigin());
        }

        // The second track gets params only in the dual-stream case. Otherwise it is null.
        PlaybackParams playBackMediaInfoBean2 = isMultiView ? subPlayBackMediaInfoBean : null;

        return new Pair<>(playBackMediaInfoBean1, playBackMediaInfoBean2);
    }

    /**
     * The provider reads the fields each time it is called. It returns null while the delegates or
     * params are not set up or the index is out of range.
     */
    private PlayStateUtils.INormalPointProvider getNormalPointProvider(int i) {
        return (timeMs, frameRateStatePoint) -> {
            if (mCameraDelegateList == null || mCameraDelegateList.size() <= i ||
                    mProjectParams == null ||
                    mProjectParams.getVideoParamsList().size() <= i) {
                return null;
            }

            IVideoParams videoParam = mProjectParams.getVideoParamsList().get(i);

            StatePoint statePoint;

            // 优先使用传入的状态点
            if (frameRateStatePoint != null) {
                // The passed state point is cloned so the caller's object is not changed. Only its
                // time is replaced with timeMs.
                statePoint = frameRateStatePoint.clone();
                statePoint.time = timeMs;
                statePoint.distance = frameRateStatePoint.distance;
                statePoint.fov = frameRateStatePoint.fov;
            } else {
                if (videoParam.getConstraint() != null) {
                    // 以原数据兜底
                    statePoint = new StatePoint();
                    statePoint.time = timeMs;
                    statePoint.distance = videoParam.getConstraint().getDefaultDistance();
                    statePoint.fov = videoParam.getConstraint().getDefaultFov();
                } else {
                    // With no constraint, a default StatePoint is returned and its time is not
                    // set.
                    statePoint = new StatePoint();
                }
            }

            return statePoint;
        };
    }

    private void prepareCutSceneData() {
        // KMP 播放时使用 Transition 转场，否则使用 CutScene 转场
        if (mProjectParams.isUseKMPStream()) {
            // The loop is bounded by both the delegate count and the number of gaps between clips.
            // A shorter delegate list or a shrunk clip list then cannot index past either one.
            for (int i = 0; i < mTransitionDelegateList.size() && i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                TransitionDelegate transitionDelegate = mTransitionDelegateList.get(i);
                if (transitionDelegate.needUpdateTransform()) {
                    // Both neighbouring clips must support the camera. Otherwise prepareData is
                    // not called at all for this transition, which differs from the null call in
                    // the else branch.
                    if (mCameraDelegateList.get(i).supportCamera() &&
                            mCameraDelegateList.get(i + 1).supportCamera()) {
                        double srcTimePair1 = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(i);

                        // Sampling 1 ms before the clip end keeps the position inside clip i. For
                        // a clip ending at 5000 ms, 4999 maps into clip i, while 5000 may already
                        // map to the next clip.
                        SrcPosition srcPositionPair1 = convertMediaTimeToSrcPosition(srcTimePair1 - 1); // 前个片段末尾
                        Transform startTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i).getTransform(srcPositionPair1.mPosition, srcPositionPair1.mFrameSrcTime));

                        // The end transform is sampled after the transition has run. For a 5000 ms
                        // clip end and a 500 ms transition, that is 5500 ms, read from clip i +
                        // 1's transform delegate.
                        SrcPosition srcPositionPair2 = convertMediaTimeToSrcPosition(srcTimePair1 + transitionDelegate.getTransitionDuration());//前个片段末尾+duration
                        Transform endTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i + 1).getTransform(srcPositionPair2.mPosition, srcPositionPair2.mFrameSrcTime));

                        transitionDelegate.prepareData(
                                new Transform[]{startTransform, endTransform},
                                mProjectParams.getScreenRatio(),
                                i);
                    }
                } else {
                    transitionDelegate.prepareData(null, null, i);
                }
            }
        } else {
            // Same rule as the transition branch, applied to cut scenes. Only the list matching
            // isUseKMPStream was created in createDelegates, so both methods must test the same
            // flag.
            for (int i = 0; i < mCutSceneDelegateList.size() && i < mProjectParams.getVideoParamsList().size() - 1; i++) {
                CutSceneDelegate cutSceneDelegate = mCutSceneDelegateList.get(i);
                if (cutSceneDelegate.needUpdateTransform()) {
                    if (mCameraDelegateList.get(i).supportCamera() &&
                            mCameraDelegateList.get(i + 1).supportCamera()) {
                        double srcTimePair1 = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(i);

                        SrcPosition srcPositionPair1 = convertMediaTimeToSrcPosition(srcTimePair1 - 1); // 前个片段末尾
                        Transform startTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i).getTransform(srcPositionPair1.mPosition, srcPositionPair1.mFrameSrcTime));

                        SrcPosition srcPositionPair2 = convertMediaTimeToSrcPosition(srcTimePair1 + cutSceneDelegate.getCutSceneDuration());//前个片段末尾+duration
                        Transform endTransform = TransformMapperKt.toPlatform(mTransformDelegateList.get(i + 1).getTransform(srcPositionPair2.mPosition, srcPositionPair2.mFrameSrcTime));

                        cutSceneDelegate.prepareData(
                                new Transform[]{startTransform, endTransform},
                                mProjectParams.getScreenRatio(),
                                i);
                    }
                } else {
                    cutSceneDelegate.prepareData(null, null, i);
                }
            }
        }
    }

    final void playInner(Boolean rebuildSourceInStart) {
        sLogger.i("playInner");
        // Each play gets a fresh decode id and registers a codec reference.
        // replaySourceForSoftDecode removes it when it terminates the render.
        mDecodeId = EventIdUtils.getEventId();
        CodecReferenceUtils.addDecodeCodeReference(mDecodeId);
        // build clips with project & options
        mProjectTrackList = new ProjectTrackListProjectWrapper(mProjectParams, true);
        BMGPreviewerSource projectTrackListSource = performGetSource(true, true, null, true);
        mProjectTrackList.setSource(PreviewerUtil.getPreviewerSource(projectTrackListSource));

        mProjectTrackListWithoutCutScene = new ProjectTrackListProjectWrapper(mProjectParams, true);
        BMGPreviewerSource source = performGetSource(true, false, null, true);
        mProjectTrackListWithoutCutScene.setSource(PreviewerUtil.getPreviewerSource(source));

        // A new latch is created on every play. The soft decode replay counts it down and clears
        // it.
        mPreparedLatch = new CountDownLatch(1);

        // A fresh list is passed to getSource on each play, so sub-stream entries from an earlier
        // play are not reused.
        mPlaySubStreamList = new ArrayList<>();
        preparePwPlaybackTrackerIfNeeded();
        BMGPreviewerSource bmgPreviewerSource = getSource(false, true, mPlaySubStreamList, false);
        mRender.rebuildRenderWithSource(bmgPreviewerSource, getOptions(true, rebuildSourceInStart), getRestorePlayPositionValid());
        mRender.setVolume(mPlayVideoParams.getVolume());

        mRender.setForceVideoKeyFrameOnly(mPlayVideoParams.isForceVideoKeyFrameOnly());

        // Spatial audio and beamforming are both turned on if any single clip has spatial audio
        // on.
        boolean isSpatialAudioOn = false;
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            if (videoParams.isSpatialAudioOn()) {
                isSpatialAudioOn = true;
                break;
            }
        }
        sLogger.d("isSpatialAudioOn = " + isSpatialAudioOn);
        mRender.setSpatialAudio(isSpatialAudioOn);
        mRender.enableBeamFormingAlgorithm(isSpatialAudioOn);
    }

    private void preparePwPlaybackTrackerIfNeeded() {
        PwPlaybackTracker pwGLRenderTracker = mPlayVideoParams.getPwPlaybackTracker();
        if (pwGLRenderTracker != null) {
            sLogger.d("preparePwPlaybackTrackerIfNeeded");
            mRender.SetPwPlaybackTracker(pwGLRenderTracker);
        }
    }

    private void replaySourceForSoftDecode(int playId) {
        // Only the current play session may rebuild. An id of -1 or lower, or one from an older
        // play, is logged and ignored.
        if(playId > -1 && playId == mPlayId){
            sLogger.i("replaySourceForSoftDecode");
            // The flag is set before the renderer is recreated and playInner runs again.
            mIsPlayWithSoftDecode = true;
            // Releases anyone waiting on the old preparation before the render is torn down. The
            // field is nulled so the latch is not counted down twice.
            if (mPreparedLatch != null) {
                mPreparedLatch.countDown();
                mPreparedLatch = null;
            }
            // Terminating the render also drops its frame track and releases the decode reference
            // that playInner registered under mDecodeId.
            if (mRender != null) {
                mRender.terminate();
                mRender = null;
                mPlayerFrameTrack = null;
                CodecReferenceUtils.removeDecodeCodeReference(mDecodeId);
            }
            createRenderer();
            playInner(null);
        }else{
            sLogger.w("replaySourceForSoftDecode, but maybe player is destroy. playId: " + playId + ", mPlayId: " + mPlayId);
        }
    }

    /**
     * Clamps the restore position into [0, total duration] and logs an error for each clamp. For
     * example, -5 becomes 0, and 12000 with a 10000 duration becomes 10000.
     */
    private double getRestorePlayPositionValid() {
        double restorePlayPosition = mPlayVideoParams.getRestorePlayPosition();
        if (restorePlayPosition < 0) {
            sLogger.e("restorePlayPosition(" + restorePlayPosition + ") < 0");
            restorePlayPosition = 0;
        }
        double duration = getVideoTotalDuration();
        if (restorePlayPosition > duration) {
            sLogger.e("restorePlayPosition(" + restorePlayPosition + ") > duration(" + duration + ")");
            restorePlayPosition = duration;
        }
        return restorePlayPosition;
    }

    /**
     * Runs inside the GET_SOURCE replay phase. subIndexList is an out-parameter: the index of
     * every clip that plays from its sub track is appended to it.
     */
    private BMGPreviewerSource getSource(boolean forceMain, boolean applyTransition, List<Integer> subIndexList, boolean isForSubSeek) {
        return executePlaybackPhase(ReplayPhase.GET_SOURCE, () -> {
            return performGetSource(forceMain, applyTransition, subIndexList, isForSubSeek);
        });
    }

    private BMGPreviewerSource performGetSource(boolean forceMain, boolean applyTransition, List<Integer> subIndexList, boolean isForSubSeek) {
        // The lock is taken before the try, so the finally block only unlocks a lock that is held.
        // The read lock covers the whole clip-array build.
        mReadLock.lock();
        sLogger.i("lockDebug,BMGPreviewerSource read lock acquired, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        try {
            return getSource(
                    mProjectParams,
                    getBMGSourceClips(
                            mProjectParams,
                            mPlayVideoParams,
                            mProxyDelegateList,
                            forceMain,
                            applyTransition,
                            subIndexList,
                            isForSubSeek
                    )
            );
        } finally {
            sLogger.i("lockDebug,BMGPreviewerSource read lock released, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
            mReadLock.unlock();
        }
    }

    /**
     * There are two BGM modes. With whole-track BGM data there is one entire BGM clip with its
     * weight. Otherwise there is no entire clip, and per-clip build configs use the clip weight.
     * The BGM cache is enabled either way.
     */
    private BMGPreviewerSource getSource(IProjectParams projectParams, BMGSourceClip[] bmgSourceClips) {
        BMGPreviewerSource source;
        if (projectParams.containsBgmData()) {
            source = BMGPreviewerSourceBuilder.buildPreviwerSouce(bmgSourceClips,
                BMGUtils.prepareEntireBgmSourceClip(projectParams.getBgmUrl(),
                    projectParams.getBgmDuration(), projectParams.getBgmOffset(),
                    projectParams.getBgmVolume()),
                projectParams.getBgmWeight(),
                projectParams.getCacheCutSceneProjectPath());
        } else {
            source = BMGPreviewerSourceBuilder.buildPreviwerSouce(bmgSourceClips,
                null, projectParams.getBgmClipWeight(),
                projectParams.getCacheCutSceneProjectPath());
            source.setBgmClipBuildConfigs(BMGUtils.prepareBgmClipBuildConfig(projectParams.getBgmClipList()));
        }
        source.setEnableBGMCache(true);
        return source;
    }

    /**
     * Builds one source clip per video params entry, in the same order. Index i also indexes
     * proxyDelegateList, so when that list is non-null it must be at least as long.
     */
    private BMGSourceClip[] getBMGSourceClips(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList, boolean forceMain, boolean applyTransition, List<Integer> subIndexList, boolean isForSubSeek) {
        BMGSourceClip[] bmgSourceClips = new BMGSourceClip[projectParams.getVideoParamsList().size()];
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            BMGPreviewerSource.FileSourceClip.SubFileSourceClip subFileSourceClip = null;
            Pair<ClipType, ClipType> clipTypePair = getTrackClipTypePair(projectParams, playVideoParams, proxyDelegateList, i, forceMain, isForSubSeek, proxyDelegateList != null ? proxyDelegateList.get(i) : null);
            boolean hasSubTrack = clipTypePair.first == ClipType.Sub || clipTypePair.second == ClipType.Sub;
            // A sub track counts only if a provider exists and its init() succeeds. init() is
            // called here for every clip whose type pair asks for Sub.
            if (hasSubTrack) {
                hasSubTrack = videoParams.getSubPlaybackParamsProvider() != null && videoParams.getSubPlaybackParamsProvider().init();
            }
            Pair<PlaybackParams, PlaybackParams> mediaInfoBeanPair = createMediaInfoBeanPair(projectParams, playVideoParams, clipTypePair.first, clipTypePair.second, i);
            // A separate sub file is attached only when the second type is Sub and differs from
            // the first. When the main track itself is Sub, no extra sub file is added. Only the
            // first sub URL is used.
            if (hasSubTrack && mediaInfoBeanPair.second != null && clipTypePair.second != clipTypePair.first && clipTypePair.second != null) {
                subFileSourceClip = new BMGPreviewerSource.FileSourceClip.SubFileSourceClip();
                subFileSourceClip.mUrl = mediaInfoBeanPair.second.urls[0];
                subFileSourceClip.mMediaPartSize = mediaInfoBeanPair.second.extraInfoPos;
                subFileSourceClip.mBitrate = mediaInfoBeanPair.second.bitrate;
                subFileSourceClip.mVideoFramerate = mediaInfoBeanPair.second.fps;
                subFileSourceClip.mWidth = mediaInfoBeanPair.second.originWidth;
                subFileSourceClip.mHeight = mediaInfoBeanPair.second.originHeight;
                subFileSourceClip.mHasAudio = mediaInfoBeanPair.second.hasAudio;
            }
            boolean proxy;
            if (proxyDelegateList != null && applyProxy(i, projectParams, playVideoParams, proxyDelegateList.get(i))) {
                proxy = true;
            } else {
                proxy = false;
            }

            int trackCount;
            // When the main track plays from sub params, the track count is forced to 1 and the
            // index is reported. Otherwise the count comes from the main params.
            boolean useSubTrack = clipTypePair.first == ClipType.Sub && mediaInfoBeanPair.first != null;
            if (useSubTrack) {
                if (subIndexList != null) {
                    subIndexList.add(i);
                }
                trackCount = 1;
            } else {
                trackCount = mediaInfoBeanPair.first.videoTrackCount;
            }
            sLogger.d("videoParams.getAudioMode() = " + videoParams.getAudioMode());
            long transitionTimeInMs = 0;
            PlaybackParams param = mediaInfoBeanPair.first;
            if (projectParams.isUseKMPStream()) {
                // A transition time is only taken for clips before the last one, and only when the
                // list has an entry for i, cut scenes are applied, and applyTransition is set.
                // Otherwise it stays 0. KMP streams read transition metadata, others read the cut
                // scene list.
                if (i < projectParams.getVideoParamsList().size() - 1 && i < projectParams.getTransitionMetaDataList().size() && playVideoParams.isApplyCutScene() && applyTransition) {
                    ITransitionMetaData curCutScene = projectParams.getTransitionMetaDataList().get(i);
                    transitionTimeInMs = TransitionDelegate.Companion.getTransitionDuration(curCutScene);
                }
            } else {
                if (i < projectParams.getVideoParamsList().size() - 1 && i < projectParams.getCutSceneList().size() && playVideoParams.isApplyCutScene() && applyTransition) {
                    ICutScene curCutScene = projectParams.getCutSceneList().get(i);
                    transitionTimeInMs = CutSceneDelegate.getCutSceneDuration(curCutScene);
                }
            }
            // Source fields take precedence in this order: proxy, then the clip's own params, then
            // the sub-track playback params.
            String[] urls = proxy ? proxyDelegateList.get(i).getProxyUrls() : param.urls;
            boolean isVideo = !useSubTrack ? videoParams.isVideo() : param.isVideo;
            double fps = proxy ? proxyDelegateList.get(i).getProxyFps() : !useSubTrack ? videoParams.getFps() : param.fps;
            double durationMs = proxy ? proxyDelegateList.get(i).getProxyDurationInMs() : !useSubTrack ? videoParams.getDurationInMs() : param.durationMs;
            boolean hasAudio = videoParams.isHasAudio();
            if (useSubTrack) {
                // A sub-track clip has audio only if both the clip and the sub stream report
                // audio.
                hasAudio = hasAudio && param.hasAudio;
            }
            float sourceVolume = videoParams.getSourceVolume();
            List<SpeedSection> speedSectionList = videoParams.getSpeedSectionList();
            double speedFactor = videoParams.getSpeedFactor();
            double startTimeInMs = videoParams.getTrimStart();
            double endTimeInMs = videoParams.getTrimEnd();
            // Sub-track clips get a threshold of 0 instead of the configured value.
            float muteBgmWhenSpeedMoreThan = !useSubTrack ? playVideoParams.getMuteBgmWhenSpeedMoreThan() : 0f;
            long[] offsets;
            // Proxy files use a single 0 offset. Sub tracks use their one extraInfoPos. Main
            // tracks use the clip's own offset array.
            if (proxy) {
                offsets = new long[]{0};
            } else {
                offsets = !useSubTrack ? videoParams.getExtraInfoPos() : new long[]{param.extraInfoPos};
            }
            // The flag after the output height is the inverse of proxy. The image scale factor is
            // 1 unless auto scale is on. The optional transition is never enabled for DASH
            // streams. A first-audio delay of Integer.MAX_VALUE is passed as 0.
            bmgSourceClips[i] = BMGUtils.prepareBMGSourceClip(urls, isVideo, fps, durationMs, hasAudio,
                sourceVolume, speedSectionList, speedFactor, startTimeInMs, endTimeInMs, transitionTimeInMs, muteBgmWhenSpeedMoreThan,
                offsets, true,
                proxy ? proxyDelegateList.get(i).getOutputWidth() : (!useSubTrack ? videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType()).originWidth : param.originWidth)
                , proxy ? proxyDelegateList.get(i).getOutputHeight() : (!useSubTrack ? videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType()).originHeight : param.originHeight)
                , !proxy,
                videoParams.getAudioMode(), videoParams.isAudioAmbisonicsOn(),
                videoParams.getAudioAmbisonicsChannelCount(),
                videoParams.isEnableVoiceEnhanceModel(), MediaModule.getVoiceEnhanceModelPath(),
                videoParams.isEnableAiDenoiseWindModel(), MediaModule.getAiDenoiseWindModelPath(),
                playVideoParams.isImageAutoScaleEnabled() ? videoParams.getImageScaleFactor() : 1,
                subFileSourceClip, playVideoParams.isEnableOptionalTransition() && param.streamMediaProtocolType != PlaybackParams.StreamMediaProtocol.DASH,
                playVideoParams.getSpeedThresholdForKeyFrameOnly(),
                videoParams.getDuckVolumeData(),
                trackCount,
                param.videoTrackReverse, videoParams.isEnableDiskCache(), param.audioTrackCount,
                videoParams.getFirstAudioTrackWeight(),
                videoParams.getFirstAudioTrackDelayMs() == Integer.MAX_VALUE ? 0 : videoParams.getFirstAudioTrackDelayMs()
            );
        }
        return bmgSourceClips;
    }

    private void resetBadFrameNotifyState() {
        mBadFrameCount = 0;
        mHasNotifiedBadFrameInPlayback = false;
    }

    // Builds the player options (keyed by numeric option ids); returns null when neither requested nor needed for sub-stream seek.
    private Options getOptions(boolean isForSubSeek, Boolean isCopyVideoHwaccel) {
        // Options are built only when the caller asks for sub-seek or every clip qualifies for
        // sub-stream seek. Otherwise this returns null.
        if (isForSubSeek || useSubStreamSeek()) {
            boolean enableSeekOptimization = false;
            boolean hasRemoteVideo = false;
            for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                // Set when at least one clip is not local.
                hasRemoteVideo |= !videoParams.isLocal();
            }
            Options options = new Options();
            sLogger.d("isEnableHttp3: " + mPlayVideoParams.isEnableHttp3() + ", isCopyVideoHwaccel = " + isCopyVideoHwaccel);
            options.setBool(7, hasRemoteVideo);
            options.setBool(8, true);
            // An explicit isCopyVideoHwaccel argument wins over the computed value.
            options.setBool(2, isCopyVideoHwaccel != null ? isCopyVideoHwaccel : copyVideoHwaccel(mProjectParams, mPlayVideoParams));
            options.setInt(1058, 2);
            options.setInt(1066, 560);
            if (mPlayVideoParams.getNetId() != null) {
                options.setInt64(10, mPlayVideoParams.getNetId());
            }
            if (mPlayVideoParams.getBgmNetId() != null) {
                options.setInt64(12, mPlayVideoParams.getBgmNetId());
            }
            options.setBool(32, MediaModule.isMediaCodecDontSetYuv420FlexibleOn());
            boolean kEnableVideoHwaccel;
            // Once soft decode is chosen, mIsPlayWithSoftDecode stays true and is fed back into
            // later decisions. Hardware decode is off if the params disable it or soft decode is
            // chosen.
            if (mPlayVideoParams.isVideoHwaccelEnabled()) {
                kEnableVideoHwaccel = true;
                boolean shouldUseSoftDecode = shouldUseSoftDecode(mIsPlayWithSoftDecode);
                if (shouldUseSoftDecode && !mIsPlayWithSoftDecode) {
                    mIsPlayWithSoftDecode = true;
                }
                if (shouldUseSoftDecode) {
                    kEnableVideoHwaccel = false;
                }
            } else {
                kEnableVideoHwaccel = false;
            }
            sLogger.d("kEnableVideoHwaccel = " + kEnableVideoHwaccel + " (paramsEnabled=" + mPlayVideoParams.isVideoHwaccelEnabled() + ")");
            options.setBool(1, kEnableVideoHwaccel);
            options.setBool(1320, true);
            // Option 34 is set only when sweepy render is supported and the decoder supports it.
            // Otherwise it is left unset.
            if (isRenderRenderSweepyEnabled() && CodecSupportParamUtils.isMediacodecDecoderSupportMaxImage8()) {
                options.setInt(34, 8);
            }
            // Falls back to 0.195 when no down-sampling factor is configured.
            double keyFrameSampleRatio = mPlayVideoParams.getCutscenesCacheDownSamplingFactor() != null ? mPlayVideoParams.getCutscenesCacheDownSamplingFactor() : 0.195;
            options.setDouble(1065, keyFrameSampleRatio);
            // This is true if either sub-stream seek or sub-stream play is enabled; otherwise it
            // takes the local flag, which is false here.
            options.setBool(1300, mPlayVideoParams.isUseSubStreamSeek() || mPlayVideoParams.isEnableSubStreamPlay() ? true : enableSeekOptimization);
            options.setBool(1327, mPlayVideoParams.isEnableTolerantMediaErrors());
            // Runs after every fixed setting above is in place.
            applyVideoOptions(options);
            return options;
        }
        return null;
    }

    private boolean isRenderRenderSweepyEnabled() {
        if (isSweepyRenderSupported()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A copy is needed when the GPU feature is missing or any clip needs CPU access to input
     * frames. When the Vulkan check is requested, a missing Vulkan share support also requires a
     * copy.
     */
    final boolean copyVideoHwaccel(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        boolean gpuSupport = GPUUtil.isGPUFeatureSupported();
        boolean isCpuAccessRequired = isCpuAccessRequired(projectParams, playVideoParams);
        if (playVideoParams.shouldCheckVulkan()) {
            boolean isVulkanShareSupport = RenderModelUtil.isVulkanShareSupport();
            sLogger.i("copyVideoHwaccel: gpuSupport = " + gpuSupport + ", isCpuAccessRequired = " + isCpuAccessRequired + ", isVulkanShareSupport = " + isVulkanShareSupport);
            return !gpuSupport || isCpuAccessRequired || !isVulkanShareSupport;
        } else {
            return !gpuSupport || isCpuAccessRequired;
        }
    }

    private boolean useSubStreamSeek() {
        return useSubStreamSeek(mProjectParams, mProxyDelegateList, mPlayVideoParams);
    }

    /**
     * True only if every clip has LRV on, sub-stream seek enabled, no proxy, exactly one sub URL,
     * and is not local. An empty clip list returns true. The proxy list is read only once the
     * first two checks pass.
     */
    protected boolean useSubStreamSeek(IProjectParams projectParams, List<ProxyDelegate> proxyDelegateList, IPlayVideoParams playVideoParams) {
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            if (!videoParams.isEnableLrv() || !playVideoParams.isUseSubStreamSeek() || applyProxy(i, projectParams, playVideoParams, proxyDelegateList.get(i)) || !hasSubStreamFile(videoParams) || videoParams.isLocal()) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSubStreamFile(IVideoParams videoParams) {
        // The provider must return params with exactly one URL.
        return videoParams.getSubPlaybackParamsProvider() != null && videoParams.getSubPlaybackParamsProvider().get() != null && videoParams.getSubPlaybackParamsProvider().get().urls.length == 1;
    }

    /**
     * Builds a throwaway render info per clip, mirroring its render settings, and returns true at
     * the first clip whose input frames need CPU access.
     */
    private boolean isCpuAccessRequired(IProjectParams projectParams, IPlayVideoParams playVideoParams) {
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            PlaybackParams playbackParams = videoParams.getPlaybackParamByType(playVideoParams.getWorkUrlQualityType());
            RenderOptionDelegate renderOptionDelegate = new RenderOptionDelegate(videoParams, videoParams, playbackParams);
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);
            RenderModelType renderModelType = renderOptionDelegate.getRenderModelType(playVideoParams.getRenderModelType());
            final boolean needStabilizer;
            // A runtime stabilizer, when set, decides by its type. Otherwise the clip's own flag
            // decides.
            if (videoParams.getRuntimeStabilizer() == null) {
                needStabilizer = videoParams.isNeedStabilizer();
            } else {
                needStabilizer = videoParams.getRuntimeStabilizer() instanceof BMGRuntimeStabilization;
            }
            clipRenderInfo.setDynamicStitchType(renderOptionDelegate.getDynamicStitchType(renderOptionDelegate.isDynamicStitchOn(), videoParams.isColorAdjustEnabled(), false,
                    renderModelType.getType(), needStabilizer, true));
            clipRenderInfo.setImageFusion(false);
            clipRenderInfo.setBitDepth(videoParams.getBitDepth());
            clipRenderInfo.setMaximumBitDepth(videoParams.getMaximumBitDepth());
            clipRenderInfo.setColorSpace(videoParams.getNativeGLFilterColorSpace());
            if (clipRenderInfo.isInputFrameCpuAccessRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the currently playing main params where recorded, else the clip's params for the
     * current quality type.
     */
    private boolean mainStreamContainDash() {
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            if (getPlayMainMediaInfoBean(i).streamMediaProtocolType == PlaybackParams.StreamMediaProtocol.DASH) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private PlaybackParams getPlayMainMediaInfoBean(int index) {
        return mPlayingMediaInfoBeanMap.get(index) != null ? mPlayingMediaInfoBeanMap.get(index).first :
                mProjectParams.getVideoParamsList().get(index > mProjectParams.getVideoParamsList().size() ? 0 : index)
                        .getPlaybackParamByType(mPlayVideoParams.getWorkUrlQualityType());
    }

    public void setLoadingImageResId(int resId) {
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setLoadingImageResId(resId);
        }
    }

    public void setLoadingBackgroundColor(@ColorInt int color) {
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setLoadingBackgroundColor(color);
        }
    }

    /**
     * The loading overlay is only changed on the main thread; calls from other threads are posted.
     */
    final void setLoading(boolean isLoading) {
        sLogger.d("setLoading " + isLoading);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            post(() -> setLoadingInner(isLoading));
        } else {
            setLoadingInner(isLoading);
        }
    }

    private void onLoadingFinish() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // The posted path notifies only if the view is still prepared when the task runs. The
            // direct main-thread path does not check.
            post(() -> {
                if (mBasePlayerViewListener != null && isPrepared()) {
                    mBasePlayerViewListener.onLoadingFinish();
                }
            });
        } else {
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onLoadingFinish();
            }
        }
    }

    private void setLoadingInner(boolean isLoading) {
        if (isLoading) {
            // -1 means no custom image, so the current image is kept.
            if (mPlayVideoParams.getLoadingImageResId() != -1) {
                mLoadingImageView.setImageResource(mPlayVideoParams.getLoadingImageResId());
            }
            mLoadingImageView.setBackgroundColor(mPlayVideoParams.getLoadingBackgroundColor());
            mLoadingImageView.setVisibility(VISIBLE);
        } else {
            mLoadingImageView.setVisibility(GONE);
        }
        // The listener fires only on an actual change. Repeated calls with the same value only
        // refresh the overlay.
        if (mIsLoading != isLoading) {
            mIsLoading = isLoading;
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onLoadingStatusChanged();
            }
        }
    }

    public void setVolume(float volume) {
        checkMainThread();
        // Before preparation the call is dropped entirely, so the volume is not stored either.
        if (!isPrepared()) {
            return;
        }
        mPlayVideoParams.setVolume(volume);
        mRender.setVolume(volume);
    }

    public void setBgmVolume(@Nullable Integer clipIndex, float volume) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // A null index targets the whole-track BGM at audio index 0. Otherwise the index must fall
        // inside the BGM clip list; out-of-range indexes and null clips are silently ignored.
        if (clipIndex == null) {
            if (mProjectParams != null) {
                mProjectParams.setBgmVolume(volume);
                mRender.setAudioVolume(10, 0, volume);
            }
        } else {
            if (mProjectParams != null) {
                List<BgmClip> bgmClipList = mProjectParams.getBgmClipList();
                if (bgmClipList != null && clipIndex >= 0 && clipIndex < bgmClipList.size()) {
                    BgmClip bgmClip = bgmClipList.get(clipIndex);
                    if (bgmClip != null) {
                        double clipVolume = volume;
                        bgmClip.setVolume(clipVolume);
                        mRender.setAudioVolume(10, clipIndex, clipVolume);
                    }
                }
            }
        }
    }

    public void setSourceVolume(int index, float volume) {
        // Main-thread only. Does nothing until prepared.
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = null;
        IProjectParams project = mProjectParams;
        if (project != null) {
            List<IVideoParams> videoParamsList = project.getVideoParamsList();
            // An out-of-range index or a null entry is ignored without an error.
            if (videoParamsList != null && index >= 0 && index < videoParamsList.size()) {
                videoParams = videoParamsList.get(index);
                if (videoParams != null) {
                    videoParams.setSourceVolume(volume);
                    mRender.setAudioVolume(0, index, volume);
                }
            }
        }
    }

    public void setFirstAudioTrackWeight(int index, double volume) {
        checkMainThread();
        if (!isPrepared()) return;
        sLogger.d("setFirstAudioTrackMix index = " + index + ", weight = " + volume);
        IVideoParams videoParams = null;
        IProjectParams project = mProjectParams;
        if (project != null) {
            List<IVideoParams> videoParamsList = project.getVideoParamsList();
            if (videoParamsList != null && index >= 0 && index < videoParamsList.size()) {
                videoParams = videoParamsList.get(index);
                if (videoParams != null) {
                    videoParams.setFirstAudioTrackWeight(volume);
                    mRender.setClipSourceFirstAudioTrackWeight(index, volume);
                }
            }
        }
    }

    public void setSpatialAudio(boolean isSpatialAudio) {
        checkMainThread();
        if (!isPrepared()) return;
        mRender.setSpatialAudio(isSpatialAudio);
        mRender.enableBeamFormingAlgorithm(isSpatialAudio);
    }

    public void setCustomizedPlayRange(double[] range) {
        checkMainThread();
        if (!isPrepared()) return;
        // A new range clears the completed flag, so the next resume plays on instead of jumping
        // back to the start.
        mIsPlayComplete = false;
        mPlayVideoParams.setCustomizedPlayRange(range);
        updatePlayRange();
    }

    public void setPlayRangeEnabled(boolean isPlayRangeEnabled) {
        checkMainThread();
        if (!isPrepared()) return;
        mPlayVideoParams.setPlayRangeEnable(isPlayRangeEnabled);
        updatePlayRange();
    }

    private void updatePlayRange() {
        if (!isPrepared()) return;
        double[] range = getCurrentPlayRangeMedia();
        int seekId = mRender.setPlayRange(new BMGPreviewerSession.PlayRange(range[0], range[1]));
        // The render returns a seek id when changing the range starts a seek. A negative return
        // leaves the current seek id as it is.
        if (seekId > -1) {
            mSeekId = seekId;
        }
    }

    private void startRenderInfNeeded() {
        if (mRender != null && mAutoPlayAfterPrepared) {
            mRender.start();
        }
    }

    /**
     * @return double[0] -> minSeekPosition, double[1] -> maxSeekPosition
     */
    public double[] getCurrentPlayRangeMedia() {
        if (!isPrepared()) return new double[]{0, 0};
        double[] customizedPlayRange = mPlayVideoParams.getCustomizedPlayRange();
        boolean isPlayRangeEnabled = mPlayVideoParams.isPlayRangeEnabled();
        // {-1, -1} means no custom range is set. In that case, and whenever the range is disabled,
        // the whole track list, from 0 to its duration, is used.
        if (isPlayRangeEnabled && !Arrays.equals(customizedPlayRange, new double[]{-1, -1})) {
            return customizedPlayRange;
        } else {
            return new double[]{0, mProjectTrackList.getDurationMs()};
        }
    }

    private SrcPosition[] getCurrentPlayRangeSrc() {
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        int lastIndex = videoParamsList.size() - 1;
        IVideoParams lastSrcParams = videoParamsList.get(lastIndex);

        return new SrcPosition[]{new SrcPosition(0, 0), convertMediaTimeToSrcPosition(mProjectTrackList.getDurationMs())};
    }

    public void setPlayRate(double rate) {
        checkMainThread();
        if (!isPrepared()) return;
        mRender.setPlayRate(rate);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isSeeking() {
        return mSeekId >= 0;
    }

    public Transform getCameraTransform() {
        return getCameraTransform(0);
    }

    /**
     * Returns the multi-view main camera transform when one applies. Otherwise it returns the
     * clip's own camera delegate transform. The result is null when the index has no delegate or
     * the runnable does not run.
     */
    public Transform getCameraTransform(int clipIndex) {
        // A one-element array carries the result out of the lambda.
        Transform[] transform = {null};
        withTryReadLock(new RunnableWithName("getCameraTransform",
                () -> {
                    long startGetMainTransformMillis = System.currentTimeMillis();
                    Transform mainTransform = getMainTransform(clipIndex);
                    if (mainTransform != null) {
                        transform[0] = mainTransform;
                    } else {
                        if (mCameraDelegateList != null && mCameraDelegateList.size() > clipIndex) {
                            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                            if (cameraDelegate != null) {
                                transform[0] = cameraDelegate.getTransform();
                            } else {
                                transform[0] = null;
                            }
                        }
                    }
                }));
        return transform[0];
    }

    public Pair<RectInfo, Transform> getSubCameraTransform(int clipIndex) {
        return getSubTransform(clipIndex);
    }

    private Pair<RectInfo, Transform> getSubTransform(int clipIndex) {
        TimeInfo timeInfo = mTimeInfo;
        if (!applyCamera(clipIndex)) return new Pair<>(null, null);
        if (clipIndex >= mMultiViewDelegateList.size()) return new Pair<>(null, null);
        // Returns a pair of nulls when there is no time info or no progress yet.
        if (timeInfo == null || timeInfo.getSrcProgressMsList().isEmpty()) {
            return new Pair<>(null, null);
        }
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // The multi-view check uses the first source progress entry, whatever clipIndex is.
        double progress = srcProgressMsList.get(0);
        if (multiViewDelegate != null && multiViewDelegate.isDisplayMultiView(progress)) {
            CameraDelegate subCameraDelegate = multiViewDelegate.getCurrentSubCameraDelegate();
            RectInfo currentSubRectInfo = multiViewDelegate.getCurrentSubRectInfo(progress);
            return new Pair<>(currentSubRectInfo, subCameraDelegate != null ? subCameraDelegate.getTransform() : null);
        } else {
            return new Pair<>(null, null);
        }
    }

    private Transform getMainTransform(int clipIndex) {
        long startGetMainTransformMillis = System.currentTimeMillis();
        TimeInfo timeInfo = mTimeInfo;
        // Returns null when the clip is absent from the current time info.
        if (timeInfo == null || !timeInfo.getClipIndexList().contains(clipIndex)) return null;
        if (!applyCamera(clipIndex)) return null;
        if (mMultiViewDelegateList.size() <= clipIndex) return null;
        List<Integer> clipIndexList = timeInfo.getClipIndexList();
        List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // Uses -1 as the progress when the progress and clip lists differ in length.
        double progress = srcProgressMsList.size() == clipIndexList.size() ? srcProgressMsList.get(clipIndexList.indexOf(clipIndex)) : -1;
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        if (!multiViewDelegate.isDisplayMultiView(progress)) return null;
        Transform mainTransform = null;
        if (multiViewDelegate.getMainCameraDelegate() != null) {
            mainTransform = multiViewDelegate.getMainCameraDelegate().getTransform();
        }
        return mainTransform;
    }

    public int[] getRenderRatio(int clipIndex) {
        int[][] outRatio = {null};
        withTryReadLock(new RunnableWithName("getRenderRatio",
                () -> {
                    // Returns null when the index has no render option delegate.
                    if (mRenderOptionDelegateList != null && mRenderOptionDelegateList.size() > clipIndex) {
                        RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(clipIndex);
                        outRatio[0] = renderOptionDelegate != null ?
                                renderOptionDelegate.getRenderRatio(mProjectParams.getScreenRatio()) : null;
                    }
                })
        );

        return outRatio[0];
    }

    public void seekTo(double progress) {
        if (!isPrepared()) return;
        double[] playRange = getCurrentPlayRangeMedia();
        // Clamps into the active play range. With range {1000, 5000}, 6000 becomes 5000 and 200
        // becomes 1000. Both cases only log an error; neither rejects the seek.
        if (progress < playRange[0]) {
            sLogger.e("seek position(" + progress + ") < minSeekPosition(" + playRange[0] + "), " +
                    "format it to minSeekPosition");
            progress = playRange[0];
        }
        if (progress > playRange[1]) {
            sLogger.e("seek position(" + progress + ") > maxSeekPosition(" + playRange[1] + "), " +
                    "format it to maxSeekPosition");
            progress = playRange[1];
        }
        forceGestureControllerEnabled(false);
        mGestureController.resetAnimator();
        detectScrollEnd(false);
        // Only the first seek of a chain records whether playback was running, so a burst of seeks
        // still restores the state from before any of them.
        if (!isSeeking()) {
            // 有多次 seek 动作只记录第一次的状态，视为记住没 seek 过的状态
            mIsSeekPlaying = mRender.isPlaying();
        }

        // isSeeking() is true while this id is non-negative, and each new seek replaces the id of
        // the one before.
        mSeekId = mRender.seek(progress);

        // Tells the render that nothing is playing during the seek. Whether play should resume is
        // kept separately in mIsSeekPlaying.
        mRender.notifyIsPlaying(false);

        mIsLastSeekFrameRender = false;
        sLogger.d("seekTo " + progress + ", seekId is " + mSeekId);
        mIsPlayComplete = false;
        // -1 resets the frame-render count for the new seek.
        mSeekCompleteFrameRenderFinishCount = -1;
    }

    public void pause() {
        sLogger.i("pause");
        if (isPrepared()) {
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onPlayPause();
            }
            // A pause during a seek clears the remembered play state, so isPlaying() reports false
            // until the seek ends.
            if (isSeeking()) {
                sLogger.d("pause while seeking, disable resume() when seek complete");
                if (mIsSeekPlaying) {
                    mIsSeekPlaying = false;
                    onPlayStateChanged();
                }
            }

            if (mRender.isPlaying()) {
                mRender.pause();
                mRender.notifyIsPlaying(false);
                onPlayStateChanged();
                detectOnNextRenderBefore();
            }
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread() && mPlayId > -1) {
            // still loading: remember not to play once prepared
            sLogger.i("pause when is loading");
            mAutoPlayAfterPrepared = false;
        }
    }

    public void resume() {
        sLogger.i("resume");
        if (isPrepared()) {
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onPlayResume();
            }
            // After playback completes, resume restarts from the start. seekTo clamps 0 to the
            // range start, so with range {2000, 8000} playback restarts at 2000. The seek id is
            // stored in mResumeOnSeekId.
            if (mIsPlayComplete) {
                // seek to begin
                resetUserGesture();
                seekTo(0);
                mResumeOnSeekId = mSeekId;
            } else if (isSeeking()) {
                if (!mIsSeekPlaying) {
                    mIsSeekPlaying = true;
                    onPlayStateChanged();
                }
            } else {
                mRender.start();
                mRender.notifyIsPlaying(true);
                onPlayStateChanged();
            }

            cancelDetect();
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread() && mPlayId > -1) {
            // still loading: remember to play once prepared
            sLogger.i("resume when is loading");
            mAutoPlayAfterPrepared = true;
        }
    }

    public boolean isPlaying() {
        // Also true during a seek that started while playing, or that was resumed during the seek.
        return mRender != null && (mRender.isPlaying() || mIsSeekPlaying);
    }

    private void onPlayStateOrRenderStateChanged() {
        if (isPrepared()) {
            updatePlayRange();
            startRenderInfNeeded();
            onPlayStateChanged();
            setLoading(false);
            onLoadingFinish();
            // Prepared state is checked again because the loading-finish listeners may have torn
            // the player down.
            if (!isPrepared()) {
                sLogger.e("player is destroyed in loading finish callback ?!");
                return;
            }

            if (mTimeInfo != null && !mTimeInfo.getSrcProgressMsList().isEmpty()) {
                onProgressChanged();
            }
            // The latch is released once and then dropped, so later state changes never count it
            // down again.
            if (mPreparedLatch != null) {
                mPreparedLatch.countDown();
                mPreparedLatch = null;
            }
        } else {
            sLogger.e("player is destroyed in loading finish callback ?!");
        }
    }

    public boolean isPrepared() {
        // Prepared needs all three flags. A reload makes the player unprepared until it clears, so
        // most public calls become no-ops during that time.
        return mIsRenderPrepared && !mIsReloading && mIsRenderInit;
    }

    private boolean canReadProjectTrackList() {
        if (!isPrepared() || mIsDestroying.get() || !mIsResourcesAvailable || mProjectParams == null)
            return false;
        // The track list counts as readable only while its native pointer is positive.
        return mProjectTrackList != null && mProjectTrackList.getWrapPtr() > 0;
    }

    private void onPlayStateChanged() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // Listeners are always notified on the main thread. Calls from other threads are
            // posted there.
            post(this::onPlayStateChangedInner);
        } else {
            onPlayStateChangedInner();
        }
        // The extra view is updated by a post even when already on the main thread, so it runs
        // after the current frame of work.
        post(this::updateExtraView);
    }

    private void onPlayStateChangedInner() {
        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
            listener.onPlayStateChanged(isPlaying());
        }
    }

    private void onProgressChanged() {
        if (isPrepared()) {
            double progress = getVideoCurrentPositionInner();
            double duration = getVideoTotalDurationInner();

            List<IVideoPlayerViewListener> videoPlayerViewListener;
            // Only the list reference is taken under the lock. The iteration runs outside it.
            synchronized (mListenerLock) {
                videoPlayerViewListener = mVideoPlayerViewListener;
            }
            for (IVideoPlayerViewListener listener : videoPlayerViewListener) {
                listener.onProgressChanged(progress, duration);
            }
        }
    }

    @Override
    public double getVideoCurrentPosition() {
        double[] outData = {0};
        withTryReadLock(
                new RunnableWithName("getVideoCurrentPosition", () -> {
                    outData[0] = getVideoCurrentPositionInner();
                })
        );

        return outData[0];
    }

    private double getVideoCurrentPositionInner() {
        return mRender != null ? mRender.getPlaybackProgress().getClockTime() : 0;
    }

    public double getVideoTotalDuration() {
        return getVideoTotalDurationInner();
    }

    private double getVideoTotalDurationInner() {
        double duration = 0;
        if (mProjectTrackList != null) {
            duration = mProjectTrackList.getDurationMs();
        }
        return duration;
    }

    public double getVideoTotalDuration(boolean usePlayRange) {
        double[] duration = {0};
        withTryReadLock(
                new RunnableWithName("getVideoTotalDuration", () -> {
                    if (mProjectTrackList != null) {
                        duration[0] = mProjectTrackList.getDurationMs();
                        if (!usePlayRange) {
                            duration[0] = duration[0];
                        } else {
                            double[] playRange = getCurrentPlayRangeMedia();
                            // Within the play range, range {1000, 4000} gives a duration of 3000.
                            duration[0] = playRange[1] - playRange[0];
                        }
                    }
                })
        );

        return duration[0];
    }

    /**
     * Returns -1 when no frame source time is known. Otherwise it returns the first clip's
     * position.
     */
    public double getCurrentFrameTime() {
        double[] time = {-1};
        SrcPosition[] srcPositions = getCurrentFrameSrcTime();
        if (srcPositions == null || srcPositions.length == 0) {
            time[0] = -1;
        } else {
            time[0] = srcPositions[0].mPosition;
        }
        return time[0];
    }

    public SrcPosition[] getCurrentFrameSrcTime() {
        SrcPosition[][] outSrcPositions = {null};
        TimeInfo timeInfo = mTimeInfo;
        // Entries are paired by index with the clip list, so their lengths must match. Otherwise
        // null is returned.
        if (timeInfo == null || (timeInfo.getFrameSrcMsList().size() != timeInfo.getClipIndexList().size())) {
            sLogger.e("getCurrentFrameSrcTime timeInfo is null or frameSrcMsList size not equal " +
                    "clipIndexList size, frameSrcMsList size = " + (timeInfo != null ? timeInfo.getFrameSrcMsList() : -1)
                    + ", clipIndexList size = " + (timeInfo != null ? timeInfo.getClipIndexList() : -1));
            outSrcPositions[0] = null;
        } else {
            List<Double> frameSrcMsList = timeInfo.getFrameSrcMsList();
            List<Integer> clipIndexList = timeInfo.getClipIndexList();
            int size = frameSrcMsList.size();
            SrcPosition[] temp = new SrcPosition[size];
            for (int i = 0; i < size; i++) {
                temp[i] = new SrcPosition(clipIndexList.get(i), frameSrcMsList.get(i));
            }
            outSrcPositions[0] = temp;
        }
        return outSrcPositions[0];
    }

    public SrcPosition[] getCurrentSrcProgressTime() {
        SrcPosition[][] outSrcPositions = {null};
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || (timeInfo.getFrameSrcMsList().size() != timeInfo.getClipIndexList().size())) {
            sLogger.e("getCurrentFrameSrcTime timeInfo is null or frameSrcMsList size not equal " +
                    "clipIndexList size, frameSrcMsList size = " + (timeInfo != null ? timeInfo.getFrameSrcMsList() : -1)
                    + ", clipIndexList size = " + (timeInfo != null ? timeInfo.getClipIndexList() : -1));
            outSrcPositions[0] = null;
        } else {
            List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
            List<Integer> clipIndexList = timeInfo.getClipIndexList();
            int size = srcProgressMsList.size();
            SrcPosition[] temp = new SrcPosition[size];
            for (int i = 0; i < size; i++) {
                temp[i] = new SrcPosition(clipIndexList.get(i), srcProgressMsList.get(i));
            }
            outSrcPositions[0] = temp;
        }
        return outSrcPositions[0];
    }

    public double[] getClipPositionRange(int clipIndex) {
        if (mProjectParams == null) {
            return new double[]{0, 0};
        }

        // Invalid indices give {0, 0}. Valid ones map the clip's trim start and end into media
        // time.
        if (!checkIndexVaild(clipIndex)) return new double[]{0, 0};
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        SrcPosition srcPositionStart = new SrcPosition(clipIndex, videoParams.getTrimStart());
        SrcPosition srcPositionEnd = new SrcPosition(clipIndex, videoParams.getTrimEnd());
        return new double[]{convertSrcPositionToMediaTime(srcPositionStart),
                convertSrcPositionToMediaTime(srcPositionEnd)};
    }

    /**
     * Returns {start, end} in ms. Start is the clip end excluding end cutscenes, and end adds the
     * transition or cutscene duration. For example, a clip ending at 5000 with an 800 ms
     * transition gives {5000, 5800}. KMP streams read the transition list; otherwise the cut scene
     * list is used.
     */
    public double[] getCutScenePositionRange(int clipIndex) {
        double clipEffectPositionMs;
        if (mProjectTrackList != null) {
            clipEffectPositionMs = mProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex);
        } else {
            clipEffectPositionMs = -1;
        }

        // An end time of zero or below, or no track list, gives {0, 0}. An index past the list, or
        // a null entry, gives a zero-length range {start, start}.
        if (clipEffectPositionMs > 0) {
            if (mProjectParams.isUseKMPStream()) {
                final ITransitionMetaData transitionMetaData;
                if (clipIndex < mProjectParams.getTransitionMetaDataList().size()) {
                    transitionMetaData = mProjectParams.getTransitionMetaDataList().get(clipIndex);
                } else {
                    transitionMetaData = null;
                }
                if (transitionMetaData != null) {
                    double duration = TransitionDelegate.Companion.getTransitionDuration(transitionMetaData);
                    return new double[]{clipEffectPositionMs, duration + clipEffectPositionMs};
                } else {
                    sLogger.w("getClipCutScenePositionRange, but no cutScene!");
                    return new double[]{clipEffectPositionMs, clipEffectPositionMs};
                }
            } else {
                final ICutScene cutScene;
                if (clipIndex < mProjectParams.getCutSceneList().size()) {
                    cutScene = mProjectParams.getCutSceneList().get(clipIndex);
                } else {
                    cutScene = null;
                }
                if (cutScene != null) {
                    double duration = CutSceneDelegate.getCutSceneDuration(cutScene);
                    return new double[]{clipEffectPositionMs, duration + clipEffectPositionMs};
                } else {
                    sLogger.w("getClipCutScenePositionRange, but no cutScene!");
                    return new double[]{clipEffectPositionMs, clipEffectPositionMs};
                }
            }
        } else {
            return new double[]{0, 0};
        }
    }

    @Override
    public double convertMediaTimeToSrcTime(double mediaTimeMs) {
        return convertMediaTimeToSrcPosition(mediaTimeMs).mPosition;
    }

    /**
     * Falls back to clip 0 at 0 ms when the track list is absent or the mapping returns null.
     */
    @Override
    public SrcPosition convertMediaTimeToSrcPosition(double mediaTimeMs) {
        if (mProjectTrackListWithoutCutScene == null) {
            sLogger.w("convertMediaTimeToSrcPosition called before setParams or after destroyResources(true)");
            return new SrcPosition(0, 0.0);
        }
        final ProjectTrackList.SrcPosition srcPosition = mProjectTrackListWithoutCutScene.mapMediaTimeToSrcTime(mediaTimeMs);
        if (srcPosition == null) {
            sLogger.w("convertMediaTimeToSrcPosition called before setParams or after destroyResources(true)");
            return new SrcPosition(0, 0.0);
        }
        return new SrcPosition(srcPosition.clipIndex, srcPosition.clipSrcProgressTimeMs, srcPosition.clipSrcTimeMs,
                srcPosition.repeatMediaTimeOffsetMs);
    }

    @Override
    public double convertSrcTimeToMediaTime(double srcTimeMs) {
        // A bare source time is always taken as belonging to clip 0.
        return convertSrcPositionToMediaTime(new SrcPosition(0, srcTimeMs));
    }

    @Override
    public double convertSrcPositionToMediaTime(SrcPosition srcPosition) {
        // Returns 0 when mapping is unavailable. This is the same value as a real position at the
        // start.
        if (mProjectTrackListWithoutCutScene == null) {
            sLogger.w("convertSrcPositionToMediaTime called before setParams or after destroyResources(true)");
            return 0;
        }
        ProjectTrackList.MediaPosition mediaPosition = mProjectTrackListWithoutCutScene.mapSrcTimeToMediaTime(srcPosition.mIndex, srcPosition.mPosition);
        if (mediaPosition == null) {
            sLogger.w("convertSrcPositionToMediaTime called before setParams or after destroyResources(true)");
            return 0;
        }
        return mediaPosition.mediaTimeMs;
    }

    public double[] screenPointToSpherePoint(double[] screenPoint) {
        // mTimeInfo is read once into a local, so every check and lookup below uses the same
        // snapshot.
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return new double[]{0, 0, 0};
        }
        // Only defined when exactly one clip is current. Otherwise, and before preparation, the
        // result is the zero vector.
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("screenPointToSpherePoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0, 0};
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).screenPointToSpherePoint(screenPoint);
    }

    public double[] screenPointToSpherePoint(double[] screenPoint, RectInfo rectInfo) {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return new double[]{0, 0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("screenPointToSpherePoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0, 0};
        }

        final Integer clipIndex = timeInfo.getClipIndexList().get(0);
        // Uses the sub-camera of the multi-view layout at the current source progress. If no
        // sub-camera matches rectInfo, the result is zeros.
        final CameraDelegate cameraDelegate = mMultiViewDelegateList.get(clipIndex).getSubCameraDelegate(timeInfo.getSrcProgressMsList().get(0), rectInfo);
        if (cameraDelegate != null) {
            return cameraDelegate.screenPointToSpherePoint(screenPoint);
        } else {
            return new double[]{0, 0, 0};
        }
    }

    public double[] spherePointToScreenPoint(double[] spherePoint, boolean fromUser) {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            // Unavailable results are {0, 0}, which cannot be told apart from a real point at the
            // origin.
            return new double[]{0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("spherePointToScreenPoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0};
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).spherePointToScreenPoint(spherePoint, fromUser);
    }

    @Override
    public double[] spherePointToScreenPoint(double[] spherePoint) {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return new double[]{0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("spherePointToScreenPoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0};
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).spherePointToScreenPoint(spherePoint, false);
    }

    @Override
    public double[] spherePointToScreenPoint(double[] spherePoint, RectInfo rectInfo) {
        final TimeInfo timeInfo = mTimeInfo;
        // This variant also requires a non-empty progress list, because it reads its first entry.
        if (!isPrepared() || timeInfo == null || timeInfo.getSrcProgressMsList().isEmpty()) {
            return new double[]{0, 0};
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("spherePointToScreenPoint, but clipIndexList.size() is not 1");
            return new double[]{0, 0};
        }

        final Integer clipIndex = timeInfo.getClipIndexList().get(0);
        final CameraDelegate cameraDelegate = mMultiViewDelegateList.get(clipIndex).getSubCameraDelegate(timeInfo.getSrcProgressMsList().get(0), rectInfo);
        if (cameraDelegate != null) {
            return cameraDelegate.spherePointToScreenPoint(spherePoint, false);
        } else {
            return new double[]{0, 0};
        }
    }

    public boolean checkSpherePointsIsOnScreen(double[] spherePoint) {
        final TimeInfo timeInfo = mTimeInfo;
        // Returns false, not an error, when not prepared or when more than one clip is current.
        if (!isPrepared() || timeInfo == null) {
            return false;
        }
        if (timeInfo.getClipIndexList().size() != 1) {
            sLogger.d("checkSpherePointsIsOnScreen, but clipIndexList.size() is not 1, return false");
            return false;
        }

        final int clipIndex = timeInfo.getClipIndexList().get(0);
        return mCameraDelegateList.get(clipIndex).checkSpherePointsIsOnScreen(spherePoint);
    }

    //  获取当前的倍速因子
    private double getCurrentSpeedFactor() {
        // Returns -1 when no clip, params, speed sections or progress are available. It returns 1
        // when the current time lies in no speed section.
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList() == null || timeInfo.getClipIndexList().isEmpty()) {
            return -1;
        }
        Integer clipIndex = timeInfo.getClipIndexList().get(0);
        if (clipIndex == null || clipIndex < 0) {
            return -1;
        }
        IVideoParams videoParams = getVideoParams(clipIndex);
        if (videoParams == null || videoParams.getSpeedSectionList() == null) {
            return -1;
        }
        List<SpeedSection> speedSectionList = videoParams.getSpeedSectionList();

        if (timeInfo.getSrcProgressMsList() == null || timeInfo.getSrcProgressMsList().isEmpty()) {
            return -1;
        }
        Double currentTimeMs = timeInfo.getFrameSrcMsList().get(0);
        for (SpeedSection speedSection : speedSectionList) {
            // Both bounds are inclusive, so at a shared boundary the earlier section in the list
            // wins.
            if (currentTimeMs >= speedSection.getStartTime() && currentTimeMs <= speedSection.getEndTime()) {
                double speedFactor = RenderExportSource.GetFactorAtTimeMs(currentTimeMs, speedSection.getStartTime(),
                        speedSection.getEndTime(), speedSection.getStartFactor(), speedSection.getEndFactor());
                // Rounds to two decimals. For example, 1.23456 becomes round(123.456) / 100 =
                // 1.23.
                return Math.round(speedFactor * 100) / 100D;
            }
        }
        return 1;
    }

    @Override
    public RectInfo getMainRectInfo() {
        final TimeInfo timeInfo = mTimeInfo;
        if (!isPrepared() || timeInfo == null) {
            return MultiViewDelegate.MULTI_VIEW_DATA_EMPTY.getMainRectInfo();
        }

        final List<Integer> clipIndexList = timeInfo.getClipIndexList();
        final List<Double> srcProgressMsList = timeInfo.getSrcProgressMsList();
        // With no progress entry, the main rect of the empty multi-view data is returned.
        if (srcProgressMsList.size() == 0) {
            return MultiViewDelegate.MULTI_VIEW_DATA_EMPTY.getMainRectInfo();
        } else {
            return mMultiViewDelegateList.get(clipIndexList.get(0)).getMultiViewData(srcProgressMsList.get(0)).getMainRectInfo();
        }
    }

    public RectInfo getSubRectInfo(int index) {
        final TimeInfo timeInfo = mTimeInfo;
        // Returns null when there is no current time or clip, or when index is past the sub-rect
        // array.
        if (timeInfo == null || timeInfo.getSrcProgressMsList().isEmpty() || timeInfo.getClipIndexList().isEmpty()) {
            return null;
        }

        RectInfo[] subRectInfoArray = mMultiViewDelegateList.get(timeInfo.getClipIndexList().get(0)).
                getMultiViewData(timeInfo.getSrcProgressMsList().get(0)).getSubRectInfo();
        if (index < subRectInfoArray.length) {
            return subRectInfoArray[index];
        } else {
            return null;
        }
    }

    public IVideoParams getVideoParams() {
        // The first clip's params, or null when there are none.
        if (mProjectParams != null && !mProjectParams.getVideoParamsList().isEmpty()) {
            return mProjectParams.getVideoParamsList().get(0);
        }
        return null;
    }

    public IVideoParams getVideoParams(int clipIndex) {
        // Null for any index outside the list, including negative ones.
        if (mProjectParams != null && !mProjectParams.getVideoParamsList().isEmpty()
                && (clipIndex >= 0 && clipIndex < mProjectParams.getVideoParamsList().size())) {
            return mProjectParams.getVideoParamsList().get(clipIndex);
        }
        return null;
    }

    public IProjectParams getProjectParams() {
        return mProjectParams;
    }

    public IPlayVideoParams getPlayVideoParams() {
        return mPlayVideoParams;
    }

    public void destroyResources() {
        destroyResources(false);
    }

    /**
     * Must run on the main thread, and is not meant to run on the render thread. mIsDestroying is
     * set first. It is cleared only at the end of the locked block, so it stays true if teardown
     * throws. Listener callbacks and lifecycle removal run after the write lock is released.
     */
    public void destroyResources(boolean destroyParams) {
        sLogger.i("destroyResources destroyParams = " + destroyParams + ", mIsDestroying = " + mIsDestroying);
        checkMainThread();
        mIsDestroying.set(true);
        if (mPlayId != -1) {
            sLogger.i("destroyResources, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        }
        if (isRenderThread()) {
            sLogger.e("destroyResources() called from RenderThread");
        }
        // Cleared before taking the write lock, so code that reads this volatile without the lock
        // sees the teardown at once.
        mRenderPlayId = -1;
        mWriteLock.lock();
        sLogger.i("lockDebug,destroyResources write lock acquired, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
        try {
            mIsRenderPrepared = false;
            mIsSubStreamPrepared = false;
            // Counting down releases any thread waiting for preparation, so it is not left blocked
            // on a render that is being destroyed.
            if (mPreparedLatch != null) {
                mPreparedLatch.countDown();
                mPreparedLatch = null;
            }
            destroyRenderResource();
            destroyDataResource();
            unbindWork();
            // Read before resetParams, so the permit and onDestroyResource both receive the play
            // id of the session being torn down.
            final int currentPlayId = mPlayId;
            resetParams();
            if (destroyParams) {
                // Runs before destroyParams so it still sees the project's video params. If
                // mProjectParams is null it does nothing.
                resetStabilizer();
                destroyParams();
            }
            // A new map replaces the old one, so stitcher caches from this session do not carry
            // into the next.
            mStitcherCacheMap = new ConcurrentHashMap<>();
            if (mResourcePermit != null) {
                mResourcePermit.unregister(currentPlayId);
                mResourcePermit = null;
            }
            if (mBasePlayerViewListener != null) {
                mBasePlayerViewListener.onDestroyResource(currentPlayId);
            }
            mIsDestroying.set(false);
        } finally {
            sLogger.i("lockDebug,destroyResources write lock released, thread name: " + Thread.currentThread().getName() + ", thread id: " + Thread.currentThread().getId());
            mWriteLock.unlock();
        }
        deinitFinishListenerIfAvailable();
        if (destroyParams) {
            for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                listener.onPlayerDestroy();
            }
            if (mLifecycle != null) {
                mLifecycle.removeObserver(VideoPlayerView.this);
                mHasRegisterLifecycle = false;
            }
        }
    }

    private void resetStabilizer() {
        if (mProjectParams != null) {
            for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                // Resets every clip's stabilizer, not only the current one.
                videoParams.resetStabilizer();
            }
        }
    }

    private void terminate(BMGPreviewerSessionRender render) {
        render.terminate();
    }

    /**
     * The order is HDR mode off, then pause and clear the source, then terminate. Flags and
     * progress counters are reset even when no render or view exists.
     */
    private void destroyRenderResource() {
        sLogger.i("destroyRenderResource VideoPlayerView = " + this + ", mGraphicView = " + mGraphicView + " start");
        applyHdrColorMode(false);
        if (mRender != null) {
            mRender.clearSourceAndPauseRender();
            final long start = System.currentTimeMillis();
            terminate(mRender);
            final long cost = System.currentTimeMillis() - start;
            // Terminate blocks the calling thread. Anything over 1000 ms is only logged, not
            // aborted.
            if (cost > 1000L) {
                sLogger.w("Render terminate took too long: " + cost + "ms");
            }
            // The playback report and tracking data are read after terminate but before mRender is
            // nulled. They are kept in fields so they outlive the render.
            mLastRenderPlayInfo = BMGUtils.parseRenderPlayInfo(mRender.getPlaybackReport());
            mLastTrackingData = new Pair<>(mRender.getRenderTrackingData(), mRender.getPlayBackTrackingData());
            mRender = null;
            mPlayerFrameTrack = null;
            mRenderWeakRf = null;
            CodecReferenceUtils.removeDecodeCodeReference(mDecodeId);
        }

        if (mGraphicView != null) {
            // The view is detached from the layout before it is destroyed.
            removeView(mGraphicView);
            mGraphicView.destroy();
            mGraphicView = null;
        }
        mIsFirstFrameRender = false;
        mOnRenderBeforeCountAfterFirstFrameRender = 0;
        mLastClipRenderInfo = null;
        mIsResourcesAvailable = false;
        mIsRenderInit = false;
        mCacheProgress = 0;
        mRenderNotifyProgress = 0;
        sLogger.i("destroyRenderResource end");
    }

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
        boolean isPowerPanoMode = mProjectParams.getVideoParamsList()
                .get(index).isPowerPanoMode();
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

    /**
     * Rebuilds the render info for the single playing clip and pushes it to the render with the
     * cheapest update that covers the change. It does nothing when there is no render, no time
     * info, or not exactly one playing clip. It also reads the first entry of the source-progress
     * list, so that list must be at least as long as the clip list.
     */
    private void updateClipRenderInfoImmediately() {
        if (mRender == null) {
            return;
        }

        final int[] clipIndex = {-1};
        final double[] progressMs = {-1.0};
        TimeInfo timeInfo = mTimeInfo;

        List<Integer> clipIndexList = new ArrayList<>();
        List<Double> srcProgressMsList = new ArrayList<>();

        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
            srcProgressMsList = timeInfo.getSrcProgressMsList();
        }

        if (clipIndexList.size() != 1) {
            sLogger.w("only clipIndexList.size() = 1 support updateClipRenderInfo()");
            return;
        }

        clipIndex[0] = clipIndexList.get(0);
        progressMs[0] = srcProgressMsList.get(0);

        if (clipIndex[0] == -1 || progressMs[0] == -1.0) {
            return;
        }

        mIsClipRenderInfoUpdating = true;
        ClipRenderInfo info;
        // The KMP-stream path builds its blender cache from the transition delegates, and the
        // other path from the cut-scene delegates. This matches how isDisplayMultiView finds clip
        // boundaries.
        if (mProjectParams.isUseKMPStream()) {
            info = getClipRenderInfoWithKMPStream(clipIndex[0], true, false, null);
            generateBlenderCacheWithKMPStream(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams, mProjectParams,
                    mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mTransitionDelegateList);
        } else {
            info = getClipRenderInfo(clipIndex[0], true, false, null);
            generateBlenderCache(mCameraDelegateList, mRenderOptionDelegateList,mPlayVideoParams, mProjectParams,
                    mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mCutSceneDelegateList);
        }
        applyBlenderCache(info, mProjectParams.getVideoParamsList().get(clipIndex[0]));


        ClipRenderInfoComparator.CompareResult result;

        // A missing or multi-clip baseline is compared as null, so anything other than a single
        // earlier clip counts as a change against nothing.
        if (mLastClipRenderInfo == null || mLastClipRenderInfo.length != 1) {
            result = new ClipRenderInfoComparator().compare(null, info);
        } else {
            result = new ClipRenderInfoComparator().compare(mLastClipRenderInfo[0].clipRenderInfo, info);
        }

        // When only the filter differs, the full model update is skipped. Adjust-color changes go
        // through the parameter map, and any other filter change rebuilds the filter chain.
        if (result.isOnlyFilterChanged) {
            sLogger.d("updateClipRenderInfoImmediately, isOnlyFilterChanged = true");

            Map<String, Object> filterParam = result.adjustColorFilterChangeMap;
            if (filterParam != null && !filterParam.isEmpty()) {
                mRender.updateImageAdjustColorParam(filterParam);
                sLogger.d("updateImageAdjustColorParam");
            } else {
                mRender.onFilterChanged(info.getFilterInfos(), info.getMaximumBitDepth(),
                        info.getColorSpace());
                sLogger.d("onFilterChanged");
            }
        } else {
            // The resolution is refreshed only while the clip is actually showing multi-view at
            // the current progress; otherwise the model is updated at the existing resolution.
            if (applyMultiView(clipIndex[0])) {
                boolean updateResolution = isDisplayMultiView(clipIndex[0], progressMs[0]);
                mRender.updateRenderModelInRenderThread2(info, updateResolution);
            } else {
                mRender.updateRenderModelInRenderThread2(info, false);
            }
        }

        // The video params are cloned so that later edits to the live params cannot alter the
        // baseline that the next comparison runs against.
        mLastClipRenderInfo = new RenderOptionDelegate.LastClipRenderInfoStruct[]{
                new RenderOptionDelegate.LastClipRenderInfoStruct(info,
                        mProjectParams.getVideoParamsList().get(clipIndex[0]).clone())};

        // The render counter restarts after every model update.
        mOnRenderBeforeCountAfterModelUpdate = 0;
    }

    private void updateCameraAspect(int cameraIndex) {
        final double[] progressMs = {-1};


        // The playing position is read inside the lock. A one-element array carries it out of the
        // lambda, and -1 is kept when the clip is not playing or the two lists differ in length.
        withTryWriteLock(new RunnableWithName("updateCameraAspect", () -> {

            TimeInfo timeInfo = mTimeInfo;
            List<Integer> clipIndexList = new ArrayList<>();
            List<Double> srcProgressMsList = new ArrayList<>();

            if (timeInfo != null) {
                clipIndexList = timeInfo.getClipIndexList();
                srcProgressMsList = timeInfo.getSrcProgressMsList();
            }

            if (clipIndexList.contains(cameraIndex) && srcProgressMsList.size() == clipIndexList.size()) {
                int index = clipIndexList.indexOf(cameraIndex);
                progressMs[0] = srcProgressMsList.get(index);
            } else {
                progressMs[0] = -1;
            }
        }));

        // The aspect update itself runs after the locked section.
        updateCameraAspect(cameraIndex, progressMs[0]);
    }

    /**
     * The clip index doubles as an index into both delegate lists. The multi-view delegate is used
     * only for a playing clip that is showing multi-view, and the camera delegate in every other
     * case.
     */
    private void updateCameraAspect(int cameraIndex, double progressMs) {
        List<Integer> clipIndexList = new ArrayList<>();
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
        }

        if (clipIndexList.contains(cameraIndex)) {
            if (isDisplayMultiView(cameraIndex, progressMs)) {
                MultiViewDelegate delegate = mMultiViewDelegateList.get(cameraIndex);
                delegate.updateCameraAspectIfNeed(progressMs);
            } else {
                CameraDelegate delegate = mCameraDelegateList.get(cameraIndex);
                delegate.updateCameraAspectIfNeeded();
            }
        } else {

            CameraDelegate delegate = mCameraDelegateList.get(cameraIndex);
            delegate.updateCameraAspectIfNeeded();
        }
    }

    private boolean isDisplayMultiView(int clipIndex, double progressMs) {
        return isDisplayMultiView(clipIndex, progressMs, mProjectParams, mCutSceneDelegateList, mTransitionDelegateList, mMultiViewDelegateList);
    }

    private boolean isDisplayMultiView(int clipIndex, double progressMs, IProjectParams projectParams,
                                       List<CutSceneDelegate> cutSceneDelegateList, List<TransitionDelegate> transitionDelegateList,
                                       List<MultiViewDelegate> multiViewDelegateList) {

        // Returns false before preparation, so callers fall back to the plain camera path.
        if (!isPrepared()) {
            return false;
        }

        // Clamp the progress to the clip's end (before end cutscenes) and, when it falls inside the
        // cutscene or transition leading into this clip, to the clip's trim start.
        double validProgressMs = progressMs;
        // The end bound applies only to clips that have a successor. The query sits 1 ms before
        // the clip end so it still maps into this clip. For example, an end of 10000 ms excluding
        // end cutscenes is queried at 9999 ms.
        if (clipIndex < projectParams.getVideoParamsList().size() - 1) {
            ProjectTrackList slowMotionProjectTrackList = mProjectTrackList;
            ProjectTrackList.SrcPosition srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(projectParams,
                    slowMotionProjectTrackList.mapMediaTimeToSrcTime(slowMotionProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex) - 1.0));
            if (srcPosition != null) {
                double endProgressMs = srcPosition.clipSrcProgressTimeMs;
                if (progressMs > endProgressMs) {
                    validProgressMs = endProgressMs;
                }
            }
        }

        // The start bound is the previous clip's end plus its transition (KMP) or cutscene length.
        // Progress before that bound is evaluated at this clip's trim start.
        if (clipIndex > 0) {
            ProjectTrackList.SrcPosition srcPosition;
            if (projectParams.isUseKMPStream()) {
                ProjectTrackList slowMotionProjectTrackList = mProjectTrackList;
                srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(projectParams,
                        slowMotionProjectTrackList.mapMediaTimeToSrcTime(slowMotionProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex - 1) + transitionDelegateList.get(clipIndex - 1).getTransitionDuration()));
            } else {
                ProjectTrackList slowMotionProjectTrackList = mProjectTrackList;
                srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(projectParams,
                        slowMotionProjectTrackList.mapMediaTimeToSrcTime(slowMotionProjectTrackList.getClipEndTimeMsExcludeEndCutscenes(clipIndex - 1) + cutSceneDelegateList.get(clipIndex - 1).getCutSceneDuration()));
            }
            if (srcPosition != null) {
                double startProgressMs = srcPosition.clipSrcProgressTimeMs;
                if (progressMs < startProgressMs) {
                    IVideoParams preClipVideoParams = projectParams.getVideoParamsList().get(clipIndex);
                    validProgressMs = preClipVideoParams.getTrimStart();
                }
            }
        }

        if (multiViewDelegateList == null)
            return false;
        // Multi-view is never reported while smart tracking is on.
        return !mIsSmartTracking && multiViewDelegateList.get(clipIndex).isDisplayMultiView(validProgressMs);
    }

    public RenderPlayInfo getLastRenderPlayInfo() {
        return mLastRenderPlayInfo;
    }

    public boolean isForceVideoKeyFrameOnly() {
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.isForceVideoKeyFrameOnly();
        }
        return false;
    }

    public void setForceVideoKeyFrameOnly(boolean forceVideoKeyFrameOnly) {
        checkMainThread();
        if (mRender != null) {
            mPlayVideoParams.setForceVideoKeyFrameOnly(forceVideoKeyFrameOnly);
            mRender.setForceVideoKeyFrameOnly(forceVideoKeyFrameOnly);
        }
    }

    public boolean isLooping() {
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.isLooping();
        }
        return false;
    }

    public void setLooping(boolean looping) {
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setLooping(looping);

            if (mRender != null) {
                // While looping is on, it overrides the configured end behaviour; turning it off
                // restores that configured behaviour.
                mRender.setEndBehaviour(
                        mPlayVideoParams.isLooping() ? BMGPreviewerSession.EndBehaviour.LOOP : mPlayVideoParams.getEndBehaviour());
            }
        }
    }

    public void setPauseOnFirstFrame() {
        checkMainThread();
        if (mPlayVideoParams != null) {
            // Looping is cleared so that isLooping agrees with the pause-on-first-frame end
            // behaviour.
            mPlayVideoParams.setLooping(false);
            if (mRender != null) {
                mRender.setEndBehaviour(BMGPreviewerSession.EndBehaviour.PAUSE_ON_FIRST_FRAME);
            }
        }
    }

    final void executePlaybackPhaseAsyncStart(ReplayPhase loadingPhase) {
        long phaseStartTime = System.currentTimeMillis();
        mAsyncPhaseStartTimeMap.put(loadingPhase.getPhaseName(), phaseStartTime);
        ReplayCallback replayCallback = getReplayCallback();
        if (replayCallback != null) {
            replayCallback.onPhaseStart(loadingPhase, phaseStartTime, -1, null, null);
        }
    }

    /**
     * If no start was recorded for the phase name, the cost is 0. The start entry is kept, so a
     * second end for the same name measures from the same start.
     */
    final void executePlaybackPhaseAsyncEnd(ReplayPhase loadingPhase, String message, boolean isEnd) {
        long phaseEndTime = System.currentTimeMillis();
        long phaseStartTime = mAsyncPhaseStartTimeMap.getOrDefault(loadingPhase.getPhaseName(), 0L);
        if (phaseStartTime == 0) {
            phaseStartTime = phaseEndTime;
        }
        updateLoadingPhase(loadingPhase, -1, message, phaseEndTime - phaseStartTime, isEnd);
        ReplayCallback replayCallback = getReplayCallback();
        if (replayCallback != null) {
            replayCallback.onPhaseEnd(loadingPhase, phaseEndTime, null);
        }
    }

    private void updateLoadingPhase(ReplayPhase loadingPhase, int clipIndex, String extraInfo, long costTimeMs) {
        updateLoadingPhase(loadingPhase, clipIndex, extraInfo, costTimeMs, false);
    }

    /**
     * Does nothing before preparation. A nested begin is only logged, then the flags are reset and
     * any runnables queued by the open transaction are dropped.
     */
    public void beginSettingTransaction() {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        if (mIsInSettingTransaction) {
            RuntimeException e = new RuntimeException("beginSettingTransaction but is already in settingTransaction");
            sLogger.t(e);
        }

        mIsInSettingTransaction = true;
        mTransactionUpdateClipRenderInfo = false;
        mTransactionUpdateStabilizer = false;

        mTransactionImmidateRunnableList = new ArrayList<>();
        mTransactionDelayRunnableList = new ArrayList<>();
    }

    /**
     * Ends the transaction and applies the collected changes in one render update. The immediate
     * and delayed runnables run as part of that update, in the order they were added.
     */
    public void commitSettingTransaction() {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        List<Integer> clipIndexList = new ArrayList<>();
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
        }

        mIsInSettingTransaction = false;

        if (mTransactionUpdateClipRenderInfo) {
            // With one playing clip, the stabilizer commit joins the immediate runnables of the
            // render update. With several clips, it goes to the front of the render queue instead.
            if (mTransactionUpdateStabilizer) {
                if (clipIndexList.size() == 1) {
                    mTransactionImmidateRunnableList.add(mUpdateStabilizerRunnable);


                    for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                        listener.onStabilizerUpdateStart();
                    }
                } else {
                    synchronized (mRenderRunnableDeque) {
                        mRenderRunnableDeque.offerFirst(mUpdateStabilizerRunnable);

                        for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                            listener.onStabilizerUpdateStart();
                        }
                    }
                }
            }


            // The lists are copied because the next beginSettingTransaction replaces the fields
            // while the lambdas may still be pending.
            final List<Runnable> transactionImmidateRunnableList = new ArrayList<>(mTransactionImmidateRunnableList);
            final List<Runnable> transactionDelayRunnableList = new ArrayList<>(mTransactionDelayRunnableList);

            // An empty list is passed as null rather than as an empty runnable.
            updateClipRenderInfo(transactionImmidateRunnableList.isEmpty() ? null : () -> {
                for (Runnable runnable : transactionImmidateRunnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, transactionDelayRunnableList.isEmpty() ? null : () -> {
                for (Runnable runnable : transactionDelayRunnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        } else if (mTransactionUpdateStabilizer) {
            synchronized (mRenderRunnableDeque) {
                mRenderRunnableDeque.offerFirst(mUpdateStabilizerRunnable);

                for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                    listener.onStabilizerUpdateStart();
                }
            }
        }
    }

    public void updateClipRenderInfoBySetting() {
        updateClipRenderInfoBySetting(null, null);
    }

    public void updateClipRenderInfoBySetting(Runnable immidiateRunnable, Runnable runnable) {

        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        // Inside a transaction the update is deferred to commit, and only the runnables are
        // collected.
        if (mIsInSettingTransaction) {
            mTransactionUpdateClipRenderInfo = true;
            if (immidiateRunnable != null) {
                mTransactionImmidateRunnableList.add(immidiateRunnable);
            }
            if (runnable != null) {
                mTransactionDelayRunnableList.add(runnable);
            }
        } else {
            updateClipRenderInfo(immidiateRunnable, runnable);
        }
    }

    /**
     * Records the latest stabilizer commit for the clip, replacing any earlier pending one, so
     * only the newest change per clip is committed. The runnable list must already hold a slot for
     * every clip.
     */
    private void commitStabilizerChange(int clipIndex) {

        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        synchronized (mUpdateStabilizerRunnableList) {
            final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);

            Runnable updateStabilizerRunnable = () -> {
                // The runnable runs later from the render queue, so preparation is checked again
                // at that point.
                if (!isPrepared()) {
                    return;
                }

                videoParams.commitStabilizerChange();
                for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                    listener.onStabilizerUpdateFinish(clipIndex);
                }
            };

            mUpdateStabilizerRunnableList.set(clipIndex, updateStabilizerRunnable);
        }

        // Inside a transaction only the flag is set; commitSettingTransaction decides how the
        // stabilizer update is queued.
        if (mIsInSettingTransaction) {
            mTransactionUpdateStabilizer = true;
        } else {
            synchronized (mRenderRunnableDeque) {
                // The shared stabilizer runnable is queued at most once, so listeners see a single
                // start notification per queued update.
                if (!mRenderRunnableDeque.contains(mUpdateStabilizerRunnable)) {
                    mRenderRunnableDeque.offerFirst(mUpdateStabilizerRunnable);

                    for (IVideoPlayerViewListener listener : mVideoPlayerViewListener) {
                        listener.onStabilizerUpdateStart();
                    }
                }
            }
        }
    }

    /**
     * The setting is stored on the clip's params even when the clip is not playing. The render is
     * refreshed only when the clip is one of those currently playing.
     */
    public void setPowerPanoMode(int clipIndex, boolean on) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            videoParams.setPowerPanoMode(on);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
            updatePowerPanoControllerView();

            forceGestureControllerEnabled(null);
        } else {
            sLogger.d("setPowerPanoMode, but not current playing clip, so do not update Render");
        }
    }

    public void setPowerPanoVisibleRect(int clipIndex, ClipRenderInfo.PlaneVisibleRect visibleRect) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            videoParams.setPowerPanoVisibleRect(visibleRect);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setPowerPanoVisibleRect, but not current playing clip, so do not update Render");
        }
    }

    public void setOffset(int clipIndex, OffsetData offsetData) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            // The offset data is set first, because the stabilizer is then rebuilt from
            // getOffsetForPlay. The stabilizer commit is queued before the render-info update is
            // requested.
            videoParams.setOffsetData(offsetData);
            videoParams.updateStabilizerByOffset(videoParams.getOffsetForPlay());
            commitStabilizerChange(clipIndex);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setOffset, but not current playing clip, so do not update Render");
        }
    }

    public void setOffsetVersion(int clipIndex, int version) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);

        if (videoParams != null) {
            // The version is set before the stabilizer is rebuilt from getOffsetForPlay, the same
            // order as in setOffset.
            videoParams.setOffsetVersion(version);
            videoParams.updateStabilizerByOffset(videoParams.getOffsetForPlay());
            commitStabilizerChange(clipIndex);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        }
    }

    public void setCoolingShellOn(int clipIndex, boolean enable) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setCoolingShellEnabled(enable);
        }

        TimeInfo timeInfo = mTimeInfo;

        if (timeInfo != null && timeInfo.getClipIndexList().contains(clipIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setCoolingShellOn, but not current playing clip, so do not update Render");
        }
    }

    //-------------------------公用方法-----------------------------
    /**
     * 设置开启拇指云台效果
     * @param clipIndex 视频的序号
     * @param isStickOn true:开启拇指云台，false:关闭拇指云台
     */
    public void setFloatyStickOn(int clipIndex, boolean isStickOn) {
        checkMainThread();
        // Nothing is stored before the player is prepared, so a call made too early is dropped
        // rather than queued.
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // A null entry is skipped, but the render refresh below still runs if the clip is playing.
        if (videoParams != null) {
            videoParams.setFloatyStickEnable(isStickOn);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setFloatyStickOn, but not current playing clip, so do not update Render");
            return;
        }
        // The value above stays stored in the clip's params either way. A clip that is not playing
        // keeps it without a render refresh.
        updateClipRenderInfoBySetting();
    }

    /**
     * 设置冷靴模式
     * @param clipIndex 视频的序号
     * @param coldshoeMode 冷靴模式
     */
    public void setColdShoeMode(int clipIndex, int coldshoeMode) {
        // Same guard pattern as setFloatyStickOn: main-thread check, then prepared check.
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColdShoeMode(coldshoeMode);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColdShoeMode, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 设置横平纠正
     *
     * @param clipIndex         视频的序号
     * @param horizontalAngle 横平纠正的角度
     */
    public void setHorizontalCorrector(int clipIndex, double horizontalAngle) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // This setter validates the index before reading the list. It also refreshes render info
        // whether or not the clip is playing.
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        // Stored as the roll correction of this clip.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setRollCorrect(horizontalAngle);
            updateClipRenderInfoBySetting();
        }
    }

    /**
     * 开/关 智能调色
     * @param clipIndex 视频的序号
     * @param enabled true:开:false:关
     */
    public void setColorPlusEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColorPlusEnabled(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorPlusEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启智能调色
     * @param clipIndex 视频的序号
     * @return true:开启智能调色,false:关闭智能调色
     */
    public boolean isColorPlusEnabled(int clipIndex) {
        boolean enable = false;
        // Only the upper bound is checked, so clipIndex must be non-negative. With no project, or
        // for an index past the end, false is returned. A null entry is not expected here.
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enable = videoParams.isColorPlusEnabled();
        }
        return enable;
    }

    /**
     * 设置智能调色效果
     * @param clipIndex 视频的序号
     * @param colorPlusFilterIntensity 智能调色过滤强度
     */
    public void setColorPlusFilterIntensity(int clipIndex, float colorPlusFilterIntensity) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColorPlusFilterIntensity(colorPlusFilterIntensity);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorPlusFilterIntensity, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取智能调色效果
     * @param clipIndex 视频的序号
     * @return 获取ColorPlusFilterIntensity, 无效时为-1
     */
    public float getColorPlusFilterIntensity(int clipIndex) {
        // -1 means no value: there is no project, or the index is past the end.
        float colorplusFilterIntensity = -1;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            colorplusFilterIntensity = videoParams.getColorPlusFilterIntensity();
        }
        return colorplusFilterIntensity;
    }

    /**
     * 设置打开或者关闭调色
     * @param clipIndex 视频的序号
     * @param enableLTM true:开启调色,false:关闭调色
     */
    public void setLTMEnabled(int clipIndex, boolean enableLTM) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setLTMEnabled(enableLTM);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setLTMEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启调色状态
     * @param clipIndex 视频的序号
     * @return true:开启了调色,false:没有开启调色
     */
    public boolean isLTMEnabled(int clipIndex) {
        boolean enableLTM = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enableLTM = videoParams.isLTMEnabled();
        }
        return enableLTM;
    }

    /**
     * 设置打开或者关闭调色2
     * @param clipIndex 视频的序号
     * @param enableLTM2 true:开启调色2,false:关闭调色2
     */
    public void setLTM2Enabled(int clipIndex, boolean enableLTM2) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setLTM2Enabled(enableLTM2);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setLTMEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启调色2状态
     * @param clipIndex 视频的序号
     * @return true:开启了调色2,false:没有开启调色2
     */
    public boolean isLTM2Enabled(int clipIndex) {
        boolean enableLTM2 = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enableLTM2 = videoParams.isLTM2Enabled();
        }
        return enableLTM2;
    }

    /**
     * 设置是否开启开启通道功能
     * @param clipIndex 视频的序号
     * @param enabled true:开启通道,false:关闭通道
     */
    public void setColorAdjustEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColorAdjustEnabled(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorAdjustEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启通道状态
     * @param clipIndex 视频的序号
     * @return true:开启了通道,false:没有开启通道
     */
    public boolean isColorAdjustEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isColorAdjustEnabled();
        }
        return enabled;
    }

    /**
     * 设置是否打开去紫边效果
     * @param clipIndex 视频的序号
     * @param enabled true:开启去紫边,false:关闭去紫边
     */
    public void setDePurpleFilterOn(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setDePurpleFilterOn(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorAdjustEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启去紫边状态
     * @param clipIndex 视频的序号
     * @return true:开启去紫边,false:关闭了去紫边
     */
    public boolean isDePurpleFilterOn(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isDePurpleFilterOn();
        }
        return enabled;
    }

    /**
     * 设置去噪功能开启关闭
     * @param clipIndex 视频的序号
     * @param enabled true:开启去噪,false:关闭去噪
     */
    public void setDenoise(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setSingleFrameDenoiseOn(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setDenoise, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启去噪状态
     * @param clipIndex 视频的序号
     * @return true:开启去噪,false:关闭了去噪
     */
    public boolean isDenoise(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isSingleFrameDenoiseOn();
        }
        return enabled;
    }

    /**
     * 设置拼接融合功能开启关闭
     *
     * @param clipIndex 视频的序号
     * @param enabled true:开启拼合融合, false:关闭拼合融合
     */
    public void setImageFusionEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setImageFusion(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorAdjustEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启拼接融合状态
     * @param clipIndex 视频的序号
     * @return true:开启拼接融合, false:关闭拼接融合
     */
    public boolean isImageFusionEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isImageFusion();
        }
        return enabled;
    }

    /**
     *
     * 设置拼接方式
     *
     * @param clipIndex    视频的序号
     * @param stitchMethod 拼接方式
     */
    public void setStitchType(int clipIndex, int stitchMethod) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // The stitch method is stored as an int. This code does not interpret it.
            videoParams.setStitchType(stitchMethod);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setStitchType, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 设置使用RS 拼接时 融合带宽
     *
     * @param clipIndex 视频的序号
     * @param blendAngleRad 单位为弧度
     */
    public void setBlendAngleRad(int clipIndex, float blendAngleRad) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // The value is in radians.
            videoParams.setBlendAngleRad(blendAngleRad);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setBlendAngleRad, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取当前拼接融合角度
     * @param clipIndex 视频的序号
     * @return 当前拼接融合角度, 无效时为-1
     */
    public float getBlendAngleRad(int clipIndex) {
        // Same -1 fallback as the other float getters. The returned value is in radians.
        float blendAngleRad = -1;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            blendAngleRad = videoParams.getBlendAngleRad();
        }
        return blendAngleRad;
    }

    /**
     * 设置画面整体旋转角度，用于设置画面标准旋转角度。设置画面将以该值作为标准值来进行相应的旋转
     *
     * @param clipIndex   视频的序号
     * @param degree 角度
     */
    public void setRotateDegree(int clipIndex, int degree) {
        // Defaults to resetting the view angle.
        setRotateDegree(clipIndex, degree, true);
    }

    /**
     * Pass false for resetViewEnabled to keep the current view angle while changing the degree.
     */
    public void setRotateDegree(int clipIndex, int degree, boolean resetViewEnabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Rotation affects the stabilizer, so it is recomputed and committed right after the
            // new degree is stored. This happens before the view reset and the render refresh.
            videoParams.setRotateDegree(degree);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            // The view angle reset runs before the playing check, so it also applies to a clip
            // that is not playing.
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateDegree, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * This runs without the main-thread or prepared checks. Only stored values change here: the
     * stabilizer is not recomputed and the view angle is not reset. Screen-ratio rotation is
     * always switched off by this call, whatever its previous state.
     */
    public void setRotateStandard(int clipIndex, int standardDegree, boolean contentEnabled, int contentDegree, int contentRealRotate) {
        IVideoParams videoParams = getVideoParams(clipIndex);
        if (videoParams != null) {
            // The standard degree, real content rotation, content flag and content degree are
            // written together, so one call replaces the whole content-rotation state.
            videoParams.setRotateDegreeStandard(standardDegree);
            videoParams.setContentRealRotate(contentRealRotate);
            videoParams.setRotateContentEnabled(contentEnabled);
            videoParams.setRotateDegreeContent(contentDegree);
            videoParams.setRotateScreenRatioEnabled(false);
        }

        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateDegreeContent, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取视频旋转角度
     * @param clipIndex 视频的序号
     * @return 当前旋转角度
     */
    public int getRotateDegree(int clipIndex) {
        // 0 is the fallback, so a missing clip reads as unrotated.
        int rotateDegree = 0;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            rotateDegree = videoParams.getRotateDegree();
        }
        return rotateDegree;
    }

    /**
     * 设置 是否使用 {@link #setRotateDegree(int, int)} 设置的底层视频角度
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     */
    public void setRotateEnabled(int clipIndex, boolean enabled) {
        // Defaults to resetting the view angle.
        setRotateEnabled(clipIndex, enabled, true);
    }

    /**
     * 设置 是否使用 {@link #setRotateDegree(int, int)} 设置的底层视频角度
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     * @param resetViewEnabled 是否重置视角
     */
    public void setRotateEnabled(int clipIndex, boolean enabled, boolean resetViewEnabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Same order as setRotateDegree: store the flag, recompute and commit the stabilizer,
            // optionally reset the view, then refresh render info for a playing clip.
            videoParams.setRotateEnabled(enabled);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 判断是否使用了 {@link #setRotateDegree(int, int)} 进行底层视频的旋转
     * @param clipIndex 视频的序号
     * @return true:开启旋转功能, false:关闭旋转功能
     */
    public boolean isRotateEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isRotateEnabled();
        }
        return enabled;
    }

    /**
     * 设置 base + content 模式下 content 的rotate角度
     * @param clipIndex 视频的序号
     * @param degree 角度
     */
    public void setRotateDegreeContent(int clipIndex, int degree) {
        // Defaults to resetting the view angle.
        setRotateDegreeContent(clipIndex, degree, true);
    }

    /**
     * 设置 base + content 模式下 content 的rotate角度
     * @param clipIndex 视频的序号
     * @param degree 角度
     * @param resetViewEnabled 是否重置视角
     */
    public void setRotateDegreeContent(int clipIndex, int degree, boolean resetViewEnabled) {
        // Gated only on mRender, not on isPrepared or the main-thread check. mProjectParams is
        // read directly below, so it must be set whenever mRender is.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Content rotation also feeds the stabilizer, so it is recomputed and committed right
            // after storing.
            videoParams.setRotateDegreeContent(degree);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateDegreeContent, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取视频base + content模式下 content 的旋转角度
     * @param clipIndex 视频的序号
     * @return 当前的旋转角度
     */
    public int getRotateDegreeContent(int clipIndex) {
        // 0 is the fallback when there is no project or the index is past the end.
        int rotateDegreeReality = 0;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            rotateDegreeReality = videoParams.getRotateDegreeContent();
        }
        return rotateDegreeReality;
    }

    /**
     * 设置 画面是否使用 {@link #setRotateDegreeContent(int, int)} 设置的content模式旋转角度进行旋转
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     */
    public void setRotateContentEnabled(int clipIndex, boolean enabled) {
        // Defaults to resetting the view angle.
        setRotateContentEnabled(clipIndex, enabled, true);
    }

    /**
     * 设置 画面是否使用 {@link #setRotateDegreeContent(int, int)} 设置的content模式旋转角度进行旋转
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     * @param resetViewEnabled 是否重置视角
     */
    public void setRotateContentEnabled(int clipIndex, boolean enabled, boolean resetViewEnabled) {
        // Gated only on mRender. mProjectParams must be set whenever mRender is.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Same store-then-recompute-then-commit order as the other rotation setters.
            videoParams.setRotateContentEnabled(enabled);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateContentEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 判断是否使用了 {@link #setRotateDegreeContent(int, int)} 进行底层视频的旋转
     * @param clipIndex 视频的序号
     * @return true: 开启旋转, false:关闭旋转
     */
    public boolean isRotateContentEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isRotateContentEnabled();
        }
        return enabled;
    }

    /**
     * 是否锁定水平旋转角度
     *
     * @param clipIndex  视频的序号
     * @param needRollAngleEnabled 水平旋转角度，true:锁定水平旋转角度，false:不锁定水平旋转角度
     */
    public void setStabilizerNeedRollAngle(int clipIndex, boolean needRollAngleEnabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // The entry is used without a null check, so it must exist. The flag is stored, the
        // stabilizer picks it up, and the change is committed. Render info is not refreshed.
        videoParams.setStabilizerNeedRollAngle(needRollAngleEnabled);
        videoParams.updateStabilizerNeedRollAngle();
        commitStabilizerChange(clipIndex);
    }

    /**
     * 设置稳定模式
     * <p>
     * cubemap渲染时按云台方向锁定处理
     *
     * @param clipIndex 视频的序号
     * @param stabType 稳定模式
     */
    public void setStabType(int clipIndex, int stabType) {

        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        Pair<PlaybackParams, PlaybackParams> pair = mPlayingMediaInfoBeanMap.get(clipIndex);
        // Read before the branch, but only used on the non-cube-map path.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // Cube map rendering skips the stabilizer here. The stab type goes to
        // setCloudDirectionLockOn, which only stores it and refreshes render info. A clip with no
        // entry in mPlayingMediaInfoBeanMap takes the stabilizer branch below.
        if (pair != null && pair.first.renderType == RenderType.CUBE_MAP) {
            setCloudDirectionLockOn(clipIndex, stabType);
        } else {
            // With no runtime stabilizer the call returns before stabType is stored, so
            // getStabType keeps reporting the previous value.
            if (videoParams.getRuntimeStabilizer() == null) {
                return;
            }
            // The stored type is written first, then the stabilizer is updated with the same
            // value, and only then is the change committed for this clip. Render info is not
            // refreshed on this branch.
            videoParams.setStabType(stabType);
            videoParams.updateStabilizer(stabType);
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 获得第一个视频的稳定模式
     *
     * @return 稳定模式
     */
    public int getStabType() {
        // Shorthand for clip 0.
        return getStabType(0);
    }

    /**
     * 获得稳定模式
     * <p>
     * 获得指定镜头的稳定模式
     *
     * @param clipIndex 视频的序号
     */
    public int getStabType(int clipIndex) {
        // 0 is the fallback when there is no project or the index is past the end, so it cannot be
        // told apart from a stored 0.
        int stabType = 0;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            stabType = videoParams.getStabType();
        }
        return stabType;
    }

    /**
     * 是否开启防抖
     * @param clipIndex 视频的序号
     * @return true:开启防抖,详见：{@link VideoPlayerView#setStabType(int, int)} ;false:关闭防抖
     */
    public boolean isStabEnabled(int clipIndex) {
        boolean isStabEnabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // A stab type of -1 means stabilization is off, and any other stored value counts as
            // on. With no project, or for an index past the end, this returns false, while
            // getStabType returns 0 in the same case.
            isStabEnabled = videoParams.getStabType() != -1;
        }
        return isStabEnabled;
    }

    /**
     * Reached only from setStabType for cube map rendering. It stores the type and refreshes
     * render info for a playing clip, and leaves the stabilizer untouched.
     */
    private void setCloudDirectionLockOn(int clipIndex, int stabType) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setStabType(stabType);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setCloudDirectionLockOn, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 水平bootmeas角度是否基于主机姿态
     *
     * @param clipIndex  视频的序号
     * @param isUseMainOrientation bootmeas角度是否基于主机姿态
     */
    public void setUseMainOrientation(int clipIndex, boolean isUseMainOrientation) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // This is a stabilizer-side setting. It is committed for this clip directly, with no
            // playing check and no render refresh.
            videoParams.setUseMainOrientation(isUseMainOrientation);
            videoParams.updateStabilizerIsUseMainOrientation();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 水平bootmeas角度是否基于主机姿态
     *
     * @param clipIndex  视频的序号
     * @return true:bootmeas角度基于主机姿态, false:bootmeas角度不基于主机姿态
     */
    public boolean isUseMainOrientation(int clipIndex) {
        boolean isUseMainOrientation = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // Unlike most getters, a null entry here reads as false.
            if (videoParams != null) {
                isUseMainOrientation = videoParams.isUseMainOrientation();
            }
        }
        return isUseMainOrientation;
    }

    /**
     * 设置夜视图
     *
     * @param clipIndex  视频的序号
     * @param open true:开启夜视图,false:关闭夜视图
     */
    public void setNightMode(int clipIndex, boolean open) {
        // Gated only on mRender. This is a stabilizer-side setting: it is committed for this clip
        // directly, with no render refresh, whether or not the clip is playing.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setNightMode(open);
            videoParams.updateStabilizerNightMode();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 获取夜视图
     * @param clipIndex  视频的序号
     * @return true:开启夜视图,false:关闭夜视图
     */
    public boolean isNightMode(int clipIndex) {
        boolean isNightMode = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // A null entry reads as false.
            if (videoParams != null) {
                isNightMode = videoParams.isNightMode();
            }
        }
        return isNightMode;
    }

    /**
     * 设置AutoFOV
     *
     * @param clipIndex  视频的序号
     * @param autoFovRange AutoFOV 滤波的范围
     */
    public void setAutoFovRange(int clipIndex, double autoFovRange) {
        // Gated only on mRender. The range is stored, pushed into the stabilizer, then committed.
        // Render info is not refreshed.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setAutoFovRange(autoFovRange);
            videoParams.updateAutoFovRange();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 设置相对水平阈值
     *
     * @param clipIndex  视频的序号
     * @param relativeHorizonThreshold 相对水平阈值
     */
    public void setRelativeHorizonThreshold(int clipIndex, double relativeHorizonThreshold) {
        // Gated only on mRender. The threshold is stored, pushed into the stabilizer, then
        // committed. Render info is not refreshed.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setRelativeHorizonThreshold(relativeHorizonThreshold);
            videoParams.updateRelativeHorizonThreshold();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 设置 meishe 的 starttime
     * @param startTime 开始时间
     */
    public void setMeisheStartTime(double startTime) {
        if (!isPrepared()) {
            return;
        }
        // Applies to the whole project rather than to one clip.
        mPlayVideoParams.setMeisheStartTime(startTime);
    }

    /**
     * 设置开启或关闭LOGO
     *
     * @param clipIndex   视频的序号
     * @param enabled true:开启logo，false:关闭logo
     */
    public void setLogoEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setLogoEnabled(enabled);
        }

        // Render info is refreshed even when clipIndex is not among the playing clips.
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启logo状态
     *
     * @param clipIndex   视频的序号
     * @return true:开启logo，false:关闭logo
     */
    public boolean isLogoEnabled(int clipIndex) {
        boolean isLogoEnabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // A null entry reads as false.
            if (videoParams != null) {
                isLogoEnabled = videoParams.isLogoEnabled();
            }
        }
        return isLogoEnabled;
    }

    public void setLogoInfo(int imageIndex, ClipRenderInfo.LogoInfo logoInfo) {
        checkMainThread();
        // If the player is not prepared, the value is dropped, not queued. Nothing is stored in
        // the params, so it must be set again after preparation. Setters must be called on the
        // main thread.
        if (!isPrepared()) return;
        // imageIndex is not range-checked here. An index outside getVideoParamsList() makes
        // List.get throw instead of returning null. The null check only covers a null entry in the
        // list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setLogoInfo(logoInfo);
        }
        // Unlike the other setters, this re-renders even when imageIndex is not a currently
        // playing clip.
        updateClipRenderInfoBySetting();
    }

    public ClipRenderInfo.LogoInfo getLogoInfo(int imageIndex) {
        // Getters skip the main-thread and prepared checks. Before project params exist, or for an
        // index past the end, they fall back to a default instead of throwing.
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
            if (null != videoParams) {
                return videoParams.getLogoInfo();
            }
        }
        // Null when there are no project params, the index is past the end, or the entry itself is
        // null.
        return null;
    }

    public void setLutFilter(int imageIndex, LutFilter lutFilter) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setLutFilter(lutFilter);
        }
        // Render is refreshed only when imageIndex is one of the clips in the current time info. A
        // null mTimeInfo means nothing is playing, so the value is only stored.
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setLutFilter, but not current playing clip, so do not update Render");
        }
    }

    public LutFilter getLutFilter(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getLutFilter();
        }
        // Default when there is no params entry: the shared LutFilterOriginal instance, not null.
        return LutFilterOriginal.Companion.getInstance();
    }

    public void setStyleFilter(int imageIndex, StyleFilter styleFilter) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setStyleFilter(styleFilter);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setStyleFilter, but not current playing clip, so do not update Render");
        }
    }

    public StyleFilter getStyleFilter(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getStyleFilter();
        }
        // Default when there is no params entry: the shared StyleFilterOriginal instance.
        return StyleFilterOriginal.Companion.getInstance();
    }

    public void setStyleFilterIntensity(int imageIndex, float intensity) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setStyleFilterIntensity(intensity);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setStyleFilterIntensity, but not current playing clip, so do not update Render");
        }
    }

    public float getStyleFilterIntensity(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getStyleFilterIntensity();
        }
        // Default intensity is 1f when no params exist for the index.
        return 1f;
    }

    public void setGrainFilterData(int imageIndex, GrainFilterData grainFilterData) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setGrainFilterData(grainFilterData);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setGrainFilterData, but not current playing clip, so do not update Render");
        }
    }

    public GrainFilterData getGrainFilterData(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getGrainFilterData();
        }
        // Unlike the filter getters, this returns null when no params exist, so callers must
        // handle null.
        return null;
    }

    public void setBeautyFilterLevel(int imageIndex, int level) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setBeautyFilterLevel(level);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setBeautyFilterLevel, but not current playing clip, so do not update Render");
        }
    }

    public int getBeautyFilterLevel(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getBeautyFilterLevel();
        }
        // Default level 0 when no params exist for the index.
        return 0;
    }

    public void setInsBeautyFaceParams(int imageIndex, InsBeautyFaceParams insBeautyFaceParams) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setInsBeautyFaceParams(insBeautyFaceParams);
        }
        if (insBeautyFaceParams.isOn()) {
            // The native buffer is loaded only the first time the effect is switched on. Once it
            // is loaded, the refresh happens right away, the same as when turning the effect off.
            if (videoParams.getAAANativeBufferWrapper().getNativeBuffer() != null) {
                if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
                    updateClipRenderInfoBySetting();
                } else {
                    sLogger.d("setInsBeautyFaceParams, but not current playing clip, so do not update Render");
                }
            } else {
                // Load the native buffer off the main thread, then refresh unless playback changed meanwhile
                final int requestPlayId = mPlayId;
                // Loading the native buffer can block, so it runs on a new thread. View.post hands
                // the refresh back to the UI thread, where updateClipRenderInfoBySetting is called
                // in the other branches too. If the view is detached when the load finishes, the
                // posted refresh may not run until it is attached again.
                new Thread(() -> {
                    videoParams.getAAANativeBufferWrapper().load();
                    post(() -> {
                        // mTimeInfo is read inside the posted runnable, not before the thread
                        // starts. The clip check therefore reflects what is playing when the load
                        // finishes, not when the request was made.
                        if (isCanceled(requestPlayId)) return;
                        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
                            updateClipRenderInfoBySetting();
                        } else {
                            sLogger.d("setInsBeautyFaceParams, but not current playing clip, so do not update Render");
                        }
                    });
                }).start();
            }
        } else {
            if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
                updateClipRenderInfoBySetting();
            } else {
                sLogger.d("setInsBeautyFaceParams, but not current playing clip, so do not update Render");
            }
        }
    }

    public void setFloralBorderFilter(int imageIndex, FloralBorderFilterData floralBorderFilterData) {
        checkMainThread();
        if (!isPrepared()) return;
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        // Here an out-of-range index, or a null params list, returns silently. No value is stored
        // and nothing is rendered.
        if (null == videoParamsList || videoParamsList.size() <= imageIndex) {
            return;
        }
        IVideoParams videoParams = videoParamsList.get(imageIndex);
        if (null != videoParams) {
            videoParams.setFloralBorderFilter(floralBorderFilterData);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setAdjustColorParams, but not current playing clip, so do not update Render");
        }
    }

    public void setBytedBeautyParams(int imageIndex, BytedBeautyParams bytedBeautyParams) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        boolean hasConfigEffect = false;
        if (null != videoParams) {
            // This must be read before setBytedBeautyParams replaces the old value, or it would
            // compare the new params with themselves. It is true only when hasData() flips, for
            // example from no data to data. Changes within data that is already present are stored
            // but do not re-render here, and nothing is logged.
            hasConfigEffect = bytedBeautyParams.hasData() != videoParams.getBytedBeautyParams().hasData();

            videoParams.setBytedBeautyParams(bytedBeautyParams);
        }
        // hasConfigEffect stays false when videoParams is null, so a null entry never triggers a
        // render.
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex) && hasConfigEffect) {
            updateClipRenderInfoBySetting();
        }
    }

    public void setAdjustColorParams(int imageIndex, AdjustColorParams adjustColorParams) {
        checkMainThread();
        if (!isPrepared()) return;
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        // Same silent return as the floral border setter for a null list or an index past the end.
        if (null == videoParamsList || videoParamsList.size() <= imageIndex) {
            return;
        }
        IVideoParams videoParams = videoParamsList.get(imageIndex);
        if (null != videoParams) {
            videoParams.setAdjustColorParams(adjustColorParams);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setAdjustColorParams, but not current playing clip, so do not update Render");
        }
    }

    public void setDePurpleFilterEnable(int imageIndex, boolean dePurpleFilterEnable) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setDePurpleFilterOn(dePurpleFilterEnable);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setDePurpleFilterEnable, but not current playing clip, so do not update Render");
        }
    }

    public void setAeFilterEnable(int imageIndex, boolean aeFilterEnable) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setAeFilterOn(aeFilterEnable);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setAeFilterEnable, but not current playing clip, so do not update Render");
        }
    }

    public void setSharpenFilterEnable(int imageIndex, boolean sharpenFilterEnable) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setSharpenOn(sharpenFilterEnable);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setSharpenFilterEnable, but not current playing clip, so do not update Render");
        }
    }

    public void setUnderwater3FilterData(int imageIndex, Underwater3FilterData underwater3FilterData) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderwater3FilterData(underwater3FilterData);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderwaterColorRestorationFilter, but not current playing clip, so do not update Render");
        }
    }

    public void setUnderwaterColorRestorationFilter(int imageIndex, UnderWaterColorRestorationFilter underWaterColorRestorationFilter) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderWaterColorRestorationFilter(underWaterColorRestorationFilter);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderwaterColorRestorationFilter, but not current playing clip, so do not update Render");
        }
    }

    public UnderWaterColorRestorationFilter getUnderwaterColorRestorationFilter(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getUnderWaterColorRestorationFilter();
        }
        // Default when there is no params entry: the shared
        // UnderWaterColorRestorationFilterOriginal instance.
        return UnderWaterColorRestorationFilterOriginal.INSTANCE;
    }

    public void setUnderWaterColorRestorationFilterStrength(int imageIndex, float underwaterColorRestorationStrength) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderWaterColorRestorationFilterStrength(underwaterColorRestorationStrength);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderWaterColorRestorationStrength, but not current playing clip, so do not update Render");
        }
    }

    public void setUnderWaterColorRestorationFilterBalance(int imageIndex, float underwaterColorRestorationBalance) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderWaterColorRestorationFilterBalance(underwaterColorRestorationBalance);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderWaterColorRestorationBalance, but not current playing clip, so do not update Render");
        }
    }

    public void setNumberPlateBlurringFilterOn(int imageIndex, boolean numberPlateBlurringFilterOn) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setNumberPlateBlurringOn(numberPlateBlurringFilterOn);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setNumberPlateBlurringFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isNumberPlateBlurringFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isNumberPlateBlurringOn();
        }
        return false;
    }

    public void setCartoonFilterOn(int imageIndex, boolean cartoonFilterOn) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setCartoonFilterOn(cartoonFilterOn);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setCartoonFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isCartoonFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isCartoonFilterOn();
        }
        return false;
    }

    public void setTiltShiftBlurFilterOn(int imageIndex, boolean tiltShiftFilterOn) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setTiltShiftBlurFilterOn(tiltShiftFilterOn);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setTiltShiftBlurFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isTiltShiftBlurFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isTiltShiftBlurFilterOn();
        }
        return false;
    }

    public void setHorizontalMirrorFilterOn(int imageIndex, boolean on) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setHorizontalMirrorFilterOn(on);
        }
        // The gesture update is nested in this branch, so the controller is never touched for a
        // clip that is not playing.
        if (null != mTimeInfo && !mTimeInfo.getClipIndexList().isEmpty()
                && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
            // Only the first clip in the current clip index list drives the gesture controller's
            // mirror state. Mirroring a later clip in the list updates the render but leaves
            // gestures unmirrored.
            if (mGestureController != null
                    && mTimeInfo.getClipIndexList().get(0) == imageIndex) {
                mGestureController.setHorizontalMirrorOn(on);
            }
        } else {
            sLogger.d("setHorizontalMirrorFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isHorizontalMirrorFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isHorizontalMirrorFilterOn();
        }
        return false;
    }

    public void setVerticalMirrorFilterOn(int imageIndex, boolean on) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setVerticalMirrorFilterOn(on);
        }
        if (null != mTimeInfo && !mTimeInfo.getClipIndexList().isEmpty()
                && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
            if (mGestureController != null
                    && mTimeInfo.getClipIndexList().get(0) == imageIndex) {
                mGestureController.setVerticalMirrorOn(on);
            }
        } else {
            sLogger.d("setVerticalMirrorFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isVerticalMirrorFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isVerticalMirrorFilterOn();
        }
        return false;
    }

    public void setFitMode(int imageIndex, int fitMode) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setFitMode(fitMode);
            // The extra view size is recalculated whenever the params exist, even for a clip that
            // is not playing. The render refresh below stays limited to playing clips.
            calculateExtraViewSize();
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setFitMode, but not current playing clip, so do not update Render");
        }
    }

    public int getFitMode(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getFitMode();
        }
        // Default fit mode 0 when no params exist for the index.
        return 0;
    }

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
                ModelIDPath[] numberPlateModelPath = MediaModule.getNumberPlateModelPath();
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
            if (initializeContext != null && initializeContext.videoSampleGroup != null) {
                initializeContext.videoSampleGroup.free();
            }
            return;
        }
        if (initializeContext == null || mDetectHandler == null) {
            if (initializeContext != null && initializeContext.videoSampleGroup != null) {
                initializeContext.videoSampleGroup.free();
            }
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
            if (initializeContext != null && initializeContext.videoSampleGroup != null) {
                initializeContext.videoSampleGroup.free();
            }
            return;
        }
        if (initializeContext == null || mDetectHandler == null || mPlayVideoParams == null) {
            if (initializeContext != null && initializeContext.videoSampleGroup != null) {
                initializeContext.videoSampleGroup.free();
            }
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

    // ============================================= field end =============================================

    // ============================================ split start ============================================

    public DetectContext createDetectContext() {
        // Returns null on every early exit below, so callers must handle a missing context.
        if (mIsDestroying.get()) {
            sLogger.w("[createDetectContext] destroying");
            return null;
        }
        // Fields are copied to locals once, so each check and later use sees the same object.
        IPlayVideoParams playVideoParams = this.mPlayVideoParams;
        if (playVideoParams == null) {
            sLogger.w("[createDetectContext] mPlayVideoParams is null, isDestroying = " + mIsDestroying.get());
            return null;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            sLogger.w("[createDetectContext] timeInfo is null");
            return null;
        }

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(timeInfo.getClipIndexList().get(0));
        int[] ratio = videoParams.getConstraintRatio();
        if (ratio == null) {
            sLogger.w("[createDetectContext] ratio is null");
            return null;
        }
        // Sample size keeps the clip's constraint ratio with the shorter side at 1080; integer
        // division truncates the longer side.
        final int TARGET_SHORT_SIDE = 1080;
        int width = TARGET_SHORT_SIDE;
        int height = TARGET_SHORT_SIDE;
        // Example: ratio 9:16 gives 1080x1920, and ratio 16:9 gives 1920x1080; equal parts give
        // 1080x1080.
        if (ratio[0] < ratio[1]) {
            // 竖屏
            width = TARGET_SHORT_SIDE;
            height = TARGET_SHORT_SIDE * ratio[1] / ratio[0];
        } else {
            // 横屏
            width = TARGET_SHORT_SIDE * ratio[0] / ratio[1];
            height = TARGET_SHORT_SIDE;
        }

        if (mRender == null) {
            sLogger.w("[createDetectContext] mRender is null");
            return null;
        }

        VideoSampleGroup videoSampleGroup = mRender.getCurrentPreviewVideoSampleGroupSync(width, height, playVideoParams.isScreenRecordMode());
        // A null sample group is only logged; the context is still built and carries the null.
        if (videoSampleGroup == null) {
            sLogger.i("[createDetectContext] videoSampleGroup is null");
        }
        int playId = mPlayId;
        int clipIndex = timeInfo.getClipIndexList().get(0);
        boolean newDetect = playVideoParams.isNewDetect();
        double srcProgressMs = timeInfo.getSrcProgressMsList().get(0);
        Transform cameraTransform = getCameraTransform(clipIndex);
        if (cameraTransform != null) {
            sLogger.i("[createDetectContext] cameraTransform = "
                + cameraTransform.getPitch() + ", " + cameraTransform.getYaw() + ", " + cameraTransform.getRoll() + ", " + cameraTransform.getFov());
        }

        boolean isDisplayMultiView = isDisplayMultiView(clipIndex, srcProgressMs);
        // The context's "playing" flag takes the prepared state, not a play/pause state.
        boolean playing = isPrepared();
        double currentFrameTime = getCurrentFrameTime();
        RectInfo curRectInfo = getSubRectInfo(0);

        DetectContext detectContext = new DetectContext(playId, width, height, newDetect, isDisplayMultiView, playing, currentFrameTime, timeInfo,
                cameraTransform, curRectInfo, videoSampleGroup, mRender);
        return detectContext;
    }

    private void cancelDetect() {
        mDetectRunnable = null;
    }

    /**
     * 根据角度差，判断两个变换是否基本接近
     *
     * @param transform1     变换
     * @param transform2     变换
     * @param maxDiffDegrees 判定相似的最大角度差（度）
     * @return true - 基本接近
     */
    public static boolean isTransformDiffLessThan(Transform transform1, Transform transform2, float maxDiffDegrees) {
        // A null transform on either side always counts as not close.
        if (transform1 == null || transform2 == null) {
            return false;
        }
        Quaternionf q1 = QuaternionUtils.eulerToQuat(transform1.getYaw(), transform1.getPitch(), transform1.getRoll());
        Quaternionf q2 = QuaternionUtils.eulerToQuat(transform2.getYaw(), transform2.getPitch(), transform2.getRoll());
        // The difference from getStabilityDiffQuat is scaled by 90 to compare it in degrees; the
        // comparison below is strict.
        float diffDegrees = INSStabilityUtils.getStabilityDiffQuat(q1, q2) * 90f;
        sLogger.d("diffDegree=" + diffDegrees);
        return diffDegrees < maxDiffDegrees;
    }

    /**
     * Close only when both the FOV gap and the distance gap are strictly below their limits; null
     * on either side gives false.
     */
    public static boolean isTransformFovDisDiffLessThan(Transform transform1, Transform transform2, double maxDiffDegrees, double maxDiffDistance) {
        if (transform1 == null || transform2 == null) {
            return false;
        }
        if (Math.abs(transform1.getFov() - transform2.getFov()) >= maxDiffDegrees) {
            return false;
        }
        if (Math.abs(transform1.getDistance() - transform2.getDistance()) >= maxDiffDistance) {
            return false;
        }
        return true;
    }

    public interface IDetectPlanePanoListener {
        /**
         * @param index 检测结果码
         * @param quat  非 null - 成功, null - 检测失败
         */
        void onResult(int index, float[] quat);
    }

    /**
     * 检测全景视频中的平面位置与姿态.
     *
     * @param modelIDPathList             平面姿态模板路径
     * @param srcTransform                视频源的相机姿态
     * @param targetAngle                 目标角度偏移
     * @param targetRange                 目标角度偏移允许的检测误差
     * @param detectPlanePanoListener     回调
     */
    public void detectPlanePano(ModelIDPath[] modelIDPathList, Transform srcTransform, float targetAngle, float targetRange,
                                IDetectPlanePanoListener detectPlanePanoListener) {
        TimeInfo timeInfo = this.mTimeInfo;
        // Returns without calling the listener when not prepared, when there is no TimeInfo, or
        // when the first clip is not VR360.
        if (!isPrepared() || timeInfo == null) {
            return;
        }

        int index = timeInfo.getClipIndexList().get(0);
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams.getFileType() != FileType.VR360) {
            return;
        }
        Quaternionf quat = QuaternionUtils.eulerToQuat(srcTransform.getYaw(), srcTransform.getPitch(), srcTransform.getRoll());
        // JOML's invert() changes quat in place and returns it, so quat and invQuat are the same
        // object from here on.
        Quaternionf invQuat = quat.invert();

        PanoDetector.PanoDetectorConfig config = new PanoDetector.PanoDetectorConfig();
        config.modelIDPathList = modelIDPathList;
        // Detection input is 640x320, a 2:1 size.
        config.srcWidth = 640;
        config.srcHeight = 320;
        config.detectThresh = 0.6f;

        ClipRenderInfo clipRenderInfo;
        RenderModelType modelType = mRenderOptionDelegateList.get(index).getRenderModelType(10);
        if (mProjectParams.isUseKMPStream()) {
            clipRenderInfo = getClipRenderInfoWithKMPStream(0, false, false, null);
        } else {
            clipRenderInfo = getClipRenderInfo(0, false, false, null);
        }
        // Multi-view info is cleared on the render info handed to the detector.
        clipRenderInfo.setMultiViewInfo(null);
        clipRenderInfo.setCameraType(videoParams.getCameraType());
        clipRenderInfo.setModelType(modelType.getType());

        PanoDetector.PanoDetectorRange detectRange = new PanoDetector.PanoDetectorRange();
        detectRange.debug = false;
        detectRange.targetAngle = targetAngle;
        detectRange.targetRange = targetRange;
        // The detector gets the inverse of the source orientation as x, y, z, w.
        detectRange.quat = new float[]{invQuat.x, invQuat.y, invQuat.z, invQuat.w};

        // The callback is registered before the detector starts.
        mRender.setPanoDetectCallback(new BMGPreviewerSessionRender.PreviewDetect.PanoDetectCallback() {
            @Override
            public void onPanoDetect(int index, float[] quaternion) {
                // The result quaternion is inverted back before conversion; a null result is
                // passed on as a null rotation. The callback's index parameter hides the outer
                // clip index.
                float[] rot = null;
                if (quaternion != null) {
                    Quaternionf invQuat = new Quaternionf(quaternion[0], quaternion[1], quaternion[2], quaternion[3]).invert();
                    rot = QuaternionUtils.quatToYawPitch(invQuat);
                }
                detectPlanePanoListener.onResult(index, rot);
            }
        });
        mRender.startPanoDetector(config, detectRange);
    }

    /**
     * 是否允许操作画面.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureEnabled() {
        // Reports false when no play params are set.
        return mPlayVideoParams != null ? mPlayVideoParams.isGestureEnabled() : false;
    }

    /**
     * 设置是否允许操作画面.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureEnabled(boolean enabled) {
        // Unlike the other gesture setters, this works before preparation and also enables or
        // disables the power-pano controller view.
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setEnabled(enabled);
        }
        if(mPowerPanoControllerView != null){
            mPowerPanoControllerView.setEnabled(enabled);
        }
    }

    /**
     * 是否允许水平方向上滑动.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureHorizontalEnabled() {
        // True only when prepared, a clip is active, applyGesture allows that clip, and the stored
        // flag is on.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureHorizontalEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许水平方向上滑动.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureHorizontalEnabled(boolean enabled) {
        checkMainThread();
        // Before preparation the request is only logged and dropped, not saved for later.
        if (!isPrepared()) {
            sLogger.w("setGestureHorizontalEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureHorizontalEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setHorizontalEnabled(enabled);
        }
    }

    /**
     * 是否允许竖直方向上滑动.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureVerticalEnabled() {
        // Same rule as the horizontal check: prepared, active clip, applyGesture and the stored
        // flag.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureVerticalEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许竖直方向上滑动.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureVerticalEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureVerticalEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureVerticalEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setVerticalEnabled(enabled);
        }
    }

    /**
     * 是否允许双指缩放.
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureZoomEnabled() {
        // Same rule as the horizontal check, for pinch zoom.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureZoomEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许双指缩放.
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureZoomEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureZoomEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureZoomEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setZoomEnabled(enabled);
        }
    }

    /**
     * 是否允许调整FOV scale
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureFovChangeEnabled() {
        // Same rule as the horizontal check, for FOV scale.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureFovChangeEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许调整FOV scale
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureFovChangeEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureFovChangeEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureFovChangeEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setFovChangeEnabled(enabled);
        }
    }

    /**
     * 是否允许调整 distance scale
     *
     * @return {@code true} - 允许
     */
    public boolean isGestureDistanceChangeEnabled() {
        // Same rule as the horizontal check, for distance scale.
        if (!isPrepared()) {
            return false;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            return applyGesture(timeInfo.getClipIndexList().get(0)) && mPlayVideoParams.isGestureDistanceChangeEnabled();
        }
        return false;
    }

    /**
     * 设置是否允许调整 distance scale
     *
     * @param enabled {@code true} - 允许
     */
    public void setGestureDistanceChangeEnabled(boolean enabled) {
        checkMainThread();
        // Ignored until prepared.
        if (!isPrepared()) {
            sLogger.w("setGestureDistanceChangeEnabled, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureDistanceChangeEnabled(enabled);
        }
        if (mGestureController != null) {
            mGestureController.setDistanceChangeEnabled(enabled);
        }
    }

    /**
     * 获取 FOV scale, distance scale 约束或范围.
     *
     * @return 约束或范围
     */
    public Constraint getGestureFovDistanceConstraint() {
        // Null when not prepared, when no clip is active, or when applyGesture rejects the first
        // clip.
        if (!isPrepared()) {
            return null;
        }
        TimeInfo timeInfo = this.mTimeInfo;
        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            if (applyGesture(timeInfo.getClipIndexList().get(0))) {
                return mPlayVideoParams.getGestureFovDistanceConstraint();
            }
        }
        return null;
    }

    /**
     * 设置 FOV scale, distance scale 约束或范围.
     *
     * @param constraint 约束或范围
     */
    public void setGestureFovDistanceConstraint(Constraint constraint) {
        checkMainThread();
        if (!isPrepared()) {
            sLogger.w("setGestureFovDistanceConstraint, but is not prepared!");
            return;
        }
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setGestureFovDistanceConstraint(constraint);
        }
        // The current camera-constraint flag is reapplied so the new constraint takes effect, but
        // not while an animation runs; the constraint is still stored either way.
        if (mGestureController != null && (mAnimationDelegate == null || !mAnimationDelegate.isAnimating())) {
            setApplyCameraConstraint(mApplyCameraConstraint);
        }
    }

    /**
     * 开关 手势偏移 模式
     *
     * @param gestureOffsetModeOn 开关
     */
    public void setGestureOffsetModeOn(boolean gestureOffsetModeOn) {
        checkMainThread();
        if (mPlayVideoParams != null) {
            // 如果修改的值和原有的值不一样，且关闭了手势偏移模式，就把结束状态更新为当前的相机状态
            if (mPlayVideoParams.isGestureOffsetModeOn() != gestureOffsetModeOn && !gestureOffsetModeOn) {
                if (mScrollingOrFlingingEndState != null && mTimeInfo != null && !mTimeInfo.getClipIndexList().isEmpty()) {
                    Pair<RectInfo, Transform> subCameraTransform = getSubCameraTransform(mTimeInfo.getClipIndexList().get(0));
                    // The sub-camera transform is preferred; the main camera transform of the
                    // active clip is the fallback.
                    if (subCameraTransform.second != null) {
                        mScrollingOrFlingingEndState = subCameraTransform.second;
                    } else {
                        mScrollingOrFlingingEndState = getCameraTransform(mTimeInfo.getClipIndexList().get(0));
                    }
                }
            }
            mPlayVideoParams.setGestureOffsetModeOn(gestureOffsetModeOn);
        }
    }

    /**
     * 获取 手势偏移 模式开关
     */
    public boolean isGestureOffsetModeOn() {
        checkMainThread();
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.isGestureOffsetModeOn();
        }
        return false;
    }

    /**
     * 锁定俯仰角度范围.
     *
     * @param pitchRange 角度范围
     */
    public void lockPitchRange(float[] pitchRange) {
        checkMainThread();
        if (mCameraDelegateList != null) {
            // The same range is applied to every non-null camera delegate.
            for (CameraDelegate cameraDelegate : mCameraDelegateList) {
                if (cameraDelegate != null) {
                    cameraDelegate.lockPitchRange(pitchRange);
                }
            }
        }
    }

    /**
     * 锁定偏航角度范围.
     *
     * @param yawRange 角度范围
     */
    public void lockYawRange(float[] yawRange) {
        checkMainThread();
        if (mCameraDelegateList != null) {
            for (CameraDelegate cameraDelegate : mCameraDelegateList) {
                if (cameraDelegate != null) {
                    cameraDelegate.lockYawRange(yawRange);
                }
            }
        }
    }

    /**
     * Passes a synthetic event to the gesture controller; it does nothing when no controller
     * exists.
     */
    public void onFakeTouchEvent(MotionEvent event, View tapView) {
        if (mGestureController != null) {
            mGestureController.onUpdate(event, tapView);
        }
    }

    public void setPivotMode(boolean inPivotMode) {
        // The flag only changes when a controller exists, so without one isInPivotMode keeps its
        // old value.
        if (mGestureController != null) {
            isInPivotMode = inPivotMode;
            mGestureController.setPivotMode(inPivotMode);
        }
    }

    public boolean isInPivotMode() {
        return isInPivotMode;
    }

    private GestureController.OnGestureChangeListener getOnGestureChangeListener() {
        return new GestureController.OnGestureChangeListener() {
            private boolean mHasActionUp;

            @Override
            public boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isPrepared()) {
                    return false;
                }
                return isGestureEnabled() && (isGestureHorizontalEnabled() || isGestureVerticalEnabled());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return false;
            }

            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mGestureListener != null) {
                    mGestureListener.onFling(e1, e2, velocityX, velocityY);
                }
            }

            @Override
            public void onFlingAnimation() {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onFlingAnimation();
                }
            }

            @Override
            public void onFlingAnimationEnd() {
                detectScrollingOrFlingingEnd();
                if (mGestureListener != null) {
                    mGestureListener.onFlingAnimationEnd();
                }
            }

            @Override
            public void onZoom(MotionEvent e) {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onZoom();
                }
            }

            @Override
            public void onZoomAnimation() {
                detectScrollingOrFlingingStart();
                if (mGestureListener != null) {
                    mGestureListener.onZoomAnimation();
                }
            }

            @Override
            public void onZoomAnimationEnd() {
                detectScrollingOrFlingingEnd();
                if (mGestureListener != null) {
                    mGestureListener.onZoomAnimationEnd();
                }
            }

            @Override
            public void onActionUp() {
                mHasActionUp = true;

                // Any gesture end that was not scheduled still calls onActionFinish directly
                // below, unless the end was already scheduled.
                boolean needDetectEnd = true;
                List<Integer> clipIndexList = new ArrayList<>();
                TimeInfo timeInfo = mTimeInfo;
                if (timeInfo != null) {
                    clipIndexList = timeInfo.getClipIndexList();
                }
                if (clipIndexList.size() == 1) {
                    int clipIndex = clipIndexList.get(0);
                    if (applyGesture(clipIndex) && applyCamera(clipIndex)) {
                        // If the end was scheduled, onActionFinish arrives later through
                        // onActionEnd. Only when nothing was scheduled is it called directly
                        // below.
                        needDetectEnd = !detectScrollingOrFlingingEnd();
                    }
                }
                if (mGestureListener != null) {
                    mGestureListener.onUp();
                }
                // 如果actionMove结束 不用延时
                if (needDetectEnd) {
                    onActionFinish();
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                mHasActionUp = false;
                if (mGestureListener != null) {
                    mGestureListener.beforeOnDown(e);
                }

                TimeInfo timeInfo = mTimeInfo;
                List<Integer> clipIndexList = new ArrayList<>();
                List<Double> srcProgressList = new ArrayList<>();
                if (timeInfo != null) {
                    clipIndexList = timeInfo.getClipIndexList();
                    srcProgressList = timeInfo.getSrcProgressMsList();
                }

                if (clipIndexList.size() == 1) {
                    int clipIndex = clipIndexList.get(0);
                    // 先处理多镜方向和角度的zoom等
                    handleMultiViewTouchIfNeed(e);
                    if (applyGesture(clipIndex) && applyCamera(clipIndex)) {
                        mGestureController.setZoomProvider(getDefaultZoomProvider());
                        CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                        // In a multi-view frame, the pitch and roll below come from the main
                        // camera rather than the clip camera.
                        if (mMultiViewDelegateList.get(clipIndex).isDisplayMultiView(srcProgressList.get(0))) {
                            cameraDelegate = mMultiViewDelegateList.get(clipIndex).getMainCameraDelegate();
                        }
                        // The yaw fold below still uses the reversal flag from the previous touch,
                        // because the flag is recomputed only further down.
                        if (mIsViewFindering) {
                            if (mRevertHorizontal) {
                                // Folds the controller's accumulated rotation into the view-finder
                                // yaw, with the sign flipped when horizontal is reversed.
                                // Resetting the controller to {0, 0} afterwards makes the next
                                // drag start from zero instead of adding the same rotation twice.
                                mViewFinderGestureYaw = mViewFinderGestureYaw - mGestureController.getRotate()[0];
                            } else {
                                mViewFinderGestureYaw = mViewFinderGestureYaw + mGestureController.getRotate()[0];
                            }
                            if (!mIsViewFinderLitterStarMode) {
                                mViewFinderGesturePitch = mViewFinderGesturePitch + mGestureController.getRotate()[1];
                            }
                            mGestureController.setRotate(new float[] {0, 0});
                        } else {
                            // Drops a pending MSG_ACTION_END so the delayed onActionEnd cannot
                            // switch the camera constraint off while this new touch is in
                            // progress.
                            mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                            setApplyCameraConstraint(true);
                        }

                        float pitch = GeneralParamsUtils.formatEuler(cameraDelegate.getPitch(), 0.0f);
                        float roll = GeneralParamsUtils.formatEuler(cameraDelegate.getTransform().getRoll(), 0.0f);

                        // mRevertHorizontal ends up false only when pitch lies in (-PI/2, PI/2]
                        // and |roll| < PI/2, and true otherwise. For example, pitch 0 and roll 0
                        // give false, while roll PI gives true.
                        mRevertHorizontal = !(pitch > -Math.PI / 2 && pitch <= Math.PI / 2 && Math.abs(roll) < Math.PI / 2 &&
                                !(pitch > -Math.PI / 2 && pitch <= Math.PI / 2 && Math.abs(roll) > Math.PI / 2));

                    }
                }
                if (mGestureListener != null) {
                    return mGestureListener.onDown(e);
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mGestureListener != null) {
                    return mGestureListener.onTap(e);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    return mGestureListener.onDoubleTap(e);
                }
                return false;
            }

            @Override
            public boolean onPointerDown(MotionEvent e) {
                handleMultiViewTouchIfNeed(e);
                return true;
            }

            // Ending is considered only after the finger has lifted, so an animation ending while
            // still touching does not end the gesture.
            private boolean detectScrollingOrFlingingEnd() {
                if (mHasActionUp) {
                    return detectScrollEnd(true);
                }
                return false;
            }

            private void detectScrollingOrFlingingStart() {
                // With horizontal, vertical and zoom all disabled, the scrolling flag is never set
                // and no pending end is cancelled.
                if (!isGestureHorizontalEnabled() && !isGestureVerticalEnabled() &&
                        !isGestureZoomEnabled()) {
                    return;
                }
                if (!mIsScrollingOrFlinging) {
                    mIsScrollingOrFlinging = true;
                }
                cancelDetect();
                if (mScrollHandler != null) {
                    mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                }
            }

            private void handleMultiViewTouchIfNeed(MotionEvent e) {
                if (mTimeInfo == null) {
                    return;
                }
                // 更新操作焦点子窗
                List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
                List<Double> srcProgressList = mTimeInfo.getSrcProgressMsList();
                if (clipIndexList.isEmpty()
                        || srcProgressList.isEmpty()) {
                    return;
                }

                int index = clipIndexList.get(0);
                // Indexes beyond the multi-view list are ignored instead of throwing.
                if (index >= mMultiViewDelegateList.size()) {
                    return;
                }

                MultiViewDelegate delegate = mMultiViewDelegateList.get(index);
                double srcProgress = (double) srcProgressList.get(0);
                // 当前帧非多镜帧
                if (!delegate.isDisplayMultiView(srcProgress)) {
                    return;
                }

                Pair<Integer, Integer> graphSize = getGraphSize();
                boolean isFocusWindowChanged = delegate.setCurrentSubCameraDelegateByPosition(e, srcProgress, graphSize.first, graphSize.second);
                int subIndex = delegate.getCurrentSubViewIndex();
                // A sub-view index of Integer.MAX_VALUE disables zoom even when zoom is enabled
                // for the player.
                mGestureController.setZoomEnabled(subIndex != Integer.MAX_VALUE && isGestureZoomEnabled());

                // 焦点子窗发生变化时, 更新当前值
                if (isFocusWindowChanged) {
                    sLogger.d("focus window change");
                    // A new focus window starts from zero rotation and takes fov, distance and
                    // alpha from that window, so its zoom does not jump to the previous window's
                    // values.
                    mGestureController.setRotate(new float[] {0, 0});

                    Transform transform = getSubTransform(index).second;
                    if (transform == null) {
                        // 无该镜多镜画面
                        transform = getCameraTransform(index);
                    }

                    if (transform != null) {
                        mGestureController.setFov(transform.getFov());
                        mGestureController.setDistance(transform.getDistance());
                        mGestureController.setModelAlpha(transform.getModelAlpha());
                    }
                }
            }
        };
    }

    /**
     * Returns null when there is no clip, or when the constraint, controller, params, fov interp
     * config, transform or ratio is missing, or when zoom is disabled. The caller stores whatever
     * is returned, null included.
     */
    private GestureController.IZoomProvider getDefaultZoomProvider() {
        TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return null;
        }
        int index = timeInfo.getClipIndexList().get(0);
        final Constraint currentConstraint = getConstraintForGestureFovDistance(index);
        ICameraParams params = getVideoParams(index);
        Transform transform = getCameraTransform(index);

        int[] ratio = getConstraintRatio(index);
        boolean isDisplayMultiView = isDisplayMultiView(index, getCurrentFrameTime());
        // In a multi-view frame, the focused sub-camera supplies the transform, params and ratio
        // instead of the clip's own camera.
        if (isDisplayMultiView) {
            CameraDelegate delegate = mMultiViewDelegateList.get(index).getCurrentSubCameraDelegate();
            if (delegate != null) {
                transform = delegate.getTransform();
            }
            params = mMultiViewDelegateList.get(index).getCurrentCameraParams();
            ratio = params.getConstraintRatio();
        }
        final Transform finalTransform = transform;
        if (currentConstraint != null
                && mGestureController != null
                && params != null
                && params.getFovInterpConfig() != null
                && finalTransform != null
                && ratio != null
                && isGestureZoomEnabled()) {
            int finalWidthRatio = params.getFovInterpConfig().getWidthRatio();
            int finalHeightRatio = params.getFovInterpConfig().getHeightRatio();
            final ICameraParams finalParams = params;
            return new GestureController.IZoomProvider() {
                @Override
                public float[] onZoom(float onTouchFov, float startTouchFov, float fovNow, float distanceNow) {
                    // When the listener intercepts zoom, returns the transform captured when this
                    // provider was built, so the view stays where the touch began.
                    if (mGestureListener != null && mGestureListener.needInterceptZoom()) {
                        return new float[]{finalTransform.getFov(), finalTransform.getDistance(), finalTransform.getModelAlpha()};
                    }
                    // The aspect is widthRatio * 1.0f / heightRatio, so it is float division. For
                    // example, 16 and 9 give about 1.78, not 1.
                    double minRealXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            currentConstraint.getMinFov(),
                            currentConstraint.getMinDistance(),
                            finalWidthRatio * 1.0f / finalHeightRatio);

                    double maxRealXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            currentConstraint.getMaxFov(),
                            currentConstraint.getMaxDistance(),
                            finalWidthRatio * 1.0f / finalHeightRatio);

                    double realXFovNow = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            fovNow,
                            distanceNow,
                            finalWidthRatio * 1.0f / finalHeightRatio);

                    double true_nowFov = realXFovNow;
                    double progressPoint;
                    float zoomRatio = onTouchFov / startTouchFov;
                    double zoomFOVRatio = 1.0;
                    double dis = maxRealXFov - minRealXFov;
                    // Equal limits give position 0 rather than dividing by zero. With dis = 0,
                    // nexFov is then just minRealXFov.
                    if (maxRealXFov == minRealXFov) {
                        progressPoint = 0;
                    } else {
                        progressPoint =
                                (true_nowFov - minRealXFov) / dis;
                    }
                    progressPoint = Math.max(0, Math.min(progressPoint, 1));

                    // The zoom ratio moves the position by half its excess, and the result is
                    // clamped to [0, 1]. For example, position 0.5 and ratio 1.2 give 0.5 - 0.1 =
                    // 0.4, so nexFov = min + 0.4 * (max - min).
                    double preFOVProgress = progressPoint + ((zoomRatio - 1) * -0.5f);
                    preFOVProgress = preFOVProgress > zoomFOVRatio ? zoomFOVRatio : preFOVProgress;
                    preFOVProgress = preFOVProgress < 0 ? 0 : preFOVProgress;
                    double nexFov = minRealXFov + dis * preFOVProgress;

                    EyePointManager.EyePoint initialEyePoint = new EyePointManager.EyePoint();
                    initialEyePoint.fov = finalTransform.getFov();
                    initialEyePoint.distance = finalTransform.getDistance();
                    initialEyePoint.modelAlpha = finalTransform.getModelAlpha();
                    // The curve always starts from the transform captured at creation, not from
                    // fovNow. Each provider is therefore tied to the touch that created it.
                    FovInterpCurveGesture fovInterpCurveGesture = new FovInterpCurveGesture(FovInterConfigUtil.convertToInterpCurveConfig(finalParams.getFovInterpConfig()), initialEyePoint);
                    EyePointManager.EyePoint finalEyePoint = fovInterpCurveGesture.getEyePointWithRealFovRad(nexFov);
                    sLogger.d("zoom minRealxfov = " + Math.toDegrees(minRealXFov) + ", maxRealFov = " +
                            Math.toDegrees(maxRealXFov) + ", nexFov = " + Math.toDegrees(nexFov));
                    sLogger.d("zoom final fov = " + Math.toDegrees(finalEyePoint.fov) + " , dist = " +
                            finalEyePoint.distance + ", alpha = " + finalEyePoint.modelAlpha);
                    return new float[]{(float) finalEyePoint.fov,(float) finalEyePoint.distance, (float) finalEyePoint.modelAlpha};
                }
            };
        }
        return null;
    }

    /**
     * Returns true only when the view is prepared, a scroll or fling is flagged and the handler
     * exists. Only in that case has the end actually been run or scheduled.
     */
    private boolean detectScrollEnd(boolean isDelay) {
        if (!isPrepared()) {
            return false;
        }
        if (mIsScrollingOrFlinging) {
            if (mScrollHandler != null) {
                // Without delay, pending messages are dropped first so the two end callbacks run
                // exactly once, right now.
                if (!isDelay) {
                    mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                    onScrollEnd();
                    onActionEnd();
                } else {
                    mScrollHandler.removeMessages(ScrollHandler.MSG_SCROLLING_END);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_ACTION_END);
                    // Both end messages are queued 100 ms later. A scroll, fling or zoom arriving
                    // before then removes them, so a quick follow-up gesture does not end the
                    // action early.
                    mScrollHandler.sendEmptyMessageDelayed(ScrollHandler.MSG_SCROLLING_END, 100);
                    mScrollHandler.sendEmptyMessageDelayed(ScrollHandler.MSG_ACTION_END, 100);
                }
                return true;
            }
        }
        return false;
    }

    private void onScrollEnd() {
        // Set to -1 so that no gesture animation is treated as running after the scroll ends.
        mGestureAnimationStartTime = -1;
        TimeInfo timeInfo = mTimeInfo;
        List<Integer> clipIndexList = new ArrayList<>();
        List<Double> srcProgressList = new ArrayList<>();
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
            srcProgressList = timeInfo.getSrcProgressMsList();
        }
        if (clipIndexList.size() == 1) {
            int clipIndex = clipIndexList.get(0);
            CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
            if (mMultiViewDelegateList.get(clipIndex).
                    isDisplayMultiView(srcProgressList.get(0))) {
                cameraDelegate = mMultiViewDelegateList.get(clipIndex).getMainCameraDelegate();
            }
            try {
                // The flag and the end transform are written under one write lock so readers
                // holding the read lock see them change together.
                scrollStateLock.writeLock().lock();
                mIsScrollingOrFlinging = false;
                if (cameraDelegate != null) {
                    mScrollingOrFlingingEndState = cameraDelegate.getTransform();
                } else {
                    mScrollingOrFlingingEndState = null;
                }
            } catch (Exception e) {
                sLogger.e("lock scroll state error," + e.getMessage());
            } finally {
                scrollStateLock.writeLock().unlock();
            }
            // Same fold as on touch-down: accumulated rotation moves into yaw and pitch and the
            // controller rotation returns to zero. Pitch is left unchanged in litter-star mode.
            if (mIsViewFindering) {
                if (mRevertHorizontal) {
                    mViewFinderGestureYaw = mViewFinderGestureYaw - mGestureController.getRotate()[0];
                } else {
                    mViewFinderGestureYaw = mViewFinderGestureYaw + mGestureController.getRotate()[0];
                }
                if (!mIsViewFinderLitterStarMode) {
                    mViewFinderGesturePitch = mViewFinderGesturePitch + mGestureController.getRotate()[1];
                }
                mGestureController.setRotate(new float[] {0, 0});
            }
        }

        // Only while paused, since no regular frame may follow to pick up the end state.
        if (!isPlaying()) {
            detectOnNextRenderBefore();
        }
    }

    /**
     * Switches off the constraint turned on at touch-down. View-finding never turned it on, so it
     * is left alone there.
     */
    private void onActionEnd() {
        if (!mIsViewFindering) {
            setApplyCameraConstraint(false);
        }
        onActionFinish();
    }

    private void onActionFinish() {
        if (mGestureListener != null && isGestureValidInMultiview()) {
            mGestureListener.onActionFinish();
        }
    }

    /**
     * 必须在主线程调用
     * @param orientation
     */
    public void setHeadTrackerOrientation(int orientation) {
        checkMainThread();
        if (mPlayVideoParams != null) {
            mPlayVideoParams.setHeadTrackerOrientation(orientation);
        }
    }

    /**
     * Returns 0 when no video params are set.
     */
    public int getHeadTrackerOrientation() {
        if (mPlayVideoParams != null) {
            return mPlayVideoParams.getHeadTrackerOrientation();
        }
        return 0;
    }

    /**
     * Ignored until the player is prepared, because the head tracker is used only after that.
     */
    public void setHeadTrackerEnabled(boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mHeadTrackerController.setEnabled(enabled);
    }

    public boolean isHeadTrackerEnabled() {
        if (!isPrepared()) {
            return false;
        }
        return mHeadTrackerController.isEnabled();
    }

    public boolean isHeadTrackerHasValidData() {
        if (!isPrepared()) {
            return false;
        }
        return mHeadTrackerController.hasValidData();
    }

    // 平滑限制的默认值
    private static final float DEFAULT_SMOOTH_MAX_ANGLE_LIMIT = 3F;

    public void setSlideWindowFilterEnable(boolean enable) {
        if (enable) {
            withTryWriteLock(new RunnableWithName("setSlideWindowFilterEnable", this::initSlideWindowFilterInner));
        } else {
            destroySlideWindowFilter();
        }
    }

    private void initSlideWindowFilterInner() {
        if (!isPrepared()) {
            return;
        }
        // An existing filter is freed before it is replaced, so re-init never leaves two native
        // filters alive.
        if (mSlideWindowFilter != null) {
            mSlideWindowFilter.free();
        }
        final TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        // The filter takes offset and stab type from the first active clip only.
        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(timeInfo.getClipIndexList().get(0));
        final SlideWindowFilter.SlideWindowFilterInfo slideWindowFilterInfo = new SlideWindowFilter.SlideWindowFilterInfo();
        slideWindowFilterInfo.smoothMaxAngleLimit = DEFAULT_SMOOTH_MAX_ANGLE_LIMIT;
        slideWindowFilterInfo.offset = videoParams.getOffsetForPlay();
        slideWindowFilterInfo.stabType = videoParams.getStabType();
        mSlideWindowFilter = new SlideWindowFilter(slideWindowFilterInfo);
        if (mGestureController != null) {
            // While the filter is active, drag-to-rotate uses two thirds of the default factor;
            // destroySlideWindowFilter restores the default.
            mGestureController.setDistanceToRotateDegree(GestureController.DEFAULT_DISTANCE_TO_ROTATE_FACTOR / 3 * 2);
        }
    }

    private void destroySlideWindowFilter() {
        withTryWriteLock(new RunnableWithName("destroySlideWindowFilter", () -> {
            if (mSlideWindowFilter != null) {
                mSlideWindowFilter.free();
                mSlideWindowFilter = null;
            }
        }));
        // The gesture factor is reset outside the write lock, even if the lock attempt did not run
        // the free.
        if (mGestureController != null) {
            mGestureController.setDistanceToRotateDegree(GestureController.DEFAULT_DISTANCE_TO_ROTATE_FACTOR);
        }
    }

    /**
     * Rebuilds only an existing filter, so view finder updates never switch the filter on.
     */
    private void resetSlideWindowFilterIfNeed() {
        if (mSlideWindowFilter != null) {
            initSlideWindowFilterInner();
        }
    }

    public void enterViewFinder() {
        enterViewFinder(false);
    }

    public void enterViewFinder(boolean enableGesturePitch) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsViewFindering = true;
        mIsViewFinderEnableGesturePitch = enableGesturePitch;
        mViewFinderGestureYaw = 0;
        mViewFinderGesturePitch = 0;

        setHeadTrackerEnabled(true);
        setGestureVerticalEnabled(enableGesturePitch);
        mHeadTrackerController.lockRoll(0.0);
        mHeadTrackerController.unlockPitchRoll();

        setApplyCameraConstraint(true);
    }

    public boolean isInViewFinder() {
        return mIsViewFindering;
    }

    public void enterViewFinderLittleStarMode(double pitch, double fov) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsViewFinderLitterStarMode = true;
        // The pitch is kept here until leaving little-star mode or the view finder clears it.
        mViewFinderLockPitch = pitch;
    }

    public void leaveViewFinderLittleStarMode() {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mIsViewFinderLitterStarMode = false;
        mViewFinderLockPitch = null;
    }

    public void leaveViewFinder() {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        setApplyCameraConstraint(false);

        mHeadTrackerController.unlockPitchRoll();

        setGestureVerticalEnabled(true);
        // Leaving the view finder returns the head tracker to the always-on setting instead of
        // switching it off.
        setHeadTrackerEnabled(mPlayVideoParams.isHeadTrackerAlwaysOn());

        mViewFinderGestureYaw = 0;
        mViewFinderGesturePitch = 0;
        mIsViewFinderLitterStarMode = false;
        mViewFinderLockPitch = null;
        mIsViewFindering = false;
    }

    public void setViewFinderYawPitch(double pitch, double yaw, double roll) {
        checkMainThread();
        withTryWriteLock(new RunnableWithName("setViewFinderYawPitch", () -> {
            if (!isPrepared()) {
                return;
            }

            if (!mIsViewFindering) {
                return;
            }

            float[] currentEuler = QuaternionUtils.quatToYawPitch(mHeadTrackerController.getQuaternion());
            float[] yawPitch = QuaternionUtils.quatToYawPitch(QuaternionUtils.eulerToQuat((float) pitch, (float) yaw, (float) roll));

            // Stores the gesture offset as target minus current head-tracker angle. Pitch is taken
            // only when gesture pitch is enabled and little-star mode is off; otherwise it stays
            // at its previous value.
            mViewFinderGestureYaw = yawPitch[0] - currentEuler[0];
            if (!mIsViewFinderLitterStarMode && mIsViewFinderEnableGesturePitch) {
                mViewFinderGesturePitch = yawPitch[1] - currentEuler[1];
            }

            // The target pitch is kept unchanged whatever the pitch lock is; the getter returns it
            // only inside the view finder.
            mViewFinderPitchWithoutLock = yawPitch[1];

            resetUserGesture();

            resetSlideWindowFilterIfNeed();
        }));
    }

    public double getViewFinderPitchWithoutLock() {
        if (mIsViewFindering) {
            return mViewFinderPitchWithoutLock;
        }
        return 0;
    }

    /**
     * Acts on the first active clip; does nothing without TimeInfo or with an empty clip list.
     */
    private void setApplyCameraConstraint(boolean applyCameraConstraint) {
        final TimeInfo timeInfo = mTimeInfo;
        if (timeInfo == null || timeInfo.getClipIndexList().isEmpty()) {
            return;
        }
        setApplyCameraConstraint(timeInfo.getClipIndexList().get(0), applyCameraConstraint);
    }

    private void setApplyCameraConstraint(int clipIndex, boolean applyCameraConstraint) {
        mApplyCameraConstraint = applyCameraConstraint;
        final CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
        final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        List<Integer> clipIndexList = new ArrayList<>();
        final TimeInfo timeInfo = mTimeInfo;
        if (timeInfo != null) {
            clipIndexList = timeInfo.getClipIndexList();
        }

        // With auto FOV on, the camera is never constrained, even while in the view finder.
        if (applyCameraConstraint && !videoParams.isAutoFovOn()) {
            final Constraint constraint = getConstraintForGestureFovDistance(clipIndex);
            // Gesture limits are set only for a clip in the current clip list; the camera delegate
            // flag below is set either way.
            if (applyGesture(clipIndex) && mGestureController != null && constraint != null
                    && timeInfo != null && clipIndexList.contains(clipIndex)) {
                mGestureController.setFovDistanceConstraint(constraint.getMinFov(), constraint.getMaxFov(),
                        constraint.getMinDistance(), constraint.getMaxDistance());
            } else {
                sLogger.d("setApplyCameraConstraint-illegal-applyCameraConstraint,applyGesture(clipIndex):"
                        + applyGesture(clipIndex)
                        + ",mGestureController is null?:" + (mGestureController != null)
                        + ",constraint is null?:" + (constraint != null)
                        + ",clipIndexList is null?:" + (clipIndexList != null)
                        + ",clipIndexList.contains(clipIndex):" + (clipIndexList != null && clipIndexList.contains(clipIndex)));
            }
            cameraDelegate.setApplyCameraConstraint(true);
        } else {
            if (applyGesture(clipIndex) && mGestureController != null) {
                // 不限制时使用完整范围
                mGestureController.setFovDistanceConstraint(0.0F, (float) Math.PI, 0.0F, 1.0F);
            } else {
                sLogger.d("setApplyCameraConstraint-illegal-not applyCameraConstraint,applyGesture(clipIndex):"
                        + applyGesture(clipIndex)
                        + ",mGestureController is null?:" + (mGestureController != null));
            }
            cameraDelegate.setApplyCameraConstraint(false);
        }
    }

    private Constraint getConstraintForGestureFovDistance(int clipIndex) {
        // A gesture constraint from the play params wins over the clip's own constraint.
        Constraint constraint = mPlayVideoParams.getGestureFovDistanceConstraint();
        if (constraint != null) {
            return constraint;
        }

        final IVideoParams videoParam = mProjectParams.getVideoParamsList().get(clipIndex);
        constraint = videoParam.getConstraint();
        if (constraint == null) {
            return null;
        }

        // Min/max values below are written to the result of copyInJava, not to the clip's
        // constraint.
        constraint = ConstraintKt.copyInJava(constraint);

        final int[] contentWH = mProjectParams.getVideoParamsList().get(clipIndex).getConstraintRatio();
        // The horizontal limits 20° to 150° become vertical angles for the content width and
        // height, then radians, then are rotated for the clip's rotate degree.
        final double kDefaultMinFovDegree = 20.f;
        final double kDefaultMaxFovDegree = 150.f;

        final double minXFovDegree = kDefaultMinFovDegree;
        final double minYFovDegree = FovDistanceUtils.convertXFovToYFovDegree(minXFovDegree, contentWH[0], contentWH[1]);
        final float minFovRad = GeneralParamsUtils.rotateFovIfNeed(
                (float) Math.toRadians(minYFovDegree),
                videoParam.getRotateDegree(),
                contentWH);

        final double maxXFovDegree = kDefaultMaxFovDegree;
        final double maxYFovDegree = FovDistanceUtils.convertXFovToYFovDegree(maxXFovDegree, contentWH[0], contentWH[1]);
        final float maxFovRad = GeneralParamsUtils.rotateFovIfNeed(
                (float) Math.toRadians(maxYFovDegree),
                videoParam.getRotateDegree(),
                contentWH);

        constraint.setMinFov(minFovRad);
        constraint.setMaxFov(maxFovRad);

        // Distance is always limited to 0 to 1 here, whatever the clip's constraint held.
        constraint.setMinDistance(0);
        constraint.setMaxDistance(1);

        return constraint;
    }

    public void setGestureFov(double fovRad) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        if (mGestureController != null) {
            mGestureController.setFov((float) fovRad);
        }

        // A pending scroll or fling end state gets the new value too, so the gesture does not
        // settle back on the old FOV.
        if (mScrollingOrFlingingEndState != null) {
            mScrollingOrFlingingEndState.setFov((float) fovRad);
        }
    }

    public void setGestureDistance(double distance) {
        checkMainThread();

        if (!isPrepared()) {
            return;
        }

        if (mGestureController != null) {
            mGestureController.setDistance((float) distance);
        }

        if (mScrollingOrFlingingEndState != null) {
            mScrollingOrFlingingEndState.setDistance((float) distance);
        }
    }

    public void startDeepTrackWithScreenPoint(float[] screenPoint, String cfgPath, String modelPath, String[] modelFiles, TrackParams trackParams) {
        if (!isPrepared()) {
            return;
        }
        tryStartDeepTrack(() -> startDeepTrackInner(null, screenPoint, cfgPath, modelPath, modelFiles, trackParams), trackParams);
    }

    public void startDeepTrackWithScreenRect(RectF rectF, String cfgPath, String modelPath, String[] modelFiles, TrackParams trackParams) {
        if (!isPrepared()) {
            return;
        }

        tryStartDeepTrack(() -> startDeepTrackInnerV2(rectF, cfgPath, modelPath, modelFiles, trackParams), trackParams);
    }

    public void startDeepTrackWithSphereRect(double[] leftTop, double[] leftBottom, double[] rightTop, double[] rightBottom, String cfgPath, String modelPath, String[] modelFiles, TrackParams trackParams, boolean enableTrackV2) {
        if (!isPrepared()) {
            return;
        }
        tryStartDeepTrack(() -> {
            final boolean allowOutOfBounds = trackParams.allowOutOfBounds;
            final double[] leftTopTexCoord = spherePointToScreenPoint(leftTop, allowOutOfBounds);
            // A negative coordinate from the sphere-to-screen conversion falls back to this
            // point's own screen corner.
            formatPoint(leftTopTexCoord, 0, 0);
            final double[] leftBottomTexCoord = spherePointToScreenPoint(leftBottom, allowOutOfBounds);
            formatPoint(leftBottomTexCoord, 0, 1);
            final double[] rightTopTexCoord = spherePointToScreenPoint(rightTop, allowOutOfBounds);
            formatPoint(rightTopTexCoord, 1, 0);
            final double[] rightBottomTexCoord = spherePointToScreenPoint(rightBottom, allowOutOfBounds);
            formatPoint(rightBottomTexCoord, 1, 1);

            final float[] boundingBox = new float[4];
            // Builds the box from the outer corners, clamped to [0, 1]. For example, left-top x
            // 0.2 and left-bottom x 0.15 give left = 0.15, and a right x of 1.3 gives right = 1.
            boundingBox[0] = (float) Math.max(0, Math.min(leftTopTexCoord[0], leftBottomTexCoord[0]));
            boundingBox[1] = (float) Math.max(0, Math.min(leftTopTexCoord[1], rightTopTexCoord[1]));
            boundingBox[2] = (float) Math.min(1, Math.max(rightBottomTexCoord[0], rightTopTexCoord[0]));
            boundingBox[3] = (float) Math.min(1, Math.max(rightBottomTexCoord[1], leftBottomTexCoord[1]));

            if (enableTrackV2) {
                startDeepTrackInnerV2(new RectF(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]), cfgPath, modelPath, modelFiles, trackParams);
            } else {
                startDeepTrackInner(new RectF(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]), null, cfgPath, modelPath, modelFiles, trackParams);
            }
        }, trackParams);
    }

    /**
     * Only negative values are replaced; values above 1 pass through and are clamped when the
     * bounding box is built.
     */
    private void formatPoint(double[] point, double defaultX, double defaultY) {
        if (point[0] < 0) {
            point[0] = defaultX;
        }
        if (point[1] < 0) {
            point[1] = defaultY;
        }
    }

    private void tryStartDeepTrack(Runnable trackJob, TrackParams trackParams) {
        if (!mIsResourcesAvailable) {
            sLogger.e("tryStartDeepTrack(), but player is destroyed!");
            return;
        }

        final TimeInfo timeInfo = mTimeInfo;
        // Deep track runs on a single clip only, so it is refused while more than one clip index
        // is active.
        if (timeInfo != null && timeInfo.getClipIndexList().size() > 1) {
            sLogger.e("tryStartDeepTrack(), but clipIndexList.size() > 1!");
            return;
        }

        if (mIsSmartTracking) {
            sLogger.e("tryStartDeepTrack(), but is already tracking!");
            return;
        }

        // Order matters: playback is paused and the track clip chosen before mIsSmartTracking is
        // set, and looping is switched off before the job is posted.
        pause();

        if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
            mTrackClipIndex = timeInfo.getClipIndexList().get(0);
        } else {
            // With no TimeInfo or an empty clip list, the clip comes from the restore play
            // position instead.
            mTrackClipIndex = convertMediaTimeToSrcPosition(getRestorePlayPositionValid()).mIndex;
        }
        mIsSmartTracking = true;
        mCurTrackParams = trackParams;
        if (trackParams.startTransform != null) {
            mCameraDelegateList.get(mTrackClipIndex).setTransform(trackParams.startTransform);
        }

        // The looping state before tracking is kept in mIsLoopBeforeTrack because looping is
        // forced off for the track.
        mIsLoopBeforeTrack = isLooping();
        setLooping(false);

        if (applyMultiView(mTrackClipIndex)) {
            updateClipRenderInfo(null, () -> {
                // The render-info callback can arrive after tracking has stopped; without this
                // check a stale job would be installed again.
                if (!mIsSmartTracking) {
                    return;
                }
                // With multi-view the track job is installed only after updateClipRenderInfo
                // completes, and then waits two frames instead of one.
                mPostTrackWaitForOnRenderBeforeFrameCount = 2;
                mPostTrackRunnable = trackJob;
            });
        } else {
            mPostTrackWaitForOnRenderBeforeFrameCount = 1;
            mPostTrackRunnable = trackJob;
        }
    }

    /**
     * Swaps edges so that left <= right and top <= bottom. For example, left 0.8 and right 0.3
     * become left 0.3 and right 0.8.
     */
    private void correctionRectF(RectF rect) {
        if (rect.right < rect.left) {
            float temp = rect.right;
            rect.right = rect.left;
            rect.left = temp;
        }

        if (rect.bottom < rect.top) {
            float temp = rect.bottom;
            rect.bottom = rect.top;
            rect.top = temp;
        }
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

    private void stopDeepTrackInner(StopTrackReason stopTrackReason) {
        sLogger.i("[stopDeepTrackInner] stopTrackReason=" + stopTrackReason);
        if (!isPrepared()) {
            return;
        }
        // Set before posting and cleared when the posted block finishes, even if the player
        // stopped being prepared meanwhile, so a stop in flight is visible.
        mIsPendingStopTracking = true;
        post(() -> {
            if (isPrepared()) {
                pause();
                mStopTrackReason = stopTrackReason;
                // Only the new-tracking path reports onStopTrack and resets mStopTrackReason to
                // NULL. The other path leaves the reason set.
                if (mIsNewTracking) {
                    mRender.stopDeepTrackInternal();
                    if (mTrackImageListener != null) {
                        mTrackImageListener.onStopTrack(0, mStopTrackReason);
                    }
                    mStopTrackReason = StopTrackReason.NULL;
                    synchronized (mRenderRunnableDeque) {
                        // Queued at the front so it runs before render work already waiting. It
                        // reads mPlayId when it runs and restores looping only if the same media
                        // is still loaded and the id is not negative.
                        mRenderRunnableDeque.offerFirst(() -> {
                            int playId = mPlayId;
                            post(() -> {
                                if (playId == mPlayId && playId > -1) {
                                    setLooping(mIsLoopBeforeTrack);
                                }
                            });
                        });
                    }
                } else {
                    mRender.stopSingleTargetTrack();
                }
                // A negative value means no volume was saved before tracking.
                if (mVolumeBeforeSmartTrack >= 0) {
                    mRender.setVolume(mVolumeBeforeSmartTrack);
                }
                resetDeepTrack();
                // While screen recording, the clip render info is left as the recording set it.
                if (!mIsScreenRecording) {
                    updateClipRenderInfo();
                }
            }
            mIsPendingStopTracking = false;
        });
    }

    /**
     * 只停止追踪算法，不改变 UI 状态
     */
    private void stopDeepTrackAlgorithmOnly() {
        sLogger.i("[stopDeepTrackAlgorithmOnly] stop algorithm but keep playing with current view");
        if (!isPrepared()) {
            return;
        }
        
        // Unlike stopDeepTrackInner, this does not pause and does not restore volume, looping or
        // queue mode. It keeps mIsSmartTracking and mTrackClipIndex and does not set
        // mIsPendingStopTracking.
        post(() -> {
            if (isPrepared()) {
                // 只停止追踪算法，不改变当前视角和播放状态
                if (mIsNewTracking) {
                    mRender.stopDeepTrackInternal();
                } else {
                    mRender.stopSingleTargetTrack();
                }
                
                // 重置追踪相关的临时状态，但不改变当前视图
                mTrackRecoveryFailTime = null;
                mNewTrackRecoveryFailTime = null;
                mHasCalledRecoveringOneSecond = false;
                
                sLogger.i("[stopDeepTrackAlgorithmOnly] algorithm stopped, but tracking state and view kept");
            }
        });
    }

    private void resetDeepTrack() {
        mTrackClipIndex = -1;
        mIsSmartTracking = false;
        mTrackRecoveryFailTime = null;
        mNewTrackRecoveryFailTime = null;
        mHasCalledRecoveringOneSecond = false;
        mPostTrackWaitForOnRenderBeforeFrameCount = 0;
        // Removing the pending start keeps a deferred startStapleTrackInner from firing after
        // tracking was reset.
        removeCallbacks(mPostTrackRunnable);
        mPostTrackRunnable = null;
        // -1 means no queue mode was saved. The posted lambda reads mBeforeDeepTrackQueueMode when
        // it runs, not when it is posted.
        if (mBeforeDeepTrackQueueMode != -1) {
            post(() -> {
                updateQueueMode(mBeforeDeepTrackQueueMode);
                sLogger.i("[resetDeepTrack] change queue mode to fifo mode," +
                        "mBeforeDeepTrackQueueMode=" + mBeforeDeepTrackQueueMode);
            });
        }
    }

    public void startStapleTrack(String detectorPath, String namePath, String featurePath, String roiPath) {
        if (!mIsResourcesAvailable) {
            sLogger.e("startStapleTrack(), but player is destroyed!");
            return;
        }
        // Tracking needs at most one clip. With no clip list, the clip comes from the restore play
        // position.
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().size() > 1) {
            sLogger.e("startStapleTrack(), but clipIndexList.size() > 1!");
            return;
        }
        if (mIsSmartTracking) {
            sLogger.e("startStapleTrack(), but is already tracking!");
            return;
        }
        pause();
        if (mTimeInfo == null || mTimeInfo.getClipIndexList().isEmpty()) {
            mTrackClipIndex = convertMediaTimeToSrcPosition(getRestorePlayPositionValid()).mIndex;
        } else {
            mTrackClipIndex = mTimeInfo.getClipIndexList().get(0);
        }
        mIsSmartTracking = true;
        boolean hasSetMultiView = true;
        if (mTimeInfo != null && !mTimeInfo.getClipIndexList().isEmpty() && !applyMultiView(0)) {
            hasSetMultiView = false;
        }
        if (applyMultiView(0)) {
            updateClipRenderInfo();
        }
        // hasSetMultiView is false only when there are clips and applyMultiView(0) returned false.
        // In that case tracking starts at once. Otherwise the start is held in mPostTrackRunnable,
        // which both reset methods remove.
        if (hasSetMultiView) {
            // 切换多视角时，要等两次 onRenderBefore 后再去开始跟踪
            mPostTrackWaitForOnRenderBeforeFrameCount = 2;
            mPostTrackRunnable = () -> startStapleTrackInner(detectorPath, namePath, featurePath, roiPath);
        } else {
            startStapleTrackInner(detectorPath, namePath, featurePath, roiPath);
        }
    }

    private void startStapleTrackInner(String detectorPath, String namePath, String featurePath, String roiPath) {
        // Cleared first so a deferred start runs only once. The mIsSmartTracking check drops a
        // start whose tracking was stopped while it waited.
        mPostTrackRunnable = null;
        if (mRender == null) {
            return;
        }
        if (!mIsSmartTracking) {
            sLogger.e("startStapleTrackInner, but smart track has stopped!");
            return;
        }
        // Tracking proceeds only with exactly one clip, and only if it is the clip chosen in
        // startStapleTrack.
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().size() == 1) {
            int clipIndex = mTimeInfo.getClipIndexList().get(0);
            if (clipIndex != mTrackClipIndex) {
                sLogger.e("startStapleTrackInner(), but clipIndex is not match!");
                return;
            }
            BMGPreviewerSessionRender.StapleTrackInfo info = new BMGPreviewerSessionRender.StapleTrackInfo();
            // getFov is converted to degrees here, and the allowed range is 0 to 150.
            info.currentFov = (float) Math.toDegrees(getCameraTransform(clipIndex).getFov());
            info.maxFov = 150.0f;
            info.minFov = 0.0f;
            info.detectorPath = detectorPath;
            info.namePath = namePath;
            info.roiPath = roiPath;
            info.roiReIDCfgTask= 1;
            int[] constraintRatio = mProjectParams.getVideoParamsList().get(mTrackClipIndex).getConstraintRatio();
            if(constraintRatio[0]<constraintRatio[1]){
                info.offscreenHeight = 300;
                // The longer side of the offscreen size is 300 and the shorter one is scaled with
                // integer division. A 9:16 ratio gives 168 wide by 300 high, 16:9 gives 300 by
                // 168, and equal sides take the else branch for 300 by 300.
                info.offscreenWidth = 300 * constraintRatio[0] / constraintRatio[1];
            }else{
                info.offscreenWidth = 300;
                info.offscreenHeight = 300 * constraintRatio[1] / constraintRatio[0];
            }
            info.baseCameraController = mCameraDelegateList.get(mTrackClipIndex).getCameraController();

            mRender.setStapleTrack(info, false);
            resume();
        } else {
            sLogger.e("startStapleTrackInner(), but clipIndexList.size() is not 1!");
        }
    }

    /**
     * Does nothing without a render. Tracking state is reset before the render stops tracking.
     */
    public void stopStapleTrack() {
        if (mRender != null) {
            resetStapleTrack();
            mRender.stopStapleTrack();
            pause();
        }
    }

    /**
     * Unlike resetDeepTrack, this keeps mTrackClipIndex and mNewTrackRecoveryFailTime and does not
     * restore the queue mode.
     */
    private void resetStapleTrack() {
        mIsSmartTracking = false;
        mTrackRecoveryFailTime = null;
        mHasCalledRecoveringOneSecond = false;
        mPostTrackWaitForOnRenderBeforeFrameCount = 0;
        removeCallbacks(mPostTrackRunnable);
        mPostTrackRunnable = null;
    }

    // Dolly Zoom

    public void initDollyZoom(DollyZoomInfo info, DollyZoom.IDollzoomInitCallback callback) {
        if (!isPrepared()) {
            return;
        }
        mRender.initDollyZoom(info, callback);
    }

    public void deInitDollyZoom() {
        if (!isPrepared()) {
            return;
        }
        mRender.deInitDollyZoom();
    }

    public float[] getRenderRect(float[] rect) {
        if (!isPrepared()) {
            return null;
        }
        return mRender.getFaceRect(rect);
    }

    public void startDollyZoom(float duration, float[] renderRect, DollyZoom.IDollyzoomRectCallback callback) {
        if (!isPrepared()) {
            return;
        }

        // Setting mIsSmartTracking makes startStapleTrack refuse to start while a dolly zoom runs.
        mIsSmartTracking = true;
        mRender.startDollyZoom(duration, renderRect, callback);
        resume();
    }

    public void stopDollyZoom() {
        if (!isPrepared()) {
            return;
        }

        pause();
        mIsSmartTracking = false;
        mRender.stopDollyZoom();
    }

    // screen capture

    public void screenCapture(int wantedOutputWidth, int wantedOutputHeight, float[] androidRect, String outputPath, boolean needScreenCaptureCallback, ICameraPreviewScreenCaptureCallback callback) {
        if (!isPrepared()) {
            return;
        }

        // Capturing needs more than two onRenderBefore passes since the last model update. Until
        // then it retries every 100 ms for as long as mPlayId is unchanged. If another media was
        // loaded meanwhile, it reports -10007 with an empty path.
        if (mOnRenderBeforeCountAfterModelUpdate <= 2) {
            sLogger.e("screenCapture fail for mOnRenderBeforeCountAfterModelUpdate is " + mOnRenderBeforeCountAfterModelUpdate + ", post");
            int playId = mPlayId;
            postDelayed(() -> {
                if (playId == mPlayId) {
                    screenCapture(wantedOutputWidth, wantedOutputHeight, androidRect, outputPath, needScreenCaptureCallback, callback);
                } else if (callback != null) {
                    callback.onCameraPreviewScreenCaptureNotify(-10007, "");
                }
            }, 100);
            return;
        }

        sLogger.d("screenCapture: " + wantedOutputWidth + " x " + wantedOutputHeight);

        ICameraPreviewScreenCaptureCallback cb = new ICameraPreviewScreenCaptureCallback() {
            @Override
            public void onCameraPreviewScreenCaptureNotify(int i, String path) {
                // Nonzero codes are logged as exceptions and then forwarded unchanged.
                if (i != 0) {
                    sLogger.t(new RuntimeException("screen capture fail, errorCode: " + i), "VideoPlayerView.screenCapture", 60 * 1000);
                }
                if (callback != null) {
                    callback.onCameraPreviewScreenCaptureNotify(i, path);
                }
            }
        };
        if (androidRect == null) {
            mRender.startScreenCapture(wantedOutputWidth, wantedOutputHeight, outputPath, cb, needScreenCaptureCallback);
        } else {
            mRender.startScreenCapture(wantedOutputWidth, wantedOutputHeight, androidRect, outputPath, cb, needScreenCaptureCallback);
        }
    }

    public void screenCapture(int wantedOutputWidth, int wantedOutputHeight, String outputPath, boolean needScreenCaptureCallback, ICameraPreviewScreenCaptureCallback callback) {
        screenCapture(wantedOutputWidth, wantedOutputHeight, null, outputPath, needScreenCaptureCallback, callback);
    }

    public void getRenderBitmap(Bitmap inBitmap, IScreenCaptureBitmapListener listener) {
        // Every failure reports -9999 and success reports 0. The listener may be null on any path.
        if (mIsDestroying.get()) {
            sLogger.e("getRenderBitmap fail for player is destroying");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (inBitmap == null) {
            sLogger.e("getRenderBitmap fail for inBitmap is null");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (mGraphicView == null) {
            sLogger.e("getRenderBitmap fail for mGraphicView is null");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (mGraphicView.getChildAt(0) == null) {
            sLogger.e("getRenderBitmap fail for mGraphicView.getChildAt(0) is null");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (mGraphicView.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) mGraphicView.getChildAt(0);
            // A view with zero width or height has nothing to copy, so the request fails early.
            if (surfaceView.getWidth() == 0
                    || surfaceView.getHeight() == 0) {
                sLogger.e("getBitmap fail for surfaceView" +
                        " size is " + 0);
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
                return;
            }
            try {
                // PixelCopy is asynchronous. The result arrives on the SurfaceView's handler, and
                // 0 is PixelCopy's success code.
                PixelCopy.request(surfaceView,
                        inBitmap,
                        (copyResult) -> {
                            if (copyResult == 0) {
                                if (listener != null) {
                                    listener.onScreenCaptureBitmapFinish(0);
                                }
                            } else {
                                sLogger.e("getBitmap fail for PixelCopy.request" +
                                        ", copyResult: " + copyResult);
                                if (listener != null) {
                                    listener.onScreenCaptureBitmapFinish(-9999);
                                }
                            }
                        },
                        surfaceView.getHandler());
            } catch (Exception e) {
                sLogger.e("getBitmap fail for PixelCopy.request");
                e.printStackTrace();
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
            }
        } else if (mGraphicView.getChildAt(0) instanceof TextureView) {
            TextureView textureView = (TextureView) mGraphicView.getChildAt(0);
            if (textureView.getWidth() == 0
                    || textureView.getHeight() == 0) {
                sLogger.e("getBitmap fail for textureView" +
                        " size is " + 0);
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
                return;
            }
            try {
                // TextureView copies synchronously, so the listener is called before this method
                // returns.
                textureView.getBitmap(inBitmap);
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(0);
                }
            } catch (Exception e) {
                sLogger.e("getBitmap fail for TextureView.getBitmap");
                e.printStackTrace();
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
            }
        } else {
            sLogger.e("getBitmap fail for mGraphicView.getChildAt(0) is not SurfaceView or TextureView");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
        }
    }

    // screen record

    public void startScreenRecord(RecordOptions recordOptions, RecordSubWindowOptions recordSubWindowOptions, ScreenRecord.ScreenRecordCallback callback) {
        if (!isPrepared()) {
            return;
        }
        // A second start while recording is ignored, and the first recording's options stay.
        if (mIsScreenRecording) {
            sLogger.w("startScreenRecord, but is already screen recording");
            return;
        }
        pause();
        mIsScreenRecording = true;
        mRecordOptions = recordOptions;
        mRecordSubWindowOptions = recordSubWindowOptions;
        // With sub-window options, the start is deferred to a later pass of the message loop.
        if (mRecordSubWindowOptions != null) {
            post(() -> startScreenRecordInner(recordOptions, callback));
        } else {
            startScreenRecordInner(recordOptions, callback);
        }
    }

    private void startScreenRecordInner(RecordOptions recordOptions, ScreenRecord.ScreenRecordCallback callback) {
        updateClipRenderInfo(null, () -> {
            // Rechecked because stopScreenRecord may have run before the clip update finished.
            if (isPrepared() && mIsScreenRecording) {
                mIsScreenRecordClipUpdate = true;
                if (recordOptions.immediateRecord) {
                    synchronized (mRenderRunnableDeque) {
                        // Queued at the front so recording starts ahead of other pending render
                        // work. With an empty clip list nothing is started, resumed or reported.
                        mRenderRunnableDeque.offerFirst(() -> {
                            TimeInfo timeInfo = mTimeInfo;
                            if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
                                applyDecodeDrop();
                                List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
                                List<Integer> clipIndexList = timeInfo.getClipIndexList();
                                // Encoder settings follow the first clip's video parameters.
                                IVideoParams videoParams = videoParamsList.get(clipIndexList.get(0));
                                ScreenRecord.ScreenRecordOption screenRecordOption = new ScreenRecord.ScreenRecordOption();
                                screenRecordOption.outputUrl = recordOptions.outputPath;
                                screenRecordOption.audioEncodeOption = new ScreenRecord.ScreenRecordOption.AudioEncodeOption();
                                ScreenRecord.ScreenRecordOption.VideoEncodeOption videoEncodeOption = new ScreenRecord.ScreenRecordOption.VideoEncodeOption();
                                videoEncodeOption.bitrate = recordOptions.outputBitrate;
                                videoEncodeOption.mediaFileSize = videoParams.getExtraInfoPos()[0];
                                videoEncodeOption.width = recordOptions.outputWidth;
                                videoEncodeOption.height = recordOptions.outputHeight;
                                videoEncodeOption.isSpherical = false;
                                videoEncodeOption.metadataMake = recordOptions.metadataMake;
                                videoEncodeOption.metadataModel = recordOptions.metadataModel;
                                videoEncodeOption.support709 = videoParams.isSupportBt709(recordOptions.isUseSoftwareEncode);
                                videoEncodeOption.bitDepth10 = videoParams.getBitDepth() == 10;
                                if (recordOptions.isUseSoftwareEncode) {
                                    videoEncodeOption.mX264EncodeOption = new ScreenRecord.ScreenRecordOption.VideoEncodeOption.X264EncodeOption();
                                }
                                screenRecordOption.videoEncodeOption = videoEncodeOption;
                                mRender.startScreenRecord(screenRecordOption, new ScreenRecord.ScreenRecordCallback() {

                                    // hasError belongs to this callback object, so each restart
                                    // through startScreenRecordInner gets a fresh one.
                                    boolean hasError;

                                    @Override
                                    public void onScreenRecordError(int i, String path, String path1) {
                                        // 只处理第一次错误
                                        if (hasError) {
                                            return;
                                        }
                                        hasError = true;
                                        // If the hardware encoder fails to open, recording is
                                        // retried once with the software encoder. This sets
                                        // isUseSoftwareEncode on the caller's RecordOptions, so a
                                        // second failure is forwarded instead of retried.
                                        if (isPrepared()
                                                && !recordOptions.isUseSoftwareEncode
                                                && path1.contains("open encoder failed")) {
                                            sLogger.w("startScreenRecord open encoder failed, try software encoder");
                                            post(() -> {
                                                // If the player is no longer prepared when this
                                                // runs, the original error is forwarded. If it is
                                                // prepared but recording has stopped, nothing is
                                                // reported.
                                                if (isPrepared()) {
                                                    if (mIsScreenRecording) {
                                                        recordOptions.isUseSoftwareEncode = true;
                                                        mRender.stopScreenRecord();
                                                        startScreenRecordInner(recordOptions, callback);
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        callback.onScreenRecordError(i, path, path1);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                callback.onScreenRecordError(i, path, path1);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScreenRecordStart() {
                                        if (callback != null) {
                                            callback.onScreenRecordStart();
                                        }
                                    }

                                    @Override
                                    public void onScreenRecordFpsNotify(double v) {
                                        if (callback != null) {
                                            callback.onScreenRecordFpsNotify(v);
                                        }
                                    }

                                    @Override
                                    public ScreenRecord.ClipBlockDenoiseData onScreenRecordGetBlockDenoiseData(int i) {
                                        if (callback != null) {
                                            return callback.onScreenRecordGetBlockDenoiseData(i);
                                        }
                                        return null;
                                    }
                                });
                                resume();
                            }
                        });
                    }
                } else {
                    // Without immediateRecord no recorder is started here. The callback only gets
                    // onScreenRecordStart.
                    resume();
                    if (callback != null) {
                        callback.onScreenRecordStart();
                    }
                }
            }
        });
    }

    public void stopScreenRecord() {
        sLogger.i("[stopScreenRecord]");
        if (!isPrepared()) {
            return;
        }
        if (!mIsScreenRecording) {
            return;
        }
        // State is cleared before the render stops recording. The clip update is queued at the
        // back so it runs after render work already waiting.
        mIsScreenRecording = false;
        mIsScreenRecordClipUpdate = false;
        mRecordOptions = null;
        mRecordSubWindowOptions = null;
        sLogger.i("[stopScreenRecord] mRender.stopScreenRecord()");
        mRender.stopScreenRecord();
        synchronized (mRenderRunnableDeque) {
            mRenderRunnableDeque.offerLast(() -> updateClipRenderInfo());
        }
    }

    /**
     * Builds normalized (0 to 1) rects for screen recording. Example: a 1080x1920 view showing
     * 1920x1080 video gives a main rect of width 1, height 1080/1920/1920*1080 ≈ 0.316, and y ≈
     * 0.342, which centres the video vertically. A zero view size yields Infinity or NaN because
     * the division is in float. videoResolution must hold at least width and height.
     */
    private MultiViewRectInfo getScreenRecordMultiViewRectInfo(int[] videoResolution) {
        Pair<Integer, Integer> renderSize = new Pair<>(mGraphicView.getWidth(), mGraphicView.getHeight());
        MultiViewRectInfo.Rect subWindowRect = new MultiViewRectInfo.Rect();
        MultiViewRectInfo.Rect mainWindowRect = new MultiViewRectInfo.Rect();

        if (mRecordSubWindowOptions != null) {
            // marginLeft takes precedence over marginRight. If both are null, mX keeps the Rect's
            // default.
            if (mRecordSubWindowOptions.marginLeft != null) {
                subWindowRect.mX = mRecordSubWindowOptions.marginLeft * 1.0f / renderSize.first;
            } else if (mRecordSubWindowOptions.marginRight != null) {
                // The right edge is measured from the view's right side. Example: view width 1080,
                // marginRight 40, width 400 gives mX = 1 - 440/1080 ≈ 0.593.
                subWindowRect.mX = 1 - (mRecordSubWindowOptions.marginRight * 1.0f + mRecordSubWindowOptions.width) / renderSize.first;
            }
            subWindowRect.mY = mRecordSubWindowOptions.marginTop * 1.0f / renderSize.second;

            // sub window's screen rect
            subWindowRect.mWidth = mRecordSubWindowOptions.width * 1.0f / renderSize.first;
            // Gives the sub window a 2:1 pixel aspect. The normalized width is halved and rescaled
            // by view width over height. Example: width 400 in a 1080x1920 view gives mWidth ≈
            // 0.370 and mHeight = 200/1920 ≈ 0.104.
            subWindowRect.mHeight = subWindowRect.mWidth / 2.0f * renderSize.first / renderSize.second;
        }
        // main window's screen rect
        if (renderSize.first * 1.0f / videoResolution[0] * videoResolution[1] < renderSize.second) {
            mainWindowRect.mWidth = 1;
            mainWindowRect.mHeight = renderSize.first * 1.0f / renderSize.second / videoResolution[0] * videoResolution[1];
            mainWindowRect.mX = 0;
            mainWindowRect.mY = (1 - mainWindowRect.mHeight) / 2;
        } else {
            mainWindowRect.mWidth = (renderSize.second * 1.0f / renderSize.first / videoResolution[1]) * videoResolution[0];
            mainWindowRect.mHeight = 1;
            mainWindowRect.mX = (1 - mainWindowRect.mWidth) / 2;
            mainWindowRect.mY = 0;
        }

        return new MultiViewRectInfo(new MultiViewRectInfo.Rect[]{subWindowRect}, mainWindowRect, 1, false);
    }

    public void enterOnlyUpdateProviderMode() {
        mNeedApplyProviderTransform = false;
    }

    public void leaveOnlyUpdateProviderMode() {
        mNeedApplyProviderTransform = true;
    }

    public void enterTransformProviderMode(IPlayerViewTransformProvider transformProvider) {
        mIsInTransformProviderMode = true;
        mTransformProvider = transformProvider;
    }

    public void leaveTransformProviderMode() {
        // The provider reference is kept after leaving the mode.
        mIsInTransformProviderMode = false;
    }

    /**
     * 判断当前是否处于 Provider 模式下
     */
    public boolean isInTransformProviderMode() {
        return mIsInTransformProviderMode;
    }

    public void setZoomProvider(GestureController.IZoomProvider provider) {
        if (mGestureController != null) {
            mGestureController.setZoomProvider(provider);
        }
    }

    /**
     * 设置天空模式下的滚动速度
     */
    public void setSkyMirrorRollSpeed(int clipIndex, float rollSpeed) {
        // clipIndex is passed straight to List.get, so an out-of-range index throws
        // IndexOutOfBoundsException.
        if (mProjectParams != null) {
            mProjectParams.getVideoParamsList().get(clipIndex).setSkyModeRollSpeed(rollSpeed);
        }
    }

    /**
     * 将坐标点移动到画面中心
     */
    public void moveScreenPointToCenter(int clipIndex, double[] p) {
        checkMainThread();
        if (!isPrepared()) return;
        // An out-of-range clipIndex is ignored silently.
        if (clipIndex >= 0 && clipIndex < mCameraDelegateList.size()) {
            CameraDelegate cameraDelegate =
                    mCameraDelegateList.get(clipIndex);
            cameraDelegate.moveScreenPointToCenter(p);
            Transform transform = cameraDelegate.getTransform();
            // resetUserGesture clears mScrollingOrFlingingEndState to null. The end state
            // therefore has to be assigned after this call, or it would be lost.
            resetUserGesture();
            updateGestureRotateToTagertTransform(clipIndex, transform);
            mScrollingOrFlingingEndState = transform;
        }
    }

    /**
     * 设置摄像机 Transform
     *
     * @param target Transform
     */
    public void setCameraTransform(int clipIndex, Transform target) {
        checkMainThread();
        if (!isPrepared()) return;
        if (clipIndex >= 0 && clipIndex < mCameraDelegateList.size()) {
            // The -1 written here matches the value resetUserGesture sets.
            mGestureAnimationStartTime = -1;
            // The current sub camera selection is cleared before the main camera takes the new
            // target.
            mMultiViewDelegateList.get(clipIndex).resetCurrentSubCameraDelegate();
            updateGestureRotateToTagertTransform(clipIndex, target);
            mScrollingOrFlingingEndState = target;
        }
    }

    /**
     * 设置子窗口 Transform
     * @param target Transform
     */
    public void setSubCameraTransform(int clipIndex, RectInfo rectInfo, Transform target) {
        checkMainThread();
        if (!isPrepared()) return;
        // Does nothing for a clip that is not in the current time info.
        if (mTimeInfo == null ||
            !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            return;
        }
        mGestureAnimationStartTime = -1;
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();

        MultiViewDelegate multiViewDelegate =
                mMultiViewDelegateList.get(clipIndex);

        // getSrcProgressMsList runs parallel to getClipIndexList, so the clip's position in the
        // index list selects its time. If the sizes differ, -1 is passed.
        double time = -1;
        if (frameSrcTimestampList.size() == clipIndexList.size()) {
            time = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
        }

        multiViewDelegate.setSubCameraTransform(time, rectInfo, target);
        // The main angle is read after the sub transform is applied. The gesture rotation then
        // becomes the target minus this angle, as in updateGestureRotateToTagertTransform.
        Transform mainTransform = multiViewDelegate.getSubViewAngle(time, rectInfo);

        if (mGestureController != null && target != null && mainTransform != null) {
            mGestureController.setFov(target.getFov());
            mGestureController.setDistance(target.getDistance());
            mGestureController.setModelAlpha(target.getModelAlpha());
            mGestureController.setRotate(new float[]{target.getYaw() - mainTransform.getYaw(), target.getPitch() - mainTransform.getPitch()});
        }
        mScrollingOrFlingingEndState = target;
    }

    /**
     * The camera transform is set before getViewAngle is read. The gesture rotation is stored as
     * an offset from that base angle. Example: target yaw 30 with base yaw 10 gives a gesture yaw
     * of 20. If any of the three is null, the camera is still updated but the gesture controller
     * keeps its old values.
     */
    private void updateGestureRotateToTagertTransform(int clipIndex, Transform target) {
        mCameraDelegateList.get(clipIndex).setTransform(target);
        Transform gestureControllerTarget = getViewAngle(clipIndex);
        if (mGestureController != null && target != null && gestureControllerTarget != null) {
            mGestureController.setFov(target.getFov());
            mGestureController.setDistance(target.getDistance());
            mGestureController.setModelAlpha(target.getModelAlpha());
            mGestureController.setRotate(new float[]{target.getYaw() - gestureControllerTarget.getYaw(), target.getPitch() - gestureControllerTarget.getPitch()});
        }
    }

    /**
     * 设置摄像机 Transform，自带补间动画
     *
     * @param target Transform
     */
    public void setTransformWithAnimation(int clipIndex, Transform target) {
        checkMainThread();
        if (!isPrepared()) return;
        // An out-of-range index, a null target or a missing current transform returns silently
        // without animating.
        if (clipIndex < 0 || clipIndex >= mCameraDelegateList.size()) return;
        if (target == null) return;
        Transform source = getCameraTransform(clipIndex);
        if (source == null) return;
        // 需要考虑到 yaw 的翻转 (-180, 180)
        source.setYaw(GeneralParamsUtils.formatEuler(source.getYaw(), target.getYaw()));
        // Pitch and roll are adjusted against the target in the same way as yaw.
        source.setPitch(GeneralParamsUtils.formatEuler(source.getPitch(), target.getPitch()));
        source.setRoll(GeneralParamsUtils.formatEuler(source.getRoll(), target.getRoll()));
        // The animation runs from the adjusted source angle. setCameraTransform then sets the
        // target as the camera and gesture state straight away.
        mAnimationDelegate.startAnimation(source, target, new DecelerateInterpolator());
        setCameraTransform(clipIndex, target);
    }

    public Transform getViewAngle(int clipIndex) {
        // A one-element array lets the lambda hand back a result. It stays null if the runnable
        // does not run or any check fails.
        Transform[] res = new Transform[] {null};
        withTryReadLock(new RunnableWithName("getViewAngle", () -> {
            if (!canReadProjectTrackList()) {
                return;
            }
            if (mTimeInfo == null ||
                !mTimeInfo.getClipIndexList().contains(clipIndex)) {
                return;
            }
            if (!applyCamera(clipIndex)) {
                return;
            }
            List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
            List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();
            List<Double> timestampList = mTimeInfo.getFrameSrcMsList();
            double time = -1;
            if (frameSrcTimestampList.size() == clipIndexList.size()) {
                time = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
            }
            double gimbalTime = -1;
            if (timestampList.size() == clipIndexList.size()) {
                gimbalTime = timestampList.get(clipIndexList.indexOf(clipIndex));
            }
            // The source progress time is used as the position and the frame source time as the
            // gimbal time. Either is -1 when its list is not parallel to the clip list.
            res[0] = getViewAngleWithoutLock(new SrcPosition(clipIndex, time, gimbalTime, 0));
        }));

        return res[0];
    }

    /**
     * 返回指定时刻的画面 transform，当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param clipIndex
     * @param time
     * @return
     */
    public Transform getViewAngle(int clipIndex, double time) {
        // The same time is used both as the position and as the frame source time.
        return getViewAngle(new SrcPosition(clipIndex, time, time, 0));
    }

    /**
     * 返回指定时刻的画面 transform，当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param srcPosition
     * @return
     */
    public Transform getViewAngle(SrcPosition srcPosition) {
        Transform[] res = new Transform[] {null};
        withTryReadLock(new RunnableWithName("getViewAngle", () -> {
            res[0] = getViewAngleWithoutLock(srcPosition);
        }));

        return res[0];
    }

    /**
     * Only the upper bound of the index is checked here. Multi-view takes precedence over free
     * capture.
     */
    private Transform getViewAngleWithoutLock(SrcPosition srcPosition) {
        if (!canReadProjectTrackList()) {
            return null;
        }
        if (srcPosition == null) {
            return null;
        }
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            sLogger.e("getViewAngle, but clipIndex over range");
            return null;
        }
        if (!applyCamera(srcPosition.mIndex)) {
            return null;
        }
        if (isDisplayMultiView(srcPosition.mIndex, srcPosition.mPosition)) {
            return mMultiViewDelegateList.get(srcPosition.mIndex).getMainTransform(srcPosition.mPosition);
        }
        if (applyFreeCapture(srcPosition.mIndex)) {
            // A negative position, such as the -1 produced by mismatched time lists, falls back to
            // the transform at time 0.
            if (srcPosition.mPosition >= 0) {
                return TransformMapperKt.toPlatform(mTransformDelegateList.get(srcPosition.mIndex).getTransform(srcPosition.mPosition, srcPosition.mFrameSrcTime));
            } else {
                return TransformMapperKt.toPlatform(mTransformDelegateList.get(srcPosition.mIndex).getTransform(0, 0));
            }
        } else {
            // Without free capture, the transform is always taken at time 0.
            return TransformMapperKt.toPlatform(mTransformDelegateList.get(srcPosition.mIndex).getTransform(0, 0));
        }
    }

    /**
     * 返回subclip对应的 transform  当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param time     主相机 ms 时刻
     * @param info     子相机对象
     * @return
     */
    public Transform getSubViewAngle(int clipIndex, double time, RectInfo info) {
        Transform[] res = new Transform[] {null};
        withTryReadLock(new RunnableWithName("getSubViewAngle", () -> {
            res[0] = getSubViewAngleWithoutLock(clipIndex, time, info);
        }));

        return res[0];
    }

    /**
     * 返回subclip对应的 transform  当处于画面矫正模式下时会返回画面矫正后的
     * transform
     *
     * @param time     主相机 ms 时刻
     * @param info     子相机对象
     * @return
     */
    private Transform getSubViewAngleWithoutLock(int clipIndex, double time, RectInfo info) {
        if (!canReadProjectTrackList()) {
            return null;
        }
        // The same time is used both as the position and as the frame source time.
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);

        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            sLogger.e("getViewAngle, but clipIndex over range");
            return null;
        }
        if (!applyCamera(srcPosition.mIndex)) {
            return null;
        }
        if (isDisplayMultiView(srcPosition.mIndex, srcPosition.mPosition)) {
            return mMultiViewDelegateList.get(srcPosition.mIndex).getSubViewAngle(srcPosition.mPosition, info);
        } else {
            return null;
        }
    }

    public Transform getSubTransform(int clipIndex, double time, RectInfo info) {
        if (!isPrepared()) return null;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            sLogger.e("getSubTransform, but clipIndex over range");
            return null;
        }
        if (!applyCamera(srcPosition.mIndex)) {
            return null;
        }
        // Returns null whenever the clip is not showing multi-view at this time.
        if (isDisplayMultiView(srcPosition.mIndex, srcPosition.mPosition)) {
            return mMultiViewDelegateList.get(srcPosition.mIndex).getSubTransform(srcPosition.mPosition, info);
        } else {
            return null;
        }
    }

    public void setSubWindowInfo(int clipIndex, double time, RectInfo srcSubRectInfo, MultiViewClip.SubWindowInfo subWindowInfo) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        mMultiViewDelegateList.get(srcPosition.mIndex).setSubWindowInfo(srcPosition.mPosition, srcSubRectInfo, subWindowInfo);
        // After the delegate changes, the clip's multi-view clip list is read back from the
        // project params and applied again.
        setMultiViewClipList(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getMultiViewClipList());
    }

    public void setMultiViewMainWindowDewarp(int clipIndex, double time, boolean dewarp) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        mMultiViewDelegateList.get(srcPosition.mIndex).setMainWindowDewarp(srcPosition.mPosition, dewarp);
        setMultiViewClipList(clipIndex, mProjectParams.getVideoParamsList().get(clipIndex).getMultiViewClipList());
    }

    public void setSubWindowRoundRadius(int clipIndex, double time, List<KMPWindowCornerRadius> roundRadius) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        if (mTimeInfo == null) {
            sLogger.w("setSubWindowRoundRadius timeInfo is null");
            return;
        }
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();
        multiViewDelegate.setSubWindowRoundRadius(srcPosition.mPosition, roundRadius);
        // Defaults to the caller's time. It is replaced by the current source progress of this
        // clip when the clip is in the time info and the lists are parallel.
        double gimbalTime = time;
        if (clipIndexList.contains(clipIndex) && frameSrcTimestampList.size() == clipIndexList.size()) {
            gimbalTime = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
        }
        // The updated rect info goes straight to the render. No multi-view clip list is re-applied
        // here, unlike in setSubWindowInfo.
        mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo(gimbalTime, false, false));
    }

    public void setSubWindowFeatheringRadius(int clipIndex, double time, List<Float> feathering) {
        checkMainThread();
        if (!isPrepared()) return;
        SrcPosition srcPosition = new SrcPosition(clipIndex, time, time, 0);
        if (srcPosition.mIndex >= mProjectParams.getVideoParamsList().size()) {
            return;
        }
        if (mTimeInfo == null) {
            sLogger.w("setSubWindowFeatheringRadius timeInfo is null");
            return;
        }
        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(clipIndex);
        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> frameSrcTimestampList = mTimeInfo.getSrcProgressMsList();
        multiViewDelegate.setSubWindowFeatheringRadius(srcPosition.mPosition, feathering);
        double gimbalTime = time;
        if (clipIndexList.contains(clipIndex) && frameSrcTimestampList.size() == clipIndexList.size()) {
            gimbalTime = frameSrcTimestampList.get(clipIndexList.indexOf(clipIndex));
        }
        mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo(gimbalTime, false, false));
    }

    /**
     * 复位角度，回到原始的角度和缩放显示
     */
    public void resetViewAngle(int clipIndex) {
        resetViewAngle(clipIndex, false);
    }

    /**
     * 重置操作
     * keepRotation : true 会保留用户的转动操作
     */
    public void resetViewAngle(int clipIndex, boolean keepRotation) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(clipIndex)) return;

        if (mTimeInfo == null) {
            sLogger.d("timeInfo is null");
            return;
        }
        if (!applyCamera(clipIndex) || mTransformDelegateList.get(clipIndex) == null) {
            sLogger.w("resetViewAngle, but free capture is not supported");
        } else {
            List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
            int clipSize = clipIndexList.size();
            int frameSrcTimestampListSize = mTimeInfo.getSrcProgressMsList().size();
            // Returns without calling detectOnNextRenderBefore when the lists are not parallel.
            // The unsupported branch above still calls it.
            if (clipSize != frameSrcTimestampListSize) {
                sLogger.w("resetViewAngle, but clip list size is " + clipSize + ", frameSrcTimestamp list size is " + frameSrcTimestampListSize + "(not equals)");
                return;
            }
            int index = clipIndexList.indexOf(clipIndex);
            if (index != -1) {
                Transform transform = getViewAngle(clipIndex);
                if (transform != null) {
                    CameraDelegate cameraDelegate = mCameraDelegateList.get(clipIndex);
                    if (applyGesture(clipIndex) && mGestureController != null) {
                        mGestureController.setFov(transform.getFov());
                        mGestureController.setDistance(transform.getDistance());
                        mGestureController.setModelAlpha(transform.getModelAlpha());
                        // A pending scroll or fling end state keeps its rotation but takes the
                        // reset fov and distance.
                        if (mScrollingOrFlingingEndState != null) {
                            mScrollingOrFlingingEndState.setFov(transform.getFov());
                            mScrollingOrFlingingEndState.setDistance(transform.getDistance());
                        }
                    }
                    if (cameraDelegate != null) {
                        cameraDelegate.resetHorizontalAndVerticalAngle();
                        cameraDelegate.setFovDistance(transform.getFov(), transform.getDistance(), transform.getModelAlpha());
                        // With keepRotation the camera's yaw, pitch and roll and the gesture
                        // rotation are left unchanged. Only fov, distance and model alpha are
                        // reset.
                        if (!keepRotation) {
                            cameraDelegate.setYawPitchRoll(transform.getYaw(), transform.getPitch(), transform.getRoll());
                        }
                    }
                }
                if (!keepRotation) {
                    resetUserGesture();
                }
            }
        }
        detectOnNextRenderBefore();
    }

    public void resetUserGesture() {
        // Reads the field once, so the null check and the later use see the same TimeInfo.
        TimeInfo timeInfo = mTimeInfo;
        if (isPrepared() && timeInfo != null) {
            List<Integer> clipIndexList = timeInfo.getClipIndexList();
            if (clipIndexList.size() <= 0) return;
            // Whether gestures apply is decided by the first clip in the time info. An empty clip
            // list does nothing.
            if (applyGesture(clipIndexList.get(0))) {
                mGestureController.setRotate(new float[]{0, 0});
                mGestureAnimationStartTime = -1;
                mIsScrollingOrFlinging = false;
                mScrollingOrFlingingEndState = null;
                // Drops any pending message 1000 from the scroll handler together with the cleared
                // scroll state.
                mScrollHandler.removeMessages(1000);
            }
        }
    }

    /**
     * Set the FovInterpConfig for VideoPlayerView
     * @param fovInterpConfig FovInterpConfig
     */
    public void setFovInterpConfig(FovInterpConfig fovInterpConfig) {
        // Applies to clip 0.
        setFovInterpConfig(0, fovInterpConfig);
    }

    /**
     * Set the FovInterpConfig for VideoPlayerView
     *
     * @param clipIndex       clip index
     * @param fovInterpConfig FovInterpConfig
     */
    public void setFovInterpConfig(int clipIndex, FovInterpConfig fovInterpConfig) {
        checkMainThread();
        if (!isPrepared()) return;
        // Only the upper bound of clipIndex is checked.
        if (fovInterpConfig != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            if (!applyCamera(clipIndex)) {
                sLogger.w("setFovInterpConfig, but camera is not supported");
                return;
            }
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            if (videoParams != null) {
                videoParams.setFovInterpConfig(fovInterpConfig);
            }
            // The fov interpolation is updated after the config is stored in the video params.
            mCameraDelegateList.get(clipIndex).updateFovInterp();
            if (applyMultiView(clipIndex) && mMultiViewDelegateList.get(clipIndex).containsMultiView()) {
                mMultiViewDelegateList.get(clipIndex).setFovInterConfig(fovInterpConfig);
            }
            if (applyCamera(clipIndex)) {
                // The transform delegate is prepared again after the config change.
                mTransformDelegateList.get(clipIndex).prepared();
            }
        } else {
            sLogger.w("setFovInterpConfig, but fovInterpConfig is null or index is error");
        }
    }

    /**
     * 设置播放区域的矫正条件
     *
     * @param constraint 矫正条件
     */
    public void setConstraint(Constraint constraint) {
        // Applies to clip 0.
        setConstraint(0, constraint);
    }

    /**
     * Sets a clip's camera constraint. Like the other setters here, it must be called on the main
     * thread, and it does nothing before preparation or for an index that fails checkIndexVaild.
     */
    public void setConstraint(int index, Constraint constraint) {
        setConstraint(index, constraint, true);
    }

    public void setConstraint(int index, Constraint constraint, boolean isNeedResetAngle) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;
        if (constraint == null) {
            sLogger.w("setConstraint, but constraint is null");
            return;
        }

        if (!applyCamera(index)) {
            sLogger.w("setConstraint, but camera is not supported");
            return;
        }

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams != null) {
            videoParams.setConstraint(constraint);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            videoParams.updateStabilizerByProjectTypeIfNeeded(StabilizerUtils.getStabilizerProjectTypeParams(videoParams));
            commitStabilizerChange(index);
            mCameraDelegateList.get(index).updateScale();
            // Only wide-angle and fisheye clips push a render-info refresh on a constraint change.
            if (FileType.WIDE_ANGLE == videoParams.getFileType()
                    || FileType.FISH_EYE == videoParams.getFileType()) {
                updateClipRenderInfoBySetting();
            }
        }

        // Re-applies the current camera-constraint flag so the new constraint takes effect under
        // it.
        setApplyCameraConstraint(index, mApplyCameraConstraint);

        List<Integer> clipIndexList = new ArrayList<>();
        if (mTimeInfo != null) {
            clipIndexList = mTimeInfo.getClipIndexList();
        }
        // Animating or keeping the angle is only done when this clip is the single one on screen.
        // In every other case the transform is re-prepared and the angle is reset without
        // animation.
        if (clipIndexList.contains(index) && clipIndexList.size() == 1) {
            if (mPlayVideoParams.isWithSwitchingAnimation()) {
                CameraDelegate cameraDelegate = mCameraDelegateList.get(index);
                Transform currentTransform = getCameraTransform(index);
                // The animation keeps the current yaw and moves pitch, distance and field of view
                // to the new constraint's defaults.
                mAnimationDelegate.startAnimation(currentTransform, new Transform(cameraDelegate.getTransform().getYaw(), constraint.getDefaultPitch(), constraint.getDefaultDistance(), constraint.getDefaultFov()), new DecelerateInterpolator());
            } else {
                mTransformDelegateList.get(index).prepared();
                if (applyMultiView(index)) {
                    mMultiViewDelegateList.get(index).preparePlayStateList();
                }
                if (isNeedResetAngle) {
                    resetViewAngle(index, true);
                }
            }

            // Gesture zoom limits follow the new constraint only while this clip is the sole
            // visible one.
            Constraint gestureConstraint = getConstraintForGestureFovDistance(index);
            if (gestureConstraint != null) {
                mGestureController.setFovDistanceCalculateMinMax(gestureConstraint.getMinFov(), gestureConstraint.getMaxFov(), gestureConstraint.getMinDistance(), gestureConstraint.getMaxDistance());
            }
        } else {
            mTransformDelegateList.get(index).prepared();
            if (applyMultiView(index)) {
                mMultiViewDelegateList.get(index).preparePlayStateList();
            }
            resetViewAngle(index);
        }
    }

    public Constraint getConstraint() {
        return getConstraint(0);
    }

    public Constraint getConstraint(int videoIndex) {
        if (mProjectParams != null && mProjectParams.getVideoParamsList().size() > videoIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(videoIndex);
            return videoParams.getConstraint();
        } else {
            return null;
        }
    }

    public void setConstraintRatio(int[] constraintRatio, boolean needSwapValue) {
        setConstraintRatio(0, constraintRatio, needSwapValue);
    }

    public void setConstraintRatio(int videoIndex, int[] constraintRatio, boolean needSwapValue) {
        setConstraintRatio(videoIndex, constraintRatio, needSwapValue, true);
    }

    public void setConstraintRatio(int index, int[] constraintRatio, boolean needSwapValue, boolean isNeedResetAngle) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;

        if (!applyCamera(index)) {
            sLogger.w("setConstraintRatio, but camera is not supported");
            return;
        }

        if (constraintRatio == null || constraintRatio.length < 2) {
            sLogger.w("setConstraintRatio, but constraintRatio is null or length < 2");
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams != null) {
            // The ratio goes through switchValueIfNeeded only when the caller asks and the content
            // rotation is an odd multiple of 90. For example, 90 or 270 gives 90 % 180 = 90, which
            // is not 0; 0 or 180 gives 0.
            videoParams.setConstraintRatio(GeneralParamsUtils.switchValueIfNeeded(constraintRatio, needSwapValue && videoParams.getContentRealRotate() % 180 != 0));
            // Stabilizer settings are refreshed from the new ratio and committed before the
            // transform is re-prepared, so the camera is rebuilt against current stabilizer
            // values.
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            videoParams.updateStabilizerByProjectTypeIfNeeded(StabilizerUtils.getStabilizerProjectTypeParams(videoParams));
            commitStabilizerChange(index);
            setApplyCameraConstraint(index, mApplyCameraConstraint);
            mTransformDelegateList.get(index).prepared();
            if (applyMultiView(index)) {
                mMultiViewDelegateList.get(index).preparePlayStateList();
            }
            if (isNeedResetAngle) {
                resetViewAngle(index, true);
            }
        }
    }

    public int[] getConstraintRatio() {
        return getConstraintRatio(0);
    }

    public int[] getConstraintRatio(int index) {
        if (mProjectParams != null && mProjectParams.getVideoParamsList().size() > index) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
            return videoParams.getConstraintRatio();
        } else {
            // With no project parameters, or an index beyond the list, a 1:1 ratio is returned
            // instead of null.
            return new int[]{1, 1};
        }
    }

    public void setDefaultYawPitch(int index, float[] defaultYawPitch) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        // Only stores the value. Nothing is re-prepared or re-rendered here.
        videoParams.setDefaultYawPitch(defaultYawPitch);
    }

    public List<Record> getRecordList() {
        return getRecordList(0);
    }

    public List<Record> getRecordList(int videoIndex) {
        if (mProjectParams != null && mProjectParams.getVideoParamsList().size() > videoIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(videoIndex);
            return videoParams.getRecordList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * @param index int
     * @return List<RecordCallback>
     */
    public List<RecordCallback> getRecordCallbackList(int index) {
        // Never returns null. A missing project, an out-of-range index or a missing list all give
        // a new empty list.
        if (getProjectParams() == null || getProjectParams().getVideoParamsList() == null) {
            return new ArrayList<>();
        }
        List<IVideoParams> videoParamsList = getProjectParams().getVideoParamsList();
        if (index < 0 || index >= videoParamsList.size()) {
            return new ArrayList<>();
        }
        IVideoParams videoParams = videoParamsList.get(index);
        List<RecordCallback> recordCallbackList = videoParams.getRecordCallbackList();
        if (recordCallbackList == null) {
            return new ArrayList<>();
        }
        return recordCallbackList;
    }

    public void setRecordList(List<Record> recordList) {
        setRecordList(0, recordList);
    }

    public void setRecordList(int index, List<Record> recordList) {
        checkMainThread();
        if (!isPrepared()) return;
        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        if (videoParams != null) {
            videoParams.setRecordList(recordList);
        }
        if (applyCamera(index)) {
            mTransformDelegateList.get(index).prepared();
        }
        if (applyMultiView(index)) {
            mMultiViewDelegateList.get(index).setMainRecordList(recordList);
        }

        // The cut-scene data is rebuilt after every record change so it reflects the new records.
        prepareCutSceneData();
    }

    public void setRecordCallbackList(int index, List<RecordCallback> recordCallbackList) {
        checkMainThread();
        if (!isPrepared()) return;
        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        for (int i = 0; i < recordCallbackList.size(); i++) {
            // Each callback is prepared synchronously on the calling thread, with no completion
            // callback, before the list is stored on the clip.
            recordCallbackList.get(i).prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), null, true);
        }
        if (videoParams != null) {
            videoParams.setRecordCallbackList(recordCallbackList);
        }
        if (applyCamera(index)) {
            mTransformDelegateList.get(index).prepared();
        }
        if (applyMultiView(index)) {
            mMultiViewDelegateList.get(index).setMainRecordCallbackList(recordCallbackList);
        }

        prepareCutSceneData();
    }

    public void setBottomRecordCallbackList(int index, List<RecordCallback> recordCallbackList) {
        checkMainThread();
        if (!isPrepared()) return;
        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
        for (int i = 0; i < recordCallbackList.size(); i++) {
            recordCallbackList.get(i).prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), null, true);
        }

        if (videoParams != null) {
            videoParams.setBottomRecordCallbackList(recordCallbackList);
        }
        if (applyCamera(index)) {
            mTransformDelegateList.get(index).prepared();
        }
        if (applyMultiView(index)) {
            mMultiViewDelegateList.get(index).preparePlayStateList();
        }

        prepareCutSceneData();
    }

    /**
     * Sets the records and record callbacks for the clip at the given index, preparing
     * callbacks that are not prepared yet on a worker thread before applying them.
     *
     * @param index                      int
     * @param recordInfo                 RecordInfo
     * @param recordCallbackLoadListener IRecordCallbackLoadListener
     */
    public void setRecordInfo(int index, RecordInfo recordInfo, IRecordCallbackLoadListener recordCallbackLoadListener) {
        checkMainThread();
        if (!isPrepared()) return;

        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);

        // A prepare result code other than 0 counts as not prepared. One such callback in either
        // list sends the whole RecordInfo down the worker-thread path.
        boolean hasRecordCallbackNotPrepared = false;
        for (RecordCallback recordCallback : recordInfo.recordCallbackList) {
            if (recordCallback.getPrepareResultCode() != 0) {
                hasRecordCallbackNotPrepared = true;
            }
        }
        for (RecordCallback recordCallback : recordInfo.bottomRecordCallbackList) {
            if (recordCallback.getPrepareResultCode() != 0) {
                hasRecordCallbackNotPrepared = true;
            }
        }

        // The latest RecordInfo per index wins. Worker and posted steps compare by identity
        // against this entry and drop their work once a newer call has replaced or cleared it.
        mCurrentPreparedRecordInfoMap.put(index, recordInfo);

        // Captured so that any work finishing after the player has moved on, as reported by
        // isCanceled, is discarded instead of touching the new session.
        int currentPlayId = mPlayId;
        if (hasRecordCallbackNotPrepared) {
            sLogger.d("recordInfo, but recordInfo not prepared, prepare recordInfo");
            IProjectParams projectParams = mProjectParams;
            IPlayVideoParams playVideoParams = mPlayVideoParams;
            // Snapshot the fields so the worker thread keeps using the parameters this call saw,
            // even if the fields are replaced before it runs.
            new Thread(() -> {
                if (isCanceled(currentPlayId)) {
                    return;
                }
                // Each prepare made from here gets this callback. It turns stabilization on for
                // the clip and reloads it from the snapshotted parameters.
                IStatePointProvider.IRecordCallbackPrepareCallback recordCallbackPrepareCallback = () -> {
                    sLogger.i("performLoadStabilizer when setRecordInfo");
                    videoParams.setNeedStabilizer(true);
                    performLoadStabilizer(currentPlayId, projectParams, playVideoParams, 0, 1, index, videoParams);
                };
                // The identity check runs again before each callback, so a superseded RecordInfo
                // stops preparing partway through its list.
                for (RecordCallback recordCallback : recordInfo.recordCallbackList) {
                    if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                        recordCallback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), recordCallbackPrepareCallback, false);
                    } else {
                        sLogger.w("recordInfo, prepared, but recordInfo has changed during prepare");
                        return;
                    }
                }
                for (RecordCallback recordCallback : recordInfo.bottomRecordCallbackList) {
                    if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                        recordCallback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), recordCallbackPrepareCallback, false);
                    } else {
                        sLogger.w("recordInfo, prepared, but recordInfo has changed during prepare");
                        return;
                    }
                }
                // Results are applied on the main thread. The play id and the map entry are
                // checked again, because either may have changed while preparing.
                post(() -> {
                    if (isCanceled(currentPlayId)) {
                        return;
                    }
                    if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                        // The entry is removed only when it still matches, so a newer pending
                        // RecordInfo for the same index is never cleared by an older one.
                        mCurrentPreparedRecordInfoMap.remove(index);
                        sLogger.d("recordInfo, prepared finish");

                        if (videoParams != null) {
                            videoParams.setRecordList(recordInfo.recordList);
                            videoParams.setRecordCallbackList(recordInfo.recordCallbackList);
                            videoParams.setBottomRecordCallbackList(recordInfo.bottomRecordCallbackList);
                        }
                        if (applyCamera(index)) {
                            mTransformDelegateList.get(index).prepared();
                        }
                        if (applyMultiView(index)) {
                            mMultiViewDelegateList.get(index).preparePlayStateList();
                        }

                        prepareCutSceneData();

                        if (recordCallbackLoadListener != null) {
                            recordCallbackLoadListener.onRecordCallbackPreparedFinish();
                        }
                    } else {
                        sLogger.w("recordInfo, finish prepared, but recordInfo has changed during prepare");
                    }
                });
            }).start();
        } else {
            // All callbacks are already prepared, but applying is still posted rather than done
            // inline. The same staleness checks apply before the records reach the clip.
            post(() -> {
                if (isCanceled(currentPlayId)) {
                    return;
                }
                if (mCurrentPreparedRecordInfoMap.get(index) == recordInfo) {
                    mCurrentPreparedRecordInfoMap.remove(index);
                    sLogger.d("recordInfo, prepared finish");
                    if (videoParams != null) {
                        videoParams.setRecordList(recordInfo.recordList);
                        videoParams.setRecordCallbackList(recordInfo.recordCallbackList);
                        videoParams.setBottomRecordCallbackList(recordInfo.bottomRecordCallbackList);
                    }
                    if (applyMultiView(index)) {
                        mMultiViewDelegateList.get(index).preparePlayStateList();
                    }
                    if (applyCamera(index)) {
                        mTransformDelegateList.get(index).prepared();
                    }
                    prepareCutSceneData();
                    if (recordCallbackLoadListener != null) {
                        recordCallbackLoadListener.onRecordCallbackPreparedFinish();
                    }
                } else {
                    sLogger.w("recordInfo, finish prepared, but recordInfo has changed during prepare");
                }
            });
        }
    }

    public List<IPlayState> getBottomPlayState(int index) {
        checkMainThread();
        // An empty list, not null, is returned when the player isn't ready or the index fails the
        // check.
        if (!isPrepared()) {
            return new ArrayList<>();
        }
        if (!checkIndexVaild(index)) {
            return new ArrayList<>();
        }
        return mTransformDelegateList.get(index).getBottomPlayState();
    }

    public void setMultiViewClipList(List<MultiViewClip> multiViewClipList) {
        setMultiViewClipList(0, multiViewClipList);
    }

    public void setMultiViewClipList(int index, List<MultiViewClip> multiViewClipList) {
        setMultiViewClipList(index, multiViewClipList, true);
    }

    public void setMultiViewClipList(int index, List<MultiViewClip> multiViewClipList, boolean resetUserGesture) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(index)) {
            return;
        }

        MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(index);

        if (multiViewDelegate != null && mTimeInfo != null) {

            List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
            List<Double> srcProgressMsList = mTimeInfo.getSrcProgressMsList();

            // With exactly one clip at the current time and that clip being this index, its
            // current source progress is used and the render info is refreshed at once. Otherwise
            // the list is applied at progress 0.
            if (clipIndexList.size() == 1 && clipIndexList.get(0) == index && srcProgressMsList.size() == 1) {
                multiViewDelegate.setMultiViewClipList(srcProgressMsList.get(0), multiViewClipList);
                updateClipRenderInfoBySetting();
            } else {
                multiViewDelegate.setMultiViewClipList(0d, multiViewClipList);
            }
            // The user's gesture state is reset by default; callers pass false to keep it.
            if (resetUserGesture) {
                resetUserGesture();
            }
        }
    }

    public void setScreenRatio(int[] projectRatio) {
        setScreenRatio(projectRatio, true);
    }

    public void setScreenRatio(int[] projectRatio, boolean needResetAngle) {
        checkMainThread();
        if (!isPrepared()) return;

        if (projectRatio == null || projectRatio.length < 2) {
            sLogger.w("setScreenRatio screenRatio is null or length < 2");
            return;
        }

        // Returns before the project ratio is stored, so without time info the call changes
        // nothing.
        if (mTimeInfo == null) {
            sLogger.w("setScreenRatio timeInfo is null");
            return;
        }

        mProjectParams.setScreenRatio(projectRatio);

        List<Integer> clipIndexList = mTimeInfo.getClipIndexList();
        List<Double> srcProgressMsList = mTimeInfo.getSrcProgressMsList();

        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            if (videoParams != null) {

                // Each clip gets the project ratio, possibly with its two values switched when
                // isRotated2 holds for that clip. The project keeps the unswitched ratio.
                int[] screenRatio = GeneralParamsUtils.switchValueIfNeeded(projectRatio, GeneralParamsInnerUtils.isRotated2(videoParams));
                videoParams.setScreenRatio(screenRatio);

                if (applyMultiView(i)) {
                    MultiViewDelegate multiViewDelegate = mMultiViewDelegateList.get(i);
                    if (multiViewDelegate.containsMultiView()) {
                        if (multiViewDelegate != null) {
                            // Only when this clip is the single clip at the current time is its
                            // live source progress used. Otherwise the ratio is applied at
                            // progress 0.
                            if (clipIndexList.size() == 1 && clipIndexList.contains(i) && srcProgressMsList.size() == 1) {
                                multiViewDelegate.setScreenRatio(srcProgressMsList.get(0), screenRatio);
                                int clipIndex = i;
                                // Queued under the deque's lock for later running rather than
                                // pushed to the renderer here. The deque is shared, so every
                                // access must hold this lock.
                                synchronized (mRenderRunnableDeque) {
                                    mRenderRunnableDeque.offerLast(() -> updateMultiViewRectInfo(clipIndexList, clipIndex, srcProgressMsList, multiViewDelegate));
                                }
                            } else {
                                multiViewDelegate.setScreenRatio(0d, screenRatio);
                            }
                        }
                    }
                }
                if (needResetAngle && clipIndexList.contains(i) && applyCamera(i)) {
                    resetViewAngle(i, true);
                }
            }
        }

        calculateLoadingViewSize();
        calculateViewsSize();

        if (mGestureController != null && mPlayVideoParams.canTryFakeOnScroll()) {
            mGestureController.updateGraphicViewLayoutParams(getGraphicViewLayoutParams());
        }

        if (isPrepared() && applyCrop()) {
            if (clipIndexList.size() > 0) {
                int srcIndex = clipIndexList.get(0);
                LayoutParams layoutParams = getGraphicViewContentLayoutParams();
                // MATCH_PARENT is a negative marker, not a size, so it is replaced with this
                // view's own measured width or height.
                int width = layoutParams.width != LayoutParams.MATCH_PARENT ? layoutParams.width : getWidth();
                int height = layoutParams.height != LayoutParams.MATCH_PARENT ? layoutParams.height : getHeight();
                mRender.updateViewRect(mCropViewRectDelegateList.get(srcIndex).getViewRect(getCurrentFrameTime(), new int[]{width, height}));
            }
        }
    }

    /**
     * Looks up the progress at the clip's position in clipIndexList. Sets
     * mIsLastRenderBeforeUpdateClip only when an update was actually sent.
     */
    private void updateMultiViewRectInfo(List clipIndexList, int i, List srcProgressMsList, MultiViewDelegate multiViewDelegate) {
        if (mRender != null && clipIndexList != null && clipIndexList.contains(i) && srcProgressMsList.size() > 0) {
            int index = clipIndexList.indexOf(i);
            mRender.onUpdateMultiviewInfo(multiViewDelegate.getMultiViewRectInfo((double) srcProgressMsList.get(index), false, false));
            mIsLastRenderBeforeUpdateClip = true;
        }
    }

    public int[] getScreenRatio() {
        if (mProjectParams != null) {
            return mProjectParams.getScreenRatio();
        }
        return new int[]{1, 1};
    }

    public void setAeFilterOn(int index, Boolean aeFilterOn) {
        checkMainThread();
        if (!isPrepared()) {
            sLogger.w("setAeFilterOn, but is not prepared!");
            return;
        }

        if (!checkIndexVaild(index)) return;

        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);

        if (aeFilterOn) {
            videoParams.setAeFilterOn(aeFilterOn);

            if (videoParams.getAeDataProvider().isLoaded()) {
                // The render is refreshed only when this clip is among the clips at the current
                // time. Otherwise the flag is just stored and applied later.
                if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(index)) {
                    updateClipRenderInfoBySetting();
                } else {
                    sLogger.d("setAeFilterOn, but not current playing clip, so do not update Render");
                }
            } else {
                int currentPlayId = mPlayId;
                new Thread(() -> {
                    // AE data is loaded off the main thread. Only a load result of 0 triggers a
                    // render refresh, and the refresh is skipped if the play id has changed.
                    int aeDataLoadResult = videoParams.getAeDataProvider().load();
                    if (aeDataLoadResult == 0) {
                        post(() -> {
                            if (isCanceled(currentPlayId)) {
                                return;
                            }
                            if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(index)) {
                                updateClipRenderInfoBySetting();
                            } else {
                                sLogger.d("setAeFilterOn, but not current playing clip, so do not update Render");
                            }
                        });
                    }
                }).start();
            }

        } else {
            videoParams.setAeFilterOn(aeFilterOn);

            if (mTimeInfo != null && mTimeInfo.getClipIndexList().contains(index)) {
                updateClipRenderInfoBySetting();
            } else {
                sLogger.d("setAeFilterOn, but not current playing clip, so do not update Render");
            }
        }
    }

    public void setFlashDataList(List<FlashData> flashDataList) {
        // Applies to the first clip only.
        setFlashDataList(0, flashDataList);
    }

    public void setFlashDataList(int index, List<FlashData> flashDataList) {
        checkMainThread();
        // Flash data set before prepare is discarded, not queued. An out-of-range index is also
        // ignored silently.
        if (!isPrepared()){
            sLogger.w("setFlashDataList, but is not prepared!");
            return;
        }
        if (!checkIndexVaild(index)) return;
        mFlashDelegateList.get(index).setFlashDataList(flashDataList);
    }

    // 是否有转场
    private boolean isHasCutScene() {
        if (!mPlayVideoParams.isApplyCutScene()) return false;
        if (mProjectParams.isUseKMPStream()) {
            for (ITransitionMetaData transitionMetaData : mProjectParams.getTransitionMetaDataList()) {
                // Only a Lottie entry with a real effect type counts. Any Meishe entry counts.
                // Which list is scanned depends on whether the KMP stream is used.
                if ((transitionMetaData instanceof LottieTransition && ((LottieTransition) transitionMetaData).getType() != TransitionEffectType.None) || transitionMetaData instanceof MeiSheTransition) {
                    return true;
                }
            }
        } else {
            for (ICutScene cutScene : mProjectParams.getCutSceneList()) {
                if ((cutScene instanceof LottieCutScene && ((LottieCutScene) cutScene).getType() != LottieCutScene.Type.NONE) || cutScene instanceof MeisheCutScene) {
                    return true;
                }
            }
        }
        return false;
    }

    // 子流播放?代理播放?
    private boolean isSubOrProxyPlay(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegateList, int index) {
        // The size and null checks must run first, because the get(index) after them would throw
        // on an out-of-range index or a null list.
        return (index < projectParams.getVideoParamsList().size() && proxyDelegateList != null) &&
                (applyProxy(index, projectParams, playVideoParams, proxyDelegateList.get(index)) || isSubStreamPlay(index));
    }

    // 子流播放?
    public boolean isSubStreamPlay(int index) {
        TimeInfo timeInfo = mTimeInfo;
        if (null ==timeInfo ){
            return false;
        }
        List<Integer> clipIndexList = timeInfo.getClipIndexList();
        // The map size is compared as if its keys ran from 0 to size-1. An index at or past that
        // count, or past the clip index list, means no sub-stream play.
        if (mPlayingMediaInfoBeanMap == null || index >= mPlayingMediaInfoBeanMap.size() || clipIndexList == null || index >= clipIndexList.size()) {
            return false;
        }
        Pair<PlaybackParams, PlaybackParams> pair = mPlayingMediaInfoBeanMap.get(index);
        // A pair with no second PlaybackParams defers to enableSubStreamAsFirstTrack for the
        // clip's track. A missing pair falls through to the global sub-stream flag.
        if (pair != null && pair.second == null) {
            // clipIndexList maps the position to a track index, and that track index, not the
            // position, selects the proxy delegate.
            if (!enableSubStreamAsFirstTrack(clipIndexList.get(index), mProjectParams, mPlayVideoParams, mProxyDelegateList.get(clipIndexList.get(index)))) {
                return false;
            }
            return true;
        }
        if (mPlayVideoParams.isEnableSubStreamPlay()) {
            return true;
        }
        return false;
    }

    // 多拼画面中禁止手势变化
    private boolean isGestureValidInMultiview() {
        TimeInfo timeInfo = mTimeInfo;
        if (null ==timeInfo){
            return true;
        }
        if (!timeInfo.getClipIndexList().isEmpty() && !timeInfo.getSrcProgressMsList().isEmpty()) {
            int trackIndex = timeInfo.getClipIndexList().get(0);
            double progress = timeInfo.getSrcProgressMsList().get(0);
            // Gestures are blocked only when the first listed clip shows multiview at its progress
            // and its delegate reports Integer.MAX_VALUE as the current sub-view index. A null
            // time info allows gestures.
            if (isDisplayMultiView(trackIndex, progress) && mMultiViewDelegateList.get(trackIndex).getCurrentSubViewIndex() == Integer.MAX_VALUE) {
                return false;
            }
        }
        return true;
    }

    private boolean applyGesture(int index) {
        TimeInfo timeInfo = mTimeInfo;
        // Gestures are off whenever two clip indices are listed at the current time, regardless of
        // camera support.
        if (null != timeInfo && timeInfo.getClipIndexList().size() == 2) return false;
        return applyCamera(index);
    }

    private boolean applyCamera(int index) {
        // A clip in PowerPano mode never gets camera control, even if its delegate supports it.
        return mCameraDelegateList != null && mCameraDelegateList.get(index) != null && mCameraDelegateList.get(index).supportCamera() && !mProjectParams.getVideoParamsList().get(index).isPowerPanoMode();
    }

    private boolean applyFreeCapture(int index) {
        return mTransformDelegateList != null && mTransformDelegateList.get(index) != null && mTransformDelegateList.get(index).supportTransform();
    }

    protected boolean applyProxy(int index, IProjectParams projectParams, IPlayVideoParams playVideoParams, ProxyDelegate proxyDelegate) {
        // A proxy applies only when the first track at this index is the main stream. A sub-stream
        // first track never takes a proxy.
        return playVideoParams != null && playVideoParams.isApplyProxy() && proxyDelegate != null && proxyDelegate.supportProxy() && projectParams.getVideoParamsList().size() > index && getFirstTrackClipType(index, projectParams, playVideoParams, proxyDelegate) == ClipType.Main;
    }

    private boolean applyDetect() {
        // Detection needs a model path for the current mode: the flat path when flat detect is on,
        // the regular path otherwise.
        return mPlayVideoParams != null && mPlayVideoParams.isApplyDetect() && ((mPlayVideoParams.isFlatDetect() ? mPlayVideoParams.getFlatDetectModelPath() : mPlayVideoParams.getDetectModelPath()) != null);
    }

    private boolean applyDetectNumberPlate() {
        return mPlayVideoParams != null && mPlayVideoParams.isApplyNumberPlateBlurringDetect();
    }

    private boolean applyMultiView(int index) {
        return mMultiViewDelegateList.get(index) != null && mMultiViewDelegateList.get(index).supportMultiView() && !mProjectParams.getVideoParamsList().get(index).isPowerPanoMode();
    }

    private boolean applyCrop() {
        for (CropViewRectDelegate delegate : mCropViewRectDelegateList) {
            if (delegate.containsData()) return true;
        }
        return false;
    }

    private void withTryReadLock(Runnable runnable){
        if (mIsDestroying.get()){
            sLogger.w("withTryReadLock skipped: resource is destroying");
            return;
        }

        String currentThreadName = Thread.currentThread().getName();
        long startTime = System.currentTimeMillis();

        try {
            // Checked a second time because destroy may begin between the early check and this
            // point.
            if (!mIsDestroying.get()) {
                // As with writes, a read that waits more than 1000 ms is abandoned and only
                // logged. The runnable never runs late. A thread that already holds the write lock
                // can still take the read lock here, because ReentrantReadWriteLock permits that.
                if (mReadLock.tryLock(1000, TimeUnit.MILLISECONDS)) {
                    try {
                        long totalTime = System.currentTimeMillis() - startTime;
                        if (totalTime > 100L){
                            sLogger.w("withTryReadLock waited " + totalTime + "ms for lock, SubThreadWriteRunnableName: " + SubThreadWriteRunnableName);
                        }
                        runnable.run();
                    } finally {
                        mReadLock.unlock();
                    }
                } else {
                    sLogger.w("lockDebug,withTryReadLock, but wait for more than 1000 milliseconds,  SubThreadWriteRunnableName: " + SubThreadWriteRunnableName + ", thread: " + currentThreadName);
                    // The extra error is logged only when the main thread timed out while a writer
                    // held the lock. That is the case that stalls the UI.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread() && mReadWriteLock.isWriteLocked()) {
                        sLogger.e("lockDebug,withTryReadLock tryLock failed 主线程抢锁失败，导致卡顿, WriteLocked is already held by another thread in main thread, 子线程正在做SubThreadWriteRunnableName name:" + SubThreadWriteRunnableName);
                    }
                    sLogger.e("lockDebug,withTryReadLock tryLock failed , SubThreadWriteRunnableName name:" + SubThreadWriteRunnableName + ", current thread: " + currentThreadName);
                    for (StackTraceElement element : new Exception().getStackTrace()) {
                        sLogger.e(element.toString());
                    }
                }
            }
        } catch (InterruptedException e) {
            sLogger.e("lockDebug,withTryReadLock, SubThreadWriteRunnableName name: " + SubThreadWriteRunnableName + ", thread = " + currentThreadName + " interrupted while waiting for lock");
        }

    }

    private void withTryWriteLock(Runnable runnable){
        if (mIsDestroying.get()){
            sLogger.w("withTryWriteLock skipped: resource is destroying");
            return;
        }

        String currentThreadName = Thread.currentThread().getName();
        String  RunnabName = "";
        if (runnable instanceof RunnableWithName) {
            RunnabName = ((RunnableWithName) runnable).getName();
        }

        // A nested write on the same thread is dropped without running, not executed under the
        // already held lock. The ReentrantReadWriteLock would allow re-entry, so this flag is the
        // only thing that rejects it. The caller gets no signal that its runnable was skipped.
        if(Boolean.TRUE.equals(isWriteLocking.get())){
            String errInfo = "嵌套写锁检测: runnable=" + RunnabName + ", thread=" + currentThreadName;
            sLogger.e("withTryWriteLock lockDebug,"+errInfo);
            return;
        }

        boolean isMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        long startTime = System.currentTimeMillis();

        try {
            if (!mIsDestroying.get()) {
                // If the lock is not acquired within 1000 ms, the runnable is skipped and only
                // logged. Callers must tolerate their write never happening, including on the main
                // thread.
                if (mWriteLock.tryLock(1000, TimeUnit.MILLISECONDS)) {
                    // Only background-thread writers record their name. The field is not cleared
                    // on unlock, so later log lines name the most recent background writer, not
                    // necessarily the current holder.
                    if (runnable instanceof RunnableWithName) {
                        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                            SubThreadWriteRunnableName = RunnabName;
                        }
                    }
                    try {

                        long lockAcquisitionTime = System.currentTimeMillis() - startTime;
                        if (lockAcquisitionTime > 100L) {
                            sLogger.e("lockDebug,withTryWriteLock SubThreadWriteRunnableName name: " + SubThreadWriteRunnableName + ",Thread " + currentThreadName + " waited " + lockAcquisitionTime + "ms for lock");
                        }
                        // The flag is set only after the lock is held and reset before it is
                        // released. The nested-write check therefore sees true only inside this
                        // runnable's own call.
                        isWriteLocking.set(true);
                        runnable.run();
                    } finally {
                        isWriteLocking.set(false);
                        mWriteLock.unlock();
                    }
                } else {
                    sLogger.e("lockDebug, withTryWriteLock failed after 1000ms, SubThreadWriteRunnableName: " + SubThreadWriteRunnableName + ", thread: " + currentThreadName);
                    if (isMainThread) {
                        sLogger.e("lockDebug，withTryWriteLock 主线程获取写锁失败，可能导致卡顿和ANR, 子线程正在做SubThreadWriteRunnableName name:"+SubThreadWriteRunnableName);
                    }
                    sLogger.e("lockDebug,withTryWriteLock tryLock failed , SubThreadWriteRunnableName name:" + SubThreadWriteRunnableName + ", current thread: " + currentThreadName);
                    for (StackTraceElement element : new Exception("Write lock acquisition failed").getStackTrace()) {
                        sLogger.e(element.toString());
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that tryLock cleared, so callers further up can still
            // see the interruption.
            Thread.currentThread().interrupt();
            sLogger.e("lockDebug,withTryWriteLock, SubThreadWriteRunnableName name: " + SubThreadWriteRunnableName + ", thread = " + currentThreadName + " interrupted while waiting for lock");
        }finally {
            // Clears the thread-local entry so pooled threads do not keep a value between calls.
            isWriteLocking.remove();
        }
    }

    public void debugLockStatus() {
        StringBuilder status = new StringBuilder();

        // Read Lock status
        int readLockCount = mReadWriteLock.getReadLockCount();
        // The read hold count and the write-by-current-thread flag describe only the calling
        // thread. The other values cover every thread.
        int readHoldCount = mReadWriteLock.getReadHoldCount();

        // Write Lock status
        boolean isWriteLocked = mReadWriteLock.isWriteLocked();
        boolean isWriteLockedByCurrentThread = mReadWriteLock.isWriteLockedByCurrentThread();
        int writeHoldCount = mReadWriteLock.getWriteHoldCount();

        // Queue status
        int queueLength = mReadWriteLock.getQueueLength();
        boolean hasQueuedThreads = mReadWriteLock.hasQueuedThreads();

        status.append("=== ReadWriteLock Status ===\n");
        status.append("Read Lock:\n");
        status.append("  - Read Lock Count: ").append(readLockCount).append("\n");
        status.append("  - Read Hold Count (current thread): ").append(readHoldCount).append("\n");

        status.append("Write Lock:\n");
        status.append("  - Write Locked: ").append(isWriteLocked).append("\n");
        status.append("  - Write Locked by Current Thread: ").append(isWriteLockedByCurrentThread).append("\n");
        status.append("  - Write Hold Count: ").append(writeHoldCount).append("\n");

        status.append("Queue:\n");
        status.append("  - Queue Length: ").append(queueLength).append("\n");
        status.append("  - Has Queued Threads: ").append(hasQueuedThreads).append("\n");

        status.append("Current Thread: ").append(Thread.currentThread().getName()).append("\n");

        sLogger.i(status.toString());

    }

    private void checkMainThread() {
        // Reports an off-main-thread call only once per view and never throws. Execution continues
        // on the wrong thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread() && !mHasLoggerT) {
            mHasLoggerT = true;
            sLogger.t(new RuntimeException("checkMainThread fail"));
        }
    }

    private boolean isRenderThread() {
        return mRenderThreadId >= 0 && Thread.currentThread().getId() == mRenderThreadId;
    }

    private boolean checkIndexValid(int... indexes) {
        for (int i : indexes) {
            if (!checkIndexVaild(i)) return false;
        }
        return true;
    }

    private boolean checkIndexVaild(int clipIndex) {
        // False when there are no project params. Only the upper bound against the video params
        // list is compared.
        return mProjectParams != null && mProjectParams.getVideoParamsList().size() > clipIndex;
    }

    private boolean checkCutScreenIndexValid(int... indexes) {
        for (int i : indexes) {
            // Unlike checkIndexVaild, negatives are rejected here. The bound comes from the
            // transition list on the KMP stream and from the cut scene list otherwise.
            if (mProjectParams == null || i < 0 || (!mProjectParams.isUseKMPStream() && mProjectParams.getCutSceneList().size() <= i) || (mProjectParams.isUseKMPStream() && mProjectParams.getTransitionMetaDataList().size() <= i)) {
                return false;
            }
        }
        return true;
    }

    private boolean isUseLrvForProxy(IVideoParams videoParams, IPlayVideoParams playVideoParams, ProxyDelegate proxyDelegate) {
        // A null proxy delegate does not block LRV use. A present delegate must still need a proxy
        // to be prepared.
        return videoParams.isUseLrvForProxy() && playVideoParams.isEnableUseLrvForProxy() && playVideoParams.isApplyProxy() && (proxyDelegate == null || proxyDelegate.needPrepareProxy());
    }

    public void setBasePlayerViewListener(IBasePlayerViewListener basePlayerViewListener) {
        mBasePlayerViewListener = basePlayerViewListener;
        if (mBasePlayerViewListener != null) {
            mBasePlayerViewListener.setCallback(new IBasePlayerViewListener.IBasePlayerViewListenerCallback() {
                @Override
                public Context getContext() {
                    return VideoPlayerView.this.getContext();
                }

                @Override
                public Object getParams() {
                    return mProjectParams;
                }

                @Override
                public Object getPlayerView() {
                    return VideoPlayerView.this;
                }

                @Override
                public int getPlayId() {
                    return mPlayId;
                }

                @Override
                public void replay(boolean autoPause) {
                    // With autoPause, the current position is stored first so that play() resumes
                    // there rather than from the start.
                    if (autoPause && mPlayVideoParams != null) {
                        mPlayVideoParams.setRestorePlayPosition(getVideoCurrentPosition());
                    }
                    play(mProjectParams, mPlayVideoParams);
                    if (mBasePlayerViewListener != null) {
                        mBasePlayerViewListener.onAutoReplay();
                    }
                }
            });
        }
    }

    public void addVideoPlayerViewListener(IVideoPlayerViewListener videoPlayerViewListener) {
        if (videoPlayerViewListener == null) {
            sLogger.w("addVideoPlayerViewListener, but videoPlayerViewListener is null, ignored!");
            return;
        }
        videoPlayerViewListener.setCallback(new IVideoPlayerViewListener.IVideoPlayerViewListenerCallback() {
            @Override
            public Context getContext() {
                return VideoPlayerView.this.getContext();
            }

            @Override
            public Object getParams() {
                return mProjectParams;
            }

            @Override
            public Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> getTrackingData() {
                if (mRender != null) {
                    return new Pair<>(mRender.getRenderTrackingData(), mRender.getPlayBackTrackingData());
                }else {
                    if (mLastTrackingData != null){
                        return mLastTrackingData;
                    }
                }
                return null;
            }

            @Override
            public PlayerFrameTrack getPlayerFrameTrack() {
                return mPlayerFrameTrack;
            }
        });
        // The contains check runs outside the lock, so it only stops duplicates in single-threaded
        // use. setCallback above is applied even when the listener is already registered,
        // replacing its callback.
        if (!mVideoPlayerViewListener.contains(videoPlayerViewListener)) {
            synchronized (mListenerLock){
                // Copy-on-write: a new list replaces the field. Code iterating the old reference
                // is never affected by an add or remove.
                List<IVideoPlayerViewListener> newList = new ArrayList<>(mVideoPlayerViewListener);
                newList.add(videoPlayerViewListener);
                mVideoPlayerViewListener = newList;
            }
        }
    }

    public void removeVideoPlayerViewListener(IVideoPlayerViewListener videoPlayerViewListener) {
        if (videoPlayerViewListener == null) {
            sLogger.w("removeVideoPlayerViewListener, but videoPlayerViewListener is null, ignored!");
            return;
        }
        if (mVideoPlayerViewListener == null) return;
        synchronized (mListenerLock){
            List<IVideoPlayerViewListener> newList = new ArrayList<>(mVideoPlayerViewListener);
            newList.remove(videoPlayerViewListener);
            mVideoPlayerViewListener = newList;
        }
    }

    public void clearVideoPlayerViewListener() {
        if (mVideoPlayerViewListener == null) return;
        // Replaces the list without taking mListenerLock.
        mVideoPlayerViewListener = new ArrayList<>();
    }

    public IGestureListener getGestureListener() {
        return mGestureListener;
    }

    /**
     * Returns false when there is no render, the query fails, or the JSON cannot be parsed. A
     * missing "prepareFromCache" key also counts as false.
     */
    public boolean getHasPlayFromCache() {
        if (mRender == null) {
            return false;
        }
        boolean retVal = false;
        PwQuery.Args arg = new PwQuery.Args();
        arg.type = 1;
        PwQuery.Result result = mRender.query(arg);
        if (result.queryOk) {
            try {
                JSONObject jsonObject = new JSONObject(result.jsonContent);
                retVal = jsonObject.optBoolean("prepareFromCache", false);
            } catch (JSONException e) {
                sLogger.e("getHasPlayFromCachesd error : " + e.getMessage());
            }
        }
        sLogger.d("getHasPlayFromCache : " + retVal);
        return retVal;
    }

    public void setGestureListener(IGestureListener listener) {
        mGestureListener = listener;
    }

    /**
     * Clears the listener only if it is the one currently set, so a stale removal cannot drop a
     * newer listener.
     */
    public void removeGestureListener(IGestureListener listener) {
        if (listener == mGestureListener){
            mGestureListener = null;
        }
    }

    public void setTrackImageListener(ITrackImageListener listener) {
        mTrackImageListener = listener;
    }

    public void setDetectResultListener(IDetectResultListener listener) {
        mDetectResultListener = listener;
    }

    public void setFlatDetectResultListener(IFlatDetectResultListener listener) {
        mFlatDetectResultListener = listener;
    }

    public IDetectResultListener getDetectResultListener() {
        return mDetectResultListener;
    }

    public IFlatDetectResultListener getFlatDetectResultListener() {
        return mFlatDetectResultListener;
    }

    public void setNumberPlateBlurringResultListener(INumberPlateBlurringResultListener listener) {
        mNumberPlateBlurringResultListener = listener;
    }

    public INumberPlateBlurringResultListener getNumberPlateBlurringResultListener() {
        return mNumberPlateBlurringResultListener;
    }

    /**
     * Ignored until prepared. With a DASH main stream, auto switching is turned off first so that
     * the chosen DASH index stays in place. The clip render info is then rebuilt.
     */
    public void setIsUseSubStreamPlayAndSeek(final boolean enablePlaySubStream, final boolean seekSubStream) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        mPlayVideoParams.setEnableSubStreamPlay(enablePlaySubStream);
        mPlayVideoParams.setUseSubStreamSeek(seekSubStream);
        boolean dash = mainStreamContainDash();
        if (dash) {
            mRender.setAutoSwitchDashStream(false);
        }
        updatePlayOptionalAndOutputOptionalSeekFrameFirst(dash,true, enablePlaySubStream, seekSubStream);
        updateClipRenderInfo(mUpdateStabilizerTimeMapRunnable, null);
    }

    /**
     * Turns off proxy use in the params before cancelling each delegate's proxy file. Null
     * delegates are skipped.
     */
    public void cancelProxyGeneration() {
        checkMainThread();
        IPlayVideoParams playVideoParams = mPlayVideoParams;
        if (playVideoParams != null && playVideoParams.isApplyProxy()) {
            playVideoParams.setApplyProxy(false);
        }
        if (mProxyDelegateList != null) {
            for (ProxyDelegate proxyDelegate : mProxyDelegateList) {
                if (proxyDelegate == null) {
                    continue;
                }
                proxyDelegate.cancelProxyFile();
            }
        }
    }

    public void clearListenerReferences() {
        mBasePlayerViewListener = null;
        clearVideoPlayerViewListener();
        mGestureListener = null;
        mTrackImageListener = null;
        mDetectResultListener = null;
        mNumberPlateBlurringResultListener = null;
    }

    /**
     * Ignored until prepared and when clipIndex is not below the clip count. Otherwise the render
     * info is refreshed from the settings.
     */
    public void setTransform2DCropParams(Transform2DCropParams transform2DCropParams, int clipIndex) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (mProjectParams.getVideoParamsList().size() > clipIndex) {
            mProjectParams.getVideoParamsList().get(clipIndex).setTransform2DCropParams(transform2DCropParams);
            updateClipRenderInfoBySetting();
        }
    }

    /**
     * With DASH and immediately set, the sub stream maps to DASH index 1 and the main stream to
     * index 0, switched at once. Bullet-time clips also apply that index at prepare.
     */
    private void updatePlayOptionalAndOutputOptionalSeekFrameFirst(boolean dash, boolean immediately, boolean enablePlaySubStream, boolean seekSubStream) {
        PwVideoStreamOption streamOption = new PwVideoStreamOption();
        if (dash && immediately) {
            // 主码流为dash时，根据是否播放子码流选择dash流
            streamOption.setDashStreamIndex(enablePlaySubStream ? 1 : 0);
            streamOption.setImmediateSwitchDashStream(true);
            IVideoParams curVideoParams = getVideoParams();
            if (null != curVideoParams && curVideoParams.isBulletTime()) {
                streamOption.setDashStreamIndexOfPrepare(enablePlaySubStream ? 1 : 0);
            }
        }
        // The camera optional stream is used only without DASH, because DASH selects the sub
        // stream through its index instead.
        streamOption.setCameraOptionalStream(enablePlaySubStream && !dash);
        // Seek-frame-first output is on when either sub-stream flag is set.
        streamOption.setOutputOptionalSeekFrameFirst(seekSubStream || enablePlaySubStream);
        mRender.selectVideoStream(streamOption);
    }

    public boolean isScrollingOrFlinging() {
        return mIsScrollingOrFlinging;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // -1 in both play ids marks a destroyed view. Anything else means the view was collected
        // without being destroyed, so the permit info is logged with a stack trace.
        if (mRenderPlayId != -1 || mPlayId != -1) {
            sLogger.t(new RuntimeException("playerView finalize but is not destroy, info: " + (mResourcePermit == null ? "null" : mResourcePermit.getAllInfo())));
        }
    }

    /**
     * Returns an empty rect when the graphic view is absent or not VISIBLE. Otherwise the rect is
     * in screen coordinates.
     */
    public Rect getGraphicViewPositionRect() {
        Rect targetRect = new Rect();
        if (mGraphicView != null && mGraphicView.getVisibility() == VISIBLE) {
            int[] location = new int[2];
            mGraphicView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            targetRect.set(left, top, left + mGraphicView.getWidth(), top + mGraphicView.getHeight());
        }
        return targetRect;
    }

    /**
     * After the interpolators change, the clip's transform and multi-view delegates are prepared
     * again so that they pick up the new play states.
     */
    public void setPlayStateInterpolator(int clipIndex, List<KMPPlayStateInterpolator> playStateInterpolatorList) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        mProjectParams.getVideoParamsList().get(clipIndex).setPlayStateInterpolatorList(playStateInterpolatorList);
        if (applyCamera(clipIndex)) {
            mTransformDelegateList.get(clipIndex).prepared();
        }
        if (applyMultiView(clipIndex)) {
            mMultiViewDelegateList.get(clipIndex).preparePlayStateList();
        }
    }

    public void setCanvasEditParams(int clipIndex, List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditParams) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        mProjectParams.getVideoParamsList().get(clipIndex).setCanvasEditFilterParamList(canvasEditParams);
        updateClipRenderInfoBySetting();
    }

    /**
     * With no canvas filter list yet, the full setter builds a one-element list and rebuilds the
     * render info. Otherwise only that filter is updated on the render.
     */
    public void updateCanvasEditParamsWithPreview(int clipIndex, ClipRenderInfo.Filters.CanvasEditFilterParam canvasEditParams) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams.getCanvasEditFilterParamList() == null || videoParams.getCanvasEditFilterParamList().isEmpty()) {
            List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditFilterParams = new ArrayList<>();
            canvasEditFilterParams.add(canvasEditParams);
            setCanvasEditParams(clipIndex, canvasEditFilterParams);
        } else {
            mRender.updateCanvasEditfilter(canvasEditParams);
        }
    }

    /**
     * HDR color mode is applied only when the view's context is an Activity; any other context is
     * left unchanged.
     */
    private void applyHdrColorMode(boolean enable) {
        Context context = getContext();
        if (context instanceof Activity) {
            HdrDisplayUtils.setHdrColorMode((Activity) context, enable);
        }
    }

    // 10bit only when EGL supports it and the clip's bit depth is 10
    private boolean isVideoSupport10Bit(IProjectParams projectParams, int clipIndex) {
        boolean support = false;
        if (projectParams != null && MediaModule.isEglSupport10bit()) {
            List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
            if (videoParamsList != null && clipIndex >= 0 && clipIndex < videoParamsList.size()) {
                IVideoParams videoParams = videoParamsList.get(clipIndex);
                if (videoParams != null && videoParams.getBitDepth() == 10) {
                    support = true;
                }
            }
        }
        return support;
    }

    private int getRenderBackgroundColor() {
        return 0;
    }

    /**
     * Only backends 0 to 3 are accepted.
     */
    private static boolean isBackendValid(int backend) {
        return backend == 0 || backend == 1 || backend == 2 || backend == 3;
    }

    private class UpdateClipRenderInfoRunnalbe implements Runnable {
        List<Runnable> immediateRunnableList = new ArrayList<>();
        List<Runnable> delayRunnableList = new ArrayList<>();
        boolean isCanMerge = true;

        /**
         * Intentionally empty. Callers use runTask(), which also reports whether the model was
         * replaced.
         */
        @Override
        @Deprecated
        public void run() {
        }

        /**
         * Returns true only when the render model was fully replaced. A filter-only change returns
         * false. Works only when the current time maps to exactly one clip; a missing TimeInfo
         * yields empty lists and also returns early.
         */
        public boolean runTask() {
            boolean isUpdateImmediately = false;
            if (mRender != null) {
                int clipIndex = -1;
                double srcProgressMs = -1;
                TimeInfo timeInfo = mTimeInfo;
                List<Integer> clipIndexList = new ArrayList<>();
                List<Double> decodedMsList = new ArrayList<>();
                if (timeInfo != null) {
                    clipIndexList = timeInfo.getClipIndexList();
                    decodedMsList = timeInfo.getSrcProgressMsList();
                }
                if (clipIndexList.size() != 1) {
                    sLogger.w("only clipIndexList.size() = 1 support updateClipRenderInfo()");
                    return isUpdateImmediately;
                }
                clipIndex = clipIndexList.get(0);
                srcProgressMs = decodedMsList.get(0);
                // -1 marks an unresolved clip or progress, so nothing is rebuilt for that frame.
                if (clipIndex == -1 || srcProgressMs == -1) {
                    return isUpdateImmediately;
                }
                // Set before the blender cache is generated, so code running during the rebuild
                // can see that an update is in progress.
                mIsClipRenderInfoUpdating = true;
                ClipRenderInfo clipRenderInfo = null;
                if (mProjectParams.isUseKMPStream()) {
                    clipRenderInfo = getClipRenderInfoWithKMPStream(clipIndex, true, false, null);
                    generateBlenderCacheWithKMPStream(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams, mProjectParams,
                                                      mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mTransitionDelegateList);
                } else {
                    clipRenderInfo = getClipRenderInfo(clipIndex, true, false, null);
                    generateBlenderCache(mCameraDelegateList, mRenderOptionDelegateList, mPlayVideoParams, mProjectParams,
                                         mMultiViewDelegateList, mPlayingMediaInfoBeanMap, mPlaySubStreamList, mProxyDelegateList, mCutSceneDelegateList);
                }
                applyBlenderCache(clipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex));

                ClipRenderInfoComparator.CompareResult compareResult;
                // Compares only against a single-clip snapshot. Any other snapshot shape is
                // compared against null, which forces the full-update path.
                if (mLastClipRenderInfo != null && mLastClipRenderInfo.length == 1) {
                    compareResult = new ClipRenderInfoComparator().compare(mLastClipRenderInfo[0].clipRenderInfo, clipRenderInfo);
                } else {
                    compareResult = new ClipRenderInfoComparator().compare(null, clipRenderInfo);
                }
                // A filter-only change skips the heavier model rebuild. Adjust-color deltas are
                // pushed as a map when the comparator gives them; otherwise the whole filter list
                // is re-sent with bit depth and color space.
                if (compareResult.isOnlyFilterChanged) {
                    sLogger.d("UpdateClipRenderInfoRunnable, isOnlyFilterChanged = true");
                    Map<String, Object> adjustColorFilterChangeMap = compareResult.adjustColorFilterChangeMap;
                    if (adjustColorFilterChangeMap != null && !adjustColorFilterChangeMap.isEmpty()) {
                        mRender.updateImageAdjustColorParam(adjustColorFilterChangeMap);
                        sLogger.d("updateImageAdjustColorParam");
                    } else {
                        mRender.onFilterChanged(clipRenderInfo.getFilterInfos(), clipRenderInfo.getMaximumBitDepth(), clipRenderInfo.getColorSpace());
                        sLogger.d("onFilterChanged");
                    }
                } else {
                    if (applyMultiView(clipIndex)) {
                        mRender.updateRenderModelInRenderThread2(clipRenderInfo, isDisplayMultiView(clipIndex, srcProgressMs));
                    } else {
                        mRender.updateRenderModelInRenderThread2(clipRenderInfo, false);
                    }
                    isUpdateImmediately = true;
                }
                if (clipRenderInfo.getContentMode() == 11) {
                    updateCameraAspect(clipIndex);
                }
                // The stored snapshot holds clone() of the clip's params, so the next comparison
                // runs against this update's values. The render-before counter resets with it.
                mLastClipRenderInfo = new RenderOptionDelegate.LastClipRenderInfoStruct[]{new RenderOptionDelegate.LastClipRenderInfoStruct(clipRenderInfo, mProjectParams.getVideoParamsList().get(clipIndex).clone())};
                mOnRenderBeforeCountAfterModelUpdate = 0;
                mIsLastRenderBeforeUpdateClip = true;
                for (Runnable runnable : immediateRunnableList) {
                    runnable.run();
                }
                // The deque is shared with the render side, so access goes through its lock.
                // offerFirst pushes each item to the front, so a list [a, b] ends up as b, a,
                // ahead of anything already queued.
                synchronized (mRenderRunnableDeque) {
                    for (Runnable runnable : delayRunnableList) {
                        mRenderRunnableDeque.offerFirst(runnable);
                    }
                }
            }
            return isUpdateImmediately;
        }
    }

    private void updateLoadingPhase(ReplayPhase phase, int progress, String clipUrl, long duration, boolean quick) {
    }

    protected ReplayCallback getReplayCallback() {
        return null;
    }
}
