package com.melsatra.insta360.basemedia.export;

import android.os.Handler;

import com.melsatra.arvbmg.exporter.ExportError;

/**
 * 导出任务：由 ExportManager 按队列与优先级调度执行。
 */
public interface IExportTask {

    int getEventId();

    /**
     * Smaller values run first.
     */
    int getPriority();

    void setPriority(int priority);

    long getCreationTime();

    /**
     * The name of the queue the task runs in, such as "queue_foreground" or "queue_background".
     */
    String getRunningQueueName();

    /**
     * True when the task may run ahead of lower-priority tasks waiting in its queue.
     */
    default boolean canPreemptLowPriority() {
        return false;
    }

    int getGPUExpectWidth();

    int getGPUExpectHeight();

    IExportListener getExportListener();

    /**
     * Runs the export on the calling thread and returns when it ends.
     */
    ExportResult startExport();

    void stopExport();

    String logInfo();

    /**
     * True when onResult is to be called on the thread that ran the export, false when it is
     * posted to getCallbackHandler.
     */
    boolean callbackOnCurrentThread();

    void onResult(ExportResult result);

    Handler getCallbackHandler();

    /**
     * True when the task runs on a thread of its own instead of waiting in its queue.
     */
    boolean isRunningSeparately();

    void setRunningSeparately(boolean runningSeparately);

    /**
     * State 0: error, 1: canceled, 2: complete.
     */
    class ExportResult {
        private final int state;
        private final int errorCode;
        private final String errorMsg;
        public ExportError exportError;
        public String domain;
        public String desc;

        public ExportResult(int state, int errorCode, String errorMsg) {
            this.state = state;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public ExportResult(int state, ExportError exportError) {
            this(state, exportError != null ? exportError.getErrorCode() : 0,
                    exportError != null ? exportError.getDomain() + ": " + exportError.getDesc() : null);
            this.exportError = exportError;
        }

        public int getState() {
            return state;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
