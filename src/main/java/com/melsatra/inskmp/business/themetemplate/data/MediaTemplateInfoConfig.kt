/*
 * Holds one media item's optional editing settings (blur, LUT filters, transitions, speed,
 * multi-view, beauty, sky swap, point of view) as a kotlinx.serialization record. A single
 * computed property converts its own point-of-view enum into the editor's PovType.
 */
package com.melsatra.inskmp.business.themetemplate.data

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take the defaults shown; transitionDurationInMS is the only
 * non-nullable field.
 */
@Serializable
data class MediaTemplateInfoConfig(
    val isLUTON: Boolean? = null,
    val isBlurON: Boolean? = null,
    val blurSpread: Float? = 0.0f,
    val blurIntensity: Float? = 0.0f,
    val volumn: Float? = 0.0f,
    val transitionType: String? = null,
    val transitionDurationInMS: Int = 0,
    val contentMode: MediaContentMode? = null,
    val beautifyFilterType: Int? = 0,
    val mm3DLutFilterType: String? = null,
    val mm3DLutFilterFileName: String? = null,
    val mm3DLutFilterRatio: Float? = 0.0f,
    val tune: TuneInfo? = null,
    val timeScaleArray: List<SpeedInfo>? = null,
    val multiViewArray: List<MultiViewInfo>? = null,
    val beauty: BeautyInfo? = null,
    val isLTMOn: Boolean? = null,
    val colorPlusIntensity: Float? = 0.0f,
    val isUnderWaterOn: Boolean? = null,
    val normalTransitionFxFileName: String? = null,
    val normalTransitionDurationInMS: Int? = 0,
    val skySwapSkyVideoFileName: String? = null,
    val skySwapSkyAlpha: Float? = 0.0f,
    val skySwapColorAdjustBg: Float? = 0.0f,
    val skySwapColorAdjustFg: Float? = 0.0f,
    val skySwapSkyStartSrcTimeInMs: Int? = 0,
    val povType: MediaPovType? = null,
    val imageFovType: ImageFovType? = null,
    val tags: MediaTemplateTags? = null
) {
    /**
     * Has no backing field, so it is recomputed on each read and is not serialized.
     */
    val povType_2: PovType?
        get() = when (povType) {
            MediaPovType.FORWARD -> PovType.FORWARD
            // HERO maps to PROTAGONIST. A null povType, or any value not listed, yields null.
            MediaPovType.HERO -> PovType.PROTAGONIST
            else -> null
        }
}
