/*
 * Suspends for delayMs, then calls loadQuestionnaireV2IfNeed with retryCount plus one, so each
 * retry passes a higher count.
 */
package com.melsatra.inskmp.share.ui.exportshare

internal suspend fun KMPSingleExportShareViewModel.retryLoadQuestionnaireV2IfNeed(
    delayMs: Long,
    retryCount: Int
) {
    kotlinx.coroutines.delay(delayMs)
    loadQuestionnaireV2IfNeed(retryCount + 1)
}
