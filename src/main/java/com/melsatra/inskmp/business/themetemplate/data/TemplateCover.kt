/*
 * A serializable pair of nullable strings, cover and coverRatio, both null when absent.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateCover(
    var cover: String? = null,
    var coverRatio: String? = null
)
