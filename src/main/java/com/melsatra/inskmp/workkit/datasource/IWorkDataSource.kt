package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 作品数据源接口
 * 每个数据源负责返回作品列表
 */
interface IWorkDataSource {

    /**
     * 执行搜索
     * @param params 搜索参数（由具体数据源类型决定）
     * @return 查询结果
     */
    fun search(params: Any? = null): SearchResult

    /**
     * 是否有更多数据可加载
     */
    val hasMore: Boolean get() = false

    /**
     * 加载下一页数据（默认为空操作）
     * @return 错误码
     */
    fun loadNextPage(): Int = 0

    /**
     * 删除作品
     * @param workList 需要删除的作品列表
     * @param callback 删除结果回调
     */
    fun delete(workList: List<IPairWorkV2>, callback: IDeleteCallback)

    // ===== 缓存协议（默认实现） =====

    /** 当前缓存版本号（无版本管理时恒为 0） */
    fun getCacheVersion(): Int = 0

    /** 仓库缓存是否有效（无版本管理时恒为 false） */
    fun isCacheValid(): Boolean = false

    /** 标记缓存有效（无版本管理时为空操作） */
    fun markCacheValid(recordedVersion: Int): Boolean = false

    /** 清空内部缓存（无缓存时为空操作） */
    fun clear() {}

    /**
     * 手动使缓存失效，下次 search 时强制重新加载数据。
     * 无版本管理的数据源（版本号恒为 0）此操作为 no-op，无副作用。
     */
    fun invalidateCache() {}
}
