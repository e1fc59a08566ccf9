package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

/**
 * Source spec for an ambient edit request, identified by its [access].
 */
@Serializable
data class SourceSpec(
    val access: Access,
)
