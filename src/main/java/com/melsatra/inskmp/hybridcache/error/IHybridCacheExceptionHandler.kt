package com.melsatra.inskmp.hybridcache.error

/**
 * 缓存异常监听器。
 */
interface IHybridCacheExceptionHandler {

    /**
     * 处理缓存异常。
     *
     * @param error 缓存异常，携带 namespace/key/operation 等上下文
     */
    fun onError(error: HybridCacheException): Boolean
}
