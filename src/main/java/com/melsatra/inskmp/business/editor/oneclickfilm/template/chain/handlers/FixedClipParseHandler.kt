/*
 * Reads fixed clip data into the template info, but only for UGC templates. doParse returns the
 * context unchanged unless new_template_type equals TemplateType.UGC.flag. Otherwise it lets
 * FixedClipsParser produce two values, stores them on the context's TemplateInfoV2 and returns a
 * copy of the context. A thrown exception is recorded as a FIXED_CLIP_PARSE_ERROR, and the
 * incoming context is returned.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.handlers

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.ErrorType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.ParseError
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseContext
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseHandler
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ugc.FixedClipsParser

/**
 * 固定片段解析处理器
 */
class FixedClipParseHandler : TemplateParseHandler() {

    private val fixedClipsParser = FixedClipsParser()

    override suspend fun doParse(
        originalData: TemplateOriginalData,
        context: TemplateParseContext
    ): TemplateParseContext {
        try {
            if (!canHandle(originalData)) {
                return context
            }

            // Destructuring takes the clip count from the first component of the parser result and
            // the clip infos from the second.
            val (fixedClipNumber, fixedClipInfos) = fixedClipsParser.parse(originalData)
            // Both fields are set on the existing TemplateInfoV2 object, which copy then carries
            // forward.
            val newTemplateInfo: TemplateInfoV2 = context.templateInfo.apply {
                this.fixedClipNumber = fixedClipNumber
                this.fixedClipInfos = fixedClipInfos
            }
            return context.copy(newTemplateInfo)
        } catch (e: Exception) {
            context.addError(ParseError(ErrorType.FIXED_CLIP_PARSE_ERROR, "Failed to parse extra video: ${e.message}", e))
            return context
        }
    }

    override fun canHandle(originalData: TemplateOriginalData): Boolean {
        return originalData.templateItemData.new_template_type == TemplateType.UGC.flag
    }
}
