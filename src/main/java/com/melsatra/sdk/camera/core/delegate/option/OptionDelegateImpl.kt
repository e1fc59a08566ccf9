/*
 * Caches the camera's options and serves CameraSystem's reads from that cache. fetchOptions is the
 * way values come from the camera, with retries and a time limit for each try. getOption returns
 * whatever fetchOptions or updateOptionCache stored last. The serial number, battery, Wi-Fi and
 * storage fetchers each fetch one option and read it back. wifiData reads the cache only, and
 * setWifiMode goes through device.request.
 */
package com.melsatra.sdk.camera.core.delegate.option

import com.melsatra.sdk.camera.api.CameraSystem
import com.melsatra.sdk.camera.core.DeviceCoreImpl
import com.melsatra.sdk.camera.core.model.option.BatteryData
import com.melsatra.sdk.camera.core.model.option.StorageData
import com.melsatra.sdk.camera.core.model.option.WiFiData
import com.melsatra.sdk.common.exception.CameraOptionFetchException
import insta360.messages.OptionType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The camera's options: fetched through the transport into a cache, which the properties read.
 */
internal class OptionDelegateImpl(private val device: DeviceCoreImpl) : CameraSystem {
    /**
     * Values keep whatever type the transport returned. Their type is only asserted later by
     * getOption's cast.
     */
    private val cache = ConcurrentHashMap<OptionType, Any>()

    @Volatile
    private var halfWindowCropInfo: Any? = null

    /**
     * Fetches [optionList] into the cache, trying [retryCount] more times after a failure (a
     * negative count: [DEFAULT_RETRY]), each try within [timeoutMs] (negative: [DEFAULT_TIMEOUT_MS]).
     */
    suspend fun fetchOptions(optionList: List<OptionType>, retryCount: Int = -1, timeoutMs: Int = -1): Result<Unit> {
        // A negative count means the default. For example, -1 gives 2 retries, so 3 tries; 0 gives
        // a single try.
        val retries = if (retryCount < 0) DEFAULT_RETRY else retryCount
        // -1 gives 5000 ms per try. With 0, withTimeout fails at once, so every try fails.
        val timeout = if (timeoutMs < 0) DEFAULT_TIMEOUT_MS else timeoutMs.toLong()
        var failure: Throwable? = null
        repeat(retries + 1) {
            val values = runCatching {
                // The time limit wraps the switch to IO as well as the transport call. Its
                // TimeoutCancellationException is caught by runCatching and counts as one failed
                // try.
                withTimeout(timeout) {
                    withContext(Dispatchers.IO) { device.context.transport.getOptions(optionList) }
                }
            }
            values.onSuccess {
                // putAll merges the new values, so cached options not in this list keep their
                // values. The return ends the loop at the first success.
                cache.putAll(it)
                return Result.success(Unit)
            }
            // runCatching also catches the CancellationException of a cancelled caller.
            // ensureActive rethrows it, so a cancelled fetch stops instead of retrying. A timeout
            // alone does not cancel the caller, so it still retries.
            currentCoroutineContext().ensureActive()
            // Only the last try's error is kept for the message.
            failure = values.exceptionOrNull()
        }
        // The message is the last error's message, or the option list as text when that error has
        // none.
        return Result.failure(CameraOptionFetchException(failure?.message ?: optionList.toString()))
    }

    /**
     * The cast is unchecked, so a wrong T fails where the caller uses the value, not here. An
     * option never stored gives a failure naming its type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOption(type: OptionType): Result<T> =
        cache[type]?.let { Result.success(it as T) }
            ?: Result.failure(CameraOptionFetchException("$type has not been fetched"))

    /**
     * Lets values the camera pushes replace cached ones without a fetch.
     */
    fun updateOptionCache(type: OptionType, value: Any) {
        cache[type] = value
    }

    fun updateHalfWindowCropInfo(value: Any?) {
        halfWindowCropInfo = value
    }

    suspend fun fetchStorageDataList(): Result<List<StorageData>> =
        fetchOptions(listOf(OptionType.STORAGE_STATE_LIST)).mapCatching {
            getOption<List<StorageData>>(OptionType.STORAGE_STATE_LIST).getOrThrow()
        }

    /**
     * A failed fetch passes through unchanged. A fetch that succeeds but does not store the type
     * becomes a failure from getOption.
     */
    private suspend fun <T> fetch(type: OptionType): Result<T> =
        fetchOptions(listOf(type)).mapCatching { getOption<T>(type).getOrThrow() }

    override suspend fun fetchSerialNumber(): Result<String> = fetch(OptionType.SERIAL_NUMBER)

    override suspend fun fetchBatteryData(): Result<BatteryData> = fetch(OptionType.BATTERY_INFO)

    override suspend fun fetchWifiData(): Result<WiFiData> = fetch(OptionType.WIFI_INFO)

    /**
     * No camera call: this fails until WIFI_INFO has been fetched or stored.
     */
    override val wifiData: Result<WiFiData>
        get() = getOption(OptionType.WIFI_INFO)

    override suspend fun setWifiMode(mode: WiFiData.Mode, password: String): Result<Unit> =
        device.request { device.context.transport.setWifiMode(it, mode, password) }

    private companion object {
        const val DEFAULT_RETRY = 2
        const val DEFAULT_TIMEOUT_MS = 5_000L
    }
}
