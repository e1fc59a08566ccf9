/*
 * Base for an export task made of several sub-exports. startExport arms a 300-second countdown,
 * runs the subclass's startCombinationExport synchronously, then stops the countdown, releases the
 * subclass and, when running separately, reports the result through ExportTaskUtils. If the
 * countdown fires first, its callback stores a timeout failure with error code -13016, stops the
 * subclass and deletes its files. That stored result then wins over whatever
 * startCombinationExport returns. Priority, the separate-running flag, creation time and the
 * callback handler are plain state read through IExportTask.
 */
package com.melsatra.insta360.basemedia.export.task.single.combination;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.util.TimeoutHelper;

/**
 * 组合导出任务，基类，某些功能由子类实现
 */
public abstract class CombinationExportTask implements IExportTask {

    private final static MediaLogger sLogger = MediaLogger.getLogger(CombinationExportTask.class);

    /**
     * 导出任务Id
     */
    protected int mEventId;

    /**
     * 用于倒计时，300秒内未完成则自动取消
     */
    protected TimeoutHelper mTimeoutHelper;

    /**
     * 导出状态回调
     */
    protected ISingleExportListener mExportListener;

    /**
     * 标记是否正在导出
     */
    private boolean mIsExporting;

    /**
     * 用于设置导出状态回调的线程
     */
    private Handler mHandler;

    /**
     * 单次导出任务的优先级
     */
    private int mPriority;

    /**
     * 单次导出任务是否可以独立运行
     * 为true时，导出完成后立即通过onResult()回调结果，为false时不回调
     */
    private boolean mIsRunningSeparately;

    /**
     * 单次导出任务的创建时间
     */
    private long mCreationTime;

    /**
     * @param eventId  导出任务id
     * @param listener 监听器
     */
    public CombinationExportTask(int eventId, ISingleExportListener listener) {
        mIsExporting = false;
        mTimeoutHelper = new TimeoutHelper(new Handler(Looper.getMainLooper()));
        mEventId = eventId;
        mExportListener = listener;
        mPriority = -1; // 使用-1标识默认优先级
        mIsRunningSeparately = true;
        // Uptime in milliseconds excludes deep sleep and restarts at boot, so it only compares
        // with other uptimeMillis values.
        mCreationTime = SystemClock.uptimeMillis();
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public int getPriority() {
        // -1 marks an unset priority, so both a new task and one given setPriority(-1) report
        // 1000; any other value, including 0 or a negative one, is returned unchanged.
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
    public void setRunningSeparately(boolean separately) {
        mIsRunningSeparately = separately;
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
    public ISingleExportListener getExportListener() {
        return mExportListener;
    }

    /**
     * 开始导出，组合导出任务特有逻辑，内部维护多个单次导出任务
     * <p>
     * 用于操作内部的多个单次导出任务，实现具体的业务逻辑
     *
     * @return 导出结果
     */
    abstract protected ExportResult startCombinationExport();

    /**
     * 停止导出，组合导出任务特有逻辑
     * <p>
     * 用于操作内部的多个单次导出任务，实现具体的业务逻辑
     */
    abstract protected void stopCombinationExport();

    /**
     * 释放组合任务
     */
    abstract protected void releaseCombinationExportTask();

    /**
     * 删除导出文件
     */
    abstract protected void deleteExportFiles();

    /**
     * 开始导出
     */
    @Override
    public ExportResult startExport() {
        // A one-element array lets the timeout lambda write the result, since locals captured by a
        // lambda must be effectively final.
        final ExportResult[] exportResult = new ExportResult[1];
        mTimeoutHelper.setTimeoutTime(300000L);
        mTimeoutHelper.setTimeoutCallback(() -> {
            // 超时失败
            exportResult[0] = new ExportResult(0, -13016, null);
            stopExport();
            deleteExportFiles();
        });
        mTimeoutHelper.startCountTimeout();
        mIsExporting = true;
        // Blocks until the subclass returns; on timeout, the callback's stopExport asks the
        // subclass to stop so this call can return.
        ExportResult combinationResult = startCombinationExport();
        // A result already stored by the timeout is kept; for example, if the callback stored
        // -13016 and the subclass then returns its own stopped result, -13016 is still returned.
        if (exportResult[0] == null) {
            exportResult[0] = combinationResult;
        }
        mIsExporting = false;
        // The countdown is stopped before release, so a late timeout cannot stop the task or
        // delete its files after it has been released.
        mTimeoutHelper.stopCountTimeout();
        releaseCombinationExportTask();

        // When the task is not running separately, the result is only returned, and the caller
        // must report it.
        if (isRunningSeparately()) {
            onResult(exportResult[0]);
        }
        return exportResult[0];
    }

    /**
     * 停止导出
     */
    @Override
    public void stopExport() {
        // The countdown is cancelled first, so a manual stop is not later treated as a timeout.
        mTimeoutHelper.stopCountTimeout();
        stopCombinationExport();
    }

    /**
     * 获取当前导出任务所在线程的Handler，默认为主线程
     *
     * @return 回调Handler
     */
    @Override
    public Handler getCallbackHandler() {
        // Created lazily on the main looper unless setCallbackHandler supplied a handler first.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        return mHandler;
    }

    /**
     * 设置当前导出任务所在线程的Handler
     *
     * @param handler 回调Handler
     */
    public void setCallbackHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 导出结果抛出
     *
     * @param exportResult 导出结果
     */
    @Override
    public void onResult(ExportResult exportResult) {
        ExportTaskUtils.triggerExportStateCallback(this, exportResult);
    }

    /**
     * 是否在当前线程回调状态
     *
     * @return false
     */
    @Override
    public boolean callbackOnCurrentThread() {
        return false;
    }

}
