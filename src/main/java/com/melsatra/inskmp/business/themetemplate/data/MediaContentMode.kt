/*
 * Serializable enum of media content modes, each carrying its lowercase serial name as its value.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MediaContentMode(
    val value: String
) {
    @SerialName("contain")
    CONTAIN("contain"),

    @SerialName("fill")
    FILL("fill"),

    @SerialName("cover")
    COVER("cover");

    companion object {
        fun mapToEnum(value: String): MediaContentMode {
            // Matching is exact, so unknown or differently cased strings such as "Cover" fall back
            // to CONTAIN.
            return entries.find { it.value == value } ?: CONTAIN
        }
    }
}
