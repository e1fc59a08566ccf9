/*
 * Serializable pair of an optional MediaTemplate and a JSON string, both defaulted.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class KMPMediaTemplateWrapper(
    val mediaTemplate: MediaTemplate? = null,

    val json: String = ""
)
