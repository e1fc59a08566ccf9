/*
 * Reads, removes and adds single setting items in a dashboard config held as a JSON string. Each
 * call parses the whole config and works on the object under "data" when that key exists, or on
 * the top level otherwise. Edits write the object back with all other top-level keys kept. An
 * empty config, text that is not a JSON object, or a "data" value that is not an object makes the
 * call return null instead of throwing.
 */
package com.melsatra.inskmp.business.dashBoard.utils

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

object DashBoardJsonObject {

    /**
     * Follows the standard JSON number grammar and is used to tell real numbers apart from other
     * unquoted literals.
     */
    private val jsonNumber = Regex("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")

    /**
     * Content that parses as JSON, such as 12, true or {"a":1}, keeps its type. Content that fails
     * to parse becomes a plain string, so abc is stored as "abc".
     */
    private fun parseValue(value: String): JsonElement {
        return try {
            val element = Json.parseToJsonElement(value)
            // An unquoted primitive that is not true, false, null or a number is stored as the raw
            // text string instead.
            if (element is JsonPrimitive && !element.isString &&
                element.content !in setOf("true", "false", "null") &&
                !jsonNumber.matches(element.content)
            ) JsonPrimitive(value) else element
        } catch (e: Exception) {
            JsonPrimitive(value)
        }
    }

    fun getDashBoardSettingItem(config: String, itemName: String): String? {
        if (config.isEmpty()) return null
        return try {
            val json = Json.parseToJsonElement(config).jsonObject
            val data = json["data"]?.jsonObject ?: json
            // A string or number primitive yields its content without quotes, so "abc" gives abc.
            // JsonNull falls back to toString and gives null as text, objects and arrays come back
            // as JSON text, and a missing item gives null.
            when (val item = data[itemName]) {
                is JsonPrimitive -> item.contentOrNull ?: item.toString()
                is JsonElement -> item.toString()
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun removeDashBoardSettingItem(config: String, removeItemName: String): String? {
        if (config.isEmpty()) return null
        return try {
            val json = Json.parseToJsonElement(config).jsonObject
            val dataJson = json["data"]
            val resourceDataJson = dataJson?.jsonObject
            if (resourceDataJson != null) {
                // When the item is absent, the input string is returned exactly as given, not
                // re-serialized.
                if (removeItemName !in resourceDataJson) {
                    return config
                }
                val dataJsonFiltered =
                    resourceDataJson.filterKeys { it != removeItemName }
                // Only "data" is replaced, and every other top-level key keeps its value.
                val configFiltered = json.toMutableMap().apply {
                    put("data", JsonObject(dataJsonFiltered))
                }
                return JsonObject(configFiltered).toString()
            } else {
                // 没有data字段时直接操作顶层
                if (removeItemName !in json) {
                    return config
                }
                val configFiltered = json.filterKeys { it != removeItemName }
                return JsonObject(configFiltered).toString()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun addDashBoardSettingItem(
        config: String,
        addItemName: String,
        addItemContent: String
    ): String? {
        if (config.isEmpty()) return null
        return try {
            val json = Json.parseToJsonElement(config).jsonObject
            val dataJson = json["data"]
            val resourceDataJson = dataJson?.jsonObject
            if (resourceDataJson != null) {
                val dataJsonAdded =
                    resourceDataJson.toMutableMap().apply {
                        // An existing item with the same name is overwritten.
                        put(addItemName, parseValue(addItemContent))
                    }
                val configAdded = json.toMutableMap().apply {
                    put("data", JsonObject(dataJsonAdded))
                }
                return JsonObject(configAdded).toString()
            } else {
                // 没有data字段时直接操作顶层
                val configAdded =
                    json.toMutableMap().apply {
                        // The item is added beside the existing top-level keys, overwriting one of
                        // the same name.
                        put(addItemName, parseValue(addItemContent))
                    }
                return JsonObject(configAdded).toString()
            }
        } catch (e: Exception) {
            null
        }
    }
}
