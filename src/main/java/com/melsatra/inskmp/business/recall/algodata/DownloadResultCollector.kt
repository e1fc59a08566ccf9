package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.port.DownloadResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collects [DownloadResult] events and dispatches them to the coordinator on its scope context.
 */
internal class DownloadResultCollector(
    private val coordinator: AlgoAnalyseDataCoordinator,
) : FlowCollector<DownloadResult> {

    override suspend fun emit(value: DownloadResult) {
        // Switches to the coordinator's scope context so completion handling runs on its
        // dispatcher, not in the emitting coroutine.
        withContext(coordinator.scope.coroutineContext) {
            coordinator.handleDownloadCompletion(value)
        }
    }
}
