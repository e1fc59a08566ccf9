/*
 * Optional url, title and id of an uploaded share, all defaulting to null.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

data class KMPPostShareResult(
    val url: String? = null,
    val title: String? = null,
    val id: String? = null
)
