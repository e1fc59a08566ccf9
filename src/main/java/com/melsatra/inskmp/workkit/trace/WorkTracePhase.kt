package com.melsatra.inskmp.workkit.trace

/**
 * 作品刷新 / 删除流程的 Trace 阶段枚举
 */
enum class WorkTracePhase(val key: String) {
    /** 刷新触发入口 */
    REFRESH_ENTRY("refresh_entry"),
    /** 刷新开始 */
    REFRESH_START("refresh_start"),
    /** 拉取开始 */
    FETCH_BEGIN("fetch_begin"),
    /** 拉取结束 */
    FETCH_END("fetch_end"),
    /** 数据源搜索 */
    DATASOURCE_SEARCH("datasource_search"),
    /** 移除过期作品 */
    REMOVE_STALE("remove_stale"),
    /** 缓存更新 */
    CACHE_UPDATE("cache_update"),
    /** 刷新后处理 */
    POST_REFRESH("post_refresh"),
    /** 通知变更 */
    NOTIFY("notify"),
    /** 刷新结束 */
    REFRESH_END("refresh_end"),
    /** 删除入口 */
    DELETE_ENTRY("delete_entry"),
    /** 删除数据源操作 */
    DELETE_DATASOURCE("delete_datasource"),
    /** 删除后处理操作 */
    DELETE_POST_ACTION("delete_post_action"),
    /** 删除通知 */
    DELETE_NOTIFY("delete_notify"),
    /** 删除完成 */
    DELETE_END("delete_end");
}
