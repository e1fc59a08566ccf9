package com.melsatra.inskmp.business.recall.algodata

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects persist tick events and delegates to [AlgoAnalyseDataCoordinator.doPersist].
 */
internal class PersistCollector(
    private val coordinator: AlgoAnalyseDataCoordinator,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // Called in the collector's own context; unlike download results, no switch to the
        // coordinator scope happens here.
        coordinator.doPersist()
    }
}
