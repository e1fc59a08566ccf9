package com.melsatra.inskmp.business.recall.album

import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo

/**
 * 相册概览「自动视频影集」数据访问 API（纯数据层，无 UI）。
 *
 * 典型用法：
 * 1) 查询列表与详情：[query] / [queryById]
 * 2) Banner 关闭状态：[setBannerMemoryClose]
 * 3) Banner 曝光时间：[setBannerExposedAt]
 * 4) 监听订阅：[registerListener] / [unregisterListener]
 */
interface IAlbumAutoMemoryApi {
    /**
     * 查询影集（满足条件即返回）。
     *
     * 入参字段见 [AlbumAutoMemoryQuery]。
     */
    fun query(query: AlbumAutoMemoryQuery): List<AutoMemoryInfo>

    /**
     * 根据 autoMemory 主键查询。
     * @return 未命中返回 null。
     */
    fun queryById(id: String): AutoMemoryInfo?

    /**
     * 设置影集 Banner 的关闭状态。
     */
    fun setBannerMemoryClose(memoryId: String, isClose: Boolean)

    /**
     * 记录影集 Banner 曝光时间。
     *
     * 入参 [nowMs] 为毫秒时间。
     */
    fun setBannerExposedAt(memoryId: String, nowMs: Long)

    /**
     * 注册监听。
     */
    fun registerListener(listener: AlbumAutoMemoryListener)

    /**
     * 注销监听。
     */
    fun unregisterListener(listener: AlbumAutoMemoryListener)
}
