/*
 * Waits five seconds, then runs the callback; cancelling during the wait skips it.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import kotlinx.coroutines.delay

/** 延迟五秒后开始导出媒体文件。 */
internal suspend fun delayThenStartExportMedia(startExportMediaRunnable: () -> Unit) {
    delay(5_000)
    startExportMediaRunnable()
}
