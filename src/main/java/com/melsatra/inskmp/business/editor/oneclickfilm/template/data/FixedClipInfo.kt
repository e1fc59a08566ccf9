/*
 * Holds one clip's template settings and converts them to and from JSON through a single shared
 * Json configuration; decoding returns null instead of throwing.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Only volume has a default, so decoding needs every other key present, even the nullable ones; a
 * missing volume becomes 1.
 */
@Serializable
data class FixedClipInfo(
    val applyToClipIndex: Int?,
    val startTimeInMS: Double,
    val endTimeInMS: Double,
    val lensTotalFrame: Int?,
    val contentMode: String?,
    val beauty: Beauty?,
    val tune: Tune?,
    val timeScaleArray: List<TimeScale>?,
    val type: Int?,
    val mm3DLutFilterRatio: Double?,
    val mm3DLutFilterType: String?,
    val mm3DLutFilterFileName: String?,
    val isLTMOn: Boolean?,
    val colorPlusIntensity: Float?,
    val isUnderWaterOn: Boolean?,
    val isLUTON: Boolean?,
    val transitionType: String?,
    val transitionDurationInMS: Int?,
    val normalTransitionFxFileName: String?,
    val normalTransitionDurationInMS: Int?,
    val isBlurON: Boolean?,
    val blurSpread: Float?,
    val blurIntensity: Float?,
    val multiViewArray: List<MultiView>?,
    val pano: List<Pano>?,
    val beautifyFilterType: Int?,
    val volume: Float? = 1f,
) {
    companion object {
        /**
         * Unknown keys are skipped, and with encodeDefaults off a volume of exactly 1f is left out
         * of the output, while null fields are still written.
         */
        private val STRICT_JSON = Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = false
        }

        fun toJsonString(data: FixedClipInfo): String {
            return STRICT_JSON.encodeToString(serializer(), data)
        }

        fun decodeFixedClipInfo(jsonString: String): FixedClipInfo? {
            return try {
                STRICT_JSON.decodeFromString(serializer(), jsonString)
            } catch (e: SerializationException) {
                null
            }
        }
    }
}
