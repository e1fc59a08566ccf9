package com.melsatra.inskmp.foundation.abtest

/**
 * A/B 测试管理器
 */
object ABTestManager {

    /**
     * Stays null until setProvider is called; each call replaces the previous provider.
     */
    private var abTestProvider: IABTestProvider? = null

    fun setProvider(provider: IABTestProvider) {
        abTestProvider = provider
    }

    /**
     * 获取 A/B 配置
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值，如果未找到则返回默认值
     */
    fun getAbConfig(key: String, defaultValue: Any? = null): Any? {
        // Falls back to defaultValue when no provider is set and also when the provider returns
        // null.
        return abTestProvider?.getAbConfig(key, defaultValue) ?: defaultValue
    }
}
