package com.melsatra.inskmp.foundation.abtest

/**
 * A/B 测试数据提供者接口
 * 用于提供 A/B 测试的数据
 */
interface IABTestProvider {
    /**
     * 获取 A/B 配置
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值，如果未找到则返回默认值
     */
    fun getAbConfig(key: String, defaultValue: Any? = null): Any?
}
