/*
 * Runs one project-to-video export from start to finish. The steps, in order, are checking each
 * clip's parameters, loading per-clip extra data, building per-clip delegates, building a
 * RenderExportSource and an ExportInfo2, and starting a RenderExport2. The worker thread then
 * blocks on a one-shot latch. The latch is released by whichever comes first: a native state
 * callback, the stall watchdog, the 15 s cancel fallback, or an interrupt of the worker.
 * mFallbackResolved, mExportLatch and mExportResultHolder are shared by all these paths, and the
 * latch lets only the first result count. Per-frame render callbacks go through
 * RenderExportCallbackImpl to ProjectToVideoWrapper, which holds the delegates made in
 * createDelegates. stopExport and cancelExport may come from other threads and reach native code
 * only through daemon single-thread executors.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.exporter.OneExport;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.exporter2.Export2;
import com.melsatra.arvbmg.exporter2.ExportInfo2;
import com.melsatra.arvbmg.exporter2.ExporterClipAlgoInfo;
import com.melsatra.arvbmg.exporter2.INSSingleExportClipData;
import com.melsatra.arvbmg.exporter2.INSTotalExportVideoData;
import com.melsatra.arvbmg.exporter2.IOSourceParam;
import com.melsatra.arvbmg.exporter2.RenderExport2;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.FramePtsInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.graphicpath.insmedia.previewer2.BgmClipBuildConfig;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.graphicpath.render.util.OffsetUtil;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPInvalidTransitionMetaData;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEffectType;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.utils.OffsetUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.asset.BmgExtKt;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.RenderType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.abtest.SoftDecodeSettingsABExperimentParams;
import com.melsatra.insta360.basemedia.export.ExportTaskConfig;
import com.melsatra.insta360.basemedia.export.IExportListener;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.IParamsConverter;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ExtraViewDelegate3D;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.IExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRotateParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.DeFringeContextHolder;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoParamsExtKt;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.ICameraTransformProviderDecoration;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import com.melsatra.insta360.basemedia.util.DenoiseParamsUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.insta360.basemedia.util.TimeoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements IProjectToVideoTask. The scheduler-facing getters report a fixed queue name,
 * preemption of lower priorities and main-looper callback delivery. startExport is the single
 * blocking entry point and must run on the worker thread, because it waits on the export latch
 * until a result is stored.
 */
public class ProjectToVideoTask3 implements IProjectToVideoTask {
    private static final MediaLogger sLogger = MediaLogger.getLogger(ProjectToVideoTask3.class);
    /**
     * Tolerance used by isLessOrEqual and isGreaterOrEqual. For example, 2.0000004 and 2.0 differ
     * by 4e-7, which is below 1e-6, so both helpers treat the two values as equal.
     */
    private static final double DOUBLE_MIN = 0.000001;
    private static final double EXPORT_PROGRESS = 0.9;
    private int mEventId;
    /**
     * Id taken from EventIdUtils on every attempt in startBMGExportInner and registered with
     * ExportTaskUtils together with the decoder and encoder flags. startBMGExport removes it after
     * the attempt, so each retry registers a fresh id.
     */
    private int mCodecId;
    private Context mContext;
    private ISingleExportListener mExportListener;
    private IProjectParams mProjectParams;
    private IExportVideoParams mExportVideoParams;
    /**
     * Recreated with count 1 for every export attempt. resolveExportResult counts it down exactly
     * once through runWithOnlyOneResult, and the worker thread waits on it after calling
     * mRenderExport2.start.
     */
    private CountDownLatch mExportLatch;
    /**
     * A one-slot array, so the anonymous callbacks and lambdas can store the final result without
     * reassigning a field. It is cleared before each attempt and written inside
     * runWithOnlyOneResult before the countDown, so the waiting worker reads the stored value.
     */
    private final IExportTask.ExportResult[] mExportResultHolder = {null};
    private WatermarkDelegate mWatermarkDelegate;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;
    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private List<IExtraViewDelegate> mExtraViewDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    /**
     * Created lazily by getCallbackHandler on the main looper. State callbacks and thumbnail posts
     * are delivered through it.
     */
    private Handler mHandler;
    /**
     * Set once by stopExport or cancelExport through compareAndSet, and never cleared in this
     * class. loadExtraInfo, prepareParams, startBMGExportInner, the progress handler and the
     * timeout logic all consult it, so a cancel before or during any phase stops the later phases.
     */
    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    /**
     * The single watchdog, posting to the main looper. It serves both as the stall timeout,
     * restarted on every progress callback, and as the 15 s cancel fallback. Every arm call goes
     * through a block synchronized on this helper, so arming and the grace re-arm cannot
     * interleave.
     */
    protected TimeoutHelper mTimeoutHelper = new TimeoutHelper(new Handler(Looper.getMainLooper()));
    /**
     * Latest progress value from the native progress callback, forwarded to the listener as a
     * float.
     */
    protected double mProgress = 0;
    /**
     * Set to true under the task lock when the RenderExport2 is created, and back to false only
     * when resolveExportResult stores a result. releaseBMGExport refuses to release while it is
     * true, so the native exporter is never released while an export is still unresolved.
     */
    private volatile boolean mIsExporting = false;
    private final ProjectToVideoWrapper mProjectToVideoWrapper;
    /**
     * Copied into RenderExport2.sleepRate when the exporter is created. getExportInfo then reads
     * it back from the exporter, so getExportInfo must run after creation.
     */
    private float mSleepRate;
    private long mCreationTime;
    private int mPriority;
    /**
     * Static, so the flag is shared by every instance. It is set through
     * setEnableConCurrentControl and gates updateAvailableMemory just before each export starts.
     */
    private static volatile boolean mEnableConCurrentControl;
    /**
     * True only for tasks built with the startSrcTime constructor. In that mode the state
     * callbacks and the timeout path also notify the listener directly.
     */
    private boolean mIsSmoothExport = false;
    /**
     * Used in place of every clip's trim start, but only when the exporter clip source is built in
     * getRenderExportSource.
     */
    private double mSmoothExportStartSrcTime;
    /**
     * Native exporter for the current attempt. Creation, release, cancel, pause, resume and
     * resume-after-error all happen under synchronized(this), and the field is set to null after
     * release, so later control calls become no-ops.
     */
    private RenderExport2 mRenderExport2;
    /**
     * Fixed at construction from the project parameters. It feeds RenderExport2, the
     * hardware-decode dequeue timeout choice and each clip's render format.
     */
    private final boolean mNapPipelineEnabled;

    // 结果只允许被收敛一次: 超时兜底与 native 回调共用此标志
    private final AtomicBoolean mFallbackResolved = new AtomicBoolean(false);
    // 本次导出已累计使用的 grace 时长
    private final AtomicLong mTotalGraceMsUsed = new AtomicLong(0);
    // 缩略图 bitmap 拷贝专用
    private final ExecutorService singleThreadExecutor = new ThreadPoolExecutor(
            1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
            new ThreadPoolExecutor.AbortPolicy());

    // native cancel/interrupt 信号专用, 调用者不阻塞在 native 调用上
    private final ExecutorService mNativeOpSignalExecutor =
            newDaemonSingleThreadExecutor("ExportNativeOpSignal");

    // native release 专用, 与信号 executor 相互隔离
    private final ExecutorService mNativeOpReleaseExecutor =
            newDaemonSingleThreadExecutor("ExportNativeOpRelease");

    // daemon 线程 + DiscardPolicy 的单线程 executor
    private static ExecutorService newDaemonSingleThreadExecutor(String namePrefix) {
        // Builds an executor with one core and one max thread over an unbounded queue, so a task
        // is rejected only after shutdown. DiscardPolicy then drops those late tasks silently: a
        // cancel signal or release request submitted after releaseAll simply never runs.
        return new ThreadPoolExecutor(
                1, 1, 0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                (Runnable r) -> {
                    Thread t = new Thread(r, namePrefix);
                    // Daemon threads do not keep the runtime alive if a native cancel, interrupt
                    // or release call never returns.
                    t.setDaemon(true);
                    return t;
                },
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Builds the task from single-clip IVideoParams converted into project parameters. The export
     * parameters are cloned first, so the width, height and encoder flags set here and during
     * retries act on the object clone() returns.
     */
    public ProjectToVideoTask3(int eventId, Context context, IVideoParams videoParams,
                               IExportVideoParams exportVideoParams, ISingleExportListener exportListener, float sleepRate) {
        mEventId = eventId;
        mPriority = -1;
        mContext = context;
        mProjectParams = IParamsConverter.convertToProjectParams(videoParams);
        mExportVideoParams = exportVideoParams.clone();
        // Passes [width, height] and the clip's rotation flag to switchValueIfNeeded and writes
        // back the two returned values. If the values are swapped, a 1920x1080 request becomes
        // 1080x1920.
        int[] resolution = GeneralParamsUtils.switchValueIfNeeded(
                new int[]{mExportVideoParams.getWidth(), mExportVideoParams.getHeight()},
                GeneralParamsInnerUtils.isRotated2(videoParams)
        );
        mExportVideoParams.setWidth(resolution[0]);
        mExportVideoParams.setHeight(resolution[1]);
        // 启用10bit硬编码,需要做相应配置
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(mProjectParams));
        // Computed once here. The same value is used for the exporter, the decode dequeue timeout
        // and each clip's render format.
        mNapPipelineEnabled = ExportTaskUtils.isNapPipelineEnabled(mProjectParams);
        // Uptime at construction, returned by getCreationTime.
        mCreationTime = SystemClock.uptimeMillis();

        mExportListener = exportListener;
        // The wrapper receives the parameters now but gets its delegates only later, in
        // createDelegates. Its render callbacks therefore depend on beforeBMGExport having
        // completed.
        mProjectToVideoWrapper = new ProjectToVideoWrapper(context);
        mProjectToVideoWrapper.setParams(mProjectParams, mExportVideoParams);
        mSleepRate = sleepRate;
    }

    /**
     * Takes ready-made project parameters and, unlike the other two constructors, does not swap
     * width and height for rotation.
     */
    public ProjectToVideoTask3(int eventId, Context context, IProjectParams projectParams,
                               IExportVideoParams exportVideoParams, ISingleExportListener exportListener, float sleepRate) {
        mEventId = eventId;
        mPriority = -1;
        mContext = context;
        mProjectParams = projectParams;
        mExportVideoParams = exportVideoParams.clone();
        // 启用10bit硬编码,需要做相应配置
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(mProjectParams));
        mNapPipelineEnabled = ExportTaskUtils.isNapPipelineEnabled(mProjectParams);
        mCreationTime = SystemClock.uptimeMillis();

        mExportListener = exportListener;
        mProjectToVideoWrapper = new ProjectToVideoWrapper(context);
        mProjectToVideoWrapper.setParams(mProjectParams, mExportVideoParams);
        mSleepRate = sleepRate;
    }

    /**
     * Smooth-export constructor. The rotation check reads the first clip and casts it to
     * IRotateParams, so the project must contain at least one clip of that kind, or get(0) or the
     * cast throws here.
     */
    public ProjectToVideoTask3(int eventId, Context context, double startSrcTime, IProjectParams projectParams,
                               IExportVideoParams exportVideoParams, ISingleExportListener exportListener, float sleepRate) {
        mEventId = eventId;
        mPriority = -1;
        mContext = context;
        mSmoothExportStartSrcTime = startSrcTime;
        mProjectParams = projectParams;
        mExportVideoParams = exportVideoParams.clone();
        int[] resolution = GeneralParamsUtils.switchValueIfNeeded(
                new int[]{mExportVideoParams.getWidth(), mExportVideoParams.getHeight()},
                GeneralParamsInnerUtils.isRotated2((IRotateParams) projectParams.getVideoParamsList().get(0))
        );
        mExportVideoParams.setWidth(resolution[0]);
        mExportVideoParams.setHeight(resolution[1]);
        // 启用10bit硬编码,需要做相应配置
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(mProjectParams));
        mNapPipelineEnabled = ExportTaskUtils.isNapPipelineEnabled(mProjectParams);
        mCreationTime = SystemClock.uptimeMillis();

        mExportListener = exportListener;
        mProjectToVideoWrapper = new ProjectToVideoWrapper(context);
        mProjectToVideoWrapper.setParams(mProjectParams, mExportVideoParams);
        mSleepRate = sleepRate;
        // Set last. It switches the trim-start override and the direct listener notifications in
        // the callbacks.
        mIsSmoothExport = true;
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public int getPriority() {
        // -1 marks "not set". For example, a task whose priority was never set reports 1500, and
        // one set to 200 reports 200.
        return mPriority == -1 ? 1500 : mPriority;
    }

    @Override
    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    @Override
    public long getCreationTime() {
        return mCreationTime;
    }

    @Override
    public String getRunningQueueName() {
        return "queue_foreground";
    }

    @Override
    public boolean canPreemptLowPriority() {
        return true;
    }

    @Override
    public boolean callbackOnCurrentThread() {
        // Returning false makes callbacks go through getCallbackHandler, that is the main looper,
        // instead of the worker thread.
        return false;
    }

