/*
 * Builds download paths for template effect resources, licence files, fonts and custom materials
 * by joining the folder prefixes in TemplatePathInfo with package ids, the separator and file
 * names. Each function builds a path only when platformFlag is exactly "Android" or "IOS"; any
 * other flag yields an empty string or an empty list. No separator is inserted after the folder
 * prefix, so the prefix is used exactly as given.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectFontData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData

object TemplatePathUtils {

    /**
     * 获取美摄特效资源下载路径
     */
    fun getResPath(
        item: TemplateResourceItemData,
        templateId: Long,
        type: String,
        pathInfo: TemplatePathInfo
    ): String {
        return when (pathInfo.platformFlag) {
            "Android", "IOS" -> {
                // With meiSheResFolder "res/", packageId "P1", separator "/" and fxFileName
                // "a.fx", the result is "res/P1/a.fx"; getLicPath builds the same shape with
                // verifyId as the last part.
                pathInfo.meiSheResFolder + item.packageId + pathInfo.separator + item.fxFileName
            }

            else -> ""
        }
    }

    /**
     * 获取美摄授权文件路径
     */
    fun getLicPath(
        item: TemplateResourceItemData,
        templateId: Long,
        type: String,
        pathInfo: TemplatePathInfo
    ): String {
        return when (pathInfo.platformFlag) {
            "Android", "IOS" -> {
                pathInfo.meiSheResFolder + item.packageId + pathInfo.separator + item.verifyId
            }

            else -> ""
        }
    }

    /**
     * 获取美摄特效字体资源下载路径
     */
    fun getFontListResPath(
        item: TemplateResourceItemData,
        pathInfo: TemplatePathInfo
    ): List<String> {
        return when (pathInfo.platformFlag) {
            "Android", "IOS" -> {
                // A null fonts list gives an empty list, and each font entry maps to
                // meiSheFontFolder plus its font name, with no package subfolder.
                item.fonts?.map {
                    pathInfo.meiSheFontFolder + it.font
                } ?: emptyList()
            }

            else -> emptyList()
        }
    }

    /**
     * 获取美摄文字特效字体下载路径
     */
    fun getFontResPath(
        item: TemplateEffectFontData,
        pathInfo: TemplatePathInfo,
        packageId: String?
    ): String {
        return when (pathInfo.platformFlag) {
            "Android", "IOS" -> {
                // The bare font name directly under the font folder is used only when fontFileName
                // is null or empty and font is non-empty; otherwise the package path is built, and
                // by Kotlin string concatenation a null packageId or fontFileName appears as the
                // text "null".
                if (item.fontFileName.isNullOrEmpty() && !item.font.isNullOrEmpty()) {
                    pathInfo.meiSheFontFolder + item.font
                } else {
                    pathInfo.meiSheFontFolder + packageId + pathInfo.separator + item.fontFileName
                }
            }

            else -> ""
        }
    }

    /**
     * 获取素材下载路径
     */
    fun getCustomPath(itemName: String, packageId: String?, pathInfo: TemplatePathInfo): String {
        return when (pathInfo.platformFlag) {
            "Android", "IOS" -> {
                // With templateCacheFolder "cache/", packageId "P1", separator "/" and itemName
                // "v.mp4", the result is "cache/P1/v.mp4".
                pathInfo.templateCacheFolder + packageId + pathInfo.separator + itemName
            }

            else -> ""
        }
    }
}
