/*
 * Shared JSON encode and decode helpers built on one kotlinx.serialization Json instance, which is
 * created on first use. Both helpers catch every exception, log it with the class name and return
 * a fallback value. Callers must therefore treat null or an empty string as failure.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

object KMPJsonUtils {
    const val TAG = "KMPJsonUtils"

    @OptIn(ExperimentalSerializationApi::class)
    val json by lazy {
        Json {
            isLenient = true
            ignoreUnknownKeys = true
            // Unknown keys are skipped. Invalid values, such as null for a non-null field that has
            // a default, become the default instead of failing. With explicitNulls off, null
            // properties are left out when encoding.
            coerceInputValues = true
            allowSpecialFloatingPointValues = true
            encodeDefaults = true
            explicitNulls = false
        }
    }

    inline fun <reified T> parseJson(jsonStr: String?): T? {
        return try {
            // Null or blank input returns null without trying to decode.
            if (jsonStr.isNullOrBlank())
                null
            else
                json.decodeFromString(json.serializersModule.serializer<T>(), jsonStr)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, "[parseJson] error, class:${T::class.simpleName}, msg:${e.message}")
            null
        }
    }

    /**
     * A null object yields an empty string, the same result as an encoding failure.
     */
    inline fun <reified T> toJson(obj: T?): String = obj?.let {
        try {
            json.encodeToString(json.serializersModule.serializer<T>(), it)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, "[toJson] error, class:${it::class.simpleName}, msg:${e.message}")
            ""
        }
    } ?: ""


}
