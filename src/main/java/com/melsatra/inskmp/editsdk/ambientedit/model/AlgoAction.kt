/*
 * Serializable set of three actions: load idle data, compute, or skip.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
enum class AlgoAction {
    LOAD_IDLE,
    COMPUTE,
    SKIP
}
