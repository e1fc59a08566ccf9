package com.melsatra.inskmp.hybridcache.config

/**
 * 缓存键接口
 */
@Suppress("PropertyName")
interface ICacheKey {
    /**
     * 是否为模糊 Key。
     */
    val isFuzzy: Boolean
}
