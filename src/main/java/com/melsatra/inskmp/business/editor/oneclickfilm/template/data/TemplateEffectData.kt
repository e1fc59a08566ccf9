/*
 * Holds a template's effect description (music, crop, rules, transition, ratio, fixed clip count)
 * and converts it to and from JSON through one shared Json configuration. Decoding returns null
 * instead of throwing on malformed input.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class TemplateEffectData(
    val bgm: TemplateBgmData? = null,
    val cropType: String? = null,
    val rules: List<TemplateEffectRuleData>? = null,
    val transition: TemplateEffectRuleData? = null,
    val version: String? = null,
    val templateRatio: String? = null,
    val fixedClipNum: Int = 0
) {
    companion object {
        /**
         * Unknown keys are ignored and lenient syntax is accepted. Because encodeDefaults is off,
         * fields left at their defaults (null, or fixedClipNum 0) are left out of the encoded
         * JSON.
         */
        private val STRICT_JSON = Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = false
        }

        fun toJsonString(data: TemplateEffectData): String {
            return STRICT_JSON.encodeToString(serializer(), data)
        }

        fun decodeTemplateEffectData(jsonString: String): TemplateEffectData? {
            return try {
                STRICT_JSON.decodeFromString(serializer(), jsonString)
            } catch (e: SerializationException) {
                null
            }
        }
    }
}
