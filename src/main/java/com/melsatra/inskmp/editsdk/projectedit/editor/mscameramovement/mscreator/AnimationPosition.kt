/*
 * Holds settings for three animation slots (period, in and out), each with a package id, verify
 * id, Fx file name and duration, plus a custom package id and Fx file name.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import kotlinx.serialization.Serializable

/**
 * Every property is a nullable var that defaults to null, so any subset can be set. With
 * kotlinx.serialization these defaults make each field optional when decoding, and with default
 * Json settings fields still at their default are left out when encoding.
 */
@Serializable
data class AnimationPosition(var periodAnimationPackageId: String? = null,
                             var periodAnimationVerifyId: String? = null,
                             var periodAnimationFxFileName: String? = null,
                             var inAnimationPackageId: String? = null,
                             var inAnimationVerifyId: String? = null,
                             var inAnimationFxFileName: String? = null,
                             var outAnimationPackageId: String? = null,
                             var outAnimationVerifyId: String? = null,
                             var outAnimationFxFileName: String? = null,
                             var periodAnimationDurationInMS: Float? = null,
                             var inAnimationDurationInMS: Float? = null,
                             var outAnimationDurationInMS: Float? = null,
                             var customPackageId: String? = null,
                             var customFxFileName: String? = null)
