/*
 * Serializable enum that pairs each finish state with an integer code, and maps codes back to
 * states.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
enum class FinishState(val value: Int) {
    UNSPECIFIED(0),
    DONE(1),
    EMPTY(2),
    FILE_ERROR(3);
    companion object {
        /**
         * Any unmatched code, e.g. 7, falls back to UNSPECIFIED instead of throwing.
         */
        fun fromInt(value: Int): FinishState = entries.firstOrNull { it.value == value } ?: UNSPECIFIED
    }
}