    @Override
    public int getGPUExpectWidth() {
        // Computes the largest GPU surface any clip needs at the chosen URL quality.
        // startBMGExportInner checks this size with detectGPUSupport before creating a native
        // exporter.
        return GPUUtil.getMaxGPUExpectWidth(mProjectParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectHeight() {
        return GPUUtil.getMaxGPUExpectHeight(mProjectParams, mExportVideoParams.getWorkUrlQualityType());
    }

    private int getExportWidth() {
        // Export size as computed by the wrapper from the parameters handed to it in the
        // constructor. Every size passed to native code in this class comes from here.
        return mProjectToVideoWrapper.getExportWidth();
    }

    private int getExportHeight() {
        return mProjectToVideoWrapper.getExportHeight();
    }

    @Override
    public IExportListener getExportListener() {
        return mExportListener;
    }


    @Override
    public IExportTask.ExportResult startExport() {
        // The listener hears about the start before any validation, so it also receives
        // onTaskStarted for exports that fail immediately.
        IExportListener exportListener = getExportListener();
        if (exportListener != null) {
            exportListener.onTaskStarted(mEventId);
        }

        // Installed before anything can arm the watchdog. releaseAll clears it again, so a timer
        // left over cannot call back into a finished task.
        mTimeoutHelper.setTimeoutCallback(this::onExportTimeout);

        MediaModule.onPhaseStart("CreateJavaEnv", null);
        // beforeBMGExport returns error code 0 only when every clip passed the checks and the
        // extra data, delegates and DeFringe preparation are in place. Any other code skips the
        // native export entirely.
        IExportTask.ExportResult result = beforeBMGExport();
        MediaModule.onPhaseEnd("CreateJavaEnv", null);
        if (result.getErrorCode() == 0) {
            long startBMGExportTime = SystemClock.uptimeMillis();
            result = startBMGExport();
            long endBMGExportTime = SystemClock.uptimeMillis();
            sLogger.i("startBMGExport cost: " + (endBMGExportTime - startBMGExportTime) + "ms");
        }

        // Runs on every path, including validation failures, so delegates, stabilizer state and
        // executors are always torn down once startExport returns.
        releaseAll();

        // isRunningSeparately always returns false here, so the result reaches the caller only as
        // the return value. Nothing calls triggerExportStateCallback from here.
        if (isRunningSeparately()) {
            onResult(result);
        }

        return result;
    }

    /**
     * Runs one attempt, then decides whether to retry. Any result other than state 2 is checked in
     * order: cancelled, then hardware-encoder failure, then dual-stream frame-format mismatch.
     * Each retry sets one parameter flag and recurses, and the recursion ends when a result is
     * complete or matches neither check.
     */
    private IExportTask.ExportResult startBMGExport() {
        IExportTask.ExportResult result = startBMGExportInner();
        // Removes the codec reference using the current encoder and decoder flags before any retry
        // changes them, so the removal matches the flags the attempt was registered with.
        ExportTaskUtils.removeCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder());
        if (result.getState() != 2) {
            // The cancel check comes first, so a cancelled export is never retried, even if its
            // failure also looks like an encoder or decoder problem.
            if (mIsCanceled.get()) {
                return new IExportTask.ExportResult(1, -13017, null);
            } else if (ExportTaskUtils.isExportFailForHardwareEncode(result)) {
                //清理异常导出生成的文件
                deleteExportFiles();
                // The partial output has just been deleted. The retry rebuilds ExportInfo2 with
                // the software encoder flag set, which also enables the X264EncodeOption in
                // getExportInfo.
                sLogger.w("open hardware encoder failed, use software encoder instead!");
                mExportVideoParams.setUseSoftwareEncoder(true);
                sLogger.w("retry export");
                return startBMGExport();
            } else if (ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(result)) {
                //清理异常导出生成的文件
                deleteExportFiles();
                sLogger.t(new Exception("dual stream frame format is different, use software decoder instead!"));
                // Switching to the software decoder changes the useSoftwareDecoder argument of
                // ExportInfo2 and the codec reference registered by the next attempt.
                mExportVideoParams.setUseSoftwareDecoder(true);
                sLogger.w("retry export");
                return startBMGExport();
            }
        }

        return result;
    }

    protected IExportTask.ExportResult startBMGExportInner() {
        // 每次导出入口重置收敛状态
        mFallbackResolved.set(false);
        // The grace budget is also reset per attempt, so a retry gets the full cumulative grace
        // again.
        mTotalGraceMsUsed.set(0L);
        // A cancel that arrived before this attempt, for example during a retry, returns the
        // cancel result without creating a native exporter.
        if (mIsCanceled.get()) {
            sLogger.w("startBMGExportInner short-circuit: already canceled");
            return new IExportTask.ExportResult(1, -13017, null);
        }
        // A non-zero GPU check result is returned directly as the error code with state 0. No
        // exporter, latch or watchdog has been created at this point, so none needs cleanup.
        int allSupport = GPUUtil.detectGPUSupport(getGPUExpectWidth(), getGPUExpectHeight());
        if(allSupport != 0){
            return new IExportTask.ExportResult(
                    0,
                    allSupport,
                    "");
        }
        final CountDownLatch exportLatch;
        // Creating the exporter, registering the codec reference and setting mIsExporting happen
        // under the same lock as releaseBMGExport and the async cancel. Those callers therefore
        // see either no exporter or a fully configured one marked as exporting.
        synchronized (this) {
            MediaModule.onPhaseStart("CreateBmgExporter", null);
            long start = SystemClock.elapsedRealtime();
            mRenderExport2 = new RenderExport2(new RenderExportCallbackImpl(), mExportVideoParams.getRenderExporterVersion());
            logDurationMs("CreateRenderExport", start);
            mRenderExport2.sleepRate = mSleepRate;
            mRenderExport2.setNapPipelineEnabled(mNapPipelineEnabled);
            MediaModule.onPhaseEnd("CreateBmgExporter", null);

            // A new id per attempt. startBMGExport removes exactly this id after the attempt
            // returns.
            mCodecId = EventIdUtils.getEventId();
            ExportTaskUtils.addCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder());
            mIsExporting = true;
        }
        // start export 前清零静态计数器
        DeFringeContextHolder.getInstance().resetStaticsCounter();
        // The holder is cleared and a new latch made before the callbacks are registered. A result
        // from an earlier attempt can therefore neither be returned again nor count down this
        // attempt's latch.
        mExportResultHolder[0] = null;
        mExportLatch = new CountDownLatch(1);
        exportLatch = mExportLatch;
        // Local copies of the latch and holder. The await and the final read below use this
        // attempt's objects even if a later attempt replaces the field.
        final IExportTask.ExportResult[] exportResultHolder = mExportResultHolder;
        // State callbacks are delivered on the main-looper handler. Every handler below therefore
        // runs on the main thread, while the worker thread waits on the latch.
        mRenderExport2.setStateCallback(new Export2.Export2StateCallback() {
            @Override
            public void onInfoNotify(int i, String s, String s1) {
                // unused
            }

            @Override
            public void onProgress(double v, double v1, double v2, boolean b) {
                sLogger.d("progress: " + v);
                mProgress = v;
                // Each progress event restarts the stall watchdog, so the stall timeout measures
                // time without progress, not total export time. After a cancel the watchdog holds
                // the 15 s fallback, which progress must not push back.
                if (!mIsCanceled.get()) {
                    mTimeoutHelper.recountTimeout();
                }
                // The listener gets the raw native progress. No scaling is applied here.
                if (mExportListener != null) {
                    mExportListener.onProgress(mEventId, (float) mProgress, v1, v2, b);
                }
            }

            @Override
            public void onError(int errorCode, String domain, String desc) {
                sLogger.i("onError() called with: errorCode = [" + errorCode + "], domain = [" + domain + "], desc = [" + desc + "]");
                // 结果已被超时兜底收敛, 丢弃迟到的回调
                if (mFallbackResolved.get()) {
                    sLogger.w("onError dropped: fallback already resolved, errorCode=" + errorCode);
                    return;
                }
                // Stopping the watchdog before resolving keeps a timeout from firing between this
                // result and the release.
                DeFringeContextHolder.getInstance().resetStaticsCounter();
                mTimeoutHelper.stopCountTimeout();
                IExportTask.ExportResult result = new IExportTask.ExportResult(0, errorCode, domain + ": " + desc);
                result.desc = desc;
                result.domain = domain;
                // This calls the callback's own onResult, which resolves the latch; it does not
                // call the task-level onResult.
                onResult(result);
                // In smooth mode the listener hears the error at once, except for the two failure
                // kinds that startBMGExport retries. Reporting those would announce an export that
                // is about to run again.
                if (mIsSmoothExport && mExportListener != null) {
                    if (!ExportTaskUtils.isExportFailForHardwareEncode(result) && !ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(result)) {
                        mExportListener.onError(mEventId, errorCode, desc);
                    }
                }
            }

            @Override
            public void onComplete() {
                sLogger.i("onComplete() called");
                // A completion that arrives after the timeout path already resolved the attempt is
                // dropped. The result stored by the timeout stays.
                if (mFallbackResolved.get()) {
                    sLogger.w("onComplete dropped: fallback already resolved");
                    return;
                }
                mTimeoutHelper.stopCountTimeout();
                onResult(new IExportTask.ExportResult(2, null));
                if (mIsSmoothExport && mExportListener != null) {
                    mExportListener.onComplete(mEventId);
                }
            }

            @Override
            public void onCancel() {
                // Resolves with state 1 and code -13017, the same pair the other cancel paths use.
                // resolveExportResult skips deleting files for that code.
                sLogger.i("onCancel() called");
                // see onError
                if (mFallbackResolved.get()) {
                    sLogger.w("onCancel dropped: fallback already resolved");
                    return;
                }
                DeFringeContextHolder.getInstance().resetStaticsCounter();
                mTimeoutHelper.stopCountTimeout();
                onResult(new IExportTask.ExportResult(1, -13017, null));
                if (mIsSmoothExport && mExportListener != null) {
                    mExportListener.onCancel(mEventId);
                }
            }

            @Override
            public void onInterrupt() {
                // Uses the two-argument result constructor, unlike onCancel, but the smooth-mode
                // listener is still told onCancel.
                sLogger.i("onInterrupt() called");
                // see onError
                if (mFallbackResolved.get()) {
                    sLogger.w("onInterrupt dropped: fallback already resolved");
                    return;
                }
                DeFringeContextHolder.getInstance().resetStaticsCounter();
                mTimeoutHelper.stopCountTimeout();
                // Resolution goes through the same once-only latch as every other handler.
                IExportTask.ExportResult exportResult = new IExportTask.ExportResult(1, null);
                onResult(exportResult);
                if (mIsSmoothExport && mExportListener != null) {
                    mExportListener.onCancel(mEventId);
                }
            }

            @Override
            public void onResumeableError(int errorID, String domain, String desc) {
                sLogger.i("onResumeableError() called with: errorCode = [" + errorID + "], domain = [" + domain + "], desc = [" + desc + "]");
                // see onError
                if (mFallbackResolved.get()) {
                    sLogger.w("onResumeableError dropped: fallback already resolved, errorCode=" + errorID);
                    return;
                }
                // Without this restart, waiting for the listener to decide could run into the
                // stall timeout.
                if (!mIsCanceled.get()) {
                    mTimeoutHelper.recountTimeout();
                }
                IExportListener exportListener = getExportListener();
                if (exportListener != null) {
                    exportListener.onResumableError(getEventId(), errorID, desc);
                }
            }

            // Shadows the task's own onResult inside the callback. Every result handler above
            // therefore goes through resolveExportResult and its once-only latch.
            private void onResult(IExportTask.ExportResult result) {
                resolveExportResult(result);
            }

            @Override
            public void onUpdateThumbnail(int errorCode, FrameExporterSample sample) {
                sLogger.d("onUpdateThumbnail errorCode " + errorCode);
                if (sample == null) {
                    sLogger.e("onUpdateThumbnail sample == null");
                    return;
                }
                // With no listener there is nothing to deliver, so the sample is freed without
                // allocating a bitmap.
                if (mExportListener == null) {
                    sample.free();
                    return;
                }
                try {
                    // The bitmap copy runs on a dedicated single thread, off the main looper that
                    // delivers this callback. After releaseAll the executor's AbortPolicy throws
                    // RejectedExecutionException, which the catch below handles.
                    singleThreadExecutor.execute(() -> {
                        try {
                            // The bitmap is sized from the sample's own width and height.
                            final Bitmap thumbnail = Bitmap.createBitmap(sample.getWidth(), sample.getHeight(), Bitmap.Config.ARGB_8888);
                            final boolean isValid = sample.copyToBitmap(thumbnail);
                            if (isValid) {
                                // Only a successful copy is posted to the main handler. A failed
                                // copy recycles the bitmap on this thread.
                                getCallbackHandler().post(() -> mExportListener.onUpdateThumbnail(errorCode, thumbnail));
                            } else {
                                thumbnail.recycle();
                                sLogger.e("onUpdateThumbnail !sample.copyToBitmap");
                            }
                        } finally {
                            // 任何分支都要释放 native sample
                            sample.free();
                        }
                    });
                } catch (RejectedExecutionException e) {
                    // executor 已关闭, 直接释放 sample
                    sLogger.w("singleThreadExecutor rejected, free sample directly: " + e.getMessage());
                    // Freed here because the task that would have freed it was never queued.
                    sample.free();
                }
            }

            @Override
            public void onCorrectRate(String correctOffset, int errorNum, int totalNum, int clipIndex, String errorType) {
                IExportListener exportListener = getExportListener();
                if (exportListener != null) {
                    exportListener.onCorrectRate(errorType, errorNum, totalNum, clipIndex);
                }
                sLogger.i("OnCorrectRate: correctOffset = " + correctOffset + ", errorNum = " + errorNum +
                        ", totalNum = " + totalNum + ", clipIndex = " + clipIndex + ", type = " + errorType);
            }

            @Override
            public void OnBadFrameNotify(int clipIndex, long index, long pts) {
                IExportListener exportListener = getExportListener();
                if (exportListener != null) {
                    exportListener.onBadFrameNotify(clipIndex, index, pts);
                }
            }

            @Override
            public void OnExportClipAlgoInfo(ExporterClipAlgoInfo algoInfo) {
                // A null algo info is logged and not forwarded, so the listener never receives
                // null here.
                if (algoInfo == null) {
                    sLogger.i("OnExportClipAlgoInfo: algoInfo is null");
                    return;
                }
                IExportListener exportListener = getExportListener();
                if (exportListener != null) {
                    exportListener.onExportClipAlgoInfo(algoInfo);
                }
            }

            @Override
            public void onExportPerformance(INSTotalExportVideoData insTotalExportVideoData, INSSingleExportClipData insSingleExportClipData, String s) {
                IExportListener exportListener = getExportListener();
                if (exportListener != null) {
                    exportListener.onExportPerformance(insTotalExportVideoData, insSingleExportClipData, s);
                }
                DeFringeContextHolder.getInstance().resetStaticsCounter();
            }
        }, getCallbackHandler());

        // GL resource callbacks from native code. Destroy and draw are delegated to the wrapper;
        // create and parameter updates do nothing.
        mRenderExport2.setNativeGlListener(new NativeGlListner() {
            @Override
            public void onCreateGlResource(CallerType callerType, Object param) {

            }

            @Override
            public void onDestoryGlResource(CallerType callerType, Object param) {
                // One caller type also triggers destroyMeicamBeautyRender before the wrapper's own
                // cleanup.
                if (callerType == CallerType.BYTEDANCE_BEAUTY) {
                    destroyMeicamBeautyRender();
                }
                mProjectToVideoWrapper.onDestoryGlResource(callerType);
            }

            @Override
            public int onDrawToTexture(NativeGLFilter.TextureInfo[] inputTextures, CallerType callerType, Object param) {
                // The wrapper receives a default drawer for when it does not draw itself. The
                // default returns the id of the first input texture, or 0 when there is none.
                return mProjectToVideoWrapper.onDrawToTexture(inputTextures, callerType, (inputTextures1, callerType1, param1, texturePipeline) -> {
                    if (inputTextures1 != null && inputTextures1.length > 0) {
                        NativeGLFilter.TextureInfo render = inputTextures1[0];
                        int[] drawedTextures = new int[inputTextures1.length];
                        for (int i = 0; i < inputTextures1.length; ++i) {
                            drawedTextures[i] = inputTextures1[i].id;
                        }
                        return drawedTextures[0];
                    }
                    return 0;
                });
            }

            @Override
            public void updateFilterParams(int inputGlTexture, Object filterParams, Object extraParams) {

            }

        });

        // The timestamp pass runs at most once, and only when at least one clip has view
        // decorations. The break stops after the first match because
        // prepareDestExportTimeStampList already covers every clip.
        long prepareStart = SystemClock.elapsedRealtime();
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            if (!videoParams.getViewDecorationList().isEmpty()) {
                MediaModule.onPhaseStart("prepareDestExportTimeStampList", null);
                prepareDestExportTimeStampList();
                MediaModule.onPhaseEnd("prepareDestExportTimeStampList", null);
                break;
            }
        }
        logDurationMs("PrepareDestExportTimeStampList", prepareStart);
        MediaModule.onPhaseStart("getRenderExportSource", null);
        // The source and info built here are the ones started below. The timestamp pass above
        // builds its own pair.
        RenderExportSource source = getRenderExportSource();
        MediaModule.onPhaseEnd("getRenderExportSource", null);
        MediaModule.onPhaseStart("getExportInfo", null);
        ExportInfo2 exportInfo = getExportInfo();
        MediaModule.onPhaseEnd("getExportInfo", null);
        // Runs after the info is built and before start, so native code sees memory as it is right
        // before the export.
        updateAvailableMemory();

