/*
 * Renders one frame of a video or photo work, at a chosen timestamp, to an image file as a task on
 * the foreground export queue. The caller first sets the timestamp and output path with
 * setExportInfo. startExport then builds a BMGImageExport on its first run and registers a codec
 * reference for it. It starts the render and blocks on a latch until the state callback, posted on
 * the main looper, stores the result. That callback, release and startExport share mIsRelease and
 * mIsExporting under the object's lock, so the exporter is freed and its codec reference dropped
 * only when no render is in flight. The stabilizer update id is captured in setExportInfo and
 * compared after the render; if it changed, the frame is stale, so the file is deleted and an
 * error is reported.
 */
package com.melsatra.insta360.basemedia.export.task.batch.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melsatra.arvbmg.exporter.BMGImageExport;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ExportError;
import com.melsatra.arvbmg.exporter.ImageExportInfo;
import com.melsatra.arvbmg.exporter.OneExportCallback;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.export.IExportListener;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.utils.ExportInfoForPriorUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.GPUUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class ProgressThumbTask implements IExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ProgressThumbTask.class);

    private int mEventId;
    /**
     * -1 means unset; getPriority then reports 1000.
     */
    private int mPriority;
    /**
     * When true, startExport also delivers its result through onResult rather than only returning
     * it.
     */
    private boolean mIsRunningSeparately;
    private long mCreationTime;
    private IExportListener mExportListener;
    private Handler mHandler;

    private IVideoParams mVideoParams;
    private IExportProgressThumbParams mExportProgressThumbParams;
    private RenderOptionDelegate mRenderOptionDelegate;
    private CameraDelegate mCameraDelegate;

    private String mExportPath;
    private long mExportTimestamp;
    /**
     * Stabilizer update id captured by setExportInfo, or -1 when there is no wrapper; the state
     * callback compares it with the id after the render.
     */
    private int mStabilizerUpdateIdBeforeExport;

    /**
     * Resolved once in the constructor and read by most later methods for playback params, quality
     * type and video track count.
     */
    private ExportInfoForPriorUtils.ExportInfoForPriorEntity mExportInfoForPriorEntity;

    private BMGImageExport mBMGImageExport;
    /**
     * True until initRender has run on the exporter; getClipRenderInfo sets it again after
     * reloading the stabilizer, so the next startExport re-initializes the render.
     */
    private boolean mIsNeedInitRender = true;
    /**
     * True from the start of a render until its state callback; while it is set, release only
     * cancels and leaves freeing to that callback.
     */
    private volatile boolean mIsExporting;
    private volatile boolean mIsRelease;

    /**
     * Id under which the codec reference is added before the exporter is built and removed when
     * the exporter is freed.
     */
    private int mCodecEventId;

    /**
     * Only stores state and builds the delegates; no exporter or codec reference exists until the
     * first startExport.
     */
    public ProgressThumbTask(int eventId, IVideoParams videoParams, IExportProgressThumbParams exportProgressThumbParams) {
        sLogger.i("created progress thumb task,event id is:" + eventId);
        mExportInfoForPriorEntity = ExportInfoForPriorUtils.getExportInfoForPriorEntity(videoParams,
                exportProgressThumbParams.isUseLrvUrlsIfAvailable(),
                exportProgressThumbParams.getWorkUrlQualityType());

        mEventId = eventId;
        mVideoParams = videoParams;
        mExportProgressThumbParams = exportProgressThumbParams;

        mRenderOptionDelegate = new RenderOptionDelegate(mVideoParams, mVideoParams, mExportInfoForPriorEntity.getPlaybackParams());
        mCameraDelegate = new CameraDelegate();
        mCameraDelegate.setCameraParams(mVideoParams);

        // -1: no priority set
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
        // A task with no priority set reports 1000; after setPriority(5) it reports 5, and
        // setPriority(-1) returns it to 1000.
        return mPriority == -1 ? 1000 : mPriority;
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
        return "queue_foreground";
    }

    @Override
    public int getGPUExpectWidth() {
        // GPU size comes from the work and the prior quality type, not from the thumbnail width
        // and height.
        return GPUUtil.getMaxGPUExpectWidth(mVideoParams, mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectHeight() {
        return GPUUtil.getMaxGPUExpectHeight(mVideoParams, mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType());
    }

    private int getExportWidth() {
        return mExportProgressThumbParams.getWidth();
    }

    private int getExportHeight() {
        return mExportProgressThumbParams.getHeight();
    }

    @Override
    public IExportListener getExportListener() {
        return mExportListener;
    }

    @Override
    public ExportResult startExport() {
        // The GPU check runs first; a nonzero code returns state 0 with that code before any
        // exporter or codec reference is created.
        int errorCode = GPUUtil.detectGPUSupport(getGPUExpectWidth(), getGPUExpectHeight());
        if (errorCode != 0) {
            return new ExportResult(
                    0,
                    errorCode,
                    "");
        }

        // A released task returns state 1 with -13017 and does not rebuild the exporter.
        if (mIsRelease) {
            return new ExportResult(1, -13017, null);
        }

        BMGImageExport newBMGVideoExport;
        // The exporter is built outside the lock, and only when none exists; the codec reference
        // is added before building it.
        if (mBMGImageExport == null) {
            mCodecEventId = EventIdUtils.getEventId();
            // 分配codec吧
            ExportTaskUtils.addCodecReference(mCodecEventId, false, true);
            newBMGVideoExport = initThumbnailExport();
        } else {
            newBMGVideoExport = null;
        }

        // A one-slot array lets the anonymous callback hand its result back to this thread; the
        // latch opens when that callback counts down.
        final ExportResult[] exportResult = new ExportResult[1];
        final CountDownLatch countDown = new CountDownLatch(1);

        synchronized (this) {

            if (mBMGImageExport == null) {
                mBMGImageExport = newBMGVideoExport;
            }
            // Checked again under the lock that release() takes, since release may have run after
            // the first check while the exporter was being built; the new exporter is stored
            // first so that this release frees it.
            if (mIsRelease) {
                release();
                return new ExportResult(1, -13017, null);
            }
            // initRender runs once per exporter, plus once more after a stabilizer reload has set
            // the flag again.
            if (mIsNeedInitRender) {
                mIsNeedInitRender = false;
                mBMGImageExport.initRender();
            }
            // The callback is posted to a new main-looper handler, so startExport must run off the
            // main thread or the latch would never open. Progress and trim-resumer notifications
            // are ignored.
            mBMGImageExport.setStateCallback(JniCallbackWrapperUtils.wrapOneExportCallback(new OneExportCallback() {
                @Override
                public void onExportProgressNotify(double v) {
                }

                @Override
                public void onExportTrimResumerStateNotify(int i) {
                }

                @Override
                public void onExportStateNotify(int state, int subState, ExportError exportError) {
                    // Cleared before the release check below, so a release that was deferred
                    // during the render can now free the exporter.
                    mIsExporting = false;
                    // 0: error, 1: canceled, 2: complete
                    switch (state) {
                        case 1:
                            sLogger.d("export canceled, mExportTimestamp: "
                                    + mExportTimestamp);
                            break;
                        case 0:
                            sLogger.e("export error, mExportTimestamp: "
                                    + mExportTimestamp
                                    + ", exportError: "
                                    + (exportError != null ? exportError.getDomain() + "-" + exportError.getDesc() : ""));
                            break;
                        case 2:
                            sLogger.d("export complete, mExportTimestamp: "
                                    + mExportTimestamp);
                            break;
                    }

                    // release ran while the render was in flight and only cancelled; freeing and
                    // codec removal happen here.
                    if (mIsRelease) {
                        ProgressThumbTask.this.release();
                    }

                    int stabilizerUpdateIdAfterExport = getStabilizerUpdateId();
                    // A stabilizer update during the render makes the frame stale: the output file
                    // is deleted and state 0 with -13035 is reported instead of the exporter's
                    // result.
                    if (mStabilizerUpdateIdBeforeExport != stabilizerUpdateIdAfterExport) {
                        sLogger.e("export finish, but stabilizer has update when export, notify error");
                        new File(mExportPath).delete();

                        exportResult[0] = new ExportResult(0,
                                -13035, "stabilizer has updated when export");
                    } else {
                        exportResult[0] = new ExportResult(state, exportError);
                    }

                    // Unblocks startExport whichever branch set the result.
                    countDown.countDown();
                }
            }), new Handler(Looper.getMainLooper()));
            boolean useAutoSeekFrame = useAutoSeekFrame();
            sLogger.d("useAutoSeekFrame: " + useAutoSeekFrame);
            // Works of TIMELINE quality that are not IWorkV2 seek to the timestamp with
            // nextFrameAutoSeek; every other work sets the output info and starts.
            if (useAutoSeekFrame) {
                mBMGImageExport.nextFrameAutoSeek(mExportTimestamp, 0, mExportPath);
            } else {
                mBMGImageExport.setOutputInfo(mExportTimestamp, mExportPath, false);
                mBMGImageExport.start();
            }
            // Set inside the lock after the render starts, so a release waiting on the lock sees
            // it and defers freeing.
            mIsExporting = true;
        }
        try {
            countDown.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // When not running separately, the caller gets the result only from the return value and
        // must deliver it itself.
        if (isRunningSeparately()) {
            onResult(exportResult[0]);
        }
        return exportResult[0];
    }

    @Override
    public void stopExport() {
        // Cancels and interrupts without freeing; the state callback still runs and opens the
        // latch of a waiting startExport.
        synchronized (this) {
            if (mBMGImageExport != null) {
                mBMGImageExport.cancel();
                mBMGImageExport.interrupt();
            }
        }
    }

    private boolean useAutoSeekFrame() {
        return mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType() == WorkUrlQualityType.TIMELINE
                && !(mVideoParams.getInnerWork() instanceof IWorkV2);
    }

    @Override
    public String logInfo() {
        // Lists the URLs of the playback params for the prior quality type, followed by a progress
        // tag.
        return Arrays.toString(mVideoParams.getPlaybackParamByType(mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType()).urls) + " ---> progress";
    }

    @Override
    public Handler getCallbackHandler() {
        // Created on first call and reused afterwards.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public boolean callbackOnCurrentThread() {
        // False, so results are delivered through getCallbackHandler rather than on the calling
        // thread.
        return false;
    }

    @Override
    public void onResult(ExportResult exportResult) {
        ExportTaskUtils.triggerExportStateCallback(this, exportResult);
    }

    /**
     * Marks the task released and cancels any render. The exporter is freed and its codec
     * reference removed only when no render is running; otherwise the state callback repeats this.
     * A second call finds the exporter null and removes nothing twice, and a later startExport
     * returns -13017.
     */
    public void release() {
        sLogger.i("start release thumb task,eventId=" + mEventId);
        synchronized (this) {
            sLogger.i("locked release method,eventId=" + mEventId);
            mIsRelease = true;
            if (mBMGImageExport != null) {
                sLogger.i("release: forcing cancel/interrupt before guard, eventId=" + mEventId + ", mIsExporting=" + mIsExporting);
                mBMGImageExport.cancel();
                mBMGImageExport.interrupt();
            }
            if (!mIsExporting) {
                if (mBMGImageExport != null) {
                    mBMGImageExport.release();
                    mBMGImageExport = null;
                    ExportTaskUtils.removeCodecReference(mCodecEventId, false, true);
                    sLogger.i("end release thumb task,eventId=" + mEventId);
                }
            }
        }
    }

    /**
     * Must be called before startExport; it also captures the stabilizer update id that the state
     * callback compares against.
     */
    public void setExportInfo(long timestamp, String exportPath) {
        mExportTimestamp = timestamp;
        mExportPath = exportPath;
        mStabilizerUpdateIdBeforeExport = getStabilizerUpdateId();
    }

    public void setExportListener(IExportListener exportListener) {
        mExportListener = exportListener;
    }

    private int getStabilizerUpdateId() {
        RuntimeStabilizerWrapper runtimeStabilizerWrapper = mVideoParams.getRuntimeStabilizerWrapper();
        if (runtimeStabilizerWrapper != null) {
            return runtimeStabilizerWrapper.getStabilizerUpdateId();
        }
        // Without a wrapper both the before and after ids are -1, so the staleness check never
        // fires.
        return -1;
    }

    /**
     * Builds the exporter from the prior playback params; only clip render info and camera
     * transforms are supplied through its callback.
     */
    private BMGImageExport initThumbnailExport() {
        final PlaybackParams playbackParams = mExportInfoForPriorEntity.getPlaybackParams();
        for (String url : playbackParams.urls) {
            sLogger.d("[initThumbnailExport] url: " + url);
        }
        int inputType;
        // Videos derive the input type from the render type; photos always use 1.
        if (mVideoParams.isVideo()) {
            inputType = ExportTaskUtils.getVideoParamsExportImageInputType(playbackParams.renderType);
        } else {
            inputType = 1;
        }
        sLogger.d("[initThumbnailExport] InputType: " + inputType);

        ImageExportInfo exportInfo = new ImageExportInfo(
                playbackParams.urls,
                getExportWidth(),
                getExportHeight(),
                false,
                false,
                true,
                4,
                true,
                true,
                mVideoParams.getExtraInfoPos(),
                inputType,
                0,
                mExportInfoForPriorEntity.getVideoTrackCount(),
                mVideoParams.isVideoTrackReverse(),
                true);

        // Only TIMELINE or LOW quality works that are not IWorkV2 get a read rate limit and the
        // playback fps. For example, LOW gives 256 * 1024 = 262144 and TIMELINE gives 131072, both
        // with 4096 as the second argument.
        if ((mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType() == WorkUrlQualityType.TIMELINE
                || mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType() == WorkUrlQualityType.LOW) &&
                !(mVideoParams.getInnerWork() instanceof IWorkV2)) {
            // 读文件速度限制
            long readSpeed = mExportInfoForPriorEntity.getPriorUseWorkUrlQualityType() == WorkUrlQualityType.LOW ?
                    256 * 1024 : 128 * 1024;
            long positionDiff = 4 * 1024;
            exportInfo.setNetworkRateAndIOBufferSize(readSpeed, positionDiff);
            // 设置 fps
            exportInfo.setFps(playbackParams.fps);
        }
        // Applies to every export, whatever the quality type.
        exportInfo.setMediaCodecDequeueOutputTimeoutMs(5000);

        return new BMGImageExport(exportInfo, JniCallbackWrapperUtils.wrapBMGImageExportThumbExportCallback(new BMGImageExport.ThumbExportCallback() {
            @Override
            public BlendImageInfo onTrackFlash(int i, double v, double v1, double v2) {
                return null;
            }

            @Override
            public DashBoardImage onGetDashboard(int i, double v, double v1, double v2) {
                return null;
            }

            @Override
            public void onDecodeData(ByteBuffer byteBuffer, int i, int i1) {
            }

            @Override
            public void onFrameRender(int typeIndex, double v, double renderDuration, double decodeDuration, double readDuration) {
            }

            @Override
            public ClipRenderInfo onGetClipRenderInfo(int i) {
                return getClipRenderInfo();
            }

            @Override
            public BMGImageExport.MultiTileCameraTransform[] onGetCameraTransforms(double[] timestamps) {
                // One entry per requested timestamp, all left null.
                BMGImageExport.MultiTileCameraTransform[] multiTileCameraTransforms =
                        new BMGImageExport.MultiTileCameraTransform[timestamps.length];
                return multiTileCameraTransforms;
            }

            // Rebuilt each time the exporter asks, so it reflects the current video params and
            // stabilizer.
            private ClipRenderInfo getClipRenderInfo() {
                ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
                clipRenderInfo.setHwAccelFlags(13);

                RenderModelType renderModelType = mRenderOptionDelegate.getRenderModelType(10);
                sLogger.d("[getClipRenderInfo] renderModelType: " + renderModelType.getType());
                clipRenderInfo.setModelType(renderModelType.getType());

                mRenderOptionDelegate.setOffset(clipRenderInfo);

                clipRenderInfo.setCameraType(mVideoParams.getCameraType());
                // Camera facing is set only for model types the camera delegate supports.
                if (mCameraDelegate.supportCameraFacing(renderModelType.getType())) {
                    clipRenderInfo.setCameraFacing(mRenderOptionDelegate.getCameraFacing(renderModelType));
                }
                // Content rotation applies only to UNPANORAMA files with rotation enabled.
                if (mVideoParams.isRotateContentEnabled()
                        && mVideoParams.getFileType() == FileType.UNPANORAMA) {
                    clipRenderInfo.setPlaneRotationDegreee(mVideoParams.getRotateDegreeContent());
                }

                clipRenderInfo.setEnablePlaneStitchDirectional(!mVideoParams.isStabAlwaysStill());
                clipRenderInfo.setDynamicStitchType(ClipRenderInfo.DynamicStitchType.TEMPLATE);

                clipRenderInfo.setImageLayout(mRenderOptionDelegate.getImageLayout(mExportProgressThumbParams.isUseLrvUrlsIfAvailable()));

                if (mVideoParams.isRenderNeedStabilizer()) {
                    RuntimeStabilizerWrapper runtimeStabilizerWrapper = mVideoParams.getRuntimeStabilizerWrapper();
                    if (runtimeStabilizerWrapper != null && runtimeStabilizerWrapper.isStabilizerLoaded()) {
                        double[] stabilizerRange = runtimeStabilizerWrapper.getCurrentTrimRange();
                        // A reload happens when the timestamp falls more than 500 outside the
                        // stabilizer's trim range. With a range of [2000, 5000] and a timestamp of
                        // 6000, 5500 < 6000, so the stabilizer is reloaded. With a timestamp of
                        // 5400 it is not.
                        if (stabilizerRange[0] - 500.0 > mExportTimestamp
                                || stabilizerRange[1] + 500.0 < mExportTimestamp) {
                            // stabilizer 不在顺滑需要的时间范围内，重新进行加载
                            sLogger.w("stabilizer not in range, reload stabilizer");
                            // The reload runs on a clone whose wrapper is set to null, trimmed to
                            // 1000 either side of the timestamp and clamped to [0, duration]. A
                            // timestamp of 6000 gives a trim of [5000, 7000].
                            IVideoParams videoParams = mVideoParams.clone();
                            videoParams.setRuntimeStabilizerWrapper(null);
                            videoParams.setTrimStart(Math.max(0L,
                                    mExportTimestamp - 1000L));
                            videoParams.setTrimEnd(Math.min(videoParams.getDurationInMs(),
                                    mExportTimestamp + 1000L));
                            LoadExtraUtils.loadStabilizerForExport(videoParams, null,
                                    "ThumbExport",
                                    -31011,
                                    -31012,
                                    videoParams.getFps(),
                                    true);
                            runtimeStabilizerWrapper = videoParams.getRuntimeStabilizerWrapper();
                            // The render must be re-initialized because the stabilizer changed;
                            // this takes effect on the next startExport.
                            mIsNeedInitRender = true;
                        }
                    }

                    // The reloaded wrapper is used if there was one, otherwise the original; the
                    // stabilizer is attached only when a BMG stabilizer exists.
                    if (runtimeStabilizerWrapper != null && runtimeStabilizerWrapper.getBMGStabilizer() != null) {
                        clipRenderInfo.setStabilizer(runtimeStabilizerWrapper.getBMGStabilizer());
                        clipRenderInfo.setStabilizingType(mVideoParams.getStabilizingType());
                    }
                }

                clipRenderInfo.setProjectionDesc(mRenderOptionDelegate.getProjectionDesc(renderModelType.getType()));
                return clipRenderInfo;
            }
        }));
    }
}
