/*
 * Keeps one process-wide switch provider and forwards every lookup to it. The typed getters return
 * their default when no provider has been set or when the value has a different runtime type.
 */
package com.melsatra.inskmp.foundation.switchConfig

/**
 * 配置开关
 */
object SwitchConfigManager {

    //开关数据提供者接口
    private var switchConfigProvider: ISwitchConfigProvider? = null

    /**
     * 设置开关配置数据提供者接口
     */
    fun setProvider(provider: ISwitchConfigProvider) {
        switchConfigProvider = provider
    }

    /**
     * 根据key获取开关值
     */
    fun getValueOfSwitchKey(switchKey: String): Any? {
        return switchConfigProvider?.getValueOfSwitchKey(switchKey)
    }

    fun getBoolValueOfSwitchKey(switchKey: String, defaultValue: Boolean = false): Boolean {
        val value = switchConfigProvider?.getValueOfSwitchKey(switchKey)
        // as? only casts and never converts, so a provider value of "true" held as a String gives
        // defaultValue.
        return value as? Boolean ?: defaultValue
    }

    fun getStringValueOfSwitchKey(switchKey: String, defaultValue: String = ""): String {
        val value = switchConfigProvider?.getValueOfSwitchKey(switchKey)
        return value as? String ?: defaultValue
    }

    fun getDoubleValueOfSwitchKey(switchKey: String, defaultValue: Double = 0.0): Double {
        val value = switchConfigProvider?.getValueOfSwitchKey(switchKey)
        // Likewise, an Int 1 is not a Double, so this returns defaultValue.
        return value as? Double ?: defaultValue
    }
}
