/*
 * Two-constant enum; each constant serializes as the same lowercase string its value property
 * holds.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MediaPovType(val value: String) {
    @SerialName("forward")
    FORWARD("forward"),

    @SerialName("hero")
    HERO("hero")

}
