/*
 * Holds one cloud media item's detail as decoded from JSON, with every property nullable and
 * defaulting to null so absent keys still decode. A custom serializer keeps videoInfo as a raw
 * JSON string. The string is parsed only on demand, by the frame-info lookup. A separate helper
 * maps a compress-status key string to its enum constant.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class CloudMediaDetail(
    val mediaId: String? = null,
    val mediaName: String? = null,
    val createTime: Long? = null,
    val lastUpdateTime: Long? = null,
    val shootTime: Long? = null,
    val mediaType: String? = null,
    val shootMode: Int? = null,
    val videoDuration: Long? = null,
    val thumbPath: String? = null,
    val planeThumbPath: String? = null,
    val mediaStates: CloudMediaState? = null,
    val width: Int? = null,
    val height: Int? = null,
    val paths: Map<String, List<CloudPathInfoBean>>? = null,
    val tailUrl: String? = null,
    @Serializable(with = VideoInfoJsonAsStringSerializer::class)
    val videoInfo: String? = null,
    val tab: Int? = null,
    val metadata: String? = null,
    val fileItems: List<String>? = null,
    val size: Long? = null,
    var reserveDays: Int? = null,
    var deleteStatus: String? = null,
    val cameraType: String? = null,
    val bitrate: String? = null,
    val framerate: String? = null,
    val localMediaId: String? = null,
    val reserveTime: Long? = null,
    val uploadFinishTime: Long? = null,
    val uploadTime: Long? = null,
    val fileScope: CloudMediaFileScope? = null,
    val directionLock: Boolean? = null,
    val loopMainClipsDuration: List<CloudLoopMainClipsDuration>? = null,
    val compressInfo: CloudCompressInfo? = null,
    val uploadSize: Long? = null,
    var compressStatus: String? = null,
    val thumbMap: Map<String, String>? = null,
    val fpvData: Map<String, CloudFpvData>? = null,
    val filePaths: Map<String, CloudP3Data>? = null,
    var pathRes: CloudMediaPathResBean? = null,
    val sampleType: String? = null
) {
    // Compares the given key with each constant's key in turn: INIT, PROCESSING, DONE, then
    // FAILED. It returns null for any other key. It reads only the argument, not the
    // compressStatus property.
    fun getCloudCompressStatusByKey(key: String): CloudCompressStatus? {
        return when (key) {
            CloudCompressStatus.INIT.key -> CloudCompressStatus.INIT
            CloudCompressStatus.PROCESSING.key -> CloudCompressStatus.PROCESSING
            CloudCompressStatus.DONE.key -> CloudCompressStatus.DONE
            CloudCompressStatus.FAILED.key -> CloudCompressStatus.FAILED
            else -> null
        }
    }

    /** Parses videoInfo and returns the extraDataInfo.frameInfo entry whose type matches, or null. */
    fun getFrameInfoByType(type: Int): CloudDetailVideoInfoExtraDataInfoFrameInfo? {
        // A null videoInfo returns null without any parsing.
        val raw = videoInfo ?: return null
        // Malformed JSON, or a non-object root or extraDataInfo, makes jsonObject throw, and
        // getOrNull turns that into null. A non-array frameInfo makes jsonArray throw, with the
        // same result.
        return runCatching {
            val root = Json { ignoreUnknownKeys = true }.parseToJsonElement(raw).jsonObject
            val extra = root["extraDataInfo"]?.jsonObject ?: return null
            val frames = extra["frameInfo"]?.jsonArray ?: return null
            // Compares type as text parsed to Int, so both 3 and "3" match type 3. The first match
            // wins, and non-object entries are skipped.
            val frame = frames.firstOrNull { el ->
                (el as? JsonObject)?.get("type")?.jsonPrimitive?.content?.toIntOrNull() == type
            } as? JsonObject ?: return null
            // Missing or non-numeric fields fall back to defaults. For example,
            // {"type":2,"name":"a"} yields format 0, name "a", offset 0, size 0 and type 2.
            CloudDetailVideoInfoExtraDataInfoFrameInfo(
                format = frame["format"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0,
                name = frame["name"]?.jsonPrimitive?.content ?: "",
                offset = frame["offset"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L,
                size = frame["size"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L,
                type = frame["type"]?.jsonPrimitive?.content?.toIntOrNull() ?: type,
            )
        }.getOrNull()
    }
}
