package com.melsatra.inskmp.business.recall.repository

import com.melsatra.inskmp.business.recall.album.IAlbumAutoMemoryApi
import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo

/**
 * AUTO Memory 元数据仓库接口，定义 [AutoMemoryInfo] 的 CRUD 与查询契约。
 *
 * 同时继承 [IAlbumAutoMemoryApi]。
 */
interface IAutoMemoryRepository : IAlbumAutoMemoryApi {

    /** 按 cameraSN、groupByDateStart、groupByDateEnd 三字段查找。 */
    fun queryByGroupKey(
        cameraSN: String,
        groupByDateStart: String,
        groupByDateEnd: String
    ): AutoMemoryInfo?

    /** 保存新记录。 */
    fun save(info: AutoMemoryInfo)

    /** 更新已有记录。 */
    fun update(info: AutoMemoryInfo)

    /** 全量读取。 */
    fun queryAll(): List<AutoMemoryInfo>

    /** 按 id 软删。 */
    fun softDeleteById(id: String)
}
