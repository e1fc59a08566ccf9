/*
 * Builds a compound caption effect for one template resource item. Resource, license and font
 * paths are resolved first, and the constructor starts with priority -1 and zero scale and
 * rotation. Afterwards spacePosition overrides the transform, and every font entry becomes an
 * indexed TextInfo carrying its text, font file, weight, italic flag and ARGB color. The color
 * channels arrive as floats from 0.0 to 1.0, and toColorInt converts them to integers.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplatePathUtils
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheEffectEnum
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheTextEffect
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 文本的美摄效果生成器
 */
class TextCreator : IMeisheEffectCreator {

    override fun create(
        templateId: Long,
        itemData: TemplateResourceItemData,
        startTime: Double,
        endTime: Double,
        pathInfo: TemplatePathInfo
    ): IMeisheEffect {

        val type = MeisheEffectEnum.TYPE_COMPOUND_CAPTION.key

        return MeisheTextEffect(
            generateUUID(),
            TemplatePathUtils.getResPath(itemData, templateId, type, pathInfo),
            TemplatePathUtils.getLicPath(itemData, templateId, type, pathInfo),
            -1,
            startTime,
            endTime,
            fonts = TemplatePathUtils.getFontListResPath(itemData, pathInfo),
            rotate = 0.0f,
            scale = 0.0f,
            subtitleType = 1,
            rightOpen = itemData.rightOpen == 1,
        ).apply {
            itemData.spacePosition?.also {
                translation = Pair(it.translationOffsetX, it.translationOffsetY)
                // Only scaleX drives the caption scale, whereas the sticker path uses a single
                // scale value.
                scale = it.scaleX
                rotate = it.rotationZ
                // The priority uses the same truncate-then-clamp rule as stickers, keeping it
                // within -1..10.
                priority = it.ZValue.toInt().coerceIn(-1..10)
            }
            // Each font entry's list position becomes its TextInfo index. If fonts is null, an
            // empty list is set, which leaves no custom text entries.
            setCustomTextInfoList(itemData.fonts?.mapIndexed { index, data ->
                MeisheTextEffect.TextInfo(index).let {
                    it.text = data.text ?: ""
                    it.fontPath = TemplatePathUtils.getFontResPath(data, pathInfo, itemData.packageId)
                    it.fontName = data.fontFileName ?: ""
                    it.weight = data.weight ?: 0
                    it.italic = data.italic ?: false
                    // 传递的值都是0.0f-1.0f，并不是0-255
                    val a = data.textColorA?: 0.0f
                    // Any missing channel, alpha included, defaults to 0.0. A missing alpha
                    // therefore gives a fully transparent value of 0.
                    val r = data.textColorR?: 0.0f
                    val g = data.textColorG?: 0.0f
                    val b = data.textColorB?: 0.0f
                    // The array order is alpha, red, green, blue.
                    it.colorARGB = intArrayOf(
                        a.toColorInt(),
                        r.toColorInt(),
                        g.toColorInt(),
                        b.toColorInt()
                    )
                    return@mapIndexed it
                }
            } ?: listOf())
        }
    }

    /**
     * Scales a 0.0 to 1.0 value to 0..255 and rounds half up by adding 0.5 before truncating. For
     * example, 0.5 gives 128 and 1.2 gives 306, which clamps to 255. A negative input such as -0.1
     * gives -25, which clamps to 0.
     */
    private fun Float.toColorInt(): Int {
        return (this * 255f + 0.5f).toInt().coerceIn(0..255)
    }


}
