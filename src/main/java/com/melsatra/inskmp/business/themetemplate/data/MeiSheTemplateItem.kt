/*
 * Holds one template entry as a kotlinx serializable data class, and every property has a default,
 * so decoded input may omit any of them.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

/**
 * The generated equals and hashCode compare the font array by reference, not by content.
 */
@Serializable
data class MeiSheTemplateItem(
    val durationMS: Long = 0,
    val imageCover: String? = null,
    val name: String? = null,
    val packageId: String? = null,
    val position: String? = null,
    val startTimeInMS: Long = 0,
    var fxFileName: String? = null,
    var font: Array<String?>? = null,
    var verifyId: String? = null,
    var rightOpen: Int? = null,
    val fonts: List<FontInfo>? = null,
    val spacePosition: SpacePositionInfo? = null,
    val animationPosition: AnimationPosition? = null,
    val type: MeiSheTemplateType? = null,
    val opacity: Float? = null,
    var leftOpen: Int? = null
)
