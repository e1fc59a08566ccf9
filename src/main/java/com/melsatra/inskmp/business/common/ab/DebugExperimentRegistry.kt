package com.melsatra.inskmp.business.common.ab

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableList

/**
 * In-memory registry of experiments that should appear in debug/internal UIs.
 *
 * Only experiments explicitly registered here are listed; it does not
 * auto-discover anything.
 */
object DebugExperimentRegistry {

    private val _experiments = ConcurrentMutableList<DebugableExperiment>()

    /** Snapshot of currently registered experiments. */
    val experiments: List<DebugableExperiment>
        get() = _experiments.snapshot()

    /** Registers [experiment]; already-registered exposure keys are ignored (first wins). */
    fun register(experiment: DebugableExperiment) {
        // The duplicate check and the add run in one withList call, so the check sees the same
        // list the add changes.
        _experiments.withList { list ->
            if (list.none { it.exposureKey == experiment.exposureKey }) {
                list.add(experiment)
            }
        }
    }

    /** Whether registered experiments are shown in the debug UI. */
    @Volatile
    var debugEnabled: Boolean = false

    /** Clears the in-memory override on every registered experiment. */
    fun clearAllOverrides() {
        // Overrides are set on a snapshot, so no override setter runs inside withList.
        _experiments.snapshot().forEach { it.override = null }
    }
}
