/*
 * Supplies the request metadata the network layer asks for on Android. The device ID comes from a
 * shared helper, the model from Build.DEVICE, and the language and country from the default
 * locale. App version and type are fixed strings. The time zone is empty, the account, camera and
 * GMP fields are null, and isMainland returns true.
 */
package com.melsatra.sdk.media.network

import android.os.Build
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.sdk.common.kotlin.getCustomizedDeviceID
import java.util.Locale
import java.util.UUID

/**
 * Android平台网络数据提供实现
 */
class AndroidNetworkDataProvider : INetworkDataProvider {

    override fun getDeviceId(): String = getCustomizedDeviceID()

    override fun getDeviceModel(): String = Build.DEVICE

    override fun getAppVersion(): String = "tob-sdk"

    override fun getAppType(): String = "tob-sdk"

    override fun getLanguage(): String = Locale.getDefault().language

    override fun getCountry(): String = Locale.getDefault().country

    /**
     * A new random UUID is made on every call, so a caller that needs one trace ID per request
     * must read it once and keep it.
     */
    override fun getTraceId(): String = UUID.randomUUID().toString()

    override fun getTimeZone(): String {
        return ""
    }

    override fun getAppLocalId(): Long? = null

    override fun getAuthToken(): String? = null

    override fun getCameraSerialNumber(): String? = null

    override fun getFirmwareVersion(): String? = null

    override fun getGMPDeviceId(): String? = null

    override fun getGMPSSID(): String? = null

    override fun isMainland(): Boolean = true
}
