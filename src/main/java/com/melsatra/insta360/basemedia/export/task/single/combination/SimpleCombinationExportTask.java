/*
 * Runs a subclass-supplied list of export runnables one after another on the calling thread,
 * releasing each one right after it runs. The first runnable whose result has a non-zero error
 * code ends the loop. The subclass may then return a recovery list from needResumeOnRunnableError,
 * which runs the same way. Stop and file deletion go to every runnable in the list. wrapExportTask
 * adapts a SingleExportTask to the runnable interface.
 */
package com.melsatra.insta360.basemedia.export.task.single.combination;

import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.SingleExportTask;

import java.util.List;

/**
 * 简单组合导出任务，顺序执行List中的单次导出任务
 */
public abstract class SimpleCombinationExportTask extends CombinationExportTask {

    /**
     * 标记导出是否被取消
     */
    protected boolean mIsCanceled = false;

    /**
     * 简单组合导出任务的构造函数
     *
     * @param eventId  导出任务id
     * @param listener 监听器
     */
    public SimpleCombinationExportTask(int eventId, ISingleExportListener listener) {
        super(eventId, listener);
    }

    /**
     * 组合导出任务获取内部集合内的所有单次导出任务的日志
     *
     * @return 日志
     */
    @Override
    public String logInfo() {
        // Joins each runnable's log with a trailing newline; an empty list gives an empty string.
        String logInfo = "";
        for (IExportRunnable runnable : getSingleRunnableList()) {
            logInfo += runnable.logInfo() + "\n";
        }
        return logInfo;
    }

    @Override
    protected ExportResult startCombinationExport() {
        // 维护一个结果，默认错误码为0，当结果为失败时，退出循环
        ExportResult exportResult = new ExportResult(-1, 0,
                null);
        // Stays null when every runnable succeeds, so recovery runs only after a failure; with an
        // empty list, the default result with error code 0 is returned.
        IExportRunnable errorExportTask = null;
        // 按顺序开始执行单次导出任务
        for (int i = 0; i < getSingleRunnableList().size(); i++) {
            // The list is fetched again on each pass, so getSingleRunnableList must keep returning
            // the same list during the run.
            IExportRunnable runnable = getSingleRunnableList().get(i);
            exportResult = runnable.start();
            // Each runnable is released as soon as start returns, whether it succeeded or failed,
            // before its result is checked.
            runnable.release();
            if (exportResult.getErrorCode() != 0) {
                // 记录导出错误的任务，跳出循环，并进行异常处理
                errorExportTask = runnable;
                break;
            }
        }
        // 发生错误时的处理
        if (errorExportTask != null) {
            // 如果有恢复的任务则执行
            List<IExportRunnable> resumeRunnableList = needResumeOnRunnableError(errorExportTask, exportResult);
            // A null recovery list returns the original failure; for example, if runnable 2 of 3
            // fails and recovery is null, its result is returned and runnable 3 never starts.
            if (resumeRunnableList != null) {
                for (IExportRunnable runnable : resumeRunnableList) {
                    // The returned result comes from the last recovery runnable run or the first
                    // one that fails; an empty recovery list keeps the original failure.
                    exportResult = runnable.start();
                    runnable.release();
                    if (exportResult.getErrorCode() != 0) {
                        break;
                    }
                }
            }
        }
        return exportResult;
    }

    @Override
    protected void stopCombinationExport() {
        // The flag is set before any runnable is stopped; stop goes to every runnable in the list,
        // including ones that already finished and were released.
        mIsCanceled = true;
        for (IExportRunnable runnable : getSingleRunnableList()) {
            runnable.stop();
        }
    }

    @Override
    protected void deleteExportFiles() {
        // Every runnable in the list is asked to delete its files, whether it ran or not.
        for (IExportRunnable runnable : getSingleRunnableList()) {
            runnable.deleteExportFiles();
        }
    }

    /**
     * 导出任务发生错误时，抛出恢复的任务列表
     *
     * @param runnable     错误的导出任务
     * @param exportResult 错误结果
     * @return 恢复的导出任务列表
     */
    abstract protected List<IExportRunnable> needResumeOnRunnableError(IExportRunnable runnable, ExportResult exportResult);

    /**
     * 获取单次导出任务集合
     *
     * @return 单次导出任务集合
     */
    abstract protected List<IExportRunnable> getSingleRunnableList();

    /**
     * 简单组合导出任务维护的单次导出任务，简单组合的具体实现是不断遍历这些导出任务。
     * 所以将这些单任务抽象为Runnable，便于定制化的流程处理
     */
    public interface IExportRunnable {
        /**
         * 开始导出
         *
         * @return 导出结果
         */
        ExportResult start();

        /**
         * 停止导出
         */
        void stop();

        /**
         * 释放导出
         */
        void release();

        /**
         * 删除导出文件
         */
        void deleteExportFiles();

        /**
         * 获取日志
         *
         * @return 日志
         */
        String logInfo();
    }

    /**
     * 将导出任务包装成Runnable
     *
     * @param exportTask 单次导出任务
     * @return 包装后的Runnable
     */
    public static IExportRunnable wrapExportTask(SingleExportTask exportTask) {
        // Each method delegates directly to the wrapped task, with release mapped to releaseAll.
        return new IExportRunnable() {
            @Override
            public ExportResult start() {
                return exportTask.startExport();
            }

            @Override
            public void stop() {
                exportTask.stopExport();
            }

            @Override
            public void release() {
                exportTask.releaseAll();
            }

            @Override
            public void deleteExportFiles() {
                exportTask.deleteExportFiles();
            }

            @Override
            public String logInfo() {
                return exportTask.logInfo();
            }
        };
    }

}
