/*
 * Stores an optional display name for each of ten locales and picks one for a requested language
 * code. getDisplayName normalizes the code to one of the ten locale keys, reads that field and
 * falls back through a fixed order of the other fields. toMap and fromMap convert the names to and
 * from a map keyed by the same locale strings.
 */
package com.melsatra.inskmp.business.common.cameramovement

import java.util.Locale

data class LanguageData(
    val it_IT: String? = null,
    val ru_RU: String? = null,
    val zh_TW: String? = null,
    val ko_KR: String? = null,
    val en_US: String? = null,
    val es_ES: String? = null,
    val zh_CN: String? = null,
    val fr_FR: String? = null,
    val ja_JP: String? = null,
    val de_DE: String? = null
) {

    /**
     * If the field for the code is null, or the code is unknown, this returns the first non-null
     * field in the order en_US, zh_CN, zh_TW and so on, and returns "" only when every field is
     * null. An empty-string field counts as present, so it is returned rather than skipped.
     * Example: "ja" with ja_JP null and en_US "Pan" gives "Pan".
     */
    fun getDisplayName(languageCode: String?): String {
        return when (normalizeLanguageCode(languageCode)) {
            "zh_CN" -> zh_CN
            "zh_TW", "zh_HK" -> zh_TW
            "en_US" -> en_US
            "ja_JP" -> ja_JP
            "ko_KR" -> ko_KR
            "fr_FR" -> fr_FR
            "de_DE" -> de_DE
            "es_ES" -> es_ES
            "it_IT" -> it_IT
            "ru_RU" -> ru_RU
            else -> null
        } ?: en_US ?: zh_CN ?: zh_TW ?: ja_JP ?: ko_KR ?: fr_FR ?: de_DE ?: es_ES ?: it_IT ?: ru_RU ?: ""
    }

    fun getDisplayName(): String {
        return getDisplayName("en_US")
    }

    fun get_zh_CN_DisplayName(): String {
        return getDisplayName("zh_CN")
    }

    /**
     * Null or blank input becomes "", which no branch in getDisplayName matches. Example:
     * "zh-Hant-TW" becomes "zh_Hant", then "zh_hant", then "zh_TW". An unknown code is returned
     * with its original casing.
     */
    private fun normalizeLanguageCode(code: String?): String {
        if (code.isNullOrBlank()) return ""
        // Keep only the language and region parts (e.g. "zh-Hant-TW" -> "zh_Hant")
        val normalized = code.replace('-', '_').let { raw ->
            val firstSeparator = raw.indexOf('_')
            // A code without a separator, such as "en", is kept whole.
            if (firstSeparator < 0) raw else {
                val secondSeparator = raw.indexOf('_', firstSeparator + 1)
                if (secondSeparator < 0) raw else raw.substring(0, secondSeparator)
            }
        }
        return when (normalized.lowercase(Locale.ROOT)) {
            "zh_cn", "zh_hans", "zh_sg" -> "zh_CN"
            "zh_tw", "zh_hk", "zh_hant" -> "zh_TW"
            "en", "en_us" -> "en_US"
            "ja", "ja_jp" -> "ja_JP"
            "ko", "ko_kr" -> "ko_KR"
            "fr", "fr_fr" -> "fr_FR"
            "de", "de_de" -> "de_DE"
            "es", "es_es" -> "es_ES"
            "it", "it_it" -> "it_IT"
            "ru", "ru_ru" -> "ru_RU"
            else -> normalized
        }
    }

    /**
     * Null and empty names are left out, so fromMap(toMap()) turns empty strings into nulls. Keys
     * are inserted starting with en_US.
     */
    fun toMap(): Map<String, String> {
        return buildMap {
            en_US?.takeIf { it.isNotEmpty() }?.let { put("en_US", it) }
            zh_CN?.takeIf { it.isNotEmpty() }?.let { put("zh_CN", it) }
            zh_TW?.takeIf { it.isNotEmpty() }?.let { put("zh_TW", it) }
            ja_JP?.takeIf { it.isNotEmpty() }?.let { put("ja_JP", it) }
            ko_KR?.takeIf { it.isNotEmpty() }?.let { put("ko_KR", it) }
            fr_FR?.takeIf { it.isNotEmpty() }?.let { put("fr_FR", it) }
            de_DE?.takeIf { it.isNotEmpty() }?.let { put("de_DE", it) }
            es_ES?.takeIf { it.isNotEmpty() }?.let { put("es_ES", it) }
            it_IT?.takeIf { it.isNotEmpty() }?.let { put("it_IT", it) }
            ru_RU?.takeIf { it.isNotEmpty() }?.let { put("ru_RU", it) }
        }
    }

    companion object {
        fun createDefault(defaultName: String): LanguageData {
            return LanguageData(en_US = defaultName)
        }

        /**
         * A missing key gives a null field, and keys outside the ten locales are ignored.
         */
        fun fromMap(map: Map<String, String>): LanguageData {
            return LanguageData(
                it_IT = map["it_IT"],
                ru_RU = map["ru_RU"],
                zh_TW = map["zh_TW"],
                ko_KR = map["ko_KR"],
                en_US = map["en_US"],
                es_ES = map["es_ES"],
                zh_CN = map["zh_CN"],
                fr_FR = map["fr_FR"],
                ja_JP = map["ja_JP"],
                de_DE = map["de_DE"]
            )
        }
    }
}
