/*
 * Exports a multi-clip project to one video file through a render-export engine, optionally
 * reversing the result afterwards. The base task drives the lifecycle: beforeBMGExport checks
 * parameters, loads per-clip extra data and builds per-clip delegates, getOneExport assembles the
 * clips, background music, export settings and render callback, startBMGExport runs and retries
 * the export, and afterBMGExport runs an optional reverse pass. ProjectToVideoWrapper holds the
 * parameters and delegates and answers the engine's per-frame callbacks. When the export is
 * reversed, the engine first writes to a cache file, and VideoReverse then writes the final path.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.content.Context;
import android.os.Build;

import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ExporterAudioClip;
import com.melsatra.arvbmg.exporter.ExporterBGM;
import com.melsatra.arvbmg.exporter.ExporterClip;
import com.melsatra.arvbmg.exporter.OneExport;
import com.melsatra.arvbmg.exporter.OneRenderExport;
import com.melsatra.arvbmg.exporter.VideoReverse;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.graphicpath.insmedia.previewer2.BgmClipBuildConfig;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEffectType;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.IParamsConverter;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.FlashDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.IExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.params.AudioEffect;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoParamsExtKt;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.ICameraTransformProviderDecoration;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Most helpers here index mProjectParams.getVideoParamsList() by clip position and assume each
 * per-clip delegate list uses the same order. So createDelegates must run before getOneExport,
 * getBMGExportInfo or any render callback.
 */
public class ProjectToVideoTask extends SingleExportTask implements IExportToVideo {

    private final static MediaLogger sLogger = MediaLogger.getLogger(ProjectToVideoTask.class);
    /**
     * Tolerance used by isLessOrEqual and isGreaterOrEqual when treating two doubles as equal.
     */
    private final static double DOUBLE_MIN = 0.000001d;
    /**
     * Share of the overall progress given to the engine export when a reverse pass follows. The
     * reverse pass fills the remaining 0.1.
     */
    private final static double EXPORT_PROGRESS = 0.9d;

    private Context mContext;
    private IProjectParams mProjectParams;
    private IExportVideoParams mExportVideoParams;

    /**
     * Id created in getOneExport and used to register a codec reference, which startBMGExport
     * removes again after each attempt.
     */
    private int mCodecId;
    /**
     * Negative means the reverse pass has not reported progress yet. getProgress uses this to
     * choose which phase it is reporting.
     */
    private double mVideoReverseProgress = -1.0;
    /**
     * Set by stopExport and read by loadExtraInfo, startBMGExport and afterBMGExport to turn any
     * later step into the cancel result.
     */
    private boolean mIsCanceled;
    /**
     * Only created, cancelled and released inside synchronized (this) blocks, so stopExport and
     * releaseVideoReverse never race with its creation.
     */
    private VideoReverse mVideoReverse;

    private WatermarkDelegate mWatermarkDelegate;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CameraDelegate> mCameraDelegateList;
    private List<TransformDelegate> mTransformDelegateList;
    private List<IExtraViewDelegate> mExtraViewDelegateList;
    private List<MultiViewDelegate> mMultiViewDelegateList;
    private List<FlashDelegate> mFlashDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;

    private List<CutSceneDelegate> mCutSceneDelegateList;
    private List<TransitionDelegate> mTransitionDelegateList;

    /**
     * Receives the parameters in the constructor and the delegates in createDelegates. It then
     * computes the export size, clip render info and every per-frame answer passed back to the
     * engine.
     */
    private final ProjectToVideoWrapper mProjectToVideoWrapper;

