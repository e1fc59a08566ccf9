package com.melsatra.inskmp.share.common.dependency

/**
 * Key-value storage that the host hands in (SharedPreferences on Android); the share module keeps
 * its recent platforms, platform weights and dialog switches through it.
 */
interface KMPISharedPreferenceDelegate {
    fun getInt(key: String, defaultValue: Int): Int

    fun setInt(key: String, value: Int)

    fun getLong(key: String, defaultValue: Long): Long

    fun setLong(key: String, value: Long)

    fun getFloat(key: String, defaultValue: Float): Float

    fun setFloat(key: String, value: Float)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun setBoolean(key: String, value: Boolean)

    fun getString(key: String, defaultValue: String?): String?

    fun setString(key: String, value: String?)
}
