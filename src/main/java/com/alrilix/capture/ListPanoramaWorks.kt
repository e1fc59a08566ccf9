/*
 * Lists camera works, keeps non-video panoramas with a main URL, sorts them by the first URL's
 * file name descending and returns at most 100.
 */
package com.alrilix.capture

import com.melsatra.sdk.media.api.work.WorkManager
import com.melsatra.sdk.media.api.work.WorkWrapper

internal suspend fun queryPanoramas(): List<WorkWrapper> {
    val works = WorkManager.getAllCameraWorks().getOrThrow()
    return works
        .filter { it.isPanoramaFile && !it.isVideo && it.mainUrls.isNotEmpty() }
        .sortedByDescending { it.mainUrls.first().substringAfterLast('/') }
        .take(100)
}
