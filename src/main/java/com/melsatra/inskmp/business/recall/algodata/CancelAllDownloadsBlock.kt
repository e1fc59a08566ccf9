/*
 * Cancels every download through the coordinator's downloader, then removes and cancels each
 * awaiter whose key was pending beforehand.
 */
package com.melsatra.inskmp.business.recall.algodata

internal class CancelAllDownloadsBlock(
    private val coordinator: AlgoAnalyseDataCoordinator,
) {
    suspend fun run() {
        val uuids = coordinator.pendingAwaiters.keys.toList()
        coordinator.downloader.cancelAll()
        for (uuid in uuids) {
            coordinator.pendingAwaiters.remove(uuid)?.cancel()
        }
    }
}
