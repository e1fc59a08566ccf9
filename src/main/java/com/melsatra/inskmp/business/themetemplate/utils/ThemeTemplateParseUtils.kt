/*
 * Typed wrappers around KMPJsonUtils that convert MediaTemplate, KMPMediaTemplateWrapper and
 * TemplateData to and from JSON. Failures come back as null when decoding or as an empty string
 * when encoding.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import com.melsatra.inskmp.business.themetemplate.data.KMPMediaTemplateWrapper
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData

object ThemeTemplateParseUtils {
    fun parseToMediaTemplate(jsonStr: String?): MediaTemplate? {
        return KMPJsonUtils.parseJson<MediaTemplate>(jsonStr)
    }

    fun mediaTemplateToJson(mediaTemplate: MediaTemplate): String {
        return KMPJsonUtils.toJson(mediaTemplate)
    }

    fun parseToMediaTemplateWrapper(jsonStr: String?): KMPMediaTemplateWrapper? {
        return KMPJsonUtils.parseJson(jsonStr)
    }

    fun mediaTemplateWrapperToJson(wrapper: KMPMediaTemplateWrapper): String {
        return KMPJsonUtils.toJson(wrapper)
    }

    fun templateDataToJson(templateData: TemplateData): String {
        return KMPJsonUtils.toJson(templateData)
    }

    fun parseToTemplateData(jsonStr: String?): TemplateData? {
        return KMPJsonUtils.parseJson<TemplateData>(jsonStr)?.apply {
            // Decoded TemplateData has its derived start and end video lists and its source filled
            // at once, so they are ready before callers read them. The other parse methods here
            // return the decoded object unchanged.
            parseBusinessData()
        }
    }
}
