/*
 * Suspends until the export deferred completes, rethrowing its failure or cancellation.
 */
package com.alrilix.capture

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitExportDone(
    result: CompletableDeferred<Unit>,
) {
    result.await()
}
