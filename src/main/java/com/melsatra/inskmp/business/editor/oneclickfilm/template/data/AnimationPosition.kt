/*
 * Describes a template element's period, in and out animations, each referenced by package id,
 * verify id and effect file name, with durations in milliseconds and an optional custom package
 * and effect file.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization decodes missing keys as null or 0f.
 */
@Serializable
data class AnimationPosition(
    val periodAnimationPackageId: String? = null,
    val periodAnimationVerifyId: String? = null,
    val periodAnimationFxFileName: String? = null,
    val inAnimationPackageId: String? = null,
    val inAnimationVerifyId: String? = null,
    val inAnimationFxFileName: String? = null,
    val outAnimationPackageId: String? = null,
    val outAnimationVerifyId: String? = null,
    val outAnimationFxFileName: String? = null,
    val periodInMS: Float = 0f,
    val inAnimationDurationInMS: Float = 0f,
    val outAnimationDurationInMS: Float = 0f,
    val customPackageId: String? = null,
    val customFxFileName: String? = null
)
