package com.melsatra.sdk.camera.core.delegate.photography

import com.melsatra.sdk.camera.core.DeviceCoreImpl
import com.melsatra.sdk.common.exception.CameraOptionFetchException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The camera's photography settings, each kept per function mode under its name (e.g.
 * "STILL_EXPOSURE_OPTIONS" of mode 0), as text the camera stores: fetched or written through the
 * transport into a cache, which `get` reads.
 */
internal class PhotographyDelegate(private val device: DeviceCoreImpl) {
    private val cache = ConcurrentHashMap<String, String>()

    fun <T> get(mode: Int, name: String, decode: (String) -> T): Result<T> =
        cache["$mode.$name"]?.let { runCatching { decode(it) } }
            ?: Result.failure(CameraOptionFetchException("$name of mode $mode has not been fetched"))

    suspend fun <T> fetch(mode: Int, name: String, decode: (String) -> T): Result<T> = runCatching {
        val value = withContext(Dispatchers.IO) { device.context.transport.getPhotographyOption(mode, name) }
            ?: throw CameraOptionFetchException("the camera keeps no $name for mode $mode")
        decode(value).also { cache["$mode.$name"] = value }
    }

    suspend fun set(mode: Int, name: String, value: String): Result<Unit> = runCatching {
        withContext(Dispatchers.IO) { device.context.transport.setPhotographyOption(mode, name, value) }
        cache["$mode.$name"] = value
    }
}
