package com.melsatra.inskmp.editsdk.utils

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

// Helper function to convert a general Kotlin object to a JsonElement
internal fun Any?.toJsonElement(): JsonElement {
  return when (this) {
    null -> JsonNull
    is Boolean -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is String -> JsonPrimitive(this)
    is Map<*, *> -> {
      // 使用 JsonObjectBuilder 而不是直接创建 JsonObject
      buildJsonObject {
        for ((key, value) in this@toJsonElement) {
          // Entries whose key is not a String, including null keys, are dropped silently.
          if (key is String) { // Ensure keys are strings
            put(key, value.toJsonElement()) // Recursively convert values
          }
        }
      }
    }

    is Iterable<*> -> {
      // 使用 JsonArrayBuilder 而不是直接创建 JsonArray
      buildJsonArray {
        for (item in this@toJsonElement) {
          add(item.toJsonElement()) // Recursively convert items
        }
      }
    }
    // Handle other types (e.g., by converting to string)
    else -> JsonPrimitive(this.toString())
  }
}

/**
 * 将 Map<String, Any?> 转换为 JSON 字符串
 * @return JSON 格式的字符串表示
 */
internal fun Map<String, Any?>.toJsonString(): String {
  // Top-level keys are already Strings, so no key filtering is needed here.
  val jsonElement = mutableMapOf<String, JsonElement>()
  for ((key, value) in this) {
    jsonElement[key] = value.toJsonElement()
  }
  return JsonObject(jsonElement).toString()
}
