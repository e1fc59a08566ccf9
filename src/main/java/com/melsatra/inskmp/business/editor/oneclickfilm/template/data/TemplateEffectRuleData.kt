/*
 * Holds one template effect rule as an immutable serializable value, grouping optional settings
 * for clip targeting, timing, filters, transitions, blur and multi-view; every property is
 * nullable.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key and fills null, or
 * 1.0f for volumn; with the library's default settings, properties still equal to their defaults
 * are left out when encoding.
 */
@Serializable
data class TemplateEffectRuleData(
    val applyToClipIndex: Int? = null,
    val durationMS: Double? = null,
    val effects: List<TemplateResourceData>? = null,
    val lensTotalFrame: Int? = null,
    val path: String? = null,
    val rule: String? = null,
    val startTimeInMS: Double? = null,
    val endTimeInMS: Double? = null,
    val paragraph: Int? = null,
    val contentMode: String? = null,
    val beauty: Beauty? = null,
    val tune: Tune? = null,
    val timeScaleArray: List<TimeScale>? = null,
    val type: Int? = null,
    val mm3DLutFilterRatio: Double? = null,
    val mm3DLutFilterType: String? = null,
    val mm3DLutFilterFileName: String? = null,
    val isLTMOn: Boolean? = null,
    val colorPlusIntensity: Float? = null,
    val isUnderWaterOn: Boolean? = null,
    val isLUTON: Boolean? = null,
    val transitionType: String? = null,
    val transitionDurationInMS: Int? = null,
    val normalTransitionFxFileName: String? = null,
    val normalTransitionDurationInMS: Int? = null,
    val isBlurON: Boolean? = null,
    val blurSpread: Float? = null,
    val blurIntensity: Float? = null,
    val multiViewArray: List<MultiView>? = null,
    val pano: List<Pano>? = null,
    val beautifyFilterType: Int? = null,
    // Volume factor, full volume unless the template sets it
    val volumn: Float? = 1.0f
)
