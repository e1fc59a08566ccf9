package com.melsatra.inskmp.editsdk.task

/**
 * 分析任务的缓存能力，这里的缓存将对分析结果进行缓存
 */
interface IAnalyzeCacheV2<T : IAnalyzeResult> {

    /**
     * 写入缓存
     */
    fun writeCache(result: T)

    /**
     * 读取缓存
     *
     * @return 状态码, 分析结果（可能为 null）
     */
    fun readCache(): Pair<Int, T?>

}
