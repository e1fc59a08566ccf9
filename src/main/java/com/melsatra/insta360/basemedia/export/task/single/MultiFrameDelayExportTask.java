/*
 * Runs a multi-frame-delay video export as one blocking call. startExport checks the export
 * params, loads extra data into the video params, then drives a MultiFrameDelay engine through
 * init, process and stop before releasing it. The engine pulls clip info, export settings and
 * extra settings back through a callback, and its progress calls feed both the listener and the
 * final error code. stopExport may run on another thread: it sets a volatile cancel flag that is
 * checked between load stages, and it cancels stabilizer loading. The model states from the last
 * finished run stay readable afterwards.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melsatra.arvbmg.Applets.MultiFrameDelay;
import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.shandowclone.TrackTarget;
import com.melsatra.graphicpath.render.util.OffsetUtil;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.insta360.basemedia.export.IExportListener;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.single.params.video.MultiFrameDelayExportParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoParamsExtKt;
import com.melsatra.insta360.basemedia.util.GPUUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class MultiFrameDelayExportTask implements IExportTask {
    private int mEventId;
    private IVideoParams mVideoParams;
    private MultiFrameDelayExportParams mExportVideoParams;
    private ISingleExportListener mExportListener;
    /**
     * Written by stopExport and read by loadExtraInfo from the export thread. It is never reset,
     * so a cancelled task stays cancelled.
     */
    private volatile boolean mIsCanceled;
    /**
     * -1 means no priority was set, and getPriority then reports 1000.
     */
    private int mPriority;
    private long mCreationTime;

    /**
     * A new engine is created on each startExport call and released before that call returns.
     */
    private MultiFrameDelay mMultiFrameDelay;
    /**
     * Set only after init succeeded and process and stop returned. Otherwise it keeps its previous
     * value, which is null on a fresh task.
     */
    private ModelState[] modelStates;

    public ModelState[] getModelStates() {
        return modelStates;
    }

    public MultiFrameDelayExportTask(
            int eventId,
            IVideoParams videoParams,
            MultiFrameDelayExportParams exportVideoParams,
            ISingleExportListener exportListener) {
        mEventId = eventId;
        mPriority = -1;
        // uptimeMillis is monotonic since boot, so creation times only order tasks created within
        // the same boot.
        mCreationTime = SystemClock.uptimeMillis();
        mVideoParams = videoParams;
        mExportVideoParams = exportVideoParams;
        // Writes into the caller's params object: the 10-bit flag is decided from the source
        // video, replacing any caller value. getBMGExportInfo later passes it to the encoder
        // settings.
        mExportVideoParams.setEnable10bitDepth(ExportTaskUtils.isEnable10BitExport(videoParams));
        mExportListener = exportListener;
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public int getPriority() {
        // For example, an unset task reports 1000, and after setPriority(5) it reports 5.
        return mPriority == -1 ? 1000 : mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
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
        // The GPU size comes from the source video at the chosen work-url quality, not from the
        // export width and height.
        return GPUUtil.getMaxGPUExpectWidth(mVideoParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectHeight() {
        return GPUUtil.getMaxGPUExpectHeight(mVideoParams, mExportVideoParams.getWorkUrlQualityType());
    }

    private int getExportWidth() {
        return mExportVideoParams.getWidth();
    }

    private int getExportHeight() {
        return mExportVideoParams.getHeight();
    }

    @Override
    public IExportListener getExportListener() {
        return mExportListener;
    }

    @Override
    public ExportResult startExport() {
        // A non-null error from the parameter check is returned unchanged, before any loading
        // starts.
        ExportResult paramsErrExportResult = ExportTaskUtils.getErrorExportResultByExportVideoParams(mExportVideoParams);
        if (paramsErrExportResult != null) {
            return paramsErrExportResult;
        }
        int loadResult = loadExtraInfo();
        if (loadResult != 0) {
            // The cancel code -31010 becomes result state 1 with code -13017 and no message. Any
            // other load failure becomes state 0 with the load code itself.
            if (loadResult == -31010) {
                return new IExportTask.ExportResult(1, -13017, null);
            } else {
                return new ExportResult(0, loadResult, "load extra info failed!");
            }
        }

        // A one-element array lets the anonymous callback store an error that startExport reads
        // after process returns. The value read is the error of the last progress call.
        final int[] nErrorCode = {0};
        mMultiFrameDelay = new MultiFrameDelay();
        mMultiFrameDelay.setMultiFrameDelayCallback(new MultiFrameDelay.MultiFrameDelayCallback() {
            @Override
            public MultiFrameDelay.MultiFrameClipInfo getClipInfo() {
                MultiFrameDelay.MultiFrameClipInfo clipInfo = new MultiFrameDelay.MultiFrameClipInfo();
                ArrayList<Integer> arrayList = new ArrayList<>(Collections.singletonList(1));
                // The resolver is given a one-element list holding 1 and default convert options.
                clipInfo.offset = OffsetUtil.resolvePreferredRenderOffset(mVideoParams.getAssetInfo(), arrayList, new OffsetUtil.OffsetConvertOptions());
                clipInfo.videoFps = (int) mVideoParams.getFps();
                clipInfo.stabilizer = mVideoParams.getRuntimeStabilizer();
                // flowState is true exactly when the resolved offset is null or empty.
                clipInfo.flowState = TextUtils.isEmpty(clipInfo.offset);
                return clipInfo;
            }

            @Override
            public BMGExportInfo getExportInfo() {
                return getBMGExportInfo();
            }

            @Override
            public MultiFrameDelay.ExportExtendInfo getExportExtendInfo() {
                MultiFrameDelay.ExportExtendInfo exportExtendInfo = new MultiFrameDelay.ExportExtendInfo();
                // These extra settings are fixed and do not depend on the export params: an empty
                // background-music URL with offset 0, xFov 70 and distance 0.
                exportExtendInfo.bgmUrl = "";
                exportExtendInfo.bgmStartOffsetTimeMs = 0;
                exportExtendInfo.xFov = 70.f;
                exportExtendInfo.distance = 0;
                return exportExtendInfo;
            }

            @Override
            public void progress(double uniformTime, int error) {
                // The error is overwritten on every call. The progress goes to the listener
                // through the two-argument onProgress, narrowed from double to float.
                nErrorCode[0] = error;
                if (mExportListener != null) {
                    mExportListener.onProgress(mEventId, (float) uniformTime);
                }
            }
        });

        MultiFrameDelay.MultiFrameConfig config = new MultiFrameDelay.MultiFrameConfig();
        config.width = getExportWidth();
        config.height = getExportHeight();
        // Start and end come from the first and last track targets. For example, targets at 1200,
        // 3400 and 5000 give a start of 1200 and an end of 5000. An empty list makes get(0) throw.
        config.startTimeMs = mExportVideoParams.getTrackTargetList().get(0).timestamp;
        config.endTimeMs = mExportVideoParams.getTrackTargetList().get(mExportVideoParams.getTrackTargetList().size() - 1).timestamp;
        config.cacheType = mExportVideoParams.getCacheType();
        // Image caching is on only when a cache path is non-empty.
        config.isCacheImage = !TextUtils.isEmpty(mExportVideoParams.getImageCachePath());
        config.cachePath = mExportVideoParams.getImageCachePath();
        config.mediaFileSize = mVideoParams.getExtraInfoPos()[0];
        // init receives the source urls for the chosen work-url quality together with the track
        // targets.
        int initStatus = mMultiFrameDelay.init(config, mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls, mExportVideoParams.getTrackTargetList());
        if (initStatus != 0) {
            // On a failed init, the engine is released before the init status is returned as a
            // state 0 error.
            release();
            return new ExportResult(0, initStatus, "init failed");
        }
        // process blocks until the run ends. Model states are read after stop but before release,
        // since they come from the engine.
        mMultiFrameDelay.process();
        mMultiFrameDelay.stop();
        modelStates = mMultiFrameDelay.getModelState();
        release();
        // Success is state 2 with code 0. Otherwise the result is state 0 with the last error from
        // progress.
        if (nErrorCode[0] == 0){
            return new ExportResult(2, 0, null);
        }else{
            return new ExportResult(0, nErrorCode[0], "process error");
        }
    }

    /**
     * Runs four stages in order: extra data, stabilizer, optimization runnables and record
     * callbacks. Each stage runs only if no cancel is seen and the previous stage returned 0. A
     * cancel seen at the end overrides the result with -31010, even when every stage succeeded.
     * For example, if the stabilizer stage returns -31011 and no cancel occurs, the later stages
     * are skipped and -31011 is returned.
     */
    private int loadExtraInfo() {
        int result = 0;
        if (!mIsCanceled) {
            result = LoadExtraUtils.loadExtraData(mVideoParams, getClass().getSimpleName(), -31012);
        }
        if (!mIsCanceled && result == 0) {
            result = LoadExtraUtils.loadStabilizerForExport(mVideoParams, (pos, stabilizer) -> {
                // NOP
            }, getClass().getSimpleName(), -31011, -31012);
        }
        if (!mIsCanceled && result == 0) {
            if (mVideoParams.getOptimizationRunnableList() != null) {
                HashMap<String, Object> tempData = new HashMap<>();
                // Iterates over a copy of the list. All runnables share one tempData map, so
                // earlier ones can leave data for later ones. The first non-zero result stops the
                // loop.
                for (IOptimizationRunnable runnable : new ArrayList<>(mVideoParams.getOptimizationRunnableList())) {
                    result = runnable.run(tempData);
                    if (result != 0) {
                        break;
                    }
                }
            }
        }
        if (!mIsCanceled && result == 0) {
            if (mVideoParams.getRecordCallbackList() != null) {
                // The loop stops at the first callback whose prepare code is non-zero, and that
                // code is returned.
                for (RecordCallback recordCallback : mVideoParams.getRecordCallbackList()) {
                    recordCallback.prepare(
                            VideoParamsExtKt.toTransformDelegateParams(mVideoParams),
                            new IStatePointProvider.IRecordCallbackPrepareCallback() {
                                @Override
                                public void loadStabilizer() {
                                    // When a record callback asks for the stabilizer, the params
                                    // are marked as needing it and loaded again. The result of
                                    // this load is ignored; only getPrepareResultCode decides the
                                    // outcome.
                                    mVideoParams.setNeedStabilizer(true);
                                    LoadExtraUtils.loadStabilizerForExport(mVideoParams, (pos, stabilizer) -> {
                                        // NOP
                                    }, getClass().getSimpleName(), -31011, -31012);
                                }
                            },
                            true
                    );
                    result = recordCallback.getPrepareResultCode();
                    if (result != 0) {
                        break;
                    }
                }
            }
        }
        if (mIsCanceled) {
            return -31010;
        }
        return result;
    }

    private void cancelLoadExtraInfo() {
        // Only stabilizer loading is cancelled directly. The other stages notice cancellation
        // through the flag between steps.
        mVideoParams.cancelStabilizer();
    }

    /**
     * Builds the engine's output settings from the export params. The preset, tune and profile
     * literals equal the IExportToVideo constants, and the baseline profile is passed only with
     * the software encoder, an empty string otherwise. The fixed booleans and numbers fill
     * positional slots of the BMGExportInfo constructor.
     */
    private BMGExportInfo getBMGExportInfo() {
        return new BMGExportInfo(
                mExportVideoParams.getPath(),
                mVideoParams.getCacheCutSceneVideoPath(),
                getExportWidth(),
                getExportHeight(),
                mExportVideoParams.getBitrate(),
                mExportVideoParams.getFps(),
                mExportVideoParams.isTurnBack(),
                true,
                false,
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
                true,
                false,
                mExportVideoParams.getStarrySkyK(), -1,
                true,
                mExportVideoParams.getSequentialTimeScaleFactor(),
                0,
                0,
                mExportVideoParams.getStarTailLength(),
                mExportVideoParams.isStarPano(),
                mExportVideoParams.getStarImageWidth(),
                mExportVideoParams.getStarImageHeight(),
                0.8f
        );
    }

    @Override
    public void stopExport() {
        // After setting the flag, stopExport asks the video params to cancel stabilizer loading.
        // startExport consults the flag only inside loadExtraInfo, not once the engine is running.
        synchronized (this) {
            mIsCanceled = true;
        }
        cancelLoadExtraInfo();
    }

    private void release() {
        if (mMultiFrameDelay != null) {
            mMultiFrameDelay.release();
        }

    }

    @Override
    public String logInfo() {
        // Logs the source urls at the chosen quality, followed by the output path.
        return Arrays.toString(mVideoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls) + " ---> " + mExportVideoParams.getPath();
    }

    @Override
    public boolean callbackOnCurrentThread() {
        // The callback handler is always null, so this always returns true.
        return getCallbackHandler() == null;
    }

    @Override
    public void onResult(ExportResult result) {
        // The result is delivered through ExportTaskUtils, which takes this task and its listener.
        ExportTaskUtils.triggerExportStateCallback(this, result);
    }

    @Override
    public Handler getCallbackHandler() {
        return null;
    }

    @Override
    public boolean isRunningSeparately() {
        // Always true; the setter ignores its argument, so the value cannot change.
        return true;
    }

    @Override
    public void setRunningSeparately(boolean isRunningSeparately) {

    }
}
