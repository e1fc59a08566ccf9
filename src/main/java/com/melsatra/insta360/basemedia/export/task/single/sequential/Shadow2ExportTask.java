/*
 * Builds a video in two phases around a ShadowBody. In the preparation phase, extra data and the
 * stabilizer are loaded first. Then ShadowBody turns the track targets into source timestamps, and
 * each timestamp is decoded and fed to processShadow, which moves progress from 0 to 0.3. In the
 * render phase, the sequential exporter pulls frames through ShadowSequentialExportCallbackImpl,
 * which cycles over the first mMultiFrame timestamps and reports progress from 0.3 to 1.0.
 * mTargetTimes, mMultiFrame, mShadowBody and mProgress are written during preparation and read by
 * the callback. releaseAll frees the native objects, deletes the shadow cache directory and resets
 * the stabilizer.
 */
package com.melsatra.insta360.basemedia.export.task.single.sequential;

import com.melsatra.arvbmg.exporter.BMGSequentialExporter;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.exporter.SequentialFrameInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.shandowclone.ShadowBody;
import com.melsatra.arvbmg.shandowclone.ShadowBodyCfg;
import com.melsatra.arvbmg.shandowclone.ShandowClone;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.export.task.FrameExporterWrapper;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.params.video.Shadow2ExportVideoParams;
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

