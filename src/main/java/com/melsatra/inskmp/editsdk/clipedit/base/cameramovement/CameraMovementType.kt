/*
 * Lists the camera movement template kinds; the lookup turns any out-of-range ordinal, negative
 * ones included, into UNKNOWN.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.cameramovement

enum class CameraMovementType {
    UNKNOWN,
    SERVER,
    ARITHMETIC;

    companion object {
        fun getCameraMovementTypeEnumByOrdinal(ordinal: Int): CameraMovementType {
            return CameraMovementType.values().getOrElse(ordinal) { UNKNOWN }
        }
    }

}
