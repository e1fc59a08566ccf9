/*
 * Server entries decide which effects exist and in what order, while local entries only supply the
 * download flag and local update time.
 */
package com.melsatra.inskmp.business.common.cameramovement

/**
 * 服务端镜头运动数据与本地运动数据合并。特效卡按唯一标识合并；无服务端数据时使用本地列表兜底。
 */
internal fun mergeCameraMovementApiDataList(
    localList: List<KMPCameraMovementEffectApiData>,
    serverList: List<KMPCameraMovementEffectApiData>
): List<KMPCameraMovementEffectApiData> {
    if (serverList.isEmpty()) return localList.map { it.copy() }
    // If local ids repeat, associateBy keeps the last entry.
    val localMap = localList.associateBy { it.uniqueId() }
    return serverList.mapNotNull { item ->
        if (!item.enabled || item.zipUrl.isBlank()) return@mapNotNull null
        val localItem = localMap[item.uniqueId()]
        // A server id with no local match starts with isDownloaded false and localUpdateTime 0.
        item.copy(
            isDownloaded = localItem?.isDownloaded ?: false,
            localUpdateTime = localItem?.localUpdateTime ?: 0L
        )
    }
}
