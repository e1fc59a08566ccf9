package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

/**
 * APE inference model type.
 */
@Serializable
enum class ApeiModel {
    /**
     * Constants serialize by name, so renaming one changes the wire value.
     */
    STANDARD,
    LIGHT,
}
