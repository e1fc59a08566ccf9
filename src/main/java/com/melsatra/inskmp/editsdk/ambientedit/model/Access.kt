/*
 * Serializable choice among three sources: an idle file, an asset tail, or computing now.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
enum class Access {
    FROM_IDLE_FILE,
    FROM_ASSET_TAIL,
    COMPUTE_NOW
}
