/*
 * Exposes a clip's lens side and its computed default as an enum.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.lensfacing

interface ILensFacingEditor {

    enum class LensFacing(val value: Int) {

        LEFT(0),

        RIGHT(1),
        UNKNOWN(-1);

        companion object {

            /**
             * Any integer other than 0 or 1 maps to UNKNOWN.
             */
            fun fromInt(value: Int): LensFacing {
                return LensFacing.values().find { it.value == value } ?: UNKNOWN
            }
        }
    }

    var lensFacing: LensFacing

    val lensFacingDefault: LensFacing
}
