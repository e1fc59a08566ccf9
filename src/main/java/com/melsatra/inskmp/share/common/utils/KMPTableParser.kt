/*
 * Turns configuration text into flat key-value items and answers lookups by hierarchical keys
 * whose segments are joined with "##". Parsing is deferred to the first retrieve. JSON is tried
 * for the "json" type and for unknown types, and any failure falls back to line-based "key=value"
 * parsing. The retrieve method prefixes both the search path and each item path with a Root
 * segment and scores items by case-insensitive exact or prefix matching. It keeps the highest
 * score and caches hits per search key.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * 通用配置表解析器
 * 支持 JSON 和 INI 格式的配置文件
 */
class KMPTableParser(
    private val configContent: String,
    private val configType: String, // "json" 或 "ini"
    private val exceptNames: List<String>,
) {
    /**
     * 从配置内容构造，默认使用JSON格式
     * @param configContent 配置文件内容
     * @param exceptNames 排除的名称列表
     */
    constructor(configContent: String, exceptNames: List<String>) : this(configContent, JSON_TYPE, exceptNames)

    companion object {
        private const val TAG = "KMPTableParser"

        // The isLenient setting lets parseToJsonElement accept relaxed syntax such as unquoted
        // strings.
        private val json =
            Json {
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
            }

        const val JSON_TYPE = "json"
        const val INI_TYPE = "ini"

        const val KEY_SEP = "##"

        const val INI_SEP = "="

        // Both paths always start with this segment, so a nonzero score is at least 2, and score
        // minus 1 equals the number of matched search segments.
        const val ROOT_NODE_NAME = "Root"
    }

    data class Item(val key: String, val value: String)

    private fun parseConfigContent(
        content: String,
        type: String,
    ): List<Item> {
        val items = mutableListOf<Item>()

        try {
            when (type) {
                JSON_TYPE -> {
                    try {
                        // Only top-level members become items. A root that is not an object makes
                        // jsonObject throw, which leads to the INI fallback. Primitives give their
                        // unquoted content, such as "x" becoming x and null becoming "null".
                        // Nested objects and arrays keep their JSON text.
                        val jsonElement =
                            json.parseToJsonElement(content)
                        val jsonObject = jsonElement.jsonObject
                        jsonObject.forEach { (key, value) ->
                            val valueStr =
                                when (value) {
                                    is JsonPrimitive -> value.content
                                    else -> value.toString()
                                }
                            items.add(Item(key, valueStr))
                        }
                    } catch (e: Exception) {
                        // JSON 解析失败，尝试解析为 INI
                        LogUtil.e(TAG, "Failed to parse JSON: ${e.message}")
                        parseIniContent(content, items)
                    }
                }
                INI_TYPE -> {
                    parseIniContent(content, items)
                }
                else -> {
                    // 未知格式，先尝试 JSON，失败再按 INI 解析
                    LogUtil.e(TAG, "Unknown config type: $type, trying JSON first")
                    try {
                        val jsonElement =
                            json.parseToJsonElement(content)
                        val jsonObject = jsonElement.jsonObject
                        jsonObject.forEach { (key, value) ->
                            val valueStr =
                                when (value) {
                                    is JsonPrimitive -> value.content
                                    else -> value.toString()
                                }
                            items.add(Item(key, valueStr))
                        }
                    } catch (e: Exception) {
                        parseIniContent(content, items)
                    }
                }
            }
        } catch (e: Exception) {
            // This outer catch covers failures from the INI fallbacks and returns whatever items
            // were collected so far.
            LogUtil.e(TAG, "Failed to parse config content: ${e.message}")
        }
        return items
    }

    /**
     * 解析 INI 格式内容
     */
    private fun parseIniContent(
        content: String,
        items: MutableList<Item>,
    ) {
        val lines = content.lineSequence()
        lines.forEach { line ->
            val trimmedLine = line.trim()
            if (trimmedLine.isNotEmpty() && !trimmedLine.startsWith("#") && !trimmedLine.startsWith(";")) {
                // The limit of 2 keeps later '=' signs in the value, so "a=b=c" gives key "a" and
                // value "b=c". Lines with no '=' are dropped, and duplicate keys are kept in file
                // order.
                val parts = trimmedLine.split(INI_SEP, limit = 2)
                if (parts.size == 2) {
                    val key = parts[0].trim()
                    val value = parts[1].trim()
                    items.add(Item(key, value))
                }
            }
        }
    }

    private val configItems by lazy {
        parseConfigContent(configContent, configType)
    }

    private val retrieveCacheMap = HashMap<String, Pair<String, String>?>()

    /**
     * 通用检索方法
     * @param searchKey 搜索键，支持多级路径格式
     * @return 匹配的配置值与匹配路径 Pair(value, path)，未匹配到返回null
     */
    @Suppress("ReturnCount")
    fun retrieve(searchKey: String): Pair<String, String>? {
        val cacheKey = searchKey
        var retrieved = retrieveCacheMap[cacheKey]
        // A no-match result is stored as null, which this check treats like a miss, so lookups
        // that find nothing are recomputed on every call.
        if (retrieved != null) return retrieved

        // Empty segments are dropped, so "a####b" behaves like "a##b". A key made only of
        // separators returns null without being cached.
        val searchParts = searchKey.split(KEY_SEP).filter { it.isNotEmpty() }
        if (searchParts.isEmpty()) return null

        val searchPathKeys = listOf(ROOT_NODE_NAME) + searchParts

        var bestMatch: Pair<String, Int>? = null

        // Exclusion compares the full raw item key, and it is case-sensitive.
        configItems.forEach { item ->
            if (exceptNames.contains(item.key)) return@forEach

            val itemParts = item.key.split(KEY_SEP).filter { it.isNotEmpty() }
            if (itemParts.isEmpty()) return@forEach
            val itemPathKeys = listOf(ROOT_NODE_NAME) + itemParts

            // An exact match scores the full path length, so the search "a##b" against the item
            // "A##b" scores 3.
            val exactMatch = exactMatch(searchPathKeys, itemPathKeys)
            if (exactMatch > 0) {
                // The strict comparison means that, on equal scores, the earliest item in parse
                // order wins.
                if (bestMatch == null || exactMatch > bestMatch!!.second) {
                    bestMatch = item.value to exactMatch
                }
            } else {
                // Here the item path must be a prefix of the search path. For the search
                // "a##b##c", the item "a" scores 2 and the item "a##b" scores 3.
                val prefixMatch = prefixMatch(searchPathKeys, itemPathKeys)
                if (prefixMatch > 0) {
                    if (bestMatch == null || prefixMatch > bestMatch!!.second) {
                        bestMatch = item.value to prefixMatch
                    }
                }
            }
        }
        retrieved =
            if (bestMatch != null) {
                val specialKey =
                    if (bestMatch!!.second - 1 <= searchParts.size) {
                        val specialKey = searchParts.take(bestMatch!!.second - 1).joinToString(KEY_SEP)
                        if (bestMatch!!.second - 1 == searchParts.size) {
                            "(精确)$specialKey"
                        } else {
                            specialKey
                        }
                    } else {
                        ""
                    }
                bestMatch!!.first to specialKey
            } else {
                null
            }
        retrieveCacheMap[cacheKey] = retrieved
        return retrieved
    }

    private fun exactMatch(
        pattern: List<String>,
        text: List<String>,
    ): Int {
        if (pattern.isEmpty() || text.isEmpty()) return 0
        if (pattern.size != text.size) return 0
        // Equal length is required, and each segment is compared ignoring case.
        for (i in pattern.indices) if (!text[i].equals(pattern[i], true)) return 0
        return pattern.size
    }

    private fun prefixMatch(
        pattern: List<String>,
        text: List<String>,
    ): Int {
        if (pattern.isEmpty() || text.isEmpty()) return 0
        // An item path longer than the search path can never be a prefix of it.
        if (text.size > pattern.size) return 0
        for (i in text.indices) if (!text[i].equals(pattern[i], true)) return 0
        return text.size
    }
}