        MediaModule.onPhaseStart("export", null);
        // Tells the listener that parameter preparation has finished, just before the watchdog is
        // armed and native export starts.
        IExportListener exportListener = getExportListener();
        if (exportListener != null) {
            exportListener.onCompleteParamsPrepare(mEventId);
        }
        // Checked under the task lock. If a cancel fallback already resolved the attempt, or the
        // exporter is gone, the attempt returns the cancel result instead of starting.
        synchronized (this) {
            if (mFallbackResolved.get() || mRenderExport2 == null) {
                sLogger.w("startBMGExportInner: fallback already resolved or renderExport released before start, short-circuit");
                MediaModule.onPhaseEnd("export", null);
                return new IExportTask.ExportResult(1, -13017, null);
            }
            // 已取消时用 15s 兜底超时, 否则用卡死超时
            synchronized (mTimeoutHelper) {
                // Re-arms the watchdog. For example, if stopExport ran during preparation, the 15
                // s fallback is armed again from now, not the configured stall time, so a
                // cancelled start cannot outlive the fallback.
                long watchdogTimeout = mIsCanceled.get()
                        ? 15000L
                        : ExportTaskConfig.getExportStallTimeoutMs();
                sLogger.i("startBMGExportInner: arm stall-timeout=" + watchdogTimeout + "ms"
                        + " (canceled=" + mIsCanceled.get() + ")");
                mTimeoutHelper.startCountTimeout(watchdogTimeout);
            }
        }
        // Started outside the lock. From here on, only a callback, the watchdog or an interrupt
        // can release the await below.
        mRenderExport2.start(source, exportInfo);
        try {
            // 等待回调 resolveExportResult 后 countDown
            exportLatch.await();
        } catch (InterruptedException e) {
            // On interrupt, compareAndSet claims the result so late callbacks are dropped. Native
            // code is told to cancel and interrupt without blocking, and the cancel code is
            // stored. If the claim fails, another path has already resolved the attempt.
            sLogger.t(new RuntimeException("worker interrupted while waiting export latch", e));
            if (mFallbackResolved.compareAndSet(false, true)) {
                signalBMGCancelAsync();
                IExportTask.ExportResult ieResult = new IExportTask.ExportResult(1, -13017, "worker interrupted");
                ieResult.desc = "worker interrupted";
                ieResult.domain = "InterruptedException";
                resolveExportResult(ieResult);
            }
        } finally {
            MediaModule.onPhaseEnd("export", null);
            MediaModule.onPhaseStart("releaseBMGExport", null);
            // When the result came from a fallback path, native code may still be stuck. The
            // release is then queued on the release executor so this worker can return; otherwise
            // it is released here synchronously.
            if (mFallbackResolved.get()) {
                // 已兜底收敛时异步释放, 避免阻塞在 native 上
                releaseBMGExportOnReleaseExecutor();
            } else {
                releaseBMGExport();
            }
            MediaModule.onPhaseEnd("releaseBMGExport", null);
        }
        // 返回结果不能为 null, 兜底为 CANCEL
        IExportTask.ExportResult returnResult = exportResultHolder[0];
        // A null result means the latch was released without a stored result. The caller still
        // gets a cancel result and never null.
        if (returnResult == null) {
            sLogger.t(new RuntimeException("startBMGExportInner: exit with null result, defensive fallback to CANCEL"));
            returnResult = new IExportTask.ExportResult(1, -13017, null);
        }
        return returnResult;
    }

    /**
     * Runs a frame-only pass through exporterFrame, sorts the frames by source time, and gives
     * each clip's extra-view delegate a thinned list of real source times inside the clip's trim
     * range. It needs mRenderExport2 and the delegate list to exist already.
     */
    private void prepareDestExportTimeStampList() {
        long start = System.currentTimeMillis();
        FramePtsInfo[] framePtsInfoArray = mRenderExport2.exporterFrame(getRenderExportSource(), getExportInfo());
        // Sorting by srcProgressTime lets the thinning below compare each frame only with the last
        // kept one. Frames of all clips are mixed in the one array.
        Arrays.sort(framePtsInfoArray, new Comparator<FramePtsInfo>() {
            @Override
            public int compare(FramePtsInfo o1, FramePtsInfo o2) {
                return Double.compare(o1.srcProgressTime, o2.srcProgressTime);
            }
        });
        // Delegates are matched to clips by position, so mExtraViewDelegateList must be
        // index-aligned with the clip list, as createDelegates builds it.
        int curClipIndex = 0;
        for (IExtraViewDelegate delegate : mExtraViewDelegateList) {
            sLogger.i("[prepareDestExportTimeStampList], curClipIndex = " + curClipIndex);
            if (delegate != null) {
                List<Double> timeStampList = new ArrayList<>();
                IVideoParams videoParams = mProjectParams.getVideoParamsList().get(curClipIndex);
                // A null clip ends the whole pass, so later delegates keep no timestamp list.
                if (videoParams == null) return;
                double trimStartTime = videoParams.getTrimStart();
                double trimEndTime = videoParams.getTrimEnd();
                double lastTimeStamp = -1;
                for (FramePtsInfo framePtsInfo : framePtsInfoArray) {
                    if (framePtsInfo.clipindex != curClipIndex) continue;
                    // Keeps the first frame, then only frames at least 30.030030030030034 from the
                    // last kept one, in srcProgressTime units. For example, frames at 0, 10, 33
                    // and 70 keep 0, 33 and 70.
                    if (lastTimeStamp == -1 || Math.abs(framePtsInfo.srcProgressTime - lastTimeStamp) >= 30.030030030030034) {
                        // Frames outside [trimStart, trimEnd] are skipped without moving
                        // lastTimeStamp, so the spacing is measured from the last frame actually
                        // kept.
                        if (framePtsInfo.srcProgressTime >= trimStartTime && framePtsInfo.srcProgressTime <= trimEndTime) {
                            // Stored as real source time converted through PlayUtils, not as the
                            // exporter's source progress time.
                            timeStampList.add(PlayUtils.bmgSrcTimeToRealSrcTime(mProjectParams, framePtsInfo.clipindex, framePtsInfo.srcProgressTime));
                            lastTimeStamp = framePtsInfo.srcProgressTime;
                        }
                    }
                }
                sLogger.i("[prepareDestExportTimeStampList], timestamp list size:" + timeStampList.size());
                delegate.setDestExportTimeStampList(timeStampList);
            }
            ++curClipIndex;
        }
        long end = System.currentTimeMillis();
        sLogger.i("time:" + (end - start) + ",framePtsInfoArray:" + framePtsInfoArray.length);
    }

    /**
     * Validates every clip before any heavy work. A clip with non-positive fps, non-positive
     * duration, or a null or empty URL fails with state 0 and a specific code, and the first
     * failing clip stops the check.
     */
    private IExportTask.ExportResult beforeBMGExport() {
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            if (videoParams.getFps() <= 0) {
                return new IExportTask.ExportResult(0, -13041, "source fps is: " + videoParams.getFps() + " source url is: " + videoParams.getUrlForParse());
            }
            if (videoParams.getDurationInMs() <= 0) {
                return new IExportTask.ExportResult(0, -13042, "source duration is: " + videoParams.getDurationInMs());
            }
            // Clips with a media id load their download URL first, so the URL check below sees it.
            String mediaId = videoParams.getInnerWork().getMediaId();
            if (mediaId != null && !mediaId.isEmpty()) {
                videoParams.loadDownLoadUrl();
            }
            PlaybackParams playbackParams = videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType());
            // Both an absent array and an empty array are rejected, and the loop below rejects any
            // null or empty entry, naming its index.
            if (playbackParams.urls == null || playbackParams.urls.length == 0) {
                return new IExportTask.ExportResult(0, -13048, "source urls is null or empty");
            }
            for (int i = 0; i < playbackParams.urls.length; i++) {
                if (playbackParams.urls[i] == null || "".equals(playbackParams.urls[i])) {
                    return new IExportTask.ExportResult(0, -13048, "source url at index " + i + " is null or empty, source url is: " + videoParams.getUrlForParse());
                }
            }
        }
        // Project-wide checks on the export parameters run only after every clip passed.
        IExportTask.ExportResult errorExportResult = ExportTaskUtils.getErrorExportResultByExportVideoParams(mExportVideoParams);
        if (errorExportResult != null) {
            return errorExportResult;
        }

        int errorCode = 0;
        long loadExtraInfoStart = SystemClock.elapsedRealtime();
        // loadExtraInfo returns -31010 only when cancelled, which is reported as the cancel result
        // and not as a failure.
        errorCode = loadExtraInfo();
        logDurationMs("LoadExtraInfo", loadExtraInfoStart);
        if (errorCode != 0) {
            if(errorCode == -31010) {
                return new IExportTask.ExportResult(1, -13017, null);
            } else {
                return new IExportTask.ExportResult(0, errorCode, "load extra info failed!");
            }
        }
        // Delegates are created after the extra data is loaded, because creation reads the
        // stabilizer, view decorations and other data loaded above.
        createDelegates();

        // 需要先create 然后再prepare
        long prepareDeFringeStart = SystemClock.elapsedRealtime();
        // prepareParams reads mRenderOptionDelegateList, which only createDelegates fills.
        prepareParams();
        logDurationMs("PrepareDeFringe", prepareDeFringeStart);

        // State -1 with code 0 means "ready". startExport checks only the error code.
        return new IExportTask.ExportResult(-1, 0, null);
    }

    /**
     * Loads DeFringe for every clip whose de-purple filter is on, using the export size and the
     * clip's render model type. The load result is only logged, so a failed load does not stop the
     * export. A cancel stops the loop.
     */
    private void prepareParams() {
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            if (mIsCanceled.get()) {
                break;
            }
            if (videoParams.isDePurpleFilterOn()) {
                RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(i);
                int deFringeLoadResult = DeFringeContextHolder.getInstance().load(videoParams.getCameraType(),
                        new Pair<>(getExportWidth(), getExportHeight()), true,
                        renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType()).getType());
                sLogger.i("defringe load result: " + deFringeLoadResult);
            }
        }
    }

    @Override
    public void releaseAll() {
        // The warning is only logged. Teardown continues even if native export is still marked as
        // running.
        if (mIsExporting) {
            sLogger.w("releaseAll called while mIsExporting=true; if caller isn't worker thread, stall-timeout/15s cancel-fallback will be silently disabled");
        }
        // The watchdog is stopped and its callback cleared before releasing anything, so no
        // timeout can run against objects being torn down.
        mTimeoutHelper.stopCountTimeout();
        mTimeoutHelper.setTimeoutCallback(null);

        // 已兜底收敛时由 release executor 负责释放
        if (mFallbackResolved.get()) {
            sLogger.w("releaseAll: skip sync release because fallback already resolved");
        } else {
            releaseBMGExport();
        }

        // Delegates are destroyed before the stabilizer reset and executor shutdown.
        destroyDelegates();

        //还原特效的特殊状态
        resetStabilizer();

        // Executors are shut down last. Work submitted after this is rejected by the thumbnail
        // executor and silently dropped by the two daemon executors.
        shutDownSingleThreadExecutor();
        if (!mNativeOpSignalExecutor.isShutdown()) {
            mNativeOpSignalExecutor.shutdown();
        }
        if (!mNativeOpReleaseExecutor.isShutdown()) {
            mNativeOpReleaseExecutor.shutdown();
        }
    }

    /**
     * Null-tolerant at each level, because releaseAll also runs after validation failures.
     */
    private void resetStabilizer() {
        if (mProjectParams != null) {
            List<IVideoParams> projParamsList = mProjectParams.getVideoParamsList();
            if (projParamsList != null) {
                for (IVideoParams videoParams : projParamsList) {
                    if (videoParams == null) {
                        continue;
                    }
                    videoParams.resetStabilizer();
                }
            }
        }
    }

    /**
     * Releases only when an exporter exists and no result is pending. It sets the field to null,
     * so repeated calls from the worker, releaseAll and the release executor release it once at
     * most.
     */
    public void releaseBMGExport() {
        synchronized (this) {
            if (mRenderExport2 != null && !mIsExporting) {
                mRenderExport2.release();
                mRenderExport2 = null;
                sLogger.i("released~");
            }
        }
    }

    /**
     * 在 release executor 上异步释放 RenderExport2.
     */
    private void releaseBMGExportOnReleaseExecutor() {
        // After releaseAll shuts the executor down, the request is discarded without error.
        mNativeOpReleaseExecutor.execute(this::releaseBMGExport);
    }

    /**
     * 在 signal executor 上异步发送 cancel 与 interrupt.
     */
    private void signalBMGCancelAsync() {
        // The one-argument form sends both cancel and interrupt.
        signalBMGCancelAsync(true);
    }

    /**
     * 在 signal executor 上异步发送 cancel, interrupt 为 true 时同时发送 interrupt.
     */
    private void signalBMGCancelAsync(boolean interrupt) {
        // The lambda's synchronized(this) locks the task, since a lambda does not bind its own
        // this. The signal therefore waits for any creation or release in progress and is skipped
        // once the exporter is gone.
        mNativeOpSignalExecutor.execute(() -> {
            synchronized (this) {
                if (mRenderExport2 != null) {
                    mRenderExport2.cancel();
                    if (interrupt) {
                        mRenderExport2.interrupt();
                    }
                }
            }
        });
    }

    /**
     * Deletes both the reverse temp path and the final path. When reverse is off, getExportPath
     * returns the final path, so the same file is deleted twice, harmlessly.
     */
    public void deleteExportFiles() {
        FileUtils.fullDelete(new File(getExportPath()));
        FileUtils.fullDelete(new File(mExportVideoParams.getPath()));
    }

    /**
     * Only the first cancel arms the 15 s fallback, so repeated calls do not keep moving the
     * deadline.
     */
    @Override
    public void stopExport() {
        // 首次取消时启动 15s 兜底超时
        if (mIsCanceled.compareAndSet(false, true)) {
            armCancelFallbackTimeout(15000L);
        }
        // Both cancel and interrupt are sent to native code, and the clips' stabilizer loading is
        // cancelled too. The stabilizer cancel is what lets a cancel during loadExtraInfo end
        // early.
        signalBMGCancelAsync();
        cancelLoadExtraInfo();
    }

    /**
     * Uses the same lock as startBMGExportInner and the grace re-arm, so the three arm calls
     * cannot interleave.
     */
    private void armCancelFallbackTimeout(long timeoutMs) {
        synchronized (mTimeoutHelper) {
            mTimeoutHelper.startCountTimeout(timeoutMs);
        }
    }

    /**
     * stall-timeout 与 15s cancel-fallback 共用的超时回调.
     */
    private void onExportTimeout() {
        // Runs on the main looper for both the stall timeout and the cancel fallback. The cancel
        // flag, read once, decides which one this firing counts as.
        boolean canceled = mIsCanceled.get();
        // Only a stall timeout may get a grace period. A cancel fallback always proceeds to
        // resolve.
        if (!canceled && tryEnterGracePeriodIfStaleFire()) {
            return;
        }
        if (canceled) {
            sLogger.w("cancel fallback timeout fired (15s fallback after stopExport)");
        } else {
            sLogger.e("export time out!! (stall-timeout; configured by ExportTaskConfig.ExportStallTimeoutMs)");
            sLogger.t(new RuntimeException("export time out!"));
        }
        // Claiming the result first makes any later native callback drop itself. If a callback
        // already claimed it, this timeout does nothing more.
        if (!mFallbackResolved.compareAndSet(false, true)) {
            sLogger.w("timeout callback fired but fallback already resolved, ignored");
            return;
        }
        // Smooth-mode listeners are told directly: onCancel for a cancel fallback, onError with
        // -13016 for a stall.
        if (mIsSmoothExport && mExportListener != null) {
            // listener 抛出的异常被吞掉, 保证后续清理继续执行
            try {
                if (canceled) {
                    mExportListener.onCancel(mEventId);
                } else {
                    mExportListener.onError(mEventId, -13016, "export timeout");
                }
            } catch (Throwable t) {
                try {
                    sLogger.t(new RuntimeException("listener notify failed in onExportTimeout, swallowed to keep cleanup chain", t));
                } catch (Throwable ignored) {
                }
            }
        }
        // Native code is told to cancel and interrupt without blocking the main looper.
        signalBMGCancelAsync();

        IExportTask.ExportResult result;
        // A cancel fallback uses the cancel code, so resolveExportResult keeps the files. A stall
        // uses -13016 with state 0, so the output is deleted unless temp info output is on.
        if (canceled) {
            result = new IExportTask.ExportResult(1, -13017, "cancel fallback 15s");
            result.desc = "cancel fallback";
            result.domain = "TimeoutHelper";
        } else {
            long stallMs = ExportTaskConfig.getExportStallTimeoutMs();
            String stallMsg = "export stall timeout " + stallMs + "ms";
            result = new IExportTask.ExportResult(0, -13016, stallMsg);
            result.desc = stallMsg;
            result.domain = "TimeoutHelper";
        }
        resolveExportResult(result);
        // The worker's finally block also queues a release. releaseBMGExport sets the field to
        // null, so only the first queued release acts.
        releaseBMGExportOnReleaseExecutor();
    }

    /**
     * 超时回调比预定时间晚到超过阈值时, 追加一段 grace 时间而不直接报错; 累计 grace 有上限.
     *
     * @return true = 已处理, 调用侧直接 return; false = 继续走超时错误流程
     */
    private boolean tryEnterGracePeriodIfStaleFire() {
        // A scheduled time of zero or less means the helper has no fire time to compare against,
        // so there is no grace.
        long scheduledFireMs = mTimeoutHelper.getScheduledFireElapsedRealtime();
        if (scheduledFireMs <= 0) {
            return false;
        }
        // Example with a 2000 ms threshold: scheduled at 100000 ms and now at 103500 ms gives
        // lateBy 3500, which is over the threshold, so grace is considered.
        long lateBy = SystemClock.elapsedRealtime() - scheduledFireMs;
        long lateThreshold = ExportTaskConfig.getExportTimeoutLateThresholdMs();
        if (lateBy <= lateThreshold) {
            return false;
        }
        // Grace length and cumulative cap come from ExportTaskConfig on every firing.
        long graceMs = ExportTaskConfig.getExportTimeoutGracePeriodMs();
        long maxCumulative = ExportTaskConfig.getExportTimeoutGraceMaxCumulativeMs();
        // A compareAndSet loop adds the grace to the running total atomically. With a 2000 ms
        // grace, 4000 ms used and a 5000 ms cap, the new total 6000 exceeds the cap, so the
        // timeout proceeds as an error.
        while (true) {
            long used = mTotalGraceMsUsed.get();
            long newTotal = used + graceMs;
            if (newTotal > maxCumulative) {
                sLogger.w("stall-timeout fired stale (lateBy=" + lateBy + "ms) but cumulative grace "
                        + used + "ms+" + graceMs + "ms exceeds max " + maxCumulative
                        + "ms, fall through to error");
                return false;
            }
            // A failed compareAndSet means another firing changed the total, and the loop re-reads
            // it.
            if (mTotalGraceMsUsed.compareAndSet(used, newTotal)) {
                sLogger.w("stall-timeout fire stale: lateBy=" + lateBy + "ms (threshold="
                        + lateThreshold + "ms). Likely OEM freeze. Arming grace " + graceMs
                        + "ms (cumulative " + newTotal + "ms / " + maxCumulative + "ms).");
                break;
            }
        }
        synchronized (mTimeoutHelper) {
            // Re-checked under the helper lock. If a cancel or another resolution happened
            // meanwhile, nothing is armed, and true still stops the caller from resolving again.
            if (mFallbackResolved.get() || mIsCanceled.get()) {
                return true;
            }
            // Arms a single extra firing of graceMs. When it fires, onExportTimeout runs again and
            // may grant more grace until the cap is reached.
            mTimeoutHelper.armOnce(graceMs);
        }
        return true;
    }

    @Override
    public void errorResumeExport() {
        // Resumes native export after a resumable error and restarts the stall watchdog. Nothing
        // happens when no exporter exists.
        synchronized (this) {
            if (mRenderExport2 != null) {
                mRenderExport2.errorResume();
                if (mTimeoutHelper != null) {
                    mTimeoutHelper.recountTimeout();
                }
            }
        }
    }


    //只允许执行一次runnable
    private void runWithOnlyOneResult(CountDownLatch countDownLatch, Runnable runnable) {
        // Uses the latch count as a once-only flag under the latch's own monitor. The first caller
        // runs the runnable and counts down, and later callers only log an exception.
        synchronized (countDownLatch) {
            if (countDownLatch.getCount() > 0) {
                runnable.run();
                countDownLatch.countDown();
            } else {
                sLogger.t(new Exception("runWithOnlyOneResult but more than one result~"));
            }
        }
    }

    /**
     * 统一收敛导出结果: 标记导出结束, 失败(非取消)时删除导出文件, 写入结果并 countDown.
     */
    private void resolveExportResult(final IExportTask.ExportResult result) {
        // Before the first attempt creates a latch there is nothing to resolve, so the result is
        // dropped.
        CountDownLatch exportLatch = mExportLatch;
        if (exportLatch == null) {
            sLogger.w("resolveExportResult before latch initialized, ignored. errorCode=" + result.getErrorCode());
            return;
        }
        runWithOnlyOneResult(exportLatch, () -> {
            // Clearing the flag first lets releaseBMGExport release the exporter as soon as the
            // worker wakes.
            mIsExporting = false;
            boolean isOutputTempInfo = mExportVideoParams.getEnableOuputTempInfo();
            // Output is deleted only for a non-zero code that is not the cancel code, and only
            // when temp info output is off. For example, -13016 deletes files, while -13017 and
            // code 0 keep them.
            if (result.getErrorCode() != 0 && !isOutputTempInfo) {
                if (result.getErrorCode() != -13017) {
                    deleteExportFiles();
                }
            }
            // Written before countDown in runWithOnlyOneResult, so the worker reads it after await
            // returns.
            mExportResultHolder[0] = result;
        });
    }

    private String getExportPath() {
        // With reverse on, the export goes to videoReverse.mp4 in a videoReverse directory under
        // the cache path, created if needed. Otherwise it goes straight to the final path.
        return mExportVideoParams.isReverse() ?
                FileUtils.createDirectoryIfNeeded(mExportVideoParams.getCachePath() + File.separator + "videoReverse") + File.separator + "videoReverse.mp4" :
                mExportVideoParams.getPath();
    }

    /**
     * Loads each clip's data in a fixed chain. Every step runs only while not cancelled and while
     * errorCode is still 0, so the first failure skips the remaining steps of that clip and of all
     * later clips. A cancel overrides any code with -31010.
     */
    private int loadExtraInfo() {
        int errorCode = 0;
        for (int videoParamsIndex = 0; videoParamsIndex < mProjectParams.getVideoParamsList().size(); ++videoParamsIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(videoParamsIndex);
            // Extra data and shared data are loaded for every clip. The time-lapse data and the
            // block-denoise data below are loaded only for block-denoise clips.
            if (!mIsCanceled.get() && errorCode == 0) {
                errorCode = LoadExtraUtils.loadExtraData(videoParams, getClass().getSimpleName(), -31012);
            }
            if (!mIsCanceled.get() && errorCode == 0) {
                errorCode = LoadExtraUtils.initSharedAAAData(mProjectParams, videoParams, getClass().getSimpleName(), -31012);
            }

            if (!mIsCanceled.get() && errorCode == 0 && videoParams.isBlockDenoise()) {
                errorCode = LoadExtraUtils.loadTimeLapseData(videoParams, getClass().getSimpleName(), -31012);
            }
            if (!mIsCanceled.get() && errorCode == 0 && videoParams.isBlockDenoise()) {
                errorCode = videoParams.createBlockDenoiseData();
            }
            // The native buffer is loaded when beauty face or sharpen needs it. Nothing in the
            // shown code unloads it again.
            if (!mIsCanceled.get() && errorCode == 0 &&
                    (videoParams.getInsBeautyFaceParams().isOn() || isSharpenEnable(videoParams))) {
                videoParams.getAAANativeBufferWrapper().load();
            }
            if (!mIsCanceled.get() && errorCode == 0) {
                // A video clip with a media id, of file type VR360 and not bullet time, has the
                // stabilizer forced on even if it was off.
                boolean needPostAIStabilized = videoParams.getMediaId() != null && videoParams.getInnerWork().getFileType() == FileType.VR360 && !videoParams.getInnerWork().isBulletTime() && videoParams.isVideo();
                if (!videoParams.isNeedStabilizer() && needPostAIStabilized) {
                    videoParams.setNeedStabilizer(true);
                }
                // Copied into an effectively final local so the progress lambda can log the clip
                // index.
                int clipIndex = videoParamsIndex;
                errorCode = LoadExtraUtils.loadStabilizerForExport(videoParams, (completedSize, totalSize) ->
                                sLogger.d("clipIndex: " + clipIndex + " onStabilizerLoadProgress: " + completedSize + " / " + totalSize),
                        getClass().getSimpleName(), -31011, -31012,
                        mExportVideoParams.getFps(), true);
            }
            //此逻辑需要放到load stabilizer之后
            if (!mIsCanceled.get() && errorCode == 0) {
                // Decorations are prepared in list order, and the first non-zero result stops the
                // rest.
                for (IViewDecoration viewDecoration : videoParams.getViewDecorationList()) {
                    errorCode = viewDecoration.prepare(videoParams);
                    if (errorCode != 0) {
                        break;
                    }
                }
            }

            if (!mIsCanceled.get() && errorCode == 0) {
                if (videoParams.getOptimizationRunnableList() != null) {
                    HashMap<String, Object> loadInfo = new HashMap<>();
                    // Runs over a copy, so a runnable that changes the clip's list does not
                    // disturb this loop. All runnables of one clip share the loadInfo map.
                    List<IOptimizationRunnable> runnables = new ArrayList<>(videoParams.getOptimizationRunnableList());
                    for (IOptimizationRunnable runnable : runnables) {
                        errorCode = runnable.run(loadInfo);
                        if (errorCode != 0) {
                            break;
                        }
                    }
                }
            }
            // AE data is loaded only when the clip's AE filter is on. The native buffer wrapper
            // below loads only when the de-purple filter is on.
            if (!mIsCanceled.get() && errorCode == 0 && videoParams.isAeFilterOn()) {
                videoParams.loadAeData();
            }
            if (!mIsCanceled.get() && errorCode == 0 && videoParams.isDePurpleFilterOn()) {
                videoParams.loadAAANativeBufferWrapper();
                sLogger.i("load aaa native buffer wrapper success");
            }
        }
        // A cancel at any point wins over an earlier error code. beforeBMGExport maps -31010 to
        // the cancel result.
        return mIsCanceled.get() ? -31010 : errorCode;
    }

    /**
     * Used only by getRenderExportSource. The time-scale arrays built in getExportInfo and
     * getClipRenderFormat always use the clip's own trim start.
     */
    private double getTrimStartTime(IVideoParams videoParams) {
        return mIsSmoothExport ? mSmoothExportStartSrcTime : videoParams.getTrimStart();
    }

    /**
     * Builds the native exporter source: one exporter clip per project clip, each followed by
     * optional AE, sharpen and beauty settings plus render format and color range. Background
     * music is added at the end.
     */
    private RenderExportSource getRenderExportSource() {
        long getRenderExportSourceStart = SystemClock.elapsedRealtime();
        RenderExportSource renderExportSource = new RenderExportSource();
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); ++i) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            sLogger.i("getRenderExportSource videoParams i = " + i + ", getAudioMode = " + videoParams.getAudioMode());
            PlaybackParams playbackParams = videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType());
            // Two offset strings go to the exporter: the clip's own offset and one converted with
            // the protective-shell option on, both formatted for the clip's offset version.
            OffsetData offsetData = OffsetUtils.getOffsetData(videoParams.getInnerWork());
            OffsetUtil.OffsetConvertOptions offsetConvertOption = new OffsetUtil.OffsetConvertOptions();
            offsetConvertOption.enableProtectiveShell = true;
            OffsetData kmpOffsetData = OffsetUtils.convertOffset(BmgExtKt.toKMP(videoParams.getAssetInfo()), offsetData, BmgExtKt.toKMP(offsetConvertOption));
            String existsOffset = OffsetUtils.getOffsetForPlay(offsetData, videoParams.getOffsetVersion());
            String insertOffset = OffsetUtils.getOffsetForPlay(kmpOffsetData, videoParams.getOffsetVersion());
            long transitionDurationNs;
            // Clip i takes the duration of transition i only while i is less than list size minus
            // 1. For example, with three clips and three list entries, clips 0 and 1 get durations
            // and clip 2 gets 0.
            if (mProjectParams.isUseKMPStream()) {
                transitionDurationNs = i < mProjectParams.getTransitionMetaDataList().size() - 1 ?
                        TransitionDelegate.Companion.getTransitionDuration(mProjectParams.getTransitionMetaDataList().get(i)) : 0;

            } else {
                transitionDurationNs = i < mProjectParams.getCutSceneList().size() - 1 ?
                        CutSceneDelegate.getCutSceneDuration(mProjectParams.getCutSceneList().get(i)) : 0;
            }
            // Arguments are passed in the order addExporterClip takes them. An audio delay of
            // Integer.MAX_VALUE is sent as 0, and 10-bit input is flagged only when EGL supports
            // 10-bit and the clip's bit depth is 10.
            BMGUtils.addExporterClip(
                    renderExportSource,
                    playbackParams.urls,
                    videoParams.isVideo(),
                    videoParams.getDurationInMs(),
                    videoParams.isHasAudio(),
                    videoParams.getSourceVolume(),
                    videoParams.getSpeedSectionList(),
                    videoParams.getSpeedFactor(),
                    getTrimStartTime(videoParams),
                    videoParams.getTrimEnd(),
                    transitionDurationNs,
                    videoParams.getExtraInfoPos(),
                    videoParams.getFrameCount(),
                    true,
                    ((float) videoParams.getFps()),
                    ExportTaskUtils.getMotionBlurNum(videoParams),
                    videoParams.getAudioMode(),
                    videoParams.isAudioAmbisonicsOn(),
                    mExportVideoParams.getAudioAmbisonicsChannelsCount(),
                    videoParams.isEnableVoiceEnhanceModel(),
                    MediaModule.getVoiceEnhanceModelPath(),
                    videoParams.isEnableAiDenoiseWindModel(),
                    MediaModule.getAiDenoiseWindModelPath(),
                    videoParams.getRealFrameRate(),
                    videoParams.getDuckVolumeData(),
                    playbackParams.videoTrackCount,
                    playbackParams.videoTrackReverse,
                    playbackParams.audioTrackCount,
                    videoParams.getFirstAudioTrackWeight(),
                    videoParams.getFirstAudioTrackDelayMs() == Integer.MAX_VALUE ? 0 : videoParams.getFirstAudioTrackDelayMs(),
                    playbackParams.renderType == RenderType.CTBIN,
                    new String[]{existsOffset, insertOffset},
                    videoParams.getWaterMarkType(),
                    videoParams.getCameraType(),
                    videoParams.getWidthOrigin() + "*" + videoParams.getHeightOrigin(),
                    videoParams.getFileType() == FileType.VR360,
                    MediaModule.isEglSupport10bit() && videoParams.getBitDepth() == 10);
            // AE, sharpen and beauty parameters are attached by clip index i, so they follow the
            // clip order used above.
            boolean isAeEnable = isAeEnable(videoParams);
            if (isAeEnable) {
                sLogger.i("run ae export");
                renderExportSource.SetClipAutoExposureParam(i, getAutoExposureParam(getExportWidth(), getExportHeight(), getExportFps(), videoParams));
            }
            // Sharpen and beauty parameters are attached only when their builders return non-null,
            // that is when the native buffer and, for beauty, the model path exist.
            if (isSharpenEnable(videoParams)) {
                RenderExportSource.PostSharpenParam postSharpenParam = getPostSharpenParam(videoParams);
                if (postSharpenParam != null) {
                    renderExportSource.SetClipPostSharpenParam(i, postSharpenParam);
                }
            }
            if (videoParams.getInsBeautyFaceParams().isOn()) {
                RenderExportSource.BeautyFaceExportParam beautyFaceParam = getBeautyFaceParams(videoParams);
                if (beautyFaceParam != null) {
                    renderExportSource.SetClipBeautyFaceParam(i, beautyFaceParam);
                }
            }
            // Render format and color range are set for every clip, video or not.
            renderExportSource.setClipRenderFormat(i, getClipRenderFormat(i, videoParams));
            renderExportSource.setClipColorSettingRange(i, getColorSettingRange(videoParams));
        }

        // A single project background track is added from offset to duration with a 0.0 final
        // argument. Otherwise the per-clip background list is used, but only when it yields a
        // non-null config array.
        if (mProjectParams.containsBgmData()) {
            BgmClipBuildConfig bgmClipBuildConfig =
                    new BgmClipBuildConfig(mProjectParams.getBgmUrl(), mProjectParams.getBgmDuration(),
                            mProjectParams.getBgmOffset(), mProjectParams.getBgmDuration(),
                            0.0);
            bgmClipBuildConfig.volume = mProjectParams.getBgmVolume();
            renderExportSource.addSingleBgmClip(bgmClipBuildConfig, true);
            renderExportSource.setBgmWeight(mProjectParams.getBgmWeight());
        } else {
            // Each branch sets its own weight source: getBgmWeight for the single track and
            // getBgmClipWeight for the clip list.
            BgmClipBuildConfig[] bgmClipBuildConfigArray = BMGUtils.prepareBgmClipBuildConfig(mProjectParams.getBgmClipList());
            if (bgmClipBuildConfigArray != null) {
                renderExportSource.addBgmClip(bgmClipBuildConfigArray);
                renderExportSource.setBgmWeight(mProjectParams.getBgmClipWeight());
            }
        }

        logDurationMs("GetRenderExportSource", getRenderExportSourceStart);
        return renderExportSource;
    }

    /**
     * AE applies only when all four hold: the filter is on, the render model type supports AE, and
     * the clip has a valid data provider.
     */
    private boolean isAeEnable(IVideoParams videoParams) {
        return videoParams.isAeFilterOn() && isAeSupportedRenderModelType() && videoParams.getAeDataProvider() != null && videoParams.getAeDataProvider().isValid();
    }

    /**
     * A null mExportVideoParams reports no AE support rather than throwing.
     */
    private boolean isAeSupportedRenderModelType() {
        if (mExportVideoParams == null) {
            sLogger.w("mExportVideoParams is null");
            return false;
        }
        int renderModelType = mExportVideoParams.getRenderModelType();
        sLogger.i("cur rendermodelType == " + renderModelType);
        return ExportTaskUtils.isAeSupportedRenderModelType(renderModelType);
    }

    /**
     * Sharpen needs the flag and a non-null AE data provider. Unlike AE, the provider is not
     * checked for validity.
     */
    private boolean isSharpenEnable(IVideoParams videoParams) {
        return videoParams.isSharpenOn() && videoParams.getAeDataProvider() != null;
    }


    /**
     * Builds ExportInfo2. The export is panoramic only if every clip qualifies, and max image size
     * applies only if every clip is a video of type UNPANORAMA, WIDE_ANGLE or FISH_EYE. One
     * non-matching clip turns either flag off.
     */
    private ExportInfo2 getExportInfo() {
        long getExportInfoStart = SystemClock.elapsedRealtime();
        boolean isExportPanorama = true;
        boolean isOpenMaxImageSize = true;
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); ++i) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            RenderOptionDelegate renderOptionDelegate = mRenderOptionDelegateList.get(i);
            if (!ExportTaskUtils.isExportPanorama(videoParams.getFileType(), videoParams.isPowerPanoMode(), renderOptionDelegate.getRenderModelType(mExportVideoParams.getRenderModelType()).getType())) {
                isExportPanorama = false;
            }
            // An AND accumulator: once it turns false it stays false.
            isOpenMaxImageSize = isOpenMaxImageSize && videoParams.isVideo() &&
                    (videoParams.getFileType() == FileType.UNPANORAMA || videoParams.getFileType() == FileType.WIDE_ANGLE || videoParams.getFileType() == FileType.FISH_EYE);
        }
        // One time-scale array per clip, with null for non-video clips. isCopyHwAccel and
        // getExportFormatInfo index it by clip position.
        RenderExportSource.ExporterTimeScale2[][] timeScaleArray2 = new RenderExportSource.ExporterTimeScale2[mProjectParams.getVideoParamsList().size()][];
        boolean isHasColorPlus = false;
        boolean isHasDenoise = false;
        boolean needEnhanceChromaDenoise = false;
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); ++i) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            // The transition rule here matches getRenderExportSource, but the trim start is always
            // the clip's own.
            if (videoParams.isVideo()) {
                long transitionDurationNs;
                if (mProjectParams.isUseKMPStream()) {
                    transitionDurationNs = i < mProjectParams.getTransitionMetaDataList().size() - 1 ?
                            TransitionDelegate.Companion.getTransitionDuration(mProjectParams.getTransitionMetaDataList().get(i)) : 0;

                } else {
                    transitionDurationNs = i < mProjectParams.getCutSceneList().size() - 1 ?
                            CutSceneDelegate.getCutSceneDuration(mProjectParams.getCutSceneList().get(i)) : 0;
                }
                //frameinsert所需参数
                timeScaleArray2[i] = BMGUtils.prepareVideoExporterClipTimeScale2(
                        videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls,
                        videoParams.isVideo(),
                        videoParams.getDurationInMs(),
                        videoParams.isHasAudio(),
                        videoParams.getSourceVolume(),
                        videoParams.getSpeedSectionList(),
                        videoParams.getSpeedFactor(),
                        videoParams.getTrimStart(),
                        videoParams.getTrimEnd(),
                        transitionDurationNs,
                        videoParams.getExtraInfoPos(),
                        videoParams.getFrameCount(),
                        true,
                        ((float) videoParams.getFps()),
                        ExportTaskUtils.getMotionBlurNum(videoParams),
                        videoParams.getWaterMarkType());
            } else {
                timeScaleArray2[i] = null;
            }
            // OR accumulators. Sequence denoise counts only when the export applies it; block
            // denoise counts on its own.
            isHasDenoise = isHasDenoise || (videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise()) || videoParams.isBlockDenoise();
            needEnhanceChromaDenoise = needEnhanceChromaDenoise || videoParams.isEnhanceChromaDenoise();
            isHasColorPlus = isHasColorPlus || videoParams.isColorPlusEnabled();
        }
        double renderFps = getExportFps();

        sLogger.i("ProjectToVideoTask3 getExportInfo getExportFps() " + renderFps);
        sLogger.i("getExportInfo hasDenoise " + isHasDenoise + " hasEnhanceChromaDenoise " + needEnhanceChromaDenoise);
        sLogger.i("getExportInfo quickReleaseFrame " + mExportVideoParams.getQuickReleaseFrame());
        // 10-bit output is on when isProjectDolbyExportEnabled holds. Otherwise it needs all
        // three: a hardware encoder with 10-bit support, a 10-bit project and no software encoder.
        // A software-encoder retry therefore drops 10-bit unless the first condition holds.
        boolean isEnableDolbyVisionExport = isProjectDolbyExportEnabled(mProjectParams);
        boolean isEnable10bitExport = isEnableDolbyVisionExport ||
                (MediaModule.isHardwareEncoderSupport10bit()
                        && ExportTaskUtils.isEnable10BitExport(mProjectParams)
                        && !mExportVideoParams.isUseSoftwareEncoder());
        sLogger.i("enable10BitExport == " + isEnable10bitExport + "enableDolbyVisionExport == " + isEnableDolbyVisionExport);
        // Reads mRenderExport2.sleepRate and the extra-view delegate list. getExportInfo must
        // therefore run after the exporter and the delegates are created, which both callers in
        // this class ensure.
        ExportInfo2 exportInfo = new ExportInfo2(
                getExportPath(),
                mProjectParams.getCacheCutSceneProjectPath(),
                mExportVideoParams.isTurnBack(),
                mExportVideoParams.isUseSoftwareDecoder(),
                false,
                false,
                isCopyHwAccel(renderFps, timeScaleArray2),
                false,
                mExportVideoParams.getStarrySkyK(),
                mRenderExport2.sleepRate,
                false,
                (int) mExportVideoParams.getSequentialTimeScaleFactor(),
                Export2.getExportFormat(getExportFormatInfo(renderFps, timeScaleArray2)),
                1,
                1,
                getExportWidth(),
                getExportHeight(),
                mExportVideoParams.getBitrate(),
                renderFps,
                -1,
                isExportPanorama,
                mExportVideoParams.isProject(),
                mExportVideoParams.getMetaDataMake(),
                mExportVideoParams.getMetaDataModel(),
                null,
                mExportVideoParams.getMetadataAIGC(),
                mExportVideoParams.getMp4Type(),
                checkIsHasVideoParamsTrue((i, videoParams) -> mExtraViewDelegateList.get(i).containsDataForExport()),
                isHasDenoise,
                needEnhanceChromaDenoise,
                Export2.getRenderExportFormat(getExportFormatInfo(renderFps, timeScaleArray2)),
                mIsSmoothExport,
                isEnable10bitExport,
                mExportVideoParams.getEnableReportExportDetails(),
                mExportVideoParams.getQuickReleaseFrame());
        // A software-encoder attempt gets a default X264EncodeOption. Hardware attempts get none.
        if (mExportVideoParams.isUseSoftwareEncoder()) {
            ExportInfo2.X264EncodeOption x264EncodeOption = new ExportInfo2.X264EncodeOption();
            exportInfo.setX264EncodeOption(x264EncodeOption);
        }
        // With max image size on, the six pipeline queues are each set to depth 2.
        if (isOpenMaxImageSize) {
            sLogger.i("set enable max image size true");
            exportInfo.setEnableSetMaxImageSize(true);

            ExportInfo2.ThreadInfo threadInfo = new ExportInfo2.ThreadInfo();
            threadInfo.denoiseQueue = 2;
            threadInfo.originalFrameInsertQueue = 2;
            threadInfo.originalFrameRepeatQueue = 2;
            threadInfo.renderFrameInsertQueue = 2;
            threadInfo.writeFilterQueue = 2;
            threadInfo.videoRenderFilterQueue = 2;

            exportInfo.setThreadInfo(threadInfo);
        }

        // A clip is "slow" when any speed section runs below the clip's speed factor. For example,
        // factor 1.0 with a section at 0.5 counts, and the loops stop at the first such section.
        boolean haveSpeedSectionIsSlow = false;
        for (IVideoParams clipInfo : mProjectParams.getVideoParamsList()) {
            List<SpeedSection> speedSections = clipInfo.getSpeedSectionList();
            if (speedSections != null) {
                for (SpeedSection speedSection : speedSections) {
                    if (speedSection.getSpeed() < clipInfo.getSpeedFactor()) {
                        haveSpeedSectionIsSlow = true;
                        break;
                    }
                }
                if (haveSpeedSectionIsSlow) {
                    break;
                }
            }
        }
        // Edge info is set only for slow sections when the wrapper asks for it. The wrapper is
        // told either way whether it was set.
        if (haveSpeedSectionIsSlow && mProjectToVideoWrapper.needSetEdgeInfo()) {
            int[] edges = ExportTaskUtils.getFrameInterpolationEdges(getExportWidth(), getExportHeight());
            sLogger.i("setEdgeInfo: " + Arrays.toString(edges));
            exportInfo.setEdgeInfo(edges[0], edges[1], edges[2], edges[3]);
            mProjectToVideoWrapper.setHasSetEdgeInfo(true);
        } else {
            mProjectToVideoWrapper.setHasSetEdgeInfo(false);
        }

        // Watermark is applied only when enabled for this export and the resource path is
        // non-empty and parses. A parse failure is logged and the export continues without a
        // watermark.
        String watermarkPath = mProjectParams.getWatermarkResourcesPath();
        if (mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark()) && watermarkPath != null && !watermarkPath.isEmpty()) {
            ImageAsset watermarkAsset = AssetBridge.INSTANCE.createImageAsset(mProjectParams.getWatermarkResourcesPath());
            if (watermarkAsset.parse(256).parseResult) {
                // The rect is computed in export pixels and cast to int, which truncates. For
                // example, 12.9 becomes 12.
                float[] scaledRect = mWatermarkDelegate.getWatermarkRect(getExportWidth(), getExportHeight(), watermarkAsset.getWidth(), watermarkAsset.getHeight(), false);
                exportInfo.setWaterMark((int) scaledRect[0], (int) scaledRect[1], (int) scaledRect[2], (int) scaledRect[3], mProjectParams.getWatermarkResourcesPath(), 0.0);
            } else {
                sLogger.t(new RuntimeException("watermark parse failed"));
            }
        }

        ExportInfo2.AudioEncodeOption audioEncodeOption = new ExportInfo2.AudioEncodeOption();
        // Channel layout 3 is set only for non-flat exports. Flat exports keep the option's
        // default.
        if (!mExportVideoParams.isExportToFlat()) {
            audioEncodeOption.channelLayout = 3;
        }
        exportInfo.setAudioEncodeOption(audioEncodeOption);
        // The native async-decode flag is always on. The Java-side flag below is added only when
        // the first clip renders as CTBIN or CUBE_MAP.
        exportInfo.nativeSetAsyncDecode(true);

        RenderType firstVideoRenderType = mProjectParams.getVideoParamsList().get(0).getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).renderType;
        if (firstVideoRenderType == RenderType.CTBIN || firstVideoRenderType == RenderType.CUBE_MAP) {
            exportInfo.setAsyncDecode(true);
        }
        exportInfo.setOnColorPlus(isHasColorPlus);
        exportInfo.setIsExportToPlane(!isExportPanorama);
        // 缩略图更新间隔
        exportInfo.setThumbUpdateGap(mExportVideoParams.getThumbnailsUpdateGap());
        // Without soft-decode settings, threads are -1 and forced soft decode is false. The
        // dequeue timeout depends on the Nap pipeline flag.
        SoftDecodeSettingsABExperimentParams decodeThreadController = mExportVideoParams.getSoftDecodeSettings();
        exportInfo.setVideoSoftDecodeSettings(decodeThreadController != null ? decodeThreadController.getDecodeThreads() : -1, decodeThreadController != null && decodeThreadController.getForceSoftDecode(),
                mNapPipelineEnabled ? ExportTaskConfig.getNapHwDecodeDequeueTimeoutMs() : ExportTaskConfig.getHwDecodeDequeueTimeoutMs());
        Color clearColor = mExportVideoParams.getClearColor();
        if (clearColor != null) {
            exportInfo.setClearColor(clearColor.red(), clearColor.green(), clearColor.blue(), clearColor.alpha());
        }
        if (mExportVideoParams.getEnableOuputTempInfo()) {
            ExportInfo2.ExportCacheParam exportCacheParam = new ExportInfo2.ExportCacheParam();
            exportCacheParam.enableOuputTempInfo = true;
            // String.replace changes every ".mp4". For example, "a.mp4" becomes "a.info", and a
            // path without ".mp4" stays unchanged.
            exportCacheParam.outputTempInfoUrl = mExportVideoParams.getPath().replace(".mp4", ".info");
            exportInfo.setExportCacheParam(exportCacheParam);
        }
        // Resume parameters are passed through only when resume is enabled.
        if (mExportVideoParams.getEnableResumeExporter()) {
            ExportInfo2.ExportResumeParam exportResumeParam = new ExportInfo2.ExportResumeParam();
            exportResumeParam.enableResumeExporter = true;
            exportResumeParam.resumeTempInfoUrl = mExportVideoParams.getResumeTempInfoUrl();
            exportResumeParam.resumeOutputVideoUrl = mExportVideoParams.getResumeOutputVideoUrl();
            exportInfo.setExportResumeParam(exportResumeParam);
        }
        exportInfo.setIOSourceParam(new IOSourceParam(1000, 15000, true));
        exportInfo.setEnableReconnect(mExportVideoParams.getEnableReconnect());
        // The last two limits are 100 MB and 10 MB, as noted inline. The parallel-decode switch
        // comes from the module's switch listener.
        exportInfo.setMultiTrackParallaDecodeOptions(MediaModule.getSwitchListener().getParallaDecodeSwitch(), false,
                20,
                10,
                6,
                3,
                false,
                1024 * 1024 * 100, // 100MB
                1024 * 1024 * 10 // 10MB
        );
        sLogger.i("setEnableReconnect: " + mExportVideoParams.getEnableReconnect());
        // HDR flags are applied last, on the finished info.
        applyProjectHdrExportSettings(exportInfo, mProjectParams);
        logDurationMs("GetExportInfo", getExportInfoStart);
        return exportInfo;
    }

    /**
     * Builds AE parameters from the clip's native static and dynamic data. If either is missing,
     * it logs an exception and returns null.
     */
    private RenderExportSource.AutoExposureParam getAutoExposureParam(int inputWidth, int inputHeight, double fps, IVideoParams videoParams) {
        if (videoParams.getAeDataProvider().getStaticData() == null || videoParams.getAeDataProvider().getDynamicData() == null) {
            sLogger.t(new RuntimeException("getAutoExposureParam >>> static: " + videoParams.getAeDataProvider().getStaticData() +
                    ", dynamic: " + videoParams.getAeDataProvider().getDynamicData() + ", isLocal = " + videoParams.getInnerWork().isLocal()));
            return null;
        }
        RenderExportSource.AutoExposureParam autoExposureParam = new RenderExportSource.AutoExposureParam();
        autoExposureParam.faceModelPath = MediaModule.getModelBasePath();
        autoExposureParam.inputWidth = inputWidth;
        autoExposureParam.inputHeight = inputHeight;
        autoExposureParam.fps = fps;
        autoExposureParam.BeispStaticData = videoParams.getAeDataProvider().getStaticData().getNativeBuffer();
        autoExposureParam.BeispDynamicData = videoParams.getAeDataProvider().getDynamicData().getNativeBuffer();
        autoExposureParam.offset = videoParams.getOffsetForPlay();
        autoExposureParam.panoRecordMultiTrackOrder = videoParams.getPanoRecordMultiTrackOrder();
        autoExposureParam.aeState = videoParams.getAeState();
        autoExposureParam.evmapLevel = videoParams.getEvMapLevel();
        // Preview and image mode are both off, because this runs for video export.
        autoExposureParam.previewMode = false;
        autoExposureParam.imageMode = false;
        autoExposureParam.cameraName = videoParams.getCameraType();
        return autoExposureParam;
    }

    /**
     * Returns null when the clip has no native buffer. getRenderExportSource then attaches no
     * sharpen parameters.
     */
    private RenderExportSource.PostSharpenParam getPostSharpenParam(IVideoParams videoParams) {
        if (videoParams.getAAANativeBufferWrapper() == null || videoParams.getAAANativeBufferWrapper().getNativeBuffer() == null) {
            return null;
        }
        RenderExportSource.PostSharpenParam postSharpenParam = new RenderExportSource.PostSharpenParam();
        postSharpenParam.sharpenFile = "";
        postSharpenParam.threeARawData = videoParams.getAAANativeBufferWrapper().getNativeBuffer();
        //ms
        postSharpenParam.firstFrameTimeOffsetMs = videoParams.getFirstFrameTimeOffsetMs();
        return postSharpenParam;
    }

    /**
     * Needs both the clip's native buffer and a non-empty model base path; otherwise it returns
     * null and no beauty parameters are attached. Input size is the export size, not the clip's
     * original size.
     */
    private RenderExportSource.BeautyFaceExportParam getBeautyFaceParams(IVideoParams videoParams) {
        if (videoParams.getAAANativeBufferWrapper() == null || videoParams.getAAANativeBufferWrapper().getNativeBuffer() == null) {
            return null;
        }

        if (TextUtils.isEmpty(MediaModule.getModelBasePath())) {
            return null;
        }
        RenderExportSource.BeautyFaceExportParam beautyFaceParam = new RenderExportSource.BeautyFaceExportParam();
        beautyFaceParam.faceModelPath = MediaModule.getModelBasePath();
        beautyFaceParam.paletteImgPath = MediaModule.getBeautyFacePaletteImgPath();
        beautyFaceParam.skinRefDataBasePath = MediaModule.getBeautyFaceBinPath(videoParams.getCameraType());
        beautyFaceParam.beautyModelPath = MediaModule.getModelBasePath();
        beautyFaceParam.inputWidth = getExportWidth();
        beautyFaceParam.inputHeight = getExportHeight();
        beautyFaceParam.aaaDataBuffer = videoParams.getAAANativeBufferWrapper().getNativeBuffer();
        beautyFaceParam.firstFrameStamp = videoParams.getFirstFrameTimeStamp();
        beautyFaceParam.fps = ((float) videoParams.getFps());
        beautyFaceParam.offset = videoParams.getOffsetForPlay();
        beautyFaceParam.panoRecordMultiTrackOrder = videoParams.getPanoRecordMultiTrackOrder();
        beautyFaceParam.cameraName = videoParams.getCameraType();
        return beautyFaceParam;
    }

    /**
     * A positive real export fps wins. Otherwise getExactExportFps gets every clip's fps, with 0
     * for non-video clips, plus the requested fps and the project flag.
     */
    private double getExportFps() {
        if (mExportVideoParams.getRealExportFps() > 0) {
            return mExportVideoParams.getRealExportFps();
        }
        return RenderExportSource.getExactExportFps(mProjectParams.getVideoParamsList().stream().mapToDouble(videoParams -> videoParams.isVideo() ? videoParams.getFps() : 0).toArray(), mExportVideoParams.getFps(), mExportVideoParams.isProject());
    }

    /**
     * Builds the project-level format query. Frame insert, denoise and beauty are any-clip checks,
     * and withProject is true as soon as any transition or cut scene is not the empty kind.
     */
    private Export2.GetExportFormatInfo2 getExportFormatInfo(double fps, RenderExportSource.ExporterTimeScale2[][] timeScaleArray) {
        Export2.GetExportFormatInfo2 exportFormatInfo = new Export2.GetExportFormatInfo2();
        exportFormatInfo.exportWidth = getExportWidth();
        exportFormatInfo.exportHeight = getExportHeight();
        exportFormatInfo.enableDolbyVisionExport = isProjectDolbyExportEnabled(mProjectParams);
        exportFormatInfo.enable10BitExport = exportFormatInfo.enableDolbyVisionExport || ExportTaskUtils.isEnable10BitExport(mProjectParams);
        // Index 1 of checkClipFrameInsert2 is the render-side insert flag. A non-video clip
        // compares the export fps with itself and has a null time-scale array.
        exportFormatInfo.renderFrameInsert = checkIsHasVideoParamsTrue((i, videoParams) -> {
            if (videoParams.isVideo()) {
                return RenderExportSource.checkClipFrameInsert2(videoParams.getFps(), fps, timeScaleArray[i])[1];
            } else {
                return RenderExportSource.checkClipFrameInsert2(fps, fps, timeScaleArray[i])[1];
            }
        });
        // The same denoise rule as the isHasDenoise accumulator in getExportInfo, evaluated as an
        // any-clip check.
        exportFormatInfo.enableDenoise = checkIsHasVideoParamsTrue((i, videoParams) ->
                (videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise()) || videoParams.isBlockDenoise()
        );
        exportFormatInfo.withProject = false;
        // Which list decides withProject depends on isUseKMPStream. An empty list leaves
        // withProject false.
        if (mProjectParams.isUseKMPStream()) {
            for (ITransitionMetaData transitionMetaData : mProjectParams.getTransitionMetaDataList()) {
                if (transitionMetaData instanceof KMPInvalidTransitionMetaData
                        && transitionMetaData.getType() == TransitionEffectType.None) {
                    continue;
                } else {
                    exportFormatInfo.withProject = true;
                    break;
                }
            }
        } else {
            for (ICutScene cutScene : mProjectParams.getCutSceneList()) {
                if (cutScene instanceof LottieCutScene
                        && ((LottieCutScene) cutScene).getType() == LottieCutScene.Type.NONE) {
                    continue;
                } else {
                    exportFormatInfo.withProject = true;
                    break;
                }
            }
        }
        // The software encoder flag is read at build time, so a retry with the software encoder
        // gets a new format.
        exportFormatInfo.enableX264Encode = mExportVideoParams.isUseSoftwareEncoder();
        exportFormatInfo.enableAE = isAnyClipEnableAE();
        exportFormatInfo.enableSharpen = isAnyClipEnableSharpen();
        exportFormatInfo.enableBeautyFace = checkIsHasVideoParamsTrue((i, videoParams) -> videoParams.getInsBeautyFaceParams().isOn());

        return exportFormatInfo;
    }

    /**
     * Checks only the render model type and the AE filter flag. The data provider's validity,
     * which isAeEnable requires per clip, is not checked here.
     */
    private boolean isAnyClipEnableAE() {
        if (!isAeSupportedRenderModelType()) {
            return false;
        }
        for (IVideoParams getter : mProjectParams.getVideoParamsList()) {
            if (getter.isAeFilterOn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any clip with sharpen on counts, whether or not it has an AE data provider.
     */
    private boolean isAnyClipEnableSharpen() {
        for (IVideoParams getter : mProjectParams.getVideoParamsList()) {
            if (getter.isSharpenOn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any clip's copy-hardware-acceleration check passes. Each check uses index 0
     * of checkClipFrameInsert2 and that clip's render info from the wrapper.
     */
    private boolean isCopyHwAccel(double fps, RenderExportSource.ExporterTimeScale2[][] timeScaleArray) {
        return checkIsHasVideoParamsTrue((i, videoParams) -> {
            OneExport.GetCopyHwAccelInfo getCopyHwAccelInfo = new OneExport.GetCopyHwAccelInfo();
            if (videoParams.isVideo()) {
                getCopyHwAccelInfo.orginalFrameInsert = RenderExportSource.checkClipFrameInsert2(videoParams.getFps(), fps, timeScaleArray[i])[0];
            } else {
                getCopyHwAccelInfo.orginalFrameInsert = RenderExportSource.checkClipFrameInsert2(fps, fps, timeScaleArray[i])[0];
            }
            // Render info comes from the KMP-stream or the regular wrapper method, matching the
            // transition source used elsewhere.
            if (mProjectParams.isUseKMPStream()) {
                getCopyHwAccelInfo.mClipRenderInfo = mProjectToVideoWrapper.getClipRenderInfoWithKMPStream(i, null, false);
            } else {
                getCopyHwAccelInfo.mClipRenderInfo = mProjectToVideoWrapper.getClipRenderInfo(i, null, false);
            }
            return OneExport.isCopyHwAccel(getCopyHwAccelInfo);
        });
    }

    /**
     * Any-match over the clips in order; it stops at the first true and returns false for an empty
     * list.
     */
    private boolean checkIsHasVideoParamsTrue(Function func) {
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); ++i) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            if (func.apply(i, videoParams)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Local two-argument predicate over clip index and clip params, used only by
     * checkIsHasVideoParamsTrue.
     */
    private interface Function {
        boolean apply(int index, IVideoParams videoParams);
    }

    /**
     * Asks each clip to cancel its stabilizer work. This is how stopExport reaches a loadExtraInfo
     * that is still running.
     */
    private void cancelLoadExtraInfo() {
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            videoParams.cancelStabilizer();
        }
    }

    /**
     * Builds per-clip delegates into lists whose index equals the clip index, which the wrapper
     * and the callbacks rely on. The flash list stays empty unless flash is applied. Clips without
     * camera support get a null transform entry, and the cut-scene and transition lists are handed
     * over empty.
     */
    private void createDelegates() {
        mWatermarkDelegate = new WatermarkDelegate(mProjectParams);
        mRenderOptionDelegateList = new ArrayList<>();
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); ++i) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            // The clip params are passed twice, once for each parameter role the constructor
            // takes.
            mRenderOptionDelegateList.add(new RenderOptionDelegate(
                    videoParams,
                    videoParams,
                    videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType())
            ));
        }

        // Fresh lists on every call, so delegates from an earlier createDelegates call are not
        // reused.
        mCameraDelegateList = new ArrayList<>();
        mTransformDelegateList = new ArrayList<>();
        mExtraViewDelegateList = new ArrayList<>();
        mMultiViewDelegateList = new ArrayList<>();
        mFlashDelegateList = new ArrayList<>();
        mCropViewRectDelegateList = new ArrayList<>();
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); ++i) {
            final IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            CameraDelegate cameraDelegate = new CameraDelegate();
            cameraDelegate.setCameraParams(videoParams);
            mCameraDelegateList.add(cameraDelegate);

            TransformDelegate transformDelegate;
            // Only clips with camera support get a camera controller and a transform delegate.
            // Camera constraints are turned off for export.
            if (cameraDelegate.supportCamera()) {
                mCameraDelegateList.get(i).setCameraController(mCameraDelegateList.get(i).createCameraController());
                mCameraDelegateList.get(i).setApplyCameraConstraint(false);
                mCameraDelegateList.get(i).updateCameraAspectIfNeeded();

                transformDelegate = new TransformDelegate();
                // If the transform delegate asks for stabilizer data, the callback forces the
                // stabilizer on and loads it for export at the export fps.
                transformDelegate.setTransformParams(VideoParamsExtKt.toTransformDelegateParams(videoParams), new IStatePointProvider.IRecordCallbackPrepareCallback() {
                    @Override
                    public void loadStabilizer() {
                        videoParams.setNeedStabilizer(true);
                        LoadExtraUtils.loadStabilizerForExport(videoParams, null,
                                getClass().getSimpleName(), -31011,
                                -31012,
                                mExportVideoParams.getFps(), true);
                    }

                });
                transformDelegate.prepared();
                mTransformDelegateList.add(transformDelegate);
            } else {
                // A null entry keeps the transform list aligned with the clip index.
                mTransformDelegateList.add(null);
                transformDelegate = null;
            }
            // Bound even when the transform delegate is null. The provider then returns null for
            // every source time.
            bindCameraTransformProvider(videoParams, transformDelegate);

            // The scan stops at the first AR dashboard decoration, so decorationCount counts only
            // the decorations up to that point. It is used only in the log line.
            boolean hasArDashboard = false;
            int decorationCount = 0;
            if (videoParams.getViewDecorationList() != null) {
                for (IViewDecoration decoration : videoParams.getViewDecorationList()) {
                    if (decoration == null) {
                        continue;
                    }
                    decorationCount++;
                    if (decoration.isArDashboardTemplate()) {
                        hasArDashboard = true;
                        break;
                    }
                }
            }
            // Any AR dashboard decoration selects the 3D extra-view delegate for the whole clip.
            IExtraViewDelegate extraViewDelegate = hasArDashboard
                    ? new ExtraViewDelegate3D()
                    : new ExtraViewDelegate();
            sLogger.d("[ExtraViewDelegate-split] clip[" + i + "] hasArDashboard=" + hasArDashboard
                    + " decorations=" + decorationCount
                    + " \u2192 " + extraViewDelegate.getClass().getSimpleName());
            extraViewDelegate.setExtraViewParams(videoParams);
            extraViewDelegate.init(videoParams, null, true);
            mExtraViewDelegateList.add(extraViewDelegate);

            // Flash delegates are made only when flash is applied, so mFlashDelegateList is not
            // index-aligned with the clips.
            if (mExportVideoParams.isApplyFlash()) {
                FlashDelegate flashDelegate = new FlashDelegate();
                flashDelegate.setFlashParams(videoParams);
                flashDelegate.initFlash();
                mFlashDelegateList.add(flashDelegate);
            }
            MultiViewDelegate multiViewDelegate = new MultiViewDelegate();
            // The normal-point provider is bound to this clip's index and reads the clip and
            // camera lists when called, not now.
            multiViewDelegate.setMultiViewParams(videoParams, videoParams, getNormalPointProvider(i));
            // Initialisation, starting at time 0.0 with the current controller and a new one,
            // happens only for clips that contain a multi view.
            if (multiViewDelegate.containsMultiView()) {
                multiViewDelegate.init(0.0, cameraDelegate.getCameraController(), cameraDelegate.createCameraController());
            }
            mMultiViewDelegateList.add(multiViewDelegate);

            CropViewRectDelegate cropViewRectDelegate = new CropViewRectDelegate();
            cropViewRectDelegate.setCropViewRectParams(videoParams);
            mCropViewRectDelegateList.add(cropViewRectDelegate);
        }

        mCutSceneDelegateList = new ArrayList<>();
        mTransitionDelegateList = new ArrayList<>();
        // The wrapper receives the same list objects, so later per-clip calls see these delegates.
        // destroyDelegates sets two of the fields to null.
        mProjectToVideoWrapper.setDelegates(
                mWatermarkDelegate,
                mRenderOptionDelegateList,
                mCameraDelegateList,
                mTransformDelegateList,
                mExtraViewDelegateList,
                mCutSceneDelegateList,
                mTransitionDelegateList,
                mMultiViewDelegateList,
                mFlashDelegateList,
                mCropViewRectDelegateList
        );
    }

    /**
     * Gives each camera-transform decoration a provider that queries the transform delegate with
     * the same source time for both arguments.
     */
    private void bindCameraTransformProvider(IVideoParams videoParams, TransformDelegate transformDelegate) {
        if (videoParams == null || videoParams.getViewDecorationList() == null) {
            return;
        }
        for (IViewDecoration decoration : videoParams.getViewDecorationList()) {
            if (decoration instanceof ICameraTransformProviderDecoration) {
                ((ICameraTransformProviderDecoration) decoration).setCameraTransformProvider(sourceTime ->
                        transformDelegate != null ? transformDelegate.getTransform(sourceTime, sourceTime) : null);
            }
        }
    }

    /**
     * Detaches the providers so decorations stop calling into this export's transform delegates
     * after teardown.
     */
    private void clearCameraTransformProviders() {
        if (mProjectParams == null || mProjectParams.getVideoParamsList() == null) {
            return;
        }
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            clearCameraTransformProviders(videoParams);
        }
    }

    private void clearCameraTransformProviders(IVideoParams videoParams) {
        if (videoParams == null || videoParams.getViewDecorationList() == null) {
            return;
        }
        for (IViewDecoration decoration : videoParams.getViewDecorationList()) {
            if (decoration instanceof ICameraTransformProviderDecoration) {
                ((ICameraTransformProviderDecoration) decoration).setCameraTransformProvider(null);
            }
        }
    }

    /**
     * Returns a provider that yields null when the index is outside either list. Otherwise it
     * yields a state point for the requested time.
     */
    private PlayStateUtils.INormalPointProvider getNormalPointProvider(int index) {
        return (time, inputStatePoint) -> {
            if (mCameraDelegateList != null && mCameraDelegateList.size() > index &&
                    mProjectParams != null && mProjectParams.getVideoParamsList().size() > index) {
                IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
                StatePoint statePoint;
                // With an input point, the point is cloned and its time replaced; distance and fov
                // are copied from the input.
                if (inputStatePoint != null) {
                    statePoint = inputStatePoint.clone();
                    statePoint.time = time;
                    statePoint.distance = inputStatePoint.distance;
                    statePoint.fov = inputStatePoint.fov;
                } else {
                    // Without an input point, a new point takes the clip constraint's default
                    // distance and fov, or keeps its own defaults when there is no constraint.
                    statePoint = new StatePoint();
                    statePoint.time = time;
                    if (videoParams.getConstraint() != null) {
                        statePoint.distance = videoParams.getConstraint().getDefaultDistance();
                        statePoint.fov = videoParams.getConstraint().getDefaultFov();
                    }
                }
                return statePoint;
            }
            return null;
        };
    }

    /**
     * Clears the decoration providers, destroys the flash and extra-view delegates and sets those
     * two lists to null. A second call therefore destroys nothing again. Other delegate lists are
     * left as they are.
     */
    private void destroyDelegates() {
        clearCameraTransformProviders();
        if (mFlashDelegateList != null) {
            for (FlashDelegate flashDelegate : mFlashDelegateList) {
                flashDelegate.destroy();
            }
            // The list is set to null after its delegates are destroyed, so getExportInfo's
            // extra-view check cannot run on destroyed delegates unnoticed.
            mFlashDelegateList = null;
        }
        if (mExtraViewDelegateList != null) {
            for (IExtraViewDelegate extraViewDelegate : mExtraViewDelegateList) {
                extraViewDelegate.deinit();
            }
            mExtraViewDelegateList = null;
        }
    }

    /**
     * Shutdown only stops new thumbnail copies. A copy already queued still runs and frees its
     * sample.
     */
    private void shutDownSingleThreadExecutor() {
        sLogger.i("shutDownSingleThreadExecutor");
        if (!singleThreadExecutor.isShutdown()) {
            sLogger.i("shutDownSingleThreadExecutor real shutdown");
            singleThreadExecutor.shutdown();
        }
    }

    @Override
    public void pauseExport() {
        synchronized (this) {
            if (mRenderExport2 != null) {
                mRenderExport2.pause();
            }
        }
    }

    @Override
    public void resumeExport() {
        synchronized (this) {
            if (mRenderExport2 != null) {
                mRenderExport2.resume();
            }
        }
    }

    @Override
    public void cancelExport() {
        // 首次取消时启动 15s 兜底超时
        if (mIsCanceled.compareAndSet(false, true)) {
            // The first cancel from either method arms the 15 s fallback; a later call does not
            // re-arm it.
            armCancelFallbackTimeout(15000L);
        }
        // 只发送 cancel, 不发送 interrupt
        signalBMGCancelAsync(false);
    }

    @Override
    public void sendCameraState(double progressTime, float screenX, float screenY, float screenWidth, float screenHeight, float viewRectWidth, float viewRectHeight) {
        if (mRenderExport2 != null) {
            mRenderExport2.sendCameraState(progressTime, screenX, screenY, screenWidth, screenHeight, viewRectWidth, viewRectHeight);
        }
    }

    @Override
    public void sendSyncMessage(double progressTime, boolean needSyncFrame) {
        if (mRenderExport2 != null) {
            mRenderExport2.sendSyncMessage(progressTime, needSyncFrame);
        }
    }

    /**
     * Scans the named color spaces: 4 sets both the 10-bit and the HLG flag, and 3 sets only
     * 10-bit. The result is true when a 10-bit or HLG space meets EGL 10-bit and encoder support,
     * or when HLG hardware encoding and encoder support both exist. Example: space 4, no EGL
     * 10-bit, with HLG encoder and encoder support, is true.
     */
    private boolean isProjectDolbyExportEnabled(IProjectParams projectParams) {
        if (projectParams == null || projectParams.getVideoParamsList() == null
                || !projectParams.isDolbyEnabled()) {
            return false;
        }
        // Null clips are skipped, and any clip with space 3 or 4 sets the project-wide flags.
        boolean is10bitColorSpace = false, isHlgColorSpace = false;
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            if (videoParams == null) {
                continue;
            }
            switch (videoParams.getVideoNamedColorSpace()) {
                case 3:
                    is10bitColorSpace = true;
                    break;
                case 4:
                    isHlgColorSpace = true;
                    is10bitColorSpace = true;
                    break;
                default:
                    break;
            }
        }
        // The project flag and at least one 10-bit or HLG clip are required before any device
        // capability matters.
        boolean isDolbyVision84Support = MediaModule.isEncoderSupportDolbyVision84();
        boolean isHlgEncoderSupport = is10bitColorSpace && MediaModule.isHardwareEncoderSupportHLG();
        boolean meetDolbyVision84ExportCondition = ((is10bitColorSpace || isHlgColorSpace) && MediaModule.isEglSupport10bit() && isDolbyVision84Support) ||
                (isHlgEncoderSupport && isDolbyVision84Support);
        return meetDolbyVision84ExportCondition;
    }

    /**
     * Uses the same color-space scan as isProjectDolbyExportEnabled. HLG is enabled when HLG
     * hardware encoding or the combined EGL-and-encoder support is present. The second flag needs
     * the combined support, or HLG encoding together with encoder support.
     */
    private void applyProjectHdrExportSettings(ExportInfo2 exportInfo, IProjectParams projectParams) {
        if (projectParams == null || projectParams.getVideoParamsList() == null
                || !projectParams.isDolbyEnabled()) {
            return;
        }
        boolean is10bitColorSpace = false, isHlgColorSpace = false;
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            if (videoParams == null) {
                continue;
            }
            switch (videoParams.getVideoNamedColorSpace()) {
                case 3:
                    is10bitColorSpace = true;
                    break;
                case 4:
                    isHlgColorSpace = true;
                    is10bitColorSpace = true;
                    break;
                default:
                    break;
            }
        }

        // HLG hardware support counts only when some clip is 10-bit.
        boolean isHlgEncoderSupport = is10bitColorSpace && MediaModule.isHardwareEncoderSupportHLG();
        boolean isDolbyVision84Support = (isHlgColorSpace || is10bitColorSpace)
                && MediaModule.isEglSupport10bit()
                && MediaModule.isEncoderSupportDolbyVision84();
        // Either capability path turns HLG on.
        if (isHlgEncoderSupport || isDolbyVision84Support) {
            exportInfo.setEnableHLG(true);
        }
        // The second flag depends on encoder support on both branches.
        if (isDolbyVision84Support || (isHlgEncoderSupport && MediaModule.isEncoderSupportDolbyVision84())) {
            exportInfo.setEnableDubi(true);
        }
    }

    @Override
    public Handler getCallbackHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onResult(IExportTask.ExportResult result) {
        ExportTaskUtils.triggerExportStateCallback(this, result);
    }

    @Override
    public String logInfo() {
        return null;
    }

    @Override
    public boolean isRunningSeparately() {
        return false;
    }

    @Override
    public void setRunningSeparately(boolean runningSeparately) {
    }

    /**
     * Less-than with tolerance. For example, 0.9999995 is not less than 1.0 after rounding, but it
     * is within 1e-6, so the result is true.
     */
    private boolean isLessOrEqual(double a, double b) {
        return a < b || Math.abs(a - b) < DOUBLE_MIN;
    }

    private boolean isGreaterOrEqual(double a, double b) {
        return a > b || Math.abs(a - b) < DOUBLE_MIN;
    }

    /**
     * 导出前把当前可用内存传给 RenderExport2
     */
    private void updateAvailableMemory() {
        if (!mEnableConCurrentControl) {
            return;
        }
        try {
            int availableMemoryMB = BaseMediaSystemUtils.getAvailMemInMB();
            if (availableMemoryMB != -1) {
                //传入当前可用内存
                RenderExport2.updateAvailableMemory(availableMemoryMB);
                sLogger.i("导出前更新可用内存: " + availableMemoryMB + " MB");
            } else {
                sLogger.i("获取可用内存失败: availableMemoryMB: -1");
            }
        } catch (Exception e) {
            sLogger.e("获取可用内存失败. Exception: " + e);
        }
    }

    /**
     * Callers must pass a SystemClock.elapsedRealtime start, since the cost is measured against
     * the same clock.
     */
    private static void logDurationMs(String stepName, long startTime) {
        sLogger.i(stepName + " cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    /**
     * 动态管控并发导出
     */
    public static void setEnableConCurrentControl(boolean enableConCurrentControl) {
        mEnableConCurrentControl = enableConCurrentControl;
    }

    @Override
    public String getExportProcessSnapshot() {
        synchronized (this) {
            if (mRenderExport2 == null) {
                return "";
            }
            return mRenderExport2.getExportProcessSnapshot().getNodeInfo();
        }
    }

    /**
     * Native render callbacks for one export. Nearly all are forwarded to the wrapper; it also
     * tracks the current clip for dashboard rendering and builds the per-clip denoise data.
     */
    private class RenderExportCallbackImpl implements RenderExport2.RenderExportCallback {
        /**
         * The clip whose extra-view delegate is active for dashboards. -1 means no dashboard
         * request has arrived yet.
         */
        private int curClipIndex = -1;

        @Override
        public ClipRenderInfo onGetClipRenderInfo(int clipIndex) {
            return mProjectToVideoWrapper.onGetClipRenderInfo(clipIndex, true);
        }

        @Override
        public void onFrameRender(int clipIndex, double srcTime, double srcDuration, double dstTime, double dstOffsetOfNextClip, int cutSceneType, boolean isTransitionRender) {
            // dstOffsetOfNextClip is passed to the wrapper before dstTime, the reverse of this
            // callback's own parameter order.
            mProjectToVideoWrapper.onFrameRender(clipIndex, srcTime, srcDuration, dstOffsetOfNextClip, dstTime, cutSceneType, isTransitionRender);
        }

        @Override
        public void onCutSceneFrameRender(int clipFromIndex, double progressInCutScene, double lastDestTimeOffset
                , double finalSrcTime_from, double finalDuration_from, int finalCutSceneType, double finalSrcTime_to, double finalDuration_to, double finalOldRealDuration, double diff) {
            // -1 is passed for two positions the native callback does not supply.
            mProjectToVideoWrapper.onCutSceneFrameRender(clipFromIndex, progressInCutScene, lastDestTimeOffset
                    , finalSrcTime_from, -1, finalDuration_from,
                    finalCutSceneType, finalSrcTime_to, finalDuration_to, finalOldRealDuration, -1, diff);
        }

        @Override
        public BMGSessionRender.LottieSetupInfo onLottieSetup(int srcClipIndex, int cutSceneType, double srcTime, double duration, double outputTime, double factor) {
            return mProjectToVideoWrapper.onLottieSetup(srcClipIndex, cutSceneType, srcTime, duration, outputTime, factor);
        }

        @Override
        public LottieUpdateInfo onLottieUpdate(int stage, int cutSceneType, double outputTime, double speed, double factor) {
            return mProjectToVideoWrapper.onLottieUpdate(stage, cutSceneType, outputTime, speed, factor);
        }

        @Override
        public BlendImageInfo onTrackFlash(int clipIndex, double progressInTitle, double duration, double dstTime, double dstTimeOffset) {
            // dstTime is not forwarded; the wrapper gets the time offset instead.
            return mProjectToVideoWrapper.onTrackFlash(clipIndex, progressInTitle, duration, dstTimeOffset);
        }

        @Override
        public ViewRect onViewRect(int srcClipIndex, double srcTime, double duration, double dstTime, double dstTimeOffset) {
            return mProjectToVideoWrapper.onViewRect(srcClipIndex, srcTime, duration, dstTimeOffset);
        }

        @Override
        public ClipRenderInfo onGetPlaneClipRenderModel(int srcClipIndex) {
            return mProjectToVideoWrapper.onGetPlaneClipRenderModel(srcClipIndex);
        }

        @Override
        public void onPlaneFrameRender(int clipIndex, double srcTime, double srcDuration, double dstTime, double dstOffsetOfNextClip) {
            mProjectToVideoWrapper.onPlaneFrameRender(clipIndex, srcTime, srcDuration, dstTime, dstOffsetOfNextClip);
        }

        @Override
        public void onRenderAllClipsEnd() {
            destroyMeicamBeautyRender();
            mProjectToVideoWrapper.onRenderAllClipsEnd();
        }

        @Override
        public PanoTransPlusAnimation.ObjectState onGetSphereObjectControllerState(int clipIndex, double srcTime, double srcDuration, double dstTime, double dstTimeOffset, int dstClipIndex, boolean renderAtCutSceneTime) {
            PanoTransPlusAnimation.ObjectState objectState = mProjectToVideoWrapper.getObjectState(dstTimeOffset, clipIndex, dstClipIndex);
            if (objectState != null) {
                sLogger.d("PanoTransPlusAnimationonGetSphereObjectControllerState\uff1aobjectState\trollRadians: "
                        + objectState.rollRadians + " yawRadians: " + objectState.yawRadians + " pitchRadians: "
                        + objectState.pitchRadians + "\n");
            }
            return objectState;
        }

        @Override
        public RenderExport2.MultiTileCameraTransform[] onGetCameraTransforms(int numOfTiles, double[] textureDuration) {
            // The camera transform request uses the export fps computed here.
            return mProjectToVideoWrapper.onGetCameraTransforms(getExportFps(), numOfTiles, textureDuration);
        }

        @Override
        public void onGetBreakResumeInfo(double srcTimeMs, double breakWait, double resumeWait) {
            if (mExportListener != null) {
                mExportListener.onGetBreakResumeInfo(mEventId, srcTimeMs, breakWait, resumeWait);
            }
        }

        @Override
        public void onBreakResumeFinish(double actualBreakDurationMs, double breakWait, double resumeWait) {
            if (mExportListener != null) {
                mExportListener.onBreakResumeFinish(mEventId, actualBreakDurationMs, breakWait, resumeWait);
            }
        }

        @Override
        public DashBoardImage onGetDashboard(int clipIndex, double srcTime, double srcDuration, double dstTime, double dstTimeOffset) {
            boolean lastLoopInFlag = false;
            if (clipIndex < curClipIndex) {
                lastLoopInFlag = true;
            }

            // Trace: the first call for clip 0 sets the index to 0. A call for clip 1
            // deinitialises delegate 0 and moves to 1. A later call for clip 0 returns null, and
            // the index stays 1.
            if (clipIndex != curClipIndex) {
                if (curClipIndex >= 0 && curClipIndex < mProjectParams.getVideoParamsList().size()) {
                    if (!lastLoopInFlag) {
                        mExtraViewDelegateList.get(curClipIndex).deinit();
                        curClipIndex = clipIndex;
                    }
                } else if (curClipIndex == -1) {
                    curClipIndex = clipIndex;
                }
            }
            if (lastLoopInFlag) {
                return null;
            }
            // The wrapper is called with the tracked clip index and the time offset.
            return mProjectToVideoWrapper.onGetDashboard(curClipIndex, srcTime, srcDuration, dstTimeOffset);
        }

        @Override
        public RenderExport2.ClipBlockDenoiseData onGetClipBlockDenoiseData(int clipIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            sLogger.d("onGetClipBlockDenoiseData videoParams.isBlockDenoise() " + videoParams.isBlockDenoise() + " videoParams.getBlockDenoiseInfo() " + videoParams.getBlockDenoiseInfo());
            if (videoParams.isBlockDenoise()) {
                BlockDenoiseData blockDenoiseData = videoParams.getBlockDenoiseData();
                RenderExport2.ClipBlockDenoiseData clipBlockDenoiseData = new RenderExport2.ClipBlockDenoiseData();
                clipBlockDenoiseData.param_str = DenoiseParamsUtils.getBlockDenoiseParams(mExportVideoParams.getBlockDenoiseParamsPath());
                clipBlockDenoiseData.project_info = videoParams.getBlockDenoiseInfo();
                clipBlockDenoiseData.denoise_method = RenderExport2.BlockFilterDenoiseMethod.V2;
                // The ISO mapping array is always empty. The source-time ISO pairs are copied one
                // by one into the exporter's own pair type.
                clipBlockDenoiseData.blockDenoiseParamMappings = new RenderExport2.ClipBlockDenoiseData.ISOMap[0];
                if (blockDenoiseData != null) {
                    clipBlockDenoiseData.mSrcTimeMsISOPairs = new RenderExport2.ClipBlockDenoiseData.SrcTimeMsISOPair[blockDenoiseData.srcTimeMsISOPairs.length];
                    for (int i = 0; i < blockDenoiseData.srcTimeMsISOPairs.length; ++i) {
                        BlockDenoiseData.SrcTimeMsISOPair srcTimeMsISOPair = blockDenoiseData.srcTimeMsISOPairs[i];
                        clipBlockDenoiseData.mSrcTimeMsISOPairs[i] = new RenderExport2.ClipBlockDenoiseData.SrcTimeMsISOPair();
                        clipBlockDenoiseData.mSrcTimeMsISOPairs[i].iso = srcTimeMsISOPair.iso;
                        clipBlockDenoiseData.mSrcTimeMsISOPairs[i].srcTimeMs = srcTimeMsISOPair.srcTimeMs;
                    }
                    clipBlockDenoiseData.firmwareFramePts = blockDenoiseData.firmwareFramePts;

                    // Chroma denoise parameters are attached only for clips with enhanced chroma
                    // denoise.
                    if (videoParams.isEnhanceChromaDenoise()) {
                        ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam = new ClipRenderInfo.ChromaDenoiseParam();
                        chromaDenoiseParam.applyISOValue = videoParams.getApplyChromaDenoiseIsoValue();
                        chromaDenoiseParam.exitISOValue = videoParams.getExitChromaDenoiseIsoValue();
                        clipBlockDenoiseData.chromaDenoiseParam = chromaDenoiseParam;
                    }
                    sLogger.d("onGetClipBlockDenoiseData clipBlockDenoiseData " + clipBlockDenoiseData);
                    return clipBlockDenoiseData;
                }
            }
            return null;
        }

        @Override
        public RenderExport2.ClipSequenceDenoiseData onGetClipSequenceDenoiseData(int clipIndex) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            if (videoParams.getBitDepth() != 10 && videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise()) {
                RenderExport2.ClipSequenceDenoiseData clipSequenceDenoiseData = new RenderExport2.ClipSequenceDenoiseData();
                clipSequenceDenoiseData.denoiseLevel_ = videoParams.getDenoiseLevel();
                return clipSequenceDenoiseData;
            } else {
                return null;
            }
        }

        @Override
        public boolean onMultiviewFrameRender(int clipIndex, double progressInClip, double duration, double progressInTitle, double timeOffset) {
            return mProjectToVideoWrapper.onMultiviewFrameRender(clipIndex, progressInClip, duration, progressInTitle, timeOffset);
        }

        @Override
        public Matrix4f onSkyMirrorRender(int srcClipIndex, double srcTime, double srcDuration, double dstTime, double dstOffset) {
            return mProjectToVideoWrapper.onSkyMirrorRender(srcClipIndex, srcTime, srcDuration, dstTime, dstOffset);
        }

        @Override
        public MultiViewRectInfo onUpdateMultiviewInfo(int srcClipIndex,
                                                       double srcTime,
                                                       double srcDuration,
                                                       double dstTime,
                                                       double dstOffset) {
            return mProjectToVideoWrapper.onUpdateMultiviewInfo(srcClipIndex, srcTime, srcDuration, dstTime, dstOffset);
        }
    }

    private int getClipRenderFormat(int clipIndex, IVideoParams videoParams) {
        // Computes one clip's render format from the export size, the clip's bit depth, the Nap
        // flag, frame insert, denoise, AE, sharpen, beauty and the project transition state.
        Export2.GetClipExportFormatInfo getClipExportFormatInfo = new Export2.GetClipExportFormatInfo();
        getClipExportFormatInfo.exportWidth = getExportWidth();
        getClipExportFormatInfo.exportHeight = getExportHeight();
        // 10-bit is decided per clip by bit depth alone, independent of the project-level 10-bit
        // checks.
        getClipExportFormatInfo.enable10BitExport = videoParams.getBitDepth() == 10;
        getClipExportFormatInfo.enableNap = mNapPipelineEnabled;
        sLogger.d(videoParams.getName() + " enable10BitExport == " + getClipExportFormatInfo.enable10BitExport);
        double videoFps = getExportFps();
        RenderExportSource.ExporterTimeScale2[] timeScaleArray2 = null;
        if (videoParams.isVideo()) {
            long transitionDurationNs = 0;
            if (mProjectParams.isUseKMPStream()) {
                // Unlike getRenderExportSource, the bounds are checked against both the clip count
                // and the list size. For example, with three clips and a list of two, clip 1 still
                // gets transition 1.
                if (mProjectParams.getTransitionMetaDataList() != null && clipIndex < mProjectParams.getVideoParamsList().size() - 1 && clipIndex < mProjectParams.getTransitionMetaDataList().size())
                    transitionDurationNs = TransitionDelegate.Companion.getTransitionDuration(mProjectParams.getTransitionMetaDataList().get(clipIndex));
            } else {
                if (mProjectParams != null && mProjectParams.getCutSceneList() != null && clipIndex < mProjectParams.getVideoParamsList().size() - 1 && clipIndex < mProjectParams.getCutSceneList().size())
                    transitionDurationNs = CutSceneDelegate.getCutSceneDuration(mProjectParams.getCutSceneList().get(clipIndex));
            }
            PlaybackParams playbackParams = videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType());
            String[] urls;
            // A missing or empty URL list becomes an empty array, so the time-scale computation
            // still runs.
            if (playbackParams == null || playbackParams.urls == null || playbackParams.urls.length <= 0) {
                urls = new String[0];
                sLogger.w(videoParams.getName() + " mediaInfoBean urls is null/empty, fallback to empty array");
            } else {
                urls = playbackParams.urls;
            }
            timeScaleArray2 = BMGUtils.prepareVideoExporterClipTimeScale2(
                    urls,
                    videoParams.isVideo(),
                    videoParams.getDurationInMs(),
                    videoParams.isHasAudio(),
                    videoParams.getSourceVolume(),
                    videoParams.getSpeedSectionList(),
                    videoParams.getSpeedFactor(),
                    videoParams.getTrimStart(),
                    videoParams.getTrimEnd(),
                    transitionDurationNs,
                    videoParams.getExtraInfoPos(),
                    videoParams.getFrameCount(),
                    true,
                    ((float) videoParams.getFps()),
                    ExportTaskUtils.getMotionBlurNum(videoParams),
                    videoParams.getWaterMarkType());
        }
        // The frame-insert rule matches getExportFormatInfo: a non-video clip compares the export
        // fps with itself, and its time-scale array is null.
        if (videoParams.isVideo()) {
            getClipExportFormatInfo.renderFrameInsert = RenderExportSource.checkClipFrameInsert2(videoParams.getFps(), videoFps, timeScaleArray2)[1];
        } else {
            getClipExportFormatInfo.renderFrameInsert = RenderExportSource.checkClipFrameInsert2(videoFps, videoFps, timeScaleArray2)[1];
        }
        // Denoise, AE and sharpen use the same per-clip rules as the project-level checks.
        getClipExportFormatInfo.enableDenoise = (videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise()) || videoParams.isBlockDenoise();
        getClipExportFormatInfo.enableAE = isAeEnable(videoParams);
        getClipExportFormatInfo.enableSharpen = isSharpenEnable(videoParams);
        getClipExportFormatInfo.enableBeautyFace = videoParams.getInsBeautyFaceParams().isOn();
        getClipExportFormatInfo.withProject = false;
        if (mProjectParams.isUseKMPStream()) {
            for (ITransitionMetaData transitionMetaData : mProjectParams.getTransitionMetaDataList()) {
                if (transitionMetaData instanceof KMPInvalidTransitionMetaData
                        && transitionMetaData.getType() == TransitionEffectType.None) {
                    continue;
                } else {
                    getClipExportFormatInfo.withProject = true;
                    break;
                }
            }
        } else {
            // A Lottie cut scene of type NONE counts as a transition here if it is also a
            // MeisheCutScene. getExportFormatInfo does not make that extra check.
            for (ICutScene cutScene : mProjectParams.getCutSceneList()) {
                if (cutScene instanceof LottieCutScene
                        && ((LottieCutScene) cutScene).getType() == LottieCutScene.Type.NONE
                        && !(cutScene instanceof MeisheCutScene)) {
                    continue;
                } else {
                    getClipExportFormatInfo.withProject = true;
                    break;
                }
            }
        }
        // The computed format is attached to the clip by setClipRenderFormat in
        // getRenderExportSource.
        return Export2.getClipRenderExportFormat(getClipExportFormatInfo);
    }

    /**
     * 8-bit clips return 0. 10-bit clips return 2 for named color space 3 or 4 and 1 otherwise;
     * for example, a 10-bit clip with space 4 gives 2.
     */
    private int getColorSettingRange(IVideoParams videoParams) {
        if (videoParams.getBitDepth() == 10) {
            int colorNamed = videoParams.getVideoNamedColorSpace();
            boolean enableFullRangePull = colorNamed == 3 || colorNamed == 4;
            return enableFullRangePull ? 2 : 1;
        } else {
            return 0;
        }
    }

    private void destroyMeicamBeautyRender() {

    }
}
