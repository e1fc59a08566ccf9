/*
 * Runs one export from start to end on the calling thread. startExport calls onTaskStarted, runs
 * beforeBMGExport, and goes on to startBMGExport and afterBMGExport only when the error code is 0.
 * It then logs a state-0 result, releases everything and may report the result. startBMGExport
 * gets the exporter from the subclass's getOneExport, registers this object as its GL listener and
 * state callback, starts it under the task's lock, and blocks on a latch until a state arrives.
 * stopExport and releaseBMGExport take the same lock on mOneExport. Progress flows from the
 * exporter callback into mProgress and is posted to the listener through the main-thread handler.
 */
package com.melsatra.insta360.basemedia.export.task.single;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsatra.arvbmg.exporter.ExportError;
import com.melsatra.arvbmg.exporter.OneExport;
import com.melsatra.arvbmg.exporter.OneExportCallback;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.insta360.basemedia.export.IExportListener;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.ILoadExtraExportTask;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;

import java.util.concurrent.CountDownLatch;

/**
 * 单个导出任务：beforeBMGExport 校验与准备，getOneExport 创建导出器，startBMGExport 执行导出并等待结果，
 * afterBMGExport 做收尾处理；进度与结果通过回调 Handler（主线程）告知监听者。
 */
public abstract class SingleExportTask implements ILoadExtraExportTask, NativeGlListner {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SingleExportTask.class);

    /**
     * Passed to the listener's onTaskStarted and onProgress so they can tell which task the call
     * is about.
     */
    protected int mEventId;
    protected ISingleExportListener mExportListener;
    /**
     * Export progress in [0, 1], as the exporter last reported it.
     */
    protected double mProgress;

    private int mPriority = -1;
    /**
     * Taken once from SystemClock.uptimeMillis, which stops counting in deep sleep, so the value
     * only orders tasks created within one boot.
     */
    private final long mCreationTime;
    /**
     * When true, startExport reports its own result through onResult; when false, only the caller
     * receives it.
     */
    private boolean mIsRunningSeparately;
    /**
     * Bound to the main looper and never null, so callbackOnCurrentThread returns false unless
     * getCallbackHandler is overridden.
     */
    private final Handler mCallbackHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this. It is set in startBMGExport and nulled in releaseBMGExport, and stopExport
     * cancels it only while it is non-null.
     */
    private OneExport mOneExport;

    public SingleExportTask(int eventId, ISingleExportListener listener) {
        mEventId = eventId;
        mExportListener = listener;
        mCreationTime = SystemClock.uptimeMillis();
    }

    /**
     * Called after an export completes; the callback reports the completion.
     */
    protected interface IOnCompletePostExecuteCallback {
        void onPostExecute();
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public int getPriority() {
        // -1 means no priority was set, which reports as 1000.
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
    public IExportListener getExportListener() {
        return mExportListener;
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
    public boolean callbackOnCurrentThread() {
        return getCallbackHandler() == null;
    }

    @Override
    public Handler getCallbackHandler() {
        return mCallbackHandler;
    }

    protected abstract int getExportWidth();

    protected abstract int getExportHeight();

    protected abstract GetOneExportResult getOneExport();

    public abstract void deleteExportFiles();

    protected abstract String getParamsInfo();

    protected Gson getParamsGson() {
        // serializeSpecialFloatingPointValues lets NaN and Infinity fields be written into the log
        // text instead of making Gson throw.
        return new GsonBuilder().serializeSpecialFloatingPointValues().create();
    }

    protected double getProgress() {
        return mProgress;
    }

    /**
     * Validation and preparation before the exporter is built. Success is state -1 with code 0.
     */
    protected ExportResult beforeBMGExport() {
        return new ExportResult(-1, 0, null);
    }

    /**
     * Builds the exporter with getOneExport, starts it and waits for its final state.
     */
    public ExportResult startBMGExport() {
        // The subclass returns either an exporter or a ready result. A non-null result returns at
        // once, with no exporter built and nothing to release.
        GetOneExportResult oneExportResult = getOneExport();
        if (oneExportResult.mExportResult != null) {
            return oneExportResult.mExportResult;
        }
        // The one-slot array lets the anonymous callback hand its result to this thread. The
        // latch's countDown and await make that write visible here.
        final ExportResult[] result = new ExportResult[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // Assigning, wiring and starting all happen under the lock, so stopExport cannot cancel an
        // exporter that is only half set up.
        synchronized (this) {
            mOneExport = (OneExport) oneExportResult.mOneExport;
            mOneExport.setNativeGlListener(this);
            mOneExport.setStateCallback(JniCallbackWrapperUtils.wrapOneExportCallback(new OneExportCallback() {
                @Override
                public void onExportProgressNotify(double progress) {
                    // The value is stored before posting, so the runnable reads whatever progress
                    // is latest when it runs, through the overridable getProgress.
                    mProgress = progress;
                    getCallbackHandler().post(() -> {
                        // The listener is checked when the runnable runs on the handler, not when
                        // it is posted.
                        if (mExportListener != null) {
                            mExportListener.onProgress(mEventId, (float) getProgress());
                        }
                    });
                }

                @Override
                public void onExportTrimResumerStateNotify(int state) {
                }

                @Override
                public void onExportStateNotify(int state, int subState, ExportError exportError) {
                    // The latch has a count of one, so it opens on the first state notification.
                    // Later notifications only overwrite result[0].
                    result[0] = new ExportResult(state, exportError);
                    latch.countDown();
                }
            }), null);
            mOneExport.start();
        }
        try {
            // There is no timeout: the calling thread waits until the exporter reports a state.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt reports state 1 with code -13017 and skips the release here.
            // startExport's releaseAll still releases the exporter.
            return new ExportResult(1, -13017, "worker interrupted");
        }
        // The exporter is released before afterBMGExport runs, so its native resources are freed
        // before any post-processing.
        releaseBMGExport();
        return result[0];
    }

    /**
     * Work after the exporter has finished, such as reversing; by default the result is kept.
     */
    protected ExportResult afterBMGExport(ExportResult lastResult) {
        return lastResult;
    }

    /**
     * Runs the whole export on the calling thread. A task that runs separately reports its result
     * itself; otherwise whoever receives the return value does.
     */
    @Override
    public ExportResult startExport() {
        if (mExportListener != null) {
            mExportListener.onTaskStarted(mEventId);
        }
        ExportResult result = beforeBMGExport();
        // Any nonzero code from beforeBMGExport becomes the final result, and both the export and
        // afterBMGExport are skipped.
        if (result.getErrorCode() == 0) {
            result = afterBMGExport(startBMGExport());
        }
        // State 0 counts as a failure. getParamsInfo is guarded so that a RuntimeException while
        // building the log cannot skip release and reporting.
        if (result.getState() == 0) {
            sLogger.e("export failed: " + result.getErrorCode() + ", " + result.getErrorMsg() + ", " + logInfo());
            try {
                sLogger.e(getParamsInfo());
            } catch (RuntimeException e) {
                sLogger.e("params info unavailable: " + e);
            }
        }
        // Runs on every path, including an early failure in beforeBMGExport.
        releaseAll();
        if (isRunningSeparately()) {
            onResult(result);
        }
        return result;
    }

    @Override
    public void stopExport() {
        synchronized (this) {
            if (mOneExport != null) {
                mOneExport.cancel();
            }
        }
    }

    public void releaseBMGExport() {
        synchronized (this) {
            if (mOneExport != null) {
                mOneExport.release();
                mOneExport = null;
            }
        }
    }

    public void releaseAll() {
        releaseBMGExport();
    }

    @Override
    public void onResult(ExportResult result) {
        Runnable report = () -> {
            // State 2 goes through onComplete first, so a subclass can do its work before the
            // state callback fires. By default the callback runs at once.
            if (result.getState() == 2) {
                onComplete(() -> ExportTaskUtils.triggerExportStateCallback(this, result));
            } else {
                ExportTaskUtils.triggerExportStateCallback(this, result);
            }
        };
        // With the main-looper handler, report is posted, so triggerExportStateCallback runs on
        // the main thread.
        if (callbackOnCurrentThread()) {
            report.run();
        } else {
            getCallbackHandler().post(report);
        }
    }

    protected void onComplete(IOnCompletePostExecuteCallback callback) {
        callback.onPostExecute();
    }

    @Override
    public void onCreateGlResource(CallerType type, Object object) {
    }

    @Override
    public void onDestoryGlResource(CallerType type, Object object) {
        // Forwards to the two-argument hook and drops object. onDrawToTexture below does the same.
        onDestoryGlResource(type);
    }

    @Override
    public int onDrawToTexture(NativeGLFilter.TextureInfo[] src, CallerType type, Object object) {
        return onDrawToTexture(src, type);
    }

    protected void onDestoryGlResource(CallerType type) {
    }

    /**
     * Draws nothing by default; 0 means the frame passes through unchanged.
     */
    protected int onDrawToTexture(NativeGLFilter.TextureInfo[] src, CallerType type) {
        return 0;
    }
}
