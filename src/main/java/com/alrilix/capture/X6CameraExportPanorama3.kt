/*
 * Finds the one camera panorama whose file names include an expected name and pairs it with its
 * local copy. The original is downloaded only when no local copy is found. onOriginalReady
 * receives the local file URLs before the function returns local to camera.
 */
package com.alrilix.capture

import com.melsatra.sdk.media.api.work.WorkManager
import com.melsatra.sdk.media.api.work.WorkWrapper

import java.util.concurrent.CancellationException

internal suspend fun createPanoramaWorks(
    onOriginalReady: (List<String>) -> Unit,
    names: Set<String>,
): Pair<WorkWrapper, WorkWrapper> {
    // Find the single camera panorama whose file names include one of the expected names.
    val selected = WorkManager.getAllCameraWorks().getOrThrow().filter { work ->
        work.isPanoramaFile && work.mainUrls
            .map { it.substringBefore('?').substringAfterLast('/') }
            .any { it in names }
    }
    // Both zero and several matches throw, so the pair is never built from an ambiguous capture.
    val camera = selected.singleOrNull() ?: run {
        throw IllegalStateException("无法在相机中确认本次全景照片")
    }
    val cameraNames = camera.mainUrls
        .map { it.substringBefore('?').substringAfterLast('/') }
        .toSet()
    // An existing local copy skips the download.
    val existing = findLocalWork(cameraNames)
    if (existing != null) {
        onOriginalReady(existing.mainUrls.toList())
        return existing to camera
    }
    camera.download { _, _ -> }.getOrElse {
        // Cancellation is rethrown unchanged so it is not wrapped as a download error.
        if (it is CancellationException) throw it
        throw IllegalStateException("下载相机原片失败：${it.message ?: it.javaClass.simpleName}", it)
    }
    val local = findLocalWork(cameraNames) ?: throw IllegalStateException("原片已下载，但 SDK 未找到匹配的本地全景")
    onOriginalReady(local.mainUrls.toList())
    return local to camera
}

/**
 * Matches only when the local file-name set equals the camera set exactly; two such works also
 * give null.
 */
private fun findLocalWork(names: Set<String>): WorkWrapper? =
    WorkManager.getAllLocalWorks().singleOrNull { work ->
        work.isPanoramaFile && work.mainUrls.map { it.substringAfterLast('/') }.toSet() == names
    }
