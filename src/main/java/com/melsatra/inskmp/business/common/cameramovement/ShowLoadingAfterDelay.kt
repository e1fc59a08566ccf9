/*
 * Sets isShowLoading to true after timeMillis. If the call is cancelled during the delay, loading
 * never shows.
 */
package com.melsatra.inskmp.business.common.cameramovement

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 延迟 [timeMillis] 毫秒后将 uiState 置为加载中。
 */
internal suspend fun KMPCameraMovementEditViewModel.showLoadingAfterDelay(timeMillis: Long) {
    delay(timeMillis)
    _uiState.update { it.copy(isShowLoading = true) }
}
