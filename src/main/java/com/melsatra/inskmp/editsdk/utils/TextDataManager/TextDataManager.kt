/*
 * Loads text lookup tables from JSON read through the SDK dependency, caches each one by file
 * path, and answers key lookups against them. A request goes through getTextData, which returns
 * the cached table or calls loadTextData; that calls loadJsonObjcet to read and parse the file.
 * The parsed entries are flattened to strings: format, version and lastUpdate become table
 * metadata, and every other entry goes to a TextSearcher. Failed loads are not cached, so each
 * later call reads and parses the file again.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.SynchronizedMap
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeyFormat
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeySource
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextSearcher
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object TextDataManager {

    /**
     * 试图缓存图表数据，加速查找数据
     * Key: filePath
     */
    private var tableDataMap = SynchronizedMap<String, TextTableData>()

    /** 从图表中加载数据 **/
    private fun getTextData(tableInfo: TextTableInfo): TextTableData? {
        // The file path is the cache key, so any two TextTableInfo values with the same path share
        // one cached table.
        val fileName = tableInfo.getFilePath()

        tableDataMap.get(fileName)?.let {
            return it
        }

        // Only a successful load is stored; a null result is returned without caching, so the next
        // call retries.
        val jsonData = loadTextData(tableInfo, fileName)
        jsonData?.let {
            tableDataMap.set(fileName, jsonData)
            return jsonData
        }
        return null
    }

    /** 当前配置试图缓存初始化 **/
    private fun loadTextData(tableInfo: TextTableInfo, fileName: String): TextTableData? {
        // Each top-level value is taken as its primitive string content, e.g. 12 becomes "12". A
        // nested object or array makes jsonPrimitive throw, and nothing here catches that
        // exception.
        val jsonString = loadJsonObjcet(tableInfo, fileName)?.mapValues { it.value.jsonPrimitive.content }
        if (jsonString == null) {
            LogUtil.e(TextDataManagerLogTag, "配置加载 failed: jsonString is empty, fileName=$fileName")
            return null
        }

        val formatString = jsonString["format"]
        if (formatString == null) {
            LogUtil.e(TextDataManagerLogTag, "配置加载 failed: format is empty, fileName=$fileName")
            return null
        }

        // The format string must be accepted by tableInfo, or the whole table is rejected and
        // nothing is cached.
        val keyFormat: TextKeyFormat? = tableInfo.parseKeyFormat(formatString)
        if (keyFormat == null) {
            LogUtil.e(TextDataManagerLogTag, "配置加载 failed: format is illegality, fileName=$fileName")
            return null
        }

        // Missing version or lastUpdate only falls back to placeholders, unlike a missing format,
        // which aborts the load.
        val version = jsonString["version"] ?: "0"
        val lastUpdate = jsonString["lastUpdate"] ?: "yyyy.mm.dd"

        val textItemData = LinkedHashMap<String, String>()
        // The three metadata keys are dropped so they can never match as items; LinkedHashMap
        // keeps the JSON's entry order.
        jsonString.forEach {
            if (it.key != "version" && it.key != "lastUpdate" && it.key != "format") {
                textItemData[it.key] = it.value
            }
        }

        val textData = TextTableData(fileName, version, lastUpdate, formatString, TextSearcher(textItemData, keyFormat))
        LogUtil.i(TextDataManagerLogTag, "配置加载 完成: fileName=$fileName, version=$version, lastUpdate=$lastUpdate, format=$formatString, itemCount=${textItemData.size}")
        return textData
    }

    /** 从 JSONObject 加载  **/
    private fun loadJsonObjcet(tableInfo: TextTableInfo, fileName: String): JsonObject? {
        val jsonString = INSKMPEditSDKMgr.dependency.readTableJsonData(tableInfo, fileName)
        // An empty read returns null without parsing; a parse error or a non-object root throws
        // inside the try, is logged and also gives null.
        return try {
            if (jsonString.isEmpty()) {
                null
            } else {
                Json.parseToJsonElement(jsonString).jsonObject
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TextDataManagerLogTag, "配置加载 failed: json exception ${e.message}")
            null
        }
    }

    /**
     * If the table cannot be loaded, keyName is null and interpolates as text, e.g. "a.json_null".
     */
    fun getKeyUUID(tableInfo: TextTableInfo, key: TextKeySource) : String {
        val keyName = getTextData(tableInfo)?.searcher?.formatKey(key)
        return "${tableInfo.getFilePath()}_$keyName"
    }

    /** 搜索原始值  **/
    fun searchRawValueBy(
        tableInfo: TextTableInfo,
        key: TextKeySource,
        onError: ((TextSearchError, String) -> Unit)? = null
    ): TextTableResult? {
        // Failures are reported through the optional onError callback and the method returns null;
        // no exception reaches the caller.
        val textTableData = getTextData(tableInfo)
        if (textTableData == null) {
            onError?.invoke(TextSearchError.TABLE_LOAD_FAILED, "TextTableData is null for $tableInfo")
            return null
        }
        val rawValueData = textTableData.searcher.findRawText(key)
        if (rawValueData == null) {
            onError?.invoke(TextSearchError.KEY_NOT_FOUND, "Raw is null for ${textTableData.searcher.formatKey(key)} in $tableInfo")
            return null
        }
        // The searcher's pair is passed through unchanged as the result's two values.
        return TextTableResult(tableInfo, rawValueData.first, rawValueData.second)
    }
}
