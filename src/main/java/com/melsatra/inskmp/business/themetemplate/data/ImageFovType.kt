/*
 * Four kinds of image field of view, each serialized under the same string that its value property
 * holds.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class ImageFovType(public val value: String) {
    /**
     * SerialName repeats the constructor value, so encoded text and value agree.
     */
    @SerialName("planet")
    PLANET("planet"),

    @SerialName("wideAngle")
    WIDE_ANGLE("wideAngle"),

    @SerialName("line")
    LINE("line"),

    @SerialName("narrowAngle")
    NARROW_ANGLE("narrowAngle");
}
