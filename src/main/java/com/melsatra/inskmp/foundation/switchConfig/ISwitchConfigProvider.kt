package com.melsatra.inskmp.foundation.switchConfig

/**
 * 开关配置数据提供者接口
 */
interface ISwitchConfigProvider {
    /**
     * 根据key获取开关值
     */
    fun getValueOfSwitchKey(switchKey: String): Any
}
