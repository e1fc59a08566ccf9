package com.alrilix.capture

import kotlinx.coroutines.CompletableDeferred

private suspend fun awaitExport(
    result: CompletableDeferred<Unit>,
) {
    // Rethrows the onFail error, or throws CancellationException after onCancel.
    result.await()
}
