/*
 * Forwards typed key-value reads and writes to one delegate, which must be installed with
 * setSharedPreferenceDelegate before anything is persisted. Until then, every getter returns its
 * defaultValue and every setter does nothing. The JSON helpers sit on top of setString and
 * getString and use the shared config instance for both encoding and decoding.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import kotlinx.serialization.json.Json

/**
 * 跨平台 SharedPreference 存储工具类
 */
object KMPSharedPreferenceUtil {
    private var sharedPreferenceDelegate: KMPISharedPreferenceDelegate? = null

    fun setSharedPreferenceDelegate(sharedPreferenceDelegate: KMPISharedPreferenceDelegate) {
        this.sharedPreferenceDelegate = sharedPreferenceDelegate
    }

    fun getInt(key: String, defaultValue: Int) = sharedPreferenceDelegate?.getInt(key, defaultValue) ?: defaultValue

    fun setInt(key: String, value: Int) {
        sharedPreferenceDelegate?.setInt(key, value)
    }

    fun getLong(key: String, defaultValue: Long) = sharedPreferenceDelegate?.getLong(key, defaultValue) ?: defaultValue

    fun setLong(key: String, value: Long) {
        sharedPreferenceDelegate?.setLong(key, value)
    }

    fun getFloat(key: String, defaultValue: Float) = sharedPreferenceDelegate?.getFloat(key, defaultValue) ?: defaultValue

    fun setFloat(key: String, value: Float) {
        sharedPreferenceDelegate?.setFloat(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean) =
        sharedPreferenceDelegate?.getBoolean(key, defaultValue) ?: defaultValue

    fun setBoolean(key: String, value: Boolean) {
        sharedPreferenceDelegate?.setBoolean(key, value)
    }

    /**
     * The defaultValue is returned when there is no delegate or the delegate yields null, so the
     * result can still be null if the default is null.
     */
    fun getString(key: String, defaultValue: String?) =
        sharedPreferenceDelegate?.getString(key, defaultValue) ?: defaultValue

    fun setString(key: String, value: String?) {
        sharedPreferenceDelegate?.setString(key, value)
    }

    /**
     * The reified T lets the serializer be resolved at the call site. Because the function is
     * public and inline, config must stay public.
     */
    inline fun <reified T : Any> setSerializableJson(key: String, value: T) {
        setString(key, config.encodeToString(value))
    }

    @Suppress("UNUSED")
    inline fun <reified T> getSerializableJson(key: String, defaultValue: T): T {
        // A null default makes a missing key detectable, and a value that fails to decode also
        // falls back to defaultValue.
        val string = getString(key, null) ?: return defaultValue
        return try {
            config.decodeFromString<T>(string)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * The ignoreUnknownKeys setting lets stored JSON with extra fields still decode. The
     * encodeDefaults setting writes properties even when they equal their defaults.
     */
    val config = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
