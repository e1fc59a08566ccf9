/*
 * Holds experiment flags in memory and forwards two configuration calls to native code. Each set
 * function calls ARVBMGLibsLoader.load() before its external counterpart. The two flag properties
 * only store and return booleans and do not touch native code.
 */
package com.melsatra.insta360.basemedia.util

import com.melsatra.arvbmg.util.ARVBMGLibsLoader

object MediaABTestHelper {
    private var isVideoAnalyticsExperimentHit = false
    @Volatile
    private var isMeisheCrashOptExperimentHit = false

    fun setDequeOptimization(config: Boolean) {
        // Runs before the native call, because calling an external function whose native library
        // is not loaded throws UnsatisfiedLinkError.
        ARVBMGLibsLoader.load()
        nativeSetDequeOptimization(config)
    }

    /**
     * Tier limits that are not passed default to 3/3 for medium, 2/2 for low and 1/1 for critical
     * memory, given as active/pending tasks.
     */
    fun setExportConcurrentConfig(
        enableConcurrent: Boolean,
        maxActiveTask: Int,
        maxPendingTask: Int,
        enableTaskAdaptive: Boolean,
        taskAdapterThresholdCritical: Int,
        taskAdapterThresholdLow: Int,
        taskAdapterThresholdMedium: Int,
        mediumMemoryActiveTasks: Int = 3,
        mediumMemoryPendingTasks: Int = 3,
        lowMemoryActiveTasks: Int = 2,
        lowMemoryPendingTasks: Int = 2,
        criticalMemoryActiveTasks: Int = 1,
        criticalMemoryPendingTasks: Int = 1
    ) {
        ARVBMGLibsLoader.load()
        // Arguments are passed by position, so their order must match the native implementation's
        // signature.
        nativeSetExportConcurrentConfig(
            enableConcurrent,
            maxActiveTask,
            maxPendingTask,
            enableTaskAdaptive,
            taskAdapterThresholdCritical,
            taskAdapterThresholdLow,
            taskAdapterThresholdMedium,
            mediumMemoryActiveTasks,
            mediumMemoryPendingTasks,
            lowMemoryActiveTasks,
            lowMemoryPendingTasks,
            criticalMemoryActiveTasks,
            criticalMemoryPendingTasks
        )
    }

    private external fun nativeSetExportConcurrentConfig(
        enableConcurrent: Boolean,
        maxActiveTask: Int,
        maxPendingTask: Int,
        enableTaskAdaptive: Boolean,
        taskAdapterThresholdCritical: Int,
        taskAdapterThresholdLow: Int,
        taskAdapterThresholdMedium: Int,
        mediumMemoryActiveTasks: Int,
        mediumMemoryPendingTasks: Int,
        lowMemoryActiveTasks: Int,
        lowMemoryPendingTasks: Int,
        criticalMemoryActiveTasks: Int,
        criticalMemoryPendingTasks: Int
    )

    private external fun nativeSetDequeOptimization(config: Boolean)

    var videoAnalyticsExperiment: Boolean
        get() = isVideoAnalyticsExperimentHit
        set(isHit) {
            isVideoAnalyticsExperimentHit = isHit
        }

    /**
     * The setter only stores the value; nothing else responds to the change.
     */
    var meisheCrashOptExperiment: Boolean
        get() = isMeisheCrashOptExperimentHit
        set(isHit) {
            isMeisheCrashOptExperimentHit = isHit
        }
}
