/*
 * Holds one template resource item's optional settings, such as duration, fonts, effect file,
 * positions and opacity, as a kotlinx-serializable record.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts input that lacks any of these keys and
 * leaves those properties null.
 */
@Serializable
data class TemplateResourceItemData(
    val durationMS: Int? = null,
    val fonts: List<TemplateEffectFontData>? = null,
    val fxFileName: String? = null,
    val packageId: String? = null,
    val verifyId: String? = null,
    val spacePosition: SpacePosition? = null,
    val rightOpen: Int? = null,
    val leftOpen: Int? = null,
    val opacity: Int? = null,
    val animationPosition: AnimationPosition? = null,
    val font: List<String>? = null
)
