/*
 * Turns callback payload JSON strings into small typed values, one parse function per payload
 * kind, all sharing one lenient parser. Each function parses a JSON tree, requires the root to be
 * an object and reads named fields as primitive text. Any parse or shape error is caught by
 * runCatching and returned as null. Missing fields become empty strings, zero or null, depending
 * on the function.
 */
package com.melsatra.inskmp.business.recall.ambient.callback

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 回调 payload 解析工具。
 */
object PayloadParsers {

    /**
     * isLenient lets the parser accept looser input such as unquoted strings; fields are read by
     * key, so extra keys never matter.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    data class StageUpdatePayload(
        val materialId: String,
        val algoId: String,
        val status: String,
        val origin: String,
    )

    /**
     * A non-null result only means the payload was a JSON object, since absent keys yield empty
     * strings; a field holding JSON null reads as the text "null".
     */
    fun parseStageUpdate(payloadJson: String): StageUpdatePayload? {
        return runCatching {
            val p = json.parseToJsonElement(payloadJson).jsonObject
            StageUpdatePayload(
                materialId = p["material_id"]?.jsonPrimitive?.content.orEmpty(),
                algoId = p["algo_id"]?.jsonPrimitive?.content.orEmpty(),
                status = p["status"]?.jsonPrimitive?.content.orEmpty(),
                origin = p["origin"]?.jsonPrimitive?.content.orEmpty(),
            )
        }.getOrNull()
    }

    /**
     * Fields stay nullable here, so a missing key is distinguishable from an empty value.
     */
    data class RequestAlgoParamsPayload(
        val phase: String?,
        val algoId: String?,
        val materialId: String?,
    )

    fun parseRequestAlgoParams(payloadJson: String): RequestAlgoParamsPayload? {
        return runCatching {
            val p = json.parseToJsonElement(payloadJson).jsonObject
            RequestAlgoParamsPayload(
                phase = p["phase"]?.jsonPrimitive?.content,
                algoId = p["algo_id"]?.jsonPrimitive?.content,
                materialId = p["material_id"]?.jsonPrimitive?.content,
            )
        }.getOrNull()
    }

    fun parseMaterialReady(payloadJson: String): String? = runCatching {
        json.parseToJsonElement(payloadJson).jsonObject["material_id"]?.jsonPrimitive?.content
    }.getOrNull()

    /**
     * Reads the same material_id key as parseMaterialReady, giving identical results for identical
     * input.
     */
    fun parseRequestStabCachePath(payloadJson: String): String? = runCatching {
        json.parseToJsonElement(payloadJson).jsonObject["material_id"]?.jsonPrimitive?.content
    }.getOrNull()

    data class FilmReadyPayload(val materialCount: Int, val filmPath: String = "")

    fun parseFilmReady(payloadJson: String): FilmReadyPayload? {
        return runCatching {
            val p = json.parseToJsonElement(payloadJson).jsonObject
            // material_count 3 and "3" both give 3 because both have the text "3"; "3.5" or a
            // missing key gives 0.
            FilmReadyPayload(
                materialCount = p["material_count"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0,
                filmPath = p["film_path"]?.jsonPrimitive?.content.orEmpty(),
            )
        }.getOrNull()
    }

    data class DownloadMusicPayload(
        val videoGroupScene: String,
        val sectionCount: Int,
        val defaultSectionTimeMs: Double,
    )

    fun parseDownloadMusic(payloadJson: String): DownloadMusicPayload? {
        return runCatching {
            val p = json.parseToJsonElement(payloadJson).jsonObject
            // default_section_time_ms of 1200 or "1200" becomes 1200.0; section_count falls back
            // to 0 when absent or not an integer.
            DownloadMusicPayload(
                videoGroupScene = p["video_group_scene"]?.jsonPrimitive?.content.orEmpty(),
                sectionCount = p["section_count"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0,
                defaultSectionTimeMs = p["default_section_time_ms"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0,
            )
        }.getOrNull()
    }
}
