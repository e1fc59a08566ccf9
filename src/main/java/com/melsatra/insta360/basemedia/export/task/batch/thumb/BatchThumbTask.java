/*
 * Exports a series of JPEG thumbnails from one video at a set time spacing. Each frame is written
 * to a temporary file in the target folder, then renamed after the timestamp of the frame that was
 * actually rendered. startExport first checks GPU support and loads extra data and the stabilizer,
 * then builds a BMGImageExport whose thumb callback supplies render settings and records each
 * rendered frame time. It then loops on the calling thread, requesting one frame at a time and
 * blocking on a latch until the state callback, delivered through a handler, decides whether to go
 * on. The timeout helper, stopExport and release share the exporter reference under the task's
 * monitor, and the exporter is only freed when no frame request is in flight.
 */
package com.melsatra.insta360.basemedia.export.task.batch.thumb;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melsatra.arvbmg.exporter.BMGImageExport;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ExportError;
import com.melsatra.arvbmg.exporter.ImageExportInfo;
import com.melsatra.arvbmg.exporter.OneExportCallback;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.delegate.TransformDelegate;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.ExportInfoForPriorUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoParamsExtKt;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.insta360.basemedia.util.IgnoreInterruptCountDownLatch;
import com.melsatra.insta360.basemedia.util.TimeoutHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 批量导出缩略图 (按时间间隔)
 */
