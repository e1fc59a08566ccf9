/*
 * Loads a time watermark config from a JSON asset with Gson and caches it by asset path in a map
 * shared by all instances. parsingConfig fills the cache, and the companion functions read, drop
 * or empty it, so the next parse reloads from assets.
 */
package com.melsatra.insta360.basemedia.model.timewatermark

import com.melsatra.insta360.basemedia.MediaModule
import com.melsatra.insta360.basemedia.log.MediaLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap

class TimeWaterMark {
    companion object {
        const val DEFAULT_CAMERA_NAME = "default"
        const val DEFAULT_CONFIG_PATH = "playertimewatermark/watermarkconfig.json"
        /**
         * Keyed by asset path and safe to share across threads; it holds only non-null configs,
         * because a failed parse is never stored.
         */
        private val configMap: MutableMap<String, TimeWaterMarkConfig?> = ConcurrentHashMap()

        fun removeConfig(configPath: String) {
            configMap.remove(configPath)
        }

        fun clear() {
            configMap.clear()
        }

        fun getConfigCache(configPath: String): TimeWaterMarkConfig? {
            return configMap[configPath]
        }
    }

    private val logger = MediaLogger.getLogger(javaClass)

    @Throws(IOException::class)
    fun parsingConfig(configPath: String): TimeWaterMarkConfig? {
        // A cache hit skips the assets, so a changed asset is read again only after removeConfig
        // or clear.
        val cached = configMap[configPath]
        if (cached != null) {
            return cached
        }

        var timeWaterMarkConfig: TimeWaterMarkConfig? = null
        var ex: Exception? = null
        var `is`: InputStream? = null
        try {
            // A failure to open the asset, such as a missing file, is kept in ex rather than
            // thrown, and the stream stays null.
            val assets = MediaModule.getApplication().assets
            `is` = assets?.open(configPath)
        } catch (e: Exception) {
            ex = e
        }
        if (`is` != null) {
            try {
                val isr = InputStreamReader(`is`)
                val type = object : TypeToken<TimeWaterMarkConfig?>() {}.type
                timeWaterMarkConfig = Gson().fromJson<TimeWaterMarkConfig?>(isr, type)
                isr.close()
                `is`.close()
            } catch (e: Exception) {
                ex = e
                // a failure while closing here is not caught and propagates to the caller
                `is`.close()
            }
        }

        // Errors are only logged, not thrown, so a failed open or parse returns null.
        if (ex != null) {
            logger.e("TimeWaterMark.parsingConfig parsing error! " + ex.message)
        }

        // ConcurrentHashMap rejects null values
        if (timeWaterMarkConfig != null) {
            configMap.put(configPath, timeWaterMarkConfig)
        }
        return timeWaterMarkConfig
    }
}
