package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * [TemplateEffect]的文字数据。
 */
@Serializable
data class TemplateEffectFontData(

    val font: String? = null, //字体名

    val fontFileName: String? = null, //字体对应路径

    val italic: Boolean? = null, //斜体

    val weight: Int? = null, //字重

    val text: String? = null, //文字

    val textColorA: Float? = null, //文字颜色-a

    val textColorB: Float? = null, //文字颜色-b

    val textColorR: Float? = null, //文字颜色-r

    val textColorG: Float? = null //文字颜色-g

)
