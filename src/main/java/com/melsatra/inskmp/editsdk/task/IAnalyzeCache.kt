package com.melsatra.inskmp.editsdk.task

/**
 * 缓存分析结果，方便复用
 */
interface IAnalyzeCache<T : IAnalyzeResult> {

    /**
     * 读取缓存
     *
     * @return 返回（状态码, 分析结果）
     */
    fun readCache(): Pair<Int, T?>

    /**
     * 写入缓存
     */
    fun writeCache(result: T)
}
