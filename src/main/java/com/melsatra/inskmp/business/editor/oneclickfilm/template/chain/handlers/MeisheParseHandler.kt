/*
 * Stores parsed Meishe effect parameters on the template info when the template has rules or a
 * templateId other than -1. doParse returns the context unchanged if canHandle is false. Otherwise
 * it casts MeisheParser's result to MeisheEffectParams, assigns it on the context's TemplateInfoV2
 * and returns a copy of the context. Any exception, including a failed cast, becomes a
 * MEISHE_PARSE_ERROR on the context, which is returned as passed in.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.handlers

import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.ErrorType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.ParseError
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseContext
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseHandler
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe.MeisheParser
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams

/**
 * 美摄效果解析处理器
 */
class MeisheParseHandler : TemplateParseHandler() {

    private val meisheParser = MeisheParser()

    override suspend fun doParse(
        originalData: TemplateOriginalData,
        context: TemplateParseContext
    ): TemplateParseContext {
        try {
            if (!canHandle(originalData)) {
                return context
            }

            // A null or differently typed result throws here, and the catch below turns that into
            // a recorded error.
            val meishesEffectParams = meisheParser.parse(originalData) as MeisheEffectParams
            val newTemplateInfo: TemplateInfoV2 = context.templateInfo.apply {
                this.meisheEffectParams = meishesEffectParams
            }
            return context.copy(newTemplateInfo)
        } catch (e: Exception) {
            context.addError(ParseError(ErrorType.MEISHE_PARSE_ERROR, "Failed to parse meishe effects: ${e.message}", e))
            return context
        }
    }

    override fun canHandle(originalData: TemplateOriginalData): Boolean {
        // Either check is enough on its own: a null rules value still passes when templateId is
        // anything but -1.
        return originalData.templateRule.rules != null || originalData.templateId != -1L
    }
}