    /**
     * Uses the given project and export parameter objects directly, so the 10-bit flag set below
     * is written onto the caller's export parameters.
     */
    public ProjectToVideoTask(int eventId, Context context, IProjectParams params,
                              IExportVideoParams exportVideoParams, ISingleExportListener exportListener) {
        super(eventId, exportListener);
        mContext = context;
        mProjectParams = params;
        mExportVideoParams = exportVideoParams;
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(mProjectParams));
        mProjectToVideoWrapper = new ProjectToVideoWrapper(mContext);
        mProjectToVideoWrapper.setParams(params, exportVideoParams);
    }

    /**
     * Wraps a single clip's parameters as a project and adjusts a clone() of the export
     * parameters, not the caller's object.
     */
    public ProjectToVideoTask(int eventId, Context context, IVideoParams params,
                              IExportVideoParams exportVideoParams, ISingleExportListener exportListener) {
        super(eventId, exportListener);
        mContext = context;
        mProjectParams = IParamsConverter.convertToProjectParams(params);
        mExportVideoParams = exportVideoParams.clone();
        int[] wh = new int[]{mExportVideoParams.getWidth(), mExportVideoParams.getHeight()};
        // The width and height pair is passed to switchValueIfNeeded together with the clip's
        // rotation flag. The two values it returns become the export width and height.
        wh = GeneralParamsUtils.switchValueIfNeeded(wh, GeneralParamsInnerUtils.isRotated2(params));
        mExportVideoParams.setWidth(wh[0]);
        mExportVideoParams.setHeight(wh[1]);
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(mProjectParams));
        mProjectToVideoWrapper = new ProjectToVideoWrapper(mContext);
        mProjectToVideoWrapper.setParams((mProjectParams), mExportVideoParams);
    }

    // 倒放时：导出占 0 ~ 0.9，倒放占 0.9 ~ 1
    @Override
    protected double getProgress() {
        // Example with reverse on: before the reverse pass reports, an engine progress of 0.5
        // gives 0.5 × 0.9 = 0.45. A reverse progress of 0.4 gives 0.9 + 0.4 × 0.1 = 0.94. Without
        // reverse, the engine progress is returned unchanged.
        if (mExportVideoParams.isReverse()) {
            if (mVideoReverseProgress < 0) {
                return mProgress * EXPORT_PROGRESS;
            } else {
                return EXPORT_PROGRESS + mVideoReverseProgress * (1d - EXPORT_PROGRESS);
            }
        }
        return mProgress;
    }

    @Override
    public void deleteExportFiles() {
        // Removes both the engine output and the final path. Without reverse, getExportPath
        // returns the final path, so both calls name the same file.
        FileUtils.fullDelete(new File(getExportPath()));
        FileUtils.fullDelete(new File(mExportVideoParams.getPath()));
    }

    @Override
    public void onResult(IExportTask.ExportResult result) {
        super.onResult(result);
    }

    @Override
    protected void onComplete(IOnCompletePostExecuteCallback callback) {
        super.onComplete(callback);
    }

    @Override
    protected GetOneExportResult getOneExport() {
        // A fresh id is taken on every call. startBMGExport can retry, so each attempt registers
        // and removes its own codec reference.
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder());
        // getBMGExportInfo reads mRenderOptionDelegateList and mWatermarkDelegate, so this must
        // run after createDelegates in beforeBMGExport.
        OneRenderExport oneRenderExport = new OneRenderExport(getExporterClips(), getExporterBGM(), getBMGExportInfo(), getRenderExportCallback());
        oneRenderExport.setAudioEffectClips(getAudioEffectClips());
        return new GetOneExportResult(oneRenderExport, null);
    }

    @Override
    protected ExportResult beforeBMGExport() {
        // Invalid export parameters end the task before any extra data is loaded.
        ExportResult errorResult = ExportTaskUtils.getErrorExportResultByExportVideoParams(mExportVideoParams);
        if (errorResult != null) {
            return errorResult;
        }
        // Loading runs before createDelegates, so stabilizer, decoration and extra data are
        // prepared when the delegates are built from the same clip parameters.
        int errCode = loadExtraInfo();
        if (errCode != 0) {
            // -31010 is what loadExtraInfo returns once cancelled. It maps to the same state 1,
            // -13017 result that the other cancel paths here return. Every other non-zero code
            // becomes a state 0 error.
            if (errCode == -31010) {
                return new ExportResult(1, -13017, null);
            } else {
                return new ExportResult(0, errCode, "load extra info failed!");
            }
        }
        createDelegates();
        return super.beforeBMGExport();
    }

    @Override
    public ExportResult startBMGExport() {
        // A state of 2 marks a finished export here, matching the result the reverse pass's
        // onFinish builds.
        ExportResult result = super.startBMGExport();
        // This runs before any flag below is changed, so the reference is removed with the same
        // decoder and encoder flags that were in effect for this attempt.
        ExportTaskUtils.removeCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder());
        if (result.getState() == 2) {
            return result;
        }
        // Checked only after a non-finished result, so a cancelled run reports cancellation
        // instead of an engine error.
        if (mIsCanceled) {
            return new ExportResult(1, -13017, null);
        }
        // 兼容性设置
        if (ExportTaskUtils.isExportFailForHardwareEncode(result)) {
            deleteExportFiles();
            sLogger.w("open hardware encoder failed, use software encoder instead!");
            mExportVideoParams.setUseSoftwareEncoder(true);
            sLogger.w("retry export");
            return startBMGExport();
        } else if (ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(result)) {
            deleteExportFiles();
            sLogger.t(new Exception("dual stream frame format is different, use software decoder instead!"));
            mExportVideoParams.setUseSoftwareDecoder(true);
            sLogger.w("retry export");
            return startBMGExport();
        }
        return result;
    }

    @Override
    protected ExportResult afterBMGExport(ExportResult lastResult) {
        // A failed or cancelled export skips the reverse pass. Its result is returned as is.
        if (lastResult.getErrorCode() != 0) {
            return lastResult;
        }
        if (!mExportVideoParams.isReverse()) {
            return super.afterBMGExport(lastResult);
        }
        // With reverse on, the engine wrote to the cache file from getExportPath. It is parsed
        // here to take its bitrate, frame rate, size and duration for the reverse encoder.
        VideoAsset videoAsset = AssetBridge.INSTANCE.createVideoAsset(getExportPath());
        boolean parseResult = videoAsset.parse(197149).parseResult;
        if (!parseResult) {
            // Returns state 0 with its own code if the intermediate file cannot be parsed, leaving
            // the final path unwritten.
            return new ExportResult(0, -13033, "parse video asset fail");
        }
        VideoReverse.PrepareOption prepareOption = new VideoReverse.PrepareOption();
        prepareOption.videoEncodeOption = new VideoReverse.PrepareOption.VideoEncodeOption();
        prepareOption.videoEncodeOption.bitrate = (int) videoAsset.bitrate();
        prepareOption.videoEncodeOption.mediaFileSize = videoAsset.getExtraInfoPos();
        prepareOption.videoEncodeOption.fps = videoAsset.videoFramerate();
        prepareOption.videoEncodeOption.width = videoAsset.videoWidth();
        prepareOption.videoEncodeOption.height = videoAsset.videoHeight();
        prepareOption.videoEncodeOption.isSpherical = videoAsset.isPanoramaFormat();
        prepareOption.videoEncodeOption.metadataMake = mExportVideoParams.getMetaDataMake();
        prepareOption.videoEncodeOption.metadataModel = mExportVideoParams.getMetaDataModel();
        prepareOption.videoEncodeOption.mX264EncodeOption = new VideoReverse.PrepareOption.VideoEncodeOption.X264EncodeOption();
        prepareOption.audioEncodeOption = new VideoReverse.PrepareOption.AudioEncodeOption();
        prepareOption.inputUrls = new String[]{getExportPath()};
        // The reverse pass reads the cache file and writes to the user's final path.
        prepareOption.outputUrl = mExportVideoParams.getPath();
        prepareOption.startSrcTimeMs = 0;
        // The duration is in seconds and converted to milliseconds, for example 12.5 s becomes
        // 12500 ms, so the whole clip is reversed.
        prepareOption.endSrcTimeMs = videoAsset.videoDurationS() * 1000;
        // Any earlier file at the output path is removed before the reverse starts.
        new File(prepareOption.outputUrl).delete();

        // The one-element array lets the callback set the result. The latch is counted down once,
        // by whichever of onError, onFinish or onCancel fires.
        ExportResult[] result = new ExportResult[1];
        CountDownLatch countDownLatch = new CountDownLatch(1);
        synchronized (this) {
            // stopExport sets mIsCanceled before entering the same lock. Either this check sees
            // the flag, or stopExport then finds mVideoReverse and cancels it.
            if (mIsCanceled) {
                return new ExportResult(1, -13017, null);
            }
            mVideoReverse = new VideoReverse(new VideoReverse.VideoReverseCallback() {
                @Override
                public ClipRenderInfo onGetClipRenderInfo() {
                    // Render settings are fixed for the reverse pass, with no filters.
                    ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
                    clipRenderInfo.setHwAccelFlags(13);
                    clipRenderInfo.setModelType(20);
                    clipRenderInfo.setContentMode(1);
                    clipRenderInfo.setImageLayout(0);
                    clipRenderInfo.setFilterInfos(new ClipRenderInfo.FilterInfo[0]);
                    return clipRenderInfo;
                }

                @Override
                public void onFrameRender(double time) {
                }

                @Override
                public void onProgress(double progress) {
                    // Stored before posting so that getProgress, called on the handler, switches
                    // to the reverse phase.
                    mVideoReverseProgress = progress;
                    sLogger.d("VideoReverse progress: " + progress);
                    // The listener is called on the callback handler's thread, not on the thread
                    // that reports reverse progress.
                    getCallbackHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mExportListener != null) {
                                mExportListener.onProgress(mEventId, (float) getProgress());
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorDomain, String errorInfo) {
                    sLogger.e("VideoReverse errorCode: " + errorCode + ", domain: " + errorDomain + ", description: " + errorInfo);
                    // The reverse error code and text are passed on as a state 0 result.
                    result[0] = new ExportResult(0, errorCode, errorInfo);
                    countDownLatch.countDown();
                }

                @Override
                public void onFinish() {
                    sLogger.i("VideoReverse onComplete");
                    // On success the intermediate cache file is deleted, leaving only the final
                    // output.
                    for (String entryUrl : prepareOption.inputUrls) {
                        File _file = new File(entryUrl);
                        _file.delete();
                    }
                    result[0] = new ExportResult(2, 0, null);
                    countDownLatch.countDown();
                }

                @Override
                public void onCancel() {
                    sLogger.i("VideoReverse onCancel");
                    result[0] = new ExportResult(1, -13017, null);
                    countDownLatch.countDown();
                }
            });
            // Reset before start so progress stays in the export phase until the first reverse
            // report, even on a second run.
            mVideoReverseProgress = -1.0;
            sLogger.e("VideoReverse start");
            mVideoReverse.start(prepareOption);
        }
        try {
            // Blocks until a terminal callback fires. If the wait is interrupted, result[0] may
            // still be null.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        releaseVideoReverse();
        // A missing result, for example after an interrupted wait, is reported as cancelled.
        return result[0] != null ? result[0] : new ExportResult(1, -13017, null);
    }

    @Override
    public void stopExport() {
        // The flag is set first so that loading steps, the reverse creation check and
        // startBMGExport all see the cancellation.
        mIsCanceled = true;
        // Asks every clip to stop stabilizer loading, which may be in progress inside
        // loadExtraInfo.
        cancelLoadExtraInfo();
        // The same lock as the creation in afterBMGExport, so a reverse created before this point
        // is always cancelled.
        synchronized (this) {
            if (mVideoReverse != null) {
                mVideoReverse.cancel();
            }
        }
        super.stopExport();
    }

    @Override
    public void releaseAll() {
        // Engine resources are released first, then the reverse pass and delegates. Finally the
        // stabilizer state of every clip is reset.
        super.releaseAll();
        releaseVideoReverse();
        destroyDelegates();
        resetStabilizer();
    }

    private void resetStabilizer() {
        // Null parameters, a null list and null entries are skipped, so this is a no-op for a
        // partly built task.
        if (mProjectParams == null) {
            return;
        }
        List<IVideoParams> paramsList = mProjectParams.getVideoParamsList();
        if (paramsList == null) {
            return;
        }
        for (IVideoParams params : paramsList) {
            if (params == null) {
                continue;
            }
            params.resetStabilizer();
        }
    }

    private void releaseVideoReverse() {
        // Releasing under the lock and clearing the field keeps stopExport from cancelling a
        // released instance. A second call does nothing.
        synchronized (this) {
            if (mVideoReverse != null) {
                mVideoReverse.release();
                mVideoReverse = null;
            }
        }
    }

    @Override
    public String logInfo() {
        String info = "";
        // The log line joins each clip's source URLs for the chosen quality with " && ", then adds
        // the output path.
        for (IVideoParams params : mProjectParams.getVideoParamsList()) {
            info += Arrays.toString(params.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " && ";
        }
        info += " ---> " + mExportVideoParams.getPath();
        return info;
    }

    @Override
    public int getGPUExpectWidth() {
        // Both expected GPU sizes come from GPUUtil, based on all project clips at the working URL
        // quality.
        return GPUUtil.getMaxGPUExpectWidth(mProjectParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectHeight() {
        return GPUUtil.getMaxGPUExpectHeight(mProjectParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    protected int getExportWidth() {
        // The export size comes from the wrapper, not straight from the export parameters.
        return mProjectToVideoWrapper.getExportWidth();
    }

    @Override
    protected int getExportHeight() {
        return mProjectToVideoWrapper.getExportHeight();
    }

    private String getExportPath() {
        // With reverse, the engine writes to a fixed file in a "videoReverse" folder under the
        // cache path. afterBMGExport turns that file into the final output.
        if (mExportVideoParams.isReverse()) {
            return FileUtils.createDirectoryIfNeeded(mExportVideoParams.getCachePath() + File.separator + "videoReverse")
                    + File.separator + "videoReverse" + ".mp4";
        }
        return mExportVideoParams.getPath();
    }

    // return code: 0 表示成功，-31010 表示被取消，其他值表示错误
    @Override
    public int loadExtraInfo() {
        // Steps run per clip in order: extra data, shared data, time-lapse and block-denoise data,
        // decoration prepare, stabilizer, optimization runnables. Each step runs only while not
        // cancelled and while ret is still 0, so the first failure skips every later step and
        // clip.
        List<IVideoParams> paramsList = mProjectParams.getVideoParamsList();
        int ret = 0;
        for (int index = 0; index < paramsList.size(); index++) {
            IVideoParams params = paramsList.get(index);
            // 加载 Extra 数据
            if (!mIsCanceled && ret == 0) {
                // -31012 is passed to each loader as its error code. Its meaning is defined in
                // LoadExtraUtils.
                ret = LoadExtraUtils.loadExtraData(params, getClass().getSimpleName(), -31012);
            }

            if (!mIsCanceled && ret == 0) {
                ret = LoadExtraUtils.initSharedAAAData(mProjectParams, params, getClass().getSimpleName(), -31012);
            }

            // 加载 TimeLapseData
            if (!mIsCanceled && ret == 0 && params.isBlockDenoise()) {
                ret = LoadExtraUtils.loadTimeLapseData(params, getClass().getSimpleName(), -31012);
            }

            if (!mIsCanceled && ret == 0 && params.isBlockDenoise()) {
                ret = params.createBlockDenoiseData();
            }

            // 初始化 view decoration 数据
            if (!mIsCanceled && ret == 0) {
                // Decorations are prepared in list order. The loop stops at the first non-zero
                // return, which then blocks the remaining steps.
                List<IViewDecoration> decorationList = params.getViewDecorationList();
                for (IViewDecoration viewDecoration : decorationList) {
                    ret = viewDecoration.prepare(params);
                    if (ret != 0) {
                        break;
                    }
                }
            }

            // 加载 Stabilizer Data
            if (!mIsCanceled && ret == 0) {
                // The index is copied into a final local so the progress lambda can log which clip
                // is loading.
                final int clipIndex = index;
                ret = LoadExtraUtils.loadStabilizerForExport(params, (currentLoadDeriveFrameCount, allDeriveFrameCount) -> {
                    sLogger.d("clipIndex: " + clipIndex + " onStabilizerLoadProgress: " + currentLoadDeriveFrameCount + " / " + allDeriveFrameCount);
                }, getClass().getSimpleName(), -31011, -31012, params.getFps(), true);
            }

            // 执行初始化配置的 OptimizationRunnables
            if (!mIsCanceled && ret == 0) {
                if (params.getOptimizationRunnableList() != null) {
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    // A copy of the list is iterated, so changes made to the original while a
                    // runnable runs do not affect this loop. The paramsMap is shared by all
                    // runnables of one clip.
                    List<IOptimizationRunnable> optimizationRunnableList = new ArrayList<>(params.getOptimizationRunnableList());
                    for (IOptimizationRunnable optimizationRunnable : optimizationRunnableList) {
                        ret = optimizationRunnable.run(paramsMap);
                        if (ret != 0) {
                            break;
                        }
                    }
                }
            }
        }
        // Cancellation wins over any error code, so a cancelled load always returns -31010. An
        // empty clip list returns 0.
        if (mIsCanceled) {
            return -31010;
        }
        return ret;
    }

    private void cancelLoadExtraInfo() {
        // Called from stopExport. It only asks each clip to stop loading its stabilizer.
        List<IVideoParams> paramsList = mProjectParams.getVideoParamsList();
        for (IVideoParams params : paramsList) {
            params.cancelStabilizer();
        }
    }

    //region ================== 代理相关 ==================
    private void createDelegates() {
        // 水印代理
        mWatermarkDelegate = new WatermarkDelegate(mProjectParams);

        // One RenderOptionDelegate per clip, in clip order. getBMGExportInfo reads it by the same
        // index.
        mRenderOptionDelegateList = new ArrayList<>();
        for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
            IVideoParams params = mProjectParams.getVideoParamsList().get(index);
            mRenderOptionDelegateList.add(new RenderOptionDelegate(params, params,
                    params.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType())));
        }

        mCameraDelegateList = new ArrayList<>();
        mTransformDelegateList = new ArrayList<>();
        mExtraViewDelegateList = new ArrayList<>();
        mMultiViewDelegateList = new ArrayList<>();
        mFlashDelegateList = new ArrayList<>();
        mCropViewRectDelegateList = new ArrayList<>();

        // Camera, transform, extra-view, multi-view and crop lists get exactly one entry per clip,
        // so they stay aligned with the clip index.
        for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
            // Camera 代理
            CameraDelegate cameraDelegate = new CameraDelegate();
            cameraDelegate.setCameraParams(videoParams);
            mCameraDelegateList.add(cameraDelegate);

            // Stays null when the camera is not supported. The null is still added to the list
            // below to keep indices aligned.
            TransformDelegate transformDelegate = null;
            if (cameraDelegate.supportCamera()) {
                // The list entry at index is the cameraDelegate just added, so these calls
                // configure that delegate.
                mCameraDelegateList.get(index).setCameraController(mCameraDelegateList.get(index).createCameraController());
                mCameraDelegateList.get(index).setApplyCameraConstraint(false);
                mCameraDelegateList.get(index).updateCameraAspectIfNeeded();
                // Transform 代理
                transformDelegate = new TransformDelegate();
                transformDelegate.setTransformParams(VideoParamsExtKt.toTransformDelegateParams((videoParams)),
                        new IStatePointProvider.IRecordCallbackPrepareCallback() {
                            @Override
                            public void loadStabilizer() {
                                videoParams.setNeedStabilizer(true);
                                // The delegate can ask for stabilizer data later. The clip is then
                                // flagged and loaded with the same codes used in loadExtraInfo.
                                LoadExtraUtils.loadStabilizerForExport(videoParams, null, getClass().getSimpleName(), -31011, -31012, videoParams.getFps(), true);
                            }
                        });
                transformDelegate.prepared();
                mTransformDelegateList.add(transformDelegate);
            } else {
                mTransformDelegateList.add(null);
            }

            // Called even when transformDelegate is null. The bound provider then returns null for
            // every render time.
            bindCameraTransformProvider(videoParams, transformDelegate);

            // Extra View 代理
            IExtraViewDelegate extraViewDelegate = new ExtraViewDelegate();
            extraViewDelegate.setExtraViewParams(videoParams);
            extraViewDelegate.init(videoParams, null, true);
            mExtraViewDelegateList.add(extraViewDelegate);

            // Flash delegates are added only when flash is applied. This list is not indexed by
            // clip and may stay empty.
            if (mExportVideoParams.isApplyFlash()) {
                // Flash 代理
                FlashDelegate flashDelegate = new FlashDelegate();
                flashDelegate.setFlashParams(videoParams);
                flashDelegate.initFlash();
                mFlashDelegateList.add(flashDelegate);
            }

            final int currentIndex = index;
            // Multi View 代理
            MultiViewDelegate multiViewDelegate = new MultiViewDelegate();
            // The normal-point provider for this clip reads the camera and clip lists by index
            // when called, not when it is created.
            multiViewDelegate.setMultiViewParams(videoParams, videoParams, getNormalPointProvider(currentIndex));
            // Only clips that contain multi-view get initialised, at time 0.0 with the clip's
            // current camera controller and a new one.
            if (multiViewDelegate.containsMultiView()) {
                multiViewDelegate.init(0.0, cameraDelegate.getCameraController(), cameraDelegate.createCameraController());
            }
            mMultiViewDelegateList.add(multiViewDelegate);

            // 裁切窗口代理
            CropViewRectDelegate cropViewRectDelegate = new CropViewRectDelegate();
            cropViewRectDelegate.setCropViewRectParams(videoParams);
            mCropViewRectDelegateList.add(cropViewRectDelegate);
        }

        // Cut scene and transition lists are handed over empty. Nothing in this task adds to them.
        mCutSceneDelegateList = new ArrayList<>();
        mTransitionDelegateList = new ArrayList<>();
        mProjectToVideoWrapper.setDelegates(mWatermarkDelegate, mRenderOptionDelegateList, mCameraDelegateList,
                mTransformDelegateList, mExtraViewDelegateList, mCutSceneDelegateList, mTransitionDelegateList, mMultiViewDelegateList,
                mFlashDelegateList, mCropViewRectDelegateList);
    }

    /**
     * Each camera-transform decoration gets a provider that asks this clip's TransformDelegate for
     * the transform at the render time, passed as both time arguments.
     */
    private void bindCameraTransformProvider(IVideoParams videoParams, TransformDelegate transformDelegate) {
        if (videoParams == null || videoParams.getViewDecorationList() == null) {
            return;
        }
        for (IViewDecoration decoration : videoParams.getViewDecorationList()) {
            if (decoration instanceof ICameraTransformProviderDecoration) {
                ((ICameraTransformProviderDecoration) decoration).setCameraTransformProvider(
                        renderTime -> transformDelegate != null ? transformDelegate.getTransform(renderTime, renderTime) : null
                );
            }
        }
    }

    /**
     * Run from destroyDelegates so decorations stop holding providers bound to this task's
     * delegates.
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

    private PlayStateUtils.INormalPointProvider getNormalPointProvider(final int index) {
        return (time, sourcePoint) -> {
            // Returns null if the delegates or clip list no longer cover this index, for example
            // after the task was torn down.
            if (mCameraDelegateList == null || mCameraDelegateList.size() <= index) {
                return null;
            }
            if (mProjectParams == null || mProjectParams.getVideoParamsList().size() <= index) {
                return null;
            }
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
            StatePoint distanceVector;
            // With a source point, its clone keeps the source's distance and fov and only takes
            // the new time.
            if (sourcePoint != null) {
                distanceVector = sourcePoint.clone();
                distanceVector.time = time;
                distanceVector.distance = sourcePoint.distance;
                distanceVector.fov = sourcePoint.fov;
            } else {
                // Without a source point, distance and fov come from the clip's constraint
                // defaults if it has one. Otherwise they are left at the new StatePoint's initial
                // values.
                distanceVector = new StatePoint();
                distanceVector.time = time;
                if (videoParams.getConstraint() != null) {
                    distanceVector.distance = videoParams.getConstraint().getDefaultDistance();
                    distanceVector.fov = videoParams.getConstraint().getDefaultFov();
                }
            }
            return distanceVector;
        };
    }

    private void destroyDelegates() {
        // Only camera providers and flash delegates are torn down here. The other delegate lists
        // keep their references.
        clearCameraTransformProviders();
        if (mFlashDelegateList != null) {
            for (FlashDelegate flashDelegate : mFlashDelegateList) {
                flashDelegate.destroy();
            }
            mFlashDelegateList = null;
        }
    }
    //endregion

    private ExporterClip[] getExporterClips() {
        // One exporter clip per project clip, in the same order as the render callbacks' index.
        ExporterClip[] result = new ExporterClip[mProjectParams.getVideoParamsList().size()];
        for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
            IVideoParams params = mProjectParams.getVideoParamsList().get(index);
            PlaybackParams playbackParams = params.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType());
            long cutSceneProjectDuration = 0;
            // KMPStream 模式更新 Duration 逻辑
            if (mProjectParams.isUseKMPStream()) {
                // A clip gets the duration of the transition (KMP stream) or cut scene stored at
                // its own index, but only while its index is below that list's size minus one. For
                // example, with a list of 3 entries, clips 0 and 1 get a duration and every later
                // clip gets 0.
                if (index < (mProjectParams.getTransitionMetaDataList().size() - 1)) {
                    cutSceneProjectDuration = TransitionDelegate.Companion.getTransitionDuration(mProjectParams.getTransitionMetaDataList().get(index));
                }
            } else {
                if (index < (mProjectParams.getCutSceneList().size() - 1)) {
                    cutSceneProjectDuration = CutSceneDelegate.getCutSceneDuration(mProjectParams.getCutSceneList().get(index));
                }
            }
            // The true argument and the per-clip fps are passed to the builder, together with the
            // clip's track count and reverse flag for the chosen quality.
            result[index] = BMGUtils.prepareExporterClip(
                    playbackParams.urls,
                    params.isVideo(),
                    params.getDurationInMs(),
                    params.isHasAudio(),
                    params.getSourceVolume(),
                    params.getSpeedSectionList(),
                    params.getSpeedFactor(),
                    params.getTrimStart(),
                    params.getTrimEnd(),
                    cutSceneProjectDuration,
                    params.getExtraInfoPos(),
                    params.getFrameCount(),
                    true,
                    (float) params.getFps(),
                    params.getAudioMode(),
                    playbackParams.videoTrackCount,
                    playbackParams.videoTrackReverse
            );
        }

        return result;
    }

    private ExporterBGM getExporterBGM() {
        // A single BGM track takes precedence over the BGM clip list when present.
        if (mProjectParams.containsBgmData()) {
            return new ExporterBGM(BMGUtils.prepareExporterAudioClip(
                    mProjectParams.getBgmUrl(),
                    mProjectParams.getBgmWeight(),
                    mProjectParams.getBgmOffset(),
                    mProjectParams.getBgmRange(),
                    true
            ));
        }
        BgmClipBuildConfig[] bgmClipBuilderConfigs = BMGUtils.prepareBgmClipBuildConfig(mProjectParams.getBgmClipList());
        if (bgmClipBuilderConfigs != null) {
            return new ExporterBGM(bgmClipBuilderConfigs, mProjectParams.getBgmClipWeight());
        } else {
            // No BGM at all is passed to the engine as null.
            return null;
        }
    }

    private BMGExportInfo getBMGExportInfo() {
        // Starts true, so an empty clip list counts as all panorama. It turns false at the first
        // clip that would not export as panorama.
        boolean isAllVideoClipPanorama = true;
        for (int i = 0; i < mProjectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(i);
            RenderOptionDelegate delegate = mRenderOptionDelegateList.get(i);
            if (!ExportTaskUtils.isExportPanorama(videoParams.getFileType(), videoParams.isPowerPanoMode(), delegate.getRenderModelType(mExportVideoParams.getRenderModelType()).getType())) {
                isAllVideoClipPanorama = false;
                break;
            }
        }

        // Time scales are built per clip, so getExportFormatInfo and isCopyHwAccel can look them
        // up by clip index.
        ExporterClip.ExporterTimeScale[][] timeScales = new ExporterClip.ExporterTimeScale[mProjectParams.getVideoParamsList().size()][];

        for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
            IVideoParams params = mProjectParams.getVideoParamsList().get(index);
            // Image clips get no time scale. Frame-insert checks then use the export rate as the
            // clip rate.
            if (!params.isVideo()) {
                timeScales[index] = null;
                continue;
            }
            String[] urls = params.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls;
            long cutSceneProjectDuration = 0;
            // KMPStream 模式更新 Duration 逻辑
            if (mProjectParams.isUseKMPStream()) {
                if (index < (mProjectParams.getTransitionMetaDataList().size() - 1)) {
                    cutSceneProjectDuration = TransitionDelegate.Companion.getTransitionDuration(mProjectParams.getTransitionMetaDataList().get(index));
                }
            } else {
                if (index < (mProjectParams.getCutSceneList().size() - 1)) {
                    cutSceneProjectDuration = CutSceneDelegate.getCutSceneDuration(mProjectParams.getCutSceneList().get(index));
                }
            }
            timeScales[index] = BMGUtils.prepareVideoExporterClipTimeScale(urls,
                    params.isVideo(),
                    params.getDurationInMs(),
                    params.isHasAudio(),
                    params.getSourceVolume(),
                    params.getSpeedSectionList(),
                    params.getSpeedFactor(),
                    params.getTrimStart(),
                    params.getTrimEnd(),
                    cutSceneProjectDuration,
                    params.getExtraInfoPos(),
                    params.getFrameCount(),
                    true,
                    mExportVideoParams.getFps());
        }

        double exportFps;
        // Project exports use 30 fps for frame-insert and hardware-copy decisions. The export info
        // itself still receives mExportVideoParams.getFps().
        if (mExportVideoParams.isProject()) {
            exportFps = 30.0;
        } else {
            exportFps = mExportVideoParams.getFps();
        }
        BMGExportInfo bmgExportInfo;
        // Hardware copy is used when the device check matches or when any clip needs it. The
        // export format is chosen from the per-clip frame-insert, HDR, denoise, transition and
        // dashboard flags.
        bmgExportInfo = new BMGExportInfo(
                getExportPath(),
                mProjectParams.getCacheCutSceneProjectPath(),
                getExportWidth(),
                getExportHeight(),
                mExportVideoParams.getBitrate(),
                mExportVideoParams.getFps(),
                mExportVideoParams.isTurnBack(),
                isAllVideoClipPanorama,
                mExportVideoParams.isProject(),
                false,
                mExportVideoParams.getMp4Type(),
                mExportVideoParams.getMetaDataMake(),
                mExportVideoParams.getMetaDataModel(),
                null,
                mExportVideoParams.getPriorityFpsNum(),
                mExportVideoParams.getPriorityFpsDen(),
                mExportVideoParams.isUseSoftwareDecoder(),
                mExportVideoParams.isUseSoftwareEncoder(),
                mExportVideoParams.isEnable10bitDepth(),
                "veryfast",
                mExportVideoParams.isUseSoftwareEncoder() ? "baseline" : "",
                "zerolatency",
                1,
                0,
                false,
                false,
                true,
                isForcedToCopyHwAccel() || isCopyHwAccel(exportFps, timeScales),
                false,
                mExportVideoParams.getStarrySkyK(),
                -1,
                false,
                mExportVideoParams.getSequentialTimeScaleFactor(),
                OneExport.getExportFormat(getExportFormatInfo(exportFps, timeScales)),
                0,
                mExportVideoParams.getStarTailLength(),
                mExportVideoParams.isStarPano(),
                mExportVideoParams.getStarImageWidth(),
                mExportVideoParams.getStarImageHeight(),
                0.8f
        );
        boolean hasSlowSpeed = false;
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            List<SpeedSection> speedSectionList = videoParams.getSpeedSectionList();
            if (speedSectionList != null) {
                for (SpeedSection speedSection : speedSectionList) {
                    // A clip counts as slowed when any speed section is slower than the clip's own
                    // speed factor. For example, factor 1.0 with a 0.5 section is slowed. The
                    // outer loop stops at the first such clip.
                    if (speedSection.getSpeed() < videoParams.getSpeedFactor()) {
                        hasSlowSpeed = true;
                        break;
                    }
                }
                if (hasSlowSpeed) {
                    break;
                }
            }
        }
        // Edge info is set only for slowed projects where the wrapper asks for it. The wrapper is
        // told either way so its state matches this export.
        if (hasSlowSpeed && mProjectToVideoWrapper.needSetEdgeInfo()) {
            int[] edgeInfo = ExportTaskUtils.getFrameInterpolationEdges(getExportWidth(), getExportHeight());
            sLogger.d("setEdgeInfo: " + Arrays.toString(edgeInfo));
            bmgExportInfo.setEdgeInfo(edgeInfo[0], edgeInfo[1], edgeInfo[2], edgeInfo[3]);
            mProjectToVideoWrapper.setHasSetEdgeInfo(true);
        } else {
            mProjectToVideoWrapper.setHasSetEdgeInfo(false);
        }
        if (mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark())) {
            ImageAsset watermarkAsset = AssetBridge.INSTANCE.createImageAsset(mProjectParams.getWatermarkResourcesPath());
            // The watermark image is parsed first. If parsing fails, the failure is logged and the
            // export goes on without a watermark.
            boolean r = watermarkAsset.parse(256).parseResult;
            if (r) {
                // The rectangle is computed from the export size and the image size. Its four
                // floats are truncated to ints for the export info.
                float[] xywh = mWatermarkDelegate.getWatermarkRect(getExportWidth(), getExportHeight(), watermarkAsset.getWidth(), watermarkAsset.getHeight(), false);
                bmgExportInfo.setWaterMark((int) xywh[0], (int) xywh[1], (int) xywh[2], (int) xywh[3],
                        mProjectParams.getWatermarkResourcesPath(), 0.0);
            } else {
                sLogger.t(new RuntimeException("watermark parse failed"));
            }
        }
        return bmgExportInfo;
    }

    private OneExport.GetExportFormatInfo getExportFormatInfo(double exportFps, ExporterClip.ExporterTimeScale[][] timeScales) {
        OneExport.GetExportFormatInfo getExportFormatInfo = new OneExport.GetExportFormatInfo();
        getExportFormatInfo.exportWidth = getExportWidth();
        getExportFormatInfo.exportHeight = getExportHeight();
        // Each flag is true when at least one clip satisfies it. Index 0 of checkClipFrameInsert's
        // result is the original-frame insert and index 1 is the render-frame insert.
        getExportFormatInfo.orginalFrameInsert = checkIsHasVideoParamsTrue((index, videoParams) -> {
            if (videoParams.isVideo()) {
                return ExporterClip.checkClipFrameInsert(videoParams.getFps(), exportFps, timeScales[index])[0];
            } else {
                return ExporterClip.checkClipFrameInsert(exportFps, exportFps, timeScales[index])[0];
            }
        });
        getExportFormatInfo.renderFrameInsert = checkIsHasVideoParamsTrue((index, videoParams) -> {
            if (videoParams.isVideo()) {
                return ExporterClip.checkClipFrameInsert(videoParams.getFps(), exportFps, timeScales[index])[1];
            } else {
                return ExporterClip.checkClipFrameInsert(exportFps, exportFps, timeScales[index])[1];
            }
        });
        // HDR, super night, denoise and dashboard flags follow the same any-clip rule. Sequence
        // denoise counts only when the export applies it, and block denoise always counts.
        getExportFormatInfo.enableHdr = checkIsHasVideoParamsTrue((index, videoParams) -> videoParams.isHDREnabled());
        getExportFormatInfo.enableSuperNight = checkIsHasVideoParamsTrue((index, videoParams) -> videoParams.isSuperNight());
        getExportFormatInfo.enalbeDenoise = checkIsHasVideoParamsTrue((index, videoParams) -> (videoParams.isDenoise() && mExportVideoParams.isApplySequenceDenoise()) || videoParams.isBlockDenoise());
        getExportFormatInfo.withProject = false;
        // withProject is true when any transition or cut scene is not a Lottie one of type None.
        // Any non-Lottie entry sets it, and an empty list leaves it false.
        if (mProjectParams.isUseKMPStream()) {
            for (ITransitionMetaData transitionMetaData : mProjectParams.getTransitionMetaDataList()) {
                if (transitionMetaData instanceof LottieTransition) {
                    if (((LottieTransition) transitionMetaData).getType() == TransitionEffectType.None) {
                        continue;
                    }
                }
                getExportFormatInfo.withProject = true;
                break;
            }
        } else {
            for (ICutScene cutScene : mProjectParams.getCutSceneList()) {
                if (cutScene instanceof LottieCutScene) {
                    if (((LottieCutScene) cutScene).getType() == LottieCutScene.Type.NONE) {
                        continue;
                    }
                }
                getExportFormatInfo.withProject = true;
                break;
            }
        }
        getExportFormatInfo.isTurnBack = mExportVideoParams.isTurnBack();
        getExportFormatInfo.enableX264Encode = mExportVideoParams.isUseSoftwareEncoder();
        // The extra-view list is indexed by clip, so this relies on createDelegates having filled
        // it for every clip.
        getExportFormatInfo.hasDashBoard = checkIsHasVideoParamsTrue((index, videoParams) -> mExtraViewDelegateList.get(index).containsDataForExport());
        return getExportFormatInfo;
    }

    private boolean isForcedToCopyHwAccel() {
        // Forced only when both the model and device names, lower-cased, contain the given
        // identifiers.
        return Build.MODEL.toLowerCase(Locale.ENGLISH).contains("RMX3031".toLowerCase(Locale.US))
                && Build.DEVICE.toLowerCase(Locale.ENGLISH).contains("RMX3031CN".toLowerCase(Locale.US));
    }

    private boolean isCopyHwAccel(double exportFps, ExporterClip.ExporterTimeScale[][] timeScales) {
        // True when any clip's frame-insert result and render info call for a hardware copy.
        // Render info is taken from the wrapper's KMP-stream or classic path.
        return checkIsHasVideoParamsTrue((index, videoParams) -> {
            OneExport.GetCopyHwAccelInfo getCopyHwAccelInfo = new OneExport.GetCopyHwAccelInfo();
            if (videoParams.isVideo()) {
                getCopyHwAccelInfo.orginalFrameInsert = ExporterClip.checkClipFrameInsert(videoParams.getFps(), exportFps, timeScales[index])[0];
            } else {
                getCopyHwAccelInfo.orginalFrameInsert = ExporterClip.checkClipFrameInsert(exportFps, exportFps, timeScales[index])[0];
            }
            if (mProjectParams.isUseKMPStream()) {
                getCopyHwAccelInfo.mClipRenderInfo = mProjectToVideoWrapper.getClipRenderInfoWithKMPStream(index, null, false);
            } else {
                getCopyHwAccelInfo.mClipRenderInfo = mProjectToVideoWrapper.getClipRenderInfo(index, null, false);
            }
            return OneExport.isCopyHwAccel(getCopyHwAccelInfo);
        });
    }

    private boolean checkIsHasVideoParamsTrue(ProjectToVideoTask.Function function) {
        // Stops at the first clip for which the check returns true. An empty clip list gives
        // false.
        for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
            IVideoParams params = mProjectParams.getVideoParamsList().get(index);
            if (function.apply(index, params)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per-clip predicate used by checkIsHasVideoParamsTrue. It receives the clip index so it can
     * read index-aligned arrays and lists.
     */
    private interface Function {
        boolean apply(int index, IVideoParams videoParams);
    }

    private OneRenderExport.RenderExportCallback getRenderExportCallback() {
        OneRenderExport.RenderExportCallback exportCallback = new RenderExportCallbackImpl();
        // The plain callback is wrapped by JniCallbackWrapperUtils before the engine gets it.
        return JniCallbackWrapperUtils.wrapOneRenderExportRenderExportCallback(exportCallback);
    }

    /**
     * Every engine callback is passed to the wrapper with the same arguments. Clip-level calls use
     * the clip index, and onGetClipRenderInfo passes false as its second argument.
     */
    private class RenderExportCallbackImpl implements OneRenderExport.RenderExportCallback {

        @Override
        public ClipRenderInfo onGetClipRenderInfo(int index) {
            return mProjectToVideoWrapper.onGetClipRenderInfo(index, false);
        }

        @Override
        public void onFrameRender(int index, double renderTime, double hdrOffset, double presentTime, double currentIPTS, int clipIndex, boolean isRenderLayerTrack) {
            mProjectToVideoWrapper.onFrameRender(index, renderTime, hdrOffset, presentTime, currentIPTS, clipIndex, isRenderLayerTrack);
        }

        @Override
        public void onCutSceneFrameRender(int currentFrameIndex, double renderTime, double hdrOffset, double presentTime, double currentIPTS, double currentAbsTime, int clipIndex, double fromMediaTime, double toMediaTime, double fromSrcTime, double toSrcTime, double currentSpeed) {
            mProjectToVideoWrapper.onCutSceneFrameRender(currentFrameIndex, renderTime, hdrOffset, presentTime, currentIPTS, currentAbsTime, clipIndex, fromMediaTime, toMediaTime, fromSrcTime, toSrcTime, currentSpeed);
        }

        @Override
        public BMGSessionRender.LottieSetupInfo onLottieSetup(int index, int currentFrameIndex, double renderTime, double hdrOffset, double presentTime, double currentAbsTime) {
            return mProjectToVideoWrapper.onLottieSetup(index, currentFrameIndex, renderTime, hdrOffset, presentTime, currentAbsTime);
        }

        @Override
        public LottieUpdateInfo onLottieUpdate(int index, int currentFrameIndex, double renderTime, double hdrOffset, double presentTime) {
            return mProjectToVideoWrapper.onLottieUpdate(index, currentFrameIndex, renderTime, hdrOffset, presentTime);
        }

        @Override
        public BlendImageInfo onTrackFlash(int index, double renderTime, double hdrOffset, double presentTime) {
            return mProjectToVideoWrapper.onTrackFlash(index, renderTime, hdrOffset, presentTime);
        }

        @Override
        public ViewRect onViewRect(int index, double renderTime, double hdrOffset, double presentTime) {
            return mProjectToVideoWrapper.onViewRect(index, renderTime, hdrOffset, presentTime);
        }

        @Override
        public SkySegment onSkySegmentSetup() {
            return mProjectToVideoWrapper.onSkySegmentSetup();
        }

        @Override
        public ResourceManagerInterface onResourceManagerSetup(int index) {
            return mProjectToVideoWrapper.onResourceManagerSetup(index);
        }

        @Override
        public BlockDenoiseData onBlockDenoiseDataSetup(int index) {
            return mProjectToVideoWrapper.onBlockDenoiseDataSetup(index);
        }

        @Override
        public DashBoardImage onGetDashboard(int index, double renderTime, double hdrOffset, double presentTime) {
            return mProjectToVideoWrapper.onGetDashboard(index, renderTime, hdrOffset, presentTime);
        }

        @Override
        public boolean onMultiviewFrameRender(int index, double renderTime, double hdrOffset, double presentTime, double currentIPTS) {
            return mProjectToVideoWrapper.onMultiviewFrameRender(index, renderTime, hdrOffset, presentTime, currentIPTS);
        }

        @Override
        public Matrix4f onSkyMirrorRender(int index, double renderTime, double hdrOffset, double presentTime, double currentIPTS) {
            return mProjectToVideoWrapper.onSkyMirrorRender(index, renderTime, hdrOffset, presentTime, currentIPTS);
        }

        @Override
        public MultiViewRectInfo onUpdateMultiviewInfo(int index, double renderTime, double hdrOffset, double presentTime, double currentIPTS) {
            return mProjectToVideoWrapper.onUpdateMultiviewInfo(index, renderTime, hdrOffset, presentTime, currentIPTS);
        }
    }

    private ExporterAudioClip[] getAudioEffectClips() {
        List<ExporterAudioClip> exporterAudioClips = new ArrayList<>();
        for (int index = 0; index < mProjectParams.getVideoParamsList().size(); index++) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(index);
            List<AudioEffect> audioEffects = videoParams.getAudioEffectList();
            if (audioEffects != null && audioEffects.size() > 0) {
                // Effect times are shifted by the media time at the clip's trim start. A trim
                // start of -1 or less counts as 0.
                double clipBeginMediaTime = PlayUtils.convertSrcTimeToMediaTime(mProjectParams, index, videoParams.getTrimStart() > -1.0 ? videoParams.getTrimStart() : 0);
                for (int i = 0; i < audioEffects.size(); i++) {
                    AudioEffect audioEffect = audioEffects.get(i);
                    // Duration is the effect range end minus start, and the start is the range
                    // start plus the clip's begin time. For example, begin 5000 and range [1000,
                    // 3000] give a duration of 2000 starting at 6000.
                    exporterAudioClips.add(new ExporterAudioClip(audioEffect.getAudioFileUrl(), audioEffect.getWeight(),
                            audioEffect.isRepeat(), 0,
                            (long) (audioEffect.getMediaTimeRange()[1] - audioEffect.getMediaTimeRange()[0]),
                            (long) (audioEffect.getMediaTimeRange()[0] + clipBeginMediaTime)));
                }
            }
        }
        return exporterAudioClips.toArray(new ExporterAudioClip[0]);
    }

    @Override
    protected void onDestoryGlResource(NativeGlListner.CallerType type) {
        super.onDestoryGlResource(type);
        // The base class releases its GL resources before the wrapper releases its own.
        mProjectToVideoWrapper.onDestoryGlResource(type);
    }

    @Override
    protected int onDrawToTexture(NativeGLFilter.TextureInfo[] src, NativeGlListner.CallerType type) {
        // The wrapper may draw itself or call the fallback, which uses the base drawing with only
        // the source textures and caller type. The LUT and ARGB infos are not used.
        return mProjectToVideoWrapper.onDrawToTexture(src, type, (srcInfo, callerType, lutRenderInfo, argbRenderInfo) -> super.onDrawToTexture(srcInfo, callerType));
    }

    private boolean isLessOrEqual(double d0, double d1) {
        // Within the 0.000001 tolerance, values count as equal. For example, 1.0000005 is less
        // than or equal to 1.0 here.
        return d0 < d1 || Math.abs(d0 - d1) < DOUBLE_MIN;
    }

    private boolean isGreaterOrEqual(double d0, double d1) {
        return d0 > d1 || Math.abs(d0 - d1) < DOUBLE_MIN;
    }

    @Override
    protected String getParamsInfo() {
        // The text is the task name followed by both parameter objects as JSON from getParamsGson.
        StringBuilder builder = new StringBuilder();
        builder.append("ProjectToVideoTask").append("\n");
        Gson gson = getParamsGson();
        builder.append(gson.toJson(mProjectParams)).append("\n");
        builder.append(gson.toJson(mExportVideoParams));
        return builder.toString();
    }

}
