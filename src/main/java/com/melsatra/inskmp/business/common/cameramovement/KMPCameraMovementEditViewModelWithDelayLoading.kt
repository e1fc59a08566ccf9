package com.melsatra.inskmp.business.common.cameramovement

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Runs [block]; the loading state is only raised if it takes longer than [timeMillis].
private suspend fun <T> KMPCameraMovementEditViewModel.withDelayLoading(
    timeMillis: Long,
    block: suspend () -> T
): T = coroutineScope {
    val delayLoading = launch {
        delay(timeMillis)
        _uiState.update {
            it.copy(isShowLoading = true)
        }
    }

    try {
        return@coroutineScope block()
    } finally {
        // Cancelling lets coroutineScope return without waiting out the delay; isLoading is then
        // cleared even if block throws.
        delayLoading.cancel()
        _uiState.update {
            it.copy(isShowLoading = false)
        }
    }
}
