/*
 * Enumerates three serializable origin kinds, encoded by constant name.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
enum class Origin {
    APP_COMPUTE, CAMERA_FILE,CAMERA_ASSET
}
