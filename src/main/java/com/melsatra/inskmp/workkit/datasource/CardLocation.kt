/*
 * An enum with four fixed location constants and no fields or behavior.
 */
package com.melsatra.inskmp.workkit.datasource

enum class CardLocation {
    STOR_CL_CAMERA,
    STOR_CL_READER,
    STOR_CL_CAMERA_INNER,
    STOR_CL_CAMERA_SD,
}
