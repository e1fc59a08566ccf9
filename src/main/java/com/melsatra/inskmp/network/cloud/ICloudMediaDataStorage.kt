package com.melsatra.inskmp.network.cloud

import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo

/**
 * 云媒体数据存储接口
 */
interface ICloudMediaDataStorage {

    /**
     * 批量插入或更新媒体基础信息
     * @param list 媒体信息列表
     * @return 是否成功
     */
    fun insertOrUpdate(list: List<CloudMediaBaseInfo>): Boolean

    /**
     * 批量删除媒体信息
     * @param mediaIds 要删除的媒体 ID 列表
     */
    fun delete(mediaIds: List<String>)

    /**
     * 查询所有正常状态的媒体
     * @return 正常状态媒体列表
     */
    fun queryAllNormalMedia(): List<CloudMediaBaseInfo>

    /**
     * 查询所有回收站状态的媒体
     * @return 回收站媒体列表
     */
    fun queryAllRecycleMedia(): List<CloudMediaBaseInfo>

    /**
     * 删除所有数据
     */
    fun deleteAll()

    /**
     * 保存上次搜索的更新位置
     * @param position 更新位置
     */
    fun saveLastSearchUpdatePosition(position: Long)

    /**
     * 保存上次删除的更新位置
     * @param position 更新位置
     */
    fun saveLastDeleteUpdatePosition(position: Long)

    /**
     * 获取上次搜索的更新位置
     * @return 更新位置
     */
    fun getLastSearchUpdatePosition(): Long

    /**
     * 获取上次删除的更新位置
     * @return 更新位置
     */
    fun getLastDeleteUpdatePosition(): Long

    /**
     * 保存上次全量加载时间戳
     * @param timestamp 时间戳
     */
    fun saveLastFullLoadTimestamp(timestamp: Long)

    /**
     * 获取上次全量加载时间戳
     * @return 时间戳
     */
    fun getLastFullLoadTimestamp(): Long

    /**
     * 获取所有媒体数量
     * @return 媒体总数
     */
    fun count(): Long

    /**
     * 重置所有数据
     */
    fun resetAll()
}
