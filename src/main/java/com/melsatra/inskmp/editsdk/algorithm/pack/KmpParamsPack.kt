/*
 * Turns PackableData objects into JSON and back using one shared Json instance, which is created
 * on first use and configured with packableDataModule. Failures are reported through return values
 * rather than thrown: serialize gives "{}" and deserialize gives null.
 */
package com.melsatra.inskmp.editsdk.algorithm.pack

import com.melsatra.inskmp.editsdk.algorithm.tool.CutToolLogger
import com.melsatra.inskmp.editsdk.algorithm.tool.PackableData
import com.melsatra.inskmp.editsdk.algorithm.tool.packableDataModule
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class KmpParamsPack {
    companion object {
        private const val TAG = "KmpParamsPack"

        /**
         * This is public because the public inline deserialize function reads it, and Kotlin
         * forbids public inline functions from touching private members.
         */
        val json by lazy {
            Json {
                prettyPrint = true
                // Extra JSON fields are skipped when decoding, and properties that still hold
                // their default values are written out when encoding.
                ignoreUnknownKeys = true
                serializersModule = packableDataModule
                encodeDefaults = true
            }
        }

        fun serialize(config: PackableData): String {
            return try {
                LogUtil.i(TAG, "serialize config")
                json.encodeToString(config)
            } catch (ex: SerializationException) {
                LogUtil.i(TAG, "serialize config error: ${ex.message}")
                "{}"
            }
        }

        /**
         * Being reified lets the concrete type T choose the decoder. Malformed JSON or a type
         * mismatch gives null instead of an exception.
         */
        inline fun <reified T : PackableData> deserialize(jsonString: String): T? {
            return try {
                json.decodeFromString<T>(jsonString)
            } catch (ex: SerializationException) {
                CutToolLogger.e("KmpParamsPack deserialize failed: ${ex.message}")
                null
            }
        }
    }
}
