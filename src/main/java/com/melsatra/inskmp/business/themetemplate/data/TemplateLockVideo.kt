/*
 * Serializable video record holding a video URL, cover URL, ratio text and index, all nullable;
 * decoding fills any field it lacks with its default.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateLockVideo constructor(
    var videoUrl: String? = null,
    var coverUrl: String? = null,
    var videoRatio: String? = null,

    // 索引，默认0
    var index: Int? = 0
)
