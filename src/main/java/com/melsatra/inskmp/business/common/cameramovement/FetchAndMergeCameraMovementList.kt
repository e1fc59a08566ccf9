/*
 * Refreshes the stored camera movement list in the background. It fetches the server list for
 * source, merges it with the local list and saves the result, leaving uiState untouched. Failures
 * other than cancellation are only logged, so the saved list stays as it was.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException

/**
 * 后台拉取服务端最新列表并合并本地数据，供下一次 ShowList 使用。
 *
 * - 服务端结果只落盘，不更新当前 uiState。
 */
@Suppress("detekt:TooGenericExceptionCaught")
internal suspend fun KMPCameraMovementEditViewModel.fetchAndMergeCameraMovementList(
    source: CameraMovementSource,
    localApiList: List<KMPCameraMovementEffectApiData>,
) {
    try {
        val serverApiList = cameraMovementRepository.fetchCameraMovementListFromServer(source)

        val mergedApiList = mergeCameraMovementApiDataList(localApiList, serverApiList)

        // 落盘供后续 ShowList 使用。
        cameraMovementRepository.saveCameraMovementList(source, mergedApiList)

        LogUtil.i(
            "KMPCameraMovementEditVM",
            "showCameraMovementList server merged list saved to disk for next showList, " +
                    "apiCount=${mergedApiList.size}"
        )
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation still stops the caller instead of being logged
        // as a fetch error.
        if (e is CancellationException) throw e
        LogUtil.e("KMPCameraMovementEditVM", e, "showCameraMovementList background server fetch failed: ${e.message}")
    }
}
