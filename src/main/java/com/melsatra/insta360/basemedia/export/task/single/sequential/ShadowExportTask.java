/*
 * Exports a sequential video that combines a ShandowClone result with frames from the work, in two
 * phases. The preparation phase loads extra data, the stabilizer and any optimization runnables.
 * It then initializes the ShandowClone with the track targets, seeks a frame exporter to each
 * timestamp the clone returns, and feeds it one frame per timestamp, with progress running up to
 * 0.15. The render phase rewinds to mStartTime, and the sequential callback hands out frames paced
 * by fps until mEndTime, moving progress from 0.15 to 1. The clone and the frame exporter are
 * created under the task lock, which onFrameRender also holds while pulling frames.
 */
package com.melsatra.insta360.basemedia.export.task.single.sequential;

import com.melsatra.arvbmg.exporter.BMGSequentialExporter;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.exporter.SequentialFrameInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.shandowclone.ShandowClone;
import com.melsatra.arvbmg.shandowclone.ShandowCloneCfg;
import com.melsatra.arvbmg.shandowclone.ShandowCloneExportInfo;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.FrameExporterWrapper;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.params.video.ShadowExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.IParamsConverter;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ShadowExportTask extends SequentialExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ShadowExportTask.class);

    private ShadowExportVideoParams mExportVideoParams;
    private IVideoParams mVideoParams;
    private IShadowExportListener mShadowExportListener;
    private ShandowClone mShandowClone;
    private FrameExporterWrapper mFrameExporter;
    /**
     * Millisecond range of the export: mStartTime is the first track target's timestamp, and
     * mEndTime is the last timestamp returned by inputTrackTargets; both stay 0 until set.
     */
    private long mStartTime, mEndTime;
    /**
     * Spans 0 to 0.15 during shadow preparation and 0.15 to 1 during rendering.
     */
    private double mProgress;

    public ShadowExportTask(int eventId, IVideoParams videoParams, ShadowExportVideoParams params, ShadowExportTask.IShadowExportListener listener) {
        super(eventId, IParamsConverter.convertToProjectParams(videoParams), params, listener);
        mVideoParams = videoParams;
        mExportVideoParams = params;
        mShadowExportListener = listener;
        // With an empty target list mStartTime stays 0, and startProcessShadowClone later returns
        // -13029.
        if (!mExportVideoParams.getTrackTargetList().isEmpty()) {
            mStartTime = mExportVideoParams.getTrackTargetList().get(0).timestamp;
        }
    }

    @Override
    public void deleteExportFiles() {
        // Only the output file is deleted here; the shadow cache directory is removed in
        // releaseAll.
        deleteExportFile();
    }

    private void deleteShadowCache() {
        File file = new File(mExportVideoParams.getShadowCachePath());
        FileUtils.fullDelete(file);
    }

    private void deleteExportFile() {
        File file = new File(mExportVideoParams.getPath());
        FileUtils.fullDelete(file);
    }

    @Override
    public void stopExport() {
        super.stopExport();
        // Also asks mVideoParams to cancel stabilizer loading, which may be running inside
        // loadExtraInfo.
        cancelLoadExtraInfo();
    }

    @Override
    public void releaseAll() {
        if (mFrameExporter != null) {
            mFrameExporter.release();
        }
        if (mShandowClone != null) {
            mShandowClone.release();
        }
        // The exporter and clone are released before their cache directory is deleted.
        deleteShadowCache();
        super.releaseAll();
        if (mVideoParams != null) {
            mVideoParams.resetStabilizer();
        }
    }

    @Override
    protected int prepareSequentialExport() {
        // Runs the extra-info load first and only computes the shadow when it returned 0; the
        // first nonzero code is returned unchanged.
        int result;
        // 加载 stabilizer
        result = loadExtraInfo();
        if (result != 0) {
            return result;
        }
        // 计算 轨迹
        result = startProcessShadowClone();
        return result;
    }

    private int startProcessShadowClone() {
        if (mExportVideoParams.getTrackTargetList().isEmpty()) {
            return -13029;
        }

        ShandowCloneCfg cfg = new ShandowCloneCfg();
        cfg.flatImgWidth = mExportVideoParams.getWidth();
        cfg.flatImgHeight = mExportVideoParams.getHeight();
        cfg.modelIDPathList = mExportVideoParams.getModelPath();
        cfg.anchorFilePath = mExportVideoParams.getAnchorFilePath();
        cfg.cacheDir = mExportVideoParams.getShadowCachePath();
        cfg.thickThr = mExportVideoParams.getThickThr();
        cfg.stabilizer = mVideoParams.getRuntimeStabilizer();
        cfg.offset = mVideoParams.getOffsetData().getOffsetV1();
        // The cancel check and creation share the task lock, so a cancel seen here stops the clone
        // from being built.
        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }
            mShandowClone = new ShandowClone();
        }
        if (!mShandowClone.init(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls, cfg)) {
            sLogger.e("init shadowClone fail");
            return -13018;
        }
        // Restarts the timeout window after each long step so slow initialization or per-frame
        // work does not count against later steps.
        mTimeoutHelper.recountTimeout();
        // The returned timestamps drive both frame feeding and mEndTime; null yields -13022, and
        // an empty array leaves mEndTime at 0.
        long[] targetTimestamps = mShandowClone.inputTrackTargets(mExportVideoParams.getTrackTargetList());
        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }
            if (targetTimestamps == null) {
                return -13022;
            }
            if (targetTimestamps.length > 0) {
                mEndTime = targetTimestamps[targetTimestamps.length - 1];
            }
            if (mShadowExportListener != null) {
                mShadowExportListener.onGetTrackTargetTime(targetTimestamps);
            }
            // The frame exporter always uses HIGH quality, whereas the clone was initialized from
            // the URLs of the configured quality type.
            mFrameExporter = FrameExporterWrapper.getFrameExporterWrapperFromWork(mVideoParams.getInnerWork(), WorkUrlQualityType.HIGH);
        }
        int result = mFrameExporter.prepare(mExportVideoParams.isUseSoftwareDecoder(), true, 4);
        if (result != 0) {
            sLogger.e("prepare FrameExporter fail");
            return -13023;
        }
        // Each target is seeked exactly and contributes one frame; a null sample is skipped, while
        // a failed seek returns the seek's own code.
        for (long timestamp : targetTimestamps) {
            if (isCanceled()) {
                return -13017;
            }
            result = mFrameExporter.seek(timestamp, true);
            if (result == 0) {
                FrameExporterSample sample = mFrameExporter.nextVideoFrame();
                if (sample != null) {
                    mShandowClone.processShadow(sample);
                }
            } else {
                sLogger.e("seek error, error result = " + result);
                return result;
            }
            mTimeoutHelper.recountTimeout();
            // 更新进度
            mProgress = mEndTime == mStartTime ? 0.15 : Math.min(0.15, Math.max((timestamp - mStartTime) * 0.15 / (mEndTime - mStartTime), 0));
            if (mExportListener != null) {
                mExportListener.onProgress(mEventId, (float) getProgress());
            }
        }
        // finishProcess must follow the last processShadow, and prepareExportInfo then builds the
        // export data for the chosen mode, failing with -13019.
        mShandowClone.finishProcess();
        ShandowCloneExportInfo info = new ShandowCloneExportInfo();
        info.mode = mExportVideoParams.getShadowFunMode();
        if (!mShandowClone.prepareExportInfo(info)) {
            return -13019;
        }
        mTimeoutHelper.recountTimeout();
        return 0;
    }

    @Override
    public int loadExtraInfo() {
        // Three steps run in order, each only if not canceled and the previous one returned 0; a
        // cancel at any point replaces the result with -31010.
        int result = 0;
        if (!isCanceled()) {
            result = LoadExtraUtils.loadExtraData(mVideoParams, getClass().getSimpleName(), -31012);
        }

        // 加载 stabilizer
        if (!isCanceled() && result == 0) {
            result = LoadExtraUtils.loadStabilizerForExport(mVideoParams, new ILoadStabilizerListener() {
                @Override
                public void onStabilizerLoadProgress(long loadSize, long totalSize) {
                    sLogger.d(Arrays.toString(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + loadSize + " / " + totalSize);
                }
            }, getClass().getSimpleName(), -31011, -31012);
        }

        // 依次执行优化任务，遇到失败即停止
        if (!isCanceled() && result == 0 && mVideoParams.getOptimizationRunnableList() != null) {
            HashMap<String, Object> optCacheMap = new HashMap<>();
            // Iterates a copy of the list, and all runnables share one optCacheMap for this call;
            // the first nonzero result stops the loop and is returned.
            ArrayList<IOptimizationRunnable> runnableList = new ArrayList<>(mVideoParams.getOptimizationRunnableList());
            for (IOptimizationRunnable runnable : runnableList) {
                result = runnable.run(optCacheMap);
                if (result != 0) {
                    break;
                }
            }
        }

        if (isCanceled()) {
            return -31010;
        }
        return result;
    }

    private void cancelLoadExtraInfo() {
        mVideoParams.cancelStabilizer();
    }

    @Override
    protected GetOneExportResult getOneExport() {
        if (isCanceled()) {
            // A canceled task yields no sample and an ExportResult with code 1.
            return new GetOneExportResult(null, new IExportTask.ExportResult(1, 0, null));
        }
        // Preparation left the exporter at the last target, so it is rewound to mStartTime before
        // rendering; this relies on mFrameExporter created in preparation.
        int result = mFrameExporter.seek(mStartTime, true);
        if (result != 0) {
            sLogger.e("seek error, error result = " + result + ", cancel it");
            return new GetOneExportResult(null, new IExportTask.ExportResult(1, 0, null));
        }
        return super.getOneExport();
    }

    @Override
    protected long getEstimateDuration() {
        // For example, a range of 10000 at fps 25 gives 10000/25 = 400.
        return (mEndTime - mStartTime) / mExportVideoParams.getFps();
    }

    @Override
    protected BMGSequentialExporter.SequentialExportCallback getSequentialCallback() {
        return new ShadowSequentialExportCallbackImpl();
    }

    private class ShadowSequentialExportCallbackImpl implements BMGSequentialExporter.SequentialExportCallback {

        private RenderOptionDelegate mRenderOptionDelegate;

        /**
         * One delegate is built per callback instance and reused for every frame's render info.
         */
        ShadowSequentialExportCallbackImpl() {
            mRenderOptionDelegate = new RenderOptionDelegate(mVideoParams, mVideoParams, mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()));
        }

        @Override
        public ClipRenderInfo onGetFrameRenderModel(int frameIndex) {
            // Every frame index gets a freshly built ClipRenderInfo with the same settings.
            return getClipRenderInfo();
        }

        @Override
        public SequentialFrameInfo onFrameRender(int currentFrameIndex) {
            sLogger.d("onFrameRender() called with: currentFrameIndex = [" + currentFrameIndex + "]");
            // Frame index i maps to mStartTime + i*(1000/fps); for example, start 1000, fps 25 and
            // index 4 give 1000 + 40*4 = 1160. Past mEndTime, status 2 is returned.
            long currentPts = mStartTime + 1000 / mExportVideoParams.getFps() * currentFrameIndex;
            if (currentPts > mEndTime) {
                return new SequentialFrameInfo(null, 2);
            }
            FrameExporterSample frameSample = null;
            synchronized (ShadowExportTask.this) {
                if (!isCanceled()) {
                    frameSample = mFrameExporter.nextVideoFrame();
                    // Frames earlier than currentPts are freed and skipped, so the returned sample
                    // is the first one at or after that time.
                    while (frameSample != null && frameSample.getSrcTsMs() < currentPts) {
                        frameSample.free();
                        frameSample = mFrameExporter.nextVideoFrame();
                    }
                }
            }
            // A null sample, from cancellation or an exhausted exporter, gives status 1; otherwise
            // the sample is returned with status 0.
            if (frameSample != null) {
                // 更新 progress
                mProgress = mEndTime == mStartTime ? 1 : Math.min(1, Math.max(0.15f + 0.85f * (currentPts - mStartTime) / (mEndTime - mStartTime), 0.15));
                return new SequentialFrameInfo(frameSample, 0);
            } else {
                // 得到下一帧失败
                return new SequentialFrameInfo(null, 1);
            }
        }

        @Override
        public ShandowClone onGetShadowClone() {
            // Returns the clone prepared in startProcessShadowClone, or null if preparation did
            // not reach its creation.
            return mShandowClone;
        }

        /**
         * Builds render settings from the video params and the delegate, with HDR disabled.
         */
        private ClipRenderInfo getClipRenderInfo() {
            ClipRenderInfo clipData = new ClipRenderInfo();
            // 设置 硬件加速标志
            clipData.setHwAccelFlags(13);

            // 设置渲染模型
            int modelType = mRenderOptionDelegate.getRenderModelType(11).getType();
            clipData.setModelType(modelType);

            mRenderOptionDelegate.setOffset(clipData);

            // 设置 相机类型
            clipData.setCameraType(mVideoParams.getCameraType());

            // 设置 画面填充方式
            clipData.setContentMode(10);

            // 设置 镜头布局优化
            clipData.setImageLayout(mRenderOptionDelegate.getImageLayout(false));

            // 设置稳定器
            BMGStabilizer stabilizer = mVideoParams.getRuntimeStabilizer();
            // The stabilizer and its type are attached only when a runtime stabilizer exists and
            // the params say rendering needs it.
            if (stabilizer != null) {
                if (mVideoParams.isRenderNeedStabilizer()) {
                    clipData.setStabilizer(stabilizer);
                    // 设置稳定类型
                    clipData.setStabilizingType(mVideoParams.getStabilizingType());
                }
            }
            clipData.setSphereSlices(50);
            clipData.setSphereStacks(25);
            // setup sdr/hdr
            clipData.setEnableHDR(false);
            //天际线校正
            HorizontalCorrector horizontalCorrector = mRenderOptionDelegate.getHorizontalCorrector();
            // Horizon correction settings are applied only when the delegate supplies a corrector.
            if (horizontalCorrector != null) {
                clipData.setmHorizontalCorrector(horizontalCorrector);
                clipData.setmEnablePlaneHorizonCorrect(mVideoParams.isEnablePlaneHorizonCorrect());
            }
            return clipData;
        }
    }

    @Override
    protected boolean isSupport709() {
        // BT.709 support depends on whether the software encoder is selected.
        return mVideoParams.isSupportBt709(mExportVideoParams.isUseSoftwareEncoder());
    }

    @Override
    protected double getProgress() {
        // Returns the value last stored by either phase; this class does not reset it between
        // exports.
        return mProgress;
    }

    @Override
    protected String getParamsInfo() {
        Gson gson = getParamsGson();
        String paramsStr = "ShadowExportTask\n";
        // Builds a header line followed by the JSON of both parameter objects, each on its own
        // line.
        paramsStr += gson.toJson(mVideoParams) + "\n" + gson.toJson(mExportVideoParams);
        return paramsStr;
    }

    @Override
    protected boolean isSpherical() {
        // Always renders as spherical content.
        return true;
    }

    public interface IShadowExportListener extends ISingleExportListener {
        /**
         * Receives the timestamps from inputTrackTargets while the task lock is held, before the
         * frame exporter is created.
         */
        void onGetTrackTargetTime(long[] targetTimestamps);

    }
}