public class Shadow2ExportTask extends SequentialExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(Shadow2ExportTask.class);
    private IVideoParams mVideoParams;
    private Shadow2ExportVideoParams mExportVideoParams;
    private IShadow2ExportListener mShadow2ExportListener;

    /**
     * Progress runs from 0 to 0.3 while shadow frames are processed and from 0.3 to 1.0 while the
     * callback renders; getProgress returns it directly.
     */
    private double mProgress;

    private ShadowBody mShadowBody;
    /**
     * Source timestamps in milliseconds chosen by ShadowBody; the render callback indexes them
     * modulo mMultiFrame.
     */
    private long[] mTargetTimes;
    private FrameExporterWrapper mFrameExporterWrapper;

    // 循环输出的帧数
    private int mMultiFrame;

    public Shadow2ExportTask(int id, IVideoParams videoParams, Shadow2ExportVideoParams exportVideoParams, IShadow2ExportListener listener) {
        super(id, IParamsConverter.convertToProjectParams(videoParams), exportVideoParams, listener);
        mVideoParams = videoParams;
        mShadow2ExportListener = listener;
        mExportVideoParams = exportVideoParams;
    }

    @Override
    protected int prepareSequentialExport() {
        // 拉稳定器等参数
        int result = loadExtraInfo();
        // A non-zero code stops preparation here, so shadow processing never starts without the
        // extra data and stabilizer.
        if (result != 0) {
            return result;
        }
        return startProcessShadowBody();
    }

    @Override
    public void stopExport() {
        super.stopExport();
        // Also cancels any stabilizer load still running through the video params.
        cancelLoadExtraInfo();
    }

    @Override
    public void releaseAll() {
        // Each native object is null-checked because release can happen before
        // startProcessShadowBody creates it; the shadow cache directory is deleted in every case.
        if (mShadowBody != null) {
            mShadowBody.release();
        }
        if (mFrameExporterWrapper != null) {
            mFrameExporterWrapper.release();
        }
        FileUtils.fullDelete(new File(mExportVideoParams.getShadowCachePath()));
        super.releaseAll();
        if (mVideoParams != null) {
            mVideoParams.resetStabilizer();
        }
    }

    @Override
    public void deleteExportFiles() {
        // Only the output path is removed; the shadow cache is cleared in releaseAll.
        FileUtils.fullDelete(new File(mExportVideoParams.getPath()));
    }

    // 按目标时间逐帧抽取，交给ShadowBody处理，进度占0~0.3
    private int startProcessShadowBody() {

        mShadowBody = new ShadowBody();
        ShadowBodyCfg cfg = new ShadowBodyCfg();
        cfg.flatImgHeight = getExportHeight();
        cfg.flatImgWidth = getExportWidth();
        cfg.stabilizer = mVideoParams.getRuntimeStabilizer();
        cfg.cacheDir = mExportVideoParams.getShadowCachePath();
        cfg.assetCacheDir = mExportVideoParams.getShadowCachePath();
        // Converts the stay time from seconds to frames, e.g. 2 s at 30 fps gives 60.
        cfg.stayTime = (int) (mExportVideoParams.getStayTime() * mVideoParams.getFps());
        cfg.offset = mVideoParams.getOffsetData().getOffsetV1();
        cfg.inverseEnvenFramgent = true;
        // ShadowBody reads the playback URLs of the configured quality; an init failure returns
        // -13018.
        boolean initResult = mShadowBody.init(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls, cfg);
        if (!initResult) {
            sLogger.e("init shadowBody fail");
            return -13018;
        }

        // A null result and an empty array both return -13024.
        mTargetTimes = mShadowBody.inputTrackTargets(mExportVideoParams.getTrackTargetList());
        if (mTargetTimes == null) {
            sLogger.t(new Throwable("SHADOW_EXPORT_INPUT_TARGET_FAIL:mTargetTimes is null"));
            return -13024;
        } else if (mTargetTimes.length <= 0) {
            sLogger.t(new Throwable("SHADOW_EXPORT_INPUT_TARGET_FAIL:mTargetTimes.length == " + mTargetTimes.length));
            return -13024;
        }
        if (mShadow2ExportListener != null) {
            mShadow2ExportListener.onGetTrackTargetTime(mTargetTimes);
        }

        synchronized (this) {
            // A cancel seen here returns -13017 before any frame exporter is created.
            if (isCanceled()) {
                return -13017;
            }
            // Decoding always uses HIGH quality URLs, whatever quality type ShadowBody was
            // initialised with.
            mFrameExporterWrapper = FrameExporterWrapper.getFrameExporterWrapperFromWork(mVideoParams.getInnerWork(), WorkUrlQualityType.HIGH);
        }
        int result = mFrameExporterWrapper.prepare(false, true, 4);
        if (result != 0) {
            sLogger.e("mFrameExporterWrapper prepare fail, error: " + result);
            // Any non-zero prepare result is reported as -13031.
            return -13031;
        }

        FrameExporterSample sample;

        // Integer milliseconds per frame, e.g. 30 fps gives 33. Starting lastDstSeekTsMs at
        // Double.MAX_VALUE forces a seek for the first target.
        int frameInterval = (int) (1000.0 / mVideoParams.getFps());
        double lastDstSeekTsMs = Double.MAX_VALUE;
        for (int i = 0; i < mTargetTimes.length; i++) {

            double seekTs = mTargetTimes[i];
            // A seek happens only when the target lies more than half a frame before, or more than
            // one frame after, the last decoded frame. E.g. with an interval of 33 and a last
            // frame at 1000 ms, targets from 984 to 1033 are reached by decoding forward.
            if (seekTs < lastDstSeekTsMs - frameInterval / 2 ||
                    seekTs > lastDstSeekTsMs + frameInterval) {
                result = mFrameExporterWrapper.seek(seekTs, true);
                if (result != 0) {
                    sLogger.e("seek error, error result = " + result);
                    return result;
                }
                sample = mFrameExporterWrapper.nextVideoFrame();
            } else {
                sample = mFrameExporterWrapper.nextVideoFrame();
                // Frames more than one interval behind the target are freed and skipped; if the
                // stream runs out, the code falls back to a seek.
                while (sample != null && seekTs - sample.getSrcTsMs() > frameInterval) {
                    sample.free();
                    sample = mFrameExporterWrapper.nextVideoFrame();
                }
                if (sample == null) {
                    result = mFrameExporterWrapper.seek(seekTs, true);
                    if (result != 0) {
                        sLogger.e("seek error, error result = " + result);
                        return result;
                    }
                    sample = mFrameExporterWrapper.nextVideoFrame();
                }
            }
            if (sample != null) {
                // Records the frame's actual source time rather than the target, so the next seek
                // decision compares against what was decoded. A null sample is skipped without
                // processing.
                lastDstSeekTsMs = sample.getSrcTsMs();
                mShadowBody.processShadow(sample);
            }

            synchronized (this) {
                if (isCanceled()) {
                    return -13017;
                }
            }

            // E.g. with 10 targets, i = 5 gives 0.15; the last iteration reaches 0.27, and 0.3 is
            // only passed once rendering begins.
            mProgress = Math.min(0.3, Math.max(i * 0.3 / mTargetTimes.length, 0.0));
            if (mShadow2ExportListener != null) {
                mShadow2ExportListener.onProgress(mEventId, (float) getProgress());
            }
        }

        mShadowBody.finishProcess();

        // Decoding is complete after finishProcess, so the frame exporter is released before the
        // render phase.
        mFrameExporterWrapper.release();

        synchronized (this) {
            if (isCanceled()) {
                return -13017;
            }
        }

        int minFrameSize = mShadowBody.getMinFrameSize();
        // When ShadowBody reports -1, the loop length falls back to 90% of the stay frames, capped
        // by the target count, e.g. 2 s at 30 fps gives 54.
        if (minFrameSize != -1) {
            mMultiFrame = minFrameSize;
        } else {
            // Unexpected
            mMultiFrame = Math.min(mTargetTimes.length, (int) (mExportVideoParams.getStayTime() * mVideoParams.getFps() * 0.9));
        }

        return 0;
    }

    /**
     * 拉稳定器等参数
     *
     * @return 错误码
     */
    @Override
    public int loadExtraInfo() {

        // Each stage runs only if the task is not canceled and every earlier stage returned 0.
        int result = 0;

        // 等待参数
        if (!isCanceled()) {
            result = LoadExtraUtils.loadExtraData(
                    mVideoParams,
                    getClass().getSimpleName(),
                    -31012
            );
        }

        // 拉稳定器
        if (!isCanceled() && result == 0) {
            result = LoadExtraUtils.loadStabilizerForExport(
                    mVideoParams,
                    new ILoadStabilizerListener() {
                        @Override
                        public void onStabilizerLoadProgress(long total, long progress) {
                            sLogger.d(Arrays.toString(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + total + " / " + progress);
                        }
                    },
                    getClass().getSimpleName(),
                    -31011,
                    -31012
            );
        }

        // 额外任务
        if (!isCanceled() && result == 0) {
            if (mVideoParams.getOptimizationRunnableList() != null) {
                HashMap<String, Object> params = new HashMap<>();
                // Iterates over a copy of the list and shares one params map across runnables; the
                // first non-zero result stops the loop.
                for (IOptimizationRunnable runnable : new ArrayList<>(mVideoParams.getOptimizationRunnableList())) {
                    result = runnable.run(params);
                    if (result != 0) {
                        break;
                    }
                }
            }
        }

        if (isCanceled()) {
            // A cancel overrides any other result with -31010.
            result = -31010;
        }

        return result;
    }

    private void cancelLoadExtraInfo() {
        mVideoParams.cancelStabilizer();
    }

    @Override
    protected long getEstimateDuration() {
        // Estimated milliseconds, e.g. a 2 s stay exported 3 times gives 6000.
        return mExportVideoParams.getStayTime() * 1000 * mExportVideoParams.getMultiExport();
    }

    @Override
    protected BMGSequentialExporter.SequentialExportCallback getSequentialCallback() {
        return new ShadowSequentialExportCallbackImpl();
    }

    @Override
    protected boolean isSupport709() {
        return mVideoParams.isSupportBt709(mExportVideoParams.isUseSoftwareEncoder());
    }

    @Override
    public double getProgress() {
        return mProgress;
    }

    @Override
    protected String getParamsInfo() {
        Gson gson = getParamsGson();
        return Shadow2ExportTask.class.getSimpleName() + "\n" + gson.toJson(mVideoParams) + "\n" + gson.toJson(mExportVideoParams);
    }

    @Override
    protected boolean isSpherical() {
        return true;
    }

    /**
     * The sequential exporter asks this callback for a render model and for each frame by output
     * index.
     */
    private class ShadowSequentialExportCallbackImpl implements BMGSequentialExporter.SequentialExportCallback {

        private RenderOptionDelegate mRenderOptionDelegate;

        ShadowSequentialExportCallbackImpl() {
            mRenderOptionDelegate = new RenderOptionDelegate(mVideoParams, mVideoParams, mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()));
        }

        @Override
        public ClipRenderInfo onGetFrameRenderModel(int outputIndex) {
            // Every output index gets an identical, freshly built render model.
            return getClipRenderInfo();
        }

        @Override
        public SequentialFrameInfo onFrameRender(int index) {
            // Wraps the output index over the loop, e.g. with mMultiFrame 54, index 60 maps to
            // target 6.
            int frameIndex = index % mMultiFrame;
            long seekTs = mTargetTimes[frameIndex];

            // Status 2 ends the export. With mMultiFrame 54 and multiExport 3, indices up to and
            // including 162 are rendered.
            if (index > mMultiFrame * mExportVideoParams.getMultiExport()) {
                // 2: 结束
                return new SequentialFrameInfo(null, 2);
            }

            FrameExporterSample sample = mShadowBody.getFrame(seekTs);
            if (sample != null) {
                // Maps the index onto 0.3 to 1.0, e.g. index 81 of 162 gives 0.65.
                mProgress = Math.min(1.0, Math.max(index * 0.7f / (mMultiFrame * mExportVideoParams.getMultiExport()) + 0.3f, 0.3));
                return new SequentialFrameInfo(sample, 0);
            } else {
                // 1: 帧未就绪
                return new SequentialFrameInfo(null, 1);
            }
        }

        @Override
        public ShandowClone onGetShadowClone() {
            // Returns null, so no ShandowClone is supplied to the exporter.
            return null;
        }

        private ClipRenderInfo getClipRenderInfo() {
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setCameraType(mVideoParams.getCameraType());
            clipRenderInfo.setModelType(20);
            clipRenderInfo.setContentMode(10);
            clipRenderInfo.setImageLayout(mRenderOptionDelegate.getImageLayout(false));
            clipRenderInfo.setSphereSlices(mVideoParams.getSphereSlices());
            clipRenderInfo.setSphereStacks(mVideoParams.getSphereStacks());
            // HDR is always disabled for this render model.
            clipRenderInfo.setEnableHDR(false);

            HorizontalCorrector horizontalCorrector = mRenderOptionDelegate.getHorizontalCorrector();
            // The horizon corrector and the plane horizon flag are only set when the delegate
            // provides a corrector.
            if (horizontalCorrector != null) {
                clipRenderInfo.setmHorizontalCorrector(horizontalCorrector);
                clipRenderInfo.setmEnablePlaneHorizonCorrect(mVideoParams.isEnablePlaneHorizonCorrect());
            }

            return clipRenderInfo;
        }
    }

    public interface IShadow2ExportListener extends ISingleExportListener {

        /**
         * Called once after ShadowBody has picked the timestamps and before decoding starts, with
         * the same array the task later indexes.
         */
        void onGetTrackTargetTime(long[] times);
    }
}
