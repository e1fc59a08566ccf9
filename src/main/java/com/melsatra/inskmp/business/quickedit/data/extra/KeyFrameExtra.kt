/*
 * Serializable keyframe extra whose companion encodes it to JSON and decodes it back, yielding
 * null on bad input.
 */
package com.melsatra.inskmp.business.quickedit.data.extra

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * 关键帧扩展参数
 */
@Serializable
data class KeyFrameExtra(
    // 是否自动生成的关键帧
    val isAutoKeyFrame: Boolean,
    // 关键帧中心点的位置
    var centerPositionValues: List<Double>? = null,
) {
    companion object {
        fun toJsonString(extra: KeyFrameExtra): String {
            // The default Json leaves out centerPositionValues while it is null, because default
            // values are not encoded.
            return Json.encodeToString(serializer(), extra)
        }

        fun decodeKeyFrameExtra(jsonString: String): KeyFrameExtra? {
            return try {
                Json.decodeFromString(serializer(), jsonString)
            } catch (ignore: SerializationException) {
                null
            }
        }
    }
}
