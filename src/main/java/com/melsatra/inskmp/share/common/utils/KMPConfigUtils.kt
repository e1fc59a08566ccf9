/*
 * Lazily parses configuration text into a KMPTableParser per configId and answers key lookups from
 * that cached parser. The first call for an id fixes its content, type and excluded names for
 * every later call.
 */
package com.melsatra.inskmp.share.common.utils

/**
 * 按configId缓存解析后的KMP table，逻辑层通过key搜索value。
 */
object KMPConfigUtils {

    /**
     * Entries are added and never removed here.
     */
    private val sKMPConfigCache = HashMap<String, KMPTableParser>()

    fun searchConfigByKeyKMP(
        configId: String,
        configContentCallback: () -> String,
        key: String,
        configType: String = "json",
        exceptNames: List<String>? = null
    ): Pair<String, String>? {
        // The content callback is invoked only on a cache miss, so later content changes under the
        // same configId are not seen.
        if (sKMPConfigCache[configId] == null) {
            sKMPConfigCache[configId] = KMPTableParser(
                configContentCallback(),
                configType,
                exceptNames ?: mutableListOf()
            )
        }
        // Returns whatever the parser's retrieve gives for the key.
        return sKMPConfigCache[configId]?.retrieve(key)
    }

    fun searchConfigByKeyKMPValue(
        configId: String,
        configContentCallback: () -> String,
        key: String,
        configType: String = "json",
        exceptNames: List<String>? = null
    ): String? {
        // Keeps only the first element of the pair, or null when the lookup found nothing.
        return searchConfigByKeyKMP(configId, configContentCallback, key, configType, exceptNames)?.first
    }
}
