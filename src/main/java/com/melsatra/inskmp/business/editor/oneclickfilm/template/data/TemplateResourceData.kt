package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys absent from the serialized data decode as null.
 */
@Serializable
data class TemplateResourceData(
    // 字体等，译文中的 items 数据，包含特效或滤镜数据
    val items: List<TemplateResourceItemData>? = null,
    // 资源路径信息
    val path:String? = null,
    // 标记资源类型，表情，背景音乐等
    val type: String? = null,
    // 音乐等，译文中的 tracks 数据，包含变速信息
    val effect: TemplateResourceItemData? = null,
    // 应用到那个素材下
    val applyToClipIndex: Int? = null,
)
