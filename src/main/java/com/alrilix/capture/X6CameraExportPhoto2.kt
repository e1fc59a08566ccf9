/*
 * Bridges SDK export callbacks to a deferred: the export id is stored on start, and success,
 * failure or cancel completes result to match.
 */
package com.alrilix.capture

import com.melsatra.sdk.media.api.export.ExporterManager
import com.melsatra.sdk.media.api.export.IExportCallback

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred

internal class ExportCallback(
    private val exportId: AtomicInteger,
    private val result: CompletableDeferred<Unit>,
) : IExportCallback {
    override fun onStart(id: Int) {
        exportId.set(id)
        // If the waiter cancelled before the id was known, the export is stopped as soon as it
        // starts.
        if (result.isCancelled) ExporterManager.stopExport(id)
    }
    override fun onProgress(progress: Float) = Unit
    override fun onSuccess() { result.complete(Unit) }
    override fun onFail(throwable: Throwable) { result.completeExceptionally(throwable) }
    override fun onCancel() { result.cancel() }
}
