/*
 * Looks up text by joining a source's values into a key with the format separator, then trying
 * ever-shorter versions of that key against the map until one matches. findRawText formats the
 * key, checks a per-instance cache, picks an iterator by separator, and caches both hits and
 * misses under the full formatted key.
 */
package com.melsatra.inskmp.editsdk.utils.TextSearcher

/**
 * 具备层级检索功能的搜索器
 *
 */
class TextSearcher(val map: Map<String, String>, val format: TextKeyFormat) {

    /**
     * Maps a full formatted key to the matched pair, or to null for a known miss; this class never
     * removes entries.
     */
    private val retrieveCache = mutableMapOf<String, Pair<String, String>?>()

    private fun getValuesBeforeFirstEmptyString(source: TextKeySource): List<String> {
        val values = source.getValues(this)
        // 寻找第一个空字符串的位置
        val endIndex = values.indexOfFirst { it.isEmpty() }
        // Values after the first empty one are dropped: ["A", "", "C"] gives ["A"].
        return if (endIndex != -1) values.subList(0, endIndex) else values
    }

    fun formatKey(source: TextKeySource): String {
        return getValuesBeforeFirstEmptyString(source).joinToString(separator = format.separator)
    }

    /**
     * 在map中查找text，并返回与之匹配的首个键。
     */
    fun findRawText(source: TextKeySource): Pair<String, String>? {
        val cKey = formatKey(source)
        // containsKey tells a cached miss, stored as null, apart from a key not looked up yet.
        if (retrieveCache.containsKey(cKey)) return retrieveCache[cKey]
        val iterator = getRawKeyIterator(source)
        while (iterator.hasNext()) {
            val keyVal = iterator.next()
            map[keyVal]?.let {
                Pair(keyVal, it).let { result ->
                    retrieveCache[cKey] = result
                    return@findRawText result
                }
            }
        }
        // 缓存未找到结果的情况
        retrieveCache[cKey] = null
        return null
    }

    private fun getRawKeyIterator(source: TextKeySource): Iterator<String> {
        val separator = format.separator
        val cKey = formatKey(source)
        // An empty separator falls back to shortening the key one character at a time.
        return if (separator.isEmpty()) TextKeyIterator2(cKey) else TextKeyIterator(cKey, separator)
    }
}
