package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

/**
 * 动画位置
 */
@Serializable
data class AnimationPosition(
    var periodAnimationPackageId: String? = null,
    var periodAnimationVerifyId: String? = null,
    var periodAnimationFxFileName: String? = null,

    var inAnimationPackageId: String? = null,
    var inAnimationVerifyId: String? = null,
    var inAnimationFxFileName: String? = null,

    var outAnimationPackageId: String? = null,
    var outAnimationVerifyId: String? = null,
    var outAnimationFxFileName: String? = null,

    var periodInMS: Float? = 0f,
    var inAnimationDurationInMS: Float? = 0f,
    var outAnimationDurationInMS: Float? = 0f,

    var customPackageId: String? = null,
    var customFxFileName: String? = null,
)
