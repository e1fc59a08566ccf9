/*
 * Lists two panorama kinds for kotlinx.serialization, and each @SerialName equals the constant's
 * value string, so both spellings match.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PanoType(val value: String) {
    @SerialName("panoTransition")
    PANO_TRANSITION("panoTransition"),

    @SerialName("cameraMovement")
    CAMERA_MOVEMENT("cameraMovement")
    ;
}
