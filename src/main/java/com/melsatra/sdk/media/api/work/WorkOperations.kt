package com.melsatra.sdk.media.api.work

/**
 * 拍摄的作品管理
 */
interface WorkOperations {

    /**
     * 获取本地作品列表
     */
    fun getAllLocalWorks(): List<WorkWrapper>

    /**
     * 获取相机作品列表
     */
    suspend fun getAllCameraWorks(): Result<List<WorkWrapper>>

}
