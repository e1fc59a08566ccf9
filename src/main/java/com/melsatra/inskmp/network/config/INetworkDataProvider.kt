package com.melsatra.inskmp.network.config

/**
 * 网络请求所需的数据提供者接口
 * 开发者实现此接口来提供网络请求的动态数据
 */
interface INetworkDataProvider {
    /**
     * 获取认证令牌
     */
    fun getAuthToken(): String?

    /**
     * 获取设备ID
     */
    fun getDeviceId(): String

    /**
     * 获取设备型号
     */
    fun getDeviceModel(): String

    /**
     * 获取App版本
     */
    fun getAppVersion(): String

    /**
     * 获取App类型
     */
    fun getAppType(): String

    /**
     * 获取语言
     */
    fun getLanguage(): String

    /**
     * 获取国家/地区
     */
    fun getCountry(): String

    /**
     * 获取是否在中国大陆
     */
    fun isMainland(): Boolean

    /**
     * 获取时区
     */
    fun getTimeZone(): String

    /**
     * 获取追踪ID
     */
    fun getTraceId(): String

    /**
     * 获取相机序列号
     */
    fun getCameraSerialNumber(): String?

    /**
     * 获取固件版本
     */
    fun getFirmwareVersion(): String?

    /**
     * 获取GMP SSID
     */
    fun getGMPSSID(): String?

    /**
     * 获取GMP设备ID
     */
    fun getGMPDeviceId(): String?

    /**
     * 获取App本地ID
     */
    fun getAppLocalId(): Long?
}
