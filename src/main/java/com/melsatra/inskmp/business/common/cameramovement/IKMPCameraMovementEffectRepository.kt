package com.melsatra.inskmp.business.common.cameramovement

/**
 * 运镜模板数据仓库接口
 */
interface IKMPCameraMovementEffectRepository {

    /**
     * 保存运镜模板列表。
     */
    suspend fun saveCameraMovementList(
        source: CameraMovementSource,
        apiDataList: List<KMPCameraMovementEffectApiData>
    )

    /**
     * 从缓存获取运镜模板列表。
     */
    suspend fun fetchCameraMovementListFromCache(source: CameraMovementSource): List<KMPCameraMovementEffectApiData>

    /**
     * 从服务端获取运镜模板列表。
     */
    suspend fun fetchCameraMovementListFromServer(source: CameraMovementSource): List<KMPCameraMovementEffectApiData>

    /**
     * 获取本地已经下载好的运镜模板列表
     */
    suspend fun fetchLocalCameraMovementList(
        source: CameraMovementSource,
        cameraMovementListProvider: () -> List<KMPCameraMovementEffectApiData> = { emptyList() }
    ): List<KMPCameraMovementEffectApiData>

    /**
     * 更新运镜资源的localUpdateTime。
     *
     * @param resourcesId - CameraMovementResourceEntryEntity 的 resourcesId 字段
     * @param groupId - CameraMovementGroupEntity 的 groupId 字段
     * @param localUpdateTime - 本地运镜资源的更新时间
     */
    suspend fun updateCameraMovementLocalUpdateTime(
        resourcesId: String,
        groupId: String,
        localUpdateTime: Long
    )
}
