/*
 * Turns the values an INetworkDataProvider supplies into a header-name to value map for outgoing
 * requests. buildBasicHeaders queries the provider afresh on each call, so every map reflects the
 * provider's values at that moment. Optional values that come back null leave their header out
 * entirely instead of sending an empty one. The platform argument sets both the platform header
 * and the device type inside the User-Agent. buildCloudHeaders returns exactly the basic map.
 */
package com.melsatra.inskmp.network.config

/**
 * 网络请求头构建器
 * 统一管理所有网络请求的header构建逻辑
 */
class NetworkHeaderBuilder(
    private val dataProvider: INetworkDataProvider
) {
    
    companion object {
        // Header常量
        const val HEADER_TOKEN = "X-User-Token"
        const val HEADER_AUTHENTICATION = "Authentication"
        const val HEADER_PLATFORM = "x-insta360-platform"
        const val HEADER_REFERER = "Referer"
        const val HEADER_USER_AGENT = "User-Agent"
        const val HEADER_EQUIPMENT = "X-Equipment-Code"
        const val HEADER_PHONE_MODEL = "X-Phone-Model"
        const val HEADER_APP_VERSION = "X-APP-VERSION"
        const val HEADER_APP = "X-APP"
        const val HEADER_APP_LOCAL_ID = "X-App-Local-Id"
        const val HEADER_DEVICE_SERIAL = "X-Device-Serial"
        const val HEADER_FIRMWARE = "X-Firmware-Version"
        const val HEADER_LANGUAGE = "X-Language"
        const val HEADER_COUNTRY = "X-Country"
        const val HEADER_MAINLAND = "X-MainLand"
        const val HEADER_TRACE_ID = "X-Insta360-Trace-Id"
        const val HEADER_TIMEZONE = "x-timezone"
        const val HEADER_GMP_SSID = "X-GMP-SSID"
        const val HEADER_GMP_DEVICE_ID = "X-GMP-DEVICE-ID"
        
        // 平台类型
        const val PLATFORM_ANDROID = "app/android"
        const val PLATFORM_IOS = "app/ios"
        
        // Referer值
        const val REFERER_VALUE = "https://cloud.vendor.example/"
    }
    
    /**
     * 构建基础header map
     */
    fun buildBasicHeaders(platform: String): Map<String, String> {
        // mutableMapOf keeps insertion order, so headers come out in the order they are set below;
        // a new map is built on each call.
        val headers = mutableMapOf<String, String>()
        
        // Token (两个header都需要)
        dataProvider.getAuthToken()?.let { token ->
            headers[HEADER_TOKEN] = token
            // The same token goes under both names; with a null token neither header is sent.
            headers[HEADER_AUTHENTICATION] = token
        }
        
        // 平台标识
        headers[HEADER_PLATFORM] = platform
        // The Referer value is fixed and does not depend on the provider.
        headers[HEADER_REFERER] = REFERER_VALUE
        
        // User-Agent
        headers[HEADER_USER_AGENT] = buildUserAgent(platform)
        
        // 设备信息
        headers[HEADER_EQUIPMENT] = dataProvider.getDeviceId()
        headers[HEADER_PHONE_MODEL] = dataProvider.getDeviceModel()
        
        // 应用信息
        headers[HEADER_APP_VERSION] = dataProvider.getAppVersion()
        headers[HEADER_APP] = dataProvider.getAppType()
        
        // App Local ID (可选)
        dataProvider.getAppLocalId()?.let { appLocalId ->
            headers[HEADER_APP_LOCAL_ID] = appLocalId.toString()
        }
        
        // 相机信息 (可选)
        dataProvider.getCameraSerialNumber()?.let { serialNumber ->
            headers[HEADER_DEVICE_SERIAL] = serialNumber
        }
        dataProvider.getFirmwareVersion()?.let { firmwareVersion ->
            headers[HEADER_FIRMWARE] = firmwareVersion
        }
        
        // 本地化信息
        headers[HEADER_LANGUAGE] = dataProvider.getLanguage()
        headers[HEADER_COUNTRY] = dataProvider.getCountry()
        // Sent as the text "true" or "false".
        headers[HEADER_MAINLAND] = dataProvider.isMainland().toString()
        
        // 追踪ID
        headers[HEADER_TRACE_ID] = dataProvider.getTraceId()
        
        // 时区
        headers[HEADER_TIMEZONE] = dataProvider.getTimeZone()
        
        // GMP相关 (可选)
        dataProvider.getGMPSSID()?.let { gmpssid ->
            headers[HEADER_GMP_SSID] = gmpssid
        }
        // The two GMP headers are checked independently, so either one can appear without the
        // other.
        dataProvider.getGMPDeviceId()?.let { gmpDeviceId ->
            headers[HEADER_GMP_DEVICE_ID] = gmpDeviceId
        }
        
        return headers
    }
    
    /**
     * 构建Cloud API使用的header
     */
    fun buildCloudHeaders(platform: String): Map<String, String> {
        // Delegates with no extra headers, so any change to the basic set also changes the cloud
        // headers.
        return buildBasicHeaders(platform)
    }
    
    /**
     * 构建User-Agent字符串
     */
    private fun buildUserAgent(platform: String): String {
        // Only the two platform constants are recognised by exact match; any other string,
        // including a different letter case, yields "unknown".
        val deviceType = when (platform) {
            PLATFORM_ANDROID -> "android"
            PLATFORM_IOS -> "oner"
            else -> "unknown"
        }
        // For example, platform app/android with device id abc gives vendorapp/android:abc; the
        // device id is fetched again here, apart from the equipment header.
        return "vendorapp/$deviceType:${dataProvider.getDeviceId()}"
    }
}
