/*
 * Pairs each serializable result index with a stable integer code.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResultIndex(val value: Int) {
    UNSPECIFIED(0),

    APEI(1),

    CLIP(2),

    PLANE(3);

    companion object {
        /**
         * Any unknown code, such as 7, falls back to UNSPECIFIED rather than throwing.
         */
        fun fromInt(value: Int): ResultIndex =
            entries.firstOrNull { it.value == value } ?: UNSPECIFIED
    }
}
