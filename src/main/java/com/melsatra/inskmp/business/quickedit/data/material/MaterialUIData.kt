/*
 * UI state for one material item; previewThumb is a nullable lambda that yields thumbnail stream
 * params only when called.
 */
package com.melsatra.inskmp.business.quickedit.data.material

import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

data class MaterialUIData(
    val id: String,
    var workId: String,
    var previewThumb: (() -> KMPThumbnailStreamParams?)? = null,
    var clipSize: Int,
    var isSelected: Boolean = false
)
