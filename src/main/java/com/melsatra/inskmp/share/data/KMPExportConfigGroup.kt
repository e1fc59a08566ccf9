/*
 * Serializable export preset: a bit rate and resolution for a platform and model, plus a recommend
 * flag.
 */
package com.melsatra.inskmp.share.data

import kotlinx.serialization.Serializable

@Serializable
data class KMPExportConfigGroup(
    var bitRate: Int,
    var platform: String,
    var model: String,
    var recommend: Boolean,
    var resolution: String
)