public class BatchThumbTask implements IExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(BatchThumbTask.class);

    /**
     * Assigned inside synchronized(this) in startExport and read or cleared by stopExport and
     * release under the same lock. It is null before setup and after a release that found no
     * request in flight.
     */
    private BMGImageExport mOneExport;
    /**
     * Armed with a 30 s limit in startExport and re-counted after each frame state callback; its
     * callback ends the loop with the timeout result.
     */
    private TimeoutHelper mTimeoutHelper = new TimeoutHelper(new Handler(Looper.getMainLooper()));

    private IVideoParams mVideoParams;
    private Handler mHandler;
    /**
     * Set by stopExport, possibly from another thread, and never reset. loadExtraInfo checks it
     * between loading steps and the state callback checks it to stop the frame loop.
     */
    private volatile boolean mIsCanceled;
    /**
     * True from just before a nextFrame request until its state callback clears it under the lock;
     * release reads it to decide whether the exporter may be freed.
     */
    private volatile boolean mIsExporting;
    /**
     * Written by the frame render callback and read by the next state-2 callback, which uses it
     * for the file name and for choosing the next request time.
     */
    private long mLastFrameRenderTimestamp;
    private RenderOptionDelegate mRenderOptionDelegate;
    private ExportInfoForPriorUtils.ExportInfoForPriorEntity mExportInfoForPriorEntity;
    private IBatchThumbListener mExportListener;
    private IExportBatchThumbParams mExportBatchThumbParams;

    /**
     * -1 means unset; see getPriority.
     */
    private int mPriority;
    private boolean mIsRunningSeparately;
    private long mCreationTime;
    private int mEventId;
    /**
     * Taken in getOneExport when the codec reference is added, and removed with the same id and
     * flags once the frame loop ends.
     */
    private int mCodecId;

    public BatchThumbTask(int eventId, IVideoParams videoParams, IExportBatchThumbParams exportParams, IBatchThumbListener listener) {
        // Picks which playback quality is used for the GPU size check, for logging and for the
        // decode input URLs.
        mExportInfoForPriorEntity = ExportInfoForPriorUtils.getExportInfoForPriorEntity(videoParams, exportParams.isUseLrvUrlsIfAvailable(), exportParams.getWorkUrlQualityType());
        mEventId = eventId;
        mExportListener = listener;
        mVideoParams = videoParams;
        mExportBatchThumbParams = exportParams;
        mPriority = -1;
        mIsRunningSeparately = true;
        mCreationTime = SystemClock.uptimeMillis();
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public int getPriority() {
        // For example, a task whose priority was never set reports 500, while after setPriority(0)
        // it reports 0.
        return mPriority == -1 ? 500 : mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public boolean isRunningSeparately() {
        return mIsRunningSeparately;
    }

    @Override
    public void setRunningSeparately(boolean runningSeparately) {
        mIsRunningSeparately = runningSeparately;
    }

    @Override
    public long getCreationTime() {
        return mCreationTime;
    }

    @Override
    public String getRunningQueueName() {
        return "queue_background";
    }

    @Override
    public int getGPUExpectWidth() {
        // The GPU check uses the source size of the preferred playback quality, not the requested
        // thumbnail size.
        PlaybackParams playbackParams = mVideoParams.getPlaybackParamByType(mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType());
        return playbackParams.originWidth;
    }

    @Override
    public int getGPUExpectHeight() {
        PlaybackParams playbackParams = mVideoParams.getPlaybackParamByType(mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType());
        return playbackParams.originHeight;
    }

    private int getExportWidth() {
        return ExportTaskUtils.getWidthWithRotate(mVideoParams, mExportBatchThumbParams.getWidth(), mExportBatchThumbParams.getHeight());
    }

    private int getExportHeight() {
        return ExportTaskUtils.getHeightWithRotate(mVideoParams, mExportBatchThumbParams.getWidth(), mExportBatchThumbParams.getHeight());
    }

    @Override
    public IBatchThumbListener getExportListener() {
        return mExportListener;
    }

    @Override
    public ExportResult startExport() {
        // A nonzero GPU result is returned as the error code with state 0 before any loading or
        // codec reference is taken, so nothing has to be undone.
        int gpuResult = GPUUtil.detectGPUSupport(getGPUExpectWidth(), getGPUExpectHeight());
        if (gpuResult != 0) {
            return new ExportResult(0, gpuResult, "");
        }

        // The render callback only stores the time of the frame just drawn; the state callback
        // that follows turns that into the file name.
        GetOneExportResult getOneExportResult = getOneExport(new IOnFrameRenderCallback() {
            @Override
            public void onFrameRender(long timestamp) {
                sLogger.d("frame " + timestamp + " is exported");
                mLastFrameRenderTimestamp = timestamp;
            }
        });

        // Publishing the exporter under the lock means a concurrent stopExport sees either null or
        // the assigned exporter. A prepared result here means loading failed or was canceled, and
        // getOneExport returns before adding a codec reference in that case.
        synchronized (this) {
            if (getOneExportResult.mExportResult != null) {
                return getOneExportResult.mExportResult;
            }
            mOneExport = (BMGImageExport) getOneExportResult.mOneExport;
        }

        // One-element arrays let the anonymous callbacks and the timeout lambda update loop state,
        // since captured locals must be effectively final.
        boolean[] isFinished = { false };
        // exportTime is the requested frame time in ms; it starts at the clamped start time.
        double[] exportTime = { getStartTime() };
        // The first request always seeks; later requests decide this from the previous frame.
        boolean[] needSeek = { true };

        ExportResult[] exportResult = { null };
        // Every frame goes to this same path, so it must be renamed before the next request.
        // Waiting on the latch keeps requests strictly one at a time.
        String tempFilePath = mExportBatchThumbParams.getFolder() + "temp.jpg";
        // A fresh latch is made each iteration. Holding it in an array lets the timeout callback
        // release whichever latch the loop is currently waiting on.
        IgnoreInterruptCountDownLatch[] countDownLatch = { null };
        mTimeoutHelper.setTimeoutTime(30000L);
        // On timeout, cancel the exporter, drop the partial file, record the timeout result and
        // release the waiting loop. The loop then exits because hasTimeout is true.
        mTimeoutHelper.setTimeoutCallback(() -> {
            sLogger.e("timeout!!, videoParamsName: " + mVideoParams.getName());
            stopExport();
            FileUtils.fullDelete(new File(tempFilePath));
            exportResult[0] = new ExportResult(0, -13016, null);
            if (countDownLatch[0] != null) {
                countDownLatch[0].countDown();
            }
        });
        mTimeoutHelper.startCountTimeout();

        // Each iteration requests exactly one frame. The loop ends when a state callback leaves
        // isFinished true or the timeout fires.
        while (!isFinished[0] && !mTimeoutHelper.hasTimeout()) {
            countDownLatch[0] = new IgnoreInterruptCountDownLatch(1);

            // A new state callback is installed for every frame so it captures the current latch.
            // It is delivered through the handler from the params, or else a main-looper handler.
            mOneExport.setStateCallback(JniCallbackWrapperUtils.wrapOneExportCallback(new OneExportCallback() {
                @Override
                public void onExportProgressNotify(double progress) {
                    sLogger.d("progress: " + progress);
                }

                @Override
                public void onExportStateNotify(int state, int subState, final ExportError exportError) {
                    // Under the lock, mIsExporting is cleared so release can free the exporter. If
                    // the timeout already fired, its callback has set the result and counted down,
                    // so this path only releases and returns.
                    synchronized (BatchThumbTask.this) {
                        mIsExporting = false;
                        if (mTimeoutHelper.hasTimeout()) {
                            release();
                            return;
                        }
                    }

                    // Re-counting after every response makes the 30 s limit apply to the wait for
                    // each frame rather than to the whole batch.
                    mTimeoutHelper.recountTimeout();

                    // Finished by default; only a completed frame whose next time is still in
                    // range clears this.
                    isFinished[0] = true;
                    ExportError error = exportError;
                    // Per the branch logs: 0 is an error, 2 is one frame exported, and 1 is
                    // canceled.
                    switch (state) {
                        case 0:
                            // The three known end-of-stream decoder errors mean the video ran out.
                            // They are reported as state 2 with no error, so the batch ends as a
                            // success; isFinished stays true and the loop stops.
                            if (ignoreError(error)) {
                                sLogger.d("all thumb exported (reach video duration end)");
                                state = 2;
                                error = null;
                            } else {
                                sLogger.e("error, " + (error != null ? error.getErrorCode() + "-" + error.getDomain() + "-" + error.getDesc() : ""));
                                // For a real error the partial temp file is removed, and the error
                                // is carried in the result.
                                FileUtils.fullDelete(new File(tempFilePath));
                            }
                            break;

                        case 2:
                            // 单个导出完成
                            String fileName = mLastFrameRenderTimestamp + ".jpg";
                            // For example, a frame rendered at 2040 ms is stored as "2040.jpg" in
                            // the target folder.
                            FileUtils.renameTo(new File(tempFilePath), new File(mExportBatchThumbParams.getFolder(), fileName));

                            if (mExportListener != null) {
                                // The listener gets both the requested time and the time of the
                                // frame actually rendered, which can differ.
                                mExportListener.onNext((long) exportTime[0], mLastFrameRenderTimestamp, fileName);
                            }
                            // The next time always lies past the rendered frame, so the same frame
                            // is never requested twice. With a 1000 ms interval, a request of 2000
                            // rendered at 2040 gives max(3000, 2041) = 3000. If 3500 was rendered
                            // instead, the next time is 3501. A request of 8000 answered with a
                            // 4000 frame is more than 3000 ms apart, so the next request seeks.
                            exportTime[0] = Math.max(exportTime[0] + mExportBatchThumbParams.getTimeInterval(), mLastFrameRenderTimestamp + 1);
                            // 当frameType为1或者当前需要导出的时间点与实际导出成功的时间点相差超过3s时重新seek
                            needSeek[0] = (mExportBatchThumbParams.getFrameType() == 1)
                                    || (exportTime[0] - mLastFrameRenderTimestamp > 3 * 1000);
                            // 判断是否已经到了终点
                            if (!mIsCanceled) {
                                // Bounds are inclusive. With start 0, end 10000 and interval 3000,
                                // frames at 0, 3000, 6000 and 9000 are requested, and 12000 ends
                                // the batch. If the start lies after the end, one frame is still
                                // exported before this check stops the loop.
                                if (exportTime[0] >= getStartTime() && exportTime[0] <= getEndTime()) {
                                    sLogger.d("one thumb exported, start next~");
                                    isFinished[0] = false;
                                } else {
                                    sLogger.d("all thumb exported (reach export time section end)");
                                }
                            } else {
                                sLogger.d("canceled");
                            }
                            break;

                        case 1:
                            // The temp file is removed on cancel; the result carries state 1.
                            sLogger.d("canceled");
                            FileUtils.fullDelete(new File(tempFilePath));
                            break;
                    }

                    if (isFinished[0]) {
                        // 已结束,停止计时,并返回结果
                        mTimeoutHelper.stopCountTimeout();
                        // A state-0 error matched by ignoreError reaches this point as state 2
                        // with a null error.
                        exportResult[0] = new ExportResult(state, error);
                    }

                    // Wakes the loop, which then issues the next request or leaves.
                    countDownLatch[0].countDown();
                }

                @Override
                public void onExportTrimResumerStateNotify(int state) {
                }
            }), mExportBatchThumbParams.getHandler() != null ? mExportBatchThumbParams.getHandler() : new Handler(Looper.getMainLooper()));
            sLogger.d("export next frame, timestamp: " + exportTime[0] + ", frameType: " + mExportBatchThumbParams.getFrameType() + ", needSeek: " + needSeek[0] + ", frameInterval: " + mExportBatchThumbParams.getFrameInterval());
            // Set before the request, so a release that runs meanwhile only cancels and
            // interrupts. The exporter is then freed by the release after the loop.
            mIsExporting = true;
            // The request returns at once; the outcome arrives through the state callback above,
            // and the matching frame time through the render callback.
            mOneExport.nextFrame((long) exportTime[0], mExportBatchThumbParams.getFrameType(), tempFilePath, needSeek[0], mExportBatchThumbParams.getFrameInterval());
            // Blocks until the state callback or the timeout counts the latch down; interrupts do
            // not end the wait.
            countDownLatch[0].awaitCountDownLatchIgnoreInterrupt();
        }

        // all finished
        release();
        // Uses the same id and decoder flags that getOneExport used when adding the reference.
        ExportTaskUtils.removeCodecReference(mCodecId, mExportBatchThumbParams.isUseSoftwareDecoder(), true);

        // A task run on its own also reports through the shared state callback helper; otherwise
        // the caller acts on the returned value.
        if (isRunningSeparately()) {
            onResult(exportResult[0]);
        }
        return exportResult[0];
    }

    /**
     * Matches only three exact code, domain and description combinations; null or any other error
     * is not ignored.
     */
    private boolean ignoreError(ExportError error) {
        if (error == null) {
            return false;
        }
        return error.getErrorCode() == -1 && error.getDomain().equals("com.insta360.ffmpeg") && error.getDesc().equals("Operation not permitted(single sample null)") ||
                error.getErrorCode() == -4002 && error.getDomain().equals("readSampleNew eof") && error.getDesc().equals("") ||
                error.getErrorCode() == -4001 && TextUtils.isEmpty(error.getDomain()) && error.getDesc().equals("no frame after send eof");
    }

    /**
     * Sets the cancel flag first so loading steps still running see it, then cancels stabilizer
     * loading and stops the timeout. It cancels and interrupts the exporter under the lock but
     * does not free it.
     */
    @Override
    public void stopExport() {
        sLogger.i("[stopExport] eventId=" + mEventId);
        mIsCanceled = true;
        cancelLoadExtraInfo();
        mTimeoutHelper.stopCountTimeout();

        synchronized (this) {
            if (mOneExport != null) {
                mOneExport.cancel();
                mOneExport.interrupt();
            }
        }
    }

    @Override
    public String logInfo() {
        return Arrays.toString(mVideoParams.getPlaybackParamByType(mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType()).urls)
                + " ---> " + mExportBatchThumbParams.getFolder();
    }

    @Override
    public Handler getCallbackHandler() {
        // Created lazily on first use and reused afterwards.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public boolean callbackOnCurrentThread() {
        return false;
    }

    @Override
    public void onResult(ExportResult exportResult) {
        ExportTaskUtils.triggerExportStateCallback(this, exportResult);
    }

    /**
     * Always cancels and interrupts an existing exporter, but only frees and clears it when no
     * frame request is in flight. A second call after the reference is cleared does nothing.
     */
    public void release() {
        sLogger.i("[release] eventId=" + mEventId);
        synchronized (BatchThumbTask.this) {
            if (mOneExport != null) {
                sLogger.i("release: forcing cancel/interrupt before guard, eventId=" + mEventId + ", mIsExporting=" + mIsExporting);
                mOneExport.cancel();
                mOneExport.interrupt();
                if (!mIsExporting) {
                    mOneExport.release();
                    mOneExport = null;
                    sLogger.d("released~");
                }
            }
        }
    }

    /**
     * Order matters: load extra data, create delegates (the clip render callback reads them), take
     * a codec reference, then build the exporter. Any load failure returns a result without an
     * exporter and without a codec reference. The cancel code -31010 maps to state 1 with code
     * -13017; other codes map to state 0.
     */
    private GetOneExportResult getOneExport(IOnFrameRenderCallback onFrameRenderCallback) {
        int loadResult = loadExtraInfo();
        if (loadResult != 0) {
            if (loadResult == -31010) {
                return new GetOneExportResult(null, new ExportResult(1, -13017, null));
            }
            return new GetOneExportResult(null, new ExportResult(0, loadResult, "load extra info failed!"));
        }

        createDelegates();
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, mExportBatchThumbParams.isUseSoftwareDecoder(), true);

        BMGImageExport oneExport = new BMGImageExport(getImageExportInfo(), getThumbExportCallback(onFrameRenderCallback));
        // Render setup is skipped for original output, which also selects output mode 2 in the
        // export info.
        if (!mExportBatchThumbParams.useOriginalOutput()) {
            oneExport.initRender();
        }
        return new GetOneExportResult(oneExport, null);
    }

    /**
     * Runs up to three stages, each skipped once canceled or once an earlier stage returns
     * nonzero. The final check lets a cancel override any result with -31010.
     */
    private int loadExtraInfo() {
        int ret = 0;

        if (!mIsCanceled) {
            ret = LoadExtraUtils.loadExtraData(mVideoParams, this.getClass().getSimpleName(), -31012);
        }

        if (!mIsCanceled && ret == 0) {
            ret = LoadExtraUtils.loadStabilizerForExport(mVideoParams, new ILoadStabilizerListener() {
                @Override
                public void onStabilizerLoadProgress(long current, long total) {
                    sLogger.d(Arrays.toString(mVideoParams.getPlaybackParamByType(mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + current + " / " + total);
                }
            }, this.getClass().getSimpleName(), -31011, -31012, mVideoParams.getFps(), false);
        }

        if (!mIsCanceled && ret == 0 && mVideoParams.getOptimizationRunnableList() != null) {
            HashMap<String, Object> extra = new HashMap<>();
            // Iterates over a copy of the runnable list. All runnables share one extra map, and
            // the first nonzero return stops the rest.
            List<IOptimizationRunnable> list = new ArrayList<>(mVideoParams.getOptimizationRunnableList());
            for (IOptimizationRunnable r : list) {
                ret = r.run(extra);
                if (ret != 0) {
                    break;
                }
            }
        }

        if (mIsCanceled) {
            ret = -31010;
        }
        return ret;
    }

    private void cancelLoadExtraInfo() {
        mVideoParams.cancelStabilizer();
    }

    private void createDelegates() {
        // Must exist before the exporter asks for clip render info, which reads this delegate.
        mRenderOptionDelegate = new RenderOptionDelegate(mVideoParams, mVideoParams, mExportInfoForPriorEntity.getPlaybackParams());
    }

    /**
     * An out-of-range start falls back to 0. For example, with a 60000 ms video, a start of -1 or
     * 70000 gives 0, while 5000 stays 5000.
     */
    private double getStartTime() {
        long time = mExportBatchThumbParams.getStartTime();
        return time < 0 || time > mVideoParams.getDurationInMs() ? 0 : time;
    }

    /**
     * An out-of-range end falls back to the full duration. For example, -1 with a 60000 ms video
     * gives 60000.
     */
    private double getEndTime() {
        long time = mExportBatchThumbParams.getEndTime();
        return time < 0 || time > mVideoParams.getDurationInMs() ? mVideoParams.getDurationInMs() : time;
    }

    private ImageExportInfo getImageExportInfo() {
        PlaybackParams playbackParams = mExportInfoForPriorEntity.getPlaybackParams();
        // Uses the preferred quality's URLs, the size from the width and height helpers, the
        // decoder choice, output mode 2 for original output or 0 otherwise, and the track count
        // and order.
        ImageExportInfo imageExportInfo = new ImageExportInfo(playbackParams.urls,
                getExportWidth(), getExportHeight(),
                mExportBatchThumbParams.isUseSoftwareDecoder(), false, true, 4, true, true,
                mVideoParams.getExtraInfoPos(), ExportTaskUtils.getVideoParamsExportImageInputType(playbackParams.renderType),
                mExportBatchThumbParams.useOriginalOutput() ? 2 : 0, playbackParams.videoTrackCount, playbackParams.videoTrackReverse, true);
        // Caps each decoder output dequeue wait at 5000 ms.
        imageExportInfo.setMediaCodecDequeueOutputTimeoutMs(5000);
        return imageExportInfo;
    }

    private BMGImageExport.ThumbExportCallback getThumbExportCallback(IOnFrameRenderCallback onFrameRenderCallback) {
        return JniCallbackWrapperUtils.wrapBMGImageExportThumbExportCallback(new ThumbExportCallbackImpl(onFrameRenderCallback));
    }

    /**
     * Supplies per-clip render settings to the exporter and, on each drawn frame, updates the
     * camera transform and passes the frame time back to the task.
     */
    private class ThumbExportCallbackImpl implements BMGImageExport.ThumbExportCallback {

        private CameraDelegate mCameraDelegate;
        private TransformDelegate mTransformDelegate;
        private IOnFrameRenderCallback mOnFrameRenderCallback;
        private boolean mHasGetClipInfo;

        /**
         * Camera controller and transform delegate are set up only when the camera is supported.
         * mTransformDelegate stays null otherwise, which is why onFrameRender checks supportCamera
         * before using it.
         */
        private ThumbExportCallbackImpl(IOnFrameRenderCallback onFrameRenderCallback) {
            mCameraDelegate = new CameraDelegate();
            mCameraDelegate.setCameraParams(mVideoParams);
            if (mCameraDelegate.supportCamera()) {
                mCameraDelegate.setCameraController(mCameraDelegate.createCameraController());
                mCameraDelegate.setApplyCameraConstraint(false);
                mCameraDelegate.updateCameraAspectIfNeeded();
                mTransformDelegate = new TransformDelegate();
                mTransformDelegate.setTransformParams(VideoParamsExtKt.toTransformDelegateParams(mVideoParams), new IStatePointProvider.IRecordCallbackPrepareCallback() {
                    @Override
                    public void loadStabilizer() {
                        // When the transform delegate asks for stabilizer data, the params are
                        // marked as needing it and the export loader is called; its result code is
                        // not checked.
                        mVideoParams.setNeedStabilizer(true);
                        LoadExtraUtils.loadStabilizerForExport(mVideoParams, new ILoadStabilizerListener() {
                            @Override
                            public void onStabilizerLoadProgress(long current, long total) {
                                sLogger.d(Arrays.toString(mVideoParams.getPlaybackParamByType(mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + current + " / " + total);
                            }
                        }, this.getClass().getSimpleName(), -31011, -31012, mVideoParams.getFps(), false);
                    }
                });
                mTransformDelegate.prepared();
            }
            mOnFrameRenderCallback = onFrameRenderCallback;
        }

        @Override
        public ClipRenderInfo onGetClipRenderInfo(int i) {
            return getClipRenderInfo();
        }

        @Override
        public void onDecodeData(ByteBuffer byteBuffer, int i, int i1) {
        }

        @Override
        public BMGImageExport.MultiTileCameraTransform[] onGetCameraTransforms(double[] doubles) {
            // Returns an array as long as the input, with every entry null.
            BMGImageExport.MultiTileCameraTransform transforms[] = new BMGImageExport.MultiTileCameraTransform[doubles.length];
            return transforms;
        }

        @Override
        public DashBoardImage onGetDashboard(int i, double v, double v1, double v2) {
            return null;
        }

        /**
         * With camera support, the transform for this elapsed time and timestamp is applied to the
         * camera. The timestamp, truncated to whole ms, then reaches the task as the frame's file
         * name.
         */
        @Override
        public void onFrameRender(int i, double timestamp, double elapsedTimeMS, double v2, double v3) {
            Transform transform = null;
            if (mCameraDelegate.supportCamera()) {
                transform = TransformMapperKt.toPlatform(mTransformDelegate.getTransform(elapsedTimeMS, timestamp));
            }
            if (transform != null) {
                mCameraDelegate.setTransform(transform);
            }
            if (mOnFrameRenderCallback != null) {
                mOnFrameRenderCallback.onFrameRender((long) timestamp);
            }
        }

        /**
         * Gathers render settings from the params and the render option delegate each time the
         * exporter asks for a clip.
         */
        private ClipRenderInfo getClipRenderInfo() {
            mHasGetClipInfo = true;
            ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
            clipRenderInfo.setHwAccelFlags(13);

            RenderModelType renderModelType = mRenderOptionDelegate.getRenderModelType(mExportBatchThumbParams.getRenderModelType());
            clipRenderInfo.setModelType(renderModelType.getType());
            mRenderOptionDelegate.setOffset(clipRenderInfo);
            clipRenderInfo.setCameraType(mVideoParams.getCameraType());
            // Camera facing is set only when the delegate supports it for this model type.
            if (mCameraDelegate.supportCameraFacing(renderModelType.getType())) {
                clipRenderInfo.setCameraFacing(mRenderOptionDelegate.getCameraFacing(renderModelType));
            }
            // Content rotation applies only to non-panoramic files with rotation enabled.
            if (mVideoParams.isRotateContentEnabled() && mVideoParams.getFileType() == FileType.UNPANORAMA) {
                clipRenderInfo.setPlaneRotationDegreee(mVideoParams.getRotateDegreeContent());
            }
            if (mRenderOptionDelegate.needBlend(mVideoParams.getFileType(), renderModelType.getType())) {
                clipRenderInfo.setColorAdjust(mVideoParams.isColorAdjustEnabled());
                // A negative blend angle leaves the renderer's own value in place.
                if (mVideoParams.getBlendAngleRad() >= 0) {
                    clipRenderInfo.setBlendAngleRad(mVideoParams.getBlendAngleRad());
                }
            }
            int fitMode = mRenderOptionDelegate.getFitMode(null);
            clipRenderInfo.setContentMode(fitMode);
            clipRenderInfo.setImageLayout(mRenderOptionDelegate.getImageLayout(mExportBatchThumbParams.isUseLrvUrlsIfAvailable()));
            clipRenderInfo.setBaseCameraController(mCameraDelegate.getCameraController());

            BMGStabilizer runtimeStabilizer = mVideoParams.getRuntimeStabilizer();
            // A stabilizer is attached only when one is loaded and rendering needs it.
            if (runtimeStabilizer != null && mVideoParams.isRenderNeedStabilizer()) {
                clipRenderInfo.setStabilizer(runtimeStabilizer);
                clipRenderInfo.setStabilizingType(mVideoParams.getStabilizingType());
            }
            ClipRenderInfo.DynamicStitchType dynamicStitchType = mRenderOptionDelegate.getDynamicStitchType(
                    mRenderOptionDelegate.isDynamicStitchOn(), mVideoParams.isColorAdjustEnabled(),
                    mVideoParams.isImageFusion(), renderModelType.getType(), mVideoParams.getRuntimeStabilizer() instanceof BMGSequenceStabilizer,
                    false);
            clipRenderInfo.setDynamicStitchType(dynamicStitchType);
            clipRenderInfo.setOpticalFlowType(mRenderOptionDelegate.getOpticalFlowType(false));
            ModelIDPath[] paths = MediaModule.getUpFlowModelPath(mVideoParams.isSupportUpFlowV2(), true);
            // The AI flow version comes from the first model path. Export mode is set only when
            // paths exist; otherwise the missing paths are logged.
            if (paths != null && paths.length > 0) {
                clipRenderInfo.setAiFlowVersion(MediaModule.getUpFlowModelVersion(paths[0].modelID));
                clipRenderInfo.setAIModelPath(paths);
                clipRenderInfo.setIsExportMode(true);
            } else {
                sLogger.e("AIModelPath is " + Arrays.toString(paths));
            }
            clipRenderInfo.setmCoolingCase(mVideoParams.isCoolingShellEnabled());
            clipRenderInfo.setUseMosaicEffectOnExposedObject(mVideoParams.isFloatyStickEnable());
            clipRenderInfo.setMosaicEffectOnExposedObjectType(mVideoParams.getFloatyStickType());
            clipRenderInfo.setmDynamicAlphaFlag(mVideoParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setmBlendUsingFisheyeMask(mVideoParams.isNeedEliminationBottomBlack());
            clipRenderInfo.setDynamicStitchAccuracyLevel(1);
            clipRenderInfo.setBeltImgIntensityAdjustFlag(mRenderOptionDelegate.isBeltImgIntensityAdjustOn(false));
            clipRenderInfo.setImageFusion(mVideoParams.isImageFusion());
            clipRenderInfo.setBitDepth(mVideoParams.getBitDepth());
            clipRenderInfo.setColorSpace(mVideoParams.getNativeGLFilterColorSpace());
            clipRenderInfo.setMaximumBitDepth(mVideoParams.getMaximumBitDepth());
            clipRenderInfo.setLogoInfo(mRenderOptionDelegate.getLogoInfo(mRenderOptionDelegate.isLogoEnabled()));
            // An empty array means no filters are applied to thumbnails.
            clipRenderInfo.setFilterInfos(new ClipRenderInfo.FilterInfo[0]);
            clipRenderInfo.setSphereSlices(100);
            clipRenderInfo.setSphereStacks(50);
            clipRenderInfo.setAIFlowBottomOptPrecision(mVideoParams.getAIFlowBottomOptPrecision());
            clipRenderInfo.setExpandFlowWorkRegion(mVideoParams.getExpandFlowWorkRegion());
            clipRenderInfo.setProjectionDesc(mRenderOptionDelegate.getProjectionDesc(renderModelType.getType()));
            final HorizontalCorrector horizontalCorrector = mRenderOptionDelegate.getHorizontalCorrector();
            // Horizon correction is configured only when the delegate provides a corrector.
            if (horizontalCorrector != null) {
                clipRenderInfo.setmHorizontalCorrector(horizontalCorrector);
                clipRenderInfo.setmEnablePlaneHorizonCorrect(mVideoParams.isEnablePlaneHorizonCorrect());
            }
            return clipRenderInfo;
        }

        private PlayStateUtils.INormalPointProvider getNormalPointProvider() {
            // Copies the given point with time set to the requested timestamp. With no point, it
            // builds one from the constraint's default distance and fov. It returns null when
            // there are no video params.
            return (timestamp, point) -> {
                if (mVideoParams == null) {
                    return null;
                }
                StatePoint statePoint;
                if (point != null) {
                    statePoint = point.clone();
                    statePoint.time = timestamp;
                    statePoint.distance = point.distance;
                    statePoint.fov = point.fov;
                } else {
                    statePoint = new StatePoint();
                    statePoint.time = timestamp;
                    statePoint.distance = mVideoParams.getConstraint().getDefaultDistance();
                    statePoint.fov = mVideoParams.getConstraint().getDefaultFov();
                }
                return statePoint;
            };
        }

        @Override
        public BlendImageInfo onTrackFlash(int i, double v, double v1, double v2) {
            return null;
        }
    }

    /**
     * Lets the inner render callback pass frame times to the task without depending on the task's
     * fields.
     */
    private interface IOnFrameRenderCallback {
        void onFrameRender(long time);
    }
}
