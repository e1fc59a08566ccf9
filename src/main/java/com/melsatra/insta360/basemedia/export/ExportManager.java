/*
 * Runs export tasks off the caller's thread. startExport files each task under its queue name and,
 * when that queue has no worker, starts a thread that drains it. Both maps are guarded by the
 * manager's monitor. mWaitingTasks holds queued tasks per queue. mRunningTasks has a key for each
 * queue whose worker is alive, mapped to the task it is running, or to null before its first pick.
 * A worker removes its key and exits on finding its list empty, so the next startExport for that
 * queue starts a new thread.
 */
package com.melsatra.insta360.basemedia.export;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导出任务调度：每个队列（getRunningQueueName）一个工作线程，按优先级（小者先）与创建时间依次执行。
 */
public class ExportManager {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ExportManager.class);

    /**
     * Volatile so that getInstance's unlocked check never sees a partly built instance.
     */
    private static volatile ExportManager sInstance;

    private final Map<String, List<IExportTask>> mWaitingTasks = new HashMap<>();
    private final Map<String, IExportTask> mRunningTasks = new HashMap<>();

    public static ExportManager getInstance() {
        if (sInstance == null) {
            synchronized (ExportManager.class) {
                if (sInstance == null) {
                    sInstance = new ExportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queues the task; it starts when the tasks before it in its queue have ended.
     */
    public synchronized void startExport(IExportTask task) {
        String queueName = task.getRunningQueueName();
        List<IExportTask> waiting = mWaitingTasks.get(queueName);
        if (waiting == null) {
            waiting = new ArrayList<>();
            mWaitingTasks.put(queueName, waiting);
        }
        waiting.add(task);
        sLogger.i("startExport " + task.getEventId() + " in " + queueName + ": " + task.logInfo());
        // Uses containsKey rather than get, because a busy queue can map to null until its worker
        // picks a task.
        if (!mRunningTasks.containsKey(queueName)) {
            // The worker cannot enter its synchronized block until this method returns, so the put
            // below always lands before the worker reads the map.
            new Thread(() -> runQueue(queueName), "ExportManager-" + queueName).start();
            // Marks the queue busy until its worker ends.
            mRunningTasks.put(queueName, null);
        }
    }

    /**
     * A waiting task is dropped and reported canceled; a running one is asked to stop.
     */
    public void stopExport(int eventId) {
        IExportTask dropped = null;
        synchronized (this) {
            for (List<IExportTask> waiting : mWaitingTasks.values()) {
                for (IExportTask task : waiting) {
                    if (task.getEventId() == eventId) {
                        dropped = task;
                    }
                }
                waiting.remove(dropped);
            }
            if (dropped == null) {
                for (IExportTask task : mRunningTasks.values()) {
                    // The null check skips queues whose worker has not picked a task yet.
                    if (task != null && task.getEventId() == eventId) {
                        task.stopExport();
                    }
                }
                return;
            }
        }
        sLogger.i("stopExport " + eventId + " before it started");
        // Reported outside the lock. State 1 with code -13017 is the canceled result that tasks
        // such as ImageToImageTask also return.
        dropped.onResult(new IExportTask.ExportResult(1, -13017, null));
    }

    private void runQueue(String queueName) {
        while (true) {
            IExportTask task;
            synchronized (this) {
                // The list is never null here, because startExport creates it before starting the
                // worker and no code removes it.
                task = next(mWaitingTasks.get(queueName));
                if (task == null) {
                    mRunningTasks.remove(queueName);
                    return;
                }
                mRunningTasks.put(queueName, task);
            }
            // The task is run as a task of its own, so it reports its result itself.
            task.setRunningSeparately(true);
            long startTime = System.currentTimeMillis();
            IExportTask.ExportResult result;
            try {
                result = task.startExport();
            } catch (RuntimeException e) {
                sLogger.i("export " + task.getEventId() + " threw " + e + ", cost "
                        + (System.currentTimeMillis() - startTime) + "ms");
                // A task that throws is logged and skipped without an onResult call, and the
                // worker moves on to the next task.
                continue;
            }
            sLogger.i("export " + task.getEventId() + " ended, state " + result.getState() + ", code " + result.getErrorCode()
                    + ", cost " + (System.currentTimeMillis() - startTime) + "ms");
            if (!task.isRunningSeparately()) {
                task.onResult(result);
            }
        }
    }

    /**
     * Example: of priority 2 created at 5, priority 1 at 9 and priority 1 at 3, the last is
     * picked. On a full tie the earlier task in the list wins because the comparisons are strict.
     * Returns null for an empty list.
     */
    private static IExportTask next(List<IExportTask> waiting) {
        IExportTask next = null;
        for (IExportTask task : waiting) {
            if (next == null || task.getPriority() < next.getPriority()
                    || (task.getPriority() == next.getPriority() && task.getCreationTime() < next.getCreationTime())) {
                next = task;
            }
        }
        waiting.remove(next);
        return next;
    }
}
